/*
 * Renders hotel search results as cards and opens HotelDetailsActivity for the tapped hotel. The
 * constructor only stores the search and traveller values, and each card's click handler copies
 * them unchanged into the details intent. Binding shows the name, address and a star label, a
 * marked-up price, and a higher struck-through price built from a randomly chosen discount
 * percentage; it also loads the first hotel image with Glide. Each hotel must have at least one
 * room detail and one image, and intArray must be non-empty, because nextInt throws on a bound of
 * zero.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.Dashboard.NavigationDrawerListner;
import com.welroza.clip_user_app.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ShowHotelsAdapter extends RecyclerView.Adapter<ShowHotelsAdapter.MyViewHolder> {

    NavigationDrawerListner listenerforIntent;
    /**
     * Shared across binds; each bind draws a new index, so a hotel scrolled away and back can show
     * a different discount.
     */
    Random r = new Random();
    private Activity mContext;
    private List<AvailableHotels> List;
    private int Total_discount;
    private int c;
    /**
     * Overwritten on every bind, so it holds the value of the last bound row; click handlers use a
     * per-row copy instead.
     */
    private Double discountPercenatage;
    private Animation zoomin;
    private ArrayList<Integer> intArray;
    /**
     * Fraction added on top of the base price: 0.1 means 10% more.
     */
    private double markup;
    private ImageButton ib_edit;

    String timee;
    private String arrival_date;
    private String deparature_date;
    private String hotelType;
    private String destinationId;
    private String destinationName;
    private String adult;
    private String children;
    private String childrenAges;
    private String noOfdays;
    private String noRooms;
    private String group_key;
    private String adt_name;
    private String adt_gender;
    private String adt_age;
    private String people;
    private ArrayList<Room> travellerList;
    private ArrayList<ContactGroup> group;


    /**
     * Every argument is stored by reference as given; the lists are not copied.
     */
    public ShowHotelsAdapter(Activity mContext, String people, ArrayList<Integer> intArray, Double markup, List<AvailableHotels> list,
                             String arrival_date, String deparature_date, String hotelType,
                             String destinationId, String destinationName, String adult, String children,
                             String childrenAges, String noOfdays, String noRooms,
                             String group_key, ArrayList<ContactGroup> group, String adt_name,
                             String adt_gender, String adt_age, String time, ArrayList<Room> travellerList, NavigationDrawerListner listenerforIntent) {
        this.mContext = mContext;
        this.List = list;
        this.listenerforIntent = listenerforIntent;
        this.timee = time;
        this.markup = markup;
        this.intArray = intArray;
        this.arrival_date = arrival_date;
        this.deparature_date = deparature_date;
        this.hotelType = hotelType;
        this.destinationId = destinationId;
        this.destinationName = destinationName;
        this.adult = adult;
        this.children = children;
        this.childrenAges = childrenAges;
        this.noOfdays = noOfdays;
        this.noRooms = noRooms;

        this.group_key = group_key;
        this.group = group;
        this.adt_age = adt_age;
        this.adt_gender = adt_gender;
        this.adt_name = adt_name;

        this.people = people;
        this.travellerList = travellerList;


    }

    /**
     * Replaces the shown list and redraws every card, so prices and random discounts are
     * recomputed on the next binds.
     */
    public void updateList(ArrayList<AvailableHotels> list) {
        List = list;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_hotel_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The zoom-in animation is loaded and started anew on every bind, so recycled cards
        // animate each time they appear.
        zoomin = AnimationUtils.loadAnimation(mContext, R.anim.zoomin_fast);
        holder.rv.setVisibility(View.VISIBLE);
        holder.rv.startAnimation(zoomin);

        holder.hotel_titel.setText(List.get(position).getHotelName());
        holder.hotel_address.setText(List.get(position).getHotelAddress());
        holder.star.setMax(5);

        try {
            // The star rating arrives as a string. Values 1 to 5 map to labels; any other integer
            // keeps its own rating but gets the label Very Good; a null or non-numeric value
            // reaches the catch and shows 3 stars.
            holder.star.setRating(Integer.parseInt(List.get(position).getStarRating()));
            if (Integer.parseInt(List.get(position).getStarRating()) == 1) {
                holder.stars_text.setText("Average");

            } else if (Integer.parseInt(List.get(position).getStarRating()) == 2) {
                holder.stars_text.setText("Good");

            } else if (Integer.parseInt(List.get(position).getStarRating()) == 3) {
                holder.stars_text.setText("Very Good");

            } else if (Integer.parseInt(List.get(position).getStarRating()) == 4) {
                holder.stars_text.setText("Very very Good");

            } else if (Integer.parseInt(List.get(position).getStarRating()) == 5) {
                holder.stars_text.setText("Excellent ");

            } else {
                holder.stars_text.setText("Very Good");
            }
        } catch (Exception e) {
            holder.star.setRating(3);
            holder.stars_text.setText("Very Good");
        }

        holder.hotel_policy.setText("Refundable & cancellation available *");

        // pick a random discount percentage from the supplied list
        c = r.nextInt(intArray.size());
        // Integer to Double, so the percentage math below runs in floating point.
        discountPercenatage = Double.valueOf(intArray.get(c));
        // Final copy captured by the click listener, since the field itself changes with every
        // later bind.
        final Double rowDiscountPercenatage = discountPercenatage;

        // Prices come from the first room detail only; any further room details are ignored.
        double extGuestTotal = List.get(position).getRoomDetail().get(0).getExtGuestTotal();
        double roomNetTotal = List.get(position).getRoomDetail().get(0).getRoomNetTotal();


        // The base price adds 1 to the two room totals: with extGuestTotal 200 and roomNetTotal
        // 1799 it is 2000.
        double Total_price = Double.valueOf(extGuestTotal + roomNetTotal) + 1;

        // Applies the markup fraction: with markup 0.1, a base of 2000 becomes 2200, the price
        // shown as payable.
        double original_price = Total_price + (markup * Total_price);

        // The int cast truncates, so 2200.9 displays as 2200, and the formatter then adds locale
        // grouping, such as 2,200 under an English locale.
        Integer original_price_int = (int) original_price;
        holder.price_original.setText("\u20B9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(original_price_int));

        holder.discount_percent.setText(" Deals applied. Get up to  " + NumberFormat.getNumberInstance(Locale.getDefault()).format(discountPercenatage) + "% Off  ");

        // The discount amount is the chosen percentage of the marked-up price: 20% of 2200 is 440.
        final double Total_discount_float = ((discountPercenatage / 100) * original_price);

        // The struck-through price is the shown price plus the discount, rounded: 2200 + 440 gives
        // 2640, so the payable price sits below it by the discount amount.
        int price_cross_int = (int) Math.round(original_price + Total_discount_float);

        holder.price_cross.setText("\u20B9" + NumberFormat.getNumberInstance(Locale.getDefault()).format(price_cross_int));

        holder.price_cross.setPaintFlags(holder.price_cross.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Only the first image is used, so the image list must not be empty.
        String url_extended = List.get(position).getHotelImage().get(0).getImagepath();

        Glide.with(mContext)
                .load(url_extended)
                .into(holder.thumbnaill);


        // Tapping the title area opens details for this hotel alone, wrapped in a new
        // single-element list under the "list" key.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(mContext, HotelDetailsActivity.class);
                ArrayList<AvailableHotels> list = new ArrayList<>();
                list.add(0, List.get(position));
                in.putExtra("list", list);
                in.putExtra("time", timee);
                in.putExtra("markup", markup);
                in.putExtra("arrival_date", arrival_date);
                in.putExtra("departure_date", deparature_date);
                in.putExtra("hotelType", hotelType);
                in.putExtra("destinationName", destinationName);
                in.putExtra("destination_id", destinationId);
                in.putExtra("adult", adult);
                in.putExtra("children", children);
                in.putExtra("childrenAges", childrenAges);
                in.putExtra("noOfdays", noOfdays);
                in.putExtra("noRooms", noRooms);

                in.putExtra("group_key", group_key);
                // ArrayList extras go in as Serializable, so the ContactGroup, Room and
                // AvailableHotels elements must be serializable for the intent to be delivered.
                in.putExtra("group", group);
                // The keys differ from the field names here: adt_name travels as adt_names_str,
                // and gender and age follow the same pattern.
                in.putExtra("adt_names_str", adt_name);
                in.putExtra("adt_gender_str", adt_gender);
                in.putExtra("adt_age_str", adt_age);

                in.putExtra("people", people);
                in.putExtra("travellerList", travellerList);
                in.putExtra("discountPercenatage", rowDiscountPercenatage);
                // The rounded discount amount from this bind, 440 in the example, computed on the
                // marked-up price.
                in.putExtra("discount", (int) Math.round(Total_discount_float));
                double extGuestTotal = List.get(position).getRoomDetail().get(0).getExtGuestTotal();
                double roomNetTotal = List.get(position).getRoomDetail().get(0).getRoomNetTotal();
                double serviceTax = List.get(position).getRoomDetail().get(0).getServicetaxTotal();

                // originalPrice is recomputed without the markup and without the +1, but with
                // service tax: 200 + 1799 + 100 gives 2099, not the 2200 shown on the card.
                double originalPrice = Double.valueOf(extGuestTotal + roomNetTotal + serviceTax);

                in.putExtra("originalPrice", originalPrice);

                mContext.startActivity(in);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Assumes List is non-null.
        return List.size();
    }

    /**
     * Holds the card's views, found once at inflation; title is the click target and rv the
     * animated container.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView hotel_titel, hotel_address, hotel_policy, nights, price_original, price_cross,
                stars_text, discount_percent;
        RatingBar star;
        Button book;
        ImageView thumbnaill;
        RelativeLayout rv;
        private RelativeLayout title;

        public MyViewHolder(View view) {
            super(view);
            hotel_titel = view.findViewById(R.id.hotel_name);
            hotel_address = view.findViewById(R.id.hotel_address);
            star = view.findViewById(R.id.star);
            book = view.findViewById(R.id.book);
            thumbnaill = view.findViewById(R.id.thumbnaill);
            discount_percent = view.findViewById(R.id.discount_percent);
            hotel_policy = view.findViewById(R.id.hotel_policy);
            nights = view.findViewById(R.id.nights);
            price_original = view.findViewById(R.id.price_original);
            price_cross = view.findViewById(R.id.price_cross);
            stars_text = view.findViewById(R.id.stars_text);
            title = view.findViewById(R.id.title);
            rv = view.findViewById(R.id.rv);
        }
    }


}
