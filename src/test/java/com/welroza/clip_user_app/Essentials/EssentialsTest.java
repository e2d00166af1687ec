/*
 * Robolectric tests of the essentials checklist that a trip dashboard opens, with saves checked in
 * the stub server's Store. One test adds an item, ticks two tiles and saves, checks the stored
 * trip record, then reopens the screen to see the list rebuilt from it. The other cuts the network
 * and checks that the default list still shows and that saving reports no data sent. The private
 * helpers open the screen, force a full grid layout so every tile is bound, tap tiles by label and
 * assert one tile's label, icon resource and tick.
 */
package com.welroza.clip_user_app.Essentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.Essentials.Activities.EssentialsActivity;
import com.welroza.clip_user_app.MemoriesAlbums.TripFixture;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import org.junit.Test;

import stubserver.Store;

public class EssentialsTest extends TripFixture {

    @Test
    public void a_saved_list_reloads_with_its_items_ticks_and_icons() throws Exception {
        signedIn("9000000303", "1234");
        JsonObject trip = createTrip("9000000303", "Packing trip");
        TripDashboard td = openTrip(trip);
        EssentialsActivity essentials = open(td);
        RecyclerView grid = essentials.findViewById(R.id.recycler_view);
        // A new trip starts from the default list of 9 tiles, the same count the offline test
        // sees.
        assertEquals(9, grid.getAdapter().getItemCount());

        tap(grid, "Add More");
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.pin)).setText("Passport");
        add.findViewById(R.id.verify).performClick();
        // The tile added by the dialog only becomes a child view after a new layout pass, and tap
        // only searches attached children, so without this the Passport tap would find nothing.
        layout(grid);
        tap(grid, "Sun Glass");
        tap(grid, "Passport");
        essentials.findViewById(R.id.tick_buttom).performClick();
        waitUntil("the saved toast", () -> "Saved essential".equals(toast()));
        // The trip record is looked up in the store under the trip's group_key.
        JsonObject saved = Store.map("trips").getAsJsonObject(trip.get("group_key").getAsString());
        // Ten saved entries match the ten tiles the reopened grid shows, the nine defaults plus
        // the added item.
        waitUntil("the list saved", () -> saved.has("essentials") && saved.getAsJsonArray("essentials").size() == 10);
        JsonArray items = saved.getAsJsonArray("essentials");
        assertEquals("Sun Glass", items.get(4).getAsJsonObject().get("itemName").getAsString());
        // For the entry at index 4 the path field holds the string "5", not a drawable resource
        // id.
        assertEquals("5", items.get(4).getAsJsonObject().get("path").getAsString());

        // Finishing and reopening makes the later checks depend on the saved list rather than on
        // the first screen's state.
        essentials.finish();
        EssentialsActivity again = open(td);
        RecyclerView reloaded = again.findViewById(R.id.recycler_view);
        layout(reloaded);
        assertEquals(10, reloaded.getAdapter().getItemCount());
        // Ticks survive the reload: the two tapped tiles show a tick, while the untouched tile at
        // 5 does not; the added item gets the briefcase icon and "Add More" stays last at 9.
        tile(reloaded, 4, "Sun Glass", R.drawable.sun_glass, true);
        tile(reloaded, 5, "Hand Sanitizer", R.drawable.hand_sanitizer, false);
        tile(reloaded, 8, "Passport", R.drawable.briefcase, true);
        tile(reloaded, 9, "Add More", R.drawable.add, false);
    }

    @Test
    public void offline_the_default_list_shows_and_a_save_is_not_claimed() throws Exception {
        signedIn("9000000304", "1234");
        TripDashboard td = openTrip(createTrip("9000000304", "Offline packing"));
        // A null active network is set before the screen opens, so both its loading and its save
        // run offline.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EssentialsActivity essentials = open(td);
        RecyclerView grid = essentials.findViewById(R.id.recycler_view);
        assertEquals(9, grid.getAdapter().getItemCount());
        tile(grid, 4, "Sun Glass", R.drawable.sun_glass, false);

        essentials.findViewById(R.id.tick_buttom).performClick();
        assertEquals("No data sent", toast());
        // A hidden loading text shows the screen is not left waiting on a save that never went
        // out.
        assertFalse(essentials.findViewById(R.id.loading_text).isShown());
    }

    private static EssentialsActivity open(TripDashboard td) {
        td.findViewById(R.id.button_essentials).performClick();
        EssentialsActivity essentials = next(td, EssentialsActivity.class);
        RecyclerView grid = essentials.findViewById(R.id.recycler_view);
        waitUntil("essentials loaded", grid::isShown);
        layout(grid);
        return essentials;
    }

    private static void layout(RecyclerView grid) {
        // Exact specs of 1000 by 20000 pixels leave room for every tile, so all positions are
        // bound and findViewHolderForAdapterPosition does not return null for them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 20000);
    }

    private static void tap(RecyclerView grid, String name) {
        // Every attached tile whose label matches is clicked; a label with no tile is skipped
        // silently, leaving the later assertions to fail.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (name.contentEquals(((TextView) tile.findViewById(R.id.essential_name)).getText())) tile.performClick();
        }
    }

    private static void tile(RecyclerView grid, int position, String name, int icon, boolean ticked) {
        // Throws a NullPointerException if the position was not laid out; the icon check compares
        // the resource id the drawable was created from.
        View tile = grid.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) tile.findViewById(R.id.essential_name)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) tile.findViewById(R.id.essential_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(ticked, tile.findViewById(R.id.essential_tick).getVisibility() == View.VISIBLE);
    }
}
