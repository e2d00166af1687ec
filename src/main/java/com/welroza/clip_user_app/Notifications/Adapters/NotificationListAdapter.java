/*
 * Shows a list of NotificationData items as rows of title and description, each with a tap area
 * that toggles a selection mark and a delete button that removes the row. The adapter keeps the
 * list reference it is given and removes entries from it in place, so the caller's list shrinks
 * too. Delete clicks read the row's position from the holder at click time, not from the position
 * captured at bind.
 */
package com.welroza.clip_user_app.Notifications.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.Notifications.Data.NotificationData;
import com.welroza.clip_user_app.R;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.UriViewHolder> {


    /**
     * The same list object the caller passed in. Delete clicks remove from it directly, and a null
     * list yields zero rows.
     */
    private final ArrayList<NotificationData> listName;
    private final Context ctx;

    public NotificationListAdapter(Context ctx, ArrayList<NotificationData> listName) {

        this.listName = listName;
        this.ctx = ctx;

    }


    @Override
    public UriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new UriViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emergency_contact_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final UriViewHolder holder, final int position) {

        // Both listeners are set anew on each bind, replacing those left from the holder's
        // previous row.
        holder.name.setText(listName.get(position).getTitle());
        holder.number.setText(listName.get(position).getDescription());
        holder.csb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only INVISIBLE and VISIBLE are toggled, so a mark in GONE stays as it is. Hiding
                // the mark also clears its selected state.
                if (holder.chk_selected.getVisibility() == View.INVISIBLE) {
                    holder.chk_selected.setVisibility(View.VISIBLE);

                } else if (holder.chk_selected.getVisibility() == View.VISIBLE) {
                    holder.chk_selected.setVisibility(View.INVISIBLE);
                    holder.chk_selected.setSelected(false);

                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bound position goes stale once an earlier row is removed, so the current one
                // is read here. NO_POSITION means the holder is no longer tied to a row, and the
                // click is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                listName.remove(pos);
                notifyItemRemoved(pos);
                // Rows from pos onward shift up by one, so they are rebound to show their new
                // content.
                notifyItemRangeChanged(pos, listName.size());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (listName == null) ? 0 : listName.size();
    }


    static class UriViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout holderr;
        private TextView name, number;
        private ImageView chk_selected, delete;
        private LinearLayout csb;

        UriViewHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.txt_Name);
            this.number = (TextView) view.findViewById(R.id.txt_Number);
            this.chk_selected = (ImageView) view.findViewById(R.id.chk_selected);
            this.delete = (ImageView) view.findViewById(R.id.delete);
            this.csb = (LinearLayout) view.findViewById(R.id.csb);

        }
    }


}
