/*
 * Lists airlines in a RecyclerView, each row showing a logo, a name and a check box whose state is
 * written back to the AirLines item. On bind, a combined name-and-logo value is split, both parts
 * are stored back on the item, and a map keyed by item identity remembers the logo so later binds
 * of the same item still find it. The constructor keeps the caller's list reference, so selections
 * set here are visible through that same list.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.AirLines;
import com.welroza.clip_user_app.R;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class AirlineAdapter extends RecyclerView.Adapter<AirlineAdapter.ViewHolder> {

    private List<AirLines> mDataName;
    private Context mContext;
    /**
     * Keyed by object identity, so two AirLines that compare equal still keep separate logos;
     * nothing removes entries while the adapter lives.
     */
    private final Map<AirLines, String> mLogos = new IdentityHashMap<>();


    public AirlineAdapter(Context mContext, List<AirLines> mDataName) {
        this.mDataName = mDataName;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.airlineitem, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String str1 = mDataName.get(position).getAirlineName();
        // The name field holds the airline name and logo path joined by "-": "Alpha-img/a.png"
        // gives name "Alpha" and logo "img/a.png". Text after a second "-" is dropped, and a value
        // with no "-" (already split on an earlier bind) reuses the logo kept for that item.
        String[] splitStr = str1.split("-");
        String airlinename=splitStr[0];
        String airlineimage=splitStr.length > 1 ? splitStr[1] : mLogos.get(mDataName.get(position));
        // Stored before the name is overwritten below, because once the item holds only the bare
        // name this entry is the one remaining copy of the logo path.
        mLogos.put(mDataName.get(position), airlineimage);
        mDataName.get(position).setAirLineLogo(airlineimage);
        mDataName.get(position).setAirlineName(airlinename);
        // The logo path is appended to a fixed host address to form the image URL.
        Glide.with(mContext).load("https://webapi.etravos.com/"+airlineimage).into(holder.airline_logo);
        holder.airline_name.setText(airlinename);
        Log.d("ad", "onBindViewHolder: getAirlineName "+"https://webapi.etravos.com/"+airlineimage);



        // Set before setChecked below: otherwise, on a recycled row, the listener from its
        // previous binding would fire on the state change and write the selection to that older
        // position.
        holder.isSelectedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.isSelectedCheck.isChecked()) {
                    mDataName.get(position).setSelected(true);
                } else {
                    mDataName.get(position).setSelected(false);
                }
            }
        });
        // The box shows this airline's own selection, not what a recycled row last held.
        holder.isSelectedCheck.setChecked(Boolean.TRUE.equals(mDataName.get(position).isSelected));

    }

    @Override
    public int getItemCount() {
        return mDataName.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView airline_name;
        private CheckBox isSelectedCheck;
        private ImageView airline_logo;

        /**
         * Looks up the three row views once per holder so every bind reuses them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            airline_logo = (ImageView) itemView.findViewById(R.id.airline_logo);
            airline_name = (TextView) itemView.findViewById(R.id.airline_name);
            isSelectedCheck = (CheckBox) itemView.findViewById(R.id.bool);
        }
    }


}
