/*
 * Fetches the trips for the stored mobile number with trip_time "future" and shows them as
 * tappable cards in a two-column staggered grid. onCreateView sets up pull-to-refresh and triggers
 * the first fetch. getProfileDetails sends the request, converts each object in the JSON array
 * reply into an OngoingData, then installs a new OnGoingTripAdapter whose click handler opens
 * TripDashboard. After any response, the dialog and spinner are cleared in one shared step,
 * whatever the status code.
 */
package com.welroza.clip_user_app.Dashboard.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welroza.clip_user_app.Dashboard.Adapters.OnGoingTripAdapter;
import com.welroza.clip_user_app.Dashboard.Data.OngoingData;
import com.welroza.clip_user_app.Dashboard.NavigationDrawerListner;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class upcomingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView ongoingRecyclerView;
    private ArrayList<OngoingData> ongoingTripDataList;
    /**
     * Replaced on each 200 reply. The adapter and the click handler share it, so click positions
     * index into this list.
     */
    private List<OngoingData> ongoingTripDataListt;
    private OnGoingTripAdapter adapter;
    /**
     * A new dialog is assigned per fetch. The callbacks read this field when they run, so they
     * dismiss whichever dialog the latest fetch created.
     */
    private CostomProgressDialog dialog;
    private SwipeRefreshLayout swipeLayout;
    private String MOBILE, PIN, FIRST_NAME, LAST_NAME, VERIFIED, PUSH_ID, EMAIL_ID, DOB, GENDER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ongoing_trip_fragment, container, false);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // The layout calls this listener on a pull. It does the same work as the class's
        // onRefresh.
        swipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getProfileDetails();
                    }
                }
        );
        ongoingRecyclerView = view.findViewById(R.id.recycler_view);
        ongoingTripDataList = new ArrayList<>();
        // The first fetch runs immediately, and the grid is filled later from the asynchronous
        // callback.
        getProfileDetails();
        return  view;
    }

    private void getProfileDetails() {
        // Built before the connectivity check, so when offline it is created but never shown.
        dialog = new CostomProgressDialog(getActivity(), "Fetching all trips ...");
        if (NetworkUtil.isNetworkAvailble(getActivity())) {
            dialog.show();
            SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Saved values default to empty strings. Only MOBILE is sent; the rest are only stored
            // in fields.
            MOBILE = prfs.getString("mobile_no", "");
            PIN = prfs.getString("pin", "");
            FIRST_NAME = prfs.getString("first_name", "");
            LAST_NAME = prfs.getString("last_name", "");
            VERIFIED = prfs.getString("verified", "");
            PUSH_ID = prfs.getString("push_id", "");
            EMAIL_ID = prfs.getString("email_id", "");
            DOB = prfs.getString("dob", "");
            GENDER = prfs.getString("gender", "");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile_no", MOBILE);
            // This "future" value is the only difference in the request from the past-trips fetch.
            jsonObject.addProperty("trip_time", "future");
            String baseUrl = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("base_url", "");
            Log.d("dash", "getProfileDetails: "+baseUrl);
            // Uses the base_url saved in preferences, or an empty string if none is saved. The
            // callbacks run on the main thread after enqueue returns.
            Call<JsonElement> loginCall = RetrofitClient.geBaseUrl(baseUrl).create(ApiInterface.class).getAllTrips(jsonObject);
            loginCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                    Log.d("String", "onResponse:  response" + String.valueOf(response.body()));
                    // Parsing and grid setup happen only on status 200. On any other status the
                    // previous adapter stays in place.
                    if (response.code() == 200) {
                        Log.d("getDataOne", "onResponse: " + String.valueOf(response.body()));
                        JsonParser parser = new JsonParser();
                        // The body must be a JSON array. Gson's getAsJsonArray throws for any
                        // other shape.
                        JsonArray responseArray = new JsonParser().parse(response.body().toString()).getAsJsonArray();
                        ongoingTripDataListt = new ArrayList<>();
                        for (int i = 0; i < responseArray.size(); i++) {
                            JsonObject data = new JsonParser().parse(responseArray.get(i).toString()).getAsJsonObject();
                            // toString returns quoted JSON text, and replace strips every double
                            // quote. For example, "Beach Trip" becomes Beach Trip, and a quote
                            // inside a value is lost too. Each element needs all the keys read
                            // here.
                            String trip_natame = data.get("trip_name").toString().replace("\"","");
                            Log.d("trip", "onResponse:trip_name "+trip_natame);
                            String from_date = data.get("from_date").toString().replace("\"","");
                            String span = data.get("span").toString().replace("\"","");
                            Log.d("trip", "onResponse:from_date "+from_date);
                            String to_date = data.get("to_date").toString().replace("\"","");
                            String trip_id = data.get("trip_id").toString().replace("\"","");
                            String group_key = data.get("group_key").toString().replace("\"","");
                            String created_by_name = data.get("created_by_name").toString().replace("\"","");
                            String created_by_number = data.get("created_by_number").toString().replace("\"","");
                            String pictures = data.get("picture").toString().replace("\"","");
                            Log.d("trip", "onResponse:to_date "+to_date);
                            JsonArray contact_names = data.getAsJsonArray("contact_names");
                            JsonArray contact_numbers = data.getAsJsonArray("contact_number");
                            Random r = new Random();
                            // The 11-entry table lists gradient_four and gradient_six twice, so
                            // with nextInt(11) those two appear with chance 2/11 each and the
                            // others with 1/11. Colours are chosen again on each refresh.
                            int gradients[] = {R.drawable.gradient_one, R.drawable.gradient_two,
                                    R.drawable.gradient_three, R.drawable.gradient_four, R.drawable.gradient_five,
                                    R.drawable.gradient_six, R.drawable.gradient_seven, R.drawable.gradient_eight,
                                    R.drawable.gradient_nine, R.drawable.gradient_four, R.drawable.gradient_six};
                            OngoingData ongoingData = new OngoingData();
                            ongoingData.setTrip_naame(trip_natame);
                            ongoingData.setFrom_date(from_date);
                            ongoingData.setTo_date(to_date);
                            ongoingData.setSpan(span);
                            ongoingData.setContact_names(contact_names);
                            ongoingData.setContact_numbers(contact_numbers);
                            ongoingData.setGradient(gradients[new Random().nextInt(gradients.length)]);
                            ongoingData.setPictures(pictures);
                            ongoingData.setCreated_by_name(created_by_name);
                            ongoingData.setCreated_by_number(created_by_number);
                            ongoingData.setTrip_id(trip_id);
                            ongoingData.setGroup_key(group_key);
                            // Since i equals the list size at each step, this appends, and cards
                            // keep the server's order.
                            ongoingTripDataListt.add(i, ongoingData);
                        }
                        // The parsed trips are shown as cards; a tap opens that trip's dashboard.
                        adapter = new OnGoingTripAdapter(getActivity(), ongoingTripDataListt, "future", new NavigationDrawerListner() {
                            @Override
                            public void onItemClick(View v, int position) {
                                Intent i = new Intent(getActivity(), TripDashboard.class);
                                i.putExtra("from", "cards");
                                // The list is read at click time, so the position refers to the
                                // list from the latest load.
                                i.putExtra("trip_name", ongoingTripDataListt.get(position).getTrip_naame());
                                i.putExtra("trip_id", ongoingTripDataListt.get(position).getTrip_id());
                                i.putExtra("from_date", ongoingTripDataListt.get(position).getFrom_date());
                                i.putExtra("to_date", ongoingTripDataListt.get(position).getTo_date());
                                i.putExtra("group_key", ongoingTripDataListt.get(position).getGroup_key());
                                i.putExtra("time", "future");
                                startActivity(i);
                            }
                        });
                        // The grid is rebuilt each time with two vertical columns.
                        ongoingRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        ongoingRecyclerView.setAdapter(adapter);
                    }
                    // This sits outside the status check, so it runs for every response. The
                    // spinner is stopped only when the dialog was still showing.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        swipeLayout.setRefreshing(false);
                    }
                }
                @Override
                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                    // On a network or conversion failure, the guard is the same as after a
                    // response, and the old cards remain.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        swipeLayout.setRefreshing(false);
                    }

                }
            });
        } else {
            // When offline, nothing is sent and no dialog appears; only the refresh spinner is
            // stopped.
            swipeLayout.setRefreshing(false);
        }

    }

    /**
     * Runs the same fetch as the registered listener. The swipe layout calls the anonymous
     * listener, so this runs only when invoked directly through the interface.
     */
    @Override
    public void onRefresh() {
        getProfileDetails();
    }
}
