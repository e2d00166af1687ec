/*
 * Shows a trip's activities as a timeline of cards, one card per Destination_activity, and turns
 * taps on a card into other screens, a calendar event or a map route. The caller's full list is
 * kept in mAll, and the shown list can be swapped through updateList. Shown positions are turned
 * back into mAll indexes before they go to the edit screen or the remove listener. Binding parses
 * each row's dd-MM-yyyy date and HH:mm start time, both for display and for the reminder. Edit and
 * remind are refused with a toast while the time flag passed in equals "past", in any letter case.
 */
package com.welroza.clip_user_app.RouteMap.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.RouteMap.Activities.PlaceDetailsActivity;
import com.welroza.clip_user_app.RouteMap.Activities.RouteMapChild;
import com.welroza.clip_user_app.RouteMap.Activities.RouteMaps;
import com.welroza.clip_user_app.RouteMap.Data.Destination_activity;
import com.welroza.clip_user_app.Utils.CustomOnClickListnerO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AddActivityAdapter extends RecyclerView.Adapter<AddActivityAdapter.ViewHolder> implements Filterable {
    private ArrayList<Destination_activity> mDataSet;
    // the caller's whole list; mDataSet is the day-filtered one after updateList
    private final ArrayList<Destination_activity> mAll;
    private String [] daysList;
    private String [] dates ;
    private Context mContext;
    private Animation zoomin;
    /**
     * Only the value "past", compared without case, is checked; it blocks both editing and
     * reminders.
     */
    private  String timee;
    private final String tripid ;
    private ArrayList<String> citiList;
    private Random mRandom = new Random();
    /**
     * Seven hex colours; each bind picks one at random for the day badge, so a row can change
     * colour whenever it is rebound.
     */
    String []  colors ={"#73B5FF", "#F78D63","#94A6E8","#F786C6","#7CD3EF","#41DFBC","#fa6753"};
    CustomOnClickListnerO listener ;
    private String Today;

    /**
     * Start point of the navigate route, used as saddr for every row.
     */
    Double lati,longi;

// data is passed into the constructor

    public AddActivityAdapter(Context context, ArrayList<Destination_activity> data, String[] daysList, ArrayList<String> citiList, Double wlati, Double wlongi, String tripId, String [] Wdates, String time, CustomOnClickListnerO wlistener) {
        // Both fields start as the same list object, so until updateList is called, indexOf in
        // mAll returns the shown position unchanged.
        this.mDataSet = data;
        this.mAll = data;
        this.mContext = context;
        this.daysList=daysList;
        this.citiList=citiList;
        this.tripid=tripId;
        this.dates=Wdates;
        this.lati=wlati;
        this.longi=wlongi;
        this.timee=time;
        this.listener=wlistener;
    }

    /**
     * Replaces only the shown list and keeps the constructor's list in mAll. Rows that indexOf
     * cannot find in mAll give -1 to the edit screen and the remove listener.
     */
    public void updateList(ArrayList<Destination_activity> destination_activities) {
        this.mDataSet=destination_activities;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null shown list makes size() throw; this is caught, so the view shows zero rows
        // instead of crashing.
        try {
            return mDataSet.size();
        }catch (Exception e){
            return 0 ;
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    /**
     * Looks up the card's views once per inflated layout, so binding only sets text, listeners and
     * visibility. vt and vb sit above and below the card, and changeSetting hides them at the ends
     * of the list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView  mRemoveButton;
        public ImageView  meditButton;
        public View vt,vb;
        public RelativeLayout mRelativeLayout;
        public LinearLayout  day_bag;
        private TextView day,destination,destination_time, destination_duration, day_num,sub_destination,dd_mm,yyyy ;
        private ImageView ib_navigate,ib_remind;
        private LinearLayout  edit_delete  ,back;
        String Today ;
        private RelativeLayout card_view;

        public ViewHolder(View itemView) {
            super(itemView);


            day = itemView.findViewById(R.id.day);
            destination = itemView.findViewById(R.id.destination);
            day_num = itemView.findViewById(R.id.day_num);
            dd_mm =  itemView.findViewById(R.id.dd_mm);
            yyyy = itemView.findViewById(R.id.yyyy);
            sub_destination = itemView.findViewById(R.id.sub_destination);
            destination_time =  itemView.findViewById(R.id.destination_time);
            destination_duration = itemView.findViewById(R.id.destination_duration);
            mRemoveButton = itemView.findViewById(R.id.ib_remove);
            meditButton = itemView.findViewById(R.id.ib_edit);
            ib_navigate = itemView.findViewById(R.id.ib_navigate);
            ib_remind = itemView.findViewById(R.id.ib_remind);
            mRelativeLayout = itemView.findViewById(R.id.rl);
            day_bag = (LinearLayout) itemView.findViewById(R.id.day_bag);
            edit_delete = (LinearLayout) itemView.findViewById(R.id.edit_delete);
            back = itemView.findViewById(R.id.back);
            vt = itemView.findViewById(R.id.top_view);
            vb = itemView.findViewById(R.id.bottom_view);
            card_view = itemView.findViewById(R.id.card_view);


        }
    }

    // inflates the row layout from xml when needed
    @Override
    public AddActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's params are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sub_destination_item_view, parent, false);
        ViewHolder holder = new AddActivityAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder (final AddActivityAdapter.ViewHolder holder, final int position) {
        // The slide-in animation is loaded and started on every bind, so cards animate again each
        // time they scroll back into view or the list is refreshed.
        zoomin = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
        holder.card_view.setVisibility(View.VISIBLE);
        holder.card_view.startAnimation(zoomin);
        holder.day.setText("Day " + mDataSet.get(position).getOn_day() + " (" + mDataSet.get(position).getDate()+")");
        holder.destination.setText(mDataSet.get(position).getDestination_city());
        holder.sub_destination.setText(mDataSet.get(position).getSub_destination());
        holder.sub_destination.setText(mDataSet.get(position).getSub_destination());
        holder.meditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!timee.equalsIgnoreCase("past")){
                    // The edit screen is started for a result with request code 1, which needs
                    // mContext to be an Activity; the cast fails for any other Context.
                    Intent wIntent = new Intent(mContext, RouteMapChild.class);
                    wIntent.putExtra("mode","edit");
                    wIntent.putExtra("trip_id", tripid);
                    // "number" is the one-based day, and current_position the row's index in the whole list.
                    wIntent.putExtra("number", mDataSet.get(position).getOn_day());
                    wIntent.putExtra("current_position", mAll.indexOf(mDataSet.get(position)));
                    wIntent.putStringArrayListExtra("citylist", citiList);
                    wIntent.putExtra("datelist", dates);
                    wIntent.putExtra("day_no", mDataSet.get(position).getOn_day());
                    wIntent.putExtra("destination", mDataSet.get(position).getDestination_city());
                    wIntent.putExtra("date", mDataSet.get(position).getDate());
                    wIntent.putExtra("sub_destination", mDataSet.get(position).getSub_destination());
                    wIntent.putExtra("duration", mDataSet.get(position).getDuration());
                    wIntent.putExtra("start_time", mDataSet.get(position).getStart_time());
                    wIntent.putExtra("end_time", mDataSet.get(position).getEnd_time());
                    wIntent.putExtra("notes", mDataSet.get(position).getNote());
                    wIntent.putExtra("country", mDataSet.get(position).getCountry());
                    wIntent.putExtra("photo_reference", mDataSet.get(position).getPhotoRefence());
                    wIntent.putExtra("state", mDataSet.get(position).getState());
                    wIntent.putExtra("lat", mDataSet.get(position).getLat());
                    wIntent.putExtra("lon", mDataSet.get(position).getLon());
                    wIntent.putExtra("span", mDataSet.get(position).getSpan());
                    (((Activity) mContext)).startActivityForResult(wIntent,1);
                }else{
                    Toast.makeText(mContext, "Cannot edit past activities/events", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike edit, "number" here is the one-based position in the shown list, not the
                // day: the third card shown sends 3 whatever its on_day is.
                Intent intent = new Intent(mContext, PlaceDetailsActivity.class);
                intent.putExtra("trip_id", tripid);
                intent.putExtra("number", position+1);
                intent.putStringArrayListExtra("citylist", citiList);
                intent.putExtra("datelist", dates);
                intent.putExtra("destination_city", mDataSet.get(position).getDestination_city());
                intent.putExtra("date", mDataSet.get(position).getDate());
                intent.putExtra("sub_destination", mDataSet.get(position).getSub_destination());
                intent.putExtra("duration", mDataSet.get(position).getDuration());
                intent.putExtra("start_time", mDataSet.get(position).getStart_time());
                intent.putExtra("end_time", mDataSet.get(position).getEnd_time());
                intent.putExtra("notes", mDataSet.get(position).getNote());
                intent.putExtra("country", mDataSet.get(position).getCountry());
                intent.putExtra("photo_reference", mDataSet.get(position).getPhotoRefence());
                intent.putExtra("state", mDataSet.get(position).getState());
                intent.putExtra("lat", mDataSet.get(position).getLat());
                intent.putExtra("lon", mDataSet.get(position).getLon());
                intent.putExtra("span", mDataSet.get(position).getSpan());
                mContext.startActivity(intent);
            }
        });
        SimpleDateFormat wsdf = new SimpleDateFormat("HH:mm");
        Date wdate = null;
        try {
            Log.d("time", "onBindViewHolder: "+mDataSet.get(position).getStart_time() );
            Log.d("time", "onBindViewHolder: "+mDataSet.get(position).getEnd_time() );
            wdate = wsdf.parse(mDataSet.get(position).getStart_time());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Locale.US makes MMM give English short month names whatever the device language is, and
        // the remind handler's parser expects those names.
        SimpleDateFormat month_date = new SimpleDateFormat("MMM", Locale.US);
        SimpleDateFormat day_DD = new SimpleDateFormat("dd", Locale.US);
        SimpleDateFormat year_date = new SimpleDateFormat("yyyy", Locale.US);
        mDataSet.get(position).getOn_day();
        holder.day_num.setText("" + mDataSet.get(position).getOn_day());
        // Row dates come in as day-month-year text with dashes. The parsed Date is shown as day
        // plus short month, with the year apart; for example, day 5 of month 3 shows "05 Mar".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = simpleDateFormat.parse(mDataSet.get(position).getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dd = day_DD.format(date);
        String mm = month_date.format(date);
        final String yyyy= year_date.format(date);
        Log.d("data", "initData:dd "+dd);
        Log.d("data", "initData:mm "+mm);
        Log.d("data", "initData:yy "+yyyy);
        holder.dd_mm.setText(dd+" "+mm);
        holder.yyyy.setText(""+yyyy);
        // reminder time of this row, kept apart from the shared field that the last bound row overwrites
        final String reminderDate = mm+"/"+dd+"/"+yyyy+" "+mDataSet.get(position).getStart_time();
        Today = reminderDate;
        // The duration view shows the end time, not a computed length.
        holder.destination_duration.setText(mDataSet.get(position).getEnd_time()
        );
        holder.destination_time.setText(mDataSet.get(position).getStart_time());
        // Must run on every bind, because a recycled holder keeps the visibility set for its
        // previous row.
        changeSetting(position, holder, mDataSet);
        // mutate() gives this row its own copy of the drawable's state, so setting the colour does
        // not repaint every view that uses day_bacjground.
        LayerDrawable bgDrawable = (LayerDrawable) mContext.getResources().getDrawable(R.drawable.day_bacjground).mutate();
        final GradientDrawable shape =  (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.gradientDrawble);
        shape.setColor(Color.parseColor(colors[new Random().nextInt(colors.length)]));
        holder.day_bag.setBackgroundDrawable(bgDrawable);
        // The listener receives an index into mAll, or -1 if the row is not found there.
        holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
          @Override
           public void onClick(View v) {
              // The position is read at click time rather than captured at bind, so the listener
              // gets the row's current index in the whole list after earlier inserts, removals or filtering.
              listener.onItemClick(v, mAll.indexOf(mDataSet.get(holder.getPosition())));
        }

    });
        holder.ib_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same "past" check as edit; here the refusal toast says the trip is completed.
                if(!timee.equalsIgnoreCase("past")) {

                    // Locale.US lets MMM read the English month names written at bind time.
                    // Parsing fails and leaves d null when the start time is empty or not in HH:mm
                    // form.
                    SimpleDateFormat firstFormat = new SimpleDateFormat("MMM/dd/yyyy HH:mm", Locale.US);
                    Date d = null;
                    try {
                        d = firstFormat.parse(reminderDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (d == null) {
                        Toast.makeText(mContext, "Start time is not set", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    long time = d.getTime();
                    Log.d("remindertime", "onClick: " + reminderDate);
                    Calendar cal = Calendar.getInstance();

                    // ACTION_EDIT with the calendar event item type asks a calendar app to open an
                    // event editor filled in from these extras.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    // The event starts one hour and ends 30 minutes before the activity's start,
                    // so a start of 09:30 gives an event from 08:30 to 09:00; FREQ=DAILY repeats
                    // it each day.
                    intent.putExtra("beginTime", time - 60 * 60 * 1000);
                    intent.putExtra("allDay", false);
                    intent.putExtra("rrule", "FREQ=DAILY");
                    intent.putExtra("endTime", (time - 30 * 60 * 1000));
                    // Event title is "sub-destination, city".
                    intent.putExtra("title", mDataSet.get(position).getSub_destination() + ", " + mDataSet.get(position).getDestination_city());
                    mContext.startActivity(intent);
                }else{
                    Toast.makeText(mContext, "This trip is completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.ib_navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A directions link from the adapter's lati/longi (saddr) to this row's lat/lon
                // (daddr); ACTION_VIEW lets Android choose a maps app or a browser to open it.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr="+lati+","+longi+"&daddr="+mDataSet.get(position).getLat()+","+mDataSet.get(position).getLon()));
                mContext.startActivity(intent);
            }
        });

    }


    /**
     * Hides the top connector on the first row and the bottom one on the last, and shows both
     * otherwise. With three rows, row 0 hides vt, row 2 hides vb and row 1 shows both; a single
     * row hides both.
     */
    private void changeSetting(int pos, ViewHolder holder, ArrayList<Destination_activity> filterdatalist) {

        if (pos == 0) {
            holder.vt.setVisibility(View.INVISIBLE);
        } else {
            holder.vt.setVisibility(View.VISIBLE);
        }
        if (pos == filterdatalist.size() - 1) {
            holder.vb.setVisibility(View.INVISIBLE);

        }
        if (pos < filterdatalist.size() - 1) {
            holder.vb.setVisibility(View.VISIBLE);

        }
    }


    public void setClickListener(RouteMaps wRouteMaps) {
    }
}
