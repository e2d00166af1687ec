/*
 * Shows a list of contact groups. Each row has its own chip grid of contacts, a people count, an
 * add-member action and a delete action. Add member starts GorupAddSubActivity in edit mode
 * through the host Activity, so the result is delivered to that Activity's onActivityResult.
 * Delete asks for confirmation, removes the row locally at once and posts mobile_no, group_id and
 * GroupKey to the server. A non-200 reply or a failure puts the row back through restoreGroup.
 * mData is the caller's list, and it is mutated in place by removals and restores.
 */
package com.welroza.clip_user_app.Createtrip.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroza.clip_user_app.Createtrip.Activities.GorupAddSubActivity;
import com.welroza.clip_user_app.Createtrip.Data.Contact;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactGroupAdpter extends RecyclerView.Adapter<ContactGroupAdpter.ViewHolder>{
    private List<ContactGroup> mData;
    private Context mContext;
    private CardView card_view;
    /**
     * contactlist and adapter1 are overwritten on every bind, so they hold only the most recently
     * bound row's values. Each row's nested RecyclerView keeps its own adapter instance.
     */
    private List<Contact> contactlist;
    private Random mRandom = new Random();
    private ContactChipAdapter adapter1;
    /**
     * The same object as mContext, kept as an Activity so that startActivityForResult can be
     * called on it.
     */
    Activity sc;
    /**
     * Sent as "group_key" in every delete request made by this adapter.
     */
    private final String GroupKey;
    /**
     * dataSource is stored by reference, so removals and restores here change the caller's list
     * too.
     */
    public ContactGroupAdpter(Activity context, List<ContactGroup> dataSource,String group_key) {
        mData = dataSource;
         mContext = context;
         GroupKey=group_key;
         sc=context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_group_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        String[] colors = {"#73b5ff", "#fedb73","#f78d63", "#d3dd9a","#94a6e8", "#f786c6", "#41dfbc","#7cd3ef","#ff7482"};
        // mutate() gives this row its own drawable state, so setting the colour does not recolour
        // other rows that share the resource.
        Drawable stroke = mContext.getResources().getDrawable(R.drawable.day_bacjground).mutate();
         GradientDrawable addressShape = (GradientDrawable) ((LayerDrawable)stroke).findDrawableByLayerId(R.id.gradientDrawble);
        Random rand = new Random();

        // A new random colour is picked on each bind, so a row's badge colour can change when it
        // is rebound after scrolling.
        String  randomcolor = colors[rand.nextInt(colors.length)];
        addressShape.setColor(Color.parseColor(randomcolor));
        holder.adults.setBackground(stroke);

        contactlist = new ArrayList<>();
        // The chip adapter removes contacts from whatever list getContList returns for this group.
        contactlist=mData.get(position).getContList();
        // The chips for each group are laid out in a two-column vertical staggered grid.
        holder.cont_details.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
        adapter1 =new ContactChipAdapter(mContext,contactlist);
        holder.cont_details.setAdapter(adapter1);
        holder.group_name.setText(mData.get(position).getGroupName());
        // Concatenating with "" makes the CharSequence overload of setText apply.
        holder.adults.setText(""+mData.get(position).getPeoples());

         holder.add_member.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent i = new Intent(mContext,GorupAddSubActivity.class);
                 // The position is read at click time. NO_POSITION means the row is being removed
                 // or is waiting for layout, so the click is ignored.
                 int current = holder.getAdapterPosition();
                 if (current == RecyclerView.NO_POSITION) {
                     return;
                 }
                 // "payment_adapter" puts GorupAddSubActivity into edit mode, so it preloads this
                 // group's name, list and position.
                 i.putExtra("from","payment_adapter");
                 i.putExtra("group_name",mData.get(current).getGroupName());
                 // The cast selects the Serializable putExtra overload, because a List on its own
                 // matches none of them.
                 i.putExtra("list",(Serializable)mData.get(current).getContList());
                 i.putExtra("position",current);
                 // The host Activity must match request code 45 to receive the edited group.
                 sc.startActivityForResult(i,45);



             }
         });


        holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast holds because the constructor only accepts an Activity as the context.
                new FancyAlertDialog.Builder((Activity)mContext)
                        .setTitle("Delete Contacts")
                        .setBackgroundColor(Color.parseColor("#d9444e"))  //Don't pass R.color.colorvalue
                        .setMessage("Are you sure you want to remove all friends ?")
                        .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText("Yes")
                        .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                                // The group id is read before the row is removed. The server call
                                // is asynchronous, and the row is removed locally at once and put
                                // back if the request fails. Without a network a group saved on the
                                // server (one with an id) is not removed.
                                int current = holder.getAdapterPosition();
                                if (current == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                // For example, a group with an empty id proceeds even without a
                                // network. deleteFromGroup then sends nothing, so the row is
                                // removed only locally.
                                if (!NetworkUtil.isNetworkAvailble(mContext) && !TextUtils.isEmpty(mData.get(current).getGroup_id())) {
                                    return;
                                }
                                // deleteFromGroup runs before the removal, so its indexOfGroup
                                // lookup still finds the row and captures the index and object
                                // needed to restore it.
                                deleteFromGroup(mData.get(current).getGroup_id(),GroupKey);
                                mData.remove(current);
                                notifyItemRemoved(current);
                                // Rows after the removed one are rebound so that their positions
                                // are refreshed.
                                notifyItemRangeChanged(current, mData.size());
                                notifyDataSetChanged();
                            }
                        })
                        .build();

            }
        });


    }
    private void deleteFromGroup(final String groupId, final String GroupKey) {

        // With no network the request is skipped entirely; the caller checks this first and keeps
        // a saved group's row. A group not yet saved (no id) is not put back.
        if (NetworkUtil.isNetworkAvailble(mContext)) {
            // An empty id gives index -1 and a null group, so restoreGroup does nothing for
            // unsaved groups.
            final int index = TextUtils.isEmpty(groupId) ? -1 : indexOfGroup(groupId);
            final ContactGroup group = index >= 0 ? mData.get(index) : null;
            // The mobile number and base URL come from default shared preferences, and each falls
            // back to "" if it is not set.
            String mobileno = PreferenceManager.getDefaultSharedPreferences(mContext).getString("mobile_no", "");

            JsonObject params = new JsonObject();
            params.addProperty("mobile_no", mobileno);
            params.addProperty("group_id", groupId);
            params.addProperty("group_key", GroupKey);
            String baseurl= PreferenceManager.getDefaultSharedPreferences(mContext).getString("base_url","");
            Log.d("dash", "getProfileDetails: "+baseurl);
            ApiInterface apiService =
                    RetrofitClient.geBaseUrl(baseurl).create(ApiInterface.class);
            Call<JsonElement> call = apiService.deleteFromGroup(params);
            // enqueue returns at once. On Android, Retrofit delivers the callbacks on the main
            // thread, so they can change mData and notify the adapter.
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    Log.d("String" , "onResponse:  response"+String.valueOf(response.body()));
                    // The response is logged. A non-200 code or onFailure restores the removed
                    // row.
                    if(response.code()==200){
                        Log.d("getDataOne", "onResponse: " + String.valueOf(response.body()));

                    } else {
                        restoreGroup(group, index);
                    }
                }



                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d("response", "onFailure: "+t+"      "+call);
                    restoreGroup(group, index);
                }
            });
        }

    }

    /**
     * A linear scan with the null-safe TextUtils.equals. It returns the first matching group, or
     * -1 if none matches.
     */
    private int indexOfGroup(String groupId) {
        for (int k = 0; k < mData.size(); k++) {
            if (TextUtils.equals(mData.get(k).getGroup_id(), groupId)) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Skips a null group, and also a group that mData.contains still reports as present, so a row
     * is never added twice.
     */
    private void restoreGroup(ContactGroup group, int index) {
        if (group == null || mData.contains(group)) {
            return;
        }
        // The index is clamped to the current size. For example, if the saved index is 3 but only
        // 2 rows remain, the group is reinserted at 2, at the end.
        mData.add(Math.min(index, mData.size()), group);
        notifyDataSetChanged();
    }



    private void changeSetting(int position, ViewHolder holder, List<String> arrayList) {
        arrayList.size();
        arrayList.size();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return  mData.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView,group_name,adults;
        public Button mRemoveButton,mEditButton;
        public RelativeLayout mRelativeLayout;
        public RecyclerView cont_details;
        private TextView add_member;
        public View vb;
        public View vt;

        public ViewHolder(View v) {
            super(v);
            adults=v.findViewById(R.id.adults);
            group_name=v.findViewById(R.id.group_name);
            mRemoveButton = (Button) v.findViewById(R.id.ib_remove);
            mEditButton = (Button) v.findViewById(R.id.ib_edit);
            mRelativeLayout = (RelativeLayout) v.findViewById(R.id.rl);
            // The nested RecyclerView that shows this group's contact chips.
            cont_details=(RecyclerView)v.findViewById(R.id.cont_details);
            add_member=v.findViewById(R.id.add_member);

        }
    }
}
