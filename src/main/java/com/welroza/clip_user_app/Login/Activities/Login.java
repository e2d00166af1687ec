/*
 * Collects a 10-digit mobile number and asks the server whether it is already verified. The verify
 * button, or the keyboard's Done action, validates the input and calls netWorkCall, which shows a
 * loading animation while the request runs. A verified number continues to PIN entry with the PIN
 * from the response. Any other number continues to OTP registration with the OTP the server
 * returned. Either way this screen finishes so back does not return here. Without a network, a
 * dialog offers a retry with the same number.
 */
package com.welroza.clip_user_app.Login.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {
    private static final String TAG = "SignInActivity";
    EditText carrier_mobile;
    private String verified,otp, pin;
    private JsonObject jsonResponse;
    private LottieAnimationView loading;
    private static final int RC_SIGN_IN = 9001;
    private TextView loadingText;
    private long numberP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = this.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.login);
        // Crashlytics is initialised here, before any Crashlytics.logException call in this
        // screen.
        Fabric.with(this, new Crashlytics());

        carrier_mobile=(EditText)findViewById(R.id.editText_carrierNumber);
        final Button verify=(Button)findViewById(R.id.circularButton3);
        loading= (LottieAnimationView)findViewById(R.id.loading);
        loadingText=(TextView)findViewById(R.id.loadingText);
        // The animation is started once and only its visibility is toggled later, so it is already
        // running whenever netWorkCall shows it.
        loading.playAnimation();
        loading.setVisibility(View.GONE);

       verify.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Empty input and wrong length get different messages. The length is counted on the
               // raw text, so "98765 43210" with a space has 11 characters and is rejected.
               if(!carrier_mobile.getText().toString().equalsIgnoreCase("")){
                   if (carrier_mobile.getText().toString().length()==10){
                       // A Long is needed because ten-digit numbers such as 9876543210 exceed the
                       // int maximum of 2147483647.
                       netWorkCall(Long.parseLong(carrier_mobile.getText().toString()));
                   }else {
                       Toast.makeText(Login.this, "Invalid mobile number,Please enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
                   }
               }else {
                   Toast.makeText(Login.this, "Mobile number cannot be empty ", Toast.LENGTH_SHORT).show();
               }
           }
       });

       carrier_mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               boolean handled = false;
               // Only the Done action is consumed. Returning false for other actions leaves them
               // to the default editor handling.
               if (actionId == EditorInfo.IME_ACTION_DONE) {
                   verify.performClick();
                   handled = true;
               }
               return handled;
           }
       });
    }

    /**
     * The parameter shadows the field of the same name. The parameter is the value that is sent
     * and that the retry dialog resends.
     */
    private void netWorkCall(final Long numberP) {
        if (NetworkUtil.isNetworkAvailble(Login.this)) {
            loading.setVisibility(View.VISIBLE);
            loadingText.setText("Sending verification ...");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Login.this);
            final String baseUrl = sharedPreferences.getString("base_url", "");
            String userType = "";
            String packageName = "com.welroza.clip_user_app";
            // packageName is a fixed string equal to the first branch, so userType is always
            // "user" in this screen.
            if (packageName.equalsIgnoreCase("com.welroza.clip_user_app"))
                userType = "user";

            else if (packageName.equalsIgnoreCase("com.welroza.clip_partner_app"))
                userType = "partner";

            ApiInterface git = RetrofitClient.geBaseUrl(baseUrl).create(ApiInterface.class);
            // The request goes to the base URL saved in default preferences under base_url, with
            // the number and the user type.
            Call<JsonElement> repos = git.veifyOtp(numberP,userType);
            repos.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.code() == 200) {
                        // The response object must hold a verified string. PIN is read only when
                        // it is "true", and OTP only when it is "false".
                        jsonResponse = response.body().getAsJsonObject();
                        try {
                            verified = jsonResponse.get("verified").getAsString();
                            if (verified.equalsIgnoreCase("true")) {
                                pin = jsonResponse.get("PIN").getAsString();
                            }

                            if (verified.equalsIgnoreCase("false")) {
                                otp = jsonResponse.get("OTP").getAsString();
                            }
                            String answer = response.body().toString();
                        } catch (Exception e) {
                            // When reading the response throws, the request is sent again with the
                            // field's current text. The code below still runs with whatever values
                            // were read before the exception.
                            netWorkCall(Long.parseLong(carrier_mobile.getText().toString()));
                            Crashlytics.logException(e);
                        }
                        // Both hiding the loading view and navigating depend on the field still
                        // holding text when the response arrives.
                        if (!carrier_mobile.getText().toString().isEmpty()) {
                            loading.setVisibility(View.GONE);
                            // "true" opens PIN entry with the PIN from the response and an empty
                            // otp extra. Any other value opens OTP registration with the OTP from
                            // the response.
                            if (verified.equalsIgnoreCase("true")) {
                                Intent intent = new Intent(Login.this, PinEnterRegistration.class);
                                intent.putExtra("mobile_no", carrier_mobile.getText().toString());
                                intent.putExtra("otp", "");
                                intent.putExtra("from", "Login");
                                intent.putExtra("verified", verified);
                                intent.putExtra("pin", pin);
                                startActivity(intent);
                                finish();

                            } else {
                                Intent intent = new Intent(Login.this, OtpRegistration.class);
                                intent.putExtra("mobile_no", carrier_mobile.getText().toString());
                                intent.putExtra("otp", otp);
                                intent.putExtra("from", "Login");
                                intent.putExtra("verified", verified);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    // A transport failure hides the loading view and asks the user to try again.
                    loading.setVisibility(View.GONE);
                    Toast.makeText(Login.this, "Request failed, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The dialog is cancellable. Retry calls netWorkCall again with the same number, which
            // either sends the request or shows this dialog again if still offline. The Cancel
            // listener is empty.
            new FancyAlertDialog.Builder(this)
                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e"))
                    .setMessage("Network seems to be slow or weak")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                    .setPositiveBtnText("Retry")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            netWorkCall(numberP);
                            return;
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                        }
                    })
                    .build();

        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are inspected only for request code 1, and only when the first permission was
        // granted. Other request codes fall through to the end.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int permission2 = ContextCompat.checkSelfPermission(Login.this, Manifest.permission.SEND_SMS);
            }
            return;
        }
    }


}
