/*
 * Shows the legs of a multi-city flight search as a list, each row giving source and destination
 * city names and codes and the leg's day, month and weekday. Tapping the date area records the row
 * in datePosition and opens the calendar picker for a result. The remove icon deletes that leg
 * from the list the adapter was built with, which is the same object the caller passed in, so the
 * caller sees the removal.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.Bookings.FlightBooking.Models.MulticityData;
import com.welroza.clip_user_app.Pickers.Activities.DefaultCalendarActivity;
import com.welroza.clip_user_app.R;

import java.util.ArrayList;

public class MutipleDestinationAdapter extends RecyclerView.Adapter<MutipleDestinationAdapter.UriViewHolder> {
    private final Context ctx;
    private final ArrayList<MulticityData> listName;
    /** The row whose date was tapped last. */
    public int datePosition;

    /**
     * Taking an Activity keeps the later cast for startActivityForResult valid.
     */
    public MutipleDestinationAdapter(Activity ctx, ArrayList<MulticityData> listName) {
        this.listName = listName;
        this.ctx = ctx;
    }

    @Override
    public UriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UriViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.mutiple_destination_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final UriViewHolder holder, final int position) {
        holder.src_city_name.setText(listName.get(position).getSrc_city_name());
        holder.src_city_code.setText(listName.get(position).getSrc_city_code());
        holder.dest_city_code.setText(listName.get(position).getDes_city_code());
        holder.dest_city_name.setText(listName.get(position).getDes_city_name());
        holder.d_day.setText(listName.get(position).getD_day());
        holder.d_month.setText(listName.get(position).getD_month());
        holder.d_week.setText(listName.get(position).getD_week());
        holder.date_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 goes back to the hosting activity, which applies the picked day
                // to the row kept in datePosition.
                datePosition = holder.getAdapterPosition();
                Intent i = new Intent(ctx, DefaultCalendarActivity.class);
                i.putExtra("from", "flight_booking");
                ((Activity)ctx).startActivityForResult(i,1);

            }
        });
        holder.ic_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position captured at bind time is stale after an earlier removal.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                listName.remove(position);
                // The ranged notifications animate the removal and renumber the rows after it; the
                // full refresh that follows rebinds every row as well.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position,listName.size());
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return (null != listName ? listName.size() : 0);
    }

    static class UriViewHolder extends RecyclerView.ViewHolder {

        private TextView d_day, d_month, d_week, src_city_code, dest_city_code, src_city_name, dest_city_name;
        private LinearLayout from_back, to_back,date_layout;
        private ImageView ic_remove;

        UriViewHolder(View itemView) {
            super(itemView);
            src_city_code=itemView.findViewById(R.id.src_airport_code);
            src_city_name=itemView.findViewById(R.id.src_city);
            dest_city_name=itemView.findViewById(R.id.dest_city);
            dest_city_code=itemView.findViewById(R.id.dest_airport_code);
            d_day=itemView.findViewById(R.id.d_day);
            d_month=itemView.findViewById(R.id.d_month);
            d_week=itemView.findViewById(R.id.d_week);
            ic_remove=itemView.findViewById(R.id.ic_remove);
            date_layout=itemView.findViewById(R.id.date_layout);
            from_back=itemView.findViewById(R.id.from_back);
            to_back=itemView.findViewById(R.id.to_back);
        }
    }
}
