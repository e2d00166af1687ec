package com.welroza.clip_user_app.Createtrip.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Createtrip.Data.Contact;
import com.welroza.clip_user_app.R;

import java.util.List;
import java.util.Random;

/**
 * Shows one chip per Contact with a remove button. It edits the list it was given in place, so
 * removals also change the owner's list.
 */
public class ContactChipAdapter extends RecyclerView.Adapter<ContactChipAdapter.ViewHolder>
 {

    private List<Contact> mDataName;
    private Context mContext;
    private Random mRandom = new Random();
    /**
     * Chip background palette; one entry is picked at random on every bind.
     */
    String[] colors = {"#73b5ff", "#f78d63", "#94a6e8","#f786c6","#41dfbc","#7cd3ef","#ff7482","#FFA9C65B"};
    // Provide a suitable constructor (depends on the kind of dataset)
    public ContactChipAdapter(Context context, List<Contact> dataSource) {
        mDataName = dataSource;
         mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chips_item_view, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.mTextView.setText(mDataName.get(position).getName());
        Log.d("contact", "onBindViewHolder: number " + mDataName.get(position).getNumber());

        // R.drawable.chips must be a LayerDrawable with a GradientDrawable layer whose id is
        // gradientDrawble, otherwise these casts throw.
        Drawable stroke = mContext.getResources().getDrawable(R.drawable.chips).mutate();
        GradientDrawable addressShape = (GradientDrawable) ((LayerDrawable)stroke).findDrawableByLayerId(R.id.gradientDrawble);
        Random rand = new Random();
        // The colour is chosen again on every bind, so a chip can change colour when it is rebound
        // after scrolling or a data change.
        String  randomcolor = colors[rand.nextInt(colors.length)];
        addressShape.setColor(Color.parseColor(randomcolor));
        holder.itemView.setBackground(stroke);

        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) return;
                Toast.makeText(mContext, "number "+mDataName.get(current).getName(), Toast.LENGTH_SHORT).show();

            }
        });
        holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current adapter position is read at click time, not the one captured at bind time.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) return;
                String delutedName = mDataName.get(current).getName();
                mDataName.remove(current);
                notifyItemRemoved(current);
                notifyItemRangeChanged(current,mDataName.size());
                notifyDataSetChanged();
            }
        });
    }

    private void changeSetting(int position, ViewHolder holder, List<String> arrayList) {
        arrayList.size();
        arrayList.size();
    }



    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return  mDataName.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageButton mRemoveButton;
        public RelativeLayout mRelativeLayout;
        public View vb;
        public View vt;

        public ViewHolder(View v) {
            super(v);

            mTextView = v.findViewById(R.id.tv);
            mRemoveButton = (ImageButton) v.findViewById(R.id.ib_remove);
            mRelativeLayout = (RelativeLayout) v.findViewById(R.id.rl);

        }
    }
}
