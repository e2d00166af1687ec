/*
 * Binds a list of People to RecyclerView rows in one of two modes chosen by the type string given
 * at construction. In the "s" mode each row shows the name, e-ticket and PNR with no checkbox. In
 * any other mode a row shows the name and a checkbox, and each change of the checkbox is written
 * back into the People objects, so the caller's list holds the selection.
 */
package com.welroza.clip_user_app.Bookings.TicketsFlights;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welroza.clip_user_app.R;

import java.util.ArrayList;

public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.ContactsHolder> {
    private final Activity mctx;
    private ArrayList<People> mContactsModals;
    /**
     * Compared ignoring case, so "S" also picks the display mode; the constructor replaces this
     * default.
     */
    String type="s";

    // Constructor for contacts adapter
    public PeopleAdapter(Activity activity,ArrayList<People> contacts, String type) {
        // The list is kept by reference, so checkbox changes land in the caller's objects.
        this.mContactsModals = contacts;
        this.mctx = activity;
        this.type=type;
    }

    @Override
    public ContactsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_row,parent,false);
        return new ContactsHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactsHolder holder, final int position) {
        // The name is trimmed of surrounding whitespace, while the other fields are shown as
        // stored.
        holder.people.setText(mContactsModals.get(position).getName().trim());
        holder.etckt.setText(mContactsModals.get(position).getE_ticket_no());
        holder.pnr.setText(mContactsModals.get(position).getPnr_no());
        if (type.equalsIgnoreCase("s")){
            holder.isSelect.setVisibility(View.GONE);
            holder.pnr.setVisibility(View.VISIBLE);
            holder.etckt.setVisibility(View.VISIBLE);
            holder.people.setVisibility(View.VISIBLE);
        }else {
            holder.isSelect.setVisibility(View.VISIBLE);
            holder.etckt.setVisibility(View.GONE);
            holder.pnr.setVisibility(View.GONE);
            holder.people.setVisibility(View.VISIBLE);

        }
        // Cleared first because a recycled holder keeps the previous row's listener; setChecked
        // would fire it and write this row's value into the old row's item.
        holder.isSelect.setOnCheckedChangeListener(null);
        // Boolean.TRUE.equals treats a null selection as unchecked without unboxing it.
        holder.isSelect.setChecked(Boolean.TRUE.equals(mContactsModals.get(position).getSelected()));
        // position is captured at bind time, so the write targets the item this holder was bound
        // to.
        holder.isSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==true){
                    mContactsModals.get(position).setSelected(true);
                }else {
                    mContactsModals.get(position).setSelected(false);
                }
            }
        });



    }


    @Override
    public int getItemCount() {
        return mContactsModals.size();
    }

    public static class ContactsHolder extends RecyclerView.ViewHolder {
        TextView people,etckt,pnr;
        CheckBox isSelect;

        public ContactsHolder(View view) {
            super(view);
            people = view.findViewById(R.id.people_name);
            etckt = view.findViewById(R.id.people_etkt_no);
            pnr = view.findViewById(R.id.people_no);
            isSelect = view.findViewById(R.id.isSelect);

        }
    }

}
