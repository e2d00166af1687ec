/*
 * Collects a user's name, email, date of birth, a choice from a two-button radio group and a
 * ten-character mobile number, then opens CreateTrip once every field passes validation. onCreate
 * builds the views through initView, which also attaches watchers that swap a check or error icon
 * at the end of each field, and only then fills name, email and date of birth from intent extras,
 * so those watchers react to the prefilled values. The radio group listener restyles both buttons
 * and records the choice in the gender field. The date picker writes into the shared myCalendar,
 * and updateLabel formats it into the dob field. The submit button runs vlidateInput, which reads
 * all of this state.
 */
package com.welroza.clip_user_app.Registration;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Createtrip.Activities.CreateTrip;
import com.welroza.clip_user_app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Registration extends AppCompatActivity {


    EditText dob;
    EditText name;
    EditText email;
    EditText phone_number;
    RadioGroup rg;
    RadioButton rb_male;
    RadioButton round_way;
    Button sbt;
    LinearLayout dob_layout;
    private String strEmailAddress;
     /**
      * Empty until a radio button is checked; fixTextColor overwrites it with "one_way" or
      * "round_way", and vlidateInput treats empty as no selection.
      */
     private String gender="";
    String emaill;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    /**
     * Shared between the picker's initial values and its OnDateSetListener, so reopening the
     * picker starts at the last chosen date rather than today.
     */
    Calendar myCalendar;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);

        // On API 19 and above the layout may extend under the system bars with a translucent
        // navigation bar, and the keyboard is shown on entry with the window resized to fit it.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        setContentView(R.layout.registration);
        // initView must run before getIntentData and the listeners below, since it assigns every
        // view field they use; it also registers the TextWatchers, so the setText calls in
        // getIntentData already trigger the icon updates.
        initView();

        getIntentData();

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                fixTextColor();
            }
        });

        // Starts at the current date and time, so the picker's first opening shows today.
        myCalendar =  Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear from DatePicker is zero-based, the same as Calendar.MONTH, so it is
                // stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };


        // Taps anywhere on the row are forwarded to dob, so they open the same date picker as the
        // field itself.
        dob_layout.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                dob.performClick();
            }});

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new dialog seeded from myCalendar's year, month and day.
                new DatePickerDialog(Registration.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        sbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean validation = vlidateInput();
                if (validation) {
                    Intent intent = new Intent(Registration.this, CreateTrip.class);
                    Registration.this.startActivity(intent);
                }

            }
        });

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one toast and
     * returning false: empty name, empty email, empty date of birth, no radio choice, a mobile
     * number whose length is not exactly 10, then an email that fails isValidEmail. An empty email
     * therefore reports the missing-field message, while "abc" passes the emptiness check and is
     * only rejected by the last one.
     */
    private boolean vlidateInput() {
        if(name.getText().toString().equalsIgnoreCase("")){

            Toast.makeText(Registration.this,"Please enter the Name",Toast.LENGTH_SHORT).show();
            return false;

        } else if(email.getText().toString().equalsIgnoreCase("")){

            Toast.makeText(Registration.this,"Please enter the Email",Toast.LENGTH_SHORT).show();
            return false;

        }else if(dob.getText().toString().equalsIgnoreCase("")){

            Toast.makeText(Registration.this,"Please enter the Date of Birth",Toast.LENGTH_SHORT).show();
            return false;

        }else if(gender.equalsIgnoreCase("")){

            Toast.makeText(Registration.this,"Please select your gender",Toast.LENGTH_SHORT).show();
            return false;

        }else if(phone_number.length()!=10){

            Toast.makeText(Registration.this,"Invalid mobile number",Toast.LENGTH_SHORT).show();
            return false;

        }else if(!isValidEmail(email.getText().toString())){

            Toast.makeText(Registration.this,"Invalid Email ID",Toast.LENGTH_SHORT).show();
            return false;

        }
        return true;
    }


    /**
     * Formats with full month names, so 5 March 1990 becomes "March/05/1990"; Locale.US keeps the
     * month names in English whatever the device language.
     */
    private void updateLabel() {

        String myFormat = "MMMM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dob.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Runs on every check change and restyles both buttons: the checked one gets white text and
     * the toggle background, the other gets grey text and the plain edit_text background. gender
     * is only ever assigned here, never cleared, so it keeps its last value if neither button ends
     * up checked.
     */
    private void fixTextColor() {

        if(rb_male.isChecked()){

            rb_male.setTextColor(Color.WHITE);
            rb_male.setBackground(getResources().getDrawable(R.drawable.edit_text_toggle));
            gender="one_way";
        }else{

            rb_male.setTextColor(Color.parseColor("#8b8b8b"));
            rb_male.setBackground(getResources().getDrawable(R.drawable.edit_text));

        }

        if(round_way.isChecked()){

            round_way.setTextColor(Color.WHITE);
            round_way.setBackground(getResources().getDrawable(R.drawable.edit_text_toggle));
            gender="round_way";

        }else{

            round_way.setTextColor(Color.parseColor("#8b8b8b"));
            round_way.setBackground(getResources().getDrawable(R.drawable.edit_text));
        }

    }

    /**
     * Only the name, email and dob extras are read, each cast to String; a missing key gives null
     * for that field.
     */
    private void getIntentData() {

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null){

            String name_string  = (String) bundle.get("name");
            name.setText(name_string);

            String email_string = (String) bundle.get("email");
            email.setText(email_string);

            String dob_string   = (String) bundle.get("dob");
            dob.setText(dob_string);

        }

    }

    private void initView() {

        // The header TextView gets a custom typeface loaded from the app's assets each time the
        // activity is created.
        TextView textview = (TextView) findViewById(R.id.textview);
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/Clip.ttf");
        textview.setTypeface(custom_font);

        dob = (EditText) findViewById(R.id.dob);
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        emaill =  email.getText().toString().trim();



        phone_number = (EditText) findViewById(R.id.mobile);

        rg = (RadioGroup) findViewById(R.id.rg);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        round_way   = (RadioButton) findViewById(R.id.round_way);
        sbt  = (Button) findViewById(R.id.sbt);

        dob_layout = (LinearLayout) findViewById(R.id.dob_layout);



        // Re-evaluates the whole field after each edit; the icon goes in the end position, and 0
        // means no drawable for the other three sides.
        email.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                if (isValidEmail(email.getText().toString())){

                    email.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);

                } else {

                    email.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_black_24dp, 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });



        name.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Two or more characters show the check icon, while a single character or an empty
                // field shows the error icon; vlidateInput itself only rejects an empty name.
                int mytextlength=  name.getText().toString().length();


                if (mytextlength > 1){

                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);

                } else {

                    name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_black_24dp, 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        dob.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // dob is filled by updateLabel or the intent extras, so any change shows the check
                // icon, even one that leaves the text empty.
                dob.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });



        phone_number.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Exactly ten characters shows the check icon.
                if (phone_number.length()==10 ){

                    phone_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);

                } else {

                    phone_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_black_24dp, 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


    }


    public final static boolean isValidEmail(String target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }






}
