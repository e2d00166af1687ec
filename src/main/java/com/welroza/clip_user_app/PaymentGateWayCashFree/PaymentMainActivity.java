/*
 * Runs a Cashfree payment and returns the result to the screen that opened it. onCreate reads the
 * order and customer details from the launching intent and, on first creation, calls doPayment,
 * which puts them into a parameter map and passes it to the SDK with a checksum URL built from the
 * saved base_url preference. upiPayment and tezPayment instead read the order from the form fields
 * and pay through UPI; tezPayment goes only through one UPI app chosen by package name. The SDK
 * then calls onSuccess, onFailure or onNavigateBack. When the "from" extra matches a known caller,
 * each of these sets a result with a "status" extra and finishes.
 */
package com.welroza.clip_user_app.PaymentGateWayCashFree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.FlightDetailsActivity;
import com.welroza.clip_user_app.Bookings.HotelsBooking.CheckoutHotelPage;
import com.welroza.clip_user_app.MemoriesAlbums.Activities.MemoriesMainActivity;
import com.welroza.clip_user_app.R;
import com.gocashfree.cashfreesdk.CFClientInterface;
import com.gocashfree.cashfreesdk.CFPaymentService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PaymentMainActivity extends AppCompatActivity implements CFClientInterface {
    /**
     * These fields are filled from the intent in onCreate and read later by doPayment and by the
     * SDK callbacks.
     */
    private String mobile ;
    private int orderamount ;
    private  String from;

    private String name;
    private String cashfree_order_id;
    private String ordernote;
    private String flightDetailsActivity;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_cash_free);
        // Used to generate random number.
        Random r = new Random();
        double d = r.nextDouble();

        Intent getData =  getIntent();
        mobile= getData.getStringExtra("mobile");
        email = getData.getStringExtra("email");
        ordernote = getData.getStringExtra("ordernote");
        // A missing extra gives 0, which is then sent as orderAmount "0".
        orderamount = getData.getIntExtra("orderamount", 0);
        String valueOf = String.valueOf(orderamount);
        name = getData.getStringExtra("name");
        cashfree_order_id = getData.getStringExtra("cashfree_order_id");
        // Chooses which caller branch the SDK callbacks follow; an unmatched value leaves the
        // screen open after the payment ends.
        from = getData.getStringExtra("from");
        EditText editText = (EditText) findViewById(R.id.order_id);


        // The payment starts when the screen first opens, not when it is recreated. It uses only
        // the intent values, not the layout's input fields.
        if (savedInstanceState == null) {
            doPayment();
        }
    }

    public void doPayment(){
        // Can be Test / Prod
        String stage = "PROD";

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PaymentMainActivity.this);
        String base = pref.getString("base_url","");
        // The checksum endpoint is the saved base URL plus a fixed path, so base_url must end with
        // a slash for the two parts to join correctly.
        String backendUrl = base+"bookings/get_booking_checksum/";

        // The keys are the field names the SDK reads from the map.
        Map<String, String> params = new HashMap<>();

        params.put("appId", "YOUR_CASHFREE_APP_ID");
        params.put("orderId", cashfree_order_id);
        // The whole-number amount is sent as its decimal text, for example 1500 becomes "1500".
        params.put("orderAmount", String.valueOf(orderamount));
        params.put("orderNote", ordernote);
        params.put("customerName", name);
        params.put("customerPhone", mobile);
        params.put("customerEmail", email);

        // Logs every parameter, including the customer's phone and email.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.d("CFSKDSample", entry.getKey() + " " + entry.getValue());
        }

        // The SDK is used as a shared instance; this activity is passed both as the context and as
        // the CFClientInterface that receives the result.
        CFPaymentService cfPaymentService = CFPaymentService.getCFPaymentServiceInstance();
        cfPaymentService.doPayment(PaymentMainActivity.this, params, backendUrl, this, stage);

    }

    /**
     * Takes a View so it can serve as a click handler; unlike doPayment, it reads each value from
     * the form fields at the moment of the click.
     */
    public void upiPayment(View view) {
        // Can be Test / Prod
        String stage = "PROD";

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PaymentMainActivity.this);
        String base = pref.getString("base_url","");
        String backendUrl = base+"bookings/get_booking_checksum/";
        Map<String, String> params = new HashMap<>();

        params.put("appId", "YOUR_CASHFREE_APP_ID");
        params.put("orderId", ((EditText) findViewById(R.id.order_id)).getText().toString());
        params.put("orderAmount", ((EditText) findViewById(R.id.order_amount)).getText().toString());
        params.put("orderNote", ((EditText) findViewById(R.id.order_note)).getText().toString());
        params.put("customerName", ((EditText) findViewById(R.id.customer_name)).getText().toString());
        params.put("customerPhone", ((EditText) findViewById(R.id.customer_phone)).getText().toString());
        params.put("customerEmail", ((EditText) findViewById(R.id.customer_email)).getText().toString());
        params.put("paymentModes", ""); // Can be passed for a specific payment mode,
        // example for Debit Card paymentOption = "dc"
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.d("CFSKDSample", entry.getKey() + " " + entry.getValue());
        }

        CFPaymentService cfPaymentService = CFPaymentService.getCFPaymentServiceInstance();
        cfPaymentService.upiPayment(PaymentMainActivity.this, params, backendUrl, this, stage);
    }

    /**
     * Builds the same parameters as upiPayment, but pays only if a UPI app with one specific
     * package name is installed.
     */
    public void tezPayment(View view) {
        // Can be Test / Prod
        String stage = "PROD";

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PaymentMainActivity.this);
        String base = pref.getString("base_url","");
        String backendUrl = base+"bookings/get_booking_checksum/";

        Map<String, String> params = new HashMap<>();

        params.put("appId", "YOUR_CASHFREE_APP_ID");
        params.put("orderId", ((EditText) findViewById(R.id.order_id)).getText().toString());
        params.put("orderAmount", ((EditText) findViewById(R.id.order_amount)).getText().toString());
        params.put("orderNote", ((EditText) findViewById(R.id.order_note)).getText().toString());
        params.put("customerName", ((EditText) findViewById(R.id.customer_name)).getText().toString());
        params.put("customerPhone", ((EditText) findViewById(R.id.customer_phone)).getText().toString());
        params.put("customerEmail", ((EditText) findViewById(R.id.customer_email)).getText().toString());
        params.put("paymentModes", ""); // Can be passed for a specific payment mode,
        // example for Debit Card paymentOption = "dc"

        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.d("CFSKDSample", entry.getKey() + " " + entry.getValue());
        }

        CFPaymentService cfPaymentService = CFPaymentService.getCFPaymentServiceInstance();
               // The set of package names the SDK reports as installed UPI clients.
               Set<String> appList = cfPaymentService.getUpiClients(this);
        Iterator<String> iterator = appList.iterator();
        boolean hasTez = false;
        while(iterator.hasNext()){
            String pkg = iterator.next();
            if (pkg.equals("com.google.android.apps.nbu.paisa.user")) {
                // The app is selected before upiPayment so that the SDK sends the payment to it.
                cfPaymentService.selectUpiClient(pkg);
                cfPaymentService.upiPayment(PaymentMainActivity.this, params, backendUrl, this, stage);
                hasTez = true;
                // Stops at the first match so only one payment is started.
                break;
            }
        }
        // Without a match no payment starts and the user only sees the toast.
        if (!hasTez) {
            Toast.makeText(this, "Tez App is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The intent only carries the result back; its target class is never started. RESULT_OK is set
     * even for failure and back, so callers must read the "status" extra to tell the outcomes
     * apart.
     */
    @Override
    public void onSuccess(Map<String, String> map) {
        Log.d("CFSDKSample", "Payment Success s " + map);
        // equalsIgnoreCase also accepts the caller name in any letter case, for example
        // "FlightDetailsActivity".
        if (from.equalsIgnoreCase("flightDetailsActivity")){
            Intent intent = new Intent(this, FlightDetailsActivity.class);
            intent.putExtra("status","success");
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (from.equalsIgnoreCase("MemoryMainActivity")){
            Intent intent = new Intent(this, MemoriesMainActivity.class);
            intent.putExtra("status","success");
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (from.equalsIgnoreCase("checkoutHotelActivity")){
            Intent intent = new Intent(this, CheckoutHotelPage.class);
            intent.putExtra("status","success");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onFailure(Map<String, String> map) {
        // Follows the same caller branches as onSuccess, with status "fail".
        Log.d("CFSDKSample", "Payment Failure f " + map);
        if (from.equalsIgnoreCase("flightDetailsActivity")){
            Intent intent = new Intent(this, FlightDetailsActivity.class);
            intent.putExtra("status","fail");
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (from.equalsIgnoreCase("MemoryMainActivity")){
            Intent intent = new Intent(this, MemoriesMainActivity.class);
            intent.putExtra("status","fail");
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (from.equalsIgnoreCase("checkoutHotelActivity")){
            Intent intent = new Intent(this, CheckoutHotelPage.class);
            intent.putExtra("status","fail");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onNavigateBack() {
        // Runs when the user leaves the payment flow; it reports status "back" through the same
        // caller branches.
        if (from.equalsIgnoreCase("flightDetailsActivity")){
            Intent intent = new Intent(this, FlightDetailsActivity.class);
            intent.putExtra("status","back");
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (from.equalsIgnoreCase("MemoryMainActivity")){
            Intent intent = new Intent(this, MemoriesMainActivity.class);
            intent.putExtra("status","back");
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (from.equalsIgnoreCase("checkoutHotelActivity")){
            Intent intent = new Intent(this, CheckoutHotelPage.class);
            intent.putExtra("status","back");
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
