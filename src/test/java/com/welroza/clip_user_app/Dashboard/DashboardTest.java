/*
 * Tests NewDashBoardActivity against the stub server. Each test seeds users and trips into Store,
 * signs a number in and opens the dashboard, mostly through Splash with open(), which waits until
 * no loading view is shown. The checks cover the trip cards and tabs, the offline cached copy, the
 * boom menu, the drawer, the values read from Firebase at opening, blocking, the exit dialog, and
 * the activity being destroyed or recreated. StubServer.LOG, the list of requests received, shows
 * when nothing was asked and catches a request in flight. Views are found by their label text,
 * then climbed to a clickable ancestor or to their RecyclerView cell.
 */
package com.welroza.clip_user_app.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.StartFlightBooking;
import com.welroza.clip_user_app.Bookings.HotelsBooking.StartHotelBookingActivity;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.Createtrip.Activities.CreateTrip;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.Dashboard.Activities.UnauthoriseUserActivity;
import com.welroza.clip_user_app.IntroductionActivities.Activities.Splash;
import com.welroza.clip_user_app.PanicButton.Activities.PanicActivity;
import com.welroza.clip_user_app.Profile.ProfileActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Settings.SettingsActivity;
import com.welroza.clip_user_app.Settings.WebViewActivity;
import com.welroza.clip_user_app.WebCheckin.WebCheckinActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import stubserver.Store;
import stubserver.StubServer;

/** The dashboard as a signed-in user meets it from Splash. */
public class DashboardTest extends AppTestBase {

    /**
     * Uses the same day, month name and year form as the stored trip dates, in US English.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMMM-yyyy", Locale.US);

    @Test
    public void tripTabsShowTheUsersTripsAndTheCachedCopyOffline() throws Exception {
        user("9811100001", "Nina", "Shah", "");
        user("9811100002", "Vik", "Rao", "");
        // This trip runs from yesterday to two days on, with three cities and two members; the
        // card below shows 4 days, 2 friends, 3 cities and a 3-pixel-wide thumbnail.
        trip("Ooty Now", -1, 2, "9811100001", png(3, 2), 3, "9811100003", "9811100004");
        // Another number made this trip with this user as its only member, so it still shows on
        // this user's dashboard.
        trip("Leh Later", 20, 25, "9811100002", "", 1, "9811100001");
        // This trip ended long ago and has no members, so it is reached only through the past tab,
        // where it reads Solo.
        trip("Pune Past", -40, -38, "9811100001", "", 1);
        // This trip is neither made by this user nor lists the user as a member, so no card is
        // expected for it.
        trip("Not Mine", -1, 1, "9811100009", "", 1);

        NewDashBoardActivity dash = open("9811100001");
        View root = dash.getWindow().getDecorView();
        View now = card(root, "Ooty Now");
        // The day count includes both ends: from -1 to 2 is four days.
        assertEquals("  4 Days  ", text(now, R.id.trip_days));
        // The friend count is read from the view with id cities, and the city count from the one
        // with id friends.
        assertEquals("  2 Friends  ", text(now, R.id.cities));
        assertEquals("  3 Cities  ", text(now, R.id.friends));
        assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd MMM")), text(now, R.id.from_date));
        assertEquals("Created by - Nina Shah", text(now, R.id.created_by));
        // png(3, 2) makes a 3 by 2 image, so a decoded width of 3 shows the stored Base64 picture
        // was drawn.
        assertEquals(3, ((BitmapDrawable) ((ImageView) now.findViewById(R.id.thumbnaill)).getDrawable()).getBitmap().getWidth());
        assertNull(find(root, "Not Mine"));
        View later = card(root, "Leh Later");
        assertEquals("Created by - Vik Rao", text(later, R.id.created_by));
        // With one member and one city, the labels use the singular forms.
        assertEquals("  1 Friend  ", text(later, R.id.cities));
        assertEquals("  1 City  ", text(later, R.id.friends));
        tap(root, "PAST TRIPS");
        waitUntil("the past trips", () -> find(root, "Pune Past") != null);
        assertEquals("  Solo  ", text(card(root, "Pune Past"), R.id.cities));

        // offline: the cards come from the copy the last reply left, and nothing is asked
        offline();
        // LOG holds one entry per request the stub receives, so an unchanged size after reopening
        // shows nothing was asked.
        int asked = StubServer.LOG.size();
        dash = open("9811100001");
        assertEquals("Created by - Nina Shah", text(card(dash.getWindow().getDecorView(), "Ooty Now"), R.id.created_by));
        assertEquals(asked, StubServer.LOG.size());
    }

    @Test
    public void cardEditOpensCreateTripAndRemoveDropsTheCard() throws Exception {
        user("9811100011", "Ola", "Das", "");
        // trip returns the key it stored the trip under, which the edit screen must receive as
        // group_key.
        String key = trip("Coorg Run", 0, 3, "9811100011", png(2, 2), 1);

        NewDashBoardActivity dash = open("9811100011");
        card(dash.getWindow().getDecorView(), "Coorg Run").findViewById(R.id.ib_edit).performClick();
        CreateTrip edit = next(dash, CreateTrip.class);
        assertEquals("edit", edit.getIntent().getStringExtra("from"));
        assertEquals(key, edit.getIntent().getStringExtra("group_key"));
        // Opening edit from a card stores that card's picture in thumb_picture.
        assertEquals(png(2, 2), prefs().getString("thumb_picture", ""));

        // a card shown from the cached copy edits too
        offline();
        dash = open("9811100011");
        View root = dash.getWindow().getDecorView();
        card(root, "Coorg Run").findViewById(R.id.ib_edit).performClick();
        assertEquals("Coorg Run", next(dash, CreateTrip.class).getIntent().getStringExtra("trip_name"));

        card(root, "Coorg Run").findViewById(R.id.ib_remove).performClick();
        // The idle gives the removal time to reach the list before the card is looked for.
        idle(500);
        assertNull(find(root, "Coorg Run"));
        assertEquals("Delete trip 0", toast());
    }

    @Test
    public void quickActionsOpenFlightHotelAndCreateTrip() throws Exception {
        user("9811100021", "", "", "");
        NewDashBoardActivity dash = open("9811100021");
        View boom = dash.findViewById(R.id.panic_fab);
        boom.performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Book Flight!");
        // Started from the dashboard rather than from a trip, flight booking receives an empty
        // trip_id.
        assertEquals("", next(dash, StartFlightBooking.class).getIntent().getStringExtra("trip_id"));
        boom.performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Book Hotel!");
        next(dash, StartHotelBookingActivity.class);
        boom.performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Create Trip!");
        // The menu is opened anew before each item, and the latest dialog is taken each time.
        assertEquals("dashboard", next(dash, CreateTrip.class).getIntent().getStringExtra("from"));
    }

    @Test
    public void drawerShowsTheUserAndOpensEveryScreen() throws Exception {
        user("9811100031", "", "", "");
        NewDashBoardActivity dash = open("9811100031");
        RecyclerView menu = dash.findViewById(R.id.list);
        // toggle opens the drawer; the menu list is shown only while the drawer is open.
        toggle(dash);
        assertTrue(menu.isShown());
        waitUntil("the number", () -> "9811100031".equals(((TextView) dash.findViewById(R.id.name)).getText().toString()));

        // The screens are indexed like the title array; index 0 is null and the loop starts at 1,
        // so the first title opens no screen here.
        Class<?>[] screens = {null, ProfileActivity.class, Bookings.class, WebCheckinActivity.class, WebViewActivity.class,
                PanicActivity.class, SettingsActivity.class};
        String[] titles = context().getResources().getStringArray(R.array.ld_activityScreenTitles);
        for (int i = 1; i < titles.length; i++) {
            // Scrolling first makes the row a laid-out child of the RecyclerView, where find can
            // reach its label.
            menu.scrollToPosition(i);
            tap(menu, titles[i]);
            Activity screen = next(dash, screens[i].asSubclass(Activity.class));
            assertFalse(screen.isFinishing());
            // Choosing a screen closes the drawer, so it is toggled open again for the next title.
            assertFalse(menu.isShown());
            toggle(dash);
        }

        // with a name and a picture stored by the refresh, the header shows them at the next opening
        user("9811100031", "Ravi", "Iyer", png(5, 5));
        NewDashBoardActivity first = open("9811100031");
        waitUntil("the name", () -> "Ravi Iyer".equals(((TextView) first.findViewById(R.id.name)).getText().toString()));
        NewDashBoardActivity second = open("9811100031");
        // A width of 5 matches png(5, 5), so the header shows the picture the first opening's
        // refresh stored.
        assertEquals(5, ((BitmapDrawable) ((ImageView) second.findViewById(R.id.profile_image)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void openingRefreshesUserPushIdSettingsAdTourAndBlock() throws Exception {
        user("9811100041", "Tara", "Sen", "");
        // The dashboard reads these Firebase values when it opens, and the checks below find them
        // copied into prefs.
        FirebaseDatabase.getInstance().getReference().child("i2space").setValue("http://127.0.0.1:8702/v2/");
        String ad = "http://127.0.0.1:8703/maps/api/place/photo?photoreference=photo-dl-new-delhi&key=k&maxwidth=40";
        FirebaseDatabase.getInstance().getReference().child("ad_footroute").setValue(ad);

        NewDashBoardActivity dash = open("9811100041");
        waitUntil("the user's details", () -> "Tara Sen".equals(((TextView) dash.findViewById(R.id.name)).getText().toString()));
        assertEquals("Sen", prefs().getString("last_name", ""));
        // The user record on the stub server gets this device's FirebaseInstanceId token as
        // push_id.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Store.map("users").getAsJsonObject("9811100041").get("push_id").getAsString());
        assertEquals("http://127.0.0.1:8702/v2/", prefs().getString("i2space", ""));
        // The ad is shown in a dialog whose layout holds R.id.image.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.image));
        assertEquals(ad, prefs().getString("ad_footroute", ""));

        // first-run tour: two targets, then gone for good
        tour(dash).performClick();
        tour(dash).performClick();
        assertNull(tour(dash));
        // Counting the shown dialogs before reopening shows that the second opening adds none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        NewDashBoardActivity again = open("9811100041");
        assertNull(tour(again));
        assertEquals("the ad is shown once", dialogs, ShadowDialog.getShownDialogs().size());

        // the number gets blocked while the dashboard is open
        FirebaseDatabase.getInstance().getReference().child("block_user").setValue(Arrays.asList("9000000099", "9811100041"));
        UnauthoriseUserActivity blocked = next(again, UnauthoriseUserActivity.class);
        assertEquals("9811100041", blocked.getIntent().getStringExtra("mobile"));
        assertEquals("Tara Sen", blocked.getIntent().getStringExtra("name"));
    }

    @Test
    public void blockedScreenOpenedOfflineStaysUp() {
        // This number is expected to be blocked, so the dashboard opened from splash starts the
        // blocked screen.
        signedIn("9000000099", "1111");
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class).putExtra("from", "splash"));
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda keep the intent it polls for, since
        // getNextStartedActivity removes it from the list.
        waitUntil("the blocked screen", () -> (started[0] = shadowOf(dash).getNextStartedActivity()) != null);
        assertEquals(UnauthoriseUserActivity.class.getName(), started[0].getComponent().getClassName());
        // Going offline before the launch shows the blocked screen stays up without the network,
        // and back does not close it.
        offline();
        UnauthoriseUserActivity blocked = launch(UnauthoriseUserActivity.class, started[0]);
        assertNotNull(find(blocked.getWindow().getDecorView(), "Access revoked"));
        blocked.onBackPressed();
        assertFalse(blocked.isFinishing());
    }

    /** A trip list the server answers with an error status takes the loading views away. */
    @Test
    public void refusedTripListsLeaveLoading() {
        signedIn("9811100061", "1234");
        // Every trip-list request goes to the gone/ path under the usual base URL, which the stub
        // refuses.
        prefs().edit().putString("base_url", context().getString(R.string.base_url) + "gone/").commit();
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class));
        waitUntil("the refused trip lists", () -> !loading(dash.getWindow().getDecorView()));
    }

    /** A trip list that is answered after the dashboard was closed is dropped by its tab, which has left the screen. */
    @Test
    public void tripListAnsweredAfterTheDashboardClosedIsDropped() throws Exception {
        user("9811100071", "Mira", "Pal", "");
        trip("Hampi Past", -30, -28, "9811100071", "", 1);
        signedIn("9811100071", "1234");
        ActivityController<NewDashBoardActivity> controller =
                Robolectric.buildActivity(NewDashBoardActivity.class, intent(NewDashBoardActivity.class).putExtra("from", "splash")).setup();
        View root = controller.get().getWindow().getDecorView();
        waitUntil("the trip lists and the user's details", () -> !loading(root)
                && "Mira Pal".equals(((TextView) root.findViewById(R.id.name)).getText().toString()));

        // the past trips are asked for; the server holds its answer until the dashboard is gone
        int asked = StubServer.LOG.size();
        // While this monitor is held, the request shows up in LOG but its reply waits; the
        // dashboard is destroyed inside the block, so the reply can only come afterwards.
        synchronized (StubServer.class) {
            tap(root, "PAST TRIPS");
            // Only entries logged after the count was taken are searched, for the past-trips
            // request body.
            waitUntil("the past trips asked for", () -> StubServer.LOG.subList(asked, StubServer.LOG.size()).stream()
                    .anyMatch(l -> l.contains("\"trip_time\":\"past\"")));
            controller.pause().stop().destroy();
            idle(100);
        }
        // the answer reaches the tab after it left the closed dashboard, and is run without a crash
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // poll waits up to 15 seconds for the reply to be posted to the main looper; a looper that
        // is still not idle shows the reply arrived, and idle then runs it on the detached tab.
        main.poll(15000);
        assertFalse("no answer came back", main.isIdle());
        main.idle();
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        user("9811100051", "", "", "");
        NewDashBoardActivity dash = open("9811100051");
        dash.onBackPressed();
        // Cancel closes the exit dialog and leaves the dashboard running.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        assertFalse(dash.isFinishing());
        dash.onBackPressed();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "Are you sure you want to exit?"));
        clickText(dialog, "Yes");
        assertTrue(dash.isFinishing());
    }

    /** Splash with a verified user, to the dashboard, once its trip lists have loaded. */
    private static NewDashBoardActivity open(String mobile) {
        signedIn(mobile, "1234");
        // next follows Splash to the dashboard it starts for a verified user.
        NewDashBoardActivity dash = next(launch(Splash.class, intent(Splash.class)), NewDashBoardActivity.class);
        // Waiting until every loading view is hidden lets callers read the trip cards at once.
        waitUntil("the trip lists", () -> !loading(dash.getWindow().getDecorView()));
        return dash;
    }

    private static boolean loading(View v) {
        // The search goes depth-first over the tree and returns true as soon as any view with id
        // loading is shown.
        if (v.getId() == R.id.loading && v.isShown()) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (loading(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    private static void offline() {
        // With no active network info, the app's connectivity check treats the device as offline.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A tap on the labelled row, button or tab: the nearest view around the label that takes clicks. */
    private static void tap(View root, String label) {
        // After a short idle, the nearest clickable ancestor of the label is clicked, since the
        // label itself may not take clicks.
        idle(100);
        View v = find(root, label);
        assertNotNull("no " + label, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** The toolbar's drawer button. */
    private static void toggle(Activity a) {
        ViewGroup toolbar = a.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked; the drawer's navigation button is
        // expected to be one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        idle(100);
    }

    private static View tour(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // Only direct children of the decor view are searched; null means no tour target is up.
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof TapTargetView) return decor.getChildAt(i);
        return null;
    }

    /** The grid cell of the trip card with this name. */
    private static View card(View root, String name) {
        // From the view holding the name, the loop below climbs until its parent is the
        // RecyclerView, so the whole grid cell is returned.
        View v = find(root, name);
        assertNotNull("no card " + name, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static void user(String mobile, String first, String last, String picture) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile_no", mobile);
        u.addProperty("first_name", first);
        u.addProperty("last_name", last);
        u.addProperty("picture", picture);
        // The pin 1234 and verified true match what open signs in with, so Splash sends this user
        // on to the dashboard.
        u.addProperty("pin", "1234");
        u.addProperty("verified", "true");
        Store.map("users").add(mobile, u);
    }

    /** Stores a trip (dates as days from today) made by one number with the others as its group; gives its key. */
    private static String trip(String name, int from, int to, String creator, String picture, int cities, String... members) {
        // The key comes from the name, so storing a trip under an existing name replaces it;
        // trip_id and group_id append a 9 and a 1.
        String key = String.valueOf(Math.abs(name.hashCode()));
        JsonObject t = new JsonObject(), g = new JsonObject();
        JsonArray names = new JsonArray(), numbers = new JsonArray(), places = new JsonArray(), groups = new JsonArray();
        for (String m : members) {
            // Members are named by the digits after the eighth, so 9811100003 becomes Friend 03.
            names.add("Friend " + m.substring(8));
            numbers.add(m);
        }
        // Only a cities array of City 0, City 1 and so on is stored, and its length is the card's
        // city count.
        for (int i = 0; i < cities; i++) places.add("City " + i);
        g.addProperty("group_id", key + "1");
        g.add("contact_names", names);
        g.add("contact_number", numbers);
        groups.add(g);
        t.addProperty("trip_id", key + "9");
        t.addProperty("group_key", key);
        t.addProperty("trip_name", name);
        t.addProperty("from_date", LocalDate.now().plusDays(from).format(DAY));
        t.addProperty("to_date", LocalDate.now().plusDays(to).format(DAY));
        t.addProperty("created_by_number", creator);
        t.addProperty("picture", picture);
        t.add("cities", places);
        t.add("groups", groups);
        Store.map("trips").add(key, t);
        return key;
    }

    private static String png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Builds an all-black RGB image of the given size, encoded as PNG and then Base64, the
        // form the picture field holds.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Recreated (e.g. turned), the dashboard's tabs still ask for and show their own bucket's trips. */
    @Test
    public void recreatedDashboardTabsKeepTheirTrips() throws Exception {
        user("9811100081", "Ana", "Roy", "");
        trip("Goa Now", -1, 1, "9811100081", "", 1);
        trip("Agra Past", -30, -28, "9811100081", "", 1);
        signedIn("9811100081", "1234");
        ActivityController<NewDashBoardActivity> controller =
                Robolectric.buildActivity(NewDashBoardActivity.class, intent(NewDashBoardActivity.class).putExtra("from", "splash")).setup();
        // recreate rebuilds the activity as a rotation would; afterwards only the ongoing tab's
        // trip should show.
        controller.recreate();
        View root = controller.get().getWindow().getDecorView();
        waitUntil("the ongoing trips", () -> !loading(root) && find(root, "Goa Now") != null);
        // A past trip showing here would mean a tab asked for the wrong bucket after recreation.
        assertNull(find(root, "Agra Past"));
    }
}
