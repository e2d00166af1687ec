/*
 * Lists the travellers on one hotel booking. Each People entry's trimmed name, e-ticket number and
 * PNR number are bound into a hotelpeople_row layout. The constructor takes the ticket screen and
 * keeps it only as an Activity.
 */
package com.welroza.clip_user_app.Bookings.TicketHotels;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welroza.clip_user_app.Bookings.TicketsFlights.People;
import com.welroza.clip_user_app.R;

import java.util.ArrayList;

public class HotelPeopleAdapter extends RecyclerView.Adapter<HotelPeopleAdapter.ContactsHolder> {
    private ArrayList<People> mContactsModals;
    private final Activity mctx;

    /**
     * Accepts only ShowHotelTiketLayout, so this adapter is built from that screen; the list is
     * kept, not copied.
     */
    public HotelPeopleAdapter(ShowHotelTiketLayout mctx, ArrayList<People> mContactsModals) {
        this.mContactsModals = mContactsModals;
        this.mctx = mctx;
    }

    @Override
    public ContactsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotelpeople_row, parent, false);
        return new ContactsHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactsHolder holder, int position) {


        // trim drops surrounding spaces from the stored name before it is displayed.
        holder.people.setText(mContactsModals.get(position).getName().trim());
        holder.etckt.setText(mContactsModals.get(position).getE_ticket_no());
        holder.pnr.setText(mContactsModals.get(position).getPnr_no());


    }



    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read directly.
        return mContactsModals.size();
    }

    public static class ContactsHolder extends RecyclerView.ViewHolder {

        TextView people, etckt, pnr;
        public ContactsHolder(View itemView) {
            super(itemView);

            people = (TextView) itemView.findViewById(R.id.people_name);
            etckt = (TextView) itemView.findViewById(R.id.people_etkt_no);
            pnr = (TextView) itemView.findViewById(R.id.people_no);


        }
    }
}
