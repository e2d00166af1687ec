/*
 * Binds a list of international flight options to a RecyclerView: each row shows an onward
 * itinerary and, when the trip type is "2", a return itinerary, plus the total fare and a Select
 * button. The adapter reads every row's data from item_list; onBindViewHolder adds up segment and
 * layover times through getTimeDiffofFlights and shows the total duration, the endpoint codes,
 * times, cities, stop count and refund rule. Item taps and Select taps both go to the injected
 * listener with the row position. row_index holds the selected row across binds, and binding that
 * row writes its duration strings to the default SharedPreferences.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightData;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CustomOnClickListnerO;
import com.google.firebase.database.DatabaseReference;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Each row's layout has an onward block and a return block; the return block is hidden unless
 * triptype is "2".
 */
public class FlightDataAdapterInt extends RecyclerView.Adapter<FlightDataAdapterInt.ViewHolder> {
    

    /**
     * Rows are read by position. Every FlightData must have at least one onward segment, and at
     * least one return segment on round trips, because index 0 and the last index are read without
     * a size check.
     */
    public ArrayList<FlightData> item_list;
    Context mContext;
    /**
     * Position of the selected row. It starts at 0, so the first row shows as selected until the
     * user taps another Select button.
     */
    int row_index;
    /**
     * Compared case-insensitively with "2" to decide whether the return itinerary is shown.
     */
    String triptype;
    /**
     * Offset in milliseconds that is added to the onward total and subtracted from the return
     * total before the totals are turned into hours and minutes.
     */
    long diffTimeZone;

    public double[] share;
     private FlightSegmentsAdapter adapter1;
    private Double i2spc;
    /**
     * Duration labels from the latest bind. They are fields, so the selected row's bind saves
     * whatever strings are held at that moment; txt_duration_r keeps its last value, or null, when
     * no round-trip row has been bound.
     */
    private String txt_duration_s,txt_duration_r;
    private Animation zoomin;
    private DatabaseReference rootRef;


    /**
     * Receives the view and adapter position for both whole-row taps and Select button taps.
     */
    private CustomOnClickListnerO listener;

    /**
     * The list is kept by reference, not copied, so the caller must call a notify method after it
     * changes the list.
     */
    public FlightDataAdapterInt(Context context, ArrayList<FlightData> all_bus_details, String triptype,long diffTimeZone,CustomOnClickListnerO listener) {
        mContext = context;
        this.item_list = all_bus_details;
        this.triptype=triptype;
        this.diffTimeZone=diffTimeZone;
        this.listener = listener;

    }

    /**
     * Attaches the row click once per inflated view instead of on every bind. The position is read
     * when the click happens, so it stays correct after the holder is recycled.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flight_data_adapter_int, null);

        final ViewHolder viewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              listener.onItemClick(v, viewHolder.getPosition());
            }
        });
        return viewHolder;
    }

    /**
     * Holders are reused, so every view the row shows is set again here; the two visibility calls
     * below reset the return block for one-way rows.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int p) {
        holder.list.setVisibility(View.VISIBLE);
        holder.list_ret.setVisibility(View.GONE);

        int[] imgarr = {R.layout.view_one_no_dot,
                R.layout.view_one_one_dot,
                R.layout.view_one_two_dot,
                R.layout.view_one_three_dot,
                R.layout.view_one_four_dot,
                R.layout.view_one_five_dot,
                R.layout.view_one_six_dot};

        // Total onward time in milliseconds, made of each segment's flight time plus the ground
        // time before the next segment. For example, segments 10:00–12:00 and 13:30–15:00 give 2h
        // + 1.5h + 1.5h = 5h = 18,000,000 ms.
        long segmentduration=0;
        for (int i = 0; i <item_list.get(p).getIntOnward().size(); i++) {

            long ArriveHour = getTimeDiffofFlights(item_list.get(p).getIntOnward().get(i).getArrivalDateTime(),  item_list.get(p).getIntOnward().get(i).getDepartureDateTime());
            Log.d("time", "onBindViewHolder: p - "+p+" int i " + i + "AirHour diff " + ArriveHour);
            long LandHour=0;

            // Only segments that have a next one get a layover; the last segment adds only its
            // flight time.
            if (i < (item_list.get(p).getIntOnward().size() - 1)) {

                LandHour = getTimeDiffofFlights (item_list.get(p).getIntOnward().get(i+1).getDepartureDateTime(), item_list.get(p).getIntOnward().get(i).getArrivalDateTime());
                Log.d("time", "onBindViewHolder: p - "+p+" int i "+ i + "Land diff " + LandHour);
            }

            segmentduration += (ArriveHour+LandHour);
            Log.d("time", "onBindViewHolder: p - "+p+" int i "+ i + "total diff " + segmentduration);

        }
        Log.d("time", "onBindViewHolder: segment  " + segmentduration);

        // Adds the offset and converts ms to seconds. With the example above and an offset of 0,
        // this gives 18,000 s, so hours = 5 and mins = (18000 % 3600) / 60 % 60 = 0, shown as "5
        // hours 0 mins".
        segmentduration = (segmentduration + diffTimeZone)/1000;
        long hours = segmentduration / 3600;
        long mins = (segmentduration % 3600) / 60 % 60;
        txt_duration_s="Departure Flight : " + hours + " hours " + mins + " mins";


        // The departure code comes from the first segment and the arrival code from the last, so
        // connections are not shown.
        holder.txt_dept_s.setText(item_list.get(p).getIntOnward().get(0).getDepartureAirportCode());
        holder.txt_arrival_s.setText(item_list.get(p).getIntOnward().get(item_list.get(p).getIntOnward().size() - 1).getArrivalAirportCode());

        // The parse pattern comes from a string resource. It must match the segment date strings,
        // or getTimeDiffofFlights returns 0 and the times below are not set.
        SimpleDateFormat output = new SimpleDateFormat(mContext.getApplicationContext().getString(R.string.dateformatprovider));
        SimpleDateFormat schedule = new SimpleDateFormat("HH:mm");

        // If either date fails to parse, the exception is ignored and both time views keep the
        // text from their last bind.
        try {

            String source_arr = item_list.get(p).getIntOnward().get(item_list.get(p).getIntOnward().size() - 1).getArrivalDateTime();
            Log.d("airport", "onActivityResult: arr  " + source_arr);
            String source_dep = item_list.get(p).getIntOnward().get(0).getDepartureDateTime();
            Log.d("airport", "onActivityResult: dep  " + source_dep);

            Date arr_date = output.parse(source_arr);

            Date dep_date = output.parse(source_dep);

            System.out.println("Old Format :   " + output.format(arr_date));
            System.out.println("New Format :   " + schedule.format(arr_date));

            // Times are shown in 24-hour form, for example 13:30.
            holder.txt_dept_time_s.setText(schedule.format(dep_date));
            holder.txt_arr_time_s.setText(schedule.format(arr_date));

        } catch (Exception e) {
        }


        holder.txt_dept_city_s.setText(item_list.get(p).getIntOnward().get(0).getIntDepartureAirportName());
        holder.txt_arr_city_s.setText(item_list.get(p).getIntOnward().get(item_list.get(p).getIntOnward().size() - 1).getIntArrivalAirportName());


        // Only "Refundable" (green) and "Non Refundable" (red), in any letter case, update the
        // label; any other rule leaves the text and colour from the holder's last bind.
        if (item_list.get(p).getIntOnward().get(0).getRule().equalsIgnoreCase("Refundable")) {
            holder.txt_refundable_s.setText(item_list.get(p).getIntOnward().get(0).getRule());
            holder.txt_refundable_s.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        } else if (item_list.get(p).getIntOnward().get(0).getRule().equalsIgnoreCase("Non Refundable")) {
            holder.txt_refundable_s.setText(item_list.get(p).getIntOnward().get(0).getRule());

            holder.txt_refundable_s.setTextColor(Color.RED);
        }

        // loading airline logo using Glide library
        Glide.with(mContext).load(mContext.getString(R.string.flightapi)+item_list.get(p).getIntOnward().get(0).getImagePath()).into(holder.img_airline_logo_s);

        holder.txt_airline_name_s.setText(item_list.get(p).getIntOnward().get(0).getAirLineName());
        holder.txt_airline_name_s.setSelected(true);



        // The loop only counts the segments, so stops = segments − 1. For example, 3 onward
        // segments give onstop = 2, the text "2 Stops" and the two_dot image.
        String stops="Nonstop";
        int onstop=0,ReturnStop=0;

        if ( item_list.get(p).getIntOnward().size() > 1) {
            int onward_stop=0;
            for (int i2 = 0; i2 < item_list.get(p).getIntOnward().size(); i2++) {
                onward_stop += 1;
            }

            onstop=onward_stop-1;
            stops=onstop + " Stops";
        } else if (item_list.get(p).getIntOnward().size() == 1) {
            stops="Nonstop";
        }

        holder.txt_duration_s.setText(txt_duration_s+" | "+stops);

        // Only stop counts 0 through 4 set a drawable here; with more stops the image is not
        // changed in this bind.
        if (onstop==0){
            holder.separation_s.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.no_dot));
        } else
        if (onstop==1){
            holder.separation_s.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.one_dot));
        } else
        if (onstop==2){
            holder.separation_s.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.two_dot));
        } else
        if (onstop==3){
            holder.separation_s.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.three_dot));
        } else
        if (onstop==4){
            holder.separation_s.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.four_dot));
        }

        holder.txt_duration_one_s.setText(stops);

        // Round trip: the return block is filled the same way as the onward block, from
        // getIntReturn().
        if (triptype.equalsIgnoreCase("2")) {
            holder.list.setVisibility(View.VISIBLE);
            holder.list_ret.setVisibility(View.VISIBLE);

            // Same layover-inclusive total as the onward loop, in milliseconds.
            long ret_duration = 0;
            for (int i = 0; i <item_list.get(p).getIntReturn().size(); i++) {

                long AirHours = getTimeDiffofFlights(item_list.get(p).getIntReturn().get(i).getArrivalDateTime(), item_list.get(p).getIntReturn().get(i).getDepartureDateTime());
                long LandHours = 0;

                if (i < item_list.get(p).getIntReturn().size() - 1) {
                    LandHours = getTimeDiffofFlights (item_list.get(p).getIntReturn().get(i+1).getDepartureDateTime(), item_list.get(p).getIntReturn().get(i).getArrivalDateTime());
                }
                ret_duration += (AirHours+LandHours);
            }

            // The offset is subtracted here but added for the onward leg. With a 5 h return total
            // and an offset of 3,600,000 ms, this shows "4 hours 0 mins".
            ret_duration = (ret_duration -diffTimeZone) / 1000;
            long mret_hours = ret_duration / 3600;
            long mret_mins = (ret_duration % 3600) /60% 60;
            txt_duration_r="Return Flight : " + mret_hours + " hours " + mret_mins + " mins";


            holder.txt_dept_r.setText(item_list.get(p).getIntReturn().get(0).getDepartureAirportCode());
            holder.txt_arrival_r.setText(item_list.get(p).getIntReturn().get(item_list.get(p).getIntReturn().size() - 1).getArrivalAirportCode());

            SimpleDateFormat ret_output = new SimpleDateFormat(mContext.getApplicationContext().getString(R.string.dateformatprovider));
            // Used only in the log line below; the return times on screen use the 24-hour schedule
            // format.
            SimpleDateFormat schedule_times = new SimpleDateFormat("hh:mm a");

            try {

                String source_arr = item_list.get(p).getIntReturn().get(item_list.get(p).getIntReturn().size() - 1).getArrivalDateTime();
                Log.d("airport", "onActivityResult: arr  " + source_arr);
                String source_dep = item_list.get(p).getIntReturn().get(0).getDepartureDateTime();
                Log.d("airport", "onActivityResult: dep  " + source_dep);


                // Parses with the onward formatter, which is built from the same pattern resource
                // as ret_output.
                Date arr_date = output.parse(source_arr);

                Date dep_date = output.parse(source_dep);

                System.out.println("Old Format :   " + ret_output.format(arr_date));
                System.out.println("New Format :   " + schedule_times.format(dep_date));

                holder.txt_dept_time_r.setText(schedule.format(dep_date));
                holder.txt_arr_time_r.setText(schedule.format(arr_date));

                // The return stop count, stop image and duration text are set inside this try, so
                // a failed date parse skips them all. stops is reused from the onward leg and is
                // overwritten only when the return list has one or more segments.
                int rprev1_stop=0,rstop=0;

                if (  item_list.get(p).getIntReturn().size() > 1 ) {
                    int rret_stop=0;
                    for (int i2 = 0; i2 <  item_list.get(p).getIntReturn().size(); i2++) {
                        rret_stop += 1;
                    }
                    rprev1_stop=rret_stop-1;
                    rstop=rprev1_stop;
                    stops=rstop + " Stops";
                } else if ( item_list.get(p).getIntReturn().size() == 1) {
                    stops="Nonstop";
                }

                holder.txt_duration_one_r.setText(stops);

                if (rstop==0){
                    holder.separation_r.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.no_dot));
                } else
                if (rstop==1){
                    holder.separation_r.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.one_dot));
                } else
                if (rstop==2){
                    holder.separation_r.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.two_dot));
                } else
                if (rstop==3){
                    holder.separation_r.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.three_dot));
                } else
                if (rstop==4){
                    holder.separation_r.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.four_dot));
                }
                Log.d("stop","onBindViewHolder:sep r pos " + p + " stop - "+rstop);


                holder.txt_duration_r.setText(txt_duration_r+" | "+stops);


            } catch (Exception e) {
            }
            // City names, refund rule and airline are set outside the try, so they still update
            // when the return dates fail to parse.
            holder.txt_dept_city_r.setText(item_list.get(p).getIntReturn().get(0).getIntDepartureAirportName());
            holder.txt_arr_city_r.setText(item_list.get(p).getIntReturn().get(item_list.get(p).getIntReturn().size() - 1).getIntArrivalAirportName());

            if (item_list.get(p).getIntReturn().get(0).getRule().equalsIgnoreCase("Refundable")) {
                holder.txt_refundable_r.setText(item_list.get(p).getIntReturn().get(0).getRule());
                holder.txt_refundable_r.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            } else if (item_list.get(p).getIntReturn().get(0).getRule().equalsIgnoreCase("Non Refundable")) {
                holder.txt_refundable_r.setText(item_list.get(p).getIntReturn().get(0).getRule());

                holder.txt_refundable_r.setTextColor(Color.RED);
            }

            // loading airline logo using Glide library
            Glide.with(mContext).load(mContext.getString(R.string.flightapi)+item_list.get(p).getIntReturn().get(0).getImagePath()).into(holder.img_airline_logo_r);
            holder.txt_airline_name_r.setText(item_list.get(p).getIntReturn().get(0).getAirLineName());
            holder.txt_airline_name_r.setSelected(true);
       
        }

        // intValue drops the fraction, so 4523.75 is shown as "4,523" in an English locale, after
        // the rupee sign.
        Integer fare = item_list.get(p).getTotalFare().intValue();
        NumberFormat VL = NumberFormat.getNumberInstance(Locale.getDefault());
        String CTAmount = VL.format(fare);


        // The RPH of the first flight segment is shown only when the stored mobile number equals
        // one of two fixed values; for other users the rph view is never set here.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String mobile_no = sharedPreferences.getString("mobile_no", "");
        if (mobile_no.equalsIgnoreCase("5550100001") || mobile_no.equalsIgnoreCase("5550100002")) {
            holder.rph.setText(item_list.get(p).getFlightsegments().get(0).getRPH());
        }

        holder.txt_price.setText("₹ " + NumberFormat.getNumberInstance(Locale.getDefault()).format(fare));

        // Stores the tapped row as selected, tells the listener, and then rebinds every row so
        // only one button shows "Selected".
        holder.btn_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

      
                row_index = holder.getPosition();
                listener.onItemClick(view, holder.getPosition());
                notifyDataSetChanged();
            }
        });

        // The selected row's bind also saves its duration labels under "txt_duration_s" and
        // "txt_duration_r". apply() writes them asynchronously, and any later bind of the selected
        // row overwrites them.
        if (row_index == holder.getPosition()) {
            holder.btn_book.setText(" Selected ");
            holder.btn_book.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_text_green));
            holder.btn_book.setTextColor(ContextCompat.getColor(mContext, R.color.white));


                SharedPreferences.Editor sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                sharedPreferences1.putString("txt_duration_s", txt_duration_s);
                sharedPreferences1.putString("txt_duration_r", txt_duration_r);
                sharedPreferences1.apply();


        } else {
            // Every other row is put back to the unselected look, because a recycled holder may
            // still show the selected style.
            holder.btn_book.setText(" Select ");
            holder.btn_book.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_text_red));
            holder.btn_book.setTextColor(ContextCompat.getColor(mContext, R.color.clip2));
        }

    }
    /**
     * Returns dt1 − dt2 in milliseconds, so the later time must come first: (arrival, departure)
     * for a flight, or (next departure, previous arrival) for a layover. If either string fails to
     * parse, it logs and returns 0, so that span adds nothing to the total.
     */
    private long getTimeDiffofFlights(String dt1, String dt2) {


        SimpleDateFormat ret_output = new SimpleDateFormat(mContext.getApplicationContext().getString(R.string.dateformatprovider), Locale.getDefault());

        Date ret_dep_date = null;
        Date ret_arr_date = null;
        try {

            ret_arr_date = ret_output.parse(dt1);
            ret_dep_date = ret_output.parse(dt2);

        } catch (Exception e) {
            ret_dep_date = null;
            Log.e("time", "getTimeDiffofFlights: unparseable date", e);
            return 0;
        }
        return ret_arr_date.getTime() - ret_dep_date.getTime();
    }
    /**
     * One row per FlightData; each row shows both legs of a trip.
     */
    @Override
    public int getItemCount() {
        return item_list.size();
    }

    /**
     * Looks up every view of a row once, when the row is inflated, so each bind only sets values.
     * The _s fields belong to the onward block and the _r fields to the return block.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mainlayout;

        LinearLayout list;
        RelativeLayout price_back_s;
        TextView txt_duration_s;
        LinearLayout ln_airline_s, ln_airlane_back;
        ImageView img_airline_logo_s;
        TextView txt_airline_name_s;

        LinearLayout ln_dept_layout_s;
        TextView txt_dept_s, txt_dept_time_s, txt_dept_city_s, txt_refundable_s, txt_duration_one_s;

        LinearLayout ln_arr_layout_s;
        TextView txt_arrival_s, txt_arr_time_s, txt_arr_city_s;

        LinearLayout list_ret;
        RelativeLayout price_back_r;
        ImageView separation_r,separation_s;
        TextView txt_duration_r;
        LinearLayout ln_airline_r, ln_day_back;
        ImageView img_airline_logo_r;
        TextView txt_airline_name_r;

        LinearLayout ln_dept_layout_r;
        TextView txt_dept_r, txt_dept_time_r, txt_dept_city_r, txt_refundable_r, txt_duration_one_r;

        LinearLayout ln_arr_layout_r;
        TextView txt_arrival_r, txt_arr_time_r, txt_arr_city_r;

        TextView txt_price_title, txt_price,rph;
        Button btn_book;

        /**
         * Found in the constructor but not read anywhere in this adapter.
         */
        private final RelativeLayout card_view;


        public ViewHolder(final View itemLayoutView) {
            super(itemLayoutView);

            // These lookups assume each id exists in flight_data_adapter_int with the cast type; a
            // missing id leaves the field null, and a different view type fails on the cast here.
            mainlayout = (RelativeLayout) itemLayoutView.findViewById(R.id.rl);

            list = (LinearLayout) itemLayoutView.findViewById(R.id.lisst);

            price_back_s = (RelativeLayout) itemLayoutView.findViewById(R.id.price_back_s);
            txt_duration_s = (TextView) itemLayoutView.findViewById(R.id.duration_s);
            ln_airline_s = (LinearLayout) itemLayoutView.findViewById(R.id.airline_s);

            ln_airlane_back = (LinearLayout) itemLayoutView.findViewById(R.id.airline_back);
            img_airline_logo_s = (ImageView) itemLayoutView.findViewById(R.id.airline_logo_s);
            txt_airline_name_s = (TextView) itemLayoutView.findViewById(R.id.airline_name_s);

            ln_dept_layout_s = (LinearLayout) itemLayoutView.findViewById(R.id.dep_layout_s);
            txt_dept_s = (TextView) itemLayoutView.findViewById(R.id.departure_s);
            txt_dept_time_s = (TextView) itemLayoutView.findViewById(R.id.dep_time_s);
            txt_dept_city_s = (TextView) itemLayoutView.findViewById(R.id.dep_city_s);
            txt_refundable_s = (TextView) itemLayoutView.findViewById(R.id.refundable_s);
            txt_duration_one_s = (TextView) itemLayoutView.findViewById(R.id.duration_one_s);


            ln_arr_layout_s = (LinearLayout) itemLayoutView.findViewById(R.id.arr_layout_s);
            txt_arrival_s = (TextView) itemLayoutView.findViewById(R.id.arrival_s);
            txt_arr_time_s = (TextView) itemLayoutView.findViewById(R.id.arr_time_s);
            txt_arr_city_s = (TextView) itemLayoutView.findViewById(R.id.arr_city_s);

            list_ret = (LinearLayout) itemLayoutView.findViewById(R.id.list_ret);

            price_back_r = (RelativeLayout) itemLayoutView.findViewById(R.id.price_back_r);
            txt_duration_r = (TextView) itemLayoutView.findViewById(R.id.duration_r);
            ln_airline_r = (LinearLayout) itemLayoutView.findViewById(R.id.direction);
            ln_day_back = (LinearLayout) itemLayoutView.findViewById(R.id.day_back);
            img_airline_logo_r = (ImageView) itemLayoutView.findViewById(R.id.airline_logo_r);
            txt_airline_name_r = (TextView) itemLayoutView.findViewById(R.id.airline_name_r);

            ln_dept_layout_r = (LinearLayout) itemLayoutView.findViewById(R.id.dep_layout_r);
            txt_dept_r = (TextView) itemLayoutView.findViewById(R.id.departure_r);
            txt_dept_time_r = (TextView) itemLayoutView.findViewById(R.id.dep_time_r);
            txt_dept_city_r = (TextView) itemLayoutView.findViewById(R.id.dep_city_r);
            txt_refundable_r = (TextView) itemLayoutView.findViewById(R.id.refundable_r);
            txt_duration_one_r = (TextView) itemLayoutView.findViewById(R.id.duration_one_r);

            ln_arr_layout_r = (LinearLayout) itemLayoutView.findViewById(R.id.arr_layout_r);
            txt_arrival_r = (TextView) itemLayoutView.findViewById(R.id.arrival_r);
            txt_arr_time_r = (TextView) itemLayoutView.findViewById(R.id.arr_time_r);
            txt_arr_city_r = (TextView) itemLayoutView.findViewById(R.id.arr_city_r);

            txt_price_title = (TextView) itemLayoutView.findViewById(R.id.price_title);
            txt_price = (TextView) itemLayoutView.findViewById(R.id.price);
            rph = (TextView) itemLayoutView.findViewById(R.id.rph);
            btn_book = (Button) itemLayoutView.findViewById(R.id.book);
            separation_r=(ImageView)itemLayoutView.findViewById(R.id.separation_r);
            separation_s=(ImageView)itemLayoutView.findViewById(R.id.separation_s);

            card_view = (RelativeLayout) itemLayoutView.findViewById(R.id.card_view);

        }
    }
}
