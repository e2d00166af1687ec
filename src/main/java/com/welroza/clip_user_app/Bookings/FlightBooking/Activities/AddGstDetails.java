/*
 * Collects GST billing details for a flight booking (number, company name, address, email and
 * contact number) and returns them to the calling screen as result data. On start it prefills the
 * five fields from default shared preferences when a GST number was saved earlier. The verify
 * button sends the typed number to a GST lookup service and fills the form from the reply, taking
 * the contact fields from the user's stored profile. The done button, or the tick, checks that
 * every field is filled and then asks whether to remember the details. Either answer ends in
 * passOn, which sets the result and finishes; "Yes" first saves the fields under the keys that
 * onCreate reads.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AddGstDetails extends AppCompatActivity {
    /**
     * These five form fields are read by the validation chain, by Remember and by passOn, and are
     * written by the prefill in onCreate and by a successful verification.
     */
    EditText GSTNumber, GSTCompanyName, GSTCompanyAddress,
            GSTCompanyEmail, GSTCompanyContactNumber;
    private ImageView backbutton;
    private Button verify_button;
    private ImageView tick;
    FloatingActionButton done;
    /**
     * verifyGst creates a new dialog on each call, and the callbacks read this field, so they
     * dismiss whichever dialog the most recent call created.
     */
    private CostomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond screen decorations such as the
        // status bar; the check applies it only on API 19 and later.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_add_gst_details);


        GSTNumber = findViewById(R.id.GSTNumber);
        GSTCompanyName = findViewById(R.id.GSTCompanyName);
        GSTCompanyAddress = findViewById(R.id.GSTCompanyAddress);
        GSTCompanyEmail = findViewById(R.id.GSTCompanyEmail);
        GSTCompanyContactNumber = findViewById(R.id.GSTCompanyContactNumber);
        backbutton = findViewById(R.id.backbutton);
        verify_button = findViewById(R.id.verify_button);
        tick = findViewById(R.id.tick);

        done = findViewById(R.id.done);

        /* get shared prefernce values*/
        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(AddGstDetails.this);
        String GSTNumbers = defaultSharedPreferences.getString("GSTNumber", "");
        String GSTCompanyNames = defaultSharedPreferences.getString("GSTCompanyName", "");
        String GSTCompanyAddresss = defaultSharedPreferences.getString("GSTCompanyAddress", "");
        String GSTCompanyEmails = defaultSharedPreferences.getString("GSTCompanyEmail", "");
        String GSTCompanyContactNumbers = defaultSharedPreferences.getString("GSTCompanyContactNumber", "");

        // Prefill happens only when a GST number was saved. The other four values are set together
        // because Remember always writes all five keys at once.
        if (!GSTNumbers.equalsIgnoreCase("")) {
            GSTNumber.setText(GSTNumbers);
            GSTCompanyName.setText(GSTCompanyNames);
            GSTCompanyAddress.setText(GSTCompanyAddresss);
            GSTCompanyEmail.setText(GSTCompanyEmails);
            GSTCompanyContactNumber.setText(GSTCompanyContactNumbers);

        }

        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delegates to the done button so that the tick and the floating button share one
                // validation and dialog path.
                done.performClick();
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        verify_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected here. The format is left to the remote lookup,
                // whose failure path clears the field.
                if (!GSTNumber.getText().toString().equalsIgnoreCase("")) {

                    verifyGst(GSTNumber.getText().toString());
                } else {
                    Toast.makeText(AddGstDetails.this, "Please enter GST number.", Toast.LENGTH_SHORT).show();
                }

            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in form order and only the first empty one is reported. A
                // field holding only spaces counts as filled because the text is not trimmed.
                if (!GSTNumber.getText().toString().equalsIgnoreCase("")) {

                    if (!GSTCompanyName.getText().toString().equalsIgnoreCase("")) {

                        if (!GSTCompanyAddress.getText().toString().equalsIgnoreCase("")) {

                            if (!GSTCompanyEmail.getText().toString().equalsIgnoreCase("")) {

                                if (!GSTCompanyContactNumber.getText().toString().equalsIgnoreCase("")) {

                                    // Both dialog buttons end in passOn, so the result is returned
                                    // either way; only the positive choice persists the details
                                    // for later visits.
                                    new FancyAlertDialog.Builder(AddGstDetails.this)
                                            .setTitle("Remember GST Details")
                                            .setBackgroundColor(Color.parseColor("#303F9F"))  //Don't pass R.color.colorvalue
                                            .setMessage("Travelio will remember the details so you don't have to fill it again next time you book from us .")
                                            .setNegativeBtnText("No")
                                            .setPositiveBtnBackground(Color.parseColor("#FF4081"))
                                            .setPositiveBtnText("Yes ")
                                            .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                                            .setAnimation(Animation.POP)
                                            .isCancellable(true)
                                            .setIcon(R.drawable.ic_stat_name, Icon.Visible)
                                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                                @Override
                                                public void OnClick() {

                                                    Remember();
                                                }
                                            })
                                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                                @Override
                                                public void OnClick() {
                                                    passOn();
                                                }
                                            })
                                            .build();
                                } else {
                                    Toast.makeText(AddGstDetails.this, "Please enter GSTCompanyContactNumber", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AddGstDetails.this, "Please enter GSTCompanyEmail", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddGstDetails.this, "Please enter GSTCompanyAddress", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddGstDetails.this, "Please enter GSTCompanyName", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(AddGstDetails.this, "Please enter GSTNumber", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    /**
     * Builds the JSON body {"gstin": text} and posts it through a Retrofit instance created for
     * the gst_url string resource. With no network the method returns without showing the dialog
     * or any message.
     */
    private void verifyGst(String text) {
        dialog = new CostomProgressDialog(this, "Verifying GSTN ...");
        if (NetworkUtil.isNetworkAvailble(this)) {

            dialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("gstin", text);


            Retrofit retrofit = RetrofitClient.geBaseUrl(getString(R.string.gst_url));
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<JsonElement> call = apiInterface.getGstDetails(jsonObject);

            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Any status other than 200 skips parsing and leaves the form unchanged; the
                    // dialog is still dismissed below.
                    if (response.code() == 200) {
                        JsonObject responses = (JsonObject) response.body();
                        // A reply without a "d" object, or with any of the eight fields missing,
                        // null or not a primitive, throws inside this block. The catch then treats
                        // it as an invalid number.
                        try {
                            JsonObject d = (JsonObject) responses.get("d");
                            String addrBnm = d.get("addrBnm").getAsString();
                            String addrBno = d.get("addrBno").getAsString();
                            String addrFlno = d.get("addrFlno").getAsString();
                            String addrSt = d.get("addrSt").getAsString();
                            String addrLoc = d.get("addrLoc").getAsString();
                            String addrPncd = d.get("addrPncd").getAsString();
                            String tradeName = d.get("tradeName").getAsString();
                            String gstin = d.get("gstin").getAsString();


                            /* get shared prefernce values*/
                            SharedPreferences defaultSharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(AddGstDetails.this);
                            // Contact fields come from the stored user profile, not from the GST
                            // record. The mobile number gets a "+91" prefix, so a stored
                            // "9876543210" shows as "+919876543210" and an absent one shows only
                            // "+91".
                            String mobile_no = "+91" + defaultSharedPreferences.getString("mobile_no", "");
                            String email_id = defaultSharedPreferences.getString("email_id", "");

                            GSTNumber.setText(gstin);
                            GSTCompanyName.setText(tradeName);
                            // Joins six address parts with ", ". For example, "Block B", "12",
                            // "3", "Main St", "Town", "400001" gives "Block B, 12, 3, Main St,
                            // Town, 400001"; an empty part still keeps its separators.
                            GSTCompanyAddress.setText(addrBnm+", "+addrBno+", "+addrFlno+", "+addrSt+", "+addrLoc+", "+addrPncd);
                            GSTCompanyEmail.setText(email_id);
                            GSTCompanyContactNumber.setText(mobile_no);
                            // Hiding the button after a successful fill stops further verification
                            // on this screen, and later edits to the number are not checked again.
                            verify_button.setVisibility(View.GONE);

                        } catch (Exception e) {
                            Toast.makeText(AddGstDetails.this, "You have entered a invalid GST number please try again.", Toast.LENGTH_SHORT).show();
                            // Clearing the number forces a new entry before verify or done can
                            // proceed, since both reject an empty number.
                            GSTNumber.setText("");
                        }

                    }

                    // Runs after both the success and the failure branch of parsing, so the
                    // progress dialog closes for every HTTP response.
                    if (dialog.isShowing())
                        dialog.dismiss();

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Network and conversion errors are only logged; the user sees the dialog
                    // close with no message.
                    Log.d("response", "onFailure: " + t + "      " + call);
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });
        }
    }

    /**
     * Writes all five fields under the same keys that onCreate reads, so the next visit prefills
     * them. apply() commits in the background, so passOn does not wait for the disk write.
     */
    private void Remember() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AddGstDetails.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("GSTNumber", GSTNumber.getText().toString());
        editor.putString("GSTCompanyName", GSTCompanyName.getText().toString());
        editor.putString("GSTCompanyAddress", GSTCompanyAddress.getText().toString());
        editor.putString("GSTCompanyEmail", GSTCompanyEmail.getText().toString());
        editor.putString("GSTCompanyContactNumber", GSTCompanyContactNumber.getText().toString());

        editor.apply();
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        passOn();
    }

    /**
     * Packs the five values as extras under the same key names the form uses. The
     * FlightDetailsActivity component is not started here, because the intent only travels back as
     * result data.
     */
    private void passOn(){
        Intent intent = new Intent(AddGstDetails.this, FlightDetailsActivity.class);
        intent.putExtra("GSTNumber", GSTNumber.getText().toString());
        intent.putExtra("GSTCompanyName", GSTCompanyName.getText().toString());
        intent.putExtra("GSTCompanyAddress", GSTCompanyAddress.getText().toString());
        intent.putExtra("GSTCompanyEmail", GSTCompanyEmail.getText().toString());
        intent.putExtra("GSTCompanyContactNumber", GSTCompanyContactNumber.getText().toString());
        // setResult before finish is what delivers the data. The caller receives RESULT_OK and
        // this intent only if it started this screen for a result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
