/*
 * RecyclerView adapter that shows a list of Contact objects as rows reading "name - number". Each
 * row has a colored chip that toggles a check mark and a button that deletes the row. The adapter
 * holds the caller's list by reference, so selection flags and removals are written straight into
 * that list. UserManageContactAdapter passes in a group's own contact list, so changes made here
 * reach that ContactGroup.
 */
package com.welroza.clip_user_app.UserManegment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.Createtrip.Data.Contact;
import com.welroza.clip_user_app.R;

import java.util.List;
import java.util.Random;

public class ContactPaymentAdapter extends RecyclerView.Adapter<ContactPaymentAdapter.ViewHolder> {
    private List<Contact> mDataName;
    private Context mContext;
    private Random mRandom;
    String[] colors = {
            "#73b5ff",
            "#f78d63",
            "#94a6e8",
            "#f786c6",
            "#41dfbc",
            "#7cd3ef",
            "#ff7482",
            "#FFA9C65B"};

    /**
     * Stores the list reference without copying it. The list must not be null, because
     * getItemCount calls size on it.
     */
    public ContactPaymentAdapter(Context context, List<Contact> data) {
        mRandom = new Random();
        this.mDataName = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.user_payment_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder h, final int position) {
        h.contact_name.setText(mDataName.get(position).getName()+" - "+mDataName.get(position).getNumber());

        Log.d("contact", "onBindViewHolder: number "+mDataName.get(position).getNumber());
        // Visibility is restored from the model on every bind, so a recycled holder does not keep
        // the check mark of the row it showed before.
        h.chk_selected.setVisibility(mDataName.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);

        // mutate gives this row its own drawable state. Without it, setColor would change the
        // shared chips drawable for every row that uses it.
        LayerDrawable mLayerDrawable = (LayerDrawable) mContext.getResources().getDrawable(R.drawable.chips).mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) mLayerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
        // A fresh random palette index is drawn on each bind, so a row's chip color can change
        // whenever the row is rebound, for example after notifyDataSetChanged.
        gradientDrawable.setColor(Color.parseColor(colors[new Random().nextInt(colors.length)]));
        h.check.setBackground(mLayerDrawable);




        h.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = h.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // The current visibility of the check mark decides the toggle. Hidden becomes
                // shown and marks the contact selected; shown becomes hidden and clears it. This
                // keeps the view and the model in step.
                if (h.chk_selected.getVisibility() == View.INVISIBLE) {
                    h.chk_selected.setVisibility(View.VISIBLE);
                            mDataName.get(position).setSelected(true);
                } else if(h.chk_selected.getVisibility() ==View.VISIBLE) {
                    h.chk_selected.setVisibility(View.INVISIBLE);
                    h.chk_selected.setSelected(false);
                    mDataName.get(position).setSelected(false);
                }
            }
        });


        h.ib_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is stale after an earlier removal.
                int position = h.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                mDataName.get(position).getName();
                // Remove from the list before notifying, so the item count already matches the
                // change.
                mDataName.remove(position);
                // The notifyDataSetChanged after the item-level calls rebinds every row, so the
                // remaining rows pick up their new positions.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mDataName.size());
                notifyDataSetChanged();

            }

        });
    }

    private void changeSetting( int pos, ContactPaymentAdapter.ViewHolder holder, List<String> data) {

        if (pos == data.size() - 1) {
        }

        if (pos < data.size() - 1) {
        }

    }



    @Override
    public int getItemCount() {
        // The row count follows the shared list, so removals made elsewhere in that list appear
        // after the next notify.
        return mDataName.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView contact_name;
        private final ImageView chk_selected;
        private final ImageButton ib_remove;
         private LinearLayout check;

        public ViewHolder(View v) {
            super(v);

            check = (LinearLayout) v.findViewById(R.id.check);
            ib_remove = (ImageButton) v.findViewById(R.id.ib_remove);
            contact_name = (TextView) v.findViewById(R.id.contact_name);
            chk_selected = (ImageView) v.findViewById(R.id.chk_selected);


        }
    }
}
