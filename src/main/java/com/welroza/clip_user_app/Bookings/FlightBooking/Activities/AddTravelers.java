/*
 * Collects one traveler's name, title, age category and birth date, plus passport details when the
 * flight type extra is "2", and hands them back to the calling screen as a result Intent. Intent
 * extras choose the flow: "mode" set to "edit" fills the form from the serialized traveler list at
 * "position", and "from" chooses the target class of a type "1" result. Radio-button listeners
 * keep the title, gender and age-category strings current, and the birth-date picker keeps the age
 * current. Passport values the user chose to remember are kept in the default SharedPreferences
 * and prefill the form on the next open.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welroza.clip_user_app.Bookings.FlightBooking.Models.Traveler;
import com.welroza.clip_user_app.Bookings.HotelsBooking.CheckoutHotelPage;
import com.welroza.clip_user_app.R;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.ybs.countrypicker.CountryPicker;
import com.ybs.countrypicker.CountryPickerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddTravelers extends AppCompatActivity {
    EditText f_name,l_name,dob;
    RadioButton adt_btn,chd_btn,inf_btn,mr_btn,ms_btn,mrs_btn;
    FloatingActionButton save;
    ImageView back;
    /**
     * These defaults match the default gender "M" and are returned unchanged unless a radio-button
     * listener from initAges fires.
     */
    String age_category="Adt",title="Mr.";
    /**
     * One calendar shared by all three date pickers, so each picker opens at the last date chosen
     * in any of them, and updateLabel and updateLabel1 format whatever it holds at that moment.
     */
    Calendar myCalendar = Calendar.getInstance();
    String[] spin_age = {"Adt","Chd","Inf"};
    String[] spin_title = {"Mr.","Mrs.","Ms."};
    /**
     * age stays "25" unless a birth date is picked or, in edit mode, read from the stored traveler.
     * It must always hold digits, since every result path parses it with Integer.parseInt.
     */
    private String flightType,mode,age="25",from,gender="M";
    /**
     * postion is the index of the traveler being edited and is read only in edit mode; pos and
     * pos_adult are copied from the incoming extras (default 0) into the result as "pos_traveller"
     * and "pos_adult".
     */
    private int postion,pos=0,pos_adult=0;
    /**
     * Set only in edit mode, from the "list" extra; only the entry at postion is read.
     */
    private ArrayList<Traveler>trvellerList;
    RadioGroup rg_adt,rg_titel;
    String first_name,last_name;
    ImageView country_flag,tick;

    EditText passport_no,issuing_country,issuing_date,issuing_state,expary_date;
    LinearLayout passport;

    /**
     * These three fields hold the passport issue date, expiry date and issuing state that are
     * prefilled, checked, saved and returned.
     */
    private EditText passport_from_date,passport_to_date,passport_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the window may lay out past the screen bounds, under the system
        // bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_add_travelers);

        f_name = findViewById(R.id.f_name);
        l_name = findViewById(R.id.l_name);
         dob = findViewById(R.id.dob);
         adt_btn = findViewById(R.id.adt);
        chd_btn = findViewById(R.id.chd);
        inf_btn = findViewById(R.id.inf);
        mr_btn = findViewById(R.id.mr);
        ms_btn = findViewById(R.id.ms);
        mrs_btn = findViewById(R.id.mrs);
        save = findViewById(R.id.done);
        tick = findViewById(R.id.tick);
        back = findViewById(R.id.backbutton);
        passport = findViewById(R.id.passport);

        passport_no = findViewById(R.id.passport_no);
        issuing_country = findViewById(R.id.issuing_country);

        country_flag = findViewById(R.id.country_flag);
        passport_state = findViewById(R.id.passport_state);
        passport_from_date = findViewById(R.id.passport_from_date);
        passport_to_date = findViewById(R.id.passport_to_date);
        passport = findViewById(R.id.passport);

        // These keys are written only by the Yes button of the remember dialog, and empty strings
        // are the defaults when nothing was saved.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String passport1 = sharedPreferences.getString("passport_no","");
        String issuing_country1 = sharedPreferences.getString("issuing_country","");
        String issuing_date_pass = sharedPreferences.getString("issuing_date","");
        String issuing_state_pass = sharedPreferences.getString("issuing_state","");
        String expary_date_pass = sharedPreferences.getString("expary_date","");

        // A saved passport number means all five values were saved together, so all five are
        // restored at once.
        if(!passport1.equalsIgnoreCase("")){
            passport_no.setText(passport1);
            issuing_country.setText(issuing_country1);
            passport_from_date.setText(issuing_date_pass);
            passport_state.setText(issuing_state_pass);
            passport_to_date.setText(expary_date_pass);
        }

        // Must run before the edit-mode block, because the performClick calls there rely on these
        // listeners to set age_category, title and gender.
        initAges();

        // "mode" and "flight_type" are dereferenced below without null checks, so callers must
        // always send them; "from" is needed when a type "1" traveler is saved.
        flightType = getIntent().getStringExtra("flight_type");
        mode = getIntent().getStringExtra("mode");
        from = getIntent().getStringExtra("from");
        pos = getIntent().getIntExtra("pos",0);
        pos_adult = getIntent().getIntExtra("pos_adult",0);
        if(mode.equalsIgnoreCase("edit")){
            postion = getIntent().getIntExtra("position",0);
            trvellerList = (ArrayList<Traveler>)getIntent().getSerializableExtra("list");
            f_name.setText(trvellerList.get(postion).getFirst_name());
            l_name.setText(trvellerList.get(postion).getLast_name());
            dob.setText(trvellerList.get(postion).getDob());
            // Re-derives age from the stored "dd-MM-yyyy" text, the same pattern updateLabel1
            // writes. For example "05-08-1990" yields year 1990, Calendar month 7 and day 5, which
            // are passed to getAge.
            try {
                Calendar stored = Calendar.getInstance();
                stored.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(trvellerList.get(postion).getDob()));
                age = getAge(stored.get(Calendar.YEAR), stored.get(Calendar.MONTH), stored.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                // age keeps its current value when the stored birth date cannot be read
            }

            // performClick checks the button and fires its initAges listener, so the stored
            // category flows into age_category; a value other than the three known ones leaves the
            // default "Adt".
            if(trvellerList.get(postion).getAge_category().equalsIgnoreCase("Adt")){
                adt_btn.performClick();
            }else if(trvellerList.get(postion).getAge_category().equalsIgnoreCase("Chd")){
                chd_btn.performClick();
            }else if(trvellerList.get(postion).getAge_category().equalsIgnoreCase("Inf")){
                inf_btn.performClick();
            }

            // Gender follows the title through the listeners: "Mr." gives "M", and "Ms." or "Mrs."
            // gives "F".
            if(trvellerList.get(postion).getTitle().equalsIgnoreCase("Mr.")){
                mr_btn.performClick();
            }else if(trvellerList.get(postion).getTitle().equalsIgnoreCase("Ms.")){
                ms_btn.performClick();
            }else if(trvellerList.get(postion).getTitle().equalsIgnoreCase("Mrs.")){
                mrs_btn.performClick();
            }

            // Stored passport values replace any remembered SharedPreferences values loaded above,
            // so an edited traveler keeps their own passport data.
            if(flightType.equalsIgnoreCase("2")){
                passport_to_date.setText(trvellerList.get(postion).getExpary_date());
                passport_from_date.setText(trvellerList.get(postion).getIssuing_date());
                issuing_country.setText(trvellerList.get(postion).getIssuing_country());
                passport_state.setText(trvellerList.get(postion).getIssuing_state());
                passport_no.setText(trvellerList.get(postion).getPasportnumber());
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        first_name = f_name.getText().toString();
        last_name = l_name.getText().toString();


        // Only type "2" shows the passport section; type "1" hides it and returns empty passport
        // strings.
        if(flightType.equalsIgnoreCase("2")){
            passport.setVisibility(View.VISIBLE);
        }else{
            passport.setVisibility(View.GONE);
        }

        issuing_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker fills issuing_country with the country's name and shows its flag,
                // then closes itself.
                final CountryPicker picker = CountryPicker.newInstance("Select Country");
                picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResId) {
                        issuing_country.setText(name);
                        country_flag.setImageDrawable(ContextCompat.getDrawable(AddTravelers.this, flagDrawableResId));
                        picker.dismiss();
                    }
                });
            }
        });

        // Checks run in order: first name, then last name, then the flight type. After both names
        // pass, a type other than "1" or "2" does nothing.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!f_name.getText().toString().equalsIgnoreCase("")) {
                    if (!l_name.getText().toString().equalsIgnoreCase("")) {
                        if (flightType.equalsIgnoreCase("1")) {
                            Intent intent = null;
                            // The target class only labels the returned Intent; setResult passes
                            // the extras back to the activity that started this one.
                            if (from.equalsIgnoreCase("flight_checkout")) {
                                intent = new Intent(AddTravelers.this, FlightDetailsActivity.class);
                            } else if (from.equalsIgnoreCase("hotel_checkout")) {
                                intent = new Intent(AddTravelers.this, CheckoutHotelPage.class);
                            }

                            // Passport keys are sent as empty strings so a type "1" result carries
                            // the same set of keys as a type "2" result.
                            intent.putExtra("age_category",age_category);
                            intent.putExtra("pos_traveller",pos);
                            intent.putExtra("pos_adult",pos_adult);
                            intent.putExtra("age",Integer.parseInt(age));
                            intent.putExtra("title",title);
                            intent.putExtra("gender",gender);
                            intent.putExtra("first_name",f_name.getText().toString());
                            intent.putExtra("last_name",l_name.getText().toString());
                            intent.putExtra("dob",dob.getText().toString());
                            intent.putExtra("passport_no","");
                            intent.putExtra("issuing_country","");
                            intent.putExtra("issuing_date","");
                            intent.putExtra("issuing_state","");
                            intent.putExtra("expary_date","");
                            intent.putExtra("mode",mode);
                            // "pos" is added only when editing and tells the caller which list
                            // entry to replace.
                            if(mode.equalsIgnoreCase("edit"))intent.putExtra("pos",postion);
                            setResult(RESULT_OK,intent);
                            finish();
                        } else if (flightType.equalsIgnoreCase("2")) {
                            forInternational();
                        }
                    }else {
                        Toast.makeText(AddTravelers.this, "Please type Last name.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(AddTravelers.this, "Please type First name.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The birth-date picker uses updateLabel1, which also recalculates age; the passport
        // pickers use updateLabel, which leaves age alone.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabel1(dob);
                    }
                };

                DatePickerDialog dobPick = new DatePickerDialog(AddTravelers.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dobPick.show();
            }
        });

        passport_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabel(passport_to_date);
                    }
                };
                DatePickerDialog dobPick = new DatePickerDialog(AddTravelers.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dobPick.show();
            }
        });
        passport_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabel(passport_from_date);
                    }
                };
                DatePickerDialog dobPick = new DatePickerDialog(AddTravelers.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dobPick.show();
            }
        });

        // The tick icon runs the same validation and save path as the floating button.
        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save.performClick();
            }
        });
    }

    /**
     * Wires the radio buttons to the shared fields: each title button sets title and gender, and
     * each age button sets age_category.
     */
    private void initAges(){

        ms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title = "Ms.";
                gender = "F";
            }
        });
        mrs_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title = "Mrs.";
                gender = "F";
            }
        });
        mr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title = "Mr.";
                gender = "M";
            }
        });

        adt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                age_category = "Adt";
            }
        });
        chd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                age_category = "Chd";
            }
        });
        inf_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                age_category = "Inf";
            }
        });

    }


    /**
     * Checks the five passport fields in a fixed order and shows a toast for the first one that is
     * empty; the remember dialog opens only when all five are filled.
     */
    private void forInternational(){
        if (!passport_no.getText().toString().equalsIgnoreCase("")){
            if (!issuing_country.getText().toString().equalsIgnoreCase("")){
             if (!passport_from_date.getText().toString().equalsIgnoreCase("")){
                 if (!passport_state.getText().toString().equalsIgnoreCase("")){
                      if (!passport_to_date.getText().toString().equalsIgnoreCase("")){
                          remember();
                      }else {
                          Toast.makeText(this, "Please Passport Expiry Date.", Toast.LENGTH_SHORT).show();
                      }
                 }else {
                     Toast.makeText(this, "Please Select Passport Issuing State.", Toast.LENGTH_SHORT).show();
                 }
             }else {
                 Toast.makeText(this, "Please Select Passport Issuing Date.", Toast.LENGTH_SHORT).show();
             }
            }else {
                Toast.makeText(this, "Please Enter Passport Issuing Country", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "Please Select Passport Number.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Both dialog buttons return the same extras, with FlightDetailsActivity as the target class
     * whatever "from" holds; only Yes also stores the five passport values under the keys that
     * onCreate reads back.
     */
    private void remember(){
        new FancyAlertDialog.Builder(this)
                .setTitle("Remember Passport Details ?")
                .setBackgroundColor(Color.parseColor("#303F9F"))
                .setMessage("Wayfarer will remember the details so you don't have to fill it again next time you book from us .")
                .setNegativeBtnText("No")
                .setPositiveBtnBackground(Color.parseColor("#FF4081"))
                .setPositiveBtnText("Yes ")
                .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.drawable.ic_stat_name, Icon.Visible)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        // Saving happens before finish, so the next time this screen opens it can
                        // prefill the passport fields from these keys.
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AddTravelers.this);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("passport_no",passport_no.getText().toString());
                        editor.putString("issuing_country",issuing_country.getText().toString());
                        editor.putString("issuing_date",passport_from_date.getText().toString());
                        editor.putString("issuing_state",passport_state.getText().toString());
                        editor.putString("expary_date",passport_to_date.getText().toString());
                        editor.apply();
                        Toast.makeText(AddTravelers.this, "Passport data saved.", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(AddTravelers.this, FlightDetailsActivity.class);
                            intent.putExtra("age_category",age_category);
                        intent.putExtra("age",Integer.parseInt(age));
                            intent.putExtra("title",title);
                            intent.putExtra("gender",gender);
                            intent.putExtra("first_name",f_name.getText().toString());
                            intent.putExtra("last_name",l_name.getText().toString());
                        intent.putExtra("pos_traveller",pos);
                        intent.putExtra("pos_adult",pos_adult);
                            intent.putExtra("dob",dob.getText().toString());
                            intent.putExtra("mode",mode);
                            if(mode.equalsIgnoreCase("edit"))intent.putExtra("pos",postion);
                            intent.putExtra("passport_no",passport_no.getText().toString());
                            intent.putExtra("issuing_country",issuing_country.getText().toString());
                            intent.putExtra("issuing_date",passport_from_date.getText().toString());
                            intent.putExtra("issuing_state",passport_state.getText().toString());
                            intent.putExtra("expary_date",passport_to_date.getText().toString());
                            setResult(RESULT_OK,intent);
                            finish();
                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        // Returns the entered passport details with this traveler but does not
                        // store them for later bookings.
                        Intent intent = new Intent(AddTravelers.this, FlightDetailsActivity.class);
                        intent.putExtra("age_category",age_category);
                        intent.putExtra("age",Integer.parseInt(age));
                        intent.putExtra("title",title);
                        intent.putExtra("pos_traveller",pos);
                        intent.putExtra("pos_adult",pos_adult);
                        intent.putExtra("gender",gender);
                        intent.putExtra("first_name",f_name.getText().toString());
                        intent.putExtra("last_name",l_name.getText().toString());
                        intent.putExtra("dob",dob.getText().toString());
                        intent.putExtra("mode",mode);
                        if(mode.equalsIgnoreCase("edit"))intent.putExtra("pos",postion);
                        intent.putExtra("passport_no",passport_no.getText().toString());
                        intent.putExtra("issuing_country",issuing_country.getText().toString());
                        intent.putExtra("issuing_date",passport_from_date.getText().toString());
                        intent.putExtra("issuing_state",passport_state.getText().toString());
                        intent.putExtra("expary_date",passport_to_date.getText().toString());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                })
                .build();
    }

    /**
     * Writes the shared calendar's date into the given field as "dd-MM-yyyy", e.g. 9 March 2031
     * becomes "09-03-2031".
     */
    private void updateLabel(EditText ed_date) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat day_frm = new SimpleDateFormat("dd");
        SimpleDateFormat month_frm = new SimpleDateFormat("MM");
        SimpleDateFormat year_frm = new SimpleDateFormat("yyyy");
        Integer year_int = Integer.parseInt(year_frm.format(myCalendar.getTime()));
        Integer month_int = Integer.parseInt(month_frm.format(myCalendar.getTime()));
        Integer day_int = Integer.parseInt(day_frm.format(myCalendar.getTime()));
        ed_date.setText(sdf.format(myCalendar.getTime()));


    }

    /**
     * Writes the birth date in the same "dd-MM-yyyy" form and recalculates age from it. Picking 15
     * June 2010 formats month "06", which becomes month 5 for getAge.
     */
    private void updateLabel1(EditText ed_date) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat day_frm = new SimpleDateFormat("dd");
        SimpleDateFormat month_frm = new SimpleDateFormat("MM");
        SimpleDateFormat year_frm = new SimpleDateFormat("yyyy");
        Integer year_int = Integer.parseInt(year_frm.format(myCalendar.getTime()));
        Integer month_int = Integer.parseInt(month_frm.format(myCalendar.getTime()));
        Integer day_int = Integer.parseInt(day_frm.format(myCalendar.getTime()));
        // "MM" is 1-based, Calendar months are 0-based
        age = getAge(year_int,month_int - 1,day_int);
        ed_date.setText(sdf.format(myCalendar.getTime()));


    }

    /**
     * Whole-year age as text. Subtract the birth year from the current year, then take one off if
     * this year's birthday has not yet come by month and day. For example, born 10 Mar 2000 and
     * today 1 Feb 2025 gives 25, and Feb before Mar makes it 24.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // set replaces only the year, month and day; the time of day stays at now but is never
        // compared.
        dob.set(year, month, day);

        // A birth date later than today gives zero or less, e.g. 1 Dec of this year with today 1
        // Feb gives 0 and then -1 below; Integer.parseInt still accepts "-1".
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);



        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))){
            age--;
        }

        // The result is plain decimal text, with a leading minus sign for a future birth date.
        Integer ageInt = new Integer(age);
        String ageS = ageInt.toString();

        return ageS;
    }

}
