/*
 * Screen for editing a trip's contact groups. It takes the ArrayList of ContactGroup from the
 * "group" extra and shows it through UserManageContactAdapter, which shares that same list, so row
 * removals change what is later saved. The add button and each row's add-member link open
 * GorupAddSubActivity with request code 45. onActivityResult then either replaces the group at the
 * returned position or appends a new one. The tick button sends the mobile number, the "group_key"
 * extra and all groups as JSON through setTrip, and closes the screen on a 200 reply.
 */
package com.welroza.clip_user_app.UserManegment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.Createtrip.Activities.GorupAddSubActivity;
import com.welroza.clip_user_app.Createtrip.Data.Contact;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.PanicButton.Adapters.EmergencyContactAdapter;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserManagmentActivity extends AppCompatActivity {

    static final int OPEN_MEDIA_PICKER = 1;
    private static final int PERMISSION_REQUEST_CONTACT = 5;
    private static final int PICK_FROM_GALLERY = 2;
    private static final int REQUEST_CODE_CHOOSE = 23;
    private LottieAnimationView statusView;
    private EmergencyContactAdapter mAdapter;
    private boolean gps_enabled = false,network_enabled =false;
    private Location mLocation;
    private LocationListener myLocationListener;
    private LocationManager locationManager, manager;
    private Location location;
    private Criteria criteria;
    private double longitude;
    private double latitude;
    private FloatingActionButton btn_add_contact;
    private ArrayList<ContactGroup> group;
    private UserManageContactAdapter adapter1;
    RecyclerView recyclerView;
    private int RESULT_PICK_CONTACT=9;
    private String Addresses;
    private GPSTracker gps;
    private double Lati;
    private double Long;
    private int MY_PERMISSIONS_REQUEST_LOCATION=91;
    private boolean GpsStatus;
    private ImageView tick_buttom;
    static WifiManager wifiManager;
    private TextView no_plans;
    String Holder ;
    List<String> selectionResult;
    String [] items;
    Button selectImg;
    @SuppressLint("WifiManagerLeak")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent navigation needs KitKat or later, so older devices skip the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.user_managment);
        selectImg = (Button) findViewById(R.id.select_img);
        tick_buttom = (ImageView)findViewById(R.id.tick_buttom);
        btn_add_contact = (FloatingActionButton) findViewById(R.id.add_group);
        FloatingActionButton panic_fab = (FloatingActionButton) findViewById(R.id.panic_fab);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        Intent intent =getIntent();
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The caller must supply the "group" extra. Without it, group is null and the adapter's
        // getItemCount throws once the list is laid out.
        group = (ArrayList<ContactGroup>) intent.getSerializableExtra("group");
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        adapter1 = new UserManageContactAdapter(this, group);
        recyclerView.setAdapter(adapter1);
        btn_add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(UserManagmentActivity.this,GorupAddSubActivity.class);
                // onActivityResult reads "from" from the returned intent. Any value other than
                // payment_adapter appends the group at the end.
                intent1.putExtra("from", "user_management");
                startActivityForResult(intent1, 45);

            }

        });

       tick_buttom.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The trip's groups go through the trip-save call; the screen closes on a 200 reply.
               SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(UserManagmentActivity.this);
               JsonObject o = new JsonObject();
               // Missing preferences become empty strings, so the request is still sent with an
               // empty mobile number or base URL.
               o.addProperty("mobile_no", pref.getString("mobile_no", ""));
               o.addProperty("group_key", getIntent().getStringExtra("group_key"));
               // Gson serializes the current contents of group, including additions, replacements
               // and removals made on this screen.
               o.add("groups", new Gson().toJsonTree(group));
               Call<JsonElement> call = RetrofitClient.geBaseUrl(pref.getString("base_url", "")).create(ApiInterface.class).setTrip(o);
               // enqueue runs the request off the main thread, and Retrofit on Android delivers
               // the callbacks on the main thread, so finish and Toast can be called directly.
               call.enqueue(new Callback<JsonElement>() {
                   @Override
                   public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                       // Only a status of exactly 200 closes the screen. Any other status,
                       // including other 2xx codes, keeps it open and shows a toast.
                       if (response.code() == 200) {
                           finish();
                       } else {
                           Toast.makeText(UserManagmentActivity.this, "Groups could not be saved", Toast.LENGTH_LONG).show();
                       }
                   }

                   @Override
                   public void onFailure(Call<JsonElement> call, Throwable t) {
                       Log.d("response", "onFailure: " + t + "      " + call);
                       Toast.makeText(UserManagmentActivity.this, "Groups could not be saved", Toast.LENGTH_LONG).show();
                   }
               });
           }
       });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results for other request codes, or a cancelled pick, are ignored and leave group
        // untouched.
        if (requestCode== 45 && resultCode == RESULT_OK ) {
           String group_name = intent.getStringExtra ("group_name");
           // Defaults to 0 when the child sends no position, so a replace without one targets the
           // first group.
           int position = intent.getIntExtra("position", 0);
           ArrayList<Contact> list = (ArrayList<Contact>) intent.getSerializableExtra("list");
           String from =intent.getStringExtra("from");
           ContactGroup contactGroup = new ContactGroup();
          contactGroup.setGroupName(group_name);
          contactGroup.setContList(list);
          // The people count comes from the returned list's size, so a null list throws
          // NullPointerException here.
          contactGroup.setPeoples(list.size());
            // The returned intent must carry "from"; a null value throws here.
            if (from.equalsIgnoreCase("payment_adapter")){
               // The new ContactGroup takes the replaced group's id, since it is otherwise built
               // with only a name, a list and a count.
               contactGroup.setGroup_id(group.get(position).getGroup_id());
               // Removing and then inserting at the same index swaps the group in place. Replacing
               // position 1 of four groups leaves four groups, with the new one at index 1.
               group.remove(position);
                group.add(position,contactGroup);

            }else {
                // getItemCount equals group.size(), because the adapter holds this same list, so
                // this appends.
                group.add(adapter1.getItemCount(),contactGroup);}
            Log.d("group", "onActivityResult: "+group_name);
            Log.d("group", "onActivityResult: "+list);
            if (!from.equalsIgnoreCase("payment_adapter")) {
                // After the append, the new group sits at getItemCount() - 1. The final
                // notifyDataSetChanged still rebinds every row, which also refreshes the divider
                // of the row that used to be last.
                adapter1.notifyItemInserted(adapter1.getItemCount() - 1);//notify the adapter that data was added
                recyclerView.scrollToPosition(adapter1.getItemCount() - 1);
            }
            adapter1.notifyDataSetChanged();
        }
    }



    private void showContacts() {

        // Opens the system picker over phone-number entries, with RESULT_PICK_CONTACT (9) as the
        // request code.
        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactIntent, RESULT_PICK_CONTACT);
    }

}
