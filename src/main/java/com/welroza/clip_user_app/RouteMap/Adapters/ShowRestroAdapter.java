/*
 * Binds a list of Resto objects to restro_item cards for a RecyclerView. Each bind fills the text
 * views from the Resto getters, loads the thumbnail with Glide with a placeholder shown while
 * loading and on error, and sets a click listener that opens the restaurant's URL with
 * ACTION_VIEW. The list is held by reference, so changes the caller makes show once it notifies
 * the adapter.
 */
package com.welroza.clip_user_app.RouteMap.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.RouteMap.Data.Resto;

import java.util.ArrayList;

/**
 * Restaurant cards: picture, name, cuisines, rating, cost for two and locality. A tap opens the
 * restaurant's page. The context may be the application, so the page starts in a new task.
 */
public class ShowRestroAdapter extends RecyclerView.Adapter<ShowRestroAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The list is kept as given, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<Resto> mDataSet;

    public ShowRestroAdapter(Context context, ArrayList<Resto> list) {
        this.mContext = context;
        this.mDataSet = list;
    }

    /**
     * Looks up each card's views once, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name, cuisines, rating, cost, address;

        public ViewHolder(View v) {
            super(v);
            thumb = v.findViewById(R.id.restro_thumb);
            name = v.findViewById(R.id.restro_name);
            cuisines = v.findViewById(R.id.restro_cuisines);
            rating = v.findViewById(R.id.restro_rating);
            cost = v.findViewById(R.id.restro_cost);
            address = v.findViewById(R.id.restro_address);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.restro_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Resto resto = mDataSet.get(position);
        holder.name.setText(resto.getName());
        holder.cuisines.setText(resto.getCus());
        // Joins rating, rating text and votes: 4.2, "Very Good" and "120" show as "4.2 Very Good
        // (120 votes)".
        holder.rating.setText(resto.getRating() + " " + resto.getRatingtext() + " (" + resto.getVotes() + " votes)");
        holder.cost.setText("\u20B9" + resto.getAvg_cost() + " for two");
        holder.address.setText(resto.getAddress());
        Glide.with(mContext).load(resto.getThumb()).centerCrop().placeholder(R.drawable.no_preview)
                .error(R.drawable.no_preview).into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resto.getURL()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException | NullPointerException e) {
                    Toast.makeText(mContext, "Cannot open " + resto.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
