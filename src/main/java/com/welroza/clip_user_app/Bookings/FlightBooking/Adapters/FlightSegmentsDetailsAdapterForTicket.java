/*
 * Binds each flight segment of a ticket into a row with departure and arrival airports, dates,
 * times, flight number and airline logo, and works out a flight duration that allows for the two
 * airports' time zones. While isSet is false, each bind asks the server for the current local time
 * at the departure airport and then, in a chained second call, at the arrival airport.
 * gertDataPopulated turns the two clock readings and the scheduled local times into an
 * hours-and-minutes text, which it stores back on the segment model. When the row at the last
 * position gets its result, a full refresh runs and isSet turns true. After that, binds only show
 * the stored durations, and any failed lookup leaves the model's duration as it was.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightSegments;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlightSegmentsDetailsAdapterForTicket extends RecyclerView.Adapter<FlightSegmentsDetailsAdapterForTicket.ViewHolder> {
    String[] colors = {"#73b5ff", "#f78d63", "#94a6e8", "#f786c6",
            "#41dfbc", "#7cd3ef", "#ff7482", "#FFA9C65B"};
    /**
     * Shared by all rows: once true, binds start no more time lookups and only display the
     * durations already in the models. Only gertDataPopulated sets it, when it handles the last
     * position.
     */
    private boolean isSet;
    /**
     * One segment per row; computed durations are written back into these same objects, because
     * the adapter keeps the caller's list rather than a copy.
     */
    private List<FlightSegments> mDataName;
    private Context mContext;
    private Random mRandom = new Random();
    /**
     * Matched without case: "src" or "des" picks the sign arrangement in gertDataPopulated; with
     * any other value no lookup starts and each row keeps the model's own duration.
     */
    String mode;

    public FlightSegmentsDetailsAdapterForTicket(Context activity, List<FlightSegments> mDataName, String mode) {
        this.mDataName = mDataName;
        this.mContext = activity;
        this.mode = mode;
    }

    @Override
    public FlightSegmentsDetailsAdapterForTicket.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.flight_segments_details_for_ticket, parent, false);
        FlightSegmentsDetailsAdapterForTicket.ViewHolder viewHolder = new FlightSegmentsDetailsAdapterForTicket.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FlightSegmentsDetailsAdapterForTicket.ViewHolder holder, int position) {

        // Both fall back to the same instant when parsing fails. They only feed the scheduled
        // difference passed to getTimeDiff.
        Date date1 = null;
        Date date2 = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // date1 holds the scheduled arrival and date2 the scheduled departure, both as local
            // wall-clock times with no zone, so their gap is not yet the real flight time.
            date1 = sdf.parse(mDataName.get(position).getArrivalDateTime());
            date2 = sdf.parse(mDataName.get(position).getDepartureDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
            date1 = date2 = new Date();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdfout = new SimpleDateFormat("EEEE , dd MMMM");
        SimpleDateFormat timeout = new SimpleDateFormat("HH:mm");
        try {
            String arr = mDataName.get(position).getArrivalDateTime();
            Log.d("airport", "onActivityResult: arr  " + arr);
            String dep = mDataName.get(position).getDepartureDateTime();
            Log.d("airport", "onActivityResult: dep  " + dep);

            // Parsed again for display; any failure in this block leaves the four date and time
            // views untouched in this bind, while the rest of the row is still filled.
            Date date = sdf.parse(arr);
            Date date_ = sdf.parse(dep);
            Date time = sdf.parse(arr);
            Date time1 = sdf.parse(dep);

            System.out.println("Old Format :   " + sdf.format(date));
            System.out.println("New Format :   " + sdfout.format(date));
            holder.dep_date.setText(sdfout.format(date_));
            holder.arr_date.setText(sdfout.format(date));
            holder.dep_time.setText(timeout.format(time1));
            holder.arr_time.setText(timeout.format(time));
        } catch (Exception e) {

        }


        holder.dep_city.setText(mDataName.get(position).getIntDepartureAirportName());
        holder.dep_city_code.setText(mDataName.get(position).getDepartureAirportCode());
        holder.arr_city_code.setText(mDataName.get(position).getArrivalAirportCode());
        holder.arr_city.setText(mDataName.get(position).getIntArrivalAirportName());
        holder.flight_no.setText(
                mDataName.get(position).getAirLineName() + " " + mDataName.get(position).getOperatingAirlineCode() + "-" + mDataName.get(position).getOperatingAirlineFlightNumber()
        );
        // The logo URL is the trimmed flightapi string resource, then the image path and the
        // operating airline code.
        Glide.with(mContext).load(mContext.getString(R.string.flightapi).trim() + "/Images/airline_logos/" + mDataName.get(position).getOperatingAirlineCode() + ".png")
                .into(holder.airline_logo);
        Log.d("ticket", "onBindViewHolder: url " + mContext.getString(R.string.flightapi) + " /Images/airline_logos/" + mDataName.get(position).getOperatingAirlineCode() + ".png");

        // Lookups start only before the first full refresh; they finish asynchronously, so the
        // duration set further down in this bind is still the model's earlier value.
        if (!isSet) {
            if (mode.equalsIgnoreCase("src")) {
                // Departure minus arrival in scheduled local time: a 10:00 departure and a 14:00
                // arrival give minus four hours. Both modes start the chain with direction "src"
                // at the departure airport; mode is only carried through to gertDataPopulated.
                long difference = date2.getTime() - date1.getTime();
                getTimeDiff("src", mDataName.get(position).getDepartureAirportCode(), difference,mDataName.get(position).getArrivalAirportCode(),mode,holder,position,mDataName,"0","0");

            } else if (mode.equalsIgnoreCase("des")) {
                long difference = date2.getTime() - date1.getTime();
                getTimeDiff("src", mDataName.get(position).getDepartureAirportCode(), difference,mDataName.get(position).getArrivalAirportCode(),mode,holder,position,mDataName,"0","0");
            }

        }

        // Shows whatever duration the model holds, including the recomputed text once
        // notifyDataSetChanged or notifyItemChanged rebinds.
        holder.duration_one.setText(mDataName.get(position).getDuration());
        changeSetting(position, holder, mDataName);
    }

    /**
     * Fetches one airport's current local time and drives a two-step chain. The "src" step queries
     * departureAirportCode, then calls itself with "des", the two codes swapped and the fetched
     * reading passed as time. The "des" step queries the arrival airport and hands both readings
     * to gertDataPopulated as arrival time, then departure time. With no network, on failure or on
     * an unreadable body, gertDataPopulated gets "0" readings, which it ignores.
     */
    private void getTimeDiff(String direction, String departureAirportCode, long difference, String airportCode2, String mode, ViewHolder holder, int position, List<FlightSegments> mDataName, String s, String time) {
        if (NetworkUtil.isNetworkAvailble(mContext)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            String baseurl = sharedPref.getString("base_url", "");
            String query="/bookings/get_airport_current_time/?q="+departureAirportCode;
            ApiInterface apiInterface = RetrofitClient.geBaseUrl(baseurl).create(ApiInterface.class);
            Call<JsonElement> dataCall = apiInterface.getTimeDifference(query);
            dataCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        Log.d("String", "onResponse:  response" + response.body().toString());
                        String date_time="0";
                        // A response other than 200 ends the chain without calling
                        // gertDataPopulated, so the row keeps its duration.
                        if (response.code() == 200) {
                            try {
                                JsonObject json = (JsonObject) response.body();
                                 // The JSON string's quotes are stripped; gertDataPopulated
                                 // expects the form MM/dd/yyyy HH:mm:ss.
                                 date_time = json.get("date_time").toString().replace("\"", "");
                                Log.d("timezone", "onResponse:date_time " + date_time);
                            }catch (Exception e){
                                // The chain still continues below with "0", which makes the final
                                // parse in gertDataPopulated fail and return early.
                                date_time  = "0";
                                gertDataPopulated(difference,mode,holder,departureAirportCode,airportCode2,position,mDataName,"0","0");
                            }
                            if (direction.equalsIgnoreCase("src")) {
                                // Second hop: query the arrival airport, carrying the departure
                                // airport's reading along as time.
                                getTimeDiff("des", airportCode2,difference,departureAirportCode,mode,holder,position,mDataName,"0",date_time);

                            } else if (direction.equalsIgnoreCase("des")) {
                                gertDataPopulated(difference,mode,holder,departureAirportCode,airportCode2,position,mDataName,date_time,time);
                            }

                        }


                    } catch (Exception e) {
                        gertDataPopulated(difference,mode,holder,departureAirportCode,airportCode2,position,mDataName,"0","0");
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);

                    gertDataPopulated(difference,mode,holder,departureAirportCode,airportCode2,position,mDataName,"0","0");
                }
            });

        } else {
            gertDataPopulated(difference,mode,holder,departureAirportCode,airportCode2,position,mDataName,"0","0");

        }

    }

    /**
     * Combines the two airports' current clock times with the scheduled local gap to get the real
     * flight time. The clock difference between the airports is their zone offset, and adding it
     * to the local-time gap cancels the zones. Whole days are removed first and the signs are
     * dropped, so the text shows hours below 24 and minutes below 60.
     */
    private void gertDataPopulated(long difference, String mode, ViewHolder holder, String src_code, String destination_code, int position, List<FlightSegments> mDataName, String destinatin_Current_time, String source_current_time) {
        Log.d("time_difference", "gertDataPopulated: departure airport current time - "+source_current_time);
        Log.d("time_difference", "gertDataPopulated: arrival airport current time -"+destinatin_Current_time);
        Date arr = null;
        Date dep = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // Parsing stops at the first failure, so a bad departure reading leaves arr null as
            // well.
            dep = sdf.parse(source_current_time);
            arr = sdf.parse(destinatin_Current_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Airport times could not be read (e.g. offline fallback "0"), keep the existing duration
        if (arr == null || dep == null) {
            return;
        }

        if (mode.equalsIgnoreCase("des")) {
                // Example: departure 10:00, arrival 14:00 local, arrival airport clock two hours
                // ahead. timezone_diff is +2 h and difference is -4 h, so timeOffset is -2 h,
                // giving hours -2 and minutes 0, shown as 2 hours 0 mins.
                long timezone_diff = arr.getTime() -dep.getTime();
                long timeOffset = timezone_diff + difference;
                // Division truncates toward zero, so the remainders keep the offset's sign: a -2 h
                // 30 min offset yields hours -2 and minutes -30 before the signs are dropped.
                int daysInMs = (int) (timeOffset / 86400000L) * 86400000;
                long withoutDaysMs = timeOffset - daysInMs;

                int hours = (int) (withoutDaysMs / 3600000L);
                long withoutHoursMs = withoutDaysMs - hours * 3600000;

                int minutes = (int) (withoutHoursMs / 60000L);

                // Negative offsets show their hour and minute counts as positive numbers.
                if(hours<0){
                    hours = -hours;
                }
                if(minutes<0) minutes = -minutes;

                Log.i("======= Hours", " :: " + hours);
                Log.d("time_difference", "gertDataPopulated: original-- "+src_code+"-->"+destination_code+"="+(double)difference/3600000 );
                Log.d("time_difference", "gertDataPopulated: timezone-- "+src_code+"-->"+destination_code+"="+(double)timezone_diff/3600000 );
                Log.d("time_difference", "gertDataPopulated: total_difference-- "+src_code+"-->"+destination_code+"="+(double)timeOffset/3600000 );
                mDataName.get(position).setDuration(hours+" hours "+minutes+" mins");
                // The last position triggers the refresh and sets isSet. A row whose value comes
                // after that refresh is rebound on its own; with isSet true it starts no lookups.
                if (mDataName.size() - 1 == position) {
                    notifyDataSetChanged();
                    isSet = true;
                } else if (isSet) {
                    notifyItemChanged(position);
                }


        } else if (mode.equalsIgnoreCase("src")) {
                // Both signs are flipped compared with the des branch: in the example above
                // timezone_diff is -2 h and timeOffset is +2 h, so both modes give the same text.
                long timezone_diff = dep.getTime() -arr.getTime() ;
                long timeOffset = timezone_diff-difference ;
                int daysInMs = (int) (timeOffset / 86400000L) * 86400000;
                long withoutDaysMs = timeOffset - daysInMs;

                int hours = (int) (withoutDaysMs / 3600000L);
                long withoutHoursMs = withoutDaysMs - hours * 3600000;

                int minutes = (int) (withoutHoursMs / 60000L);

                if(hours<0){
                    hours = -hours;
                }
                if(minutes<0) minutes = -minutes;
                Log.i("======= Hours", " :: " + hours);
                Log.d("time_difference", "gertDataPopulated: original-- "+src_code+"-->"+destination_code+"="+(double)difference/3600000 );
                Log.d("time_difference", "gertDataPopulated: timezone-- "+src_code+"-->"+destination_code+"="+(double)timezone_diff/3600000 );
                Log.d("time_difference", "gertDataPopulated: total_difference-- "+src_code+"-->"+destination_code+"="+(double)timeOffset/3600000 );
                mDataName.get(position).setDuration(hours+" hours "+minutes+" mins");

                if (mDataName.size() - 1 == position) {
                    notifyDataSetChanged();
                    isSet = true;
                } else if (isSet) {
                    notifyItemChanged(position);
                }

        }
    }

    @Override
    public int getItemCount() {
        return mDataName.size();
    }

    public void changeSetting(int position, ViewHolder holder, List<FlightSegments> mDataName) {

    }

    /**
     * Caches the row's views once per inflated layout so binds avoid repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View vt, vb, divider;
        private TextView dep_city_code, arr_city_code, dep_time, dep_date, arr_time, arr_date, duration_one, dep_city, arr_city, flight_no;
        private ImageView airline_logo;

        public ViewHolder(View itemView) {
            super(itemView);

            dep_city_code = itemView.findViewById(R.id.dep_city_code);
            arr_city_code = itemView.findViewById(R.id.arr_city_code);
            dep_time = itemView.findViewById(R.id.dep_time);
            dep_date = itemView.findViewById(R.id.dep_date);
            arr_time = itemView.findViewById(R.id.arr_time);
            arr_date = itemView.findViewById(R.id.arr_date);
            duration_one = itemView.findViewById(R.id.duration);
            dep_city = itemView.findViewById(R.id.dep_city);
            arr_city = itemView.findViewById(R.id.arr_city);
            airline_logo = itemView.findViewById(R.id.airline_logo);
            flight_no = itemView.findViewById(R.id.flight_no);
            vt = itemView.findViewById(R.id.top_view);
            vb = itemView.findViewById(R.id.bottom_view);
            divider = itemView.findViewById(R.id.circleview);

        }
    }
}
