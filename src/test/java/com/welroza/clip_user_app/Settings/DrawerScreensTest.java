/*
 * Tests the screens reached from the dashboard's navigation drawer. dashboard seeds a user in
 * Store's users map, signs in with the same PIN, launches NewDashBoardActivity as Splash does, and
 * waits until the fetched profile writes the first name to preferences. drawer presses the
 * toolbar's ImageButton to open the drawer, scrolls the list to its end, and clicks the row
 * holding the given title. The profile, settings and about tests then check the server's copy, the
 * preferences and the screens started. The last test uses a number never seeded and releases it
 * through the Firebase block_user list.
 */
package com.welroza.clip_user_app.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.Dashboard.Activities.UnauthoriseUserActivity;
import com.welroza.clip_user_app.Login.Activities.ForgotPin;
import com.welroza.clip_user_app.Login.Activities.Login;
import com.welroza.clip_user_app.Profile.ProfileActivity;
import com.welroza.clip_user_app.R;

import java.util.Collections;

import org.junit.Test;

import stubserver.Store;

public class DrawerScreensTest extends AppTestBase {

    /** A signed-in user known to the server, on the dashboard as Splash opens it. */
    private static NewDashBoardActivity dashboard(String number, String firstName) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile_no", number);
        u.addProperty("first_name", firstName);
        u.addProperty("gender", "Female");
        u.addProperty("pin", "1357");
        u.addProperty("verified", "true");
        // The user is keyed by mobile number, and its pin matches the one passed to signedIn.
        Store.map("users").add(number, u);
        signedIn(number, "1357");
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class,
                intent(NewDashBoardActivity.class).putExtra("from", "splash"));
        // Waiting for the profile fetch means the drawer shows this user's data before any row is
        // tapped.
        waitUntil("the profile fetched", () -> firstName.equals(prefs().getString("first_name", "")));
        return dash;
    }

    /** Opens the drawer with the toolbar button and taps the row with this title. */
    private static void drawer(NewDashBoardActivity dash, String title) {
        Toolbar toolbar = dash.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton in the toolbar, which includes the drawer toggle.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        RecyclerView list = dash.findViewById(R.id.list);
        // Scrolls to the last item so rows further down are bound, because find only searches
        // views that exist.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        View row = find(list, title);
        assertNotNull("no drawer row " + title, row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void profileFromDrawerSavesTheForm() {
        NewDashBoardActivity dash = dashboard("9000000601", "Anil");
        drawer(dash, "Profile");
        ProfileActivity profile = next(dash, ProfileActivity.class);
        EditText first = profile.findViewById(R.id.first_name);
        assertEquals("Anil", first.getText().toString());
        ((EditText) profile.findViewById(R.id.last_name)).setText("Kumar");
        clickText(profile.getWindow().getDecorView(), "Male");
        clickText(profile.getWindow().getDecorView(), "Save");
        waitUntil("saved", profile::isFinishing);

        JsonObject stored = Store.map("users").getAsJsonObject("9000000601");
        assertEquals("Kumar", stored.get("last_name").getAsString());
        assertEquals("Male", stored.get("gender").getAsString());
        assertEquals("Kumar", prefs().getString("last_name", ""));
        // Saving only finishes the profile screen; no other screen is started.
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void settingsFromDrawerChangesPinAndLogsOut() {
        NewDashBoardActivity dash = dashboard("9000000602", "Bela");
        drawer(dash, "Settings");
        SettingsActivity settings = next(dash, SettingsActivity.class);
        clickText(settings.getWindow().getDecorView(), "Change PIN");
        ForgotPin forgot = next(settings, ForgotPin.class);
        waitUntil("a reset code", () -> Store.SMS.stream().anyMatch(s -> s.startsWith("9000000602: ")));
        // reduce keeps the latest message for this number, whose last word is the reset code typed
        // into the form.
        String sms = Store.SMS.stream().filter(s -> s.startsWith("9000000602: ")).reduce((a, b) -> b).get();
        idle(500);
        ((EditText) forgot.findViewById(R.id.otp)).setText(sms.substring(sms.lastIndexOf(' ') + 1));
        ((EditText) forgot.findViewById(R.id.pin)).setText("9753");
        ((EditText) forgot.findViewById(R.id.re_enter_pin)).setText("9753");
        forgot.findViewById(R.id.verify).performClick();
        waitUntil("back to settings", forgot::isFinishing);
        // The new PIN must be stored both on the server and in preferences.
        assertEquals("9753", Store.map("users").getAsJsonObject("9000000602").get("pin").getAsString());
        assertEquals("9753", prefs().getString("pin", ""));

        clickText(settings.getWindow().getDecorView(), "Logout");
        clickText(dialog().getWindow().getDecorView(), "Yes");
        next(settings, Login.class);
        // Logging out removes the sign-in keys from preferences, and the Login screen opens.
        assertFalse(prefs().contains("verified"));
        assertFalse(prefs().contains("mobile_no"));
    }

    @Test
    public void aboutFromDrawerShowsThePage() {
        NewDashBoardActivity dash = dashboard("9000000603", "Chitra");
        drawer(dash, "About");
        WebViewActivity web = next(dash, WebViewActivity.class);
        assertNotNull(find(web.getWindow().getDecorView(), "About Wayfarer"));
        assertEquals("http://wayfarer.example/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void blockedNumberGetsTheBlockedScreenUntilUnblocked() {
        // This number is never added to Store's users, and the dashboard sends it straight to the
        // blocked screen.
        signedIn("9000000099", "1111");
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class,
                intent(NewDashBoardActivity.class).putExtra("from", "splash"));
        UnauthoriseUserActivity blocked = next(dash, UnauthoriseUserActivity.class);
        assertNotNull(find(blocked.getWindow().getDecorView(), "Access revoked"));
        blocked.onBackPressed();
        // Back is swallowed, so the blocked screen stays open.
        assertFalse(blocked.isFinishing());

        // Writing a block list that no longer holds this number makes the blocked screen finish by
        // itself.
        FirebaseDatabase.getInstance().getReference().child("block_user")
                .setValue(Collections.singletonList("9000000098"));
        waitUntil("let go once unblocked", blocked::isFinishing);
        assertTrue(blocked.isFinishing());
    }
}
