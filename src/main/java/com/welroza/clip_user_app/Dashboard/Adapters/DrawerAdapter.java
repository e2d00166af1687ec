/*
 * Drives the side drawer list. Each DrawerItem creates and binds its own holder. A click on any
 * holder goes back through this adapter's setSelected, which checks that row alone, redraws the
 * list and then reports the position to the listener. Holders reach the adapter through a field
 * that is filled in when they are created.
 */
package com.welroza.clip_user_app.Dashboard.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The side drawer list. A tapped row becomes the only checked one and is reported to the listener.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    private List<DrawerItem> items;
    private OnItemSelectedListener listener;

    public DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
    }

    /**
     * Each row has its own view type, so a row is always made by its own item.
     */
    @Override
    public int getItemViewType(int position) {
        // Because the view type equals the position, onCreateViewHolder can index items with it,
        // and a recycled holder only returns to the same row.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = items.get(viewType).createViewHolder(parent);
        // This must be set before any click, since onClick calls setSelected through this field.
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            // This unchecks every other row; for example, a tap on row 2 of 4 leaves only item 2
            // checked.
            items.get(i).setChecked(i == position);
        }
        // The full refresh makes the previously checked row rebind with its unchecked tints.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private DrawerAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while a row is being removed or layout is pending, and
            // such clicks are ignored.
            if (position != RecyclerView.NO_POSITION) {
                adapter.setSelected(position);
            }
        }
    }
}
