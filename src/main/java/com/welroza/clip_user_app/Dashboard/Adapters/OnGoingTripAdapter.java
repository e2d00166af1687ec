/*
 * Binds OngoingData trips to animated cards. Each card shows the name, an inclusive day count, the
 * friend count or "Solo", the city count, the reformatted from and to dates, the creator and a
 * thumbnail. The thumbnail is decoded from Base64 or falls back to a default drawable. A thumbnail
 * tap goes to the NavigationDrawerListner with the holder's position. Edit opens CreateTrip with
 * the trip's fields and puts the picture into shared preferences, unless timee is "past". Remove
 * deletes the trip from the list shared with the caller, and the overflow icon opens a popup menu.
 */
package com.welroza.clip_user_app.Dashboard.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Createtrip.Activities.CreateTrip;
import com.welroza.clip_user_app.Dashboard.Data.OngoingData;
import com.welroza.clip_user_app.Dashboard.NavigationDrawerListner;
import com.welroza.clip_user_app.R;
import com.google.gson.JsonArray;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OnGoingTripAdapter extends RecyclerView.Adapter<OnGoingTripAdapter.MyViewHolder> {

    private Context mContext;
    private List<OngoingData> ongoingTripDataList;
    /**
     * Reloaded on every bind, so each bound card replays the zoom-in, recycled ones included.
     */
    private Animation zoomin;
    /**
     * Compared with "past" when edit is tapped to decide whether editing is allowed.
     */
    String timee;
    /**
     * Receives thumbnail taps with the holder's position.
     */
    NavigationDrawerListner listenerforIntent;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count, cities,from_date,to_date,created_by;
        private TextView friends;
        public ImageView overflow,thumbnaill;
        private FrameLayout card_view;
        ImageButton ib_edit;
        ImageButton ib_remove;


        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.trip_name);
            count = (TextView) view.findViewById(R.id.trip_days);
            cities = (TextView) view.findViewById(R.id.cities);
            friends = (TextView) view.findViewById(R.id.friends);
            thumbnaill = (ImageView) view.findViewById(R.id.thumbnaill);
            from_date = (TextView) view.findViewById(R.id.from_date);
            to_date = (TextView) view.findViewById(R.id.to_date);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            created_by = (TextView) view.findViewById(R.id.created_by);
            card_view = (FrameLayout) view.findViewById(R.id.card_view);
            ib_edit = (ImageButton) view.findViewById(R.id.ib_edit);
            ib_remove = (ImageButton) view.findViewById(R.id.ib_remove);
            card_view = (FrameLayout) view.findViewById(R.id.card_view);

        }

    }

    public OnGoingTripAdapter(Context mContext, List<OngoingData> ongoingTripDataList, String timee, NavigationDrawerListner listenerforIntent) {
        this.mContext = mContext;
        this.ongoingTripDataList = ongoingTripDataList;
        this.listenerforIntent = listenerforIntent;
        this.timee = timee;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_album_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.card_view.setVisibility(View.GONE);
        // The card is hidden and shown again around starting the animation, so it appears from the
        // animation's first frame.
        zoomin = AnimationUtils.loadAnimation(mContext, R.anim.zoomin);
        holder.card_view.setVisibility(View.VISIBLE);
        holder.card_view.startAnimation(zoomin);
        holder.title.setText(ongoingTripDataList.get(position).getTrip_naame());
        Log.d("adapter", "onBindViewHolder: " + ongoingTripDataList.get(position).getTrip_naame());
        // getSpan is a String parsed with Integer.valueOf, which throws NumberFormatException for
        // non-numeric text. Adding one makes the count inclusive: span "2" shows "  3 Days  ".
        int a = Integer.valueOf(ongoingTripDataList.get(position).getSpan());
        int index = a+1;
        holder.count.setText("  " + index + " Days  ");

        JsonArray array = new JsonArray();
        // The contact count goes into holder.cities: 3 gives "3 Friends", 1 gives "1 Friend" and 0
        // gives "Solo".
        int b = ongoingTripDataList.get(position).getContact_names().size();
        if (b > 1)
            holder.cities.setText("  " + b + " Friends  ");
        else if(b==1)
            holder.cities.setText("  " + b + " Friend  ");
        else if(b==0)
            holder.cities.setText("  Solo  ");
        // The city count goes into holder.friends. Any count other than 1 uses the plural form.
        int c = ongoingTripDataList.get(position).getCities();
        if (c != 1)
            holder.friends.setText("  " + c + " Cities  ");
        else if(c==1)
            holder.friends.setText("  " + c + " City  ");
        Log.d("adapter", "onBindViewHolder:trip_date_to " + ongoingTripDataList.get(position).getFrom_date());
        // The input is parsed as day, full month name and four-digit year. The output has only the
        // day and the abbreviated month. Both formats use the default locale.
        java.text.DateFormat formatter = new java.text.SimpleDateFormat("dd-MMMM-yyyy");
        DateFormat df = new SimpleDateFormat("dd MMM");
        try {
            // If the from date parses but the to date fails, the catch clears both fields, so the
            // already-set from date is blanked too.
            Date from_d = formatter.parse(ongoingTripDataList.get(position).getFrom_date());
            Log.d("adapter", "onBindViewHolder:trip_date_to format " + df.format(from_d));
            holder.from_date.setText(df.format(from_d));
            Date to_d = formatter.parse(ongoingTripDataList.get(position).getTo_date());
            holder.to_date.setText(df.format(to_d));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.from_date.setText("");
            holder.to_date.setText("");
        }

        holder.created_by.setText("Created by - " + ongoingTripDataList.get(position).getCreated_by_name());
        Log.d("image", "onBindViewHolder:background " + ongoingTripDataList.get(position).getPictures());
        String pictues = ongoingTripDataList.get(position).getPictures();
        // A non-empty picture has its double quotes stripped and is then Base64-decoded. If
        // decoding fails, StringToBitMap returns null and the image is cleared.
        if (!pictues.equalsIgnoreCase("")) {
            Log.d("image", "onBindViewHolder:background in if  " + ongoingTripDataList.get(position).getPictures());
            holder.thumbnaill.setImageBitmap(StringToBitMap(ongoingTripDataList.get(position).getPictures().replace("\"","")));
        } else if (pictues.equalsIgnoreCase("")) {
            Log.d("image", "onBindViewHolder:background in if else " + ongoingTripDataList.get(position).getPictures());
            // The cast assumes no_preview resolves to a BitmapDrawable.
            Drawable d = mContext.getResources().getDrawable(R.drawable.no_preview);
            Bitmap defaultPrewiew = ((BitmapDrawable) d).getBitmap();
            holder.thumbnaill.setImageBitmap(defaultPrewiew);
        }
        holder.thumbnaill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getPosition reads the holder's current position at click time.
                listenerforIntent.onItemClick(view, holder.getPosition());
            }
        });

        holder.ib_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is stale after an earlier removal.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Edit does nothing when timee is "past", ignoring case: past trips are not edited.
                if (!timee.equalsIgnoreCase("past")) {
                    Toast.makeText(mContext, "Edit trip " + position, Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(mContext, CreateTrip.class);
                    mIntent.putExtra("from", "edit");
                    mIntent.putExtra("trip_name", ongoingTripDataList.get(position).getTrip_naame());
                    mIntent.putExtra("trip_id", ongoingTripDataList.get(position).getTrip_id());
                    mIntent.putExtra("from_date", ongoingTripDataList.get(position).getFrom_date());
                    mIntent.putExtra("to_date", ongoingTripDataList.get(position).getTo_date());
                    // The picture is passed through default shared preferences instead of as an
                    // extra, with quotes stripped as for display. apply updates the in-memory
                    // values at once, before CreateTrip starts.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("thumb_picture", "");
                    editor.putString("thumb_picture",ongoingTripDataList.get(position).getPictures().replace("\"",""));
                    editor.apply();
                    mIntent.putExtra("group_key", ongoingTripDataList.get(position).getGroup_key());
                    mIntent.putExtra("group_id", ongoingTripDataList.get(position).getGroup_id());
                    mContext.startActivity(mIntent);
                }
            }
        });
        holder.ib_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Toast.makeText(mContext, "Delete trip " + position, Toast.LENGTH_SHORT).show();
                // This removes the trip from the caller's list as well, since the list is shared.
                ongoingTripDataList.remove(position);
                notifyItemRemoved(position);
                // Rebinding the following rows refreshes their displayed data after the shift.
                notifyItemRangeChanged(position, ongoingTripDataList.size());
                notifyDataSetChanged();
            }
        });

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike edit and remove, this passes the position captured at bind time.
                showPopupMenu(view, position);
            }
        });
    }

    /**
     * Returns null for any failure. Base64.decode throws on malformed input, and decodeByteArray
     * returns null when the bytes are not a decodable image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view, int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        // A new listener carrying the bind-time position is made for each popup.
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        int position = 0;

        public MyMenuItemClickListener(int position) {
            this.position = position;
        }


        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returning true marks the menu click as handled. Unmatched ids fall through and
            // return false.
            switch (menuItem.getItemId()) {
                case R.id.action_add_favourite:
                    return true;
                case R.id.action_play_next:
                    Toast.makeText(mContext, "Delete trip", Toast.LENGTH_SHORT).show();
                    return true;
                default:
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return ongoingTripDataList.size();
    }
}
