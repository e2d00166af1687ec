/*
 * Shows one trip's dashboard: its dates, a city list, a friends summary, and tiles that open trip
 * sections with the trip's data passed as intent extras. initViews reads the "from" extra and
 * takes one of three paths. "cards" fetches trip details over the network, "create_trip" takes
 * everything from the extras, and any other value caches a JSON string and parses it through
 * getEditData. parseData fills the shared group and city lists, and the tile handlers, the edit
 * tile and the delete dialog later read them. Every handler that checks time needs initViews to
 * have set it first.
 */
package com.welroza.clip_user_app.TripDashoard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.BuildConfig;
import com.welroza.clip_user_app.Bookings.BookingMainPage;
import com.welroza.clip_user_app.Createtrip.Activities.CreateTrip;
import com.welroza.clip_user_app.Createtrip.Data.Cities;
import com.welroza.clip_user_app.Createtrip.Data.Contact;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.Essentials.Activities.EssentialsActivity;
import com.welroza.clip_user_app.MemoriesAlbums.Activities.MemoriesMainActivity;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.PanicButton.Activities.PanicActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.RouteMap.Activities.RouteMaps;
import com.welroza.clip_user_app.TripExpense.Activities.TripExpenseMain;
import com.welroza.clip_user_app.UserManegment.UserManagmentActivity;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The group and cities fields alias lists that parseData fills in place. A section opened after
 * the data arrives therefore gets the filled lists, even when the alias was taken before the fetch
 * finished.
 */
public class TripDashboard extends AppCompatActivity {

    private int span =0;


    RelativeLayout button_bookins,button_route_map,button_essentials,button_memories,button_expenses;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private int statusColor;
    private FloatingActionButton panic_fab;
    private RecyclerView mRecyclerView;
    private ArrayList<Cities> cityList;
    private ArrayList<ContactGroup> group;
    private CreateTripCityAdapterSmall adapter;
    private LinearLayout edit_delete;
    private List<ContactGroup> contactGroupList=new ArrayList<>();
    private Intent intent;
    private String from;
    private TextView from_datE;
    private TextView to_datE;
    private String from_date;
    private String to_date;
    private String dap_date;
    private String arr_dates;
    private ImageView backbutton;
    private TextView delete_text;
    private ImageView profile_photo;
    private ArrayList<Calendar> myDateList;
    private String[] myDate;
    private byte[] string_form_image;
    private ArrayList<String> names, numbers;
    private String picture;
    /**
     * Ids of every group in the trip, rebuilt from the group list and sent as "group_id" when the
     * trip is deleted.
     */
    private JsonArray group_i;
    /**
     * Set on the first empty "groups" response so parseData asks the server only once more and
     * does not loop on repeated empty answers.
     */
    private boolean emptyRefetched;
    private com.shashank.sony.fancydialoglib.Animation getSlide_up;
    private CostomProgressDialog dialog;
    private String forr;
    private String group_key;
    private String group_id;
    /**
     * Compared case-insensitively with "past" to block panic, bookings and editing. It must be
     * non-null before any of those handlers run.
     */
    private String time;
    private TextView trip_namee;
    private String trip_name;
    private String trip_id;
    /**
     * City ids taken from "city_ids", appended by parseData in the same order as the names.
     */
    private ArrayList<String> citrid_list=new ArrayList<>();
    private TextView friends;
    private ArrayList<String> cities;
    private LottieAnimationView animation_view;
    private LinearLayout loading_back;
    TextView exp_text;
    private String[] days;
    private String[] strArray;
    /**
     * Filled with city names by parseData. In the "cards" and default paths, cities points at this
     * same list.
     */
    private List<String> animalsList=new ArrayList<>();
    private Animation slide_down,slide_up,slide_left_to_right,slide_right_to_left,fadein,zoomin;
    private LinearLayout select_city_layout;
    ImageView img_expenses;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_dashboard);

        initViews();


        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


                // verticalOffset runs from 0 when the bar is expanded down to minus the scroll
                // range when it is collapsed, so the sum is the distance still left to collapse.
                // With a range of 600 and an offset of -570 it is 30, which is below 50, so the
                // collapsed title is shown.
                verticalOffset=appBarLayout.getTotalScrollRange() + verticalOffset;


                statusColor= TripDashboard.this.statusColor;
                // show the title only when the toolbar is almost collapsed
                if (verticalOffset < 50) {
                    // Status bar colouring needs Lollipop or later. FLAG_LAYOUT_NO_LIMITS lets the
                    // window draw under the system bars.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.setStatusBarColor(getResources().getColor(R.color.clip_color));
                        collapsingToolbarLayout.setTitle("Trip dashboard");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);


                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        // A single space rather than an empty title keeps the expanded header free
                        // of text.
                        collapsingToolbarLayout.setTitle(" ");
                        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);


                    }
                }

            }
        });


        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });



        panic_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Panic broadcast is offered for any trip not marked "past", in any letter case.
                // The trip's cities, dates, image and ids go to PanicActivity with "from" set to
                // "trip".
                if (!time.equalsIgnoreCase("past")){

                    Intent intent=new Intent(TripDashboard.this, PanicActivity.class);
                    intent.putStringArrayListExtra("citylist",cities);
                    intent.putExtra("dep_date",dap_date);
                    intent.putExtra("arr_date",arr_dates);
                    intent.putExtra("string_image",string_form_image);
                    intent.putExtra("dates",myDateList);
                    intent.putExtra("trip_id",trip_id);
                    intent.putExtra("trip_name",trip_name);
                    intent.putExtra("from","trip");
                    startActivity(intent);


                }else {
                    Toast.makeText(TripDashboard.this,"Panic broadcast is not for past trips",Toast.LENGTH_SHORT).show();
                }


            }
        });


    }




    /**
     * Its View parameter matches the signature Android requires for a handler named in a layout's
     * onClick attribute. It opens bookings with the trip's cities, dates, groups and ids, but only
     * for trips that are not "past".
     */
    public void bookings(View view){

        if (!time.equalsIgnoreCase("past")) {
            Intent intent = new Intent(TripDashboard.this, BookingMainPage.class);
            intent.putStringArrayListExtra("citylist", cities);
            intent.putExtra("dep_date", dap_date);
            intent.putExtra("arr_date", arr_dates);
            intent.putExtra("string_image", string_form_image);
            intent.putExtra("group", group);
            intent.putExtra("group_key", group_key);
            intent.putExtra("dates", myDateList);
            intent.putExtra("trip_id", trip_id);
            intent.putExtra("trip_name", trip_name);
            startActivity(intent);
        }else {
            Toast.makeText(this,"Booking is not available in past trips ",Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Returns to the main dashboard tagged "from" TripDashboard, and finish() takes this screen
     * off the back stack.
     */
    public void okey(View view){

        Intent intent = new Intent(TripDashboard.this, NewDashBoardActivity.class);
        intent.putExtra("from", "TripDashboard");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Opens memories for past trips too, passing time so that screen can tell the trip's state
     * itself.
     */
    public void memories(View view){
       Intent intent = new Intent(TripDashboard.this, MemoriesMainActivity.class);
        intent.putStringArrayListExtra("citylist", cities);
        intent.putExtra("group", group);
        intent.putExtra("group_key", group_key);
        intent.putExtra("trip_id", trip_id);
        intent.putExtra("trip_name", trip_name);
        intent.putExtra("time", time);
        startActivity(intent);

    }



    /**
     * myDateList and myDate are only set on the "create_trip" path, so on the other paths these
     * two extras are null.
     */
    public void routeMap(View view){
        Intent intent=new Intent(TripDashboard.this, RouteMaps.class);
        intent.putStringArrayListExtra("citylist",cities);
        intent.putExtra("dep_date",dap_date);
        intent.putExtra("arr_date",arr_dates);
        intent.putExtra("string_image",string_form_image);
        intent.putExtra("group",group);
        intent.putExtra("group_key",group_key);

        intent.putExtra("time",time);

        intent.putExtra("dates",myDateList);
        intent.putExtra("myDate",myDate);
        intent.putExtra("trip_id",trip_id);
        intent.putExtra("trip_name",trip_name);
        startActivity(intent);

    }


    public void essentials(View view){
        Intent intent= new Intent(TripDashboard.this, EssentialsActivity.class);
        intent.putStringArrayListExtra("citylist",cities);
        intent.putExtra("dep_date",dap_date);
        intent.putExtra("arr_date",arr_dates);
        intent.putExtra("string_image",string_form_image);
        intent.putExtra("group",group);
        intent.putExtra("group_key",group_key);
        intent.putExtra("time",time);
        intent.putExtra("dates",myDateList);
        intent.putExtra("myDate",myDate);
        intent.putExtra("trip_id",trip_id);
        intent.putExtra("trip_name",trip_name);
        startActivity(intent);
    }

    /**
     * Only the user app build opens the expense screen here; in any other build a tap does
     * nothing. initViews relabels this tile as User Management in the partner build.
     */
    public void expenseSharing(View view){
        if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_user_app")){

            Intent intent = new Intent(TripDashboard.this, TripExpenseMain.class);
            intent.putStringArrayListExtra("citylist", cities);
            intent.putExtra("dep_date", dap_date);
            intent.putExtra("arr_date", arr_dates);
            intent.putExtra("string_image", string_form_image);
            intent.putExtra("group", group);
            intent.putExtra("group_key", group_key);
            intent.putExtra("dates", myDateList);
            intent.putExtra("time", time);
            intent.putExtra("trip_id", trip_id);
            intent.putExtra("trip_name", trip_name);
            startActivity(intent);
        }


    }

    /**
     * Opens user management with the same trip extras as the other tiles, including time and the
     * group list.
     */
    public void users(View view){

        Intent intent=new Intent(TripDashboard.this, UserManagmentActivity.class);
        intent.putStringArrayListExtra("citylist",cities);
        intent.putExtra("dep_date",dap_date);
        intent.putExtra("arr_date",arr_dates);
        intent.putExtra("string_image",string_form_image);
        intent.putExtra("group",group);
        intent.putExtra("group_key",group_key);
        intent.putExtra("dates",myDateList);
        intent.putExtra("trip_id",trip_id);
        intent.putExtra("time",time);
        intent.putExtra("trip_name",trip_name);
        startActivity(intent);


    }




    /**
     * Reads cached trip JSON stored under the key mobile + "_" + group_key. With a cache hit it
     * parses synchronously. With an empty entry it falls back to the network fetch, which parses
     * later in its callback.
     */
    public void getEditData(String mobile, String group_key) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(TripDashboard.this);

        // cached trip details are stored under "<mobile>_<group_key>"
        final String data1 = pref.getString(mobile + "_" + group_key, "");
        if (!data1.isEmpty()) {
            try {
                Log.d("data", "getEditData: " + data1);
                // Any exception thrown while parsing is swallowed, so malformed cached data leaves
                // the loading view on screen.
                parseData(data1, mobile, pref);

            } catch (Exception e) {

            }
        } else {
            networkcallfordata(mobile, pref);
        }
    }


    /**
     * Posts mobile_no and group_key, plus group_id in the user app build only, to the trip details
     * endpoint. Nothing is sent when no network is available, and the loader then keeps showing.
     */
    private void networkcallfordata(final String mobile, final SharedPreferences pref) {

        if (NetworkUtil.isNetworkAvailble(this)) {

            // The Retrofit base URL comes from the "base_url" preference stored elsewhere in the
            // app.
            final String base_url = pref.getString("base_url", "");

            JsonObject o = new JsonObject();
            o.addProperty("mobile_no", mobile);
            o.addProperty("group_key", group_key);
            if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_user_app")) {
                o.addProperty("group_id", group_id);
            }


            Retrofit retrofit = RetrofitClient.geBaseUrl(base_url);
            ApiInterface tgs = retrofit.create(ApiInterface.class);
            Call<JsonElement> call = tgs.getTripDetails(o);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {


                    // Only a 200 response is cached and parsed. Any other status leaves the loader
                    // visible and the list hidden.
                    if (response.code() == 200) {
                        String jobj = response.body().toString();

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TripDashboard.this).edit();
                        // The body is stored under the same mobile_group_key key that getEditData
                        // reads, replacing any earlier copy for this group.
                        editor.putString(mobile + "_" + group_key, response.body().toString());
                        editor.apply();

                        parseData(jobj, mobile, pref);

                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);

                    // On a transport failure the loader is hidden and the still-empty list is
                    // shown, so the screen stops waiting.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView.startAnimation(zoomin);

                    loading_back.setVisibility(View.GONE);


                }
            });
        }


    }


    /**
     * Builds the contact groups, city lists, city adapter and friends summary from one
     * trip-details JSON object. It expects "groups" to be an array and "group_key" to be present.
     * When the trip has groups, it also expects "city_ids" and "cities" arrays.
     */
    public void parseData(String jobj, String mobile, SharedPreferences pref) {
        JsonParser parser = new JsonParser();
        JsonObject o_data = parser.parse(jobj).getAsJsonObject();
        // The cast throws if "groups" is missing or is not an array; callers catch or absorb that
        // exception.
        JsonArray json_group = (JsonArray) o_data.get("groups");

        // Replaces the group_key in use with the server's value, which later requests and the
        // delete call send.
        group_key = o_data.get("group_key").getAsString();
        Log.d("array_size", "onResponse: " + json_group.size());

        // Clearing rather than replacing keeps the same list object, so fields that alias it
        // (group) see the new contents.
        contactGroupList.clear();
        for (int i = 0; i < json_group.size(); i++) {
            // Each element is reparsed from its string form to get a JsonObject for field access.
            JsonObject object = parser.parse(json_group.get(i).toString()).getAsJsonObject();
            Log.d("array_size", "onResponse: " + json_group.get(i));
            ContactGroup g = new ContactGroup();
            // toString on a JSON string keeps its quotes, so they are stripped: "\"Family\""
            // becomes Family.
            g.setGroup_id(object.get("group_id").
                    toString().replace("\"", ""));
            g.setGroupName(object.get("group_name").
                    toString().replace("\"", ""));

            // Names, numbers and country codes are parallel arrays read by the same index j. The
            // number and code arrays must be at least as long as the names array, or get(j)
            // throws.
            JsonArray json_cont_name = new JsonParser().parse(object.get("contact_names").toString()).getAsJsonArray();
            JsonArray json_cont_number = new JsonParser().parse(object.get("contact_number").toString()).getAsJsonArray();
            JsonArray json_cont_code = new JsonParser().parse(object.get("country_codes").toString()).getAsJsonArray();

            ArrayList<Contact> contactArrayList = new ArrayList<>();
            for (int j = 0; j < json_cont_name.size(); j++) {
                Contact c = new Contact();
                c.setName(json_cont_name.get(j).toString().replace("\"", ""));
                c.setNumber(json_cont_number.get(j).toString().replace("\"", ""));
                c.setContryCode(json_cont_code.get(j).toString().replace("\"", ""));
                // Inserting at index j on a new list is an append, because j always equals the
                // current size.
                contactArrayList.add(j, c);

            }
            g.setContList(contactArrayList);
            // A group's people count is its contact count; for example, three names give 3.
            g.setPeoples(contactArrayList.size());
            contactGroupList.add(i, g);


        }
        group = (ArrayList<ContactGroup>) contactGroupList;
        // An empty groups array triggers one new fetch. That response is cached and parsed again;
        // if it still has no groups, the list is shown and the loader hidden.
        if (contactGroupList.size() == 0) {

            if (!emptyRefetched) {
                emptyRefetched = true;
                networkcallfordata(mobile, pref);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                loading_back.setVisibility(View.GONE);
            }

        } else {

            // City ids are matched to city names by position, so "city_ids" needs at least as many
            // entries as "cities".
            JsonArray json_cities_id = new JsonParser().parse(o_data.get("city_ids").toString()).getAsJsonArray();

            for (int i = 0; i < json_cities_id.size(); i++) {
                citrid_list.add((i), json_cities_id.
                        get((i)).
                        toString().replace("\"", ""));


            }


            JsonArray json_cities = new JsonParser().parse(o_data.get("cities").toString()).getAsJsonArray();
            for (int i = 0; i < json_cities.size(); i++) {
                // Filling animalsList also fills cities on the paths where cities was pointed at
                // it.
                animalsList.add((i), json_cities.
                        get((i)).
                        toString().replace("\"", ""));

            }


            // A fresh list of city entries pairs each name with the id at the same index. For
            // example, cities ["Goa","Pune"] and ids ["7","9"] give Goa/7 and Pune/9.
            cityList = new ArrayList<>();
            for (int i = 0; i < json_cities.size(); i++) {
                Cities c = new Cities();
                c.setCity(json_cities.
                        get((i)).
                        toString().replace("\"", ""));
                c.setCity_id(json_cities_id.
                        get((i)).
                        toString().replace("\"", ""));

                // Adding at index size() appends to the end.
                cityList.add(cityList.size(), c);


            }
            LinearLayoutManager layoutManager1
                    = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager1);
            // The adapter is built with the application context and the list just made, replacing
            // any earlier adapter.
            adapter = new CreateTripCityAdapterSmall(getApplicationContext(), cityList);
            mRecyclerView.setAdapter(adapter);

            // x counts groups, z counts contacts
            int z = 0, x = 0;
            // Any exception while counting is swallowed and leaves x and z at whatever they
            // reached.
            try {
                group_i = new JsonArray();
                for (int i = 0; i < contactGroupList.size(); i++) {
                    x++;
                    for (int j = 0; j < contactGroupList.get(i).getContList().size(); j++) {

                        z++;
                    }
                    group_i.add(contactGroupList.get(i).getGroup_id());

                }
                // group is the same list as contactGroupList, so the counts and ids are reset here
                // and the final x, z and ids come from this second pass.
                x = 0;
                z = 0;
                group_i = new JsonArray();
                for (int i = 0; i < group.size(); i++) {
                    x++;
                    for (int j = 0; j < group.get(i).getContList().size(); j++) {

                        z++;
                    }
                    group_i.add(group.get(i).getGroup_id());

                }
            } catch (Exception e) {

            }
            // The user app shows only the contact total z. For example, groups of 3 and 1 contacts
            // give "4 friends". A zero total is replaced by the solo message.
            if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_user_app")) {
                if (x > 1) {
                    friends.setText(z + " friends");
                } else {
                    friends.setText(z + " friends");

                }

                if (z == 0) {
                    friends.setText("You are going solo, No friends");
                }

            } else if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_partner_app")) {
                if (x > 1) {
                    friends.setText(x + " groups and " + z + " friends");
                } else {
                    friends.setText(x + " group and " + z + " friends");

                }

                if (z == 0) {
                    friends.setText("You are going solo, No friends");
                }

            }
            // The loader is hidden only after the list and summary are filled, and the list zooms
            // in.
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.startAnimation(zoomin);

            loading_back.setVisibility(View.GONE);



            Log.d("log", "initViews: " + BuildConfig.APPLICATION_ID);


        }
    }


    /**
     * Binds the views, plays the entry animations, sets the build-specific tile label and then
     * loads the trip according to the "from" extra. It also wires the edit and delete handlers.
     * The "from" extra must be present, because equalsIgnoreCase is called on it directly.
     */
    public void initViews(){


        button_bookins=findViewById(R.id.button_bookings);
        // Each tile starts hidden so it can be made visible later in this method with an entry
        // animation.
        button_bookins.setVisibility(View.GONE);
        button_route_map=findViewById(R.id.button_route_map);
        button_route_map.setVisibility(View.GONE);
        button_essentials=findViewById(R.id.button_essentials);
        button_essentials.setVisibility(View.GONE);
        button_memories=findViewById(R.id.button_memmories);
        button_memories.setVisibility(View.GONE);
        button_expenses=findViewById(R.id.button_expenses);
        button_expenses.setVisibility(View.GONE);

        backbutton=findViewById(R.id.backbutton);
        profile_photo=findViewById(R.id.profile_photo);
        collapsingToolbarLayout=findViewById(R.id.collapsing);
        appBarLayout=findViewById(R.id.appbar);
        panic_fab=findViewById(R.id.panic_fab);
        mRecyclerView = findViewById(R.id.recycler_view);
        from_datE=findViewById(R.id.from_date);
        to_datE=findViewById(R.id.to_date);
        trip_namee=findViewById(R.id.trip_name);
        friends=findViewById(R.id.friends);
        delete_text=findViewById(R.id.delete_text);
        loading_back=findViewById(R.id.loading_back);
        animation_view=findViewById(R.id.animation_view);
        exp_text=findViewById(R.id.exp_text);
        img_expenses=findViewById(R.id.img_expenses);


        // The loading animation plays and the list stays hidden until trip data arrives or a path
        // shows it directly.
        animation_view.playAnimation();
        mRecyclerView.setVisibility(View.GONE);

        delete_text.setText("Delete Trip");
        edit_delete=findViewById(R.id.edit_delete);

        select_city_layout=findViewById(R.id.select_city_layout);
        select_city_layout.setVisibility(View.GONE);

        // Route map and essentials slide in with in_from_left, memories and bookings with
        // in_from_right, expenses with slide_down, and the city panel zooms in.
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.in_from_left);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.in_from_right);
        slide_left_to_right = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slide_right_to_left = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.in_from_right);
        fadein = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);
        zoomin=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);

        button_route_map.setVisibility(View.VISIBLE);
        button_route_map.startAnimation(slide_down);

        button_memories.setVisibility(View.VISIBLE);
        button_memories.startAnimation(slide_up);

        button_essentials.setVisibility(View.VISIBLE);
        button_essentials.startAnimation(slide_down);

        button_bookins.setVisibility(View.VISIBLE);
        button_bookins.startAnimation(slide_up);

        button_expenses.setVisibility(View.VISIBLE);
        button_expenses.startAnimation(slide_left_to_right);


        select_city_layout.setVisibility(View.VISIBLE);
        select_city_layout.startAnimation(zoomin);



        // The same tile reads Expense Sharing in the user app build and User Management in the
        // partner build, each with its own icon.
        if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_user_app")){
           exp_text.setText("Expense Sharing");
           img_expenses.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.expenses));
        }else
        if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_partner_app")){

           exp_text.setText("User Management");
           img_expenses.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.team));

        }


        intent=getIntent();

        from=intent.getStringExtra("from");
        // "cards" path: names, dates, group key, group id and time come from the extras, and
        // groups and cities arrive later through the network fetch.
        if (from.equalsIgnoreCase("cards")){

            trip_name=intent.getStringExtra("trip_name");
            trip_namee.setText(trip_name);
            // An empty trip id is passed on to every screen opened from this path.
            trip_id="";
            from_date=intent.getStringExtra("from_date");
            to_date=intent.getStringExtra("to_date");
            group_key=intent.getStringExtra("group_key");
            group_id=intent.getStringExtra("group_id");


            time=intent.getStringExtra("time");

            SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);

            // The signed-in mobile number stored in preferences identifies the user in the fetch
            // request.
            String phone=sharedPreferences.getString("mobile_no","");

            picture=sharedPreferences.getString("thumb_picture","");

            byte[] imageAsBytes = Base64.decode(picture, Base64.DEFAULT);

            // A non-empty stored thumbnail is Base64-decoded into a bitmap; otherwise a
            // placeholder background is used.
            if (!picture.equalsIgnoreCase("")){
                profile_photo.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
            }

            else {

                profile_photo.setBackground(ContextCompat.getDrawable(this,R.drawable.no_preview));

            }

            // The fetch is asynchronous, so the lists are still empty after this line and
            // parseData fills them when the response arrives.
            networkcallfordata(phone, sharedPreferences);

            // group becomes the same object as contactGroupList, so it shows the groups once
            // parseData adds them.
            group = (ArrayList<ContactGroup>) contactGroupList;



            {

                // The id array starts empty and is rebuilt by parseData when groups exist, so an
                // early delete sends no ids.
                group_i = new JsonArray();

                dap_date = from_date;
                arr_dates = to_date;
                // Dates arrive as day-fullmonth-year. For example, "05-March-2020" is shown as "05
                // March " with a trailing space; month names follow the default locale. A parse
                // failure is only logged and leaves the date views unchanged.
                DateFormat inputFormat = new SimpleDateFormat("dd-MMMM-yyyy");
                DateFormat outputFormat = new SimpleDateFormat("dd MMMM ");

                Date date;
                try {
                    date = inputFormat.parse(dap_date);
                    String outputDateStr = outputFormat.format(date);
                    from_datE.setText(outputDateStr);
                    date = inputFormat.parse(arr_dates);
                    outputDateStr = outputFormat.format(date);
                    to_datE.setText(outputDateStr);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The cast works because animalsList is an ArrayList. cities then aliases it and
                // fills when parseData runs.
                cities = (ArrayList<String>) animalsList;


            }
        }
        else if (from.equalsIgnoreCase("create_trip")) {

            // "create_trip" path: everything, including the groups, comes from the extras, and
            // nothing is fetched.
            trip_name=intent.getStringExtra("trip_name");

            trip_namee.setText(trip_name);
            // A trip that has just been created is treated as future, so panic, bookings and
            // editing are allowed.
            time="future";

            myDateList= (ArrayList<Calendar>) intent.getSerializableExtra("dates");
            cityList= (ArrayList<Cities>) getIntent().getSerializableExtra("citylist");
            trip_id=intent.getStringExtra("trip_id");


            from_date=getIntent().getStringExtra("from_date");
            to_date=getIntent().getStringExtra("to_date");
            group_key=getIntent().getStringExtra("group_key");
            myDate=getIntent().getStringArrayExtra("myDate");

            Log.d("group_key", "initViews: "+group_key);


            // group must be present in the extras, because size() is called on it just below.
            group = (ArrayList<ContactGroup>) getIntent().getSerializableExtra("group");


            int x = 0, z = 0;
            group_i = new JsonArray();
            // Counts groups in x and contacts in z, and collects each group id for a later delete.
            if (group.size() != 0) {
                for (int i = 0; i < group.size(); i++) {
                    x++;
                    for (int j = 0; j < group.get(i).getContList().size(); j++) {

                        z++;
                    }
                    group_i.add(group.get(i).getGroup_id());

                }


            }
            // Same summary rules as in parseData: contacts only in the user app, groups and
            // contacts in the partner app, and the solo message when there are no contacts.
            if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_user_app")) {
                if (x > 1) {
                    friends.setText(z + " friends");
                } else {
                    friends.setText(z + " friends");

                }

                if (z == 0) {
                    friends.setText("You are going solo, No friends");
                }

            } else if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_partner_app")) {
                if (x > 1) {
                    friends.setText(x + " groups and " + z + " friends");
                } else {
                    friends.setText(x + " group and " + z + " friends");

                }

                if (z == 0) {
                    friends.setText("You are going solo, No friends");
                }

            }

            Log.d("group", "initViews: "+group.size());

            trip_name=getIntent().getStringExtra("trip_name");
            // Only this path sets string_form_image, so on the other paths the image extra passed
            // to sections is null.
            string_form_image=getIntent().getByteArrayExtra("string_image");
            picture=PreferenceManager.getDefaultSharedPreferences(this).getString("thumb_picture","");



            {

                // City names are copied out of the city objects into the string list that the
                // sections receive.
                cities = new ArrayList<>();
                for (int i = 0; i < cityList.size(); i++) {
                    cities.add(i, cityList.get(i).getCity());
                }


                // Dates on this path use year-month-day. For example, "2020-03-05" is shown as "05
                // March" without a trailing space.
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat outputFormat = new SimpleDateFormat("dd MMMM");
                try {
                    Date date = inputFormat.parse(from_date);
                    String outputDateStr = outputFormat.format(date);
                    Log.d("adapter", "onBindViewHolder:trip_date_to format "+outputDateStr);


                    from_datE.setText(outputDateStr);
                    date = inputFormat.parse(to_date);
                    outputDateStr = outputFormat.format(date);
                    to_datE.setText(outputDateStr);

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // With no fetch pending, the list is shown and the loader hidden straight away.
                LinearLayoutManager layoutManager1
                        = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(layoutManager1);
                adapter = new CreateTripCityAdapterSmall(getApplicationContext(), cityList);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                loading_back.setVisibility(View.GONE);
                Log.d("encode", "initViews: ----" + string_form_image);
            }
        }
        else {
            // Default path: the trip details JSON arrives as the "get_trip_details" extra, and
            // "for" may ask for a section to open at once. Any exception here, such as unparseable
            // data or a missing group_key, shows a "Failed" toast.
            try {
                if(getIntent().getExtras() != null ) {
                    trip_name=intent.getStringExtra("trip_name");
                    trip_namee.setText(trip_name);
                    trip_id="";
                    from_date=intent.getStringExtra("from_date");
                    to_date=intent.getStringExtra("to_date");

                    String data = intent.getStringExtra("get_trip_details");

                    Log.d("tag", "initViews:data " + data);

                    forr    =   intent.getStringExtra("for");




                    JsonParser parser = new JsonParser();
                    JsonObject o = parser.parse(data)
                            .getAsJsonObject();

                    Log.d("tagg", "initViews:o " + o.toString());

                    // The group key is read as a JSON value with its quotes stripped, and it
                    // becomes part of the cache key below.
                    group_key   =   o.get("group_key").
                            toString().
                            replace("\"","");

                    time="future";


                    SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(TripDashboard.this);

                    final String mobile=sharedPreferences.getString("mobile_no","");

                    picture=sharedPreferences.getString("thumb_picture","");

                    // The details are cached first so that getEditData finds them and parses
                    // synchronously, with the lists filled before the next lines run.
                    SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(TripDashboard.this);
                    SharedPreferences.Editor editor=pref.edit();
                    editor.putString(mobile+"_"+group_key,data);
                    editor.apply();

                    getEditData(mobile, group_key);
                    // group aliases the list parseData has just filled.
                    group = (ArrayList<ContactGroup>) contactGroupList;

                    {



                        dap_date=from_date;
                        arr_dates=to_date;
                        DateFormat inputFormat = new SimpleDateFormat("dd-MMMM-yyyy");
                        DateFormat outputFormat = new SimpleDateFormat("dd MMMM ");
                        Date date;
                        try {
                            date = inputFormat.parse(dap_date);
                            String outputDateStr = outputFormat.format(date);
                            from_datE.setText(outputDateStr);
                            date = inputFormat.parse(arr_dates);
                            outputDateStr = outputFormat.format(date);
                            to_datE.setText(outputDateStr);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // cities points at the city names filled by the synchronous parse above.
                        cities= (ArrayList<String>) animalsList;




                        byte[] imageAsBytes = Base64.decode(picture, Base64.DEFAULT);

                        if (!picture.equalsIgnoreCase("")){
                            profile_photo.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
                        }

                        else {

                            profile_photo.setBackground(ContextCompat.getDrawable(this,R.drawable.no_preview));

                        }
                    }

                    // open the requested section directly
                    try {


                        // A "for" value other than "dash" may open Route or Expense directly on
                        // top of this screen, with the trip data gathered above. A missing "for"
                        // throws inside this try and is ignored, so the dashboard alone is shown.
                        if (!forr.equalsIgnoreCase("dash")){

                            if (forr.equalsIgnoreCase("Route")){

                                Intent intent=new Intent(TripDashboard.this, RouteMaps.class);
                                intent.putStringArrayListExtra("citylist",cities);
                                intent.putExtra("dep_date",dap_date);
                                intent.putExtra("arr_date",arr_dates);
                                intent.putExtra("string_image",string_form_image);
                                intent.putExtra("group",group);
                                intent.putExtra("group_key",group_key);

                                intent.putExtra("time",time);

                                intent.putExtra("dates",myDateList);
                                intent.putExtra("myDate",myDate);
                                intent.putExtra("trip_id",trip_id);
                                intent.putExtra("trip_name",trip_name);
                                startActivity(intent);

                            }else


                            if (forr.equalsIgnoreCase("Expense")){

                                // This direct route opens the expense screen whatever the build,
                                // unlike the expenseSharing tile.
                                Intent intent = new Intent(TripDashboard.this, TripExpenseMain.class);
                                intent.putStringArrayListExtra("citylist", cities);
                                intent.putExtra("dep_date", dap_date);
                                intent.putExtra("arr_date", arr_dates);
                                intent.putExtra("string_image", string_form_image);
                                intent.putExtra("group", group);
                                intent.putExtra("group_key", group_key);

                                intent.putExtra("dates", myDateList);
                                intent.putExtra("time", time);
                                intent.putExtra("trip_id", trip_id);
                                intent.putExtra("trip_name", trip_name);

                                startActivity(intent);
                            }
                        }


                    }catch (Exception e){
                    }
                }
            } catch (Exception e) {

                Toast.makeText(TripDashboard.this,"Failed",Toast.LENGTH_SHORT).show();
            }

        }





        // Tapping the city panel opens CreateTrip in "edit" mode with the trip's name, ids and
        // dates, except for past trips.
        select_city_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (!time.equalsIgnoreCase("past")){
                    Intent intent = new Intent(TripDashboard.this, CreateTrip.class);
                    intent.putExtra("from","edit");
                    intent.putExtra("trip_name",trip_name);
                    intent.putExtra("trip_id",trip_id);
                    intent.putExtra("from_date",from_date);
                    intent.putExtra("to_date",to_date);
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(TripDashboard.this);
                    SharedPreferences.Editor editor = pref.edit();

                    // Both writes go through one editor, so the later value for thumb_picture is
                    // the one applied, and the picture is stored again for the edit screen.
                    editor.putString("thumb_picture","");
                    editor.putString("thumb_picture",picture);
                    editor.apply();
                    intent.putExtra("group_key",group_key);
                    intent.putExtra("group_id",group_id);
                    startActivity(intent);
                }else {
                    Toast.makeText(TripDashboard.this,"Cannot Edit Past Trips",Toast.LENGTH_SHORT).show();
                }



            }
        });
        // Deletion goes through a confirmation dialog; only the positive button sends the request,
        // with the current group key and id array.
        edit_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new FancyAlertDialog.Builder(TripDashboard.this)
                        .setTitle("Delete Trip !")
                        .setBackgroundColor(Color.parseColor("#d9444e"))
                        .setMessage("Are you sure you want to Delete trip?")
                        .setNegativeBtnText("Cancel")
                        .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                        .setPositiveBtnText("Yes")
                        .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                        .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                        .isCancellable(true)
                        .setIcon(R.drawable.ic_stat_name, Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {


                                deleteActivity(group_key,group_i);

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
    }


    /**
     * The first parameter carries the group key and is sent as "group_key", while the id array is
     * sent as "group_id", along with the stored mobile number. Nothing is sent offline.
     */
    public void deleteActivity(String group_i, JsonArray group_ids){

        if (NetworkUtil.isNetworkAvailble(this)) {

            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

            final String base_url = pref.getString("base_url", "");
            String mobile= pref.getString("mobile_no","");
            Log.d("dash", "getProfileDetails: " + base_url);
            JsonObject o = new JsonObject();

            o.addProperty("mobile_no", mobile);
            o.add("group_id", group_ids);

            o.addProperty("group_key",group_i);

            Retrofit retrofit = RetrofitClient.geBaseUrl(base_url);
            ApiInterface tgs = retrofit.create(ApiInterface.class);

            Call<JsonElement> call = tgs.deleteTrip(o);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    // On a 200 response the user is told, sent to the main dashboard and this
                    // screen is finished. Other statuses and failures only log, and the user stays
                    // here.
                    if (response.code() == 200) {
                        Toast.makeText(TripDashboard.this,trip_name+" Deleted successfully ."+"",Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(TripDashboard.this, NewDashBoardActivity.class);
                        intent.putExtra("from", "TripDashboard");
                        startActivity(intent);
                        finish();

                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);

                }
            });
        }


    }

}
