/*
 * Collects the inputs for a hotel search (destination, stay dates, room count and guests) and
 * passes them as extras to HotelSearchActivity when Search is tapped. Each input comes back from a
 * picker screen through onActivityResult: request code 2 for the calendar, 3 for the city search
 * and 89 for the room and guest picker. Destination and dates are stored in the default
 * SharedPreferences, and initViews reads them back on the next launch when a destination name was
 * stored. While the activity lives, a Firebase listener on "hotel_discounts" keeps a list of
 * integers up to date, and onDestroy removes it.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Bookings.FlightBooking.Models.Traveler;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.Pickers.Activities.DefaultCalendarActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class StartHotelBookingActivity extends AppCompatActivity {
  /**
   * "1" is shown as a Domestic booking and "2" as an International one; both the radio toggle and
   * the city result set it.
   */
  private String hotelType = "1";
  private RadioGroup rg;
  private int statusColor;
  private TextView guest, arr, d_day, d_month, d_year, a_day,
      a_month, a_year, nights,src_hotel_name;
  private Button search;
  LinearLayout dep_layout, single_city,multicity,arr_layout;
  private View dep_arr_separation;
  private LinearLayout date_layout;
  // variables to store deparature and arrival date's
  private String deparature_date, arrival_date;
  RecyclerView room_list;
  private Button button1, button2, button3, button4,button0;
  RadioButton one_way,round_way,multiple;
  /**
   * One Room per booked room. It starts with a single room and is replaced by the list that
   * PeopleSelectPage returns.
   */
  private ArrayList<Room> myRoomList = new ArrayList<>();
  private RoomListAdapter adapter1;
  /**
   * Set by whichever of the four room buttons was tapped and sent as NoRooms.
   */
  private String Rooms="1";
  private String dap_date, arr_dates, tripType, tripName, trip_id, group_key,json;
  private ArrayList<String> names, numbers, cont,cities;
  private ArrayList<ContactGroup> group;
  private String[] myDate;
  /**
   * adult and children hold four "~"-separated digit slots, one per room, so room i's digit sits
   * at character index 2i.
   */
  private StringBuilder adult, children, childrenAges;
  /**
   * The adt_* strings are built from the room list: "-" separates rooms and "~" separates adults
   * within a room. childrenAgess is what gets sent as childAge.
   */
  private String adultt, childrenn,childrenAgess,adt_names_str,adt_gender_str,adt_age_str;
  private String DestinationId;
  private String DestinationName ;
  /**
   * Night count as a string, one less than the number of calendar dates picked.
   */
  private String NoOfdays="0";
  private String CountryName="India";
  private String CityType="1",CityName,CityId;
  /**
   * Static, so the hasImmersive result is shared by every instance for the life of the process.
   */
  private static boolean isThere,isCached,cached,hasImmersive;
  private CollapsingToolbarLayout collapsingToolbarLayout;
  ImageView back_button,tick_button;
  private ImageView backbutton;
  /**
   * Stays null unless the network was available in initViews; after that the Firebase listener
   * fills it.
   */
  ArrayList<Integer> discount_percentage;
  private DatabaseReference rootRef;
  private DatabaseReference mDiscountRef;
  private ValueEventListener discountListener;



  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window w = getWindow();
      // let the window extend beyond the screen bounds
      w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      // adjust the layout for the soft keyboard
      w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      // setSoftInputMode replaces the mode set by the call just above, so resize is the mode that
      // takes effect.
      w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    setContentView(R.layout.start_hotel_booking);
    // Must run after setContentView, because every findViewById in initViews depends on the
    // inflated layout.
    initViews();
  }

  /**
   * Styles whichever toggle is checked as selected, sets hotelType from it and refreshes the date
   * views. When the third toggle is checked, neither branch runs and hotelType keeps its current
   * value.
   */
  private void fixTextColor() {
    if (one_way.isChecked()) {
      one_way.setTextColor(ContextCompat.getColor(this,R.color.clip2));
      round_way.setTextColor(Color.WHITE);
      multiple.setTextColor(Color.WHITE);
      one_way.setBackground(getResources().getDrawable(R.drawable.edit_circle_toggle));
      round_way.setBackground(getResources().getDrawable(R.drawable.edit_text_circle));
      multiple.setBackground(getResources().getDrawable(R.drawable.edit_text_circle));
      hotelType = "1";
      initCalender();
    } else if (round_way.isChecked()) {
      round_way.setTextColor(ContextCompat.getColor(this,R.color.clip2));
      one_way.setTextColor(Color.WHITE);
      multiple.setTextColor(Color.WHITE);
      round_way.setBackground(getResources().getDrawable(R.drawable.edit_circle_toggle));
      one_way.setBackground(getResources().getDrawable(R.drawable.edit_text_circle));
      multiple.setBackground(getResources().getDrawable(R.drawable.edit_text_circle));
      hotelType = "2";
      initCalender();
    }

  }

  /**
   * Both types show the same date views. Any other hotelType value leaves visibility as it is.
   */
  private void initCalender() {
    if(hotelType.equalsIgnoreCase("1")) {
      date_layout.setVisibility(View.VISIBLE);
      arr_layout.setVisibility(View.VISIBLE);
      dep_arr_separation.setVisibility(View.VISIBLE);
      arr.setVisibility(View.VISIBLE);
    } else if(hotelType.equalsIgnoreCase("2")) {
      date_layout.setVisibility(View.VISIBLE);
      arr_layout.setVisibility(View.VISIBLE);
      dep_arr_separation.setVisibility(View.VISIBLE);
      arr.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Finds the views, reads the trip extras, sets the one-room defaults, restores saved search
   * state, wires the listeners and starts the discount listener. The order matters: the saved
   * hotelType read from preferences overwrites the "1" set by fixTextColor.
   */
  private void initViews() {
    room_list = (RecyclerView) findViewById(R.id.room_list);
    guest = (TextView) findViewById(R.id.guest);
    button1 = (Button) findViewById(R.id.button21);
    button2 = (Button) findViewById(R.id.button22);
    button3 = (Button) findViewById(R.id.button23);
    button4 = (Button) findViewById(R.id.button24);
    button0 = (Button) findViewById(R.id.button20);
    search = (Button) findViewById(R.id.search);
    dep_layout = (LinearLayout) findViewById(R.id.dep_layout);
    arr_layout = (LinearLayout) findViewById(R.id.arr_layout);
    arr = (TextView) findViewById(R.id.arr);
    one_way = (RadioButton) findViewById(R.id.one_way);
    round_way = (RadioButton) findViewById(R.id.round_way);
    multiple = (RadioButton) findViewById(R.id.multiple);
    date_layout = (LinearLayout) findViewById(R.id.date_layout);
    dep_arr_separation= findViewById(R.id.dep_arr_separation);
    d_day = (TextView) findViewById(R.id.d_day);
    d_month = (TextView) findViewById(R.id.d_month);
    d_year = (TextView) findViewById(R.id.d_year);
    a_day = (TextView) findViewById(R.id.a_day);
    a_month = (TextView) findViewById(R.id.a_month);
    a_year = (TextView) findViewById(R.id.a_year);
    nights = (TextView)findViewById(R.id.nights);
    rg = (RadioGroup) findViewById(R.id.rg);
    backbutton =(ImageView)findViewById(R.id.backbutton);
    src_hotel_name = (TextView)findViewById(R.id.src_airport_name);

    Intent intent = getIntent();
    trip_id = intent.getStringExtra("trip_id");
    dap_date = intent.getStringExtra("dep_date");
    arr_dates = intent.getStringExtra("arr_date");
    names = intent.getStringArrayListExtra("names");
    numbers = intent.getStringArrayListExtra("numbers");
    cont = intent.getStringArrayListExtra("country");
    cities = intent.getStringArrayListExtra("citylist");
    tripName = intent.getStringExtra("trip_name");
    group_key = intent.getStringExtra("group_key");
    myDate = intent.getStringArrayExtra("myDate");
    group = (ArrayList<ContactGroup>) intent.getSerializableExtra("group");

    one_way.setBackground(getResources().getDrawable(R.drawable.edit_circle_toggle));
    // The RadioGroup listener is attached further down, so checking here triggers nothing.
    // fixTextColor is therefore called explicitly.
    one_way.setChecked(true);
    fixTextColor();
    // The defaults are one adult in room 0 and no children in any room, matching the single seeded
    // Room.
    adult=new StringBuilder("1~0~0~0");
    children=new StringBuilder("0~0~0~0");
    // Eight "~"-separated age slots, two per room (roomno 0–3); -1 marks an empty slot, so the
    // starting value is "-1~-1~-1~-1~-1~-1~-1~-1".
    childrenAges=  new StringBuilder("1~-1~-1~-1~-1~-1~-1~-1");
    childrenAgess = "-"+ childrenAges.toString();

    NoOfdays = "1";

    ArrayList<Child> childList = new ArrayList<>();
    ArrayList<Traveler> travelerlist = new ArrayList<>();

    // Seeds the list with one Room built from empty child and traveler lists, so the search has a
    // room list even if the guest picker is never opened.
    myRoomList.add(0, new Room(1, childList, 0,travelerlist));


    backbutton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });


    long time = System.currentTimeMillis();
    // 24*60*60*1000 = 86,400,000 ms, which fits in an int, so the product does not overflow before
    // it is widened to long.
    long tomorrow= System.currentTimeMillis() + 24*60*60*1000;
    SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.US);
    SimpleDateFormat mm = new SimpleDateFormat("MMMM", Locale.US);
    // The "EEEE" pattern gives the full weekday name, for example "Monday", and that name is shown
    // in the *_year views.
    SimpleDateFormat yy = new SimpleDateFormat("EEEE", Locale.US);
    // The same dd-MM-yyyy pattern that checkDate parses and that is saved to preferences.
    SimpleDateFormat dd= new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    d_day.setText(sdf.format(time));
    d_month.setText(mm.format(time));
    d_year.setText(yy.format(time));
    a_day.setText(sdf.format(tomorrow));
    a_month.setText(mm.format(tomorrow));
    a_year.setText(yy.format(tomorrow));
    deparature_date = dd.format(time);
    arrival_date = dd.format(tomorrow);
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    // Saved state is restored only when a destination name was stored. Otherwise the today and
    // tomorrow defaults stay.
    if(!sharedPref.getString("DestinationName","").equalsIgnoreCase("")) {
      hotelType = sharedPref.getString("hotelType","");
      DestinationId = sharedPref.getString("DestinationId","");
      DestinationName = sharedPref.getString("DestinationName","");
      src_hotel_name.setText(sharedPref.getString("DestinationName","").toUpperCase());
      CountryName =  sharedPref.getString("CountryName","");
      // The saved night count is reused only while the saved check-in date is not yet past
      // according to checkDate; otherwise it falls back to "1".
      NoOfdays = checkDate(sharedPref.getString("h_dep_date","")) ? sharedPref.getString("NoOfdays","1") : "1";

      // If no hotelType was saved, the empty default matches neither branch and the nights text is
      // left unset.
      if(hotelType.equalsIgnoreCase("1")){
        nights.setText("Booking hotel for "+NoOfdays + " Night(s), Domestic booking.");
      } else if(hotelType.equalsIgnoreCase("2")){
        nights.setText("Booking hotel for "+NoOfdays + " Night(s), International booking.");
      }

      // The same test decides whether the saved dates and date labels replace the defaults.
      if(checkDate(sharedPref.getString("h_dep_date",""))) {
        arrival_date = sharedPref.getString("h_arr_date","");
        deparature_date = sharedPref.getString("h_dep_date","");
        a_day.setText(sharedPref.getString("h_a_day",""));
        a_month.setText(sharedPref.getString("h_a_month",""));
        a_year.setText(sharedPref.getString("h_a_year",""));
        d_day.setText(sharedPref.getString("h_d_day",""));
        d_month.setText(sharedPref.getString("h_d_month",""));
        d_year.setText(sharedPref.getString("h_d_year",""));
      }
    }


    // All four room buttons follow this pattern: record the room count and open the guest picker
    // with request code 89, differing only in the "room" string.
    button1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Rooms ="1";
        Intent intent1 = new Intent(StartHotelBookingActivity.this, PeopleSelectPage.class);
        intent1.putExtra("room", "1");
        startActivityForResult(intent1,89);
      }
    });

    button2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Rooms ="2";
        Intent intent1 = new Intent(StartHotelBookingActivity.this, PeopleSelectPage.class);
        intent1.putExtra("room", "2");
        startActivityForResult(intent1,89);
      }
    });
    button3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Rooms ="3";
        Intent intent1 = new Intent(StartHotelBookingActivity.this, PeopleSelectPage.class);
        intent1.putExtra("room", "3");
        startActivityForResult(intent1,89);
      }
    });
    button4.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Rooms ="4";
        Intent intent1 = new Intent(StartHotelBookingActivity.this, PeopleSelectPage.class);
        intent1.putExtra("room", "4");
        startActivityForResult(intent1,89);
      }
    });

    // Until the first picker result arrives, tapping the guest label acts like choosing one room.
    // The 89 handler then replaces this listener.
    guest.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        button1.performClick();
      }
    });

    // Both date layouts open the same calendar with request code 2, so the result is handled the
    // same whichever one was tapped.
    dep_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(StartHotelBookingActivity.this, DefaultCalendarActivity.class);
        intent.putExtra("from","hotel_booking");
        startActivityForResult(intent, 2);

      }
    });
    arr_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Intent intent = new Intent(StartHotelBookingActivity.this, DefaultCalendarActivity.class);
        intent.putExtra("from","hotel_booking");
        startActivityForResult(intent, 2);
      }
    });
    // Switching the toggle runs fixTextColor, which overwrites any hotelType that came from the
    // chosen city.
    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @RequiresApi(api = Build.VERSION_CODES.M)
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        fixTextColor();
      }
    });
    // The chosen city comes back under request code 3.
    src_hotel_name.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(StartHotelBookingActivity.this, SearchHotelCityActivity.class);
        intent.putExtra("from","hotel_booking");
        startActivityForResult(intent, 3);
      }
    });
    search.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The only check is that the destination label is not empty. Other extras, such as
        // discount_percentage when offline, may still be null.
        if(!src_hotel_name.getText().toString().equalsIgnoreCase("")) {
          Intent intent = new Intent(StartHotelBookingActivity.this, HotelSearchActivity.class);
          intent.putExtra("hotelType", hotelType);
          intent.putExtra("DestinationId", DestinationId);
          intent.putExtra("DestinationName", DestinationName);
          intent.putExtra("DepartureDate", deparature_date);
          intent.putExtra("ArrivalDate", arrival_date);
          intent.putExtra("adult", adult.toString());
          intent.putExtra("child", children.toString());
          intent.putExtra("childAge", childrenAgess);
          intent.putExtra("NoDays", NoOfdays);
          intent.putExtra("NoRooms", Rooms);
          intent.putStringArrayListExtra("citylist", cities);
          intent.putIntegerArrayListExtra("discount_percentage", discount_percentage);

          intent.putExtra("group", group);

          // The whole Room list travels as a serializable extra, in the same form as the 89
          // result.
          intent.putExtra("traveller_list", myRoomList);
          intent.putExtra("group_key",group_key);
          intent.putExtra("dates", myDate);
          intent.putExtra("trip_id",trip_id);
          intent.putExtra("adt_names_str",adt_names_str);
          intent.putExtra("adt_gender_str",adt_gender_str);
          intent.putExtra("adt_age_str",adt_age_str);
          intent.putExtra("peoples",guest.getText().toString());
          startActivity(intent);
        }else {
         Toast.makeText(StartHotelBookingActivity.this,"Please select destination city",Toast.LENGTH_SHORT).show();
        }
      }
    });

    // The discount listener is registered only if the network is up at this moment and is not
    // retried later.
    if(NetworkUtil.isNetworkAvailble(StartHotelBookingActivity.this)){
      rootRef = FirebaseDatabase.getInstance().getReference();
      DatabaseReference  mDiscount = rootRef.child("hotel_discounts");
      discount_percentage = new ArrayList<>();
      mDiscountRef = mDiscount;
      // addValueEventListener fires on every change under "hotel_discounts". Each call rebuilds
      // the list from the current data.
      discountListener = mDiscount.addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
          discount_percentage.clear();
          for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            // Each child is expected to be a numeric string. For example, "10" is added as 10, and
            // Integer.parseInt throws on any non-numeric value.
            String value = (String) snapshot.getValue();
            Log.d("TAG",value);
            // Adding at the current size appends, so the list keeps the snapshot's child order.
            discount_percentage.add(discount_percentage.size(), Integer.parseInt(value));
          }

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
      });
    }
  }

  /**
   * Changes margins only when the view's layout params support them; otherwise it does nothing.
   */
  private void setMargins(View view, int left, int top, int right, int bottom) {
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      p.setMargins(left, top, right, bottom);
      view.requestLayout();
    }
  }
  /**
   * Reports whether the display's real size is larger than its usable size. Below API 19 it
   * returns false without caching; otherwise the first answer is cached in the static fields and
   * reused for every later call.
   */
  @SuppressLint("NewApi")
  public static boolean hasImmersive(Context mContext) {
    if (Build.VERSION.SDK_INT < 19) {
      return false;
    }

    if (!cached) {
      WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
      Display d = windowManager.getDefaultDisplay();

      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      d.getRealMetrics(realDisplayMetrics);

      int realHeight = realDisplayMetrics.heightPixels;
      int realWidth = realDisplayMetrics.widthPixels;

      DisplayMetrics displayMetrics = new DisplayMetrics();
      d.getMetrics(displayMetrics);

      int displayHeight = displayMetrics.heightPixels;
      int displayWidth = displayMetrics.widthPixels;

      // For example, a real height of 1920 against a usable height of 1794 gives true.
      hasImmersive = (realWidth > displayWidth) || (realHeight > displayHeight);
      cached = true;
    }
    return hasImmersive;
  }

  /**
   * Results other than RESULT_OK are ignored. The request code decides which picker's data is
   * read.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {

            if (requestCode == 2 ) {
              arr.setVisibility(View.VISIBLE);
              String d_day = data.getStringExtra("d_day");
              String d_month = data.getStringExtra("d_month");
              String d_week = data.getStringExtra("d_week");
              String d_year = data.getStringExtra("d_year");
              String a_day = data.getStringExtra("a_day");
              String a_month = data.getStringExtra("a_month");
              String a_week = data.getStringExtra("a_week");
              String a_year = data.getStringExtra("a_year");

              ArrayList<GregorianCalendar> mydates = (ArrayList<GregorianCalendar>) data.getSerializableExtra("dates");



              // Calendar dates as yyyy-MM-dd strings: the first entry becomes the check-in date
              // and the last becomes the check-out date.
              final String[] myDate = data.getStringArrayExtra("dates_s");


              Log.d("Date", "on bundle recive d " + data.getStringExtra("d_day"));
              Log.d("Date", "on bundle recive d " + data.getStringExtra("d_month"));
              Log.d("Date", "on bundle recive d " + data.getStringExtra("d_week"));
              Log.d("Date", "on bundle recive d " + data.getStringExtra("d_year"));

              Log.d("Date", "on bundle recive a " + data.getStringExtra("a_day"));
              Log.d("Date", "on bundle recive a " + data.getStringExtra("a_month"));
              Log.d("Date", "on bundle recive s " + data.getStringExtra("a_week"));
              Log.d("Date", "on bundle recive s " + data.getStringExtra("a_year"));

              // Nights are the number of dates minus one. For example, 4 picked dates give "3" and
              // a single date gives "0".
              NoOfdays = String.valueOf(myDate.length - 1);

              if(hotelType.equalsIgnoreCase("1")){
                nights.setText("Booking hotel for "+NoOfdays + " Night(s), Domestic booking.");
              } else if(hotelType.equalsIgnoreCase("2")){
                nights.setText("Booking hotel for "+NoOfdays + " Night(s), International booking.");
              }

              this.a_day.setText(d_day);
              this.a_month.setText(d_month);
              this.a_year.setText(d_week);
              this.d_day.setText(a_day);
              this.d_month.setText(a_month);
              this.d_year.setText(a_week);
              arr_layout.setVisibility(View.VISIBLE);
              dep_arr_separation.setVisibility(View.VISIBLE);

              // Both formats use the default locale. Dates are converted from the calendar's
              // yyyy-MM-dd format to the dd-MM-yyyy format that checkDate and the search use.
              SimpleDateFormat outputformat1 = new SimpleDateFormat("yyyy-MM-dd");
              SimpleDateFormat outputformat = new SimpleDateFormat("dd-MM-yyyy");

              try {

                String d = myDate[0];
                Log.d("airport", "onActivityResult: arr  "+d);
                String a = myDate[myDate.length-1];
                Log.d("airport", "onActivityResult: dep  "+a);
                Date date_d = outputformat1.parse(d);
                Date date_a = outputformat1.parse(a);
                System.out.println("Old Format :   " + outputformat1.format(date_d));
                System.out.println("New Format :   " + outputformat.format(date_d));
                deparature_date = outputformat.format(date_d);
                arrival_date = outputformat.format(date_a);
                // Saving these values lets initViews restore the dates on the next launch while
                // checkDate still accepts them.
                final SharedPreferences sharedPref =
                    PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("h_arr_date", arrival_date);
                editor.putString("h_dep_date", deparature_date);
                editor.putString("h_a_day", this.a_day.getText().toString());
                editor.putString("h_a_month", this.a_month.getText().toString());
                editor.putString("h_a_year", this.a_year.getText().toString());
                editor.putString("h_d_day", this.d_day.getText().toString());
                editor.putString("h_d_month", this.d_month.getText().toString());
                editor.putString("h_d_year", this.d_year.getText().toString());
                editor.putString("NoOfdays", NoOfdays);
                editor.apply();

              } catch (ParseException pe) {
              }

            }
      // A CityType other than "domestic" or "international" leaves hotelType as it was.
      if (requestCode == 3 && resultCode == RESULT_OK) {
        int position = data.getIntExtra("position",0);
        CityName = data.getStringExtra("cityname");
        CityId = data.getStringExtra("cityid");
        CityType = data.getStringExtra("CityType");
        if(CityType.equalsIgnoreCase("domestic")) {
          hotelType = "1";
        } else if(CityType.equalsIgnoreCase("international")) {
          hotelType = "2";
        }
        DestinationId = CityId;
        DestinationName = CityName;
        src_hotel_name.setText(CityName);
        try {
          CountryName =  data.getStringExtra("CountryName");
        } catch (Exception e) {
          CountryName = "India";
        }

        final SharedPreferences sharedPref =
            PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("CountryName",CountryName);
        editor.putString("DestinationId",DestinationId);
        editor.putString("DestinationName",DestinationName);
        editor.putString("hotelType",hotelType);
        // commit writes synchronously, unlike the apply used for the dates.
        editor.commit();

      }
      // Rebuilds every guest field from scratch from the returned room list, so earlier picks
      // leave nothing behind.
      if (requestCode == 89 && resultCode == RESULT_OK) {
        myRoomList = (ArrayList<Room>) data.getSerializableExtra("list");
        adult = new StringBuilder("1~0~0~0");
        children = new StringBuilder("0~0~0~0");
        // Eight age slots, two per room, all reset to -1 on each result.
        String[] ages = "-1~-1~-1~-1~-1~-1~-1~-1".split("~");
        adt_names_str = "";
        adt_gender_str = "";
        adt_age_str = "";
        // g: total adults, c: children marked as present
        int g = 0,i,c=0,c1=0,c2=0,c3=0,c4=0;
        // Room 0 starts the adult strings and each later room is appended after a "-". For
        // example, rooms with 2 and 1 adults give the genders "M~M-M" and the ages "24~24-24".
        for (  i = 0; i < myRoomList.size(); i++) {
          g = g + myRoomList.get(i).getAdultNumber();
          int adt = myRoomList.get(i).getAdultNumber();
          if (i == 0) {

            // A lone adult in the first room is given age "25", while every other adult gets "24".
            if (adt == 1) {
              adt_names_str = "Mr.|Alex|Sample|adt";
              adt_gender_str = "M";
              adt_age_str = "25";
            } else if (adt > 1) {
              for (int a = 0; a < adt; a++) {
                if (a == 0) {
                  adt_names_str = "Mr.|Alex|Sample|adt";
                  adt_gender_str = "M";
                  adt_age_str = "24";
                } else {
                  adt_names_str = adt_names_str + "~Mr.|Alex|Sample|adt";
                  adt_gender_str = adt_gender_str + "~M";
                  adt_age_str = adt_age_str + "~24";
                }
              }
            }
          } else if (i > 0) {
            if (adt == 1) {

              adt_names_str = adt_names_str + "-Mr.|Alex|Sample|adt";
              adt_gender_str = adt_gender_str + "-M";
              adt_age_str = adt_age_str + "-24";

            } else if (adt > 1) {
              String nm = "";
              String gd = "";
              String age = "";
              for (int ch = 0; ch < adt; ch++) {
                if (ch == 0) {
                  nm = "Mr.|Alex|Sample|adt";
                  gd = "M";
                  age = "24";
                } else {
                  nm = nm + "~Mr.|Alex|Sample|adt";
                  gd = gd + "~M";
                  age = age + "~24";
                }
              }

              adt_names_str = adt_names_str + "-" + nm;
              adt_gender_str = adt_gender_str + "-" + gd;
              adt_age_str = adt_age_str + "-" + age;

            }
          }
          // Adding 48 turns a count from 0 to 9 into its digit character. For example, rooms
          // holding 2 and 1 adults turn "1~0~0~0" into "2~1~0~0". This relies on at most four
          // rooms and single-digit counts.
          adult.setCharAt((i * 2), (char) (adt + 48));

          // A room's children digit is written only when it has at least one child. Each pass
          // writes the same list size again.
          for (int j = 0; j < myRoomList.get(i).childList.size(); j++) {
            int a = myRoomList.get(i).getChildList().size();
            children.setCharAt((i * 2), (char) (a + 48));
            // Each child's age goes into its room's slot: room r's children fill slots 2r and 2r+1.
            int age = myRoomList.get(i).getChildList().get(j).getChild_age() ;
            // The slot index comes from the room's roomno, not from the loop index i. For example,
            // roomno 1 with ages 5 and 8 fills slots 2 and 3.
            ages[myRoomList.get(i).roomno * 2 + j] = String.valueOf(age);
            // c counts only children flagged isthere, while the children digit counts every child
            // in the list.
            if (myRoomList.get(i).childList.get(j).isthere) {
              c++;
            }
          }
            Log.d("age", "onActivityResult:adult--- " + adult);
            Log.d("age", "onActivityResult:children--- " + children);
            Log.d("age", "onActivityResult:childrenAges--- " + childrenAges);
            Log.d("age", "onActivityResult:childrenAges--- " + adt_names_str);
            Log.d("age", "onActivityResult:childrenAges--- " + adt_gender_str);
            Log.d("age", "onActivityResult:childrenAges--- " + adt_age_str);
            // Runs inside the room loop, so the label and childrenAgess from the last room are the
            // ones that remain.
            if (c == 0) {

              guest.setText(g + " Adult(s)");
              childrenAgess = TextUtils.join("~", ages);
            } else if (c == 1) {
              guest.setText(g + " Adult(s), " + c + " Child");
              childrenAgess = TextUtils.join("~", ages);
            } else if (c > 1) {
              guest.setText(g + " Adult(s), " + c + " Children");
              childrenAgess = TextUtils.join("~", ages);
            }
            // From now on, tapping the guest label reopens the picker with "room" set to "no" and
            // the current list, so earlier picks can be edited.
            guest.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent1 = new Intent(StartHotelBookingActivity.this, PeopleSelectPage.class);
                intent1.putExtra("room", "no");
                intent1.putExtra("list", myRoomList);
                startActivityForResult(intent1,89);

              }
            });

        }

      }


    }
  }

  /**
   * Parses a dd-MM-yyyy string, which gives midnight at the start of that day in the default time
   * zone. It returns true only while the current time is not later than that moment, so a date
   * equal to today returns false once the day has begun. An empty or unparsable string leaves the
   * date null, and the resulting exception is caught and returns false.
   */
  private boolean checkDate(String arrivalDate) {

    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    Date arr_Date = null;
    try {
      arr_Date = sdf.parse(arrivalDate);
    }
    catch (ParseException e) {
      e.printStackTrace();
    }
    try {
      if (System.currentTimeMillis() <= arr_Date.getTime() ) {
        return true;
      }else if(System.currentTimeMillis() <= arr_Date.getTime()) {
        return false;
      }else {
        return false;
      }
    }catch (Exception e){
      return false;
    }
  }

  @Override
  protected void onDestroy() {
    if (mDiscountRef != null && discountListener != null) {
      // Removing the listener here stops Firebase callbacks from reaching this activity's list
      // after it is destroyed.
      mDiscountRef.removeEventListener(discountListener);
    }
    super.onDestroy();
  }

  /**
   * Returns how many pixels the real display height exceeds the usable height, for example 1920 -
   * 1794 = 126. It returns 0 when there is no difference or on older API levels.
   */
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

}
