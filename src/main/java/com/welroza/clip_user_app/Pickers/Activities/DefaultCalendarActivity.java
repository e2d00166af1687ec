/*
 * Lets the user pick a date range on a calendar that runs from today to one year ahead, then
 * returns that range to the calling activity. Each date selection refreshes the two date labels,
 * rebuilds a yyyy-MM-dd string array and registers a new click listener on the floating confirm
 * button, which captures the current selection. Confirming packs the first and last dates into
 * result extras and finishes with RESULT_OK, but a hotel_booking caller must pick at least two
 * dates. The tick image forwards its clicks to the confirm button, and Back finishes with
 * RESULT_CANCELED.
 */
package com.welroza.clip_user_app.Pickers.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.R;
import com.fendario.CalendarView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DefaultCalendarActivity extends AppCompatActivity {

    private TextView d_day, a_day;
    private TextView a_month, d_month;
    private TextView a_year, d_year;
    FloatingActionButton seclet_dates;
    ImageView tick;
    transient ArrayList<Calendar> selectedDates;

    private CalendarView calendar;
    private boolean fridayCriteriaEnabled;
    private boolean threeMonthsCriteriaEnabled;
    private MenuItem menuFridays, menuThreeMonth;
    /**
     * Caller tag read from the "from" extra. The value "hotel_booking" makes the confirm step
     * require at least two selected dates.
     */
    private String from;
    LinearLayout dep_layout, arr_layout;
    /**
     * Holds yyyy-MM-dd strings for every selected date. It is rebuilt on each selection and sent
     * back as the "dates_s" extra.
     */
    private String[] time_array;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, FLAG_LAYOUT_NO_LIMITS lets the window layout extend past the usual
        // screen bounds, under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        setContentView(R.layout.activity_default_calendar);
        seclet_dates = findViewById(R.id.seclet_dates);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initViews();
        // The tick image has no logic of its own. It fires whatever click listener the floating
        // button holds at that moment, and the button has none until a date has been selected.
        tick.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seclet_dates.performClick();
                    }
                }
        );
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews() {
        selectedDates=new ArrayList<>();
        d_day = findViewById(R.id.d_day);
        d_month = findViewById(R.id.d_month);
        d_year = findViewById(R.id.d_year);
        a_day = findViewById(R.id.a_day);
        a_month = findViewById(R.id.a_month);
        a_year = findViewById(R.id.a_year);
        seclet_dates = findViewById(R.id.seclet_dates);
        tick=findViewById(R.id.tick);
        dep_layout=findViewById(R.id.dep_layout);
        arr_layout=findViewById(R.id.arr_layout);

        // The selectable window runs from the current moment to the same moment one year later.
        // Only cal is advanced by a year, while today keeps the current time.
        Calendar cal =Calendar.getInstance();
        Date today = new Date();
        cal.add(Calendar.YEAR, 1);
        Date nextYear = cal.getTime();

        calendar = (CalendarView) findViewById(R.id.calendar_view);
        // Range selection mode. updateLabel_dep reads the first and last entries of
        // getSelectedDates() as the two ends of the range.
        calendar.init(today,nextYear).inMode(CalendarView.SelectionMode.RANGE);

        from=getIntent().getStringExtra("from");

        // Every newly selected date re-runs updateLabel_dep with the calendar's full current
        // selection. Unselecting does nothing, so the labels and the button listener keep their
        // last values.
        calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                updateLabel_dep(calendar.getSelectedDates());
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
    }

    /**
     * Fills the labels from the selection: the a_ views get the last date and the d_ views the
     * first. a_month and d_month show the day and month name, such as "05 March", while a_year and
     * d_year show the weekday name. The list must be non-empty, because it indexes get(0) and
     * get(size-1).
     */
    private void updateLabel_dep(List<Date> selectedDates) {
        String dayFormat = "dd", monthFormat = "MMMM", weekFormat = "EEEE", yearFormat = "yyyy";
        SimpleDateFormat d = new SimpleDateFormat(dayFormat, Locale.US);
        SimpleDateFormat m = new SimpleDateFormat(monthFormat, Locale.US);
        SimpleDateFormat w = new SimpleDateFormat(weekFormat, Locale.US);
        SimpleDateFormat y = new SimpleDateFormat(yearFormat, Locale.US);
        a_month.setText(d.format(selectedDates.get(selectedDates.size()-1).getTime())
                + " " + m.format(selectedDates.get(selectedDates.size()-1).getTime()));
        a_year.setText(w.format(selectedDates.get(selectedDates.size()-1).getTime()) );

        SimpleDateFormat d1 = new SimpleDateFormat(dayFormat, Locale.US);
        SimpleDateFormat m1 = new SimpleDateFormat(monthFormat, Locale.US);
        SimpleDateFormat w1 = new SimpleDateFormat(weekFormat, Locale.US);
        SimpleDateFormat y1 = new SimpleDateFormat(yearFormat, Locale.US);
        d_month.setText(d1.format(selectedDates.get(0).getTime())
                + " " + m1.format(selectedDates.get(0).getTime()));
        d_year.setText(w1.format(selectedDates.get(0).getTime()));


         final Calendar epoch = new Calendar() {
            @Override
            protected void computeTime() {

            }

            @Override
            protected void computeFields() {

            }

            @Override
            public void add(int field, int value) {

            }

            @Override
            public void roll(int field, boolean increment) {

            }

            @Override
            public int getMinimum(int field) {
                return 0;
            }

            @Override
            public int getMaximum(int field) {
                return 0;
            }

            @Override
            public int getGreatestMinimum(int field) {
                return 0;
            }

            @Override
            public int getLeastMaximum(int field) {
                return 0;
            }
        };
        time_array=new String[selectedDates.size()];

        // time_array is sized to the selection, so slot i matches selectedDates.get(i). Each date
        // is parsed back from its toString() text with pattern f and then formatted as yyyy-MM-dd.
        // If that text does not parse, the catch uses the original Date, so every slot still gets
        // a value.
        for (int i=0; i<selectedDates.size(); i++) {
            epoch.setTime(selectedDates.get(i));

            Log.d("qwer",  "updateLabel_dep:selectedDates.get(i) "+selectedDates.get(i));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
            SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.ENGLISH);

            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            Date date = null;
            try {
                date = f.parse(selectedDates.get(i).toString());
            } catch (ParseException e) {
                e.printStackTrace();
                date = selectedDates.get(i);
            }

            sdf.format(date);

        Log.d("qwer",  "updateLabel_dep:selectedDates.get(i) "+sdf.format(date));

            time_array[i]=sdf.format(date);
        }
        Log.d("Date", "updateLabel_dep:size " + selectedDates.size());

        // This listener is replaced on every selection. It captures this call's selectedDates
        // parameter, not the field, so confirming uses the selection as it stood at the latest
        // onDateSelected.
        seclet_dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedDates.size() > 0) {
                    String dayFormat = "dd", monthFormat = "MMMM", weekFormat = "EEEE", yearFormat = "yyyy";
                    SimpleDateFormat d = new SimpleDateFormat(dayFormat, Locale.US);
                    SimpleDateFormat m = new SimpleDateFormat(monthFormat, Locale.US);
                    SimpleDateFormat w = new SimpleDateFormat(weekFormat, Locale.US);
                    SimpleDateFormat y = new SimpleDateFormat(yearFormat, Locale.US);
                    SimpleDateFormat d1 = new SimpleDateFormat(dayFormat, Locale.US);
                    SimpleDateFormat m1 = new SimpleDateFormat(monthFormat, Locale.US);
                    SimpleDateFormat w1 = new SimpleDateFormat(weekFormat, Locale.US);
                    SimpleDateFormat y1 = new SimpleDateFormat(yearFormat, Locale.US);

                    Intent intent = new Intent();

                    Log.d("Date", "updateLabel_dep:d " + d.format(selectedDates.get(selectedDates.size() - 1).getTime()));
                    Log.d("Date", "updateLabel_dep:d " + m.format(selectedDates.get(selectedDates.size() - 1).getTime()));
                    Log.d("Date", "updateLabel_dep:d " + w.format(selectedDates.get(selectedDates.size() - 1).getTime()));
                    Log.d("Date", "updateLabel_dep:a " + d1.format(selectedDates.get(0).getTime()));
                    Log.d("Date", "updateLabel_dep:a " + m1.format(selectedDates.get(0).getTime()));
                    Log.d("Date", "updateLabel_dep:a " + d.format(selectedDates.get(0).getTime()));
                    // Extras with the d_ prefix come from the last selected date and a_ extras
                    // from the first, the reverse of the label prefixes. y and y1 supply the
                    // four-digit year.
                    intent.putExtra("d_day", d.format(selectedDates.get(selectedDates.size() - 1).getTime()));
                    intent.putExtra("d_month", m.format(selectedDates.get(selectedDates.size() - 1).getTime()));
                    intent.putExtra("d_week", w.format(selectedDates.get(selectedDates.size() - 1).getTime()));
                    intent.putExtra("d_year", y.format(selectedDates.get(selectedDates.size() - 1).getTime()));
                    intent.putExtra("a_day", d1.format(selectedDates.get(0).getTime()));
                    intent.putExtra("a_month", m1.format(selectedDates.get(0).getTime()));
                    intent.putExtra("a_week", w1.format(selectedDates.get(0).getTime()));
                    intent.putExtra("a_year", y1.format(selectedDates.get(0).getTime()));
                    // "dates" is the calendar's selection read at click time, while "dates_s" is
                    // the string array built at the latest selection.
                    intent.putExtra("dates", (Serializable) calendar.getSelectedDates());
                    intent.putExtra("dates_s", time_array);

                    // A hotel booking needs a second date. With only one date, the toast asks for
                    // another and the activity stays open, while other callers accept a single
                    // date.
                    if(from.equalsIgnoreCase("hotel_booking")){

                        if (selectedDates.size() > 1) {
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            Toast.makeText(DefaultCalendarActivity.this, "Please select next date ", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } else {
                    Toast.makeText(DefaultCalendarActivity.this, "Please select a date", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Process-wide cache for hasImmersive. Once cached is true, later calls return the stored
     * answer without querying the display again.
     */
    private static boolean hasImmersive = false;
    private static boolean cached = false;
    private static boolean isThere;

    /**
     * Reports whether the real display size exceeds the app's usable size, by comparing
     * getRealMetrics with getMetrics. For example, a real height of 1920 against a usable height
     * of 1794 gives true. Below API 19 it answers false at once.
     */
    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context context) {
        if (cached)
            return hasImmersive;

        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion < 19) {
            // Running on API lower than 19, no immersive support
            hasImmersive = false;
            cached = true;
            return false;
        }

        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Prepare two DisplayMetrics (Android >= 4.2)
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        // Fetch real display height and width - will include nav bar, if visible
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        // Fetch display height and width, which is the height without a visible navigation bar
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // The device supports immersive, if the real height of the display exceeds the usable height (visible height)
        hasImmersive = (realWidth > displayWidth) || (realHeight > displayHeight);

        // Prevent consecutive calls to getRealMetrics and getMetrics and cache result
        cached = true;
        return hasImmersive;
    }

    @Override
    public void onBackPressed() {
        // Back explicitly reports RESULT_CANCELED, so the caller receives no extras.
        setResult(RESULT_CANCELED);
        finish();
    }
}
