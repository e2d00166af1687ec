/*
 * Shows the mobile number an OTP was sent to and checks the code the user types against the OTP
 * passed in by the previous screen. On a match it hands the number, OTP and verified flag on to
 * PinEnterRegistration. A 46-second countdown on the resend button blocks resending until it ends;
 * after that, a tap asks the server for a new OTP and restarts the countdown. The otp field is
 * shared state: it starts as the intent extra and each successful resend replaces it, so later
 * checks use the newest code. SEND_SMS permission is requested each time the screen starts while
 * it is not held.
 */
package com.welroza.clip_user_app.Login.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.crashlytics.android.Crashlytics;
import com.goodiebag.pinview.Pinview;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class OtpRegistration extends AppCompatActivity {

    CostomProgressDialog dialog;
    /**
     * Last resend response body; only its "OTP" member is read.
     */
    private JsonObject jr;
    /**
     * Number parsed from the mobile_no extra, used when a failed OTP read repeats the resend
     * request.
     */
    private long mobile;
    Pinview myTextView;
    /**
     * Code the entry is compared with; it starts as the otp extra and is replaced by each
     * successful resend.
     */
    private String otp;
    private Button resend;
    private TextView textview4;
    /**
     * String flag from the previous screen, forwarded unchanged.
     */
    private String verified;
    Button verify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            w.setSoftInputMode(20);
        }
        setContentView(R.layout.otp_layout);
        this.myTextView = (Pinview) findViewById(R.id.pinView);
        this.textview4 = (TextView) findViewById(R.id.textview4);
        this.verify = (Button) findViewById(R.id.verify);
        this.resend = (Button) findViewById(R.id.resend);
        Intent intent = getIntent();
        final String num = intent.getStringExtra("mobile_no");
        TextView textView = this.textview4;
        StringBuilder sb = new StringBuilder();
        // Only the display gets the +91 prefix; the raw number is what is forwarded and sent to
        // the server.
        sb.append("+91");
        sb.append(num);
        textView.setText(sb.toString());
        Log.d("mobile", "onCreate: " + num);
        // The mobile_no extra must be a decimal number, because Long.valueOf throws on null or
        // other text and onCreate then fails.
        this.mobile = Long.valueOf(num).longValue();
        this.otp = intent.getStringExtra("otp");
        this.verified = intent.getStringExtra("verified");
        this.verify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty entry only shows a prompt; any other entry is compared
                // case-insensitively with the current otp.
                if (!OtpRegistration.this.myTextView.getValue().equalsIgnoreCase("")) {
                    if (OtpRegistration.this.otp.equalsIgnoreCase(OtpRegistration.this.myTextView.getValue())) {
                        Intent intent = new Intent(OtpRegistration.this, PinEnterRegistration.class);
                        intent.putExtra("mobile_no", num);
                        intent.putExtra("otp", OtpRegistration.this.otp);
                        intent.putExtra("from", "OtpRegistration");
                        intent.putExtra("verified", OtpRegistration.this.verified);
                        // The verified extra must be present because it is dereferenced here; only
                        // when it is "true" (any case) is the pin extra passed on, so the next
                        // screen can check an existing PIN.
                        if (OtpRegistration.this.verified.equalsIgnoreCase("true")) {
                            intent.putExtra("pin", OtpRegistration.this.getIntent().getStringExtra("pin"));
                        }
                        OtpRegistration.this.startActivity(intent);
                        // Finishing removes this screen, so going back does not return to OTP
                        // entry.
                        OtpRegistration.this.finish();
                        return;
                    }
                    Toast.makeText(OtpRegistration.this, "Wrong OTP", Toast.LENGTH_LONG).show();
                    // A wrong code clears the pin view for a fresh try and leaves otp unchanged.
                    OtpRegistration.this.myTextView.setValue("");
                    return;
                }
                Toast.makeText(OtpRegistration.this, "Please enter otp", Toast.LENGTH_LONG).show();
            }
        });
        // The countdown starts at 46000 ms, about 46 seconds before resend is allowed.
        newTimers(46000);
        this.resend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button text doubles as state: it reads exactly "Resend OTP" only after the
                // countdown's onFinish, so taps during the countdown are ignored.
                if (OtpRegistration.this.resend.getText().toString().equalsIgnoreCase("Resend OTP")) {
                    OtpRegistration.this.netWorkCall(Long.parseLong(num));
                    OtpRegistration.this.newTimers(46000);
                }
            }
        });
    }

    /**
     * Requests a new OTP for the given number and stores it in otp on success; without network it
     * shows an alert whose Retry calls this method again with the same number.
     */
    private void netWorkCall(final Long mobile_no2) {
        if (NetworkUtil.isNetworkAvailble(this)) {
            this.dialog = new CostomProgressDialog(this, "Requesting for OTP...");
            this.dialog.show();
            String base_url = PreferenceManager.getDefaultSharedPreferences(this).getString("base_url", "");
            String userType = "";
            // Both literals are the same, so userType is always "user".
            if ("com.welroza.clip_user_app".equalsIgnoreCase("com.welroza.clip_user_app")) {
                userType = "user";
            } else if ("com.welroza.clip_user_app".equalsIgnoreCase("com.welroza.clip_partner_app")) {
                userType = "partner";
            }
            RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class).veifyOtp(mobile_no2, userType).enqueue(new retrofit2.Callback<JsonElement>() {

                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.code() == 200) {
                        OtpRegistration.this.jr = response.body().getAsJsonObject();
                        try {
                            // A missing or unreadable "OTP" member lands in the catch, which logs
                            // the exception and sends the request again with the mobile field;
                            // this repeats until the member can be read or a reply is not 200 or
                            // the call fails.
                            OtpRegistration.this.otp = OtpRegistration.this.jr.get("OTP").getAsString();
                            OtpRegistration.this.dialog.dismiss();
                        } catch (Exception e) {
                            OtpRegistration.this.dialog.dismiss();
                            Crashlytics.logException(e);
                            OtpRegistration.this.netWorkCall(Long.valueOf(OtpRegistration.this.mobile));
                        }
                    } else {
                        OtpRegistration.this.dialog.dismiss();
                        // Any status other than 200 leaves otp unchanged, so the previous code
                        // still verifies.
                        Toast.makeText(OtpRegistration.this, "Could not resend OTP, please try again", Toast.LENGTH_LONG).show();
                    }
                }

                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    OtpRegistration.this.dialog.dismiss();
                    Toast.makeText(OtpRegistration.this, "Could not resend OTP, please try again", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        // dialog is null until the first request, hence the check.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        new FancyAlertDialog.Builder(this).setTitle("Network Error ").setBackgroundColor(Color.parseColor("#d9444e")).setMessage("Network seems to be slow or weak").setNegativeBtnText("Cancel").setPositiveBtnBackground(Color.parseColor("#5aaf4b")).setPositiveBtnText("Retry").setNegativeBtnBackground(Color.parseColor("#FFA9A7A8")).setAnimation(Animation.POP).isCancellable(true).setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible).OnPositiveClicked(new FancyAlertDialogListener() {

            @Override
            public void OnClick() {
                OtpRegistration.this.netWorkCall(mobile_no2);
            }
        }).OnNegativeClicked(new FancyAlertDialogListener() {

            @Override
            public void OnClick() {
            }
        }).build();
    }

    /**
     * Starts a countdown of l milliseconds with one tick per second, writes the remaining seconds
     * into the resend button and restores the plain "Resend OTP" label at the end.
     */
    private void newTimers(long l) {
        new CountDownTimer(l, 1000) {

            public void onTick(long millisUntilFinished) {
                // Total seconds minus whole minutes gives only the seconds part; with 46000 ms the
                // minutes part is 0, so for example 30500 ms shows "30 sec".
                OtpRegistration.this.resend.setText("Resend OTP in " + ((TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + " sec"));
            }

            public void onFinish() {
                OtpRegistration.this.resend.setText("Resend OTP");
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both branches make the same request with code 1, so the rationale check does not change
        // what happens.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.SEND_SMS") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.SEND_SMS")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.SEND_SMS"}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.SEND_SMS"}, 1);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
