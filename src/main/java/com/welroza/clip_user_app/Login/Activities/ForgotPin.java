/*
 * Resets a user's PIN after a one-time password check. onCreate reads the mobile number and the
 * calling screen from the Intent extras and calls getOtp at once; its asynchronous response stores
 * the server-issued OTP in otps. The verify button compares the typed OTP with otps and checks
 * that the two PIN fields match, then savePin posts the new PIN. On success the PIN and a verified
 * flag are written to default shared preferences, and the screen either opens the dashboard or
 * goes back, depending on the from extra.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPin extends AppCompatActivity {
    EditText  pin_edit;
    private String verified,otp,mobile,pin,from;
    /**
     * Server OTP as an int, set only by a 200 response in getOtp. Its default of 0 never matches,
     * because the verify handler rejects an entered 0 before comparing.
     */
    private int otps;
    private String PUSH_ID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the window draws behind the system bars with a translucent navigation bar,
        // so the layout extends to the screen edges.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = this.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.forgot_pin);
        TextView reEnterPin=(TextView)findViewById(R.id.re_enter_pin_text);
        TextView enterPin2=(TextView)findViewById(R.id.enter_pin_2);
        TextView enterPin1=(TextView)findViewById(R.id.enter_pin_1);
        ImageView backbutton=(ImageView)findViewById(R.id.backbutton);
        final TextView otp=(TextView)findViewById(R.id.otp);
        ImageView tick_buttom=(ImageView)findViewById(R.id.tick_buttom);
        TextView forgot_pin=(TextView)findViewById(R.id.forgot_pin);
        pin_edit=(EditText)findViewById(R.id.pin);
        final EditText re_enter_pin_edit=(EditText)findViewById(R.id.re_enter_pin);
        final TextInputLayout verifyInputLayout=(TextInputLayout)findViewById(R.id.re_enter_pin_layout);
        final Button verify=(Button)findViewById(R.id.verify);
        mobile=getIntent().getStringExtra("mobile_no");
        from=getIntent().getStringExtra("from");
        // Requested once per screen creation. The verify button can only succeed after this call's
        // response has filled otps.
        getOtp(mobile);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays 0 when the OTP field is empty or not a number, because the parse exception
                // is only logged; 0 is then treated as no OTP entered. For example, "0456" parses
                // to 456, so leading zeros are ignored when matching.
                int optpn = 0;
                try {
                    optpn=Integer.valueOf(otp.getText().toString());
                }catch (Exception e){
                    Crashlytics.logException(e);
                }

                if(optpn!=0){
                    // A mismatch clears the first PIN field. This includes any entry made before
                    // the OTP response has set otps.
                    if (optpn==otps){

                        // The two PIN entries are compared ignoring case, and only matching
                        // entries are sent to the server.
                        if (pin_edit.getText().toString().equalsIgnoreCase(re_enter_pin_edit.getText().toString())){
                            savePin(mobile, pin_edit.getText().toString());

                        }else {
                            Toast.makeText(ForgotPin.this, " Passwords are not matching", Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(ForgotPin.this, "OTP is Wrong", Toast.LENGTH_SHORT).show();
                        pin_edit.setText("");
                    }
                }else {
                    Toast.makeText(ForgotPin.this, "Enter OTP First", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tick_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Delegates to the verify button so both controls go through the same checks.
               verify.performClick();
            }
        });
    }

    /**
     * Does nothing when no network is available. The request body is built from the mobile field
     * and the current text of the first PIN field. It is sent to the base URL stored in default
     * preferences under base_url.
     */
    private void savePin(final String mobile_no, String pin) {
        if (NetworkUtil.isNetworkAvailble(this)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            final String baseUrl = sharedPreferences.getString("base_url", "");
            Log.d("dash", "getProfileDetails: "+baseUrl);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile_no", mobile);
            jsonObject.addProperty("PIN", pin_edit.getText().toString());
            ApiInterface git = RetrofitClient.geBaseUrl(baseUrl).create(ApiInterface.class);
            Call<JsonElement> repos = git.updateUserPin(jsonObject);
            repos.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Only a 200 status updates the stored credentials and moves on. Other
                    // statuses leave the screen unchanged and show no message.
                    if (response.code() == 200) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ForgotPin.this).edit();
                        editor.putString("mobile_no", mobile);
                        editor.putString("pin", pin_edit.getText().toString());
                        editor.putString("verified","true");
                        // apply writes to disk asynchronously, so these values may be persisted
                        // after the next screen has already started.
                        editor.apply();
                        Toast.makeText(ForgotPin.this, "Pin Reset Successful", Toast.LENGTH_SHORT).show();
                        // from selects where to go. PinRegistration opens the dashboard and
                        // finishes this screen so back does not return to it. settings returns to
                        // the previous screen. Any other value stays here after the toast.
                        if (from.equalsIgnoreCase("PinRegistration")){
                            Toast.makeText(ForgotPin.this, "Pasword Changed", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ForgotPin.this, NewDashBoardActivity.class);
                            intent.putExtra("mobile_no", mobile_no);
                            intent.putExtra("from", "PinEnterRegistration");
                            intent.putExtra("verified", "true");
                            intent.putExtra("pin", pin_edit.getText().toString());
                            startActivity(intent);
                            finish();
                        }else if (from.equalsIgnoreCase("settings")){
                            onBackPressed();
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    Toast.makeText(ForgotPin.this, "Pin Reset Failed", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Asks the server to send an OTP for the number, and does nothing offline. The response body
     * is expected to be a JSON object whose OTP member converts to an int; that value is kept in
     * otps for the verify handler.
     */
    private void getOtp(String no) {
        if (NetworkUtil.isNetworkAvailble(this)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            final String baseUrl = sharedPreferences.getString("base_url", "");
            Log.d("dash", "getProfileDetails: "+baseUrl);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile_no", no);
            PUSH_ID = FirebaseInstanceId.getInstance().getToken();
            ApiInterface git = RetrofitClient.geBaseUrl(baseUrl).create(ApiInterface.class);
            Call<JsonElement> repos = git.userForotPin(jsonObject);
            repos.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.code() == 200) {
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        otps = jsonObject.get("OTP").getAsInt();
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // A failure is only logged. On the first attempt otps stays 0, so every
                    // entered OTP is rejected until a later getOtp call succeeds.
                    Log.d("response", "onFailure: " + t + "      " + call);

                }
            });


        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
