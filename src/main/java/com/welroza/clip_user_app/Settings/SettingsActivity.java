/*
 * Shows which mobile number is signed in and offers two actions: changing the PIN by handing that
 * number to ForgotPin, and logging out after a confirmation dialog. The number is read once, from
 * the intent's mobile_no extra or, when that is missing or empty, from the stored mobile_no
 * preference. The same field feeds both the label and the PIN-change intent. Logout removes only
 * the user keys from the default preferences, reports status logout to any caller waiting for a
 * result, and then opens Login in a fresh task.
 */
package com.welroza.clip_user_app.Settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welroza.clip_user_app.Login.Activities.ForgotPin;
import com.welroza.clip_user_app.Login.Activities.Login;
import com.welroza.clip_user_app.R;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

/**
 * Settings opened from the dashboard drawer (extras mobile_no, from, verified, pin): change the PIN
 * through ForgotPin (from="settings", which returns here once the new PIN is saved) and log out.
 */
public class SettingsActivity extends AppCompatActivity {

    /** The signed-in user's preferences; logout removes them, server roots and app flags stay. */
    private static final String[] USER_KEYS = {"mobile_no", "pin", "verified", "user_id", "push_id",
            "first_name", "last_name", "email_id", "dob", "gender", "profile_image"};
    /**
     * Resolved once in onCreate. It can still be empty when neither the extra nor the preference
     * holds a number; the label then ends right after the prefix and ForgotPin receives an empty
     * extra.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the window may extend outside the screen's limits, so the layout can draw
        // under the system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.settings_page);
        mobile = getIntent().getStringExtra("mobile_no");
        // The extra wins. The preference is read only when the extra is null or empty, so a caller
        // that passes a number overrides whatever is stored.
        if (mobile == null || mobile.isEmpty()) {
            mobile = PreferenceManager.getDefaultSharedPreferences(this).getString("mobile_no", "");
        }
        ((TextView) findViewById(R.id.mobile)).setText("Signed in as +91 " + mobile);
        ImageView backbutton = (ImageView) findViewById(R.id.backbutton);
        TextView change_pin = (TextView) findViewById(R.id.change_pin);
        TextView logout = (TextView) findViewById(R.id.logout);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        change_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ForgotPin.class);
                intent.putExtra("mobile_no", mobile);
                intent.putExtra("from", "settings");
                // There is no finish() here, so this screen stays below ForgotPin on the back
                // stack.
                startActivity(intent);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button leads to logout(). Cancel's empty callback, and a
                // dismissal allowed by isCancellable(true), leave everything unchanged.
                new FancyAlertDialog.Builder(SettingsActivity.this)
                        .setTitle("Logout")
                        .setBackgroundColor(Color.parseColor("#d9444e"))
                        .setMessage("Are you sure you want to logout?")
                        .setNegativeBtnText("Cancel")
                        .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                        .setPositiveBtnText("Yes")
                        .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                        .setAnimation(Animation.POP)
                        .isCancellable(true)
                        .setIcon(R.drawable.ic_exit_to_app_black_24dp, Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                logout();
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            }
        });
    }

    /**
     * Order matters here. apply() changes the in-memory preferences at once and writes to disk in
     * the background, so the Login screen started next already reads no mobile_no or pin. The
     * result is set before finish() so that a caller that started this screen for a result
     * receives status=logout. NEW_TASK together with CLEAR_TASK drops the activities of the
     * existing task, so back from Login cannot reach a signed-in screen.
     */
    private void logout() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        setResult(RESULT_OK, new Intent().putExtra("status", "logout"));
        Intent intent = new Intent(this, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
