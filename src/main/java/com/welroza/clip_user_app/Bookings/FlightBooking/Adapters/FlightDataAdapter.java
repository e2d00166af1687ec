/*
 * Binds flight search results to rows that each show the first segment's airline and logo, a
 * nested list of all segments, a duration with stop count, the total fare and a Select button. Row
 * clicks are passed to the supplied listener with the row's position; the Select button and its
 * container also record that position in row_index and rebind every row so one button reads
 * Selected. mode and tripType are handed unchanged to each nested FlightSegmentsAdapter, and
 * tripType "2" picks the shorter duration text. Each bind expects at least one segment, since it
 * reads the first one directly.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightData;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightSegments;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CustomOnClickListnerO;
import com.google.firebase.database.DatabaseReference;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FlightDataAdapter extends RecyclerView.Adapter<FlightDataAdapter.ViewHolder> {
    private Double spc;
    String mode = "s";
    String tripType = "1";

    Context mContext;
    public ArrayList<FlightData> item_list;
    public double[] share;
    private CustomOnClickListnerO listener;
    private DatabaseReference rootRef;
    private Animation zoomin;
    /**
     * Replaced on every bind, so it refers only to the segment adapter of the most recently bound
     * row.
     */
    private FlightSegmentsAdapter adapter1;

    public FlightDataAdapter(Context mContext, String mode, String tripType, ArrayList<FlightData> item_list, CustomOnClickListnerO listener) {
        this.mContext = mContext;
        this.item_list = item_list;
        this.listener = listener;
        this.mode = mode;
        this.tripType = tripType;
    }

    @Override
    public FlightDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied as layout params.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_data_adapter, null);
        final ViewHolder viewHolder = new ViewHolder(mView);

        // Whole-item clicks report the position to the listener but, unlike the rl click, leave
        // row_index unchanged.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, viewHolder.getPosition());
            }
        });

        return viewHolder;
    }

    /**
     * Position of the row whose button shows Selected; it starts at 0, so the first row is marked
     * before any click.
     */
    int row_index;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ArrayList<FlightSegments> flightsegments = new ArrayList<>();
        flightsegments = item_list.get(position).getFlightsegments();
        // A new layout manager and segment adapter are made on every bind, since a recycled holder
        // may still carry another flight's segments.
        holder.flightsegments.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter1 = new FlightSegmentsAdapter(mContext, mode, tripType, flightsegments);
        holder.flightsegments.setAdapter(adapter1);
        holder.flightsegments.setNestedScrollingEnabled(false);

        holder.airline_name.setText(item_list.get(position).getFlightsegments().get(0).getAirLineName());
        holder.airline_name.setSelected(true);


        Glide.with(mContext)
                .load(mContext.getString(R.string.flightapi) + item_list.get(position).getFlightsegments().get(0).getImagePath())
                .into(holder.airline_logo);

        // The loop leaves a at size minus one, so the count is of connections: 3 segments give "2
        // Stops", 2 give "1 Stops", 1 gives "Direct".
        String stops = "Direct";
        if (flightsegments.size() > 1) {
            int a=0;
            for (int i=0; i<flightsegments.size(); i++) {
                a=i;
            }
            stops = a + " Stops";
        } else if (flightsegments.size() == 1) {
            stops = "Direct";
        }

        Log.d("time", "onBindViewHolder:a " + item_list.get(position).getFlightsegments().get(item_list.get(position).getFlightsegments().size() - 1).getArrivalDateTime());
        Log.d("time", "onBindViewHolder:d " + item_list.get(position).getFlightsegments().get(0).getDepartureDateTime());
        Date ArraivalDate = null;
        Date DepatureDate = null;
        try {
            // The pattern comes from the dateformatprovider string resource; the arrival is taken
            // from the last segment and the departure from the first.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getApplicationContext().getString(R.string.dateformatprovider));
            ArraivalDate = simpleDateFormat.parse(item_list.get(position).getFlightsegments().get(item_list.get(position).getFlightsegments().size() - 1).getArrivalDateTime());
            DepatureDate = simpleDateFormat.parse(item_list.get(position).getFlightsegments().get(0).getDepartureDateTime());

        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure both dates become the same instant, so the duration shows 0 hours
            // 0 minutes.
            ArraivalDate = DepatureDate = new Date();
        }

        // Departure minus arrival is negative for a normal trip. Example: depart 10:00, arrive
        // 12:30 gives -9,000,000 ms; days 0, hours truncate to -2, minutes (-9,000,000 +
        // 7,200,000) / 60,000 = -30; hours then become 2 and temp 30.
        long different = DepatureDate.getTime() - ArraivalDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        // Division truncates toward zero: -26 h gives elapsedDays -1 and leaves -2 h, which gets
        // -24 added back below to reach -26, then 26.
        long elapsedDays = different / daysInMilli;
        different = different - (elapsedDays * daysInMilli);
        int elapsedHours = (int) (different / hoursInMilli);
        // Minutes are computed with the still-signed hours, so the hours sign flip below must stay
        // after this line. Whole days subtracted above are added back into the hours below.
        int elapsedMinutes = (int) (different - (elapsedHours * 3600000)) / 60000;
        elapsedHours += (int) (elapsedDays * 24);

        if (elapsedHours < 0) {
            elapsedHours = -elapsedHours;
        }
        Log.i("======= Hours", " :: " + elapsedHours);

        String duration = "" + elapsedHours + " : " + elapsedMinutes;
        // Minutes come out negative when departure precedes arrival, so they are negated here for
        // display.
        int temp = -1 * elapsedMinutes;

        if (tripType.equalsIgnoreCase("2")) {
            holder.duration.setText(elapsedHours + " Hour "+temp +" min" + ", " + stops);

        } else {
            holder.duration.setText("Duration : " + elapsedHours + " Hour(s) " + temp + " minute(s)" + ", Halt" + " - " + stops );

        }
        // The fare is cut to a whole number, not rounded, then grouped by the device locale:
        // 12345.9 shows as 12,345 in an English locale.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        Integer priceeeeeeee=item_list.get(position).getTotalFare().intValue();
        holder.price.setText("\u20b9 " + nf.format(priceeeeeeee));


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String mobileNumber = preferences.getString("mobile_no", "");
        // The first segment's RPH is written only when the stored mobile_no matches one of the two
        // numbers here; otherwise the rph view keeps whatever text it had.
        if (mobileNumber.equalsIgnoreCase("9000000001") || mobileNumber.equalsIgnoreCase("9000000002")) {
            holder.rph.setText(item_list.get(position).getFlightsegments().get(0).getRPH());

        }


        // Records the clicked row, reports it, then rebinds all rows so both the old and the new
        // selected buttons redraw.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row_index = holder.getPosition();
                listener.onItemClick(v, holder.getPosition());
                notifyDataSetChanged();
            }
        });

        holder.lisst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button forwards to the container click so both paths update row_index the
                // same way.
                holder.rl.performClick();
            }
        });

        // Both branches set text, background and color, so a recycled button never keeps another
        // row's look.
        if (row_index == holder.getPosition()) {
            holder.lisst.setText(" Selected ");
            holder.lisst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_text_green));
            holder.lisst.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            holder.lisst.setText(" Select ");
            holder.lisst.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_text_red));
            holder.lisst.setTextColor(ContextCompat.getColor(mContext, R.color.clip2));
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView price, duration, airline_name, rph;
        private ImageView airline_logo;
        private RelativeLayout rl;
        private Button lisst;
        private RecyclerView flightsegments;

        public ViewHolder(View itemView) {
            super(itemView);

            flightsegments = (RecyclerView) itemView.findViewById(R.id.flightsegments);
            airline_logo = (ImageView) itemView.findViewById(R.id.airline_logo);
            price = (TextView) itemView.findViewById(R.id.price);
            duration = (TextView) itemView.findViewById(R.id.duration);
            airline_name = (TextView) itemView.findViewById(R.id.airline_name);
            rph = (TextView) itemView.findViewById(R.id.rph);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            lisst = (Button) itemView.findViewById(R.id.book);
        }
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    /**
     * Changes margins only when the view's layout params support them; otherwise the view is left
     * untouched.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
