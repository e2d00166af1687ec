/*
 * Shows one day's stop in a trip plan, either read-only or editable, and returns the edited stop
 * to the activity that launched it. initData reads the launch intent, fills the date labels from
 * the "datelist" entry for the day number, then branches on the "mode" extra. In "show" mode it
 * reveals the ride, restaurant and navigation actions, which use the device position from
 * getLocation. Any other mode goes through editMode, where picking a place starts
 * SearchCityActivity and netWorkcall fetches that place's details. The fields lat, lon, state,
 * country and photoRefence are filled by either path and sent back by the save handler through
 * setResult.
 */
package com.welroza.clip_user_app.RouteMap.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.Pickers.Activities.SearchCityActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.GPSTracker;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.android.rides.RideRequestButton;
import com.uber.sdk.android.rides.RideRequestButtonCallback;
import com.uber.sdk.core.auth.Scope;
import com.uber.sdk.rides.client.ServerTokenSession;
import com.uber.sdk.rides.client.SessionConfiguration;
import com.uber.sdk.rides.client.error.ApiError;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class RouteMapChild extends AppCompatActivity {
    Spinner select_city_auto_fill;
    ImageView edit_trigger;
    ImageView backbutton,tick_buttom;
    private  String countrry;
    private  String date;
    private  String addNOtes;
    private  String dura;
    private  String time;
    private  String state;
    private  String destination_city;
    private  String subDestinationCity;
    private  String dur;
    private  String country;
    TextView dd_mm,yyyy;
    private int statusColor;
    private String trip_id;
    RelativeLayout layout;
    private String adress;
    private String city;
    /**
     * Mode passed by the caller. "show" gives the read-only layout; "edit" also loads the stored
     * photo reference and date; any other value is still edited but keeps the date from
     * "datelist".
     */
    private String mode;
    /**
     * Raw "number" extra, a 1-based day index; day_number starts from it and is later replaced by
     * the "day_no" extra in both modes.
     */
    private int day_numberr;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * that carry this code.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 8;
    private Button navigate;
    private Button btn_add_last;
    /**
     * Device coordinates from getLocation. They stay 0.0 unless reverse geocoding returned an
     * address, and they are the ride pickup point and the navigation start.
     */
    private double CurrentLat,CurrentLon;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    /**
     * The class never assigns hour and minute, so they keep Java's default 0 when handed to the
     * time picker.
     */
    private int current_position,hour,minute;
    EditText add_notes_;
    private Button save_trip,olabutton;
    TextView destination_duration,destination_time;
    ImageView minus,plus;
    TextView destination;
    TextView day_no;
    LinearLayout olayout;
    private GPSTracker gps;
    LinearLayout navigation_back;
    private String [] Citilist;
    private String [] myDateList;
    /**
     * Trip dates as "dd-MM-yyyy" strings, indexed by day number minus one.
     */
    private String [] myDateListt;
    private String[] days;
    private ArrayAdapter<String > adapter;
    /**
     * 1-based day shown in the header; on save it becomes "day_no", and minus one it becomes
     * "position".
     */
    private int day_number;
    private ImageView profile_photo;
    private int day_noo;
    /**
     * Destination coordinates, taken from intent extras or from the place details response; they
     * are reset to 0.0 when parsing the response throws.
     */
    private double lat,lon;
    private CostomProgressDialog dialog;
    private String place_id,googlePlacedetailsId;
    /**
     * Starts empty and stays empty unless edit mode or a place details response supplies one; it
     * is returned as "photo_reference".
     */
    private String photoRefence="";
    private int span;
    /**
     * Visit length in hours, starting at 2; the minus button keeps it at 1 or more, and the plus
     * button has no upper limit.
     */
    private int duration=2;
    /**
     * City names for the spinner. The stored "destination" is selected only when it appears in
     * this list.
     */
    private ArrayList<String> cities ;

    /**
     * Binds the views, then attaches the toolbar, duration, save, back and tick handlers. Those
     * handlers use views that initData looks up, so initData has to run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the window is laid out without limits so the header image can extend under
        // the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Each setSoftInputMode call replaces the adjust mode, so the second call wins and the
            // layout resizes for the keyboard.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setContentView(R.layout.route_map_child);
        backbutton=findViewById(R.id.backbutton);
        tick_buttom=findViewById(R.id.tick_buttom);
        btn_add_last=findViewById(R.id.btn_add_last);

        // Looks up plus, minus, save_trip and the other views. Calling setOnClickListener on them
        // before this would hit null references.
        initData();
        collapsingToolbarLayout = findViewById(R.id.collapsing);

        appBarLayout = findViewById(R.id.appbar);
        // Switches the status bar colour and the toolbar title depending on how far the app bar is
        // collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset runs from 0 when fully expanded down to minus the total range.
                // With a range of 400 and an offset of -370, scrollRange is 30, which counts as
                // collapsed.
                int scrollRange = appBarLayout.getTotalScrollRange() + verticalOffset;
                int current_color = statusColor;
                // Below 50 px of remaining scroll the title "Day wise destination" appears and the
                // status bar takes clip_color. Otherwise the title is blanked. Both branches act
                // only on API 21 and up.
                if (scrollRange < 50) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.clip_color));

                        collapsingToolbarLayout.setTitle("Day wise destination ");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        collapsingToolbarLayout.setTitle(" ");
                        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
                    }
                }

            }
        });

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duration++;
                destination_duration.setText(""+duration+" hr");
            }
        });

        // Lowering from 2 gives 1. A further tap only shows a toast, so the counter never drops
        // below 1.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (duration>1){
                    duration--;
                    destination_duration.setText(""+duration+" hr");
                }
                else {
                    Toast.makeText(RouteMapChild.this, "Duration can not les than 1 hr", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Packs the stop into a result intent only when a time and a destination have both been
        // set. Otherwise it shows a toast and the activity stays open.
        save_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editMode writes "Set time" when no start_time extra arrived, so this check
                // blocks saving until the picker writes an HH:mm value.
                if (!destination_time.getText().toString().equalsIgnoreCase("Set time")){
                    if(!destination.getText().toString().equalsIgnoreCase("")){
                        Intent intent=new Intent();
                        intent.putExtra("day_no",day_number);
                        // "onday" is parsed back from the header text, which holds the day number
                        // set earlier, and "position" is the same day as a 0-based index.
                        intent.putExtra("onday",Integer.valueOf(day_no.getText().toString()));
                        intent.putExtra("position",day_number-1);
                        // The two labels hold "dd MMMM" and "yyyy". They are joined, parsed with
                        // US month names, and reformatted to "dd-MM-yyyy", the same pattern as the
                        // incoming datelist entries and the "date" extra.
                        SimpleDateFormat fmt = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
                        SimpleDateFormat fmt_ = new SimpleDateFormat("dd-MM-yyyy");
                        Date d = null;
                        String today =   dd_mm.getText().toString()+" "+yyyy.getText().toString();
                        Log.d("time", "onClick: "+today);
                        try {
                            d = fmt.parse(today);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String formatted_is=fmt_.format(d);
                        Log.d("date", "onClick:date "+formatted_is);
                        intent.putExtra("date",formatted_is);
                        intent.putExtra("destination",select_city_auto_fill.getSelectedItem().toString());
                        intent.putExtra("sub_destination",destination.getText().toString());
                        intent.putExtra("duration",String.valueOf(duration));
                        intent.putExtra("time",destination_time.getText().toString());
                        intent.putExtra("notes",add_notes_.getText().toString());
                        intent.putExtra("current_position",current_position);
                        // mode, photo reference, state, country and coordinates pass through
                        // unchanged, so the caller receives whatever netWorkcall or the launch
                        // intent last put into these fields.
                        intent.putExtra("mode",mode);
                        intent.putExtra("photo_reference",photoRefence);
                        intent.putExtra("state",state);
                        intent.putExtra("country",country);
                        intent.putExtra("lat",lat);
                        intent.putExtra("lon",lon);
                        // RESULT_OK with this intent goes to the caller's onActivityResult.
                        // Leaving through back instead ends with Android's default
                        // RESULT_CANCELED.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    else {

                        Toast.makeText(RouteMapChild.this, "Please select a Destination ", Toast.LENGTH_SHORT).show();

                    }
                }
                else {

                    Toast.makeText(RouteMapChild.this, "Please select Time ", Toast.LENGTH_SHORT).show();

                }


            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The toolbar tick reuses the save button's handler through performClick, so both paths
        // share the same checks.
        tick_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_trip.performClick();
            }
        });

    }


    /**
     * Binds views, loads the profile thumbnail, reads the launch extras, fills the day and date
     * header, then configures the screen for "show" or hands off to editMode.
     */
    private void initData() {
        select_city_auto_fill =findViewById(R.id.select_city_auto_fill);
        destination=findViewById(R.id.destination);
        dd_mm=findViewById(R.id.dd_mm);
        yyyy=findViewById(R.id.yyyy);
        day_no=findViewById(R.id.tv);
        save_trip=findViewById(R.id.save_trip);
        add_notes_=findViewById(R.id.add_notes_);
        destination_time=findViewById(R.id.destination_time);
        destination_duration=findViewById(R.id.destination_duration);
        plus=findViewById(R.id.plus);
        minus=findViewById(R.id.minus);
        edit_trigger=findViewById(R.id.image);
        layout= findViewById(R.id.uberButtonLayout);
        olayout= findViewById(R.id.restro_back);
        navigation_back= findViewById(R.id.navigation_back);
        layout.setVisibility(View.GONE);
        olayout.setVisibility(View.GONE);
        navigation_back.setVisibility(View.GONE);
        olabutton=findViewById(R.id.olaButton);
        navigate=findViewById(R.id.navigate);

        profile_photo=findViewById(R.id.profile_photo);

        // The thumbnail is a Base64 string saved under "thumb_picture" in the default
        // SharedPreferences. Flag 0 is Base64.DEFAULT.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String profile_picture = prefs.getString("thumb_picture", "");

        byte[] imageAsBytes = Base64.decode(profile_picture,0);

        // The decoded bytes are used only when a saved string exists. With no saved picture the
        // no_preview drawable is set as the background instead.
        if (!profile_picture.equalsIgnoreCase("")){
            profile_photo.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes,0,imageAsBytes.length));
        }
        else {
            profile_photo.setBackground(ContextCompat.getDrawable(this, R.drawable.no_preview));
        }


        // Defaults shown before the mode branch: "2 hr" from the duration field and a 9:00 start.
        // editMode rewrites both labels.
        destination_duration.setText(duration+" hr");
        destination_time.setText("9:00");

        final Intent intent=getIntent();
        // The "datelist" and "mode" extras are required. getStringArrayExtra and getStringExtra
        // return null when an extra is absent, and the next lines dereference both values.
        myDateListt = intent.getStringArrayExtra("datelist");
        Log.d("datelist", "initData: "+myDateListt.length);

        trip_id=intent.getStringExtra("trip_id");
        current_position= intent.getIntExtra("current_position",0);
        cities=intent.getStringArrayListExtra("citylist");
        // A "number" of 1 selects myDateListt[0] below, so the value must be between 1 and the
        // list length.
        day_numberr=intent.getIntExtra("number",0);
        day_number=day_numberr;
        Log.d("daynumber", "initData: "+day_number);
        SimpleDateFormat fmt_month = new SimpleDateFormat("MMMM", Locale.US);
        SimpleDateFormat fmt_dates = new SimpleDateFormat("dd", Locale.US);
        SimpleDateFormat fmt_years = new SimpleDateFormat("yyyy", Locale.US);
        int position=day_number;
        day_no.setText(""+position);

        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
        Date d = null;
        try {
            // Each entry must match "dd-MM-yyyy". If parsing throws, d stays null and the format
            // calls below receive null.
            d = fmt.parse(myDateListt[(day_number-1)]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dates=fmt_dates.format(d);
        String month=fmt_month.format(d);
        String years= fmt_years.format(d);

        Log.d("data", "initData:dd "+dates);
        Log.d("data", "initData:mm "+month);
        Log.d("data", "initData:yy "+years);

        // The header shows the day and full month name on one label and the year on the other. The
        // save handler joins these two labels back into a date.
        dd_mm.setText(dates+" "+month);
        yyyy.setText(""+years);

        mode=intent.getStringExtra("mode");
        // Read-only view of a saved stop. The fields are filled from the extras, and the ride,
        // restaurant and navigation panels are enabled.
        if (mode.equalsIgnoreCase("show")){

            // day_number is replaced by "day_no" only after the header date has been taken from
            // "number", so the date labels still follow "number".
            day_number=intent.getIntExtra("day_no",0);
            destination_city=intent.getStringExtra("destination");
            subDestinationCity=intent.getStringExtra("sub_destination");
            dur=intent.getStringExtra("duration");
            country=intent.getStringExtra("country");
            state=intent.getStringExtra("state");
            time=intent.getStringExtra("start_time");
            dura=intent.getStringExtra("duration");
            addNOtes=intent.getStringExtra("notes");
            date=intent.getStringExtra("date");
            countrry=intent.getStringExtra("country");
            state=intent.getStringExtra("state");
            lat=intent.getDoubleExtra("lat",0.0);
            lon=intent.getDoubleExtra("lon",0.0);

            destination.setText(subDestinationCity);
            add_notes_.setText(addNOtes);
            // Making the notes field unfocusable keeps it from being edited in this mode.
            add_notes_.setFocusable(false);
            destination_time.setText(time);
            // The "duration" extra is a string and must hold an integer for Integer.valueOf. The
            // label beside it shows the raw string followed by " hr".
            if (dura != null) duration = Integer.valueOf(dura);
            destination_duration.setText(dura+" hr");
            adapter = new ArrayAdapter<String>(this,R.layout.simple_list_dropdown, cities);
            select_city_auto_fill.setAdapter(adapter);
            select_city_auto_fill.setPrompt("Add a city");
            // When the stored city is not in the list, the spinner keeps its default first item.
            if (cities.contains(destination_city)) select_city_auto_fill.setSelection(cities.indexOf(destination_city));

            // Shows the ride, restaurant and navigation panels and hides the save button.
            layout.setVisibility(View.VISIBLE);
            olayout.setVisibility(View.VISIBLE);
            navigation_back.setVisibility(View.VISIBLE);
            save_trip.setVisibility(View.GONE);
            // The permission request is asynchronous. getLocation reads the GPS immediately, then
            // inhitiliseUber reads CurrentLat, CurrentLon and adress, so this call order decides
            // what pickup the ride button gets.
            checkAndRequestPermissions();
            getLocation();
            inhitiliseUber();
            olaInhit();
            startNavigation();


        }
        else {
            // Every mode other than "show" is handled by editMode, which reads the same extras and
            // adds the editing handlers.
            editMode();
        }



    }

    /**
     * Wires the navigate button to a maps directions URL from the device position to the
     * destination.
     */
    private void startNavigation() {
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Doubles are concatenated with their decimal part. Current 12.5, 77.1 and
                // destination 13, 80 give "...saddr=12.5,77.1&daddr=13.0,80.0". The ACTION_VIEW
                // intent goes to whatever app handles that URL.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr=" + CurrentLat + "," + CurrentLon + "&daddr=" + lat + "," +lon));

                startActivity(intent);
            }
        });
        // Tapping the navigation panel is forwarded to olabutton, so it opens the restaurant
        // search rather than directions.
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                olabutton.performClick();
            }
        });
    }

    /**
     * olabutton opens FindResturantsActivity with the destination coordinates, and a tap on the
     * olayout panel is forwarded to the same button.
     */
    private void olaInhit() {
        olabutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RouteMapChild.this, FindResturantsActivity.class);
                intent.putExtra("lat",lat);
                intent.putExtra("lon",lon);
                startActivity(intent);
            }
        });
        olayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                olabutton.performClick();
            }
        });
    }

    /**
     * Configures UberSdk for the sandbox environment with only the ride widgets scope, then adds a
     * RideRequestButton to the uberButtonLayout container.
     */
    private void inhitiliseUber() {
        SessionConfiguration config = new SessionConfiguration.Builder()
                .setClientId("YOUR_UBER_CLIENT_ID")
                .setServerToken("YOUR_UBER_SERVER_TOKEN")
                .setRedirectUri("")
                .setScopes(Arrays.asList(Scope.RIDE_WIDGETS ))
                // sandbox as operating environment
                .setEnvironment(SessionConfiguration.Environment.SANDBOX)
                .build();
        // UberSdk must be initialised before the button, parameters and session below are created
        // from config.
        UberSdk.initialize(config);

        RideRequestButton button = new RideRequestButton(this);
        layout.addView(button);
        layout.setPadding(28,20,28,20);
        // Drop-off is the stored destination coordinates with city and the sub-destination as
        // labels. Pickup is the device position and the "adminArea,locality" text from
        // getLocation.
        RideParameters rideParams = new RideParameters.Builder()
                .setProductId("a1111c8c-c720-46c3-8534-2fcdd730040d")
                // lat, lng, nickname, formatted address
                .setDropoffLocation(lat,lon,city,subDestinationCity)
                .setPickupLocation(CurrentLat,CurrentLon,"Current Location", adress)
                .build();


        // set parameters on the button
        button.setRideParameters(rideParams);



        // set the configuration created above on the button
        final ServerTokenSession session = new ServerTokenSession(config);
        button.setSession(session);

        // Uses the server-token session attached above to fetch ride information for the
        // parameters set on the button.
        button.loadRideInformation();



        RideRequestButtonCallback callback = new RideRequestButtonCallback() {
            @Override
            public void onRideInformationLoaded() {
                // Ride information has loaded successfully
            }

            @Override
            public void onError(ApiError apiError) {
                // An API error occurred
            }

            @Override
            public void onError(Throwable throwable) {
                // An unexpected exception occurred
            }
        };
        button.setSession(session);
    }

    private void getLocation() {
        // Reads a GPS fix and reverse-geocodes it. CurrentLat and CurrentLon are updated only when
        // the geocoder returns at least one address; otherwise the GPS settings alert is shown.
        gps = new GPSTracker(this);

        // Check if GPS enabled
        if(gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                // Asks for one result. An IOException leaves addresses null, which takes the
                // settings alert branch below.
                addresses = gcd.getFromLocation(latitude, longitude, 1);

            } catch (IOException e) {
                e.printStackTrace();
            }
            if(addresses != null) {
                if (!addresses.isEmpty()) {

                    System.out.println(addresses.get(0).getLocality());

                    Address obj = addresses.get(0);
                    // Built only for console output. String.format prints absent address lines,
                    // phone or premises as "null".
                    String add = String.format("%s, %s, %s, %s, %s, %s", obj.getAddressLine(0),
                            obj.getAddressLine(1), obj.getAddressLine(2), obj.getAddressLine(3),
                            obj.getPhone(), obj.getPremises());

                    // Pickup label for the ride button, e.g. admin area "Kerala" and locality
                    // "Kochi" give "Kerala,Kochi".
                    adress=obj.getAdminArea()+","+obj.getLocality();

                    System.out.println(add);

                    // The coordinates are read from the tracker again rather than reusing latitude
                    // and longitude above.
                    CurrentLat=gps.getLatitude();
                    CurrentLon=gps.getLongitude();


                    Toast.makeText(getApplicationContext(), "Your Location is - \nLat: "
                            + latitude + "\nLong: " + longitude, Toast.LENGTH_LONG).show();

                } else {
                    // An empty address list is treated the same way as a geocoder failure.
                    gps.showSettingsAlert();
                }
            }
            else {
                gps.showSettingsAlert();
            }
        }else{
            // When the tracker reports no location, only a log line is written and the current
            // coordinates stay unchanged.
            Log.d("location", "onClick: else canGetLocation");
        }
    }

    private void getdata() {
    }

    /**
     * Editable form: hides the ride panels, shows save, loads the extras into the fields, and
     * wires the destination picker and the time picker.
     */
    private void editMode() {
        layout.setVisibility(View.GONE);
        olayout.setVisibility(View.GONE);
        save_trip.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        Log.d("citylist", "initData: "+cities);

        // "day_no" is read twice, into day_number and day_noo. Only day_number feeds the header
        // and the result.
        day_number=intent.getIntExtra("day_no",0);
        destination_city=intent.getStringExtra("destination");
        subDestinationCity =intent.getStringExtra("sub_destination");
        dur=intent.getStringExtra("duration");
        country=intent.getStringExtra("country");
        state=intent.getStringExtra("state");
        time=intent.getStringExtra("start_time");
        dura=intent.getStringExtra("duration");
        addNOtes=intent.getStringExtra("notes");
        date=intent.getStringExtra("date");
        countrry=intent.getStringExtra("country");
        day_noo=intent.getIntExtra("day_no",0);
        state=intent.getStringExtra("state");
        lat=intent.getDoubleExtra("lat",0.0);
        lon=intent.getDoubleExtra("lon",0.0);
        // Only "edit" reads the stored photo reference. Other modes keep "" until a place details
        // response supplies one.
        if (mode.equalsIgnoreCase("edit")) photoRefence=intent.getStringExtra("photo_reference");

        destination.setText(subDestinationCity);
        add_notes_.setText(addNOtes);
        // A missing "start_time" extra concatenates to the text "null", which the next check turns
        // into "Set time".
        destination_time.setText(""+time);
        if(destination_time.getText().toString().equalsIgnoreCase("null"))
        {
            destination_time.setText("Set time");
        }
        // This shows the duration counter, the "duration" extra when given (else 2), without the " hr" suffix.
        if (dura != null) duration = Integer.valueOf(dura);
        destination_duration.setText(""+duration);
        // In "edit" the header date comes from the stored "date" extra in "dd-MM-yyyy", replacing
        // the one derived from "datelist" in initData.
        if (mode.equalsIgnoreCase("edit")){
            SimpleDateFormat fmt_month = new SimpleDateFormat("MMMM", Locale.US);
            SimpleDateFormat fmt_dates = new SimpleDateFormat("dd", Locale.US);
            SimpleDateFormat fmt_years = new SimpleDateFormat("yyyy", Locale.US);
            int position=day_number;
            day_no.setText(""+day_number);

            SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
            Date d = null;
            try {
                d = fmt.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String dates=fmt_dates.format(d);
            String month=fmt_month.format(d);
            String years= fmt_years.format(d);

            Log.d("data", "initData:dd "+dates);
            Log.d("data", "initData:mm "+month);
            Log.d("data", "initData:yy "+years);

            dd_mm.setText(dates+" "+month);
            yyyy.setText(""+years);

        }
        // The spinner uses the simple_list_dropdown row layout and is preselected only when the
        // stored destination is one of the cities.
        adapter = new ArrayAdapter<String>(this,R.layout.simple_list_dropdown, cities);
        select_city_auto_fill.setAdapter(adapter);
        select_city_auto_fill.setPrompt("Add a city");
        if (cities.contains(destination_city)) select_city_auto_fill.setSelection(cities.indexOf(destination_city));

        // Opens the place search with request code 1. onActivityResult handles the chosen place
        // under that code.
        destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RouteMapChild.this, SearchCityActivity.class);
                intent.putExtra("from","route_map_child");
                startActivityForResult(intent,1);
            }
        });


        destination_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                // The last argument false puts the picker in 12-hour display. The chosen value is
                // still written in 24-hour form, e.g. 21 and 5 become "21:05".
                mTimePicker = new TimePickerDialog(RouteMapChild.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        destination_time.setText( String.format("%02d:%02d", selectedHour, selectedMinute));
                    }
                }, hour, minute, false);
                mTimePicker.show();
            }
        });

    }



    /**
     * Leaves without calling setResult, so the caller receives RESULT_CANCELED and no stop data.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the place search result. It shows the chosen city name and starts the details lookup
     * for that place.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is used only by the destination picker in editMode.
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                city=data.getStringExtra("city");
                place_id=data.getStringExtra("city_id");
                Log.d("google place", "onActivityResult: "+place_id);
                // Builds the relative Place Details path from the place id and the key in the
                // google_key string resource, for the Retrofit client returned by
                // RetrofitClient.googleApis().
                googlePlacedetailsId="/maps/api/place/details/json?placeid="+place_id+"&key="+getResources().getString(R.string.google_key);
                // The lookup is asynchronous. Saving before its response arrives returns the
                // previous lat, lon, state, country and photo reference.
                netWorkcall(googlePlacedetailsId,city,place_id);
                // The label is left unchanged when the picker returned the literal text "null" as
                // the city name.
                if (!city.equalsIgnoreCase("null")){
                    destination.setText(city);
                }
            }
        }
    }

    /**
     * Fetches place details and stores state, country, coordinates and the first photo reference
     * into fields that the save handler returns. Without a network connection nothing happens and
     * no dialog is shown.
     */
    private void netWorkcall(String googlePlacedetailsId, String Destination_city,String place) {
        if (NetworkUtil.isNetworkAvailble(this)){

            // The progress dialog is dismissed on every path below: success, non-200, parse
            // failure and network failure.
            dialog= new CostomProgressDialog(this,"Fetching place details ...");
            dialog.show();
            ApiInterface apiInterface = RetrofitClient.googleApis().create(ApiInterface.class);
            Call<JsonElement> call = apiInterface.googlePlaceDetails(googlePlacedetailsId);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        // Fields are written only for HTTP 200. Any other code just dismisses the
                        // dialog and leaves the previous values.
                        if (response.code()==200){

                            Log.d("getDataOne", "onResponse: "+String.valueOf(response.body()));

                            JsonParser parser = new JsonParser();
                            // The body is serialised back to text and parsed again to get a
                            // JsonObject, whose "result" object holds the place.
                            JsonElement mJson =  parser.parse(response.body().toString());
                            //inner json--------
                            JsonObject mJsons =  (JsonObject) mJson.getAsJsonObject().get("result");

                            try{
                                // The address is unquoted and split on commas without trimming.
                                // "A, B, C" gives state " B" and country " C", each keeping its
                                // leading space.
                                String [] full=mJsons.get("formatted_address").toString().replace("\"","").split(",");

                                try{
                                    // An address with no comma makes the index -1 and throws,
                                    // which sets "State" and "Country".
                                    state=full[(full.length-2)];
                                    country=full[(full.length-1)];
                                }
                                catch (Exception e){
                                    state="State";
                                    country="Country";
                                }
                            }
                            catch (Exception e){
                                // An exception before the split, such as a missing
                                // "formatted_address", takes this branch and sets both fields to
                                // "India".
                                state="India";
                                country="India";
                            }


                            Log.d("google", "onResponse:country "+country);
                            Log.d("google", "onResponse:state "+state);

                            JsonElement mJsonGeometry = mJsons.getAsJsonObject().get("geometry");

                            JsonObject mJsonlocation =  (JsonObject) ((JsonObject) mJsonGeometry).get("location");

                            // Reads result.geometry.location.lat and lng. A missing value throws
                            // and falls to the outer catch, which zeroes the coordinates.
                            lat = Double.parseDouble(mJsonlocation.get("lat").toString());
                            Log.d("google", "onResponse:lat "+lat);
                            lon = Double.parseDouble(mJsonlocation.get("lng").toString());
                            Log.d("google", "onResponse:lat "+lon);

                            try {
                                JsonElement mJsonpoto =  mJsons.getAsJsonObject().get("photos");
                                Log.d("photo", "onResponse: "+mJsonpoto);
                                JsonObject mJsonphoto = null ;
                                // Each pass reads index 0, so the first photo's reference is the
                                // one kept.
                                for (int i=0;i<mJsonpoto.getAsJsonArray().size();i++){

                                    mJsonphoto= (JsonObject) mJsonpoto.getAsJsonArray().get(0);
                                }

                                // getAsString returns the value without the surrounding quotes. A
                                // missing "photos" array, or an empty one that leaves mJsonphoto
                                // null, throws NullPointerException and leaves the reference
                                // empty.
                                photoRefence= mJsonphoto.get("photo_reference").getAsString();
                                if(mJsonphoto.get("photo_reference").toString().isEmpty())
                                {
                                    photoRefence="";
                                }
                                Log.d("photo", "onResponse:------------------- "+photoRefence);

                            }

                            catch (NullPointerException e){
                                photoRefence="";
                            }


                            // The dialog is dismissed only after all fields are written, so it
                            // stays up while the place is being applied.
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }

                        }
                        else if (dialog.isShowing()){
                            // A non-200 response only dismisses the dialog, so the previous values
                            // stay in place.
                            dialog.dismiss();
                        }
                    }catch (Exception e){
                        // Any other failure while reading the response resets everything to the
                        // placeholder values and zero coordinates.
                        state="State";
                        country="Country";
                        photoRefence="";
                        lat=0.0;
                        lon=0.0;
                        photoRefence="";
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }

                    }
                }
                // Network failure only dismisses the dialog and leaves the earlier values in
                // place.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: "+t+"      "+call);
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Requests fine location and SEND_SMS, but only the ones not yet granted. It returns true when
     * both are already granted, and false once a request has been sent; the answer then arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int loc = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);
        int sms = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Missing permissions are collected so that a single dialog asks for all of them together.
        if (loc != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(ACCESS_FINE_LOCATION);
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
     * Checks both permissions after a request. If either is still denied, it asks again with an
     * explanation, or points the user to settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d("message", "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Both entries start as granted, so a permission left out of this request because
                // it was already granted still counts as granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Entries that came back in this request overwrite the defaults. An empty
                    // grantResults, which means the request was interrupted, skips the whole
                    // check.
                    for (int i = 0; i < permissions.length; i++){
                        perms.put(permissions[i], grantResults[i]);}
                    // Check for both permissions

                    if (perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            ) {
                        Log.d("message", "sms & location services permission granted");
                    } else {
                        Log.d("message", "Some permissions are not granted ask again ");
                        // permission denied without "never ask again": explain the usage and ask again
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION))
                        {
                            // The explanation is shown only while the system still allows a
                            // rationale for at least one permission. OK re-runs the request and
                            // Cancel does nothing.
                            showDialogOK("CLIP requires to access LOCATION and SMS service permission " +
                                            "for detecting location and sending message to your emergency contact in panic situation .Please allow ",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked)
                        else {
                            // With no rationale allowed for either permission, only a toast
                            // directs the user to the system settings.
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
        }

    }
    /**
     * One listener serves both buttons. The caller tells them apart by the button id passed in
     * which.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

}
