/*
 * Shows fare rules, cabin baggage, check-in baggage and airline rules for a chosen flight, with a
 * second, reversed block for round trips. onCreate reads every value from the launching Intent,
 * where trip type "1" means one way and "2" means round trip, and fills the outbound views and,
 * for "2", the return views. It also passes the rule id extras to getRule, which fetches rule HTML
 * through Retrofit. A 200 response replaces the WebView content that onCreate first loaded from
 * the Intent, and the "s" or "r" tag picks the outbound or return WebView.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BaggageAndfairRule extends AppCompatActivity {
  ImageView tick;
  ImageView back;
  private TextView src_dest_str,src_dest_rnd;
  private TextView fare_rule_rnd, fare_rule_str;
  private TextView cabin_baggage_str, cabin_baggage_rnd,fare_rule_typ_rnd,fare_rule_typ_str;
  private TextView check_in_baggage_str, check_in_baggage_rnd;
  private String src_code, dest_code;
  /**
   * These empty defaults are overwritten in onCreate by getStringExtra, which yields null for a
   * missing extra, so they only survive for the return-trip fields on a one-way trip.
   */
  private String fare_rule_s = "", fare_rule_r = "";
  private String get_hand_baggage_s = "", get_hand_baggage_r = "";
  private String check_in_baggage_s = "", check_in_baggage_r = "";
  private String RuleDomS = "", RuleDomR = "";
  /**
   * srph and rrph are the fare rule type labels for the outbound and return legs; rrph is only
   * read for trip type "2".
   */
  private String trip_type,srph,rrph;
  WebView airline_rule_str, airline_rule_rnd;
  LinearLayout one_way_fair_bag_rnd;
  LinearLayout one_way_fair_bag_str;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //set full screen
    if (Build.VERSION.SDK_INT >= 19) {
      // FLAG_LAYOUT_NO_LIMITS lets the layout extend past the screen decor; it is only applied on
      // API 19 and above.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    setContentView(R.layout.bag_and_faire);

    //get passes data for one-way
    Intent intent = getIntent();
    trip_type = intent.getStringExtra("trip_type");
    fare_rule_s = intent.getStringExtra("fare_rule_s");
    get_hand_baggage_s = intent.getStringExtra("get_hand_baggage_s");
    check_in_baggage_s = intent.getStringExtra("check_in_baggage_s");
    src_code = intent.getStringExtra("src_code");
    dest_code = intent.getStringExtra("dest_code");
    RuleDomS = intent.getStringExtra("airline_rules_s");
    srph = intent.getStringExtra("srph");
    // Trip "1" fetches only the outbound rule and "2" fetches both; any other value fetches
    // nothing and leaves the return block hidden.
    if (trip_type.equalsIgnoreCase("1")) {
      String one = "";
      try {
       one = intent.getStringExtra("one");
      } catch (Exception e) {

      }
      // getRule runs before the WebViews are looked up below, which works because the request is
      // enqueued and its callback is delivered after onCreate has returned and the fields are set.
      getRule(one,"s");
    } else if (trip_type.equalsIgnoreCase("2")){
      String one = "";
      String two = "";
      try {
        one = intent.getStringExtra("one");
        two = intent.getStringExtra("two");
      } catch (Exception e) {

      }
      getRule(one,"s");
      getRule(two,"r");
    }


    //get response for two way
    if (trip_type.equalsIgnoreCase("2")) {
      // Return-trip extras are read only for "2", so on a one-way trip these fields keep their ""
      // defaults.
      fare_rule_r = intent.getStringExtra("fare_rule_r");
      get_hand_baggage_r = intent.getStringExtra("get_hand_baggage_r");
      check_in_baggage_r = intent.getStringExtra("check_in_baggage_r");
      RuleDomR = intent.getStringExtra("airline_rules_r");
      rrph = getIntent().getStringExtra("rrph");
    }


    //initialize the view
    tick = (ImageView) findViewById(R.id.tick);
    back = (ImageView) findViewById(R.id.backbutton);
    src_dest_str = (TextView) findViewById(R.id.src_dest_str);
    src_dest_rnd= (TextView) findViewById(R.id.src_dest_rnd);
    // The return route and return block start hidden and are only made visible in the round-trip
    // branch.
    src_dest_rnd.setVisibility(View.GONE);
    fare_rule_rnd = (TextView) findViewById(R.id.fare_rule_rnd);
    fare_rule_str = (TextView) findViewById(R.id.fare_rule_str);
    cabin_baggage_str = (TextView) findViewById(R.id.cabin_baggage_str);
    cabin_baggage_rnd = (TextView) findViewById(R.id.cabin_baggage_rnd);
    check_in_baggage_str = (TextView) findViewById(R.id.check_in_baggage_str);
    check_in_baggage_rnd = (TextView) findViewById(R.id.check_in_baggage_rnd);
    one_way_fair_bag_rnd = (LinearLayout) findViewById(R.id.one_way_fair_bag_rnd);
    one_way_fair_bag_rnd.setVisibility(View.GONE);
    one_way_fair_bag_str = (LinearLayout) findViewById(R.id.one_way_fair_bag_str);
    airline_rule_str = (WebView) findViewById(R.id.air_line_str);
    airline_rule_rnd = (WebView) findViewById(R.id.air_line_rnd);
    fare_rule_typ_str=findViewById(R.id.fare_rule_typ_str);
    fare_rule_typ_rnd=findViewById(R.id.fare_rule_typ_rnd);

    // An empty srph shows "Not Specified" instead of a blank label.
    if(!srph.equalsIgnoreCase("")) {
      fare_rule_typ_str.setText(srph);
    }else{
      fare_rule_typ_str.setText("Not Specified");
    }

    if(trip_type.equalsIgnoreCase("2")){
    if(!rrph.equalsIgnoreCase("")) {
      fare_rule_typ_rnd.setText(rrph);
    }else{
      fare_rule_typ_rnd.setText("Not Specified");
    }
    }



    //show one way data in the views

    src_dest_str.setText(src_code + " --> " + dest_code);
    fare_rule_str.setText(fare_rule_s);
    cabin_baggage_str.setText(get_hand_baggage_s);
    check_in_baggage_str.setText(check_in_baggage_s);
    airline_rule_str.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
    // This shows the Intent's rule HTML at once; a later 200 response from getRule for the "s" tag
    // replaces it.
    airline_rule_str.loadData(RuleDomS, "text/html; charset=UTF-8", null);
    //show round trip data in the views
    if (trip_type.equalsIgnoreCase("2")) {

      one_way_fair_bag_rnd.setVisibility(View.VISIBLE);
      src_dest_rnd.setVisibility(View.VISIBLE);
      src_dest_rnd.setText(dest_code + " --> " + src_code);
      fare_rule_rnd.setText(fare_rule_r);
      cabin_baggage_rnd.setText(get_hand_baggage_r);
      check_in_baggage_rnd.setText(check_in_baggage_r);
      airline_rule_rnd.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
      airline_rule_rnd.loadData(RuleDomR, "text/html; charset=UTF-8", null);
    }
    //on back button press
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });


  }

  /**
   * Requests rule HTML for ruleId and loads it into the WebView chosen by typ: "s" for outbound,
   * "r" for return, and any other tag discards the result. An empty id or no network sends no
   * request, and any exception while building the request, including one from a null id, is caught
   * and ignored.
   */
  public void getRule(String ruleId,String typ){

      try {
        if (!ruleId.isEmpty()) {
          if (NetworkUtil.isNetworkAvailble(this)) {
            // The base URL is the string stored under "i2space" in the default shared preferences,
            // or "" if none is stored.
            Retrofit retrofit = RetrofitClient.geBaseUrl(PreferenceManager.getDefaultSharedPreferences(BaggageAndfairRule.this).getString("i2space", ""));
            ApiInterface api = retrofit.create(ApiInterface.class);
            Call<JsonElement> objectCall = api.bookAirticket(ruleId);
            objectCall.enqueue(new retrofit2.Callback<JsonElement>() {
              @Override
              public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only a 200 reply changes the page; other codes and failures leave the HTML
                // loaded from the Intent in place.
                if (response.code() == 200) {

                  if(typ.equalsIgnoreCase("r")) {
                    airline_rule_rnd.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                    // A JSON string body is loaded as its text; any other JSON as-is.
                    airline_rule_rnd.loadData(response.body().isJsonPrimitive() ? response.body().getAsString() : response.body().toString(), "text/html; charset=UTF-8", null);
                  }else if(typ.equalsIgnoreCase("s")) {
                      airline_rule_str.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                    // Same unwrapping as the return branch: a JSON string is shown as its text,
                    // any other JSON as its serialized form.
                    airline_rule_str.loadData(response.body().isJsonPrimitive() ? response.body().getAsString() : response.body().toString(), "text/html; charset=UTF-8", null);
                  }


                }
              }

              @Override
              public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed call is only logged; the screen keeps whatever HTML it already shows.
                Log.d("response", "onFailure: " + t + "      " + call);
              }
            });

          }
        }
      } catch (Exception e) {

      }
    }

}
