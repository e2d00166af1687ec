/*
 * RecyclerView adapter for a list of ContactGroup rows. Each row shows a colored initial, the
 * group name and people count, a collapsible nested list of the group's contacts backed by
 * ContactPaymentAdapter, an add-member link and a remove button. Expanded rows are remembered by
 * position in expanded, so the open state survives rebinding and is shifted when a row is removed.
 * The add-member link starts GorupAddSubActivity for result code 45 through the hosting Activity,
 * whose onActivityResult rebuilds the group at the returned position.
 */
package com.welroza.clip_user_app.UserManegment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.Createtrip.Activities.GorupAddSubActivity;
import com.welroza.clip_user_app.Createtrip.Data.Contact;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class UserManageContactAdapter extends RecyclerView.Adapter<UserManageContactAdapter.ViewHolder> {
    private List<ContactGroup> mData;
    private Context mContext;
    private Random mRandom;
    private   List<Contact> contactlist;
    private ContactPaymentAdapter adapter1;
    private int c=0;
    /** Positions of the rows whose contacts are shown. */
    private Set<Integer> expanded = new HashSet<>();
    /**
     * Keeps the caller's list reference, so removing a row here also removes it from the list the
     * host activity saves.
     */
    public UserManageContactAdapter(Context context, List<ContactGroup> data) {
        mRandom = new Random();
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.user_manage_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder h, final int position) {

        String[] colors = {
                "#73b5ff",
                "#fedb73",
                "#f78d63",
                "#d3dd9a",
                "#94a6e8",
                "#f786c6",
                "#41dfbc",
                "#7cd3ef",
                "#ff7482",
        };
        // mutate keeps the color change on this row's copy of name_circle_back instead of the
        // shared drawable.
        LayerDrawable mLayerDrawable = (LayerDrawable) mContext.getResources().getDrawable(R.drawable.name_circle_back).mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) mLayerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
        gradientDrawable.setColor(Color.parseColor(colors[new Random().nextInt(colors.length)]));
        h.inhitial.setBackground(mLayerDrawable);
        // Sets the divider from the row's place in the list, so the last row shows none.
        changeSetting(position, h, mData);
        contactlist = new ArrayList<>();
        // The nested list is the group's own contact list, not a copy, so selections and removals
        // in ContactPaymentAdapter change the ContactGroup itself.
        contactlist = mData.get(position).getContList();
        // The open state comes from expanded rather than from the holder, because a recycled
        // holder may still show another row's state.
        h.contacts.setVisibility(expanded.contains(position) ? View.VISIBLE : View.GONE);
        h.expand.setBackground(ContextCompat.getDrawable(mContext, expanded.contains(position) ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp));
        h.cont_details.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        // A new nested adapter is built on every bind so that it always points at this row's
        // contacts.
        adapter1 = new ContactPaymentAdapter(mContext, contactlist);
        h.cont_details.setAdapter(adapter1);
        h.cont_details.setNestedScrollingEnabled(false);
        h.group_name.setText(mData.get(position).getGroupName());
        // The initial is the first character of the group name. An empty name makes charAt(0)
        // throw StringIndexOutOfBoundsException.
        h.inhitial.setText(mData.get(position).getGroupName().charAt(0)+"");
        h.adults.setText(mData.get(position).getPeoples()+"");

        h.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = h.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Toggles from the current visibility. GONE opens the list and records the
                // position; VISIBLE closes it and drops the position; INVISIBLE falls to the last
                // branch and opens it.
                if (h.contacts.getVisibility()==View.GONE){
                    h.contacts.setVisibility(View.VISIBLE);
                    h.expand.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_keyboard_arrow_up_black_24dp));
                    expanded.add(position);
                }
                else if(h.contacts.getVisibility()==View.VISIBLE){
                    h.contacts.setVisibility(View.GONE);
                    h.expand.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_keyboard_arrow_down_black_24dp));
                    expanded.remove(position);

                }else {
                    h.contacts.setVisibility(View.VISIBLE);
                    h.expand.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_keyboard_arrow_up_black_24dp));
                    expanded.add(position);

                }
            }
        });

        h.add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int position = h.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(mContext,GorupAddSubActivity.class);
                // A "from" value of payment_adapter tells the result handler to replace the group
                // at "position" instead of appending a new one.
                intent.putExtra("from","payment_adapter");
                intent.putExtra("group_name",mData.get(position).getGroupName());
                // the contacts of this row's group, not of the last bound row
                intent.putExtra("list", (Serializable) mData.get(position).getContList());
                intent.putExtra("position",position);
                ((Activity)mContext).startActivityForResult(intent,45);

            }
        });
        h.mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Remove before notifying. The full rebind gives the remaining rows fresh
                // positions and recomputes their dividers. The position captured at bind time is
                // stale after an earlier removal.
                int position = h.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                mData.remove(position);
                // Expanded rows below the removed one move up with it.
                Set<Integer> moved = new HashSet<>();
                // Positions above the removed row stay, the removed one is dropped, and the ones
                // below shift down by one. With expanded {1, 3, 4} and position 3 removed, the new
                // set is {1, 3}.
                for (int p : expanded) if (p != position) moved.add(p > position ? p - 1 : p);
                expanded = moved;
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mData.size());
                notifyDataSetChanged();
                changeSetting(position, h, mData);

            }

        });
    }

    /**
     * The divider is hidden for the last index and shown for any earlier one. With three groups,
     * position 2 hides it and positions 0 and 1 show it. A position past the end leaves the
     * divider as it was.
     */
    private void changeSetting( int pos, UserManageContactAdapter.ViewHolder holder, List<ContactGroup> data) {

        if (pos == data.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        }

        if (pos < data.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the row's views once, at creation, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public View vt;
        public View vb;
        public RecyclerView cont_details;
        public Button mEditButton;
        public Button mRemoveButton;
        public Button expand_button;
        private final RelativeLayout day_bag;
        private final LinearLayout contacts;
        public TextView adults;
        public TextView group_name;
        private final TextView inhitial;
        private final View divider;

        private TextView add_member;
        /**
         * Layout used as the expand toggle. Its background is swapped between the up and down
         * arrow drawables.
         */
        private LinearLayout expand;

        public ViewHolder(View v) {
            super(v);
            adults = (TextView) v.findViewById(R.id.adults);
            group_name = (TextView) v.findViewById(R.id.group_name);
            mRemoveButton = (Button) v.findViewById(R.id.ib_remove);
            mEditButton = (Button) v.findViewById(R.id.ib_edit);
            expand_button = (Button) v.findViewById(R.id.expand_button);
            day_bag = (RelativeLayout) v.findViewById(R.id.day_bag);
            cont_details = (RecyclerView) v.findViewById(R.id.cont_details);
            expand = (LinearLayout) v.findViewById(R.id.expand);
            contacts = (LinearLayout) v.findViewById(R.id.contacts);
            add_member = (TextView) v.findViewById(R.id.add_member);
            inhitial =(TextView)v.findViewById(R.id.inhitial);
            divider =v.findViewById(R.id.divider);

        }
    }
}
