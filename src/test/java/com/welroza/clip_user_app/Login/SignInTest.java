/*
 * Robolectric tests of sign-in against the stub server, with users in Store's "users" map and sent
 * texts in Store.SMS. A new number goes through the number check, OTP screen, PIN creation and
 * profile, then reaches the dashboard. A number already stored goes straight to PIN entry and must
 * match the server's PIN, or the PIN can be reset through a texted code. Each path checks both the
 * server record and the app's preferences. The helpers read codes out of texts, type a number on
 * the login screen, seed a verified user and fetch a user record.
 */
package com.welroza.clip_user_app.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.EditText;

import com.goodiebag.pinview.Pinview;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.IntroductionActivities.Activities.LetsGetStarted;
import com.welroza.clip_user_app.Login.Activities.ForgotPin;
import com.welroza.clip_user_app.Login.Activities.Login;
import com.welroza.clip_user_app.Login.Activities.OtpRegistration;
import com.welroza.clip_user_app.Login.Activities.PinEnterRegistration;
import com.welroza.clip_user_app.Profile.ProfileActivity;
import com.welroza.clip_user_app.R;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

public class SignInTest extends AppTestBase {

    /** The code in the last text the server sent to the number that starts with the prefix. */
    private static String texted(String number, String prefix) {
        // A one-element array because the lambda cannot assign a local variable.
        String[] code = new String[1];
        waitUntil("a text to " + number, () -> {
            // Texts are stored as "number: message", and the code is the text after the last
            // space, so "Your verification code is 1234" gives "1234"; later matches overwrite
            // earlier ones.
            for (String sms : Store.SMS) if (sms.startsWith(number + ": " + prefix)) code[0] = sms.substring(sms.lastIndexOf(' ') + 1);
            return code[0] != null;
        });
        return code[0];
    }

    private static Login typeNumber(Login login, String number) {
        ((EditText) login.findViewById(R.id.editText_carrierNumber)).setText(number);
        clickText(login.getWindow().getDecorView(), "Send OTP");
        // Returning the login screen lets calls chain straight into next.
        return login;
    }

    private static void user(String number, String pin, String firstName) {
        // Seeds a user record, stored under its own number with every value a string, that is
        // already verified.
        JsonObject u = new JsonObject();
        u.addProperty("mobile_no", number);
        u.addProperty("first_name", firstName);
        u.addProperty("pin", pin);
        u.addProperty("verified", "true");
        Store.map("users").add(number, u);
    }

    private static JsonObject stored(String number) {
        return Store.map("users").getAsJsonObject(number);
    }

    @Test
    public void numberIsCheckedThenSentForVerification() {
        LetsGetStarted start = launch(LetsGetStarted.class, intent(LetsGetStarted.class));
        clickText(start.getWindow().getDecorView(), "Get started / Sign in");
        Login login = next(start, Login.class);
        // Five digits are rejected with a toast, and a second later still no screen has started.
        typeNumber(login, "98765");
        assertEquals("Invalid mobile number,Please enter 10 digit mobile number", toast());
        idle(1000);
        assertNull(shadowOf(login).getNextStartedActivity());

        typeNumber(login, "9000000301");
        OtpRegistration otp = next(login, OtpRegistration.class);
        // The stub server's log must show a verify_mobile_number request carrying the number.
        assertTrue(StubServer.LOG.stream().anyMatch(l -> l.startsWith("base_url users/verify_mobile_number")
                && l.contains("9000000301")));
        // The OTP screen gets the same code the server texted, through its "otp" extra.
        assertEquals(texted("9000000301", "Your verification code is"), otp.getIntent().getStringExtra("otp"));
    }

    @Test
    public void newUserVerifiesOtpCreatesPinAndReachesDashboard() {
        OtpRegistration otp = next(typeNumber(launch(Login.class, intent(Login.class)), "9000000401"), OtpRegistration.class);
        // The first thing the OTP screen starts is the Android permission request intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(otp).getNextStartedActivity().getAction());
        Pinview pinView = otp.findViewById(R.id.pinView);
        pinView.setValue("0000");
        clickText(otp.getWindow().getDecorView(), "Verify");
        assertEquals("Wrong OTP", toast());

        idle(47000);
        clickText(otp.getWindow().getDecorView(), "Resend OTP");
        // Waiting for a second text to this number makes sure texted returns the resent code and
        // not the first.
        waitUntil("a second code", () -> Store.SMS.stream().filter(s -> s.startsWith("9000000401: ")).count() == 2);
        String code = texted("9000000401", "Your verification code is");
        // The code is typed only once the dialog has closed, as the test waits for that before
        // typing.
        waitUntil("the new code received", () -> !dialog().isShowing());
        pinView.setValue(code);
        clickText(otp.getWindow().getDecorView(), "Verify");

        PinEnterRegistration pin = next(otp, PinEnterRegistration.class);
        ((EditText) pin.findViewById(R.id.pin)).setText("4321");
        ((EditText) pin.findViewById(R.id.re_enter_pin)).setText("4321");
        clickText(pin.getWindow().getDecorView(), "Continue");
        ProfileActivity profile = next(pin, ProfileActivity.class);
        // The new PIN and verified flag must reach both the server record and the preferences.
        assertEquals("4321", stored("9000000401").get("pin").getAsString());
        assertEquals("true", stored("9000000401").get("verified").getAsString());
        assertEquals("true", prefs().getString("verified", ""));
        assertEquals("4321", prefs().getString("pin", ""));

        ((EditText) profile.findViewById(R.id.first_name)).setText("Ravi");
        clickText(profile.getWindow().getDecorView(), "Save");
        NewDashBoardActivity dash = next(profile, NewDashBoardActivity.class);
        assertEquals("Ravi", stored("9000000401").get("first_name").getAsString());
        assertEquals("true", dash.getIntent().getStringExtra("verified"));
    }

    @Test
    public void newUserCannotRegisterAnEmptyPin() {
        PinEnterRegistration pin = launch(PinEnterRegistration.class, intent(PinEnterRegistration.class)
                .putExtra("mobile_no", "9000000402").putExtra("otp", "1234").putExtra("from", "OtpRegistration").putExtra("verified", "false"));
        clickText(pin.getWindow().getDecorView(), "Continue");
        // With both fields left empty the PIN is refused; no screen opens and no user record is
        // created.
        assertEquals("Please enter the same pin in both fields.", toast());
        idle(1000);
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertNull(stored("9000000402"));
    }

    @Test
    public void returningUserNeedsTheServersPin() {
        user("9000000501", "2468", "Meera");
        // A number already stored skips the OTP screen and goes straight to PIN entry.
        PinEnterRegistration pin = next(typeNumber(launch(Login.class, intent(Login.class)), "9000000501"),
                PinEnterRegistration.class);
        EditText field = pin.findViewById(R.id.pin);
        field.setText("1111");
        clickText(pin.getWindow().getDecorView(), "Continue");
        assertEquals("You have entered wrong pin.", toast());
        assertNull(shadowOf(pin).getNextStartedActivity());

        field.setText("2468");
        clickText(pin.getWindow().getDecorView(), "Continue");
        next(pin, NewDashBoardActivity.class);
        assertEquals("9000000501", prefs().getString("mobile_no", ""));
        assertEquals("true", prefs().getString("verified", ""));
        // The first name reaches the preferences only after the profile fetch, so it is awaited
        // rather than read at once.
        waitUntil("the profile fetched", () -> "Meera".equals(prefs().getString("first_name", "")));
    }

    @Test
    public void forgotPinResetsByOtpAndUserStaysVerified() {
        user("9000000502", "2468", "Kiran");
        PinEnterRegistration pin = next(typeNumber(launch(Login.class, intent(Login.class)), "9000000502"),
                PinEnterRegistration.class);
        clickText(pin.getWindow().getDecorView(), "Forgot PIN?");
        ForgotPin forgot = next(pin, ForgotPin.class);
        // The reset text has its own prefix, so it cannot be mistaken for a verification code.
        String code = texted("9000000502", "Your PIN reset code is");
        idle(500);
        ((EditText) forgot.findViewById(R.id.otp)).setText(code);
        ((EditText) forgot.findViewById(R.id.pin)).setText("8642");
        ((EditText) forgot.findViewById(R.id.re_enter_pin)).setText("8642");
        forgot.findViewById(R.id.verify).performClick();

        next(forgot, NewDashBoardActivity.class);
        // The reset PIN replaces the stored one, and the user goes to the dashboard still
        // verified.
        assertEquals("8642", stored("9000000502").get("pin").getAsString());
        waitUntil("the profile fetched", () -> "Kiran".equals(prefs().getString("first_name", "")));
        assertEquals("true", prefs().getString("verified", ""));
        assertEquals("8642", prefs().getString("pin", ""));
    }
}
