/*
 * Shows each segment's clock times with dates, airport names, flight number, baggage and airline.
 * Connector views make consecutive rows read as one itinerary. While isSet is false, each bind in
 * mode "s" or "r" starts getTimeDiff, which asks the server for the current time at the departure
 * airport and then, in a chained second request, at the arrival airport. gertDataPopulated folds
 * the offset between those two clocks into the local-time difference and writes a duration string
 * into the list item. A row bound before its result arrives shows whatever duration the item
 * already held. Offline, on a request failure or on an unreadable reply, the duration rests on
 * local times alone.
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
import android.widget.RelativeLayout;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists a flight's segments in detail, with a vertical connector between rows. Each row's duration
 * is recomputed from server-reported airport clock times, stored back into its FlightSegments and
 * shown after a full refresh, or, when it comes after that refresh, by rebinding its row.
 */
public class FlightSegmentsDetailsAdapter extends RecyclerView.Adapter<FlightSegmentsDetailsAdapter.ViewHolder> {
    String[] colors = {"#73b5ff", "#f78d63", "#94a6e8", "#f786c6", "#41dfbc", "#7cd3ef",
            "#ff7482", "#FFA9C65B"};

    /** Random number generator*/
    private java.util.Random mRandom = new java.util.Random();

    /**
     * Only "s" and "r" (any case) start duration lookups. The two differ in the sign convention of
     * gertDataPopulated's arithmetic.
     */
    String mode;
    private List<FlightSegments> mDataName;
    private Context mContext;

    public FlightSegmentsDetailsAdapter(Context mContext, String mode, List<FlightSegments> mDataName) {
        this.mDataName = mDataName;
        this.mContext = mContext;
        this.mode=mode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.flight_segments_details, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // date2 is the arrival and date1 the departure, in the segment's local times. A parse
        // failure sets both to now, which makes the local difference 0, so the duration then
        // reflects only the airports' clock offset.
        Date date2 = null;
        Date date1 = null;
        try {
            // Format of the date defined in the input String
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getApplicationContext().getString(R.string.dateformatprovider));
            date2 = simpleDateFormat.parse(mDataName.get(position).getArrivalDateTime());

            date1 = simpleDateFormat.parse(mDataName.get(position).getDepartureDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
            date2 = date1 = new Date();
        }
        SimpleDateFormat formatterFull = new SimpleDateFormat(mContext.getApplicationContext().getString(R.string.dateformatprovider));
        // Formats the time followed by the day, the full month name and the year in parentheses.
        SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm (dd MMMM yyyy)");
        // Failures are swallowed, leaving the time views with their previous text.
        try {

            String arrival=mDataName.get(position).getArrivalDateTime();
            Log.d("airport", "onActivityResult: arr  "+arrival);
            String departure = mDataName.get(position).getDepartureDateTime();
            Log.d("airport", "onActivityResult: dep  "+departure);
            Date date = formatterFull.parse(arrival);
            Date date_a = formatterFull.parse(departure);
            System.out.println("Old Format :   " + formatterFull.format(date));
            System.out.println("New Format :   " + formatterTime.format(date));
            holder.dep_time.setText( formatterTime.format(date_a));
            holder.arr_time.setText( formatterTime.format(date));
        }catch (Exception e){

        }

        holder.dep_city.setText(mDataName.get(position).getIntDepartureAirportName());
        holder.arr_city.setText(mDataName.get(position).getIntArrivalAirportName());
        holder.flight_no.setText(mDataName.get(position).getOperatingAirlineCode() +"-"+mDataName.get(position).getOperatingAirlineFlightNumber());
        holder.baggage.setText("Hand Baggage - " + mDataName.get(position).getHandBaggage()+" | Check in Baggage - "+mDataName.get(position).getCheckInBaggage());
        Glide.with(mContext).load(mContext.getString(R.string.flightapi)+mDataName.get(position).getImagePath())
                .into(holder.airline_logo);

        holder.airline_name.setText(mDataName.get(position).getAirLineName());
        holder.airline_name.setSelected(true);
        // Each bind while isSet is false sends a fresh pair of requests, so a row bound twice
        // before the last row finishes is looked up twice. difference is departure minus arrival
        // in local time, negative when the local arrival is later than the local departure.
        if(!isSet){
            if(mode.equalsIgnoreCase("s")){
                long difference = date1.getTime() - date2.getTime();
                getTimeDiff("src",mDataName.get(position).getDepartureAirportCode(),difference,mDataName.get(position).getArrivalAirportCode(),mode,holder,position,mDataName,"0","0");
            }else if(mode.equalsIgnoreCase("r")){
                long difference = date1.getTime() - date2.getTime();
                getTimeDiff("src",mDataName.get(position).getDepartureAirportCode(),difference,mDataName.get(position).getArrivalAirportCode(),mode,holder,position,mDataName,"0","0");
            }
        }



        // Until this item's lookup completes, this shows whatever duration the item already
        // carried.
        holder.duration_one.setText(mDataName.get(position).getDuration());

        // Connector visibility depends on position, so it is set on every bind.
        changeSetting(position,holder,mDataName);
    }

    private long diff ;
    /**
     * Stays false until the last position's duration is stored and is never reset, so later
     * changes to the list's contents start no new lookups.
     */
    private boolean isSet;

    @Override
    public int getItemCount() {
        return mDataName.size();
    }

    /**
     * src is "src" on the first call, which is made with the segment's departure code, and "des"
     * on the chained second call. departureAirportCurrentTime carries the first reply into the
     * second call.
     */
    private void getTimeDiff(final String src, final String departureAirportCode, final long difference, final String arrivalAirportCode, final String mode, final ViewHolder holder, final int position, final List<FlightSegments> mDataName, final String arrivalAirportCurrentTime, final String departureAirportCurrentTime) {

        // Offline, both clocks are passed as "0". These fail to parse, so only the local-time
        // difference counts.
        if (!NetworkUtil.isNetworkAvailble(mContext)) {
            gertDataPopulated(difference, mode, holder, departureAirportCode, arrivalAirportCode, position, mDataName, "0", "0");
        }else{
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The server address is read from default shared preferences under base_url, with an
            // empty string when it is unset.
            String baseUrl          = preferences.getString("base_url","");


            String requestParam = "/bookings/get_airport_current_time/?q=" + departureAirportCode;
            ApiInterface apiInterface = RetrofitClient.geBaseUrl(baseUrl).create(ApiInterface.class);

            Call<JsonElement> call = apiInterface.getTimeDifference(requestParam);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    String departure_airport_current_time;
                    try {
                        // A null body throws here, and the outer catch turns that into the
                        // local-time-only fallback.
                        Log.d("String", "onResponse:  response"+response.body().toString());

                        switch (response.code()) {
                            case 200:
                                try {
                                    // toString on a JSON string element keeps its quotes, which
                                    // the next line strips. The value must later parse as
                                    // MM/dd/yyyy HH:mm:ss.
                                    departure_airport_current_time = ((JsonObject) response.body()).get("date_time").toString();
                                    departure_airport_current_time = departure_airport_current_time.replace("\"", "");
                                    Log.d("timezone", "onResponse:date_time " + departure_airport_current_time);
                                }catch (Exception e){
                                    departure_airport_current_time="0";
                                    gertDataPopulated(difference, mode, holder, departureAirportCode, arrivalAirportCode, position, mDataName, "0", "0");
                                }

                                // first request fetches the departure airport time, the second one the arrival airport time
                                if (src.equalsIgnoreCase("src")) {
                                    // The second call swaps the two codes, so its
                                    // departureAirportCode is the arrival airport. It passes the
                                    // departure airport's time as departureAirportCurrentTime.
                                    getTimeDiff("des", arrivalAirportCode, difference, departureAirportCode, mode, holder, position, mDataName, "0", departure_airport_current_time);
                                } else if (src.equalsIgnoreCase("des")) {
                                    // At this point departure_airport_current_time holds the
                                    // arrival airport's clock and departureAirportCurrentTime
                                    // holds the departure airport's clock. gertDataPopulated
                                    // receives them in its departureAirportCurrentTime and
                                    // arrivalAirportCurrentTime slots respectively.
                                    gertDataPopulated(difference, mode, holder, departureAirportCode, arrivalAirportCode, position, mDataName, departure_airport_current_time, departureAirportCurrentTime);
                                }


                                break;
                            // Any status other than 200 stores no duration and ends the chain at
                            // this step.
                            default:

                                break;
                        }
                    } catch (Exception e) {
                        gertDataPopulated(difference, mode, holder, departureAirportCode, arrivalAirportCode, position, mDataName, "0", "0");

                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable e) {
                    Log.d("response", "onFailure: "+e+"      "+call);
                    // A network or conversion failure falls back to the local-time difference
                    // alone.
                    gertDataPopulated(difference, mode, holder, departureAirportCode, arrivalAirportCode, position, mDataName, "0", "0");

                }
            });
        }


    }

    /**
     * As getTimeDiff passes them, arrivalAirportCurrentTime holds the departure airport's clock
     * and departureAirportCurrentTime holds the arrival airport's clock; the two log lines below
     * are labeled to match. The result goes into the list item and reaches the screen only through
     * adapter notifications.
     */
    private void gertDataPopulated(long difference, String mode, ViewHolder holder, String departureAirportCode, String arrivalAirportCode, int position, List<FlightSegments> mDataName, String departureAirportCurrentTime, String arrivalAirportCurrentTime) {
        int days;
        int hours;
        int min;
        Log.d("time_difference", "gertDataPopulated: departure airport current time - "+arrivalAirportCurrentTime);
        Log.d("time_difference", "gertDataPopulated: arrival airport current time -"+departureAirportCurrentTime);

        Date date1 = null;
        Date date2 = null;
        // If either time fails to parse, its Date stays null. The getTime call below then throws
        // and actualDifference drops to 0, leaving only the local-time difference.
        try {
            // Format of the date defined in the input String
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            date1 = simpleDateFormat.parse(arrivalAirportCurrentTime);

            date2 = simpleDateFormat.parse(departureAirportCurrentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long actualDifference=0;
        if (mode.equalsIgnoreCase("s")) {

            try {

                // This is the arrival airport's clock minus the departure airport's, which is how
                // far ahead the arrival zone runs, plus the short gap between the two requests.
                actualDifference=date2.getTime() - date1.getTime();


            }catch (Exception e){
                actualDifference = 0;
            }
            // Example: a local departure of 10:00 and a local arrival of 16:00 give a difference
            // of -21,600,000 ms. If the arrival airport's clock reads 3 h 30 min ahead,
            // actualDifference is 12,600,000 and the total is -9,000,000. hours is -2, made 2, and
            // min is -30, made 30, so the item stores 2 hours 30 mins.
            long totalDifference=actualDifference+difference;
            days = (int) (totalDifference / (1000*60*60*24));
            hours = (int) ((totalDifference - (1000*60*60*24*days)) / (1000*60*60));
            min = (int) (totalDifference - (1000*60*60*24*days) - (1000*60*60*hours)) / (1000*60);
            hours = (hours < 0 ? -hours : hours);
            min = (min < 0 ? -min : min);
            Log.i("======= Hours"," :: "+hours);
            Log.d("time_difference", "gertDataPopulated: original-- "+departureAirportCode+"-->"+arrivalAirportCode+"="+((double) difference / (60 * 60 * 1000) ));
            Log.d("time_difference", "gertDataPopulated: timezone-- "+departureAirportCode+"-->"+arrivalAirportCode+"="+((double) actualDifference / (60 * 60 * 1000) ));
            Log.d("time_difference", "gertDataPopulated: total_difference-- "+departureAirportCode+"-->"+arrivalAirportCode+"="+((double) totalDifference / (60 * 60 * 1000) ));
            mDataName.get(position).setDuration(hours + " hours " + min + " mins");
            // The last index triggers the full refresh and sets isSet. A row whose result comes
            // after that refresh is rebound on its own; with isSet true it sends no new requests.
            if (mDataName.size() - 1 == position) {
                notifyDataSetChanged();
                isSet = true;
            } else if (isSet) {
                notifyItemChanged(position);
            }
        } else if (mode.equalsIgnoreCase("r")) {

            try {

                actualDifference=date1.getTime() - date2.getTime();

            }catch (Exception e){
                actualDifference = 0;

            }
            // Mode "r" takes the departure clock minus the arrival clock and subtracts difference,
            // so its total is the negative of mode "s". The same example gives -12,600,000 +
            // 21,600,000 = 9,000,000 ms, which is 2 hours 30 mins. In this branch only hours is
            // made non-negative; min keeps its sign.
            long totalDifference=actualDifference-difference;
            days = (int) (totalDifference / (1000*60*60*24));
            hours = (int) ((totalDifference - (1000*60*60*24*days)) / (1000*60*60));
            min = (int) (totalDifference - (1000*60*60*24*days) - (1000*60*60*hours)) / (1000*60);
            hours = (hours < 0 ? -hours : hours);
            Log.i("======= Hours"," :: "+hours);
            Log.d("time_difference", "gertDataPopulated: original-- "+departureAirportCode+"-->"+arrivalAirportCode+"="+((double) difference / (60 * 60 * 1000) ));
            Log.d("time_difference", "gertDataPopulated: timezone-- "+departureAirportCode+"-->"+arrivalAirportCode+"="+((double) actualDifference / (60 * 60 * 1000) ));
            Log.d("time_difference", "gertDataPopulated: total_difference-- "+departureAirportCode+"-->"+arrivalAirportCode+"="+((double) totalDifference / (60 * 60 * 1000) ));
            mDataName.get(position).setDuration(hours + " hours " + min + " mins");
            if (mDataName.size() - 1 == position) {
                notifyDataSetChanged();
                isSet = true;
            } else if (isSet) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Hides the top view on the first row and the bottom view on the last, so the vertical
     * connector starts and ends at the outer rows. INVISIBLE keeps their space, so rows stay
     * aligned. Each case sets visibility explicitly because holders are reused across positions.
     */
    public void changeSetting(int position, ViewHolder holder, List<FlightSegments> mDataName) {
        if (position == 0) {
            holder.vt.setVisibility(View.INVISIBLE);

        } else {
            holder.vt.setVisibility(View.VISIBLE);
        }


        // In a single-row list the position is both first and last. The size check at the end then
        // also hides the top view and the divider.
        if (position == mDataName.size()-1) {
            holder.vb.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        if (position<mDataName.size()-1) {
            holder.vb.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        }


        if (mDataName.size()==1){
            holder.vb.setVisibility(View.INVISIBLE);
            holder.vt.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.INVISIBLE);
        }



    }


    // ViewHolder class.
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView deparature;
        private TextView arrival;
        private TextView dep_time;
        private TextView arr_time;
        private TextView duration_one;
        private TextView dep_city;
        private TextView arr_city;

        private ImageView airline_logo;
        private TextView airline_name;
        private TextView flight_no;
        private TextView baggage;
        private RelativeLayout bag;
        View vt,vb,divider;
        public ViewHolder(View itemView) {
            super(itemView);

            deparature =  itemView.findViewById(R.id.deparature);
            arrival =  itemView.findViewById(R.id.arrival);
            dep_time =  itemView.findViewById(R.id.dep_time);
            arr_time =  itemView.findViewById(R.id.arr_time);

            // duration_one is bound to R.id.duration in this layout.
            duration_one =  itemView.findViewById(R.id.duration);
            dep_city =  itemView.findViewById(R.id.dep_city);
            arr_city =  itemView.findViewById(R.id.arr_city);
            airline_logo =  itemView.findViewById(R.id.airline_logo);
            airline_name =  itemView.findViewById(R.id.airline_name);
            flight_no =  itemView.findViewById(R.id.flight_no);
            baggage =  itemView.findViewById(R.id.baggage);
            bag =  itemView.findViewById(R.id.bag);

            vt=itemView.findViewById(R.id.top_view);
            vb=itemView.findViewById(R.id.bottom_view);

            divider=itemView.findViewById(R.id.circleview);
        }

    }

}
