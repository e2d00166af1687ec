/*
 * Lists the rate offers for a hotel's rooms as cards that show a marked-up price, a discount line,
 * inclusions, bed type and policies. Each card is built from one RoomDetails. Tapping a card's
 * status view sends that row's computed figures to the supplied listener. It then stores the row
 * as selected in row_index and isSected, which are shared by all rows, and rebinds every card, so
 * only the tapped card is styled "Selected". Price state is kept in instance fields that each bind
 * overwrites, which is why the click handler captures per-row copies.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CustomOnClickListnerRoomType;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RoomTypeAdapter extends RecyclerView.Adapter<RoomTypeAdapter.ContactsHolder> {

    private final Activity mctx;
    private ArrayList<RoomDetails> mContactsModals;

    private DbHelper dbHelper;

    private SQLiteDatabase sqLiteDatabase;

    private String trip_type;

    private int catalog_outdated;
    /**
     * markup is applied as a direct multiplier (0.1 adds 10%), while discountPer is a percentage
     * divided by 100.
     */
    double markup,discountPer;
    /**
     * When true, the price tag, the discount text and the view with id view are hidden on every
     * card.
     */
    boolean isthere =false;
    int discountt;

    /**
     * These are scratch values rewritten on every bind, so after scrolling they hold the last row
     * bound, not any particular row.
     */
    private double TotalPrice,markupvalue;
    private String Online;

    private FragmentManager mFm;
    CustomOnClickListnerRoomType listener;

    /**
     * row_index starts at 0 and isSected at false, so every card, row 0 included, shows "Select"
     * until a tap.
     */
    private int row_index;
    private boolean isSected=false;

    public RoomTypeAdapter(Activity mctx, ArrayList<RoomDetails> contactsModals, int discountt, double discountPer, double markup, boolean isthere, CustomOnClickListnerRoomType listener) {
        this.mContactsModals = contactsModals;
        this.mctx = mctx;
        this.discountPer = discountPer;
        this.discountt = discountt;
        this.markup = markup;
        this.isthere = isthere;
        this.listener = listener;
    }

    @Override
    public ContactsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_type_item,
                parent, false);
        return new ContactsHolder(v);
    }

    @Override
    public void onBindViewHolder(ContactsHolder holder, final  int postion) {
        //Bind the data to the view objects
        TotalPrice = mContactsModals.get(postion).getExtGuestTotal() + mContactsModals.get(postion).getRoomNetTotal() + 1;
        // With ExtGuestTotal 200, RoomNetTotal 1000 and markup 0.1: the line above gives 1201,
        // markupvalue becomes 120.1, and the total becomes 1201 + 1 + 120.1 = 1322.1.
        markupvalue = TotalPrice *markup;
        TotalPrice = (TotalPrice + 1 + markupvalue);
        // per-row copies, the fields are overwritten by the next bound row
        final double itemTotalPrice = TotalPrice;
        final double itemMarkupValue = markupvalue;
        // The cast truncates rather than rounds, so 1322.1 is displayed as ₹1,322, with grouping
        // taken from the device locale.
        Integer intNum = (int)(TotalPrice);
        holder.price_original.setText("₹"+ NumberFormat.getNumberInstance(Locale.getDefault()).format(intNum));
        // With discountPer 10, a total of 1322.1 gives a saving of 132.21, which is shown rounded
        // as ₹132.
        double Total_discount_float = TotalPrice *(discountPer/100);
        holder.price_discount.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(discountPer)
                +"% Off in this Hotel, You have saved ₹" + NumberFormat.getNumberInstance(Locale.getDefault()).format((int)(Math.round(Total_discount_float)))+".");
        // The struck-through price is the total plus the discount, so 1322.1 + 132.21 is shown as
        // ₹1,454.
        holder.price_cross.setText("₹"+ NumberFormat.getNumberInstance(Locale.getDefault()).format((int)(Math.round(TotalPrice+Total_discount_float))));
        holder.price_cross.setPaintFlags(holder.price_cross.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);

        holder.room_name.setText(mContactsModals.get(postion).getRoomType());
        holder.inclusions.setText(mContactsModals.get(postion).getInclusions());
        // An empty inclusions string is replaced by a fixed default list, while a null value
        // throws here.
        if (mContactsModals.get(postion).getInclusions().isEmpty())
        {
            holder.inclusions.setText("Breakfast,Free Wi-Fi,Complimentary stay for children under 5 without extra bed,All Applicable Taxes");
        }
        holder.bedtype.setText(mContactsModals.get(postion).getBedType());
        if (mContactsModals.get(postion).getBedType().isEmpty())
        {
            holder.bedtype.setText("181 twin bed");
        }
        holder.fair_rule.setText(mContactsModals.get(postion).getRefundRule());
        // Each comma starts a new bulleted paragraph, so "A,B" becomes "A", a blank line, then "•
        // B". The first item gets no bullet.
        holder.fair_policy.setText(mContactsModals.get(postion).getRoomCancellationPolicy().replaceAll(",","\n\n• "));


        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tapped row's current adapter position is recorded so the next bind can tell
                // which card to style as selected.
                row_index = holder.getPosition();

                // In order, the listener receives the position, the rounded base (1200 in the
                // example), the markup (120), the discount percent (10), the crossed price (1454),
                // the saving (132), the service tax, and the raw markup factor.
                listener.onItemClick(view, postion,(int) Math.round(mContactsModals.get(postion).getExtGuestTotal() + mContactsModals.get(postion).getRoomNetTotal())
                        ,(int) Math.round(itemMarkupValue), (int)(Math.round(discountPer)),(int) Math.round((Total_discount_float+itemTotalPrice)),(int)(Math.round(Total_discount_float))
                        ,Math.round(mContactsModals.get(postion).getServicetaxTotal()),markup);

                // All rows are rebound so a previously selected card returns to "Select". isSected
                // is only set after this call is made, and the rebind itself runs on a later
                // layout pass.
                notifyDataSetChanged();
                isSected = true;
            }
        });
        if (isthere)
        {
            holder.price_tag.setVisibility(View.GONE);
            holder.price_discount.setVisibility(View.GONE);
            holder.view.setVisibility(View.GONE);
        }

        // Text, background and colour are all set in every branch, because a recycled holder may
        // still carry the "Selected" styling from another row.
        if (row_index==holder.getPosition())
        {
            if (isSected) {
               holder.status.setText(" Selected ");
               holder.status.setBackground(ContextCompat.getDrawable(mctx, R.drawable.edit_text_green));
               holder.status.setTextColor(ContextCompat.getColor(mctx,R.color.white));
            }else
            {
                holder.status.setText(" Select ");
                holder.status.setBackground(ContextCompat.getDrawable(mctx, R.drawable.edit_text_red));
                holder.status.setTextColor(ContextCompat.getColor(mctx,R.color.clip2));
            }
        }else
        {
            holder.status.setText(" Select ");
            holder.status.setBackground(ContextCompat.getDrawable(mctx, R.drawable.edit_text_red));
            holder.status.setTextColor(ContextCompat.getColor(mctx,R.color.clip2));
        }



    }



    @Override
    public int getItemCount() {
        return mContactsModals.size();
    }

    public static class ContactsHolder extends RecyclerView.ViewHolder {
        TextView inclusions,bedtype,fair_rule,fair_policy,price_original,price_cross,price_discount,status ,room_name;
        View view;
        private final RelativeLayout price_tag;

        public ContactsHolder(View itemView) {
            super(itemView);
            inclusions = (TextView) itemView.findViewById(R.id.inclusions);
            bedtype = (TextView) itemView.findViewById(R.id.bedtype);
            fair_rule = (TextView) itemView.findViewById(R.id.fair_rule);
            fair_policy = (TextView) itemView.findViewById(R.id.fair_policy);
            price_original = (TextView) itemView.findViewById(R.id.price_original);
            price_cross = (TextView) itemView.findViewById(R.id.price_cross);
            price_discount = (TextView) itemView.findViewById(R.id.price_discount);
            status = (TextView) itemView.findViewById(R.id.status);
            room_name = (TextView) itemView.findViewById(R.id.room_name);
            view = (View) itemView.findViewById(R.id.view);
            price_tag = (RelativeLayout) itemView.findViewById(R.id.price_tag);
        }
    }
}
