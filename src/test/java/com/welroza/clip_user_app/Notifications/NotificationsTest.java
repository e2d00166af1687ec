/*
 * Exercises push messages, departure reminders and the notification screen under Robolectric.
 * MyFirebaseMessagingService is given RemoteMessage data maps directly, and the notification it
 * posts under id 234 is inspected. MyFirebaseInstanceIDService is started against booking rows
 * written through DbHelper, and must post notification 0 only once a flight leaves soon. Splash,
 * launched with message extras, must forward to NotificationActivity. The helper tap reads the
 * intents saved in a notification's PendingIntent to find the screen a tap opens.
 */
package com.welroza.clip_user_app.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.IntroductionActivities.Activities.Splash;
import com.welroza.clip_user_app.Notifications.Activities.NotificationActivity;
import com.welroza.clip_user_app.Notifications.Service.MyFirebaseInstanceIDService;
import com.welroza.clip_user_app.Notifications.Service.MyFirebaseMessagingService;
import com.welroza.clip_user_app.R;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push messages, departure reminders and the notification screen. */
public class NotificationsTest extends AppTestBase {

    /**
     * An image URL that the tests expect to load. It serves as the push icon and as the tray
     * image.
     */
    private static final String PHOTO = "http://127.0.0.1:8703/maps/api/place/photo?photoreference=photo-dl-new-delhi&key=k&maxwidth=40";

    /**
     * A booking message opens the Bookings screen on its first tab. A trip-edited message posted
     * later under the same id 234 replaces it, and a tap then leads to NewDashBoardActivity.
     */
    @Test
    public void pushMessagePostsANotificationWhoseTapOpensItsScreen() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("We have successfully booked your flight tickets DEL-BOM", "PNR AB12", PHOTO));
        Notification n = shadowOf(manager()).getNotification(234);
        assertEquals("PNR AB12", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A non-null EXTRA_PICTURE shows that the icon URL was turned into the notification's big
        // picture.
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        Bookings bookings = launch(Bookings.class, tap(n));
        assertEquals(0, ((ViewPager) bookings.findViewById(R.id.pager)).getCurrentItem());

        service.onMessageReceived(message("Trip has been edited", "Goa Getaway now ends on Sunday", ""));
        assertEquals(NewDashBoardActivity.class.getName(), tap(shadowOf(manager()).getNotification(234)).getComponent().getClassName());
    }

    @Test
    public void pushMessageWithoutIconStillPostsItsNotification() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The map holds null for icon, so the service gets no image URL at all. It must still post
        // under 234 with a Bookings tap target.
        service.onMessageReceived(message("We have successfully booked your flight tickets DEL-GOI", "PNR CD34", null));
        Notification n = shadowOf(manager()).getNotification(234);
        assertEquals("PNR CD34", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Bookings.class.getName(), tap(n).getComponent().getClassName());
    }

    /**
     * The first run finds only a flight 20 days away and posts no notification 0. After a flight 3
     * days away is added, the next run posts a reminder titled Upcoming to Goa whose tap opens
     * Bookings for flights.
     */
    @Test
    public void tokenRefreshRemindsOfFlightsDepartingWithinElevenDays() {
        DbHelper db = new DbHelper(context());
        db.insertData(db.getWritableDatabase(), "1", "Chennai", "Delhi", "", "", "Asha", "1", ticket(20), "{}", "CNF", "", "1", "B1");
        // Each run builds a fresh service and starts it with a new start id, so the reminder check
        // runs once per start.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertNull(shadowOf(manager()).getNotification(0));

        db.insertData(db.getWritableDatabase(), "1", "Goa", "Pune", "", "", "Asha", "1", ticket(3), "{}", "CNF", "", "1", "B2");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 2);
        Notification n = shadowOf(manager()).getNotification(0);
        assertEquals("Upcoming to Goa", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = tap(n);
        assertEquals(Bookings.class.getName(), tap.getComponent().getClassName());
        assertEquals("flight", tap.getStringExtra("for"));
    }

    @Test
    public void trayTapShowsTitleBodyDateAndImage() {
        Intent tray = intent(Splash.class).putExtra("title", "Route Map Changed").putExtra("message", "Day 2 now starts at Calangute")
                .putExtra("image", PHOTO).putExtra("AnotherActivity", "True");
        // Splash gets the message extras and must hand them on, so the next activity it starts is
        // NotificationActivity.
        NotificationActivity screen = next(launch(Splash.class, tray), NotificationActivity.class);
        assertEquals("Route Map Changed", text(screen, R.id.title));
        assertEquals("Day 2 now starts at Calangute", text(screen, R.id.body));
        // The expected date is today, formatted with the same pattern and default locale. The
        // screen must stamp the current day in that pattern.
        assertEquals(new SimpleDateFormat("EE-dd-MMMM-yyyy").format(System.currentTimeMillis()), text(screen, R.id.date));
        ImageView image = screen.findViewById(R.id.image);
        // A GradientDrawable is treated as the placeholder. The wait ends once another drawable,
        // the fetched image, replaces it.
        waitUntil("the image", () -> image.getDrawable() != null && !(image.getDrawable() instanceof GradientDrawable));
    }

    /**
     * Builds a RemoteMessage whose data map holds title, body and icon. A null icon is stored as a
     * null value instead of being left out.
     */
    private static RemoteMessage message(String title, String body, String icon) {
        Map<String, String> m = new HashMap<>();
        m.put("title", title);
        m.put("body", body);
        m.put("icon", icon);
        return new RemoteMessage(m);
    }

    /** A stored ticket (i2space JSON) whose one onward flight leaves in this many days. */
    private static String ticket(int days) {
        // Now plus the given days, to the second and without a zone, is used for both departure
        // and arrival. For example, days 3 puts the flight inside the eleven-day window and days
        // 20 puts it outside.
        String at = LocalDateTime.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        return "{\"OnwardFlightSegments\":[{\"ArrivalAirportCode\":\"GOI\",\"ArrivalDateTime\":\"" + at + "\",\"DepartureDateTime\":\"" + at
                + "\",\"FlightNumber\":\"6E 101\",\"OperatingAirlineCode\":\"6E\",\"OperatingAirlineFlightNumber\":\"101\","
                + "\"AirLineName\":\"IndiGo\",\"ImageFileName\":\"6E.gif\"}]}";
    }

    /** The screen a tap on the notification opens (the last of its task stack). */
    private static Intent tap(Notification n) {
        // getSavedIntents gives the intents the PendingIntent was built with. A null or empty
        // result fails the assertion below rather than throwing here.
        List<Intent> stack = shadowOf(n.contentIntent).getSavedIntents() == null ? null : java.util.Arrays.asList(shadowOf(n.contentIntent).getSavedIntents());
        assertTrue(stack != null && !stack.isEmpty());
        return stack.get(stack.size() - 1);
    }

    private static NotificationManager manager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(NotificationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
