/*
 * Builds or edits one group of trip members picked from the phone's contacts and hands the group
 * back to the screen that started it. initData reads the launch extras, and when "from" is
 * "payment_adapter" it preloads an existing group's name, contact list and row position. Tapping
 * the empty view opens the system phone picker, asking for READ_CONTACTS on Android M and later.
 * onActivityResult turns the picked row into a Contact with a national number and country code and
 * appends it to contactlist, which ContactChipAdapter also displays. The tick button returns the
 * name, list, position and "from" as a RESULT_OK result.
 */
package com.welroza.clip_user_app.Createtrip.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.BuildConfig;
import com.welroza.clip_user_app.Createtrip.Adapters.ContactChipAdapter;
import com.welroza.clip_user_app.Createtrip.Data.Contact;
import com.welroza.clip_user_app.R;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GorupAddSubActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    private static final int RESULT_PICK_CONTACT =47 ;
    /**
     * Request code that onRequestPermissionsResult matches for the READ_CONTACTS request.
     */
    private static final int PERMISSION_REQUEST_CONTACT = 5;
    private int duration = 2;
    /**
     * Built on the same contactlist object, so adding to that list and notifying this adapter is
     * how a picked contact shows up as a chip.
     */
    private ContactChipAdapter adapter1;
    private RecyclerView contactpicker;
    /**
     * Replaced in initData by the passed-in list in edit mode, before the adapter is created; it
     * is the list returned by the tick button.
     */
    private ArrayList<Contact> contactlist;
    private ArrayList<String> cities;
    /**
     * The launching intent must supply "from", because initData calls equalsIgnoreCase on it; it
     * is echoed back in the result.
     */
    private String group_namee,from;
    private LinearLayout select_city_bg;
    private ArrayList<Calendar> myDateList;
    List<String> contactNameLists;
    List<String> contactAdreCodeLists;
    ArrayList<String> contactNumberLists;

    private String  trip_id;
    private String[] days;
    private ArrayAdapter<String> adapter;
    /**
     * position is set only in edit mode and stays 0 otherwise; it is returned so the caller can
     * tell which group row was edited.
     */
    private int day_number,position;
    private String city;
    EditText group_name,add_notes_;
    TextView title,emptyview_contact;
    ImageView back_button,tick_button;
    private String[] Citilist;

    private int hour;
    private int minute;
    private int span;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private int statusColor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is drawn under the system bars
        // from the start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setContentView(R.layout.grooup_contact_layout);



        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing);
        appBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        select_city_bg = findViewById(R.id.select_city_bg);

        // initData has to run before the listeners below, because it assigns emptyview_contact,
        // tick_button and back_button, which are dereferenced next.
        initData();


        //this is to display the toolbar chabges according to the offset height ===================================
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                int maxScroll = appBarLayout.getTotalScrollRange();
                // verticalOffset is 0 when fully expanded and reaches minus the scroll range when
                // collapsed. For example, with a range of 300 and an offset of -280, currentScroll
                // is 20, which is below 50, so the collapsed branch runs.
                int currentScroll = maxScroll + verticalOffset;

                int colorFrom = statusColor;
                // Near-collapsed: a solid status bar colour and a visible title.
                if(currentScroll < 50){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.clip_color));
                        collapsingToolbarLayout.setTitle("Day wise destination ");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        collapsingToolbarLayout.setTitle(" ");
                        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
                    }

                }
            }
        });

        emptyview_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before Android M, permissions are granted at install, so the picker is opened
                // without a runtime check.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                    showContacts();
                }else {
                    if (ContextCompat.checkSelfPermission(GorupAddSubActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GorupAddSubActivity.this, Manifest.permission.READ_CONTACTS)) {
                            showContacts();
                        } else {
                            // The answer arrives in onRequestPermissionsResult, which opens the
                            // picker only if the permission was granted.
                            ActivityCompat.requestPermissions(GorupAddSubActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);

                        }
                    } else {
                        showContacts();
                    }
                }
            }
        });


        tick_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("group_name",group_name.getText().toString());
                // The ArrayList is passed as a Serializable extra, so the caller receives the
                // whole list of Contact objects.
                returnIntent.putExtra("list",contactlist);
                returnIntent.putExtra("position",position);
                returnIntent.putExtra("from",from);
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });




        back_button.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View view) {
                onBackPressed(); } }); }

    /**
     * Picking from the phone-data URI returns a URI for a single phone row, which carries both
     * NUMBER and DISPLAY_NAME for onActivityResult.
     */
    private void showContacts() {
        // Let the user pick a phone number from the contacts
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(i, RESULT_PICK_CONTACT);
    }

    private void initData() {
        emptyview_contact=findViewById(R.id.emptyview_contact);

        back_button=findViewById(R.id.backbutton);
        tick_button=findViewById(R.id.tick_buttom);
        contactpicker=findViewById(R.id.contactpicker);
        group_name=findViewById(R.id.group_name);
        title=findViewById(R.id.title);
        Intent intent=getIntent();

        // The date list, trip id, city list and day number are stored here; nothing else shown on
        // this screen reads them.
        myDateList = (ArrayList<Calendar>) intent.getSerializableExtra("datelist");
        trip_id=intent.getStringExtra("trip_id");
        cities = intent.getStringArrayListExtra("citylist");
        day_number=intent.getIntExtra("number",0);
        from=intent.getStringExtra("from");
        contactlist = new ArrayList<>();

        // The title and city section depend on the build's application ID: the first ID hides
        // select_city_bg, and the second keeps it visible.
        if("com.welroza.clip_user_app".equalsIgnoreCase(BuildConfig.APPLICATION_ID)){
            title.setText("Trip members");
             select_city_bg.setVisibility(View.GONE);
        }

        else if("com.welroza.clip_partner_app".equalsIgnoreCase(BuildConfig.APPLICATION_ID)){
            title.setText("Trip members");
        }

        // Edit mode: the group being edited is loaded so the user changes it instead of starting
        // empty.
        if(from.equalsIgnoreCase("payment_adapter")) {
            // The list is swapped in before the adapter is built below, so the adapter shows the
            // passed list and not the empty one.
            contactlist = (ArrayList<Contact>) intent.getSerializableExtra("list");
            group_namee=intent.getStringExtra("group_name");
            position=intent.getIntExtra("position",0);
            group_name.setText(group_namee);

            if("com.welroza.clip_user_app".equalsIgnoreCase(BuildConfig.APPLICATION_ID)){
            title.setText("Edit trip members");
            select_city_bg.setVisibility(View.GONE);
        }

        else if("com.welroza.clip_partner_app".equalsIgnoreCase(BuildConfig.APPLICATION_ID)){
                title.setText("Edit trip members");
            }
            }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contactpicker.setLayoutManager(layoutManager);
        adapter1 =new ContactChipAdapter(getApplicationContext(),contactlist);
        contactpicker.setAdapter(adapter1);


    }


    private void getdata() {

    }


    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the result as RESULT_CANCELED, so edits made here are
        // not returned.
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
             case RESULT_PICK_CONTACT:
            if (resultCode == RESULT_OK) {

                //Data after picking contact
                int id=adapter1.getItemCount();

                Cursor cursor = null;
                try {
                    Uri contactData = data.getData();
                    cursor = getContentResolver().query(contactData,null,null,null,null);
                    // The picker returns one phone row, so only the first cursor row is read.
                    cursor.moveToFirst();

                    int  number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int name = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                    String num = cursor.getString(number);
                    String namee = cursor.getString(name);

                    Log.d("contact", "onActivityResult: "+namee);
                    Log.d("contact", "onActivityResult: "+num);


                    // If parsing fails, cc stays "0" and num keeps the raw picker text with any
                    // spaces or dashes.
                    String cc="0";
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);

                    try {
                        // The default region "IN" applies only to numbers written without a
                        // leading "+". For example, "+1 650-555-0100" gives country code 1 and
                        // national number 6505550100.
                        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(num, "IN");
                        String national = String.valueOf(phoneNumber.getNationalNumber());
                        Log.d("contact", "onActivityResult: "+
                                phoneNumber.getNationalNumber());
                        // getNationalNumber returns a long, so the stored number is digits only,
                        // with no separators or country prefix.
                        num = String.valueOf(phoneNumber.getNationalNumber());

                        cc = String.valueOf(phoneNumber.getCountryCode());


                    } catch (NumberParseException e) {
                        System.err.println("NumberParseException was thrown: " + e.toString());
                    }

                    Contact dataModel = new Contact();
                    dataModel.setNumber(num);
                    dataModel.setName(namee);

                    dataModel.setContryCode(cc);



                    // Inserting at the adapter's item count appends at the end, because the
                    // adapter counts this same list.
                    contactlist.add(adapter1.getItemCount(),dataModel);
                    // id was captured before the insert, so it equals the new item's index and is
                    // used for the notify and scroll calls.
                    adapter1.notifyItemInserted(id);
                    contactpicker.scrollToPosition(id);
                    adapter1.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                System.out.println("User closed the picker without selecting items.");
            }
            break;


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case PERMISSION_REQUEST_CONTACT:
                // grantResults can be empty if the request was interrupted, so that case is
                // treated as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showContacts();
                } else {
                    Toast.makeText(this, "No Permissions ", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
