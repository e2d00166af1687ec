/*
 * Shows a trip dashboard screen whose window draws under the system bars. It fills its fields from
 * the launching intent and shows the profile thumbnail kept in shared preferences. onCreate
 * inflates the layout and calls initViews before attaching listeners, because initViews assigns
 * the app bar and back-button views those listeners use. While the app bar scrolls, a listener
 * changes the status bar colour and toolbar title near full collapse. The hotel and flight
 * handlers forward the same trip extras to the hotel and flight booking activities.
 */
package com.welroza.clip_user_app.Bookings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.StartFlightBooking;
import com.welroza.clip_user_app.Bookings.HotelsBooking.StartHotelBookingActivity;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.R;

import java.util.ArrayList;
import java.util.Calendar;

public class BookingMainPage extends AppCompatActivity {
    private ImageView profile_photo, backbutton;
    RelativeLayout button_route_map, button_bookins, button_memories, button_essentials, button_expenses;
    private FloatingActionButton panic_fab;
    private int statusColor;
    private AppBarLayout appBarLayout;
    private int span;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * tripName and trip_name are both set from the single "trip_name" extra in initViews; only
     * trip_name is forwarded to the booking screens.
     */
    private String trip_id, group_key, tripName, arr_dates, dap_date,trip_name;
    private ArrayList<ContactGroup> group;
    private ArrayList<String> names, numbers, cont, cities;
    private ArrayList<Calendar> myDateList;
    private Double conv_percentage, total_markup_percentage;
    private String[] myDate, strArray, days;
    private byte[] string_form_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_NAVIGATION exists from API 19, so both flags are only added from there
        // on; with them the layout extends under the status and navigation bars.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.booking_main);
        // findViewById inside initViews only finds views once setContentView has inflated
        // booking_main; calling it earlier would leave the view fields null and the listener calls
        // below would fail.
        initViews();

        // Switch the status bar and title when the toolbar is almost collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the bar's vertical offset: 0 when fully expanded and -getTotalScrollRange()
                // when fully collapsed, so the sum is the pixels left before full collapse. For
                // example, with a range of 400, offset -360 gives 40 and takes this branch, while
                // offset -300 gives 100 and takes the else branch.
                if (appBarLayout.getTotalScrollRange() + i < 50) {
                    int color = statusColor;
                    // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21, so
                    // below that neither branch changes the window or title.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.clip_color));
                        collapsingToolbarLayout.setTitle("Trip dashboard");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        // A single space keeps the expanded header free of visible title text,
                        // while the collapsed state shows "Trip dashboard".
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
    }


    /**
     * Starts the hotel booking screen with the trip data gathered in initViews; the View argument
     * is not used. Dates go out under "dep_date" and "arr_date", which differ from the "dap_date"
     * and "arr_dates" keys this activity reads, so the receiver must use these spellings.
     */
    public void hotel(View view) {
        Intent intent = new Intent(BookingMainPage.this,StartHotelBookingActivity.class);
        intent.putStringArrayListExtra("citylist",cities);
        intent.putExtra("dep_date",dap_date);
        intent.putExtra("arr_date",arr_dates);
        intent.putExtra("string_image",string_form_image);
        intent.putExtra("group",group);
        intent.putExtra("group_key",group_key);
        intent.putExtra("dates",myDateList);
        intent.putExtra("trip_id",trip_id);
        intent.putExtra("trip_name",trip_name);
        startActivity(intent);
    }

    /**
     * Sends the same extras under the same keys as hotel, but to the flight booking screen; keep
     * both lists in step when a key changes.
     */
    public void flight(View view) {

        Intent intent = new Intent(BookingMainPage.this,StartFlightBooking.class);
        intent.putStringArrayListExtra("citylist",cities);
        intent.putExtra("dep_date",dap_date);
        intent.putExtra("arr_date",arr_dates);
        intent.putExtra("string_image",string_form_image);
        intent.putExtra("group",group);
        intent.putExtra("group_key",group_key);
        intent.putExtra("dates",myDateList);
        intent.putExtra("trip_id",trip_id);
        intent.putExtra("trip_name",trip_name);
        startActivity(intent);
    }

    /**
     * Copies trip data out of the launching intent, then binds the views and the profile
     * thumbnail. A missing extra leaves its field null. The casts on "dates" and "group" only
     * check at runtime that the value is an ArrayList, not its element type.
     */
    private void initViews() {
       Intent intent = getIntent();
        trip_id = intent.getStringExtra("trip_id");
        dap_date = intent.getStringExtra("dap_date");
        arr_dates = intent.getStringExtra("arr_dates");
        names = intent.getStringArrayListExtra("names");
        numbers = intent.getStringArrayListExtra("numbers");
        cont = intent.getStringArrayListExtra("country");
        cities = intent.getStringArrayListExtra("citylist");
        tripName = trip_name = intent.getStringExtra("trip_name");
        group_key = intent.getStringExtra("group_key");
        myDate = intent.getStringArrayExtra("myDate");
        myDateList = (ArrayList<Calendar>) intent.getSerializableExtra("dates");
        group = (ArrayList<ContactGroup>) intent.getSerializableExtra("group");
        Log.d("encode", "initViews: ----"+string_form_image);
        backbutton = (ImageView) findViewById(R.id.backbutton);
        profile_photo = (ImageView) findViewById(R.id.profile_photo);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        panic_fab = (FloatingActionButton) findViewById(R.id.panic_fab);
        // The thumbnail is read as a Base64 string under "thumb_picture". Base64.decode throws
        // IllegalArgumentException on malformed input. BitmapFactory.decodeByteArray returns null
        // when the bytes are not an image, and setImageBitmap(null) then leaves the view without a
        // picture.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        String encodedimage = shared.getString("thumb_picture", "");
        byte[] thumb_nail_image = Base64.decode(encodedimage, Base64.DEFAULT);
        if (!encodedimage.equalsIgnoreCase("")) {
            profile_photo.setImageBitmap(BitmapFactory.decodeByteArray(thumb_nail_image, 0, thumb_nail_image.length));
        } else {
            // ContextCompat.getDrawable works on every API level.
            profile_photo.setBackground(ContextCompat.getDrawable(this, R.drawable.no_preview));
        }
    }
}
