/*
 * Shows one booked flight ticket. initViews reads the booking from Intent extras and preferences
 * and binds the views. It then either parses the two stored JSON strings at once or, when either
 * one is "{}", fetches them from the booking-details service, saves them through DbHelper and
 * parses them. parseData and parseFTData use the shared fields i2obj, ftjson, sflist and rflist to
 * fill the onward and return sections, fare totals, passenger rows, QR codes and departure
 * countdowns. Buttons open web check-in or baggage and fare rules, resend the confirmation through
 * two chained requests, or run a PIN-gated cancellation that posts first to the "i2space"
 * preference URL and then forwards that reply to the "base_url" service. Views must be bound and
 * EticketNo built before parseFTData runs, and onDestroy cancels the countdown timers.
 */
package com.welroza.clip_user_app.Bookings.TicketsFlights;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.transition.Fade;
import android.transition.Slide;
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

import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.BaggageAndfairRule;
import com.welroza.clip_user_app.Bookings.FlightBooking.Adapters.FlightSegmentsDetailsAdapterForTicket;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightSegments;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.welroza.clip_user_app.WebCheckin.WebCheckinActivity;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import pl.kitek.timertextview.TimerTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every field is filled again by each new instance's initViews, so a recreated screen repeats the
 * parse or, when the extras hold "{}", the network fetch.
 */
public class ShowTicketLayout extends AppCompatActivity {
    /**
     * Onward ("s_") header views: airport codes, the date and time of the first departure, and the
     * date and time of the last arrival.
     */
    private TextView s_dep_airport_code;
    private TextView s_arr_airport_code;
    private TextView s_dep_date;
    private TextView s_dep_time;
    private TextView s_arr_date;
    private TextView s_arr_time;
    /**
     * Return ("r_") header views; parseData fills them only when TripType is "2", with origin and
     * destination swapped.
     */
    private TextView r_dep_time;

    private TextView r_dep_date;
    private TextView r_arr_time;
    private TextView r_arr_date;
    private TextView r_dep_airport_code;
    private TextView r_arr_airport_code;
    /**
     * adapter1 is reassigned, first to the onward segment list and then to the return list when
     * there is one; each RecyclerView keeps the adapter it was given.
     */
    private FlightSegmentsDetailsAdapterForTicket adapter1;
    /**
     * RecyclerViews for onward segments, onward passengers, return segments and return passengers,
     * in that order.
     */
    public RecyclerView flight_list, flight_list_people, round_flight_list, round_flight_list_people;
    /**
     * i2obj holds the parsed I2Json (segments, tickets, airport names, rules, EmailId); ftjson
     * holds the parsed F2json (PNRs, references, fare totals, transaction ids).
     */
    private JsonObject i2obj;
    private JsonObject ftjson;

    /**
     * Taken from i2obj Source and Destination; the return header reuses the same codes reversed.
     */
    private String Dep_airport_code;
    private String Arr_airport_code;
    private String s_dep_dat;
    private String r_dep_dat;
    private String s_dep_tim;
    private String r_dep_tim;

    private String s_arr_dat;
    private String s_arr_tim;
    private String r_arr_dat;

    private String r_arr_tim;

    private TextView pnrr;
    private TextView pnrs;


    /**
     * Raw pipe-joined strings from ftjson that parseFTData splits into the lists below; eticketNo
     * is replaced by EticketNo, which is built from the Tickets array.
     */
    private String gdfpnrNo;
    private String eticketNo;
    private String apiReferenceNo;
    private ImageView qrcodeS;
    private ImageView qrcodeR;

    /**
     * Passenger rows: strArray serves the onward leg and the cancellation dialog, retArray serves
     * the return leg; both are rebuilt on every parseFTData call.
     */
    private ArrayList<People> strArray;
    private ArrayList<People> retArray;
    private String transactionId;
    private String referenceno;
    private TextView base_fare_txt;
    private TextView convenience_fee_txt;
    private TextView gst_txt;
    private TextView insurance_txt;
    private TextView donate_txt;
    private TextView total_amt;
    private TextView total_txt;
    /**
     * Holds the fare breakdown, which opens and closes when yt is tapped.
     */
    private ExpandableRelativeLayout expandableLayout5;
    private LinearLayout yt;
    /**
     * Segments read by getData; sflist is the onward leg, and rflist is the return leg, which
     * stays empty for TripType "1".
     */
    private ArrayList<FlightSegments> sflist;
    private ArrayList<FlightSegments> rflist;
    private RelativeLayout baggage_fare_rule;
    private Animation zoomin;
    private LinearLayout r_bag;
    private LinearLayout s_bag;
    private LinearLayout r_time;
    private RelativeLayout cancel_bag;
    private RelativeLayout resend;
    private FancyAlertDialog fd;
    /**
     * s_timer is bound to R.id.s_timer and r_timer to R.id.r_time, while the field r_time is the
     * R.id.r_timer container that is hidden for one-way trips.
     */
    private TimerTextView s_timer;
    private TimerTextView r_timer;
    private TextView s_timer_title;
    private TextView r_timer_title;
    /**
     * Departure instants in epoch milliseconds; the countdowns start from these minus the current
     * time.
     */
    private long s_mili;
    private long r_mili;
    /**
     * Kept so onDestroy can cancel them; newTimers and newTimer overwrite these references on each
     * call.
     */
    private CountDownTimer sCountDown, rCountDown;
    private TextView cancle;
    /**
     * Results of splitting the pipe-joined reference, PNR and e-ticket strings; entry 0 is the
     * fallback whenever a passenger or leg index is missing.
     */
    private List<String> apiReferenceNoAry;
    private List<String> gdfpnrNoAray;
    private List<String> eticketNoAray;

    private TextView r_dep_airport_detail;
    private TextView s_dep_airport_detail;
    private TextView r_arr_airport_detail;
    private TextView s_arr_airport_detail;
    /**
     * Passenger names from the comma-separated "getPeople" extra; its size sets how many passenger
     * rows are built for each leg.
     */
    private List<String> peopleAray;
    /**
     * Progress dialog shared by the resend and cancellation flows; some of their callbacks read
     * this field when they run, so a newer request replaces the dialog they dismiss.
     */
    private CostomProgressDialog dialog;

    /**
     * Read from default SharedPreferences in initViews; url is the "base_url" service, and PIN is
     * compared with the text typed in the cancellation dialog.
     */
    private String url, DOB, FIRST_NAME, LAST_NAME, MOBILE, EMAIL, GENDER, PIN;
    TextView r_ref, s_ref;
    /**
     * Pipe-joined e-ticket numbers from i2obj Tickets; starts empty and is reset to "" whenever
     * reading a ticket fails.
     */
    private String EticketNo = "";
    private DbHelper dbHelper;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Filled by the partial-cancellation handler: person_name and person_eticket_no are
     * comma-joined, and persons is the number of selected travellers.
     */
    private String person_name, person_eticket_no, EmailIdOfUser;
    private int persons;
    /**
     * Sent as isEntireCancelation and isPartialCancelation; the apply and clear handlers always
     * set them as opposite values.
     */
    private boolean isEntireBooking;
    private boolean isPartialBooking;
    /**
     * Base URL from the "i2space" preference; entireBooking prefixes it to Cancle_url.
     */
    private String i2space;
    private String title;
    ImageView backbutton;

    /**
     * Raw Intent extras read in initViews. TripType "1" hides the return section and "2" fills it,
     * while Flight_type "1" or "2" picks how return PNRs and e-tickets are chosen; F2json and
     * I2Json are replaced by server data when either is "{}".
     */
    String DesDate, SrcCity, DestCity, TripType, F2json, I2Json, SrcDate, People, Online, Status, id, Flight_type, Cancle_url;
    TextView r_b_date, s_b_date;
    TextView webcheckins;
    TextView webcheckinr;

    /**
     * Lollipop is required because setupWindowAnimations sets window enter and return transitions.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-limits flag lets the window draw past the screen bounds, under the system bars;
        // it is only set from KitKat up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // setContentView must run before initViews, because every findViewById there needs the
        // inflated layout.
        setContentView(R.layout.ticket_layout);
        setupWindowAnimations();
        initViews();
    }

    /**
     * Stops both countdowns so their ticks no longer write to views of a destroyed activity; the
     * null checks cover a one-way trip and a screen whose fetch never reached parseData.
     */
    @Override
    protected void onDestroy() {
        if (sCountDown != null) sCountDown.cancel();
        if (rCountDown != null) rCountDown.cancel();
        super.onDestroy();
    }

    /**
     * Fades the screen in and slides it out on return, each over 1000 ms.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupWindowAnimations() {
        Fade fade = new Fade();
        fade.setDuration(1000);
        getWindow().setEnterTransition(fade);

        Slide slide = new Slide();
        slide.setDuration(1000);
        getWindow().setReturnTransition(slide);
    }

    /**
     * Builds the whole ticket view from I2Json and F2json. EticketNo must be built before
     * parseFTData copies it into eticketNo, and sflist and rflist are filled only afterwards, so
     * the click listeners set inside parseFTData read them at click time, not when they are
     * created.
     */
    private void parseData() {
        // Both strings must parse to JSON objects; anything else throws here, and nothing in this
        // method catches it.
        JsonParser parser = new JsonParser();
        i2obj = (JsonObject) parser.parse(I2Json).getAsJsonObject();
        ftjson = (JsonObject) parser.parse(F2json).getAsJsonObject();
        EmailIdOfUser = i2obj.get("EmailId").getAsString();
        // Joins each ticket's EticketNo with "|": tickets E1 and E2 give "E1|E2". toString plus
        // quote removal turns a JSON string into its bare text. A missing Tickets array or a
        // non-object ticket leaves EticketNo as "", and a failure on a later ticket clears the
        // numbers joined so far.
        try {
            JsonArray t = (JsonArray) i2obj.get("Tickets");
            try {
                for (int i = 0; i < t.size(); i++) {
                    JsonObject t2 = (JsonObject) t.get(i);
                    if (i == 0) {
                        try {
                            EticketNo = t2.get("EticketNo").toString().replace("\"", "");
                        } catch (Exception e) {
                            EticketNo = "";
                        }
                    } else {
                        try {
                            EticketNo = EticketNo + "|" + t2.get("EticketNo").toString().replace("\"", "");
                        } catch (Exception e) {
                            EticketNo = "";

                        }
                    }

                }
            } catch (Exception e) {
                EticketNo = "";

            }
        } catch (Exception e) {
            EticketNo = "";
        }
        parseFTData(ftjson);
        sflist = new ArrayList<>();

        rflist = new ArrayList<>();
        // Flight_type and TripType choose which segment arrays are read; an array missing from
        // i2obj gives an empty list from getData rather than an exception.
        if (Flight_type.equalsIgnoreCase("1")) {
            if (TripType.equalsIgnoreCase("1")) {
                r_time.setVisibility(View.GONE);
                r_bag.setVisibility(View.GONE);
                // The fallback to ReturnFlightSegments runs only when reading the onward segments
                // throws, for example when a segment lacks a field read without its own try; an
                // absent OnwardFlightSegments key returns an empty list and does not reach it.
                try {
                    sflist = getData("OnwardFlightSegments");
                } catch (Exception e)

                {
                    sflist = getData("ReturnFlightSegments");
                }
                Log.d("ticket", "parseFTData:sflist.size " + sflist.size());
                Log.d("ticket", "parseFTData:data " + i2obj);
            } else if (TripType.equalsIgnoreCase("2")) {
                Log.d("ticket", "parseFTData:data " + i2obj);

                sflist = getData("OnwardFlightSegments");

                rflist = getData("ReturnFlightSegments");
                Log.d("ticket", "parseFTData:rflist.size " + rflist.size());
            }
        } else if (Flight_type.equalsIgnoreCase("2")) {
            {
                // For Flight_type "2" the onward segments are read first without any fallback, and
                // the return segments are read only for TripType "2".
                sflist = getData("OnwardFlightSegments");
                Log.d("ticket", "parseFTData:sflist.size " + sflist.size());
                Log.d("ticket", "parseFTData:data " + i2obj);
                if (TripType.equalsIgnoreCase("1")) {
                    r_time.setVisibility(View.GONE);
                    r_bag.setVisibility(View.GONE);
                } else if (TripType.equalsIgnoreCase("2")) {
                    rflist = getData("ReturnFlightSegments");
                    Log.d("ticket", "parseFTData:rflist.size " + rflist.size());
                }
            }
        }

// Both web check-in links read the first segment of their own leg when tapped, so that leg's list
// must be non-empty by then.
webcheckinr.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent intent=new Intent(ShowTicketLayout.this,WebCheckinActivity.class);
        intent.putExtra("airline",rflist.get(0).getOperatingAirlineCode());
        intent.putExtra("from","booking");
        startActivity(intent);
    }
});
webcheckins.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent intent=new Intent(ShowTicketLayout.this,WebCheckinActivity.class);
        intent.putExtra("airline",sflist.get(0).getOperatingAirlineCode());
        intent.putExtra("from","booking");
        startActivity(intent);
    }
});

        // Codes and names come from i2obj, not from the segments, so a multi-stop leg still shows
        // its overall origin and destination.
        Dep_airport_code = i2obj.get("Source").getAsString();
        s_dep_airport_code.setText(Dep_airport_code);

        dep_details = i2obj.get("SourceName").getAsString();
        s_dep_airport_detail.setText(dep_details);

        Arr_airport_code = i2obj.get("Destination").getAsString();
        s_arr_airport_code.setText(Arr_airport_code);

        arr_detail = i2obj.get("DestinationName").getAsString();
        s_arr_airport_detail.setText(arr_detail);

        // The header uses the first segment's departure and the last segment's arrival; a
        // two-segment leg shows the departure of segment 0 and the arrival of segment 1. An empty
        // sflist throws here.
        s_dep_dat = convertDate(sflist.get(0).getDepartureDateTime(), "d");
        s_dep_date.setText(s_dep_dat);

        s_dep_tim = convertDate(sflist.get(0).getDepartureDateTime(), "t");
        s_dep_time.setText(s_dep_tim);

        s_arr_dat = convertDate(sflist.get(sflist.size() - 1).getArrivalDateTime(), "d");
        // The countdown starts with the time left until the first onward departure; a value of
        // zero or below makes CountDownTimer call onFinish at once instead of ticking.
        s_mili = convertDateMili(sflist.get(0).getDepartureDateTime(), "d");
        newTimers(s_mili - System.currentTimeMillis());
        s_timer_title.setText("ETD for the Flight " + Dep_airport_code + " - " + Arr_airport_code);
        s_arr_date.setText(s_arr_dat);
        s_arr_tim = convertDate(sflist.get(sflist.size() - 1).getArrivalDateTime(), "t");
        s_arr_time.setText(s_arr_tim);

        // A one-column vertical staggered grid, with nested scrolling turned off so the list does
        // not scroll on its own inside its parent.
        flight_list.setHasFixedSize(false);
        flight_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The "src" tag goes with the onward list; the return list is built with "des".
        adapter1 = new FlightSegmentsDetailsAdapterForTicket(getApplicationContext(), sflist, "src");
        flight_list.setAdapter(adapter1);
        flight_list.setNestedScrollingEnabled(false);

        // The return section mirrors the onward one with codes and names swapped. Any failure,
        // such as an empty rflist, is caught and shows a toast, and views already set before it
        // keep their values.
        if (TripType.equalsIgnoreCase("2")) {
            try {
                r_dep_dat = convertDate(rflist.get(0).getDepartureDateTime(), "d");
                r_dep_date.setText(r_dep_dat);

                r_arr_dat = convertDate(rflist.get(rflist.size() - 1).getArrivalDateTime(), "d");
                r_arr_date.setText(r_arr_dat);


                r_dep_tim = convertDate(rflist.get(0).getDepartureDateTime(), "t");
                r_dep_time.setText(r_dep_tim);

                r_arr_tim = convertDate(rflist.get(rflist.size() - 1).getArrivalDateTime(), "t");
                // The return countdown runs to the first return departure and is stored in
                // rCountDown.
                r_mili = convertDateMili(rflist.get(0).getDepartureDateTime(), "t");
                newTimer(r_mili - System.currentTimeMillis());
                r_timer_title.setText("ETD for the Flight " + Arr_airport_code + " - " + Dep_airport_code);
                r_arr_time.setText(r_arr_tim);

                r_dep_airport_code.setText(Arr_airport_code);
                r_arr_airport_code.setText(Dep_airport_code);
                r_dep_airport_detail.setText(arr_detail);
                r_arr_airport_detail.setText(dep_details);


                round_flight_list.setHasFixedSize(false);
                round_flight_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                adapter1 = new FlightSegmentsDetailsAdapterForTicket(getApplicationContext(), rflist, "des");
                round_flight_list.setAdapter(adapter1);
                round_flight_list.setNestedScrollingEnabled(false);
                // Both baggage blocks appear with the zoom-in animation only after the return data
                // filled without an exception.
                s_bag.setVisibility(View.VISIBLE);
                s_bag.startAnimation(zoomin);
                r_bag.setVisibility(View.VISIBLE);
                r_bag.startAnimation(zoomin);
            } catch (Exception e) {
                Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show();
            }
        } else if (TripType.equalsIgnoreCase("1")) {
            s_bag.setVisibility(View.VISIBLE);
            s_bag.startAnimation(zoomin);
            r_bag.setVisibility(View.GONE);
        }
    }

    /**
     * Counts down to the return departure, ticking once per second. Each tick shows days, hours,
     * minutes and seconds by subtracting the larger units: 90061000 ms is 25 h, so 1 day; 25 - 24
     * gives 1 hr; 1501 - 1500 gives 1 min; 90061 - 90060 gives 1 sec.
     */
    private void newTimer(long milli) {
        CountDownTimer t = rCountDown = new CountDownTimer(milli, 1000) {
            @Override
            public void onTick(long millis) {
                r_timer.setText(TimeUnit.HOURS.toDays(TimeUnit.MILLISECONDS.toHours(millis)) + " Days,  " +
                        (TimeUnit.MILLISECONDS.toHours(millis) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millis))
                        ) + " hr  " +
                        (TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
                        ) + " min  " +
                        (TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))) + " sec");
            }

            @Override
            public void onFinish() {

                // When the countdown ends, the cancel button is hidden.
                r_timer.setText(" Flight departed ");
                cancel_bag.setVisibility(View.GONE);


            }
        };
        t.start();
    }

    /**
     * Same countdown as newTimer, but for the onward departure; it writes to s_timer and is kept
     * in sCountDown.
     */
    private void newTimers(long milli) {
        CountDownTimer t = sCountDown = new CountDownTimer(milli, 1000) {

            @Override
            public void onTick(long millis) {
                s_timer.setText(TimeUnit.HOURS.toDays(TimeUnit.MILLISECONDS.toHours(millis)) + " Days,  " +
                        (TimeUnit.MILLISECONDS.toHours(millis) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millis))
                        ) + " hr  " +
                        (TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
                        ) + " min  " +
                        (TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))) + " sec");
            }

            @Override
            public void onFinish() {

                // Ending the onward countdown also hides the cancel button.
                s_timer.setText("Flight departed");
                cancel_bag.setVisibility(View.GONE);


            }
        };
        t.start();
    }

    /**
     * Reformats a "yyyy-MM-dd'T'HH:mm:ss" value: type "d" gives weekday, day, full month name and
     * year, and "t" gives 24-hour "HH:mm". Any other type leaves newSpf null, and the resulting
     * NullPointerException is caught like a parse failure, returning "". Both formats use the
     * device's default locale and time zone.
     */
    private String convertDate(String nrt, String type) {
        String date;

        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newSpf = null;
        if (type.equalsIgnoreCase("d"))

        {
            newSpf = new SimpleDateFormat("EEE , dd MMMM yyyy");
        } else if (type.equalsIgnoreCase("t")) {
            newSpf = new SimpleDateFormat("HH:mm");
        }

        Date newDate;
        try {
            newDate = spf.parse(nrt);

            System.out.println("Old Format :   " + spf.format(newDate));
            System.out.println("New Format :   " + newSpf.format(newDate));
            date = newSpf.format(newDate);
        } catch (Exception e) {
            date = "";
        }
        return date;
    }

    /**
     * Rewrites a "dd-MM-yyyy" string as "yyyy-MM-dd" for the resend request; an unparseable value
     * gives "".
     */
    private String convertDateOne(String nrt) {

        SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat newSpf = new SimpleDateFormat("yyyy-MM-dd");
        String date;
        Date newDate;
        try {
            newDate = spf.parse(nrt);
            date = newSpf.format(newDate);
        } catch (Exception e) {
            date = "";
        }
        return date;
    }

    /**
     * Parses the same "yyyy-MM-dd'T'HH:mm:ss" form in the device time zone and returns epoch
     * milliseconds for the countdowns.
     */
    private long convertDateMili(String nrt, String type) {

        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");


        Date newDate = null;
        try {
            newDate = spf.parse(nrt);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate.getTime();


    }

    /**
     * Fills the fare summary, QR codes and passenger lists from F2json. Totals are read as ints
     * and formatted with the device locale's grouping: base fares 3000 + 2800, taxes 500 + 450,
     * convenience 200, insurance 0 and donation 10 show "₹ 5,800", "₹ 950" and a total of "₹
     * 6,960" in an English locale. A missing field throws out of this method and out of parseData.
     */
    private void parseFTData(JsonObject data) {
        int total_convenience, total_insurance, total_donation, total_base_fare_str, total_base_fare_rnd, total_base_tax_str,
                total_base_tax_rnd;
        gdfpnrNo = data.get("gdfpnrNo").getAsString();
        apiReferenceNo = data.get("apiReferenceNo").getAsString();
        eticketNo = data.get("eticketNo").getAsString();
        // The server's eticketNo is replaced with the pipe-joined numbers parseData built from
        // Tickets, so parseData's ticket loop must run first.
        eticketNo = EticketNo;
        total_base_fare_str = data.get("total_base_fare_str").getAsInt();
        total_base_fare_rnd = data.get("total_base_fare_rnd").getAsInt();
        total_base_tax_str = data.get("total_base_tax_str").getAsInt();
        total_base_tax_rnd = data.get("total_base_tax_rnd").getAsInt();

        total_convenience = data.get("total_convenience").getAsInt();
        total_insurance = data.get("total_insurance").getAsInt();
        total_donation = data.get("total_donation").getAsInt();
        base_fare_txt.setText("₹ " + NumberFormat.getNumberInstance(Locale.getDefault()).format(total_base_fare_rnd + total_base_fare_str));
        insurance_txt.setText("₹ " + NumberFormat.getNumberInstance(Locale.getDefault()).format(total_insurance));
        convenience_fee_txt.setText("₹ " + NumberFormat.getNumberInstance(Locale.getDefault()).format(total_convenience));
        donate_txt.setText("₹ " + NumberFormat.getNumberInstance(Locale.getDefault()).format(total_donation));
        gst_txt.setText("₹ " + NumberFormat.getNumberInstance(Locale.getDefault()).format(total_base_tax_rnd + total_base_tax_str));
        // total_amt and total_txt show the same sum of all seven amounts.
        total_amt.setText("₹ " + NumberFormat.getNumberInstance(Locale.getDefault()).format(total_base_fare_rnd + total_base_tax_rnd + total_base_fare_str + total_base_tax_str + total_convenience + total_insurance + total_donation));
        total_txt.setText("₹ " + NumberFormat.getNumberInstance(Locale.getDefault()).format(total_base_fare_rnd + total_base_tax_rnd + total_base_fare_str + total_base_tax_str + total_convenience + total_insurance + total_donation));

        // Each tap opens or closes the fare breakdown.
        yt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                expandableLayout5.toggle();
            }


        });

        // The rules screen receives onward values and, for TripType "2", the return ones as well;
        // sflist and rflist are read at click time, after parseData has filled them.
        baggage_fare_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ShowTicketLayout.this, BaggageAndfairRule.class);
                if (TripType.equalsIgnoreCase("2")) {
                    i.putExtra("src_code", Dep_airport_code);
                    i.putExtra("dest_code", Arr_airport_code);
                    i.putExtra("airline_rules_s", i2obj.get("Rule").getAsString());
                    i.putExtra("airline_rules_r", i2obj.get("RuleRet").getAsString());
                    i.putExtra("fare_rule_s", sflist.get(0).getRule());
                    i.putExtra("get_hand_baggage_s", sflist.get(0).getHandBaggage());
                    i.putExtra("check_in_baggage_s", sflist.get(0).getCheckInBaggage());
                    i.putExtra("fare_rule_r", rflist.get(0).getRule());
                    i.putExtra("get_hand_baggage_r", rflist.get(0).getHandBaggage());
                    i.putExtra("check_in_baggage_r", rflist.get(0).getCheckInBaggage());
                    i.putExtra("srph", sflist.get(0).getRPH());
                    i.putExtra("rrph", rflist.get(0).getRPH());
                    i.putExtra("trip_type", TripType);
                    startActivity(i);
                } else if (TripType.equalsIgnoreCase("1")) {
                    i.putExtra("src_code", Dep_airport_code);
                    i.putExtra("airline_rules_s", i2obj.get("Rule").getAsString());
                    i.putExtra("dest_code", Arr_airport_code);
                    i.putExtra("fare_rule_s", sflist.get(0).getRule());
                    i.putExtra("get_hand_baggage_s", sflist.get(0).getHandBaggage());
                    i.putExtra("check_in_baggage_s", sflist.get(0).getCheckInBaggage());
                    i.putExtra("trip_type", TripType);
                    i.putExtra("srph", sflist.get(0).getRPH());
                    startActivity(i);
                }

            }
        });

        // split takes a regex in which a bare "|" would match the empty string, so the separator
        // is quoted: "E1|E2|E3" becomes [E1, E2, E3], and a string without "|" becomes a single
        // entry.
        eticketNoAray = Arrays.asList(eticketNo.split(Pattern.quote("|")));
        Log.d("ticket", "parseFTData:eticketNoAray " + eticketNoAray);
        apiReferenceNoAry = Arrays.asList(apiReferenceNo.split(Pattern.quote("|")));
        Log.d("ticket", "parseFTData:eticketNoAray " + eticketNoAray);
        // The onward reference always uses the first entry.
        s_ref.setText(apiReferenceNoAry.get(0));
        gdfpnrNoAray = Arrays.asList(gdfpnrNo.split(Pattern.quote("|")));
        Log.d("ticket", "parseFTData:gdfpnrNoAray " + gdfpnrNoAray);
        transactionId = data.get("transactionId").getAsString();
        referenceno = data.get("referenceno").getAsString();
        strArray = new ArrayList<>();
        retArray = new ArrayList<>();
        // Onward passenger i gets e-ticket i and PNR i, falling back to entry 0 when the list is
        // shorter: three names with "E1|E2" get E1, E2 and E1, and with the single PNR "P1" all
        // three get P1. Every row starts unselected.
        for (int i = 0; i < peopleAray.size(); i++) {
            People p = new People();
            p.setName(peopleAray.get(i));
            try {
                p.setE_ticket_no(eticketNoAray.get(i));
            } catch (Exception e) {
                p.setE_ticket_no(eticketNoAray.get(0));
            }
            try {
                p.setPnr_no(gdfpnrNoAray.get(i));

            } catch (Exception e) {
                p.setPnr_no(gdfpnrNoAray.get(0));

            }
            p.setSelected(false);
            strArray.add(i, p);
        }

        // Built with tag "s"; the cancellation dialog builds a second adapter over the same
        // strArray with tag "c".
        PeopleAdapter pa = new PeopleAdapter(ShowTicketLayout.this, strArray, "s");
        LinearLayoutManager llm = new LinearLayoutManager(ShowTicketLayout.this);
        flight_list_people.setLayoutManager(llm);

        flight_list_people.setAdapter(pa);
        flight_list_people.setAdapter(pa);
        // The onward QR code and PNR label both use the first PNR.
        pnrSet(qrcodeS, gdfpnrNoAray.get(0));
        pnrs.setText("PNR - " + gdfpnrNoAray.get(0));
        // The return passenger rows, PNR and QR code are filled only for TripType "2".
        if (TripType.equalsIgnoreCase("2")) {
            if (Flight_type.equalsIgnoreCase("1")) {
                // For Flight_type "1", return e-tickets follow the onward ones in the same array,
                // so passenger i takes entry people + i: two names with "A|B|C|D" get C and D on
                // the return. Every return row gets the second PNR, or the first if there is only
                // one.
                for (int i = 0; i < peopleAray.size(); i++) {
                    People p = new People();
                    p.setName(peopleAray.get(i));
                    try {
                        p.setE_ticket_no(eticketNoAray.get(peopleAray.size() + i));
                    } catch (Exception e) {
                        p.setE_ticket_no(eticketNoAray.get(0));
                    }
                    try {
                        p.setPnr_no(gdfpnrNoAray.get(1));

                    } catch (Exception e) {
                        p.setPnr_no(gdfpnrNoAray.get(0));

                    }
                    p.setSelected(false);
                    retArray.add(i, p);
                }
            } else if (Flight_type.equalsIgnoreCase("2")) {
                // For Flight_type "2", return rows reuse onward e-ticket i and the first PNR with
                // no fallback, so having fewer e-tickets than names throws here.
                for (int i = 0; i < peopleAray.size(); i++) {
                    People p = new People();
                    p.setName(peopleAray.get(i));
                    p.setE_ticket_no(eticketNoAray.get(i));
                    p.setPnr_no(gdfpnrNoAray.get(0));
                    p.setSelected(false);
                    retArray.add(i, p);
                }
            }
            PeopleAdapter pa1 = new PeopleAdapter(ShowTicketLayout.this, retArray, "s");
            LinearLayoutManager llm1 = new LinearLayoutManager(ShowTicketLayout.this);
            round_flight_list_people.setLayoutManager(llm1);

            round_flight_list_people.setAdapter(pa1);
            round_flight_list_people.setAdapter(pa1);
            // For Flight_type "1", the return PNR, QR code and reference use the second entries;
            // if any of the three reads fails, all three are set again from the first entries.
            // Flight_type "2" always uses the first entries.
            if (Flight_type.equalsIgnoreCase("1")) {
                try {


                    pnrr.setText("PNR - " + gdfpnrNoAray.get(1));
                    pnrSet(qrcodeR, gdfpnrNoAray.get(1));
                    r_ref.setText(apiReferenceNoAry.get(1));
                } catch (Exception e) {
                    pnrr.setText("PNR - " + gdfpnrNoAray.get(0));
                    pnrSet(qrcodeR, gdfpnrNoAray.get(0));

                    r_ref.setText(apiReferenceNoAry.get(0));
                }
            } else if (Flight_type.equalsIgnoreCase("2")) {
                pnrr.setText("PNR - " + gdfpnrNoAray.get(0));
                pnrSet(qrcodeR, gdfpnrNoAray.get(0));

                r_ref.setText(apiReferenceNoAry.get(0));
            }

        }

    }

    /**
     * Encodes s as a 200×200 QR matrix with ZXing and turns it into a bitmap for the image view.
     * An empty string shows a "PNR not found" toast and leaves the image as it was, and an
     * encoding error is only logged.
     */
    private void pnrSet(ImageView des, String s) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        if (!s.isEmpty()) {
            try {
                BitMatrix bitMatrix = multiFormatWriter.encode(s, BarcodeFormat.QR_CODE, 200, 200);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                des.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "PNR not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the booking from the Intent and preferences, binds every view, then loads the ticket.
     * Extras and views must be set before parseData or getDataFromServer, because both read them;
     * the cancel and resend listeners and the status banners are set up after the load starts.
     */
    private void initViews() {
        Intent intent = getIntent();
        Cancle_url = intent.getStringExtra("getCancle_url");
        DesDate = intent.getStringExtra("getDesDate");
        DestCity = intent.getStringExtra("getDestCity");
        F2json = intent.getStringExtra("getF2json");
        I2Json = intent.getStringExtra("getJson");
        Online = intent.getStringExtra("getOnline");
        SrcCity = intent.getStringExtra("getSrcCity");
        SrcDate = intent.getStringExtra("getSrcDate");
        People = intent.getStringExtra("getPeople");
        Status = intent.getStringExtra("getStatus");
        TripType = intent.getStringExtra("getTripType");
        Flight_type = intent.getStringExtra("getFlight_type");
        id = intent.getStringExtra("getId");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ShowTicketLayout.this);
        MOBILE = sharedPreferences.getString("mobile_no", "");
        FIRST_NAME = sharedPreferences.getString("first_name", "");
        LAST_NAME = sharedPreferences.getString("last_name", "");
        DOB = sharedPreferences.getString("dob", "");
        EMAIL = sharedPreferences.getString("email_id", "");
        GENDER = sharedPreferences.getString("gender", "");
        PIN = sharedPreferences.getString("pin", "");
        url = sharedPreferences.getString("base_url", "");
        i2space = sharedPreferences.getString("i2space", "");
        // Names are split on commas without trimming, so "A, B" yields "A" and " B"; each entry
        // becomes one passenger row per leg.
        peopleAray = Arrays.asList(People.split(","));

        s_dep_airport_code = (TextView) findViewById(R.id.s_dep_airport_code);
        s_arr_airport_code = (TextView) findViewById(R.id.s_arr_airport_code);
        s_dep_date = (TextView) findViewById(R.id.s_dep_date);
        s_dep_time = (TextView) findViewById(R.id.s_dep_time);
        s_arr_date = (TextView) findViewById(R.id.s_arr_date);
        s_arr_time = (TextView) findViewById(R.id.s_arr_time);

        r_dep_time = (TextView) findViewById(R.id.r_dep_time);
        r_dep_date = (TextView) findViewById(R.id.r_dep_date);
        webcheckinr = (TextView) findViewById(R.id.webcheckinr);
        webcheckins = (TextView) findViewById(R.id.webcheckins);
        resend = (RelativeLayout) findViewById(R.id.resend);
        r_arr_time = (TextView) findViewById(R.id.r_arr_time);
        r_arr_date = (TextView) findViewById(R.id.r_arr_date);
        qrcodeS = (ImageView) findViewById(R.id.qrcodeS);
        qrcodeR = (ImageView) findViewById(R.id.qrcodeR);
        backbutton = (ImageView) findViewById(R.id.backbutton);
        yt = (LinearLayout) findViewById(R.id.yt);
        cancel_bag = (RelativeLayout) findViewById(R.id.cancel_bag);

        r_dep_airport_code = (TextView) findViewById(R.id.r_dep_airport_code);
        r_arr_airport_code = (TextView) findViewById(R.id.r_arr_airport_code);
        flight_list = (RecyclerView) findViewById(R.id.flight_list);
        pnrr = (TextView) findViewById(R.id.pnrr);
        pnrs = (TextView) findViewById(R.id.pnrs);
        s_ref = (TextView) findViewById(R.id.s_ref);
        r_ref = (TextView) findViewById(R.id.r_ref);
        flight_list = (RecyclerView) findViewById(R.id.flight_list);
        flight_list_people = (RecyclerView) findViewById(R.id.flight_list_people);
        round_flight_list = (RecyclerView) findViewById(R.id.round_flight_list);
        round_flight_list_people = (RecyclerView) findViewById(R.id.round_flight_list_people);
        baggage_fare_rule = (RelativeLayout) findViewById(R.id.baggage_fare_rule);
        r_bag = (LinearLayout) findViewById(R.id.r_bag);
        s_bag = (LinearLayout) findViewById(R.id.s_bag);
        // The field r_time is the return timer container (R.id.r_timer), not the R.id.r_time view
        // bound to r_timer below.
        r_time = (LinearLayout) findViewById(R.id.r_timer);
        s_dep_airport_detail = (TextView) findViewById(R.id.s_dep_airport_detail);
        s_arr_airport_detail = (TextView) findViewById(R.id.s_arr_airport_detail);

        r_dep_airport_detail = (TextView) findViewById(R.id.r_dep_airport_detail);
        r_arr_airport_detail = (TextView) findViewById(R.id.r_arr_airport_detail);
        base_fare_txt = (TextView) findViewById(R.id.base_fare);
        cancle = (TextView) findViewById(R.id.cancle);
        gst_txt = (TextView) findViewById(R.id.gst);
        convenience_fee_txt = (TextView) findViewById(R.id.convenience_fee);
        donate_txt = (TextView) findViewById(R.id.donate);
        insurance_txt = (TextView) findViewById(R.id.insurance);
        total_txt = (TextView) findViewById(R.id.total);
        total_amt = (TextView) findViewById(R.id.total_amount);


        s_timer = (TimerTextView) findViewById(R.id.s_timer);
        r_timer = (TimerTextView) findViewById(R.id.r_time);
        s_timer_title = (TextView) findViewById(R.id.s_timer_title);
        r_timer_title = (TextView) findViewById(R.id.r_timer_title);

        cancel_bag = (RelativeLayout) findViewById(R.id.cancel_bag);

        // One shared zoom-in animation, started on whichever baggage blocks parseData shows.
        zoomin = AnimationUtils.loadAnimation(ShowTicketLayout.this, R.anim.zoomin);

        expandableLayout5 = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout5);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Log.d("ghhg", "initViews:F2json " + F2json);
        // When either stored JSON is "{}", the ticket is fetched and saved before parsing, after
        // this method returns; otherwise it is parsed right away, before the status banners below.
        if (F2json.equalsIgnoreCase("{}")||I2Json.equalsIgnoreCase("{}")){
            getDataFromServer();
        }else {
            parseData();
        }
        cancel_bag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cancellation dialog opens only while Status is not "Cancellation Requested";
                // otherwise a toast reports that cancellation is in process.
                if (!Status.equalsIgnoreCase("Cancellation Requested")) {
                    final Dialog dialog = new Dialog(ShowTicketLayout.this, R.style.FullHeightDialog);
                    dialog.setContentView(R.layout.flight_cancelation_page);
                    Button clear = dialog.findViewById(R.id.clear);
                    Button apply = dialog.findViewById(R.id.apply);
                    TextView t3 = dialog.findViewById(R.id.t3);
                    TextView t_2 = dialog.findViewById(R.id.t_2);
                    final EditText enter_pin = dialog.findViewById(R.id.enter_pin);

                    Button verify = dialog.findViewById(R.id.verify);
                    Button cancle = dialog.findViewById(R.id.cancel);
                    final LinearLayout pin_view = dialog.findViewById(R.id.pin_view);
                    final RelativeLayout content = dialog.findViewById(R.id.content);
                    // The dialog starts on the PIN view with its content hidden; the typed text
                    // must equal PIN, ignoring case, before the cancellation content is shown.
                    pin_view.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                    verify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (enter_pin.getText().toString().equalsIgnoreCase(PIN)) {
                                pin_view.setVisibility(View.GONE);
                                content.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(ShowTicketLayout.this, "Please enter correct pin ", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                    // Closing here sends nothing.
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    // madapter works over the same strArray objects as the onward passenger list,
                    // so the clear handler reads the selected flags of those People rows.
                    RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.airlines);
                    PeopleAdapter madapter = new PeopleAdapter(ShowTicketLayout.this, strArray, "c");
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ShowTicketLayout.this);
                    recyclerView.setLayoutManager(mLayoutManager);

                    recyclerView.setAdapter(madapter);
                    recyclerView.setAdapter(madapter);
                    // With clear, t3 and the traveller list hidden, the dialog offers only apply,
                    // which cancels the whole booking.
                    clear.setVisibility(View.GONE);
                    t3.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    t_2.setText("Cancellation are subjected chargeable if the booking terms are nonrefundable & in refundable booking the cancellation charge is INR 200/-. Are you sure, you want to cancel the entire booking?");

                    // Apply marks the request as an entire cancellation and starts it; this dialog
                    // closes while the request runs under its own progress dialog.
                    apply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isEntireBooking = true;
                            isPartialBooking = false;
                            entireBooking();
                            dialog.dismiss();
                        }
                    });
                    // Counts the selected travellers and joins their names and e-ticket numbers
                    // with commas.
                    clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            persons = 0;
                            person_name = "";
                            person_eticket_no = "";
                            for (int i = 0; i < strArray.size(); i++) {
                                if (strArray.get(i).getSelected()) {
                                    persons = persons + 1;
                                    if (i == 0) {
                                        person_name = strArray.get(i).getName();
                                        person_eticket_no = strArray.get(i).getE_ticket_no();
                                    } else if (i > 0) {
                                        person_name = person_name + "," + strArray.get(i).getName();
                                        person_eticket_no = person_eticket_no + "," + strArray.get(i).getE_ticket_no();
                                    }
                                }
                            }

                            // At least one selection sets the partial flags and closes the dialog;
                            // with none, a toast asks for a traveller and the dialog stays open.
                            if (persons >= 1) {
                                isPartialBooking = true;
                                isEntireBooking = false;
                                dialog.dismiss();
                            } else {
                                Toast.makeText(ShowTicketLayout.this,
                                        "Please select at least one traveller to do partial cancellation.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    dialog.show();

                } else {
                    Toast.makeText(ShowTicketLayout.this, "Cancellation is in process ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendConfirmaion();
            }
        });
        // In the synchronous path this runs after parseData, so a cancellation banner replaces the
        // QR codes drawn there; after an asynchronous fetch, showCancelBanner does this instead.
        // "Cancelled" also hides the cancel button, "Cancellation Requested" relabels it, and any
        // other status shows it.
        if (Status.equalsIgnoreCase("Cancelled")) {
            cancel_bag.setVisibility(View.GONE);
            qrcodeS.setImageDrawable(ContextCompat.getDrawable(ShowTicketLayout.this, R.drawable.cancel_banner));
            qrcodeR.setImageDrawable(ContextCompat.getDrawable(ShowTicketLayout.this, R.drawable.cancel_banner));
            pnrr.setText("Cancellation successful ");
            pnrs.setText("Cancellation successful ");

        } else if (Status.equalsIgnoreCase("Cancellation Requested")) {
            qrcodeS.setImageDrawable(ContextCompat.getDrawable(ShowTicketLayout.this, R.drawable.cancel_banner));
            qrcodeR.setImageDrawable(ContextCompat.getDrawable(ShowTicketLayout.this, R.drawable.cancel_banner));
            cancle.setText("Check cancellation status ");

            pnrr.setText("Cancellation has been requested ");
            pnrs.setText("Cancellation has been requested ");
        } else {
            cancel_bag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resends the booking confirmation in two steps: fetch the booking details, adjust their
     * dates, then post them back through getResnd. Without a network nothing is sent and no
     * message is shown.
     */
    private void resendConfirmaion() {

        if (NetworkUtil.isNetworkAvailble(this)) {

            // Stored in the shared dialog field, which the callbacks below read when they run.
            dialog = new CostomProgressDialog(ShowTicketLayout.this, "Processing your request ...");
            dialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile_no", MOBILE);
            jsonObject.addProperty("footroute_txn_id", id);
            RetrofitClient.geBaseUrl(url).create(ApiInterface.class)
                    .getBookingDetails(jsonObject).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    // Only a 200 reply continues to the resend call; any other status dismisses
                    // the progress dialog and shows a toast.
                    if (response.code() == 200) {
                        // The reply's booking_date is rewritten from dd-MM-yyyy to yyyy-MM-dd, and
                        // the travel dates from the Intent are added before the object is sent
                        // back.
                        JsonObject jsonObject1 = (JsonObject) response.body();
                        String d = jsonObject1.get("booking_date").toString().replace("\"", "");
                        String s = convertDateOne(d);

                        jsonObject1.addProperty("dep_date", SrcDate);
                        jsonObject1.addProperty("arrival_date", DesDate);
                        jsonObject1.addProperty("booking_date", s);

                        // The progress dialog is handed over so the second request dismisses it.
                        getResnd(jsonObject1, dialog);


                    } else {
                        dialog.dismiss();
                        Toast.makeText(ShowTicketLayout.this, "Request Failed, please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    dialog.dismiss();
                    Toast.makeText(ShowTicketLayout.this, "Server connection failed", Toast.LENGTH_SHORT).show();

                }
            });

        }

    }

    /**
     * Second step of resendConfirmaion; posts the adjusted details to the same "base_url" service.
     */
    private void getResnd(JsonObject jsonObject1, final CostomProgressDialog dialogg) {
        RetrofitClient.geBaseUrl(url).create(ApiInterface.class)
                .setBookingDetailas(jsonObject1).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The confirmation toast is shown only on a 200 reply; every outcome dismisses the
                // progress dialog.
                if (response.code() == 200) {
                    dialogg.dismiss();
                    Toast.makeText(ShowTicketLayout.this, "Confirmation sent. Please Check in your registered Mail-id", Toast.LENGTH_SHORT).show();
                } else {
                    dialogg.dismiss();
                    Toast.makeText(ShowTicketLayout.this, "Request Failed, please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("response", "onFailure: " + t + "      " + call);
                dialogg.dismiss();
                Toast.makeText(ShowTicketLayout.this, "Server connection failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Source and destination names from i2obj, shown on the onward header and swapped on the
     * return header.
     */
    private String dep_details, arr_detail;

    /**
     * Builds two requests for an entire cancellation. canObj goes to the "i2space" service with
     * the full pipe-joined PNR, the reference number, empty TicketIds and null Remarks and
     * Segments. jsonObject, for the "base_url" service, carries the user, transaction id, flags
     * and cancel URL. Only canObj is sent now; jsonObject is forwarded after the first reply.
     */
    private void entireBooking() {
        JsonObject canObj = new JsonObject();
        canObj.addProperty("CancellationType", 0);
        canObj.addProperty("PNR", gdfpnrNo);
        canObj.addProperty("ReferenceNo", referenceno);
        canObj.addProperty("RequestType", 1);
        // Gson stores a null element as JSON null, so these keys are present with null values.
        canObj.add("Remarks", null);
        canObj.add("Segments", null);
        JsonArray tt = new JsonArray();
        canObj.add("TicketIds", tt);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile_no", String.valueOf(MOBILE));
        jsonObject.addProperty("email", EmailIdOfUser);
        jsonObject.addProperty("ft_txn_id", id);
        jsonObject.addProperty("isEntireCancelation", isEntireBooking);
        jsonObject.addProperty("isPartialCancelation", isPartialBooking);
        jsonObject.addProperty("person_names", "");
        jsonObject.addProperty("person_etkt_no", "");
        // Built as the i2space preference and the Cancle_url extra joined by "/".
        jsonObject.addProperty("cancel_url", i2space + "/" + Cancle_url);
        jsonObject.addProperty("status", "Entire cancellation");
        cancleAirticketI2space(canObj, jsonObject);
        // Logged right after the call is queued, before the reply adds "data".
        Log.d("cancelation", "cancelPartial: " + jsonObject.toString());
    }

    /**
     * Reads one segment array of i2obj into FlightSegments objects, in order. Each value is stored
     * as its JSON text with all double quotes removed: "AI" becomes AI, 2 stays 2, and JSON null
     * becomes "null". A missing array gives an empty list, while a missing top-level field throws.
     * If one of the three nested objects is absent, a toast names it and its fields stay unset,
     * but the segment is still added.
     */
    private ArrayList<FlightSegments> getData(String flightSegments) {
        JsonArray ja2 = (JsonArray) i2obj.get(flightSegments);
        Log.d("ticket", "getData: str " + flightSegments + "  --  " + ja2);
        FlightSegments flightSegments1;


        ArrayList<FlightSegments> flights = new ArrayList<>();

        if (ja2 != null) for (int i = 0; i < ja2.size(); i++) {
            JsonObject jo = (JsonObject) ja2.get(i);
            flightSegments1 = new FlightSegments();

            flightSegments1.setAirEquipType(jo.get("AirEquipType").toString().replace("\"", ""));
            flightSegments1.setArrivalAirportCode(jo.get("ArrivalAirportCode").toString().replace("\"", ""));

            flightSegments1.setArrivalDateTime(jo.get("ArrivalDateTime").toString().replace("\"", ""));
            flightSegments1.setDepartureAirportCode(jo.get("DepartureAirportCode").toString().replace("\"", ""));

            flightSegments1.setDepartureDateTime(jo.get("DepartureDateTime").toString().replace("\"", ""));
            flightSegments1.setDuration(jo.get("Duration").toString().replace("\"", ""));

            flightSegments1.setFlightNumber(jo.get("FlightNumber").toString().replace("\"", ""));
            flightSegments1.setOperatingAirlineCode(jo.get("OperatingAirlineCode").toString().replace("\"", ""));

            flightSegments1.setOperatingAirlineFlightNumber(jo.get("OperatingAirlineFlightNumber").toString().replace("\"", ""));
            flightSegments1.setRPH(jo.get("RPH").toString().replace("\"", ""));
            flightSegments1.setStopQuantity(jo.get("StopQuantity").toString().replace("\"", ""));

            flightSegments1.setAirLineName(jo.get("AirLineName").toString().replace("\"", ""));
            flightSegments1.setAirportTax(jo.get("AirportTax").toString().replace("\"", ""));
            flightSegments1.setImageFileName(jo.get("ImageFileName").toString().replace("\"", ""));
            flightSegments1.setViaFlight(jo.get("ViaFlight").toString().replace("\"", ""));
            flightSegments1.setDiscount(jo.get("Discount").toString().replace("\"", ""));
            flightSegments1.setAirportTaxChild(jo.get("AirportTaxChild").toString().replace("\"", ""));
            flightSegments1.setAirportTaxInfant(jo.get("AirportTaxInfant").toString().replace("\"", ""));
            flightSegments1.setAdultTaxBreakup(jo.get("AdultTaxBreakup").toString().replace("\"", ""));
            flightSegments1.setChildTaxBreakup(jo.get("ChildTaxBreakup").toString().replace("\"", ""));
            flightSegments1.setInfantTaxBreakup(jo.get("InfantTaxBreakup").toString().replace("\"", ""));
            flightSegments1.setOcTax(jo.get("OcTax").toString().replace("\"", ""));


            // Fields set before a failing nested read keep their values; only the rest of that
            // block is skipped.
            try {
                JsonObject jo2 = (JsonObject) jo.get("BookingClass");
                flightSegments1.setAvailability(jo2.get("Availability").toString().replace("\"", ""));
                flightSegments1.setResBookDesigCode(jo2.get("ResBookDesigCode").toString().replace("\"", ""));
                flightSegments1.setIntBIC(jo2.get("IntBIC").toString().replace("\"", ""));

            } catch (Exception e) {
                Toast.makeText(this, "BookingClass not found", Toast.LENGTH_SHORT).show();
            }
            try {
                JsonObject jo3;
                jo3 = (JsonObject) jo.get("BookingClassFare");
                flightSegments1.setAdultFare(jo3.get("AdultFare").toString().replace("\"", ""));
                flightSegments1.setBookingclass(jo3.get("Bookingclass").toString().replace("\"", ""));
                flightSegments1.setClassType(jo3.get("ClassType").toString().replace("\"", ""));
                flightSegments1.setFarebasiscode(jo3.get("Farebasiscode").toString().replace("\"", ""));

                flightSegments1.setRule(jo3.get("Rule").toString().replace("\"", ""));
                flightSegments1.setAdultCommission(jo3.get("AdultCommission").toString().replace("\"", ""));
                flightSegments1.setChildCommission(jo3.get("ChildCommission").toString().replace("\"", ""));
                flightSegments1.setChildFare(jo3.get("ChildFare").toString().replace("\"", ""));
                flightSegments1.setInfantFare(jo3.get("InfantFare").toString().replace("\"", ""));

            } catch (Exception e) {
                Toast.makeText(this, "BookingClassFare not found", Toast.LENGTH_SHORT).show();
            }
            flightSegments1.setIntNumStops(jo.get("IntNumStops").toString().replace("\"", ""));
            flightSegments1.setIntOperatingAirlineName(jo.get("IntOperatingAirlineName").toString().replace("\"", ""));
            flightSegments1.setIntArrivalAirportName(jo.get("IntArrivalAirportName").toString().replace("\"", ""));
            flightSegments1.setIntDepartureAirportName(jo.get("IntDepartureAirportName").toString().replace("\"", ""));

            flightSegments1.setIntMarketingAirlineCode(jo.get("IntMarketingAirlineCode").toString().replace("\"", ""));
            flightSegments1.setIntStartTerminal(jo.get("IntStartTerminal").toString().replace("\"", ""));
            flightSegments1.setIntEndTerminal(jo.get("IntEndTerminal").toString().replace("\"", ""));
            flightSegments1.setIntMile(jo.get("IntMile").toString().replace("\"", ""));
            try {
                JsonObject jo4 = (JsonObject) jo.get("BaggageAllowed");
                flightSegments1.setCheckInBaggage(jo4.get("CheckInBaggage").toString().replace("\"", ""));
                flightSegments1.setHandBaggage(jo4.get("HandBaggage").toString().replace("\"", ""));
            } catch (Exception e) {
                Toast.makeText(this, "BaggageAllowed not found", Toast.LENGTH_SHORT).show();
            }
            flights.add(i, flightSegments1);
        }
        return flights;
    }


    /**
     * Fetches both ticket JSON objects by mobile number and transaction id and saves them, with
     * the other extras, through DbHelper.UpdateRecords. It then runs parseData and
     * showCancelBanner. A non-200 reply or a failure only shows a toast and leaves the screen
     * unfilled.
     */
    public void getDataFromServer() {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("mobile_no", MOBILE);
        jsonObject.addProperty("footroute_txn_id", id);


        RetrofitClient.geBaseUrl(url).create(ApiInterface.class)
                .getBookingDetails(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.code() == 200) {
                    // Casting a non-object body throws, and a missing footroute_data or
                    // i2space_data key gives null, so toString below throws.
                    JsonObject jsonObject1 = (JsonObject) response.body();
                    JsonObject f = (JsonObject) jsonObject1.get("footroute_data");
                    JsonObject i = (JsonObject) jsonObject1.get("i2space_data");
                    // Turned back into strings because parseData parses F2json and I2Json itself.
                    F2json = f.toString();
                    I2Json = i.toString();
                    dbHelper = new DbHelper(ShowTicketLayout.this);
                    sqLiteDatabase = dbHelper.getWritableDatabase();
                    dbHelper.UpdateRecords(sqLiteDatabase, TripType, DestCity, SrcCity, SrcDate, DesDate, People, Online, I2Json, F2json, Status, Cancle_url, Flight_type, id);
                    dbHelper.close();
                    parseData();
                    // parseData draws fresh QR codes after initViews has already applied the
                    // status banners, so the banners are applied again here.
                    showCancelBanner();

                } else {
                    Toast.makeText(ShowTicketLayout.this, "Unable to load ticket details", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("response", "onFailure: " + t + "      " + call);
                Toast.makeText(ShowTicketLayout.this, "Unable to load ticket details", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Same banners as initViews for "Cancelled" and "Cancellation Requested"; any other status
     * keeps the QR codes.
     */
    private void showCancelBanner() {
        if (Status.equalsIgnoreCase("Cancelled")) {
            qrcodeS.setImageDrawable(ContextCompat.getDrawable(ShowTicketLayout.this, R.drawable.cancel_banner));
            qrcodeR.setImageDrawable(ContextCompat.getDrawable(ShowTicketLayout.this, R.drawable.cancel_banner));
            pnrr.setText("Cancellation successful ");
            pnrs.setText("Cancellation successful ");
        } else if (Status.equalsIgnoreCase("Cancellation Requested")) {
            qrcodeS.setImageDrawable(ContextCompat.getDrawable(ShowTicketLayout.this, R.drawable.cancel_banner));
            qrcodeR.setImageDrawable(ContextCompat.getDrawable(ShowTicketLayout.this, R.drawable.cancel_banner));
            pnrr.setText("Cancellation has been requested ");
            pnrs.setText("Cancellation has been requested ");
        }
    }

    /**
     * First cancellation step: sends cancNum to the service whose base URL is the "i2space"
     * preference. A 200 reply passes on only when FinalRefundAmount reads as an int, so an absent
     * or non-numeric value goes to the error toast. Every failing outcome dismisses the progress
     * dialog with its own toast, and without a network nothing is sent.
     */
    private void cancleAirticketI2space(JsonObject cancNum, final JsonObject canObjj) {

        if (NetworkUtil.isNetworkAvailble(this)) {
            // Stored in the shared dialog field; the callbacks below read that field, not a local
            // copy.
            dialog = new CostomProgressDialog(ShowTicketLayout.this, "Processing your cancellation request ...");
            dialog.show();
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String url2 = sharedPreferences.getString("i2space", "");


            RetrofitClient.geBaseUrl(url2).create(ApiInterface.class).cancelAirTicketI2space(cancNum).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.code() == 200) {
                        JsonObject object = new JsonObject();
                        JsonObject jsonObject = (JsonObject) response.body();


                        try {
                            // only forward the cancellation if the response carries a refund amount
                            jsonObject.get("FinalRefundAmount").getAsInt();


                            // The reply is added to canObjj as a JSON tree under "data", then the
                            // combined object is posted.
                            canObjj.add("data", response.body());

                            cancleAirticket(canObjj, dialog);
                        } catch (Exception e) {
                            dialog.dismiss();
                            Toast.makeText(ShowTicketLayout.this, "Request Failed, Server error code  43", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialog.dismiss();
                        Toast.makeText(ShowTicketLayout.this, "Request Failed, Server error 42", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    Toast.makeText(ShowTicketLayout.this, "Server connection failed. code 41", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Second cancellation step: posts the combined object to the "base_url" service and, on a 200
     * reply, shows an alert that the cancellation is in process. From here this method owns the
     * progress dialog and dismisses it on every path.
     */
    private void cancleAirticket(final JsonObject canObj, final CostomProgressDialog dialog) {

        if (NetworkUtil.isNetworkAvailble(this)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String url = sharedPreferences.getString("base_url", "");
            RetrofitClient.geBaseUrl(url).create(ApiInterface.class).requestCancelationFlightBooking(canObj).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    if (response.code() == 200) {
                        dialog.dismiss();
                        // An alert whose OK button only closes it.
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ShowTicketLayout.this);

                        // Setting Dialog Title
                        alert.setTitle("Cancellations requested successfully");

                        // Setting Dialog Message
                        alert.setMessage("Your cancellation is in process. You will shortly receive an email regarding your cancellation details");

                        // dialog here is the alert's DialogInterface, which shadows the progress
                        // dialog parameter of the enclosing method.
                        alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Showing Alert Message

                        alert.create().show();

                    } else {
                        dialog.dismiss();
                        Toast.makeText(ShowTicketLayout.this, "Request Failed, Server error 44.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    Toast.makeText(ShowTicketLayout.this, "Server connection failed code 46.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });


        } else {
            // With no network, the progress dialog from the first step is closed and a toast
            // reports that the request was not completed.
            dialog.dismiss();
            Toast.makeText(ShowTicketLayout.this, "No network connection, cancellation request not completed.", Toast.LENGTH_SHORT).show();
        }

    }


}
