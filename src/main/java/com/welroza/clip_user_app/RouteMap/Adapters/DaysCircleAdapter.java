/*
 * Shows a row of numbered day circles, one per entry in the passed array, and highlights the one
 * last tapped. Each circle shows its one-based position, not the array's text. A tap reports the
 * position to the CustomItemClickListener, then stores it in row_index and rebinds all circles, so
 * only that one gets the clicked style. changefilter clears the highlight.
 */
package com.welroza.clip_user_app.RouteMap.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.RouteMap.Activities.RouteMaps;
import com.welroza.clip_user_app.RouteMap.Utilities.CustomItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DaysCircleAdapter extends RecyclerView.Adapter<DaysCircleAdapter.ViewHolder> {
    private String[] mDataNumber;
    private Context mContext;
    private RouteMaps activity;

    /**
     * -1 matches no position, so no circle is highlighted until one is tapped, or after
     * changefilter runs.
     */
    int row_index=-1;

    CustomItemClickListener listener ;

    public DaysCircleAdapter(Context context, String[] data,CustomItemClickListener wlistener) {
        this.mDataNumber = data;
        this.mContext = context;
        this.listener=wlistener;
    }

    public void changefilter() {
        row_index=-1;
        notifyDataSetChanged();
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView,day ;
        public LinearLayout mRelativeLayout;
        ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv);
            day  =  itemView.findViewById(R.id.day);
            mRelativeLayout = (LinearLayout) itemView.findViewById(R.id.rl);

        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.day_circle_item_view, parent, false);
        final ViewHolder vh = new ViewHolder(view);
        // Set once per inflated view, the listener reads vh's position at click time, so it stays
        // correct when the view is recycled for another day.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before row_index changes, so during the callback the
                // previous selection is still stored.
                listener.onItemClick(view, vh.getPosition());
                row_index=vh.getPosition();
                // A full rebind is needed to clear the old highlight as well as draw the new one.
                notifyDataSetChanged();
            }
        });
        return vh;
    }

    // binds the data to the TextView in each row
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(DaysCircleAdapter.ViewHolder holder, int position) {

        SimpleDateFormat month_date = new SimpleDateFormat("dd", Locale.US);

        Log.d("date", "onBindViewHolder: "+mDataNumber);
        // Position 0 shows "1" and position 4 shows "5"; mDataNumber is used only for its length.
        holder.mTextView.setText(String.valueOf(position+1));

        // Both branches set the background and both text colours, because a recycled view keeps
        // the style of its previous row.
        if(row_index==position){
            holder.mRelativeLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.day_clicked_circle_background));
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray_two));
            holder.day.setTextColor(mContext.getResources().getColor(R.color.text_gray_two));
        } else {
            holder.mRelativeLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.day_circle_background));
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.day.setTextColor(mContext.getResources().getColor(R.color.white));
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mDataNumber.length;
    }

    public void setClickListener(RouteMaps wRouteMaps) {
    }
}
