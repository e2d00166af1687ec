/*
 * Robolectric tests of app launch and the tutorial. Splash is launched in several states: a new
 * user, a remote version value that brings up an update dialog, a signed-in user, a
 * notification-style intent with title and message extras, and no network. Each test checks where
 * Splash routes and what it stores or publishes on the way. The tutorial tests page through the
 * ViewPager with its two buttons, compare the colours of page backgrounds and pictures, and
 * recreate the activity to check the page survives. The AppTestBase helpers launch activities,
 * follow started intents, advance the looper and find views by text.
 */
package com.welroza.clip_user_app.IntroductionActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.StartFlightBooking;
import com.welroza.clip_user_app.Bookings.HotelsBooking.StartHotelBookingActivity;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.Createtrip.Activities.CreateTrip;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.IntroductionActivities.Activities.LetsGetStarted;
import com.welroza.clip_user_app.IntroductionActivities.Activities.Splash;
import com.welroza.clip_user_app.IntroductionActivities.Activities.TutorialScreen;
import com.welroza.clip_user_app.Notifications.Activities.NotificationActivity;
import com.welroza.clip_user_app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

    @Test
    public void newUserLaunchStoresTokenAndOpensTutorial() {
        Splash splash = launch(Splash.class, intent(Splash.class));
        TutorialScreen tutorial = next(splash, TutorialScreen.class);
        // The token saved under "token" in the app's preferences must equal the one
        // FirebaseInstanceId reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("token", null));
        assertNotNull(find(tutorial.getWindow().getDecorView(), "Flight and Hotel"));
    }

    @Test
    public void launchPromptsForUpdateAndRoutesVerifiedUsersAndNotifications() {
        FirebaseDatabase.getInstance().getReference().child("version").setValue("1.1.26");
        Splash splash = launch(Splash.class, intent(Splash.class));
        // Eight seconds of looper time pass before the dialog is looked up, and no activity may
        // have started while it shows; tapping Cancel is what lets the launch go on to the
        // tutorial.
        idle(8000);
        assertNotNull(find(dialog().getWindow().getDecorView(), "Update Available!!!"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        clickText(dialog().getWindow().getDecorView(), "Cancel");
        next(splash, TutorialScreen.class);

        FirebaseDatabase.resetForTest();
        signedIn("9876543210", "1234");
        NewDashBoardActivity dash = next(launch(Splash.class, intent(Splash.class)), NewDashBoardActivity.class);
        // The dashboard is told through its "from" extra that Splash opened it.
        assertEquals("splash", dash.getIntent().getStringExtra("from"));

        // Title and message extras on the launch intent, as a tapped notification would carry,
        // route to NotificationActivity, which must show the message text.
        Intent tapped = intent(Splash.class).putExtra("title", "Trip has been edited")
                .putExtra("message", "Goa Getaway now ends on Sunday").putExtra("image", "");
        NotificationActivity note = next(launch(Splash.class, tapped), NotificationActivity.class);
        assertNotNull(find(note.getWindow().getDecorView(), "Goa Getaway now ends on Sunday"));
    }

    /** Offline, Splash routes at once and its 7-second fallback does not route the launch a second time. */
    @Test
    public void offlineLaunchRoutesOnce() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Splash splash = launch(Splash.class, intent(Splash.class));
        // Read at once without idling, so this start must come from the offline branch and not
        // from any delayed work.
        Intent first = shadowOf(splash).getNextStartedActivity();
        assertNotNull("routed at once", first);
        assertEquals(TutorialScreen.class.getName(), first.getComponent().getClassName());
        idle(8000);
        // getNextStartedActivity removes the intent it returns, so null here means nothing else
        // was started in the 8000 ms after the first route.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void verifiedLaunchPublishesFourShortcutsThatOpenTheirScreens() {
        signedIn("9876543210", "1234");
        next(launch(Splash.class, intent(Splash.class)), NewDashBoardActivity.class);
        List<ShortcutInfo> shortcuts = context().getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // A verified launch leaves exactly four dynamic shortcuts with the ShortcutManager.
        assertEquals(4, shortcuts.size());
        List<String> ids = Arrays.asList("book_flight", "book_hotel", "bookings", "create_trip");
        // The two lists are matched by index; an unexpected shortcut id gives indexOf -1, and get
        // then throws, failing the test.
        List<Class<? extends Activity>> screens = Arrays.asList(StartFlightBooking.class, StartHotelBookingActivity.class, Bookings.class, CreateTrip.class);
        for (ShortcutInfo shortcut : shortcuts) {
            Class<? extends Activity> screen = screens.get(ids.indexOf(shortcut.getId()));
            assertEquals(screen.getName(), shortcut.getIntent().getComponent().getClassName());
            // Each shortcut's own intent must start its screen and leave it running rather than
            // finishing during setup.
            assertFalse(Robolectric.buildActivity(screen, shortcut.getIntent()).setup().get().isFinishing());
        }
    }

    @Test
    public void tutorialPagesThroughFivePagesToLetsGetStarted() {
        TutorialScreen tutorial = launch(TutorialScreen.class, intent(TutorialScreen.class));
        ViewPager pager = tutorial.findViewById(R.id.pager);
        Button done = tutorial.findViewById(R.id.done_button);
        Button skip = tutorial.findViewById(R.id.skip_button);
        assertEquals(5, pager.getAdapter().getCount());
        // Four Next clicks move from page 0 to page 4, the last of the five, where the buttons
        // read Done and Previous.
        for (int i = 0; i < 4; i++) done.performClick();
        idle(500);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Done", done.getText().toString());
        assertEquals("Previous", skip.getText().toString());
        assertNotNull(find(pager, "Route map"));
        done.performClick();
        next(tutorial, LetsGetStarted.class);

        // On the same activity, four clicks of the left button step back to page 0, where the
        // labels return to Next and Skip and Skip then leaves for LetsGetStarted.
        for (int i = 0; i < 4; i++) skip.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Next", done.getText().toString());
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        next(tutorial, LetsGetStarted.class);
    }

    @Test
    public void eachTutorialPictureStandsOutFromThePages() {
        TutorialScreen tutorial = launch(TutorialScreen.class, intent(TutorialScreen.class));
        ViewPager pager = tutorial.findViewById(R.id.pager);
        List<Integer> pages = new ArrayList<>(), pictures = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i, false);
            idle(500);
            // ViewPager keeps neighbouring pages as children as well, so each pass records every
            // child present; repeats do no harm to the check.
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                pages.add(color(((LayerDrawable) page.getBackground()).findDrawableByLayerId(R.id.gradientDrawble1)));
                pictures.add(color(((ImageView) page.findViewById(R.id.image)).getDrawable()));
            }
        }
        // No picture colour may equal any page's gradient colour; the hex value names the clash if
        // one appears.
        for (int picture : pictures) assertFalse(Integer.toHexString(picture), pages.contains(picture));
    }

    private static int color(Drawable shape) {
        // Throws ClassCastException if a layer or image is not a GradientDrawable; the default
        // colour of its ColorStateList is compared.
        return ((GradientDrawable) shape).getColor().getDefaultColor();
    }

    /** Turned while on the second page, the tutorial comes back on that page. */
    @Test
    public void tutorialRecreatedKeepsShowingItsPage() {
        ActivityController<TutorialScreen> screen = Robolectric.buildActivity(TutorialScreen.class, intent(TutorialScreen.class)).setup();
        ((Button) screen.get().findViewById(R.id.done_button)).performClick();
        screen.recreate();
        idle(500);
        ViewPager pager = screen.get().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(find(pager, "Essentials"));
    }
}
