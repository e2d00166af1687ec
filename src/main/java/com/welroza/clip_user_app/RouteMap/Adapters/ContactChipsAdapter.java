/*
 * Shows contacts as coloured chips with a remove button, backed by three parallel lists of names,
 * numbers and areas that must keep the same order. Each chip shows the name, and tapping it toasts
 * the matching number. Removing a chip deletes the same index from all three lists. The adapter
 * holds the caller's own list objects, so removals change them for the caller too.
 */
package com.welroza.clip_user_app.RouteMap.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.R;

import java.util.List;
import java.util.Random;

public class ContactChipsAdapter extends RecyclerView.Adapter<ContactChipsAdapter.ViewHolder> {
    /**
     * mDataName alone sets the row count, so the other two lists need at least as many entries, or
     * binding and removal throw IndexOutOfBoundsException.
     */
    private List<String> mDataName, mDataNumber,mDataArea;
    private Context mContext;
    private Random mRandom = new Random();
    /**
     * Eight colours; the last is in #AARRGGBB form, which Color.parseColor reads as alpha followed
     * by RGB.
     */
    String []  colors ={"#73b5ff","#f78d63","#94a6e8","#f786c6","#41dfbc","#7cd3ef","#ff7482","#FFA9C65B"};



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageButton mRemoveButton;
        public View vt,vb;
        public RelativeLayout mRelativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            mTextView = (TextView) itemView.findViewById(R.id.tv);
            mRemoveButton = (ImageButton) itemView.findViewById(R.id.ib_remove);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl);


        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.chips_item_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTextView.setText(mDataName.get(position));
        Log.d("contact", "onBindViewHolder: number "+mDataNumber.get(position));
        // mutate() keeps the colour change to this chip. A fresh colour is drawn on every bind, so
        // chips may change colour when rebound, for example after a removal calls
        // notifyDataSetChanged.
        LayerDrawable bgDrawable = (LayerDrawable) mContext.getResources().getDrawable(R.drawable.chips).mutate();
        final GradientDrawable shape =  (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.gradientDrawble);
        shape.setColor(Color.parseColor(colors[new Random().nextInt(colors.length)]));
        holder.mRelativeLayout.setBackgroundDrawable(bgDrawable);

        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position at click time; NO_POSITION means the chip is
                // being removed or not yet laid out, so the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Toast.makeText(mContext, "number "+mDataNumber.get(position), Toast.LENGTH_SHORT).show();
            }
        });

        holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the same index from all three lists so they stay aligned. The position
                // captured at bind time is stale after an earlier removal.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                String name = mDataName.get(position);
                // The lists must support remove; fixed-size lists such as those from Arrays.asList
                // throw UnsupportedOperationException.
                mDataName.remove(position);
                mDataNumber.remove(position);
                mDataArea.remove(position);
                // notifyItemRemoved reports the single removal; notifyDataSetChanged then rebinds
                // every remaining chip at its new position.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mDataName.size());
                notifyItemRangeChanged(position, mDataNumber.size());
                notifyItemRangeChanged(position, mDataArea.size());

                notifyDataSetChanged();
            }
        });


    }


    private void changeSetting(int pos, ViewHolder holder, List<String> filterdatalist) {
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mDataName.size();
    }


    public ContactChipsAdapter(Context context, List<String> data, List<String> data2,List<String> data3) {
        this.mDataName = data;
        this.mDataNumber=data2;
        this.mDataArea=data3;
        this.mContext = context;
    }

}
