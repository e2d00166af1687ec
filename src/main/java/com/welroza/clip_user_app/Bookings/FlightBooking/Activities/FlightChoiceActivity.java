package com.welroza.clip_user_app.Bookings.FlightBooking.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Bookings.FlightBooking.Adapters.FlightDataAdapter;
import com.welroza.clip_user_app.Bookings.FlightBooking.Adapters.FlightDataAdapterInt;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.AirLines;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FairBreakUp;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightData;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightSegments;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.IntTaxDataArray;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CustomOnClickListnerO;
import com.welroza.clip_user_app.Utils.NetworkUtil;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * All search state lives in instance fields that the click listeners and Retrofit callbacks read
 * and write directly; as Retrofit does on Android, the callbacks run on the main thread, so the
 * order in which responses and taps arrive decides what the screen shows and what passIntent
 * sends.
 */
public class FlightChoiceActivity extends AppCompatActivity {
    private TextView round_button, straight_button;
    private TextView price_one, price_two, price_total;
    TextView arr_date, dep_date;
    /**
     * Static cache for hasImmersive: cached turns true after the first measurement and
     * hasImmersive keeps that answer. The display is therefore measured once per process, however
     * many instances of this activity run.
     */
    private static boolean hasImmersive, isThere, cached;
    /**
     * Millisecond offset between the source and destination airport clocks. gertDataPopulated sets
     * it before getFlightData is enqueued, and it is passed to every FlightDataAdapterInt. It
     * stays 0 for flightType "1" and whenever either clock reading cannot be parsed.
     */
    private long difference;
    private ImageView arr_image, dep_image, filter_r, filter_s, cross;
    private View tabstrip_view;
    private TextView text_one, text_two, text_three, text_four, loadingText, loadingText1, loadingText2;
    private ImageView filter, backbutton, sort;
    /**
     * flightType and tripType are kept as the strings received and compared with equalsIgnoreCase
     * against "1" and "2". tripType "2" is the round-trip case that adds a return leg. Any other
     * value matches none of the branches and leaves the views in the state initViews gave them.
     */
    private String deparature_date, arrival_date, flightType, Src_AirportCode, travelClass, tripType, source_city;
    private String Dest_City, Dest_AirportCode, travel_class_text, Dest_AirportDesc, Src_AirportDesc;
    private int adults, child, infant;
    /**
     * When true, every list setup first keeps only flights with exactly one segment (through
     * ChekDirectFlight). If none remain, it shows a dialog whose buttons close the screen.
     */
    boolean isDirect;
    private String tripName, trip_id, group_key;
    private ArrayList<String> cities;
    private RelativeLayout drop_down;
    private ArrayList<String> names, numbers, cont;
    private RecyclerView flight_list, round_flight_list;
    private TextView filter_mode;
    /**
     * Passenger label pieces built in onCreate. Each ends in two spaces so they can be joined
     * directly, or is empty when its count is zero; for example 2 adults, 1 child and 0 infants
     * join to "2 Adults  1 Child  ".
     */
    private String INFANT, CHILD, ADULT;
    private Button proceed, proceed_button;
    /**
     * Full result lists as parsed. flightdataList holds the onward domestic results, or the
     * combined international results for flightType "2"; roundflightdataList holds the domestic
     * return results. Relavance and the custom filter path start from these lists.
     */
    private ArrayList<FlightData> flightdataList;
    private ArrayList<FlightData> roundflightdataList;
    private LinearLayout allList, pricing, round_price;
    private LinearLayout filter_text;
    /**
     * price_direct and price_round come from separate parseData calls on the same arrays, so they
     * hold distinct objects. They can be sorted in place without reordering flightdataList or
     * roundflightdataList.
     */
    private ArrayList<FlightData> price_direct;
    private ArrayList<FlightData> price_round;
    /**
     * Last single-segment subsets built by the list setups. The direct-mode click listeners read
     * these fields at tap time, so a tapped position indexes the subset most recently built for
     * that RecyclerView.
     */
    private ArrayList<FlightData> dir_r;
    private ArrayList<FlightData> dir;
    /**
     * Chosen fares handed to the next screen. Each getPriceFix* call inserts the chosen flight at
     * index 0, so index 0 holds the latest choice and earlier ones stay behind it until cross
     * swaps in new onward and return lists.
     */
    private ArrayList<FlightData> finalStraight, finalRound;
    private ArrayList<FlightData> finalInt;
    private Animation slide_down, slide_up, fadein, slide_left_to_right, slide_right_to_left, animShake;
    /**
     * Whole-unit fares of the current onward choice (price) and return choice (priceone). A value
     * of 0 means nothing is chosen, which the checkout checks test, and the getPriceFix* methods
     * add the two together for price_total.
     */
    private Integer price = 0, priceone = 0;
    private ArrayList<FlightData> roundHighToLowPrice, roundLowToHighPrice;
    private FlightDataAdapter adapter1;
    private FlightDataAdapterInt adapterInt;
    private LinearLayout return_flight_back, onward_flight_back;
    private LinearLayout loading_back;
    private LinearLayout tabstrip, straight_button_back, round_button_back;
    private long mShortAnimationDuration = 200;
    private LottieAnimationView loading, notfound;
    private String dap_date, arr_dates;
    private ArrayList<ContactGroup> group;
    private String[] myDate;
    /**
     * Airport clock readings stored by getTimeDiff in MM/dd/yyyy HH:mm:ss form. The default "0"
     * does not parse, so a missing reading makes gertDataPopulated fall back to a difference of 0.
     */
    private String srctAirportCurrentTime = "0", dstAirportCurrentTime = "0";

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19 and up the window may extend beyond the screen decorations. The flag is added
        // before setContentView inflates the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.flight_choice_activity);

        // initViews must run before anything below touches a view. Every view field, the three
        // final* lists and the animations are assigned there.
        initViews();
        // Missing int extras fall back to 0 and missing string extras to null. tripType,
        // flightType and both city names are used below with equalsIgnoreCase or toUpperCase, so
        // they must be present or those calls throw.
        Intent intent = getIntent();
        adults = intent.getIntExtra("adults", 0);
        child = intent.getIntExtra("children", 0);
        infant = intent.getIntExtra("infant", 0);
        Dest_AirportCode = intent.getStringExtra("destination");
        Dest_City = intent.getStringExtra("destination_city");
        flightType = intent.getStringExtra("flightType");
        deparature_date = intent.getStringExtra("journeyDate");
        arrival_date = intent.getStringExtra("returnDate");
        Src_AirportCode = intent.getStringExtra("Src_AirportCode");
        travelClass = intent.getStringExtra("travelClass");
        tripType = intent.getStringExtra("tripType");
        source_city = intent.getStringExtra("source_city");
        travel_class_text = intent.getStringExtra("travel_class_text");
        Dest_AirportDesc = intent.getStringExtra("Dest_AirportDesc");
        Src_AirportDesc = intent.getStringExtra("Src_AirportDesc");
        isDirect = intent.getBooleanExtra("isDirect", false);
        trip_id = intent.getStringExtra("trip_id");

        // dap_date, arr_dates and myDate are not read on this screen. passIntent forwards them
        // unchanged under the keys dep_date, arr_date and dates.
        dap_date = intent.getStringExtra("dap_date");
        arr_dates = intent.getStringExtra("arr_dates");
        names = intent.getStringArrayListExtra("names");
        numbers = intent.getStringArrayListExtra("numbers");
        cont = intent.getStringArrayListExtra("country");
        cities = intent.getStringArrayListExtra("citylist");
        tripName = intent.getStringExtra("trip_name");
        group_key = intent.getStringExtra("group_key");
        myDate = intent.getStringArrayExtra("myDate");
        // The cast checks only that the extra is an ArrayList. Element types are not checked until
        // an element is used.
        group = (ArrayList<ContactGroup>) intent.getSerializableExtra("group");


        // Each label uses the singular word for exactly 1, the plural for more than 1 and an empty
        // string for 0; for example adults = 3 yields "3 Adults  ". A negative count matches none
        // of the three branches.
        if (adults > 0 && adults < 2) {
            ADULT = adults + " Adult  ";
        } else if (adults > 1) {
            ADULT = adults + " Adults  ";
        } else if (adults == 0) {
            ADULT = "";
        }
        if (child > 0 && child < 2) {
            CHILD = child + " Child  ";
        } else if (child > 1) {
            CHILD = child + " Children  ";
        } else if (child == 0) {
            CHILD = "";
        }
        if (infant > 0 && infant < 2) {
            INFANT = infant + " Infant  ";
        } else if (infant > 1) {
            INFANT = infant + " Infants  ";
        } else if (infant == 0) {
            INFANT = "";
        }


        // The header repeats the route in upper case with the passenger labels and the class text.
        // showStraitghtINT writes the same two texts again when the international search starts.
        text_one.setText(source_city.toUpperCase() + "  --->  " + Dest_City.toUpperCase());
        text_two.setText(ADULT + CHILD + INFANT + " |   " + travel_class_text);
        // Round trips ("2") show both dates in the header and on the loading screen; one-way trips
        // ("1") show only the departure date.
        if (tripType.equalsIgnoreCase("2")) {
            text_four.setText("Departs - " + deparature_date + "   |   Returns - " + arrival_date);
            loadingText1.setText("Departs - " + deparature_date + "   |   Returns - " + arrival_date);
        } else if (tripType.equalsIgnoreCase("1")) {
            text_four.setText("Departs - " + deparature_date);
            loadingText1.setText("Departs - " + deparature_date);
        }
        loadingText.setText("Fetching results for  " + Src_AirportCode + " --> " + Dest_AirportCode + " ");
        loadingText2.setText(ADULT + CHILD + INFANT + " |   " + travel_class_text);
        // The loading animation keeps playing until a response replaces it with the results or
        // with the not-found animation.
        loading.playAnimation();

        // flightType "1" searches at once, and its result screen has separate onward and return
        // lists, with straight_button and round_button labelling the two directions by airport
        // code.
        if (flightType.equalsIgnoreCase("1")) {

            straight_button.setText(Src_AirportCode + " --> " + Dest_AirportCode);
            round_button.setText(Dest_AirportCode + " --> " + Src_AirportCode);
            dep_date.setText("Departure : " + deparature_date);
            arr_date.setText("Arrival : " + arrival_date);


            // One-way hides the return price column, the arrival icon, the tab underline and the
            // return tab, so only the onward list and its price remain.
            if (tripType.equalsIgnoreCase("1")) {
                round_price.setVisibility(View.GONE);
                // getFlightData only builds and enqueues the request. This catch sees exceptions
                // thrown while doing that; anything thrown later in the response callback is not
                // caught here.
                try {
                    getFlightData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                arr_image.setVisibility(View.GONE);
                tabstrip_view.setVisibility(View.INVISIBLE);
                round_button.setVisibility(View.INVISIBLE);
            } else if (tripType.equalsIgnoreCase("2")) {
                round_price.setVisibility(View.VISIBLE);
                try {
                    getFlightData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The sort icon itself stays hidden. filter_s and filter_r act as its visible
            // triggers: each first records in inView which list the sort applies to ("one" onward,
            // "two" return), then calls performClick so the same dialog opens.
            filter.setVisibility(View.INVISIBLE);
            filter_s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inView = "one";
                    filter.performClick();
                }
            });

            filter_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inView = "two";
                    filter.performClick();
                }
            });

        } else if (flightType.equalsIgnoreCase("2")) {
            // flightType "2" has one combined list, so only filter_s gets a listener and inView
            // stays "one".
            filter_s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inView = "one";
                    filter.performClick();
                }
            });

            if (tripType.equalsIgnoreCase("1")) {
                dep_date.setText("Departure date : " + deparature_date);
            } else if (tripType.equalsIgnoreCase("2")) {
                dep_date.setText("Departure date : " + deparature_date + "   |   Arrival date : " + arrival_date);
            }
            // Starts the clock chain: getTimeDiff("src") fetches the source airport time and then
            // requests the destination time. gertDataPopulated runs last and starts the flight
            // search, which is why getFlightData is not called here for this type.
            getTimeDiff("src", Src_AirportCode);
        }

        // The back arrow goes through onBackPressed so the close-session confirmation appears
        // instead of an immediate exit.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Sort menu. Each item index passed to onClick matches the position in items, so
        // reordering the array means reordering the switch cases.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {"Price High to Low", "Price Low to High", "Relevance", "Custom Filter"};
                AlertDialog.Builder builder = new AlertDialog.Builder(FlightChoiceActivity.this);
                builder.setCancelable(false);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // Case 0 sorts only the list inView names. Case 1 sorts both the
                                // onward and the return list whatever inView holds.
                                HighToLowSorting();
                                filter_mode.setText("Filter Applied - Price High to Low");
                                // filter_text is set GONE and then animated with slide_down; the
                                // applied-filter text itself goes to filter_mode.
                                filter_text.setVisibility(View.GONE);
                                filter_text.startAnimation(slide_down);


                                break;

                            case 1:
                                lowToHighSorting();
                                filter_mode.setText("Filter Applied - Price Low to High");
                                filter_text.setVisibility(View.GONE);
                                filter_text.startAnimation(slide_down);


                                break;
                            case 2:
                                //relevance
                                filter_mode.setText("Filter Applied - Price Relevance ");
                                filter_text.setVisibility(View.GONE);
                                filter_text.startAnimation(slide_down);
                                // Relevance redraws the lists as parsed rather than sorting; see
                                // Relavance for which order that turns out to be.
                                Relavance();

                                break;
                            case 3:
                                // Custom Filter opens FilterForFlights; its answer comes back
                                // through onActivityResult, which applies the choices to the list
                                // inView names.
                                sorting();
                                break;
                            default:
                                Relavance();
                                filter_mode.setText("Filter Applied - Price Relevance ");
                                filter_text.setVisibility(View.GONE);
                                filter_text.startAnimation(slide_down);
                                Relavance();
                                break;
                        }
                    }
                });

                // setCancelable(false) keeps an outside tap from closing the menu, so Cancel or
                // one of the items is the only way out. Cancel changes nothing.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();

            }
        });

        // Clears both domestic choices. It zeroes price and priceone so checkout refuses until a
        // new tap, swaps in new empty onward and return selection lists, restores the placeholder
        // price texts and the two icons, and slides the price bar away.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceone = 0;
                price = 0;
                finalStraight = new ArrayList<>();
                finalRound = new ArrayList<>();
                finalStraight.clear();
                finalRound.clear();
                price_one.setText(R.string.dep_price);
                price_two.setText(R.string.dep_price);
                price_total.setText(R.string.dep_price);
                arr_image.setImageResource(R.drawable.ic_flight_land_black_24dp);
                dep_image.setImageResource(R.drawable.ic_flight_takeoff_black_24dp);
                pricing.setVisibility(View.GONE);
                pricing.startAnimation(slide_up);

            }
        });


        // The checkout check depends on the search type: a one-way domestic search and every
        // international search need only price, while a domestic round trip needs both price and
        // priceone.
        proceed_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flightType.equalsIgnoreCase("1")) {

                    if (tripType.equalsIgnoreCase("1")) {
                        checkOutStr();
                    } else if (tripType.equalsIgnoreCase("2")) {
                        checkOutRnd();

                    }


                } else if (flightType.equalsIgnoreCase("2")) {

                    checkOutStr();
                }

            }
        });
    }

    /**
     * Collects every airline that appears in any segment of the current results as a
     * "name-imagePath" string, removes duplicates, and sends them as AirLines to FilterForFlights
     * with request code 96.
     */
    public void sorting() {

        ArrayList<String> hai = new ArrayList<>();
        ArrayList<String> hai_img = new ArrayList<>();
        ArrayList<AirLines> airLines = new ArrayList<>();


        // flightType "1" reads the price_* lists filled in getFlightData, so for a round trip
        // price_round must already hold the return results. flightType "2" reads flightdataList.
        if (flightType.equalsIgnoreCase("1")) {

            if (tripType.equalsIgnoreCase("2")) {
                for (int i = 0; i < price_direct.size(); i++) {
                    for (int j = 0; j < price_direct.get(i).getFlightsegments().size(); j++) {
                        // Each segment adds one entry, so a two-segment flight on two carriers
                        // adds both. The image path is stored inside the combined key and also
                        // separately in hai_img at the same index.
                        hai.add(hai.size(), price_direct.get(i).getFlightsegments().get(j).getAirLineName() + "-" + price_direct.get(i).getFlightsegments().get(j).getImagePath());
                        hai_img.add(hai_img.size(), price_direct.get(i).getFlightsegments().get(j).getImagePath());
                    }
                }

                Log.d("size", "sorting: " + hai.size());

                for (int i = 0; i < price_round.size(); i++) {
                    for (int j = 0; j < price_round.get(i).getFlightsegments().size(); j++) {
                        hai.add(hai.size(), price_round.get(i).getFlightsegments().get(j).getAirLineName() + "-" + price_round.get(i).getFlightsegments().get(j).getImagePath());
                        hai_img.add(hai_img.size(), price_round.get(i).getFlightsegments().get(j).getImagePath());
                    }
                }

            } else if (tripType.equalsIgnoreCase("1")) {
                for (int i = 0; i < price_direct.size(); i++) {
                    for (int j = 0; j < price_direct.get(i).getFlightsegments().size(); j++) {
                        hai.add(hai.size(), price_direct.get(i).getFlightsegments().get(j).getAirLineName() + "-" + price_direct.get(i).getFlightsegments().get(j).getImagePath());
                        hai_img.add(hai_img.size(), price_direct.get(i).getFlightsegments().get(j).getImagePath());
                    }
                }
            }
        } else if (flightType.equalsIgnoreCase("2")) {

            for (int i = 0; i < flightdataList.size(); i++) {
                for (int j = 0; j < flightdataList.get(i).getFlightsegments().size(); j++) {
                    hai.add(hai.size(), flightdataList.get(i).getFlightsegments().get(j).getAirLineName() + "-" + flightdataList.get(i).getFlightsegments().get(j).getImagePath());
                    hai_img.add(hai_img.size(), flightdataList.get(i).getFlightsegments().get(j).getImagePath());
                }
            }
        }

        // Duplicate keys collapse to one; for example segments giving A-p1, B-p2, A-p1 leave two
        // airlines. The order after this step follows HashSet iteration, not the order in which
        // the flights were listed.
        ArrayList<String> duplicateTrip1 = duplicateTripm(hai);



        // indexOf finds the first position of the key in hai. Any position would give the same
        // logo, because the image path is part of the key itself.
        for (int g = 0; g < duplicateTrip1.size(); g++) {
            AirLines a = new AirLines();
            a.setAirlineName(duplicateTrip1.get(g));
            // hai and hai_img are parallel, so each airline's logo comes from its own entry
            a.setAirLineLogo(hai_img.get(hai.indexOf(duplicateTrip1.get(g))));
            // Every airline starts unselected; FilterForFlights receives the list under the extra
            // "one".
            a.setSelected(false);
            airLines.add(g, a);

        }

        Intent in = new Intent(getApplicationContext(), FilterForFlights.class);
        in.putExtra("tripType", tripType);
        in.putExtra("one", airLines);


        // The request code must match the check in onActivityResult, which ignores every other
        // code.
        startActivityForResult(in, 96);
    }

    /**
     * Returns a new list holding each distinct string once and leaves the input unmodified. An
     * empty input returns an empty list.
     */
    private ArrayList<String> duplicateTripm(ArrayList<String> strings) {
        ArrayList<String> children1 = new ArrayList<>();
        for (int i = 0; i < strings.size(); i++) {
            // Adding at index i, which equals the current size, appends in input order before the
            // HashSet drops that order.
            children1.add(i, strings.get(i));
        }
        HashSet<String> s = new HashSet<>();
        s.addAll(children1);
        children1.clear();
        children1.addAll(s);

        return children1;
    }

    /**
     * Fetches the current local time at airport code lo and stores it according to typ. "src"
     * saves srctAirportCurrentTime and then requests the destination; "des" saves
     * dstAirportCurrentTime and calls gertDataPopulated. On the normal path one "src" call
     * therefore makes two requests and one final gertDataPopulated call.
     */
    private void getTimeDiff(String typ, String lo) {
        if (NetworkUtil.isNetworkAvailble(FlightChoiceActivity.this)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlightChoiceActivity.this);
            // Reads the base_url preference, a different setting from the one getFlightData reads.
            // An empty value is passed to RetrofitClient as it is.
            String base_url = sharedPreferences.getString("base_url", "");
            // The airport code goes into the query string as given, without encoding.
            String url = "/bookings/get_airport_current_time/?q=" + lo;

            retrofit2.Call<JsonElement> b = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class).getTimeDifference(url);

            b.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(retrofit2.Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        // A null body makes toString throw into the outer catch below. That catch
                        // takes the same zero-difference fallback as a transport failure.
                        Log.d("String", "onResponse:  response" + response.body().toString());
                        // Only HTTP 200 moves the chain forward to the next lookup or to
                        // gertDataPopulated.
                        if (response.code() == 200) {
                            String dTime = "0";

                            try {
                                // toString on a JSON string keeps its quotes, so they are stripped
                                // before gertDataPopulated parses the value. A missing date_time
                                // key throws here.
                                dTime = ((JsonObject) response.body()).get("date_time").toString().replace("\"", "");
                                Log.d("timezone", "onResponse:date_time " + dTime);
                            } catch (Exception e) {
                                dTime = "0";
                                dstAirportCurrentTime = "0";
                                gertDataPopulated();
                            }

                            if (typ.equalsIgnoreCase("src")) {
                                srctAirportCurrentTime = dTime;
                                getTimeDiff("des", Dest_AirportCode);
                            } else if (typ.equalsIgnoreCase("des")) {
                                dstAirportCurrentTime = dTime;
                                gertDataPopulated();
                            }
                        }

                    } catch (Exception e) {
                        dstAirportCurrentTime = "0";
                        gertDataPopulated();
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {
                    // Transport failure on either lookup clears the destination reading and
                    // continues to gertDataPopulated. The search still runs, with a difference of
                    // 0.
                    Log.d("response", "onFailure: " + t + "      " + call);
                    dstAirportCurrentTime = "0";
                    gertDataPopulated();
                }
            });
        } else {
            // No network: the same fallback as a failed lookup, so the flight search offers its
            // Network Error dialog with Retry.
            dstAirportCurrentTime = "0";
            gertDataPopulated();
        }

    }

    /**
     * Turns the two clock readings into difference, switches the screen to the loading view and
     * starts the flight search. Both strings are parsed with the same pattern in the same default
     * time zone, so the zone does not affect the subtraction.
     */
    private void gertDataPopulated() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            Date date1, date2;
            date1 = dateFormat.parse(srctAirportCurrentTime);
            date2 = dateFormat.parse(dstAirportCurrentTime);
            // Source minus destination, plus 60000 ms (one minute). For example, a source reading
            // of 10:30:00 and a destination reading of 05:00:00 on the same day give 19,800,000 +
            // 60,000 = 19,860,000 ms. A destination clock ahead of the source gives a negative
            // value.
            difference = date1.getTime() - date2.getTime() + 60000;
            Log.d("timezone", "onResponse:diffrence " + difference);
        } catch (ParseException e) {
            e.printStackTrace();
            // If either reading fails to parse, including the "0" default, difference is set to 0
            // rather than keeping an older value.
            difference = 0;
        }
        // difference is assigned before getFlightData enqueues its request, so setRecyclerViewInt
        // in the later response receives the new value.
        round_price.setVisibility(View.GONE);
        showStraitghtINT();
        try {
            getFlightData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        arr_image.setVisibility(View.GONE);
        tabstrip_view.setVisibility(View.GONE);
        // International round trips name both directions on the one tab label, because
        // parseDataInt puts both legs into each result.
        if (tripType.equalsIgnoreCase("2")) {
            straight_button.setText(Src_AirportCode + " --> " + Dest_AirportCode + "  &  " + Dest_AirportCode + " --> " + Src_AirportCode);
            dep_date.setText("Departure : " + deparature_date);
            arr_date.setText("Arrival : " + arrival_date);
        } else if (tripType.equalsIgnoreCase("1")) {
            straight_button.setText(Src_AirportCode + " --> " + Dest_AirportCode);
            dep_date.setText("Departure date : " + deparature_date);
        }

    }

    private void setUpStraightStrip() {
        straight_button.setText(Src_AirportCode + " --> " + Dest_AirportCode);
        round_button.setText(Dest_AirportCode + " --> " + Src_AirportCode);

        allList.setVisibility(View.VISIBLE);
        onward_flight_back.setVisibility(View.VISIBLE);
        return_flight_back.setVisibility(View.GONE);

    }

    private void setUpRoundStrap() {
        straight_button.setText(Src_AirportCode + " --> " + Dest_AirportCode);
        round_button.setText(Dest_AirportCode + " --> " + Src_AirportCode);

        allList.setVisibility(View.VISIBLE);
        onward_flight_back.setVisibility(View.VISIBLE);
        return_flight_back.setVisibility(View.VISIBLE);
    }

    /**
     * Requires a nonzero price. getPriceFixForStraight or getPriceFixForInt sets it when a row is
     * tapped, and also when a list is first drawn with its first row preselected.
     */
    private void checkOutStr() {
        if (price == 0) {
            Toast.makeText(this, "Please Select a Flight", Toast.LENGTH_SHORT).show();
        } else {
            passIntent();
        }
    }

    /**
     * Checks the onward fare first and then the return fare, so only the first missing choice is
     * reported.
     */
    private void checkOutRnd() {
        if (price == 0) {
            Toast.makeText(this, "Please Oneway Flight", Toast.LENGTH_SHORT).show();
        } else {
            if (priceone == 0) {
                Toast.makeText(this, "Please Return Flight", Toast.LENGTH_SHORT).show();

            } else {
                passIntent();

            }
        }


    }

    /**
     * Forwards the search parameters and the three selection lists to the details screen. The
     * getPriceFix* calls fill only the lists that match the search type, and the others stay
     * empty. dap_date, arr_dates and myDate are renamed on the way to dep_date, arr_date and
     * dates.
     */
    private void passIntent() {
        Intent i = new Intent(FlightChoiceActivity.this, FlightDetailsActivity.class);
        i.putExtra("adults", adults);
        i.putExtra("children", child);
        i.putExtra("destination", Dest_AirportCode);
        i.putExtra("destination_city", Dest_City);
        i.putExtra("flightType", flightType);
        i.putExtra("infant", infant);
        i.putExtra("journeyDate", deparature_date);
        i.putExtra("returnDate", arrival_date);
        i.putExtra("Src_AirportCode", Src_AirportCode);
        i.putExtra("source_city", source_city);
        i.putExtra("travelClass", travelClass);
        i.putExtra("tripType", tripType);
        i.putExtra("travel_class_text", travel_class_text);
        // The selection lists travel as Serializable extras, so FlightData and everything it holds
        // must serialize for the Intent to be delivered.
        i.putExtra("onewaydata", finalStraight);
        i.putExtra("roundwaydata", finalRound);
        i.putExtra("int", finalInt);
        i.putExtra("Dest_AirportDesc", Dest_AirportDesc);
        i.putExtra("Src_AirportDesc", Src_AirportDesc);
        i.putStringArrayListExtra("citylist", cities);
        i.putExtra("dep_date", dap_date);
        i.putExtra("arr_date", arr_dates);
        i.putExtra("group", group);
        i.putExtra("group_key", group_key);
        i.putExtra("dates", myDate);
        i.putExtra("trip_id", trip_id);
        i.putExtra("trip_name", tripName);

        startActivity(i);
    }

    /**
     * Hides the result lists and shows the loading panel while the international search runs,
     * rewriting the header texts first.
     */
    private void showStraitghtINT() {
        allList.setVisibility(View.GONE);
        text_one.setText(source_city.toUpperCase() + "  --->  " + Dest_City.toUpperCase());
        text_two.setText(ADULT + CHILD + INFANT + " |   " + travel_class_text);
        loading_back.setVisibility(View.VISIBLE);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showStraitght() {

        text_one.setText(source_city.toUpperCase() + "  --->  " + Dest_City.toUpperCase());
        text_two.setText(ADULT + CHILD + INFANT + " |   " + travel_class_text);
        loading_back.setVisibility(View.GONE);
        allList.setVisibility(View.VISIBLE);
        onward_flight_back.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the lists as held in flightdataList and roundflightdataList. For flightType "1"
     * these are separate parses from the price_* lists that the price sorts reorder, so they keep
     * their own order: server order, or sorted if a timing filter ran. A one-way search draws the
     * onward list twice, and each draw preselects its first row.
     */
    private void Relavance() {
        if (flightType.equalsIgnoreCase("1")) {
            setRecyclerView(flightdataList);
            if (tripType.equalsIgnoreCase("2")) {
                setRoundrecylerview(roundflightdataList);
            } else if (tripType.equalsIgnoreCase("1")) {
                setRecyclerView(flightdataList);
            }
        } else if (flightType.equalsIgnoreCase("2")) {
            setRecyclerViewInt(flightdataList);
        }
    }

    /**
     * Sorts in place by FlightData's natural order and redraws. A domestic round trip sorts both
     * directions regardless of inView. Each successful search ends with this call, so results
     * first appear in this order.
     */
    private void lowToHighSorting() {

        if (flightType.equalsIgnoreCase("1")) {
            if (tripType.equalsIgnoreCase("2")) {

                // Sorting in place means price_direct keeps this order for the later sorts and for
                // sorting(), which read it.
                try {
                    Collections.sort(price_direct);
                } catch (Exception e) {
                }
                setRecyclerView(price_direct);

                // The try swallows a failed sort, for example when price_round was never filled
                // because the search returned no return flights. The redraw still runs, and
                // setRoundrecylerview turns a null list into the no-return-flight message.
                try {
                    Collections.sort(price_round);
                } catch (Exception e) {
                }
                setRoundrecylerview(price_round);
            } else if (tripType.equalsIgnoreCase("1")) {
                Collections.sort(price_direct);
                setRecyclerView(price_direct);
            }
        } else if (flightType.equalsIgnoreCase("2")) {
            // For flightType "2" the full list itself is sorted, so Relavance afterwards shows
            // this order too.
            Collections.sort(flightdataList);
            setRecyclerViewInt(flightdataList);

        }
    }

    /**
     * Names the list that sort and filter results redraw: "one" for the onward or combined list,
     * "two" for the domestic return list. filter_s and filter_r set it before the sort dialog
     * opens, and the onActivityResult helpers read it again.
     */
    String inView = "one";

    /**
     * Sorts ascending and then reverses for descending order, and redraws only the list inView
     * names. For example, if the natural order is by fare, 3000, 5200, 4100 end as 5200, 4100,
     * 3000. A one-way or international search with inView "two" changes nothing.
     */
    private void HighToLowSorting() {
        if (flightType.equalsIgnoreCase("1")) {
            if (tripType.equalsIgnoreCase("2")) {
                if (inView.equalsIgnoreCase("one")) {
                    Collections.sort(price_direct);
                    Collections.reverse(price_direct);
                    setRecyclerView(price_direct);
                } else if (inView.equalsIgnoreCase("two")) {
                    Collections.sort(price_round);
                    Collections.reverse(price_round);
                    setRoundrecylerview(price_round);
                }

            } else if (tripType.equalsIgnoreCase("1")) {
                if (inView.equalsIgnoreCase("one")) {
                    Collections.sort(price_direct);
                    Collections.reverse(price_direct);
                    setRecyclerView(price_direct);
                }
            }

        } else if (flightType.equalsIgnoreCase("2")) {
            if (inView.equalsIgnoreCase("one")) {
                Collections.sort(flightdataList);
                Collections.reverse(flightdataList);
                setRecyclerViewInt(flightdataList);
            }
        }


    }

    /**
     * Returns a new list of the flights with exactly one segment, in input order, and leaves the
     * input unchanged. A flight with no segments is excluded, and an empty input gives an empty
     * list. The parameter name hides the price_direct field inside this method.
     */
    private ArrayList<FlightData> ChekDirectFlight(ArrayList<FlightData> price_direct) {
        ArrayList<FlightData> flight_temp = new ArrayList<>();
        for (int i = 0; i < price_direct.size(); i++) {
            if ((price_direct.get(i).getFlightsegments().size() == 1)) {
                flight_temp.add(flight_temp.size(), price_direct.get(i));
            }
        }
        return flight_temp;
    }
    /**
     * Returns the flights with two or more segments. It is the complement of ChekDirectFlight,
     * except that flights with zero segments fall in neither.
     */
    private ArrayList<FlightData> ChekMulFlight(ArrayList<FlightData> price_direct) {
        ArrayList<FlightData> flight_temp = new ArrayList<>();
        for (int i = 0; i < price_direct.size(); i++) {
            if ((price_direct.get(i).getFlightsegments().size() > 1)) {
                flight_temp.add(flight_temp.size(), price_direct.get(i));
            }
        }
        return flight_temp;
    }

    /**
     * Records the return flight at pos. It inserts the flight at index 0 of finalRound, stores its
     * fare truncated to int in priceone, and shows onward plus return in price_total. For example,
     * an onward price of 4,500 and a return fare of 3,200.75 give priceone 3,200 and a total of
     * 7,700.
     */
    private void getPriceFixForRound(int pos, ArrayList<FlightData> payload1) {
        FlightData flightData = new FlightData();
        try {
            // size() on a null list throws into the outer catch. That is how
            // setRoundrecylerview(null) produces the no-return-flight message, and a pos past the
            // end of the list lands there too.
            int a = payload1.size();
            // An empty list skips the whole block, leaving the previous return choice and totals
            // as they were.
            if (payload1.size() > 0) {

                flightData = payload1.get(pos);

                priceone = 0;
                finalRound.add(0, payload1.get(pos));

                int priceinBackgorund = payload1.get(pos).getTotalFare().intValue();
                // The amount is formatted with the device locale's number grouping and shown after
                // a currency sign, so 3200 may appear as 3,200. The shake animation draws
                // attention to the changed value.
                price_two.setText("\u20B9 " + NumberFormat.getNumberInstance(Locale.getDefault()).format(priceinBackgorund));
                price_two.startAnimation(animShake);

                int tp = 0;
                try {

                    priceone = priceinBackgorund;
                    tp = priceone + price;


                } catch (Exception e) {
                    Toast.makeText(this, "You need to select departure", Toast.LENGTH_SHORT).show();
                    priceone = payload1.get(pos).getTotalFare().intValue();
                    tp = priceone + 0;

                }
                // The arrival icon gets a white background once a return fare is chosen; the
                // onward icon gets the same treatment in getPriceFixForStraight.
                arr_image.setBackgroundColor(Color.WHITE);
                price_total.setText("\u20B9 " + NumberFormat.getNumberInstance(Locale.getDefault()).format(tp));
                price_total.startAnimation(animShake);

            }


        } catch (Exception e) {
            payload1 = new ArrayList<>();
            Toast.makeText(this, "No return flight found for this destination.", Toast.LENGTH_SHORT).show();
            // Both buttons call onBackPressed, which opens the close-session confirmation rather
            // than leaving directly.
            new FancyAlertDialog.Builder(this)
                    .setTitle("Booking information")
                    .setBackgroundColor(Color.parseColor("#d9444e")) //Don't pass R.color.colorvalue
                    .setMessage("No return flight found for this destination\n" +
                            "If you want to book this flight anyway please select One-way while start booking ")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                    .setPositiveBtnText("OK Return")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                    .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            onBackPressed();
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {

                            onBackPressed();
                        }
                    })
                    .isCancellable(false)
                    .build();
        }
    }

    /**
     * Records the onward flight at pos. It sets price from the flight's fare truncated to int,
     * shows price_one and price_total = price + priceone, and inserts the flight at index 0 of
     * finalStraight. For example, a fare of 4,599.90 with priceone 3,200 gives price 4,599 and a
     * total of 7,799. pos must be within data, or get throws to the caller.
     */
    private void getPriceFixForStraight(ArrayList<FlightData> data, int pos) {

        FlightData flightData = new FlightData();
        // price is zeroed and the price bar shown before the size check. An empty list therefore
        // leaves price at 0, and checkout refuses until another list is drawn or tapped.
        price = 0;
        pricing.setVisibility(View.VISIBLE);
        if (data.size() > 0) {

            flightData = data.get(pos);
            int priceinBackgorund = flightData.getTotalFare().intValue();
            price_one.setText("\u20B9 " + NumberFormat.getNumberInstance(Locale.getDefault()).format(priceinBackgorund));
            price_one.startAnimation(animShake);
            int tp = 0;
            try {
                price = priceinBackgorund;
                tp = price + priceone;

            } catch (Exception e) {
                price = flightData.getTotalFare().intValue();
                tp = price + 0;

            }

            price_total.setText("\u20B9 " + NumberFormat.getNumberInstance(Locale.getDefault()).format(tp));
            price_total.startAnimation(animShake);
            dep_image.setBackgroundColor(Color.WHITE);

            // The newest choice goes in front, so the details screen finds the current onward
            // flight at index 0 even when earlier taps are still in the list.
            finalStraight.add(0, data.get(pos));

        }

    }

    /**
     * One international fare covers both legs, so price_one and price_total show the same amount
     * and priceone plays no part. Empty data only shows a toast and keeps the previous selection.
     */
    private void getPriceFixForInt(ArrayList<FlightData> data, int pos) {
        if (data.size() > 0) {
            FlightData flightData = new FlightData();
            price = 0;
            pricing.setVisibility(View.VISIBLE);
            flightData = data.get(pos);
            int priceinBackgorund = 0;
            // If the fare is missing, the catch leaves price and the shown amounts at 0, which
            // checkOutStr then refuses.
            try {
                priceinBackgorund = flightData.getTotalFare().intValue();
                price = priceinBackgorund;

            } catch (Exception e) {
            }

            price_one.setText("\u20B9 " + NumberFormat.getNumberInstance(Locale.getDefault()).format(price));
            price_one.startAnimation(animShake);

            price_total.setText("\u20B9 " + NumberFormat.getNumberInstance(Locale.getDefault()).format(priceinBackgorund));
            price_total.startAnimation(animShake);
            dep_image.setBackgroundColor(Color.WHITE);

            // Inserted at index 0 like the domestic choices, so finalInt's first element is the
            // latest international pick.
            finalInt.add(0, data.get(pos));

        } else {
            Toast.makeText(this, "Flight not available for this combination", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Binds an international list to flight_list with a new FlightDataAdapterInt that receives
     * tripType and difference. It preselects row 0 through getPriceFixForInt so a price shows at
     * once. An empty list only shows a toast and leaves the old adapter and selection in place.
     */
    private void setRecyclerViewInt(final ArrayList<FlightData> list) {
        if (list.size() > 0) {
            flight_list.setHasFixedSize(false);
            flight_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            // With isDirect, the list is first cut to single-segment results in the dir field. If
            // none remain, a dialog offers only ways to close the screen.
            if (isDirect) {
                dir = ChekDirectFlight(list);
                if (dir.size() > 0) {
                    adapterInt = new FlightDataAdapterInt(getApplicationContext(), dir, tripType, difference, new CustomOnClickListnerO() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            Log.d("clicked", "clicked position: " + pos);
                            getPriceFixForInt(dir, pos);
                        }
                    });
                    // Preselecting row 0 puts the first direct result into finalInt and the price
                    // bar without a tap.
                    getPriceFixForInt(dir, 0);
                } else {

                    new FancyAlertDialog.Builder(this)
                            .setTitle("Flight information")
                            .setBackgroundColor(Color.parseColor("#d9444e")) //Don't pass R.color.colorvalue
                            .setMessage("No flight from \n" + source_city + " to " + Dest_City + " for the applied filter.")
                            .setNegativeBtnText("Cancel")
                            .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                            .setPositiveBtnText("OK Return")
                            .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                            .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                            .isCancellable(true)
                            .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                // Both buttons finish the activity directly. The no-return-flight
                                // dialog differs: it goes through onBackPressed and its
                                // confirmation.
                                @Override
                                public void OnClick() {
                                    finish();
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    finish();

                                }
                            })
                            .isCancellable(false)
                            .build();
                }
            } else {
                adapterInt = new FlightDataAdapterInt(getApplicationContext(), list, tripType, difference, new CustomOnClickListnerO() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        Log.d("clicked", "clicked position: " + pos);
                        getPriceFixForInt(list, pos);

                    }
                });
                getPriceFixForInt(list, 0);

            }

            flight_list.setAdapter(adapterInt);


            flight_list.setNestedScrollingEnabled(false);
            // drop_down and the proceed button stay hidden from initViews until the first list is
            // bound.
            drop_down.setVisibility(View.VISIBLE);

            proceed_button.setVisibility(View.VISIBLE);

        } else {

            Toast.makeText(this, "Flight not available for this combination", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds an onward domestic list to flight_list with a FlightDataAdapter tagged "s" and
     * preselects row 0 through getPriceFixForStraight. Every redraw (sort, filter or Relavance)
     * therefore also adds its first row to finalStraight. There is no empty check: an empty list
     * binds an empty adapter, shows the price bar and zeroes price.
     */
    private void setRecyclerView(final ArrayList<FlightData> list) {

        flight_list.setHasFixedSize(false);
        flight_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        if (isDirect) {
            dir = ChekDirectFlight(list);
            if (dir.size() > 0) {
                // This listener reads the dir field when tapped, so a later direct-mode redraw of
                // flight_list changes which list its positions refer to, matching the new adapter.
                adapter1 = new FlightDataAdapter(getApplicationContext(), "s", tripType, dir, new CustomOnClickListnerO() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        Log.d("clicked", "clicked position: " + pos);
                        getPriceFixForStraight(dir, pos);

                    }
                });
                getPriceFixForStraight(dir, 0);
            } else {
                new FancyAlertDialog.Builder(this)
                        .setTitle("Flight information")
                        .setBackgroundColor(Color.parseColor("#d9444e")) //Don't pass R.color.colorvalue
                        .setMessage("No flight from \n" + source_city + " to " + Dest_City + " for the applied filter.")
                        .setNegativeBtnText("Cancel")
                        .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText("OK Return")
                        .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                        .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                        .isCancellable(true)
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
                                finish();

                            }
                        })
                        .isCancellable(false)
                        .build();
            }
        } else {
            // This listener captures the list parameter itself, so taps index exactly the list
            // this adapter was built from.
            adapter1 = new FlightDataAdapter(getApplicationContext(), "s", tripType, list, new CustomOnClickListnerO() {
                @Override
                public void onItemClick(View v, int pos) {
                    Log.d("clicked", "clicked position: " + pos);
                    getPriceFixForStraight(list, pos);

                }
            });
            // Preselecting row 0 sets price and the onward icon as soon as the list appears.
            getPriceFixForStraight(list, 0);

        }

        flight_list.setAdapter(adapter1);
        flight_list.setNestedScrollingEnabled(false);
        drop_down.setVisibility(View.VISIBLE);

        proceed_button.setVisibility(View.VISIBLE);


    }

    /**
     * Same binding for the return list in round_flight_list, with the adapter tagged "r". Taps and
     * the preselect go through getPriceFixForRound, and each tap also shows the price bar, which
     * getPriceFixForRound does not do itself.
     */
    private void setRoundrecylerview(final ArrayList<FlightData> list) {
        // no return flights: getPriceFixForRound tells the user, with no list to draw
        if (list == null) { getPriceFixForRound(0, null); return; }
        round_flight_list.setHasFixedSize(false);
        round_flight_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        if (isDirect) {
            dir_r = ChekDirectFlight(list);
            if (dir_r.size() > 0) {
                // adapter1 is shared with setRecyclerView. Each RecyclerView keeps its own adapter
                // once setAdapter runs, so reassigning the field here does not change flight_list.
                adapter1 = new FlightDataAdapter(getApplicationContext(), "r", tripType, dir_r, new CustomOnClickListnerO() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        getPriceFixForRound(pos, dir_r);
                        pricing.setVisibility(View.VISIBLE);
                    }
                });
                getPriceFixForRound(0, dir_r);
            } else {
                new FancyAlertDialog.Builder(this)
                        .setTitle("Flight information")
                        .setBackgroundColor(Color.parseColor("#d9444e")) //Don't pass R.color.colorvalue
                        .setMessage("No flight from \n" + Dest_City + " to " + source_city + " for the applied filter.")
                        .setNegativeBtnText("Cancel")
                        .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText("OK Return")
                        .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                        .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                        .isCancellable(true)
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
                                finish();
                            }
                        })
                        .isCancellable(false)
                        .build();
            }
        } else {
            adapter1 = new FlightDataAdapter(getApplicationContext(), "r", tripType, list, new CustomOnClickListnerO() {
                @Override
                public void onItemClick(View v, int pos) {
                    getPriceFixForRound(pos, list);
                    pricing.setVisibility(View.VISIBLE);
                }
            });
            getPriceFixForRound(0, list);
        }
        round_flight_list.setAdapter(adapter1);
        round_flight_list.setNestedScrollingEnabled(false);
        drop_down.setVisibility(View.VISIBLE);
        proceed_button.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up every view and sets the starting state: loading panel shown; lists, tab strip,
     * price bar, filter banner, drop_down and proceed button hidden. It also creates the three
     * empty final* lists and loads the animations, so it must run before anything that records a
     * selection or animates a view.
     */
    private void initViews() {
        text_one = (TextView) findViewById(R.id.text_one);
        text_two = (TextView) findViewById(R.id.text_two);

        arr_date = (TextView) findViewById(R.id.arr_date);
        dep_date = (TextView) findViewById(R.id.dep_date);
        text_two = (TextView) findViewById(R.id.text_two);
        text_three = (TextView) findViewById(R.id.text_three);
        text_four = (TextView) findViewById(R.id.text_four);
        loading = (LottieAnimationView) findViewById(R.id.loading);
        notfound = (LottieAnimationView) findViewById(R.id.notfound);
        straight_button = (TextView) findViewById(R.id.straight_button);
        straight_button_back = (LinearLayout) findViewById(R.id.straight_button_back);
        straight_button_back.setVisibility(View.VISIBLE);
        round_button = (TextView) findViewById(R.id.round_button);
        round_button_back = (LinearLayout) findViewById(R.id.round_button_back);
        round_button_back.setVisibility(View.VISIBLE);
        tabstrip_view = (View) findViewById(R.id.tabstrip_view);
        // The tab underline stays invisible until a domestic round-trip result supplies a return
        // list.
        tabstrip_view.setVisibility(View.INVISIBLE);
        // notfound starts playing but hidden. The error paths make it visible and hide loading.
        notfound.playAnimation();
        notfound.setVisibility(View.GONE);
        loadingText = (TextView) findViewById(R.id.loadingText);
        loadingText1 = (TextView) findViewById(R.id.loadingText1);
        loadingText2 = (TextView) findViewById(R.id.loadingText2);
        loading_back = (LinearLayout) findViewById(R.id.loading_back);
        flight_list = (RecyclerView) findViewById(R.id.flight_list);
        round_flight_list = (RecyclerView) findViewById(R.id.round_flight_list);
        round_flight_list.setVisibility(View.VISIBLE);


        drop_down = (RelativeLayout) findViewById(R.id.drop_down);
        pricing = (LinearLayout) findViewById(R.id.pricing);
        round_price = (LinearLayout) findViewById(R.id.round_price);
        tabstrip = (LinearLayout) findViewById(R.id.tabstrip);
        allList = (LinearLayout) findViewById(R.id.allList);
        onward_flight_back = (LinearLayout) findViewById(R.id.onward_flight_back);
        return_flight_back = (LinearLayout) findViewById(R.id.return_flight_back);

        allList.setVisibility(View.GONE);
        onward_flight_back.setVisibility(View.GONE);
        return_flight_back.setVisibility(View.GONE);
        tabstrip.setVisibility(View.GONE);

        filter_text = (LinearLayout) findViewById(R.id.filter_text);
        price_one = (TextView) findViewById(R.id.price_one);
        price_two = (TextView) findViewById(R.id.price_two);
        price_total = (TextView) findViewById(R.id.price_total);
        // filter_mode and text_three are the same view, both found by R.id.text_three; filter_mode
        // is the name used for the result banner.
        filter_mode = (TextView) findViewById(R.id.text_three);
        // The proceed button is found under the panic_fab id in the layout.
        proceed_button = (Button) findViewById(R.id.panic_fab);
        proceed_button.setVisibility(View.GONE);
        filter = (ImageView) findViewById(R.id.filter);
        filter_s = (ImageView) findViewById(R.id.filter_s);
        filter_r = (ImageView) findViewById(R.id.filter_r);
        filter.setVisibility(View.GONE);
        dep_image = (ImageView) findViewById(R.id.dep_image);
        cross = (ImageView) findViewById(R.id.cross);
        arr_image = (ImageView) findViewById(R.id.arr_image);
        backbutton = (ImageView) findViewById(R.id.backbutton);
        flight_list.setVisibility(View.VISIBLE);
        loading_back.setVisibility(View.VISIBLE);
        pricing.setVisibility(View.GONE);
        filter_text.setVisibility(View.GONE);
        drop_down.setVisibility(View.GONE);

        // These lists are replaced only by cross, and only for the onward and return lists; the
        // getPriceFix* methods add to whatever list the field holds at the time.
        finalStraight = new ArrayList<>();
        finalInt = new ArrayList<>();
        finalRound = new ArrayList<>();

        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slide_left_to_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
        slide_right_to_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left);
        fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);

    }

    @SuppressLint("NewApi")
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

    /**
     * Requests available flights for the stored search and, on a usable answer, parses and binds
     * the results. Every other outcome replaces the loading animation with the not-found view and
     * a message. The base URL comes from a shared-preference key different from the one
     * getTimeDiff uses.
     */
    public void getFlightData() {

        String url;

        retrofit2.Call<JsonElement> call;


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String base_url = sharedPreferences.getString("i2space", "");

        // userType is sent as the fixed value "5" on every request.
        String userType = "5";
        // All parameters are concatenated as given, with no encoding. A one-way search still sends
        // returnDate, which becomes the text "null" when the returnDate extra was absent.
        url = "/Flights/AvailableFlights?source=" + Src_AirportCode + "&destination=" + Dest_AirportCode + "&journeyDate=" + deparature_date + "&tripType=" + tripType + "&flightType=" + flightType + "&adults=" + adults + "&children=" + child + "&infants=" + infant + "&travelClass=" + travelClass + "&userType=" + userType + "&returnDate=" + arrival_date;

        // The availability check decides between sending the request and showing the Retry dialog;
        // a connection that drops later reaches onFailure instead.
        if (NetworkUtil.isNetworkAvailble(this)) {
            call = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class).getFlightData(url);
            call.enqueue(new retrofit2.Callback<JsonElement>() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    JsonParser parser;
                    JsonObject object;
                    String Messages = "", statusCode = "";
                    JsonArray array = null, array1 = null, array2 = null;
                    try {
                        parser = new JsonParser();
                        // Gson's get returns null for a missing key and the casts let null
                        // through, so an absent array is stored as null here.
                        object = (JsonObject) parser.parse(response.body().toString()).getAsJsonObject();
                        array = (JsonArray) object.get("InternationalFlights");
                        array1 = (JsonArray) object.get("DomesticOnwardFlights");
                        array2 = (JsonArray) object.get("DomesticReturnFlights");
                        try {
                            // Message and ResponseStatus come from the response body with quotes
                            // stripped. ResponseStatus is the body's own status, separate from the
                            // HTTP code.
                            Messages = object.get("Message").toString().replace("\"", "");
                            statusCode = object.get("ResponseStatus").toString().replace("\"", "");
                        } catch (Exception e) {
                            statusCode = "";
                            Messages = "";
                        }
                    } catch (Exception ex) {
                        // Execution continues past this catch with empty status text. The final
                        // else branch below then runs and replaces these two messages with the
                        // could-not-connect text.
                        object = null;
                        array = null;
                        array1 = null;
                        array2 = null;
                        statusCode = "";
                        Messages = "";
                        loading_back.setVisibility(View.VISIBLE);
                        notfound.playAnimation();
                        loading.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                        loadingText1.setText("Hey Traveller ");
                        loadingText2.setText("Network seems to be very weak, Please try again");
                    }

                    // A "No Result Found" message takes precedence over the status code.
                    if (Messages.equalsIgnoreCase("No Result Found")) {
                        loading_back.setVisibility(View.VISIBLE);
                        notfound.playAnimation();
                        loading.setVisibility(View.GONE);
                        notfound.setVisibility(View.VISIBLE);
                        loadingText1.setText("Sorry Traveller !!!");
                        loadingText2.setText("No Flights found for the above request");

                    } else {

                        // Results are used only when the body's ResponseStatus reads 200.
                        if (statusCode.equalsIgnoreCase("200")) {

                            // flightType "1" reads the DomesticOnwardFlights and
                            // DomesticReturnFlights arrays; "2" reads InternationalFlights.
                            if (flightType.equalsIgnoreCase("1")) {


                                // parseData builds new objects on each call, so the size check,
                                // price_direct and flightdataList are three independent parses of
                                // the same array. Sorting price_direct leaves flightdataList in
                                // server order.
                                if (parseData(array1).size() < 1) {
                                    allList.setVisibility(View.GONE);
                                    loading_back.setVisibility(View.VISIBLE);
                                    notfound.playAnimation();
                                    loading.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                    loadingText1.setText("Sorry Traveller !!!");
                                    loadingText2.setText("No Flights found for the above request");
                                } else {
                                    price_direct = parseData(array1);

                                    flightdataList = parseData(array1);

                                    // This first draw is replaced by lowToHighSorting below, which
                                    // redraws from the sorted price_direct. Both draws preselect
                                    // row 0 into finalStraight.
                                    setRecyclerView(flightdataList);
                                    allList.setVisibility(View.VISIBLE);
                                    onward_flight_back.setVisibility(View.VISIBLE);
                                    return_flight_back.setVisibility(View.GONE);
                                    filter_text.setVisibility(View.GONE);
                                    filter_text.startAnimation(slide_down);
                                    if (tripType.equalsIgnoreCase("2")) {
                                        filter_mode.setText("Departure - " + deparature_date + "   |   Return - " + arrival_date);

                                    } else {
                                        filter_mode.setText("Departure - " + deparature_date);
                                    }

                                    filter_mode.setBackgroundColor(ContextCompat.getColor(FlightChoiceActivity.this, R.color.white));
                                    loading_back.setVisibility(View.GONE);
                                    tabstrip.setVisibility(View.VISIBLE);
                                    tabstrip.startAnimation(slide_down);

                                    if (tripType.equalsIgnoreCase("2")) {
                                        // The return list is set up only when the return array has
                                        // results. Otherwise roundflightdataList and price_round
                                        // stay null, and lowToHighSorting's return redraw shows
                                        // the no-return-flight message through
                                        // setRoundrecylerview.
                                        if (array2.size() >= 1) {
                                            parseData(array2);
                                            roundflightdataList = parseData(array2);
                                            price_round = parseData(array2);
                                            setRoundrecylerview(roundflightdataList);
                                            tabstrip_view.setVisibility(View.VISIBLE);
                                            round_button.setVisibility(View.VISIBLE);
                                            allList.setVisibility(View.VISIBLE);
                                            onward_flight_back.setVisibility(View.VISIBLE);
                                            return_flight_back.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Sorting last means the first screen the user sees is in
                                    // ascending natural order for both directions.
                                    lowToHighSorting();
                                }
                            } else if (flightType.equalsIgnoreCase("2")) {

                                // An empty international array shows the not-found screen and
                                // leaves flightdataList as it was.
                                if (array.size() == 0) {
                                    allList.setVisibility(View.GONE);
                                    loading_back.setVisibility(View.VISIBLE);
                                    notfound.playAnimation();
                                    loading.setVisibility(View.GONE);
                                    notfound.setVisibility(View.VISIBLE);
                                    loadingText1.setText("Sorry Traveller !!!");
                                    loadingText2.setText("No Flights found for the above request");
                                } else {
                                    // parseDataInt puts the onward leg and, for round trips, the
                                    // return leg into each FlightData, so one list serves both
                                    // directions.
                                    flightdataList = parseDataInt(array);

                                    setRecyclerViewInt(flightdataList);
                                    allList.setVisibility(View.VISIBLE);
                                    onward_flight_back.setVisibility(View.VISIBLE);
                                    return_flight_back.setVisibility(View.GONE);
                                    filter_text.setVisibility(View.GONE);
                                    filter_text.startAnimation(slide_down);
                                    if (tripType.equalsIgnoreCase("2")) {
                                        filter_mode.setText("Departure - " + deparature_date + "   |   Return - " + arrival_date);
                                    }
                                    filter_mode.setBackgroundColor(ContextCompat.getColor(FlightChoiceActivity.this, R.color.white));
                                    loading_back.setVisibility(View.GONE);
                                    tabstrip.setVisibility(View.VISIBLE);
                                    tabstrip.startAnimation(slide_down);
                                    // Here lowToHighSorting sorts flightdataList itself and
                                    // redraws it, preselecting the first result again.
                                    lowToHighSorting();
                                }
                            } else {
                                // A 200 status with a flightType other than "1" or "2" also ends
                                // on the could-not-connect screen.
                                allList.setVisibility(View.GONE);
                                loading_back.setVisibility(View.VISIBLE);
                                notfound.playAnimation();
                                loading.setVisibility(View.GONE);
                                notfound.setVisibility(View.VISIBLE);
                                loadingText1.setText("Hey Traveller !!");
                                loadingText2.setText("Could not connect to the server");
                            }

                        } else {
                            // A ResponseStatus other than 200, including the empty value left by a
                            // parse failure, shows the could-not-connect message.
                            allList.setVisibility(View.GONE);
                            loading_back.setVisibility(View.VISIBLE);
                            notfound.playAnimation();
                            loading.setVisibility(View.GONE);
                            notfound.setVisibility(View.VISIBLE);
                            loadingText1.setText("Sorry Traveller !!!");
                            loadingText2.setText("Could not connect to the server");

                        }
                    }
                }


                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    // A failed call shows the same error as a refused one; it is not sent again.
                    allList.setVisibility(View.GONE);
                    loading_back.setVisibility(View.VISIBLE);
                    notfound.playAnimation();
                    loading.setVisibility(View.GONE);
                    notfound.setVisibility(View.VISIBLE);
                    loadingText1.setText("Sorry Traveller !!!");
                    loadingText2.setText("Could not connect to the server");

                }
            });
        } else {
            // Offline: Retry calls getFlightData again, which reopens this dialog while the device
            // is still offline. Cancel does nothing and leaves the loading panel on screen.
            new FancyAlertDialog.Builder(this)
                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e")) //Don't pass R.color.colorvalue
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
                            try {
                                getFlightData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
     * Converts one domestic result array into FlightData objects, one per element, in array order.
     * Numbers are read with toString, stripped of quotes and parsed, so JSON numbers and numeric
     * strings both work. Several blocks are optional and each sits in its own try, so a failure
     * partway leaves the fields read before it set. The fare totals, status fields, most segment
     * fields, Provider, AffiliateId and IsLCC are required; a missing one throws out of parseData
     * and out of the response callback.
     */
    private ArrayList<FlightData> parseData(JsonArray dOW) {
        ArrayList<FlightData> flightSegments = new ArrayList<>();
        for (int i = 0; i < dOW.size(); i++) {
            loadingText.setText("Setting data ...");
            FlightData flightData = new FlightData();
            JsonObject jsonObject = (JsonObject) dOW.get(i);
            // FareDetails itself is required, since the fare totals further down read it outside
            // any try.
            JsonObject FareDetails = (JsonObject) jsonObject.get("FareDetails");
            try {
                JsonObject ChargeableFares = (JsonObject) FareDetails.get("ChargeableFares");
                flightData.setActualBaseFare(Double.parseDouble(ChargeableFares.get("ActualBaseFare").toString().replace("\"", "")));
                flightData.setTax(Double.parseDouble(ChargeableFares.get("Tax").toString().replace("\"", "")));
                flightData.setSTax(Double.parseDouble(ChargeableFares.get("STax").toString().replace("\"", "")));
                flightData.setSCharge(Double.parseDouble(ChargeableFares.get("SCharge").toString().replace("\"", "")));
                flightData.setTDiscount(Double.parseDouble(ChargeableFares.get("TDiscount").toString().replace("\"", "")));
                flightData.setTPartnerCommission(Double.parseDouble(ChargeableFares.get("TPartnerCommission").toString().replace("\"", "")));
                flightData.setNetFare(Double.parseDouble(ChargeableFares.get("NetFare").toString().replace("\"", "")));
                flightData.setConveniencefee(Double.parseDouble(ChargeableFares.get("Conveniencefee").toString().replace("\"", "")));
                // ConveniencefeeType goes through Integer.parseInt, so a decimal value throws.
                // That ends the ChargeableFares block and leaves the partner fare fields below
                // unread.
                flightData.setConveniencefeeType(Integer.parseInt(ChargeableFares.get("ConveniencefeeType").toString().replace("\"", "")));
                JsonObject PartnerFareDatails = (JsonObject) ChargeableFares.get("PartnerFareDatails");
                flightData.setNetFares(PartnerFareDatails.get("NetFares").toString().replace("\"", ""));
                flightData.setCommission(PartnerFareDatails.get("Commission").toString().replace("\"", ""));
                flightData.setCommissionType(PartnerFareDatails.get("CommissionType").toString().replace("\"", ""));

            } catch (Exception e) {
            }
            // NonchargeableFares is optional; a missing block leaves its three fields at whatever
            // FlightData starts with.
            try {
                JsonObject NonchargeableFares = (JsonObject) FareDetails.get("NonchargeableFares");
                flightData.setTCharge(Double.parseDouble(NonchargeableFares.get("TCharge").toString().replace("\"", "")));
                flightData.setTMarkup(Double.parseDouble(NonchargeableFares.get("TMarkup").toString().replace("\"", "")));
                flightData.setTSdiscount(Double.parseDouble(NonchargeableFares.get("TSdiscount").toString().replace("\"", "")));
            } catch (Exception e) {
            }
            try {
                JsonObject FareBreakUp = (JsonObject) FareDetails.get("FareBreakUp");
                JsonArray FareAry = (JsonArray) FareBreakUp.get("FareAry");
                ArrayList<FairBreakUp> fairbreakup = new ArrayList<>();
                for (int j = 0; j < FareAry.size(); j++) {
                    FairBreakUp intOnwardtemp = new FairBreakUp();
                    JsonObject into = (JsonObject) FareAry.get(j);
                    Log.d("FairBreakUp", "parseData: " + into.toString());
                    // In each fare row, IntBaseFare, IntPassengerType, IntPassengerCount, IntTax
                    // and IntYQTax are required. A missing one abandons the whole breakup through
                    // the outer catch, which shows "FareBreakUp not found" and never calls
                    // setFairbreakup.
                    intOnwardtemp.setIntBaseFare(into.get("IntBaseFare").getAsDouble());
                    intOnwardtemp.setIntPassengerType(into.get("IntPassengerType").toString().replace("\"", ""));
                    intOnwardtemp.setIntPassengerCount(into.get("IntPassengerCount").getAsInt());
                    intOnwardtemp.setIntTax(into.get("IntTax").getAsDouble());
                    intOnwardtemp.setIntYQTax(into.get("IntYQTax").getAsDouble());
                    ArrayList<IntTaxDataArray> intOnwardDataArrayTemp = new ArrayList<>();
                    try {
                        JsonArray IntTaxDataArray = (JsonArray) into.get("IntTaxDataArray");
                        for (int k = 0; k < IntTaxDataArray.size(); k++) {
                            IntTaxDataArray temp = new IntTaxDataArray();
                            JsonObject tempC = (JsonObject) IntTaxDataArray.get(k);
                            String a = tempC.get("IntCountry").toString();
                            temp.setIntCountry(a.replace("\"", ""));
                            temp.setIntAmount(tempC.get("IntAmount").getAsDouble());
                            intOnwardDataArrayTemp.add(k, temp);
                        }
                    } catch (Exception e) {
                        // an unreadable tax list leaves an empty placeholder entry
                        IntTaxDataArray ttt = new IntTaxDataArray();
                        intOnwardDataArrayTemp.add(ttt);
                    }
                    intOnwardtemp.setInttaxdataarray(intOnwardDataArrayTemp);
                    fairbreakup.add(j, intOnwardtemp);
                }
                flightData.setFairbreakup(fairbreakup);
            } catch (Exception e) {
                Toast.makeText(this, "FareBreakUp not found", Toast.LENGTH_SHORT).show();
            }
            // These four FareDetails fields sit outside any try, so every result must carry them.
            flightData.setOCTax(Double.parseDouble(FareDetails.get("OCTax").toString().replace("\"", "")));
            flightData.setTotalFare(Double.parseDouble(FareDetails.get("TotalFare").toString().replace("\"", "")));
            flightData.setResponseStatus(Integer.parseInt(FareDetails.get("ResponseStatus").toString().replace("\"", "")));
            flightData.setStatus(Integer.parseInt(FareDetails.get("Status").toString().replace("\"", "")));
            // Message goes through String.valueOf, so it keeps its JSON quotes and becomes "null"
            // when absent, unlike the stripped fields.
            flightData.setMessage(String.valueOf(FareDetails.get("Message")));

            ArrayList<FlightSegments> aaa = new ArrayList<>();

            // Segments are kept in response order. The surcharge, timing, airline and refundable
            // steps all treat index 0 as the first leg.
            JsonArray FlightSegments = (JsonArray) jsonObject.get("FlightSegments");
            for (int j = 0; j < FlightSegments.size(); j++) {
                JsonObject inObj = (JsonObject) FlightSegments.get(j);
                FlightSegments flightSegments1 = new FlightSegments();
                String AirEquipType = inObj.get("AirEquipType").toString();
                flightSegments1.setAirEquipType(AirEquipType.replace("\"", ""));
                String ArrivalAirportCode = inObj.get("ArrivalAirportCode").toString();
                flightSegments1.setArrivalAirportCode(ArrivalAirportCode.replace("\"", ""));
                String ArrivalDateTime = inObj.get("ArrivalDateTime").toString();
                flightSegments1.setArrivalDateTime(ArrivalDateTime.replace("\"", ""));
                String ArrivalDateTimeZone = inObj.get("ArrivalDateTimeZone").toString();
                flightSegments1.setArrivalDateTimeZone(ArrivalDateTimeZone.replace("\"", ""));
                String DepartureAirportCode = inObj.get("DepartureAirportCode").toString();
                flightSegments1.setDepartureAirportCode(DepartureAirportCode.replace("\"", ""));
                String DepartureDateTime = inObj.get("DepartureDateTime").toString();
                flightSegments1.setDepartureDateTime(DepartureDateTime.replace("\"", ""));
                String DepartureDateTimeZone = inObj.get("DepartureDateTimeZone").toString();
                flightSegments1.setDepartureDateTimeZone(DepartureDateTimeZone.replace("\"", ""));
                String Duration = inObj.get("Duration").toString();
                flightSegments1.setDuration(Duration.replace("\"", ""));
                String FlightNumber = inObj.get("FlightNumber").toString();
                flightSegments1.setFlightNumber(FlightNumber.replace("\"", ""));
                String OperatingAirlineCode = inObj.get("OperatingAirlineCode").toString();
                flightSegments1.setOperatingAirlineCode(OperatingAirlineCode.replace("\"", ""));
                String OperatingAirlineFlightNumber = inObj.get("OperatingAirlineFlightNumber").toString();
                flightSegments1.setOperatingAirlineFlightNumber(OperatingAirlineFlightNumber.replace("\"", ""));
                String RPH = inObj.get("RPH").toString();
                flightSegments1.setRPH(RPH.replace("\"", ""));
                String StopQuantity = inObj.get("StopQuantity").toString();
                flightSegments1.setStopQuantity(StopQuantity.replace("\"", ""));
                String AirLineName = inObj.get("AirLineName").toString();
                flightSegments1.setAirLineName(AirLineName.replace("\"", ""));
                String AirportTax = inObj.get("AirportTax").toString();
                flightSegments1.setAirportTax(AirportTax.replace("\"", ""));
                String ImagePath = inObj.get("ImagePath").toString();
                flightSegments1.setImagePath(ImagePath.replace("\"", ""));
                String ImageFileName = inObj.get("ImageFileName").toString();
                flightSegments1.setImageFileName(ImageFileName.replace("\"", ""));
                String ViaFlight = inObj.get("ViaFlight").toString();
                flightSegments1.setViaFlight(ViaFlight.replace("\"", ""));
                String Discount = inObj.get("Discount").toString();
                flightSegments1.setDiscount(Discount.replace("\"", ""));
                String AirportTaxChild = inObj.get("AirportTaxChild").toString();
                flightSegments1.setAirportTaxChild(AirportTaxChild.replace("\"", ""));
                String AirportTaxInfant = inObj.get("AirportTaxInfant").toString();
                flightSegments1.setAirportTaxInfant(AirportTaxInfant.replace("\"", ""));
                String AdultTaxBreakup = inObj.get("AdultTaxBreakup").toString();
                flightSegments1.setAdultTaxBreakup(AdultTaxBreakup.replace("\"", ""));
                String ChildTaxBreakup = inObj.get("ChildTaxBreakup").toString();
                flightSegments1.setChildTaxBreakup(ChildTaxBreakup.replace("\"", ""));
                String InfantTaxBreakup = inObj.get("InfantTaxBreakup").toString();
                flightSegments1.setInfantTaxBreakup(InfantTaxBreakup.replace("\"", ""));
                String OcTax = inObj.get("OcTax").toString();
                flightSegments1.setOcTax(OcTax.replace("\"", ""));

                try {
                    // BookingClass, BookingClassFare and BaggageAllowed are optional per segment;
                    // a missing block leaves only its own fields unset.
                    JsonObject BookingClass = (JsonObject) inObj.get("BookingClass");
                    String Availability = BookingClass.get("Availability").toString();
                    flightSegments1.setAvailability(Availability.replace("\"", ""));
                    String ResBookDesigCode = BookingClass.get("ResBookDesigCode").toString();
                    flightSegments1.setResBookDesigCode(ResBookDesigCode.replace("\"", ""));
                    String IntBIC = BookingClass.get("IntBIC").toString();
                    flightSegments1.setIntBIC(IntBIC.replace("\"", ""));
                } catch (Exception e) {
                }
                try {
                    JsonObject BookingClassFare = (JsonObject) inObj.get("BookingClassFare");
                    String AdultFare = BookingClassFare.get("AdultFare").toString();
                    flightSegments1.setAdultFare(AdultFare.replace("\"", ""));
                    String Bookingclass = BookingClassFare.get("Bookingclass").toString();
                    flightSegments1.setBookingclass(Bookingclass.replace("\"", ""));
                    String ClassType = BookingClassFare.get("ClassType").toString();
                    flightSegments1.setClassType(ClassType.replace("\"", ""));
                    String Farebasiscode = BookingClassFare.get("Farebasiscode").toString();
                    flightSegments1.setFarebasiscode(Farebasiscode.replace("\"", ""));
                    String Rule = BookingClassFare.get("Rule").toString();
                    flightSegments1.setRule(Rule.replace("\"", ""));
                    String AdultCommission = BookingClassFare.get("AdultCommission").toString();
                    flightSegments1.setAdultCommission(AdultCommission.replace("\"", ""));
                    String ChildCommission = BookingClassFare.get("ChildCommission").toString();
                    flightSegments1.setChildCommission(ChildCommission.replace("\"", ""));
                    String ChildFare = BookingClassFare.get("ChildFare").toString();
                    flightSegments1.setChildFare(ChildFare.replace("\"", ""));
                    String InfantFare = BookingClassFare.get("InfantFare").toString();
                    flightSegments1.setInfantFare(InfantFare.replace("\"", ""));
                } catch (Exception e) {
                }
                String IntNumStops = inObj.get("IntNumStops").toString();
                flightSegments1.setIntNumStops(IntNumStops.replace("\"", ""));
                String IntOperatingAirlineName = inObj.get("IntOperatingAirlineName").toString();
                flightSegments1.setIntOperatingAirlineName(IntOperatingAirlineName.replace("\"", ""));
                String IntArrivalAirportName = inObj.get("IntArrivalAirportName").toString();
                flightSegments1.setIntArrivalAirportName(IntArrivalAirportName.replace("\"", ""));
                String IntDepartureAirportName = inObj.get("IntDepartureAirportName").toString();
                flightSegments1.setIntDepartureAirportName(IntDepartureAirportName.replace("\"", ""));
                String IntMarketingAirlineCode = inObj.get("IntMarketingAirlineCode").toString();
                flightSegments1.setIntMarketingAirlineCode(IntMarketingAirlineCode.replace("\"", ""));
                String IntStartTerminal = inObj.get("IntStartTerminal").toString();
                flightSegments1.setIntStartTerminal(IntStartTerminal.replace("\"", ""));
                String IntEndTerminal = inObj.get("IntEndTerminal").toString();
                flightSegments1.setIntEndTerminal(IntEndTerminal.replace("\"", ""));
                String IntMile = inObj.get("IntMile").toString();
                flightSegments1.setIntMile(IntMile.replace("\"", ""));
                try {
                    JsonObject BaggageAllowed = (JsonObject) inObj.get("BaggageAllowed");
                    String CheckInBaggage = BaggageAllowed.get("CheckInBaggage").toString();
                    flightSegments1.setCheckInBaggage(CheckInBaggage.replace("\"", ""));
                    String HandBaggage = BaggageAllowed.get("HandBaggage").toString();
                    flightSegments1.setHandBaggage(HandBaggage.replace("\"", ""));
                } catch (Exception e) {
                }
                String AccumulatedDuration = inObj.get("AccumulatedDuration").toString();
                flightSegments1.setAccumulatedDuration(AccumulatedDuration.replace("\"", ""));

                aaa.add(j, flightSegments1);

            }

            flightData.setFlightsegments(aaa);

            // The option Id and Key are optional. A failure after Id leaves Id set without a Key.
            try {
                JsonObject OriginDestinationoptionId = (JsonObject) jsonObject.get("OriginDestinationoptionId");
                String Id = OriginDestinationoptionId.get("Id").toString();
                flightData.setOriginDestinationoptionId(Id.replace("\"", ""));
                String KEY = OriginDestinationoptionId.get("Key").toString();
                flightData.setOriginDestinationoptionKEY(KEY.replace("\"", ""));

            } catch (Exception ex) {
            }


            // Domestic results carry no international legs, so IntOnward and IntMulti are cleared.
            flightData.setIntOnward(null);
            flightData.setIntOnward(null);
            flightData.setIntMulti(null);

            // RequestDetails echo the search back into each result; if absent, they are skipped
            // without notice.
            try {
                JsonObject RequestDetails = (JsonObject) jsonObject.get("RequestDetails");
                String mode = RequestDetails.get("Mode").toString();
                flightData.setMode(mode.replace("\"", ""));
                String source = RequestDetails.get("Source").toString();
                flightData.setSource(source.replace("\"", ""));
                String destination = RequestDetails.get("Destination").toString();
                flightData.setDestination(destination.replace("\"", ""));
                String adults = RequestDetails.get("Adults").toString();
                flightData.setAdults(adults.replace("\"", ""));
                String children = RequestDetails.get("Children").toString();
                flightData.setChildren(children.replace("\"", ""));
                String infants = RequestDetails.get("Infants").toString();
                flightData.setInfants(infants.replace("\"", ""));
                String DepartDate = RequestDetails.get("DepartDate").toString();
                flightData.setDepartDate(DepartDate.replace("\"", ""));
                String ReturnDate = RequestDetails.get("ReturnDate").toString();
                flightData.setReturnDate(ReturnDate.replace("\"", ""));
                String MultiCityearch = RequestDetails.get("MultiCityearch").toString();
                flightData.setMultiCityearch(MultiCityearch.replace("\"", ""));
            } catch (Exception ex) {
            }
            // When the first segment's RPH is SMEFare, CouponFare or CorporateFare, 100 is added
            // to TotalFare read again from FareDetails; for example 4,500.0 becomes 4,600.0. A
            // result with no segments throws here.
            if ((flightData.getFlightsegments().get(0)).getRPH().equalsIgnoreCase("SMEFare") || (flightData.getFlightsegments().get(0)).getRPH().equalsIgnoreCase("CouponFare") || (flightData.getFlightsegments().get(0)).getRPH().equalsIgnoreCase("CorporateFare")) {

                Double a = Double.parseDouble(FareDetails.get("TotalFare").toString().replace("\"", ""));

                Double b = (double) 100;

                Double value = a + b;

                // The round trip through a String leaves the value unchanged.
                String c = String.valueOf(value);
                flightData.setTotalFare(Double.parseDouble(c));
            }


            // Provider, AffiliateId and IsLCC are required per result, and IsLCC is read as a
            // boolean.
            flightData.setProvider(jsonObject.get("Provider").toString().replace("\"", ""));
            String AffiliateId = jsonObject.get("AffiliateId").toString();
            flightData.setAffiliateId(AffiliateId.replace("\"", ""));
            flightData.setLCC(jsonObject.get("IsLCC").getAsBoolean());
            // Adding at index i equals appending, since exactly one result is added per pass.
            flightSegments.add(i, flightData);
        }
        return flightSegments;
    }

    /**
     * Converts the international result array. FareDetails are read as in parseData, the onward
     * segments come from IntOnward and, for round trips, the return segments from IntReturn. The
     * onward list is stored both as the flight segments and as IntOnward, so the filters that look
     * at getFlightsegments see only the onward leg.
     */
    private ArrayList<FlightData> parseDataInt(JsonArray dOW) {
        ArrayList<FlightData> flightSegments = new ArrayList<>();
        for (int i = 0; i < dOW.size(); i++) {
            loadingText.setText("Setting data ...");
            FlightData flightData = new FlightData();
            JsonObject jsonObject = (JsonObject) dOW.get(i);
            JsonObject FareDetails = (JsonObject) jsonObject.get("FareDetails");
            try {
                JsonObject ChargeableFares = (JsonObject) FareDetails.get("ChargeableFares");
                flightData.setActualBaseFare(Double.parseDouble(ChargeableFares.get("ActualBaseFare").toString().replace("\"", "")));
                flightData.setTax(Double.parseDouble(ChargeableFares.get("Tax").toString().replace("\"", "")));
                flightData.setSTax(Double.parseDouble(ChargeableFares.get("STax").toString().replace("\"", "")));
                flightData.setSCharge(Double.parseDouble(ChargeableFares.get("SCharge").toString().replace("\"", "")));
                flightData.setTDiscount(Double.parseDouble(ChargeableFares.get("TDiscount").toString().replace("\"", "")));
                flightData.setTPartnerCommission(Double.parseDouble(ChargeableFares.get("TPartnerCommission").toString().replace("\"", "")));
                flightData.setNetFare(Double.parseDouble(ChargeableFares.get("NetFare").toString().replace("\"", "")));
                flightData.setConveniencefee(Double.parseDouble(ChargeableFares.get("Conveniencefee").toString().replace("\"", "")));
                flightData.setConveniencefeeType(Integer.parseInt(ChargeableFares.get("ConveniencefeeType").toString().replace("\"", "")));
                JsonObject PartnerFareDatails = (JsonObject) ChargeableFares.get("PartnerFareDatails");
                flightData.setNetFares(PartnerFareDatails.get("NetFares").toString().replace("\"", ""));
                flightData.setCommission(PartnerFareDatails.get("Commission").toString().replace("\"", ""));
                flightData.setCommissionType(PartnerFareDatails.get("CommissionType").toString().replace("\"", ""));

            } catch (Exception e) {
            }
            try {
                JsonObject NonchargeableFares = (JsonObject) FareDetails.get("NonchargeableFares");
                flightData.setTCharge(Double.parseDouble(NonchargeableFares.get("TCharge").toString().replace("\"", "")));
                flightData.setTMarkup(Double.parseDouble(NonchargeableFares.get("TMarkup").toString().replace("\"", "")));
                flightData.setTSdiscount(Double.parseDouble(NonchargeableFares.get("TSdiscount").toString().replace("\"", "")));
            } catch (Exception e) {
            }
            // Here the whole breakup is one try with a silent catch, and each row reads only
            // IntBaseFare, IntTax and the tax list. Any failure drops the entire breakup without
            // notice.
            try {
                JsonObject FareBreakUp = (JsonObject) FareDetails.get("FareBreakUp");
                JsonArray FareAry = (JsonArray) FareBreakUp.get("FareAry");
                ArrayList<FairBreakUp> fairbreakup = new ArrayList<>();
                for (int j = 0; j < FareAry.size(); j++) {
                    FairBreakUp intOnwardtemp = new FairBreakUp();
                    JsonObject into = (JsonObject) FareAry.get(j);
                    intOnwardtemp.setIntBaseFare(into.get("IntBaseFare").getAsDouble());
                    intOnwardtemp.setIntTax(into.get("IntTax").getAsDouble());
                    JsonArray IntTaxDataArray = (JsonArray) into.get("IntTaxDataArray");
                    ArrayList<IntTaxDataArray> intOnwardDataArrayTemp = new ArrayList<>();
                    for (int k = 0; k < IntTaxDataArray.size(); k++) {
                        IntTaxDataArray temp = new IntTaxDataArray();
                        JsonObject tempC = (JsonObject) IntTaxDataArray.get(k);
                        String a = tempC.get("IntCountry").toString();
                        temp.setIntCountry(a.replace("\"", ""));
                        temp.setIntAmount(tempC.get("IntAmount").getAsDouble());
                        intOnwardDataArrayTemp.add(k, temp);
                    }
                    intOnwardtemp.setInttaxdataarray(intOnwardDataArrayTemp);
                    fairbreakup.add(j, intOnwardtemp);
                }
                flightData.setFairbreakup(fairbreakup);
            } catch (Exception e) {
            }
            flightData.setOCTax(Double.parseDouble(FareDetails.get("OCTax").toString().replace("\"", "")));
            flightData.setTotalFare(Double.parseDouble(FareDetails.get("TotalFare").toString().replace("\"", "")));
            flightData.setResponseStatus(Integer.parseInt(FareDetails.get("ResponseStatus").toString().replace("\"", "")));
            flightData.setStatus(Integer.parseInt(FareDetails.get("Status").toString().replace("\"", "")));
            flightData.setMessage(String.valueOf(FareDetails.get("Message")));

            // IntOnward and its FlightSegments are required; a missing object throws out of
            // parsing.
            JsonObject IntOnward = jsonObject.getAsJsonObject("IntOnward");
            ArrayList<FlightSegments> aaa = new ArrayList<>();

            JsonArray FlightSegments = (JsonArray) IntOnward.get("FlightSegments");
            for (int j = 0; j < FlightSegments.size(); j++) {
                JsonObject inObj = (JsonObject) FlightSegments.get(j);
                FlightSegments flightSegments1 = new FlightSegments();
                String AirEquipType = inObj.get("AirEquipType").toString();
                flightSegments1.setAirEquipType(AirEquipType.replace("\"", ""));
                String ArrivalAirportCode = inObj.get("ArrivalAirportCode").toString();
                flightSegments1.setArrivalAirportCode(ArrivalAirportCode.replace("\"", ""));
                String ArrivalDateTime = inObj.get("ArrivalDateTime").toString();
                flightSegments1.setArrivalDateTime(ArrivalDateTime.replace("\"", ""));
                String ArrivalDateTimeZone = inObj.get("ArrivalDateTimeZone").toString();
                flightSegments1.setArrivalDateTimeZone(ArrivalDateTimeZone.replace("\"", ""));
                String DepartureAirportCode = inObj.get("DepartureAirportCode").toString();
                flightSegments1.setDepartureAirportCode(DepartureAirportCode.replace("\"", ""));
                String DepartureDateTime = inObj.get("DepartureDateTime").toString();
                flightSegments1.setDepartureDateTime(DepartureDateTime.replace("\"", ""));
                String DepartureDateTimeZone = inObj.get("DepartureDateTimeZone").toString();
                flightSegments1.setDepartureDateTimeZone(DepartureDateTimeZone.replace("\"", ""));
                String Duration = inObj.get("Duration").toString();
                flightSegments1.setDuration(Duration.replace("\"", ""));
                String FlightNumber = inObj.get("FlightNumber").toString();
                flightSegments1.setFlightNumber(FlightNumber.replace("\"", ""));
                String OperatingAirlineCode = inObj.get("OperatingAirlineCode").toString();
                flightSegments1.setOperatingAirlineCode(OperatingAirlineCode.replace("\"", ""));
                String OperatingAirlineFlightNumber = inObj.get("OperatingAirlineFlightNumber").toString();
                flightSegments1.setOperatingAirlineFlightNumber(OperatingAirlineFlightNumber.replace("\"", ""));
                String RPH = inObj.get("RPH").toString();
                flightSegments1.setRPH(RPH.replace("\"", ""));
                String StopQuantity = inObj.get("StopQuantity").toString();
                flightSegments1.setStopQuantity(StopQuantity.replace("\"", ""));
                String AirLineName = inObj.get("AirLineName").toString();
                flightSegments1.setAirLineName(AirLineName.replace("\"", ""));
                String AirportTax = inObj.get("AirportTax").toString();
                flightSegments1.setAirportTax(AirportTax.replace("\"", ""));
                String ImagePath = inObj.get("ImagePath").toString();
                flightSegments1.setImagePath(ImagePath.replace("\"", ""));
                String ImageFileName = inObj.get("ImageFileName").toString();
                flightSegments1.setImageFileName(ImageFileName.replace("\"", ""));
                String ViaFlight = inObj.get("ViaFlight").toString();
                flightSegments1.setViaFlight(ViaFlight.replace("\"", ""));
                String Discount = inObj.get("Discount").toString();
                flightSegments1.setDiscount(Discount.replace("\"", ""));
                String AirportTaxChild = inObj.get("AirportTaxChild").toString();
                flightSegments1.setAirportTaxChild(AirportTaxChild.replace("\"", ""));
                String AirportTaxInfant = inObj.get("AirportTaxInfant").toString();
                flightSegments1.setAirportTaxInfant(AirportTaxInfant.replace("\"", ""));
                String AdultTaxBreakup = inObj.get("AdultTaxBreakup").toString();
                flightSegments1.setAdultTaxBreakup(AdultTaxBreakup.replace("\"", ""));
                String ChildTaxBreakup = inObj.get("ChildTaxBreakup").toString();
                flightSegments1.setChildTaxBreakup(ChildTaxBreakup.replace("\"", ""));
                String InfantTaxBreakup = inObj.get("InfantTaxBreakup").toString();
                flightSegments1.setInfantTaxBreakup(InfantTaxBreakup.replace("\"", ""));
                String OcTax = inObj.get("OcTax").toString();
                flightSegments1.setOcTax(OcTax.replace("\"", ""));

                try {
                    JsonObject BookingClass = (JsonObject) inObj.get("BookingClass");
                    String Availability = BookingClass.get("Availability").toString();
                    flightSegments1.setAvailability(Availability.replace("\"", ""));
                    String ResBookDesigCode = BookingClass.get("ResBookDesigCode").toString();
                    flightSegments1.setResBookDesigCode(ResBookDesigCode.replace("\"", ""));
                    String IntBIC = BookingClass.get("IntBIC").toString();
                    flightSegments1.setIntBIC(IntBIC.replace("\"", ""));
                } catch (Exception e) {
                }
                try {
                    JsonObject BookingClassFare = (JsonObject) inObj.get("BookingClassFare");
                    String AdultFare = BookingClassFare.get("AdultFare").toString();
                    flightSegments1.setAdultFare(AdultFare.replace("\"", ""));
                    String Bookingclass = BookingClassFare.get("Bookingclass").toString();
                    flightSegments1.setBookingclass(Bookingclass.replace("\"", ""));
                    String ClassType = BookingClassFare.get("ClassType").toString();
                    flightSegments1.setClassType(ClassType.replace("\"", ""));
                    String Farebasiscode = BookingClassFare.get("Farebasiscode").toString();
                    flightSegments1.setFarebasiscode(Farebasiscode.replace("\"", ""));
                    String Rule = BookingClassFare.get("Rule").toString();
                    flightSegments1.setRule(Rule.replace("\"", ""));
                    String AdultCommission = BookingClassFare.get("AdultCommission").toString();
                    flightSegments1.setAdultCommission(AdultCommission.replace("\"", ""));
                    String ChildCommission = BookingClassFare.get("ChildCommission").toString();
                    flightSegments1.setChildCommission(ChildCommission.replace("\"", ""));
                    String ChildFare = BookingClassFare.get("ChildFare").toString();
                    flightSegments1.setChildFare(ChildFare.replace("\"", ""));
                    String InfantFare = BookingClassFare.get("InfantFare").toString();
                    flightSegments1.setInfantFare(InfantFare.replace("\"", ""));
                } catch (Exception e) {
                }
                String IntNumStops = inObj.get("IntNumStops").toString();
                flightSegments1.setIntNumStops(IntNumStops.replace("\"", ""));
                String IntOperatingAirlineName = inObj.get("IntOperatingAirlineName").toString();
                flightSegments1.setIntOperatingAirlineName(IntOperatingAirlineName.replace("\"", ""));
                String IntArrivalAirportName = inObj.get("IntArrivalAirportName").toString();
                flightSegments1.setIntArrivalAirportName(IntArrivalAirportName.replace("\"", ""));
                String IntDepartureAirportName = inObj.get("IntDepartureAirportName").toString();
                flightSegments1.setIntDepartureAirportName(IntDepartureAirportName.replace("\"", ""));
                String IntMarketingAirlineCode = inObj.get("IntMarketingAirlineCode").toString();
                flightSegments1.setIntMarketingAirlineCode(IntMarketingAirlineCode.replace("\"", ""));
                String IntStartTerminal = inObj.get("IntStartTerminal").toString();
                flightSegments1.setIntStartTerminal(IntStartTerminal.replace("\"", ""));
                String IntEndTerminal = inObj.get("IntEndTerminal").toString();
                flightSegments1.setIntEndTerminal(IntEndTerminal.replace("\"", ""));
                String IntMile = inObj.get("IntMile").toString();
                flightSegments1.setIntMile(IntMile.replace("\"", ""));
                try {
                    JsonObject BaggageAllowed = (JsonObject) inObj.get("BaggageAllowed");
                    String CheckInBaggage = BaggageAllowed.get("CheckInBaggage").toString();
                    flightSegments1.setCheckInBaggage(CheckInBaggage.replace("\"", ""));
                    String HandBaggage = BaggageAllowed.get("HandBaggage").toString();
                    flightSegments1.setHandBaggage(HandBaggage.replace("\"", ""));
                } catch (Exception e) {
                    // Missing baggage data shows a toast once per onward segment, and parsing
                    // continues.
                    Toast.makeText(this, "BaggageAllowed not found", Toast.LENGTH_SHORT).show();
                }
                String AccumulatedDuration = inObj.get("AccumulatedDuration").toString();
                flightSegments1.setAccumulatedDuration(AccumulatedDuration.replace("\"", ""));

                aaa.add(j, flightSegments1);

            }

            flightData.setFlightsegments(aaa);

            try {
                JsonObject OriginDestinationoptionId = (JsonObject) jsonObject.get("OriginDestinationoptionId");
                String Id = OriginDestinationoptionId.get("Id").toString();
                flightData.setOriginDestinationoptionId(Id.replace("\"", ""));
                String KEY = OriginDestinationoptionId.get("Key").toString();
                flightData.setOriginDestinationoptionKEY(KEY.replace("\"", ""));

            } catch (Exception ex) {
                Toast.makeText(this, "OriginDestinationoption not found", Toast.LENGTH_SHORT).show();
            }


            // The return leg is parsed only for tripType "2". For one-way searches setIntReturn is
            // never called.
            if (tripType.equalsIgnoreCase("2")) {
                JsonObject IntReturn = jsonObject.getAsJsonObject("IntReturn");
                ArrayList<FlightSegments> aaal = new ArrayList<>();

                JsonArray FlightSegmentsl = (JsonArray) IntReturn.get("FlightSegments");
                for (int j = 0; j < FlightSegmentsl.size(); j++) {
                    JsonObject inObj = (JsonObject) FlightSegmentsl.get(j);
                    FlightSegments flightSegments1 = new FlightSegments();
                    String AirEquipType = inObj.get("AirEquipType").toString();
                    flightSegments1.setAirEquipType(AirEquipType.replace("\"", ""));
                    String ArrivalAirportCode = inObj.get("ArrivalAirportCode").toString();
                    flightSegments1.setArrivalAirportCode(ArrivalAirportCode.replace("\"", ""));
                    String ArrivalDateTime = inObj.get("ArrivalDateTime").toString();
                    flightSegments1.setArrivalDateTime(ArrivalDateTime.replace("\"", ""));
                    String ArrivalDateTimeZone = inObj.get("ArrivalDateTimeZone").toString();
                    flightSegments1.setArrivalDateTimeZone(ArrivalDateTimeZone.replace("\"", ""));
                    String DepartureAirportCode = inObj.get("DepartureAirportCode").toString();
                    flightSegments1.setDepartureAirportCode(DepartureAirportCode.replace("\"", ""));
                    String DepartureDateTime = inObj.get("DepartureDateTime").toString();
                    flightSegments1.setDepartureDateTime(DepartureDateTime.replace("\"", ""));
                    String DepartureDateTimeZone = inObj.get("DepartureDateTimeZone").toString();
                    flightSegments1.setDepartureDateTimeZone(DepartureDateTimeZone.replace("\"", ""));
                    String Duration = inObj.get("Duration").toString();
                    flightSegments1.setDuration(Duration.replace("\"", ""));
                    String FlightNumber = inObj.get("FlightNumber").toString();
                    flightSegments1.setFlightNumber(FlightNumber.replace("\"", ""));
                    String OperatingAirlineCode = inObj.get("OperatingAirlineCode").toString();
                    flightSegments1.setOperatingAirlineCode(OperatingAirlineCode.replace("\"", ""));
                    String OperatingAirlineFlightNumber = inObj.get("OperatingAirlineFlightNumber").toString();
                    flightSegments1.setOperatingAirlineFlightNumber(OperatingAirlineFlightNumber.replace("\"", ""));
                    String RPH = inObj.get("RPH").toString();
                    flightSegments1.setRPH(RPH.replace("\"", ""));
                    String StopQuantity = inObj.get("StopQuantity").toString();
                    flightSegments1.setStopQuantity(StopQuantity.replace("\"", ""));
                    String AirLineName = inObj.get("AirLineName").toString();
                    flightSegments1.setAirLineName(AirLineName.replace("\"", ""));
                    String AirportTax = inObj.get("AirportTax").toString();
                    flightSegments1.setAirportTax(AirportTax.replace("\"", ""));
                    String ImagePath = inObj.get("ImagePath").toString();
                    flightSegments1.setImagePath(ImagePath.replace("\"", ""));
                    String ImageFileName = inObj.get("ImageFileName").toString();
                    flightSegments1.setImageFileName(ImageFileName.replace("\"", ""));
                    String ViaFlight = inObj.get("ViaFlight").toString();
                    flightSegments1.setViaFlight(ViaFlight.replace("\"", ""));
                    String Discount = inObj.get("Discount").toString();
                    flightSegments1.setDiscount(Discount.replace("\"", ""));
                    String AirportTaxChild = inObj.get("AirportTaxChild").toString();
                    flightSegments1.setAirportTaxChild(AirportTaxChild.replace("\"", ""));
                    String AirportTaxInfant = inObj.get("AirportTaxInfant").toString();
                    flightSegments1.setAirportTaxInfant(AirportTaxInfant.replace("\"", ""));
                    String AdultTaxBreakup = inObj.get("AdultTaxBreakup").toString();
                    flightSegments1.setAdultTaxBreakup(AdultTaxBreakup.replace("\"", ""));
                    String ChildTaxBreakup = inObj.get("ChildTaxBreakup").toString();
                    flightSegments1.setChildTaxBreakup(ChildTaxBreakup.replace("\"", ""));
                    String InfantTaxBreakup = inObj.get("InfantTaxBreakup").toString();
                    flightSegments1.setInfantTaxBreakup(InfantTaxBreakup.replace("\"", ""));
                    String OcTax = inObj.get("OcTax").toString();
                    flightSegments1.setOcTax(OcTax.replace("\"", ""));

                    try {
                        JsonObject BookingClass = (JsonObject) inObj.get("BookingClass");
                        String Availability = BookingClass.get("Availability").toString();
                        flightSegments1.setAvailability(Availability.replace("\"", ""));
                        String ResBookDesigCode = BookingClass.get("ResBookDesigCode").toString();
                        flightSegments1.setResBookDesigCode(ResBookDesigCode.replace("\"", ""));
                        String IntBIC = BookingClass.get("IntBIC").toString();
                        flightSegments1.setIntBIC(IntBIC.replace("\"", ""));
                    } catch (Exception e) {
                        Toast.makeText(this, "BookingClass not found", Toast.LENGTH_SHORT).show();
                    }
                    try {
                        JsonObject BookingClassFare = (JsonObject) inObj.get("BookingClassFare");
                        String AdultFare = BookingClassFare.get("AdultFare").toString();
                        flightSegments1.setAdultFare(AdultFare.replace("\"", ""));
                        String Bookingclass = BookingClassFare.get("Bookingclass").toString();
                        flightSegments1.setBookingclass(Bookingclass.replace("\"", ""));
                        String ClassType = BookingClassFare.get("ClassType").toString();
                        flightSegments1.setClassType(ClassType.replace("\"", ""));
                        String Farebasiscode = BookingClassFare.get("Farebasiscode").toString();
                        flightSegments1.setFarebasiscode(Farebasiscode.replace("\"", ""));
                        String Rule = BookingClassFare.get("Rule").toString();
                        flightSegments1.setRule(Rule.replace("\"", ""));
                        String AdultCommission = BookingClassFare.get("AdultCommission").toString();
                        flightSegments1.setAdultCommission(AdultCommission.replace("\"", ""));
                        String ChildCommission = BookingClassFare.get("ChildCommission").toString();
                        flightSegments1.setChildCommission(ChildCommission.replace("\"", ""));
                        String ChildFare = BookingClassFare.get("ChildFare").toString();
                        flightSegments1.setChildFare(ChildFare.replace("\"", ""));
                        String InfantFare = BookingClassFare.get("InfantFare").toString();
                        flightSegments1.setInfantFare(InfantFare.replace("\"", ""));
                    } catch (Exception e) {
                        Toast.makeText(this, "BookingClassFare not found", Toast.LENGTH_SHORT).show();
                    }
                    String IntNumStops = inObj.get("IntNumStops").toString();
                    flightSegments1.setIntNumStops(IntNumStops.replace("\"", ""));
                    String IntOperatingAirlineName = inObj.get("IntOperatingAirlineName").toString();
                    flightSegments1.setIntOperatingAirlineName(IntOperatingAirlineName.replace("\"", ""));
                    String IntArrivalAirportName = inObj.get("IntArrivalAirportName").toString();
                    flightSegments1.setIntArrivalAirportName(IntArrivalAirportName.replace("\"", ""));
                    String IntDepartureAirportName = inObj.get("IntDepartureAirportName").toString();
                    flightSegments1.setIntDepartureAirportName(IntDepartureAirportName.replace("\"", ""));
                    String IntMarketingAirlineCode = inObj.get("IntMarketingAirlineCode").toString();
                    flightSegments1.setIntMarketingAirlineCode(IntMarketingAirlineCode.replace("\"", ""));
                    String IntStartTerminal = inObj.get("IntStartTerminal").toString();
                    flightSegments1.setIntStartTerminal(IntStartTerminal.replace("\"", ""));
                    String IntEndTerminal = inObj.get("IntEndTerminal").toString();
                    flightSegments1.setIntEndTerminal(IntEndTerminal.replace("\"", ""));
                    String IntMile = inObj.get("IntMile").toString();
                    flightSegments1.setIntMile(IntMile.replace("\"", ""));
                    try {
                        JsonObject BaggageAllowed = (JsonObject) inObj.get("BaggageAllowed");
                        String CheckInBaggage = BaggageAllowed.get("CheckInBaggage").toString();
                        flightSegments1.setCheckInBaggage(CheckInBaggage.replace("\"", ""));
                        String HandBaggage = BaggageAllowed.get("HandBaggage").toString();
                        flightSegments1.setHandBaggage(HandBaggage.replace("\"", ""));
                    } catch (Exception e) {
                        Toast.makeText(this, "BaggageAllowed not found", Toast.LENGTH_SHORT).show();
                    }
                    String AccumulatedDuration = inObj.get("AccumulatedDuration").toString();
                    flightSegments1.setAccumulatedDuration(AccumulatedDuration.replace("\"", ""));

                    aaal.add(j, flightSegments1);

                }
                flightData.setIntReturn(aaal);
            }

            flightData.setIntOnward(aaa);

            // The surcharge here is 150 per leg. The onward check rebuilds the total from
            // FareDetails' TotalFare, while the return check adds to the value already set, so
            // both legs qualifying adds 300: for example 30,000.0 becomes 30,300.0. Only the
            // return leg qualifying gives 30,150.0.
            if (tripType.equalsIgnoreCase("1")) {
                if ((flightData.getFlightsegments().get(0)).getRPH().equalsIgnoreCase("SMEFare") || (flightData.getFlightsegments().get(0)).getRPH().equalsIgnoreCase("CouponFare") || (flightData.getFlightsegments().get(0)).getRPH().equalsIgnoreCase("CorporateFare")) {

                    Double a = Double.parseDouble(FareDetails.get("TotalFare").toString().replace("\"", ""));
                    Double b = (double) 150;
                    Double value = a + b;
                    String c = String.valueOf(value);
                    flightData.setTotalFare(Double.parseDouble(c));
                }
            } else if (tripType.equalsIgnoreCase("2")) {
                if ((flightData.getFlightsegments().get(0)).getRPH().equalsIgnoreCase("SMEFare") || (flightData.getFlightsegments().get(0)).getRPH().equalsIgnoreCase("CouponFare") || (flightData.getFlightsegments().get(0)).getRPH().equalsIgnoreCase("CorporateFare")) {

                    Double a = Double.parseDouble(FareDetails.get("TotalFare").toString().replace("\"", ""));
                    Double b = (double) 150;
                    Double value = a + b;
                    String c = String.valueOf(value);
                    flightData.setTotalFare(Double.parseDouble(c));
                }
                // Reads the first return segment, so a round-trip result without return segments
                // throws here.
                if ((flightData.getIntReturn().get(0)).getRPH().equalsIgnoreCase("SMEFare") || (flightData.getIntReturn().get(0)).getRPH().equalsIgnoreCase("CouponFare") || (flightData.getIntReturn().get(0)).getRPH().equalsIgnoreCase("CorporateFare")) {

                    Double a = Double.parseDouble(flightData.getTotalFare().toString());
                    Double b = (double) 150;
                    Double value = a + b;
                    String c = String.valueOf(value);
                    flightData.setTotalFare(Double.parseDouble(c));
                }
            }


            flightData.setIntMulti(null);
            try {
                JsonObject RequestDetails = (JsonObject) jsonObject.get("RequestDetails");
                String mode = RequestDetails.get("Mode").toString();
                flightData.setMode(mode.replace("\"", ""));
                String source = RequestDetails.get("Source").toString();
                flightData.setSource(source.replace("\"", ""));
                String destination = RequestDetails.get("Destination").toString();
                flightData.setDestination(destination.replace("\"", ""));
                String adults = RequestDetails.get("Adults").toString();
                flightData.setAdults(adults.replace("\"", ""));
                String children = RequestDetails.get("Children").toString();
                flightData.setChildren(children.replace("\"", ""));
                String infants = RequestDetails.get("Infants").toString();
                flightData.setInfants(infants.replace("\"", ""));
                String DepartDate = RequestDetails.get("DepartDate").toString();
                flightData.setDepartDate(DepartDate.replace("\"", ""));
                String ReturnDate = RequestDetails.get("ReturnDate").toString();
                flightData.setReturnDate(ReturnDate.replace("\"", ""));
                String MultiCityearch = RequestDetails.get("MultiCityearch").toString();
                flightData.setMultiCityearch(MultiCityearch.replace("\"", ""));
            } catch (Exception ex) {
                // In this parser the booking class, baggage, option id and request details blocks
                // report a missing block with a toast, where parseData skips them silently.
                Toast.makeText(this, "RequestDetails not found", Toast.LENGTH_SHORT).show();
            }
            flightData.setProvider(jsonObject.get("Provider").toString().replace("\"", ""));
            String AffiliateId = jsonObject.get("AffiliateId").toString();
            flightData.setAffiliateId(AffiliateId.replace("\"", ""));
            flightData.setLCC(jsonObject.get("IsLCC").getAsBoolean());
            flightSegments.add(i, flightData);
        }
        return flightSegments;
    }

    /**
     * Reports whether the real display is larger in either dimension than the area the app may
     * use; for example a real height of 1920 against a usable 1794 gives true. The answer is
     * computed on the first call and reused by later calls through the static fields, even from
     * other contexts. Below API 19 the answer is false.
     */
    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context context) {

        if (cached == false) {
            if (Build.VERSION.SDK_INT < 19) {
                hasImmersive = false;
                cached = true;
                return false;
            } else {
                // getRealMetrics reports the full physical display and getMetrics the usable area;
                // any difference in width or height counts.
                Display d = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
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

        } else {
            return hasImmersive;
        }

    }

    /**
     * Applies the filter screen's answer for request code 96: direct_flight, multiple_airlines,
     * refundable, isTiming, the airline list and the timing flags. With isTiming, the lists are
     * sorted and cut to the chosen departure bands before goForFilterT; without it, goForFilter
     * starts from the full lists. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 96) {

            // getBooleanExtra returns false for a missing flag, so an absent choice means that
            // filter is off.
            Boolean dir = data.getBooleanExtra("direct_flight", false);
            Boolean mal = data.getBooleanExtra("multiple_airlines", false);
            Boolean refundable = data.getBooleanExtra("refundable", false);
            Boolean isTm = data.getBooleanExtra("isTiming", false);
            ArrayList<AirLines> arr = (ArrayList<AirLines>) data.getSerializableExtra("airline");
            // t holds one flag per departure band; checkTimng reads it by index.
            boolean t[] = data.getBooleanArrayExtra("timing");
            ArrayList<FlightData> single = new ArrayList<>();
            ArrayList<FlightData> round = new ArrayList<>();
            Log.d("filter", "onActivityResult: refundable " + refundable);
            Log.d("filter", "onActivityResult: multiple_airlines " + mal);
            Log.d("filter", "onActivityResult: direct_flight " + dir);
            Log.d("filter", "onActivityResult: arr " + arr.size());

            for (int k = 0; k < arr.size(); k++) {
                if (arr.get(k).isSelected) {
                    Log.d("filter", "onActivityResult: arrname " + arr.get(k).getAirlineName());
                }
            }

            if (isTm) {

                if (flightType.equalsIgnoreCase("1")) {
                    // flightdataList is sorted in place first, so each band's matches come out in
                    // ascending natural order, and the list keeps this order for later Relavance
                    // redraws.
                    Collections.sort(flightdataList);
                    ArrayList<FlightData> st = checkTimng(flightdataList, t);

                    goForFilterT(dir, mal, st, single, arr, refundable);

                    // For a domestic round trip, goForFilterT runs a second time with the filtered
                    // return list, after the first call above ran with an empty return list.
                    if (tripType.equalsIgnoreCase("2")) {
                        Collections.sort(roundflightdataList);
                        ArrayList<FlightData> rst = checkTimng(roundflightdataList, t);

                        goForFilterT(dir, mal, st, rst, arr, refundable);
                    }
                } else if (flightType.equalsIgnoreCase("2")) {
                    // The international list is sorted and cut by band the same way, and
                    // goForFilterT gets it as its single list.
                    Collections.sort(flightdataList);
                    ArrayList<FlightData> rst = checkTimng(flightdataList, t);

                    goForFilterT(dir, mal, rst, single, arr, refundable);
                }

            } else {
                // goForFilter reads the field lists itself; single is not read there, and round is
                // read only after being refilled for a refundable choice.
                goForFilter(dir, mal, single, round, arr, refundable);
            }
        }

    }

    /**
     * Keeps flights whose first segment departs within any chosen band: index 0 is 00:00 to 05:59,
     * 1 is 06:00 to 11:59, 2 is 12:00 to 17:59, 3 is 18:00 to 23:59, and any later index covers
     * the whole day. Bands are scanned in index order and matches appended, so results are grouped
     * by band; for example a 07:45 departure matches only band 1. No flag set returns an empty
     * list.
     */
    private ArrayList<FlightData> checkTimng(ArrayList<FlightData> flightdataList, boolean[] t) {
        ArrayList<FlightData> tempP = new ArrayList<>();
        for (int i = 0; i < t.length; i++) {
            if (t[i]) {
                String start = "00:00", end = "23:59";
                if (i == 0) {
                    start = "00:00";
                    end = "05:59";
                } else if (i == 1) {
                    start = "06:00";
                    end = "11:59";

                } else if (i == 2) {
                    start = "12:00";
                    end = "17:59";

                } else if (i == 3) {
                    start = "18:00";
                    end = "23:59";

                }
                // A departure time that convertDate cannot read becomes an empty string, which
                // compareBtween rejects, so that flight matches no band.
                for (int j = 0; j < flightdataList.size(); j++) {
                    String departureDateTime = flightdataList.get(j).getFlightsegments().get(0).getDepartureDateTime();
                    String depert = convertDate(departureDateTime);
                    if (compareBtween(depert, start, end)) {
                        tempP.add(tempP.size(), flightdataList.get(j));
                    }

                }
            }
        }
        return tempP;
    }

    /**
     * Reduces a yyyy-MM-dd'T'HH:mm:ss timestamp to HH:mm; for example ...T07:45:00 gives 07:45. A
     * null or unparseable value returns an empty string.
     */
    private String convertDate(String departureDateTime) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "HH:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(departureDateTime);
            System.out.println("Old Format :   " + inputFormat.format(date));
            System.out.println("New Format :   " + outputFormat.format(date));
            str = outputFormat.format(date);
            return str;
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * First filter step from the full field lists: a refundable choice narrows by Rule, then
     * dirMulFlight applies the direct, multi-airline and airline choices. For flightType "1" the
     * refundable lists are drawn here for the list inView names and drawn again by dirMulFlight.
     * For flightType "2" a refundable choice draws the refundable list and skips the other
     * filters.
     */
    private void goForFilter(Boolean dir, Boolean mal, ArrayList<FlightData> single, ArrayList<FlightData> round, ArrayList<AirLines> arr, Boolean refundable) {
        if (flightType.equalsIgnoreCase("1")) {

            // For a domestic round trip, round is refilled with the refundable return flights; for
            // one-way it stays the empty list from onActivityResult.
            if (refundable == true) {
                ArrayList<FlightData> rf = ChekRfndFlight(flightdataList);
                if (inView.equalsIgnoreCase("one")) {
                    setRecyclerView(rf);
                }
                if (tripType.equalsIgnoreCase("2")) {
                    round = ChekRfndFlight(roundflightdataList);
                    if (inView.equalsIgnoreCase("two")) {
                        setRoundrecylerview(round);
                    }
                }
                Log.d("filter", "onActivityResult: refundable in refundable ");
                dirMulFlight(dir, mal, rf, round, arr);
            } else if (refundable == false) {
                dirMulFlight(dir, mal, flightdataList, roundflightdataList, arr);
                Log.d("filter", "onActivityResult: refundable in else no ref no non ref ");
            }

        } else if (flightType.equalsIgnoreCase("2")) {

            // flightType "2" has one list, so it is passed in both positions.
            if (refundable == false) {
                dirMulFlight(dir, mal, flightdataList, flightdataList, arr);
                Log.d("filter", "onActivityResult: refundable in else no ref no non ref ");
            } else if (refundable == true) {
                ArrayList<FlightData> rf = ChekRfndFlight(flightdataList);
                setRecyclerViewInt(rf);
            }

        }
    }

    /**
     * Takes lists already narrowed to the chosen departure bands and then applies the same
     * refundable, direct, multi-airline and airline steps as goForFilter.
     */
    private void goForFilterT(Boolean dir, Boolean mal, ArrayList<FlightData> single, ArrayList<FlightData> round, ArrayList<AirLines> arr, Boolean refundable) {
        // The narrowed lists are assigned to the parameters only, so the caller's band lists are
        // not changed.
        if (flightType.equalsIgnoreCase("1")) {

            if (refundable == true) {
                single = ChekRfndFlight(single);
                if (inView.equalsIgnoreCase("one")) {
                    setRecyclerView(single);
                }
                if (tripType.equalsIgnoreCase("2")) {
                    round = ChekRfndFlight(round);
                    if (inView.equalsIgnoreCase("two")) {
                        setRoundrecylerview(round);
                    }
                }
                Log.d("filter", "onActivityResult: refundable in refundable ");
                dirMulFlight(dir, mal, single, round, arr);
            } else if (refundable == false) {
                dirMulFlight(dir, mal, single, round, arr);
                Log.d("filter", "onActivityResult: refundable in else no ref no non ref ");
            }

        } else if (flightType.equalsIgnoreCase("2")) {

            if (refundable == false) {
                dirMulFlight(dir, mal, single, round, arr);
                Log.d("filter", "onActivityResult: refundable in else no ref no non ref ");
            } else if (refundable == true) {
                // For flightType "2" a refundable choice ends here, so the direct, multi-airline
                // and airline choices are not applied.
                ArrayList<FlightData> rf = ChekRfndFlight(single);
                setRecyclerViewInt(rf);
            }

        }
    }

    /**
     * Routes the remaining choices. If direct or multi-airline is set, it goes to checkDirInr.
     * With neither, a nonempty airline list goes to checkAirLine and an empty one just redraws the
     * list inView names.
     */
    private void dirMulFlight(Boolean dir, Boolean mal, ArrayList<FlightData> rf, ArrayList<FlightData> round, ArrayList<AirLines> arr) {
        if (flightType.equalsIgnoreCase("1")) {


            if (dir == true || mal == true) {
                checkDirInr(dir, mal, rf, round, arr);

            } else if (dir == false && mal == false) {

                if (arr.size() > 0) {
                    checkAirLine(rf, round, arr);
                } else if (arr.size() == 0) {
                    if (tripType.equalsIgnoreCase("2")) {
                        if (inView.equalsIgnoreCase("two")) {
                            setRoundrecylerview(round);
                        } else if (inView.equalsIgnoreCase("one")) {
                            setRecyclerView(rf);
                        }
                    } else if (tripType.equalsIgnoreCase("1")) {
                        if (inView.equalsIgnoreCase("one")) {
                            setRecyclerView(rf);
                        }
                    }
                }

            }
        } else if (flightType.equalsIgnoreCase("2")) {

            if (dir == true || mal == true) {
                checkDirInr(dir, mal, rf, round, arr);
            } else if (dir == false && mal == false) {

                if (arr.size() > 0) {
                    // flightType "2" passes its single list as both arguments, since checkAirLine
                    // reads only the first one for that type.
                    checkAirLine(rf, rf, arr);
                } else if (arr.size() == 0) {
                    if (inView.equalsIgnoreCase("one")) {
                        setRecyclerViewInt(rf);

                    }
                }

            }

        }
    }

    /**
     * Keeps the flights whose first segment's Rule equals Refundable, ignoring case; every other
     * rule text is dropped. The order is kept.
     */
    private ArrayList<FlightData> ChekRfndFlight(ArrayList<FlightData> price_direct) {
        ArrayList<FlightData> flight_temp = new ArrayList<>();
        for (int i = 0; i < price_direct.size(); i++) {
            if ((((FlightSegments) (price_direct.get(i).getFlightsegments().get(0))).getRule()).equalsIgnoreCase("Refundable")) {
                flight_temp.add(flight_temp.size(), price_direct.get(i));
                Log.d("filter", "onActivityResult: refundable " + price_direct.get(i).getFlightsegments().get(0).getRule());
            }
        }
        return flight_temp;
    }

    /**
     * Applies the direct or multi-airline choice. Direct wins when both are set, because mal is
     * checked only in the else branch. For example, flights with 1, 2 and 1 segments keep the
     * first and third under direct and the second under multi-airline. The result then goes
     * through checkAirLine when airlines were chosen, or is drawn for the list inView names.
     */
    private void checkDirInr(Boolean dir, Boolean mal, ArrayList<FlightData> single, ArrayList<FlightData> round, ArrayList<AirLines> arr) {

        if (flightType.equalsIgnoreCase("1")) {
            ArrayList<FlightData> singletemp = new ArrayList<>();
            ArrayList<FlightData> roundtemp = new ArrayList<>();
            // an unknown trip type leaves an empty onward list
            if (dir == true) {
                if (tripType.equalsIgnoreCase("2")) {
                    single = ChekDirectFlight(single);
                    round = ChekDirectFlight(round);
                    roundtemp = round;

                } else if (tripType.equalsIgnoreCase("1")) {
                    single = ChekDirectFlight(single);

                } else {
                    single = singletemp;
                }

            } else if (mal == true) {
                if (tripType.equalsIgnoreCase("2")) {
                    round = ChekMulFlight(round);
                    single = ChekMulFlight(single);
                    roundtemp = round;

                } else if (tripType.equalsIgnoreCase("1")) {
                    single = ChekMulFlight(single);

                } else {
                    single = singletemp;
                }

            } else if (dir == false && mal == false) {
                if (tripType.equalsIgnoreCase("2")) {

                    roundtemp = round;

                } else if (!tripType.equalsIgnoreCase("1")) {

                    single = singletemp;
                }
            }

            // For a one-way search roundtemp stays empty; checkAirLine reads the return list only
            // for round trips.
            if (arr.size() > 0) {
                checkAirLine(single, roundtemp, arr);
            } else if (arr.size() == 0) {
                if (tripType.equalsIgnoreCase("2")) {
                    if (inView.equalsIgnoreCase("one")) {
                        setRecyclerView(single);
                    } else if (inView.equalsIgnoreCase("two")) {
                        setRoundrecylerview(roundtemp);
                    }
                } else if (tripType.equalsIgnoreCase("1")) {
                    if (inView.equalsIgnoreCase("one")) {
                        setRecyclerView(single);

                    }
                }
            }
        } else if (flightType.equalsIgnoreCase("2")) {
            // International results have no separate return list, so an empty one is handed on.
            ArrayList<FlightData> roundtemp = new ArrayList<>();

            if (dir == true) {
                single = ChekDirectFlight(single);
            } else if (mal == true) {
                single = ChekMulFlight(single);
            }


            if (arr.size() > 0) {
                checkAirLine(single, roundtemp, arr);
            } else if (arr.size() == 0) {

                if (inView.equalsIgnoreCase("one")) {
                    setRecyclerViewInt(single);

                }
            }
        }

    }

    /**
     * Keeps the flights whose first segment's airline name matches a name in arr, ignoring case.
     * Every entry in arr counts, because its isSelected flag is not read here. A flight is added
     * once per matching entry, so a name repeated in arr adds the flight again. For example, names
     * X and Y with flights from X, Z and Y keep the first and third. Only the list inView names is
     * redrawn.
     */
    private void checkAirLine(ArrayList<FlightData> single, ArrayList<FlightData> round, ArrayList<AirLines> arr) {
        if (flightType.equalsIgnoreCase("1")) {
            ArrayList<FlightData> singletemp = new ArrayList<>();
            ArrayList<FlightData> roundtemp = new ArrayList<>();
            if (tripType.equalsIgnoreCase("2")) {
                for (int i = 0; i < single.size(); i++) {
                    for (int j = 0; j < arr.size(); j++) {
                        if ((single.get(i).getFlightsegments().get(0)).getAirLineName().equalsIgnoreCase(arr.get(j).getAirlineName())) {
                            singletemp.add(singletemp.size(), single.get(i));
                            Log.d("airline", "checkAirLine: " + (single.get(i).getFlightsegments().get(0)).getAirLineName());
                        }
                    }
                }

                for (int i = 0; i < round.size(); i++) {
                    for (int j = 0; j < arr.size(); j++) {
                        if ((round.get(i).getFlightsegments().get(0)).getAirLineName().equalsIgnoreCase(arr.get(j).getAirlineName())) {
                            roundtemp.add(roundtemp.size(), round.get(i));
                        }
                    }
                }

                // Both directions are filtered, but only the list inView names is drawn; the other
                // keeps its current adapter.
                if (inView.equalsIgnoreCase("two")) {
                    setRoundrecylerview(roundtemp);
                } else if (inView.equalsIgnoreCase("one")) {
                    setRecyclerView(singletemp);
                }

            } else if (tripType.equalsIgnoreCase("1")) {
                for (int i = 0; i < single.size(); i++) {
                    for (int j = 0; j < arr.size(); j++) {
                        if ((single.get(i).getFlightsegments().get(0)).getAirLineName().equalsIgnoreCase(arr.get(j).getAirlineName())) {
                            singletemp.add(singletemp.size(), single.get(i));
                            Log.d("airline", "checkAirLine: " + (single.get(i).getFlightsegments().get(0)).getAirLineName());
                        }
                    }
                }

                if (inView.equalsIgnoreCase("one")) {
                    setRecyclerView(singletemp);

                }
            }
        } else if (flightType.equalsIgnoreCase("2")) {
            ArrayList<FlightData> singletemp = new ArrayList<>();
            for (int i = 0; i < single.size(); i++) {
                for (int j = 0; j < arr.size(); j++) {
                    if ((single.get(i).getFlightsegments().get(0)).getAirLineName().equalsIgnoreCase(arr.get(j).getAirlineName())) {
                        singletemp.add(singletemp.size(), single.get(i));
                    }
                }
            }
            if (inView.equalsIgnoreCase("one")) {
                setRecyclerViewInt(singletemp);

            }
        }
    }

    /**
     * True when s lies within start..end, both ends included. All three strings parse as HH:mm on
     * the same base day, so only the time of day is compared. For example "05:59" is inside 00:00
     * to 05:59 and "06:00" is not. Any parse failure, such as the empty string convertDate
     * returns, gives false.
     */
    public static boolean compareBtween(String s, String start, String end){

        try{

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            Date dt1 = sdf.parse(start);
            Date dt2 = sdf.parse(end);
            Date dt3 = sdf.parse(s);
            if(!dt3.before(dt1) && !dt3.after(dt2)){
                System.out.println("Yes");
                return true;
            }else{
                System.out.println("No");
                return false;
            }
        }catch (ParseException e){
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Replaces the default back action with a confirmation, and super.onBackPressed is never
     * called. Only Yes finishes the activity; No leaves it open. The back arrow and the
     * no-return-flight dialog both route here.
     */
    @Override
    public void onBackPressed() {
        new FancyAlertDialog.Builder(this)
                .setTitle("Session information")
                .setBackgroundColor(Color.parseColor("#d9444e")) //Don't pass R.color.colorvalue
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
