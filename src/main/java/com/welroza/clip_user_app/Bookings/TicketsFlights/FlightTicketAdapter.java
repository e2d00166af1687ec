/*
 * Shows saved flight bookings as cards in a RecyclerView. Each bind reads one FlightTicketList and
 * fills the route, passenger and trip-type views. It then picks a departed, today or upcoming
 * banner by comparing the departure date with the current date, formats the dates, and finally
 * lets a cancellation status override the chip. Deleting a card removes its row through DbHelper
 * before removing it from the list, and tapping a card starts ShowTicketLayout with every field of
 * that item as string extras. The list is held by reference, so deletions also shrink the caller's
 * list until updateList swaps it.
 */
package com.welroza.clip_user_app.Bookings.TicketsFlights;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentManager;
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

public class FlightTicketAdapter extends RecyclerView.Adapter<FlightTicketAdapter.ContactsHolder> {

    /**
     * This is the same list object the caller passed in or handed to updateList. The delete action
     * removes items from it in place.
     */
    private ArrayList<FlightTicketList> mContactsModals;
    private final Activity mctx;
    private String trip_type;
    /**
     * Holds the banner text chosen by the most recent onBindViewHolder call.
     */
    private String Online;
    private DbHelper dbHelper;
    private SQLiteDatabase sqLiteDatabase;
    private int catalog_outdated;
    private Animation zoomin;
    private FragmentManager mFm;

    /**
     * Caches a card's child views once per inflated row, so later binds do not search the view
     * tree again.
     */
    public static class ContactsHolder extends RecyclerView.ViewHolder{

        TextView people, src, dest, round, date, status, online;
        ImageView delete, arrow;
        RelativeLayout rv;

        public ContactsHolder(View itemView) {
            super(itemView);
            people = itemView.findViewById(R.id.people);
            src = itemView.findViewById(R.id.src);
            dest = itemView.findViewById(R.id.dest);
            round = itemView.findViewById(R.id.round);
            delete = itemView.findViewById(R.id.delete);
            arrow = itemView.findViewById(R.id.arrow);
            date = itemView.findViewById(R.id.date);
            online = itemView.findViewById(R.id.online);
            status = itemView.findViewById(R.id.status);
            rv = itemView.findViewById(R.id.rv);

        }
    }

    /**
     * ctx has to be an Activity because it supplies drawables, colors, the DbHelper and
     * startActivity.
     */
    public FlightTicketAdapter(Activity ctx,ArrayList<FlightTicketList> contactsModals) {
        mContactsModals = contactsModals;
        mctx = ctx;


    }

    @Override
    public ContactsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to parent, because RecyclerView adds it itself.
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_ticket_list, parent, false);
        return new ContactsHolder(myView);
    }

    /**
     * Runs for every row shown, including recycled rows. Every data-dependent view is therefore
     * set on each call, or it would keep the look of the item the holder showed before.
     */
    @Override
    public void onBindViewHolder(final ContactsHolder holder, final int position) {

        zoomin = AnimationUtils.loadAnimation(mctx, R.anim.zoomin);
        FlightTicketList contactsModal = mContactsModals.get(position);

        holder.people.setText(mContactsModals.get(position).getPeople());
       holder.src.setText(mContactsModals.get(position).getSrcCity().toUpperCase());
        holder.dest.setText(mContactsModals.get(position).getDestCity().toUpperCase());

        // Resets the status chip to the today style because the holder may have been recycled from
        // a cancelled row. The branches below may change it again.
        holder.status.setBackground(ContextCompat.getDrawable(mctx,R.drawable.today_flight));
        holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.today));

        /*Trip Type*/
        if (mContactsModals.get(position).getTripType().equalsIgnoreCase("2")){
            // Trip type code "2" is shown as a round trip with a two-way arrow, and "1" as one way
            // with a single arrow. The same codes choose the date text further down.
            trip_type ="(Round)";
            holder.arrow.setImageDrawable(ContextCompat.getDrawable(mctx, R.drawable.left_right_arrow));
        }else if (mContactsModals.get(position).getTripType().equalsIgnoreCase("1")){
            trip_type ="(One way)";
            holder.arrow.setImageDrawable(ContextCompat.getDrawable(mctx, R.drawable.right_arrow));
        }
        holder.round.setText(trip_type);

        // Departure dates are stored as dd-MM-yyyy. Parsing one gives midnight at the start of
        // that day in the device's default time zone.
        SimpleDateFormat spf=new SimpleDateFormat("dd-MM-yyyy");
        Date newDate= null;
        try {
            newDate = spf.parse(mContactsModals.get(position).getSrcDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long millisecond = System.currentTimeMillis();
        // Today's date in the same format as the departure date
        String str = spf.format(new Date(millisecond));

       /*Flight Status*/
        holder.online.setVisibility(View.VISIBLE);
        // Both views are made visible again because the cancellation branches at the end hide the
        // banner on rows that may be reused.
        holder.status.setVisibility(View.VISIBLE);

        // There are three cases, based on the departure day's midnight and today's formatted
        // string. An earlier day is departed. A string equal to today's means the flight is today;
        // the clock is already past its midnight, which is why the first test also excludes today.
        // A midnight still ahead is upcoming, so tomorrow's card falls to the third branch.
        if(System.currentTimeMillis() > newDate.getTime() && !str.equalsIgnoreCase(mContactsModals.get(position).getSrcDate())){
            Online= " Flight has departed ";
            holder.online.setText(Online);
            holder.online.setBackground(ContextCompat.getDrawable(mctx,R.drawable.departed_flight));
            holder.online.setTextColor(ContextCompat.getColor(mctx, R.color.flight_departed));

            holder.status.setBackground(ContextCompat.getDrawable(mctx,R.drawable.departed_flight));
            holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.flight_departed));

            holder.status.setText(" Completed ");


        }else if(str.equalsIgnoreCase(mContactsModals.get(position).getSrcDate())){
            Online= " Flight scheduled for today ";
            holder.online.setText(Online);
            holder.online.setBackground(ContextCompat.getDrawable(mctx,R.drawable.compleated_trip));
            holder.online.setTextColor(ContextCompat.getColor(mctx, R.color.compleate));

            holder.status.setBackground(ContextCompat.getDrawable(mctx,R.drawable.today_flight));
            holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.today));
            holder.status.setText(" Confirmed ");

        }else if(System.currentTimeMillis() < newDate.getTime() && !str.equalsIgnoreCase(mContactsModals.get(position).getSrcDate())){
            Online= " Upcoming flight scheduled ";
            holder.online.setText(Online);
            holder.online.setBackground(ContextCompat.getDrawable(mctx,R.drawable.up_coming_flight));
            holder.online.setTextColor(ContextCompat.getColor(mctx, R.color.upcoming));

            holder.status.setBackground(ContextCompat.getDrawable(mctx,R.drawable.today_flight));
            holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.today));
            holder.status.setText(" Confirmed ");


        }


        /*Flight Date*/
        DateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
        // The month number becomes its full name in the default locale, so 07-09-yyyy reads 07
        // September yyyy. converToTimeFormat then appends the weekday.
        DateFormat targetFormat = new SimpleDateFormat("dd MMMM yyyy");

        Date depdate= null;
        Date arrivdate= null;
        try {
            depdate = originalFormat.parse(mContactsModals.get(position).getSrcDate());
            // The arrival date is parsed for every trip type but shown only for round trips.
            arrivdate = originalFormat.parse(mContactsModals.get(position).getDesDate());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String formattedDepDate = targetFormat.format(depdate);
        String formattedArrivDate = targetFormat.format(arrivdate);



        // A round trip shows departure and return joined by " ---- ", while a one-way trip shows
        // only the departure.
        if (mContactsModals.get(position).getTripType().equalsIgnoreCase("2")){

            holder.date.setText(converToTimeFormat(formattedDepDate)+" ---- " +converToTimeFormat(formattedArrivDate));
        }else if (mContactsModals.get(position).getTripType().equalsIgnoreCase("1")){
            holder.date.setText(converToTimeFormat(formattedDepDate));
        }

        // Delete asks for confirmation first, and only the YES button touches the database or the
        // list.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs a window-bound context, which is taken from the tapped view's
                // root.
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                builder.setMessage("Are sure you want to delete ?");
                builder.setTitle("Warning !");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The database row is deleted before the item leaves the list, while
                        // position still points at it. The position captured at bind time is
                        // stale after an earlier removal.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        // A new helper and writable database are opened for each delete and closed
                        // straight after, so the adapter keeps no connection open between deletes.
                        dbHelper = new DbHelper(mctx);
                        sqLiteDatabase = dbHelper.getWritableDatabase();
                        // The item's id string is what DeleteRecords receives to pick the row, so
                        // it must be read before the item leaves the list.
                        dbHelper.DeleteRecords(sqLiteDatabase,mContactsModals.get(position).getId());
                        sqLiteDatabase.close();
                        mContactsModals.remove(position);
                        notifyItemRemoved(position);
                        // After the removal, later items move up by one. The range notification
                        // rebinds them with their new positions, and notifyDataSetChanged then
                        // refreshes every row.
                        notifyItemRangeChanged(position,mContactsModals.size());

                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

        // Tapping anywhere on the card opens the ticket details. The position is read again at tap
        // time, for the same reason as in delete.
        holder.rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Sends thirteen extras, one per item field, keyed by the getter names. Renaming a
                // key changes what the receiving screen gets.
                Intent intent=new Intent(mctx, ShowTicketLayout.class);
                intent.putExtra("getCancle_url",mContactsModals.get(position).getCancle_url());
                intent.putExtra("getDesDate",mContactsModals.get(position).getDesDate());
                intent.putExtra("getDestCity",mContactsModals.get(position).getDestCity());
                intent.putExtra("getF2json",mContactsModals.get(position).getF2json());
                intent.putExtra("getJson",mContactsModals.get(position).getJson());
                intent.putExtra("getOnline",mContactsModals.get(position).getOnline());
                intent.putExtra("getSrcCity",mContactsModals.get(position).getSrcCity());
                intent.putExtra("getSrcDate",mContactsModals.get(position).getSrcDate());
                intent.putExtra("getId",mContactsModals.get(position).getId());
                intent.putExtra("getPeople",mContactsModals.get(position).getPeople());
                intent.putExtra("getStatus",mContactsModals.get(position).getStatus());
                intent.putExtra("getTripType",mContactsModals.get(position).getTripType());
                intent.putExtra("getFlight_type",mContactsModals.get(position).getFlight_type());

                mctx.startActivity(intent);

            }
        });

        // This runs after the date branches on purpose. A cancelled or cancellation-requested
        // booking therefore overrides the Completed or Confirmed chip and hides the banner,
        // whatever its date. Matching ignores case.
        if (mContactsModals.get(position).getStatus().equalsIgnoreCase("Cancelled")){
            holder.status.setBackground(ContextCompat.getDrawable(mctx,R.drawable.cancel_flight));
            holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.cancel));
            holder.status.setText(" Cancelled ");

            holder.online.setVisibility(View.GONE);
        }else  if (mContactsModals.get(position).getStatus().equalsIgnoreCase("Cancellation Requested")){
            holder.status.setBackground(ContextCompat.getDrawable(mctx,R.drawable.cancel_flight));
            holder.status.setTextColor(ContextCompat.getColor(mctx, R.color.cancel));
            holder.status.setText(" Cancellation Requested ");

            holder.online.setVisibility(View.GONE);
        }


    }

    /**
     * Reparses the dd MMMM yyyy text and formats it again with the weekday name in parentheses,
     * both in the default locale. Because parsing uses the same pattern that produced the text,
     * the day is kept.
     */
    private String converToTimeFormat(String formattedDepDate) {
        DateFormat originalFormat = new SimpleDateFormat("dd MMMM yyyy");
        DateFormat targetFormat = new SimpleDateFormat("dd MMMM yyyy (EEEE)");
        Date date= null;
        try {
            date = originalFormat.parse(formattedDepDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formattedDepDate=targetFormat.format(date);
        return  formattedDepDate ;

    }

    @Override
    public int getItemCount() {
        return mContactsModals.size();
    }

    /**
     * Replaces the list reference instead of copying it, then rebinds every row. Later deletes
     * remove items from this new list.
     */
    public void updateList(ArrayList<FlightTicketList> mContactsModals) {
        this.mContactsModals = mContactsModals;
        notifyDataSetChanged(); // Notify recycler view to change the items
    }


}
