/*
 * Collects the inputs for a flight search and starts FlightChoiceActivity with them. Airports come
 * back from SearchAirportActivity (request codes 3 and 4) and dates from DefaultCalendarActivity
 * (request code 2), all through onActivityResult. Passenger counts, travel class, direct-only flag
 * and trip mode are read from widgets whose listeners update fields. Airport and date picks are
 * written to the default SharedPreferences and read back by initData on the next launch. search
 * validates the fields and packs them, together with trip context copied from the launching
 * intent, into the outgoing intent.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Bookings.FlightBooking.Adapters.MutipleDestinationAdapter;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.AirPortData;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.MulticityData;
import com.welroza.clip_user_app.Createtrip.Data.Contact;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.Pickers.Activities.DefaultCalendarActivity;
import com.welroza.clip_user_app.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * All form state lives in the fields below, which the widget listeners and onActivityResult write
 * and search reads. The activity itself holds no validation state beyond these fields.
 */
public class StartFlightBooking extends AppCompatActivity {


    /**
     * The d_ views show the outbound date and the a_ views the return date as separate day, month
     * and third texts. setCurrentDates fills the d_year and a_year views with a full weekday name,
     * not a year.
     */
    private TextView dest_airport_name, dest_airport_code, d_day, d_month, d_year, a_day, a_month, a_year, arr,
            src_airport_name, src_airport_code, round_airport_title, round_airport_name, round_airport_code;
    RadioGroup rg;
    private RadioGroup airport_type;
    private Button search, add_destination;
    RadioButton one_way, round_way;
    private RadioButton multiple, airport_type_domestic, airport_type_international;
    private String[] myDate;
    ImageView back_button;
    private ArrayList<ContactGroup> group;
    /**
     * gender holds the trip mode as "one", "round" or "multiple". fixTextColor sets it, and
     * initCalender and onActivityResult branch on it.
     */
    private String gender, trip_id, tripName;
    private ArrayList<MulticityData> multiCityList;
    private RecyclerView contactpicker, multicity_recyclerview;
    private View arr_view, round_view;
    /**
     * The order of these labels matters, because the spinner listener maps positions 0 to 3 onto
     * the class codes E, PE, B and F.
     */
    String[] classList = {"Economy Class (E)", "Premium Economy (PE)", "Business Class (B)", "First Class (F)"};
    LinearLayout dep_layout, arr_layout, single_city, multicity;
    private LinearLayout date_layout;
    private TextView a_amount, c_amount;
    private SegmentedGroup a_seg, c_seg, i_seg;
    private Spinner class_spinner;
    /**
     * Both dates are held as dd-MM-yyyy strings. An empty departure date makes search refuse to
     * start and show a toast.
     */
    private String deparature_date = "", arrival_date = "";
    /**
     * The airport_type radio group sets this to "C" for Domestic or "I" for International.
     */
    private String AIRPORT_TYPE = "C";
    /**
     * These are the passenger counts accepted by the segmented-group listeners, and they are the
     * values sent to FlightChoiceActivity. adults starts at 1, so a search is allowed before any
     * count is tapped.
     */
    private int adults = 1, child = 0, infant = 0;
    private ImageView exchange, powered_by_google;
    private ImageView tick_buttom;
    /**
     * Each side is filled either from an airport search result or from SharedPreferences. The
     * _Type values are compared against "C" and "D" to choose the flight type.
     */
    private String Src_AirportCode = "", Src_AirportDesc = "", Src_Country = "", Src_City = "", Src_Type = "";
    private String Dest_AirportCode = "", Dest_AirportDesc = "", Dest_Country = "", Dest_City = "", Dest_Type = "";
    /**
     * travelClass carries the code for the spinner choice. tripType is "2" for round trips and "1"
     * for both one-way and multi-city.
     */
    private String travelClass = "E", tripType = "1";
    /**
     * These hold the value most recently tapped in each segmented group and are used for the
     * combined cap check. They can differ from adults, child and infant only until a listener
     * accepts or resets them.
     */
    private int ad = 1, ch = 0, in = 0;
    /**
     * These values arrive from the launching intent and are passed on to FlightChoiceActivity
     * unchanged.
     */
    private String trip_name, group_key, dap_date, arr_dates;
    private ArrayList<String> names, numbers, cont, cities;
    private static final int PERMISSION_REQUEST_CONTACT = 5;
    CheckBox isDirectApplied;
    /**
     * This flag is copied from the isDirectApplied checkbox only when search builds its intent.
     */
    boolean isDirect =false;



    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above, FLAG_LAYOUT_NO_LIMITS lets the window draw outside the screen
        // insets, which gives a layout behind the system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.start_flight_booking);

        ArrayList<AirPortData> srcList = new ArrayList<>();

        srcList.add(0, new AirPortData("Mumbai", "BOM", "Chtrapati Sivaji International Airport", "India", "C", "", ""));
        srcList.add(1, new AirPortData("Delhi", "DEL", "Indira Gandhi Intenational Airport", "India", "C", "", ""));
        srcList.add(2, new AirPortData("Bhubneswar", "BBI", "Biju Pattnayak International Airport", "India", "C", "", ""));
        srcList.add(3, new AirPortData("Hydrabad", "HYD", "Rajiv Gandhi International Airport", "India", "C", "", ""));
        srcList.add(4, new AirPortData("Banglalore", "BOL", "Kempgoda  International Airport", "India", "C", "", ""));


        // initData binds every view and reads the intent and preferences. It must run before the
        // listeners below, which dereference rg, back_button, tick_buttom and search.
        initData();

        // Any change of the trip-mode selection recolours the three buttons and, through
        // fixTextColor, resets gender, tripType and the visible layouts.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                fixTextColor();




            }
        });


        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The tick image and the search button share the same guard. A count rejected in the adult
        // group sets adults to 0, which blocks the search until a valid count is chosen.
        tick_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adults != 0) {
                    search();
                } else {

                    Toast.makeText(StartFlightBooking.this, "Please add minimum 1 passenger", Toast.LENGTH_SHORT).show();
                }

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adults != 0) {
                    search();
                } else {
                    Toast.makeText(StartFlightBooking.this, "Please add minimum 1 passenger", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    ImageView tick_button;

    /**
     * This forwards to the tick image's click listener, so the same passenger guard and search
     * run.
     */
    public void book(View view) {
        tick_buttom.performClick();

    }

    /**
     * The checks run in a fixed order: source and destination differ, then destination set, then
     * source set, then departure date set. Because the first check compares the codes ignoring
     * case, two empty codes are equal, so an untouched form shows the same-airport toast rather
     * than the set-destination toast.
     */
    private void search() {


        if (!Dest_AirportCode.equalsIgnoreCase(Src_AirportCode)) {

            if (!Dest_AirportCode.isEmpty()) {

                if (!Src_AirportCode.isEmpty()) {

                    if (!deparature_date.isEmpty()) {

                        // The checkbox is read only at this point, so toggling it has no effect
                        // until the next search.
                        isDirect = isDirectApplied.isChecked();

                        Intent intent = new Intent(StartFlightBooking.this, FlightChoiceActivity.class);
                        String flighttype = "1";
                        Log.d("airport", "Dest_Type - " + Dest_Type);
                        Log.d("airport", "Src_Type - " + Src_Type);


                        // Both ends of type "C" or "D" give flight type 1, anything else gives 2
                        if (Dest_Type.equalsIgnoreCase("C") && Src_Type.equalsIgnoreCase("C")
                                || Dest_Type.equalsIgnoreCase("C") && Src_Type.equalsIgnoreCase("D")
                                || Dest_Type.equalsIgnoreCase("D") && Src_Type.equalsIgnoreCase("D")
                                || Dest_Type.equalsIgnoreCase("D") && Src_Type.equalsIgnoreCase("C")
                                ) {

                            flighttype = "1";

                        } else {
                            flighttype = "2";
                        }

                        // Receivers read these extras by their exact key strings. Counts are sent
                        // as ints, and flightType and tripType are sent as strings.
                        intent.putExtra("adults", adults);
                        intent.putExtra("children", child);
                        intent.putExtra("destination", Dest_AirportCode);
                        intent.putExtra("destination_city", Dest_City);
                        intent.putExtra("flightType", flighttype);
                        intent.putExtra("infant", infant);
                        intent.putExtra("journeyDate", deparature_date);
                        intent.putExtra("returnDate", arrival_date);
                        intent.putExtra("Src_AirportCode", Src_AirportCode);
                        intent.putExtra("source_city", Src_City);
                        intent.putExtra("travelClass", travelClass);
                        intent.putExtra("tripType", tripType);
                        intent.putExtra("Dest_AirportDesc", Dest_AirportDesc);
                        intent.putExtra("Src_AirportDesc", Src_AirportDesc);
                        // The human-readable class label is sent alongside the travelClass code,
                        // for example "Business Class (B)" together with "B".
                        intent.putExtra("travel_class_text", class_spinner.getSelectedItem().toString());
                        // Trip context received in initData (cities, dates, group, trip id and
                        // name) is forwarded here under the same keys and values it arrived with.
                        intent.putStringArrayListExtra("citylist", cities);
                        intent.putExtra("dep_date", dap_date);
                        intent.putExtra("arr_date", arr_dates);
                        intent.putExtra("group", group);
                        intent.putExtra("group_key", group_key);
                        intent.putExtra("dates", myDate);
                        intent.putExtra("trip_id", trip_id);
                        intent.putExtra("trip_name", tripName);
                        intent.putExtra("isDirect",isDirect);

                        Log.d("airport", "\nsearch:  adults-- " + adults +
                                "\nsearch:  child-- " + child +
                                "\nsearch:  Dest_AirportCode-- " + Dest_AirportCode +
                                "\nsearch:  Dest_City-- " + Dest_City +
                                "\nsearch:  flightType-- " + flighttype +
                                "\nsearch:  infant-- " + infant +
                                "\nsearch:  departure_date-- " + deparature_date +
                                "\nsearch:  arrival_date-- " + arrival_date +
                                "\nsearch:  Src_AirportCode-- " + Src_AirportCode +
                                "\nsearch:  travelClass-- " + travelClass +
                                "\nsearch:  tripType-- " + tripType +
                                "\nsearch:  Src_AirportCode-- " + Src_AirportCode +
                                "\nsearch:  Src_City-- " + Src_City);

                        startActivity(intent);


                    } else {

                        Toast.makeText(StartFlightBooking.this, "Please set travel dates ", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(StartFlightBooking.this, "Please set source ", Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(StartFlightBooking.this, "Please set destination ", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Source destination can not be same.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Binds views, registers most listeners, loads trip context from the intent and restores saved
     * airports and dates. It ends by selecting one-way mode and seeding the multi-city list.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initData() {
        back_button = findViewById(R.id.backbutton);
        tick_button = findViewById(R.id.tick_buttom);

        a_seg = findViewById(R.id.adult);
        c_seg = findViewById(R.id.child);
        i_seg = findViewById(R.id.infant);

        // The checked button's own text is parsed as the count, so every button in these groups
        // must be labelled with a plain integer.
        a_seg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int id = a_seg.getCheckedRadioButtonId();
                int radioid = radioGroup.indexOfChild(a_seg.findViewById(id));
                RadioButton btn = (RadioButton) a_seg.getChildAt(radioid);
                Log.d("button", "onCheckedChanged:adults " + btn.getText().toString());
                // ad takes the new value before the check, so the sum below uses the proposed
                // adult count together with the current child and infant counts.
                ad = Integer.parseInt(btn.getText().toString());

                // A change is accepted only if the total stays at 9 or fewer and the infants do
                // not outnumber the adults. For example, with ch=3 and in=2, choosing 5 adults
                // gives 10 and is rejected. Choosing 1 adult gives 6 but is still rejected,
                // because 2 infants exceed 1 adult.
                if (ad + ch + in < 10 && in <= ad) {
                    adults = Integer.parseInt(btn.getText().toString());
                } else {
                    Toast.makeText(StartFlightBooking.this, in > ad ? "Number of INFANT should not exceed number of ADULT " : "Total passengers should'nt exceed 9 ", Toast.LENGTH_SHORT).show();
                    btn.setChecked(false);

                    // On rejection the adult count becomes 0 rather than staying at its old value,
                    // which forces the user to pick again before the search guard passes.
                    adults = ad = 0;
                }

            }
        });

        c_seg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int id = c_seg.getCheckedRadioButtonId();
                int radioid = radioGroup.indexOfChild(c_seg.findViewById(id));
                RadioButton btn = (RadioButton) c_seg.getChildAt(radioid);
                Log.d("button", "onCheckedChanged:child " + btn.getText().toString());
                ch = Integer.parseInt(btn.getText().toString());
                // Children are capped only by the total. For example, with ad=4 and in=2, choosing
                // 4 children gives 10 and is rejected, and child and ch drop to 0.
                if (ad + ch + in < 10) {
                    child = Integer.parseInt(btn.getText().toString());
                } else {
                    Toast.makeText(StartFlightBooking.this, "Total passengers should not exceed 9 ", Toast.LENGTH_SHORT).show();
                    btn.setChecked(false);
                    child = ch = 0;
                }
            }
        });

        i_seg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int id = i_seg.getCheckedRadioButtonId();
                int radioid = radioGroup.indexOfChild(i_seg.findViewById(id));
                RadioButton btn = (RadioButton) i_seg.getChildAt(radioid);
                Log.d("button", "onCheckedChanged:infant " + btn.getText().toString());
                in = Integer.parseInt(btn.getText().toString());

                // The total cap is checked first, so a choice that breaks both rules shows the
                // total message. For example, with ad=2 and ch=0, choosing 3 infants passes the
                // total (5) but fails 3<=2.
                if (ad + ch + in < 10) {
                    if (in <= ad) {

                        infant = Integer.parseInt(btn.getText().toString());
                    } else {

                        Toast.makeText(StartFlightBooking.this, "Number of INFANT should not exceed number of ADULT ", Toast.LENGTH_SHORT).show();
                        btn.setChecked(false);
                        infant = in = 0;
                    }

                } else {
                    Toast.makeText(StartFlightBooking.this, "Total passengers should not exceed 9 ", Toast.LENGTH_SHORT).show();
                    btn.setChecked(false);
                    infant = in = 0;
                }

            }
        });

        powered_by_google = findViewById(R.id.powered_by_google);
        exchange = findViewById(R.id.exchange);
        tick_buttom = findViewById(R.id.tick);
        contactpicker = findViewById(R.id.contactpicker);
        multicity_recyclerview = findViewById(R.id.multicity_recyclerview);
        d_day = findViewById(R.id.d_day);
        d_month = findViewById(R.id.d_month);
        d_year = findViewById(R.id.d_year);
        a_day = findViewById(R.id.a_day);
        a_month = findViewById(R.id.a_month);
        a_year = findViewById(R.id.a_year);
        arr = findViewById(R.id.arr);
        arr_view = findViewById(R.id.arr_view);
        round_view = findViewById(R.id.round_view);
        dest_airport_name = findViewById(R.id.dest_airport_name);
        dest_airport_code = findViewById(R.id.dest_airport_code);
        src_airport_name = findViewById(R.id.src_airport_name);
        src_airport_code = findViewById(R.id.src_airport_code);
        dep_layout = findViewById(R.id.dep_layout);
        arr_layout = findViewById(R.id.arr_layout);
        single_city = findViewById(R.id.single_city);
        multicity = findViewById(R.id.multicity);
        date_layout = findViewById(R.id.date_layout);
        dep_arr_separation = findViewById(R.id.dep_arr_separation);
        rg = findViewById(R.id.rg);
        one_way = findViewById(R.id.one_way);
        search = findViewById(R.id.search);
        round_way = findViewById(R.id.round_way);
        multiple = findViewById(R.id.multiple);
        add_destination = findViewById(R.id.add_destination);
        round_airport_title = findViewById(R.id.round_airport_title);
        round_airport_title.setVisibility(View.GONE);

        round_airport_name = findViewById(R.id.round_airport_name);
        round_airport_name.setVisibility(View.GONE);

        round_airport_code = findViewById(R.id.round_airport_code);
        round_airport_code.setVisibility(View.GONE);
        class_spinner = findViewById(R.id.class_spinner);
        airport_type = findViewById(R.id.airport_type);
        airport_type_domestic = findViewById(R.id.airport_type_domestic);
        airport_type_international = findViewById(R.id.airport_type_international);
        isDirectApplied = findViewById(R.id.isDirectApplied);

        ////////// fetching data from incoming intent //////

        Intent fromintent = getIntent();
        trip_id = fromintent.getStringExtra("trip_id");
        dap_date = fromintent.getStringExtra("dap_date");
        arr_dates = fromintent.getStringExtra("arr_dates");
        names = fromintent.getStringArrayListExtra("names");
        numbers = fromintent.getStringArrayListExtra("numbers");
        cont = fromintent.getStringArrayListExtra("country");
        cities = fromintent.getStringArrayListExtra("citylist");
        tripName = fromintent.getStringExtra("trip_name");
        group_key = fromintent.getStringExtra("group_key");
        myDate = fromintent.getStringArrayExtra("myDate");
        group = (ArrayList<ContactGroup>) fromintent.getSerializableExtra("group");


        // The saved source code decides whether anything is restored. When it is empty, only
        // today's dates are set, and a saved destination is not loaded.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        if (pref.getString("Src_AirportCode", "").equalsIgnoreCase("")) {

            setCurrentDates();

        } else {

            Src_AirportCode = pref.getString("Src_AirportCode", "");
            Src_AirportDesc = pref.getString("Src_AirportDesc", "");
            Src_Country = pref.getString("Src_Country", "");
            Src_City = pref.getString("Src_City", "");
            Src_Type = pref.getString("Src_Type", "");
            Dest_AirportCode = pref.getString("Dest_AirportCode", "");
            Dest_AirportDesc = pref.getString("Dest_AirportDesc", "");
            Dest_Country = pref.getString("Dest_Country", "");
            Dest_City = pref.getString("Dest_City", "");
            Dest_Type = pref.getString("Dest_Type", "");

            // Saved dates are reused only while the saved departure date is not in the past.
            // Otherwise both dates fall back to today.
            if (checkDate(pref.getString("dep_date", ""))) {

                arrival_date = pref.getString("arr_date", "");
                deparature_date = pref.getString("dep_date", "");
                a_day.setText(pref.getString("a_day", ""));
                a_month.setText(pref.getString("a_month", ""));
                a_year.setText(pref.getString("a_year", ""));
                d_day.setText(pref.getString("d_day", ""));
                d_month.setText(pref.getString("d_month", ""));
                d_year.setText(pref.getString("d_year", ""));


            } else {
                setCurrentDates();
            }

            // Restored airports are shown as the upper-cased city, with a second line built as
            // code, description, the word Airport and the country.
            dest_airport_name.setText(Dest_City.toUpperCase());
            dest_airport_code.setText(Dest_AirportCode + " - " + Dest_AirportDesc + " Airport ," + Dest_Country);

            src_airport_name.setText(Src_City.toUpperCase());
            src_airport_code.setText(Src_AirportCode + " - " + Src_AirportDesc + " Airport ," + Src_Country);


        }


        // The checked button is found by id and its label decides the type. A label other than
        // Domestic or International leaves AIRPORT_TYPE unchanged.
        airport_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioId = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(radioId);

                String al = radioButton.getText().toString();

                if (al.equalsIgnoreCase("Domestic")) {

                    AIRPORT_TYPE = "C";

                    Toast.makeText(StartFlightBooking.this, "Domestic", Toast.LENGTH_SHORT).show();

                } else if (al.equalsIgnoreCase("International")) {


                    AIRPORT_TYPE = "I";

                    Toast.makeText(StartFlightBooking.this, "International", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Request code 3 tells onActivityResult to store the result as the source airport.
        src_airport_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StartFlightBooking.this, SearchAirportActivity.class);
                intent.putExtra("from", "flight_booking");
                startActivityForResult(intent, 3);

            }
        });


        // Request code 4 tells onActivityResult to store the result as the destination airport.
        dest_airport_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StartFlightBooking.this, SearchAirportActivity.class);
                intent.putExtra("from", "flight_booking");
                startActivityForResult(intent, 4);

            }
        });

        // single_liner_show styles the closed spinner and single_liner styles the dropdown rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.single_liner_show, classList);
        adapter.setDropDownViewResource(R.layout.single_liner);
        class_spinner.setAdapter(adapter);

        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Spinner positions follow classList order. Any other position falls back to
                // economy.
                switch (position) {

                    case 0:
                        travelClass = "E";
                        break;

                    case 1:
                        travelClass = "PE";
                        break;

                    case 2:
                        travelClass = "B";
                        break;

                    case 3:
                        travelClass = "F";
                        break;

                    default:

                        travelClass = "E";
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        trip_id = getIntent().getStringExtra("trip_id");


        // The swap exchanges both the displayed texts and the backing Src_ and Dest_ fields, so
        // search and the labels stay consistent. The new values are not written to
        // SharedPreferences, so a relaunch restores the pre-swap order.
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String value_name = dest_airport_code.getText().toString();
                String value_code = dest_airport_name.getText().toString();
                String value_name2 = src_airport_code.getText().toString();
                String value_code2 = src_airport_name.getText().toString();


                dest_airport_code.setText(value_name2);
                dest_airport_name.setText(value_code2);
                src_airport_code.setText(value_name);
                src_airport_name.setText(value_code);

                // The hidden round-trip views take the former destination texts.
                round_airport_name.setText(value_code);
                round_airport_code.setText(value_name);

                // All five source fields are copied first, because the destination values
                // overwrite them before they are moved across.
                String Temp_Src_AirportCode = Src_AirportCode;
                String Temp_Src_AirportDesc = Src_AirportDesc;
                String Temp_Src_Country = Src_Country;
                String Temp_Src_City = Src_City;
                String Temp_Src_Type = Src_Type;


                Src_AirportCode = Dest_AirportCode;
                Src_AirportDesc = Dest_AirportDesc;
                Src_Country = Dest_Country;
                Src_City = Dest_City;
                Src_Type = Dest_Type;

                Dest_AirportCode = Temp_Src_AirportCode;
                Dest_AirportDesc = Temp_Src_AirportDesc;
                Dest_Country = Temp_Src_Country;
                Dest_City = Temp_Src_City;
                Dest_Type = Temp_Src_Type;

            }
        });


        // One-way is the starting mode. fixTextColor is called directly here because rg's listener
        // is only registered in onCreate after initData returns, so setChecked would not reach it.
        one_way.setBackground(getResources().getDrawable(R.drawable.edit_circle_toggle));
        one_way.setChecked(true);
        fixTextColor();

        // The list starts with one filled sample row and one placeholder row, and the adapter
        // renders it in a vertical list.
        multiCityList = new ArrayList<>();
        multiCityList.add(0, new MulticityData("Mumbai", "Delhi", "BOM", "DEL", "Chatrapati Sivaji Intenational Airport", "Indira Gandhi International Airport", "31", "Jan", "Friday", "", ""));
        multiCityList.add(1, new MulticityData("From", "To", "FROM", "TO", "Chatrapati Sivaji Intenational Airport", "Indira Gandhi International Airport", "Day", "Month", "Week", "", ""));

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        multicity_recyclerview.setLayoutManager(layoutManager1);
        adapter1 = new MutipleDestinationAdapter(this, multiCityList);
        multicity_recyclerview.setAdapter(adapter1);

        // Each tap appends another placeholder row at the end and refreshes the whole list.
        add_destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiCityList.add(multiCityList.size(), new MulticityData("From", "To", "FROM", "TO", "Chatrapati Sivaji Intenational Airport", "Indira Gandhi International Airport", "Day", "Month", "Week", "", ""));
                adapter1.notifyDataSetChanged();
            }
        });

        // The departure and return areas open the same calendar with request code 2. The picker
        // returns a whole range, and onActivityResult splits it into the two dates.
        dep_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent1 = new Intent(StartFlightBooking.this, DefaultCalendarActivity.class);
                intent1.putExtra("from", "flight_booking");
                startActivityForResult(intent1, 2);


            }
        });

        arr_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent1 = new Intent(StartFlightBooking.this, DefaultCalendarActivity.class);
                intent1.putExtra("from", "flight_booking");
                startActivityForResult(intent1, 2);

            }
        });

    }

    private static final int RESULT_PICK_CONTACT = 47;
    private ArrayList<Contact> contactlist;
    private MutipleDestinationAdapter adapter1;


    /**
     * Sets both departure and return to the current moment. The views get the day of month, the
     * full month name and the full weekday name, and the fields get today in dd-MM-yyyy.
     */
    private void setCurrentDates() {

        long current_time = System.currentTimeMillis();
        SimpleDateFormat day_format = new SimpleDateFormat("dd", Locale.US);
        SimpleDateFormat month_format = new SimpleDateFormat("MMMM", Locale.US);
        // Despite its name, this formatter produces the weekday name (pattern EEEE), which is what
        // the d_year and a_year views display.
        SimpleDateFormat year_format = new SimpleDateFormat("EEEE", Locale.US);
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        d_day.setText(day_format.format(current_time));
        d_month.setText(month_format.format(current_time));
        d_year.setText(year_format.format(current_time));
        a_day.setText(day_format.format(current_time));
        a_month.setText(month_format.format(current_time));
        a_year.setText(year_format.format(current_time));
        deparature_date = f.format(current_time);
        arrival_date = f.format(current_time);

    }


    /**
     * Returns true only when the parsed dd-MM-yyyy date is at or after the current instant. An
     * unparseable string leaves final_date null, and the resulting exception in the comparison
     * leads to false.
     */
    private boolean checkDate(String date_input) {
        Date final_date = null;

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        try {

            final_date = formatter.parse(date_input);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            // A parsed date is midnight at the start of that day. A saved departure of today is
            // therefore earlier than now, gives false, and makes initData reset the dates.
            if (System.currentTimeMillis() <= final_date.getTime()) {

                return true;

            } else if (System.currentTimeMillis() > final_date.getTime()) {
                return false;

            }
        } catch (Exception e) {

            return false;
        }

        return false;

    }

    /**
     * The checked button gets the clip2 text colour and the toggle background, while the other two
     * get white text and the plain background. It then sets gender and tripType and calls
     * initCalender, which needs gender already set.
     */
    private void fixTextColor() {
        if (one_way.isChecked()) {
            one_way.setTextColor(ContextCompat.getColor(this, R.color.clip2));
            round_way.setTextColor(0xffffffff);
            multiple.setTextColor(0xffffffff);
            one_way.setBackground(getResources().getDrawable(R.drawable.edit_circle_toggle));
            round_way.setBackground(getResources().getDrawable(R.drawable.edit_text_circle));
            multiple.setBackground(getResources().getDrawable(R.drawable.edit_text_circle));

            // One-way uses gender "one" and tripType "1", and hides the round-trip airport views.
            gender = "one";
            tripType = "1";
            initCalender();


            round_airport_title.setVisibility(View.GONE);
            round_airport_name.setVisibility(View.GONE);
            round_airport_code.setVisibility(View.GONE);


        } else if (round_way.isChecked()) {


            round_way.setTextColor(ContextCompat.getColor(this, R.color.clip2));
            one_way.setTextColor(0xffffffff);
            multiple.setTextColor(0xffffffff);

            round_way.setBackground(getResources().getDrawable(R.drawable.edit_circle_toggle));
            one_way.setBackground(getResources().getDrawable(R.drawable.edit_text_circle));
            multiple.setBackground(getResources().getDrawable(R.drawable.edit_text_circle));
            gender = "round";
            tripType = "2";
            initCalender();


            round_airport_title.setVisibility(View.GONE);
            round_airport_name.setVisibility(View.GONE);
            round_airport_code.setVisibility(View.GONE);
            round_view.setVisibility(View.GONE);


        } else if (multiple.isChecked()) {
            multiple.setTextColor(ContextCompat.getColor(this, R.color.clip2));
            round_way.setTextColor(0xffffffff);
            one_way.setTextColor(0xffffffff);
            gender = "multiple";

            multiple.setBackground(getResources().getDrawable(R.drawable.edit_circle_toggle));
            round_way.setBackground(getResources().getDrawable(R.drawable.edit_text_circle));
            one_way.setBackground(getResources().getDrawable(R.drawable.edit_text_circle));
            // Multi-city shares tripType "1" with one-way, so the intent alone cannot tell them
            // apart.
            tripType = "1";

            initCalender();
        }
    }

    /**
     * Returns how many pixels the navigation bar takes, as the real display height minus the
     * usable height. For example, 1920 real and 1794 usable gives 126. It returns 0 below API 17
     * or when the heights match.
     */
    @SuppressLint("NewApi")
    private int getSoftButtonsBarHeight() {
        int usableHeight = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    private static boolean hasImmersive;
    private static boolean cached;

    /**
     * Reports whether the real display is larger than the usable area in either dimension. It is
     * always false below API 19.
     */
    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context context) {
        // The result is stored in static fields and computed only on the first call in the
        // process, so later calls ignore the context and any change in display size.
        if (!cached) {
            if (Build.VERSION.SDK_INT < 19) {
                hasImmersive = false;
                cached = true;
                return false;
            }
            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;
            hasImmersive = (realWidth > displayWidth) || (realHeight > displayHeight);
            cached = true;
            return hasImmersive;
        }
        return hasImmersive;
    }

    /**
     * Closes the activity directly, without calling the superclass.
     */
    @Override
    public void onBackPressed() {

        finish();

    }

    private TextView i_amount;

    /**
     * Switches layout visibility for the mode in gender. One-way keeps the return area INVISIBLE,
     * so it still takes space. Round trip shows both dates. Multi-city hides the single-route
     * section and the dates and shows the multi-city list.
     */
    private void initCalender() {

        if (gender.equalsIgnoreCase("one")) {
            multicity.setVisibility(View.GONE);
            single_city.setVisibility(View.VISIBLE);
            date_layout.setVisibility(View.VISIBLE);
            arr_layout.setVisibility(View.INVISIBLE);
            round_view.setVisibility(View.GONE);
            dep_arr_separation.setVisibility(View.INVISIBLE);
            arr.setVisibility(View.GONE);


        } else if (gender.equalsIgnoreCase("round")) {

            multicity.setVisibility(View.GONE);
            single_city.setVisibility(View.VISIBLE);
            date_layout.setVisibility(View.VISIBLE);
            arr_layout.setVisibility(View.VISIBLE);
            dep_arr_separation.setVisibility(View.VISIBLE);
            arr.setVisibility(View.VISIBLE);
            round_view.setVisibility(View.VISIBLE);

        } else if (gender.equalsIgnoreCase("multiple")) {

            date_layout.setVisibility(View.GONE);
            multicity.setVisibility(View.VISIBLE);
            single_city.setVisibility(View.GONE);


        }

    }

    View dep_arr_separation;

    /**
     * Request code 1 comes from a multi-city row's date pick, 2 from the main calendar, 3 from the
     * source airport search and 4 from the destination airport search. Cases 2 to 4 act only on
     * RESULT_OK.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {

            case 1:

                // A multi-city row's date: the first picked day goes to the row that was tapped.
                if (resultCode == RESULT_OK) {
                    MulticityData row = multiCityList.get(adapter1.datePosition);
                    row.setD_day(data.getStringExtra("a_day"));
                    row.setD_month(data.getStringExtra("a_month"));
                    row.setD_week(data.getStringExtra("a_week"));
                    adapter1.notifyItemChanged(adapter1.datePosition);
                }

                break;

            case 2:

                if (resultCode == RESULT_OK) {
                    arr.setVisibility(View.VISIBLE);
                    // dates_s is an array of yyyy-MM-dd strings for the picked range. Its length
                    // decides whether the trip mode changes.
                    ArrayList<String> dates = (ArrayList<String>) data.getSerializableExtra("dates");
                    String dates1[] = data.getStringArrayExtra("dates_s");
                    // Outside round-trip mode, picking more than one day switches the mode to
                    // round trip. A single day keeps the return area hidden. In round-trip mode, a
                    // single day is kept as a same-day return.
                    if (!gender.equalsIgnoreCase("round")) {

                        if (dates1.length > 1) {

                            // Checking round_way also fires rg's listener, and the direct
                            // fixTextColor call then sets gender to "round" and tripType to "2"
                            // again.
                            one_way.setChecked(false);
                            round_way.setChecked(true);
                            multiple.setChecked(false);
                            fixTextColor();
                            Toast.makeText(StartFlightBooking.this, "Changed to Round Trip!", Toast.LENGTH_SHORT).show();
                            arr_layout.setVisibility(View.VISIBLE);
                            dep_arr_separation.setVisibility(View.VISIBLE);

                        } else if (dates1.length == 1) {
                            arr_layout.setVisibility(View.INVISIBLE);
                            dep_arr_separation.setVisibility(View.INVISIBLE);

                        }

                    } else {

                        if (dates1.length == 1) {
                            arr_layout.setVisibility(View.VISIBLE);
                            dep_arr_separation.setVisibility(View.VISIBLE);
                            Toast.makeText(StartFlightBooking.this, "Returning on same day!", Toast.LENGTH_SHORT).show();

                        }

                    }

                    Log.d("Date", "on bundle recive d " + data.getStringExtra("d_day"));
                    Log.d("Date", "on bundle recive d " + data.getStringExtra("d_month"));
                    Log.d("Date", "on bundle recive d " + data.getStringExtra("d_week"));
                    Log.d("Date", "on bundle recive d " + data.getStringExtra("d_year"));

                    Log.d("Date", "on bundle recive a " + data.getStringExtra("a_day"));
                    Log.d("Date", "on bundle recive a " + data.getStringExtra("a_month"));
                    Log.d("Date", "on bundle recive s " + data.getStringExtra("a_week"));
                    Log.d("Date", "on bundle recive s " + data.getStringExtra("a_year"));


                    Log.d("Date", "on dates ----- " + dates1.length);


                    // The picker's day, month and weekday texts are written into the six views
                    // before the dates are parsed, so the saved view texts below are these new
                    // values.
                    a_day.setText(data.getStringExtra("d_day"));
                    a_month.setText(data.getStringExtra("d_month"));
                    a_year.setText(data.getStringExtra("d_week"));

                    d_day.setText(data.getStringExtra("a_day"));
                    d_month.setText(data.getStringExtra("a_month"));
                    d_year.setText(data.getStringExtra("a_week"));

                    // The picker supplies yyyy-MM-dd, while search and the preferences use
                    // dd-MM-yyyy. Each picked day is parsed with inputFormat and rewritten with
                    // outputFormat.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

                    try {

                        // The first picked day becomes the departure and the last becomes the
                        // return. With a single day, both dates are the same.
                        String arr = dates1[0];
                        Log.d("airport", "onActivityResult: arr  " + arr);
                        String depr = dates1[dates1.length - 1];
                        Log.d("airport", "onActivityResult: dep  " + depr);


                        Date arriva = inputFormat.parse(arr);
                        Date depar = inputFormat.parse(depr);
                        System.out.println("Old Format :   " + inputFormat.format(arriva));
                        System.out.println("New Format :   " + outputFormat.format(arriva));
                        deparature_date = outputFormat.format(arriva);
                        arrival_date = outputFormat.format(depar);


                        // The dates and the view texts are saved together, so initData can restore
                        // the same display as long as checkDate accepts the saved departure. A
                        // ParseException skips both the field update and the save.
                        SharedPreferences.Editor spref = PreferenceManager.getDefaultSharedPreferences(StartFlightBooking.this).edit();

                        spref.putString("arr_date", arrival_date);
                        spref.putString("dep_date", deparature_date);
                        spref.putString("a_day", a_day.getText().toString());
                        spref.putString("a_month", a_month.getText().toString());
                        spref.putString("a_year", a_year.getText().toString());
                        spref.putString("d_day", d_day.getText().toString());
                        spref.putString("d_month", d_month.getText().toString());
                        spref.putString("d_year", d_year.getText().toString());

                        spref.apply();

                    } catch (ParseException pe) {
                    }

                }

                break;

            // Stores the chosen source airport, refreshes its two labels and saves it under the
            // Src_ keys that initData reads.
            case 3:

                if (resultCode == RESULT_OK) {
                    int position = data.getIntExtra("position", 0);
                    Src_AirportCode = data.getStringExtra("AirportCode");
                    Src_AirportDesc = data.getStringExtra("AirportDesc");
                    Src_Country = data.getStringExtra("Country");
                    Src_City = data.getStringExtra("City");
                    Src_Type = data.getStringExtra("Type");
                    src_airport_name.setText(Src_City.toUpperCase());
                    src_airport_code.setText(Src_AirportCode + " - " + Src_AirportDesc + " Airport ," + Src_Country);

                    SharedPreferences.Editor spref = PreferenceManager.getDefaultSharedPreferences(StartFlightBooking.this).edit();

                    spref.putString("Src_AirportCode", Src_AirportCode);
                    spref.putString("Src_AirportDesc", Src_AirportDesc);
                    spref.putString("Src_Country", Src_Country);
                    spref.putString("Src_City", Src_City);
                    spref.putString("Src_Type", Src_Type);

                    spref.apply();


                }

                break;

            // Does the same as the source case for the destination, saving it under the Dest_
            // keys.
            case 4:

                if (resultCode == RESULT_OK) {

                    int position = data.getIntExtra("position", 0);
                    Dest_AirportCode = data.getStringExtra("AirportCode");
                    Dest_AirportDesc = data.getStringExtra("AirportDesc");
                    Dest_Country = data.getStringExtra("Country");
                    Dest_City = data.getStringExtra("City");
                    Dest_Type = data.getStringExtra("Type");
                    dest_airport_name.setText(Dest_City.toUpperCase());
                    dest_airport_code.setText(Dest_AirportCode + " - " + Dest_AirportDesc + " Airport ," + Dest_Country);

                    SharedPreferences.Editor spref = PreferenceManager.getDefaultSharedPreferences(StartFlightBooking.this).edit();

                    spref.putString("Dest_AirportCode", Dest_AirportCode);
                    spref.putString("Dest_AirportDesc", Dest_AirportDesc);
                    spref.putString("Dest_Country", Dest_Country);
                    spref.putString("Dest_City", Dest_City);
                    spref.putString("Dest_Type", Dest_Type);

                    spref.apply();

                }


                break;

        }
    }


}
