/*
 * Shows the user's stored emergency contacts, lets them add contacts from the device's phone
 * numbers, and sends a panic message with their location. Contacts are loaded from DbHelper into
 * contactNumberLists, which backs the RecyclerView adapter. Picked numbers arrive in
 * onActivityResult, are written to the database and appended to that same list. The panic button
 * takes a GPSTracker fix and reverse geocodes it. sendSms then messages each contact, and
 * sendIntsms posts the numbers to a server whose base URL is stored in preferences. The "from"
 * intent extra decides which of the two action buttons is shown.
 */
package com.welroza.clip_user_app.PanicButton.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.PanicButton.Adapters.EmergencyContactAdapter;
import com.welroza.clip_user_app.PanicButton.Data.EmergencyContact;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.GPSTracker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PanicActivity extends AppCompatActivity {
    FloatingActionButton selectFab;
    /**
     * Request code for the phone-number picker; onActivityResult matches on it to read the
     * returned row.
     */
    private int RESULT_PICK_CONTACT = 9;
    private ImageView tick_buttom, backbutton;
    private TextView no_plans;
    /**
     * These are static, so the immersive check made by hasImmersive is computed once and reused by
     * every instance of this activity for the life of the process.
     */
    private static boolean isThere, hasImmersive, cached;
    /**
     * Loaded from the database in onCreate and handed to adapter1. Picked contacts are appended
     * here, and both the panic flow and the save button read it.
     */
    private ArrayList<EmergencyContact> contactNumberLists;
    private SQLiteDatabase sqLiteDatabase;
    private EmergencyContactAdapter adapter1;
    private DbHelper dbHelper;
    private LottieAnimationView statusView;
    static WifiManager wifiManager;
    private GPSTracker gps;
    /**
     * Lati and Long keep the coordinates used for the most recent panic send.
     */
    private double latitude, longitude, Lati, Long;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private LocationManager locManager, manager;
    /**
     * Created with the activity; MyLocationListener unregisters this same instance from locManager
     * after its first fix.
     */
    private LocationListener locListener = new MyLocationListener();
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    private LocationManager locationManager;
    private Criteria criteria;
    private Location mLocation;
    private android.location.LocationListener myLocationListener;
    private String Addresses;
    private boolean GpsStatus;
    private int MY_PERMISSIONS_REQUEST_LOCATION = 91;
    private Location location;
    private static final int PICK_FROM_GALLERY = 2;
    private static final int REQUEST_CODE_CHOOSE = 23;
    static final int OPEN_MEDIA_PICKER = 1;
    private EmergencyContactAdapter mAdapter;
    // a list containing string paths for our result
    List<String> selectionResult;
    private static final int PERMISSION_REQUEST_CONTACT = 5;
    String[] items;
    String Holder;
    /**
     * Request code for the combined location and SMS request; onRequestPermissionsResult handles
     * only this code.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 8;
    RecyclerView recyclerView;

    /**
     * Sets up the window and toolbar, loads the stored contacts into the list, and wires the
     * select, save, back and panic buttons.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later, lets the layout extend under the system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.panic_layout);
        // Runs before any view lookup, so the location and SMS prompt appears as soon as the
        // screen opens; nothing here waits for its result.
        checkAndRequestPermissions();
        collapsingToolbarLayout = findViewById(R.id.collapsing);
        appBarLayout = findViewById(R.id.appbar);

        // Set the AppBarLayout offset change listener
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The offset runs from 0 when expanded down to minus the total scroll range when
                // fully collapsed, so the sum is the distance still left to collapse. With a range
                // of 300 and an offset of -260, the sum is 40, which is under 50. The bar is then
                // treated as collapsed and gets the solid status bar color and the title.
                if (appBarLayout.getTotalScrollRange() + offset < 50) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = PanicActivity.this.getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.clip_color));
                        // Collapsed
                        collapsingToolbarLayout.setTitle("Emergency Contact");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }
                } else {
                    // Expand back
                    if (Build.VERSION.SDK_INT >= 21) {
                        // Restores the translucent, full-bleed window and clears the title so it
                        // does not draw over the expanded header.
                        Window window = PanicActivity.this.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        collapsingToolbarLayout.setTitle("");
                    }
                }
            }
        });
        selectFab = findViewById(R.id.select_img);
        tick_buttom = findViewById(R.id.tick_buttom);
        backbutton = findViewById(R.id.backbutton);
        statusView = findViewById(R.id.animation_view);
        statusView.playAnimation();
        no_plans = findViewById(R.id.no_plans);
        FloatingActionButton panicFab = findViewById(R.id.panic_fab);
        // The launching intent must carry a "from" extra. "trip" shows only the panic button,
        // "dash" shows only the contact picker, and any other value leaves both buttons as the
        // layout declares them.
        String from = this.getIntent().getStringExtra("from");

        if (from.equalsIgnoreCase("trip")) {
            selectFab.setVisibility(View.GONE);
            panicFab.setVisibility(View.VISIBLE);
        } else if (from.equalsIgnoreCase("dash")) {
            selectFab.setVisibility(View.VISIBLE);
            panicFab.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.recyclerview);

        // When the real screen is taller or wider than the usable area, the navigation bar height
        // becomes the button's bottom padding so the button is not hidden behind the bar.
        if (isThere = hasImmersive(PanicActivity.this)) {
            selectFab.setPadding(20, 0, 20, getSoftButtonsBarHeight());
        } else {
            selectFab.setPadding(20, 0, 20, 20);
        }
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        contactNumberLists = new ArrayList<>();

        dbHelper = new DbHelper(PanicActivity.this);
        // Reads every stored emergency contact. This list instance is the one the adapter
        // displays, so later additions go through contactNumberLists.
        sqLiteDatabase = dbHelper.getReadableDatabase();
        contactNumberLists = dbHelper.GetAllDataForEmergency(sqLiteDatabase);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(PanicActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager1);
        adapter1 = new EmergencyContactAdapter(PanicActivity.this, contactNumberLists);
        recyclerView.setAdapter(adapter1);

        // The empty-state animation and text show only when there are no contacts.
        if (contactNumberLists != null && !contactNumberLists.isEmpty() && contactNumberLists.size() != 0) {
            statusView.setVisibility(View.GONE);
            no_plans.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            no_plans.setVisibility(View.VISIBLE);
        }

        selectFab.setOnClickListener(view -> {
            // On API 23 and later, READ_CONTACTS is checked at tap time. When the system says a
            // rationale should be shown, the picker opens without a new request. Otherwise the
            // permission is requested, and because that request code has no case in
            // onRequestPermissionsResult, the user taps again after granting it.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                if (ContextCompat.checkSelfPermission(PanicActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(PanicActivity.this, Manifest.permission.READ_CONTACTS)) {
                        showContacts();
                    } else {
                        ActivityCompat.requestPermissions(PanicActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);
                    }
                } else {
                    showContacts();
                }
            } else {
                showContacts();
            }
        });

        tick_buttom.setOnClickListener(view -> {
            // Serializes the current list with Gson into default shared preferences under
            // "emergency_contact_json". An empty list leaves any earlier saved value in place.
            if (contactNumberLists.size() > 0) {
                Gson gson = new Gson();
                String myJson = gson.toJson(contactNumberLists);
                Log.d("contact", "onClick: " + myJson);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PanicActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("emergency_contact_json", myJson);
                editor.apply();
            }
        });

        backbutton.setOnClickListener(v -> PanicActivity.this.onBackPressed());

        panicFab.setOnClickListener(view -> {

            // A new tracker is built on each tap. Without a fix, only a log line is written. With
            // a fix, the coordinates are reverse geocoded to one address before anything is sent.
            gps = new GPSTracker(PanicActivity.this);
            if (gps.canGetLocation()) {
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                final Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // Asks the geocoder for at most one address. On IOException, addresses stays
                    // null and the settings alert is shown instead of sending.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses != null) {
                    if (!addresses.isEmpty()) {
                        System.out.println(addresses.get(0).getLocality());

                        Address address = addresses.get(0);
                        StringBuilder stringBuilder = new StringBuilder();
                        // The format has a single placeholder, so only the first address line of
                        // the first result goes into the string.
                        stringBuilder.append(String.format("%s",
                                address.getAddressLine(0), address.getPhone()));
                        String addr = stringBuilder.toString();
                        System.out.println(addr);
                        // Reads the coordinates from the tracker again and keeps them in fields
                        // before the send.
                        Lati = gps.getLatitude();
                        Long = gps.getLongitude();
                        Addresses = addr;
                        sendSms(Lati, Long, Addresses);
                    } else {
                        gps.showSettingsAlert();
                    }
                } else {
                    gps.showSettingsAlert();
                }

            } else {
                Log.d("location", "onClick: else canGetLocation");
            }

        });

    }


    /**
     * Each stored contact gets the message twice: the SMS app opens prefilled with it, and
     * SmsManager also sends it directly when the SMS permission is held. After the loop, the last
     * ten digits of every number (or all of them when there are fewer) are joined with commas and
     * sent to the server. For example, "+91 98765-43210" and
     * "09123456789" become "9876543210,9123456789". Nothing happens when the contact list is
     * empty.
     */
    private void sendSms(double Lati, double Long, String addr) {
        if (contactNumberLists.size() > 0) {
            String firstName = "", lastName = "", mobileNo = "";
            // firstName has just been set empty, so the preference lookup runs on every call and
            // supplies the sender's name and number.
            if ((firstName.isEmpty() || firstName.isEmpty())) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PanicActivity.this);
                firstName = prefs.getString("first_name", "");
                lastName = prefs.getString("last_name", "");
                mobileNo = prefs.getString("mobile_no", "");
            }
            // Every contact gets the same text: the sender's name, both coordinates, the sender's
            // own number and the geocoded address.
            String aDefaultString = "EMERGENCY !!! \n" + "My name is " + firstName + " " + lastName + ", Last known location is  Lat- " + Lati + " " + "Lon - " + Long + " ." + " Mobile number is " + mobileNo + " & address -" + addr;
            String num = "";
            for (int i = 0; i < contactNumberLists.size(); i++) {
                // Launches one SMS app screen per contact, each prefilled with that contact's
                // number and the message.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("address", contactNumberLists.get(i).getContact_number());
                intent.putExtra("sms_body", aDefaultString);
                startActivity(intent);
                // Direct sending happens only when SEND_SMS is already held; this method does not
                // request it.
                if (ContextCompat.checkSelfPermission(PanicActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(contactNumberLists.get(i).getContact_number(), null, aDefaultString, null, null);
                }
                String digits = contactNumberLists.get(i).getContact_number().replaceAll("[^0-9]", "");
                // The first number starts the string and each later one is preceded by a comma, so
                // the result has no leading separator.
                if (i == 0) {
                    num = digits.substring(Math.max(0, digits.length() - 10));
                } else
                    num = num + "," + digits.substring(Math.max(0, digits.length() - 10));
            }
            // Called once after the loop, with the whole comma-joined list.
            sendIntsms(num, aDefaultString);
        }
    }

    /**
     * Posts the comma-joined numbers and the message to the sendSMS endpoint, using a Retrofit
     * client rooted at the "base_url" preference. The call is asynchronous, and Retrofit on
     * Android delivers its callbacks on the main thread, so the toast can be shown directly.
     */
    private void sendIntsms(String num, String aDefaultString) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String base_url = prefs.getString("base_url", "");
        String mobileNo = prefs.getString("mobile_no", "");
        JsonObject json = new JsonObject();
        json.addProperty("mobile_no", mobileNo);
        ApiInterface apiInterface = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);
        Call<JsonElement> apiCall = apiInterface.sendSMS(num, aDefaultString);
        apiCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only a 200 response shows a confirmation. Other status codes produce nothing,
                // and transport failures are only logged.
                if (response.code() == 200) {
                    Toast.makeText(PanicActivity.this, "SMS sent to " + num + ".", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("response", "onFailure: " + t + "      " + call);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A media picker batch is accepted only if the total stays at or below 20. With 15 paths
        // already held and 6 returned, the total is 21, so the whole batch is rejected with a
        // toast rather than partly added.
        if (requestCode == OPEN_MEDIA_PICKER) {
            if (resultCode == RESULT_OK && data != null) {
                // Get the result lists of selected files
                ArrayList<String> list = data
                        .getStringArrayListExtra("result");

                if (selectionResult.size() + list.size() <= 20) {
                    for (int i = 0; i < list.size(); i++) {

                        int pos = selectionResult.size();
                        String path = list.get(i);
                        Log.d("image", "onActivityResult: path " + path);
                        Log.d("image", "onActivityResult: " + path);
                        Log.d("image", "onActivityResult: mAdapter.getItemCount()+i " + mAdapter.getItemCount() + i);
                        // Inserts each path at the position given by the adapter's current count
                        // and announces an insertion there.
                        selectionResult.add(mAdapter.getItemCount(), path);
                        mAdapter.notifyItemInserted(mAdapter.getItemCount());
                    }
                    mAdapter.notifyDataSetChanged();
                } else Toast.makeText(this, "Max limit is 20 ", Toast.LENGTH_LONG).show();

                Log.d("media", "onActivityResult: " + selectionResult.toString());

                // Recomputes the empty state from the path count after each media result.
                if (selectionResult.size() > 0) {
                    statusView.setVisibility(View.GONE);
                    no_plans.setVisibility(View.GONE);
                } else {
                    statusView.setVisibility(View.VISIBLE);
                    no_plans.setVisibility(View.VISIBLE);
                }
            }
        }

        if (requestCode == RESULT_PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                // user has picked an item.
                int length = adapter1.getItemCount();
                try {
                    Uri uri = data.getData();
                    // The picker returns a URI for a single phone row, so the first cursor row
                    // holds both the number and the display name. The cursor is closed in finally
                    // even if a column read throws.
                    Cursor c = getContentResolver().query(uri, null, null, null, null);
                    String contact, name;
                    try {
                        c.moveToFirst();
                        int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
                        int nameIndex=c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        contact = c.getString(phoneIndex);
                        name=c.getString(nameIndex);
                    } finally {
                        c.close();
                    }
                    Log.d("contact", "onActivityResult: "+name);
                    Log.d("contact", "onActivityResult: "+contact);
                    // Draws a 32-character id uniformly from these 62 letters and digits. The same
                    // id is stored with the contact in both the database and the list.
                    char[] chars = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
                    StringBuilder sb = new StringBuilder(32);
                    Random random = new Random();
                    for (int i = 0; i < 32; i++) {
                        char c2 = chars[random.nextInt(chars.length)];
                        sb.append(c2);
                    }
                    String trip_id = sb.toString();
                    EmergencyContact emergencyContact = new EmergencyContact(trip_id, name, contact,"t");
                    // Writes the row to the database first, then appends the same contact to the
                    // shared list so the screen matches what is stored. Any exception anywhere in
                    // this block is printed and skipped.
                    sqLiteDatabase = dbHelper.getWritableDatabase();
                    dbHelper.insertDataInEmergencyContact(sqLiteDatabase, name, contact, trip_id,"t");
                    contactNumberLists.add(adapter1.getItemCount(), emergencyContact);
                    adapter1.notifyItemInserted(length);
                    recyclerView.scrollToPosition(length);
                    adapter1.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Recomputes the empty state after every pick, whether or not the insert
                // succeeded.
                if (contactNumberLists != null && !contactNumberLists.isEmpty() && contactNumberLists.size() != 0) {
                    statusView.setVisibility(View.GONE);
                    no_plans.setVisibility(View.GONE);
                } else {
                    statusView.setVisibility(View.VISIBLE);
                    no_plans.setVisibility(View.VISIBLE);
                }

            } else if (resultCode == RESULT_CANCELED) {
                System.out.println("User closed the picker without selecting items.");
            }
        }
    }

    private void showContacts() {
        // Picks from phone-number rows rather than whole contacts, so the returned URI points at
        // exactly one number.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, RESULT_PICK_CONTACT);

    }

    /**
     * Requests fine location and SMS sending when not yet granted. Returns false when a request was
     * issued and true when both permissions are already held.
     */
    private boolean checkAndRequestPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Adds only the permissions still missing, so a single dialog asks for whichever of
        // location and SMS is still needed.
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("message", "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // The map starts with location marked as granted, so when only SEND_SMS was
                // requested the location check below still passes. Returned results overwrite this
                // entry.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the location permission
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // Results are paired by index with the permissions that were requested.
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for the location permission
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("message", "sms & location services permission granted");
                    } else {
                        Log.d("message", "Some permissions are not granted ask again ");
                    }
                }
            }
            break;
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument
     * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context context) {
        // The first call caches the answer in static fields, and later calls return it unchanged
        // even if they pass a different context.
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
            // Compares the full physical display with the area left for apps. For example, a real
            // height of 1920 against a usable 1794 means a system bar takes space, so the result
            // is true.
            hasImmersive = (realWidth > displayWidth) || (realHeight > displayHeight);
            cached = true;
            return hasImmersive;
        } else {
            return hasImmersive;
        }
    }

    @SuppressLint("NewApi")
    private int getSoftButtonsBarHeight() {
        // Returns the pixels taken by the navigation bar. With a usable height of 1794 and a real
        // height of 1920, it returns 126; below API 17, or when the heights match, it returns 0.
        if (Build.VERSION.SDK_INT >= 17) {
            // getRealMetrics is only available with API 17 and +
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
     * Reports a single fix. On the first non-null location it unregisters itself from locManager
     * and shows longitude, latitude, altitude, accuracy and time in a toast. Its provider and
     * status callbacks do nothing.
     */
    private class MyLocationListener implements android.location.LocationListener {
        @Override
        public void onLocationChanged(final Location loc) {
            if (loc != null) {
                locManager.removeUpdates(locListener);
                String longitude = "Londitude: " + loc.getLongitude();
                String latitude = "Latitude: " + loc.getLatitude();
                String altitude = "Altitiude: " + loc.getAltitude();
                String accuracy = "Accuracy: " + loc.getAccuracy();
                String time = "Time: " + loc.getTime();
                String s = longitude + "\n" + latitude + "\n" + altitude + "\n" + accuracy + "\n" + time;
                Toast.makeText(PanicActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
