/*
 * Shows a list of trip expenses as RecyclerView rows, one `Expense` per row. On each bind it fills
 * in the payer's initial on a randomly coloured circle, a relative "Created … ago" time, the
 * amounts and the member count. The edit area opens `AddExpense` for a result, passing along the
 * whole list and the row position. A remove button appears only on entries whose adder number
 * matches the stored mobile number; it asks for confirmation, sends a delete request, removes the
 * row locally and hands the shortened list to the `OnclickListnerFor` callback. The list in
 * `mDataSet` is shared by the rows, the edit intent and that callback, and `MOBILE` is loaded from
 * preferences during binding before `delete` can use it.
 */
package com.welroza.clip_user_app.TripExpense.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripExpense.Activities.AddExpense;
import com.welroza.clip_user_app.TripExpense.Data.Expense;
import com.welroza.clip_user_app.TripExpense.OnclickListnerFor;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainExpenseAdapter extends RecyclerView.Adapter<MainExpenseAdapter.ViewHolder> implements Filterable, Serializable {

    /**
     * Backing list for every row; the same reference is passed to the edit screen and to the
     * listener after a removal, and `updateList` swaps it for another list.
     */
    private ArrayList<Expense> mDataSet;
    private Context mContext;
    private String[] daysList;
    private String[] citiList;
    private Animation zoomin;
    Activity activity;
    OnclickListnerFor listener;
    private ArrayList<String> f_names;
    private ArrayList<String> f_numbers;
    /**
     * Forwarded unchanged to the edit screen under the "time" extra, along with `f_names` and
     * `f_numbers`.
     */
    private String timee;
    /**
     * Colour picked for the row being bound; it is overwritten on every bind and used only within
     * that bind.
     */
    private int hdss;
    /**
     * Sum of each expense's share, computed once in the constructor; later `updateList` calls and
     * removals do not change it.
     */
    double amount;

    private Random mRandom = new Random();

    /**
     * Seven hex colours parsed with `Color.parseColor`; one is drawn at random for each bound row.
     */
    String[] colors = {"#73B5FF","#F78D63","#94A6E8","#F786C6","#7CD3EF","#41DFBC","#fa6753"};

    /**
     * Filled from default shared preferences on every bind; `MOBILE` decides row ownership and is
     * sent with delete requests.
     */
    String MOBILE = "";
    String VERIFIED = "";
    String PIN = "";
    String FIRSTNAME = "";
    String LASTNAME = "";


    public MainExpenseAdapter(Activity mContext, ArrayList<Expense> mDataSet, String[] daysList, String[] citiList, ArrayList<String> f_names, ArrayList<String> f_numbers, String timee, OnclickListnerFor listener) {
        this.mDataSet = mDataSet;
        this.mContext = mContext;
        this.daysList = daysList;
        this.citiList = citiList;
        this.activity = mContext;
        this.listener = listener;
        this.f_names = f_names;
        this.f_numbers = f_numbers;
        this.timee = timee;
        // Adds every expense's `getEachShare()` into `amount`; for an empty list `amount` stays
        // 0.0.
        for (int i = 0; i < mDataSet.size(); i++) {
            amount += mDataSet.get(i).getEachShare();
        }

    }

    /**
     * Replaces the list reference rather than copying into it, then redraws every row.
     */
    public void updateList(ArrayList<Expense> list) {
        mDataSet = list;
        notifyDataSetChanged();
    }


    @Override
    public MainExpenseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.trip_expense_item_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The slide-in animation is reloaded and started on each bind, so rows animate again
        // whenever they are rebound while scrolling.
        zoomin = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
        holder.card_view.setVisibility(View.VISIBLE);
        holder.card_view.startAnimation(zoomin);

        // A new random colour is drawn on each bind, so the same expense can appear in a different
        // colour after it scrolls out and back.
        Random rand = new Random();
        int r = rand.nextInt(colors.length);
        hdss = (Color.parseColor(colors[r]));


        changeSetting(position, holder, mDataSet);

        // The chosen colour is written into the gradientDrawble layer of this row's own copy of
        // name_circle_back and is also used for the name text.
        LayerDrawable shape = (LayerDrawable) mContext.getResources().getDrawable(R.drawable.name_circle_back).mutate();
        GradientDrawable hhh = (GradientDrawable) shape.findDrawableByLayerId(R.id.gradientDrawble);
        hhh.setColor(hdss);
        holder.inhitial.setBackground(shape);

        holder.name.setTextColor(hdss);

        // The pattern is only hour, minute, second, day, month, two-digit year and day name, so
        // times are compared to the second and the stored creation time must be in this layout.
        SimpleDateFormat formatter = new SimpleDateFormat("HH-mm-ss-dd-MM-yy-EE", Locale.US);

        Date old_date = null;
        Date ddd = null;
        try {
            old_date = formatter.parse(mDataSet.get(position).getTimeCreated());
            // Formatting the current time and parsing it back drops the milliseconds, so both
            // dates are read through the same pattern before they are subtracted.
            ddd = formatter.parse(formatter.format(System.currentTimeMillis()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing fails, both dates stay null and the time label is cleared instead of showing
        // a wrong age.
        if (old_date != null && ddd != null) {
            String diff = getExpireDate(ddd.getTime() - old_date.getTime());


            holder.time.setText("Created " + diff + " ago");
        } else {
            holder.time.setText("");
        }

        Log.d("share", "onBindViewHolder: "+mDataSet.get(position).getExpenseName());
        Log.d("share", "onBindViewHolder: "+mDataSet.get(position).getWithin());
        Log.d("share", "onBindViewHolder: "+mDataSet.get(position).getTotalAmount());
        Log.d("share", "onBindViewHolder: "+mDataSet.get(position).getEachShare());

        try {
            // `charAt(0)` throws on an empty name, and the call fails on a null name too, so
            // either case shows "?" as the initial.
            holder.inhitial.setText(String.valueOf(mDataSet.get(position).getExpenseBy_name().charAt(0)));
        } catch (Exception e) {
            holder.inhitial.setText("?");
        }

        if (mDataSet.get(position).getExpenseBy_name() == null || mDataSet.get(position).getExpenseBy_name().equalsIgnoreCase("")) {
            holder.name.setText("Unknown user");
        } else {
            holder.name.setText(mDataSet.get(position).getExpenseBy_name());
        }


        holder.expense_name.setText(mDataSet.get(position).getExpenseName());
        // `Math.round` gives whole rupees, e.g. 249.5 is shown as "₹ 250 /-"; the contribution
        // field below shows the same total.
        holder.expense_amount.setText("\u20B9" + " " + Math.round(mDataSet.get(position).getTotalAmount()) + " /-");
        // The member count is the number of entries in the expense's detail list.
        holder.members.setText("" + mDataSet.get(position).getExpenseDetail().size());
        holder.my_contri.setText("\u20B9" + " " + Math.round(mDataSet.get(position).getTotalAmount()) + " /-");
        holder.my_share.setText("\u20B9" + " " + Math.round(mDataSet.get(position).getEachShare()) + " /-");

        holder.exp_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen receives the full list plus this row's index and is started with
                // request code 1, so the hosting activity gets the result back.
                Intent intent = new Intent(mContext, AddExpense.class);
                intent.putExtra("from", "edit");
                intent.putExtra("data", mDataSet);
                intent.putExtra("names", f_names);
                intent.putExtra("numbers", f_numbers);
                intent.putExtra("position", position);
                intent.putExtra("time", timee);
                activity.startActivityForResult(intent, 1);
            }
        });


        // Preferences are read again on every bind, which keeps `MOBILE` current for the ownership
        // check and for `delete`.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        MOBILE = prefs.getString("mobile_no", "");
        VERIFIED = prefs.getString("pin", "");
        PIN = prefs.getString("verified", "");
        FIRSTNAME = prefs.getString("first_name", "");
        LASTNAME = prefs.getString("last_name", "");


        // Ownership is a case-insensitive match between the adder's number and the stored mobile
        // number; other rows set the remove area INVISIBLE, which keeps its space in the layout.
        if (mDataSet.get(position).getExpenseAddedBy_number().equalsIgnoreCase(MOBILE)) {
            holder.added_by.setText("Added by you");
            holder.remove.setVisibility(View.VISIBLE);
        } else {
            holder.added_by.setText("Added by " + mDataSet.get(position).getExpenseAddedBy_name());
            holder.remove.setVisibility(View.INVISIBLE);
        }

        holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built from the hosting activity; the constructor only accepts an
                // `Activity`, so the cast holds.
                new FancyAlertDialog.Builder(((Activity) mContext))
                        .setTitle("Delete Entry")
                        .setBackgroundColor(Color.parseColor("#d9444e"))  //Don't pass R.color.colorvalue
                        .setMessage("Are you sure you want to delete this entry ?")
                        .setNegativeBtnText("Cancel")
                        .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText("Yes")
                        .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                        .setAnimation(com.shashank.sony.fancydialoglib.Animation.POP)
                        .isCancellable(true)
                        .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                                // The delete request is queued with the id before the item is
                                // removed, and the local removal happens whatever the server later
                                // answers.
                                delete(mDataSet.get(position).getExpense_id());
                                mDataSet.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, mDataSet.size());
                                notifyDataSetChanged();
                                // The listener gets the list after the removal so the caller can
                                // react to the new contents.
                                changeSetting(position, holder, mDataSet);
                                listener.onItemClick(view, holder.getPosition(), mDataSet);
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();


            }
        });


    }


    /**
     * Sends the delete only when a network is available; otherwise nothing is sent, but the row
     * has already been removed locally by the caller.
     */
    private void delete(String expense_id) {
        if (NetworkUtil.isNetworkAvailble(mContext)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("expense_id", expense_id);
            jsonObject.addProperty("mobile_no", MOBILE);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The Retrofit service is created from the base URL stored in preferences; `MOBILE` in
            // the body holds whatever the last bind loaded.
            String baseurl = prefs.getString("base_url", "");
            Log.d("dash", "getProfileDetails: " + baseurl);
            ApiInterface apiService = RetrofitClient.geBaseUrl(baseurl).create(ApiInterface.class);
            Call<JsonElement> call = apiService.expenseItemActivity(jsonObject);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Only an HTTP 200 shows the success toast; other status codes are silently
                    // ignored and transport failures are only logged.
                    if (response.code() == 200) {
                        Toast.makeText(mContext, "Expense deleted successfully", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: " + t + "      " + call);
                }
            });

        }
    }


    /**
     * Only the largest non-zero unit is returned. For example, 5,400,000 ms is more than
     * hoursInMilli (3,600,000), so it splits into 1 hour and 30 minutes and returns "1 hour". Up to
     * an hour it gives minutes, and under a minute seconds.
     */
    public String getExpireDate(long difference) {
        int weeksInMilli = 7 * 24 * 60 * 60 * 1000;
        int daysInMilli = 24 * 60 * 60 * 1000;
        int hoursInMilli = 60 * 60 * 1000;
        int minutesInMilli = 60 * 1000;


        int elapsedWeeks = 0;
        int elapsedDays = 0;
        int elapsedHours = 0;
        int elapsedMinutes = 0;
        int elapsedSeconds = 0;


        // A negative difference means the creation time is later than the current time, and it is
        // reported as "Just now".
        if (difference < 0) {
            return "Just now";
        }

        difference = Math.abs(difference);

        // Any difference above 60,480,000 ms is split into all units by division and remainder;
        // e.g. 691,200,000 ms gives 1 week and 1 day, and the builder below reports only "1 week".
        if (difference > 60480000L) {
            elapsedWeeks = (int) (difference / weeksInMilli);
            difference = difference % weeksInMilli;


            elapsedDays = (int) (difference / daysInMilli);
            difference = difference % daysInMilli;

            elapsedHours = (int) (difference / hoursInMilli);
            difference = difference % hoursInMilli;

            elapsedMinutes = (int) (difference / minutesInMilli);
            difference = difference % minutesInMilli;

            elapsedSeconds = (int) (difference / 1000);

        } else if (difference > (1 * daysInMilli)) {
            elapsedDays = (int) (difference / daysInMilli);
            difference = difference % daysInMilli;

            elapsedHours = (int) (difference / hoursInMilli);
            difference = difference % hoursInMilli;

            elapsedMinutes = (int) (difference / minutesInMilli);
            difference = difference % minutesInMilli;

            elapsedSeconds = (int) (difference / 1000);

        } else if (difference > hoursInMilli) {
            elapsedHours = (int) (difference / hoursInMilli);
            difference = difference % hoursInMilli;

            elapsedMinutes = (int) (difference / minutesInMilli);
            difference = difference % minutesInMilli;

            elapsedSeconds = (int) (difference / 1000);
        } else {
            // Under an hour only minutes and seconds are computed; e.g. 125,000 ms gives 2 minutes
            // and 5 seconds, reported as "2 minutes".
            elapsedMinutes = (int) (difference / minutesInMilli);
            elapsedSeconds = (int) (difference % minutesInMilli / 1000);
        }

        // Only the first non-zero unit from weeks down is written, with a singular word when it
        // equals 1; at zero seconds the text reads "0 seconds".
        StringBuilder sb = new StringBuilder();
        if (elapsedWeeks > 0) {
            if (elapsedWeeks == 1) {
                sb.append(elapsedWeeks + " week");
            } else {
                sb.append(elapsedWeeks + " weeks");
            }

        } else if (elapsedDays > 0) {
            if (elapsedDays == 1) {
                sb.append(elapsedDays + " day");
            } else {
                sb.append(elapsedDays + " days");
            }

        } else if (elapsedHours > 0) {
            if (elapsedHours == 1) {
                sb.append(elapsedHours + " hour");
            } else {
                sb.append(elapsedHours + " hours");
            }

        } else if (elapsedMinutes > 0) {
            if (elapsedMinutes == 1) {
                sb.append(elapsedMinutes + " minute");
            } else {
                sb.append(elapsedMinutes + " minutes");
            }

        } else {
            if (elapsedSeconds == 1) {
                sb.append(elapsedSeconds + " second");
            } else {
                sb.append(elapsedSeconds + " seconds");
            }

        }
        return (sb.toString());
    }

    @Override
    public int getItemCount() {
        // If the list reference is null, the exception is caught and the adapter reports zero
        // rows.
        try {
            return mDataSet.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    /**
     * Looks up each row's views once, when the row is inflated, so binding can set texts and
     * listeners without searching again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView inhitial;
        private TextView name;
        private TextView time;
        private TextView my_contri;
        private TextView my_share;
        private TextView expense_name;
        private TextView expense_amount;
        private TextView added_by;
        private TextView members;
        public Button mRemoveButton;
        public RelativeLayout mRelativeLayout;
        private LinearLayout exp_edit;
        private LinearLayout card_view;
        private LinearLayout remove;

        public ViewHolder(View itemView) {
            super(itemView);
            inhitial = (TextView) itemView.findViewById(R.id.inhitial);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            expense_name = (TextView) itemView.findViewById(R.id.expense_name);
            members = (TextView) itemView.findViewById(R.id.members);
            // The contribution text is bound to the view with id `m_contri`, not `my_contri`.
            my_contri = (TextView) itemView.findViewById(R.id.m_contri);
            my_share = (TextView) itemView.findViewById(R.id.my_share);
            expense_amount = (TextView) itemView.findViewById(R.id.expense_amount);
            added_by = (TextView) itemView.findViewById(R.id.added_by);
            mRemoveButton = (Button) itemView.findViewById(R.id.ib_remove);
            exp_edit = (LinearLayout) itemView.findViewById(R.id.exp_edit);
            card_view = (LinearLayout) itemView.findViewById(R.id.card_view);
            // `remove` is the area whose visibility the bind step switches by ownership.
            remove = (LinearLayout) itemView.findViewById(R.id.remove);
        }
    }


    private void changeSetting(int starter, ViewHolder holder, ArrayList<Expense> mDataSet) {
    }

}
