/*
 * Lists the user's trips for one bucket such as past, present or future. Each load first draws the
 * grid from the raw JSON cached in the default preferences under the bucket key. It then posts the
 * user's mobile number and the bucket to the trips endpoint, redraws from the reply and overwrites
 * the cache. Pull-to-refresh repeats the same load. Tapping a card opens TripDashboard with the
 * trip's ids and dates, and puts its picture in the "thumb_picture" preference. A connectivity
 * listener, registered on resume, shows a toast when the device goes offline.
 */
package com.welroza.clip_user_app.Dashboard.Fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Dashboard.Adapters.OnGoingTripAdapter;
import com.welroza.clip_user_app.Dashboard.Data.OngoingData;
import com.welroza.clip_user_app.Dashboard.NavigationDrawerListner;
import com.welroza.clip_user_app.MemoriesAlbums.Activities.BaseApplication;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;
import com.welroza.clip_user_app.Utils.ConnectivityReceiver;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the trips of one time bucket in a two-column grid. It fills the grid first from a
 * preferences cache keyed by that bucket, then replaces it with the server's list. When Android
 * recreates the fragment it uses the no-arg constructor; time comes back from the arguments, and
 * the list is null until a load assigns one.
 */
@SuppressLint("ValidFragment")
public class OngoingTripFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Replaced, never cleared in place, on each parse. The adapter and the click handlers read
     * this same list, so a position always indexes the list that is on screen.
     */
    private ArrayList<OngoingData> ongoingTripDataList;
    private CostomProgressDialog dialog;

    /**
     * Read from the default preferences on each online load. Only MOBILE goes into the request
     * body.
     */
    private String MOBILE;
    private String PIN;
    private String FIRST_NAME;
    private String LAST_NAME;
    private String PUSH_ID;
    private String EMAIL_ID;
    private String DOB;
    private String GENDER;
    private String VERIFIED;
    /**
     * Bucket key with three roles: it picks the request's trip_time, names the cache entry in
     * preferences, and is passed to the adapter and to TripDashboard.
     */
    String time = "";
    private SwipeRefreshLayout swipeLayout;
    /**
     * update and loading are shown while a request is pending. no_plans, no_plan_one and
     * moving_bus form the empty-list state.
     */
    private TextView no_plans, update;
    private TextView no_plan_one;
    LottieAnimationView loading;
    private LottieAnimationView moving_bus;
    private RecyclerView ongoingRecyclerView;
    private OnGoingTripAdapter adapter;

    public OngoingTripFragment() {

    }

    /**
     * This is the only place time is set from outside and the list is created up front. time is
     * also kept in the arguments, so a recreated fragment gets it back in onCreate.
     */
    public OngoingTripFragment(String time) {
        // Only this constructor creates the list up front.
        ongoingTripDataList = new ArrayList<>();
        this.time = time;
        Bundle args = new Bundle();
        args.putString("time", time);
        setArguments(args);
        Log.d("fragment", "OngoingTripFragment:time " + time);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to "" when the key is missing; newMethod then turns "" into "s".
            time = getArguments().getString("time", "");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ongoing_trip_fragment, container, false);
        // Only warns when offline. Loading still proceeds and takes the offline branch of
        // getProfileDetails.
        checkConnection();
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        moving_bus = (LottieAnimationView) view.findViewById(R.id.moving_bus);
        no_plans = (TextView) view.findViewById(R.id.no_plans);
        no_plan_one = (TextView) view.findViewById(R.id.no_plan_one);
        update = (TextView) view.findViewById(R.id.update);
        // Empty-state views start hidden. Each parse that finds zero trips shows them.
        no_plans.setVisibility(View.GONE);
        no_plan_one.setVisibility(View.GONE);
        update.setVisibility(View.GONE);
        // The bus animation is started while hidden, so it is already running when the empty state
        // appears.
        moving_bus.playAnimation();
        moving_bus.setVisibility(View.GONE);
        loading = (LottieAnimationView) view.findViewById(R.id.loading);
        // Stays visible until a cache draw or a server reply hides it. With no cache and no
        // network it keeps playing.
        loading.playAnimation();
        // This anonymous listener does the refreshing. The fragment's own onRefresh is not
        // registered.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProfileDetails();
            }
        });

        // Must be bound before the load below, because newMethod may set its adapter right away.
        ongoingRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // All views above have to be bound first, since newMethod and getProfileDetails touch each
        // of them.
        getProfileDetails();
        return view;
    }

    private void checkConnection() {

        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
            Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so this fragment becomes the listener again after another screen
        // took it.
        BaseApplication.getInstance().setConnectivityListener(this);
    }


    // Shows the trips cached in preferences under the current time key
    private void newMethod() {
        // An empty time (a fragment made without a bucket) is replaced for the rest of the
        // fragment's life. Later requests then send no trip_time, and responses are cached under
        // "s" as well.
        if (time.equalsIgnoreCase("")) {
            time = "s";
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An empty string means nothing is cached for this bucket, and the whole block is skipped.
        String trip_data = settings.getString(time, "");
        if (!trip_data.equalsIgnoreCase("")) {
            JsonParser parser = new JsonParser();

            // The cached text is the array of trip objects that the response handler stored.
            JsonArray arr = (new JsonParser()).parse(trip_data).getAsJsonArray();
            ongoingTripDataList = new ArrayList<>();
            for (int i = 0; i < arr.size(); i++) {
                JsonObject rootobj = (new JsonParser()).parse(arr.get(i).toString()).getAsJsonObject();
                // toString gives the JSON text with its quotes, so a name "Goa" comes back as
                // "\"Goa\"", and replace removes every double quote to leave Goa. If a key is
                // absent, get returns null and this call throws.
                String trip_name = rootobj.get("trip_name").toString().replace("\"", "");
                Log.d("trip", "onResponse:trip_name " + trip_name);
                String fromdate = rootobj.get("from_date").toString().replace("\"", "");
                String span = rootobj.get("span").toString().replace("\"", "");
                Log.d("trip", "onResponse:from_date " + fromdate);
                String todate = rootobj.get("to_date").toString().replace("\"", "");
                String picture = rootobj.get("picture").toString().replace("\"", "");
                String trip_id = rootobj.get("trip_id").toString().replace("\"", "");
                String group_id = rootobj.get("group_id").toString().replace("\"", "");
                String group_key = rootobj.get("group_key").toString().replace("\"", "");
                String created_by_name = rootobj.get("created_by_name").toString().replace("\"", "");
                String created_by_number = rootobj.get("created_by_number").toString().replace("\"", "");
                String cities = "0";
                // Only an absent cities key is covered here. A value that isn't a whole number
                // still makes the parseInt below throw.
                try {
                    cities = rootobj.get("cities").toString().replace("\"", "");
                } catch (Exception e) {
                    cities = "0";
                }

                Log.d("trip", "onResponse:to_date " + todate);

                // An absent key yields null, which is stored as-is. The numbers come from
                // "contact_number", singular.
                JsonArray arr_names = rootobj.getAsJsonArray("contact_names");
                JsonArray arr_number = rootobj.getAsJsonArray("contact_number");


                Random rand = new Random();
                // Eleven entries with gradient_four and gradient_six listed twice, so those two
                // each come up with chance 2/11 and the rest 1/11. Colors are drawn again on every
                // load.
                int[] drawable = new int[]{R.drawable.gradient_one, R.drawable.gradient_two, R.drawable.gradient_three, R.drawable.gradient_four, R.drawable.gradient_five, R.drawable.gradient_six, R.drawable.gradient_seven, R.drawable.gradient_eight, R.drawable.gradient_nine, R.drawable.gradient_four, R.drawable.gradient_six};
                OngoingData data = new OngoingData();
                data.setTrip_naame(trip_name);
                data.setFrom_date(fromdate);
                data.setTo_date(todate);
                data.setSpan(span);
                data.setContact_names(arr_names);
                data.setContact_numbers(arr_number);
                data.setCities(Integer.parseInt(cities));
                data.setGroup_id(group_id);
                // nextInt(11) gives an index from 0 to 10, always within the array.
                int rand_int1 = rand.nextInt(drawable.length);
                data.setGradient(drawable[rand_int1]);
                data.setCreated_by_name(created_by_name);
                data.setCreated_by_number(created_by_number);
                data.setTrip_id(trip_id);
                data.setGroup_key(group_key);
                data.setPictures(picture);
                // Adding at index i appends, because items are added in order starting from an
                // empty list.
                ongoingTripDataList.add(i, data);

            }

            Log.d("zom", "onResponse: " + arr.size());
            adapter = new OnGoingTripAdapter(getActivity(), ongoingTripDataList, time, new NavigationDrawerListner() {
                                              @Override
                                              public void onItemClick(View v, int position) {
                                                  Intent i = new Intent(getActivity(), TripDashboard.class);
                                                  i.putExtra("from", "cards");
                                                  i.putExtra("trip_name", ongoingTripDataList.get(position).getTrip_naame());
                                                  i.putExtra("trip_id", ongoingTripDataList.get(position).getTrip_id());
                                                  i.putExtra("from_date", ongoingTripDataList.get(position).getFrom_date());
                                                  i.putExtra("to_date", ongoingTripDataList.get(position).getTo_date());
                                                  i.putExtra("group_id", ongoingTripDataList.get(position).getGroup_id());
                                                  // Base64.decode throws IllegalArgumentException on
                                                  // text that is not valid Base64, which would end the
                                                  // tap before the activity starts.
                                                  byte[] decodedString = Base64.decode(ongoingTripDataList.get(position).getPictures().replace("\"", ""), Base64.DEFAULT);
                                                  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                                                  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                                  SharedPreferences.Editor editor = settings.edit();
                                                  editor.putString("thumb_picture", "");
                                                  // The picture reaches TripDashboard through this
                                                  // preference. The intent's picture extra is set to
                                                  // an empty string.
                                                  editor.putString("thumb_picture", ongoingTripDataList.get(position).getPictures().replace("\"", ""));
                                                  editor.apply();

                                                  i.putExtra("picture", "");
                                                  i.putExtra("group_key", ongoingTripDataList.get(position).getGroup_key());
                                                  i.putExtra("time", time);

                                                  getActivity().startActivity(i);
                                              }
                                          }
            );
            // Two columns, scrolling vertically; the staggered layout lets cards of different
            // heights pack together.
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            ongoingRecyclerView.setLayoutManager(mLayoutManager);

            ongoingRecyclerView.setAdapter(adapter);

            ongoingRecyclerView.setNestedScrollingEnabled(false);
            // Hides the loading views once the cache is drawn. getProfileDetails shows them again
            // right after if a request is sent.
            loading.setVisibility(View.GONE);
            update.setVisibility(View.GONE);

            swipeLayout.setVisibility(View.VISIBLE);
            swipeLayout.setRefreshing(false);
            // Only shows the empty state. A non-empty cache leaves these views as they were.
            if (ongoingTripDataList.size() <= 0) {
                moving_bus.setVisibility(View.VISIBLE);
                no_plans.setVisibility(View.VISIBLE);
                no_plan_one.setVisibility(View.VISIBLE);
            }
        }


    }

    private void getProfileDetails() {
        // Runs first and synchronously. Besides drawing the cache, it replaces an empty time with
        // "s" before the request is built.
        newMethod();
        if (NetworkUtil.isNetworkAvailble(getActivity())) {
            // Shows loading again after newMethod may have hidden it.
            loading.setVisibility(View.VISIBLE);
            update.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.VISIBLE);

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());


            MOBILE = settings.getString("mobile_no", "");
            PIN = settings.getString("pin", "");
            FIRST_NAME = settings.getString("first_name", "");
            LAST_NAME = settings.getString("last_name", "");
            VERIFIED = settings.getString("verified", "");
            PUSH_ID = settings.getString("push_id", "");
            EMAIL_ID = settings.getString("email_id", "");
            DOB = settings.getString("dob", "");
            GENDER = settings.getString("gender", "");

            JsonObject json = new JsonObject();
            json.addProperty("mobile_no", MOBILE);

            // Matching ignores case but the sent value is lowercase. So a time of "Past" sends
            // "past" while the cache key stays "Past". Any other time, including "s", sends no
            // trip_time at all.
            if (time.equalsIgnoreCase("past")) {
                json.addProperty("trip_time", "past");


            } else if (time.equalsIgnoreCase("present")) {

                json.addProperty("trip_time", "present");
            } else if (time.equalsIgnoreCase("future")) {
                json.addProperty("trip_time", "future");


            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // An empty default means a missing base_url reaches the Retrofit builder as "".
            String base_url = prefs.getString("base_url", "");

            Log.d("dash", "getProfileDetails: " + base_url);
            ApiInterface apiService = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);
            Call<JsonElement> response_trip = apiService.getAllTrips(json);
            // Retrofit's Android callbacks run on the main thread, so the handlers below can touch
            // views directly.
            response_trip.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // A reply that comes after the fragment left its activity is dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    // Only a 200 updates the grid. Any other status hides the loading views and
                    // stops the spinner, leaving the cache unchanged.
                    if (response.code() == 200) {
                        Log.d("getDataOne", "onResponse: " + String.valueOf(response.body()));
                        JsonParser parser = new JsonParser();

                        // The body must be a JSON array. An object here makes getAsJsonArray
                        // throw, and then neither the grid nor the cache is updated.
                        JsonArray arr = (new JsonParser()).parse(response.body().toString()).getAsJsonArray();
                        ongoingTripDataList = new ArrayList<>();
                        for (int i = 0; i < arr.size(); i++) {
                            JsonObject rootobj = (new JsonParser()).parse(arr.get(i).toString()).getAsJsonObject();
                            String trip_name = rootobj.get("trip_name").toString().replace("\"", "");
                            Log.d("trip", "onResponse:trip_name " + trip_name);
                            String fromdate = rootobj.get("from_date").toString().replace("\"", "");
                            String span = rootobj.get("span").toString().replace("\"", "");
                            Log.d("trip", "onResponse:from_date " + fromdate);
                            String todate = rootobj.get("to_date").toString().replace("\"", "");
                            String picture = rootobj.get("picture").toString().replace("\"", "");
                            String trip_id = rootobj.get("trip_id").toString().replace("\"", "");
                            String group_id = rootobj.get("group_id").toString().replace("\"", "");
                            String group_key = rootobj.get("group_key").toString().replace("\"", "");
                            String created_by_name = rootobj.get("created_by_name").toString().replace("\"", "");
                            String created_by_number = rootobj.get("created_by_number").toString().replace("\"", "");
                            Log.d("trip", "onResponse:to_date " + todate);
                            JsonArray arr_names = rootobj.getAsJsonArray("contact_names");
                            JsonArray arr_number = rootobj.getAsJsonArray("contact_number");
                            // Unlike the cached path, this has no fallback. An absent cities key
                            // throws inside the callback.
                            String cities = rootobj.get("cities").getAsString();

                            Random rand = new Random();
                            int[] drawable = new int[]{R.drawable.gradient_one, R.drawable.gradient_two, R.drawable.gradient_three, R.drawable.gradient_four, R.drawable.gradient_five, R.drawable.gradient_six, R.drawable.gradient_seven, R.drawable.gradient_eight, R.drawable.gradient_nine, R.drawable.gradient_four, R.drawable.gradient_six};
                            OngoingData data = new OngoingData();
                            data.setTrip_naame(trip_name);
                            data.setFrom_date(fromdate);
                            data.setTo_date(todate);
                            data.setSpan(span);
                            data.setContact_names(arr_names);
                            data.setContact_numbers(arr_number);
                            data.setCities(Integer.parseInt(cities));
                            data.setGroup_id(group_id);
                            int rand_int1 = rand.nextInt(drawable.length);
                            data.setGradient(drawable[rand_int1]);
                            data.setCreated_by_name(created_by_name);
                            data.setCreated_by_number(created_by_number);
                            data.setTrip_id(trip_id);
                            data.setGroup_key(group_key);
                            data.setPictures(picture);
                            ongoingTripDataList.add(i, data);

                        }

                        Log.d("zom", "onResponse: " + arr.size());
                        // Same click handling as the cached grid, bound to the freshly parsed
                        // list.
                        adapter = new OnGoingTripAdapter(getActivity(), ongoingTripDataList, time, new NavigationDrawerListner() {
                                                          @Override
                                                          public void onItemClick(View v, int position) {
                                                              Intent i = new Intent(getActivity(), TripDashboard.class);
                                                              i.putExtra("from", "cards");
                                                              i.putExtra("trip_name", ongoingTripDataList.get(position).getTrip_naame());
                                                              i.putExtra("trip_id", ongoingTripDataList.get(position).getTrip_id());
                                                              i.putExtra("from_date", ongoingTripDataList.get(position).getFrom_date());
                                                              i.putExtra("to_date", ongoingTripDataList.get(position).getTo_date());
                                                              i.putExtra("group_id", ongoingTripDataList.get(position).getGroup_id());
                                                              byte[] decodedString = Base64.decode(ongoingTripDataList.get(position).getPictures().replace("\"", ""), Base64.DEFAULT);
                                                              BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                                                              SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                                              SharedPreferences.Editor editor = settings.edit();
                                                              editor.putString("thumb_picture", "");
                                                              editor.putString("thumb_picture", ongoingTripDataList.get(position).getPictures().replace("\"", ""));
                                                              editor.apply();

                                                              i.putExtra("picture", "");
                                                              i.putExtra("group_key", ongoingTripDataList.get(position).getGroup_key());
                                                              i.putExtra("time", time);

                                                              getActivity().startActivity(i);
                                                          }
                                                      }
                        );
                        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        ongoingRecyclerView.setLayoutManager(mLayoutManager);
                        ongoingRecyclerView.setAdapter(adapter);
                        ongoingRecyclerView.setNestedScrollingEnabled(false);
                        loading.setVisibility(View.GONE);
                        update.setVisibility(View.GONE);

                        swipeLayout.setVisibility(View.VISIBLE);
                        swipeLayout.setRefreshing(false);


                        // Cache the response so it can be shown before the next request finishes
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = settings.edit();
                        // Stored only after the whole reply parsed, so the next newMethod reads
                        // the same array shape under the same key. For example, a "present" bucket
                        // overwrites the "present" entry.
                        editor.putString(time, response.body().toString());
                        editor.apply();
                        // Unlike the cache path, this clears the empty state when trips exist. A
                        // reply that empties the list sets it again.
                        if (ongoingTripDataList.size() == 0) {
                            moving_bus.setVisibility(View.VISIBLE);
                            no_plans.setVisibility(View.VISIBLE);
                            no_plan_one.setVisibility(View.VISIBLE);

                        } else if (ongoingTripDataList.size() > 0) {

                            moving_bus.setVisibility(View.GONE);
                            no_plans.setVisibility(View.GONE);
                            no_plan_one.setVisibility(View.GONE);
                        }


                    } else {
                        loading.setVisibility(View.GONE);
                        update.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(false);
                    }


                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Covers transport errors and any failure to turn the reply into a
                    // JsonElement. The grid keeps whatever the cache drew.
                    Log.d("response", "onFailure: " + t + "      " + call);
                    loading.setVisibility(View.GONE);
                    update.setVisibility(View.GONE);

                    swipeLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setRefreshing(false);
                }
            });

        } else {
            // Offline: the cached grid, if any, stays, and a missing cache leaves the loading
            // animation visible.
            swipeLayout.setRefreshing(false);
            new FancyAlertDialog.Builder(getActivity())

                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e"))
                    .setMessage("Network seems to be slow or weak")

                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                    .setPositiveBtnText("Retry")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {

                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                        }
                    })
                    .build();
        }
    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        checkConnection();
    }

}
