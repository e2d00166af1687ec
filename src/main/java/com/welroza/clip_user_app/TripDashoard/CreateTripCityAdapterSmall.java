/*
 * Shows a list of Cities as a vertical chain of rows, each with the city name, a remove button and
 * connector views above and below. onCreateViewHolder inflates the small item layout.
 * onBindViewHolder fills in the name and calls change_setting to hide the connectors at the two
 * open ends of the chain. The remove button deletes from the same list the constructor received,
 * so the caller's list shrinks too.
 */
package com.welroza.clip_user_app.TripDashoard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Createtrip.Data.Cities;
import com.welroza.clip_user_app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CreateTripCityAdapterSmall extends RecyclerView.Adapter<CreateTripCityAdapterSmall.ViewHolder> {

    private Random mRandom = new Random();
    private java.util.List<Cities> mDataSet;
    private Context mContext;

    // Provide a reference to the views of each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public RelativeLayout mRelativeLayout;
        public ImageButton mRemoveButton;
        private final View divider;
        public View vt, vb;

        public ViewHolder(View v){
            super(v);
            mTextView = (TextView) v.findViewById(R.id.tv);
            mRemoveButton = (ImageButton) v.findViewById(R.id.ib_remove);
            mRelativeLayout = (RelativeLayout) v.findViewById(R.id.rl);
            vt = v.findViewById(R.id.top_view);
            vb = v.findViewById(R.id.bottom_view);
            divider = v.findViewById(R.id.divider);


        }
    }

    /**
     * Keeps the given list itself, not a copy, so removals made here are seen by anything else
     * holding it.
     */
    public CreateTripCityAdapterSmall(Context context, ArrayList<Cities> destinations) {
        mDataSet = destinations;
        mContext = context;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public CreateTripCityAdapterSmall.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.custom_item_view_small, parent, false);
        ViewHolder vh = new CreateTripCityAdapterSmall.ViewHolder(itemView);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position) {
        // - get element from your data at this position
        // - replace the contents of the view with that element

        holder.mTextView.setText(mDataSet.get(position).getCity());
        // Runs on every bind because a recycled holder keeps the visibility left over from the
        // position it showed before.
        change_setting(position, holder, mDataSet);

        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position captured at bind time goes stale once rows are removed, so the
                // current one is read at click time; NO_POSITION means the row is being removed or
                // is not yet laid out.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                String item = mDataSet.get(pos).getCity();
                item.equalsIgnoreCase("Add Cities");
                Toast.makeText(mContext, item, Toast.LENGTH_SHORT).show();
            }
        });

        holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                String name = mDataSet.get(pos).getCity();


                // Removing before notifying keeps getItemCount in step with what RecyclerView is
                // told. The range change then rebinds the rows from pos on, so change_setting
                // recomputes the ends: removing the last of three rows makes row 1 the new last
                // row, with its bottom connector hidden.
                mDataSet.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, mDataSet.size());
                notifyDataSetChanged();
                change_setting(pos, holder, mDataSet);


            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return mDataSet.size();
    }

    // Hides the connector above the first item and below the last one
    private void change_setting(int position, ViewHolder holder, List<Cities> list) {


        // With three rows, row 0 hides its top connector, row 2 hides its bottom one and row 1
        // shows both; a single row hides both. Both branches below hide the divider. A position
        // past the end matches neither branch, so vb and divider keep their old state.
        if (position == 0) {
            holder.vt.setVisibility(View.INVISIBLE);
        } else {
            holder.vt.setVisibility(View.VISIBLE);

        }

        if (position == list.size() - 1) {
            holder.vb.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.INVISIBLE);
        }
        if (position < list.size() - 1) {
            holder.vb.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.INVISIBLE);

        }

    }
}
