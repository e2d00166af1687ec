/*
 * Shows the hotels available for one destination, date range and group of travellers, all read
 * from the launching Intent, and lets the user sort, search and filter them. On start it looks for
 * the stored mobile number among the partner numbers in Firebase. It then requests the hotel list
 * through Retrofit and parses the JSON by hand into AvailableHotels objects. Each hotel goes into
 * two lists: ahList keeps the server order and pricedirect is the one that gets sorted. Once
 * parsing is done, a Firebase listener reads a markup percentage, and each markup value builds a
 * new ShowHotelsAdapter over ahList. Sorting, text search and the filter screen (request code 45)
 * then rebuild or update the adapter, while a loading panel stands in for the list until data or
 * an error message is ready.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.Dashboard.NavigationDrawerListner;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Screen state lives in fields shared by the network callbacks, the dialogs and the filter chain.
 * Most of them are filled once in initViews from Intent extras and are only read after that.
 */
public class HotelSearchActivity extends AppCompatActivity {

    ImageView backbutton;
    LinearLayout loading_back;
    TextView text_one;
    RecyclerView hotelList;
    /**
     * Set by the partner lookup before the hotel request starts. Later it chooses which Firebase
     * markup node is read.
     */
    private boolean isPartner;
    /**
     * Choices returned by the filter screen. Each is-flag turns one stage of the filter chain on,
     * and the matching array holds one checkbox per price band, brand or star count, read by index
     * in priceCheck, checkHotel and checkStar.
     */
    private boolean isPricing;
    private boolean isStar;
    private boolean isHotel;
    private boolean[] pricing;
    private boolean[] hotel;
    private boolean[] star;
    private ImageView filter_button;
    /**
     * Loaded once in initViews and reused for every open and close of the search bar.
     */
    private Animation slide_up;
    private Animation slide_down;
    private View dep_arr_separation;
    private RelativeLayout search_layout;
    private TextView src_hotel_name;
    /**
     * A new instance replaces this one on every setUpRecyclerView call, and filter() updates
     * whichever instance is current.
     */
    private ShowHotelsAdapter adapter;
    LottieAnimationView loading;
    TextView text_two;
    LottieAnimationView notfound;
    private ArrayList<String> numbers;
    private ArrayList<String> names;
    /**
     * markupRef and markupListener are kept together so the listener can be detached from the same
     * reference it was added to, both when a new hotel list replaces it and in onDestroy.
     */
    private DatabaseReference rootRef;
    private DatabaseReference markupRef;
    private ValueEventListener markupListener;
    private ArrayList<String> cont;
    private ArrayList<String> partner_list;
    private String tripType;
    private String tripName;
    EditText search;
    ImageView searchbutton;
    ImageView cross;
    TextView loadingText;
    TextView loadingText1;
    TextView loadingText2;
    /**
     * The starting values here are overwritten in initViews by getStringExtra, which gives null
     * when an extra is absent.
     */
    private String NoOfdays = "0";
    private String NoRooms;
    private ArrayList<String> cities;
    /**
     * Hotels in the order the server returned them. The search box, the markup listener and the
     * filter chain all start from this list.
     */
    ArrayList<AvailableHotels> ahList;
    private ArrayList<Integer> discount_percentage;
    private ArrayList<ContactGroup> group;
    private ArrayList<Room> travellerList;
    /**
     * Filled only by the markup listener or its fallback paths, which are the first callers of
     * setUpRecyclerView. Every adapter is therefore built after this value has been assigned.
     */
    private Double markup_percentage;
    private String group_key;
    private String[] myDate;
    private String trip_id;
    private String hotelType="1";
    private String DestinationId;
    /**
     * Check-in is deparature_date and check-out is arrival_date. The loading text and the request
     * query both use them this way round.
     */
    private String arrival_date, deparature_date;
    private String arr_dates;
    private String dap_date;
    private String DestinationName;
    private String peoples;
    private String adt_names_str;
    private String adt_gender_str;
    private String adt_age_str;
    private String CityName;
    private String CityId;
    private String Rooms = "0";
    private String adult;
    private String children;
    private String childrenAges;
    private ArrayList<Room> myRoomList = new ArrayList<>();
    /**
     * Holds the same hotels as ahList. The sort methods reorder this list in place, so ahList
     * keeps the server order.
     */
    private ArrayList<AvailableHotels> pricedirect = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19 and later the window may extend past the screen bounds, so the layout can draw
        // under the system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.hotel_choice_activity);
        // initViews looks up views and starts loading data, so it must run after setContentView
        // has inflated the layout.
        initViews();
    }

    /**
     * Reads the search parameters from the Intent and wires the views and their listeners. It then
     * shows the loading panel and starts the partner lookup, which leads to the hotel request.
     */
    private void initViews() {

        // Any key missing from the Intent leaves its field null, and string concatenation later
        // puts that null into the loading texts and the request URL as the text null.
        Intent intent = getIntent();
        hotelType = intent.getStringExtra("hotelType");
        DestinationId = intent.getStringExtra("DestinationId");
        DestinationName = intent.getStringExtra("DestinationName");
        deparature_date = intent.getStringExtra("DepartureDate");
        arrival_date = intent.getStringExtra("ArrivalDate");
        adult = intent.getStringExtra("adult");
        children = intent.getStringExtra("child");
        childrenAges = intent.getStringExtra("childAge");
        NoOfdays = intent.getStringExtra("NoDays");
        NoRooms = intent.getStringExtra("NoRooms");
        cities = intent.getStringArrayListExtra("citylist");
        discount_percentage = intent.getIntegerArrayListExtra("discount_percentage");
        group_key = intent.getStringExtra("group_key");
        myDate = intent.getStringArrayExtra("myDate");
        trip_id = intent.getStringExtra("trip_id");
        peoples = intent.getStringExtra("peoples");
        adt_names_str = intent.getStringExtra("adt_names_str");
        adt_gender_str = intent.getStringExtra("adt_gender_str");
        adt_age_str = intent.getStringExtra("adt_age_str");
        // These casts check only that the extra is an ArrayList. A wrong element type shows up
        // later, when an element is read as Room or ContactGroup.
        travellerList = (ArrayList<Room>) intent.getSerializableExtra("traveller_list");
        group = (ArrayList<ContactGroup>) intent.getSerializableExtra("group");

        backbutton = findViewById(R.id.backbutton);

        loading_back = findViewById(R.id.loading_back);

        text_one = findViewById(R.id.text_one);
        text_one.setText(DestinationName);

        text_two = findViewById(R.id.text_two);

        loadingText = findViewById(R.id.loadingText);
        loadingText1 = findViewById(R.id.loadingText1);
        loadingText2 = findViewById(R.id.loadingText2);
        loading = (LottieAnimationView) findViewById(R.id.loading);
        hotelList = (RecyclerView) findViewById(R.id.hotel_list);
        notfound = (LottieAnimationView) findViewById(R.id.notfound);
        notfound = (LottieAnimationView) findViewById(R.id.notfound);
        search = (EditText) findViewById(R.id.search);
        searchbutton = (ImageView) findViewById(R.id.search_button);
        // The search toggle and the sort/filter button stay hidden until setUpRecyclerView shows
        // them, so neither can be used before an adapter exists.
        searchbutton.setVisibility(View.GONE);
        cross = (ImageView) findViewById(R.id.cross);
        filter_button = (ImageView) findViewById(R.id.filter_button);
        filter_button.setVisibility(View.GONE);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);
        search_layout.setVisibility(View.GONE);
        notfound.setVisibility(View.GONE);

        // These texts describe the running search. An error path later replaces them with a
        // message.
        text_two.setText("For - "+peoples);
        loadingText.setText("Searching in - "+DestinationName);
        loadingText1.setText("Check-in "+deparature_date+" | Check-out "+arrival_date);
        loadingText2.setText("For - "+peoples);

        // Both animations are started now. notfound stays hidden until an error path shows it, so
        // it is already playing when it appears.
        loading.playAnimation();
        notfound.playAnimation();
        notfound.setVisibility(View.GONE);
        hotelList.setVisibility(View.GONE);
        loading_back.setVisibility(View.VISIBLE);

        slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);

        // Created before the lookup starts so the response parser has a list to append to.
        ahList = new ArrayList<>();

        // Starts the chain of partner lookup, then getHotelData, then the markup listener, which
        // is the step that first fills the list.
        getPartners();

        // Toggles the search bar, sliding it down when opening and up when closing.
        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (search_layout.getVisibility() == View.GONE) {
                    search_layout.setVisibility(View.VISIBLE);
                    search_layout.startAnimation(slide_down);
                } else if (search_layout.getVisibility() == View.VISIBLE) {
                    search_layout.setVisibility(View.GONE);
                    search_layout.startAnimation(slide_up);
                }

            }
        });

        // Only closes the bar. It does nothing when the bar is already hidden.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (search_layout.getVisibility() == View.VISIBLE) {
                    search_layout.setVisibility(View.GONE);
                    search_layout.startAnimation(slide_down);
                }

            }
        });
        // Filtering runs after every edit, using the whole current text against ahList each time.
        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        filter_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Offers two sorts and the full filter screen. Sorting works on pricedirect, while
                // the filter screen's result is applied to ahList in onActivityResult.
                final CharSequence[] items = {"Price High to Low", "Price Low to High", "Custom Filter"};
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HotelSearchActivity.this);
                // With setCancelable(false), back and outside taps do not close the dialog.
                // Picking an item or pressing Cancel are the ways out.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(DialogInterface dialog, int item) {
                        // The item index follows the items array: 0 and 1 sort the list, and 2
                        // opens FilterForHotel with request code 45, the code that
                        // onActivityResult checks.
                        switch (item) {
                            case 0:
                                HighToLowSorting();
                                break;
                            case 1:
                                lowToHighSorting();
                                break;
                            case 2:
                                Intent intent = new Intent(HotelSearchActivity.this, FilterForHotel.class);
                                startActivityForResult(intent, 45);
                                break;
                            default:
                                lowToHighSorting();
                                break;
                        }
                    }
                });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                //show alert dialog
                dialogBuilder.show();
            }
        });
    }

    /**
     * Sets isPartner by matching the stored mobile number against the values under
     * partners_number, then requests the hotels. The request starts from inside the Firebase
     * callbacks, so the markup node chosen after parsing sees the settled isPartner.
     */
    private void getPartners() {

        if (NetworkUtil.isNetworkAvailble(HotelSearchActivity.this)) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HotelSearchActivity.this);
            String MOBILE = prefs.getString("mobile_no", "");

            rootRef = FirebaseDatabase.getInstance().getReference();
            DatabaseReference ref =
                    rootRef.child("partners_number");

            partner_list=new ArrayList<>();
            // Read once rather than kept live. Each child value is cast to String, so a child
            // holding another type throws inside this callback.
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot token : dataSnapshot.getChildren()
                            ) {
                        String value = (String) token.getValue();
                        Log.d("TAG", value);
                        partner_list.add(partner_list.size(),value);
                    }


                    for(int i=0;i<partner_list.size();i++)
                    {
                        // The whole stored number must equal an entry, ignoring case. Extra spaces
                        // or a different prefix in either value prevent a match.
                        if (MOBILE.equalsIgnoreCase(partner_list.get(i)))
                        {
                            isPartner=true;
                            // A match marks the user as a partner and starts the request from
                            // here.
                            getHotelData(discount_percentage);
                        }
                    }

                    // users that are not partners still get the hotel list
                    if (!isPartner) {
                        getHotelData(discount_percentage);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read treats the user as a non-partner and still loads the hotels.
                    isPartner = false;
                    getHotelData(discount_percentage);
                }

            });
        }
        else
        {
            // Without a network the partner lookup is skipped. getHotelData then also finds no
            // network and shows the retry dialog.
            isPartner=false;
            getHotelData(discount_percentage);
        }
    }

    /**
     * Sorts pricedirect in place by the natural ordering that AvailableHotels defines, then shows
     * it. ahList keeps the server order.
     */
    private void lowToHighSorting() {
        Collections.sort(pricedirect);
        setUpRecyclerView(pricedirect);
    }

    /**
     * Uses the same ordering reversed, so the element that would sort last comes first.
     */
    private void HighToLowSorting() {
        Collections.sort(pricedirect);
        Collections.reverse(pricedirect);
        setUpRecyclerView(pricedirect);
    }

    /**
     * Shows the hotels again in the order the server returned them.
     */
    private void Relavance(){
        setUpRecyclerView(ahList);
    }

    /**
     * Requests the available hotels for the Intent's parameters and parses each hotel with its
     * rooms and images. It keeps the hotels that have rooms, then attaches the markup listener
     * that builds the list. Every failure path shows the not-found panel with a message instead of
     * the list. The parameter shadows the field of the same name and is passed on unchanged to the
     * retry path.
     */
    private void getHotelData(ArrayList<Integer> discount_percentage)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HotelSearchActivity.this);
        // The stored i2space value is handed to RetrofitClient to choose the base URL for this
        // call.
        String CODE_VALUE = prefs.getString("i2space", "");
        // The query is built by plain concatenation of the Intent values. Check-in goes out as
        // arrivalDate and check-out as departureDate, matching the labels in the loading text.
        String s = "/Hotels/AvailableHotels?destinationId="+DestinationId+"&arrivalDate="+deparature_date+"&departureDate="+arrival_date
                +"&rooms="+NoRooms+"&adults="+adult+"&children="+children+"&childrenAges="+childrenAges+"&NoOfDays="+NoOfdays
                +"&userType=5&hoteltype="+hotelType+"&user=";

        if (NetworkUtil.isNetworkAvailble(HotelSearchActivity.this)) {
            Retrofit retrofit = RetrofitClient.geBaseUrl(CODE_VALUE);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<JsonElement> call = apiInterface.getFlightData(s);
            // Retrofit on Android delivers these callbacks on the main thread, which is why they
            // can change views directly.
            call.enqueue(new Callback<JsonElement>() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {

                        // A null body makes toString throw, and a body that is not a JSON object
                        // makes getAsJsonObject throw. Both land in the outer catch with the
                        // servers-are-tired message.
                        JsonObject jsonObject = new JsonParser().parse(response.body().toString()).getAsJsonObject();
                        JsonArray jsonArray = new JsonArray();

                        try {
                            // If AvailableHotels is absent, get returns null and the cast
                            // succeeds, so size() below throws into the outer catch. A present
                            // value that is not an array fails the cast and lands in the catch
                            // just below.
                            jsonArray = (JsonArray) jsonObject.get("AvailableHotels");

                        }catch (Exception e)
                        {
                            loading_back.setVisibility(View.VISIBLE);
                            hotelList.setVisibility(View.GONE);
                            notfound.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            text_two.setText("");

                            loadingText.setText("We're sorry, No hotel found for the requested dates");
                            loadingText1.setText("Server error code 40 ");
                            loadingText2.setText("");
                            // An empty array sends the code below into its no-results branch
                            // instead of working on a failed cast.
                            jsonArray = new JsonArray();

                        }

                        // Every field read calls get and assumes the key exists. A missing key
                        // gives null, the next call on it throws, and the outer catch replaces the
                        // whole result with the error message, so one malformed hotel fails the
                        // whole search.
                        if (jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {

                                loadingText.setText("Setting data ...");
                                AvailableHotels availableHotels = new AvailableHotels();
                                JsonObject eachHotel = (JsonObject) jsonArray.get(i);

                                // toString gives the JSON text of the value, so strings arrive
                                // wrapped in quotes, which replace then strips. For example "Sea
                                // View" becomes Sea View, and a JSON null becomes the text null.
                                availableHotels.setHotelId(eachHotel.get("HotelId").toString().replace("\"", ""));
                                availableHotels.setHotelName(eachHotel.get("HotelName").toString().replace("\"", ""));
                                availableHotels.setDescription(eachHotel.get("Description").toString().replace("\"", ""));
                                availableHotels.setHotelChain(eachHotel.get("HotelChain").toString().replace("\"", ""));
                                availableHotels.setStarRating(eachHotel.get("StarRating").toString().replace("\"", ""));
                                availableHotels.setRooms(eachHotel.get("Rooms").toString().replace("\"", ""));
                                availableHotels.setMinRate(eachHotel.get("MinRate").toString().replace("\"", ""));
                                availableHotels.setRPH(eachHotel.get("RPH").toString().replace("\"", ""));
                                availableHotels.setWebService(eachHotel.get("WebService").toString().replace("\"", ""));
                                availableHotels.setHotelAddress(eachHotel.get("HotelAddress").toString().replace("\"", ""));
                                availableHotels.setPostalCode(eachHotel.get("PostalCode").toString().replace("\"", ""));
                                availableHotels.setCity(eachHotel.get("City").toString().replace("\"", ""));
                                availableHotels.setLocationInfo(eachHotel.get("LocationInfo").toString().replace("\"", ""));
                                availableHotels.setPhoneNumber(eachHotel.get("PhoneNumber").toString().replace("\"", ""));
                                availableHotels.setFax(eachHotel.get("Fax").toString().replace("\"", ""));
                                availableHotels.setEmail(eachHotel.get("Email").toString().replace("\"", ""));
                                availableHotels.setWebsite(eachHotel.get("Website").toString().replace("\"", ""));
                                availableHotels.setCheckintime(eachHotel.get("Checkintime").toString().replace("\"", ""));
                                availableHotels.setCheckouttime(eachHotel.get("Checkouttime").toString().replace("\"", ""));
                                availableHotels.setCreditCards(eachHotel.get("CreditCards").toString().replace("\"", ""));
                                availableHotels.setHotelServices(eachHotel.get("HotelServices").toString().replace("\"", ""));
                                availableHotels.setRoomServices(eachHotel.get("RoomServices").toString().replace("\"", ""));
                                availableHotels.setFacilities(eachHotel.get("Facilities").toString().replace("\"", ""));
                                availableHotels.setCountryCode(eachHotel.get("CountryCode").toString().replace("\"", ""));
                                availableHotels.setAirportCode(eachHotel.get("AirportCode").toString().replace("\"", ""));
                                availableHotels.setSupplierType(eachHotel.get("SupplierType").toString().replace("\"", ""));
                                availableHotels.setPropertyCategory(eachHotel.get("PropertyCategory").toString().replace("\"", ""));
                                availableHotels.setProvider(eachHotel.get("Provider").toString().replace("\"", ""));
                                // RoomDetails and HotelImages must be arrays. A hotel with an empty
                                // RoomDetails array is not listed (see below).
                                JsonArray room_details = eachHotel.get("RoomDetails").getAsJsonArray();
                                ArrayList<RoomDetails> roomDetailsArrayList = new ArrayList<>();
                                for (int j = 0; j < room_details.size(); j++) {
                                    RoomDetails roomDetails = new RoomDetails();
                                    JsonObject room = (JsonObject) room_details.get(j);
                                    roomDetails.setRoomIndex(room.get("RoomIndex").toString().replace("\"", ""));
                                    roomDetails.setRateType(room.get("RateType").toString().replace("\"", ""));
                                    roomDetails.setHotelPackage(room.get("HotelPackage").toString().replace("\"", ""));
                                    roomDetails.setRoomType(room.get("RoomType").toString().replace("\"", ""));
                                    roomDetails.setRoomBasis(room.get("RoomBasis").toString().replace("\"", ""));
                                    roomDetails.setRoomTypeCode(room.get("RoomTypeCode").toString().replace("\"", ""));
                                    roomDetails.setValiddays(room.get("Validdays").toString().replace("\"", ""));
                                    roomDetails.setWsKey(room.get("WsKey").toString().replace("\"", ""));
                                    // Numeric and boolean fields use getAsInt, getAsDouble or
                                    // getAsBoolean. These throw when the value cannot be read as
                                    // that type, which again ends in the outer catch.
                                    roomDetails.setExtGuestTotal(room.get("ExtGuestTotal").getAsInt());
                                    roomDetails.setRoomTotal(room.get("RoomTotal").getAsDouble());
                                    roomDetails.setRoomNetTotal(room.get("RoomNetTotal").getAsDouble());
                                    // Each room carries one PartnerFareDatails object, which is
                                    // wrapped in a one-element list because the setter takes a
                                    // list.
                                    JsonObject partnerFareDatail = room.get("PartnerFareDatails").getAsJsonObject();
                                    ArrayList<PartnerFareDatails> partnerFareDatailsArrayList = new ArrayList<>();
                                    PartnerFareDatails partnerFareDatails2 = new PartnerFareDatails();
                                    partnerFareDatails2.setNetFares(partnerFareDatail.get("NetFares").getAsDouble());
                                    partnerFareDatails2.setCommission(partnerFareDatail.get("Commission").toString().replace("\"", ""));
                                    partnerFareDatails2.setCommissionType(partnerFareDatail.get("CommissionType").getAsDouble());
                                    partnerFareDatailsArrayList.add(partnerFareDatails2);
                                    roomDetails.setPartnerFareDatail(partnerFareDatailsArrayList);
                                    roomDetails.setRoomNetTotal(room.get("RoomNetTotal").getAsDouble());
                                    roomDetails.setServicetaxTotal(room.get("ServicetaxTotal").getAsInt());
                                    roomDetails.setDiscount(room.get("Discount").getAsInt());
                                    roomDetails.setCommission(room.get("Commission").getAsInt());
                                    roomDetails.setExpediaPropertyId(room.get("expediaPropertyId").toString().replace("\"", ""));
                                    roomDetails.setRoomCancellationPolicy(room.get("RoomCancellationPolicy").toString().replace("\"", ""));
                                    roomDetails.setNoOfPax(room.get("NoOfPax").getAsInt());
                                    roomDetails.setRefundRule(room.get("RefundRule").toString().replace("\"", ""));
                                    roomDetails.setInclusions(room.get("Inclusions").toString().replace("\"", ""));
                                    roomDetails.setExclusions(room.get("Exclusions").toString().replace("\"", ""));
                                    roomDetails.setRoomCount(room.get("RoomCount").getAsInt());
                                    roomDetails.setMaxAdultOccupancy(room.get("MaxAdultOccupancy").getAsInt());
                                    roomDetails.setMaxChildOccupancy(room.get("MaxChildOccupancy").getAsInt());
                                    roomDetails.setBedType(room.get("BedType").toString().replace("\"", ""));
                                    roomDetails.setRoomView(room.get("RoomView").toString().replace("\"", ""));
                                    roomDetails.setRoomDescription(room.get("RoomDescription").toString().replace("\"", ""));
                                    roomDetails.setRoomAmenities(room.get("RoomAmenities").toString().replace("\"", ""));
                                    roomDetails.setIncExcCondition(room.get("IncExcCondition").toString().replace("\"", ""));
                                    roomDetails.setInclusion(room.get("IsInclusion").getAsBoolean());
                                    roomDetails.setImages(room.get("Images").toString().replace("\"", ""));
                                    roomDetailsArrayList.add(roomDetailsArrayList.size(), roomDetails);
                                }
                                availableHotels.setRoomDetail(roomDetailsArrayList);
                                JsonArray hotel_images = eachHotel.get("HotelImages").getAsJsonArray();
                                ArrayList<HotelImages> hotelImagesArrayList = new ArrayList<>();
                                for (int j = 0; j < hotel_images.size(); j++) {
                                    HotelImages hotelImages = new HotelImages();
                                    JsonObject hotel = (JsonObject) hotel_images.get(j);
                                    hotelImages.setImagedesc(hotel.get("Imagedesc").toString().replace("\"", ""));
                                    hotelImages.setImagepath(hotel.get("Imagepath").toString().replace("\"", ""));
                                    hotelImagesArrayList.add(hotelImagesArrayList.size(), hotelImages);
                                }
                                availableHotels.setHotelImage(hotelImagesArrayList);
                                availableHotels.setHotelPolicy(eachHotel.get("HotelPolicy").toString().replace("\"", ""));
                                availableHotels.setConvenienceFee(eachHotel.get("ConvenienceFee").toString().replace("\"", ""));
                                availableHotels.setConvenienceFeeType(eachHotel.get("ConvenienceFeeType").toString().replace("\"", ""));
                                availableHotels.setConvenienceFeeTotal(eachHotel.get("ConvenienceFeeTotal").toString().replace("\"", ""));
                                availableHotels.setAffiliateId(eachHotel.get("AffiliateId").toString().replace("\"", ""));
                                availableHotels.setRoomCombination(eachHotel.get("RoomCombination").toString().replace("\"", ""));
                                availableHotels.setRoomChain(eachHotel.get("RoomChain").toString().replace("\"", ""));
                                availableHotels.setLatitude(eachHotel.get("Latitude").toString().replace("\"", ""));
                                availableHotels.setLongitude(eachHotel.get("Longitude").toString().replace("\"", ""));
                                availableHotels.setFloors(eachHotel.get("Floors").toString().replace("\"", ""));
                                availableHotels.setAlias(eachHotel.get("Alias").toString().replace("\"", ""));
                                availableHotels.setPunchline(eachHotel.get("Punchline").toString().replace("\"", ""));
                                availableHotels.setMapURL(eachHotel.get("MapURL").toString().replace("\"", ""));
                                availableHotels.setVideoURL(eachHotel.get("VideoURL").toString().replace("\"", ""));
                                availableHotels.setPromoTitle(eachHotel.get("PromoTitle").toString().replace("\"", ""));
                                availableHotels.setPromoDetail(eachHotel.get("PromoDetail").toString().replace("\"", ""));
                                availableHotels.setDistances(eachHotel.get("Distances").toString().replace("\"", ""));
                                availableHotels.setAdditionalInfo(eachHotel.get("AdditionalInfo").toString().replace("\"", ""));
                                availableHotels.setAwards(eachHotel.get("Awards").toString().replace("\"", ""));
                                availableHotels.setEvents(eachHotel.get("Events").toString().replace("\"", ""));
                                availableHotels.setOtherFees(eachHotel.get("OtherFees").toString().replace("\"", ""));
                                availableHotels.setFacebook(eachHotel.get("Facebook").toString().replace("\"", ""));
                                availableHotels.setTwitter(eachHotel.get("Twitter").toString().replace("\"", ""));
                                availableHotels.setLinkedin(eachHotel.get("Linkedin").toString().replace("\"", ""));
                                // The same object goes into both lists, so changes made through
                                // one are seen through the other. Only the order differs after
                                // sorting. A hotel without rooms has no price to show, sort or
                                // filter by, so it is left out.
                                if (!roomDetailsArrayList.isEmpty()) {
                                    ahList.add(ahList.size(), availableHotels);
                                    pricedirect.add(pricedirect.size(), availableHotels);
                                }
                            }

                            // The list is made visible now, but it gets an adapter only when the
                            // first markup callback or fallback runs.
                            loading_back.setVisibility(View.GONE);
                            hotelList.setVisibility(View.VISIBLE);

                            try {

                                FirebaseDatabase database = FirebaseDatabase.getInstance();
                                rootRef = database.getReference();
                                DatabaseReference ref;
                                // The node read depends on isPartner, which getPartners settled
                                // before this request was made.
                                if (isPartner) {
                                    ref =
                                            rootRef.child("hotel_markup_partner");
                                } else {
                                    ref =
                                            rootRef.child("hotel_markup");
                                }
                                // This listener stays attached until the screen is destroyed or
                                // the next hotel list replaces it. Each later change to the node
                                // rebuilds the adapter from ahList, which drops any sort, search
                                // or filter on screen.
                                if (markupListener != null) markupRef.removeEventListener(markupListener);
                                // markupRef is assigned in the same step as markupListener, so
                                // whenever a listener is stored its reference is stored too.
                                // onDestroy relies on that pairing.
                                markupRef = ref;
                                markupListener = ref.addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // getValue converts the node to a Double. Each change
                                        // builds a fresh adapter that carries the new value.
                                        markup_percentage = dataSnapshot.getValue(Double.class);
                                        setUpRecyclerView(ahList);
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                        // A cancelled read falls back to zero markup so the list
                                        // can still be shown.
                                        markup_percentage = 0D;
                                        filter_button.setVisibility(View.VISIBLE);
                                        setUpRecyclerView(ahList);

                                    }

                                });

                            } catch (Exception e) {
                                // Any exception while attaching the listener also falls back to
                                // zero markup and shows the list.
                                markup_percentage=0D;
                                filter_button.setVisibility(View.VISIBLE);
                                setUpRecyclerView(ahList);
                            }

                        } else {
                            // Only an empty array from the server reaches this branch. If the
                            // server sends hotels that all lack rooms, the code takes the list
                            // path above with an empty ahList.
                            loading_back.setVisibility(View.VISIBLE);
                            hotelList.setVisibility(View.GONE);
                            notfound.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            text_two.setText("");
                            loadingText.setText("We are sorry, No hotel found for the above city.");
                            loadingText1.setText("Error code 42");
                            loadingText2.setText("");

                        }
                    } catch (Exception e) {
                        // Catches any parse or view error in onResponse, including a null body and
                        // a missing field.
                        loading_back.setVisibility(View.VISIBLE);
                        hotelList.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        text_two.setText("");

                        loadingText.setText("Our servers are bit tired, Please try again latter ");
                        loadingText1.setText("Error code 43 ");
                        loadingText2.setText("");

                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // A failed request shows the same error as an answer that cannot be read.
                    loading_back.setVisibility(View.VISIBLE);
                    hotelList.setVisibility(View.GONE);
                    notfound.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    text_two.setText("");
                    loadingText.setText("Our servers are bit tired, Please try again latter ");
                    loadingText1.setText("Error code 43 ");
                    loadingText2.setText("");
                }
            });
        } else {

            // Retry calls getHotelData directly, so the partner lookup is not repeated and
            // isPartner keeps its current value.
            new FancyAlertDialog.Builder(HotelSearchActivity.this)
                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e"))  //Don't pass R.color.colorvalue
                    .setMessage("Network seems to be slow or weak")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                    .setPositiveBtnText("Retry")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                    .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            getHotelData(discount_percentage);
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
     * Builds a new ShowHotelsAdapter over the given list, passing the search parameters and the
     * current markup and discount values, and installs it on the RecyclerView. It also shows the
     * search button and the sort/filter button, which stay hidden until the first call. The
     * item-click listener passed in does nothing.
     */
    private void setUpRecyclerView(ArrayList<AvailableHotels> ahList) {
        filter_button.setVisibility(View.VISIBLE);

        adapter = new ShowHotelsAdapter(HotelSearchActivity.this,peoples,discount_percentage,markup_percentage,ahList,arrival_date,deparature_date,
                             hotelType, DestinationId,DestinationName,adult,children,childrenAges,NoOfdays,NoRooms,group_key, group, adt_names_str,
                             adt_gender_str, adt_age_str, "", travellerList, new NavigationDrawerListner() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });

        // One span in vertical orientation (StaggeredGridLayoutManager.VERTICAL is 1), so the
        // hotels lay out as a single-column list.
        hotelList.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        hotelList.setAdapter(adapter);
        // Turns off nested scrolling, so this list does not pass nested scroll events to a
        // scrolling parent.
        hotelList.setNestedScrollingEnabled(false);
        // From this point the search bar can be opened, and filter() then has an adapter to
        // update.
        searchbutton.setVisibility(View.VISIBLE);

    }

    /**
     * Matches hotel names against ahList without regard to case, so a search always starts from
     * server order and ignores any sort or filter on screen. The matches then go to the current
     * adapter through updateList rather than a new adapter. Appending an empty string turns a null
     * name into the text null instead of throwing.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        ArrayList<AvailableHotels> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (AvailableHotels s : ahList) {

            //if the existing elements contains the search input
            if ((s.getHotelName() + "").toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
            Log.d("filter", "filter: size " + +filterdNames.size());
            Log.d("filter", "filter: size " + filterdNames);
        }

        //calling a method of the adapter class and passing the filtered list
        adapter.updateList(filterdNames);
    }

    /**
     * Applies the filter screen's choices. The first enabled stage runs on ahList, and each stage
     * hands what it kept to the next enabled one, in the order refundable, price, brand, star. The
     * last stage that runs shows its result, or a toast when nothing is left.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 45 matches the request code used to open FilterForHotel. A screen closed without
        // RESULT_OK leaves the current list as it is.
        if (requestCode == 45 && resultCode == RESULT_OK) {
            boolean isRefundable = data.getBooleanExtra("refundable", false);
            isPricing = data.getBooleanExtra("isPricing", false);
            pricing = data.getBooleanArrayExtra("pricing");
            isHotel = data.getBooleanExtra("isHotel", false);
            hotel = data.getBooleanArrayExtra("hotel");
            isStar = data.getBooleanExtra("isStar", false);
            star = data.getBooleanArrayExtra("star");
            if (isRefundable) {
                checkRefundable(ahList);
            } else if (isPricing) {
                priceCheck(ahList);
            }else if (isHotel) {
                checkHotel(ahList);
            }else if (isStar) {
                checkStar(ahList);
            }else if(ahList.size() > 0){
                setUpRecyclerView(ahList);
            } else
            {
                Toast.makeText(this, "No such hotel for this filters ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keeps hotels whose first room has the refund rule Refundable Fare, compared without regard
     * to case. It then hands the result to the next enabled stage.
     */
    private void checkRefundable(ArrayList<AvailableHotels> flightsData) {
        ArrayList<AvailableHotels> iData = new ArrayList<>();
        for (int i = 0 ; i < flightsData.size() ; i++){
            try {
                // Only the first room decides, so a hotel whose first room is not refundable is
                // dropped even if a later room is.
                if (((RoomDetails) flightsData.get(i).getRoomDetail().get(0)).getRefundRule().equalsIgnoreCase("Refundable Fare")) {
                    iData.add(iData.size(), flightsData.get(i));
                }
            } catch (Exception e) {
                // hotels without readable room details are kept
                iData.add(iData.size(), flightsData.get(i));
            }
        }
        // Later stages see only the hotels this stage kept.
        if (isPricing){
            priceCheck(iData);
        } else if (isHotel) {
            checkHotel(iData);
        } else if (isStar) {
            checkStar(iData);
        }else if(iData.size() > 0){
            setUpRecyclerView(iData);
        } else {
            Toast.makeText(this, "No such hotel for this filters ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps hotels whose first room's net total lies in any checked band. By index the bands are 0
     * to 2000, 2000 to 5000, 5000 to 7000 and 7000 to 1000000, both ends included; any further
     * index uses 0 to 1E10. For example, with only index 1 checked, a hotel at 3500 is kept and
     * one at 5200 is dropped.
     */
    private void priceCheck(ArrayList<AvailableHotels> availableHotels) {
        ArrayList<AvailableHotels> iData = new ArrayList<>();
        for (int i = 0; i < pricing.length; i++) {
            if (pricing[i]) {
                double min = 0, max = 1E10;
                if (i == 0) {
                    min = 0;
                    max = 2000;
                }
                else if (i == 1){
                    min = 2000;
                    max = 5000;
                }
                else if (i == 2){
                    min = 5000;
                    max = 7000;
                }
                else if (i == 3){
                    min = 7000;
                    max = 1000000;
                }
                // Every listed hotel has at least one room, as the response parser leaves out
                // hotels without rooms.
                for (int j = 0 ; j < availableHotels.size() ; j++) {
                        // Results are collected band by band, so the output is grouped by band
                        // rather than kept in input order.
                        if (((RoomDetails) availableHotels.get(j).getRoomDetail().get(0)).getRoomNetTotal() >= min && ((RoomDetails) availableHotels.get(j).getRoomDetail().get(0)).getRoomNetTotal() <= max) {
                            Log.d("price", "priceCheck: ---"+((RoomDetails) availableHotels.get(j).getRoomDetail().get(0)).getRoomNetTotal()+"----"+min+"----"+max);
                            iData.add(iData.size(), availableHotels.get(j));
                        }
                }
            }
        }
        // Brand and star stages, when enabled, see only the hotels inside the checked price bands.
        if (isHotel) {
            checkHotel(iData);
        } else if (isStar) {
            checkStar(iData);
        }else if(iData.size() > 0){
            setUpRecyclerView(iData);
        } else {
            Toast.makeText(this, "No such hotel for this filters ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For each checked index it keeps hotels whose name contains that brand: 0 is Fabhotel, 1 is
     * Oyo and 2 is Treebo. The test is case-sensitive, so a name with the brand written in lower
     * case is not kept.
     */
    private void checkHotel(ArrayList<AvailableHotels> availableHotels) {
        ArrayList<AvailableHotels> iData = new ArrayList<>();
        for (int i = 0; i < hotel.length; i++) {
            String hotel_name = "";
            if (hotel[i]){
                if (i==0)
                    hotel_name = "Fabhotel";
                else if (i==1)
                    hotel_name = "Oyo";
                else if (i==2)
                    hotel_name = "Treebo";
                for (int j = 0; j < availableHotels.size(); j++) {
                    if (availableHotels.get(j).getHotelName().contains(hotel_name)){
                        iData.add(iData.size(),availableHotels.get(j));
                    }
                }
            }
        }
        // The star stage, when enabled, narrows the brand matches further. Otherwise the brand
        // matches are shown.
        if (isStar) {
            checkStar(iData);
        } else if(iData.size() > 0){
            setUpRecyclerView(iData);
        } else {
            Toast.makeText(this, "No such hotel for this filters ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * For each checked index it keeps hotels whose star-rating text contains that digit, indexes 0
     * to 4 standing for 1 to 5 stars. Because this is a substring test, a rating stored as 3.5 is
     * kept when either 3 or 5 is checked.
     */
    private void checkStar(ArrayList<AvailableHotels> availableHotels) {
        ArrayList<AvailableHotels> iData = new ArrayList<>();
        for (int i = 0; i < star.length; i++) {
            String stars = "";
            if (star[i]){
                if (i==0)
                    stars = "1";
                else if (i==1)
                    stars = "2";
                else if (i==2)
                    stars = "3";
                else if (i==3)
                    stars = "4";
                else if (i==4)
                    stars = "5";
                for (int j = 0; j < availableHotels.size(); j++) {
                    if (availableHotels.get(j).getStarRating().contains(stars)){
                        iData.add(iData.size(),availableHotels.get(j));
                    }
                }
            }
        }

        // This is the last stage, so it always ends the chain by showing the list or a toast.
        if(iData.size() > 0){
            setUpRecyclerView(iData);
        } else {
            Toast.makeText(this, "No such hotel for this filters ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Detaches the markup listener, which would otherwise keep calling back into this finished
     * Activity whenever the node changes.
     */
    @Override
    protected void onDestroy() {
        if (markupListener != null) {
            markupRef.removeEventListener(markupListener);
        }
        super.onDestroy();
    }

    /**
     * Back asks for confirmation instead of leaving at once. Yes finishes this Activity, No leaves
     * it open, and isCancellable(false) is set on the dialog.
     */
    @Override
    public void onBackPressed() {
        new FancyAlertDialog.Builder(HotelSearchActivity.this)
                .setTitle("Session information")
                .setBackgroundColor(Color.parseColor("#d9444e"))  //Don't pass R.color.colorvalue
                .setMessage("Do you want to close current booking session?")
                .setNegativeBtnText("No")
                .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                .setPositiveBtnText("Yes")
                .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                .isCancellable(false)
                .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        finish();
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
