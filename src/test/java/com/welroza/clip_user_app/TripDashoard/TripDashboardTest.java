/*
 * Robolectric tests that drive the trip dashboard the way a user reaches it. Each test signs a
 * user in, places a trip on the stub server through the base class's trip helper, and opens the
 * dashboard from that trip's card. It then clicks views and checks the shown texts, the toast, or
 * the class name of the activity the dashboard asks to start. The two numbers passed to trip are
 * day offsets from today, so expected dates are worked out at run time rather than written in.
 */
package com.welroza.clip_user_app.TripDashoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welroza.clip_user_app.Bookings.BookingMainPage;
import com.welroza.clip_user_app.Createtrip.Activities.CreateTrip;
import com.welroza.clip_user_app.Createtrip.TripTestBase;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.Essentials.Activities.EssentialsActivity;
import com.welroza.clip_user_app.MemoriesAlbums.Activities.MemoriesMainActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.RouteMap.Activities.RouteMaps;
import com.welroza.clip_user_app.TripExpense.Activities.TripExpenseMain;
import com.welroza.clip_user_app.UserManegment.UserManagmentActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class TripDashboardTest extends TripTestBase {
    /** A card opens the trip's dashboard with its details from the server; each section button opens its screen. */
    @Test
    public void cardOpensTheTripAndEverySection() {
        signedIn("9000000802", "1234");
        // Day offsets -1 and 2 make the trip run from yesterday to two days ahead. The two name
        // and number pairs become its members.
        trip("9000000802", "Panaji days", -1, 2, "Ravi Kumar", "9123456780", "Meera Iyer", "9988776655");
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class));
        // The card appears only after the trip list comes back, so the test waits until its title
        // can be found in the view tree before clicking.
        waitUntil("the trip card", () -> find(dash.getWindow().getDecorView(), "Panaji days") != null);
        dash.findViewById(R.id.thumbnaill).performClick();
        TripDashboard td = next(dash, TripDashboard.class);
        // loading_back is hidden once the trip's details have arrived. The assertions below read
        // texts that only that reply fills in.
        waitUntil("trip details", () -> td.findViewById(R.id.loading_back).getVisibility() == View.GONE);

        // The pattern ends in a space, and the default locale names the month. The expected text
        // is the trip name, a space, the two-digit day, the full month name and that trailing
        // space, matching how from_date is shown.
        SimpleDateFormat shown = new SimpleDateFormat("dd MMMM ");
        Calendar day = Calendar.getInstance();
        // Minus one day matches the start offset given to trip above.
        day.add(Calendar.DATE, -1);
        assertEquals("Panaji days " + shown.format(day.getTime()), text(td, R.id.trip_name) + " " + text(td, R.id.from_date));
        // Two members were given, Ravi and Meera, hence "2 friends".
        assertEquals("2 friends", text(td, R.id.friends));
        assertNotNull(find(td.findViewById(R.id.recycler_view), "Panaji"));
        assertNotNull(find(td.findViewById(R.id.recycler_view), "Calangute"));
        assertNotNull(((android.widget.ImageView) td.findViewById(R.id.profile_photo)).getDrawable());

        // The two arrays are paired by index, so each button must sit at the same position as the
        // screen it should open. Only the started class name is compared.
        int[] buttons = {R.id.button_bookings, R.id.button_route_map, R.id.button_memmories, R.id.button_essentials, R.id.button_expenses};
        Class<?>[] screens = {BookingMainPage.class, RouteMaps.class, MemoriesMainActivity.class, EssentialsActivity.class, TripExpenseMain.class};
        for (int i = 0; i < buttons.length; i++) {
            td.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(td));
        }
        ((View) td.findViewById(R.id.friends).getParent()).performClick();
        assertEquals(UserManagmentActivity.class.getName(), started(td));
        clickText(td.getWindow().getDecorView(), "Home");
        assertEquals(NewDashBoardActivity.class.getName(), started(td));
    }

    /** The dashboard a save opens hands the trip's picture on to the next edit. */
    @Test
    public void editAfterSaveKeepsThePicture() {
        signedIn("9000000806", "1234");
        // Offsets 2 to 4 make the trip a future one, which is opened as "future". A past trip
        // refuses editing, as the last test shows.
        TripDashboard td = openFromCard(trip("9000000806", "Hill walk", 2, 4, "Ravi Kumar", "9123456780"), "future");
        td.findViewById(R.id.select_city_layout).performClick();
        CreateTrip edit = next(td, CreateTrip.class);
        // The edit form loads the trip's single group from the server. Saving before that row is
        // shown would save the form without it.
        waitUntil("the trip's groups", () -> ((RecyclerView) edit.findViewById(R.id.group_list)).getChildCount() == 1);
        edit.findViewById(R.id.save_trip).performClick();
        // The save lands on a new dashboard, and that one, not the first, is clicked again.
        TripDashboard saved = next(edit, TripDashboard.class);
        saved.findViewById(R.id.select_city_layout).performClick();
        assertEquals(CreateTrip.class.getName(), started(saved));
        // The empty default makes a missing thumb_picture fail the comparison instead of throwing.
        assertEquals(PNG, prefs().getString("thumb_picture", ""));
    }

    /** A past trip's dashboard refuses bookings, editing and the panic broadcast. */
    @Test
    public void pastTripRefusesBookingsEditAndPanic() {
        signedIn("9000000803", "1234");
        // Offsets -9 to -7 place the whole trip in the past.
        TripDashboard td = openFromCard(trip("9000000803", "Old trip", -9, -7, "Ravi Kumar", "9123456780"), "past");
        td.findViewById(R.id.button_bookings).performClick();
        // Toast texts are compared exactly, including the trailing space in this one.
        assertEquals("Booking is not available in past trips ", toast());
        td.findViewById(R.id.select_city_layout).performClick();
        assertEquals("Cannot Edit Past Trips", toast());
        td.findViewById(R.id.panic_fab).performClick();
        assertEquals("Panic broadcast is not for past trips", toast());
        // None of the three clicks may have started an activity.
        assertNull(shadowOf(td).getNextStartedActivity());
    }
}
