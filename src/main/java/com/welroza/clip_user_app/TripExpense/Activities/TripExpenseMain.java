/*
 * Shows a trip's shared expenses, loads them from the server, lets the user add or edit expenses
 * through AddExpense, and summarises what the user paid, owes and is owed. onCreate binds views
 * and listeners and calls initData, which reads trip and group extras from the launching Intent,
 * seeds the participant lists from the first group, builds the adapter and calls getData to fetch
 * saved expenses asynchronously. onActivityResult inserts or replaces the Expense that AddExpense
 * returns, recomputes the totals and clicks the tick button, which serialises the whole list and
 * posts it through netWorkCall. SplitupProperly turns the expense list into three totals plus
 * detail texts shown in a bottom sheet. names, numbers and activityArraylist are shared by all of
 * these paths and replaced or mutated in place by several of them.
 */
package com.welroza.clip_user_app.TripExpense.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Createtrip.Data.Contact;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripExpense.Adapter.MainExpenseAdapter;
import com.welroza.clip_user_app.TripExpense.Data.Expense;
import com.welroza.clip_user_app.TripExpense.Data.Expense_friends;
import com.welroza.clip_user_app.TripExpense.OnclickListnerFor;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity whose fields hold view references plus screen state; most of it is filled in onCreate
 * and initData and then updated by network callbacks and activity results.
 */
public class TripExpenseMain extends AppCompatActivity {
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private LottieAnimationView loading,statusView;

    /**
     * Participant names, kept index-aligned with numbers: entry i of one belongs to entry i of the
     * other. Seeded from the first group in initData, replaced by the server's list in getData,
     * and extended with the current user by the add button.
     */
    private ArrayList<String> names ;
    /**
     * Participant phone numbers, index-aligned with names; compared against MOBILE to find the
     * current user's rows.
     */
    private ArrayList<String> numbers ;

    private int statusColor ;
    ImageView backbutton,tickbutton ;
    private ImageView profile_photo ;
    private  BottomSheetBehavior bottomSheetBehavior ;
    RecyclerView activityRecyclerview;
    private MainExpenseAdapter adapterActivity;
    /**
     * Expenses shown in the list; the same instance is handed to the adapter, so adding, removing
     * or replacing items followed by a notify call updates the screen.
     */
    private ArrayList<Expense> activityArraylist ;
    /**
     * MOBILE, PIN, VERIFIED and the two name fields come from default shared preferences; the trip
     * and group fields come from Intent extras in initData.
     */
    private String MOBILE ,PIN ,VERIFIED ,dap_date,arr_dates ,FIRSTNAME ,LASTNAME ,trip_id ,group_id;
    /**
     * Reused across every detail row in getData; a value that is neither True nor False leaves the
     * previous row's flag in place.
     */
    private boolean isSel ;
    private TextView no_plans ,add_me ,clear;
     private String[] days;
     String[] strArray;
    private ArrayList<String> cities ;
    TextView myShare,myContri ,iGet ,exp_id ,exp_details;
    private TextView iGetT ;
    /**
     * Detail texts built by SplitupProperly and shown in the bottom sheet; reset to empty at the
     * start of each recomputation.
     */
    String iget = "" ,myshr ="" ,myctr = "" ;
    /**
     * Last totals computed by SplitupProperly, stored after every run.
     */
    private Double MY_SHARE , MY_CONTRI , I_GET ;
    FloatingActionButton btn_add_last ;
     /**
      * Trip dates from the "dates" extra, forwarded unchanged to AddExpense.
      */
     ArrayList<Calendar> myDateList = null;
    private EditText search ;
    /**
     * When true, the add button appends the current user to the participant lists before opening
     * AddExpense.
     */
    private boolean isThereMe = false ;

    /**
     * Sent with both the load and save requests; naviGateToClipPartner overwrites it.
     */
    private String group_key ;
    private ArrayList<ContactGroup> group ;

    JsonArray group_i ;

    private String daySelectable="true" ;


    /**
     * Trip timing from the "time" extra; a value of "past" (any case) blocks adding expenses.
     */
    private String time ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.trip_expense_main);


        collapsingToolbarLayout = findViewById(R.id.collapsing);
        btn_add_last = findViewById(R.id.fab);  // add expense button
        // Every preference below defaults to an empty string, so a missing key yields "" rather
        // than null.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

//        number of user using the app
        MOBILE = sharedPreferences.getString("mobile_no", "");
        PIN = sharedPreferences.getString("pin", "");
        VERIFIED = sharedPreferences.getString("verified", "");
        FIRSTNAME = sharedPreferences.getString("first_name","");
        LASTNAME = sharedPreferences.getString("last_name","");
        profile_photo = findViewById(R.id.profile_photo);
        backbutton = findViewById(R.id.backbutton);
        tickbutton = findViewById(R.id.tick_buttom);
        statusView = findViewById(R.id.animation_view);
        loading = findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        // Both animations are started while hidden so they are already playing whenever they are
        // made visible.
        loading.playAnimation();
        statusView.playAnimation();
        no_plans = findViewById(R.id.no_plans);
        statusView.setVisibility(View.GONE);
        no_plans.setVisibility(View.GONE);

        clear = findViewById(R.id.clear);

        add_me = findViewById(R.id.add_me) ;
        myShare = findViewById(R.id.myShare);
        myContri = findViewById(R.id.myContri);
        iGetT = findViewById(R.id.iGetT);
        iGet = findViewById(R.id.iGet) ;
        exp_id = findViewById(R.id.exp_id) ;
        exp_details = findViewById(R.id.exp_details) ;
        appBarLayout = findViewById(R.id.appbar);


        // The thumbnail is stored as a Base64 string; a bitmap is decoded only when that string is
        // non-empty, otherwise a placeholder drawable is used.
        String base64 = sharedPreferences.getString("thumb_picture", "");
        byte[] imageAsBytes = Base64.decode(base64, Base64.DEFAULT);
        if(!base64.equalsIgnoreCase("")){
            profile_photo.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
        }
        else {

            profile_photo.setBackground(ContextCompat.getDrawable(this, R.drawable.no_preview));
        }

        // for default bottom sheet behaviour
        LinearLayout layoutBottomSheet = findViewById(R.id.bottom_sheet);
        // Summary taps later expand this sheet with detail text.
        bottomSheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);

        // Peek height 0 together with hideable keeps the sheet fully out of view until a summary
        // view expands it; the click handlers only expand from STATE_COLLAPSED.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {


            @Override
            public void onStateChanged(@NonNull View view, int i) {
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

        // Must run before the listeners below fire, because they read names, numbers, time and the
        // adapter that initData sets up.
        initData();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int ver) {
                // The offset runs from 0 when fully expanded to minus the total range when fully
                // collapsed, so scrolled counts the pixels left before collapse; with a range of
                // 400 and offset -380 it is 20, which is under 50 and treated as collapsed.
                int scrolled = appBarLayout.getTotalScrollRange() + ver;


////                     Here when it is fully collapsed
                if (scrolled < 50) {
                    // setStatusBarColor exists only from Lollipop on, so the colour and title
                    // change is skipped on older devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        // finally change the color
                        window.setStatusBarColor(getResources().getColor(R.color.clip_color));
                        collapsingToolbarLayout.setTitle("Trip Expenses");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }
                }
//                    Here when it is not fully collapsed
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        // Clearing the title while expanded leaves the header content without a
                        // title over it.
                        collapsingToolbarLayout.setTitle("");

                    }
                }


            }
        });






        // Opens AddExpense in create mode with the current participants, or refuses when the trip
        // is in the past.
        btn_add_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isThereMe is set, the current user is appended to the participant lists
                // before AddExpense opens, unless already there.
                if(isThereMe && !numbers.contains(MOBILE)){
                    try{
                        if(names!=null){
                            // Name and number are appended at the same index so the two lists stay
                            // aligned.
                            names.add(names.size(),FIRSTNAME+" "+LASTNAME);
                            numbers.add(numbers.size(),MOBILE) ;
                        }
                        else {
                            Toast.makeText(TripExpenseMain.this,"Unexpected error",Toast.LENGTH_SHORT).show();;

                        }
                    }
                    catch (Exception e){
                        Toast.makeText(TripExpenseMain.this,"Unexpected error",Toast.LENGTH_SHORT).show();;
                    }

                }
                // time comes from the launching Intent; equalsIgnoreCase makes "Past" and "PAST"
                // block adding too.
                if(!time.equalsIgnoreCase("past")){
                    Intent intent = new Intent(TripExpenseMain.this,AddExpense.class);
                    intent.putExtra("trip_id",trip_id);
                    intent.putExtra("my_name","Alex Sample");
                    // The participant lists are passed as they are now, including the user
                    // appended just above.
                    intent.putStringArrayListExtra("citylist", cities);
                    intent.putStringArrayListExtra("names",names);
                    intent.putStringArrayListExtra("numbers",numbers);
                    intent.putExtra("datelist",myDateList);
                    intent.putExtra("from","create") ;
                    intent.putExtra("time",time) ;
                    // Request code 1 is the value onActivityResult checks before handling the
                    // returned expense.
                    startActivityForResult(intent,1);
                }
                else {
                    Toast.makeText(TripExpenseMain.this,"Cannot Add new Expense in a Completed Trip",Toast.LENGTH_SHORT).show();
                }
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

//        Check if app is using clip app or clip partner app for 'add me' textview'
        if("com.welroza.clip_user_app".equalsIgnoreCase("com.welroza.clip_user_app")){
            isThereMe = true;
            add_me.setVisibility(View.GONE);
            // if user is using customer app he must have to add himself in all expenses .
        }
        else if("com.welroza.clip_user_app".equalsIgnoreCase("com.welroza.clip_partner_app")){
            // In this branch the user is only included after tapping add-me, which also hides the
            // control so it cannot be tapped twice.
            add_me.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isThereMe = true ;
                    Toast.makeText(TripExpenseMain.this,FIRSTNAME+" "+LASTNAME+" is added .",Toast.LENGTH_SHORT).show();
                    add_me.setVisibility(View.GONE);
                }
            });
        }

        // Saves the whole expense list with the participant lists to the server.
        tickbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // no_plans is hidden only once the list has items, so this guard stops an empty
                // list from being posted.
                if(no_plans.getVisibility()==View.GONE){

                    JsonObject jsonObject = new JsonObject();
                    JsonArray jsonArray ;
                    JsonParser jsonParser = new JsonParser();

                    // Gson serialises the Expense list to text and the parser turns it back into a
                    // JsonArray tree so it can be nested in the request object.
                    String gson = new Gson().toJson(activityArraylist);
                    jsonArray = (JsonArray)jsonParser.parse(gson).getAsJsonArray();

                    jsonObject.addProperty("mobile_no",MOBILE);
                    jsonObject.addProperty("group_id",group_id);
                    jsonObject.addProperty("group_key",group_key);
                    // names and numbers go through the same text-to-tree round trip to become JSON
                    // arrays.
                    String gson_name = new Gson().toJson(names) ;
                    JsonParser jsonParser_name = new JsonParser();
                    jsonObject.add("name", jsonParser_name.parse(gson_name).getAsJsonArray());
                    String gson_number = new Gson().toJson(numbers) ;
                    JsonParser jsonParser_number = new JsonParser();
                    jsonObject.add("number", jsonParser_number.parse(gson_number).getAsJsonArray());


                    jsonObject.add("trip_expense", jsonArray);

                    Log.d("output", jsonObject.toString());
                    Log.d("json", "onClick: "+jsonObject.toString());
                    // The request carries mobile_no, group_id, group_key, name, number and
                    // trip_expense.
                    netWorkCall(jsonObject);
                }


            }
        });

    }

    /**
     * Posts the full expense payload; the loading view is shown first and hidden in both the
     * response and failure callbacks.
     */
    private void netWorkCall(JsonObject jsonObject) {
        loading.setVisibility(View.VISIBLE);
        // The request is only made when a network is reported available.
        if (NetworkUtil.isNetworkAvailble(this)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this) ;
            // The server address is read from preferences on each call, so a changed base_url
            // takes effect on the next save.
            String base_url = sharedPreferences.getString("base_url","");
            ApiInterface apiInterfaceNew = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);

            Call<JsonElement> call1= apiInterfaceNew.setTripExpenses(jsonObject);

            call1.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Only status 200 produces the saved toast; other codes just hide the loading
                    // view.
                    if (response.code() == 200) {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonOBJECT = jsonParser.parse(response.body().toString()).getAsJsonObject();
                        Toast.makeText(TripExpenseMain.this,"Expense saved .",Toast.LENGTH_SHORT).show();
                    }
                    loading.setVisibility(View.GONE);


                }
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: "+t+"      "+call);
                    loading.setVisibility(View.GONE);

                }
            });
        }

    }

    /**
     * Reads the launch extras, builds the participant lists and adapter, and starts loading saved
     * expenses.
     */
    private void initData() {
        //recive data from model adapter
        Intent intent = getIntent();
        // The unchecked casts rely on the caller putting a Serializable ArrayList of the right
        // element type under each key.
        myDateList = (ArrayList<Calendar>) intent.getSerializableExtra("dates");
        trip_id= intent.getStringExtra("trip_id");
        dap_date = intent.getStringExtra("dap_date");
        arr_dates= intent.getStringExtra("arr_dates");
        group_key= intent.getStringExtra("group_key");
        time= intent.getStringExtra("time");
        // Only the first group in this list is used for participants and group_id, so the list
        // must have at least one element.
        group=(ArrayList<ContactGroup>)intent.getSerializableExtra("group");

        names = new ArrayList<>() ;
        numbers = new ArrayList<>();
        // Copies each contact of the first group so names[i] and numbers[i] describe the same
        // person.
        for(int i = 0 ; i < group.get(0).getContList().size() ; i++){
            names.add(i,((Contact) group.get(0).getContList().get(i)).getName());
            numbers.add(i,((Contact) group.get(0).getContList().get(i)).getNumber());
        }

        // Set before getData runs, because the load request sends group_id.
        group_id = group.get(0).getGroup_id();
        activityRecyclerview = findViewById(R.id.activity_recycler_view);

        LinearLayoutManager linearLayoutManagerDay
                = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        activityRecyclerview.setLayoutManager(linearLayoutManagerDay);
        // The list was just created, so the size check below is true and getData is called every
        // time initData runs.
        activityArraylist = new ArrayList<>();
        if(activityArraylist.size()==0){
            getData();
        }
        //declare the click lisner interface
        adapterActivity = new MainExpenseAdapter(TripExpenseMain.this, activityArraylist, days,strArray,names,numbers,time,new OnclickListnerFor() {
            @Override
            public void onItemClick(View view, int position, ArrayList<Expense> mData) {
                Log.d("clicked", "clicked position:"+position);
                adapterActivity.notifyDataSetChanged();
                Log.d("clicked", "clicked position:mData "+mData.size());
                SplitupProperly(mData);

            }
        });
        activityRecyclerview.setAdapter(adapterActivity);
        // getData returns before its response arrives, so here the list is still empty and the
        // empty-state views show until the callback updates them.
        if(activityArraylist.size()>0){
            statusView.setVisibility(View.GONE);
            no_plans.setVisibility(View.GONE);
        }
        else {
            statusView.setVisibility(View.VISIBLE);
            no_plans.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches saved expenses for this group, hiding the list and showing the loading view until
     * the response is handled.
     */
    private void getData() {
        loading.setVisibility(View.VISIBLE);
        activityRecyclerview.setVisibility(View.GONE);
        JsonObject jsonObjectGetTripRequest = new JsonObject();
        // The request identifies the user and group with mobile_no, group_id and group_key.
        jsonObjectGetTripRequest.addProperty("mobile_no",MOBILE) ;
        jsonObjectGetTripRequest.addProperty("group_id",group_id);
        jsonObjectGetTripRequest.addProperty("group_key",group_key);
        if(NetworkUtil.isNetworkAvailble(this)){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this) ;
            String base_url = sharedPreferences.getString("base_url","");
            ApiInterface apiInterfaceNew = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);

            Call<JsonElement> call1= apiInterfaceNew.getTripExpenses(jsonObjectGetTripRequest);

            call1.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.code() == 200) {
                        Log.d("getDataOne", "onResponse: "+String.valueOf(response.body()));
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonOBJECT = jsonParser.parse(response.body().toString()).getAsJsonObject();

                        // An empty trip_expense array leaves the existing participant lists in
                        // place and shows the empty state.
                        JsonArray jsonArray_expense = (JsonArray) jsonOBJECT.get("trip_expense");
                        if(jsonArray_expense.size() > 0){
                            JsonArray jsonArray_name = (JsonArray) jsonOBJECT.get("name");
                            // With saved expenses present, the server's name and number arrays
                            // replace the lists built from the group in initData.
                            names = new ArrayList<>() ;
                            for(int i = 0 ; i < jsonArray_name.size() ; i++ ){
                                JsonParser jsonParser_name = new JsonParser();
                                // Each new parser is equivalent, so reassigning jsonParser changes
                                // nothing about the parsing below.
                                jsonParser =jsonParser_name;
                                // toString on a JSON string keeps its quotes, and replace strips
                                // every quote character, so the element "abc" becomes abc.
                                names.add(i,jsonArray_name.get(i).toString().replace("\"",""));
                            }
                            JsonArray jsonArray_number = (JsonArray) jsonOBJECT.get("number");
                            numbers = new ArrayList<>() ;
                            for(int i = 0 ; i < jsonArray_number.size() ; i++ ){
                                JsonParser jsonParser_number = new JsonParser();
                                jsonParser =jsonParser_number;
                                numbers.add(i,jsonArray_number.get(i).toString().replace("\"",""));
                            }
                            // Each element of trip_expense becomes one Expense with its scalar
                            // fields copied after quote stripping.
                            for ( int i = 0 ; i < jsonArray_expense.size() ; i++) {
                                JsonObject jsonObject = jsonParser.parse(jsonArray_expense.get(i).toString()).getAsJsonObject();
                                Expense expense = new Expense();
                                expense.setExpenseAddedBy_number(jsonObject.get("ExpenseAddedBy_number").toString().replace("\"",""));
                                expense.setExpenseAddedBy_name(jsonObject.get("ExpenseAddedBy_name").toString().replace("\"",""));
                                expense.setExpenseBy_name(jsonObject.get("ExpenseBy_name").toString().replace("\"",""));
                                expense.setExpenseBy_number(jsonObject.get("ExpenseBy_number").toString().replace("\"",""));
                                expense.setExpenseName(jsonObject.get("ExpenseName").toString().replace("\"",""));
                                expense.setExpense_id(jsonObject.get("Expense_id").toString().replace("\"",""));
                                // Stripping quotes lets Double.valueOf accept either a JSON number
                                // or a quoted number, so 250.5 and "250.5" both give 250.5.
                                expense.setTotalAmount(Double.valueOf(jsonObject.get("TotalAmount").toString().replace("\"","")));
                                expense.setEachShare(Double.valueOf(jsonObject.get("eachShare").toString().replace("\"","")));
                                expense.setCalculation_mode(jsonObject.get("calculation_mode").toString().replace("\"",""));
                                expense.setTimeCreated(jsonObject.get("timeCreated").toString().replace("\"",""));
                                // Each expenseDetail entry becomes an Expense_friends row with its
                                // selection flag, division and share.
                                JsonArray jsonArray_expense_detail = (JsonArray) jsonObject.get("expenseDetail");
                                Log.d("array", "onResponse: d"+jsonArray_expense_detail);
                                ArrayList<Expense_friends> arrayListFriends = new ArrayList<>() ;
                                for (int k = 0 ; k < jsonArray_expense_detail.size(); k++){
                                    JsonObject jsonObjectFriends = jsonParser.parse(jsonArray_expense_detail.get(k).toString()).getAsJsonObject();
                                    Expense_friends friends = new Expense_friends() ;
                                    friends.setFriend_name(jsonObjectFriends.get("friend_name").toString().replace("\"",""));
                                    friends.setFriend_number(jsonObjectFriends.get("friend_number").toString().replace("\"",""));
                                    friends.setExpense_item_id(jsonObjectFriends.get("expense_item_id").toString().replace("\"",""));
                                    Log.d("is", "onResponse: is "+jsonObjectFriends.get("isSelected").toString().replace("\"",""));
                                    String value = jsonObjectFriends.get("isSelected").toString().replace("\"","") ;
                                    // isSelected is matched case-insensitively, so True, true and
                                    // TRUE all select the row.
                                    if(value.equalsIgnoreCase("True")){
                                        isSel = true;
                                    }
                                    else if(value.equalsIgnoreCase("False")){
                                        isSel = false;
                                    }
                                    friends.setSelected(isSel);
                                    friends.setDiv(Double.valueOf(jsonObjectFriends.get("division").toString().replace("\"","")));
                                    friends.setShare(Double.valueOf(jsonObjectFriends.get("share").toString().replace("\"","")));
                                    arrayListFriends.add(k,friends) ;
                                }
                                expense.setExpenseDetail(arrayListFriends);
                                // Every loaded expense holds the same names and numbers list
                                // objects rather than its own copies.
                                expense.setF_name(names);
                                expense.setF_number(numbers);
                                // Inserting at i appends while the list started empty, as it does
                                // after initData.
                                activityArraylist.add(i,expense);
                            }
                            activityRecyclerview.setVisibility(View.VISIBLE);
                            adapterActivity.notifyDataSetChanged();
                            // Totals are recomputed once all expenses are in the list, after the
                            // adapter is told to redraw.
                            SplitupProperly(activityArraylist);

                            loading.setVisibility(View.GONE);
                            if(activityArraylist.size()>0){
                                statusView.setVisibility(View.GONE);
                                no_plans.setVisibility(View.GONE);
                            }
                            else {
                                statusView.setVisibility(View.VISIBLE);
                                no_plans.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            statusView.setVisibility(View.VISIBLE);
                            no_plans.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                        }

                    }
                    // This check runs for every response code, so a non-200 reply with an empty
                    // list still ends on the empty-state views.
                    if(activityArraylist.size()>0){
                        statusView.setVisibility(View.GONE);
                        no_plans.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                    }
                    else {
                        statusView.setVisibility(View.VISIBLE);
                        no_plans.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);

                    }

                }

                // On failure the list stays hidden and the empty-state views keep whatever
                // initData set.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: "+t+"      "+call);
                    loading.setVisibility(View.GONE);
                    activityRecyclerview.setVisibility(View.GONE);
                }
            });
        }


    }

    /**
     * The annotation marks the method as needing Lollipop or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the add button uses; edits started from the adapter are
        // handled here as well when they use the same code.
        if(requestCode == 1){
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // All values come back as strings; eachShare and amount are parsed to doubles
                // below, so they must be numeric.
                String amount = data.getStringExtra("total_amount"); // to get the amount the user paid.
                String name_exp = data.getStringExtra("expense_name"); // to get the name of the expense.
                String by_name = data.getStringExtra("expense_by");
                String value = data.getStringExtra("expense_by_number");
                String eachShare = data.getStringExtra("my_share");
                String cal_mode = data.getStringExtra("calculation_mode");
                String time = data.getStringExtra("time");
                String mode = data.getStringExtra("mode");

                // The participant rows and name/number lists for this expense are read as
                // Serializable ArrayLists.
                ArrayList<Expense_friends> list = (ArrayList<Expense_friends>)data.getSerializableExtra("list") ;

                ArrayList<String> f_name = (ArrayList<String>)data.getSerializableExtra("f_name") ;
                ArrayList<String> f_number = (ArrayList<String>)data.getSerializableExtra("f_number") ;



                // With no stored first name the phone number becomes the added-by name, so that
                // name is never blank.
                if(FIRSTNAME.equalsIgnoreCase("")){
                    FIRSTNAME = MOBILE ;
                    LASTNAME = "" ;
                }


                // within records how many detail rows the returned expense has.
                int within = list.size() ;
                // create expense object to adapterActivity and show


                Expense expense = new Expense();
                expense.setEachShare(Double.parseDouble(eachShare));
                expense.setExpenseName(name_exp);
                expense.setTotalAmount(Double.parseDouble(amount));
                expense.setExpenseBy_name(by_name);
                expense.setExpenseBy_number(value);
                expense.setTimeCreated(time);
                expense.setWithin(within);
                expense.setExpenseDetail(list);
                expense.setF_name(f_name);
                expense.setF_number(f_number);
                expense.setCalculation_mode(cal_mode);
                expense.setExpenseAddedBy_number(MOBILE);
                expense.setExpenseAddedBy_name(FIRSTNAME+" "+LASTNAME);
                // A 32-character id is drawn from this 62-character alphabet of lowercase letters,
                // digits and uppercase letters; only new expenses use it.
                char[] chars = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
                StringBuilder sb = new StringBuilder(32);
                Random random = new Random();
                for (int i = 0; i < 32; i++)
                {
                    char c = chars[random.nextInt(chars.length)];
                    sb.append(c);
                }
                String output = sb.toString();

                System.out.println(output);

                // Edit mode keeps the existing id and replaces the item at pos, which defaults to
                // 0 when the extra is missing.
                if(mode.equalsIgnoreCase("edit")){
                    int position = data.getIntExtra("pos",0);
                        expense.setExpense_id(activityArraylist.get(position).getExpense_id());
                        activityArraylist.remove(position);
                    activityArraylist.add(position,expense);


                            SplitupProperly(activityArraylist);
                }
                else if(mode.equalsIgnoreCase("create")){
                    expense.setExpense_id(output);
                    activityArraylist.add(adapterActivity.getItemCount(),expense);

                }
                adapterActivity.notifyItemInserted(adapterActivity.getItemCount());
                adapterActivity.notifyDataSetChanged();
                activityRecyclerview.setVisibility(View.VISIBLE);
                SplitupProperly(activityArraylist);
                loading.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                no_plans.setVisibility(View.GONE);
                // The empty-state views are hidden just before this, so the tick button's guard
                // passes and the updated list is posted to the server.
                tickbutton.performClick();

                    Log.d("citylist", "onActivityResult: "+activityArraylist.toString());

            }
        }
    }
        /**
         * Recomputes the user's contribution, share and net balance from arr, writes them to the
         * three summary views and rebinds their click handlers to show the matching detail text.
         */
        private void SplitupProperly (ArrayList < Expense > arr) {
            Log.d("clicked", "SplitUpProperly clicked  " + arr.size());
            // Running totals; only myctb, mySharetb and iGetTotal reach the screen.
            Double myctb = 0.0, mySharetb = 0.0, iGetTotal = 0.0 ,my_get = 0.0;
            ArrayList<String> i_get = null;
            // Resetting the detail strings stops repeated calls from appending to the previous
            // run's text.
            iget = "";
            myshr = "";
            myctr = "";

          // calculating my contribution start
            for (int i = 0; i < arr.size(); i++) {
                if (arr.get(i).getExpenseBy_number().equalsIgnoreCase(MOBILE)) {
                    myctb = myctb + arr.get(i).getTotalAmount();
                    myctr = myctr + "\n You contributed  ₹" + arr.get(i).getTotalAmount() + "  in " + arr.get(i).getExpenseName();
                    my_get = my_get + arr.get(i).getEachShare();
                }
            }
            // Two-decimal formatting turns 1234.5 into 1234.50.
            String ft_myctb = String.format("%.02f", myctb);
            myContri.setText("₹ " + ft_myctb);
        // calculating mycontribution end

        i_get = new ArrayList<>();
        // calculating i get start
            for (int i = 0; i < arr.size(); i++) {
                int iescapeFromExpense = 0;
                i_get.add(i_get.size(),"\n\nThis expense simplification was for " + arr.get(i).getExpenseName() + "\n-----------------------------------------------------");
                for (int j = 0; j < arr.get(i).getExpenseDetail().size(); j++) {

                    if (arr.get(i).getExpenseBy_number().equalsIgnoreCase(MOBILE)) {
                        if (!arr.get(i).getExpenseDetail().get(j).getFriend_number().equalsIgnoreCase(MOBILE)) {

                            // The (int) cast truncates only the text, so a share of 33.33 reads as
                            // 33 while the total keeps the decimals.
                            i_get.add(i_get.size(),arr.get(i).getExpenseDetail().get(j).getFriend_name() + " will give you ₹" +
                                    (int) arr.get(i).getExpenseDetail().get(j).getShare());

                            iescapeFromExpense = 1;
                            iGetTotal = iGetTotal + arr.get(i).getExpenseDetail().get(j).getShare();
                        }else if(arr.get(i).getExpenseDetail().get(j).getFriend_number().equalsIgnoreCase(MOBILE)){
                            if(!arr.get(i).getExpenseBy_number().equalsIgnoreCase(arr.get(i).getExpenseDetail().get(j).getFriend_number())){

                                i_get.add(i_get.size()," You will give  ₹" +
                                        (int) arr.get(i).getExpenseDetail().get(j).getShare() + " to " + arr.get(i).getExpenseBy_name());

                                iescapeFromExpense = 1;
                                iGetTotal = iGetTotal - arr.get(i).getExpenseDetail().get(j).getShare();
                            }

                        }
                    }else if (!arr.get(i).getExpenseBy_number().equalsIgnoreCase(arr.get(i).getExpenseDetail().get(j).getFriend_number())) {
                        if (arr.get(i).getExpenseDetail().get(j).getFriend_number().equalsIgnoreCase(MOBILE)) {

                            i_get.add(i_get.size()," You will give  ₹" +
                                    (int) arr.get(i).getExpenseDetail().get(j).getShare() + " to " + arr.get(i).getExpenseBy_name());

                            iescapeFromExpense = 1;
                            iGetTotal = iGetTotal - arr.get(i).getExpenseDetail().get(j).getShare();
                        }
                    }
                }
                // No row touched the user for this expense, so a note replaces the per-person
                // lines.
                if (iescapeFromExpense == 0) {

                    i_get.add(i_get.size(),"You are not a part of this expense .");
                }

            }

            if (iGetTotal < 0) {
                String ft_iGetTotal = String.format("%.02f", iGetTotal * -1);
                iGetT.setText("I owe");
                iGet.setText("₹ " + ft_iGetTotal);

            } else if (iGetTotal >= 0) {
                String ft_iGetTotal = String.format("%.02f", iGetTotal);
                iGetT.setText("I get") ;
                iGet.setText("₹ " + ft_iGetTotal);

            }
        // calculating i get end

        // calculating my share start
        for (int i = 0; i < arr.size(); i++) {
            for (int j = 0; j < arr.get(i).getExpenseDetail().size(); j++) {
                if (arr.get(i).getExpenseDetail().get(j).getFriend_number().equalsIgnoreCase(MOBILE)) {

                    mySharetb = mySharetb + arr.get(i).getExpenseDetail().get(j).getShare();
                    myshr = myshr + "\n\nYou have a share of   ₹" +
                            (arr.get(i).getEachShare()) + "  in  " + arr.get(i).getExpenseName();
                }

            }
        }

        String ft_mySharetb = String.format("%.02f", mySharetb);
        myShare.setText("  ₹" +ft_mySharetb);

            // The per-expense lines are joined with newlines into iget for the bottom sheet.
            for(int f = 0 ; f< i_get.size() ; f++){
                Log.d("splitwise", "onActivityResult: i get details "+i_get.get(f).toString());
                iget = iget + "\n"+i_get.get(f).toString() ;
            }

            // These listeners are set again on each run, replacing the previous ones, and read the
            // detail fields when clicked, so they show the latest computation.
            iGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exp_id.setText("Expense Sharing -  I Get ");
                    exp_details.setText(iget);
                    // Expansion happens only from the collapsed state; if the sheet is already
                    // expanded only its text changes.
                    if(bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_COLLAPSED){
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                    // This JSON copy of the summary is only logged.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("i_get",iGet.getText().toString());
                    jsonObject.addProperty("i_get_details",iget);
                    Log.d("exception", "onClick:iget "+jsonObject.toString());

                }
            });

            // Shows the per-expense share lines in the bottom sheet.
            myShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exp_id.setText("Expense Sharing -  My Share ");
                   exp_details.setText(myshr);
                   if(bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_COLLAPSED){
                       bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                   }

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("my_share",myShare.getText().toString());
                    jsonObject.addProperty("my_share_details",myshr);
                    Log.d("exception", "onClick:iget "+jsonObject.toString());

                }
            });

            // Shows the per-expense contribution lines in the bottom sheet.
            myContri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exp_id.setText("Expense Sharing -  My Contribution ");
                   exp_details.setText(myctr);
                    if(bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_COLLAPSED){
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("my_contribution",myContri.getText().toString());
                    jsonObject.addProperty("my_contribution_details",myctr);
                    Log.d("exception", "onClick:iget "+jsonObject.toString());

                }
            });


            // The totals are kept in fields after the views are updated.
            MY_SHARE = mySharetb;
            MY_CONTRI = myctb;
            I_GET = iGetTotal ;

        }
        /**
         * Puts every group id into group_i, leaves group_key holding the last group's id, and
         * rebuilds names and numbers from the first group, dropping any added or server-provided
         * entries.
         */
        public void naviGateToClipPartner(){
            group_i = new JsonArray() ;
            for (int j = 0 ; j < group.size() ; j++ ){
                group_i.add(group.get(j).getGroup_id());
                group_key =group.get(j).getGroup_id() ;
            }

            names = new ArrayList<>() ;
            numbers = new ArrayList<>();
            for(int i = 0 ; i < group.get(0).getContList().size() ; i++){
                names.add(i,((Contact) group.get(0).getContList().get(i)).getName());
                numbers.add(i,((Contact) group.get(0).getContList().get(i)).getNumber());
            }

        }

}
