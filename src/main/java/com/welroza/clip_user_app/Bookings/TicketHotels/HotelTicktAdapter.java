/*
 * Shows the user's hotel bookings as cards and lets each one be opened or deleted. Binding a row
 * fills in the hotel name, the upper-cased city, the address, a people, nights and rooms line, and
 * the check-in and check-out dates in long form. It then picks the date badge by comparing the
 * check-in day with now, and the status label from the booking's status text. Delete asks for
 * confirmation, then removes the booking from hotel_booking_table by ID and from the list. Tapping
 * the card starts ShowHotelTiketLayout with every field as an extra, and updateList swaps in a
 * whole new list.
 */
package com.welroza.clip_user_app.Bookings.TicketHotels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HotelTicktAdapter extends RecyclerView.Adapter<HotelTicktAdapter.ContactsHolder> {
    /**
     * The caller's list, not a copy. Deletions change it in place, and updateList replaces it.
     */
    private ArrayList<HotelDetailList> mContactsModals;
    private final Activity mctx;
    /**
     * Scratch holder for the date badge text, overwritten on each bind.
     */
    private String Online;
    private SQLiteDatabase sqLiteDatabase;
    private DbHelper dbHelper;
    private Animation zoomin;


    public HotelTicktAdapter(Activity mctx, ArrayList<HotelDetailList> mContactsModals) {
        this.mContactsModals = mContactsModals;
        this.mctx = mctx;
    }

    @Override
    public ContactsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_ticket_list_hotel, parent, false);
        return new ContactsHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactsHolder holder, final int position) {

        zoomin = AnimationUtils.loadAnimation(mctx, R.anim.zoomin);
        final HotelDetailList datetimeposition = mContactsModals.get(position);

        holder.src.setText(mContactsModals.get(position).getHotel_name());
        // Uppercased with the device's default locale and wrapped in brackets, so a city of paris
        // shows as (PARIS).
        holder.city.setText("("+mContactsModals.get(position).getCity().toUpperCase()+")");
        holder.dest.setText(mContactsModals.get(position).getHotel_address());
        // With people "2", nights "3" and rooms "1", this reads: 2, 3 Night(s), 1 Room(s).
        holder.people.setText(mContactsModals.get(position).getPeople()+", "
                +mContactsModals.get(position).getNoOfdays()+" Night(s), "+mContactsModals.get(position).getNoRooms()+" Room(s).");
        // Both dates must be in dd-MM-yyyy form. They are shown as weekday name, day, month name
        // and year, joined by a dashed separator.
        holder.date.setText(converToTimeFormat(mContactsModals.get(position).getCheck_in()) + " ---- " +
                converToTimeFormat(mContactsModals.get(position).getCheck_out()));

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on the context of the root view that holds the row.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                builder.setMessage("Are sure you want to delete ?");
                builder.setTitle("Warning !");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the cached row goes too, so a reload from the cache does not bring it back;
                        // the position captured at bind time is stale after an earlier removal
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        // The booking's ID is read and deleted from the database before the list
                        // entry is removed, so the index still points at the same booking. The
                        // helper is opened and closed for this one delete.
                        dbHelper = new DbHelper(mctx);
                        sqLiteDatabase = dbHelper.getWritableDatabase();
                        // whereArgs fills the ? with the booking's id, so every row with that ID
                        // is removed.
                        sqLiteDatabase.delete("hotel_booking_table", "ID=?", new String[]{mContactsModals.get(position).getId()});
                        dbHelper.close();
                        mContactsModals.remove(position);
                        notifyItemRemoved(position);
                        // Rebinding the rows after the removed index refreshes the position
                        // captured in each of their click handlers.
                        notifyItemRangeChanged(position, mContactsModals.size());
                        notifyDataSetChanged();
                    }
                });
                // No only closes the dialog; nothing is changed.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        holder.rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Looked up at tap time, so a card still opens the right booking after rows above
                // it were deleted.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(mctx, ShowHotelTiketLayout.class);
                    // Each extra is keyed by its getter's name, so the receiving screen can read a
                    // value only with that same key.
                    intent.putExtra("getHotel_name", mContactsModals.get(position).getHotel_name());
                    intent.putExtra("getHotelType", mContactsModals.get(position).getHotelType());
                    intent.putExtra("getHotel_address", mContactsModals.get(position).getHotel_address());
                    intent.putExtra("getTimestamp", mContactsModals.get(position).getTimestamp());
                    intent.putExtra("getAdt_names", mContactsModals.get(position).getAdt_names());
                    intent.putExtra("getCheck_in", mContactsModals.get(position).getCheck_in());
                    intent.putExtra("getCheck_out", mContactsModals.get(position).getCheck_out());
                    intent.putExtra("getCity", mContactsModals.get(position).getCity());
                    intent.putExtra("getFtdata", mContactsModals.get(position).getFtdata());
                    intent.putExtra("getI2spacedata", mContactsModals.get(position).getI2spacedata());
                    intent.putExtra("getId", mContactsModals.get(position).getId());
                    intent.putExtra("getName", mContactsModals.get(position).getName());
                    intent.putExtra("getNoOfdays", mContactsModals.get(position).getNoOfdays());
                    intent.putExtra("getNoRooms", mContactsModals.get(position).getNoRooms());
                    intent.putExtra("getStatus", mContactsModals.get(position).getStatus());
                    intent.putExtra("getPeople", mContactsModals.get(position).getPeople());

                mctx.startActivity(intent);

            }
        });

        // Stays null if check-in does not match dd-MM-yyyy.
        Date dateComp = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            dateComp = dateFormat.parse(mContactsModals.get(position).getCheck_in());
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // Today is formatted with the same pattern, so plain string equality with check-in tells
        // whether the stay starts today.
        String todaysDate = dateFormat.format(new Date(System.currentTimeMillis()));

        // The parsed check-in is midnight at the start of that day, so on the check-in day itself
        // now is already past it. A past day gets Stay Completed, and the nested test turns a
        // booking for today into Stay scheduled for today. A future day falls to the else branch
        // and gets Upcoming stay scheduled.
        if (System.currentTimeMillis() > dateComp.getTime()) {
            Online = " Stay Completed ";
            holder.online.setText(Online);
            holder.online.setBackground(ContextCompat.getDrawable(mctx, R.drawable.departed_flight));
            holder.online.setTextColor(ContextCompat.getColor(mctx, R.color.flight_departed));
            holder.status.setBackground(ContextCompat.getDrawable(mctx, R.drawable.compleated_trip));
            holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.compleate));
            holder.status.setText(" Stay Completed ");
            if (todaysDate.equalsIgnoreCase(mContactsModals.get(position).getCheck_in())) {
                Online = " Stay scheduled for today ";
                holder.online.setText(Online);
                holder.online.setBackground(ContextCompat.getDrawable(mctx, R.drawable.today_flight));
                holder.online.setTextColor(ContextCompat.getColor(mctx, R.color.today));

                holder.status.setBackground(ContextCompat.getDrawable(mctx, R.drawable.today_flight));
                holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.today));
                holder.status.setText(" Stay Confirmed ");

            }
        } else if (!todaysDate.equalsIgnoreCase(mContactsModals.get(position).getCheck_in())) {
            Online = " Upcoming stay scheduled ";
            holder.online.setText(Online);
            holder.online.setBackground(ContextCompat.getDrawable(mctx, R.drawable.up_coming_flight));
            holder.online.setTextColor(ContextCompat.getColor(mctx, R.color.upcoming));

        }

        // Runs after the date badge, so in every case the status label, background and colour set
        // above are replaced here. Matching ignores case, and either cancelled state hides the
        // date badge.
        if (mContactsModals.get(position).getStatus().equalsIgnoreCase("Cancelled")){
            holder.status.setBackground(ContextCompat.getDrawable(mctx, R.drawable.cancel_flight));
            holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.cancel));
            holder.status.setText(" Cancelled ");
            holder.online.setVisibility(View.GONE);
        }else if (mContactsModals.get(position).getStatus().equalsIgnoreCase("Cancellation Requested")){
            holder.status.setBackground(ContextCompat.getDrawable(mctx, R.drawable.cancel_flight));
            holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.cancel));
            holder.status.setText(" Cancellation Requested ");
            holder.online.setVisibility(View.GONE);
        }else {
            holder.status.setBackground(ContextCompat.getDrawable(mctx, R.drawable.today_flight));
            holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.today));
            holder.status.setText(" Confirmed ");
            // recycled rows may have hidden this for a cancelled booking
            holder.online.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the text as dd-MM-yyyy and rewrites it with EEEE dd MMMM yyyy, giving the full
     * weekday and month names in the default locale.
     */
    private String converToTimeFormat(String age) {
        DateFormat targetFormat = new SimpleDateFormat("EEEE dd MMMM yyyy");
        DateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");

        Date date = null;
        try {
            date = sourceFormat.parse(age);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return targetFormat.format(date);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return mContactsModals.size();
    }

    public static class ContactsHolder extends RecyclerView.ViewHolder {

        TextView src, dest, date, people, round, online, status, city;
        ImageView delete;
        RelativeLayout rv;

        public ContactsHolder(View itemView) {
            super(itemView);
            people = (TextView) itemView.findViewById(R.id.people);
            src = (TextView) itemView.findViewById(R.id.src);
            dest = (TextView) itemView.findViewById(R.id.dest);
            delete = (ImageView) itemView.findViewById(R.id.delete);
            date = (TextView) itemView.findViewById(R.id.date);
            rv = (RelativeLayout) itemView.findViewById(R.id.rv);
            online = (TextView) itemView.findViewById(R.id.online);
            status = (TextView) itemView.findViewById(R.id.status);
            city = (TextView) itemView.findViewById(R.id.city);
        }
    }

    /**
     * Replaces the shown list and redraws all rows; later deletions then change the new list.
     */
    public void updateList(ArrayList<HotelDetailList> list) {
        mContactsModals = list;
        notifyDataSetChanged();
    }
}
