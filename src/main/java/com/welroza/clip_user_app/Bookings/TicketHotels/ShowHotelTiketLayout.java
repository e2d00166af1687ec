/*
 * Shows the details of one hotel booking and lets the user ask to cancel it. onCreate binds the
 * views, reads the booking extras and stored profile, then fills the screen from two JSON strings:
 * one with payment figures and identifiers, and one with hotel, room, image and guest data.
 * parseI2spceData also prepares the room list that the cancellation dialog uses, the map
 * coordinates read later by onMapReady, and the gallery opened from the thumbnail. Cancelling goes
 * through a PIN check in a dialog, then a reference-number call to the "i2space" host. Only when
 * that reply carries an integer TotalRefundAmount is the combined request posted to the "base_url"
 * host.
 */
package com.welroza.clip_user_app.Bookings.TicketHotels;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.Bookings.HotelsBooking.HotelImages;
import com.welroza.clip_user_app.Bookings.HotelsBooking.RoomDetails;
import com.welroza.clip_user_app.Bookings.HotelsBooking.RoomTypeAdapter;
import com.welroza.clip_user_app.Bookings.HotelsBooking.ShowImageActivity;
import com.welroza.clip_user_app.Bookings.TicketsFlights.People;
import com.welroza.clip_user_app.Bookings.TicketsFlights.PeopleAdapter;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.CustomOnClickListnerRoomType;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so the map fragment found in parseI2spceData can hand the ready
 * map back to this activity.
 */
public class ShowHotelTiketLayout extends FragmentActivity  implements OnMapReadyCallback {
    private ImageView backbutton;
    TextView hotel_name,hotel_address;
    TextView checkin,checkout,guests,nights,name,cancle;
    ExpandableRelativeLayout expl;
    LinearLayout yt;
    private CostomProgressDialog dialog;

    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    /**
     * Map coordinates start at 0.0 and are replaced in parseI2spceData before getMapAsync is
     * called, so onMapReady reads the parsed or fallback values.
     */
    Double lat=0.0;
    Double lon=0.0;
    /**
     * Profile values come from default shared preferences and default to an empty string. PIN
     * gates the cancellation dialog, and i2space is the host prefix used in the
     * entire-cancellation URL.
     */
    private String MOBILE,FIRST_NAME,LAST_NAME,DOB,EMAIL,GENDER,PIN,url,i2space;
    TextView email,mobile, address_hotel,each_room_text, each_room_price,total_nights ,total_given_price,discount_amount,final_price,
    service_fee, convinience, discount, total;
    TextView paym, ref_no, ft_txn_id, booking_id;
    RecyclerView flight_list,flight_list_people;
    /**
     * retArray holds the guests shown on the ticket. strArray holds one entry per booked room and
     * backs the list inside the cancellation dialog.
     */
    private ArrayList<People> strArray, retArray;
    LinearLayout s_bag ;
    RelativeLayout cancel_bag;
    private DbHelper dbHelper;
    private ImageView expand;
    ExpandableRelativeLayout expandableLayout1;
    private ImageView thumbnaill;
    private ImageView qrcodeS;
    private Animation zoomin;
    private RoomTypeAdapter adapter;
    /**
     * Booking values read from the launching intent's "get…" extras. Ftdata and I2spacedata are
     * JSON strings, while NoRooms, Status, Adt_names and People drive the room list, cancel button
     * and guest rows.
     */
    String HotelType, Id, Name, NoOfdays, People, Hotel_name, Hotel_addres, City, Check_in, Check_out,
            Zimestamp, Ftdata, I2spacedata, Adt_names,Status,NoRooms;
    private ImageView exp_bag;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The marker and camera use whatever lat/lon hold at this point, at zoom level 15.
        mMap=googleMap;
        mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).title("Hotel"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon),15));
    }

    private TextView qrtext;
    /**
     * Exactly one of these is set true just before a cancellation request is built, and both are
     * sent as flags in the request body.
     */
    private boolean  isEntireBooking,isPartialBooking;
    /**
     * Filled by the partial-cancellation click handler. persons counts selected rooms, and the two
     * strings hold their comma-joined names and e-ticket values.
     */
    private int persons;
    private String person_name,person_eticket_no;

    /**
     * Holds the same "getId" extra as Id and is sent as ft_txn_id in both cancellation bodies.
     */
    private String footroute_txn_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KITKAT or newer only: lets the layout draw outside the window limits. The second
        // setSoftInputMode call replaces the first, so resize mode is what stays in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setContentView(R.layout.hotek_ticket_layout);
        // All view lookups, data parsing and listener setup happen in intViews, after the content
        // view exists.
        intViews();
    }

    /**
     * The view lookups must run before parsing, because both parse methods write straight into
     * these views.
     */
    private void intViews() {
        hotel_name=findViewById(R.id.hotel_name);
        hotel_address=findViewById(R.id.hotel_address);
        checkin=findViewById(R.id.checkin);
        checkout=findViewById(R.id.checkout);
        guests=findViewById(R.id.guests);
        nights=findViewById(R.id.nights);
        name=findViewById(R.id.name);
        cancle=findViewById(R.id.cancle);
        expl=findViewById(R.id.expandableLayout5);
        yt=findViewById(R.id.yt);
        backbutton=findViewById(R.id.backbutton);
        exp_bag=findViewById(R.id.exp_bag);
        email=findViewById(R.id.email);

        mobile=findViewById(R.id.mobile);
        address_hotel=findViewById(R.id.address_hotel);
        each_room_text=findViewById(R.id.each_room_text);
        each_room_price=findViewById(R.id.each_room_price);
        total_nights=findViewById(R.id.total_nights);
        total_given_price=findViewById(R.id.total_given_price);
        discount_amount=findViewById(R.id.discount_amount);
        final_price=findViewById(R.id.final_price);
        service_fee=findViewById(R.id.service_fee);
        convinience=findViewById(R.id.convinience);
        discount=findViewById(R.id.discount);
        total=findViewById(R.id.total);
        paym=findViewById(R.id.total_amount);
        ref_no=findViewById(R.id.ref_no);
        ft_txn_id=findViewById(R.id.ft_txn_id);
        booking_id=findViewById(R.id.booking_id);
        flight_list=findViewById(R.id.flight_list);
        flight_list_people=findViewById(R.id.flight_list_people);
        qrcodeS=findViewById(R.id.qrcodeS);
        thumbnaill=findViewById(R.id.thumbnaill);
        cancel_bag=findViewById(R.id.cancel_bag);
        qrtext=findViewById(R.id.qrtext);

        expandableLayout1 = (ExpandableRelativeLayout)findViewById(R.id.expandableLayout1);
        expand=findViewById(R.id.expand);

        s_bag=findViewById(R.id.s_bag);

        // The zoom-in animation is started on the room list and on the s_bag block once their data
        // is set.
        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);


        Hotel_name = getIntent().getStringExtra("getHotel_name");
        HotelType = getIntent().getStringExtra("getHotelType");
        Hotel_addres = getIntent().getStringExtra("getHotel_address");
        Zimestamp = getIntent().getStringExtra("getTimestamp");
        Adt_names = getIntent().getStringExtra("getAdt_names");
        Check_in = getIntent().getStringExtra("getCheck_in");
        Check_out = getIntent().getStringExtra("getCheck_out");
        City = getIntent().getStringExtra("getCity");
        Ftdata = getIntent().getStringExtra("getFtdata");
        I2spacedata = getIntent().getStringExtra("getI2spacedata");
        Id = getIntent().getStringExtra("getId");
        Name = getIntent().getStringExtra("getName");
        NoOfdays = getIntent().getStringExtra("getNoOfdays");
        NoRooms = getIntent().getStringExtra("getNoRooms");
        Status = getIntent().getStringExtra("getStatus");
        People = getIntent().getStringExtra("getPeople");
        // The "getId" extra is read a second time into footroute_txn_id for use by the
        // cancellation requests.
        footroute_txn_id=getIntent().getStringExtra("getId");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        MOBILE = preferences.getString("mobile_no", "");
        FIRST_NAME = preferences.getString("first_name", "");
        LAST_NAME = preferences.getString("last_name", "");
        DOB = preferences.getString("dob", "");
        EMAIL = preferences.getString("email_id", "");
        GENDER = preferences.getString("gender", "");
        PIN = preferences.getString("pin", "");
        url = preferences.getString("base_url","");
        i2space = preferences.getString("i2space","");
        // Tapping the yt row expands or collapses expl.
        yt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expl.toggle();
            }
        });

        // A literal "{}" payment string means there is nothing to show, so only a toast appears.
        // Otherwise the payment data is parsed and then the hotel data, which also sets up the
        // map, gallery, guests and cancel button.
        if(Ftdata.equalsIgnoreCase("{}")){
            Toast.makeText(this, "Data is not parsed",Toast.LENGTH_SHORT).show();
        }else {
            parseFtdata(Ftdata);
            parseI2spceData(I2spacedata);
        }
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Reads the payment JSON. Each amount key holds an integer as a string, which is parsed and
     * formatted with the default locale's grouping and prefixed by the rupee sign; for example
     * "125000" shows as ₹125,000 in an English locale. The QR code encodes "referenceno", while
     * the text under it shows "bookingTransactionId".
     */
    private void parseFtdata(String ftdata) {
        JsonParser jsonParser = new JsonParser();
        JsonObject data = (JsonObject) jsonParser.parse(ftdata);
        name.setText(data.get("name").getAsString());
        email.setText(data.get("email").getAsString());
        mobile.setText(data.get("mobile").getAsString());
        each_room_text.setText(data.get("each_room_text").getAsString());
        total_nights.setText(data.get("each_night_text").getAsString());

        each_room_price.setText("\u20B9"+ NumberFormat.getNumberInstance(Locale.getDefault()).format(Integer.parseInt(data.get("each_room_price").getAsString())));
        total_given_price.setText("\u20B9"+ NumberFormat.getNumberInstance(Locale.getDefault()).format(Integer.parseInt(data.get("each_night_price").getAsString())));
        discount_amount.setText("\u20B9"+ NumberFormat.getNumberInstance(Locale.getDefault()).format(Integer.parseInt(data.get("discount_on_total_price").getAsString())));
        final_price.setText("\u20B9"+ NumberFormat.getNumberInstance(Locale.getDefault()).format(Integer.parseInt(data.get("final_price_without_service_charge").getAsString())));
        service_fee.setText("\u20B9"+ NumberFormat.getNumberInstance(Locale.getDefault()).format(Integer.parseInt(data.get("total_service_charge").getAsString())));
        // If "convinience_fee" is missing or not an integer, the handler shows a fixed ₹150
        // instead.
        try {
            convinience.setText("\u20B9"+ NumberFormat.getNumberInstance(Locale.getDefault()).format(Integer.parseInt(data.get("convinience_fee").getAsString())));
        }catch (Exception e){
            convinience.setText("\u20B9"+150);
        }
        discount.setText("\u20B9"+ NumberFormat.getNumberInstance(Locale.getDefault()).format(Integer.parseInt(data.get("discount_coupon_price").getAsString())));
        // The same "total_payble_by_user" value fills both the breakdown total and the payment
        // amount view.
        total.setText("\u20B9"+ NumberFormat.getNumberInstance(Locale.getDefault()).format(Integer.parseInt(data.get("total_payble_by_user").getAsString())));
        paym.setText("\u20B9"+ NumberFormat.getNumberInstance(Locale.getDefault()).format(Integer.parseInt(data.get("total_payble_by_user").getAsString())));

        ft_txn_id.setText(data.get("cashfreeTxnId").getAsString());
        booking_id.setText(data.get("bookingTransactionId").getAsString());
        ref_no.setText(data.get("referenceno").getAsString());

        qrtext.setText(data.get("bookingTransactionId").getAsString());
        // ref_no is set just above, and parseI2spceData later copies its text into each room entry
        // and uses it for the cancellation calls.
        pnrSet(qrcodeS,data.get("referenceno").getAsString());

    }

    /**
     * Turns a day-month-year string with dashes, such as "dd-MM-yyyy", into the full weekday name,
     * day, full month name and year, using the default locale for names.
     */
    private String converToTimeFormat(String time) {
        String time_format = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdfs = new SimpleDateFormat("EEEE dd MMMM yyyy");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time_format = sdfs.format(date);
        return time_format;
    }


    /**
     * Reads the hotel JSON, which needs a "HotelDetail" object plus "RoomDetails" and
     * "HotelImages" arrays. It builds the room cards, header, dates, map position, thumbnail
     * gallery, guest rows, cancellation room list and cancel button state.
     */
    private void parseI2spceData(String i2spaceData) {
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = (JsonObject) jsonParser.parse(i2spaceData);
        JsonObject hotelDetail=((JsonObject) jsonObject.get("HotelDetail")).getAsJsonObject();
        JsonArray roomdetails=jsonObject.get("RoomDetails").getAsJsonArray();

        ArrayList<RoomDetails> list = new ArrayList<>();
        for (int i=0;i<roomdetails.size();i++){
           RoomDetails roomDetails=new RoomDetails();
           JsonObject roomdetail=roomdetails.get(i).getAsJsonObject();

           // String fields are taken through toString() with every double quote removed. This
           // strips the JSON quoting but also any quote inside the value, and a JSON null becomes
           // the text "null".
           roomDetails.setRoomIndex(roomdetail.get("RoomIndex").toString().replace("\"",""));
            Log.d("roomindex", "onResponse:RoomIndex "+roomdetail.get("RoomIndex").toString().replace("\"",""));
           roomDetails.setRateType(roomdetail.get("RateType").toString().replace("\"",""));
           roomDetails.setRoomType(roomdetail.get("RoomType").toString().replace("\"",""));
           roomDetails.setRoomBasis(roomdetail.get("RoomBasis").toString().replace("\"",""));
           roomDetails.setRoomTypeCode(roomdetail.get("RoomTypeCode").toString().replace("\"",""));
           roomDetails.setRatePlanCode(roomdetail.get("RatePlanCode").toString().replace("\"",""));
           roomDetails.setWsKey(roomdetail.get("WsKey").toString().replace("\"",""));
           roomDetails.setExtGuestTotal(roomdetail.get("ExtGuestTotal").getAsInt());
           roomDetails.setRoomTotal(roomdetail.get("RoomTotal").getAsDouble());
           roomDetails.setRoomNetTotal(roomdetail.get("RoomNetTotal").getAsDouble());
           roomDetails.setServicetaxTotal(roomdetail.get("ServicetaxTotal").getAsInt());
           roomDetails.setRoomCancellationPolicy(roomdetail.get("RoomCancellationPolicy").toString().replace("\"",""));
           roomDetails.setNoOfPax(roomdetail.get("NoOfPax").getAsInt());
           roomDetails.setRefundRule(roomdetail.get("RefundRule").toString().replace("\"",""));
           roomDetails.setInclusions(roomdetail.get("Inclusions").toString().replace("\"",""));
           roomDetails.setExclusions(roomdetail.get("Exclusions").toString().replace("\"",""));
           roomDetails.setRoomCount(roomdetail.get("RoomCount").getAsInt());
           roomDetails.setMaxAdultOccupancy(roomdetail.get("MaxAdultOccupancy").getAsInt());
           roomDetails.setMaxChildOccupancy(roomdetail.get("MaxChildOccupancy").getAsInt());
           roomDetails.setBedType(roomdetail.get("BedType").toString().replace("\"",""));
           roomDetails.setRoomView(roomdetail.get("RoomView").toString().replace("\"",""));
           roomDetails.setRoomDescription(roomdetail.get("RoomDescription").toString().replace("\"",""));
           roomDetails.setRoomAmenities(roomdetail.get("RoomAmenities").toString().replace("\"",""));
           roomDetails.setIncExcCondition(roomdetail.get("IncExcCondition").toString().replace("\"",""));
           roomDetails.setInclusion(roomdetail.get("IsInclusion").getAsBoolean());
           roomDetails.setImages(roomdetail.get("Images").toString().replace("\"",""));

           // Adding at list.size() appends, so rooms keep their JSON order.
           list.add(list.size(),roomDetails);
        }
        // The adapter gets a no-op click listener, so the room cards here are display-only.
        adapter = new RoomTypeAdapter(this, list, 0, 0.0, 0.0, true, new CustomOnClickListnerRoomType() {
            @Override
            public void onItemClick(View v, int position, int isSelected, int totalQuantity, int availableQty, int selectedRoom, int adultCount, int childCount, double amount) {
            }
        });
        flight_list.setVisibility(View.VISIBLE);
        flight_list.startAnimation(zoomin);
        flight_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        flight_list.setAdapter(adapter);
        flight_list.setNestedScrollingEnabled(false);

        hotel_name.setText(hotelDetail.get("HotelName").getAsString());
        hotel_address.setText(hotelDetail.get("HotelAddress").getAsString());
        address_hotel.setText(hotelDetail.get("HotelAddress").getAsString());
        checkin.setText(converToTimeFormat(jsonObject.get("ArrivalDate").getAsString()));
        checkout.setText(converToTimeFormat(jsonObject.get("DepartureDate").getAsString()));

        // A missing or non-numeric Latitude or Longitude falls back to the fixed coordinate in
        // each catch, so the map always has a position.
        try {
          lat=Double.parseDouble(hotelDetail.get("Latitude").toString().replace("\"",""));
        }catch (Exception e){
            lat=19.8777778;
        }
        try {
            lon=Double.parseDouble(hotelDetail.get("Longitude").toString().replace("\"",""));
        }catch (Exception e){
            lon=72.6656568;
        }

        //SET MAPFRAGMENT
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync returns at once and calls onMapReady later, which is why lat/lon must be set
        // before this line.
        mapFragment.getMapAsync(this);


        JsonArray hotelImages=jsonObject.get("HotelImages").getAsJsonArray();
        ArrayList<HotelImages> HIlist = new ArrayList<>();
        for (int i=0;i<hotelImages.size();i++){
           JsonObject hiobj=hotelImages.get(i).getAsJsonObject();
           HotelImages himage=new HotelImages();
           himage.setImagedesc(hiobj.get("Imagedesc").toString().replace("\"",""));
           himage.setImagepath(hiobj.get("Imagepath").toString().replace("\"",""));
            // Each image is loaded into the thumbnail as the loop runs. The load after the loop
            // then targets the first image, so that request is the last one issued.
            Glide.with(this)
                    .load(hiobj.get("Imagepath").toString().replace("\"",""))
                    .into(thumbnaill);
           HIlist.add(HIlist.size(),himage);
        }
        // With an empty image array get(0) throws, and the empty catch leaves the thumbnail
        // unchanged.
        try {
            Glide.with(this)
                    .load(HIlist.get(0).getImagepath())
                    .into(thumbnaill);
        }catch (Exception e){

        }



        thumbnaill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowHotelTiketLayout.this, ShowImageActivity.class);
                // The whole image list is passed to ShowImageActivity under the "list" extra.
                intent.putExtra("list", HIlist);
                startActivity(intent);
            }
        });
        String GenderHotel=jsonObject.get("Genders").getAsString();
        // This value is read but never used.
        jsonObject.get("Names").getAsString();

        // Guest names come from the comma-separated Adt_names extra. Genders come from the
        // "Genders" field with both "-" and "~" turned into commas, so "M-F~M" becomes three
        // tokens. Name i is paired with token i by position.
        String[]items= Adt_names.split(",");
        String Genders=GenderHotel.replaceAll("-",",");
        // Despite its name, gender holds the same comma-split adult names as items.
        String[] gender= Adt_names.split(",");
        String[] gendersArr=Genders.replaceAll("~",",").split(",");
        retArray = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            People people =new People();
            people.setName((i+1)+".  "+items[i]);
            Log.d("logd", "parseI2spceData:name "+(i+1)+" "+items[i]);
            people.setE_ticket_no(gendersArr[i]);
            Log.d("logd", "parseI2spceData:gender "+gendersArr[i]);
            // Each guest row's third field is set to the fixed text "Indian".
            people.setPnr_no("Indian");
            people.setSelected(false);
            retArray.add(i, people);
        }

        strArray = new ArrayList<>();

        // One entry per booked room, counted from NoRooms. Room i uses the room type of the i-th
        // parsed room detail, the i-th adult name as its e-ticket value, and the booking reference
        // number.
        for (int i = 0; i < Integer.parseInt(NoRooms); i++) {
            People people =new People();
            people.setName((i+1)+".  "+list.get(i).getRoomType()+" Room "+(i+1));
            people.setE_ticket_no(gender[i]);
            people.setPnr_no(ref_no.getText().toString());
            people.setSelected(false);
            strArray.add(i, people);
        }

        HotelPeopleAdapter adapter=new HotelPeopleAdapter(this,retArray);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        flight_list_people.setLayoutManager(manager);
        flight_list_people.setAdapter(adapter);
        flight_list_people.setAdapter(adapter);

        // Each tap toggles the expandable section and turns the arrow by another 180 degrees, so
        // it flips between its two directions.
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout1.toggle();
                expand.setRotation(expand.getRotation() + 180);
            }
        });
        guests.setText(People);
        nights.setText(NoOfdays+" Night(s)");
        // The cancel button is hidden for "Cancelled" and "Cancellation Requested" bookings,
        // compared ignoring case, and shown for every other status. For a requested cancellation,
        // its label is also changed.
        if(Status.equalsIgnoreCase("Cancelled")){
            cancel_bag.setVisibility(View.GONE);
        }
        else if(Status.equalsIgnoreCase("Cancellation Requested")){
            cancle.setText("Check cancellation status ");
            cancel_bag.setVisibility(View.GONE);
        } else {
            cancel_bag.setVisibility(View.VISIBLE);
        }


        cancel_bag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap. It opens on the PIN view and only reveals
                // the cancellation content after a matching PIN.
                Dialog dialog=new Dialog(ShowHotelTiketLayout.this,R.style.FullHeightDialog);
                dialog.setContentView(R.layout.hotel_cancelation_page);
                Button clear ,apply;
                TextView t3;
                TextView t_2;

                EditText enter_pin;
                Button verify,cancel;
                LinearLayout pin_view;
                RelativeLayout content;

                clear = dialog.findViewById(R.id.clear);
                apply = dialog.findViewById(R.id.apply);
                RecyclerView airlines_list = dialog.findViewById(R.id.airlines);
                t3=dialog.findViewById(R.id.t3);
                t_2=dialog.findViewById(R.id.t_2);
                enter_pin=dialog.findViewById(R.id.enter_pin);
                verify=dialog.findViewById(R.id.verify);
                cancel=dialog.findViewById(R.id.cancel);
                pin_view=dialog.findViewById(R.id.pin_view);
                content=dialog.findViewById(R.id.content);
                pin_view.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed PIN is compared with the stored "pin" preference, ignoring
                        // case.
                        if(enter_pin.getText().toString().equalsIgnoreCase(PIN)) {
                            pin_view.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                        }
                        else {
                            Toast.makeText(ShowHotelTiketLayout.this, "Please enter correct pin ", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                PeopleAdapter airlinesAdapter = new PeopleAdapter(ShowHotelTiketLayout.this, strArray, "c");
                airlines_list.setLayoutManager(new LinearLayoutManager(ShowHotelTiketLayout.this));
                airlines_list.setAdapter(airlinesAdapter);
                airlines_list.setAdapter(airlinesAdapter);

                // The room list, its heading and the partial-cancel button are hidden here, so
                // this dialog only offers entire cancellation.
                clear.setVisibility(View.GONE);
                t3.setVisibility(View.GONE);
                airlines_list.setVisibility(View.GONE);
                t_2.setText("Cancellation are subjected chargeable if the booking terms are non-refundable & in refundable booking the cancellation charge is INR 300/- per person. Are you sure, you want to cancel the entire booking?");

                // Confirming marks the request as entire, builds and sends it, then closes the
                // dialog while the request runs in the background.
                apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isEntireBooking=true;
                        isPartialBooking=false;
                        entireBooking();
                        dialog.dismiss();
                    }

                });

                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counts the selected rooms and joins their names and e-ticket values with
                        // commas. At least one selection is required before a partial request is
                        // built.
                        persons=0;
                        person_name="";
                        person_eticket_no="";

                        for (int i = 0; i < strArray.size(); i++) {

                            if (strArray.get(i).getSelected()) {
                                persons = persons + 1;
                                if (i==0){
                                    person_name =strArray.get(i).getName();
                                    person_eticket_no =strArray.get(i).getE_ticket_no();
                                }else if (i>0){
                                    person_name = person_name+","+strArray.get(i).getName();
                                    person_eticket_no = person_eticket_no+","+strArray.get(i).getE_ticket_no();
                                }

                            }
                        }
                        if(persons>=1){
                            isPartialBooking=true;
                            isEntireBooking=false;
                            cancelPartial();
                            dialog.dismiss();
                        }else {
                            Toast.makeText(ShowHotelTiketLayout.this, "Please select at least one room to do partial cancellation.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dialog.show();
            }
        });
        // The summary block is made visible and animated only after all the parsed data is in
        // place.
        s_bag.setVisibility(View.VISIBLE);
        s_bag.startAnimation(zoomin);

    }

    /**
     * Builds the partial-cancellation body from the on-screen contact details, the selected room
     * names and e-ticket values, and the reference number. cancel_url is left empty.
     */
    private void cancelPartial() {
        JsonObject cancelObj=new JsonObject();
        cancelObj.addProperty("mobile_no",mobile.getText().toString());
        cancelObj.addProperty("email",email.getText().toString());
        cancelObj.addProperty("ft_txn_id",footroute_txn_id);
        cancelObj.addProperty("isEntireCancelation",isEntireBooking);
        cancelObj.addProperty("isPartialCancelation",isPartialBooking);
        cancelObj.addProperty("room_type", person_name);
        cancelObj.addProperty("guest_names", person_eticket_no);
        cancelObj.addProperty("reference_no_i2space",ref_no.getText().toString());
        // Both partial and entire requests go through cancleAirticketI2space, which always calls
        // the reference-number cancellation path.
        cancelObj.addProperty("cancel_url", "");
        cancelObj.addProperty("status","Partial cancellation");

        cancleAirticketI2space(cancelObj);
        Log.d("cancelation", "cancelPartial: "+cancelObj.toString());
    }

    /**
     * Builds the entire-cancellation body with empty room and guest fields. cancel_url is the
     * i2space preference followed by the cancellation path and reference number.
     */
    private void entireBooking() {
        JsonObject cancelObj=new JsonObject();
        cancelObj.addProperty("mobile_no",mobile.getText().toString());
        cancelObj.addProperty("email",email.getText().toString());
        cancelObj.addProperty("ft_txn_id",footroute_txn_id);
        cancelObj.addProperty("isEntireCancelation",isEntireBooking);
        cancelObj.addProperty("isPartialCancelation",isPartialBooking);
        cancelObj.addProperty("room_type", "");
        cancelObj.addProperty("guest_names", "");
        cancelObj.addProperty("reference_no_i2space",ref_no.getText().toString());
        cancelObj.addProperty("cancel_url", i2space +"/Hotels/CancelHotelRoom?referenceNo="+ref_no.getText().toString());
        cancelObj.addProperty("status","Entire cancellation");



        cancleAirticketI2space(cancelObj);
        Log.d("cancelation", "cancelPartial: "+cancelObj.toString());
    }

    /**
     * Encodes the given text as a 200 by 200 QR code bitmap. On WriterException the image view
     * keeps its current content.
     */
    private void pnrSet(ImageView imageViewQrCode, String PNR) {
        String inputValue = PNR;

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(inputValue, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);

            imageViewQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Second step of cancellation: posts the combined body, now holding the first reply under
     * "data", to the "base_url" host. The progress dialog passed in is the same object stored in
     * the dialog field, so the branches that use ShowHotelTiketLayout.this.dialog close the same
     * spinner.
     */
    private void cancleAirticket(JsonObject cancelObj, CostomProgressDialog dialog) {
        if (NetworkUtil.isNetworkAvailble(this)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String url = preferences.getString("base_url", "");
            ApiInterface apiInterface = RetrofitClient.geBaseUrl(url).create(ApiInterface.class);
            Call<JsonElement> call= apiInterface.requestCancelationHotelBooking(cancelObj);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.code() == 200) {
                        // Here dialog is the parameter. Inside the alert's click handler below,
                        // dialog refers to the alert itself.
                        dialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(ShowHotelTiketLayout.this);
                        builder.setTitle("Cancellations requested successfully");
                        builder.setMessage("Your cancellation is in process. You will shortly receive an email regarding your cancellation details");
                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                    } else  {
                        // Any status other than 200 closes the spinner and reports a failure, and
                        // no alert is shown.
                        ShowHotelTiketLayout.this.dialog.dismiss();
                        Toast.makeText(ShowHotelTiketLayout.this, "Request Failed, Server error 44.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    Toast.makeText(ShowHotelTiketLayout.this, "Server connection failed code 46.", Toast.LENGTH_SHORT).show();
                    ShowHotelTiketLayout.this.dialog.dismiss();
                }
            });
        } else {
            // Without a network the spinner left open by the first step is closed here.
            dialog.dismiss();
            Toast.makeText(ShowHotelTiketLayout.this, "No network connection, cancellation request not completed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First step of cancellation: shows a progress dialog and calls the "i2space" host's
     * cancellation path with the reference number from the screen. If no network is available,
     * nothing happens and no message appears.
     */
    private void cancleAirticketI2space(JsonObject cancelObj) {
        if (NetworkUtil.isNetworkAvailble(this)) {
            dialog = new CostomProgressDialog(this, "Processing your cancellation request ...");
            dialog.show();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String url = preferences.getString("i2space", "");
            ApiInterface apiInterface = RetrofitClient.geBaseUrl(url).create(ApiInterface.class);
            Call<JsonElement> call= apiInterface.cancelBookingI2space("/Hotels/CancelHotelRoom?referenceNo="+ref_no.getText().toString());
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.code() == 200) {
                        // The 200 reply body is cast to a JSON object, so a non-object body throws
                        // here, outside the try below.
                        JsonObject jsonObject= (JsonObject) response.body();
                        try {
                            // throws when the refund amount is missing, which is treated as a failed cancellation
                            jsonObject.get("TotalRefundAmount").getAsInt();
                            // The full reply is attached under "data", and the same progress
                            // dialog is handed on so the second request can close it.
                            cancelObj.add("data",response.body());
                            cancleAirticket(cancelObj,dialog);
                        }catch (Exception e){
                            dialog.dismiss();
                            Toast.makeText(ShowHotelTiketLayout.this, "Request Failed, Server error code  43", Toast.LENGTH_SHORT).show();
                        }

                    } else  {
                        // Each failure path closes the spinner and shows a toast with its own
                        // numeric code.
                        dialog.dismiss();
                        Toast.makeText(ShowHotelTiketLayout.this, "Request Failed, Server error 42", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                        Log.d("response", "onFailure: " + t + "      " + call);
                        Toast.makeText(ShowHotelTiketLayout.this, "Server connection failed. code 41", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

            });
        }
    }
}
