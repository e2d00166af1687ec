/*
 * Shows a trip group's memory photos fetched from the server and lets the user pick local images,
 * pay a fee for them and upload them. On creation initUi reads the trip and group from the
 * launching intent, and getProfileDetails loads the album grid. Each picker result is appended to
 * sselectionResult, which sets the fee at 5 per image. Uploading sends the picked files one
 * request at a time through callRetrofit, whose callbacks advance the shared cur index, update a
 * notification and finally reload the album. A static flag on CancelUploadReceiver, cleared before
 * each run, stops the chain between files, and payment runs in a separate screen started for
 * result code 8.
 */
package com.welroza.clip_user_app.MemoriesAlbums.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.MemoriesAlbums.Adapters.MemoryPhotosAdapter;
import com.welroza.clip_user_app.MemoriesAlbums.Adapters.MemoryPhotosAdapterServer;
import com.welroza.clip_user_app.MemoriesAlbums.Data.MemoryServer;
import com.welroza.clip_user_app.MemoriesAlbums.Services.CancelUploadReceiver;
import com.welroza.clip_user_app.MemoriesAlbums.Services.UploadService;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.PaymentGateWayCashFree.PaymentMainActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.erikagtierrez.multiple_media_picker.Gallery;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FormUrlEncoded;

public class MemoriesMainActivity extends AppCompatActivity {

    /**
     * Static, so the display check in hasImmersive runs once per process: cached marks that
     * hasImmersive already holds the answer, and isThere keeps the result for this screen's margin
     * choice.
     */
    private static boolean isThere, hasImmersive, cached;

    /**
     * Nine-digit order id, made fresh on each payment tap and passed to the payment screen.
     */
    private String CashFreeOderID;
    /**
     * Profile values read from default preferences in onCreate and forwarded to the payment
     * screen; MOBILE is also used when the upload chain continues after a success.
     */
    private String MOBILE;
    private String EMAIL;
    private String FIRST_NAME;
    private String LAST_NAME;

    RecyclerView recyclerView;
    private RecyclerView recyclerView1;

    private ImageView backbutton,tick_buttom;

    private Button fab,lets_start,upload;
    private LottieAnimationView statusView,empty;

    private LottieAnimationView loading;
    private LinearLayout upload_back,download_back;
    private TextView no_plans,loading_dil;
    private ArrayList<ContactGroup> group;
    /**
     * Set from the launching intent in initUi; group_id comes from the first entry of the group
     * list, and a time of past, in any case, blocks both paying and uploading.
     */
    private String trip_id, group_id, time,group_key;

    static final int OPEN_MEDIA_PICKER = 1;   // Request code

    Button selectButton;

    String[] pickedPaths;

    /**
     * selectionResult is set to an empty list in initUi and after each album load; the picked
     * paths accumulate in sselectionResult, which feeds the preview strip, the fee and the upload
     * chain.
     */
    ArrayList<String> selectionResult;
    private ArrayList sselectionResult;

    /**
     * Album entries built from the server response in getProfileDetails and replaced on every
     * successful load.
     */
    private ArrayList<MemoryServer> ongoingTripDataList;
    private MemoryPhotosAdapterServer mAdapter;
    private MemoryPhotosAdapter mAdapter1;
    private static final int REQUEST_CODE_CHOOSE = 23;
    private com.welroza.clip_user_app.MemoriesAlbums.Services.RetrofitService service;
    private NotificationCompat.Builder mBuilder;
    /**
     * Fee shown on lets_start, recomputed as 5 per picked file after each pick.
     */
    private int pay = 0;

    private String message;
    /**
     * Request code for the storage permission request made by selectButton.
     */
    private static final int PICK_FROM_GALLERY = 2;
    /**
     * cur is the index of the next picked file to send; the upload callbacks advance it and
     * nothing resets it, so a later tap resumes at the first unsent file. sizee holds the list
     * size for the progress text.
     */
    private int cur =0;
    private int sizee =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the window may extend under the system bars; initUi compensates with a
        // bottom margin on lets_start when hasImmersive reports hidden screen area.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.memories_main);


        // initUi must run before the listeners below because it binds every view they are attached
        // to; it also starts the first album load.
        initUi();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MOBILE  = prefs.getString("mobile_no","");
        FIRST_NAME  = prefs.getString("first_name","");
        LAST_NAME = prefs.getString("last_name","");
        EMAIL = prefs.getString("email_id", "");

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker opens only when read access is already granted; otherwise this
                    // tap just requests read and write access under PICK_FROM_GALLERY.
                    if (ActivityCompat.checkSelfPermission(MemoriesMainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)  {
                        ActivityCompat.requestPermissions(MemoriesMainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PICK_FROM_GALLERY);
                    } else {
                        openMedia();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });
        // fab and upload reuse the handlers of selectButton and tick_buttom through performClick,
        // so each action has a single code path.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectButton.performClick();
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_buttom.performClick();



                }
        });

        tick_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailble(MemoriesMainActivity.this)) {

                    // time comes from the launching intent and must be non-null here; uploads to
                    // past trips are refused.
                    if(!time.equalsIgnoreCase("past")) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MemoriesMainActivity.this);
                        String mobile = sharedPreferences.getString("mobile_no", "");
                    // Clears a cancel left over from an earlier run; otherwise the chain would
                    // stop after its first file.
                    CancelUploadReceiver.cancelled = false;
                    // Starts the chain at cur only when unsent files remain; with nothing picked
                    // no request is made.
                    if (cur < sselectionResult.size())
                    callRetrofit(sselectionResult.get(cur)
                            .toString(),cur,trip_id,group_id,group_key,mobile,sselectionResult.size());
                    // Called as soon as the first request is queued, without waiting for the
                    // chain; UploadService receives the full picked list and trip_id.
                    uploadPhoto();                    }
                    else
                        Toast.makeText(MemoriesMainActivity.this,"Cannot upload images in past trip",Toast.LENGTH_SHORT).show();

                }
                else
                    Toast.makeText(MemoriesMainActivity.this,"Not connected to internet",Toast.LENGTH_SHORT).show();




            }
        });

        // Starts the payment screen for result code 8 with the current fee and profile values;
        // this handler itself uploads nothing.
        lets_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if(!time.equalsIgnoreCase("past")) {

                    int amount =pay;

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MemoriesMainActivity.this);
                    Log.d("log", "onClick:payments ");


                    // fraction lies in [0, 99999999), so randomNumber falls between 100000000 and
                    // 199999998 and always has nine digits; a draw of 0.5 gives 49999999.5, which
                    // is truncated and offset to 149999999.
                    Random r = new SecureRandom();
                    long range = 99999999;
                    double fraction = range * r.nextDouble();
                    long randomNumber = 99999999 + 1 + (long) (fraction);

                    CashFreeOderID = String.valueOf(randomNumber);
                    Intent intent = new Intent(MemoriesMainActivity.this, PaymentMainActivity.class);
                    intent.putExtra("mobile", MOBILE);
                    intent.putExtra("email", EMAIL);
                    intent.putExtra("cashfree_order_id", CashFreeOderID);
                    intent.putExtra("name", FIRST_NAME + " " + LAST_NAME);
                    intent.putExtra("ordernote", "Memory and Photots");
                    // amount is the fee set by the last pick, or zero if nothing was picked.
                    intent.putExtra("orderamount", amount);
                    intent.putExtra("from", "MemoryMainActivity");
                    startActivityForResult(intent, 8);

                }
                else
                    Toast.makeText(MemoriesMainActivity.this,"Cannot upload images in past trip",Toast.LENGTH_SHORT).show();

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
     * Hashes the string's default-charset bytes with the named MessageDigest algorithm and returns
     * lowercase hex, padding each byte to two digits, so byte 0x0a becomes 0a rather than a. An
     * unknown algorithm name is only logged and yields an empty string.
     */
    public static String hashCal(String type,String str){
        byte[] hashseq=str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try{
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();



            for (byte aMessageDigest : messageDigest) {
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1)
                    hexString.append("0");
                hexString.append(hex);
            }

        }catch (NoSuchAlgorithmException nsae){
            nsae.printStackTrace();
        }
        return hexString.toString();

    }
    /**
     * Uploads the picked files one at a time. Each callback bumps cur and calls this again while
     * cur < size and Cancel Upload was not tapped, so the list goes up in order with only one
     * request in flight.
     */
    private void callRetrofit( String path,int index, String tripId, String groupId, final String group_key, String mobile, final int size) {
        // The counter shown is 1-based: with cur 2 of 5 files the text reads Uploading memories
        // 3/5.
        sizee =size;
        int shown = cur+1;
        loading_dil.setText(" Uploading memories "+shown +"/"+sizee+"...");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String base_url = sharedPreferences.getString("base_url", "");
        Log.d("dash", "getProfileDetails: " + base_url);
        // A fresh client is created for each file, using the base URL saved in preferences.
        ApiInterface apiService = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);




        // The text part names the file from the trip_id field and index+1, so index 0 of trip 42
        // is sent as 42_Memory_1.
        int j = index;
        j=j+1;
        String name =trip_id+"_"+"Memory"+"_"+j;




        // The file goes in the multipart field upload under its own file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("upload", file.getName(), requestFile);

        RequestBody requestFile2 = RequestBody.create(MediaType.parse("text/plain"), name);



        Intent intent = new Intent(this, CancelUploadReceiver.class);


        // Tapping Cancel Upload broadcasts to CancelUploadReceiver; the chain checks its cancelled
        // flag only between files, so the file already in flight still completes.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.ic_menu_upload)
                .setContentTitle("Uploading Memory "+j)
                .setTicker("Starting uploads").addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cancel Upload", pIntent);

        Intent intent1 = new Intent(this, MemoriesMainActivity.class);
        // SINGLE_TOP makes a tap on the notification reuse this screen when it is already on top
        // instead of stacking another copy.
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        // Indeterminate bar; notification id 1 is reused for every file, so each file replaces the
        // previous notification and a single cancel(1) clears it.
        mBuilder.setProgress(100, 0, true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, mBuilder.build());

        // uploads one file, then continues with the next one in the list
        Call<JsonElement> call1 = apiService.uploadMultipleFiles(mobile,group_id,group_key,requestFile2, body);
        call1.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Any response, including an error status, counts as done and moves on to the next
                // file.
                cur=cur+1;
                loading_dil.setText(" Uploaded "+cur +"/"+sizee+"...");
                if(cur<size && !CancelUploadReceiver.cancelled)
                {
                    callRetrofit(sselectionResult.get(cur)
                            .toString(),cur,trip_id,group_id,group_key,MOBILE,sselectionResult.size());}
                else
                {
                    // End of the chain, whether by completion or cancel: hide the preview strip,
                    // drop the notification and reload the album so the new photos show.
                    recyclerView1.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
                    getProfileDetails();
                }

            }


            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed file is skipped, not retried: cur+1 is shown as the count and cur
                // advances exactly as on success.
                int cur2 = cur+1;
                t.printStackTrace();
                loading_dil.setText("Uploaded "+cur2 +"/"+sizee+"...");
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MemoriesMainActivity.this);
                String mobile = sharedPreferences.getString("mobile_no", "");
                cur=cur+1;
                if(cur<size && !CancelUploadReceiver.cancelled)
                {
                    callRetrofit(sselectionResult.get(cur)
                            .toString(),cur,trip_id,group_id,group_key,mobile,sselectionResult.size());
                }
                else
                {
                    recyclerView1.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    upload.setVisibility(View.VISIBLE);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
                    getProfileDetails();

                }

            }
        });

    }
    /**
     * Passes the picked paths under the key path, together with trip_id, to UploadService.
     */
    private void uploadPhoto(){
        Intent intent = new Intent(this, UploadService.class);
        intent.putStringArrayListExtra("path", sselectionResult);
        intent.putExtra("trip_id",trip_id);
        startService(intent);
    }



    private void initUi() {

        selectButton= findViewById(R.id.select_img);
        tick_buttom =findViewById(R.id.tick_buttom);
        statusView = findViewById(R.id.animation_view);
        empty = findViewById(R.id.empty);
        // Each animation is started and then hidden, so it is already running whenever later code
        // makes it visible.
        empty.playAnimation();
        empty.setVisibility(View.GONE);
        loading  =findViewById(R.id.loading);
        no_plans = findViewById(R.id.no_plans);
        loading_dil = findViewById(R.id.loading_dil);
        loading.playAnimation();
        loading.setVisibility(View.GONE);
        statusView.playAnimation();
        statusView.setVisibility(View.GONE);
        no_plans.setVisibility(View.GONE);
        fab =findViewById(R.id.fab);
        backbutton = findViewById(R.id.backbutton);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView1 = findViewById(R.id.recyclerview1);
        upload_back = findViewById(R.id.upload_back);
        download_back = findViewById(R.id.download_back);
        lets_start = findViewById(R.id.lets_start);
        upload =findViewById(R.id.upload);
        upload.setVisibility(View.GONE);


        // A 135 px bottom margin keeps lets_start clear of the system bar area when the full
        // display is larger than the usable one.
        isThere = hasImmersive(this);

        if (isThere){
            setMargins(lets_start,0,0,0,135);
        }
        else {
            setMargins(lets_start,0,0,0,0);


        }

        Intent i = getIntent();
        trip_id =i.getStringExtra("trip_id");
        time =i.getStringExtra("time");
        // The intent must carry a non-empty group list; only its first entry's group id is used.
        group =  (ArrayList<ContactGroup>) i.getSerializableExtra("group");
        group_id = group.get(0).getGroup_id();
        group_key =i.getStringExtra("group_key");
        // Both lists start empty, so the first load always goes to getProfileDetails below.
        String[] briefArray1= {};
        selectionResult = new ArrayList<String>(Arrays.asList(briefArray1));
        sselectionResult = new ArrayList<String>(Arrays.asList(briefArray1));

        if (selectionResult.size() > 0)
        {

            upload_back.setVisibility(View.GONE);
            download_back.setVisibility(View.GONE);
            sselectionResult.clear();


            recyclerView.setAdapter(mAdapter);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
            recyclerView.setAdapter(mAdapter);
        }

        else
        {
            getProfileDetails();
        }

    }

    private void netWorkCall () {

    }


    private void getProfileDetails() {
        // Shows the loader and hides the grid until the request returns; the empty animation is
        // shown while selectionResult is empty.
        loading.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
       if (selectionResult.size() == 0)
       {
           empty.setVisibility(View.VISIBLE);
       }
       else
       empty.setVisibility(View.GONE);
        // The request is made only when a network is available; it posts mobile_no, group_id and
        // group_key as a JSON object.
        if (NetworkUtil.isNetworkAvailble(this)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String mobile = sharedPreferences.getString("mobile_no", "");
            JsonObject paramObject = new JsonObject();
            paramObject.addProperty("mobile_no", mobile);
            paramObject.addProperty("group_id", group_id);
            paramObject.addProperty("group_key", group_key);
            SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
            final String base_url = sharedPreferences1.getString("base_url", "");

            Log.d("dash", "getProfileDetails: " + base_url);
            ApiInterface apiService = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);

            Call<JsonElement> getProfile = apiService.getMemories(paramObject);

            getProfile.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {


                    Log.d("String", "onResponse:  response" + String.valueOf(response.body()));
                    if (response.code() == 200) {
                        Log.d("getDataOne", "onResponse: " + String.valueOf(response.body()));
                        //for json array object

                        JsonArray sorted_json = (JsonArray) new JsonParser().parse(response.body().toString()).getAsJsonObject().get("memories");

                        ongoingTripDataList = new ArrayList<MemoryServer>();

                        if (sorted_json.size() > 0) {

                            for (int i = 0; i < sorted_json.size(); i++) {

                                JsonObject images_json_sorted = (JsonObject) new JsonParser().parse(sorted_json.get(i).toString()).getAsJsonObject();
                                // toString on a JSON string keeps its quotes, which replace
                                // strips, so the picture value a.jpg yields a.jpg, which is then
                                // prefixed with base_url to form the full address.
                                String images = images_json_sorted.get("picture").toString().replace("\"", "");
                                String default_images = images_json_sorted.get("thumbnail").toString().replace("\"", "");


                                MemoryServer memoryServerData = new MemoryServer();
                                memoryServerData.setBigSize(base_url + images );
                                Log.d("image", "onResponse: "+base_url+ images );
                                memoryServerData.setThumbnail(base_url + default_images);
                                Log.d("image", "onResponse:thub "+base_url+ default_images );
                                memoryServerData.setAbsolutepath("");


                                // i always equals the list size here, so this appends the entries
                                // in server order.
                                ongoingTripDataList.add(i, memoryServerData);

                            }

                        }
                        else
                        {
                            statusView.setVisibility(View.VISIBLE);
                            no_plans.setVisibility(View.VISIBLE);
                            download_back.setVisibility(View.GONE);


                        }

                        String[] briefArray1= {};
                        selectionResult = new ArrayList<String>(Arrays.asList(briefArray1));
                        mAdapter = new MemoryPhotosAdapterServer(MemoriesMainActivity.this, ongoingTripDataList);
                        recyclerView.setAdapter(mAdapter);
                        recyclerView.setHasFixedSize(false);
                        // Three columns, with orientation 1 meaning vertical.
                        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
                        recyclerView.setAdapter(mAdapter);
                        download_back.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // statusView and no_plans together form the empty-album state.
                        if (ongoingTripDataList.size() == 0)
                        {
                            statusView.setVisibility(View.VISIBLE);
                            no_plans.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            statusView.setVisibility(View.GONE);
                            no_plans.setVisibility(View.GONE);

                        }




                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    // On failure the loader is removed and whatever the grid held before is shown
                    // again.
                    loading.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                }

            });


        }

    }


    /**
     * An empty string throws, since substring(0, -1) is out of range.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }
    private void openMedia() {
        Intent intent = new Intent(this, Gallery.class);
        // Set the title
        intent.putExtra("title", "Select media");
        // Allows up to 10 items per pick; the result comes back under request code
        // OPEN_MEDIA_PICKER.
        intent.putExtra("mode", 1);
        intent.putExtra("maxSelection", 10);
        startActivityForResult(intent, OPEN_MEDIA_PICKER);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

            // The picker and payment branches are separate checks, and both are tested for every
            // result.
            if (requestCode == OPEN_MEDIA_PICKER) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        ArrayList<String> picked = data.getStringArrayListExtra("result");

                        // The combined total is capped at 20: a pick that would exceed it is
                        // dropped whole, with no message, and the list stays as it was.
                        if ((sselectionResult.size() + picked.size())<=20)  {
                            for (int i = 0; i < picked.size(); i++) {
                                int size = sselectionResult.size();
                                String unetext = picked.get(i);
                                sselectionResult.add(sselectionResult.size(), unetext);


                            }
                            // A new adapter is built over the same list each time, so the strip
                            // shows every file picked so far.
                            mAdapter1 = new MemoryPhotosAdapter(MemoriesMainActivity.this, sselectionResult);
                            upload_back.setVisibility(View.VISIBLE);
                            recyclerView1.setVisibility(View.VISIBLE);

                            recyclerView1.setAdapter(mAdapter1);
                            recyclerView1.setHasFixedSize(false);
                            recyclerView1.setLayoutManager(new LinearLayoutManager(
                                    this, LinearLayoutManager.HORIZONTAL, false));
                            Log.d("media", "onActivityResult: " + selectionResult.toString());
                            if (sselectionResult.size() == 0)
                            {
                                empty.setVisibility(View.VISIBLE);
                            }
                            else
                            empty.setVisibility(View.GONE);
                            upload.setVisibility(View.VISIBLE);
                            // The fee is 5 per picked file across all picks: 3 files give 15, and
                            // the button reads Pay ₹ 15/- and continue.
                            pay = sselectionResult.size() * 5;
                            lets_start.setText("Pay \u20B9 " + pay + "/- and continue ");



                        }
                    }
                }
            }
                // Request code 8 is the payment screen started from lets_start; only the status
                // "success" shows the success dialog.
                if (requestCode == 8 && data != null) {

                    message = data.getStringExtra("status");
                    if ("success".equalsIgnoreCase(message)) {

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MemoriesMainActivity.this);
                        builder.setMessage("Payment successful");
                        builder.setTitle("Success !!!");
                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        android.app.AlertDialog dialog = builder.show();


                    }
                }




    }
    private void setMargins (View view, int left, int top, int right, int bottom) {
        // Margins are set only when the view's layout params support them; the values are in
        // pixels.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context context) {
        // The answer is computed once and kept in static fields for the rest of the process.
        if (!cached) {
            if (Build.VERSION.SDK_INT < 19) {
                hasImmersive = false;
                cached = true;

                return false;
            } else {
                // getRealMetrics gives the full panel size and getMetrics the size left for apps;
                // a larger real width or height means system bars take part of the screen.
                Display d = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                d.getRealMetrics(realDisplayMetrics);
                int realHeight = realDisplayMetrics.heightPixels;
                int realWidth = realDisplayMetrics.widthPixels;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                d.getMetrics(displayMetrics);

                int displayHeight = displayMetrics.heightPixels;
                int displayWidth = displayMetrics.widthPixels;
                hasImmersive = realWidth > displayWidth || realHeight > displayHeight;
                cached = true;
                return hasImmersive;
            }
        } else {
            return hasImmersive;
        }
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1; the stream is
     * left open for the caller.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }



}
