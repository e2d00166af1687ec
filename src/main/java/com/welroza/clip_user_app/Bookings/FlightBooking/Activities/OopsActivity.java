/*
 * Reports a failed booking after payment to the backend and offers the user a way to email a
 * refund request. onCreate reads name, mobile, message, booking data and booking type from the
 * launching Intent, then picks a layout and order-id extra by booking type. It builds one JSON
 * report and posts it once through setOopsData before binding any views. Close just finishes the
 * screen, and the search button opens an email chooser prefilled with the order id.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.BuildConfig;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OopsActivity extends AppCompatActivity {

    Button search;
    TextView orderid,close;
    private String mobile;
    private String name;
    private String messege;
    private String data;
    private String from;
    private String CashFreeOderID;
    EditText GSTCompanyName,GSTCompanyAddress,GSTCompanyEmail,GSTCompanyContactNumber,GSTNumber;
    FloatingActionButton done;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the window may extend past the screen bounds, so the layout can draw
        // behind the system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        name = getIntent().getStringExtra("name");
        mobile = getIntent().getStringExtra("mobile");
        from = getIntent().getStringExtra("from");
        messege = getIntent().getStringExtra("Message");
        data = getIntent().getStringExtra("data");

    // The order id comes from a different extra key per booking type: "casfreeorderid" for flight
    // and "cashfree_order_id" for hotel, each paired with its own layout.
    if(from.equalsIgnoreCase("flight")) {
        setContentView(R.layout.oops_dilogue);
        CashFreeOderID = getIntent().getStringExtra("casfreeorderid");
    }else if(from.equalsIgnoreCase("hotel")){
        setContentView(R.layout.oops_dilogue_hotel);
        CashFreeOderID = getIntent().getStringExtra("cashfree_order_id");
    }
        JsonObject orderData=new JsonObject();
        Random r = new Random();
        // nextDouble is in [0,1), so the truncated product is 0..99999998 and the sum is
        // 100000000..199999998, always nine digits; for example 0.5 gives 49999999 + 99999999 + 1
        // = 149999999.
        long TransactionNumber = (long) (r.nextDouble() * 99999999L) + 99999999 + 1;
        String FootRouteTransactionID = String.valueOf(TransactionNumber);
        orderData.addProperty("name",name);
        orderData.addProperty("mobile",mobile);
        orderData.addProperty("message",messege);
        orderData.addProperty("cashfree_order_id",CashFreeOderID);
        orderData.addProperty("ft_txn",FootRouteTransactionID);
        // user_type depends on which app build is running: "u" or "p" for the two known
        // application ids, and no property for any other id.
        if(BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_user_app")){
            orderData.addProperty("user_type","u");
        }else if(BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_partner_app")){
            orderData.addProperty("user_type","p");
        }
        orderData.addProperty("booking_type",from);
        // The "data" extra must hold a JSON object as text, because the parsed element is cast
        // straight to JsonObject and nested under "data".
        JsonObject jr = (JsonObject) new JsonParser().parse(data);
        orderData.add("data",jr);
        // The report is sent as soon as the screen opens, before any view is bound, and nothing
        // waits for its reply.
        setOopsData(orderData);



        search = (Button) findViewById(R.id.search);
        orderid = (TextView) findViewById(R.id.orderid);
        close = (TextView) findViewById(R.id.close);

        // The order id shown here is the same value sent to the backend and quoted in the refund
        // email.
        orderid.setText("ORDER ID - " + CashFreeOderID);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("Send email", "");
                String[] TO = {"support@company.example"};
                String[] CC = {"cc.contact@mail.example"};


                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");


                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, CC);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, " Payment deducted but ticket booking failed ");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello Team" +
                        "\nMy name is " + name + " And my resisted mobile number with Tripsite is " + mobile + ", " +
                        "\nI want to raise a refund request " + "against the ORDER ID - "  + CashFreeOderID);

                // The screen finishes only after the chooser has started; if no app can handle
                // ACTION_SEND, a toast is shown and the screen stays open so the user can still
                // read the order id.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    finish();
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(OopsActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Does nothing when NetworkUtil reports no connection. Otherwise it builds Retrofit on the
     * "base_url" stored in default SharedPreferences and enqueues one asynchronous post. Any reply
     * is ignored, a failure is only logged, and nothing is retried.
     */
    private void setOopsData(JsonObject jsonObject) {
        if (NetworkUtil.isNetworkAvailble(this)) {
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                Retrofit retrofit = RetrofitClient.geBaseUrl(preferences.getString("base_url", ""));
                ApiInterface rcvInfo = retrofit.create(ApiInterface.class);
                rcvInfo.setOopsData(jsonObject).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {


                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                        Log.d("response", "onFailure: " + t + "      " + call);
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }
}
