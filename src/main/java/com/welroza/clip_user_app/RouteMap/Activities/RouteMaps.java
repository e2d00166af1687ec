/*
 * Shows a trip's route plan as a list of timed activities, with a horizontal strip of the trip's
 * dates above it. initData reads the trip from the launching intent and preferences. getRouteMap
 * then shows any cached plan and refreshes it from the server, and parseData turns that JSON into
 * activityArraylist and timeArry and rebuilds both adapters. Tapping a date writes its day number
 * into the search field, whose watcher calls filter to narrow the list. Activities added or edited
 * in RouteMapChild come back through onActivityResult, where they are merged, sorted and checked
 * for same-date time overlaps, and the whole list is then posted back through covertToJson and
 * netWorkCall.
 */
package com.welroza.clip_user_app.RouteMap.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.BuildConfig;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.RouteMap.Adapters.AddActivityAdapter;
import com.welroza.clip_user_app.RouteMap.Adapters.DaysCircleAdapter;
import com.welroza.clip_user_app.RouteMap.Data.Destination_activity;
import com.welroza.clip_user_app.RouteMap.Utilities.CenterLayoutManager;
import com.welroza.clip_user_app.RouteMap.Utilities.CustomItemClickListener;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.CustomOnClickListnerO;
import com.welroza.clip_user_app.Utils.GPSTracker;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields below are shared state that click listeners, the text watcher and Retrofit callbacks
 * read and overwrite. On Android, Retrofit delivers enqueued callbacks on the main thread, so all
 * of these run on one thread.
 */
public class RouteMaps extends AppCompatActivity {
    CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appBarLayout;
    RecyclerView activityRecyclerview;
    ImageView backbutton,tickbutton;
    Button btn_add_last;
    private GPSTracker gps;
    private String adress;
    private String FIRSTNAME;
    private String LASTNAME;
    private String MOBILE;
    private String VERIFIED;
    private String PIN;
    private AddActivityAdapter adapterActivity;
    private EditText search;
    private String day;
    /**
     * A JSON array of the group ids from group. It is sent with each delete request, and initData
     * builds it again before loading the route map.
     */
    private JsonArray group_i;
    String[] strArray;
    private ArrayList<String>country;
    private ArrayList<String>cities;
    /**
     * The "time" extra from the launching intent. When it equals "past" (ignoring case), the add
     * button and the tick button refuse to change the plan.
     */
    private String time;
    Double CurrentLat, CurrentLon;
    DaysCircleAdapter circleAdapter;
    ArrayList<Calendar> myDateList = null;
    RecyclerView circleDaysLists;
    private String dap_date;
    private String arr_dates;
    private String countrry;
    private String state;
    private double lat;
    private double lon;
    private String group_key;
    /**
     * Set by YourOnTouchMethodImplementation as day, full month name and year joined by dashes,
     * for example "07-March-" followed by the year.
     */
    private String dateAfterClicked;
    private String trip_id;
    private ArrayList<ContactGroup> group;
    /**
     * The day number passed as the "number" extra when a date on the strip is already chosen.
     * parseData's strip listener stores position + 1 (the first date gives 1), and clear resets it
     * to 0.
     */
    private int day_selected;
    private ImageView profile_photo;
    private String[] myDate;
    /**
     * The full list that adapterActivity is built over. filter hands the adapter a subset through
     * updateList and leaves this list unchanged, and parseData clears and refills it on every
     * load.
     */
    private ArrayList<Destination_activity>activityArraylist;
    /**
     * span is the "day_count" from the route map JSON and sets how many "Day n" choices the add
     * dialog lists.
     */
    private int span,statusColor;
    private String[] days;
    private CostomProgressDialog dialog;
    private String tripName;
    /**
     * Kept as a string and compared ignoring case. "true" means no date is chosen, so the add
     * button opens a day picker. "false" is set by a tap on the strip, and then the add button
     * opens the editor straight for day_selected.
     */
    private String daySelectable = "true";
    private ArrayList<String> cont;
    private ArrayList<String> names;
    private ArrayList<String> numbers;
    private TextView clear;
    private TextView no_plans;
    /**
     * Collects the sub-destination names of activities that clash with a new time. Each compare
     * method resets it to "" first, and a non-empty value at the end of a scan opens the overlap
     * dialog.
     */
    private String def = "";
    /**
     * Set to "empty" when the date header can't be filled in initData, and that value is what
     * makes initData call getRouteMap.
     */
    private String data = "";
    private LottieAnimationView loading,statusView;

    /**
     * The trip's dates as "dd-MM-yyyy" strings in server order. Index k is day k + 1, which
     * parseData uses to set each activity's on_day, and covertToJson takes the first and last
     * entries as the trip's range.
     */
    private String[] timeArry;
    TextView dd_mmmm,yyyy;
    /**
     * The request code passed with the combined location and SMS permission request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 8;
    /**
     * Views are looked up before initData because initData and getRouteMap toggle statusView,
     * loading and no_plans. getLocation runs before initData so that CurrentLat and CurrentLon are
     * already set when the activity adapter is built. The permission request is asynchronous, so
     * getLocation runs whether or not the user has answered it yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_map);

        collapsingToolbarLayout = findViewById(R.id.collapsing);
        appBarLayout = findViewById(R.id.appbar);
        btn_add_last = findViewById(R.id.btn_add_last);
        search = findViewById(R.id.search);
        backbutton = findViewById(R.id.backbutton);
        tickbutton = findViewById(R.id.tick_buttom);
        statusView = findViewById(R.id.animation_view);
        loading = findViewById(R.id.loading);
        profile_photo = findViewById(R.id.profile_photo);
        // Both animations are started once and then only shown or hidden. loading becomes visible
        // again while a route map is being fetched.
        statusView.playAnimation();
        loading.playAnimation();
        loading.setVisibility(View.GONE);
        no_plans = findViewById(R.id.no_plans);
        statusView.setVisibility(View.GONE);
        no_plans.setVisibility(View.GONE);
        clear = findViewById(R.id.clear);
        checkAndRequestPermissions();
        getLocation();
        initData();

        // i is 0 when the bar is fully expanded and -getTotalScrollRange() when fully collapsed,
        // so visibleAppBar is the height still showing. With a range of 300 and an offset of -260
        // it is 40, below 50, so the collapsed title and the status bar colour are applied.
        // Anything at 50 or above clears the title.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                int visibleAppBar = appBarLayout.getTotalScrollRange() + i;
                if(visibleAppBar < 50){
                    // Window.setStatusBarColor exists only from API 21, so older devices keep the
                    // default bar and no title is set.
                    if (Build.VERSION.SDK_INT >= 21) {
                    Window window = RouteMaps.this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    window.setStatusBarColor(
                            getResources().getColor(R.color.clip_color));
                    collapsingToolbarLayout.setTitle("Route Plan & Maps");
                    collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }
                }else{
                    if (Build.VERSION.SDK_INT >= 21) {

                        RouteMaps.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        collapsingToolbarLayout.setTitle("");
                    }
                }

            }
        });



        // Opens RouteMapChild in "create" mode with request code 1, which onActivityResult
        // matches. Trips marked "past" only show a toast.
        btn_add_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!time.equalsIgnoreCase("past")){
                    // With no date chosen, the user first picks a day from a dialog with one "Day
                    // n" row per day in span.
                    if (daySelectable.equalsIgnoreCase("true")) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(RouteMaps.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.costom, null);
                        View title = getLayoutInflater().inflate(R.layout.titel_dilogue, null);
                        builder.setCustomTitle(title);
                        builder.setView(dialogView);
                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                                RouteMaps.this, R.layout.single_choice);

                        // The row labels are 1-based: with span 3 the rows read "Day 1", "Day 2"
                        // and "Day 3".
                        for (int i = 0; i < span; i++) {
                            int j = i + 1;
                            arrayAdapter.add("Day " + j);

                        }


                        builder.setNegativeButton(
                                "Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        // which is the 0-based row, so "number" is which + 1. current_position is
                        // the adapter's item count, and onActivityResult uses it as the insertion
                        // index into activityArraylist before the list is sorted.
                        builder.setAdapter(
                                arrayAdapter,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String strName = arrayAdapter.getItem(which);
                                        Intent add_activity = new Intent(RouteMaps.this, RouteMapChild.class);
                                        add_activity.putExtra("trip_id", trip_id);
                                        add_activity.putExtra("number", which + 1);
                                        add_activity.putExtra("mode", "create");
                                        add_activity.putExtra("current_position", adapterActivity.getItemCount());
                                        add_activity.putStringArrayListExtra("citylist",cities);
                                        add_activity.putExtra("datelist",timeArry);
                                        startActivityForResult(add_activity, 1);
                                    }
                                });
                        builder.show();
                    } else if (daySelectable.equalsIgnoreCase("false")) {
                        Intent add_activity = new Intent(RouteMaps.this, RouteMapChild.class);
                        add_activity.putExtra("trip_id", trip_id);
                        add_activity.putExtra("number", day_selected);
                        add_activity.putExtra("mode", "create");
                        add_activity.putStringArrayListExtra("citylist",cities);
                        add_activity.putExtra("datelist",timeArry);
                        startActivityForResult(add_activity, 1);
                    }

                }else{
                    Toast.makeText(RouteMaps.this, "Cannot add activities in trip which is completed", Toast.LENGTH_SHORT).show();
                }

            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteMaps.this.onBackPressed();
            }
        });
        // Saving posts the whole activity list through covertToJson. onActivityResult also clicks
        // this button after every add or edit, so those changes are saved right away.
        tickbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!time.equalsIgnoreCase("past")) {
                    covertToJson();
                }else{
                    Toast.makeText(RouteMaps.this, "Saved already", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Reads the trip from the intent and preferences, builds the activity list and adapter over an
     * empty list, and then triggers the route map load. The intent must carry a "group" list,
     * because its size is read without a null check.
     */
    private void initData() {
        Intent intent = this.getIntent();
        trip_id = intent.getStringExtra("trip_id");
        time = intent.getStringExtra("time");
        dap_date = intent.getStringExtra("dap_date");
        arr_dates = intent.getStringExtra("arr_dates");
        names = intent.getStringArrayListExtra("names");
        numbers = intent.getStringArrayListExtra("numbers");
        cont = intent.getStringArrayListExtra("country");
        cities = intent.getStringArrayListExtra("citylist");
        tripName = intent.getStringExtra("trip_name");
        group_key = intent.getStringExtra("group_key");
        myDate = intent.getStringArrayExtra("myDate");
        group = (ArrayList<ContactGroup>) intent.getSerializableExtra("group");

        // The user's profile values are read from default shared preferences. MOBILE is sent with
        // every request and also forms part of the cache key in getRouteMap.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RouteMaps.this);
        MOBILE = preferences.getString("mobile_no","");
        VERIFIED =preferences.getString("pin","");
        PIN =preferences.getString("verified","");
        FIRSTNAME =preferences.getString("first_name","");
        LASTNAME =preferences.getString("last_name","");
        String thumb = preferences.getString("thumb_picture","");
        byte[] encodeByte = Base64.decode(thumb, Base64.DEFAULT);
        // The stored thumbnail is Base64 text. A decoded bitmap is shown only when a thumbnail
        // string is present, and otherwise the placeholder drawable is set as the background.
        if (!thumb.equalsIgnoreCase("")){
            profile_photo.setImageBitmap(BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length));
        }else{
            profile_photo.setBackground(ContextCompat.getDrawable(this, R.drawable.no_preview));
        }



        // Collects only the group ids from the ContactGroup objects, in list order, for the
        // request bodies.
        group_i = new JsonArray();
        for(int i = 0;  i < group.size() ; i++){
            group_i.add(group.get(i).getGroup_id());
        }

        // A one-element array holding the city list's string form, for example "[A, B]".
        strArray = new String[] {String.valueOf(cities)};

        // The activity list scrolls vertically and starts empty. parseData later replaces both the
        // list contents and this adapter.
        activityRecyclerview = findViewById(R.id.activity_recycler_view);
        LinearLayoutManager linearLayout = new LinearLayoutManager(RouteMaps.this,LinearLayoutManager.VERTICAL,false);
        activityRecyclerview.setLayoutManager(linearLayout);
        activityArraylist = new ArrayList<Destination_activity>();

        // The adapter gets the intent's myDate as its dates. Its click callback is used for
        // deletion: after the user confirms, the activity is removed on the server and locally.
        adapterActivity = new AddActivityAdapter(RouteMaps.this,activityArraylist,days,cities,CurrentLat,CurrentLon,trip_id, myDate,time,new CustomOnClickListnerO() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("clicked", "clicked position: " + position);
                new FancyAlertDialog.Builder(RouteMaps.this)
                        .setTitle("Delete Activity !")
                        .setBackgroundColor(Color.parseColor("#d9444e"))
                        .setMessage("Are you sure you want to delete this Activity ?")
                        .setNegativeBtnText("Cancel")
                        .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                        .setPositiveBtnText("Yes")
                        .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                        .setAnimation(Animation.POP)
                        .isCancellable(true)
                        .setIcon(R.drawable.ic_stat_name, Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // The server delete is sent asynchronously, and the local entry is
                                // removed at once without waiting for the response.
                                // clear.performClick then empties the search text, so filter("")
                                // shows every remaining entry and the day selection resets.
                                deleteActivity(group_key,group_i,MOBILE,activityArraylist.get(position).getActivity_id());
                                activityArraylist.remove(position);
                                adapterActivity.notifyItemRemoved(position);
                                adapterActivity.notifyItemRangeChanged(position,activityArraylist.size());
                                adapterActivity.notifyDataSetChanged();
                                clear.performClick();
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }
        });
        activityRecyclerview.setAdapter(adapterActivity);



        // With an empty list, the status animation and the no-plans message are shown instead of
        // the list.
        if(activityArraylist.size() > 0){
            statusView.setVisibility(View.GONE);
            no_plans.setVisibility(View.GONE);
        }else{
            statusView.setVisibility(View.VISIBLE);
            no_plans.setVisibility(View.VISIBLE);
        }




        circleDaysLists = findViewById(R.id.days_list);
        dd_mmmm = findViewById(R.id.dd_mm);
        yyyy= findViewById(R.id.yyyy);

        // The header shows the day and full month in dd_mmmm and the year in yyyy, with month
        // names in Locale.US.
        SimpleDateFormat mdformat = new SimpleDateFormat("MMMM", Locale.US);
        SimpleDateFormat dateformat = new SimpleDateFormat("dd", Locale.US);
        SimpleDateFormat yearformat = new SimpleDateFormat("yyyy", Locale.US);

        // timeArry is assigned only by parseData and by the branch below, so on the first pass it
        // has no value yet and this block throws. The catch clears the header, marks data as
        // "empty" and shows the loading animation, which leads into getRouteMap.
        try {
            dd_mmmm.setText(dateformat.format(timeArry[timeArry.length - 1]) + " " + mdformat.format(timeArry[timeArry.length - 1]));
            yyyy.setText(yearformat.format(timeArry[timeArry.length - 1]));
        }catch (Exception e){
            dd_mmmm.setText("");
            yyyy.setText("");
            data = "empty";
            loading.setVisibility(View.VISIBLE);
        }

        // The request body holds mobile_no, a group_id array and group_key. group_i is rebuilt
        // from group before it is sent.
        if(data.equalsIgnoreCase("empty")){
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile_no",MOBILE);
            group_i = new JsonArray();
            for(int i = 0;  i < group.size() ; i++){
                group_i.add(group.get(i).getGroup_id());
            }
            jsonObject.add("group_id",group_i);
            jsonObject.addProperty("group_key",group_key);
            getRouteMap(jsonObject);
        }
        // Uses the intent's dates directly as timeArry and selects the first one. In this listener
        // day_selected stores the 0-based position, unlike parseData's listener, which stores
        // position + 1.
        if(!data.equalsIgnoreCase("empty")){
            CenterLayoutManager centerLayoutManager = new CenterLayoutManager(RouteMaps.this, LinearLayoutManager.HORIZONTAL, false);
            circleDaysLists.setLayoutManager(centerLayoutManager);
            timeArry = myDate;
            YourOnTouchMethodImplementation(0);
            circleAdapter = new DaysCircleAdapter(getApplicationContext(), timeArry, new CustomItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.d("clicked", "clicked position:" + position);
                    YourOnTouchMethodImplementation(position);
                    circleDaysLists.smoothScrollToPosition(position);
                    day = "day_" + position;
                    day_selected = position ;

                    search.setText("");
                    search.setText(""+day_selected);
                    daySelectable = "false";
                    Log.d("select", "onItemClick: " + daySelectable);
                }
            });
            circleDaysLists.setAdapter(circleAdapter);
            circleAdapter.setClickListener(RouteMaps.this);


        }



        // Every change to the search text filters the list again. Strip taps and clear both work
        // by writing into this field rather than calling filter themselves.
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                filter(text);
            }
        });

        // Resets to showing all days: the empty text makes filter keep every entry, and
        // daySelectable goes back to "true" so the add button asks for a day again.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                search.setText("");
                daySelectable = "true";
                // circleAdapter is set in parseData or in the branch above, and stays null until
                // then.
                if (circleAdapter != null) {
                    circleAdapter.changefilter();
                }
                day_selected = 0;
                Log.d("select", "onItemClick: " + daySelectable);
            }
        });

    }

    /**
     * Posts mobile_no, group_id, group_key and activity_id to the delete endpoint, using the base
     * URL stored in preferences. Without a network nothing is sent. A 200 response shows a toast,
     * while any other code or a failure is only logged or ignored.
     */
    private void deleteActivity(String group_key,JsonArray group_i,String mobile,String activity_id) {
        if (NetworkUtil.isNetworkAvailble(RouteMaps.this)) {
              JsonObject group = new JsonObject();
              group.addProperty("mobile_no",mobile);
              group.add("group_id",group_i);
              group.addProperty("group_key",group_key);
              group.addProperty("activity_id",activity_id);

            String base_url = PreferenceManager.getDefaultSharedPreferences(RouteMaps.this).getString("base_url", "");
            Log.d("dash", "getProfileDetails: " + base_url);
            ApiInterface apiInterface = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);
            Call<JsonElement> call = apiInterface.deleteActivity(group);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                    if(response.code() == 200){
                        Toast.makeText(RouteMaps.this, "Activity deleted successfully", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);

                }
            });

        }
    }

    /**
     * Shows the cached plan first and then refreshes it from the network. The cache is kept in
     * default preferences under MOBILE + "_" + group_key, and it holds the raw response body of
     * the last successful fetch.
     */
    private void getRouteMap(JsonObject jsonObject) {
        String json_data = PreferenceManager.getDefaultSharedPreferences(RouteMaps.this).getString(MOBILE+"_"+group_key, "");


        // With a cached plan, parseData fills the screen at once so it works offline. Any
        // exception from parsing the cached text is swallowed, which leaves whatever had been
        // built before the failure.
        if(!json_data.isEmpty()){
            statusView.setVisibility(View.GONE);
            no_plans.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            activityRecyclerview.setVisibility(View.VISIBLE);
            circleDaysLists.setVisibility(View.VISIBLE);

            try{
                parseData(json_data);

            }catch (Exception e){

            }
        }else{
            // With no cache, the list and the date strip stay hidden behind the loading animation
            // until the request returns.
            statusView.setVisibility(View.GONE);
            no_plans.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            activityRecyclerview.setVisibility(View.GONE);
            circleDaysLists.setVisibility(View.GONE);
        }




        // On a 200 response, the body is stored as the new cache and parsed. parseData clears
        // activityArraylist first, so the server data replaces what the cache showed. With no
        // network, only the cached view remains.
        if (NetworkUtil.isNetworkAvailble(RouteMaps.this)) {
            String base_url = PreferenceManager.getDefaultSharedPreferences(RouteMaps.this).getString("base_url", "");
            ApiInterface apiInterface = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);
            Call<JsonElement> call = apiInterface.getRouteMap(jsonObject);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                    if(response.code() == 200){
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RouteMaps.this).edit();
                        editor.putString(MOBILE+"_"+group_key, response.body().toString());
                        editor.apply();
                        parseData(response.body().toString());

                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    loading.setVisibility(View.GONE);
                    // circleAdapter is set only by parseData here, so the lists are hidden on
                    // failure only when nothing has ever been shown.
                    if (circleAdapter == null) {
                        activityRecyclerview.setVisibility(View.GONE);
                        circleDaysLists.setVisibility(View.GONE);
                    }


                }
            });

        }
    }
    /**
     * Expects trip_name, group_key, day_count, date_list and day_wise at the top level. day_wise
     * entries need activity_id, times, date, note, country, photoRefence, state, lat, lon,
     * destination_city and sub_destination. A missing key makes get return null and the parse
     * throws. toString() on a JSON string keeps its quotes, and replace then removes every double
     * quote from the value.
     */
    private void parseData(String jsonData) {
        activityArraylist.clear();
        JsonObject jsonObject = new JsonParser().parse(jsonData).getAsJsonObject();
        tripName = jsonObject.get("trip_name").toString().replace("\"","");
        group_key = jsonObject.get("group_key").toString().replace("\"","");
        span = jsonObject.get("day_count").getAsInt();
        JsonArray dateArray = (JsonArray) jsonObject.get("date_list");
        // Each date_list value is read as "yyyy-MM-dd" and stored as "dd-MM-yyyy", the form used
        // by activity dates and by the rest of the screen. A value that can't be parsed leaves
        // date null, and the format call then throws.
        timeArry= new String[dateArray.size()];
        for(int i = 0;i<dateArray.size();i++){

            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat dd_mm = new SimpleDateFormat("dd-MM-yyyy");
            Date date = null;
            String original = dateArray.get(i).toString().replace("\"","");

            try {
                date= formatter.parse(original);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String convert = dd_mm.format(date);

            timeArry[i] = convert;

        }

        JsonArray day_wise = (JsonArray) jsonObject.get("day_wise");
        if (day_wise.size() > 0){
            for ( int i = 0 ; i < day_wise.size() ; i++){
                JsonObject j = new JsonParser().parse(day_wise.get(i).toString()).getAsJsonObject();
                Destination_activity a  = new Destination_activity();
                a.setActivity_id(j.get("activity_id").toString().replace("\"",""));
                a.setEnd_time(j.get("end_time").toString().replace("\"",""));
                a.setStart_time(j.get("start_time").toString().replace("\"",""));
                a.setDate(j.get("date").toString().replace("\"",""));
                a.setNote(j.get("note").toString().replace("\"",""));
                // on_day is the 1-based position of the activity's date in timeArry. For example,
                // a date equal to timeArry[2] gives day 3. If the date appears more than once, the
                // last match wins, and a date outside the trip gives 0.
                int day_count = 0;
                for(int k = 0;k<timeArry.length;k++) {
                    if(j.get("date").toString().replace("\"", "").equalsIgnoreCase(timeArry[k])){
                        day_count = k + 1;
                    }
                }
                a.setOn_day(day_count);
                a.setCountry(j.get("country").toString().replace("\"",""));
                a.setPhotoRefence(j.get("photoRefence").toString().replace("\"",""));
                a.setState(j.get("state").toString().replace("\"",""));
                a.setLat(j.get("lat").getAsDouble());
                a.setLon(j.get("lon").getAsDouble());
                // created_by is optional. When it is missing, get returns null, the call throws, a
                // toast is shown and user_type stays unset.
                try {
                    a.setUser_type(j.get("created_by").toString().replace("\"", ""));
                }catch (Exception E){
                    Toast.makeText(RouteMaps.this, "user_type not found", Toast.LENGTH_SHORT).show();
                }

                // The times are parsed as "HH:mm" on the same base day. A string that can't be
                // parsed leaves its Date null, and the subtraction below then throws.
                final String end_time_string = j.get("end_time").toString().replace("\"","");
                final String start_time_string = j.get("start_time").toString().replace("\"","");
                SimpleDateFormat dateFormat3 = new SimpleDateFormat("HH:mm");
                Date  end_date = null;
                Date start_date = null;
                try {
                    end_date = dateFormat3.parse(end_time_string);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    start_date = dateFormat3.parse(start_time_string);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // duration in whole hours
                long mills_length = end_date.getTime() - start_date.getTime();
                // The integer division truncates: 09:00 to 11:30 is 9,000,000 ms, and 9,000,000 /
                // 3,600,000 gives a duration of "2". An end time earlier than the start gives a
                // negative number.
                long time_duration = mills_length/(1000 * 60 * 60);
                a.setDuration(""+time_duration);
                a.setDestination_city(j.get("destination_city").toString().replace("\"",""));
                a.setSub_destination(j.get("sub_destination").toString().replace("\"",""));

                // i always equals the current size here, so this appends and keeps the server's
                // order.
                activityArraylist.add(i,a);

            }

        }


        Log.d("myDate","onResponse: "+timeArry.length);





        // The date strip is rebuilt from the parsed dates on each load. A tap selects the 1-based
        // day, writes it into search so the watcher filters the list, and marks a day as chosen
        // for the add button.
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(RouteMaps.this, LinearLayoutManager.HORIZONTAL, false);
        circleDaysLists.setLayoutManager(centerLayoutManager);
        circleAdapter = new DaysCircleAdapter(getApplicationContext(), timeArry, new CustomItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("clicked", "clicked position:" + position);
                YourOnTouchMethodImplementation(position);
                circleDaysLists.smoothScrollToPosition(position);
                day = "day_" + position;
                day_selected = position + 1;

                search.setText("");
                search.setText(""+day_selected);
                daySelectable = "false";
                Log.d("select", "onItemClick: " + day_selected);
                SimpleDateFormat mdformat = new SimpleDateFormat("MMMM", Locale.US);
                SimpleDateFormat dateformat = new SimpleDateFormat("dd", Locale.US);
                SimpleDateFormat yearformat = new SimpleDateFormat("yyyy", Locale.US);
                // YourOnTouchMethodImplementation has already set the header for this position.
                // Any exception from this second attempt is swallowed and leaves that header in
                // place.
                try {
                    dd_mmmm.setText(dateformat.format(timeArry[position]) + " " + mdformat.format(timeArry[position]));
                    yyyy.setText(yearformat.format(timeArry[position]));
                }catch (Exception e){

                }
            }
        });
        circleDaysLists.setAdapter(circleAdapter);
        circleAdapter.setClickListener(RouteMaps.this);
        circleDaysLists.setVisibility(View.VISIBLE);


        // A new adapter replaces the one from initData and is built over the parsed timeArry, so
        // after a load it is this delete listener that handles item clicks.
        adapterActivity = new AddActivityAdapter(RouteMaps.this,activityArraylist,days,cities,CurrentLat,CurrentLon,trip_id, timeArry,time,new CustomOnClickListnerO() {
            @Override
            public void onItemClick(View view, final int position) {
                new FancyAlertDialog.Builder(RouteMaps.this)
                        .setTitle("Delete Activity !")
                        .setBackgroundColor(Color.parseColor("#d9444e"))
                        .setMessage("Are you sure you want to delete this Activity ?")
                        .setNegativeBtnText("Cancel")
                        .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                        .setPositiveBtnText("Yes")
                        .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                        .setAnimation(Animation.POP)
                        .isCancellable(true)
                        .setIcon(R.drawable.ic_stat_name, Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                Log.d("clicked", "clicked position: " + position);
                                // As in initData, the server delete is sent first and the item is
                                // removed locally at once. clear.performClick then resets the
                                // filter and the day selection.
                                deleteActivity(group_key,group_i,MOBILE,activityArraylist.get(position).getActivity_id());                                activityArraylist.remove(position);
                                adapterActivity.notifyItemRemoved(position);
                                adapterActivity.notifyItemRangeChanged(position,activityArraylist.size());
                                adapterActivity.notifyDataSetChanged();
                                clear.performClick();
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();

            }
        });
        activityRecyclerview.setAdapter(adapterActivity);
        activityRecyclerview.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);




        // When the load produced no activities, the empty state replaces the list and the loading
        // animation is hidden.
        if(activityArraylist.size() > 0){
            statusView.setVisibility(View.GONE);
            no_plans.setVisibility(View.GONE);
        }else{
            statusView.setVisibility(View.VISIBLE);
            no_plans.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
        if(activityArraylist.size() > 0){
            statusView.setVisibility(View.GONE);
            no_plans.setVisibility(View.GONE);
        }else{
            statusView.setVisibility(View.VISIBLE);
            no_plans.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }

    }

    /**
     * Matches by substring, not equality: text "1" keeps days 1, 10, 11 and 21, and an empty text
     * keeps every entry. The result is a new list given to the adapter, so activityArraylist
     * itself is never narrowed.
     */
    void filter(String text){
        ArrayList<Destination_activity> temp = new ArrayList();
        for(Destination_activity d: activityArraylist){
            Log.d("filter", "filter: text " + d.getOn_day());
            Log.d("filter", "filter: serch view " + text);
            if((d.getOn_day() + "").contains(text)){
                temp.add(d);
            }
            Log.d("filter", "filter: size " + temp.size());
            Log.d("filter", "filter: size " + temp);
        }
        //update recyclerview
        adapterActivity.updateList(temp);
    }


    /**
     * Builds the save request from the current state. Gson serializes every Destination_activity
     * field into "day_wise". The body also carries mobile_no, the group ids, group_key, and
     * from_date and to_date taken from the first and last timeArry entries. timeArry must hold at
     * least one parsable date.
     */
    private void covertToJson() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RouteMaps.this);
        MOBILE = preferences.getString("mobile_no","");
        VERIFIED =preferences.getString("pin","");
        PIN =preferences.getString("verified","");
        FIRSTNAME =preferences.getString("first_name","");
        LASTNAME =preferences.getString("last_name","");


        Gson gson = new Gson();
        String jsonString = gson.toJson(activityArraylist);
        JsonArray event_detail_array = new JsonParser().parse(jsonString).getAsJsonArray();
        JsonObject event_details = new JsonObject();
        event_details.addProperty("mobile_no",MOBILE);
        JsonArray group = new JsonArray();
        // The group array is rebuilt from this.group. The local variable named group shadows that
        // field, so the field has to be reached through this.
        for(int j = 0;j<this.group.size();j++){
            group.add(this.group.get(j).getGroup_id());
        }
        event_details.add("group_id",group);
        event_details.addProperty("group_key",group_key);
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy");

        Date date1 = null;
        Date date3 = null;

        // Both dates are parsed and formatted again with the same "dd-MM-yyyy" pattern, so the
        // dates are sent in that form.
        try {
            date1 = format2.parse(timeArry[0]);
            date3 = format2.parse(timeArry[timeArry.length - 1]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(format1.format(date1));
        event_details.addProperty("from_date",format1.format(date1));
        event_details.addProperty("to_date",format1.format(date3));

        event_details.add("day_wise",event_detail_array);
        Log.d("output",event_details.toString());
        netWorkCall(event_details);

        
    }

    /**
     * The progress dialog is shown only when a network is available, and it is dismissed in both
     * callbacks, so it can't stay on screen after a response. A 200 response shows a success
     * toast. Without a network nothing is sent and nothing is shown.
     */
    private void netWorkCall(JsonObject event_details) {
        dialog = new CostomProgressDialog(RouteMaps.this,"Updating Route Map...");
        if (NetworkUtil.isNetworkAvailble(RouteMaps.this)) {
            dialog.show();
            String base_url = PreferenceManager.getDefaultSharedPreferences(RouteMaps.this).getString("base_url", "");
            ApiInterface apiInterface = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);
            Call<JsonElement> call = apiInterface.setRouteTrip(event_details);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                    if(response.code() == 200){

                        Toast.makeText(RouteMaps.this, "Event saved successfully ...", Toast.LENGTH_SHORT).show();

                    }
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }

                }
            });

        }
    }


    /**
     * Parses timeArry[position] as "dd-MM-yyyy" and shows the day with the full month name and the
     * year in the header. A date that can't be parsed leaves convertedDate null, and the first
     * format call then throws.
     */
    public void YourOnTouchMethodImplementation(int position) {
        SimpleDateFormat mdformat = new SimpleDateFormat("MMMM", Locale.US);
        SimpleDateFormat dateformat = new SimpleDateFormat("dd", Locale.US);
        SimpleDateFormat yearformat = new SimpleDateFormat("yyyy", Locale.US);
        SimpleDateFormat dd_mm = new SimpleDateFormat("dd-MM-yyyy");
        Date convertedDate = null;
        try {
            convertedDate  = dd_mm.parse(timeArry[position]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final String date_string = dateformat.format(convertedDate);
        final String month_string = mdformat.format(convertedDate);
        final String year_string = yearformat.format(convertedDate);

        Log.d("data", "initData:dd " + date_string);
        Log.d("data", "initData:mm " + month_string);
        Log.d("data", "initData:yy " + year_string);


        dateAfterClicked = date_string +"-"+ month_string + "-" + year_string;

        dd_mmmm.setText(date_string + " " +month_string);
        yyyy.setText(year_string);
    }


    /**
     * Handles only request code 1 with RESULT_OK, which are the launches from the add button and
     * the edits started through the adapter. It rebuilds the activity from the extras, merges it
     * into activityArraylist, checks for overlaps, sorts the list, reapplies the day filter and
     * saves.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                def = "";
                String day_no = data.getIntExtra("day_no",0)+"";
                int onDay = data.getIntExtra("onday",0);
                String destination = data.getStringExtra("destination");
                String sub_destination = data.getStringExtra("sub_destination");
                String duration = data.getStringExtra("duration");
                String start_point_time = data.getStringExtra("time");
                int current_position = data.getIntExtra("current_position",0);
                String note = data.getStringExtra("notes");
                String mode = data.getStringExtra("mode");
                String photo_reference = data.getStringExtra("photo_reference");
                final String date = data.getStringExtra("date");

                countrry = data.getStringExtra("country");
                state = data.getStringExtra("state");
                lat = data.getDoubleExtra("lat",0);
                lon = data.getDoubleExtra("lon",0);



                Log.d("pos", "onActivityResult: " + adapterActivity.getItemCount());
                    Destination_activity activity = new Destination_activity();
                    activity.setDestination_city(destination);
                    activity.setSub_destination(sub_destination);
                    activity.setDuration(duration);
                    activity.setStart_time(start_point_time);
                    activity.setNote(note);
                    activity.setCountry(countrry);
                    activity.setState(state);
                    activity.setLat(lat);
                    activity.setLon(lon);
                    activity.setDate(date);
                    activity.setOn_day(onDay);

                    // user_type follows the build's application id: "user" for the user app and
                    // "partner" for the partner app. Any other id leaves it unset.
                    if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_user_app")) {
                        activity.setUser_type("user");
                    } else if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_partner_app")) {
                        activity.setUser_type("partner");
                    }
                    // New entries get a 32-character id, with each character picked at random from
                    // 62 letters and digits, so a created entry never has an empty activity_id.
                    char[] chars = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
                    StringBuilder sb = new StringBuilder(32);
                    Random random = new Random();
                    for (int i = 0; i < 32; i++) {
                        char c = chars[random.nextInt(chars.length)];
                        sb.append(c);
                    }
                    String output = sb.toString();

                    activity.setPhotoRefence(photo_reference);
                    // The returned date must be "dd-MM-yyyy". The parsed value is formatted again
                    // and passed to the overlap check, which compares it with each entry's stored
                    // date string.
                    SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
                    Date date1 = null;

                    try {
                        date1 = format1.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    System.out.println(format1.format(date1));
                    activity.setDate(date);


                Log.d("position", "onActivityResult : current_position " + current_position);
                // "edit" replaces the entry at current_position and keeps its existing id when
                // that id is non-empty. The overlap scan then covers the whole list, with the
                // edited index left out of the conflict names.
                if(mode.equalsIgnoreCase("edit")){
                    // The end time is the start plus the duration in whole hours, wrapping past
                    // midnight: "22:00" with a duration of "3" gives "01:00".
                    String e_time =  getEndPointTim(start_point_time,duration);
                    Log.d("endtime", "onActivityResult:endtime " + e_time);
                    String activity_id = activityArraylist.get(current_position).getActivity_id();
                    if(!activity_id.equalsIgnoreCase("")){
                        activity.setActivity_id(activity_id);
                    }
                    activity.setEnd_time(e_time);
                    activityArraylist.set(current_position,activity);
                    if(activityArraylist.size() > 1){
                        formatter(format1.format(date1),start_point_time,activityArraylist,current_position,e_time );
                    }
                }else if(mode.equalsIgnoreCase("create")){
                    String e_time =  getEndPointTim(start_point_time,duration);
                    activity.setEnd_time(e_time);
                    activity.setActivity_id(output);
                    Log.d("endtime", "onActivityResult:endtime " + e_time);
                    // "create" runs the overlap check before inserting, passing -1 so that no
                    // index is left out. The new entry isn't in the list yet, so it can't match
                    // itself. The check runs only when at least two activities already exist.
                    if(activityArraylist.size() > 1){
                        formatter(format1.format(date1),start_point_time,activityArraylist,-1,e_time );
                    }
                    activityArraylist.add(current_position,activity);
                }

                // The list is sorted through Destination_activity's own compareTo, so the
                // insertion index only decides where the entry sits before this sort.
                Collections.sort(activityArraylist);
                adapterActivity.notifyDataSetChanged();

                statusView.setVisibility(View.GONE);
                no_plans.setVisibility(View.GONE);

                // The filter is reapplied. With no day chosen, every entry is shown. Otherwise the
                // text is cleared and then set to onDay, so the watcher runs again with the
                // returned activity's day.
                if(daySelectable.equalsIgnoreCase("true")){
                    search.setText("");
                }else if(daySelectable.equalsIgnoreCase("false")){
                    search.setText("");
                    search.setText(""+onDay);
                }


                // Clicking the tick button saves the updated list to the server at once.
                tickbutton.performClick();
            }
        }
    }



    /**
     * Passes the same date as both the date and the comparison date, then hands over to
     * compareStartDates.
     */
    private void formatter(String date, String start_point_time, ArrayList<Destination_activity> activityArraylist, int current_position, String e_time) {
        compareStartDates(date,start_point_time,activityArraylist,date,current_position,e_time);
    }

    /**
     * Compares the new start time with every entry on the same date. mills is the new start,
     * mills_1 is the entry's end and mills_2 is the entry's start. For an entry from 10:00 to
     * 12:00 and a new start at 11:00, x is -1h and log_end_1 is -1h, so the entry is listed. A new
     * start at 09:00 gives log_end_1 = +1h and leads to the end-time check.
     */
    private void compareStartDates(String date, String start_point_time, ArrayList<Destination_activity> activityArraylist, String param_date, int current_position, String e_time) {
        def = "";
        boolean checkEnd = false;
        for(int i = 0;i < activityArraylist.size() ;i++){
            Log.d("time", "compareDates:time from parameter -- "+ param_date);
            Log.d("time", "compareDates:given time from arraylist -- " + activityArraylist.get(i).getDate());
            if(param_date.equalsIgnoreCase(activityArraylist.get(i).getDate())){
                // values parsed before a failure are kept
                long mills = 0;
                long mills_1 = 0;
                long mills_2 = 0;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy-HH:mm");
                try {
                    Date given_date = getEndTime(date,start_point_time,activityArraylist,i);
                    mills =  given_date.getTime();

                    Log.d("time", "compareDates: date1_milisec in mili ------ " + mills);

                    Log.d("time", "compareDates: target time " + start_point_time);
                    String x = getEndPointTime(activityArraylist,i);

                    Log.d("time", "compareDates:endtime in string format " + x );
                    Date d3 = getEndTime(activityArraylist.get(i).getDate(),x,activityArraylist,i);
                    mills_1 = d3.getTime();
                    Log.d("time", "compareDates: endtime in mili ------ " + mills_1);
                    String y = activityArraylist.get(i).getStart_time();
                    Log.d("time", "compareDates:start in string format " + y );
                    Date d4 = getEndTime(activityArraylist.get(i).getDate(),y,activityArraylist,i);
                    mills_2 = d4.getTime();
                    Log.d("time", "compareDates: starttime in mili ------ " + mills_2);
                    Log.d("time", "compareDates: end time in date" + d3);
                    Log.d("time", "compareDates: start time in date" +d4);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("time", "compareDates:second one expection "+ e);
                }

                    long x = mills - mills_1;
                    long log_end_1 = mills_2 - mills;

                    Log.d("time", "compareDates: mills endtimes" + x);
                if ( x < 0){
                    Log.d("time", "compareDates: mills start times" + log_end_1);
                    // A positive log_end_1 means the new activity starts before this entry begins,
                    // so only its end time can collide. compareEndDates checks that case once
                    // after the loop and shows its own dialog.
                    if (log_end_1 > 0){
                        Log.d("end", "endcompareStartDates: " + log_end_1);
                        checkEnd = true;
                        def = "";

                    }else if(log_end_1 <= 0){
                        // The edited entry itself is not listed as a conflict.
                        if(i != current_position){
                            def = def + "\n" +activityArraylist.get(i).getSub_destination() + "\n";
                        }
                    }

                }
            }else{
                Log.d("time", "compareDates: in else") ;
            }
        }
        // All clashing sub-destinations are shown in one dialog, and dismissing it changes nothing
        // in the list.
        if(!def.equalsIgnoreCase("")){
            AlertDialog.Builder alert;
            if (Build.VERSION.SDK_INT >= 21) {
                alert = new AlertDialog.Builder(RouteMaps.this, android.R.style.Theme_DeviceDefault_Dialog);
            } else {
                alert = new AlertDialog.Builder(RouteMaps.this);
            }
            alert.setTitle("Time overlapping !")
                    .setMessage("\nAs per your previous plans You might be at \n " + def)
                    .setPositiveButton("Its OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
        // The new entry's end time e_time is passed in the start_point_time slot, so
        // compareEndDates measures the end of the new activity.
        if (checkEnd) {
            compareEndDates(param_date,e_time,activityArraylist,param_date,current_position,e_time);
        }

    }

    /**
     * Checks whether the new end time falls inside an entry on the same date. Here mills is the
     * new end, mills_1 is the entry's end and mills_2 is the entry's start. For an entry from
     * 10:00 to 12:00 and a new one from 09:00 to 11:00, x is 1h and log_end_1 is 1h, so the entry
     * is listed. A new end at exactly 10:00 gives log_end_1 = 0 and is not listed.
     */
    private void compareEndDates(String date, String start_point_time, ArrayList<Destination_activity> activityArraylist, String param_date, int current_position, String e_time) {
        def = "";
        for(int i = 0;i < activityArraylist.size() ;i++){
            Log.d("time", "endcompareDates:time from parameter -- "+ date);
            Log.d("time", "endcompareDates:given time from arraylist -- " + activityArraylist.get(i).getDate());
            if(date.equalsIgnoreCase(activityArraylist.get(i).getDate())){
                // values parsed before a failure are kept
                long mills = 0;
                long mills_1 = 0;
                long mills_2 = 0;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy-HH:mm");
                try {
                    Date given_date = getEndTime(date,start_point_time,activityArraylist,i);
                    mills =  given_date.getTime();

                    Log.d("time", "endcompareDates: date1_milisec in mili ------ " + mills);

                    Log.d("time", "endcompareDates: target time " + start_point_time);
                    String x = getEndPointTime(activityArraylist,i);

                    Log.d("time", "endcompareDates:endtime in string format " + x );
                    Date d3 = getEndTime(activityArraylist.get(i).getDate(),x,activityArraylist,i);
                    mills_1 = d3.getTime();
                    Log.d("time", "endcompareDates: endtime in mili ------ " + mills_1);
                    String y = activityArraylist.get(i).getStart_time();
                    Log.d("time", "endcompareDates:start in string format " + y );
                    Date d4 = getEndTime(activityArraylist.get(i).getDate(),y,activityArraylist,i);
                    mills_2 = d4.getTime();
                    Log.d("time", "endcompareDates: starttime in mili ------ " + mills_2);
                    Log.d("time", "endcompareDates: end time in date" + d3);
                    Log.d("time", "endcompareDates: start time in date" +d4);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("time", "endcompareDates:second one expection "+ e);
                }

                // x is zero or more when the new activity ends no later than this entry ends.
                // log_end_1 is greater than zero when it ends after this entry starts.
                long x = mills_1 - mills;
                long log_end_1 = mills - mills_2;

                Log.d("time", "endcompareDates: mills endtimes" + x);
                if ( x >= 0){
                    Log.d("time", "endcompareDates: mills start times" + log_end_1);
                    if (log_end_1 > 0){
                            if(i != current_position){
                                def = def + "\n" +activityArraylist.get(i).getSub_destination() + "\n";
                            }
                    }

                }
            }else{
                Log.d("time", "compareDates: in else") ;
            }
        }
        // The dialog uses the same wording as compareStartDates, but it lists only the clashes
        // found for end times.
        if(!def.equalsIgnoreCase("")){
            AlertDialog.Builder alert;
            if (Build.VERSION.SDK_INT >= 21) {
                alert = new AlertDialog.Builder(RouteMaps.this, android.R.style.Theme_DeviceDefault_Dialog);

            } else {
                alert = new AlertDialog.Builder(RouteMaps.this);
            }
            alert.setTitle("Time overlapping !")
                    .setMessage("\nAs per your previous plans You might be at \n " + def)
                    .setPositiveButton("Its OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }

    /**
     * Joins the date and time into one string and first tries to read it in Date.toString() form.
     * The "dd-MM-yyyy" plus "HH:mm" strings used here don't match that form, so the catch path is
     * the one that produces the result. A string that still can't be parsed there throws a
     * ParseException to the caller.
     */
    private Date getEndTime(String date, String param_time, ArrayList<Destination_activity> activityArraylist, int i) throws ParseException {
        try{
            String dateString = date + "-"+param_time;
            Log.d("time", "getEndTime: ....... " + dateString);
            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy",
                    Locale.ENGLISH);
            SimpleDateFormat format1 = new SimpleDateFormat("dd-mm-yyyy-HH:mm");
            String sec_output = format1.format(format.parse(dateString));
            Date date3 = null;
            date3 = format1.parse(sec_output);
            Log.d("time", "getEndTime: date3 ....... " + date3);
            if(date3 == null ){
                Log.d("time", "getEndTime: date3 ...in if.... " + format1.parse(date + "-"+param_time));
                return  format1.parse(date + "-"+param_time);
            }else{
                Log.d("time", "getEndTime: date3 ...in else.... " + date3);
                return  date3;
            }
        }catch (Exception e){
            // fall back to the "dd-MM-yyyy-HH:mm" form
            SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy-HH:mm");
            Log.d("time", "getEndTime: date3 ...in catch.... " + format1.parse(date + "-"+param_time));
            return  format1.parse(date + "-"+param_time);
        }
    }

    /**
     * Returns the entry's start plus its duration in whole hours as "HH:mm", wrapping past
     * midnight: 23:00 with a duration of "2" gives "01:00". The duration must be an integer
     * string, or Integer.valueOf throws a NumberFormatException. The durations set by parseData
     * meet that rule.
     */
    private String getEndPointTime(ArrayList<Destination_activity> activityArraylist, int i) {


        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        Date date1 = null;

        try {
            date1 = format1.parse(activityArraylist.get(i).getStart_time());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int duration = Integer.valueOf(activityArraylist.get(i).getDuration());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        cal.add(Calendar.HOUR, duration);
        return  format1.format(cal.getTime());
    }

    /**
     * Does the same sum as getEndPointTime, but on raw start and duration values from a result
     * intent before any entry exists.
     */
    private String getEndPointTim(String start_point_time, String duration1) {

        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        Date date1 = null;

        try {
            date1 = format1.parse(start_point_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int duration = Integer.valueOf(duration1);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        cal.add(Calendar.HOUR, duration);
        return  format1.format(cal.getTime());
    }

    /**
     * Asks in a single request for only those permissions not yet granted, out of fine location
     * and SMS. It returns true only when both are already held.
     */
    private boolean checkAndRequestPermissions() {
        int sms = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (sms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
    /**
     * Reverse-geocodes the current fix to a single address. adress, CurrentLat and CurrentLon are
     * set only when an address is found. An empty or failed lookup opens the location settings
     * alert. When no location can be obtained, the method only logs, and the coordinates stay null
     * when they reach the adapters.
     */
    private void getLocation() {
        gps = new GPSTracker(RouteMaps.this);
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null) {
                if (!addresses.isEmpty()) {
                    String city = addresses.get(0).getLocality();
                    System.out.println(city);
                    Address returnAddress = addresses.get(0);
                    // localityString joins four address lines, the phone and the premises, and is
                    // only printed.
                    String localityString = String.format("%s, %s, %s, %s, %s, %s", returnAddress.getAddressLine(0), returnAddress.getAddressLine(1), returnAddress.getAddressLine(2),returnAddress.getAddressLine(3),returnAddress.getPhone(),returnAddress.getPremises());
                    adress = returnAddress.getAdminArea() + ","+ returnAddress.getLocality();
                    System.out.println(localityString);
                    CurrentLat = gps.getLatitude();
                    CurrentLon = gps.getLongitude();
                } else {
                    gps.showSettingsAlert();
                }
            } else {
                gps.showSettingsAlert();
            }
        } else {
            Log.d("location", "onClick: else canGetLocation");
        }
    }

}
