/*
 * Shows the user's flight bookings in a pull-to-refresh list with a name search. When the network
 * is up it loads them from a server, and otherwise it reads a local SQLite cache. generateData
 * picks the path. Online, getDataFromServer posts the stored mobile number for the booking list,
 * clears the cache on success and calls getDetailsFromServer once per booking; each of those
 * callbacks stores a row and rereads the table. The list appears only when the stored row count
 * reaches the number of bookings returned, and contactNumberLists then holds the sorted rows that
 * filter searches. A failed request, like the offline path, leaves a swipe gesture that restarts
 * generateData.
 */
package com.welroza.clip_user_app.Bookings.TicketsFlights;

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

@SuppressLint("ValidFragment")
public class FlightticketListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Created on first use in generateData and reused across refreshes; both network callbacks
     * read and write the cache through it.
     */
    private DbHelper dbHelper;
    /**
     * Handle from getReadableDatabase, used for cache reads and for DeleteAllRecords, while
     * inserts go through sqLiteDatabasew.
     */
    private SQLiteDatabase sqLiteDatabase;
    private RecyclerView mRecyclerview;
    EditText search;
    LottieAnimationView loading,no_ticket;
    TextView loading_text;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Replaced by a fresh sorted read of the cache after each stored booking and on the offline
     * path; filter searches this full list, not the adapter's filtered copy.
     */
    private ArrayList<FlightTicketList> contactNumberLists;
    private FlightTicketAdapter flightTicketAdapter;
    private SQLiteDatabase sqLiteDatabasew;

    private String footroute_txn_id;

    public FlightticketListFragment() {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        mRecyclerview =  view.findViewById(R.id.contactlist);
        loading=view.findViewById(R.id.loading);
        no_ticket=view.findViewById(R.id.no_ticket);
        // Animations start here while hidden, so they are already running when generateData or a
        // callback makes their view visible.
        no_ticket.playAnimation();
        no_ticket.setVisibility(View.GONE);
        loading.playAnimation();
        loading_text=view.findViewById(R.id.loading_text);
        search=view.findViewById(R.id.search);
        loading.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        loading_text.setVisibility(View.GONE);
        swipeLayout =view.findViewById(R.id.swiperefresh);
        // Spinner, search box and text are hidden first, and generateData then decides which of
        // them to show.
        generateData();

        return view;
    }

    private void generateData() {
        // Hidden until one of the paths below reveals it, so no swipe can start a second load
        // while one is in flight.
        swipeLayout.setVisibility(View.GONE);
        // Created once; later refreshes reuse the helper and only fetch the readable database
        // again.
        if (dbHelper == null) dbHelper = new DbHelper(getActivity());
        sqLiteDatabase = dbHelper.getReadableDatabase();
        contactNumberLists = new ArrayList<>();

        Log.d("lll", "generateData: " + contactNumberLists.size());

        // Only the availability check picks the path, so a connected device whose request then
        // fails goes to showRetry rather than to the cache.
        if (NetworkUtil.isNetworkAvailble(getActivity())) {
            getDataFromServer();
        } else {
            // Offline, the bookings stored by an earlier online load are shown, sorted the same
            // way.
            contactNumberLists = dbHelper.GetAllData(sqLiteDatabase);
            contactNumberLists = sorting(contactNumberLists);
            flightTicketAdapter = new FlightTicketAdapter(getActivity(), contactNumberLists);
            LinearLayoutManager layoutManagerOfrecycleview = new LinearLayoutManager(getContext());
            mRecyclerview.setLayoutManager(layoutManagerOfrecycleview);
            mRecyclerview.setAdapter(flightTicketAdapter);
            search.setVisibility(View.VISIBLE);

            swipeLayout.setVisibility(View.VISIBLE);
            swipeLayout.setRefreshing(false);
            // The gesture re-enters generateData, so a swipe repeats the network check and may
            // switch to the online path.
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    generateData();
                }
            });
        }


    }

    // Sorts tickets by departure date, newest first
    private ArrayList<FlightTicketList> sorting(ArrayList<FlightTicketList> contactNumberLists) {
        Collections.sort(contactNumberLists, new Comparator<FlightTicketList>() {
            // Parses the day-month-year text of getSrcDate, and one formatter serves every
            // comparison within a single sort.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            @Override
            public int compare(FlightTicketList o1, FlightTicketList o2) {
                Date strDate1 = null;
                Date strDate2 = null;
                try {
                    strDate1 = sdf.parse(o1.getSrcDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    strDate2 = sdf.parse(o2.getSrcDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A date that does not parse counts as later than any that does.
                if(strDate1 == null || strDate2 == null){
                    return Boolean.compare(strDate1 == null, strDate2 == null);
                }
                // Orders ascending by time, and the reverse below turns this into newest first.
                if(strDate1.getTime() > strDate2.getTime()){
                    return 1;
                }else if(strDate1.getTime() == strDate2.getTime()){
                    return 0;
                }else{
                    return -1;
                }
            }
        });
        // Reversing after an ascending sort gives newest first and also moves rows whose date
        // failed to parse, which sorted last, to the top. For two departures a week apart plus one
        // unparseable row, the result is the unparseable row, then the later departure, then the
        // earlier one.
        Collections.reverse(contactNumberLists);
        return contactNumberLists;

    }


    public void getDataFromServer() {
        // Stops any spinner left by the swipe that led here and swaps the list for the loading
        // animation until the callbacks finish.
        swipeLayout.setRefreshing(false);
        loading.setVisibility(View.VISIBLE);
        loading_text.setVisibility(View.VISIBLE);
        mRecyclerview.setVisibility(View.GONE);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both values fall back to an empty string when nothing is stored, and the server address
        // comes from these preferences.
        String base_url = prefs.getString("base_url", "");
        String mobile_no = prefs.getString("mobile_no", "");


        JsonObject jsonObject = new JsonObject();
        // The request body is a JSON object holding only the mobile number.
        jsonObject.addProperty("mobile_no",mobile_no);

        ApiInterface apiService = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);
        Call<JsonElement> call = apiService.getBookingData(jsonObject);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The response can arrive after the fragment has left its activity, and returning
                // here stops before any work that needs one.
                if (getActivity() == null) {
                    return;
                }
                JsonArray jsonArray = new JsonArray();
                if (response.code() == 200) {
                    // The cache is emptied only on a 200, so a failed request keeps the previous
                    // bookings; the row-count check later relies on starting from an empty table.
                    dbHelper.DeleteAllRecords(sqLiteDatabase);
                    jsonArray = (JsonArray) response.body();
                    // Each booking starts its own detail request. These run at the same time and
                    // may finish in any order, so completion is judged by the stored row count.
                    if (jsonArray.size()>0){
                        for (int i=0;i<jsonArray.size();i++){
                            JsonObject ticket = (JsonObject) jsonArray.get(i);
                            String booking_id="";
                            // Every booking carries the same total, and each detail callback
                            // compares the stored row count with it.
                            int tot_records=jsonArray.size();

                            String trip_type = ticket.get("trip_type").getAsString();
                            String dest_code = ticket.get("dest_city").getAsString();
                            String src_code = ticket.get("source_city").getAsString();
                            String src_date = ticket.get("dep_date").getAsString();
                            String des_date = ticket.get("arrival_date").getAsString();
                            String names  = ticket.get("name_formated").getAsString();
                            booking_id = ticket.get("footroute_txn_id").getAsString();
                            String online  = ticket.get("online").getAsString();
                            String cnf  = ticket.get("cnf").getAsString();
                            String cancel_url  = ticket.get("cancel_url").getAsString();
                            String flight_type  = ticket.get("flight_type").getAsString();
                            // The nested objects are passed on as JSON text, so a failed detail
                            // call can store these instead.
                            JsonObject i2space_data  = (JsonObject) ticket.get("i2space_data");
                            JsonObject footroute_data  = (JsonObject) ticket.get("footroute_data");
                            getDetailsFromServer(sqLiteDatabase,trip_type,dest_code,src_code,src_date,des_date,names,online,
                                    i2space_data.toString(), footroute_data.toString(),cnf,cancel_url,flight_type,
                                    booking_id,i,tot_records);


                        }
                    }else {
                        // With no bookings the cache has already been cleared, and the animation
                        // replaces the loading state.
                        loading.setVisibility(View.GONE);
                        loading_text.setText("You don't have any bookings ");
                        no_ticket.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);

                    }




                } else {
                    showRetry();
                }

            }

            // Logs the failure, and the loading state set above gives way to pull-to-refresh.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("response", "onFailure: " + t + "      " + call);
                showRetry();
            }
        });



    }

    /**
     * Runs on any non-200 or failed list request. It hides the loading state and shows the swipe
     * layout, whose gesture reruns generateData; the list stays hidden as getDataFromServer left
     * it.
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
     * Fetches one booking's detail by its transaction id and caches the booking, then rereads and
     * resorts the whole table. The callback that brings the stored count up to tot_records builds
     * the adapter, shows the list and wires the search box.
     */
    private void getDetailsFromServer(SQLiteDatabase sqLiteDatabase,String trip_type,String dest_code,
                                      String src_code,String src_date,String des_date,String names,String online,
                                      String i2space_data,String footroute_data,String cnf,String cancel_url,String flight_type,
                                      String booking_id,int current,int tot_records) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String base_url = prefs.getString("base_url", "");
        String mobile_no = prefs.getString("mobile_no", "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile_no",mobile_no);
        // The detail request identifies the booking by its transaction id together with the mobile
        // number.
        jsonObject.addProperty("footroute_txn_id",booking_id);
        ApiInterface apiService = RetrofitClient.geBaseUrl(base_url).create(ApiInterface.class);
        Call<JsonElement> call = apiService.getBookingDetails(jsonObject);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                {
                    // A null response comes from onFailure below, so a failed call and a non-200
                    // both take the fallback.
                    JsonObject jsonObject_output = response != null && response.code() == 200 ? (JsonObject)response.body() : null;
                    // The stored JSON comes from this detail response; when it failed, from the
                    // strings passed in from the list call, so the list still completes.
                    String footroute_data_string = jsonObject_output == null ? footroute_data : jsonObject_output.get("footroute_data").toString();
                    String i2space_data_string = jsonObject_output == null ? i2space_data : jsonObject_output.get("i2space_data").toString();

                    // The writable handle is fetched in each callback, while the reads below still
                    // use the readable handle from generateData.
                    sqLiteDatabasew = dbHelper.getWritableDatabase();
                    dbHelper.insertData(sqLiteDatabasew,trip_type,dest_code,src_code,src_date,des_date,names,online,
                            i2space_data_string, footroute_data_string,cnf,cancel_url,flight_type,booking_id);

                    contactNumberLists = new ArrayList<>();
                    // The whole cache is read back rather than appended to, so the sorted list
                    // reflects every booking stored so far.
                    contactNumberLists = dbHelper.GetAllData(sqLiteDatabase);
                    contactNumberLists = sorting(contactNumberLists);

                    // Show the list once every booking's details are stored
                    if (contactNumberLists.size()==tot_records){
                        loading.setVisibility(View.GONE);
                        loading_text.setVisibility(View.GONE);
                        mRecyclerview.setVisibility(View.VISIBLE);
                        flightTicketAdapter = new FlightTicketAdapter(getActivity(), contactNumberLists);
                        LinearLayoutManager layoutManagerOfrecycleview = new LinearLayoutManager(getContext());
                        mRecyclerview.setLayoutManager(layoutManagerOfrecycleview);
                        mRecyclerview.setAdapter(flightTicketAdapter);
                        search.setVisibility(View.VISIBLE);



                        // Each edit refilters from contactNumberLists, so deleting characters
                        // widens the results again.
                        search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                filter(editable.toString());
                            }
                        });
                        swipeLayout.setVisibility(View.VISIBLE);
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                generateData();
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The success path runs with a null response, so this booking is still stored from
                // the list data and counted toward the total.
                onResponse(call, null);
            }
        });
    }

    @Override
    public void onRefresh() {

    }



    /**
     * Keeps rows whose getPeople text contains the query, ignoring case. An empty query matches
     * every row, since every string contains the empty string. Only the adapter's list changes,
     * and contactNumberLists stays whole.
     */
    private void filter(String s_et) {
        ArrayList<FlightTicketList> filterdata = new ArrayList<>();
        for (FlightTicketList instance : contactNumberLists) {
            if (instance.getPeople().toLowerCase().contains(s_et.toLowerCase())) {
                filterdata.add(instance);
            }
            Log.d("filter", "filter: size "+filterdata.size());
            Log.d("filter", "filter: size "+filterdata);
        }
        flightTicketAdapter.updateList(filterdata);

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
