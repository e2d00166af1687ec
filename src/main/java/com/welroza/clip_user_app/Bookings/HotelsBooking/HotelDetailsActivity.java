/*
 * Shows one hotel's details fetched from a web service and lets the user pick rooms before moving
 * on to checkout. onCreate binds the views and calls initData. initData reads the search and
 * pricing extras from the launching Intent, starts the map and calls getHotelDetails, whose
 * Retrofit callback parses the JSON into a HotelDetails object, fills the header, photo and map,
 * and hands the rooms to segmentRooms. segmentRooms groups the rooms through getSegments by
 * roomCombination and roomchain and builds one list per room with setRecylerView; the click
 * handler calls setToActivity once a full choice is made, and setToActivity totals the prices and
 * starts CheckoutHotelPage. The fields filled by a response (roomCombination, roomchain,
 * MainSegmentedList, HtDetailList, lat and lon) are shared state, so room clicks only work after a
 * response has been parsed.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.CustomOnClickListnerRoomType;
import com.welroza.clip_user_app.Utils.GPSTracker;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.android.rides.RideRequestButton;
import com.uber.sdk.android.rides.RideRequestButtonCallback;
import com.uber.sdk.core.auth.Scope;
import com.uber.sdk.rides.client.ServerTokenSession;
import com.uber.sdk.rides.client.SessionConfiguration;
import com.uber.sdk.rides.client.error.ApiError;

import java.io.IOException;
import java.security.acl.Group;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so getMapAsync can hand the map back to onMapReady. The activity
 * registers itself once from initData and again for each parsed response.
 */
public class HotelDetailsActivity extends FragmentActivity implements OnMapReadyCallback {

    private LottieAnimationView loading;
    private TextView loadingText, nights, guests, room_text, add_notes_, room1_text, room2_text, room3_text, address_hotel;
    private TextView destination_time, deparature_time, on_day, show_more, hotel_address, hotel_name, destination, sub_destination, hotel_description;
    private ImageView backbutton, tick_buttom, profile_photo, notfound;
    private Button navigate, olaButton;
    Button btn_add_last;
    private LinearLayout restro_back, navigation_back, loading_back;
    private RelativeLayout content;
    private String subDestinationCity;
    ArrayList<Group> group;
    /**
     * Hold the response's RoomChain and RoomCombination values. roomCombination chooses the
     * FIXEDCOMBINATION or OPENCOMBINATION path in segmentRooms, setRecylerView and setToActivity,
     * and roomchain is the index string that getSegments splits. Both stay null until the first
     * successful parse.
     */
    private String roomchain, roomCombination;
    private RelativeLayout layoutt;
    /**
     * Read from the Intent extras "originalPrice" and "discount", with zero when they are absent;
     * discount is handed to each RoomTypeAdapter.
     */
    int originalPrice,     discount;
    private boolean isBarPresent;
    private String adt_names_str, adt_gender_str, adt_age_str;
    RecyclerView room_type;
    private RoomTypeAdapter adapter;
    /**
     * Read from the Intent with 0 as the default and passed to each RoomTypeAdapter.
     */
    double discountPercentage;
    /**
     * The factor setToActivity multiplies each room's net total by, so a markup of 0.1 adds ten
     * percent to the room price.
     */
    double markup;

    private ShowImageAdapter adapter1;




    private Animation zoomin;

    /**
     * Request code sent with the permission request in checkAndRequestPermissions.
     */
    public final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 8;

    /**
     * Hotels from the previous screen. Only the first entry is read, for the hotel id, web service
     * and provider in the details request.
     */
    private ArrayList<AvailableHotels> list;
    private GPSTracker gps;

    private TextView arrival_time, departure_time;
    private CostomProgressDialog dialog;
    private String people;


    String arrival_date;
    String departure_date;

    String hotelType, destinationName, destination_id, adult, childrenAges;
    String children, noOfdays, noRooms, group_key;

    /**
     * Scratch lists rebuilt on every getSegments call; RRlist is the list of segments it returns.
     */
    private ArrayList<ArrayList<RoomDetails>> listOfList, RRlist;


    /**
     * Groups of room index strings that getSegments collects next to the segments; they are not
     * part of its result.
     */
    private ArrayList<ArrayList<String>> newListList;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;

    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    String time;
    private String adress;
    private RecyclerView RoomList, RoomList1, RoomList2, RoomList3;
    private double CurrentLat;
    private double CurrentLon;
    LatLngBounds.Builder builder;
    private FrameLayout hotel_photo;
    RatingBar star;
    /**
     * Hotel coordinates used by onMapReady and the ride button. They start at 0.0 and are replaced
     * when a response is parsed.
     */
    Double lat = 0.0, lon = 0.0;


    /**
     * Holds one HotelDetails at index 0 after a successful parse. setToActivity swaps its room
     * details and sends the whole list to checkout.
     */
    private ArrayList<HotelDetails> HtDetailList;


    /**
     * Pieces of roomchain split on "|" in the first branch of getSegments.
     */
    private String[] barvalues;
    /**
     * Segments built by getSegments. For a fixed combination there is one entry per selectable
     * option; for an open combination there is one entry per room to fill. Row positions and room
     * numbers index into it.
     */
    private ArrayList<ArrayList<RoomDetails>> MainSegmentedList;
    String HotelId, HotelName, Description, HotelChain, StarRating, RPH, WebService, HotelAddress,
            City, LocationInfo
            , PhoneNumber, Fax, Email, Website, Checkintime, Checkouttime, CreditCards, HotelServices
            , RoomServices, Facilities, CountryCode, AirportCode, SupplierType, PropertyCategory
            , Provider, HotelPolicy, AffiliateId, RoomCombination, RoomChain,
            Latitude, Longitude, Alias, Punchline, MapURL, VideoURL, PromoTitle, PromoDetail,
            Distances, AdditionalInfo, Awards, Events, OtherFees, Facebook, Twitter, Linkedin;
    int Rooms, ConvenienceFee, ConvenienceFeeType, Floors, ConvenienceFeeTotal, MinRate;


    /**
     * OenCombiList keeps the room chosen for each room number in an open combination, and Rlist is
     * the segment getSegments is currently filling.
     */
    private ArrayList<RoomDetails> Rlist, OenCombiList = new ArrayList<>();

    private ArrayList<ArrayList<RoomDetails>> FixCombList;


    private ArrayList<String> stlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the status bar so the collapsing header
        // can reach the top of the screen; it is set only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.hotel_details);

        backbutton = (ImageView) findViewById(R.id.backbutton);
        tick_buttom = (ImageView) findViewById(R.id.tick_buttom);
        profile_photo = (ImageView) findViewById(R.id.profile_photo);
        notfound = (ImageView) findViewById(R.id.notfound);
        btn_add_last = (Button) findViewById(R.id.btn_add_last);
        restro_back = (LinearLayout) findViewById(R.id.restro_back);
        navigation_back = (LinearLayout) findViewById(R.id.navigation_back);
        loading_back = (LinearLayout) findViewById(R.id.loading_back);
        content = (RelativeLayout) findViewById(R.id.content);
        loading = (LottieAnimationView) findViewById(R.id.loading);
        loadingText = (TextView) findViewById(R.id.loadingText);
        hotel_name = (TextView) findViewById(R.id.hotel_name);
        hotel_address = (TextView) findViewById(R.id.hotel_address);
        arrival_time = (TextView) findViewById(R.id.arrival_date);
        departure_time = (TextView) findViewById(R.id.deparature_date);
        show_more = (TextView) findViewById(R.id.show_more);
        hotel_description = (TextView) findViewById(R.id.hotel_description);
        guests = (TextView) findViewById(R.id.guests);
        nights = (TextView) findViewById(R.id.nights);
        address_hotel = (TextView) findViewById(R.id.address_hotel);
        star = (RatingBar) findViewById(R.id.star);
        RoomList = (RecyclerView) findViewById(R.id.room_type_list);
        hotel_photo = (FrameLayout) findViewById(R.id.hotel_photo);
        // Caps the rating bar at five stars before the parsed rating is applied.
        star.setMax(5);


        // Asks for whichever of the location and SMS permissions are not yet granted. The request
        // is asynchronous and its boolean result is ignored, so setup goes on before the user
        // answers.
        checkAndRequestPermissions();

        // Must run after the views above are bound, because initData writes into guests, nights
        // and other fields found here.
        initData();

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);


        // Switches the title and status bar color as the header collapses or expands.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the bar's offset: 0 when fully expanded, falling to minus the scroll range
                // when fully collapsed, so the sum is the distance left before full collapse. With
                // a range of 400 and an offset of -360 the sum is 40, which is below 50, so the
                // collapsed title and status bar color apply.
                if (appBarLayout.getTotalScrollRange() + i < 50) {
                    // setStatusBarColor exists only from Lollipop on, so both branches change the
                    // look only on those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.setStatusBarColor(getResources().getColor(R.color.clip_color));
                        collapsingToolbarLayout.setTitle("Day wise destination ");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }
                } else {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        collapsingToolbarLayout.setTitle(" ");
                        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
                    }
                }
            }
        });


        // The back arrow goes through onBackPressed, which finishes the activity.
        backbutton.setOnClickListener(v -> onBackPressed());


    }

    /**
     * Reads the search, traveller and price extras, binds the remaining views, starts the map, the
     * details request and the ride button, then writes the dates. A string extra the caller did
     * not set is null, and the guests and nights text built from it then shows "null".
     */
    private void initData() {


        Intent intent = getIntent();
        // Needs a non-empty list: getHotelDetails reads list.get(0) outside any try, so an empty
        // or missing list throws there.
        list = (ArrayList<AvailableHotels>) intent.getSerializableExtra("list");
        time = intent.getStringExtra("time");
        markup = intent.getDoubleExtra("markup", 0);


        arrival_date = intent.getStringExtra("arrival_date");
        departure_date = intent.getStringExtra("departure_date");
        hotelType = intent.getStringExtra("hotelType");
        destinationName = intent.getStringExtra("destinationName");
        destination_id = intent.getStringExtra("destination_id");
        adult = intent.getStringExtra("adult");
        people = intent.getStringExtra("people");
        children = intent.getStringExtra("children");
        childrenAges = intent.getStringExtra("childrenAges");
        noOfdays = intent.getStringExtra("noOfdays");
        noRooms = intent.getStringExtra("noRooms");
        group_key = intent.getStringExtra("group_key");
        // The key is read with the spelling "discountPercenatage", and setToActivity sends the
        // value on under that same key.
        discountPercentage = intent.getDoubleExtra("discountPercenatage", 0);
        discount = intent.getIntExtra("discount", 0);
        originalPrice = intent.getIntExtra("originalPrice", 0);
        // Passed on unchanged to the checkout screen, like travellerList below.
        group = (ArrayList<Group>) intent.getSerializableExtra("group");
        travellerList = (ArrayList<Room>) intent.getSerializableExtra("travellerList");
        adt_names_str = intent.getStringExtra("adt_names_str");
        adt_gender_str = intent.getStringExtra("adt_gender_str");
        adt_age_str = intent.getStringExtra("adt_age_str");

        // Example: people "2 Adults" and noRooms "1" show as "2 Adults, 1 Room(s)".
        guests.setText(people + ", " + noRooms + " Room(s)");


        nights.setText(noOfdays + " Nights(s)");


        destination = (TextView) findViewById(R.id.destination);
        on_day = (TextView) findViewById(R.id.on_day);
        add_notes_ = (TextView) findViewById(R.id.notes);
        destination_time = (TextView) findViewById(R.id.arrival_date);
        deparature_time = (TextView) findViewById(R.id.deparature_date);
        sub_destination = (TextView) findViewById(R.id.sub_destination);
        navigate = (Button) findViewById(R.id.navigate);

        olaButton = (Button) findViewById(R.id.olaButton);
        layoutt = (RelativeLayout) findViewById(R.id.uberButtonLayout);

        // room_text is bound to R.id.room1_text and each later field to the next numbered id. Only
        // the first heading and first list start visible; segmentRooms reveals the others for
        // rooms two to four.
        room_text = (TextView) findViewById(R.id.room1_text);
        room_text.setText("Select Your Room Type");

        room1_text = (TextView) findViewById(R.id.room2_text);
        room1_text.setVisibility(View.GONE);

        room2_text = (TextView) findViewById(R.id.room3_text);
        room2_text.setVisibility(View.GONE);

        room3_text = (TextView) findViewById(R.id.room4_text);
        room3_text.setVisibility(View.GONE);

        RoomList = (RecyclerView) findViewById(R.id.room_type_list);

        RoomList1 = (RecyclerView) findViewById(R.id.room_type_list1);
        RoomList1.setVisibility(View.GONE);

        RoomList2 = (RecyclerView) findViewById(R.id.room_type_list2);
        RoomList2.setVisibility(View.GONE);

        RoomList3 = (RecyclerView) findViewById(R.id.room_type_list3);
        RoomList3.setVisibility(View.GONE);


        destination_time.setText(converToTimeFormat(arrival_date));
        deparature_time.setText(converToTimeFormat(departure_date));


        // onMapReady runs with lat and lon as they stand when the map is ready, which is 0.0
        // unless a response was already parsed. The response handler asks again so that a marker
        // lands on the parsed coordinates; each call adds its own marker.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        // Starts the asynchronous details request. Retrofit delivers its callback later on the
        // main thread, so the calls below still see the values held before the response.
        getHotelDetails();


        // Reads lat, lon, CurrentLat and CurrentLon now, before any response has replaced them.
        inhitiliseUber();
        olaInhit();
        startNavigation();


        arrival_time.setText(converToTimeFormat(departure_date));
        deparature_time.setText(converToTimeFormat(arrival_date));
    }

    /**
     * Reformats a dd-MM-yyyy date into day name, two-digit day, full month name and year in the
     * default locale. Precondition: the input follows dd-MM-yyyy. Parsing is lenient by default,
     * so an out-of-range day such as 32 rolls into the next month instead of failing.
     */
    private String converToTimeFormat(String dateEntry) {

        SimpleDateFormat dateFormatSrc = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat dateFormatDesc = new SimpleDateFormat("EEE dd MMMM yyyy");
        Date date = null;
        try {
            date = dateFormatSrc.parse(dateEntry);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormatDesc.format(date);

    }


    /**
     * Shows the loading state, sends the details request built from the search values, and on
     * success parses the hotel, fills the screen and builds the room lists. Any failure shows the
     * not-found image, and tapping it calls this method again. Each re-entry rebuilds HtDetailList
     * and the room lists from scratch.
     */
    private void getHotelDetails() {



        // Content stays hidden and the Lottie animation plays until a response has been parsed.
        content.setVisibility(View.GONE);
        loading_back.setVisibility(View.VISIBLE);
        loading.playAnimation();
        notfound.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);


        // Base URL kept in the default shared preferences under this key; it is empty when nothing
        // has been stored.
        String base_url = PreferenceManager.getDefaultSharedPreferences(HotelDetailsActivity.this).getString("i2space", "");


        // The query string is concatenated without URL encoding, so values are sent as given and a
        // null extra is sent as the text "null". The hotel id, web service and provider come from
        // the first entry of list.
        String Call = "Hotels/HotelDetails?hotelId=" + list.get(0).getHotelId() + "&webService=" + list.get(0).getWebService() + "&cityId=" + destination_id + "&provider=" + list.get(0).getProvider() + "" +
                "&adults=" + adult +
                "&children=" + children +
                "&arrivalDate=" + departure_date +
                "&departureDate=" + arrival_date +
                "&noOfDays=" + noOfdays +
                "&childrenAges=" + childrenAges +
                "&roomscount=" + noRooms +
                "&userType=5&hoteltype=" + hotelType +
                "&user=";

        // With no network the request is skipped and a dialog offers a retry, while the loading
        // view set above stays on screen.
        if (NetworkUtil.isNetworkAvailble(HotelDetailsActivity.this)) {
            ApiInterface apiService = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);
            // The response is taken as a raw JsonElement and parsed by hand below.
            Call<JsonElement> call = apiService.getFlightData(Call);
            call.enqueue(new Callback<JsonElement>() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        // Retrofit gives a null body for an unsuccessful HTTP reply. That throws
                        // here and falls to the outer catch, which shows the not-found view; a
                        // body that is not a JSON object ends the same way.
                        JsonObject jsonObject = new JsonParser().parse(response.body().toString()).getAsJsonObject();


                        // Content is shown before the fields are parsed, so a later failure hides
                        // it again in the catch.
                        content.setVisibility(View.VISIBLE);
                        loading_back.setVisibility(View.GONE);


                        HtDetailList = new ArrayList<>();

                        // One HotelDetails object collects every field, and it goes into
                        // HtDetailList only when the whole parse succeeds.
                        HotelDetails HotelDetails = new HotelDetails();
                        try {



                            // Each string field is read as JSON text and stripped of every double
                            // quote. A JSON string loses its quotes, a JSON null becomes the text
                            // "null", and a missing key makes get return null, which throws into
                            // the catch below.
                            String HotelId = jsonObject.get("HotelId").toString().replace("\"", "");
                            HotelDetails.setHotelId(HotelId);
                            String HotelName = jsonObject.get("HotelName").toString().replace("\"", "");
                            hotel_name.setText(jsonObject.get("HotelName").toString().replace("\"", ""));
                            HotelDetails.setHotelName(HotelName);
                            String Description = jsonObject.get("Description").toString().replace("\"", "");
                            hotel_description.setText(jsonObject.get("Description").toString().replace("\"", ""));
                            HotelDetails.setDescription(Description);
                            String HotelChain = jsonObject.get("HotelChain").toString().replace("\"", "");
                            HotelDetails.setHotelChain(HotelChain);
                            String StarRating = jsonObject.get("StarRating").toString().replace("\"", "");
                            HotelDetails.setStarRating(StarRating);
                            try{
                                // A rating that is not a whole number, such as "3.5" or an empty
                                // value, fails parseInt, and three stars are shown instead.
                                star.setRating(Integer.parseInt(jsonObject.get("StarRating").toString().replace("\"", "")));
                            }catch (Exception e){
                                star.setRating(Integer.parseInt("3"));

                            }

                            String RPH = jsonObject.get("RPH").toString().replace("\"", "");
                            HotelDetails.setRPH(RPH);
                            String WebService = jsonObject.get("WebService").toString().replace("\"", "");
                            HotelDetails.setWebService(WebService);
                            String HotelAddress = jsonObject.get("HotelAddress").toString().replace("\"", "");
                            HotelDetails.setHotelAddress(HotelAddress);
                            hotel_address.setText(jsonObject.get("HotelAddress").toString().replace("\"", ""));
                            address_hotel.setText(jsonObject.get("HotelAddress").toString().replace("\"", ""));


                            String City = jsonObject.get("City").toString().replace("\"", "");
                            HotelDetails.setCity(City);
                            String LocationInfo = jsonObject.get("LocationInfo").toString().replace("\"", "");
                            HotelDetails.setLocationInfo(LocationInfo);
                            String PhoneNumber = jsonObject.get("PhoneNumber").toString().replace("\"", "");
                            HotelDetails.setPhoneNumber(PhoneNumber);
                            String Fax = jsonObject.get("Fax").toString().replace("\"", "");
                            HotelDetails.setFax(Fax);
                            String Email = jsonObject.get("Email").toString().replace("\"", "");
                            HotelDetails.setEmail(Email);
                            String Website = jsonObject.get("Website").toString().replace("\"", "");
                            HotelDetails.setWebsite(Website);
                            String Checkintime = jsonObject.get("Checkintime").toString().replace("\"", "");
                            HotelDetails.setCheckintime(Checkintime);
                            String Checkouttime = jsonObject.get("Checkouttime").toString().replace("\"", "");
                            HotelDetails.setCheckouttime(Checkouttime);
                            String CreditCards = jsonObject.get("CreditCards").toString().replace("\"", "");
                            HotelDetails.setCreditCards(CreditCards);
                            String HotelServices = jsonObject.get("HotelServices").toString().replace("\"", "");
                            HotelDetails.setHotelServices(HotelServices);
                            String RoomServices = jsonObject.get("RoomServices").toString().replace("\"", "");
                            HotelDetails.setRoomServices(RoomServices);
                            String Facilities = jsonObject.get("Facilities").toString().replace("\"", "");
                            HotelDetails.setFacilities(Facilities);
                            String CountryCode = jsonObject.get("CountryCode").toString().replace("\"", "");
                            HotelDetails.setCountryCode(CountryCode);
                            String AirportCode = jsonObject.get("AirportCode").toString().replace("\"", "");
                            HotelDetails.setAirportCode(AirportCode);
                            String SupplierType = jsonObject.get("SupplierType").toString().replace("\"", "");
                            HotelDetails.setSupplierType(SupplierType);
                            String PropertyCategory = jsonObject.get("PropertyCategory").toString().replace("\"", "");
                            HotelDetails.setPropertyCategory(PropertyCategory);
                            String Provider = jsonObject.get("Provider").toString().replace("\"", "");
                            HotelDetails.setProvider(Provider);
                            String HotelPolicy = jsonObject.get("HotelPolicy").toString().replace("\"", "");
                            HotelDetails.setHotelPolicy(HotelPolicy);
                            String AffiliateId = jsonObject.get("AffiliateId").toString().replace("\"", "");
                            HotelDetails.setAffiliateId(AffiliateId);
                            String RoomCombination = jsonObject.get("RoomCombination").toString().replace("\"", "");
                            HotelDetails.setRoomCombination(RoomCombination);
                            Log.d("roomindex", "onResponse:RoomCombination " + jsonObject.get("RoomCombination").toString().replace("\"", ""));


                            // roomCombination and roomchain must be set here, before segmentRooms
                            // runs after the room loop.
                            roomCombination = jsonObject.get("RoomCombination").toString().replace("\"", "");
                            String RoomChain = jsonObject.get("RoomChain").toString().replace("\"", "");
                            HotelDetails.setRoomChain(RoomChain);

                            Log.d("roomindex", "onResponse:RoomChain " + jsonObject.get("RoomChain").toString().replace("\"", ""));

                            roomchain = jsonObject.get("RoomChain").toString().replace("\"", "");
                            String Latitude = jsonObject.get("Latitude").toString().replace("\"", "");

                            HotelDetails.setLatitude(Latitude);
                            // A latitude or longitude that does not parse falls back to a fixed
                            // coordinate, so the map still gets a position.
                            try {
                                lat = Double.parseDouble(jsonObject.get("Latitude").toString().replace("\"", ""));
                            } catch (Exception e) {
                                lat = 19.8777778;
                            }
                            String Longitude = jsonObject.get("Longitude").toString().replace("\"", "");

                            HotelDetails.setLongitude(Longitude);
                            try {

                                lon = Double.parseDouble(jsonObject.get("Longitude").toString().replace("\"", ""));
                            } catch (Exception e) {
                                lon = 72.6656568;

                            }

                            // Asks for the map again so onMapReady places a marker at the parsed
                            // coordinates. A failure here is ignored and the rest of the parse
                            // continues.
                            try {
                                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                                mapFragment.getMapAsync(HotelDetailsActivity.this);
                            } catch (Exception e) {

                            }
                            String Alias = jsonObject.get("Alias").toString().replace("\"", "");
                            HotelDetails.setAlias(Alias);
                            String Punchline = jsonObject.get("Punchline").toString().replace("\"", "");
                            HotelDetails.setPunchline(Punchline);
                            String MapURL = jsonObject.get("MapURL").toString().replace("\"", "");
                            HotelDetails.setMapURL(MapURL);
                            String VideoURL = jsonObject.get("VideoURL").toString().replace("\"", "");
                            HotelDetails.setVideoURL(VideoURL);
                            String PromoTitle = jsonObject.get("PromoTitle").toString().replace("\"", "");
                            HotelDetails.setPromoTitle(PromoTitle);
                            String PromoDetail = jsonObject.get("PromoDetail").toString().replace("\"", "");
                            HotelDetails.setPromoDetail(PromoDetail);
                            String Distances = jsonObject.get("Distances").toString().replace("\"", "");
                            HotelDetails.setDistances(Distances);
                            String AdditionalInfo = jsonObject.get("AdditionalInfo").toString().replace("\"", "");
                            HotelDetails.setAdditionalInfo(AdditionalInfo);
                            String Awards = jsonObject.get("Awards").toString().replace("\"", "");
                            HotelDetails.setAwards(Awards);
                            String Events = jsonObject.get("Events").toString().replace("\"", "");
                            HotelDetails.setEvents(Events);
                            String OtherFees = jsonObject.get("OtherFees").toString().replace("\"", "");
                            HotelDetails.setOtherFees(OtherFees);
                            String Facebook = jsonObject.get("Facebook").toString().replace("\"", "");
                            HotelDetails.setFacebook(Facebook);
                            String Twitter = jsonObject.get("Twitter").toString().replace("\"", "");
                            HotelDetails.setTwitter(Twitter);
                            String Linkedin = jsonObject.get("Linkedin").toString().replace("\"", "");
                            HotelDetails.setLinkedin(Linkedin);
                            // Numeric fields use getAsInt, which throws for a JSON null or for
                            // text that is not an integer, ending the parse in the catch below.
                            int Rooms = jsonObject.get("Rooms").getAsInt();
                            HotelDetails.setRooms(Rooms);

                            int ConvenienceFee = jsonObject.get("ConvenienceFee").getAsInt();
                            HotelDetails.setConvenienceFee(ConvenienceFee);
                            int ConvenienceFeeType = jsonObject.get("ConvenienceFeeType").getAsInt();
                            HotelDetails.setConvenienceFeeType(ConvenienceFeeType);
                            int Floors = jsonObject.get("Floors").getAsInt();
                            HotelDetails.setFloors(Floors);
                            int ConvenienceFeeTotal = jsonObject.get("ConvenienceFeeTotal").getAsInt();
                            HotelDetails.setConvenienceFeeTotal(ConvenienceFeeTotal);
                            int MinRate = jsonObject.get("MinRate").getAsInt();
                            HotelDetails.setMinRate(MinRate);


                            // The cast expects RoomDetails to be an array of objects. Each element
                            // must hold every key read below, or the whole parse fails.
                            JsonArray array = (JsonArray) jsonObject.get("RoomDetails");

                            ArrayList<RoomDetails> roomDetails = new ArrayList<RoomDetails>();

                            // Each element becomes one RoomDetails in server order.
                            for (int i = 0; i < array.size(); i++) {
                                RoomDetails roomDetails1 = new RoomDetails();
                                JsonObject jsonFlightDayWise = (JsonObject) array.get(i);


                                String RoomIndex = jsonFlightDayWise.get("RoomIndex").toString().replace("\"", "");
                                roomDetails1.setRoomIndex(RoomIndex);
                                Log.d("roomindex", "onResponse:RoomIndex " + jsonFlightDayWise.get("RoomIndex").toString().replace("\"", ""));

                                String RateType = jsonFlightDayWise.get("RateType").toString().replace("\"", "");
                                roomDetails1.setRateType(RateType);
                                String HotelPackage = jsonFlightDayWise.get("HotelPackage").toString().replace("\"", "");
                                roomDetails1.setHotelPackage(HotelPackage);
                                String RoomType = jsonFlightDayWise.get("RoomType").toString().replace("\"", "");
                                roomDetails1.setRoomType(RoomType);
                                String RoomBasis = jsonFlightDayWise.get("RoomBasis").toString().replace("\"", "");
                                roomDetails1.setRoomBasis(RoomBasis);
                                String RoomTypeCode = jsonFlightDayWise.get("RoomTypeCode").toString().replace("\"", "");
                                roomDetails1.setRoomTypeCode(RoomTypeCode);
                                String RatePlanCode = jsonFlightDayWise.get("RatePlanCode").toString().replace("\"", "");
                                roomDetails1.setRatePlanCode(RatePlanCode);
                                String Validdays = jsonFlightDayWise.get("Validdays").toString().replace("\"", "");
                                roomDetails1.setValiddays(Validdays);
                                String WsKey = jsonFlightDayWise.get("WsKey").toString().replace("\"", "");
                                roomDetails1.setWsKey(WsKey);
                                int ExtGuestTotal = jsonFlightDayWise.get("ExtGuestTotal").getAsInt();
                                roomDetails1.setExtGuestTotal(ExtGuestTotal);
                                double RoomTotals = jsonFlightDayWise.get("RoomTotal").getAsDouble();
                                roomDetails1.setRoomTotal(RoomTotals);
                                double RoomNetTotal = jsonFlightDayWise.get("RoomNetTotal").getAsDouble();
                                roomDetails1.setRoomNetTotal(RoomNetTotal);

                                // PartnerFareDatails is one object per room, wrapped into a
                                // one-element list for that room.
                                JsonObject PartnerFareDatails1 = (JsonObject) jsonFlightDayWise.get("PartnerFareDatails");
                                ArrayList<PartnerFareDatails> partnerFareDatails = new ArrayList<PartnerFareDatails>();
                                PartnerFareDatails partnerFareDatails1 = new PartnerFareDatails();

                                double NetFares = PartnerFareDatails1.get("NetFares").getAsDouble();
                                partnerFareDatails1.setNetFares(NetFares);
                                String Commission = PartnerFareDatails1.get("Commission").toString().replace("\"", "");
                                partnerFareDatails1.setCommission(Commission);
                                double CommissionType = PartnerFareDatails1.get("CommissionType").getAsDouble();
                                partnerFareDatails1.setCommissionType(CommissionType);
                                partnerFareDatails.add(partnerFareDatails1);

                                roomDetails1.setPartnerFareDatail(partnerFareDatails);
                                double RoomNetTotalA = jsonFlightDayWise.get("RoomNetTotal").getAsDouble();
                                roomDetails1.setRoomNetTotal(RoomNetTotalA);
                                int ServicetaxTotal = jsonFlightDayWise.get("ServicetaxTotal").getAsInt();
                                roomDetails1.setServicetaxTotal(ServicetaxTotal);
                                int Discount = jsonFlightDayWise.get("Discount").getAsInt();
                                roomDetails1.setDiscount(Discount);
                                int Commission1 = jsonFlightDayWise.get("Commission").getAsInt();
                                roomDetails1.setCommission(Commission1);
                                String expediaPropertyId = jsonFlightDayWise.get("expediaPropertyId").toString().replace("\"", "");
                                roomDetails1.setExpediaPropertyId(expediaPropertyId);
                                String RoomCancellationPolicy = jsonFlightDayWise.get("RoomCancellationPolicy").toString().replace("\"", "");
                                roomDetails1.setRoomCancellationPolicy(RoomCancellationPolicy);
                                int NoOfPax = jsonFlightDayWise.get("NoOfPax").getAsInt();
                                roomDetails1.setNoOfPax(NoOfPax);
                                String RefundRule = jsonFlightDayWise.get("RefundRule").toString().replace("\"", "");
                                roomDetails1.setRefundRule(RefundRule);
                                String Inclusions = jsonFlightDayWise.get("Inclusions").toString().replace("\"", "");
                                roomDetails1.setInclusions(Inclusions);
                                String Exclusions = jsonFlightDayWise.get("Exclusions").toString().replace("\"", "");
                                roomDetails1.setExclusions(Exclusions);
                                int RoomCount = jsonFlightDayWise.get("RoomCount").getAsInt();
                                roomDetails1.setRoomCount(RoomCount);
                                int MaxAdultOccupancy = jsonFlightDayWise.get("MaxAdultOccupancy").getAsInt();
                                roomDetails1.setMaxAdultOccupancy(MaxAdultOccupancy);
                                int MaxChildOccupancy = jsonFlightDayWise.get("MaxChildOccupancy").getAsInt();
                                roomDetails1.setMaxChildOccupancy(MaxChildOccupancy);
                                String BedType = jsonFlightDayWise.get("BedType").toString().replace("\"", "");
                                roomDetails1.setBedType(BedType);

                                String RoomView = jsonFlightDayWise.get("RoomView").toString().replace("\"", "");
                                roomDetails1.setRoomView(RoomView);
                                String RoomDescription = jsonFlightDayWise.get("RoomDescription").toString().replace("\"", "");
                                roomDetails1.setRoomDescription(RoomDescription);
                                String RoomAmenities = jsonFlightDayWise.get("RoomAmenities").toString().replace("\"", "");
                                roomDetails1.setRoomAmenities(RoomAmenities);
                                String IncExcCondition = jsonFlightDayWise.get("IncExcCondition").toString().replace("\"", "");
                                roomDetails1.setIncExcCondition(IncExcCondition);

                                boolean RefundPolicy = jsonFlightDayWise.get("IsInclusion").getAsBoolean();
                                roomDetails1.setInclusion(RefundPolicy);
                                String Images = jsonFlightDayWise.get("Images").toString().replace("\"", "");
                                roomDetails1.setImages(Images);

                                // Appending keeps the server order, which getSegments relies on
                                // when it pairs roomDetails.get(j) with room number j.
                                roomDetails.add(roomDetails.size(), roomDetails1);

                            }
                            HotelDetails.setRoomDetails(roomDetails);
                            // Runs inside this try, so an error while grouping rooms, such as a
                            // room number with no matching segment, also ends in the not-found
                            // view.
                            segmentRooms(roomDetails);

                            // Every image is loaded into the same view in turn, and the load after
                            // the loop settles on the first image. With no images, get(0) throws
                            // inside its own try and the photo keeps what it showed before.
                            JsonArray array1 = (JsonArray) jsonObject.get("HotelImages");

                            ArrayList<HotelImages> HIlist = new ArrayList<>();

                            for (int i = 0; i < array1.size(); i++) {

                                HotelImages HotelImages = new HotelImages();
                                JsonObject jsonFlightDayWise = (JsonObject) array1.get(i);
                                String Imagedesc = jsonFlightDayWise.get("Imagedesc").toString().replace("\"", "");
                                HotelImages.setImagedesc(Imagedesc);
                                String Imagepath = jsonFlightDayWise.get("Imagepath").toString().replace("\"", "");
                                HotelImages.setImagepath(Imagepath);
                                Glide.with(HotelDetailsActivity.this).load(jsonFlightDayWise.get("Imagepath").toString().replace("\"", "")).into(profile_photo);

                                HIlist.add(HIlist.size(), HotelImages);
                            }

                            try {
                                Glide.with(HotelDetailsActivity.this).load(HIlist.get(0).getImagepath()).into(profile_photo);
                            } catch (Exception e) {

                            }

                            // Opens the gallery screen with all parsed images; each successful
                            // parse replaces this listener.
                            hotel_photo.setOnClickListener(v -> {
                                Intent i = new Intent(HotelDetailsActivity.this, ShowImageActivity.class);
                                i.putExtra("list", HIlist);
                                startActivity(i);

                            });

                            // Toggles between four lines and no limit. A starting max-lines value
                            // other than these two leaves the tap with no effect.
                            show_more.setOnClickListener(v -> {

                                int maxline = hotel_description.getMaxLines();

                                if (maxline == Integer.MAX_VALUE) {
                                    hotel_description.setMaxLines(4);//your minimum line
                                    show_more.setText("Show more");
                                } else if (maxline == 4) {
                                    hotel_description.setMaxLines(Integer.MAX_VALUE);
                                    show_more.setText("Show less");
                                }


                            });


                            HotelDetails.setHotelImages(HIlist);


                            // The hotel is added only after every field has parsed, so
                            // HtDetailList stays empty after a failed parse.
                            HtDetailList.add(0, HotelDetails);

                        }catch (Exception e)
                        {
                            // Shows the not-found image and hides the spinner and text; tapping
                            // the image repeats the whole request.
                            content.setVisibility(View.GONE);
                            loading_back.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            notfound.setVisibility(View.VISIBLE);
                            loadingText.setVisibility(View.GONE);

                            notfound.setOnClickListener(v -> {

                                getHotelDetails();

                            });
                        }
                    } catch (Exception e) {
                        // Reached when the body is missing or is not a JSON object.
                        content.setVisibility(View.GONE);
                        loading_back.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.GONE);

                        notfound.setOnClickListener(v -> {

                            getHotelDetails();

                        });
                    }
                }

                // On a transport failure the not-found view is shown; tapping it requests again.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    content.setVisibility(View.GONE);
                    loading_back.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    notfound.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);

                    notfound.setOnClickListener(v -> {

                        getHotelDetails();

                    });
                }
            });
        } else {

            // Retry repeats the network check and the request. Cancel and dismissal leave the
            // screen on the loading view.
            new FancyAlertDialog.Builder(HotelDetailsActivity.this)
                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e"))
                    .setMessage("Network seems to be slow or weak")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                    .setPositiveBtnText("Retry")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                    .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(() -> {

                        getHotelDetails();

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
     * Builds the room lists from the parsed rooms according to roomCombination. A fixed
     * combination shows one list, where row p stands for segment p and shows that segment's first
     * room. An open combination shows all rooms when one room is wanted, or one list per room for
     * two to four rooms, with list k holding segment k. Any other roomCombination value, or an
     * open combination for more than four rooms, leaves the lists without adapters.
     */
    private void segmentRooms(ArrayList<RoomDetails> roomDetails) {

        if (roomCombination.equalsIgnoreCase("FIXEDCOMBINATION")) {
            MainSegmentedList = getSegments(roomDetails);
            ArrayList<RoomDetails> listt = new ArrayList<>();

            for (int i = 0; i < MainSegmentedList.size(); i++) {

                // Each segment contributes its first room, so an empty segment throws here.
                listt.add(i, MainSegmentedList.get(i).get(0));

            }
            setRecylerView(listt, RoomList,0);
            Log.d("roomchain", "segmentRooms: "+FixCombList);

        } else if (roomCombination.equalsIgnoreCase("OPENCOMBINATION")) {

            MainSegmentedList = getSegments(roomDetails);

            // noRooms is compared as text, so a value such as "01" matches no branch.
            if (noRooms.equalsIgnoreCase("1")) {
                room_text.setText("Select your room");
                setRecylerView(roomDetails, RoomList,0);

            } else if (noRooms.equalsIgnoreCase("2")) {

                // Needs at least as many segments as rooms; a missing segment throws, and the
                // caller's catch shows the not-found view.
                setRecylerView(MainSegmentedList.get(0), RoomList,0);

                room_text.setText("Select your First room");
                RoomList1.setVisibility(View.VISIBLE);
                setRecylerView(MainSegmentedList.get(1), RoomList1,1);
                room1_text.setText("Select your Second room");
                room1_text.setVisibility(View.VISIBLE);

            } else if (noRooms.equalsIgnoreCase("3")) {

                setRecylerView(MainSegmentedList.get(0), RoomList,0);

                room_text.setText("Select your First room");
                RoomList1.setVisibility(View.VISIBLE);
                setRecylerView(MainSegmentedList.get(1), RoomList1,1);
                room1_text.setText("Select your Second room");
                room1_text.setVisibility(View.VISIBLE);
                RoomList2.setVisibility(View.VISIBLE);
                setRecylerView(MainSegmentedList.get(2), RoomList2,2);
                room2_text.setText("Select your Third room");
                room2_text.setVisibility(View.VISIBLE);

            } else if (noRooms.equalsIgnoreCase("4")) {

                setRecylerView(MainSegmentedList.get(0), RoomList,0);

                room_text.setText("Select your First room");
                RoomList1.setVisibility(View.VISIBLE);
                setRecylerView(MainSegmentedList.get(1), RoomList1,1);
                room1_text.setText("Select your Second room");
                room1_text.setVisibility(View.VISIBLE);
                RoomList2.setVisibility(View.VISIBLE);
                setRecylerView(MainSegmentedList.get(2), RoomList2,2);
                room2_text.setText("Select your Third room");
                room2_text.setVisibility(View.VISIBLE);
                RoomList3.setVisibility(View.VISIBLE);
                setRecylerView(MainSegmentedList.get(3), RoomList3,3);
                room3_text.setText("Select your Fourth room");
                room3_text.setVisibility(View.VISIBLE);

            }
        }

    }
    private ArrayList<Room> travellerList;
    // roomNumber is the index of the room this list belongs to; position inside the listener is the picked item
    private void setRecylerView(ArrayList<RoomDetails> RoomDetailsList, RecyclerView recyclerView, int roomNumber) {

        // Creates a new adapter on each call. The adapter field keeps only the last one, while
        // each RecyclerView keeps its own. The callback's position is the row index within this
        // list.
        adapter = new RoomTypeAdapter(HotelDetailsActivity.this, RoomDetailsList, discount, discountPercentage, markup, false, new CustomOnClickListnerRoomType() {
            @Override
            public void onItemClick(View v, int position, int price, int discount_amount, int without_discount, int original_amount, int discount, int cgst_tax, double markup_percentage) {


                if (roomCombination.equalsIgnoreCase("FIXEDCOMBINATION")) {

                    // For a fixed combination the row position is the segment index, so the whole
                    // segment is sent as the chosen set of rooms.
                    setToActivity(position,price, original_amount, discount, cgst_tax, MainSegmentedList.get(position),markup_percentage);

                } else if (roomCombination.equalsIgnoreCase("OPENCOMBINATION")) {
                    if (noRooms.equalsIgnoreCase("1")) {
                        // With one room, segment 0 is sent with the row position, and
                        // setToActivity picks roomDetails.get(position) from that segment.
                        setToActivity(position,price, original_amount, discount, cgst_tax, MainSegmentedList.get(0),markup_percentage);
                    } else {
                        // Sets the pick at roomNumber, so rooms may be picked in any order; rooms
                        // not picked yet hold null. The list collects picks across all room lists
                        // and is never cleared. Each list hides after its pick, so each room is
                        // picked once.
                        while (OenCombiList.size() <= roomNumber) OenCombiList.add(null);
                        OenCombiList.set(roomNumber,MainSegmentedList.get(roomNumber).get(position));
                        // The filled list collapses with a slide animation, so the user moves on
                        // to the next room.
                        recyclerView.setVisibility(View.GONE);

                        zoomin = AnimationUtils.loadAnimation(HotelDetailsActivity.this, R.anim.slide_down);
                        recyclerView.startAnimation(zoomin);

                        // The heading of the room just filled shows its chosen room type.
                        if (roomNumber==0){
                            room_text.setText("1.FIRST ROOM (selected)- "+MainSegmentedList.get(roomNumber).get(position).getRoomType());
                        }
                        else if (roomNumber==1){
                            room1_text.setText("2.SECOND ROOM (selected)- "+MainSegmentedList.get(roomNumber).get(position).getRoomType());

                        }else if (roomNumber==2){
                            room2_text.setText("3.THIRD ROOM (selected)- "+MainSegmentedList.get(roomNumber).get(position).getRoomType());

                        }else if (roomNumber==3){
                            room3_text.setText("4.FOURTH ROOM (selected)- "+MainSegmentedList.get(roomNumber).get(position).getRoomType());

                        }



                        // Checkout starts only when every room number holds a pick. The position
                        // and prices passed are those of the last tapped row, and setToActivity
                        // recomputes the totals from the list.
                        if (OenCombiList.size() == Integer.parseInt(noRooms) && !OenCombiList.contains(null)) {

                            setToActivity(position,price, original_amount, discount, cgst_tax, OenCombiList,markup_percentage);

                        }
                    }
                }


            }
        });


        // A one-column staggered grid lays the rows out vertically; nested scrolling is off so the
        // list scrolls with the page.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Computes totals for the chosen rooms, stores them on the single HotelDetails and starts
     * CheckoutHotelPage with the search extras and prices. Precondition: HtDetailList holds a
     * parsed hotel. The discount and cgst_tax arguments are per-room values, added once per room
     * in the multi-room path.
     */
    private void setToActivity(int roomIndex, int price, int original_amount, int discount, int cgst_tax, ArrayList<RoomDetails> roomDetails, double markup_percentage) {
        // Replaces the hotel's rooms with the chosen set; the one-room path below narrows it
        // further to a single room.
        HtDetailList.get(0).setRoomDetails(roomDetails);

        Intent i = new Intent(HotelDetailsActivity.this, CheckoutHotelPage.class);



        // CGST is the markup amount, original_total the room price including markup
        double CGST =0;
        double original_total =0;
        double total_without_discount = 0;
        int discount_amount = 0;
        double SERVICETAX = 0;
        if (noRooms.equalsIgnoreCase("1")){
            // A fixed combination's row shows the first room of its segment.
            int pick = roomCombination.equalsIgnoreCase("FIXEDCOMBINATION") ? 0 : roomIndex;
            // Example with one room: a net total of 2000 and a markup of 0.1 give CGST 200 and
            // original_total 2200, sent as markup_value 200 and originalPrice 2200.
            CGST = roomDetails.get(pick).getRoomNetTotal()*markup;
            original_total = roomDetails.get(pick).getRoomNetTotal() + CGST;
            total_without_discount = total_without_discount + roomDetails.get(pick).getRoomNetTotal();
            discount_amount =  discount_amount + discount;
            SERVICETAX = cgst_tax + SERVICETAX;


            RoomDetails roomDetails1 = new RoomDetails();
            // The new object is replaced at once by the chosen room, so the list sent holds just
            // that room.
            roomDetails1 = roomDetails.get(pick);

            ArrayList<RoomDetails> roomDetailsList = new ArrayList<>();

            roomDetailsList.add(0,roomDetails1);

            HtDetailList.get(0).setRoomDetails(roomDetailsList);


        }
        else {

            // Example with two rooms of net 1000 and 1500 and a markup of 0.1: markups of 100 and
            // 150 give CGST 250, original_total 2750 and total_without_discount 2500, and discount
            // and cgst_tax are each added twice.
            for (int a = 0; a < roomDetails.size(); a++) {

                double roomMarkup = roomDetails.get(a).getRoomNetTotal()*markup;
                original_total = original_total + roomDetails.get(a).getRoomNetTotal()+roomMarkup;
                CGST = CGST+roomMarkup;
                total_without_discount = total_without_discount + roomDetails.get(a).getRoomNetTotal();
                discount_amount = discount_amount + discount;
                SERVICETAX = (SERVICETAX + cgst_tax);
            }

        }

        // Everything put here must be Serializable or Parcelable for putExtra. The search values
        // go on unchanged so checkout sees the same request.
        i.putExtra("list", HtDetailList);
        i.putExtra("position", roomIndex);
        i.putExtra("time", time);
        i.putExtra("markup_percentage", markup_percentage);
        i.putExtra("arrival_date", arrival_date);
        i.putExtra("departure_date", departure_date);
        i.putExtra("hotelType", hotelType);
        i.putExtra("destinationName", destinationName);
        i.putExtra("destination_id", destination_id);
        i.putExtra("adult", adult);
        i.putExtra("children", children);
        i.putExtra("childrenAges", childrenAges);
        i.putExtra("noOfdays", noOfdays);
        i.putExtra("noRooms", noRooms);
        i.putExtra("group_key", group_key);
        i.putExtra("group", group);
        i.putExtra("adt_names_str", adt_names_str);
        i.putExtra("adt_gender_str", adt_gender_str);
        i.putExtra("adt_age_str", adt_age_str);
        i.putExtra("discountPercenatage", discountPercentage);
        // Rounded values go out as ints; discount and discount_amount carry the same number.
        i.putExtra("discount", Math.round(discount_amount));
        i.putExtra("originalPrice", (int) Math.round(original_total));
        i.putExtra("markup_value", (int) Math.round(CGST));
        i.putExtra("people", people);
        i.putExtra("travellerList", travellerList);
        // Sent as the net total plus one, rounded, so 2500 in the two-room example becomes 2501.
        i.putExtra("total_without_markup",(int)Math.round(total_without_discount+1));
        i.putExtra("markup", markup);
        i.putExtra("discount_percentage", discountPercentage);
        i.putExtra("price_crossed", Math.round(original_amount));
        i.putExtra("discount_amount", Math.round(discount_amount));
        i.putExtra("service_charge", (int)Math.round(SERVICETAX));
        // The checkout screen receives the combination type under the key "type".
        i.putExtra("type",roomCombination);
        startActivity(i);


    }
    // Splits the room chain ("," and "|" separated room indexes) into lists of matching rooms
    private ArrayList<ArrayList<RoomDetails>> getSegments(ArrayList<RoomDetails> roomDetails) {

        // All working lists are fields reset here, so each call starts clean. Only RRlist is
        // returned; stlist and newListList collect index strings alone.
        listOfList = new ArrayList<>();
        RRlist = new ArrayList<>();
        Rlist = new ArrayList<>();

        newListList = new ArrayList<>();
        stlist = new ArrayList<>();
        // Four cases follow, chosen by the comma count, the room count and whether a "|" occurs in
        // the chain.
        String[] items = roomchain.split(",");


        // A chain with no comma, for several rooms: "|" separates single rooms. With roomchain
        // "1|2" and rooms indexed 1 and 2 the result is [[room 1], [room 2]]. An index with no
        // matching room adds nothing, and a room matched twice adds a second segment.
        if (items.length == 1 && Integer.parseInt(noRooms)>1) {

            barvalues = roomchain.split("\\|");


            for (int i = 0; i < barvalues.length; i++) {

                stlist.add(stlist.size(), barvalues[i]);
                for (int a = 0; a < roomDetails.size(); a++) {
                    if (barvalues[i].equalsIgnoreCase(roomDetails.get(a).getRoomIndex())) {

                        Rlist = new ArrayList<>();
                        Rlist.add(Rlist.size(), roomDetails.get(a));
                        RRlist.add(RRlist.size(), Rlist);

                    }
                }



            }


            return RRlist;

        }
        else if (Integer.parseInt(noRooms)>items.length){

            // More rooms than chain items: segment j can only hold roomDetails.get(j), once for
            // each chain item equal to its index. With roomchain "1,2", three rooms, and rooms
            // indexed 1, 2 and 3 in that order, the result is [[room 1], [room 2], []].
            // roomDetails needs at least noRooms entries or get(j) throws.
            for (int j =0;j<Integer.parseInt(noRooms);j++){
                Rlist = new ArrayList<>();


                for (int i = 0; i < items.length; i++) {
                            if (items[i].equalsIgnoreCase(roomDetails.get(j).getRoomIndex())) {

                            Rlist.add(Rlist.size(), roomDetails.get(j));

                        }


                }

                RRlist.add(RRlist.size(), Rlist);

            }


            return RRlist;

        }
        else if (Integer.parseInt(noRooms)>1 && !roomchain.contains("|")){

            // Several rooms and no "|": the same pairing of room j with the chain items. With
            // roomchain "1,2", two rooms, and rooms indexed 1 and 2 in that order, the result is
            // [[room 1], [room 2]]. If the server lists rooms in another order, a segment stays
            // empty.
            for (int j =0;j<Integer.parseInt(noRooms);j++){
                Rlist = new ArrayList<>();



                for (int i = 0; i < items.length; i++) {



                            if (items[i].equalsIgnoreCase(roomDetails.get(j).getRoomIndex())) {

                        Rlist.add(Rlist.size(), roomDetails.get(j));

                    }


                }

                RRlist.add(RRlist.size(), Rlist);

            }


            return RRlist;

        }
        else {


            // The remaining case is one room, or a chain with both "," and "|". Here "," joins
            // rooms inside a segment and "|" starts the next one. For "1,2|3,4" with rooms 1 to 4,
            // the walk builds [room 1], closes [room 1, room 2] at the bar, starts [room 3], and
            // closes [room 3, room 4] at the last item, giving [[room 1, room 2], [room 3, room
            // 4]].
            for (int i = 0; i < items.length; i++) {


                if (items[i].contains("|")) {


                    String g = items[i];

                    // Only the first bar splits: "a|b|c" becomes "a" and "b,c", and "b,c" then
                    // matches no room index.
                    String g1 = g.replaceAll("\\|", ",");


                    String[] parts = g1.split(",", 2);

                    System.out.println("String before comma = " + parts[0]);

                    stlist.add(stlist.size(), parts[0]);


                    for (int a = 0; a < roomDetails.size(); a++) {
                        if (parts[0].equalsIgnoreCase(roomDetails.get(a).getRoomIndex())) {
                            Rlist.add(Rlist.size(), roomDetails.get(a));
                            // The segment is added once per matching room, so a room index that
                            // appears twice adds the same list twice.
                            RRlist.add(RRlist.size(), Rlist);
                        }
                    }
                    // A fresh list starts the next segment with the rooms after the bar.
                    Rlist = new ArrayList<>();
                    for (int b = 0; b < roomDetails.size(); b++) {
                        if (parts[1].equalsIgnoreCase(roomDetails.get(b).getRoomIndex())) {
                            Rlist.add(Rlist.size(), roomDetails.get(b));
                        }
                    }

                    newListList.add(newListList.size(), stlist);


                    stlist = new ArrayList<>();
                    stlist.add(stlist.size(), parts[1]);

                    System.out.println("String after comma = " + parts[1]);


                } else {


                    stlist.add(stlist.size(), items[i]);
                    for (int a = 0; a < roomDetails.size(); a++) {

                        if (items[i].equalsIgnoreCase(roomDetails.get(a).getRoomIndex())) {

                            Rlist.add(Rlist.size(), roomDetails.get(a));
                            // The open segment is closed only at the last item, so a chain whose
                            // last item holds a bar leaves its final segment out of the result.
                            if (i==items.length-1){
                                RRlist.add(RRlist.size(), Rlist);
                            }
                        }
                    }

                    if (i==items.length-1){
                        newListList.add(newListList.size(), stlist);
                    }

                }

            }

        }
        return RRlist;
    }

    /**
     * Configures the ride SDK for the sandbox environment with a server token session, and adds a
     * ride request button to the layout that drops off at the hotel coordinates and picks up at
     * CurrentLat and CurrentLon. All four values are read once, at the time of the call, so the
     * button keeps what they held then.
     */
    private void inhitiliseUber() {

        SessionConfiguration config = new SessionConfiguration.Builder()
                .setClientId("YOUR_UBER_CLIENT_ID")
                .setServerToken("YOUR_UBER_SERVER_TOKEN")
                .setRedirectUri("")
                .setScopes(Arrays.asList(Scope.RIDE_WIDGETS)) // Your scopes for authentication here
                .setEnvironment(SessionConfiguration.Environment.SANDBOX) // Environment for the device, i.e SANDBOX or PRODUCTION
                .build();

        UberSdk.initialize(config);

        RideRequestButton rideRequestButton = new RideRequestButton(HotelDetailsActivity.this);
        // The button is created in code and added to the layout from the XML; setPadding takes
        // pixels.
        layoutt.addView(rideRequestButton);

        layoutt.setPadding(28, 20, 28, 20);
        // Pickup and dropoff use the fixed product id together with the coordinate fields as they
        // stand.
        RideParameters rideParameters = new RideParameters.Builder()
                .setProductId("a1111c8c-c720-46c3-8534-2fcdd730040d")
                .setDropoffLocation(lat, lon, subDestinationCity, subDestinationCity)
                .setPickupLocation(CurrentLat, CurrentLon, "Current Location", adress)
                .build();
        rideRequestButton.setRideParameters(rideParameters);

        ServerTokenSession session = new ServerTokenSession(config);

        rideRequestButton.setSession(session);

        // Asks the service for ride details using the session and parameters set above.
        rideRequestButton.loadRideInformation();
        RideRequestButtonCallback callback = new RideRequestButtonCallback() {
            @Override
            public void onRideInformationLoaded() {

            }

            @Override
            public void onError(ApiError apiError) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        };

        rideRequestButton.setSession(session);


    }


    private void olaInhit() {
    }

    private void getLocation() {

        gps = new GPSTracker(HotelDetailsActivity.this);

        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = gcd.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null) {
                if (!addresses.isEmpty()) {
                    System.out.println(addresses.get(0).getLocality());

                    Address address = addresses.get(0);

                    String addr = String.format("%s, %s, %s, %s, %s, %s", address.getAddressLine(0), address.getAddressLine(1), address.getAddressLine(2), address.getAddressLine(3), address.getPhone(), address.getPremises());

                    adress = address.getAdminArea() + "," + address.getLocality();

                    System.out.println(addr);

                    CurrentLat = gps.getLatitude();
                    CurrentLon = gps.getLongitude();


                } else {
                    gps.showSettingsAlert();
                }
            } else {
                gps.showSettingsAlert();
            }

        } else {
            Log.d("location", "onClick: else" + "canGetLocation");
        }
        builder = new LatLngBounds.Builder();
    }


    private void startNavigation() {
    }


    /**
     * Finishes without calling super, so both the back key and the back arrow close this screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Collects the location and SMS permissions not yet granted and requests them in one dialog
     * with REQUEST_ID_MULTIPLE_PERMISSIONS. Returns true only when both were already granted.
     */
    private boolean checkAndRequestPermissions() {

        int sendSms = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int loc = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (loc != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (sendSms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Runs once for each getMapAsync call, so each run adds another "Hotel" marker at the current
     * lat and lon and moves the camera there at zoom 15 without animation.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).title("Hotel"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));


    }


}
