/*
 * Searches place names as the user types by querying the Google Places autocomplete endpoint, then
 * returns the tapped prediction to the caller. Each text change posts a delayed netWorkCall, which
 * builds a relative URL and sends it through Retrofit. The response fills two parallel arrays,
 * data for descriptions and city_id for place ids, and data backs the ListView. Tapping a row
 * returns both values at that position with RESULT_OK. The "from" extra decides whether results
 * are limited to cities, and without a network connection a dialog offers to retry the same query.
 */
package com.welroza.clip_user_app.Pickers.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCityActivity extends AppCompatActivity {

    EditText etSearchbox;
    ListView lvFirst;
    ArrayAdapter<String> adapter;
    String[] data;
    CostomProgressDialog dialog;

    private LottieAnimationView animation_view;
    private TextView no_plans;
    private String type="";
    /**
     * Parallel to data: city_id[i] is the place id of the prediction shown at row i.
     */
    private String[] city_id;
    private JsonObject jr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.search_city_layout);
        String from=getIntent().getStringExtra("from");
        // create_trip yields "&types=(cities)&" in the URL. route_map_child and any other caller
        // keep an empty type, which gives "&types&".
        if(from.equalsIgnoreCase("create_trip")){
            type="=(cities)";
        }else if(from.equalsIgnoreCase("route_map_child")){
            type="";
        }

        etSearchbox = (EditText) findViewById(R.id.etSearchbox);
        lvFirst = (ListView) findViewById(R.id.lvFirst);
        animation_view=findViewById(R.id.animation_view);
        no_plans=findViewById(R.id.no_plans);

        // The first screen shows the loading animation and hides both the empty-state text and the
        // list until a response arrives.
        animation_view.playAnimation();
        animation_view.setVisibility(View.VISIBLE);
        no_plans.setVisibility(View.GONE);
        lvFirst.setVisibility(View.GONE);
        etSearchbox.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 500; // Milliseconds
            Runnable runnable;
            final Handler handler = new Handler();
            private Timer timer = new Timer();


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit schedules its own call 500 ms later on the main thread, and earlier
                // posts are not removed. Typing three characters quickly therefore sends three
                // requests, each reading the text as it stands when the call runs.
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        netWorkCall(s.toString());
                    }

                };
                handler.postDelayed(runnable, DELAY);
            }
        });
        lvFirst.setClickable(true);
        lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ListView Clicked item value
                String itemValue    = (String) lvFirst.getItemAtPosition(position);

                Intent returnIntent = new Intent();
                // position indexes data and city_id, which share the order of the adapter built
                // from data, so the returned label and id belong to the same row.
                returnIntent.putExtra("city",data[position]);
                returnIntent.putExtra("city_id",city_id[position]);
                Log.d("placeid", "onItemClick: "+city_id[position]);

                setResult(RESULT_OK,returnIntent);
                finish();

            }

        });
    }

    private void netWorkCall(final String AutoCompleteText) {
        // This is a path relative to the base URL from RetrofitClient.googleApis(). For "pune"
        // from create_trip it becomes
        // "/maps/api/place/autocomplete/json?input=pune&types=(cities)&language=en_BR&key=…&region=in".
        String pref = "/maps/api/place/autocomplete/json?";

        String input = "input="+AutoCompleteText;

        String cities="&types"+type+"&";

        String language = "language=en_BR&";

        String key = "key="+getResources().getString(R.string.google_key);

        String region = "&region=in";

        final String finalUrl=pref+input+cities+language+key+region;

        // While a request is pending, the animation and the no_plans text are both visible and the
        // list is hidden.
        if(NetworkUtil.isNetworkAvailble(SearchCityActivity.this)) {

            animation_view.setVisibility(View.VISIBLE);
            no_plans.setVisibility(View.VISIBLE);
            lvFirst.setVisibility(View.GONE);

            ApiInterface apiService = RetrofitClient.googleApis().create(ApiInterface.class);
            Call<JsonElement> call = apiService.googleAutoCompletePlace(finalUrl);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    Log.d("String", "onResponse:  response" + String.valueOf(response.body()));
                    // Only HTTP 200 rebuilds the list. Any other status leaves the loading state
                    // unchanged.
                    if (response.code() == 200) {

                        Log.d("getDataOne", "onResponse: " + String.valueOf(response.body()));

                        // The body is parsed again from its string form, and "predictions" is read
                        // as an array whose elements each supply description and place_id.
                        JsonElement itemsElement = new JsonParser().parse(response.body().toString());
                        JsonObject place = itemsElement.getAsJsonObject();
                        JsonArray items = (JsonArray) place.get("predictions");

                        // Put the names into an array
                        data= new String[items.size()];
                        city_id= new String[items.size()];

                        for (int i = 0; i < items.size(); i++) {
                            // toString() on a JSON string element returns the text with its
                            // surrounding quotes, which the replace calls strip. For example,
                            // "\"Pune\"" becomes Pune.
                            JsonObject pr=items.get(i).getAsJsonObject();

                            // Retrieve all sub-elements for each item
                            String name = pr.get("description").toString();
                            String place_id=pr.get("place_id").toString();
                            Log.d("placeid", "onResponse: "+place_id);


                            // Add to the array
                            data[i] = name.replace("\"", "");
                            city_id[i]=place_id.replace("\"", "");
                        }
                        adapter = new ArrayAdapter<String>(SearchCityActivity.this,R.layout.single_text, data);
                        lvFirst.setAdapter(adapter);
                        // The list is revealed only if the animation is still showing, which is
                        // the loading state set before this request.
                        if(animation_view.getVisibility() == View.VISIBLE) {
                            animation_view.setVisibility(View.GONE);
                            no_plans.setVisibility(View.GONE);
                            lvFirst.setVisibility(View.VISIBLE);
                        }

                    }}
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: "+String.valueOf(t)+"      "+String.valueOf(call));

                    // On a transport failure, the loading views are hidden and the list is shown
                    // again with whatever adapter it held before.
                    if(animation_view.getVisibility() == View.VISIBLE) {
                        animation_view.setVisibility(View.GONE);
                        no_plans.setVisibility(View.GONE);
                        lvFirst.setVisibility(View.VISIBLE);
                    }


                }
            });
        }else{
            // Offline path: Retry runs netWorkCall again with the same text, which checks
            // connectivity again. Cancel runs an empty handler.
            new FancyAlertDialog.Builder(SearchCityActivity.this)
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
                            netWorkCall(AutoCompleteText);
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
    public void onBackPressed() {
        // Defers to the default back handling, which finishes without setting a result, so the
        // caller sees RESULT_CANCELED.
        super.onBackPressed();
    }
}
