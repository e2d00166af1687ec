/*
 * Lets the user pick a hotel city and hands it back to the calling activity. On start it shows a
 * loading animation, reads a JSON array of places bundled as a raw resource and lists them. After
 * that, each edit to the search box is checked 500 ms later, and text of two or more characters
 * queries the server and replaces the list with the parsed reply. parseData is the one place that
 * builds the HotelPlace list and a new adapter, and it also swaps the animation for the list.
 * Tapping a city name in the inner adapter sets an OK result carrying that city's fields and
 * finishes.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


public class SearchHotelCityActivity extends AppCompatActivity {
    EditText etSearchbox;
    AttaAdapter adapter1;
    private String type = "";
    CostomProgressDialog dialog;
    RecyclerView lvFirst;
    String[] data;
    private String[] city_id;
    private String allData;
    private String City;
    /**
     * Overwritten for every parsed object, so after parseData it holds the CityType of the last
     * element.
     */
    private String CityType;
    private String Country;
    /**
     * Rebuilt from scratch by each parseData call and handed to a new adapter, which keeps this
     * same list instance.
     */
    private ArrayList<HotelPlace> attaList;
    private String AirportID;
    private String AirportDesc;
    private String AirportCode;
    private String Type;
    private JsonObject jr;
    private String json;
    private TextView no_plans;
    private LottieAnimationView animation_view;
    private LinearLayout search_layout;
    private DatabaseReference rootRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen decorations; it is only
        // applied from API 19 up.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.search_hotel_city_layout);

        // The caller must supply the "from" extra: without it getType is null and the
        // equalsIgnoreCase call below throws a NullPointerException.
        String getType = getIntent().getStringExtra("from");

        // Only these two values change type; any other string leaves it at its empty default.
        if (getType.equalsIgnoreCase("create_trip")) {

            type = "=(cities)";

        } else if (getType.equalsIgnoreCase("route_map_child")) {
            type = "";
        }


        etSearchbox = (EditText) findViewById(R.id.etSearchbox);
        lvFirst = (RecyclerView) findViewById(R.id.lvFirst);
        animation_view = (LottieAnimationView) findViewById(R.id.animation_view);
        no_plans = (TextView) findViewById(R.id.no_plans);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);

        // Start in the loading state, with the animation shown and the empty-result text and list
        // hidden, until parseData swaps them.
        animation_view.playAnimation();
        animation_view.setVisibility(View.VISIBLE);
        no_plans.setVisibility(View.GONE);
        lvFirst.setVisibility(View.GONE);


        try {
            // Fills the list from the bundled resource before anything is typed; if closing the
            // stream throws, parseData is skipped and the screen stays in the loading state.
            fillData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        etSearchbox.addTextChangedListener(new TextWatcher() {

            // Created in onCreate on the main thread, so the delayed checks it runs are on the UI
            // thread, where they may touch views.
            final Handler handler = new Handler();
            // Reassigned on every edit; each runnable that has already been posted still runs on
            // its own schedule.
            Runnable runnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // search once the input has at least two characters, after a short delay
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The length is checked when the runnable runs, not when it is posted; one
                        // character does nothing, while two or more, such as "Go", call
                        // netWorkCall.
                        if (s.toString().length() >= 2) {

                            netWorkCall(s.toString());
                        }

                    }
                };
                handler.postDelayed(runnable, 500);
            }
        });
        lvFirst.setClickable(true);


    }

    /**
     * Copies the raw resource hotelplace into a String in chunks of up to 1024 chars, decoding it
     * as UTF-8, then parses it with Gson and passes the tree to parseData, which expects a
     * top-level JSON array.
     */
    private void fillData() throws IOException {
        final Writer writer = new StringWriter();
        final char[] buffer = new char[1024];
        InputStream in = getResources().openRawResource(R.raw.hotelplace);

        try {
            final Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            int n;
            // read returns -1 at end of stream; the last chunk can be shorter than the buffer, so
            // only n chars are written.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not reading failed; an IOException from close
            // propagates to onCreate.
            in.close();
        }

        String jsonString = writer.toString();

        // JsonParser.parse throws an unchecked JsonSyntaxException on malformed text, which the
        // IOException handlers do not catch.
        JsonElement element = new JsonParser().parse(jsonString);


        parseData(element);

    }

    /**
     * Queries the server for cities matching s and passes a 200 reply to parseData. The text is
     * appended to a relative path and handed whole to getHotelResult, so for s = "Goa" the path is
     * bookings/get_city_details?q=Goa; no URL-encoding is done here.
     */
    private void netWorkCall(String s) {
        String add = "bookings/get_city_details?q=";
        String params = add + s;

        if (NetworkUtil.isNetworkAvailble(this)) {
            // Enter the loading state for the call; no_plans is shown as well, and the callbacks
            // hide both again only while the animation is still visible.
            animation_view.setVisibility(View.VISIBLE);
            no_plans.setVisibility(View.VISIBLE);
            lvFirst.setVisibility(View.GONE);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SearchHotelCityActivity.this);
            // The base URL is read from default shared preferences under "base_url", with an empty
            // string passed on if it was never stored.
            String url = preferences.getString("base_url", "");


            ApiInterface service = RetrofitClient.geBaseUrl(url).create(ApiInterface.class);

            Call<JsonElement> call = service.getHotelResult(params);

            // enqueue runs the request off the main thread, and on Android Retrofit delivers
            // onResponse and onFailure on the main thread, which is why they can update views
            // directly.
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {

                    Log.d("String", "onResponse:  response" + response.body());
                    // Only an HTTP 200 body is parsed. Other codes show the previous list again,
                    // as on failure.
                    if (response.code() == 200) {
                        // A 200 reply must carry a JSON array body, because parseData casts it to
                        // JsonArray.
                        parseData(response.body());
                    } else if (animation_view.getVisibility() == View.VISIBLE) {
                        animation_view.setVisibility(View.GONE);
                        no_plans.setVisibility(View.GONE);
                        lvFirst.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {

                    Log.d("response", "onFailure: " + t + "      " + call);
                    // The list is restored only if the loading state is still showing; otherwise
                    // the views are left as they are.
                    if (animation_view.getVisibility() == View.VISIBLE) {

                        animation_view.setVisibility(View.GONE);
                        no_plans.setVisibility(View.GONE);
                        lvFirst.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            String btnText = "Retry";
            // Without a network no request is made, the loading state is not entered and the views
            // are left unchanged.
            new FancyAlertDialog.Builder(this)
                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e"))  //Don't pass R.color.colorvalue
                    .setMessage("Network seems to be slow or weak")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                    .setPositiveBtnText(btnText)
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {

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

    /**
     * Turns a JSON array of city objects into HotelPlace items, sets a new layout manager and
     * adapter on the list, and leaves the loading state. Every element must be a JSON object
     * containing all fifteen keys read below: for an absent key get returns null and the toString
     * call throws. An empty array gives an empty, visible list.
     */
    private void parseData(JsonElement response) {
        Log.d("getDataOne", "onResponse: " + response);
        JsonArray arr = (JsonArray) response;
        data = new String[arr.size()];
        city_id = new String[arr.size()];
        attaList = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            com.google.gson.JsonObject objectJson = (JsonObject) arr.get(i);


            // toString gives the JSON text of the value, so a string keeps its quotes and replace
            // strips them: "Pune" becomes Pune, the number 12 becomes 12, and a JSON null becomes
            // the text null. Quote characters inside a value are stripped too.
            String CityId = objectJson.get("CityId").toString().replace("\"", "");
            String CityKeyId = objectJson.get("CityKeyId").toString().replace("\"", "");
            String CityName = objectJson.get("CityName").toString().replace("\"", "");
            String LocationId = objectJson.get("LocationId").toString().replace("\"", "");
            String LocationName = objectJson.get("LocationName").toString().replace("\"", "");
            String StateCode = objectJson.get("StateCode").toString().replace("\"", "");
            String StateId = objectJson.get("StateId").toString().replace("\"", "");
            String StateName = objectJson.get("StateName").toString().replace("\"", "");
            String CountryCode = objectJson.get("CountryCode").toString().replace("\"", "");
            String CountryName = objectJson.get("CountryName").toString().replace("\"", "");
            String IsAlias = objectJson.get("IsAlias").toString().replace("\"", "");
            String CreatedDate = objectJson.get("CreatedDate").toString().replace("\"", "");
            String ModifiedBy = objectJson.get("ModifiedBy").toString().replace("\"", "");
            String ModifiedDate = objectJson.get("ModifiedDate").toString().replace("\"", "");
            CityType = objectJson.get("CityType").toString().replace("\"", "");


            // Arguments follow the constructor's parameter order, not the order read above:
            // StateId comes after IsAlias, and an empty string sits just before CreatedDate.
            HotelPlace hotelPlace = new HotelPlace(CityId, CityKeyId, CityName, LocationId,
                    LocationName, StateCode, StateName, CountryCode, CountryName, IsAlias, StateId, "",
                    CreatedDate, ModifiedBy, ModifiedDate, CityType);

            // The list is new and i always equals its size, so add(i, ...) appends in array order.
            attaList.add(i, hotelPlace);

        }

        // Each call replaces the manager and the adapter instead of updating the existing adapter,
        // so the RecyclerView always shows the most recently parsed list.
        LinearLayoutManager manager = new LinearLayoutManager(SearchHotelCityActivity.this, LinearLayoutManager.VERTICAL, false);
        lvFirst.setLayoutManager(manager);
        adapter1 = new AttaAdapter(SearchHotelCityActivity.this, attaList);
        lvFirst.setAdapter(adapter1);

        search_layout.setVisibility(View.VISIBLE);

        // Leave the loading state only if it is showing, so a parse that arrives while the list is
        // already visible changes no visibility.
        if (animation_view.getVisibility() == View.VISIBLE) {

            animation_view.setVisibility(View.GONE);
            no_plans.setVisibility(View.GONE);
            lvFirst.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Shows each HotelPlace as its city name and country name, and turns a tap on the city name
     * into the activity's result. It is an inner class so that its click handler can call
     * setResult and finish on the enclosing activity.
     */
    public class AttaAdapter extends RecyclerView.Adapter<AttaAdapter.UriViewHolder> implements Filterable {
        private final Activity ctx;
        private ArrayList<HotelPlace> listName;

        public AttaAdapter(Activity ctx, ArrayList<HotelPlace> listName) {
            this.listName = listName;
            this.ctx = ctx;


        }

        @Override
        public UriViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new UriViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.custom_hotel_item_view, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final UriViewHolder viewHolder, final int position) {
            viewHolder.patient_name.setText(listName.get(position).getCityName());
            viewHolder.patient_name1.setText(listName.get(position).getCountryName());
            // Only the city name view gets a click listener here.
            viewHolder.patient_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent returnIntent = new Intent();
                    // position is the adapter position at bind time, captured by the listener.
                    returnIntent.putExtra("position", position);

                    returnIntent.putExtra("cityname", listName.get(position).getCityName());
                    returnIntent.putExtra("cityid", listName.get(position).getCityId());
                    returnIntent.putExtra("CountryName", listName.get(position).getCountryName());
                    returnIntent.putExtra("CityType", listName.get(position).getCityType());
                    // The caller receives these extras in onActivityResult with RESULT_OK; leaving
                    // by the back key instead ends with the default canceled result.
                    setResult(RESULT_OK, returnIntent);
                    finish();

                }
            });


        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of a crash.
            return listName == null ? 0 : listName.size();
        }


        /**
         * Swaps the backing list and redraws all rows; parseData builds a new adapter instead of
         * calling this.
         */
        public void updateList(ArrayList<HotelPlace> list) {
            listName = list;
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        /**
         * Finds the two text views of custom_hotel_item_view once per inflated row, so binding
         * does not search the layout again.
         */
        class UriViewHolder extends RecyclerView.ViewHolder {
            private TextView patient_name;
            private TextView patient_name1;
            private TextView intl;

            UriViewHolder(View itemView) {
                super(itemView);
                patient_name = itemView.findViewById(R.id.tv);
                patient_name1 = itemView.findViewById(R.id.tv1);


            }
        }

    }
}
