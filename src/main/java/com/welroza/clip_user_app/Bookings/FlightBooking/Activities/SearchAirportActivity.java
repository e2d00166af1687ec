/*
 * Lets the user pick an airport and returns it to the calling screen as an activity result.
 * onCreate first loads a bundled JSON array of airports from a raw resource, and later searches
 * fetch a server JSON array for the typed text. Both sources go through parseData, which rebuilds
 * attaList and a fresh AttaAdapter, then swaps the loading animation for the list. Tapping either
 * text of a row puts that airport's fields into the result Intent and finishes.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Activities;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.AirPortData;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchAirportActivity extends AppCompatActivity {
    EditText etSearchbox;
    RecyclerView lvFirst;
    String[] data;
    AttaAdapter adapter1;
    /**
     * Set in onCreate from the "from" extra: "=(cities)" for create_trip and empty for
     * route_map_child.
     */
    private String type = "";
    private String[] city_id;
    private LottieAnimationView animation_view;
    private TextView no_plans;
    CostomProgressDialog dialog;
    private LinearLayout search_layout;

    /**
     * Scratch fields that each parseData iteration overwrites, so after a parse they hold the
     * values of the last row.
     */
    private String City, AirportCode, AirportDesc, Country, Type;
    private String AirportID;
    private String allData;
    private JsonObject jr;
    private ArrayList<AirPortData> attaList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.search_airport_layout);

        String from = getIntent().getStringExtra("from");
        if (from.equalsIgnoreCase("create_trip")) {
            type = "=(cities)";
        }else if (from.equalsIgnoreCase("route_map_child")) {
            type = "";
        }

        etSearchbox = (EditText) findViewById(R.id.etSearchbox);
        lvFirst = (RecyclerView) findViewById(R.id.lvFirst);
        animation_view =(LottieAnimationView) findViewById(R.id.animation_view);
        no_plans = (TextView) findViewById(R.id.no_plans);
        ImageView backButton=(ImageView)findViewById(R.id.backbutton);

        search_layout =(LinearLayout)findViewById(R.id.search_layout);

        // Created on the UI thread with no looper argument, so delayed searches run on the main
        // thread and may touch views directly.
        final Handler handler = new Handler();
        // The screen starts in its loading state, with the animation showing and the list hidden,
        // until parseData swaps them.
        animation_view.playAnimation();
        animation_view.setVisibility(View.VISIBLE);
        no_plans.setVisibility(View.GONE);
        lvFirst.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The bundled list is read synchronously on the main thread so a list is on screen before
        // any search.
        try {
            fillData();
        } catch (IOException e) {
            e.printStackTrace();
        }



        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

           onBackPressed();

            }
        });



        etSearchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            Runnable runnable;
            @Override
            public void afterTextChanged(final Editable s) {


                // Each edit posts its own runnable and earlier ones stay queued. Because s is the
                // live Editable, each runnable reads the text as it is when it fires, 500 ms after
                // its edit. Text of two or more characters, such as "de", triggers a search, while
                // "d" does not.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (s.toString().length()>=2) {
                            netWorkCall(s.toString());

                        }
                    }
                };
                // search only after the user pauses typing
                handler.postDelayed(runnable, 500);


            }
        });



        lvFirst.setClickable(true);

    }

    /**
     * Copies the raw resource into a StringWriter in 1024-char UTF-8 chunks, then closes the
     * stream in finally even if reading fails. The text is parsed and handed to parseData, so the
     * resource must be a top-level JSON array.
     */
    private void fillData() throws IOException {
        Writer writer = new StringWriter();

        InputStream is = getResources().openRawResource(R.raw.airports);

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            is.close();
        }

        String jsonString = writer.toString();

        JsonElement je = new JsonParser().parse(jsonString);
        parseData(je);


    }



    private void netWorkCall(final String AutoCompleteText) {
        // The typed text is appended to the relative path without encoding, and the path is
        // resolved against the stored base URL.
        final String url="bookings/get_airport_details?q="+AutoCompleteText;
        if (NetworkUtil.isNetworkAvailble(this)) {

            // While the request runs, the animation and the no_plans text show and the list hides;
            // parseData or onFailure restores the list.
            animation_view.setVisibility(View.VISIBLE);
            no_plans.setVisibility(View.VISIBLE);
            lvFirst.setVisibility(View.GONE);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            Retrofit retrofit = RetrofitClient.geBaseUrl(preferences.getString("base_url", ""));
            ApiInterface rcvInfo = retrofit.create(ApiInterface.class);
            rcvInfo.getAirportData(url).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                    Log.d("String", "onResponse:  response" + response.body());
                    // Only HTTP 200 replaces the list. Any other status leaves the loading views
                    // as they are.
                    if (response.code() == 200) {
                        parseData(response.body());

                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);

                    // On failure the list comes back with whatever results it held before this
                    // request.
                    if (animation_view.getVisibility() == View.VISIBLE) {
                        animation_view.setVisibility(View.GONE);
                        no_plans.setVisibility(View.GONE);
                        lvFirst.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            // Shown when there is no connection. Retry calls netWorkCall again with the same text,
            // which checks connectivity afresh and may show this dialog again.
            new FancyAlertDialog.Builder(this)
                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e"))  //Don't pass R.color.colorvalue
                    .setMessage("Network seems to be slow or weak")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                    .setPositiveBtnText("Retry")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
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

    /**
     * Casts the element to JsonArray and each item to JsonObject. Every item needs AirportCode,
     * City, Country, AirportDesc and Type. toString on a JSON string keeps its quotes, so replace
     * strips them: the JSON string "DEL" becomes DEL, and any quote inside a value is removed too.
     * The data and city_id arrays are only sized here.
     */
    private void parseData(JsonElement je) {

        Log.d("getDataOne", "onResponse: " + je);
        JsonArray ja = (JsonArray) je;
        data = new String[ja.size()];

        city_id = new String[ja.size()];
        attaList = new ArrayList<>();


        for (int i = 0; i < ja.size(); i++) {

            JsonObject jsonObject = (JsonObject) ja.get(i);
            AirportCode = jsonObject.get("AirportCode").toString().replace("\"", "");
            City = jsonObject.get("City").toString().replace("\"", "");
            Country = jsonObject.get("Country").toString().replace("\"", "");
            AirportDesc = jsonObject.get("AirportDesc").toString().replace("\"", "");
            Type = jsonObject.get("Type").toString().replace("\"", "");

            // Each row gets a 32-character id drawn from a 62-character alphabet with a new
            // Random, so ids differ on every parse and cannot match rows across reloads.
            String chars = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM";
            int N = chars.length();

            StringBuilder sb = new StringBuilder(32);
            Random r = new Random();
            for (int l = 0; l < 32; l++) {
                sb.append(chars.charAt(r.nextInt(N)));
            }

            AirportID = sb.toString();

            Log.d("placeid", "onResponse: " + City + " - " + AirportCode);


            // Joins the fields with no separator; City Delhi, code DEL, desc X, country India give
            // "DelhiDELXIndia".
            allData = (City + AirportCode + AirportDesc + Country);

            AirPortData data = new AirPortData(City, AirportCode, AirportDesc, Country, Type, AirportID, allData);
            // When i equals the current size, add(i, ...) simply appends, so the list order
            // matches the JSON array order.
            attaList.add(i, data);

        }
        // Each parse installs a new layout manager and adapter, replacing the previous list in
        // full rather than merging with it.
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lvFirst.setLayoutManager(layoutmanager);
        adapter1 = new SearchAirportActivity.AttaAdapter(this, attaList);
        lvFirst.setAdapter(adapter1);

        // The search box becomes visible once the first list, usually the bundled one, has been
        // parsed.
        search_layout.setVisibility(View.VISIBLE);
        if (animation_view.getVisibility() == View.VISIBLE) {
            animation_view.setVisibility(View.GONE);
            no_plans.setVisibility(View.GONE);
            lvFirst.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onBackPressed(){

        super.onBackPressed();
    }

    /**
     * Binds each airport to two text views and an international marker. The two texts share the
     * same click result, which ends the hosting activity.
     */
    public class AttaAdapter extends RecyclerView.Adapter<AttaAdapter.UriViewHolder> implements Filterable {

        private ArrayList<AirPortData> listName;
        private final Activity ctx;


        public AttaAdapter(Activity ctx, ArrayList<AirPortData> listName) {
            this.listName = listName;
            this.ctx = ctx;
        }


        @Override
        public UriViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int pos) {
            return new UriViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_airport_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AttaAdapter.UriViewHolder myViewHolder, final int position) {

            // The first line reads like "Delhi - DEL", and the second is the description, a comma,
            // then the country.
            myViewHolder.patient_name.setText( listName.get(position).getCity() + " - " + listName.get(position).getAirportCode());

            myViewHolder.patient_name1.setText(listName.get(position).getAirportDesc() + " , " + listName.get(position).getCountry());
            myViewHolder.patient_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the row's index in this adapter's current list. The remaining
                    // extras are read from AirPortData's public fields and returned with
                    // RESULT_OK.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("position", position);
                    returnIntent.putExtra("AirportCode", listName.get(position).AirportCode);
                    returnIntent.putExtra("AirportDesc", listName.get(position).AirportDesc);
                    returnIntent.putExtra("Country", listName.get(position).Country);
                    returnIntent.putExtra("City", listName.get(position).City);
                    returnIntent.putExtra("Type", listName.get(position).Type);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            });
            myViewHolder.patient_name1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("position", position);
                    returnIntent.putExtra("AirportCode", listName.get(position).AirportCode);
                    returnIntent.putExtra("AirportDesc", listName.get(position).AirportDesc);
                    returnIntent.putExtra("Country", listName.get(position).Country);
                    returnIntent.putExtra("City", listName.get(position).City);
                    returnIntent.putExtra("Type", listName.get(position).Type);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            });
            // A Type of "I", in either case, shows the intl marker; every other value hides it, so
            // recycled rows never keep a stale marker.
            if (listName.get(position).getType().equalsIgnoreCase("I")) {
                myViewHolder.intl.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.intl.setVisibility(View.GONE);

            }
        }

        @Override
        public int getItemCount() {
            // Counts a null list as empty rather than failing.
            return (listName == null) ? 0 : listName.size();
        }


        /**
         * Replaces the list reference and redraws every row.
         */
        public void updateList(ArrayList<AirPortData> listName) {
            this.listName = listName;
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        /**
         * Caches the tv, tv1 and intl views once per inflated row, so binding skips repeated
         * lookups.
         */
        class UriViewHolder extends RecyclerView.ViewHolder {
            private TextView patient_name,intl;
            private TextView patient_name1;

            UriViewHolder(View itemView) {
                super(itemView);
                patient_name = (TextView) itemView.findViewById(R.id.tv);
                patient_name1 = (TextView) itemView.findViewById(R.id.tv1);
                intl = (TextView) itemView.findViewById(R.id.intl);

            }
        }

    }


}
