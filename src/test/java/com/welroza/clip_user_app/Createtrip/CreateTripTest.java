/*
 * Runs trip creation end to end from the dashboard's boom menu. A name, a date range, a city, a
 * one-member group and a picture are entered on CreateTrip and its picker screens, and the trip is
 * then saved. Each picker is reached with next(...), driven, and handed back with answer(...), so
 * the steps follow the screen flow in order. The test then checks the trip screen, the record the
 * stub server stored, the dates passed on to hotel booking and the new card on the dashboard.
 */
package com.welroza.clip_user_app.Createtrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welroza.clip_user_app.Bookings.BookingMainPage;
import com.welroza.clip_user_app.Bookings.HotelsBooking.StartHotelBookingActivity;
import com.welroza.clip_user_app.Createtrip.Activities.CreateTrip;
import com.welroza.clip_user_app.Createtrip.Activities.GorupAddSubActivity;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.Pickers.Activities.DefaultCalendarActivity;
import com.welroza.clip_user_app.Pickers.Activities.SearchCityActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class CreateTripTest extends TripTestBase {

    /** Boom menu → name, dates, city, a group from contacts, a picture → saved; the dashboard opens it, hands its days to booking, and lists it. */
    @Test
    public void createdFromTheDashboardIsSavedOpenedAndListed() throws Exception {
        signedIn("9000000801", "1234");
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class));
        dash.findViewById(R.id.panic_fab).performClick();
        // The boom menu opens as a dialog, so the item is searched for by its label inside the
        // dialog's window rather than the activity's.
        View item = find(dialog().getWindow().getDecorView(), "Create Trip!");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        // The loop above climbs from the label to the nearest ancestor that holds a click
        // listener, because performClick on a view without one does nothing.
        item.performClick();
        CreateTrip create = next(dash, CreateTrip.class);
        ((EditText) create.findViewById(R.id.trip_name)).setText("Goa with school friends");

        create.findViewById(R.id.date_layout).performClick();
        DefaultCalendarActivity dates = next(create, DefaultCalendarActivity.class);
        // Tapping the day(0) and day(2) cells selects a range; the checks below expect from_date
        // today, to_date two days on, and all three days handed to hotel booking.
        dates.findViewById(R.id.calendar_view).findViewWithTag(day(0)).performClick();
        dates.findViewById(R.id.calendar_view).findViewWithTag(day(2)).performClick();
        dates.findViewById(R.id.tick).performClick();
        // answer waits for the calendar to finish and passes its result to the create screen, the
        // same way each picker below returns.
        answer(create, dates);

        create.findViewById(R.id.add_destination).performClick();
        SearchCityActivity search = next(create, SearchCityActivity.class);
        ((EditText) search.findViewById(R.id.etSearchbox)).setText("pana");
        ListView found = search.findViewById(R.id.lvFirst);
        // Predictions for the typed text arrive later, so the test polls for an adapter with at
        // least one row before reading row 0.
        waitUntil("city predictions", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        assertEquals("Panaji, Goa, India", found.getAdapter().getItem(0));
        // No row view is needed: position 0 with id 0 selects the first prediction, which is
        // stored as city id goa-panaji.
        found.performItemClick(null, 0, 0);
        answer(create, search);

        create.findViewById(R.id.add_group).performClick();
        GorupAddSubActivity group = next(create, GorupAddSubActivity.class);
        ((EditText) group.findViewById(R.id.group_name)).setText("School");
        // The contact picker is answered with one phone row, so the group ends with a single
        // member and the trip screen shows 1 friends.
        pickContact(group, "Kiran Shah", "+91 98450 12345");
        group.findViewById(R.id.tick_buttom).performClick();
        answer(create, group);

        File png = File.createTempFile("trip", ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        create.findViewById(R.id.profile_photo).performClick();
        Intent chooser = shadowOf(create).getNextStartedActivity();
        // The chooser intent is taken off the started list and answered at once with the temp
        // PNG's file URI, which becomes the saved picture.
        shadowOf(create).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        create.findViewById(R.id.save_trip).performClick();
        TripDashboard td = next(create, TripDashboard.class);
        assertEquals("Goa with school friends", text(td, R.id.trip_name));
        assertEquals("1 friends", text(td, R.id.friends));
        assertNotNull(find(td.findViewById(R.id.recycler_view), "Panaji, Goa, India"));

        // saved scans the stub server's trips by name; g is the only group the trip was given.
        JsonObject saved = saved("Goa with school friends"), g = saved.getAsJsonArray("groups").get(0).getAsJsonObject();
        // Both dates are formatted with TRIP and joined by a space, so one assert checks the whole
        // range.
        assertEquals(TRIP.format(LocalDate.now()) + " " + TRIP.format(LocalDate.now().plusDays(2)),
                saved.get("from_date").getAsString() + " " + saved.get("to_date").getAsString());
        assertEquals("[\"goa-panaji\"]", saved.get("city_ids").toString());
        // The picked number is split on save: its +91 prefix lands in country_codes, and the
        // remaining digits, with spaces dropped, land in contact_number.
        assertEquals("School [\"Kiran Shah\"] [\"9845012345\"] [\"91\"]", g.get("group_name").getAsString() + " "
                + g.get("contact_names") + " " + g.get("contact_number") + " " + g.get("country_codes"));
        assertFalse(saved.get("picture").getAsString().isEmpty());

        // Its days go on from the trip's bookings to hotel booking.
        td.findViewById(R.id.button_bookings).performClick();
        BookingMainPage bookings = next(td, BookingMainPage.class);
        clickText(bookings.getWindow().getDecorView(), "Book a hotel");
        // Robolectric records the started intent instead of launching the screen, so the extras
        // are read from the shadow.
        Intent hotel = shadowOf(bookings).getNextStartedActivity();
        assertEquals(StartHotelBookingActivity.class.getName(), hotel.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Calendar> days = (List<Calendar>) hotel.getSerializableExtra("dates");
        assertNotNull("no dates sent to hotel booking", days);
        // The Calendar list is mapped to Dates so it compares with day(0), day(1) and day(2): both
        // ends of the range and the day between.
        assertEquals(Arrays.asList(day(0), day(1), day(2)), days.stream().map(Calendar::getTime).collect(Collectors.toList()));

        clickText(td.getWindow().getDecorView(), "Home");
        NewDashBoardActivity back = next(td, NewDashBoardActivity.class);
        // The card may not be drawn when the dashboard first opens, so the test polls for it.
        waitUntil("the trip card", () -> find(back.getWindow().getDecorView(), "Goa with school friends") != null);
    }

}
