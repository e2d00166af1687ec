/*
 * Shows a list of Cities as a vertical chain of rows, each with the city name, connector views
 * above and below, a divider and a remove button. Every bind sets the name and calls
 * changeSetting, which hides the top connector on the first row and the bottom connector and
 * divider on the last. Tapping a name shows it in a toast. Tapping remove deletes the row from
 * mDataSet and notifies the RecyclerView. mDataSet is the same list the caller passed, so the
 * caller sees every removal.
 */
package com.welroza.clip_user_app.Createtrip.Adapters;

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

public  class CreateTripCityAdapter extends RecyclerView.Adapter<CreateTripCityAdapter.ViewHolder> {
    private Random mRandom = new Random();
    /**
     * The same list object the constructor received. It is not copied, so the adapter and its
     * caller share it.
     */
    private List<Cities> mDataSet;
    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageButton mRemoveButton;
        public RelativeLayout mRelativeLayout;
        /**
         * vt and vb are the views found by R.id.top_view and R.id.bottom_view. changeSetting
         * toggles their visibility by position.
         */
        public View vt ;
        public View vb ;
        private View divider;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.tv);
            mRemoveButton = (ImageButton) v.findViewById(R.id.ib_remove);
            mRelativeLayout = (RelativeLayout) v.findViewById(R.id.rl);
            vt =v.findViewById(R.id.top_view);
            vb =v.findViewById(R.id.bottom_view);
            divider = v.findViewById(R.id.divider);

        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public CreateTripCityAdapter(Context context ,ArrayList<Cities> list) {
        mDataSet = list;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CreateTripCityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView but lets the RecyclerView attach it itself.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.custom_item_view, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final CreateTripCityAdapter.ViewHolder holder, final int position) {
        holder.mTextView.setText(mDataSet.get(position).getCity());
        // This must run on every bind. Holders are recycled, so visibility left over from an
        // earlier position would otherwise persist.
        changeSetting(position,holder,mDataSet);
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the row's current position at click time. NO_POSITION means the row
                // is being removed or its position is not yet settled, so the click is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                String city = mDataSet.get(position).getCity();
                if (city.equalsIgnoreCase("Add Cities")) {

                }
                Toast.makeText(mContext,city,Toast.LENGTH_SHORT).show();

            }
        });
        holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is stale after an earlier removal.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                String city = mDataSet.get(position).getCity();
                // Removes from the caller's list too.
                mDataSet.remove(position);
                notifyItemRemoved(position);
                // Rebinding the rows from the removed index onward reruns changeSetting on them.
                // For example, removing the last of three rows makes row 1 the new last row, which
                // then hides its bottom connector.
                notifyItemRangeChanged(position, mDataSet.size());
                notifyDataSetChanged();
                changeSetting(position,holder,mDataSet);
            }
        });
    }

    // Hides the connector lines above the first and below the last item
    private void changeSetting(int position, ViewHolder holder,List<Cities>mDataSet) {
        // With three rows, row 0 hides vt and row 2 hides vb and the divider. A single row hides
        // both connectors.
        if (position == 0) {
            holder.vt.setVisibility(View.INVISIBLE);
        } else {
            holder.vt.setVisibility(View.VISIBLE);
        }
        // When the list is empty, size-1 is -1, so neither branch matches and vb and the divider
        // keep their current state.
        if (position == mDataSet.size()-1) {
            holder.vb.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.INVISIBLE);
        }
        if (position <mDataSet.size()-1) {
            holder.vb.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
