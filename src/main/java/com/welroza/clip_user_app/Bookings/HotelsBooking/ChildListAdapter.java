/*
 * Shows one row per Child in a RecyclerView and lets the user pick each child's age from a dialog.
 * The adapter keeps the caller's list and writes each choice straight into its Child objects, so
 * the caller reads the ages back from that same list. Each tap on a row's age view builds a fresh
 * AlertDialog listing "< 1" and 1 to 12. Choosing an entry updates both the Child and the row's
 * visible text.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welroza.clip_user_app.R;

import java.util.ArrayList;

public class ChildListAdapter extends RecyclerView.Adapter<ChildListAdapter.UriViewHolder> {

    /**
     * This is the caller's own list, not a copy. The dialogs mutate its elements in place.
     */
    private final ArrayList<Child> listName;
    private final Activity ctx;


    /**
     * An Activity is needed rather than a plain context, because the dialogs are built on it and
     * its layout inflater is used for their views.
     */
    public ChildListAdapter(final Activity ctx, final ArrayList<Child> listName) {
        this.listName = listName;
        this.ctx = ctx;
    }


    @Override
    public UriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
        return new UriViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.child_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UriViewHolder holder, int position) {

        // Rows are numbered from 1 for display: position 0 is shown as "Age of Child 1".
        int a = position + 1;
        holder.child_name.setText("Age of Child " + a);


        // Every bind clears isthere. Opening the picker sets it true, and Cancel or dismissing clears it.
        // Picking an age leaves it true.
        listName.get(position).setIsthere(false);
        holder.child_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ArrayAdapter arrayAdapter;

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                View layout = ctx.getLayoutInflater().inflate(R.layout.costom, null);
                builder.setCustomTitle(ctx.getLayoutInflater().inflate(R.layout.tittel_frends, null));

                builder.setView(layout);

                // Age choices: "< 1" followed by 1 to 12
                arrayAdapter = new ArrayAdapter(ctx, R.layout.single_choice);
                for (int i = 0; i < 13; i++) {
                    if (i == 0) {
                        arrayAdapter.add("< 1");
                    } else {
                        arrayAdapter.add("" + i);
                    }

                }

                listName.get(position).setIsthere(true);

                builder
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                                listName.get(position).setIsthere(false);

                            }
                        });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listName.get(position).setIsthere(false);
                    }
                });

                builder.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                String s = (String) arrayAdapter.getItem(item);
                                // The list index is stored as the age. "< 1" sits at index 0 and
                                // stores 0, and "5" sits at index 5 and stores 5.
                                listName.get(position).setChild_age(item);
                                // child_id receives the same index as the age, while child_no
                                // receives the zero-based row position, one less than the number
                                // shown in the row label.
                                listName.get(position).setChild_id(item);
                                listName.get(position).setChild_no(position);


                                // The row shows the chosen label, so "< 1" appears on screen while
                                // the stored age is 0.
                                holder.child_age.setText((String) arrayAdapter.getItem(item));

                            }
                        });
                // A new dialog and adapter are created on every tap. Nothing is reused between
                // taps.
                builder.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows instead of throwing.
        return listName == null ? 0 : listName.size();
    }

    /**
     * Looks up the two TextViews once per created row view, so binding does not search the view
     * tree again.
     */
    static class UriViewHolder extends RecyclerView.ViewHolder {
        private final TextView child_name;
        private final TextView child_age;

        UriViewHolder(View itemView) {
            super(itemView);


            child_name = itemView.findViewById(R.id.txt_Name);
            child_age = itemView.findViewById(R.id.itemShare);

        }
    }
}
