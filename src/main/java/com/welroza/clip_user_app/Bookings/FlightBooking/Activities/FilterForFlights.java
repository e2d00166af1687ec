/*
 * Lets the user pick flight filters (direct flights, multiple airlines, refundable, four
 * departure-time boxes and a set of airlines) and hands them back to the caller as an activity
 * result. Each checkbox listener mirrors its box into a flag field. LoadPreferences, run last in
 * onCreate, re-checks the boxes from this activity's private preferences so that those listeners
 * refill the flags. The tick and apply buttons save the flags and return them; the floating
 * button, the back arrow and system back return the current flags without saving; clear returns
 * all-false filters and an empty airline list.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Bookings.FlightBooking.Adapters.AirlineAdapter;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.AirLines;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.AirPortData;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightData;
import com.welroza.clip_user_app.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class FilterForFlights extends AppCompatActivity {

    private FloatingActionButton filters;
    private ArrayList<AirPortData> attaList;
    private ArrayList<AirLines> one;
    private ArrayList<FlightData> round;
    private CheckBox direct_flight, multiple_airlines, refundable, zero_six, six_twelve, twelve_eighteen, eighteen_twentyfour;
    private RecyclerView airlines;
    private ImageView tick, backbutton;
    private String tripType;
    private Button apply;
    private JsonObject jr;
    private LottieAnimationView animation_view;
    private TextView no_plans;

    /**
     * cached and hasImmersive are static, so hasImmersive measures the display once per process
     * and later calls reuse the stored answer.
     */
    private static boolean isThere, cached;
    private static boolean hasImmersive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set full screen
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.filter_xml);

        // initViews must run before anything below, since every listener set here uses the views
        // it looks up.
        initViews();

        // get the data from intent
        Intent intent = getIntent();
        tripType = intent.getStringExtra("tripType");
        // This list is the same object given to AirlineAdapter in setUprecyclerView, so the
        // isSelected flags on its items at click time decide which airlines are returned.
        one = (ArrayList<AirLines>) intent.getSerializableExtra("one");
        setUprecyclerView();
        filters.setOnClickListener(new View.OnClickListener() {

            // This flag lives on the listener object and is only ever set to true; the click
            // finishes the activity, so it is evaluated once per visit.
            public boolean isTimingThr=false;

            @Override
            public void onClick(View v) {
                // Appending at list.size() keeps the selected airlines in the source list's order;
                // if none are selected an empty list is returned.
                ArrayList<AirLines> list= new ArrayList<>();
                for(int i=0;i<one.size();i++){
                    if(one.get(i).isSelected){
                        list.add(list.size(),one.get(i));
                    }
                }
                // The order is fixed: index 0 is zero_six, 1 six_twelve, 2 twelve_eighteen, 3
                // eighteen_twentyfour. With only six_twelve checked the array is {false, true,
                // false, false} and isTiming becomes true.
                boolean timing[]=new boolean[]{z2s,s2t,t2e,e2z};

                for(int i=0;i<timing.length;i++){
                   if(timing[i]){
                       isTimingThr=true;
                       break;
                   }

                }
                // The Intent only carries the result: setResult hands its extras back to the
                // activity that started this one, and no activity is launched.
                Intent intent = new Intent(FilterForFlights.this, FlightChoiceActivity.class);
                intent.putExtra("direct_flight", dir_flight);
                intent.putExtra("multiple_airlines", mul_flight);
                intent.putExtra("refundable", refund);
                intent.putExtra("airline", list);
                intent.putExtra("isTiming",isTimingThr);
                intent.putExtra("timing",timing);
                // Unlike the tick path, this path writes no preferences, so the next visit
                // restores the state from the last tick or apply.
                setResult(RESULT_OK,intent);
                finish();

            }
        });
        direct_flight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking direct unchecks multiple airlines, which fires that box's listener and
                // clears mul_flight; the multiple-airlines listener does the reverse, so at most
                // one of the two flags is true.
                if(direct_flight.isChecked())
                {
                    dir_flight = true;
                    multiple_airlines.setChecked(false);
                }
                else if(!direct_flight.isChecked()){
                    dir_flight = false;
                }
            }
        });
        refundable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Refundable is independent of the other boxes and only mirrors its own state.
                if(refundable.isChecked())
                {
                    refund = true;
                }
                else if(!refundable.isChecked()){
                    refund = false;
                }
            }
        });
        multiple_airlines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(multiple_airlines.isChecked())
                {
                    mul_flight = true;
                    direct_flight.setChecked(false);
                }
                else if(!multiple_airlines.isChecked()){
                    mul_flight = false;
                }
            }
        });
        zero_six.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each time-box listener mirrors one box into its flag, and any number of boxes
                // can be on at once.
                if(zero_six.isChecked())
                {
                    z2s = true;
                }
                else if(!zero_six.isChecked()){
                    z2s = false;
                }
            }
        });

        six_twelve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(six_twelve.isChecked())
                {
                    s2t = true;
                }
                else if(!six_twelve.isChecked()){
                    s2t = false;
                }
            }
        });
        twelve_eighteen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(twelve_eighteen.isChecked())
                {
                    t2e = true;
                }
                else if(!twelve_eighteen.isChecked()){
                    t2e = false;
                }
            }
        });
        eighteen_twentyfour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(eighteen_twentyfour.isChecked())
                {
                    e2z = true;
                }
                else if(!eighteen_twentyfour.isChecked()){
                    e2z = false;
                }
            }
        });

        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys are the ones LoadPreferences reads, and "isStateSaved" marks that a
                // save has happened, so before the first save every box keeps its layout default.
                SharedPreferences.Editor  preferences= getPreferences(Context.MODE_PRIVATE).edit();
                preferences.putBoolean("direct_flight",dir_flight);
                preferences.putBoolean("multiple_airlines",mul_flight);
                preferences.putBoolean("refundable",refund);
                preferences.putBoolean("zero_six",z2s);
                preferences.putBoolean("six_twelve",s2t);
                preferences.putBoolean("twelve_eighteen",t2e);
                preferences.putBoolean("eighteen_twentyfour",e2z);
                preferences.putBoolean("isStateSaved", true);
                preferences.apply();
                preferences.commit();
                // The result is built exactly as in the floating-button path, so both return the
                // same extras for the same state.
                ArrayList<AirLines> list= new ArrayList<>();
                for(int i=0;i<one.size();i++){
                    if(one.get(i).isSelected){
                        list.add(list.size(),one.get(i));
                    }
                }
                boolean isTimingThr=false;
                boolean timing[]=new boolean[]{z2s,s2t,t2e,e2z};

                for(int i=0;i<timing.length;i++){
                    if(timing[i]){
                        isTimingThr=true;
                        break;
                    }

                }
                Intent intent = new Intent(FilterForFlights.this, FlightChoiceActivity.class);
                intent.putExtra("direct_flight", dir_flight);
                intent.putExtra("multiple_airlines", mul_flight);
                intent.putExtra("refundable", refund);
                intent.putExtra("airline", list);
                intent.putExtra("isTiming",isTimingThr);
                intent.putExtra("timing",timing);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        apply= (Button) findViewById(R.id.apply);
        clear= (Button) findViewById(R.id.clear);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply delegates to tick, so both buttons save the flags and return the same
                // result.
                tick.performClick();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear returns all-false filters and an empty airline list but leaves the saved
                // preferences untouched, so reopening still restores the last saved boxes.
                ArrayList<AirLines> list= new ArrayList<>();
                Intent intent = new Intent(FilterForFlights.this, FlightChoiceActivity.class);
                intent.putExtra("direct_flight", false);
                intent.putExtra("multiple_airlines", false);
                intent.putExtra("refundable", false);
                intent.putExtra("isTiming",false);
                intent.putExtra("timing",new boolean[]{false,false,false,false});
                intent.putExtra("airline", list);

                setResult(RESULT_OK,intent);
                finish();

            }
        });
        // Restored after the checkbox listeners are set, so the flags follow the saved boxes.
        LoadPreferences();
    }

    private void initViews() {
        direct_flight = (CheckBox) findViewById(R.id.direct_flight);
        multiple_airlines = (CheckBox) findViewById(R.id.multiple_airlines);
        zero_six = (CheckBox) findViewById(R.id.zero_six);
        six_twelve = (CheckBox) findViewById(R.id.six_twelve);
        twelve_eighteen = (CheckBox) findViewById(R.id.twelve_eighteen);
        eighteen_twentyfour = (CheckBox) findViewById(R.id.eighteen_twentyfour);
        refundable = (CheckBox) findViewById(R.id.refundable);
        airlines = (RecyclerView) findViewById(R.id.airlines);
        filters = (FloatingActionButton) findViewById(R.id.filters);
        backbutton = (ImageView) findViewById(R.id.backbutton);
        tick = (ImageView) findViewById(R.id.tick);
        airlineList = new ArrayList<>();

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the floating-button path and returns the current
                // filters without saving them.
                filters.performClick();
            }
        });
    }

    private void setUprecyclerView(){
        airlines.setHasFixedSize(false);
        // A single-span vertical StaggeredGridLayoutManager lays the airlines out as a one-column
        // list.
        airlines.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        adapter1=new AirlineAdapter(FilterForFlights.this,one);
        airlines.setAdapter(adapter1);
        airlines.setNestedScrollingEnabled(false);
    }
    String[] data;
     AirlineAdapter adapter1;
    private String allData, type = "", AirportID, AirportCode, AirportDesc, Country, City;
    private Button clear;
    /**
     * Time-box flags stay false until their box is checked by the user or by LoadPreferences.
     */
    private boolean  z2s =false, s2t =false, t2e =false, e2z =false;
    private String[] city_id;
    ArrayList<AirLines> airlineList;
    /**
     * These flags are written only by the checkbox listeners and read when a result Intent is
     * built.
     */
    Boolean dir_flight = false;
    Boolean refund = false;
    Boolean mul_flight = false;
    EditText etSearchbox;
    RecyclerView lvFirst;

    /**
     * Does nothing unless "isStateSaved" is true; otherwise it sets each box to its stored value,
     * false if missing. setChecked fires a listener only when the state changes, so a box left
     * unchecked keeps its flag at false, which already matches. Any exception is ignored and
     * leaves the boxes as they are.
     */
    public void LoadPreferences() {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        try {


            if(prefs.getBoolean("isStateSaved",false)){

                // Direct is restored before multiple airlines, so if both were stored true,
                // checking multiple airlines last unchecks direct through its listener.
                if(prefs.getBoolean("direct_flight",false))
                {
                    direct_flight.setChecked(true);
                }
                else {
                    direct_flight.setChecked(false);
                }

                if(prefs.getBoolean("multiple_airlines",false))
                {
                    multiple_airlines.setChecked(true);
                }
                else {
                    multiple_airlines.setChecked(false);
                }

                if(prefs.getBoolean("refundable",false))
                {
                    refundable.setChecked(true);
                }
                else {
                    refundable.setChecked(false);
                }

                if(prefs.getBoolean("zero_six",false))
                {
                    zero_six.setChecked(true);
                }
                else {
                    zero_six.setChecked(false);
                }

                if(prefs.getBoolean("six_twelve",false))
                {
                    six_twelve.setChecked(true);
                }
                else {
                    six_twelve.setChecked(false);
                }

                if(prefs.getBoolean("twelve_eighteen",false))
                {
                    twelve_eighteen.setChecked(true);
                }
                else {
                    twelve_eighteen.setChecked(false);
                }

                if(prefs.getBoolean("eighteen_twentyfour",false))
                {
                    eighteen_twentyfour.setChecked(true);
                }
                else {
                    eighteen_twentyfour.setChecked(false);
                }

            }

        } catch (Exception e) {

        }

    }

    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context context) {
        if (!cached) {
            int sdk = android.os.Build.VERSION.SDK_INT;

            if (sdk < 19) {
                hasImmersive = false;
                cached = true;
                return false;
            }


            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();

            // getRealMetrics gives the full panel size and getMetrics the app's usable size; for
            // example a real height of 1920 against a usable 1794 gives true, and equal sizes in
            // both directions give false.
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            // This local shadows the static field, so the static copy is written through the class
            // name below.
            boolean hasImmersive = (realWidth > displayWidth) || (realHeight > displayHeight);

            FilterForFlights.hasImmersive = hasImmersive;
            FilterForFlights.cached = true;
            return hasImmersive;
        } else {
            return hasImmersive;
        }
    }

    @Override
    public void onBackPressed() {
        // System back returns the current filters through the floating-button path without saving
        // them and never calls super.onBackPressed.
        filters.performClick();

    }


}
