/*
 * Shows a trip's packing essentials as a two-column grid, loads the saved list from the server and
 * posts edits back. onCreate sets up the window and calls initControls. initControls reads the
 * trip extras, fills item_list with defaults, builds the group id array, starts getEssential, then
 * wires the adapter and buttons. A 200 reply rebuilds item_list in place, and the tick button
 * sends item_list through setEssential with the mobile number, group key and group ids. Both
 * requests read the base URL from default shared preferences, run asynchronously and update the
 * loading views when they return.
 */
package com.welroza.clip_user_app.Essentials.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.Essentials.Adapters.EssentialModelAdapter;
import com.welroza.clip_user_app.Essentials.Data.EssentialModel;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.RouteMap.Utilities.CustomItemClickListener;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EssentialsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Button betSelectAll, btn_delete_all;
    /**
     * Backing list handed to the adapter and rebuilt by the load callback. Custom items are
     * inserted before the last entry, which in the defaults is the Add More tile.
     */
    private ArrayList<EssentialModel> item_list = new ArrayList<>();

    private EssentialModelAdapter mAdapter;
    private String MOBILE, VERIFIED, PIN, FIRSTNAME, LASTNAME, trip_id, group_key, string_image, time;
    /**
     * Group ids from the intent's group list. They are built once in initControls and sent again
     * with each save.
     */
    private JsonArray group_i;
    private ArrayList<ContactGroup> group;


    private ImageView back;
    TextView loading_text;

    private LottieAnimationView loading;

    private ImageView tick_buttom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // On API 19 and up the window may draw beyond the screen limits and behind a translucent
        // navigation bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.essential_activity);
        // initControls looks up views and starts the load, so it must run after setContentView has
        // inflated the layout.
        initControls();


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tick_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preferences are read at click time, so the mobile number sent is the one stored
                // when the tick is tapped.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EssentialsActivity.this);
                MOBILE = (prefs.getString("mobile_no", ""));

                VERIFIED = (prefs.getString("pin", ""));
                PIN = (prefs.getString("verified", ""));
                FIRSTNAME = (prefs.getString("first_name", ""));
                LASTNAME = (prefs.getString("last_name", ""));


                // Gson serializes item_list to a JSON string, which is parsed back into a
                // JsonArray so it can be nested under "essentials". Each element holds one
                // EssentialModel's fields as Gson writes them.
                String item_os = new Gson().toJson(item_list);
                JsonParser parser_os = new JsonParser();
                JsonArray item_is = parser_os.parse(item_os).getAsJsonArray();

                try {
                    // The body carries mobile_no, group_key, the group_id array from initControls
                    // and the whole current list, including items added through the dialog and the
                    // Add More tile.
                    JsonObject parentObject = new JsonObject();
                    parentObject.addProperty("mobile_no", MOBILE);
                    parentObject.addProperty("group_key", group_key);
                    parentObject.add("group_id", group_i);
                    parentObject.add("essentials", item_is);


                    Log.d("output", parentObject.toString());
                    setEssential(parentObject);
                } catch (Exception r) {

                    // An error while building the body is only printed. In that case no request is
                    // sent and no message is shown.
                    r.printStackTrace();


                }
            }
        });

    }

    /**
     * Looks up the views, reads the trip extras, seeds the default list and starts the server
     * load, then attaches the adapter and button handlers. getEssential runs before mAdapter is
     * assigned, but Retrofit delivers its callbacks on the main thread after this method returns,
     * so mAdapter is set by then.
     */
    private void initControls() {
        recyclerView = findViewById(R.id.recycler_view);
        betSelectAll = findViewById(R.id.btn_select_all);
        btn_delete_all = findViewById(R.id.btn_delete_all);
        back = findViewById(R.id.backbutton);

        loading_text = findViewById(R.id.loading_text);
        // This one label is shown both while loading and while saving, with the same text.
        loading_text.setText("Loading essentials ...");

        loading_text.setVisibility(View.GONE);
        tick_buttom = findViewById(R.id.tick_buttom);


        loading = findViewById(R.id.loading);

        //playing animation
        loading.playAnimation();
        loading.setVisibility(View.GONE);

        trip_id = getIntent().getStringExtra("trip_id");
        group_key = getIntent().getStringExtra("group_key");
        // The group extra must be present, because a null list throws at group.size() below.
        group = (ArrayList<ContactGroup>) getIntent().getSerializableExtra("group");
        string_image = getIntent().getStringExtra("string_image");
        // time is compared with "past" when Add More is tapped, so that tap needs a non-null value
        // here.
        time = getIntent().getStringExtra("time");


        String[] androidColors = {"#73b5ff", "#f78d63", "#94a6e8", "#f786c6", "#41dfbc", "#7cd3ef", "#ff7482"};


        // These defaults are shown until a 200 reply rebuilds the list, and they stay when offline
        // or when the request fails. The last entry is the tile the click handler finds by name.
        item_list.add(new EssentialModel("Mobile Charger", false, R.drawable.mobile_charger, "#73b5ff"));
        item_list.add(new EssentialModel("Toothbrush & Paste", false, R.drawable.tooth_brush, "#fedb73"));
        item_list.add(new EssentialModel("Fast Aid", false, R.drawable.first_aid, "#f78d63"));
        item_list.add(new EssentialModel("Water Bottle", false, R.drawable.water_bottle, "#d3dd9a"));
        item_list.add(new EssentialModel("Sun Glass", false, R.drawable.sun_glass, "#94a6e8"));
        item_list.add(new EssentialModel("Hand Sanitizer", false, R.drawable.hand_sanitizer, "#f786c6"));
        item_list.add(new EssentialModel("Sun Screen", false, R.drawable.sun_screen, "#41dfbc"));
        item_list.add(new EssentialModel("Power Bank", false, R.drawable.portable_charger, "#7cd3ef"));
        item_list.add(new EssentialModel("Add More", false, R.drawable.add, "#FFA9C65B"));


        JsonObject parentObject;
        parentObject = new JsonObject();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EssentialsActivity.this);
        MOBILE = (prefs.getString("mobile_no", ""));
        parentObject.addProperty("mobile_no", MOBILE);


        group_i = new JsonArray();

        // Collects each group's id in intent order. An empty group list sends an empty array.
        for (int q = 0; q < group.size(); q++) {

            group_i.add(group.get(q).getGroup_id());

            group.get(q).getGroup_id();

        }


        parentObject.add("group_id", group_i);
        parentObject.addProperty("group_key", group_key);
        getEssential(parentObject);


        recyclerView.setHasFixedSize(false);
        // Lays the items out in a staggered vertical grid of two columns. setHasFixedSize(false)
        // is used because the list can grow while the screen is open.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new EssentialModelAdapter(getApplicationContext(), item_list, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Log.d("click", "onItemClick: " + position);
                // Only the tile named Add More, compared ignoring case, reacts to a tap. Every
                // other tap is only logged.
                if (item_list.get(position).getItemName().equalsIgnoreCase("Add More")) {
                    // When time is "past" in any letter case, no items can be added and a toast
                    // replaces the dialog.
                    if (!time.equalsIgnoreCase("past")) {


                        final Dialog openDialog = new Dialog(EssentialsActivity.this);
                        openDialog.setContentView(R.layout.costom_dil);
                        openDialog.setTitle("Custom Dialog Box");
                        final EditText text = (EditText) openDialog.findViewById(R.id.pin);

                        Button verify = (Button) openDialog.findViewById(R.id.verify);
                        verify.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String[] androidColors = {"#73b5ff", "#fedb73", "#f78d63", "#d3dd9a", "#94a6e8", "#f786c6", "#41dfbc", "#7cd3ef", "#ff7482",};
                                Random rand = new Random();


                                if (!text.getText().toString().isEmpty()) {
                                    // Inserting at size - 1 keeps the last tile last. With the
                                    // nine defaults, size is 8, the new item takes index 8 and Add
                                    // More moves to index 9.
                                    int size = item_list.size() - 1;

                                    // A custom item starts unselected, uses the briefcase icon and
                                    // gets one of the nine colors in the array at random.
                                    item_list.add(size, new EssentialModel(text.getText().toString(), false, R.drawable.briefcase, androidColors[rand.nextInt(androidColors.length)]));
                                    mAdapter.notifyDataSetChanged();
                                }
                                // The dialog closes either way, and empty input adds nothing.
                                openDialog.dismiss();
                            }
                        });
                        openDialog.show();
                    } else {
                        Toast.makeText(EssentialsActivity.this, "Trip is completed ,cannot add new", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        recyclerView.setAdapter(mAdapter);


        betSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select all and clear all are handed to the adapter, which acts on the list it
                // was given.
                mAdapter.selectAll();
            }
        });

        btn_delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapter.clearAll();
            }
        });

    }

    /**
     * Requests the saved essentials for the mobile number, group ids and group key in the given
     * body. The grid stays hidden behind the loading views until a reply, failure or error
     * arrives. A 200 reply with an "essentials" array rebuilds the list from it, and an empty
     * array restores the defaults.
     */
    private void getEssential(final JsonObject parentOattempt) {
        loading.setVisibility(View.VISIBLE);
        loading_text.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);



        try {


            // When offline, no request is made and the default list is shown.
            if (NetworkUtil.isNetworkAvailble(EssentialsActivity.this)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EssentialsActivity.this);
                String base_url = (prefs.getString("base_url", ""));



                // A Retrofit instance is built for the stored base URL, and the trip essentials
                // call is enqueued with the body from initControls.
                Retrofit retroFit = RetrofitClient.geBaseUrl(base_url);

                ApiInterface api = retroFit.create(ApiInterface.class);

                Call<JsonElement> responseCall = api.getTripEssentials(parentOattempt);

                responseCall.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        try {
                            // A non-2xx reply has a null body, so this line throws. The
                            // catch then hides the loading views and shows the list.
                            Log.d("String", "onResponse:  response" + response.body().toString());
                            if (response.code() == 200) {
                                Log.d("getDataOne", "onResponse: " + String.valueOf(response.body()));
                                Log.d("getDataOne", "onResponse: " + String.valueOf(response.body()));

                                JsonParser mJsonParser = new JsonParser();
                                JsonObject mJsonObject = mJsonParser.parse(response.body().toString()).getAsJsonObject();
                                // A missing "essentials" key gives null and a non-array value
                                // fails the cast. Either throws into the catch after nothing
                                // has been cleared.
                                JsonArray essentials = (JsonArray) mJsonObject.get("essentials");

                                // From here the list is rebuilt item by item. If a later item
                                // throws, the catch shows only the items added so far: if the
                                // third item lacks "color", two remain.
                                item_list.clear();
                                if (essentials.size() != 0) {
                                    for (int i = 0; i < essentials.size(); i++) {

                                        JsonObject mJsonObject_value = mJsonParser.parse(essentials.get(i).toString()).getAsJsonObject();

                                        // Every field is read as a string. A missing key gives
                                        // null and throws on getAsString. path must hold an
                                        // integer, written either as text or as a number.
                                        String itemName = mJsonObject_value.get("itemName").getAsString();
                                        String isSelected = mJsonObject_value.get("isSelected").getAsString();
                                        String path = mJsonObject_value.get("path").getAsString();
                                        String color = mJsonObject_value.get("color").getAsString();
                                        // A non-numeric path throws NumberFormatException, which
                                        // is handled by the catch below.
                                        int path_int = Integer.parseInt(path);
                                        boolean selected = false;
                                        // Only "true", in any letter case, selects the item. Any
                                        // other text leaves it unselected.
                                        if (isSelected.equalsIgnoreCase("false")) {
                                            selected = false;
                                        } else if (isSelected.equalsIgnoreCase("true")) {
                                            selected = true;
                                        }
                                        int ImagePath = R.drawable.briefcase;

                                        // Path codes 1 to 8 map to the eight default icons in list
                                        // order and 9 maps to the add icon. Any other code, such
                                        // as 0 or 12, falls back to the briefcase icon used for
                                        // custom items.
                                        if (path_int == 1) {

                                            ImagePath = R.drawable.mobile_charger;
                                        } else if (path_int == 2) {

                                            ImagePath = R.drawable.tooth_brush;
                                        } else if (path_int == 3) {
                                            ImagePath = R.drawable.first_aid;

                                        } else if (path_int == 4) {
                                            ImagePath = R.drawable.water_bottle;

                                        } else if (path_int == 5) {
                                            ImagePath = R.drawable.sun_glass;

                                        } else if (path_int == 6) {
                                            ImagePath = R.drawable.hand_sanitizer;

                                        } else if (path_int == 7) {
                                            ImagePath = R.drawable.sun_screen;

                                        } else if (path_int == 8) {
                                            ImagePath = R.drawable.portable_charger;

                                        } else if (path_int == 9) {
                                            ImagePath = R.drawable.add;

                                        } else {
                                            ImagePath = R.drawable.briefcase;

                                        }

                                        // Because the list was cleared, index i always equals the
                                        // current size, so each item is appended in server order.
                                        item_list.add(i, new EssentialModel(itemName, selected, ImagePath, color));

                                    }
                                } else {
                                    // An empty array restores the same nine defaults that
                                    // initControls adds.
                                    item_list.add(new EssentialModel("Mobile Charger", false, R.drawable.mobile_charger, "#73b5ff"));
                                    item_list.add(new EssentialModel("Toothbrush & Paste", false, R.drawable.tooth_brush, "#fedb73"));
                                    item_list.add(new EssentialModel("Fast Aid", false, R.drawable.first_aid, "#f78d63"));
                                    item_list.add(new EssentialModel("Water Bottle", false, R.drawable.water_bottle, "#d3dd9a"));
                                    item_list.add(new EssentialModel("Sun Glass", false, R.drawable.sun_glass, "#94a6e8"));
                                    item_list.add(new EssentialModel("Hand Sanitizer", false, R.drawable.hand_sanitizer, "#f786c6"));
                                    item_list.add(new EssentialModel("Sun Screen", false, R.drawable.sun_screen, "#41dfbc"));
                                    item_list.add(new EssentialModel("Power Bank", false, R.drawable.portable_charger, "#7cd3ef"));
                                    item_list.add(new EssentialModel("Add More", false, R.drawable.add, "#FFA9C65B"));
                                }

                                recyclerView.setVisibility(View.VISIBLE);

                                loading.setVisibility(View.GONE);

                                loading_text.setVisibility(View.GONE);
                            }


                            // These lines run for every reply that gets past the body log, so a
                            // 2xx code other than 200 also hides the loading views.
                            loading.setVisibility(View.GONE);

                            loading_text.setVisibility(View.GONE);
                        } catch (Exception e) {
                            loading.setVisibility(View.GONE);
                            loading_text.setVisibility(View.GONE);
                            // The catch refreshes the adapter and shows the grid, so the list as
                            // it stands at the error appears together with the toast.
                            mAdapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            Toast.makeText(EssentialsActivity.this, "Could not load essentials", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // When the request fails, the current list is shown again with no message.
                        // That list is normally the defaults.
                        Log.d("response", "onFailure: " + t + "      " + call);

                        loading.setVisibility(View.GONE);
                        loading_text.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                    }
                });
            } else {
                // No callback will run on this path, so the loading views set at the top are
                // undone here.
                loading.setVisibility(View.GONE);
                loading_text.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

        }catch (Exception a){
            // Only exceptions thrown before the call is enqueued reach this handler, and the
            // loading views are not hidden on this path.
            Toast.makeText(EssentialsActivity.this, "SetFails", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Posts the edited list for the trip's groups. A reply hides both loading views, and a 200
     * reply shows "Saved essential". An exception while reading it, including a null body on a
     * non-2xx reply, shows "No data sent", as do a failed request and no network.
     */
    private void setEssential(final JsonObject parentOattempt) {
        // The grid stays visible during a save, and only the loading views are shown.
        loading.setVisibility(View.VISIBLE);
        loading_text.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkAvailble(EssentialsActivity.this)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EssentialsActivity.this);
            String base_url = (prefs.getString("base_url", ""));



            Retrofit retroFit = RetrofitClient.geBaseUrl(base_url);

            ApiInterface api = retroFit.create(ApiInterface.class);

            // The body is the object built by the tick button handler, with the list as it stood
            // at the tap.
            Call<JsonElement> responseCall = api.setTripEssentials(parentOattempt);

            responseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        Log.d("String", "onResponse:  response" + response.body().toString());
                        if (response.code() == 200) {
                            Log.d("getDataOne", "onResponse: " + String.valueOf(response.body()));
                            Log.d("getDataOne", "onResponse: " + String.valueOf(response.body()));

                            JsonParser mJsonParser = new JsonParser();
                            // The reply is parsed only to check that it is a JSON object. A body
                            // that is not an object throws into the catch and shows "No data
                            // sent".
                            JsonObject mJsonObject = mJsonParser.parse(response.body().toString()).getAsJsonObject();

                            loading.setVisibility(View.GONE);
                            Toast.makeText(EssentialsActivity.this, "Saved essential", Toast.LENGTH_SHORT).show();


                        }


                        loading.setVisibility(View.GONE);
                        loading_text.setVisibility(View.GONE);
                    } catch (Exception a) {
                        loading.setVisibility(View.GONE);
                        loading_text.setVisibility(View.GONE);
                        Toast.makeText(EssentialsActivity.this, "No data sent", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);

                    loading.setVisibility(View.GONE);
                    loading_text.setVisibility(View.GONE);
                    Toast.makeText(EssentialsActivity.this, "No data sent", Toast.LENGTH_SHORT).show();


                }
            });
        } else {
            loading.setVisibility(View.GONE);
            loading_text.setVisibility(View.GONE);
            Toast.makeText(EssentialsActivity.this, "No data sent", Toast.LENGTH_SHORT).show();
        }
    }

}
