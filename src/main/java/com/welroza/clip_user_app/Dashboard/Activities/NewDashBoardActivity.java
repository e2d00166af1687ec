/*
 * Main post-login dashboard. It shows a three-tab pager of trips (ongoing, upcoming, past), a
 * sliding side drawer with seven entries, and a ham-style boom menu with three booking shortcuts.
 * On create it loads the cached profile from default shared preferences, may refresh it from the
 * server depending on the "from" extra, and sends the current push token. It also attaches three
 * Realtime Database listeners (block list, flight API value, ad image), whose handles are kept in
 * fields so onDestroy can detach them. Preferences are the shared store: the refresh and the
 * listeners write to them, and the drawer handlers reread them before launching other screens.
 */
package com.welroza.clip_user_app.Dashboard.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.StartFlightBooking;
import com.welroza.clip_user_app.Bookings.HotelsBooking.StartHotelBookingActivity;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.Createtrip.Activities.CreateTrip;
import com.welroza.clip_user_app.Dashboard.Adapters.DrawerAdapter;
import com.welroza.clip_user_app.Dashboard.Adapters.DrawerItem;
import com.welroza.clip_user_app.Dashboard.Adapters.SimpleItem;
import com.welroza.clip_user_app.Dashboard.Data.OngoingData;
import com.welroza.clip_user_app.Dashboard.Fragments.CenteredTextFragment;
import com.welroza.clip_user_app.Dashboard.Fragments.OngoingTripFragment;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.PanicButton.Activities.PanicActivity;
import com.welroza.clip_user_app.Profile.ProfileActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Settings.SettingsActivity;
import com.welroza.clip_user_app.Settings.WebViewActivity;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.welroza.clip_user_app.WebCheckin.WebCheckinActivity;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity registers itself as the drawer adapter's listener, so drawer taps arrive in
 * onItemSelected with the tapped position.
 */
public class NewDashBoardActivity extends AppCompatActivity implements DrawerAdapter.OnItemSelectedListener {

    /**
     * Drawer positions index screenTitles and screenIcons, so their order must match the two
     * resource arrays. Values 0 to 2 are also compared against boom-button indexes in onClicked.
     */
    final private static int POS_DASHBOARD = 0;
    final private static int POS_PROFILE = 1;
    final private static int POS_BOOKINGS = 2;
    final private static int POS_NOTIFICATION = 3;
    final private static int POS_ABOUT = 4;
    final private static int POS_EMERGENCY_CONTACT = 5;
    final private static int POS_SETTING = 6;
    /**
     * Profile values start as empty strings and are reloaded with "" as the default, so the
     * equalsIgnoreCase checks on them normally see text rather than null.
     */
    private String FIRST_NAME ="",LAST_NAME="",DOB="",GENDER = "",MOBILE = "",VERIFIED = "", PIN = "",PUSH_ID = "",EMAIL_ID = "", PICTURE ="";
    /**
     * These two statics memoise hasImmersive for the whole process. Once cached is true, the
     * stored answer is returned without measuring again.
     */
    private static boolean cached;
    private static boolean hasImmersive;
    private DatabaseReference rootRef;
    /**
     * Handed to the emergency screen as its "citylist" extra.
     */
    private ArrayList<String> cities = new ArrayList<>();
    HamButton.Builder builder;
    private String[] screenTitles;
    private Drawable[] screenIcons;
    private TextView name;
    /**
     * Latest string values read from the "ad_footroute" and "i2space" database nodes.
     */
    private String ad_footroute,i2spc;
    private AppBarLayout appBarLayout;
    private LinearLayout cpy_ryt;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ViewPager pager;
    private TabLayout tabs;
    private BoomMenuButton create_trip;
    private ImageView logout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    ArrayList<OngoingData> present;
    ArrayList<OngoingData> future;
    ArrayList<OngoingData> past;
    private ArrayList<OngoingData> list;
    private SlidingRootNav slidingRootNav;
    private CircleImageView profile_image;
    private static boolean isThere= false;
    /**
     * Rebuilt from scratch on every "block_user" snapshot.
     */
    private ArrayList<String> block_list;
    /**
     * Listener handles kept so onDestroy can remove exactly these registrations.
     */
    private ValueEventListener blockUserListener, adFootrouteListener, i2spaceListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen decor, so content can
        // sit under the status bar. It is applied only on API 19 and later.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.new_dashboard_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        collapsingToolbarLayout = findViewById(R.id.collapsing);
        appBarLayout = findViewById(R.id.appbar);
        pager = findViewById(R.id.pager);
        create_trip = findViewById(R.id.panic_fab);
        // Ham buttons with the HAM_3 piece and button layouts. HAM_3 fixes the button count that
        // the loop below reads from pieceNumber.
        create_trip.setButtonEnum(ButtonEnum.Ham);
        create_trip.setPiecePlaceEnum(PiecePlaceEnum.HAM_3);
        create_trip.setButtonPlaceEnum(ButtonPlaceEnum.HAM_3);
        // Cached profile loaded before any network call, so the header can render at once. Each
        // missing key reads as "".
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NewDashBoardActivity.this);
        MOBILE = sp.getString("mobile_no", "");
        PIN = sp.getString("pin", "");
        FIRST_NAME = sp.getString("first_name", "");
        LAST_NAME = sp.getString("last_name", "");
        VERIFIED = sp.getString("verified", "");
        PUSH_ID = sp.getString("push_id", "");
        EMAIL_ID = sp.getString("email_id", "");
        DOB = sp.getString("dob", "");
        GENDER = sp.getString("gender", "");
        PICTURE = sp.getString("profile_image", "");

        // Parallel arrays indexed by the loop counter: 0 is flight, 1 is hotel, 2 is create trip.
        // onClicked relies on this same order, so reordering here changes which screen each button
        // opens.
        String[] sample = { "Book Flight!", "Book Hotel!",
                "Create Trip!"};
        String[] subtitle = { "Book flights at the cheapest cost", "Book hotels at the cheapest cost",
                "Create a trip, Add friends & Travel "};
        int[] drawable = {R.drawable.flight_n, R.drawable.hotel_n, R.drawable.trip_n};
        builder = new HamButton.Builder();
        // The bound comes from HAM_3's piece count, which must not exceed the length of the three
        // arrays above.
        for (int i = 0; i < create_trip.getPiecePlaceEnum().pieceNumber(); i++) {
            // 30 px padding on every side of each button's image.
            Rect rect  = new Rect();
            rect.top = 30;
            rect.left = 30;
            rect.bottom = 30;
            rect.right = 30 ;
            // A fresh builder is made on each pass and added to the menu. The builder field ends
            // up holding only the last one.
            builder = ((HamButton.Builder) new HamButton.Builder().normalImageRes(drawable[i])
                    .normalText(sample[i])
                    .imagePadding(rect)
                    .subNormalTextColor(ContextCompat.getColor(this,R.color.text_gray_one))
                    .normalTextColor(ContextCompat.getColor(this,R.color.text_gray_two))
                    .normalColor(ContextCompat.getColor(this,R.color.white))
            ).subNormalText(subtitle[i]);
            create_trip.addBuilder(builder);
        }
        logout = findViewById(R.id.logout);
        // The "from" extra picks where credentials for the profile refresh come from. Registration
        // passes them as extras, while splash and TripDashboard use the cached preference values.
        // If the extra is absent, equalsIgnoreCase throws on null, the empty catch swallows it,
        // and no refresh happens.
        String from = getIntent().getStringExtra("from");
        try {
            if (from.equalsIgnoreCase("PinEnterRegistration")) {
                getProfileDetails(getIntent().getStringExtra("mobile_no"), getIntent().getStringExtra("pin")
                        , getIntent().getStringExtra("verified"));
            } else if (from.equalsIgnoreCase("splash")) {
                getProfileDetails(MOBILE, PIN, VERIFIED);
            } else if (from.equalsIgnoreCase("TripDashboard")) {
                getProfileDetails(MOBILE, PIN, VERIFIED);
            }
        }catch (Exception e){

        }

        Log.d("prof", "onCreate: profile pic "+PICTURE);
        // Sends the live push token, then starts watching the block list. Both are skipped when
        // there is no network.
        deleteActivity();
        userIsAutheticate();
        // Three instances of the same fragment, each given a filter key. The order of these calls
        // fixes the tab order and the tab titles.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OngoingTripFragment("present"), "ON GOING");
        adapter.addFragment(new OngoingTripFragment("future"), "UPCOMING");
        adapter.addFragment(new OngoingTripFragment("past"), "PAST TRIPS");
        pager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(pager);
        setSupportActionBar(toolbar);
        // verticalOffset runs from 0 (fully expanded) down to -totalScrollRange (fully collapsed),
        // so the sum is the bar height still showing. For example, with a range of 400 and an
        // offset of -360 the sum is 40, which is below 50, so the bar is treated as collapsed: it
        // gets the "Create Trip" title and a status bar colour. Otherwise the title is blanked.
        // Both branches act only on API 21 and later, where setStatusBarColor exists.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (appBarLayout.getTotalScrollRange() + verticalOffset < 50) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = NewDashBoardActivity.this.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.setStatusBarColor(getResources().getColor(R.color.clip_color));
                        collapsingToolbarLayout.setTitle("Create Trip");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        NewDashBoardActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        collapsingToolbarLayout.setTitle(" ");
                        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
                    }
                }
            }
        });

        // Injects the left drawer layout around the content. The toolbar gets the toggle, the menu
        // starts closed, content ignores taps while the menu is open, and savedInstanceState
        // restores the open/closed state.
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withToolbarMenuToggle(toolbar)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.menu_left_drawer)
                .inject();
        // Icons and titles must be loaded before createItemFor runs, since it indexes both arrays.
        screenIcons = loadScreenIcons();
        screenTitles = loadScreenTitles();

        // Seven items in POS_ order, with the dashboard entry pre-checked.
        DrawerAdapter adapter1 = new DrawerAdapter(Arrays.asList(
                createItemFor(POS_DASHBOARD).setChecked(true),
                createItemFor(POS_PROFILE),
                createItemFor(POS_BOOKINGS),
                createItemFor(POS_NOTIFICATION),
                createItemFor(POS_ABOUT),
                createItemFor(POS_EMERGENCY_CONTACT),
                createItemFor(POS_SETTING)));
        adapter1.setListener(this);
        RecyclerView list = findViewById(R.id.list);
        profile_image = findViewById(R.id.profile_image);
        name = findViewById(R.id.name);
        cpy_ryt = findViewById(R.id.cpy_ryt);

        Log.d("dash-pref", "onClick: MOBILE " + MOBILE + " FIRST_NAME " + FIRST_NAME + " LAST_NAME " + LAST_NAME + " VERIFIED " + VERIFIED
                + " PUSH_ID " + PUSH_ID + " EMAIL_ID " + EMAIL_ID + " DOB " + DOB + " GENDER " + GENDER+ " prof "+PICTURE);


        // PICTURE holds Base64 image data. StringToBitMap returns null for missing or undecodable
        // data, and the bundled user image is shown instead.
        Bitmap picture = StringToBitMap(PICTURE);
        if (picture != null){
            profile_image.setImageBitmap(picture);
        }else {
            profile_image.setImageResource(R.drawable.user);
        }
        // With no first name, the mobile number is used as the display name.
        if (!FIRST_NAME.equalsIgnoreCase("")){
            name.setText(FIRST_NAME + " "+LAST_NAME);
        }else {
            name.setText("" + MOBILE);
        }
        // Nested scrolling is off so the list scrolls with its parent drawer layout rather than on
        // its own.
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter1);

        adapter1.setSelected(POS_DASHBOARD);
        Log.d("dash-pref", "onClick: MOBILE " + MOBILE + " FIRST_NAME " + FIRST_NAME + " LAST_NAME " + LAST_NAME + " VERIFIED " + VERIFIED
                + " PUSH_ID " + PUSH_ID + " EMAIL_ID " + EMAIL_ID + " DOB " + DOB + " GENDER " + GENDER);


        if (picture != null){
            profile_image.setImageBitmap(picture);
        }else {
            profile_image.setImageResource(R.drawable.user);
        }
        if (!FIRST_NAME.equalsIgnoreCase("")){
            name.setText(FIRST_NAME + " "+LAST_NAME);
        }else {
            name.setText("" + MOBILE);
        }
        // This last assignment decides the header text: first and last name joined by one space,
        // whatever the branches above set.
        name.setText(FIRST_NAME + " "+LAST_NAME);

        if (name.getText().toString().equalsIgnoreCase("")){
            name.setText(MOBILE);
        }

        // index is the boom button's position in builder order: 0 opens flight booking, 1 hotel
        // booking, 2 trip creation. Here it is compared against the drawer constants that share
        // those values.
        create_trip.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int index, BoomButton boomButton) {

                // Index 2, the "Create Trip!" button.
                if (index==POS_BOOKINGS){
                    Intent t = new Intent(NewDashBoardActivity.this,CreateTrip.class);
                    t.putExtra("from","dashboard");
                    startActivity(t);
                }else if (index==POS_PROFILE){
                    // Index 1 opens hotel booking with an empty trip context (no cities, dates,
                    // group or trip id), so it runs standalone rather than inside a trip.
                    Intent t = new Intent(NewDashBoardActivity.this,StartHotelBookingActivity.class);
                    t.putStringArrayListExtra("citylist", new ArrayList<String>());
                    t.putExtra("dep_date","");
                    t.putExtra("arr_date","");
                    t.putExtra("string_image","");
                    ArrayList<String> group = new ArrayList<>();
                    ArrayList<String> dates = new ArrayList<>();
                    t.putExtra("group",group);
                    t.putExtra("group_key","");
                    t.putExtra("dates",dates);
                    t.putExtra("trip_id","");
                    t.putExtra("trip_name",""); startActivity(t);
                } else if (index==POS_DASHBOARD) {
                    // Index 0 opens flight booking with the same empty trip context as the hotel
                    // case.
                    Intent t = new Intent(NewDashBoardActivity.this,StartFlightBooking.class);
                    t.putStringArrayListExtra("citylist", new ArrayList<String>());
                    t.putExtra("dep_date","");
                    t.putExtra("arr_date","");
                    t.putExtra("string_image","");
                    ArrayList<String> group = new ArrayList<>();
                    ArrayList<String> dates = new ArrayList<>();
                    t.putExtra("group",group);
                    t.putExtra("group_key","");
                    t.putExtra("dates",dates);
                    t.putExtra("trip_id","");
                    t.putExtra("trip_name","");
                    startActivity(t);
                }
            }
            // The remaining menu callbacks are required by the interface and do nothing here.
            @Override
            public void onBackgroundClick() {

            }

            @Override
            public void onBoomWillHide() {

            }

            @Override
            public void onBoomDidHide() {

            }

            @Override
            public void onBoomWillShow() {

            }

            @Override
            public void onBoomDidShow() {

            }

        });
        // Starts the flight-API and ad listeners. Both keep running until onDestroy removes them.
        getFlightApidata();
        getAdd();
        // The "dashShown" flag makes the walkthrough run once per install. commit writes
        // synchronously, so the flag is stored before the tour starts.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean appOpened = sharedPreferences.getBoolean("dashShown", false);
        if (!appOpened) {
            final SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
            preferenceEditor.putBoolean("dashShown", true);
            preferenceEditor.commit();
            showFabButton();
        }
    }

    /**
     * Runs only with network. It registers a persistent listener on "block_user", so the check
     * runs again on every change to that node, not just once. A match opens
     * UnauthoriseUserActivity, but this activity is not finished.
     */
    private void userIsAutheticate(){
        if (NetworkUtil.isNetworkAvailble(this)) {
            rootRef = FirebaseDatabase.getInstance().getReference();
            blockUserListener = rootRef.child("block_user").addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A new list per snapshot, so numbers removed on the server no longer match.
                    block_list = new ArrayList<String>();
                    {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // Each child's value is cast to String, so every child must hold a
                            // string value.
                            String value = (String) snapshot.getValue();
                            Log.d("TAG", value);
                            // Inserting at index size() appends to the end.
                            block_list.add(block_list.size(), value);
                        }
                        // The comparison ignores case. A number listed twice starts the blocked
                        // screen once per match.
                        for (int j = 0; j < block_list.size(); j++) {
                            if (MOBILE.equalsIgnoreCase(block_list.get(j))) {
                                Intent t = new Intent(NewDashBoardActivity.this, UnauthoriseUserActivity.class);
                                t.putExtra("mobile", MOBILE);
                                t.putExtra("name", FIRST_NAME + " " + LAST_NAME);
                                startActivity(t);
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        }
    }
    /**
     * First walkthrough step, on the boom menu. It is not cancelable, so the user has to tap the
     * target, and that tap chains to showDrawerButton for the second step.
     */
    private void showFabButton() {
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.panic_fab), "Lets get Started", "1. Book Your Flights !\n\n2. Book your Hotels !\n\n3. Arrange your itinerary !")
                        .outerCircleColor(R.color.green)      // Specify a color for the outer circle
                        .targetCircleColorInt(ContextCompat.getColor(NewDashBoardActivity.this, R.color.transparent))   // Specify a color for the target circle
                        .outerCircleAlpha(0.96f)                                     // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)                                           // Specify a color for the target circle
                        .titleTextSize(20)                                           // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)                                          // Specify the color of the title text
                        .descriptionTextSize(10)                                    // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.pb_red)                   // Specify the color of the description text
                        .textColor(R.color.white)                                            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)                                // Specify a typeface for the text
                        .dimColor(R.color.darker_gray)                                 // Dim behind the view with the given color
                        .drawShadow(true)                                               // Whether to draw a drop shadow or not
                        .cancelable(false)                                              // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                                               // Whether to tint the target view's color
                        .transparentTarget(false)                                           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels

                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        showDrawerButton();
                    }
                });
    }

    /**
     * Second and last walkthrough step, on the tabs. Its target tap only runs the default
     * handling, which ends the tour.
     */
    private void showDrawerButton() {
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.tabs), "Your Trips", "We segregate your trips to ONGOING, UPCOMING or PAST.")
                        .outerCircleColor(R.color.green)      // Specify a color for the outer circle
                        .targetCircleColorInt(ContextCompat.getColor(NewDashBoardActivity.this, R.color.transparent))   // Specify a color for the target circle
                        .outerCircleAlpha(0.96f)                                     // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)                                           // Specify a color for the target circle
                        .titleTextSize(20)                                           // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)                                          // Specify the color of the title text
                        .descriptionTextSize(10)                                    // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.pb_red)                   // Specify the color of the description text
                        .textColor(R.color.white)                                            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)                                // Specify a typeface for the text
                        .dimColor(R.color.darker_gray)                                 // Dim behind the view with the given color
                        .drawShadow(true)                                               // Whether to draw a drop shadow or not
                        .cancelable(false)                                              // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                                               // Whether to tint the target view's color
                        .transparentTarget(false)                                           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels

                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);

                    }
                });
    }

    /**
     * Mirrors the "i2space" node into the "i2space" preference. A null or empty value, an
     * exception while reading, a cancelled listener, or a failure to register all store the
     * R.string.flightapi resource instead. So after any callback the preference holds some
     * non-empty value, either from the server or from resources.
     */
    private void getFlightApidata(){
        try {
            rootRef = FirebaseDatabase.getInstance().getReference();
            i2spaceListener = rootRef.child("i2space").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // getValue(String.class) throws if the node does not hold a string, and the
                    // catch below then applies the resource fallback.
                    i2spc = dataSnapshot.getValue(String.class);
                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(NewDashBoardActivity.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    try {
                        if (i2spc != null && !i2spc.isEmpty()) {
                            editor.putString("i2space", i2spc);
                            editor.apply();
                        } else {
                            i2spc = getApplicationContext().getString(R.string.flightapi);
                            editor.putString("i2space", i2spc);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        i2spc = getApplicationContext().getString(R.string.flightapi);

                        editor.putString("i2space", i2spc);
                        editor.apply();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    i2spc =  getApplicationContext().getString(R.string.flightapi);
                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(NewDashBoardActivity.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("i2space", i2spc );
                    editor.apply();
                }
            });
        }catch (Exception e){
            i2spc =  getApplicationContext().getString(R.string.flightapi);
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(NewDashBoardActivity.this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("i2space", i2spc);
            editor.apply();
        }
    }

    /**
     * Shows a remote ad image at most once per distinct value. The dialog appears only when the
     * node is non-null, non-empty and differs, ignoring case, from the "ad_footroute" preference.
     * For example, stored "a.png" with incoming "b.png" shows the dialog and stores "b.png"; a
     * later snapshot still "b.png" shows nothing.
     */
    private void getAdd(){
        try {
            rootRef = FirebaseDatabase.getInstance().getReference();
            adFootrouteListener = rootRef.child("ad_footroute").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ad_footroute = dataSnapshot.getValue(String.class);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NewDashBoardActivity.this);
                    String ad_already_show = prefs.getString("ad_footroute", "");
                    if (ad_footroute != null && !ad_footroute.equalsIgnoreCase(ad_already_show)) {
                        try {
                            if (!ad_footroute.equalsIgnoreCase("")) {
                                Dialog mDialog =new Dialog(NewDashBoardActivity.this);
                                mDialog.setContentView(R.layout.image_dil);
                                ImageView image = (ImageView) mDialog.findViewById(R.id.image);
                                // The dialog is shown first and Glide fills the image
                                // asynchronously into it.
                                mDialog.show();
                                mDialog.setCancelable(true);
                                Glide.with(NewDashBoardActivity.this)
                                        .load(ad_footroute)
                                        .into(image);
                                // The value is recorded only after the dialog is shown, so a value
                                // that never displayed is not marked as seen.
                                SharedPreferences sharedPreferences = PreferenceManager
                                        .getDefaultSharedPreferences(NewDashBoardActivity.this);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("ad_footroute", ad_footroute );
                                editor.apply();
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }catch (Exception e){
        }
    }
    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Detaches all three database listeners that were registered. Without this, their callbacks
     * could keep firing after destruction and start activities or dialogs from a dead context.
     * Each reference is rebuilt from the root with the same child path used at registration.
     */
    @Override
    protected void onDestroy() {
        if (blockUserListener != null) {
            FirebaseDatabase.getInstance().getReference().child("block_user").removeEventListener(blockUserListener);
        }
        if (adFootrouteListener != null) {
            FirebaseDatabase.getInstance().getReference().child("ad_footroute").removeEventListener(adFootrouteListener);
        }
        if (i2spaceListener != null) {
            FirebaseDatabase.getInstance().getReference().child("i2space").removeEventListener(i2spaceListener);
        }
        super.onDestroy();
    }

    /**
     * Fetches user details for the mobile/pin pair from the "base_url" preference, and only when
     * network is available. On HTTP 200 it copies the fields into the profile fields and
     * preferences, then updates the header name. Other status codes are ignored and failures are
     * only logged. This is where "profile_image", which onCreate decodes on the next start, gets
     * written.
     */
    private void getProfileDetails(final String mobile_number, final String pin, final String verified) {
        if (NetworkUtil.isNetworkAvailble(this)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            final String base_uri = sp.getString("base_url", "");
            Log.d("dash", "getProfileDetails: " + base_uri);

            retrofit2.Call<JsonElement> call = RetrofitClient.geBaseUrl(base_uri).create(ApiInterface.class)
                    .getUserDetail(mobile_number, pin);

            call.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(retrofit2.Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                    if (response.code() == 200) {
                        // Each key read below must be present in the response body, since get
                        // returns null for an absent key and toString is then called on it.
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        // toString on a JSON string includes its quotes, so "\"abc\"" becomes abc
                        // after the replace. A JSON null becomes the text null.
                        FIRST_NAME = jsonObject.get("first_name").toString().replace("\"", "");
                        Log.d("dash", "onResponse: first name " + FIRST_NAME);
                        LAST_NAME = jsonObject.get("last_name").toString().replace("\"", "");
                        Log.d("dash", "onResponse: last " + LAST_NAME);
                        EMAIL_ID = jsonObject.get("email").toString().replace("\"", "");
                        Log.d("dash", "onResponse: email " + EMAIL_ID);
                        GENDER = jsonObject.get("gender").toString().replace("\"", "");
                        Log.d("dash", "onResponse: GENDER " + GENDER);
                        DOB = jsonObject.get("dob").toString().replace("\"", "");
                        Log.d("dash", "onResponse: mobile " + DOB);
                        Log.d("dash", "onResponse: PROFILE_IMAGE " + FirebaseInstanceId.getInstance().getToken());
                        SharedPreferences sharedPreferences = PreferenceManager
                                .getDefaultSharedPreferences(NewDashBoardActivity.this);
                        // The push id comes from the "token" preference, not the instance-id call
                        // logged just above.
                        PUSH_ID = sharedPreferences.getString("token", "");

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("push_id", PUSH_ID);
                        editor.putString("user_id", mobile_number);
                        editor.putString("mobile_no", mobile_number);
                        // Stored under "profile_image", the key onCreate decodes as Base64 on the
                        // next start.
                        editor.putString("profile_image", jsonObject.get("picture").toString().replace("\"", ""));
                        editor.putString("verified", verified);
                        editor.putString("pin", pin);
                        editor.putString("first_name", FIRST_NAME);
                        editor.putString("last_name", LAST_NAME);
                        editor.putString("gender", GENDER);
                        editor.putString("email_id", EMAIL_ID);
                        editor.putString("dob", DOB);
                        editor.apply();
                        // The header switches to the refreshed name, or to the mobile number when
                        // the first name is empty.
                        if (!FIRST_NAME.equalsIgnoreCase("")){
                        name.setText(FIRST_NAME + " "+LAST_NAME);
                       }else {
                         name.setText("" + MOBILE);
                        }

                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                }
            });
        }
    }

    /**
     * Decodes a Base64 string into a Bitmap. Any exception, such as malformed Base64 or null
     * input, gives null. decodeByteArray also returns null when the bytes are not a supported
     * image, so callers need only test for null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Several ifs, not else-ifs, but the positions are distinct, so at most one screen launches.
     * POS_DASHBOARD launches nothing. Every tap then closes the drawer and swaps the pager's
     * content for a fragment titled screenTitles[position], so position must be within that array.
     */
    @Override
    public void onItemSelected(int position) {

        if (position == POS_PROFILE) {
            // Preferences are reread so that values refreshed by getProfileDetails after onCreate
            // are the ones passed on.
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NewDashBoardActivity.this);
            MOBILE = sp.getString("mobile_no", "");
            PIN = sp.getString("pin", "");
            FIRST_NAME = sp.getString("first_name", "");
            LAST_NAME = sp.getString("last_name", "");
            VERIFIED = sp.getString("verified", "");
            PUSH_ID = sp.getString("push_id", "");
            EMAIL_ID = sp.getString("email_id", "");
            DOB = sp.getString("dob", "");
            GENDER = sp.getString("gender", "");
            PICTURE = sp.getString("picture", "");

            Log.d("dash-pref", "onClick: MOBILE " + MOBILE + " FIRST_NAME " + FIRST_NAME + " LAST_NAME " + LAST_NAME + " VERIFIED " + VERIFIED
                    + " PUSH_ID " + PUSH_ID + " EMAIL_ID " + EMAIL_ID + " DOB " + DOB + " GENDER " + GENDER);
            Intent t = new Intent(NewDashBoardActivity.this, ProfileActivity.class);
            t.putExtra("mobile_no", MOBILE);
            t.putExtra("from", "Dash");
            t.putExtra("verified", VERIFIED);
            t.putExtra("pin", PIN);

            startActivity(t);
        }

        if (position == POS_SETTING) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NewDashBoardActivity.this);
            MOBILE = sp.getString("mobile_no", "");
            PIN = sp.getString("pin", "");
            FIRST_NAME = sp.getString("first_name", "");
            LAST_NAME = sp.getString("last_name", "");
            VERIFIED = sp.getString("verified", "");
            PUSH_ID = sp.getString("push_id", "");
            EMAIL_ID = sp.getString("email_id", "");
            DOB = sp.getString("dob", "");
            GENDER = sp.getString("gender", "");
            Log.d("dash-pref", "onClick: MOBILE " + MOBILE + " FIRST_NAME " + FIRST_NAME + " LAST_NAME " + LAST_NAME + " VERIFIED " + VERIFIED
                    + " PUSH_ID " + PUSH_ID + " EMAIL_ID " + EMAIL_ID + " DOB " + DOB + " GENDER " + GENDER);
            Intent t = new Intent(NewDashBoardActivity.this, SettingsActivity.class);
            t.putExtra("mobile_no", MOBILE);
            t.putExtra("from", "Dash");
            t.putExtra("verified", VERIFIED);
            t.putExtra("pin", PIN);
            // Settings starts with request code 1, unlike the other drawer screens, which start
            // without a result.
            startActivityForResult(t, 1);
        }

        // Bookings is told to open on its flight listing through the "for" extra.
        if (position == POS_BOOKINGS) {
            Intent t = new Intent(NewDashBoardActivity.this, Bookings.class);
            t.putExtra("for", "flight");
            startActivity(t);
        }

        if (position == POS_ABOUT) {
            Intent t = new Intent(NewDashBoardActivity.this, WebViewActivity.class);
            t.putExtra("from", "About Wayfarer");
            t.putExtra("url", "http://wayfarer.example/");
            startActivity(t);
        }
        // The notification position opens the web check-in screen.
        if (position == POS_NOTIFICATION) {
            startActivity(new Intent(NewDashBoardActivity.this,WebCheckinActivity.class));
        }

        // The emergency screen gets an empty trip context: the cities list plus blank dates, image
        // and trip fields.
        if (position == POS_EMERGENCY_CONTACT) {
            Intent t = new Intent(NewDashBoardActivity.this, PanicActivity.class);
            t.putExtra("from", "dash");
            t.putStringArrayListExtra("citylist",cities);
            t.putExtra("dep_date","");
            t.putExtra("arr_date","");
            t.putExtra("string_image","");
            t.putExtra("dates","");
            t.putExtra("trip_id","");
            t.putExtra("trip_name","");
            startActivity(t);
        }
        slidingRootNav.closeMenu();
        CenteredTextFragment selectedScreen = CenteredTextFragment.createFor(screenTitles[position]);
        showFragment(selectedScreen);
    }

    /**
     * Uses the platform fragment manager, not the support one that holds the pager's tab
     * fragments. It replaces whatever the pager container holds with the given fragment.
     */
    private void showFragment(CenteredTextFragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.pager, fragment)
                .commit();
    }

    /**
     * Builds a drawer row from the icon and title at this position, with all four tints white, so
     * selected and unselected rows look the same.
     */
    @SuppressWarnings("rawtypes")
    private DrawerItem createItemFor(int position) {
        return new SimpleItem(screenIcons[position], screenTitles[position])
                .withIconTint(color(R.color.white))
                .withTextTint(color(R.color.white))
                .withSelectedIconTint(color(R.color.white))
                .withSelectedTextTint(color(R.color.white));
    }

    private String[] loadScreenTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }

    // Sends the current push token for this user to the server.
    private void deleteActivity() {
        // Needs network. The request body carries the cached "mobile_no" and the current
        // instance-id token. The response code is read and discarded, and failures are only
        // logged.
        if (NetworkUtil.isNetworkAvailble(this)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NewDashBoardActivity.this);
            final String base_uri = sp.getString("base_url", "");
            final String mobile_no = sp.getString("mobile_no", "");
            Log.d("dash", "getProfileDetails: " + base_uri);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile_no", mobile_no);
            // The PUSH_ID field is replaced by the live token, which can differ from the cached
            // "push_id" preference.
            PUSH_ID = FirebaseInstanceId.getInstance().getToken();
            jsonObject.addProperty("push_id", PUSH_ID);
            retrofit2.Call<JsonElement> call = RetrofitClient.geBaseUrl(base_uri).create(ApiInterface.class)
                    .updatePush(jsonObject);

            call.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(retrofit2.Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                    response.code();
                }

                @Override
                public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                }
            });

        }
    }

    /**
     * Resolves each entry of the icon array resource to a Drawable. Entries without a resource id
     * leave a null slot, so array positions still line up with the titles. recycle must come after
     * the last read, because the TypedArray cannot be used afterwards.
     */
    private Drawable[] loadScreenIcons() {
        TypedArray ta = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        ta.recycle();
        return icons;
    }

    /**
     * Turns a colour resource id into a packed ARGB int for the current theme.
     */
    @ColorInt
    private int color(@ColorRes int res) {
        return ContextCompat.getColor(this, res);
    }

    /**
     * Applies pixel margins only when the view's layout params support margins; otherwise it does
     * nothing. requestLayout makes the change take effect.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Compares the display's real size, which includes system decoration areas, with its usable
     * size. For example, real 1080x1920 against usable 1080x1794 gives true. Before KitKat it is
     * always false. The lint suppression covers getRealMetrics, which sits behind that version
     * check.
     */
    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context ctx) {
        if (!cached) {
            boolean im = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                im = false;
            } else {
                WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                Display d = windowManager.getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                d.getRealMetrics(realDisplayMetrics);

                int realHeight = realDisplayMetrics.heightPixels;
                int realWidth = realDisplayMetrics.widthPixels;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                d.getMetrics(displayMetrics);

                int displayHeight = displayMetrics.heightPixels;
                int displayWidth = displayMetrics.widthPixels;

                im = (realWidth > displayWidth) || (realHeight > displayHeight);
            }
            hasImmersive = im;
            cached = true;
        }
        return hasImmersive;
    }

    /**
     * Back press does not close the screen directly; it builds a confirmation dialog. "Yes" calls
     * finishAffinity, which finishes this activity and those below it in the task with the same
     * affinity. "Cancel" does nothing.
     */
    @Override
    public void onBackPressed() {
        new FancyAlertDialog.Builder(this)
                .setTitle("Close Application")
                .setBackgroundColor((Color.parseColor("#d9444e")))  //Don't pass R.color.colorvalue
                .setMessage("Are you sure you want to exit?")
                .setNegativeBtnText("Cancel")
                .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                .setPositiveBtnText("Yes")
                .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.drawable.ic_exit_to_app_black_24dp, Icon.Visible)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void OnClick() {
                        NewDashBoardActivity.this.finishAffinity();
                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {

                    }
                })
                .build();
    }

    /**
     * Looks up the platform's navigation bar height dimension by name, picking the landscape
     * variant unless the orientation is portrait. getIdentifier returns 0 when the name is
     * unknown, and the method then returns 0.
     */
    private int getNavigationBarHeight(Context context, int orientation) {
        Resources resources = context.getResources();

        int id = resources.getIdentifier(
                orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape",
                "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }
    /**
     * Holds fragments and titles in two lists kept in step by addFragment, so the title at i
     * belongs to the fragment at i. All fragments must be added before the pager first asks for
     * its count.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns a ready-made instance. FragmentPagerAdapter calls getItem only when its
            // fragment manager holds no fragment for that position.
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
