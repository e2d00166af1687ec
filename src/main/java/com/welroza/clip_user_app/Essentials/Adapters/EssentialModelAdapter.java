/*
 * Shows each EssentialModel in the caller's list as a tile and writes selection changes straight
 * into those model objects. Clicks are wired per holder in onCreateViewHolder, while selectAll and
 * clearAll both go through setAll. A tile named "Add More", matched ignoring case, never has its
 * flag changed by either path.
 */
package com.welroza.clip_user_app.Essentials.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.Essentials.Data.EssentialModel;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.RouteMap.Utilities.CustomItemClickListener;

import java.util.ArrayList;

/**
 * Essentials as coloured tiles with icon, name and a tick when packed. A tap toggles the tick
 * (except on "Add More") and then tells the listener. The list is the caller's own, so the save
 * sends what is shown.
 */
public class EssentialModelAdapter extends RecyclerView.Adapter<EssentialModelAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<EssentialModel> mDataSet;
    private CustomItemClickListener listener;

    public EssentialModelAdapter(Context context, ArrayList<EssentialModel> list, CustomItemClickListener listener) {
        this.mContext = context;
        this.mDataSet = list;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout tile;
        ImageView icon, tick;
        TextView name;

        public ViewHolder(View v) {
            super(v);
            tile = v.findViewById(R.id.essential_tile);
            icon = v.findViewById(R.id.essential_icon);
            tick = v.findViewById(R.id.essential_tick);
            name = v.findViewById(R.id.essential_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.essential_item, parent, false);
        // The holder is final so the click listener can read the holder's position at tap time
        // rather than at creation.
        final ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // Taps on a row that is being removed or not yet laid out are dropped before any
                // lookup.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                EssentialModel item = mDataSet.get(position);
                // The comparison ignores case, so "add more" or "ADD MORE" is also left untoggled.
                if (!item.getItemName().equalsIgnoreCase("Add More")) {
                    item.setSelected(!item.isSelected());
                    // Only this row is rebound, so just its tick shows or hides.
                    notifyItemChanged(position);
                }
                // The listener is still called for "Add More", with the flag unchanged.
                listener.onItemClick(view, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EssentialModel item = mDataSet.get(position);
        holder.name.setText(item.getItemName());
        holder.icon.setImageResource(item.getDrawable());
        // Colour strings such as "#RRGGBB" are parsed here; a string that cannot be parsed throws
        // IllegalArgumentException, and the tile falls back to grey.
        try {
            holder.tile.setBackgroundColor(Color.parseColor(item.getColor()));
        } catch (IllegalArgumentException e) {
            holder.tile.setBackgroundColor(Color.GRAY);
        }
        // INVISIBLE rather than GONE keeps the tick's space in the layout, so a tile does not
        // change size when ticked.
        holder.tick.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void selectAll() {
        setAll(true);
    }

    public void clearAll() {
        setAll(false);
    }

    /**
     * Sets every item except "Add More" to the given flag, then refreshes all rows; the click
     * listener is not called.
     */
    private void setAll(boolean selected) {
        for (EssentialModel item : mDataSet) {
            if (!item.getItemName().equalsIgnoreCase("Add More")) {
                item.setSelected(selected);
            }
        }
        notifyDataSetChanged();
    }
}
