/*
 * Hotel checkout screen. It takes the chosen hotel, rooms, dates, guests and prices from the
 * launching intent, shows the hotel with a map marker, and computes the fare breakdown. It also
 * collects traveller names, contact details, GST details and either a coupon or a custom
 * convenience fee. Tapping checkout sends a block request built by makeJsonObject to the hotel
 * API; partner users then confirm with a PIN, while others pay first through the payment activity
 * (request code 34), and both paths end in bookticket, which confirms the rooms using the block's
 * reference number. A confirmed booking goes to setFootrouteData, which writes it to the local
 * SQLite table and posts it to the app's server. Price figures live in shared int and String
 * fields that calculatePrice rewrites on every call, and Firebase listeners for the convenience
 * fee and the coupon code re-run it whenever those values change.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.BuildConfig;
import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.AddGstDetails;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.OopsActivity;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.Traveler;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.PaymentGateWayCashFree.PaymentMainActivity;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that both getMapAsync calls deliver the map to onMapReady. It
 * extends FragmentActivity because the map is a SupportMapFragment looked up through
 * getSupportFragmentManager.
 */
public class CheckoutHotelPage extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Hotel coordinates for the map marker. getHotelDetails parses them from the first hotel entry
     * and falls back to fixed coordinates when parsing fails. onMapReady reads whatever they hold
     * when the map callback arrives.
     */
    Double lat = 0.0, lon = 0.0;
    /**
     * Hotel list from the intent. Only index 0 is ever read, so it must hold at least one hotel,
     * and that hotel at least one room detail, before initData finishes.
     */
    private ArrayList<HotelDetails> list;
    private RecyclerView RoomList, RoomList1, RoomList2, RoomList3, room_list;
    RecyclerView room_type;
    private RoomTypeAdapter adapter;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ImageView backbutton, tick_buttom, profile_photo;
    private ShowImageAdapter adapter1;
    private FrameLayout hotel_photo;
    private TextView on_day, add_notes_, nights, total_nights, destination_time, show_more, deparature_time, hotel_name, room_text,
            hotel_description, address_hotel, guests, total_payble, base_fare, convinience, gst, gst_text, mobile, email, name, discount_amount, total_payble_texts,
            hotel_address, arrival_time, destination, departure_time, sub_destination, each_room_text, each_room_price, total_given_price, final_price,
            room1_text, room2_text, room3_text;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private EditText coupon;
    Button btn_add_last;
    private Button olaButton, cup_button;
    RatingBar star;
    private SQLiteDatabase sqLiteDatabase;
    private DbHelper dbHelper;
    private double CurrentLon;
    private double CurrentLat;
    LinearLayout priceback;
    private TextView discount_coupon, totall;
    LottieAnimationView loading_price;
    /**
     * Integer rupee amounts shared by calculatePrice, getRequest and setFootrouteData. Each
     * calculatePrice call overwrites them, so they reflect the last fee, coupon or block-response
     * update. total is the amount sent to the payment activity and stored with the booking.
     */
    private int markup_total, discount_coup, original_price, discount_amt, price_crossed = 0, total,
            markup_value, price_with_markup, total_without_markup, price_without_markup, service_charge,
            discount_percentage, roomprice, gst_percentage, basefare, gst_val, position, dicountamount;
    /**
     * Taken straight from the intent; discount is handed on to RoomTypeAdapter together with
     * discountPercentage and markup.
     */
    int discount, originalPrice;
    /**
     * Booking parameters from the intent, kept as strings. noRooms, noOfdays, hotelType and
     * destination_id pass through Integer.parseInt when prices and the block request are built, so
     * they must hold whole numbers.
     */
    String arrival_date, departure_date, time, hotelType, destinationName, adult, children, childrenAges, noOfdays,
            HotelAddress, Latitude, Longitude, HotelName, RoomCombination, StarRating, noRooms, HotelServices, AirportCode, AdditionalInfo, destination_id;
    private String people, CountryName;
    private TextView service_fee;
    private String total_payble_by_user, total_service_charge;
    LinearLayout loaders;
    private LinearLayout navigation_back;
    LatLngBounds.Builder builder;
    private CostomProgressDialog dialog;
    ArrayList<Room> newList = new ArrayList<>();
    private ArrayList<Room> myRoomList;
    private ArrayList<RoomDetails> rdList;
    /**
     * Adult and child totals summed over the rooms by setNamePaxesReady; stored with the booking
     * as adt and chd.
     */
    private int adt_no, chd_no;
    /**
     * Pax strings built by setNamePaxesReady: rooms are joined with -, adults within a room with
     * ~, and the fields of one adult with |. They start with the values passed in the intent and
     * are sent as they are until a traveller is returned.
     */
    private String adt_names_str, adt_gender_str, adt_age_str, title;
    /**
     * isGstUsed decides whether makeJsonObject adds the GSTDetails block. adultno stays false
     * until setNamePaxesReady finds every room's adult list complete, and checkout refuses to
     * continue while it is false.
     */
    private boolean isGstUsed = false, adultno = false;
    /**
     * Toast text shown by checkout while adultno is false. setNamePaxesReady rewrites it to name
     * the room and how many travellers are still missing there.
     */
    private String error_msg = "Please add traveller(s)";
    private Button navigate;

    /**
     * markup is first read from the intent, then replaced by markup_percentage in initData.
     * calculatePrice and RoomTypeAdapter use it as a fraction, for example 0.1 for ten percent.
     */
    double discountPercentage, markup;
    /**
     * Custom convenience fee typed into the partner dialog, rounded to whole rupees. It replaces
     * the fee argument of calculatePrice while isCostumConvApplied is true.
     */
    private int costumConvFee = 0;
    private DatabaseReference rootRef;
    /**
     * Kept so onDestroy can detach them from the hotel_convinience and hotel_cup nodes.
     */
    private ValueEventListener convinienceListener, cupListener;
    /**
     * Phone numbers read from partners_number. A match with the saved mobile number marks the user
     * as a partner.
     */
    private ArrayList<String> partner_list;
    private ArrayList<Traveler> contactlist;

    /**
     * One Room per booked room, each holding its required adult count and the adults entered so
     * far. It is shared with RoomListAdapter and updated in place by onActivityResult.
     */
    private ArrayList<Room> travellerList;
    private RoomListAdapter travellerAdapter;
    private String MOBILE, FIRST_NAME, LAST_NAME, DOB, EMAIL, GENDER, PIN;
    private RelativeLayout layoutt;
    private CheckBox isUseGst;
    private Button edit_gst_details;
    private RelativeLayout gst_back, drop_down;
    private LinearLayout restro_back;
    String GSTNumber,
            GSTCompanyName,
            GSTCompanyAddress,
            GSTCompanyEmail,
            GSTCompanyContactNumber;
    private TextView checkout, company_name, gst_no, gst_titel, coupon_comments;

    /**
     * GST block built from saved preferences and rebuilt when AddGstDetails returns. It goes into
     * the block request only when isGstUsed is set.
     */
    private JsonObject gstObj;
    /**
     * Block-request body. It is built on each checkout tap and reused by bookticket and by the
     * payment result, so confirmation sends the same data the block call used.
     */
    private JsonObject jo;
    /**
     * Process-wide cache for hasImmersive. Once cached is true, the stored answer is returned
     * without reading the display again.
     */
    private static boolean cached;
    private static boolean hasImmersive;
    private double markup_percentage;
    private String AllName;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 8;
    ArrayList<ContactGroup> group;
    String group_key;

    /**
     * String copies of the price breakdown, written by calculatePrice and sent inside F2data by
     * setFootrouteData.
     */
    private String final_price_without_service_charge, adt_names, adt_new_gender_str, convinience_fee, discount_coupon_price, base_value, gst_value, discount_on_total, gst_per, eachnight_price, eachnight_text, eachroom_price, eachroom_text;
    /**
     * F2data holds the price breakdown and the booking ids; MainObject wraps it with the group,
     * guest and hotel fields and with the block request. Both are fields, so a retried
     * setFootrouteData overwrites the same keys rather than starting from empty objects.
     */
    JsonObject F2data = new JsonObject();
    JsonObject MainObject = new JsonObject();
    private GPSTracker gps;

    private boolean isThere;
    private Animation animShake;

    /**
     * Booking ids that bookticket overwrites with the confirmation response. The network-retry
     * dialog in setFootrouteData reads these fields again.
     */
    private String Allocid = "HEWFCE34874FFCY";
    private String BookingTransactionId = "36FDCVUGWQFRC";
    private String APIReferenceNo = "24344624624";
    private String Message, referenceno, adress;
    private static boolean isCached, isIsCached;

    /**
     * Convenience fee in rupees. It is replaced whenever hotel_convinience changes in Firebase and
     * is passed to calculatePrice as its third argument.
     */
    private Integer conv = 110;
    int ConvenienceFee;
    int ConvenienceFeeTotal;
    /**
     * Valid coupon code as read from hotel_cup. The coupon button compares the typed code against
     * it, ignoring case.
     */
    private String CuponCode;
    int ConvenienceFeeType;
    String CountryCode;
    String PhoneNumber;

    private String country;
    String Provider;
    String RPH;
    String HotelChain;
    String WebService;
    String Fax;
    String Email;
    String City;
    String Website;
    String HotelPolicy;
    int Rooms;
    int Floors;
    String CreditCards;
    String Events;
    String OtherFees;
    String Punchline;
    String RoomChain;
    String Twitter;
    String HotelId;
    int MinRate;
    String RoomServices;
    String Distances;
    String VideoURL;
    String SupplierType;
    String Facebook;
    String Awards;
    String PropertyCategory;
    String Checkintime;
    String Checkouttime;
    String Description;
    String Facilities;
    String Linkedin;
    String LocationInfo;
    String MapURL;
    String PromoDetail;
    String PromoTitle;
    /**
     * Set by the partners lookup. getRequest uses it to choose between the PIN dialog and the
     * payment activity.
     */
    private boolean isPartner;
    /**
     * These two flags exclude each other. A custom fee clears isCouponApplied inside
     * calculatePrice, and the coupon button refuses to run while a custom fee is set.
     */
    private boolean isCostumConvApplied = false, isCouponApplied;
    /**
     * Result of the expired-coupon lookup in checkWasAcoupon; reset to false before each lookup.
     */
    private boolean retrurnstatement = false;
    /**
     * Becomes true once the booking row is written to SQLite. A retried setFootrouteData then
     * neither inserts a second row nor draws a new transaction id. bookticket resets it after each
     * confirmed booking.
     */
    private boolean isBookingStored = false;
    /**
     * Order id passed to the payment activity and stored with the booking. It is drawn once in
     * onCreate, so every retry on this screen reuses it.
     */
    private String CashfreeTxnId;
    String AffiliateId;
    String Alias;
    private String subDestinationCity;
    private TextView loadingtext;
    private TextView loadingText;
    /**
     * getHotelDetails hides loading_back and shows content once the hotel data is on screen.
     */
    private LinearLayout loading_back;
    private RelativeLayout content;


    /**
     * Views are bound first, then initData reads the intent and wires the rest, and only after
     * that are the two date labels filled. destination_time and deparature_time are assigned
     * inside initData, so the date lines must stay after that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.checkout_hotel);
        backbutton = findViewById(R.id.backbutton);
        tick_buttom = findViewById(R.id.tick_buttom);
        profile_photo = findViewById(R.id.profile_photo);
        btn_add_last = findViewById(R.id.btn_add_last);
        restro_back = findViewById(R.id.restro_back);
        gst_back = findViewById(R.id.gst_back);
        coupon_comments = findViewById(R.id.coupon_comments);
        company_name = findViewById(R.id.company_name);
        company_name.setVisibility(View.GONE);
        gst_no = findViewById(R.id.gst_no);
        gst_titel = findViewById(R.id.hjhjh);
        gst_no.setVisibility(View.GONE);
        isUseGst = findViewById(R.id.isUseGst);
        edit_gst_details = findViewById(R.id.edit_gst_details);
        navigation_back = findViewById(R.id.navigation_back);
        loading_back=findViewById(R.id.loading_back);
        content=findViewById(R.id.content);
        drop_down=findViewById(R.id.drop_down);
        loadingText=findViewById(R.id.loadingText);

        hotel_name = findViewById(R.id.hotel_name);
        hotel_address = findViewById(R.id.hotel_address);
        arrival_time = findViewById(R.id.arrival_date);
        departure_time = findViewById(R.id.deparature_date);

        show_more = findViewById(R.id.show_more);
        hotel_description = findViewById(R.id.hotel_description);
        address_hotel = findViewById(R.id.address_hotel);

        star = findViewById(R.id.star);
        RoomList = findViewById(R.id.room_type_list1);
        room_list = findViewById(R.id.room_type_list);
        hotel_photo = findViewById(R.id.hotel_photo);
        guests = findViewById(R.id.guests);
        nights = findViewById(R.id.nights);
        total_given_price = findViewById(R.id.total_given_price);
        total_nights = findViewById(R.id.total_nights);
        star.setMax(5);
        // (long)(r * 99999999) falls in 0..99999998, so adding 99999999 + 1 gives a 9-digit id
        // from 100000000 to 199999998. For r = 0.5 the id is 49999999 + 100000000 = 149999999.
        CashfreeTxnId = String.valueOf((long) (new Random().nextDouble() * 99999999L) + 99999999L + 1L);


        // The boolean result is not read here; missing location or SMS permissions are only
        // requested.
        checkAndRequestPermissions();
        initData();
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // getTotalScrollRange() + offset is the number of pixels of collapse still left,
                // since offset is 0 when expanded and minus the range when fully collapsed. Below
                // 50 the bar counts as collapsed and gets the title and the status-bar colour.
                if (appBarLayout.getTotalScrollRange() + offset < 50) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = CheckoutHotelPage.this.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.setStatusBarColor(getResources().getColor(R.color.clip_color));
                        collapsingToolbarLayout.setTitle("Day wise destination ");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        CheckoutHotelPage.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        collapsingToolbarLayout.setTitle(" ");
                        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
                    }
                }
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Starts the partners lookup. Its result arrives later and may turn the convenience label
        // into a link for a custom fee.
        getPartners();

        // departure_date is shown in the view bound to R.id.arrival_date, and arrival_date in the
        // departure view. makeJsonObject and setFootrouteData use the same pairing, sending
        // departure_date as the arrival or check-in value.
        destination_time.setText(converToTimeFormat(departure_date));
        deparature_time.setText(converToTimeFormat(arrival_date));

    }

    /**
     * Reformats a dd-MM-yyyy string into weekday, day, full month name and year in the default
     * locale. When the input fails to parse, date1 is left null.
     */
    private String converToTimeFormat(String date) {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMMM yyyy");
        Date date1 = null;
        try {
            date1 = dateFormat1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(date1);
    }

    /**
     * Registers a lasting listener on partners_number. On each update it appends every child value
     * to partner_list and checks the saved mobile number against the entries. Without network, or
     * when the read is cancelled, isPartner is set to false.
     */
    private void getPartners() {
        if (NetworkUtil.isNetworkAvailble(this)) {
            rootRef = FirebaseDatabase.getInstance().getReference();
            DatabaseReference pn = rootRef.child("partners_number");
            partner_list = new ArrayList<String>();
            pn.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        String imgAdmon = data.getValue(String.class);
                        Log.d("TAG", imgAdmon);
                        partner_list.add(partner_list.size(), imgAdmon);
                    }
                    for (int i = 0; i < partner_list.size(); i++) {
                        // The comparison ignores case. Every matching entry sets isPartner and
                        // enables the custom fee through costomcup.
                        if (MOBILE.equalsIgnoreCase(partner_list.get(i))) {
                            isPartner = true;
                            costomcup();
                        }
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    isPartner = false;

                }
            });
        } else {
            isPartner = false;
        }
    }

    /**
     * Builds the block-room request from the first hotel, the pax strings, the contact fields and
     * every room detail. Integer.parseInt on destination_id, hotelType, noOfdays and noRooms
     * throws NumberFormatException when any of them is not a whole number, and the checkout click
     * does not catch it.
     */
    private JsonObject makeJsonObject() {

        CountryName = PreferenceManager.getDefaultSharedPreferences(this).getString("CountryName", "");
        JsonObject jo = new JsonObject();
        jo.addProperty("AdditionalInfo", list.get(0).getAdditionalInfo());
        jo.addProperty("Address", list.get(0).getHotelAddress());
        jo.addProperty("Adults", adult);
        // Names, Genders and Ages come from setNamePaxesReady, so they follow its layout of -
        // between rooms and ~ between adults.
        jo.addProperty("Ages", adt_age_str);
        // ArrivalDate takes departure_date and DepartureDate takes arrival_date, the same pairing
        // onCreate uses for display.
        jo.addProperty("ArrivalDate", departure_date);
        jo.addProperty("Children", children);
        jo.addProperty("ChildrenAges", childrenAges);
        jo.addProperty("City", destinationName);
        jo.addProperty("CityName", destinationName);
        jo.addProperty("Country", "India");
        jo.addProperty("DepartureDate", arrival_date);
        jo.addProperty("DestinationId", Integer.parseInt(destination_id));

        // Email and mobile are read from the on-screen fields, so any edits made in their dialogs
        // are what get sent.
        jo.addProperty("EmailId", email.getText().toString());
        jo.addProperty("Fare", "");
        jo.addProperty("Genders", adt_gender_str);
        JsonObject hotelDetails = new JsonObject();
        hotelDetails.addProperty("City", list.get(0).getCity());
        hotelDetails.addProperty("Description", list.get(0).getDescription());
        hotelDetails.addProperty("Distances", list.get(0).getDistances());
        hotelDetails.addProperty("Email", list.get(0).getEmail());
        hotelDetails.addProperty("Facilities", list.get(0).getFacilities());
        hotelDetails.addProperty("Fax", list.get(0).getFax());
        hotelDetails.addProperty("Floors", list.get(0).getFloors());
        hotelDetails.addProperty("HotelAddress", list.get(0).getHotelAddress());
        hotelDetails.addProperty("HotelName", list.get(0).getHotelName());
        hotelDetails.addProperty("HotelServices", list.get(0).getHotelServices());
        hotelDetails.addProperty("Latitude", list.get(0).getLatitude());
        hotelDetails.addProperty("Longitude", list.get(0).getLongitude());
        hotelDetails.addProperty("PhoneNumber", list.get(0).getPhoneNumber());
        hotelDetails.addProperty("Provider", list.get(0).getProvider());
        hotelDetails.addProperty("RoomChain", list.get(0).getRoomChain());
        hotelDetails.addProperty("RoomCombination", list.get(0).getRoomCombination());
        hotelDetails.addProperty("RPH", list.get(0).getRPH());
        hotelDetails.addProperty("StarRating", list.get(0).getStarRating());
        hotelDetails.addProperty("SupplierType", list.get(0).getSupplierType());
        hotelDetails.addProperty("WebService", list.get(0).getWebService());
        jo.add("HotelDetail", hotelDetails);

        jo.addProperty("HotelId", list.get(0).getHotelId());
        jo.addProperty("HotelId", list.get(0).getHotelId());
        // Gson serialises the hotel's image list into a JSON array.
        jo.add("HotelImages", new GsonBuilder().create().toJsonTree(list.get(0).getHotelImages()).getAsJsonArray());

        jo.addProperty("HotelPolicy", list.get(0).getHotelPolicy());
        jo.addProperty("HotelType", Integer.parseInt(hotelType));
        jo.addProperty("IsOfflineBooking", false);

        jo.addProperty("MobileNo", mobile.getText().toString());
        jo.addProperty("Names", adt_names_str);
        jo.addProperty("NoOfdays", Integer.parseInt(noOfdays));
        jo.addProperty("PinCode", "");
        jo.addProperty("Provider", list.get(0).getProvider());
        jo.addProperty("Provider", list.get(0).getProvider());
        JsonArray Room = new JsonArray();
        // One JSON object per room detail, copied field by field in list order; Imagedesc is a
        // fixed text.
        for (int i = 0; i < list.get(0).getRoomDetails().size(); i++) {
            JsonObject rooms = new JsonObject();
            rooms.addProperty("RoomIndex", list.get(0).getRoomDetails().get(i).getRoomIndex());
            rooms.addProperty("RoomType", list.get(0).getRoomDetails().get(i).getRoomType());
            rooms.addProperty("RateType", list.get(0).getRoomDetails().get(i).getRateType());
            rooms.addProperty("RoomBasis", list.get(0).getRoomDetails().get(i).getRoomBasis());
            rooms.addProperty("RoomTypeCode", list.get(0).getRoomDetails().get(i).getRoomTypeCode());
            rooms.addProperty("RatePlanCode", list.get(0).getRoomDetails().get(i).getRatePlanCode());
            rooms.addProperty("WsKey", list.get(0).getRoomDetails().get(i).getWsKey());
            rooms.addProperty("ExtGuestTotal", list.get(0).getRoomDetails().get(i).getExtGuestTotal());
            rooms.addProperty("RoomTotal", list.get(0).getRoomDetails().get(i).getRoomTotal());
            rooms.addProperty("RoomNetTotal", list.get(0).getRoomDetails().get(i).getRoomNetTotal());
            rooms.addProperty("ServicetaxTotal", list.get(0).getRoomDetails().get(i).getServicetaxTotal());
            rooms.addProperty("RoomCancellationPolicy", list.get(0).getRoomDetails().get(i).getRoomCancellationPolicy());
            rooms.addProperty("NoOfPax", list.get(0).getRoomDetails().get(i).getNoOfPax());
            rooms.addProperty("RefundRule", list.get(0).getRoomDetails().get(i).getRefundRule());
            rooms.addProperty("Inclusions", list.get(0).getRoomDetails().get(i).getInclusions());
            rooms.addProperty("Imagedesc", "Hotel Images");
            rooms.addProperty("Exclusions", list.get(0).getRoomDetails().get(i).getExclusions());
            rooms.addProperty("RoomCount", list.get(0).getRoomDetails().get(i).getRoomCount());
            rooms.addProperty("MaxAdultOccupancy", list.get(0).getRoomDetails().get(i).getMaxAdultOccupancy());
            rooms.addProperty("MaxChildOccupancy", list.get(0).getRoomDetails().get(i).getMaxChildOccupancy());
            rooms.addProperty("BedType", list.get(0).getRoomDetails().get(i).getBedType());
            rooms.addProperty("RoomView", list.get(0).getRoomDetails().get(i).getRoomView());
            rooms.addProperty("RoomDescription", list.get(0).getRoomDetails().get(i).getRoomDescription());
            rooms.addProperty("RoomAmenities", list.get(0).getRoomDetails().get(i).getRoomAmenities());
            rooms.addProperty("IncExcCondition", list.get(0).getRoomDetails().get(i).getIncExcCondition());
            rooms.addProperty("IsInclusion", list.get(0).getRoomDetails().get(i).getInclusion());
            rooms.addProperty("Images", list.get(0).getRoomDetails().get(i).getImages());

            Room.add(rooms);
        }
        jo.add("RoomDetails", Room);

        jo.addProperty("PinCode", "");
        jo.addProperty("CurrencyID", "INR");
        jo.addProperty("CurrencyValue", "1");

        // GSTDetails is sent only after the GST checkbox was accepted, and gstObj reflects the
        // latest saved or returned details.
        if (isGstUsed) {
            jo.add("GSTDetails", gstObj);
        }
        jo.addProperty("Rooms", Integer.parseInt(noRooms));
        jo.addProperty("Nationality", "IN");
        jo.addProperty("Status", 1);
        jo.addProperty("State", "");
        // Gson's JsonObject.add stores JsonNull for a null value, so Titles and WebsiteUrl appear
        // as JSON null.
        jo.add("Titles", null);
        jo.addProperty("User", "");
        jo.addProperty("UserType", 5);
        jo.add("WebsiteUrl", null);

        Log.d("json", "makeJsonObject: " + jo);

        return jo;
    }


    /**
     * Reads the booking parameters from the intent, and the profile and GST details from default
     * SharedPreferences. It then binds the price and contact views and sets up the name, email and
     * mobile dialogs, the Firebase fee and coupon listeners, the map, the hotel details and the
     * checkout button. It must run before anything reads list, the dates or the price views.
     */
    private void initData() {
        Intent i = getIntent();
        list = (ArrayList<HotelDetails>) i.getSerializableExtra("list");
        time = i.getStringExtra("time");
        markup = i.getDoubleExtra("markup", 0.0);
        markup_percentage = i.getDoubleExtra("markup_percentage", 0.0);
        arrival_date = i.getStringExtra("arrival_date");
        departure_date = i.getStringExtra("departure_date");
        hotelType = i.getStringExtra("hotelType");
        destinationName = i.getStringExtra("destinationName");
        destination_id = i.getStringExtra("destination_id");
        adult = i.getStringExtra("adult");
        children = i.getStringExtra("children");
        childrenAges = i.getStringExtra("childrenAges");
        noOfdays = i.getStringExtra("noOfdays");
        noRooms = i.getStringExtra("noRooms");
        people = i.getStringExtra("people");
        group_key = i.getStringExtra("group_key");
        discountPercentage = i.getDoubleExtra("discountPercenatage", 0.0);
        discount = i.getIntExtra("discount", 0);
        position = i.getIntExtra("position", 0);
        originalPrice = i.getIntExtra("originalPrice", 0);
        group = (ArrayList<ContactGroup>) i.getSerializableExtra("group");
        travellerList = (ArrayList<Room>) i.getSerializableExtra("travellerList");
        adt_names_str = i.getStringExtra("adt_names_str");
        adt_gender_str = i.getStringExtra("adt_gender_str");
        adt_age_str = i.getStringExtra("adt_age_str");
        total_without_markup = i.getIntExtra("total_without_markup", 0);
        markup_value = i.getIntExtra("markup_value", 0);
        discount_percentage = (int) i.getIntExtra("discountPercentage", 0);
        price_crossed = i.getIntExtra("price_crossed", 0);
        discount_amt = i.getIntExtra("discount_amount", 0);
        // The incoming service charge is raised by one rupee here. calculatePrice later adds the
        // markup share and one more rupee on top.
        service_charge = (int) i.getIntExtra("service_charge", 0) + 1;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        MOBILE = sp.getString("mobile_no", "");
        FIRST_NAME = sp.getString("first_name", "");
        LAST_NAME = sp.getString("last_name", "");
        DOB = sp.getString("dob", "");
        EMAIL = sp.getString("email_id", "");
        GENDER = sp.getString("gender", "");
        PIN = sp.getString("pin", "");
        GSTNumber = sp.getString("GSTNumber", "");
        GSTCompanyName = sp.getString("GSTCompanyName", "");
        GSTCompanyAddress = sp.getString("GSTCompanyAddress", "");
        GSTCompanyEmail = sp.getString("GSTCompanyEmail", "");
        GSTCompanyContactNumber = sp.getString("GSTCompanyContactNumber", "");
        gstObj = new JsonObject();

        gstObj.addProperty("GSTNumber", GSTNumber);
        gstObj.addProperty("GSTCompanyName", GSTCompanyName);
        gstObj.addProperty("GSTCompanyAddress", GSTCompanyAddress);
        gstObj.addProperty("GSTCompanyEmail", GSTCompanyEmail);
        gstObj.addProperty("GSTCompanyContactNumber", GSTCompanyContactNumber);

        // An empty GSTNumber means no details are saved, so the GST lines stay hidden and the
        // title asks the user to set them.
        if (!GSTNumber.equalsIgnoreCase("")) {
            gst_titel.setText("GST Details ");
            gst_no.setVisibility(View.VISIBLE);
            company_name.setVisibility(View.VISIBLE);
            gst_no.setText(GSTNumber);
            company_name.setText(GSTCompanyName);
        } else {
            gst_titel.setText("GST details (Set details)");

        }
        // A click with a saved GST number sets isGstUsed. Without one, the toast asks for details
        // and the box is unchecked again, so the request goes out without GSTDetails.
        isUseGst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GSTNumber.equalsIgnoreCase("")) {
                    isGstUsed = true;
                } else {
                    Toast.makeText(CheckoutHotelPage.this, "Please add Your GST details first.", Toast.LENGTH_SHORT).show();
                    isUseGst.setChecked(false);
                }

            }
        });
        title = "Mr.";


        // GST slab chosen from the pre-markup price read from the intent: below 2500 it is 12
        // percent, from 2500 up to 7499 it is 18, and from 7500 on it is 28. For 2000 the slab is
        // 12. It is set once here and is not chosen again when the block call reports a changed
        // price.
        if (total_without_markup < 2500) {
            gst_percentage = 12;

        } else if (total_without_markup >= 2500 && total_without_markup < 7500) {
            gst_percentage = 18;

        } else if (total_without_markup >= 7500) {
            gst_percentage = 28;
        }

        guests.setText(people + ", " + noRooms + " Room(s)");
        nights.setText(noOfdays + " Night(s)");

        destination = findViewById(R.id.destination);
        on_day = findViewById(R.id.on_day);
        add_notes_ = findViewById(R.id.notes);
        // These two fields must be assigned here, because onCreate writes the formatted dates into
        // them right after initData returns.
        destination_time = findViewById(R.id.arrival_date);
        deparature_time = findViewById(R.id.deparature_date);
        sub_destination = findViewById(R.id.sub_destination);
        each_room_text = findViewById(R.id.each_room_text);
        each_room_price = findViewById(R.id.each_room_price);
        discount_amount = findViewById(R.id.discount_amount);
        final_price = findViewById(R.id.final_price);
        base_fare = findViewById(R.id.base_fare);
        convinience = findViewById(R.id.convinience);
        gst_text = findViewById(R.id.gst_text);
        gst = findViewById(R.id.gst);

        mobile = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        name = findViewById(R.id.name);
        service_fee = findViewById(R.id.service_fee);
        discount_coupon = findViewById(R.id.discount);
        totall = findViewById(R.id.total);
        total_payble = findViewById(R.id.total_payble);
        total_payble_texts = findViewById(R.id.text_four);
        priceback = findViewById(R.id.priceback);

        loaders = findViewById(R.id.loaders);
        loaders.setVisibility(View.GONE);
        loading_price = findViewById(R.id.loading_price);
        loadingtext = findViewById(R.id.loadingtext);
        checkout = findViewById(R.id.checkout);
        navigate = findViewById(R.id.navigate);
        olaButton = findViewById(R.id.olaButton);
        layoutt = (RelativeLayout) findViewById(R.id.uberButtonLayout);

        cup_button = findViewById(R.id.cup_button);
        coupon = findViewById(R.id.coupon);
        mobile.setText("" + MOBILE);
        email.setText("" + EMAIL);
        name.setText(FIRST_NAME + " " + LAST_NAME);
        // Each contact field opens the same one-line dialog prefilled with the saved value. An
        // empty entry is ignored, so the shown value only changes on a non-empty save.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutHotelPage.this);
                final View view1 = getLayoutInflater().inflate(R.layout.trip_name_dil, null);
                final EditText trip_n = view1.findViewById(R.id.trip_n);
                trip_n.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                TextView titel = view1.findViewById(R.id.titel);
                titel.setText("Booking on the name");
                trip_n.setText(FIRST_NAME + " " + LAST_NAME);
                builder.setView(view1)
                        // Add action buttons
                        .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (!trip_n.getText().toString().isEmpty()) {
                                    name.setText("" + trip_n.getText().toString());
                                }
                            }

                        });
                builder.create().show();
            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutHotelPage.this);
                final View view1 = getLayoutInflater().inflate(R.layout.trip_name_dil, null);
                final EditText trip_n = view1.findViewById(R.id.trip_n);
                trip_n.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                TextView titel = view1.findViewById(R.id.titel);
                titel.setText("Email-id for receiving ticket details");
                trip_n.setText("" + EMAIL);
                builder.setView(view1)
                        // Add action buttons
                        .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (!trip_n.getText().toString().isEmpty()) {
                                    email.setText("" + trip_n.getText().toString());
                                }
                            }

                        });
                builder.create().show();
            }
        });
        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutHotelPage.this);
                final View view1 = getLayoutInflater().inflate(R.layout.trip_name_dil, null);
                final EditText trip_n = view1.findViewById(R.id.trip_n);
                // Number-only keyboard for the mobile number.
                trip_n.setInputType(InputType.TYPE_CLASS_NUMBER);
                TextView titel = view1.findViewById(R.id.titel);
                titel.setText("Edit Mobile Number");
                trip_n.setText("" + MOBILE);
                builder.setView(view1)
                        // Add action buttons
                        .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (!trip_n.getText().toString().isEmpty()) {
                                    mobile.setText("" + trip_n.getText().toString());
                                }
                            }

                        });
                builder.create().show();
            }
        });
        // Setting a second listener on name replaces the one above. onActivityResult replaces it
        // again once travellers are entered, prefilling the first adult's name.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutHotelPage.this);
                final View view1 = getLayoutInflater().inflate(R.layout.trip_name_dil, null);
                final EditText trip_n = view1.findViewById(R.id.trip_n);
                trip_n.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                TextView titel = view1.findViewById(R.id.titel);
                titel.setText("Booking on the name");
                trip_n.setText(FIRST_NAME + " " + LAST_NAME);
                builder.setView(view1)
                        // Add action buttons
                        .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (!trip_n.getText().toString().isEmpty()) {
                                    name.setText("" + trip_n.getText().toString());
                                }
                            }

                        });
                builder.create().show();
            }
        });

        // From here on markup holds markup_percentage, the fraction that calculatePrice and
        // RoomTypeAdapter expect.
        this.markup = markup_percentage;

        contactlist = new ArrayList<>();
        room_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Shows travellerList, one entry per room, in a single vertical column; nested scrolling
        // is turned off so the list scrolls with the page.
        travellerAdapter = new RoomListAdapter(CheckoutHotelPage.this, "checkout", hotelType, travellerList);
        room_list.setAdapter(travellerAdapter);
        room_list.setNestedScrollingEnabled(false);

        // When online, the fee and the coupon code come from Firebase and the coupon controls are
        // wired up. When offline, prices are computed once with a fee of 100 and the coupon button
        // gets no listener.
        if (NetworkUtil.isNetworkAvailble(this)) {
            DatabaseReference userDB = FirebaseDatabase.getInstance().getReference();
            DatabaseReference currencyRef = userDB.child("hotel_convinience");
            // addValueEventListener fires once with the current value and again on every change,
            // so each update to hotel_convinience recomputes all prices. A cancelled read
            // recomputes with a fee of 100.
            convinienceListener = currencyRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    conv = snapshot.getValue(Integer.class);
                    calculatePrice(total_without_markup, service_charge, conv);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                    calculatePrice(total_without_markup, service_charge, 100);
                }

            });

            DatabaseReference userDB1 = FirebaseDatabase.getInstance().getReference();
            DatabaseReference currencyRef1 = userDB1.child("hotel_cup");
            cupListener = currencyRef1.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    CuponCode = snapshot.getValue(String.class);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                    // On a cancelled read the code is set to a fixed string, so the comparison
                    // below still has a value to compare against.
                    CuponCode = "98ujiuhu88uj8uj8uj8";

                }

            });
            cup_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(CheckoutHotelPage.this);
                    animShake = AnimationUtils.loadAnimation(CheckoutHotelPage.this, R.anim.shake);
                    // Coupons are refused while a custom convenience fee is in force. A typed code
                    // equal to CuponCode, ignoring case, sets isCouponApplied and recomputes,
                    // which makes the discount equal to the convenience fee. Any other code goes
                    // to checkWasAcoupon, which tells an expired code from an unknown one.
                    if (!isCostumConvApplied) {
                        if (!coupon.getText().toString().equalsIgnoreCase("")) {
                            if (coupon.getText().toString().equalsIgnoreCase(CuponCode)) {
                                isCouponApplied=true;
                                calculatePrice(total_without_markup, service_charge, conv);
                            } else {
                                checkWasAcoupon(coupon.getText().toString());
                            }
                        } else {
                            coupon_comments.setVisibility(View.VISIBLE);
                            coupon_comments.setText("Please Enter coupon code before applying ");
                            coupon_comments.setTextColor(Color.RED);
                            coupon_comments.startAnimation(animShake);
                        }
                    } else {
                        coupon_comments.setVisibility(View.VISIBLE);
                        coupon_comments.setText("You have selected custom convenience fee");
                        coupon_comments.setTextColor(Color.RED);
                        coupon_comments.startAnimation(animShake);
                    }
                }
            });
            coupon.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // actionId 6 is EditorInfo.IME_ACTION_DONE, set just above, so pressing Done on the
            // keyboard acts like tapping the apply button.
            coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Toast.makeText(CheckoutHotelPage.this, actionId + "---6", Toast.LENGTH_SHORT).show();
                    if (actionId == 6) {

                        cup_button.performClick();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            calculatePrice(total_without_markup, service_charge, 100);
        }

        // getMapAsync delivers the map to onMapReady in a later callback. getHotelDetails, called
        // next, sets lat and lon and requests the map again.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        getHotelDetails();

        edit_gst_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckoutHotelPage.this, AddGstDetails.class);

                // Request code 16 brings GST details back to onActivityResult, which rebuilds
                // gstObj and the GST labels.
                startActivityForResult(intent, 16);
            }
        });

        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request body is built before the traveller check, so makeJsonObject runs on
                // every tap, even when the toast is shown instead of the block call.
                jo = makeJsonObject();
                if (adultno) {
                    getRequest();
                } else {
                    Toast.makeText(CheckoutHotelPage.this, error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The drop-down area leads into the same checkout path.
        drop_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkout.performClick();
            }
        });

    }


    /**
     * Reads was_acoupon once. If the typed code matches one of its entries, ignoring case, the
     * message says the code has expired; otherwise, and also when offline or when the read is
     * cancelled, it says the code is invalid.
     */
    private void checkWasAcoupon(String Cou) {
        if (NetworkUtil.isNetworkAvailble(this)) {
            retrurnstatement = false;
            rootRef = FirebaseDatabase.getInstance().getReference();
            DatabaseReference pn = rootRef.child("was_acoupon");
            ArrayList<String> wascup = new ArrayList<String>();
            pn.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        String imgAdmon = data.getValue(String.class);
                        Log.d("TAG", imgAdmon);
                        wascup.add(wascup.size(), imgAdmon);
                    }
                    for (int i = 0; i < wascup.size(); i++) {
                        if (Cou.equalsIgnoreCase(wascup.get(i))) {
                            retrurnstatement = true;
                            break;
                        }
                    }
                    if (retrurnstatement) {
                        coupon_comments.setText(coupon.getText().toString() + " is no longer valid, it\'s expired.");
                        coupon_comments.setTextColor(Color.RED);
                        coupon_comments.startAnimation(animShake);
                    } else {
                        coupon_comments.setText("You have entered invalid coupon code.");
                        coupon_comments.setTextColor(Color.RED);
                        coupon_comments.startAnimation(animShake);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    coupon_comments.setText("You have entered invalid coupon code.");
                    coupon_comments.setTextColor(Color.RED);
                    coupon_comments.startAnimation(animShake);
                }
            });

        } else {
            coupon_comments.setText("You have entered invalid coupon code.");
            coupon_comments.setTextColor(Color.RED);
            coupon_comments.startAnimation(animShake);
        }
    }

    /**
     * Turns the convenience amount into an underlined blue link that opens a fee dialog, for
     * partner users or when the application id is the partner build's. A non-empty entry is parsed
     * as a decimal and rounded, so 99.5 becomes 100 and 12.4 becomes 12. Zero is accepted; a
     * negative value is refused with a toast and the dialog stays open.
     */
    private void costomcup() {
        if (isPartner || BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.welroza.clip_partner_app")) {
            convinience.setPaintFlags(convinience.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            convinience.setTextColor(Color.BLUE);
            convinience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(CheckoutHotelPage.this, R.style.FullHeightDialog);
                    dialog.setContentView(R.layout.costumdiloguepage);
                    final TextView heder = dialog.findViewById(R.id.heder);
                    final TextView dkf = dialog.findViewById(R.id.dkf);
                    final EditText enter_pin = dialog.findViewById(R.id.enter_pin);
                    Button verify = dialog.findViewById(R.id.verify);
                    Button cancel = dialog.findViewById(R.id.cancel);
                    verify.setText(" Apply ");
                    enter_pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    dkf.setText("Welcome back " + FIRST_NAME + ",\n Please enter the convenience fee you want to charge, NOTE:\n1.Once you have save convenience fee default convenience fee will be replace by your amount.\n2. Coupon/Discount/Promo code will be invalid");
                    heder.setText("Convenience Charge");
                    verify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!enter_pin.getText().toString().equalsIgnoreCase("")) {
                                // Math.round of a double returns a long, and the cast narrows it
                                // to int.
                                costumConvFee =(int) Math.round(Double.parseDouble(enter_pin.getText().toString()));
                                if (costumConvFee>=0){
                                    isCostumConvApplied=true;
                                    // calculatePrice sees isCostumConvApplied and puts
                                    // costumConvFee in place of conv.
                                    calculatePrice(total_without_markup,service_charge,conv);
                                    dialog.dismiss();
                                }
                                else{
                                    Toast.makeText(CheckoutHotelPage.this, "Convenience Fee cant be negative.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(CheckoutHotelPage.this, "Please the enter amount first", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel clears the flag. The shown totals change only at the next
                            // calculatePrice call, which then uses the fee argument again.
                            isCostumConvApplied=false;
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();

                }
            });
        }
    }

    /**
     * Sets all four margins and requests a new layout. A view whose layout params do not support
     * margins is left unchanged.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view
                    .getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Reports whether the physical display is larger than the app's usable area, as happens when
     * on-screen system bars take space. The answer is computed on the first call and then served
     * from the static cache on every later call, whatever context is passed. Below API 19 the
     * answer is false.
     */
    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context context) {
        if (!cached) {
            if (Build.VERSION.SDK_INT < 19) {

                hasImmersive = false;
                cached = true;
                return false;
            } else {

                Display d = ((WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();

                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                d.getRealMetrics(realDisplayMetrics);

                int realHeight = realDisplayMetrics.heightPixels;
                int realWidth = realDisplayMetrics.widthPixels;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                d.getMetrics(displayMetrics);

                int displayHeight = displayMetrics.heightPixels;
                int displayWidth = displayMetrics.widthPixels;

                // A 1080x2340 panel with a usable area of 1080x2214 differs in height, so the
                // result is true.
                hasImmersive = (realWidth > displayWidth)
                        || (realHeight > displayHeight);

                cached = true;
                return hasImmersive;
            }
        } else {
            return hasImmersive;
        }
    }

    /**
     * Sends jo to the block-hotel endpoint on the base URL saved under i2space, replacing the
     * price area with a loading animation. On a 200 reply it keeps ReferenceNo and Message, and
     * when IsPriceChanged is set it first recomputes totals from FareBreakUps. It then hands off
     * to the partner PIN dialog or to the payment activity under request code 34. Every failure
     * path restores the price area.
     */
    private void getRequest() {
        if (NetworkUtil.isNetworkAvailble(this)) {
            loaders.setVisibility(View.VISIBLE);
            loading_price.playAnimation();
            priceback.setVisibility(View.GONE);
            RetrofitClient.geBaseUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("i2space", ""))
                    .create(ApiInterface.class)
                    .getBlockhotels(jo).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            try {
                                int responsecode = response.code();
                                if (responsecode == 200) {
                                    JsonElement body = response.body();
                                    JsonParser jp = new JsonParser(); //from gson
                                    JsonElement je = jp.parse(body.toString());
                                    JsonObject data = je.getAsJsonObject();
                                    try {
                                        referenceno = data.get("ReferenceNo").getAsString();
                                        Message = data.get("Message").getAsString();
                                        // A missing IsPriceChanged, ReferenceNo or Message field
                                        // throws, which lands in the inner catch and shows the
                                        // busy-servers toast.
                                        Boolean isPriceChanged = data.get("IsPriceChanged").getAsBoolean();
                                        if (isPriceChanged) {
                                            JsonArray fareBreakUps = data.getAsJsonArray("FareBreakUps");


                                            int TotalRoomNetTotal = 0, TotalServicetaxTotal = 0, TotalExtGuestTotal = 0;

                                            // Each fare is rounded to whole rupees before summing:
                                            // breakups with RoomTotal 1500.4 and 1600.6 give 1500
                                            // + 1601 = 3101. Room and extra-guest totals become
                                            // the new pre-markup price, and the service-tax total
                                            // becomes the service charge passed to calculatePrice.
                                            for (int i = 0; i < fareBreakUps.size(); i++) {
                                                JsonObject fareBreakUp = (JsonObject) fareBreakUps.get(i);
                                                int RoomTotal = (int) Math.round(fareBreakUp.get("RoomTotal").getAsDouble());
                                                int ServicetaxTotal = (int) Math.round(fareBreakUp.get("ServicetaxTotal").getAsDouble());
                                                int ExtGuestTotal = (int) Math.round(fareBreakUp.get("ExtGuestTotal").getAsDouble());

                                                TotalRoomNetTotal = TotalRoomNetTotal + RoomTotal;
                                                TotalServicetaxTotal = TotalServicetaxTotal + ServicetaxTotal;
                                                TotalExtGuestTotal = TotalExtGuestTotal + ExtGuestTotal;

                                            }
                                            int tot = TotalRoomNetTotal + TotalExtGuestTotal;
                                            // Recomputing here updates total before it is sent as
                                            // orderamount, so payment uses the changed price. This
                                            // service charge skips initData's extra rupee, but
                                            // calculatePrice still adds the markup share and one
                                            // rupee.
                                            calculatePrice(tot, TotalServicetaxTotal, conv);
                                            Toast.makeText(CheckoutHotelPage.this, "Updated price ", Toast.LENGTH_SHORT).show();
                                            loaders.setVisibility(View.GONE);
                                            priceback.setVisibility(View.VISIBLE);
                                            // Partner users skip payment and confirm with their
                                            // PIN. Everyone else pays first, and bookticket runs
                                            // from onActivityResult when the payment reports
                                            // success.
                                            if (isPartner) {
                                                forPreet(jo, referenceno);

                                            } else {
                                                final Intent intent = new Intent(CheckoutHotelPage.this, PaymentMainActivity.class);
                                                intent.putExtra("mobile", mobile.getText().toString());
                                                intent.putExtra("email", email.getText().toString());
                                                intent.putExtra("cashfree_order_id", CashfreeTxnId);
                                                intent.putExtra("name", FIRST_NAME + " " + LAST_NAME);
                                                intent.putExtra("ordernote", "Hotel Ticket Booking");
                                                // total is the last value calculatePrice produced:
                                                // room price plus service charge and convenience
                                                // fee, less any coupon.
                                                intent.putExtra("orderamount", total);
                                                intent.putExtra("from", "checkoutHotelActivity");
                                                startActivityForResult(intent, 34);
                                            }
                                        } else {
                                            loaders.setVisibility(View.GONE);
                                            priceback.setVisibility(View.VISIBLE);
                                            if (isPartner) {
                                                forPreet(jo, referenceno);

                                            } else {
                                                final Intent intent = new Intent(CheckoutHotelPage.this, PaymentMainActivity.class);
                                                intent.putExtra("mobile", mobile.getText().toString());
                                                intent.putExtra("email", email.getText().toString());
                                                intent.putExtra("cashfree_order_id", CashfreeTxnId);
                                                intent.putExtra("name", FIRST_NAME + " " + LAST_NAME);
                                                intent.putExtra("ordernote", "Hotel Ticket Booking");
                                                intent.putExtra("orderamount", total);
                                                intent.putExtra("from", "checkoutHotelActivity");
                                                startActivityForResult(intent, 34);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Reading Message again throws if that field was the one
                                        // missing. The exception then reaches the outer catch,
                                        // which shows Booking Failed.
                                        Message = data.get("Message").getAsString();
                                        Toast.makeText(CheckoutHotelPage.this, "Booking failed ,Seems like hotel servers are busy.", Toast.LENGTH_SHORT).show();

                                        loaders.setVisibility(View.GONE);
                                        priceback.setVisibility(View.VISIBLE);
                                    }


                                } else {
                                    // Any status other than 200 ends the attempt with a toast and
                                    // the price area shown again.
                                    Toast.makeText(CheckoutHotelPage.this, "Booking Failed", Toast.LENGTH_SHORT).show();
                                    loaders.setVisibility(View.GONE);
                                    priceback.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                Toast.makeText(CheckoutHotelPage.this, "Booking Failed", Toast.LENGTH_SHORT).show();
                                loaders.setVisibility(View.GONE);
                                priceback.setVisibility(View.VISIBLE);
                            }

                        }


                        // On a network failure the price area comes back without a message. A new
                        // checkout tap rebuilds jo and blocks again.
                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            loaders.setVisibility(View.GONE);
                            priceback.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            Toast.makeText(CheckoutHotelPage.this, "Network Failure. ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PIN dialog for partner users. The entered text must equal the saved pin preference, ignoring
     * case, before bookticket confirms the blocked rooms with the given request and reference
     * number. Cancel closes the dialog without booking, and the dialog cannot be dismissed with
     * back or a tap outside.
     */
    private void forPreet(JsonObject mainStrJsonObj, String mainRefNoo) {
        final Dialog dialog = new Dialog(CheckoutHotelPage.this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.hotel_cancelation_page);
        Button clear = dialog.findViewById(R.id.clear);
        Button apply = dialog.findViewById(R.id.apply);
        TextView t3 = dialog.findViewById(R.id.t3);
        TextView t_2 = dialog.findViewById(R.id.t_2);
        TextView headr = dialog.findViewById(R.id.headr);
        TextView dkf = dialog.findViewById(R.id.dkf);
        dkf.setText("Welcome back " + FIRST_NAME + ",\n Please enter your 4 digit pin to proceed booking .");
        headr.setText("Admin booking window ");
        final EditText enter_pin = dialog.findViewById(R.id.enter_pin);
        Button verify = dialog.findViewById(R.id.verify);
        Button cancel = dialog.findViewById(R.id.cancel);
        final LinearLayout pin_view = dialog.findViewById(R.id.pin_view);
        final RelativeLayout content = dialog.findViewById(R.id.content);
        pin_view.setVisibility(View.VISIBLE);
        // The layout also holds a content section, which is hidden so that only the PIN entry
        // shows.
        content.setVisibility(View.GONE);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enter_pin.getText().toString().equalsIgnoreCase(PIN)) {
                    dialog.dismiss();
                    bookticket(mainStrJsonObj, mainRefNoo);

                } else {
                    Toast.makeText(CheckoutHotelPage.this, "Please enter correct pin ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Confirms the booking with the reference number from the block call, showing a progress
     * dialog while it waits. A 200 reply carrying Message, Allocid, BookingTransactionId and
     * APIReferenceNo leads to setFootrouteData, which takes over the progress dialog. A reply
     * missing any of them opens OopsActivity with the request data and closes this screen. When
     * offline, a dialog offers to retry the same call.
     */
    private void bookticket(JsonObject jo, String referenceno) {

        if (NetworkUtil.isNetworkAvailble(this)) {

            dialog = new CostomProgressDialog(this, "Waiting booking confirmation ...");
            dialog.show();
            String i2Space = PreferenceManager.getDefaultSharedPreferences(this).getString("i2space", "");
            // The reference number travels as a query parameter inside the path string given to
            // bookAirticket.
            String parameter = "Hotels/BookHotelRoom?referenceNo=" + referenceno;
            try {
                RetrofitClient.geBaseUrl(i2Space)
                        .create(ApiInterface.class).bookAirticket(parameter).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        int responsecode = response.code();
                        if (responsecode == 200) {

                            JsonElement body = response.body();
                            String s = body.toString();
                            JsonParser jp = new JsonParser(); //from gson
                            JsonElement je = jp.parse(s);
                            JsonObject data = je.getAsJsonObject();
                            try {
                                Message = data.get("Message").getAsString();
                                Allocid = data.get("Allocid").getAsString();
                                BookingTransactionId = data.get("BookingTransactionId").getAsString();
                                APIReferenceNo = data.get("APIReferenceNo").getAsString();
                                Toast.makeText(CheckoutHotelPage.this, "Hotel Booking Successful ", Toast.LENGTH_SHORT).show();
                                // Reset so the new confirmation gets its own SQLite row and a new
                                // transaction id.
                                isBookingStored = false;
                                setFootrouteData(jo, Allocid, BookingTransactionId, APIReferenceNo, CashfreeTxnId, referenceno, dialog);
                            } catch (Exception e) {
                                Intent intent = new Intent(CheckoutHotelPage.this, OopsActivity.class);
                                intent.putExtra("mobile", MOBILE);
                                intent.putExtra("name", FIRST_NAME + " " + LAST_NAME);
                                intent.putExtra("cashfree_order_id", CashfreeTxnId);
                                intent.putExtra("Message", Message);
                                intent.putExtra("from", "hotel");
                                intent.putExtra("data", jo.toString());
                                CheckoutHotelPage.this.startActivity(intent);
                                CheckoutHotelPage.this.finish();
                            }

                        } else {
                            // A non-200 reply only closes the progress dialog and shows a long
                            // toast; the screen stays open.
                            dialog.dismiss();
                            Toast.makeText(CheckoutHotelPage.this, "Hotel booking failed. Please contact support.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Log.d("response", "onFailure: " + t + "      " + call);
                        dialog.dismiss();
                        Toast.makeText(CheckoutHotelPage.this, "Hotel booking failed. Please contact support.", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception eee) {
                Intent intent = new Intent(CheckoutHotelPage.this, OopsActivity.class);
                intent.putExtra("mobile", MOBILE);
                intent.putExtra("name", FIRST_NAME + " " + LAST_NAME);
                intent.putExtra("cashfree_order_id", CashfreeTxnId);
                intent.putExtra("Message", "Exampleco servers are currently overload.");
                intent.putExtra("from", "hotel");
                startActivity(intent);
                CheckoutHotelPage.this.finish();
            }
        } else {
            new FancyAlertDialog.Builder(CheckoutHotelPage.this)
                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e"))  //Don't pass R.color.colorvalue
                    .setMessage("Network seems to be weak.")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                    .setPositiveBtnText("Retry")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                    .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                    .isCancellable(false)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // Retry repeats the whole confirmation with the same request body and
                            // reference number.
                            bookticket(jo, referenceno);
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
     * Stores a confirmed booking. It fills MainObject with the user, group ids, dates, guests and
     * hotel, puts the price breakdown and booking ids into F2data, and nests F2data and the block
     * request inside it. It writes one SQLite row on the first call, then posts MainObject to the
     * server under base_url. On 200 the progress dialog is hidden and a success dialog offers the
     * bookings list; when offline, a dialog retries with the stored field values.
     */
    private JsonObject setFootrouteData(JsonObject jo, String allocid, String bookingTransactionId, String APIReferenceNo, String cashfreeTxnId, String referenceno,
                                        CostomProgressDialog dialog) {
        MainObject.addProperty("mobile_no", MOBILE);
        MainObject.addProperty("group_key", group_key);
        JsonArray jsonArray = new JsonArray();
        // group comes from the intent; each ContactGroup contributes its group id to the group_id
        // array.
        for (int a = 0; a < group.size(); a++) {
            jsonArray.add(group.get(a).getGroup_id());
        }
        MainObject.add("group_id", jsonArray);

        String timestamp = String.valueOf(System.currentTimeMillis());
        MainObject.addProperty("timestamp", System.currentTimeMillis());
        MainObject.addProperty("name", name.getText().toString());
        MainObject.addProperty("check_in", departure_date);
        MainObject.addProperty("check_out", arrival_date);
        MainObject.addProperty("rooms", noRooms);
        MainObject.addProperty("days", noOfdays);

        // adt_new_gender_str is only set by setNamePaxesReady, which checkout always reaches first
        // because adultno starts false. Replacing the separators makes it readable: Mr|A|B~Ms|C|D
        // becomes Mr A B,Ms C D, and rooms joined by - are joined with a comma too.
        adt_names = adt_new_gender_str.replace("-", ",").replace("~", ",").replace("|", " ");
        String Country = "";
        for (int i = 0; i < adt_no; i++) {
            if (i == 0) {
                Country = "Indian";
            } else {
                Country += ",Indian";
            }
        }
        MainObject.addProperty("adult_names", adt_names);
        MainObject.addProperty("people", people);
        MainObject.addProperty("status", "confirm");
        MainObject.addProperty("hotel_name", list.get(0).getHotelName());
        MainObject.addProperty("hotel_address", list.get(0).getHotelAddress());
        MainObject.addProperty("hotel_type", hotelType);
        MainObject.addProperty("hotel_address", list.get(0).getHotelAddress());
        MainObject.addProperty("city", destinationName);
        MainObject.addProperty("adt", adt_no);
        MainObject.addProperty("chd", chd_no);
        // Builds a 32-character id by drawing each character at random from this 62-character
        // alphabet.
        String ALPHA_NUM = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM";


        StringBuilder sb = new StringBuilder(32);

        for (int i = 0; i < 32; i++) {
            sb.append(ALPHA_NUM.charAt(new Random().nextInt(ALPHA_NUM.length())));
        }

        // On a retry after the row was stored, the id already in MainObject is reused, so the
        // server copy matches the SQLite row.
        String footroute_txn_id = isBookingStored ? MainObject.get("footroute_txn_id").getAsString() : sb.toString();
        MainObject.addProperty("footroute_txn_id", footroute_txn_id);
        F2data.addProperty("child_no", children);
        F2data.addProperty("adult_no", adult);
        F2data.addProperty("name", name.getText().toString());
        F2data.addProperty("mobile", mobile.getText().toString());
        F2data.addProperty("email", email.getText().toString());

        F2data.addProperty("price_without_markup", price_without_markup);
        F2data.addProperty("price_with_markup", price_with_markup);
        F2data.addProperty("total_markup", markup_total);
        // discountPercentage is a fraction from the intent; multiplying by 100 gives the stored
        // percentage, so 0.15 becomes 15.0.
        F2data.addProperty("discount_percentage", String.valueOf(discountPercentage * 100));
        F2data.addProperty("markup_percentage", markup_percentage);
        F2data.addProperty("each_room_text", eachroom_text);
        F2data.addProperty("each_room_price", eachroom_price);
        F2data.addProperty("each_night_text", eachnight_text);
        F2data.addProperty("each_night_price", eachnight_price);
        F2data.addProperty("discount_on_total_price", String.valueOf(dicountamount));
        F2data.addProperty("final_price_without_service_charge", final_price_without_service_charge);
        F2data.addProperty("total_service_charge", total_service_charge);

        F2data.addProperty("gst_percentage", gst_per);
        F2data.addProperty("gst_value", gst_value);
        F2data.addProperty("base_value", base_value);
        F2data.addProperty("discount_coupon_price", discount_coupon_price);
        F2data.addProperty("convinience_fee", convinience_fee);
        F2data.addProperty("total_payble_by_user", String.valueOf(total));
        F2data.addProperty("allocid", allocid);
        F2data.addProperty("bookingTransactionId", bookingTransactionId);
        F2data.addProperty("APIReferenceNo", APIReferenceNo);
        F2data.addProperty("cashfreeTxnId", cashfreeTxnId);
        F2data.addProperty("referenceno", referenceno);

        MainObject.add("FTdata", F2data);
        MainObject.add("I2space", jo);
        // Only the first call for a booking inserts a row. The flag then blocks duplicates coming
        // from the retry dialog.
        if (!isBookingStored) {
        dbHelper = new DbHelper(this);
        sqLiteDatabase = dbHelper.getWritableDatabase();


        // The row carries the displayed hotel name and address, the readable guest list and both
        // JSON payloads as strings.
        dbHelper.insertHotelData(sqLiteDatabase,
                hotel_name.getText().toString(),
                hotelType,
                hotel_address.getText().toString(),
                timestamp,
                people,
                "confirm",
                destinationName,
                F2data.toString(),
                jo.toString(),
                name.getText().toString(),
                departure_date,
                arrival_date,
                noRooms,
                noOfdays,
                adt_names,
                footroute_txn_id);
        isBookingStored = true;
        }

        if (NetworkUtil.isNetworkAvailble(this)) {
            try {
                RetrofitClient.geBaseUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("base_url", ""))
                        .create(ApiInterface.class).setHotelBookingDetailas(MainObject).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        int responsecode = response.code();
                        if (responsecode == 200) {
                            // hide keeps the dialog object alive, unlike the dismiss calls on the
                            // failure paths.
                            dialog.hide();
                            new FancyAlertDialog.Builder(CheckoutHotelPage.this)
                                    .setTitle("Booking Successful")
                                    .setBackgroundColor(Color.parseColor("#d9444e"))  //Don't pass R.color.colorvalue
                                    .setMessage(hotel_name.getText().toString()
                                            + "\nBooking Id - " + bookingTransactionId + "\n")
                                    .setNegativeBtnText("Cancel")
                                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                                    .setPositiveBtnText("See Bookings")
                                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                                    .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                                    .isCancellable(true)
                                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                                    .OnPositiveClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {

                                            Intent intent = new Intent(CheckoutHotelPage.this, Bookings.class);
                                            intent.putExtra("for", "hotel");
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .OnNegativeClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {

                                        }
                                    })
                                    .build();


                        } else {
                            dialog.dismiss();
                            Toast.makeText(CheckoutHotelPage.this, "Failed to save ", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Log.d("response", "onFailure: " + t + "      " + call);
                        dialog.dismiss();
                        Toast.makeText(CheckoutHotelPage.this, "Failed to save ", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception eee) {
                dialog.dismiss();
                Toast.makeText(this, "Failed to save ", Toast.LENGTH_SHORT).show();
            }
            return MainObject;
        } else {
            // When offline, retry calls setFootrouteData again with the stored booking ids.
            // isBookingStored is now true, so no second row is written and the transaction id is
            // kept. It passes the referenceno field, which getRequest set from the same block
            // reply.
            new FancyAlertDialog.Builder(this)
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
                            setFootrouteData(jo, Allocid, BookingTransactionId,
                                    APIReferenceNo, CashfreeTxnId, CheckoutHotelPage.this.referenceno,
                                    dialog);
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {

                        }
                    })
                    .build();
            return MainObject;
        }
    }

    /**
     * Recomputes the full fare breakdown from the pre-markup price, the service charge and the
     * convenience fee, then updates every price view and the String copies stored with the
     * booking. Worked case: markup 0.1, markup_value 200, discount_amt 0, price 2000, 2 nights,
     * service charge 100 and fee 110. original_price = (2000 + 200) x 2 = 4400; GST at 12 percent
     * is 528, leaving a base fare of 3872; the service charge is (int)(100 + 10) + 1 = 111; total
     * = 4400 + 111 + 110 = 4621.
     */
    private void calculatePrice(int total_without_markup, int service_charge,int coupon_price) {
        // markup_percentage becomes a whole-number percent for storage (0.1 gives 10), while
        // markup keeps the fraction.
        markup_percentage = (int) Math.round(markup * 100.00);
        markup_total = markup_value;
        // Displayed room price with markup and the per-room discount added back: 2000 + 200 + 0 =
        // 2200.
        roomprice = (int) total_without_markup + markup_value + discount_amt;
        price_without_markup = total_without_markup;
        price_with_markup = markup_value + total_without_markup;
        // Integer division splits that price over the rooms, so 2200 over 2 rooms reads (2 x
        // ₹1,100), and 2201 over 2 reads the same. Digit grouping follows the default locale.
        String eachroom_text_str = "(" + (Math.round(Integer.parseInt(noRooms))) + " x \u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(Math.round(roomprice / (Integer.parseInt(noRooms)))) + ")";
        String eachnight_text_str = "(" + (Math.round(Integer.parseInt(noOfdays))) + " x \u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(Math.round(roomprice)) + ")";
        eachroom_text = list.get(0).getRoomDetails().get(0).getRoomType() + "\n" + eachroom_text_str;
        eachroom_price = String.valueOf(Math.round(roomprice));
        eachnight_text = "For " + noOfdays + " Night(s)" + "\n" + eachnight_text_str;
        eachnight_price = String.valueOf(Math.round(roomprice) * Integer.parseInt(noOfdays));
        discount_on_total = String.valueOf(dicountamount);
        int service_charge2=0;
        // Markup is applied to the service charge, the fraction is dropped, and one rupee is
        // added: 100 with markup 0.1 gives 110 + 1 = 111.
        service_charge2 = (int) (service_charge + (markup * service_charge));
        service_charge=Double.valueOf(service_charge2+1).intValue();
        total_service_charge = String.valueOf(service_charge);
        // gst_value, base_value, discount_coupon_price and total_payble_by_user still hold the
        // previous call's figures here. They are assigned again once the new totals are computed
        // below.
        gst_per = String.valueOf(gst_percentage);
        gst_value = String.valueOf(gst_val);
        base_value = String.valueOf(basefare);
        discount_coupon_price = String.valueOf(discount_coup);
        total_payble_by_user = String.valueOf(total);
        // A custom partner fee replaces the fee argument and cancels any coupon, since the coupon
        // discount would otherwise equal that fee.
        if (isCostumConvApplied){
          coupon_price=costumConvFee;
          isCouponApplied=false;
        }
        convinience_fee = String.valueOf(coupon_price);
        each_room_text.setText(list.get(0).getRoomDetails().get(0).getRoomType() + "\n" + eachroom_text_str);
        each_room_price.setText("\u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(Math.round(roomprice)));
        total_nights.setText("For " + noOfdays + " Night(s)" + "\n" + eachnight_text_str);
        total_given_price.setText("\u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(Math.round(roomprice) * Integer.parseInt(noOfdays)));
        // Per-room, per-night discount times rooms times nights: 50 x 2 x 3 = 300. It is shown and
        // stored, but total does not subtract it.
        dicountamount = (discount_amt) * (Integer.parseInt(noRooms) * Integer.parseInt(noOfdays));
        discount_amount.setText("- \u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(Math.round(dicountamount)));

        // Price with markup times nights: 2200 x 2 = 4400 in the worked case.
        original_price = (total_without_markup + markup_value) * Integer.parseInt(noOfdays);
        final_price_without_service_charge = String.valueOf(original_price);
        final_price.setText("\u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(Math.round(original_price)));
        gst_text.setText("GST");

        // GST is carved out of original_price rather than added to it: 4400 at 12 percent gives
        // 528 and a base fare of 3872, which still sum to 4400.
        gst_val = (int) Math.round(original_price * gst_percentage / 100.0);
        basefare = original_price - gst_val;
        gst.setText("\u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(gst_val));
        base_fare.setText("\u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(basefare));
        service_fee.setText("\u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(service_charge));
        convinience.setText("\u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(coupon_price));


        // With a valid coupon the discount equals the convenience fee, so the two cancel in total:
        // 4400 - 110 + 111 + 110 = 4511.
        if (isCouponApplied){
            this.discount_coup=coupon_price;
            coupon_comments.setVisibility(View.VISIBLE);
            coupon_comments.setText("Coupon code applied successfully . \u20b9" + coupon_price + " flat discount.");
            coupon_comments.setTextColor(Color.BLUE);
            coupon_comments.startAnimation(animShake);
        }else {
            this.discount_coup= 0;
        }
        discount_coupon.setText("- \u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(discount_coup));
        // Service charge and convenience fee are added on top of original_price, and only the
        // coupon discount is taken off.
        total = (int) original_price - discount_coup + service_charge +coupon_price;
        discount_on_total = String.valueOf(dicountamount);
        gst_value = String.valueOf(gst_val);
        base_value = String.valueOf(basefare);
        discount_coupon_price = String.valueOf(discount_coup);
        total_payble_by_user = String.valueOf(total);
        total_payble.setText("Total Payable Amount \u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(total) + " ");
        totall.setText("\u20b9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(total));
        total_payble_texts.setText(noOfdays + " Night(s), " + people);

    }

    /**
     * Shows the first hotel's name, description, address, star rating, map position, room types
     * and cover image, and wires the photo and show-more controls. An unreadable rating or
     * unreadable coordinates fall back to 3 stars and a fixed map position.
     */
    private void getHotelDetails() {
        content.setVisibility(View.VISIBLE);
        loading_back.setVisibility(View.GONE);
        hotel_name.setText(list.get(0).getHotelName());
        hotel_description.setText(list.get(0).getDescription());
        hotel_address.setText(list.get(0).getHotelAddress());
        address_hotel.setText("");
        try {
            // Integer.parseInt rejects a value such as 3.5, which therefore falls back to 3 stars.
            star.setRating(Integer.parseInt(list.get(0).getStarRating()));
        } catch (Exception ee) {
            star.setRating(Integer.parseInt("3"));
        }


        try {
            lat = Double.parseDouble(list.get(0).getLatitude());
        } catch (Exception ee) {
            lat = 19.8777778;
        }
        try {
            lon = Double.parseDouble(list.get(0).getLongitude());

        } catch (Exception ee) {
            lon = 72.6656568;
        }
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        rdList = new ArrayList<RoomDetails>();
        // The room-type click callback is empty, so tapping a room here changes nothing.
        adapter = new RoomTypeAdapter(this, list.get(0).getRoomDetails(), discount, discountPercentage, markup, true, new CustomOnClickListnerRoomType() {
            @Override
            public void onItemClick(View v, int amt, int nig, int room, int adt, int chd, int position, int sub_position, double markup) {

            }
        });
        RoomList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        RoomList.setAdapter(adapter);
        RoomList.setNestedScrollingEnabled(false);
        // A hotel with no images throws on get(0), and the empty catch leaves profile_photo as it
        // was.
        try {
            Glide.with(this).load(list.get(0).getHotelImages().get(0).getImagepath()).into(profile_photo);

        } catch (Exception ee) {
        }
        hotel_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckoutHotelPage.this, ShowImageActivity.class);
                intent.putExtra("list", list.get(0).getHotelImages());
                startActivity(intent);
            }
        });
        show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between four lines and no limit. If maxLines is any other value, the tap
                // does nothing.
                if (hotel_description.getMaxLines() == Integer.MAX_VALUE) {
                    hotel_description.setMaxLines(4);
                    show_more.setText("Show more");

                } else {
                    if (hotel_description.getMaxLines() == 4) {

                        hotel_description.setMaxLines(Integer.MAX_VALUE);
                        show_more.setText("Show less");
                    }
                }
            }
        });

    }

    /**
     * Back just finishes the screen; onDestroy detaches the Firebase listeners.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the fee and coupon listeners, so Firebase stops calling calculatePrice on the
        // views of a destroyed activity.
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        if (convinienceListener != null) root.child("hotel_convinience").removeEventListener(convinienceListener);
        if (cupListener != null) root.child("hotel_cup").removeEventListener(cupListener);
        super.onDestroy();
    }

    /**
     * Requests fine location and SMS permission together under code 8 for whichever are not
     * granted. It returns true only when both are already granted.
     */
    private boolean checkAndRequestPermissions() {
        int sendsmspermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS);

        int location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }


        if (sendsmspermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Drops a marker titled Hotel at lat and lon and moves the camera there at zoom 15.
        mMap = googleMap;
        // Mark the hotel and centre the camera on it
        LatLng hotelLocation = new LatLng(lat, lon);

        mMap.addMarker(new MarkerOptions().position(hotelLocation).title("Hotel"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(hotelLocation, 15));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode==15){
                String age_category = data.getStringExtra("age_category");
                int age = data.getIntExtra("age", 18);
                int pos_traveller = data.getIntExtra("pos_traveller", 0);
                int pos_adult = data.getIntExtra("pos_adult", 0);
                String title = data.getStringExtra("title");
                String gender = data.getStringExtra("gender");
                String first_name = data.getStringExtra("first_name");
                String last_name = data.getStringExtra("last_name");
                String dob = data.getStringExtra("dob");
                String passport_no = data.getStringExtra("passport_no");
                String issuing_country = data.getStringExtra("issuing_country");
                String issuing_date = data.getStringExtra("issuing_date");
                String issuing_state = data.getStringExtra("issuing_state");
                String expary_date = data.getStringExtra("expary_date");
                String mode = data.getStringExtra("mode");
                int pos = 0;
                // pos is read only in edit mode; the room and adult slot come from pos_traveller
                // and pos_adult.
                if (mode.equalsIgnoreCase("edit")) {
                    pos = data.getIntExtra("pos", 0);
                }

                Traveler traveler = new Traveler();

                traveler.setAge(age);
                traveler.setFirst_name(first_name);
                traveler.setLast_name(last_name);
                traveler.setTitle(title);
                traveler.setAge_category(age_category);
                traveler.setGender(gender);
                traveler.setDob(dob);
                traveler.setPasportnumber(passport_no);
                traveler.setIssuing_country(issuing_country);
                traveler.setIssuing_date(issuing_date);
                traveler.setExpary_date(expary_date);
                traveler.setIssuing_state(issuing_state);
                traveler.setSelected(false);

                // contactlist is pointed at the room's own adult list, so set replaces an adult in
                // place and add inserts at pos_adult, shifting later adults along. A pos_adult
                // beyond the list size throws IndexOutOfBoundsException.
                if (mode.equalsIgnoreCase("edit")) {
                    // clear acts on the list contactlist held before, which is the fresh list made
                    // after the previous result, not a room's list.
                    contactlist.clear();
                    contactlist = travellerList.get(pos_traveller).getAdultList();
                    contactlist.set(pos_adult, traveler);

                } else {
                    contactlist.clear();
                    contactlist = travellerList.get(pos_traveller).getAdultList();
                    contactlist.add(pos_adult, traveler);
                }

                // A new Room with the same adult number, children and room number but the updated
                // adult list replaces the old entry.
                Room room = new Room(travellerList.get(pos_traveller).getAdultNumber(), travellerList.get(pos_traveller).getChildList(), travellerList.get(pos_traveller).getRoomno(), contactlist);
                travellerList.set(pos_traveller, room);
                contactlist = new ArrayList<Traveler>();
                room_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                // A new adapter is attached so the list shows the updated rooms.
                travellerAdapter = new RoomListAdapter(CheckoutHotelPage.this, "checkout", hotelType, travellerList);
                room_list.setAdapter(travellerAdapter);

                room_list.setNestedScrollingEnabled(false);
                // Rebuilds the pax strings and re-checks that every room is complete, which is
                // what unlocks checkout.
                setNamePaxesReady(travellerList);
                // Once an adult is entered, the booking name defaults to the first adult of the
                // first room.
                if (!travellerList.get(0).getAdultList().isEmpty())
                    name.setText(travellerList.get(0).getAdultList().get(0).getFirst_name() + " " + travellerList.get(0).getAdultList().get(0).getLast_name());
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutHotelPage.this);
                        final View view1 = getLayoutInflater().inflate(R.layout.trip_name_dil, null);
                        final EditText trip_n = view1.findViewById(R.id.trip_n);
                        trip_n.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                        TextView titel = view1.findViewById(R.id.titel);
                        titel.setText("Booking on the name");
                        trip_n.setText(travellerList.get(0).getAdultList().isEmpty() ? FIRST_NAME + " " + LAST_NAME : travellerList.get(0).getAdultList().get(0).getFirst_name() + " " + travellerList.get(0).getAdultList().get(0).getLast_name());
                        builder.setView(view1)
                                // Add action buttons
                                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (!trip_n.getText().toString().isEmpty()) {
                                            name.setText("" + trip_n.getText().toString());
                                        }
                                    }

                                });
                        builder.create().show();
                    }
                });
            }
            try {
                if (requestCode==34){
                    // A missing data intent or status extra throws and is only logged, so no
                    // booking is made.
                    if (data.getStringExtra("status").equalsIgnoreCase("success")){
                        bookticket(jo, referenceno);

                    }
                }
            }catch (Exception e){
                Log.d("qw", "onActivityResult: "+e);
            }

            // GST details come back from AddGstDetails. An empty GSTNumber keeps the GST lines
            // hidden, as in initData.
            if (requestCode==16){
                try {
                    String age_category = data.getStringExtra("age_category");
                    int age = data.getIntExtra("age", 18);

                    String title = data.getStringExtra("title");
                    String gender = data.getStringExtra("gender");
                    String first_name = data.getStringExtra("first_name");
                    String last_name = data.getStringExtra("last_name");
                    String dob = data.getStringExtra("dob");
                    GSTNumber = data.getStringExtra("GSTNumber");
                    GSTCompanyAddress = data.getStringExtra("GSTCompanyAddress");
                    GSTCompanyContactNumber = data.getStringExtra("GSTCompanyContactNumber");
                    GSTCompanyEmail = data.getStringExtra("GSTCompanyEmail");
                    GSTCompanyName = data.getStringExtra("GSTCompanyName");

                    gstObj = new JsonObject();
                    gstObj.addProperty("GSTNumber", GSTNumber);
                    gstObj.addProperty("GSTCompanyName", GSTCompanyName);
                    gstObj.addProperty("GSTCompanyAddress", GSTCompanyAddress);
                    gstObj.addProperty("GSTCompanyEmail", GSTCompanyEmail);
                    gstObj.addProperty("GSTCompanyContactNumber", GSTCompanyContactNumber);


                    if (!GSTNumber.equalsIgnoreCase("")) {
                        gst_titel.setText("GST Details ");
                        gst_no.setVisibility(View.VISIBLE);
                        company_name.setVisibility(View.VISIBLE);
                        gst_no.setText(GSTNumber);
                        company_name.setText(GSTCompanyName);
                    } else {
                        gst_titel.setText("GST details (Set details)");

                    }

                }catch (Exception e){
                    Log.d("qw", "onActivityResult: "+e);
                }
            }



        }
    }

    /**
     * Flattens travellerList into the pax strings the APIs expect. Each adult becomes
     * Title|First|Last|AgeCategory (adt_new_gender_str leaves out the age category), adults in a
     * room are joined by ~, and rooms by -. Two adults in room 1 and one in room 2 give
     * T|A|B|C1~T|D|E|C2-T|F|G|C3, with genders and ages in the same layout. It then totals adults
     * and children and sets adultno and error_msg.
     */
    private void setNamePaxesReady(ArrayList<Room> travellerList) {
        adt_names_str = "";
        adt_gender_str = "";
        adt_new_gender_str = "";
        adt_age_str = "";
        AllName = "";
        for (int i = 0; i < travellerList.size(); i++) {
            travellerList.get(i).getAdultNumber();
            int adult_count = travellerList.get(i).getAdultNumber();
            if (i == 0) {// first room
                // A one-adult room with no adult entered yet contributes nothing, and for later
                // rooms no - is appended either.
                if (adult_count == 1 && travellerList.get(i).getAdultList().size() > 0) {// single adult
                    adt_names_str = travellerList.get(i).getAdultList().get(0).getTitle() + "|" + travellerList.get(i).getAdultList().get(0).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(0).getLast_name() + "|" + travellerList.get(i).getAdultList().get(0).getAge_category();
                    adt_new_gender_str=travellerList.get(i).getAdultList().get(0).getTitle() + "|" + travellerList.get(i).getAdultList().get(0).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(0).getLast_name();
                    adt_gender_str = travellerList.get(i).getAdultList().get(0).getGender();
                    adt_age_str = String.valueOf(travellerList.get(i).getAdultList().get(0).getAge());
                } else if (adult_count > 1) {// several adults, joined with ~
                    for (int j = 0; j < travellerList.get(i).getAdultList().size(); j++) {
                        if (j == 0) {
                            adt_names_str = travellerList.get(i).getAdultList().get(j).getTitle() + "|" + travellerList.get(i).getAdultList().get(j).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(j).getLast_name() + "|" + travellerList.get(i).getAdultList().get(j).getAge_category();
                            adt_new_gender_str=travellerList.get(i).getAdultList().get(j).getTitle() + "|" + travellerList.get(i).getAdultList().get(j).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(j).getLast_name() ;
                            // Here i is 0, the same index as j, so the first adult's gender and
                            // age are taken.
                            adt_gender_str = travellerList.get(i).getAdultList().get(i).getGender();
                            adt_age_str = String.valueOf(travellerList.get(i).getAdultList().get(i).getAge());
                        } else //getting the rest of data from the list
                        {
                            adt_names_str = adt_names_str + "~" + travellerList.get(i).getAdultList().get(j).getTitle() + "|" + travellerList.get(i).getAdultList().get(j).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(j).getLast_name() + "|" + travellerList.get(i).getAdultList().get(j).getAge_category();
                            adt_new_gender_str=adt_new_gender_str+ "~" +travellerList.get(i).getAdultList().get(j).getTitle() + "|" + travellerList.get(i).getAdultList().get(j).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(j).getLast_name() ;
                            adt_gender_str = adt_gender_str + "~" + travellerList.get(i).getAdultList().get(j).getGender();
                            adt_age_str = adt_age_str + "~" + String.valueOf(travellerList.get(i).getAdultList().get(j).getAge());
                        }
                    }
                }
            } else if (i > 0) {// further rooms, appended after a -
                if (adult_count == 1 && travellerList.get(i).getAdultList().size() > 0) {
                    adt_names_str = adt_names_str + "-" + travellerList.get(i).getAdultList().get(0).getTitle() + "|" + travellerList.get(i).getAdultList().get(0).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(0).getLast_name() + "|" + travellerList.get(i).getAdultList().get(0).getAge_category();
                    adt_new_gender_str=adt_new_gender_str+ "-" +travellerList.get(i).getAdultList().get(0).getTitle() + "|" + travellerList.get(i).getAdultList().get(0).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(0).getLast_name() ;
                    adt_gender_str = adt_gender_str + "-" + travellerList.get(i).getAdultList().get(0).getGender();
                    adt_age_str = adt_age_str + "-" + String.valueOf(travellerList.get(i).getAdultList().get(0).getAge());
                } else if (adult_count > 1) {
                    String namelist = "";
                    String genderlist = "";
                    String new_genderlist = "";
                    String agelist = "";
                    for (int j = 0; j < travellerList.get(i).getAdultList().size(); j++) {
                        if (j == 0) {
                            namelist = travellerList.get(i).getAdultList().get(j).getTitle() + "|" + travellerList.get(i).getAdultList().get(j).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(j).getLast_name() + "|" + travellerList.get(i).getAdultList().get(j).getAge_category();
                            new_genderlist=travellerList.get(i).getAdultList().get(j).getTitle() + "|" + travellerList.get(i).getAdultList().get(j).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(j).getLast_name() ;
                            genderlist = travellerList.get(i).getAdultList().get(j).getGender();
                            agelist = String.valueOf(travellerList.get(i).getAdultList().get(j).getAge());
                        } else {
                            namelist = namelist + "~" + travellerList.get(i).getAdultList().get(j).getTitle() + "|" + travellerList.get(i).getAdultList().get(j).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(j).getLast_name() + "|" + travellerList.get(i).getAdultList().get(j).getAge_category();
                            new_genderlist=new_genderlist+"~"+travellerList.get(i).getAdultList().get(j).getTitle() + "|" + travellerList.get(i).getAdultList().get(j).getFirst_name() + "|" + travellerList.get(i).getAdultList().get(j).getLast_name();
                            genderlist = genderlist + "~" + travellerList.get(i).getAdultList().get(j).getGender();
                            agelist = agelist + "~" + String.valueOf(travellerList.get(i).getAdultList().get(j).getAge());
                        }
                    }
                    adt_names_str = adt_names_str + "-" + namelist;
                    adt_new_gender_str=adt_new_gender_str+ "-" +new_genderlist;
                    adt_gender_str = adt_gender_str + "-" + genderlist;
                    adt_age_str = adt_age_str + "-" + agelist;
                }
            }

            Log.d("qwerty", "setNamePaxesReady:adt_names_str "+adt_names_str);
            Log.d("qwerty", "setNamePaxesReady:adt_gender_str "+adt_gender_str);
            Log.d("qwerty", "setNamePaxesReady:adt_age_str "+adt_age_str);
            Log.d("qwerty", "setNamePaxesReady:AllName "+AllName);
        }
        adt_no = 0;
        chd_no = 0;
        // Checks rooms in order and stops at the first whose entered adults differ from its adult
        // number. For example, room 2 needing 2 adults with 1 entered gives "Please add 1
        // traveller(s) in ROOM 2." Because of the break, adt_no and chd_no then count only the
        // rooms up to that one.
        for (int i = 0; i < travellerList.size(); i++) {
            int aa = travellerList.get(i).getAdultNumber();
            adt_no = adt_no + aa;
            chd_no = chd_no + travellerList.get(i).getChildList().size();
            int bb = travellerList.get(i).getAdultList().size();
            if (aa != bb) {
                adultno = false;
                error_msg = "Please add " + ((aa - (bb))) + " traveller(s)" + " in ROOM " + (i + 1) + ".";
                break;
            } else {
                adultno = true;
            }
        }
    }

    /**
     * Hides the soft keyboard for the focused view. When nothing has focus, a fresh View is used
     * so getWindowToken is not called on null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();

        if (view == null) {
            view = new View(activity);
        }

        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(), 0);
    }

    /**
     * Height in pixels of the on-screen navigation bar: real display height minus usable height,
     * for example 2340 - 2214 = 126. It returns 0 when the two match or below API 17.
     */
    private int getSoftButtonsBarHeight() {
        // getRealMetrics is only available with API 17 and +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }
}
