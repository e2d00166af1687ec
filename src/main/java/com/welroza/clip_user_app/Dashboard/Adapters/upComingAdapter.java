/*
 * Binds OngoingData to simpler cards showing the trip name, span, a gradient background and an
 * overflow icon. The overflow icon opens a popup menu whose two items only show toasts; the menu
 * is not tied to any row. The list is held by reference from the constructor.
 */
package com.welroza.clip_user_app.Dashboard.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Dashboard.Data.OngoingData;
import com.welroza.clip_user_app.R;

import java.util.List;

public class upComingAdapter extends RecyclerView.Adapter<upComingAdapter.MyViewHolder> {

    private Context mContext;
    private List<OngoingData> ongoingTripDataList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public ImageView overflow;

        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.trip_name);
            count = (TextView) view.findViewById(R.id.trip_days);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
        }

    }


    public upComingAdapter(Context mContext,  List<OngoingData> ongoingTripDataList) {
        this.mContext = mContext;
        this.ongoingTripDataList = ongoingTripDataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Context.getDrawable(int) is API 21, which is why binding is marked as requiring Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.title.setText(ongoingTripDataList.get(position).getTrip_naame());
        Log.d("adapter", "onBindViewHolder: " + ongoingTripDataList.get(position).getTrip_naame());
        // The span is shown as stored, without the +1 that OnGoingTripAdapter adds.
        holder.count.setText(ongoingTripDataList.get(position).getSpan() + " Days       ");

        // getGradient is used as a drawable resource id, so it must name an existing drawable.
        holder.thumbnail.setBackground(mContext.getDrawable(ongoingTripDataList.get(position).getGradient()));

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the tapped overflow icon. No position is passed, so the
                // menu cannot tell which trip it belongs to.
                showPopupMenu(holder.overflow);
            }
        });
    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new upComingAdapter.MyMenuItemClickListener());
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Both known ids show a toast and return true to consume the click. Any other id
            // returns false.
            switch (menuItem.getItemId()) {
                case R.id.action_add_favourite:
                    Toast.makeText(mContext, "Edit trip", Toast.LENGTH_SHORT).show();
                    return true;
                case R.id.action_play_next:
                    Toast.makeText(mContext, "Delete trip", Toast.LENGTH_SHORT).show();
                    return true;
                default:
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return ongoingTripDataList.size();
    }
}
