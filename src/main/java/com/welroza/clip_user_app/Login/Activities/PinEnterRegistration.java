/*
 * Sets or checks the user's PIN after OTP entry, in one of two modes chosen by the verified extra.
 * When verified is "true", one field is shown and the entry must match the pin extra with quotes
 * stripped. A match saves mobile, pin and verified to default shared preferences and opens the
 * dashboard. Otherwise the user types a new PIN twice, and when both entries match, updateProfile
 * sends it to the server with the push token and number. A 200 reply saves the profile fields
 * locally and opens ProfileActivity.
 */
package com.welroza.clip_user_app.Login.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.Profile.ProfileActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Response;

public class PinEnterRegistration extends AppCompatActivity {
    private String OTP;
    private CostomProgressDialog dialog;
    private String mobile;
    /**
     * Existing PIN from the intent, set only in verified mode; it may carry double quotes, which
     * are stripped before each use.
     */
    private String pin;
    private String verified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.pin_layout);
        TextView re_enter_pin_text = (TextView) findViewById(R.id.re_enter_pin_text);
        TextView enter_pin_2 = (TextView) findViewById(R.id.enter_pin_2);
        TextView enter_pin_1 = (TextView) findViewById(R.id.enter_pin_1);
        TextView forgot_pin = (TextView) findViewById(R.id.forgot_pin);
        final EditText pin_edit = (EditText) findViewById(R.id.pin);
        final EditText re_enter_pin_edit = (EditText) findViewById(R.id.re_enter_pin);
        TextInputLayout re_enter_pin_layout = (TextInputLayout) findViewById(R.id.re_enter_pin_layout);
        final Button verify = (Button) findViewById(R.id.verify);
        Intent intent = getIntent();
        this.mobile = intent.getStringExtra("mobile_no");
        Log.d("mobile", "onCreate: " + this.mobile);
        this.OTP = intent.getStringExtra("otp");
        this.verified = intent.getStringExtra("verified");
        // Forgot PIN starts hidden and is shown only in verified mode, where the confirm field and
        // the second label are hidden instead.
        forgot_pin.setVisibility(View.GONE);
        // The verified extra must be present; a null here throws when it is dereferenced.
        if (this.verified.equalsIgnoreCase("true")) {
            re_enter_pin_text.setVisibility(View.GONE);
            re_enter_pin_layout.setVisibility(View.GONE);
            forgot_pin.setVisibility(View.VISIBLE);
            enter_pin_1.setText("Please enter your 4 digit pin");
            enter_pin_2.setVisibility(View.INVISIBLE);
            this.pin = intent.getStringExtra("pin");
        }
        forgot_pin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PinEnterRegistration.this, ForgotPin.class);
                intent.putExtra("mobile_no", PinEnterRegistration.this.mobile);
                // The from extra tells ForgotPin which screen opened it; this screen is not
                // finished, unlike the verify paths.
                intent.putExtra("from", "PinRegistration");
                PinEnterRegistration.this.startActivity(intent);
            }
        });
        verify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String userType;
                if (PinEnterRegistration.this.verified.equalsIgnoreCase("true")) {
                    // Quotes are removed from the stored PIN before the case-insensitive
                    // comparison, so a stored value of 1234 wrapped in quotes matches a typed
                    // 1234.
                    if (PinEnterRegistration.this.pin.replace("\"", "").equalsIgnoreCase(String.valueOf(pin_edit.getText().toString()))) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PinEnterRegistration.this).edit();
                        // Quotes are stripped from the saved mobile number too, while the
                        // dashboard intent below gets the raw value.
                        editor.putString("mobile_no", PinEnterRegistration.this.mobile.replace("\"", ""));
                        editor.putString("pin", PinEnterRegistration.this.pin.replace("\"", ""));
                        editor.putString("verified", PinEnterRegistration.this.verified);
                        editor.apply();
                        // This repeats the outer check, so inside this branch the dashboard path
                        // is the one taken.
                        if (PinEnterRegistration.this.verified.equalsIgnoreCase("true")) {
                            Intent intent = new Intent(PinEnterRegistration.this, NewDashBoardActivity.class);
                            intent.putExtra("mobile_no", PinEnterRegistration.this.mobile);
                            intent.putExtra("from", "PinEnterRegistration");
                            intent.putExtra("verified", PinEnterRegistration.this.verified);
                            intent.putExtra("pin", pin_edit.getText().toString());
                            PinEnterRegistration.this.startActivity(intent);
                            PinEnterRegistration.this.finish();
                        } else {
                            String userType2 = "user";
                            if ("com.welroza.clip_user_app".equalsIgnoreCase("com.welroza.clip_user_app")) {
                                userType2 = "user";
                            } else if ("com.welroza.clip_user_app".equalsIgnoreCase("com.welroza.clip_partner_app")) {
                                userType2 = "partner";
                            }
                            try {
                                PinEnterRegistration.this.updateProfile("", "", pin_edit.getText().toString(), "", "", FirebaseInstanceId.getInstance().getToken(), Long.parseLong(PinEnterRegistration.this.mobile), "true", "", "", userType2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(PinEnterRegistration.this, "You have entered wrong pin.", Toast.LENGTH_SHORT).show();
                        // A mismatch clears the field so the whole PIN is typed again.
                        pin_edit.setText("");
                    }
                } else if (!pin_edit.getText().toString().isEmpty() && pin_edit.getText().toString().equalsIgnoreCase(re_enter_pin_edit.getText().toString())) {
                    // The literals match, so userType is always "user".
                    if ("com.welroza.clip_user_app".equalsIgnoreCase("com.welroza.clip_user_app")) {
                        userType = "user";
                    } else if ("com.welroza.clip_user_app".equalsIgnoreCase("com.welroza.clip_partner_app")) {
                        userType = "partner";
                    } else {
                        userType = "user";
                    }
                    // Long.parseLong throws for a non-numeric mobile; the catch only prints the
                    // trace, so no request is sent and nothing is shown.
                    try {
                        PinEnterRegistration.this.updateProfile("", "", pin_edit.getText().toString(), "", "", FirebaseInstanceId.getInstance().getToken(), Long.parseLong(PinEnterRegistration.this.mobile), "true", "", "", userType);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    Toast.makeText(PinEnterRegistration.this, "Please enter the same pin in both fields.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        pin_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Keyboard action id 6 runs the same checks as tapping verify; any other action
                // returns false, so the default handling applies.
                if (actionId == 6) {
                    verify.performClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Sends the PIN and profile fields through updateUser, and on a 200 reply saves them locally
     * and opens ProfileActivity. The token sent to the server is read again from
     * FirebaseInstanceId and the verified argument of the call is the literal "true"; push_id is
     * only written to preferences.
     */
    private void updateProfile(String first_name, String last_name, String pin_2, String dob, String gender, final String push_id, final long user_id, final String verified2, String email_id, final String profile_image, String userType2) {
        StringBuilder sb = new StringBuilder();
        sb.append("Updating pin please wait...");
        sb.append("");
        // The dialog is created before the network check, so it is never null inside the
        // callbacks.
        this.dialog = new CostomProgressDialog(this, sb.toString());
        // Without network nothing is shown or sent and the method simply returns.
        if (NetworkUtil.isNetworkAvailble(this)) {
            this.dialog.show();
            String base_url = PreferenceManager.getDefaultSharedPreferences(this).getString("base_url", "");
            // The arguments follow updateUser's order, not this method's: user_id goes as a
            // string, and email_id, userType2 and profile_image come after the verified flag.
            RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class).updateUser(first_name, last_name, pin_2, dob, gender, FirebaseInstanceId.getInstance().getToken(), String.valueOf(user_id), "true", email_id, userType2, profile_image).enqueue(new retrofit2.Callback<JsonElement>() {

                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    Log.d("String", "onResponse:  response" + String.valueOf(response.body()));
                    // Preferences always get "true" for verified here, whatever the verified field
                    // holds.
                    String str = "true";
                    if (response.code() == 200) {
                        // isShowing guards this dismiss because the check below also dismisses
                        // whenever the dialog is still showing.
                        if (PinEnterRegistration.this.dialog.isShowing()) {
                            PinEnterRegistration.this.dialog.dismiss();
                        }
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PinEnterRegistration.this).edit();
                        editor.putString("push_id", push_id);
                        editor.putString("user_id", String.valueOf(user_id));
                        // user_id is the parsed mobile number, so it is saved under both user_id
                        // and mobile_no; a mobile extra of "0123" is saved as "123".
                        editor.putString("mobile_no", String.valueOf(user_id));
                        editor.putString("profile_image", profile_image);
                        editor.putString("verified", str);
                        editor.putString("pin", pin_2);
                        editor.putString("first_name", first_name);
                        editor.putString("last_name", last_name);
                        editor.putString("gender", gender);
                        editor.putString("email_id", email_id);
                        editor.putString("dob", dob);
                        editor.apply();
                        Intent intent = new Intent(PinEnterRegistration.this, ProfileActivity.class);
                        intent.putExtra("mobile_no", PinEnterRegistration.this.mobile);
                        intent.putExtra("from", "PinEnterRegistration");
                        // The forwarded verified is the intent value, while preferences hold
                        // "true".
                        intent.putExtra("verified", PinEnterRegistration.this.verified);
                        intent.putExtra("pin", pin_2);
                        PinEnterRegistration.this.startActivity(intent);
                        PinEnterRegistration.this.finish();
                    }
                    // For replies other than 200 this is the only effect: the dialog closes with
                    // no message and the screen stays.
                    if (PinEnterRegistration.this.dialog.isShowing()) {
                        PinEnterRegistration.this.dialog.dismiss();
                    }
                }

                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    // A failed call only logs and closes the dialog, leaving the fields as typed
                    // for another tap.
                    if (PinEnterRegistration.this.dialog.isShowing()) {
                        PinEnterRegistration.this.dialog.dismiss();
                    }
                }
            });
        }
    }
}
