/*
 * Edits a seeded trip from its trip dashboard. A second group is added to the stored record before
 * the screen opens and is then removed on the edit screen; the trip is renamed and saved, saved
 * once more unchanged, and finally deleted. Between steps the stub server's copy is read back by
 * name, so the checks follow what the app sent and not only what it shows.
 */
package com.welroza.clip_user_app.Createtrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.Createtrip.Activities.CreateTrip;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import org.junit.Test;

import stubserver.Store;

public class EditTripTest extends TripTestBase {

    /** From the trip dashboard, edit (remove a group, rename) twice, keeping the picture; then delete the trip. */
    @Test
    public void editRemovesAGroupKeepsThePictureAndDeleteRemovesTheTrip() {
        signedIn("9000000804", "1234");
        JsonObject t = trip("9000000804", "Beach week", 1, 5, "Ravi Kumar", "9123456780");
        JsonArray groups = t.getAsJsonArray("groups");
        // A deep copy gives the second group its own member arrays; only its id and name change,
        // and the c prefix keeps its id apart from the g-prefixed Friends group.
        JsonObject cousins = groups.get(0).getAsJsonObject().deepCopy();
        cousins.addProperty("group_id", "c" + t.get("group_key").getAsString());
        cousins.addProperty("group_name", "Cousins");
        groups.add(cousins);
        // The key is kept now because the trip is deleted at the end, and the store is then
        // checked by this key.
        String key = t.get("group_key").getAsString();

        TripDashboard td = openFromCard(t, "future");
        td.findViewById(R.id.select_city_layout).performClick();
        CreateTrip edit = next(td, CreateTrip.class);
        RecyclerView list = edit.findViewById(R.id.group_list);
        // The groups load after the screen opens, so the list is polled until both rows are there.
        waitUntil("the trip's groups", () -> list.getChildCount() == 2);
        assertEquals("Beach week", text(edit, R.id.trip_name));
        // Row 1 is the added Cousins group, so Friends is the one left, as checked after the
        // second save.
        list.getChildAt(1).findViewById(R.id.ib_remove).performClick();
        clickText(dialog().getWindow().getDecorView(), "Yes");
        // Removing a group reaches the server before any save, which the poll on the stored groups
        // shows.
        waitUntil("the group removed on the server", () -> saved("Beach week").getAsJsonArray("groups").size() == 1);
        ((EditText) edit.findViewById(R.id.trip_name)).setText("Beach fortnight");
        edit.findViewById(R.id.save_trip).performClick();
        TripDashboard saved = next(edit, TripDashboard.class);
        assertEquals("Beach fortnight", text(saved, R.id.trip_name));
        // openFromCard passed an empty picture extra, yet the saved picture still equals PNG, so
        // saving keeps the stored picture.
        assertEquals(PNG, saved("Beach fortnight").get("picture").getAsString());

        saved.findViewById(R.id.select_city_layout).performClick();
        CreateTrip again = next(saved, CreateTrip.class);
        waitUntil("the trip's groups", () -> ((RecyclerView) again.findViewById(R.id.group_list)).getChildCount() == 1);
        again.findViewById(R.id.save_trip).performClick();
        TripDashboard last = next(again, TripDashboard.class);
        assertEquals(PNG, saved("Beach fortnight").get("picture").getAsString());
        assertEquals("Friends", saved("Beach fortnight").getAsJsonArray("groups").get(0).getAsJsonObject().get("group_name").getAsString());

        last.findViewById(R.id.edit_delete).performClick();
        clickText(dialog().getWindow().getDecorView(), "Yes");
        next(last, NewDashBoardActivity.class);
        // The toast text is compared exactly, including the space before the full stop.
        assertEquals("Beach fortnight Deleted successfully .", toast());
        assertFalse(Store.map("trips").has(key));
    }
}
