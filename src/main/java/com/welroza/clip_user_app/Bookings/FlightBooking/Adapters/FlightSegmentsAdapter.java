/*
 * Binds each FlightSegments in a list to a row of the flight_segments layout, showing departure
 * and arrival clock times, airports, a duration, the refund rule, the airline logo and the airline
 * name. The constructor fixes mode and trip_type for the adapter's life. On every bind,
 * onBindViewHolder reads them to choose the header labels, airport names or codes, the duration
 * wording and the background color. The ViewHolder looks up the row's views once per inflation.
 * The duration comes from the segment's own departure and arrival strings alone, with no time zone
 * adjustment.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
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
import com.welroza.clip_user_app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FlightSegmentsAdapter extends RecyclerView.Adapter<FlightSegmentsAdapter.ViewHolder> {
    /**
     * The constructor replaces both values. trip_type "1" selects the header labels, airport names
     * and long duration wording, and mode "s" or "r" selects the bag background color; both are
     * compared case-insensitively.
     */
    String mode="s",trip_type="1";
    String[] colors = {"#73b5ff", "#f78d63", "#94a6e8", "#f786c6", "#41dfbc", "#7cd3ef",
            "#ff7482", "#FFA9C65B"};

    /** Random number generator*/
    private java.util.Random mRandom = new java.util.Random();
    private List<FlightSegments> mDataName;
    private Context mContext;

    /**
     * The list is kept by reference, not copied, so the caller's later changes appear once the
     * adapter is notified.
     */
    public FlightSegmentsAdapter(Context mContext, String mode, String trip_type, List<FlightSegments> mDataName) {
        this.mDataName = mDataName;
        this.mContext = mContext;
        this.mode=mode;
        this.trip_type=trip_type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.flight_segments, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // date2 is the arrival and date1 the departure. If either string fails to parse, both
        // become the current time, so the row shows 0 Hour(s) 0 Minute(s).
        Date date1 = null;
        Date date2 = null;
        try {
            // Format of the date defined in the input String
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getString(R.string.dateformatprovider));
            date2 = simpleDateFormat.parse(mDataName.get(position).getArrivalDateTime());

            date1 = simpleDateFormat.parse(mDataName.get(position).getDepartureDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
            date1 = date2 = new Date();
        }
        // The difference is departure minus arrival, so a normal segment gives a negative value.
        // Example: departure 10:00 and arrival 12:30 on the same day give -9,000,000 ms. days is
        // 0, and hours truncates -2.5 toward zero to -2, which becomes 2. min is (-9,000,000 +
        // 7,200,000) / 60,000 = -30, negated to 30, so the row shows 2 Hour(s) 30 Minute(s).
        long difference = date1.getTime() - date2.getTime();

        int days = (int) (difference / (1000*60*60*24));
        int hours = (int) ((difference - (1000*60*60*24*days)) / (1000*60*60));
        int min = (int) (difference - (1000*60*60*24*days) - (1000*60*60*hours)) / (1000*60);
        hours = (hours < 0 ? -hours : hours);
        Log.i("======= Hours"," :: "+hours);

        min=min*-1;

        // Header labels appear only on the first row. The else branch hides them again when a
        // holder first bound at position 0 is reused further down.
        if (position==0){
            holder.deparature.setVisibility(View.VISIBLE);
            holder.arrival.setVisibility(View.VISIBLE);
        }else if(position>0){
            holder.deparature.setVisibility(View.GONE);
            holder.arrival.setVisibility(View.GONE);
        }
        // When trip_type is not "1", the labels stay hidden on every row, including the first.
        if(trip_type.equalsIgnoreCase("1")){
            holder.deparature.setText("Departure");
            holder.arrival.setText("Arrival");
        }else {
            holder.deparature.setVisibility(View.GONE);
            holder.arrival.setVisibility(View.GONE);
        }
        SimpleDateFormat formatterFull = new SimpleDateFormat(mContext.getApplicationContext().getString(R.string.dateformatprovider));
        SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm");
        // Any parse or format failure is swallowed here, so dep_time and arr_time keep whatever
        // text the holder already had.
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

        if(trip_type.equalsIgnoreCase("1")) {
            holder.dep_city.setText(mDataName.get(position).getIntDepartureAirportName());
            holder.arr_city.setText(mDataName.get(position).getIntArrivalAirportName());

            holder.duration_one.setText(hours+" Hour(s) "+min+" Minute(s)");
        }else{
            holder.dep_city.setText(mDataName.get(position).getDepartureAirportCode());
            holder.arr_city.setText(mDataName.get(position).getArrivalAirportCode());
            holder.duration_one.setText(hours+" hour "+min+" min");
        }

        // The match is case-insensitive and the server's own spelling is displayed. Any other rule
        // leaves the text and color the holder already had.
        if(mDataName.get(position).getRule().equalsIgnoreCase("Refundable")){
            holder.refundable.setText(mDataName.get(position).getRule());
            holder.refundable.setTextColor(ContextCompat.getColor(mContext,R.color.green));
        }else if(mDataName.get(position).getRule().equalsIgnoreCase("Non Refundable")){
            holder.refundable.setText(mDataName.get(position).getRule());
            holder.refundable.setTextColor(Color.RED);
        }


        // The logo URL is the flightapi string resource followed by the segment's image path.
        Glide.with(mContext)
                .load(mContext.getString(R.string.flightapi) + mDataName.get(position).getImagePath())
                .into(holder.airline_logo);
        holder.airline_name.setText(mDataName.get(position).getAirLineName());
        // Selecting the view lets a TextView whose layout uses marquee ellipsizing scroll a long
        // airline name.
        holder.airline_name.setSelected(true);
        if(mode.equalsIgnoreCase("s")){
            holder.bag.setBackgroundColor(ContextCompat.getColor(mContext,R.color.s));
        }else if(mode.equalsIgnoreCase("r")){
            holder.bag.setBackgroundColor(ContextCompat.getColor(mContext,R.color.r));
        }
    }

    @Override
    public int getItemCount() {
        return mDataName.size();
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
        private TextView refundable;
        private ImageView airline_logo;
        private TextView airline_name;
        RelativeLayout bag;
        public ViewHolder(View itemView) {
            super(itemView);

            deparature =  itemView.findViewById(R.id.deparature);
            arrival =  itemView.findViewById(R.id.arrival);
            dep_time =  itemView.findViewById(R.id.dep_time);
            arr_time =  itemView.findViewById(R.id.arr_time);

            duration_one =  itemView.findViewById(R.id.duration_one);
            dep_city =  itemView.findViewById(R.id.dep_city);
            arr_city =  itemView.findViewById(R.id.arr_city);
            refundable =  itemView.findViewById(R.id.refundable);
            airline_logo =  itemView.findViewById(R.id.airline_logo);
            airline_name =  itemView.findViewById(R.id.airline_name);
            bag =  itemView.findViewById(R.id.bag);
        }

    }
}
