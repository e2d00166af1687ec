/*
 * Shows the user's hotel bookings as a sorted list that can be searched and refreshed by pulling.
 * When the device is online, it fetches the booking list for the stored mobile number and clears
 * the local hotel table. It then requests each booking's details and inserts them into the table.
 * A shared counter, `answered`, counts the detail replies, and the list is built only once that
 * count equals the number of bookings the server returned. When offline, it reads the local table
 * directly. Every load ends by sorting newest check-in first, and each pull-to-refresh listener
 * starts the whole load again through generateData.
 */
package com.welroza.clip_user_app.Bookings.TicketHotels;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.ConnectivityReceiver;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the loaded list, its adapter, both database handles and the reply counter as fields,
 * because the asynchronous callbacks read and replace them after the starting method has returned.
 */
@SuppressLint("ValidFragment")
public class HotelticketListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ConnectivityReceiver.ConnectivityReceiverListener {
    private RecyclerView mRecyclerview;
    /**
     * Full sorted list behind the adapter, which filter searches. Each load replaces it with a new
     * list rather than changing it in place.
     */
    private ArrayList<HotelDetailList> contactNumberLists;
    private DbHelper dbHelper;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Readable handle, used for the bulk delete and for every read of the hotel table.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Writable handle, reopened from the same helper for each detail insert.
     */
    private SQLiteDatabase sqLiteDatabasew;
    private HotelTicktAdapter flightTicketAdapter;
    private String footroute_txn_id;
    /**
     * Number of detail calls that have finished in the current load. getDataFromServer sets it
     * back to zero before the list request.
     */
    private int answered;
    EditText search;
    LottieAnimationView loading;
    LottieAnimationView no_ticket;
    TextView loading_text;

    /**
     * Only calls the superclass. All view setup and loading start in onCreateView.
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Both animations start playing while hidden, so they are already running when a load
        // makes them visible. generateData runs last because it needs every view field bound.
        final View view = layoutInflater.inflate(R.layout.fragment_hotel, viewGroup, false);
        this.mRecyclerview = (RecyclerView) view.findViewById(R.id.contactlist);
        this.loading = (LottieAnimationView) view.findViewById(R.id.loading);
        this.no_ticket = (LottieAnimationView) view.findViewById(R.id.no_ticket);
        this.search = (EditText) view.findViewById(R.id.search);
        this.search.setVisibility(View.GONE);

        no_ticket.playAnimation();
        no_ticket.setVisibility(View.GONE);
        loading.playAnimation();
        loading_text = (TextView) view.findViewById(R.id.loading_text);
        loading.setVisibility(View.GONE);
        loading_text.setVisibility(View.GONE);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        this.generateData();
        return view;
    }

    // Loads bookings from the server when online, otherwise from the local database
    private void generateData() {
        // Hidden while a load runs. It is shown again by the offline branch, by showRetry, or by
        // the last detail reply.
        swipeLayout.setVisibility(View.GONE);
        // The helper is created once and kept across refreshes, but a fresh readable handle is
        // taken on every load.
        if (this.dbHelper == null) this.dbHelper = new DbHelper(getActivity());
        this.sqLiteDatabase = this.dbHelper.getReadableDatabase();
        this.contactNumberLists = new ArrayList<HotelDetailList>();
        Log.d("lll", "generateData: " + this.contactNumberLists.size());
        // Network availability decides the source: the server path rebuilds the local table, and
        // the offline path only reads it.
        if (NetworkUtil.isNetworkAvailble(getActivity())) {
            getDataFromServer();
        } else {
            this.contactNumberLists = this.dbHelper.GetAllHotelData(this.sqLiteDatabase);
            // Offline data gets the same newest-first order as server data.
            this.contactNumberLists = sorting(this.contactNumberLists);
            this.flightTicketAdapter = new HotelTicktAdapter(getActivity(), this.contactNumberLists);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            this.mRecyclerview.setVisibility(View.VISIBLE);
            this.mRecyclerview.setLayoutManager(layoutManager);
            this.mRecyclerview.setAdapter(this.flightTicketAdapter);
            this.search.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.VISIBLE);
            // Stops the spinner left by the pull that may have started this load.
            swipeLayout.setRefreshing(false);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    generateData();
                }
            });
        }
    }

    // Sorts by check-in date, latest first
    private ArrayList<HotelDetailList> sorting(ArrayList<HotelDetailList> m_data) {
        Collections.sort(m_data, new Comparator<HotelDetailList>() {
            // One parser is shared by every comparison in this sort. The pattern is day, month,
            // then four-digit year, separated by dashes.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            @Override
            public int compare(final HotelDetailList m, final HotelDetailList m1) {
                Date date = null, date2 = null;
                try {
                    // A check-in that fails to parse leaves its date null and is handled by the
                    // null rule below instead of throwing.
                    date = sdf.parse(m.getCheck_in());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    date2 = sdf.parse(m1.getCheck_in());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // This orders by check-in in ascending order; the reverse below turns that into
                // latest-first. A check-in that does not parse counts as later than any that does.
                if (date == null || date2 == null)
                    return Boolean.compare(date == null, date2 == null);
                // Compares epoch milliseconds. For two bookings checking in on day 1 and day 10 of
                // the same month, the ascending sort gives day 1 then day 10, and the reverse
                // shows day 10 first.
                if (date.getTime() > date2.getTime())
                    return 1;
                else if (date.getTime() < date2.getTime())
                    return -1;
                else return 0;
            }
        });
        // Collections.sort is stable, so bookings with equal check-ins keep their relative order
        // from the sort, and this reverse then flips it.
        Collections.reverse(m_data);
        return m_data;
    }

    public void getDataFromServer() {
        // Clears the refresh spinner before the loading animation takes its place.
        swipeLayout.setRefreshing(false);

        loading.setVisibility(View.VISIBLE);
        loading_text.setVisibility(View.VISIBLE);
        // The list stays hidden until the last detail reply or the empty-list branch decides what
        // to show.
        mRecyclerview.setVisibility(View.GONE);
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Server address and user number come from default preferences, and each falls back to an
        // empty string when unset.
        final String baseUrl = defaultSharedPreferences.getString("base_url", "");
        final String mobileNo = defaultSharedPreferences.getString("mobile_no", "");

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile_no", mobileNo);
        // Must be reset before any detail call is made, because each reply counts up from here
        // toward the booking count.
        answered = 0;
        // Retrofit runs the call in the background and delivers both callbacks on the main thread,
        // so they can change views directly.
        RetrofitClient.geBaseUrl(baseUrl).create(ApiInterface.class).getHotelBookingData(jsonObject).enqueue(new Callback<JsonElement>() {
            public void onResponse(final Call<JsonElement> call, final Response<JsonElement> response) {
                // Only HTTP 200 counts as success. Any other code takes the same retry path as a
                // network failure.
                if (response.code() == 200) {
                    // The local table is emptied before any detail arrives, so after this load it
                    // holds only bookings whose detail call succeeded.
                    HotelticketListFragment.this.dbHelper.DeleteAllHotelRecords(HotelticketListFragment.this.sqLiteDatabase);
                    final JsonArray asJsonArray = new JsonArray();
                    // The body must be a top-level JSON array, with one object per booking.
                    final JsonArray array = (JsonArray) response.body();
                    if (array.size() > 0) {
                        for (int i = 0; i < array.size(); ++i) {
                            final JsonObject booking = (JsonObject) array.get(i);
                            // The booking count is passed to every detail call as `limit`, the
                            // value `answered` must reach before the list is shown.
                            final int size = array.size();
                            // Each field is read with get(...).getAsString(). If a key is absent,
                            // get returns null and the dereference throws.
                            final String hotelName = booking.get("hotel_name").getAsString();
                            final String hotelType = booking.get("hotel_type").getAsString();
                            final String hotelAddress = booking.get("hotel_address").getAsString();
                            final String timestamp = booking.get("timestamp").getAsString();
                            final String people = booking.get("people").getAsString();
                            final String status = booking.get("status").getAsString();
                            final String txnId = booking.get("footroute_txn_id").getAsString();
                            final String city = booking.get("city").getAsString();
                            final String ftDataJson = booking.get("FTdata").toString();
                            // The list's FTdata and I2space are turned into JSON text with all
                            // double quotes stripped. They are passed along, but the insert stores
                            // the versions from the detail reply instead.
                            final String ftData = ftDataJson.replace("\"", "");
                            final String i2spaceJson = booking.get("I2space").toString();
                            final String i2space = i2spaceJson.replace("\"", "");
                            final String name = booking.get("name").getAsString();
                            final String checkIn = booking.get("check_in").getAsString();
                            final String checkOut = booking.get("check_out").getAsString();
                            final String rooms = booking.get("rooms").getAsString();
                            final String days = booking.get("days").getAsString();
                            final String adultNames = booking.get("adult_names").getAsString();
                            // Starts one detail call per booking. All of them run at once, and
                            // they can finish in any order.
                            HotelticketListFragment.this.getDetailsFromServer(HotelticketListFragment.this.sqLiteDatabase, hotelName, hotelType, hotelAddress, timestamp, people, status, city, ftData, i2space, name, checkIn, checkOut, rooms, days, adultNames, txnId, size);
                        }
                    } else {
                        HotelticketListFragment.this.loading.setVisibility(View.GONE);
                        // Empty result: the loading animation gives way to the no-ticket
                        // animation, and the loading text, still visible, shows this message.
                        HotelticketListFragment.this.loading_text.setText("You don't have any bookings ");
                        HotelticketListFragment.this.no_ticket.setVisibility(View.VISIBLE);
                        HotelticketListFragment.this.mRecyclerview.setVisibility(View.GONE);
                    }
                } else {
                    // Hides the loading views and shows the pull-to-refresh layout so the user can
                    // retry.
                    HotelticketListFragment.this.showRetry();
                }
            }

            // A failed list call is logged, and the loading animation and text give way to
            // pull-to-refresh.
            public void onFailure(final Call<JsonElement> call, final Throwable t) {

                Log.d("response", "onFailure: " + t + "      " + call);
                HotelticketListFragment.this.showRetry();
            }
        });
    }

    // Fetches a booking's details, stores it, and shows the list once all `limit` bookings are stored
    private void getDetailsFromServer(final SQLiteDatabase sqLiteDatabase, final String hotel_name, final String hotelType, final String hotel_address, final String timestamp, final String people, final String status, final String city, final String ftData, final String i2space, final String name, final String check_in, final String check_out, final String noRooms, final String noOfdays, final String adt_names, final String id, final int limit) {
        // Returns before any request is made if the fragment is no longer attached. In that case
        // this booking is never counted in `answered`.
        if (getActivity() == null) {
            return;
        }

        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String baseUrl = defaultSharedPreferences.getString("base_url", "");
        final String mobileNo = defaultSharedPreferences.getString("mobile_no", "");
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile_no", mobileNo);
        // The transaction id names which booking's details the server should return.
        jsonObject.addProperty("footroute_txn_id", id);
        RetrofitClient.geBaseUrl(baseUrl).create(ApiInterface.class).getHotelBookingDetails(jsonObject).enqueue(new Callback<JsonElement>() {
            public void onResponse(final Call<JsonElement> call, final Response<JsonElement> response) {
                // A reply that arrives after detach is dropped, including its count toward
                // `answered`.
                if (HotelticketListFragment.this.getActivity() == null) {
                    return;
                }
                // A null response means the call failed, forwarded by onFailure. Only a 200 reply
                // inserts a row.
                if (response != null && response.code() == 200) {
                    final JsonObject responseObject = (JsonObject) response.body();
                    // The detail reply's FTdata and I2space are cast to JSON objects and stored as
                    // their JSON text.
                    final JsonObject ftDataObject = (JsonObject) responseObject.get("FTdata");
                    final JsonObject i2spaceObject = (JsonObject) responseObject.get("I2space");
                    final String ftDataJson = ftDataObject.toString();
                    final String i2spaceJson = i2spaceObject.toString();

                    // The insert goes through the fragment's helper and its writable handle.
                    if (HotelticketListFragment.this.dbHelper == null) HotelticketListFragment.this.dbHelper = new DbHelper(HotelticketListFragment.this.getActivity());
                    HotelticketListFragment.this.sqLiteDatabasew = HotelticketListFragment.this.dbHelper.getWritableDatabase();
                    HotelticketListFragment.this.dbHelper.insertHotelData(HotelticketListFragment.this.sqLiteDatabasew, hotel_name, hotelType, hotel_address, timestamp, people, status, city, ftDataJson, i2spaceJson, name, check_in, check_out, noRooms, noOfdays, adt_names, id);
                }
                    HotelticketListFragment.this.contactNumberLists = new ArrayList<HotelDetailList>();
                    // Rereads the whole table after every reply, so the list holds every row
                    // inserted so far, not just this booking.
                    HotelticketListFragment.this.contactNumberLists = HotelticketListFragment.this.dbHelper.GetAllHotelData(sqLiteDatabase);
                    HotelticketListFragment.this.contactNumberLists = HotelticketListFragment.this.sorting(HotelticketListFragment.this.contactNumberLists);
                    // The list is shown once all `limit` detail calls have answered, where `limit`
                    // is the server's booking count; a booking whose details failed is left out.
                    if (++answered == limit) {
                        HotelticketListFragment.this.loading.setVisibility(View.GONE);
                        HotelticketListFragment.this.loading_text.setVisibility(View.GONE);
                        HotelticketListFragment.this.mRecyclerview.setVisibility(View.VISIBLE);
                        // The adapter is created once, on the last reply, around the sorted list
                        // from the final reread.
                        HotelticketListFragment.this.flightTicketAdapter = new HotelTicktAdapter(HotelticketListFragment.this.getActivity(), HotelticketListFragment.this.contactNumberLists);
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(HotelticketListFragment.this.getContext());
                        HotelticketListFragment.this.mRecyclerview.setLayoutManager(layoutManager);
                        HotelticketListFragment.this.mRecyclerview.setAdapter(HotelticketListFragment.this.flightTicketAdapter);
                        HotelticketListFragment.this.search.setVisibility(View.VISIBLE);
                        // Each edit runs filter on the whole search text. The adapter exists
                        // before the listener is added, so filter always has one to update.
                        HotelticketListFragment.this.search.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable editable) {
                                HotelticketListFragment.this.filter(editable.toString());
                            }

                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                            }

                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            }
                        });

                        // Brings back the pull-to-refresh layout that generateData hid when the
                        // load began.
                        swipeLayout.setVisibility(View.VISIBLE);
                        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                generateData();
                            }
                        });
                    }
            }

            // A failed detail call stores nothing but still counts as answered.
            public void onFailure(final Call<JsonElement> call, final Throwable t) {
                // Sends the failure through onResponse with a null response, so it is counted and
                // the list can still finish.
                onResponse(call, null);
            }
        });
    }

    /**
     * Shows only the pull-to-refresh layout, and the list stays hidden. A pull runs generateData,
     * which picks the source again.
     */
    private void showRetry() {
        loading.setVisibility(View.GONE);
        loading_text.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generateData();
            }
        });
    }

    /**
     * Keeps bookings whose hotel name contains the text, ignoring case; for example, "inn" matches
     * "Grand Inn". It scans the full list each time, so deleting characters widens the results
     * again, and empty text matches every booking.
     */
    private void filter(final String s) {
        final ArrayList<HotelDetailList> list = new ArrayList<HotelDetailList>();
        for (final HotelDetailList e : this.contactNumberLists) {
            if (e.getHotel_name().toLowerCase().contains(s.toLowerCase())) {
                list.add(e);
            }
            // Both lines log the running match count and contents on each pass of the loop.
            Log.d("filter", "filter: size " + list.size());
            Log.d("filter", "filter: size " + list);
        }
        // Hands the matches to the adapter. contactNumberLists is left unchanged, so later
        // searches still start from every booking.
        this.flightTicketAdapter.updateList(list);
    }

    /**
     * Left empty. Refreshes go through the anonymous listeners set in generateData,
     * getDataFromServer's callbacks and showRetry.
     */
    public void onRefresh() {

    }

    /**
     * Connectivity changes are ignored here. The source is chosen again only when generateData
     * runs.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
