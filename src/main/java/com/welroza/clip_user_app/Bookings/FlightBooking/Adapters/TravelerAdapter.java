/*
 * Lists saved travelers with a checkbox each, letting the user select at most peopleCount of them,
 * and an edit button that opens AddTravelers for the tapped traveler. The check listener keeps
 * selection in step in three places: the selectedCount counter, the checkedPositions set used to
 * restore checkbox state when rows are recycled, and the selected flag on each Traveler model.
 * When opened from hotel_checkout the checkboxes are hidden, leaving only the edit action.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.AddTravelers;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.Traveler;
import com.welroza.clip_user_app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TravelerAdapter extends RecyclerView.Adapter<TravelerAdapter.ViewHolder> {
    /**
     * Upper bound on how many travelers may be checked at once.
     */
    int peopleCount;
    String flighttype,from;
    private Activity mContext;
    private List<Traveler> mDataName;
    /**
     * Number of checks currently counted; it starts at zero whatever selected flags the models
     * already carry, and checkedPositions starts empty as well.
     */
    int selectedCount=0;
    /**
     * Positions of checked rows, read on bind so a recycled checkbox shows its own row's state.
     */
    private final Set<Integer> checkedPositions = new HashSet<>();

    public TravelerAdapter(Activity activity, String flighttype, ArrayList<Traveler> dataName, int people, String from) {
        this.mDataName = dataName;
        this.mContext = activity;
        this.peopleCount=people;
        this.flighttype = flighttype;
        this.from = from;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.traveler_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.d("travel", "onBindViewHolder: "+mDataName.get(position).getTitle()+". "+mDataName.get(position).getFirst_name()+" "+mDataName.get(position).getLast_name());
        holder.airline_name.setText(mDataName.get(position).getTitle()+" "+mDataName.get(position).getFirst_name()+" "+mDataName.get(position).getLast_name()+" ("+mDataName.get(position).getGender()+") ("+mDataName.get(position).getAge_category()+")");
        // The old listener is removed first, so restoring the state for this position is not
        // counted as a user tap.
        holder.isSelect.setOnCheckedChangeListener(null);
        holder.isSelect.setChecked(checkedPositions.contains(position));
        holder.isSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Example with peopleCount 2 and two rows checked: checking a third raises
                // selectedCount to 3, so the else branch shows the limit message and unchecks the
                // box, which brings the count back to 2.
                if(holder.isSelect.isChecked()){
                    selectedCount = selectedCount+1;
                    Log.d("people", "onCheckedChanged: "+selectedCount);
                    if(selectedCount<=peopleCount) {
                        mDataName.get(position).setSelected(true);
                        checkedPositions.add(position);
                        Toast.makeText(mContext, mDataName.get(position).getFirst_name() + " " + mDataName.get(position).getLast_name() + " selected.", Toast.LENGTH_SHORT).show();
                    }else if(selectedCount>peopleCount){
                        Toast.makeText(mContext, "You have selected "+peopleCount+" person.", Toast.LENGTH_SHORT).show();
                        // Unchecking re-enters this listener, which releases the counted slot
                        holder.isSelect.setChecked(false);
                        mDataName.get(position).setSelected(false);
                    }
                }else if(!holder.isSelect.isChecked()){
                    // In the overflow case the position was never added, so removing it leaves the
                    // set unchanged.
                    selectedCount=selectedCount-1;
                    checkedPositions.remove(position);
                    mDataName.get(position).setSelected(false);
                }
            }
        });
        holder.ib_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 15; the whole list and the tapped position go along, with the
                // position sent as both pos_adult and position and peopleCount sent as pos.
                Intent in = new Intent(mContext, AddTravelers.class);
                in.putExtra("flight_type",flighttype);
                in.putExtra("mode","edit");
                in.putExtra("from",from);
                in.putExtra("pos_adult",position);
                in.putExtra("pos",peopleCount);
                // The cast holds because the constructor only accepts an ArrayList.
                in.putExtra("list", (Serializable) mDataName);
                in.putExtra("position", position);
                mContext.startActivityForResult(in,15);

            }
        });
        if(from.equalsIgnoreCase("hotel_checkout")){
            holder.isSelect.setVisibility(View.GONE);
        }

    }


        @Override
    public int getItemCount() {
        return mDataName.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView airline_name,ib_edit,ib_remove;
        private CheckBox isSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            airline_name = itemView.findViewById(R.id.airline_name);
            isSelect = itemView.findViewById(R.id.isSelect);
            ib_edit = itemView.findViewById(R.id.ib_edit);
            ib_remove =itemView.findViewById(R.id.ib_remove);
            isSelect = itemView.findViewById(R.id.isSelect);

        }
    }
}
