package com.welroza.clip_user_app.IntroductionActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.IntroductionActivities.Activities.LetsGetStarted;
import com.welroza.clip_user_app.IntroductionActivities.Activities.Splash;
import com.welroza.clip_user_app.IntroductionActivities.Activities.TutorialScreen;
import com.welroza.clip_user_app.Notifications.Activities.NotificationActivity;
import com.welroza.clip_user_app.R;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void newUserLaunchStoresTokenAndOpensTutorial() {
        Splash splash = launch(Splash.class, intent(Splash.class));
        TutorialScreen tutorial = next(splash, TutorialScreen.class);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("token", null));
        assertNotNull(find(tutorial.getWindow().getDecorView(), "Flight and Hotel"));
    }

    @Test
    public void launchPromptsForUpdateAndRoutesVerifiedUsersAndNotifications() {
        FirebaseDatabase.getInstance().getReference().child("version").setValue("1.1.26");
        Splash splash = launch(Splash.class, intent(Splash.class));
        idle(8000);
        assertNotNull(find(dialog().getWindow().getDecorView(), "Update Available!!!"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        clickText(dialog().getWindow().getDecorView(), "Cancel");
        next(splash, TutorialScreen.class);

        FirebaseDatabase.resetForTest();
        signedIn("9876543210", "1234");
        NewDashBoardActivity dash = next(launch(Splash.class, intent(Splash.class)), NewDashBoardActivity.class);
        assertEquals("splash", dash.getIntent().getStringExtra("from"));

        Intent tapped = intent(Splash.class).putExtra("title", "Trip has been edited")
                .putExtra("message", "Goa Getaway now ends on Sunday").putExtra("image", "");
        NotificationActivity note = next(launch(Splash.class, tapped), NotificationActivity.class);
        assertNotNull(find(note.getWindow().getDecorView(), "Goa Getaway now ends on Sunday"));
    }

    @Test
    public void tutorialPagesThroughFivePagesToLetsGetStarted() {
        TutorialScreen tutorial = launch(TutorialScreen.class, intent(TutorialScreen.class));
        ViewPager pager = tutorial.findViewById(R.id.pager);
        Button done = tutorial.findViewById(R.id.done_button);
        Button skip = tutorial.findViewById(R.id.skip_button);
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) done.performClick();
        idle(500);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Done", done.getText().toString());
        assertEquals("Previous", skip.getText().toString());
        assertNotNull(find(pager, "Route map"));
        done.performClick();
        next(tutorial, LetsGetStarted.class);

        for (int i = 0; i < 4; i++) skip.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Next", done.getText().toString());
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        next(tutorial, LetsGetStarted.class);
    }
}
