/*
 * Exercises the day-wise route plan screen reached from a trip dashboard. The helper open seeds a
 * three-day trip with a JSON list of activities in Store's trips map, signs in, and launches
 * TripDashboard as a trip card would. It then opens RouteMaps and waits until the server fetch is
 * logged and the spinner hides. Each test reads state back in two ways: plan reads what Store
 * holds for the trip, and rows reads the visible timeline, so every add, edit and delete is
 * checked both on the server and on screen. Forms are filled through RouteMapChild,
 * SearchCityActivity and the time picker. Finished screens are passed back to their parents
 * explicitly by result.
 */
package com.welroza.clip_user_app.RouteMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.graphics.drawable.TransitionDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.Pickers.Activities.SearchCityActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.RouteMap.Activities.FindResturantsActivity;
import com.welroza.clip_user_app.RouteMap.Activities.PlaceDetailsActivity;
import com.welroza.clip_user_app.RouteMap.Activities.RouteMapChild;
import com.welroza.clip_user_app.RouteMap.Activities.RouteMaps;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The day-wise route plan of a trip, opened from its dashboard, against the stand-in servers (a tall screen shows every row). */
@Config(qualifiers = "h1400dp")
public class RouteMapTest extends AppTestBase {
    /**
     * TRIP formats the trip's from/to dates, DMY formats activity dates and the day-row labels,
     * and HEADER formats the dd_mm header, for example "05 March".
     */
    private static final DateTimeFormatter TRIP = DateTimeFormatter.ofPattern("dd-MMMM-yyyy", Locale.US),
            DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US), HEADER = DateTimeFormatter.ofPattern("dd MMMM", Locale.US);
    /**
     * Every date in the tests is built from this value, so the expected strings fit whatever day
     * the tests run.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void dayPlanShowsDaysTimelineAndFiltersByDay() {
        RouteMaps rm = open("9000000201", "7700000201", TODAY, "present",
                act("a1", TODAY, "10:00", "13:00", "Panaji", "Fontainhas", 15.4961, 73.8317),
                act("a2", TODAY.plusDays(1), "16:00", "18:00", "Calangute", "Calangute Beach", 15.5439, 73.7553));
        RecyclerView days = rm.findViewById(R.id.days_list);
        // Three items, because the trip spans from to from+2 days; this counts days, not
        // activities.
        assertEquals(3, days.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Day 1 (" + DMY.format(TODAY) + ") Fontainhas", "Day 2 (" + DMY.format(TODAY.plusDays(1)) + ") Calangute Beach"), rows(rm));

        // Tapping the second day circle limits the timeline to day 2 and switches the header to
        // that date.
        days.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Day 2 (" + DMY.format(TODAY.plusDays(1)) + ") Calangute Beach"), rows(rm));
        assertEquals(HEADER.format(TODAY.plusDays(1)), text(rm, R.id.dd_mm));

        // "All days" clears the day filter, so both activities show again.
        clickText(rm.getWindow().getDecorView(), "All days");
        assertEquals(2, rows(rm).size());
    }

    @Test
    public void twoActivitiesOnTwoDaysAreAddedEditedAndDeleted() {
        String key = "7700000202";
        // The trip starts with no activities; key is also the id plan(key) reads back from Store.
        RouteMaps rm = open("9000000202", key, TODAY, "present");

        // day 1 from the day picker: Fontainhas at 10:00 for 3 hours
        rm.findViewById(R.id.btn_add_last).performClick();
        // With no day filter, the add button first asks for a day in a list dialog; item 0 is day
        // 1.
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        RouteMapChild child = next(rm, RouteMapChild.class);
        fill(child, "Fontainhas", 10, "walk");
        child.findViewById(R.id.plus).performClick();
        // After one tap on plus, the duration reads "3 hr", which gives the 10:00-13:00 slot in
        // the plan below.
        assertEquals("3 hr", text(child, R.id.destination_duration));
        save(rm, child);
        // Each plan entry has the form "date start-end city/place photo reference".
        assertEquals(Arrays.asList(DMY.format(TODAY) + " 10:00-13:00 Panaji/Fontainhas photo-goa-fontainhas"), plan(key));

        // day 2 from its circle: Calangute Beach in Calangute at 16:00 for 3 hours
        day(rm, 1);
        // With a day filter set, add goes straight to the form with no day dialog.
        rm.findViewById(R.id.btn_add_last).performClick();
        child = next(rm, RouteMapChild.class);
        ((Spinner) child.findViewById(R.id.select_city_auto_fill)).setSelection(1);
        // The city spinner was set to index 1, the trip's second city, before the place search, so
        // the activity is saved under that city.
        fill(child, "Calangute Beach", 16, "");
        child.findViewById(R.id.plus).performClick();
        save(rm, child);
        assertEquals(2, plan(key).size());
        // After saving, the day-2 filter is still active, so only the new activity is listed.
        assertEquals(Arrays.asList("Day 2 (" + DMY.format(TODAY.plusDays(1)) + ") Calangute Beach"), rows(rm));

        // a third one on day 1 at 11:00 clashes with Fontainhas
        clickText(rm.getWindow().getDecorView(), "All days");
        // The filter is cleared, so the day dialog comes back and day 1 can be picked again.
        rm.findViewById(R.id.btn_add_last).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        child = next(rm, RouteMapChild.class);
        // 11:00 falls inside Fontainhas' 10:00-13:00 slot on the same day, which triggers the
        // overlap warning.
        fill(child, "Basilica", 11, "");
        save(rm, child);
        // Other dialogs may still be in the shown list, such as the day picker, so the clash
        // dialog is picked out by its title.
        AlertDialog clash = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "Time overlapping !".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).findFirst().get();
        assertTrue(shadowOf(clash).getMessage().toString().contains("Fontainhas"));
        clash.dismiss();
        // The overlap only warns: three activities are stored, including the clashing one.
        assertEquals(3, plan(key).size());

        // edit the day-2 activity under the day-2 filter: its city, length and photo are kept, it moves to 17:00
        day(rm, 1);
        // Under the day-2 filter, row 0 is the only row, the day-2 activity.
        row(rm, 0).findViewById(R.id.ib_edit).performClick();
        child = next(rm, RouteMapChild.class);
        assertEquals("Calangute", ((Spinner) child.findViewById(R.id.select_city_auto_fill)).getSelectedItem());
        // The edit form shows the stored length as a bare "3", unlike the "3 hr" shown after
        // tapping plus.
        assertEquals("3", text(child, R.id.destination_duration));
        time(child, 17);
        save(rm, child);
        // The edit keeps the 3-hour length, so 17:00 plus 3 gives 17:00-20:00. City and photo
        // reference are unchanged, and the entries stay ordered by date and time.
        assertEquals(Arrays.asList(DMY.format(TODAY) + " 10:00-13:00 Panaji/Fontainhas photo-goa-fontainhas",
                DMY.format(TODAY) + " 11:00-13:00 Panaji/Basilica of Bom Jesus photo-goa-bom-jesus",
                DMY.format(TODAY.plusDays(1)) + " 17:00-20:00 Calangute/Calangute Beach photo-goa-calangute-beach"), plan(key));

        // delete the day-2 activity under the day-2 filter
        day(rm, 1);
        row(rm, 0).findViewById(R.id.ib_remove).performClick();
        // Deleting needs a Yes in the confirmation dialog.
        clickText(dialog().getWindow().getDecorView(), "Yes");
        waitUntil("delete", () -> "Activity deleted successfully".equals(toast()));
        assertEquals(2, plan(key).size());
        assertTrue(plan(key).get(1).contains("Basilica"));
        // After the delete, the timeline lists both remaining day-1 activities, so it is no longer
        // limited to day 2.
        assertEquals(2, rows(rm).size());
    }

    @Test
    public void rowRemindsInCalendarAndNavigatesInMaps() {
        RouteMaps rm = open("9000000203", "7700000203", TODAY, "present",
                act("r1", TODAY.plusDays(1), "12:30", "14:30", "Panaji", "Fontainhas", 15.4961, 73.8317));
        // Drops the intents started while opening, so the next started activity is the reminder.
        shadowOf(rm).clearNextStartedActivities();
        row(rm, 0).findViewById(R.id.ib_remind).performClick();
        Intent remind = shadowOf(rm).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, remind.getAction());
        assertEquals("vnd.android.cursor.item/event", remind.getType());
        // Worked example: a 12:30 start gives a calendar event from 11:30 (3600000 ms earlier) to
        // 12:00 (1800000 ms earlier), in the device time zone.
        long start = TODAY.plusDays(1).atTime(12, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(start - 3600_000, remind.getLongExtra("beginTime", 0));
        assertEquals(start - 1800_000, remind.getLongExtra("endTime", 0));
        // The reminder title is "place, city".
        assertEquals("Fontainhas, Panaji", remind.getStringExtra("title"));

        row(rm, 0).findViewById(R.id.ib_navigate).performClick();
        Intent go = shadowOf(rm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        // Only the URL prefix and the destination are checked; daddr is the activity's "lat,lon".
        assertTrue(go.getDataString(), go.getDataString().startsWith("http://maps.google.com/maps?saddr="));
        assertTrue(go.getDataString(), go.getDataString().endsWith("&daddr=15.4961,73.8317"));
    }

    @Test
    public void placeDetailsShowPhotoMapRideAndRestaurants() {
        RouteMaps rm = open("9000000204", "7700000204", TODAY, "present",
                act("p1", TODAY.plusDays(1), "16:00", "19:00", "Calangute", "Calangute Beach", 15.5439, 73.7553));
        // On a row, the view with id back opens the place details screen.
        row(rm, 0).findViewById(R.id.back).performClick();
        PlaceDetailsActivity details = next(rm, PlaceDetailsActivity.class);
        View root = details.getWindow().getDecorView();
        // tv shows day number 2, because the activity falls on the trip's second day.
        assertEquals("2", text(details, R.id.tv));
        assertEquals(HEADER.format(TODAY.plusDays(1)), text(details, R.id.dd_mm));
        assertEquals("Calangute", ((Spinner) details.findViewById(R.id.select_city_auto_fill)).getSelectedItem());
        assertEquals("Calangute Beach", text(details, R.id.destination));
        assertEquals("16:00", text(details, R.id.destination_time));
        assertEquals("3 hr", text(details, R.id.destination_duration));
        // Save is hidden because details open read-only from the timeline.
        assertEquals(View.GONE, details.findViewById(R.id.save_trip).getVisibility());
        assertNotNull(find(root, "Request a ride\n(no estimate available)"));

        // the place photo comes from the Places photo stand-in, the marker sits on the map
        ImageView photo = details.findViewById(R.id.profile_photo);
        // Glide fades the loaded image in through a TransitionDrawable, so the wait lasts until
        // layer 1 holds the bitmap.
        waitUntil("photo shown", () -> photo.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) photo.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        SupportMapFragment map = (SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is read through its test accessors; a single marker means the activity's place
        // has been plotted.
        waitUntil("marker", () -> map.getMapForTest().getMarkersForTest().size() == 1);
        MarkerOptions marker = map.getMapForTest().getMarkersForTest().get(0);
        assertEquals("Calangute Beach", marker.getTitle());
        assertEquals(15.5439, marker.getPosition().latitude, 1e-9);
        assertEquals(73.7553, marker.getPosition().longitude, 1e-9);

        clickText(root, "Restaurants");
        FindResturantsActivity restros = next(details, FindResturantsActivity.class);
        RecyclerView list = restros.findViewById(R.id.recycler_view);
        // The adapter appears once the restaurant results are in; the idle that follows lets the
        // rows bind before the names are searched.
        waitUntil("restaurants", () -> list.getAdapter() != null);
        idle(300);
        assertNotNull(find(list, "Infantaria"));
        assertNotNull(find(list, "Souza Lobo"));
        assertEquals(View.GONE, restros.findViewById(R.id.no_plans).getVisibility());
    }

    @Test
    public void pastTripPlanIsReadOnlyButDetailsOpen() {
        String key = "7700000205";
        // The trip started 10 days ago and is passed as "past", so every change below is refused
        // with a toast.
        RouteMaps rm = open("9000000205", key, TODAY.minusDays(10), "past",
                act("o1", TODAY.minusDays(10), "09:00", "11:00", "Panaji", "Fontainhas", 15.4961, 73.8317));
        shadowOf(rm).clearNextStartedActivities();
        rm.findViewById(R.id.btn_add_last).performClick();
        assertEquals("Cannot add activities in trip which is completed", toast());
        row(rm, 0).findViewById(R.id.ib_edit).performClick();
        assertEquals("Cannot edit past activities/events", toast());
        row(rm, 0).findViewById(R.id.ib_remind).performClick();
        assertEquals("This trip is completed", toast());
        // The save tick on a past trip only reports that the plan is already saved.
        rm.findViewById(R.id.tick_buttom).performClick();
        assertEquals("Saved already", toast());
        // None of the refused taps started a screen.
        assertNull(shadowOf(rm).getNextStartedActivity());
        idle(500);
        // The idle gives a stray save time to reach the log; no set_route_map request may mention
        // this trip.
        assertTrue(StubServer.LOG.stream().noneMatch(s -> s.contains("set_route_map") && s.contains(key)));

        row(rm, 0).findViewById(R.id.back).performClick();
        assertEquals("Fontainhas", text(next(rm, PlaceDetailsActivity.class), R.id.destination));
    }

    // ---- helpers ----

    /** An activity as the server stores it. */
    private static String act(String id, LocalDate day, String start, String end, String city, String place, double lat, double lon) {
        // Builds lenient JSON, with unquoted keys and single quotes, which JsonParser accepts. The
        // photo reference is "photo-goa-" plus the lower-cased place with spaces turned to dashes,
        // so "Calangute Beach" becomes "photo-goa-calangute-beach".
        return "{activity_id:'" + id + "',date:'" + DMY.format(day) + "',start_time:'" + start + "',end_time:'" + end
                + "',note:'',country:'India',state:'Goa',photoRefence:'photo-goa-" + place.toLowerCase(Locale.ROOT).replace(' ', '-')
                + "',lat:" + lat + ",lon:" + lon + ",destination_city:'" + city + "',sub_destination:'" + place + "',created_by:'user'}";
    }

    /** Makes a three-day Goa trip of this user with these activities, opens its dashboard as a trip card does, then its route map. */
    private static RouteMaps open(String me, String key, LocalDate from, String time, String... activities) {
        // Worked example: key 7700000201 gives trip id "8"+"00000201" = "800000201" and group id
        // "5"+"000201" = "5000201".
        String tripId = "8" + key.substring(3), groupId = "5" + key.substring(5);
        // to_date is from+2 days, which makes the three-day trip the day list counts.
        Store.map("trips").add(key, new JsonParser().parse("{trip_id:'" + tripId + "',group_key:'" + key + "',trip_name:'Goa plan',"
                + "from_date:'" + TRIP.format(from) + "',to_date:'" + TRIP.format(from.plusDays(2)) + "',created_by_number:'" + me + "',picture:'',"
                + "cities:['Panaji','Calangute'],city_ids:['goa-panaji','goa-calangute'],groups:[{group_id:'" + groupId
                + "',group_name:'Us',contact_names:['Ravi'],contact_number:['9123456780'],country_codes:['+91']}],"
                + "day_wise:[" + String.join(",", activities) + "]}"));
        signedIn(me, "1234");
        Intent i = intent(TripDashboard.class).putExtra("from", "cards").putExtra("trip_name", "Goa plan").putExtra("trip_id", tripId)
                .putExtra("from_date", TRIP.format(from)).putExtra("to_date", TRIP.format(from.plusDays(2)))
                .putExtra("group_id", groupId).putExtra("picture", "").putExtra("group_key", key).putExtra("time", time);
        TripDashboard td = launch(TripDashboard.class, i);
        // The friends label only mentions "friends" once the trip details have loaded.
        waitUntil("trip details", () -> text(td, R.id.friends).contains("friends"));
        // the dashboard's cached copy goes, so the screen settles only on the server's answer
        prefs().edit().remove(me + "_" + key).commit();
        td.findViewById(R.id.button_route_map).performClick();
        RouteMaps rm = next(td, RouteMaps.class);
        // Waits for both the fetch of this trip's route map in the log and the loading view going
        // away.
        waitUntil("route map", () -> StubServer.LOG.stream().anyMatch(s -> s.contains("get_trip_route_map") && s.contains(key))
                && rm.findViewById(R.id.loading).getVisibility() == View.GONE);
        idle(300);
        return rm;
    }

    /** Picks the first place the search offers, then sets the start hour and notes. */
    private static void fill(RouteMapChild child, String search, int hour, String notes) {
        child.findViewById(R.id.destination).performClick();
        SearchCityActivity sc = next(child, SearchCityActivity.class);
        ((EditText) sc.findViewById(R.id.etSearchbox)).setText(search);
        ListView places = sc.findViewById(R.id.lvFirst);
        // Waits for at least one search result before tapping the first row.
        waitUntil("places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        places.performItemClick(null, 0, 0);
        result(child, sc);
        // Picking a place sends a place/details request behind a dialog; the form is usable once
        // that dialog is closed.
        waitUntil("place details", () -> StubServer.LOG.stream().anyMatch(s -> s.contains("place/details")) && !dialog().isShowing());
        time(child, hour);
        ((EditText) child.findViewById(R.id.add_notes_)).setText(notes);
    }

    private static void time(RouteMapChild child, int hour) {
        child.findViewById(R.id.destination_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) dialog();
        // Minutes are always 0, so every start time is a whole hour.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Saves the activity form and waits until the route map is saved on the server. */
    private static void save(RouteMaps rm, RouteMapChild child) {
        // The toast count is taken before saving, so the wait needs a new toast rather than the
        // same text left over from an earlier save.
        int toasts = ShadowToast.shownToastCount();
        child.findViewById(R.id.save_trip).performClick();
        result(rm, child);
        waitUntil("saved", () -> ShadowToast.shownToastCount() > toasts && "Event saved successfully ...".equals(toast()));
        idle(300);
    }

    /** Hands a finished screen's result back to the one that started it. */
    private static void result(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Passes the child's intent as the request, along with its result code and data, so the
        // parent handles it as if the child had returned normally.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps a day circle (0-based). */
    private static void day(RouteMaps rm, int index) {
        ((RecyclerView) rm.findViewById(R.id.days_list)).getChildAt(index).performClick();
        idle(100);
    }

    /** The trip's stored activities: "date start-end city/place photo". */
    private static List<String> plan(String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : Store.map("trips").getAsJsonObject(key).getAsJsonArray("day_wise")) {
            JsonObject a = e.getAsJsonObject();
            // split(",")[0] keeps only the place name before any comma, so the strings compare on
            // the name alone.
            out.add(a.get("date").getAsString() + " " + a.get("start_time").getAsString() + "-" + a.get("end_time").getAsString() + " "
                    + a.get("destination_city").getAsString() + "/" + a.get("sub_destination").getAsString().split(",")[0]
                    + " " + a.get("photoRefence").getAsString());
        }
        return out;
    }

    /** The timeline rows shown: "Day n (date) place". */
    private static List<String> rows(RouteMaps rm) {
        idle(100);
        RecyclerView list = rm.findViewById(R.id.activity_recycler_view);
        List<String> out = new ArrayList<>();
        // Reads only the rows attached to the RecyclerView; the tall-screen qualifier on the class
        // lets every row attach.
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(text(list.getChildAt(i), R.id.day) + " " + text(list.getChildAt(i), R.id.sub_destination).split(",")[0]);
        return out;
    }

    private static View row(RouteMaps rm, int index) {
        idle(100);
        // The index counts attached rows on screen, which under a day filter means rows of that
        // day only.
        return ((RecyclerView) rm.findViewById(R.id.activity_recycler_view)).getChildAt(index);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
