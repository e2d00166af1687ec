/*
 * Shows the friends who split one expense and works out each friend's share of it. Every row has a
 * checkmark that can be tapped on or off and a weight that plus and minus change in steps of 0.5.
 * After each weight change, a selected friend gets weight × Total ÷ (sum of the selected weights),
 * an unselected friend gets 0, and every row is rebuilt from the name and number lists. The public
 * mode methods store a keyword in clear and rebind every row, and onBindViewHolder reads that
 * keyword to choose between the computed share, an editable share field and the weight controls.
 */
package com.welroza.clip_user_app.TripExpense.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripExpense.Data.Expense_friends;

import java.util.ArrayList;
import java.util.Random;

public class ExpenseFriendsAdapter extends RecyclerView.Adapter<ExpenseFriendsAdapter.ViewHolder> {

    /**
     * Row data that the rows show. Plus and minus clear it and refill it in place, so any other
     * holder of this same list object sees the rebuilt rows.
     */
    public ArrayList<Expense_friends> item_list;
    Context mContext;
    /**
     * Parallel lists that supply the name and number when rows are rebuilt. Entry k of each is
     * taken to be the same friend as row k of item_list.
     */
    ArrayList<String> f_name;
    ArrayList<String> f_number;
    /**
     * Display mode read by onBindViewHolder: "true", "distribute", "share" or "manual" each have a
     * branch, while "" and "false" match none.
     */
    String clear;
    /**
     * Sum of the shares passed to the constructor. It is set only there, so later manual edits do
     * not change the amount being split.
     */
    double Total = 0;
    /**
     * Per-row "1"/"0" snapshot of the selected flags, taken before item_list is cleared during a
     * rebuild.
     */
    public String[] binaries;
    /**
     * Per-row snapshot of the division weights, taken at the same time as binaries.
     */
    public double[] share;
    int counter=0;

    /**
     * Both arrays are sized from f_name, and the rebuild loops index them by row position.
     */
    public ExpenseFriendsAdapter(Context mContext, ArrayList<Expense_friends> item_list, ArrayList<String> f_name, ArrayList<String> f_number) {
        this.clear = "";
        this.item_list = item_list;
        this.mContext = mContext;
        this.f_name = f_name;
        this.f_number = f_number;

        for (int i = 0; i < item_list.size(); i++) {
            Total = Total + item_list.get(i).getShare();
        }

        binaries = new String[f_name.size()];
        share = new double[f_name.size()];
    }

    /**
     * Holds the views of one friendlist_row. It also keeps the row's current TextWatcher so that a
     * rebind can detach it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public TextView item_name,item_share,share_name;
        public EditText itemShareEdit;
        public ImageView essen_image;
        public LinearLayout essential_back,calc_back;
        public TextView division;
        public ImageView plus;
        public ImageView minus;

        public ImageView chkSelected;
        public TextWatcher shareWatcher;

        public ViewHolder(View v) {
            super(v);

            item_name = (TextView)v.findViewById(R.id.txt_Name);
            item_share=(TextView)v.findViewById(R.id.itemShare);

            share_name=(TextView)v.findViewById(R.id.share_name);
            itemShareEdit=(EditText)v.findViewById(R.id.itemShareEdit);

            essen_image = (ImageView) v.findViewById(R.id.essestial_image);
            chkSelected=(ImageView)v.findViewById(R.id.chk_selected);
            essential_back=(LinearLayout) v.findViewById(R.id.essential_back);

            calc_back=(LinearLayout)v.findViewById(R.id.calc);

            plus=(ImageView)v.findViewById(R.id.plus);
            minus=(ImageView) v.findViewById(R.id.minus);
            division=(TextView)v.findViewById(R.id.division);
            }

        }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.friendlist_row, null);
        ExpenseFriendsAdapter.ViewHolder holder = new ExpenseFriendsAdapter.ViewHolder(view);
        return holder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {


        // The checkmark starts hidden on every bind. Only a matching mode branch or a tap shows it
        // again, so in "false" or "" mode a selected row still shows no mark.
        holder.chkSelected.setVisibility(View.INVISIBLE);
        holder.item_name.setText(item_list.get(pos).getFriend_name());

        String distributed_share=String.format("%.02f",item_list.get(pos).getShare());
        Log.d("share", "onBindViewHolder: "+distributed_share);

        holder.share_name.setText("Share of "+ item_list.get(pos).getFriend_name());
        holder.essential_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is toggled by reading the checkmark's visibility, and the view and the
                // model flag are written together so they stay in step.
                if (holder.chkSelected.getVisibility() == View.INVISIBLE) {
                    holder.chkSelected.setVisibility(View.VISIBLE);
                    holder.chkSelected.setSelected(true);
                    item_list.get(pos).setSelected(true);

                } else if (holder.chkSelected.getVisibility() == View.VISIBLE) {
                    holder.chkSelected.setVisibility(View.INVISIBLE);
                    holder.chkSelected.setSelected(false);
                    item_list.get(pos).setSelected(false);

                }
            }
        });

        holder.division.setText(""+item_list.get(pos).getDiv());

            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each press adds 0.5 to the weight, so the steps go 1, 1.5, 2 and so on.
                    double data = item_list.get(pos).getDiv() + 0.5;
                    item_list.get(pos).setDiv(data);
                    holder.division.setText(""+item_list.get(pos).getDiv());

                    // The sum covers the selected friends only.
                    double division = 0;
                    for (int i = 0; i < item_list.size(); i++) {
                        if (item_list.get(i).isSelected()) division = division + item_list.get(i).getDiv();
                    }
                    // Worked example: Total 300, A selected with weight 1.5, B selected with
                    // weight 2. The selected weights sum to 3.5, so each_div is about 85.71, A
                    // gets about 128.57 and B about 171.43. A sum of 0 yields 0, not a division by
                    // zero.
                    double each_div = division == 0 ? 0 : Total /division;

                    // Flags and weights are copied into the arrays here because item_list.clear()
                    // below would discard them.
                    for (int j = 0; j < item_list.size(); j++) {
                        if (item_list.get(j).isSelected()==true){
                            binaries[j]="1";
                        }else {
                            binaries[j]="0";
                        }
                    }

                    for(int k=0;k<item_list.size();k++){
                        share[k] =item_list.get(k).getDiv();
                    }
                    item_list.clear();

                    // Rebuild the list: selected friends get the total split by their division weight
                    for (int k = 0; k < f_name.size(); k++) {
                        Expense_friends friends = new Expense_friends();

                        // Each rebuilt row gets a new 32-character id drawn at random from this
                        // 62-character alphabet, so ids change on every plus or minus press.
                        char[] chars = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
                        StringBuilder sb = new StringBuilder(32);
                        Random random = new Random();
                        for (int i = 0; i < 32; i++) {
                            char c = chars[random.nextInt(chars.length)];
                            sb.append(c);
                        }
                        String Id = sb.toString();
                        System.out.println(Id);

                        // A selected friend's share is their weight times each_div. An unselected
                        // friend keeps their weight but gets a share of 0.
                        if (binaries[k].equalsIgnoreCase("1")){
                            friends.setFriend_name(f_name.get(k));
                            friends.setFriend_number(f_number.get(k));
                            friends.setSelected(true);
                            friends.setShare(share[k]*each_div);
                            friends.setDiv(share[k]);
                            friends.setExpense_item_id(Id);
                        }else {
                            friends.setFriend_name(f_name.get(k));
                            friends.setFriend_number(f_number.get(k));
                            friends.setSelected(false);
                            friends.setShare(0);
                            friends.setDiv(share[k]);
                            friends.setExpense_item_id(Id);
                        }

                        // Inserting at k rebuilds the rows in the same order as f_name, and
                        // notifyDataSetChanged makes every row rebind with the new values.
                        item_list.add(k,friends);
                        notifyDataSetChanged();
                    }


                }
            });

            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double data = item_list.get(pos).getDiv() - 0.5;
                    // The weight may reach 0 but not go below it. For example, 0.5 → 0 is
                    // accepted, while 0 → -0.5 is refused with a toast and nothing changes.
                    if (data >= 0) {
                        item_list.get(pos).setDiv(data);
                        holder.division.setText(""+item_list.get(pos).getDiv());

                        double division = 0;
                        for (int i = 0; i < item_list.size(); i++) {
                            if (item_list.get(i).isSelected()) division = division + item_list.get(i).getDiv();
                        }
                        // This is the same split as under plus, and the zero guard matters here
                        // because minus is the only path that can bring the selected weights to 0.
                        double each_div = division == 0 ? 0 : Total /division;

                        for (int j = 0; j < item_list.size(); j++) {
                            if (item_list.get(j).isSelected()==true){
                                binaries[j]="1";
                            }else {
                                binaries[j]="0";
                            }
                        }

                        for(int k=0;k<item_list.size();k++){
                            share[k] =item_list.get(k).getDiv();
                        }
                        item_list.clear();

                        // Rebuild the list: selected friends get the total split by their division weight
                        for (int k = 0; k < f_name.size(); k++) {
                            Expense_friends friends = new Expense_friends();

                            char[] chars = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
                            StringBuilder sb = new StringBuilder(32);
                            Random random = new Random();
                            for (int i = 0; i < 32; i++) {
                                char c = chars[random.nextInt(chars.length)];
                                sb.append(c);
                            }
                            String Id = sb.toString();
                            System.out.println(Id);

                            if (binaries[k].equalsIgnoreCase("1")){
                                friends.setFriend_name(f_name.get(k));
                                friends.setFriend_number(f_number.get(k));
                                friends.setSelected(true);
                                friends.setShare(share[k]*each_div);
                                friends.setDiv(share[k]);
                                friends.setExpense_item_id(Id);
                            }else {
                                friends.setFriend_name(f_name.get(k));
                                friends.setFriend_number(f_number.get(k));
                                friends.setSelected(false);
                                friends.setShare(0);
                                friends.setDiv(share[k]);
                                friends.setExpense_item_id(Id);
                            }

                            item_list.add(k,friends);
                            notifyDataSetChanged();
                        }


                    }else {
                        Toast.makeText(mContext, "Cannot be smaller than zero", Toast.LENGTH_SHORT).show();
                    }
                }
            });



        // Select-all mode marks every row selected as it is bound, in both the view and the model.
        if (clear.equalsIgnoreCase("true")) {
            holder.chkSelected.setVisibility(View.VISIBLE);
            holder.chkSelected.setSelected(true);
            item_list.get(pos).setSelected(true);
        }

        // Distribute mode shows the read-only share and hides the edit field and the weight
        // controls. The checkmark follows the stored selected flag.
        if(clear.equalsIgnoreCase("distribute")){
            holder.itemShareEdit.setVisibility(View.GONE);
            holder.item_share.setVisibility(View.VISIBLE);
            holder.calc_back.setVisibility(View.GONE);

            if (item_list.get(pos).isSelected()) {

                holder.chkSelected.setVisibility(View.VISIBLE);
                holder.chkSelected.setSelected(true);
                item_list.get(pos).setSelected(true);

            } else {

                holder.chkSelected.setVisibility(View.INVISIBLE);
                holder.chkSelected.setSelected(false);
                item_list.get(pos).setSelected(false);

            }
        }

        // Share mode shows the read-only share together with the plus/minus controls. The raw
        // share text set here is overwritten further down by the two-decimal text.
        if(clear.equalsIgnoreCase("share")){
            holder.itemShareEdit.setVisibility(View.GONE);
            holder.calc_back.setVisibility(View.VISIBLE);
            holder.item_share.setVisibility(View.VISIBLE);
            holder.item_share.setText(item_list.get(pos).getShare()+"/-");

            if (item_list.get(pos).isSelected()) {

                holder.chkSelected.setVisibility(View.VISIBLE);
                holder.chkSelected.setSelected(true);
                item_list.get(pos).setSelected(true);

            } else {

                holder.chkSelected.setVisibility(View.INVISIBLE);
                holder.chkSelected.setSelected(false);
                item_list.get(pos).setSelected(false);

            }
        }

        // Manual mode shows only the edit field, so the user types the share directly.
        if(clear.equalsIgnoreCase("manual")){
            holder.itemShareEdit.setVisibility(View.VISIBLE);
            holder.item_share.setVisibility(View.GONE);
            holder.calc_back.setVisibility(View.GONE);

            if (item_list.get(pos).isSelected()) {

                holder.chkSelected.setVisibility(View.VISIBLE);
                holder.chkSelected.setSelected(true);
                item_list.get(pos).setSelected(true);

            } else {

                holder.chkSelected.setVisibility(View.INVISIBLE);
                holder.chkSelected.setSelected(false);
                item_list.get(pos).setSelected(false);

            }
        }


        // Runs after every branch, so the share always appears with two decimals, for example
        // 128.571… shows as "128.57 /-".
        holder.item_share.setText(distributed_share+" /-");

        // Holders are recycled, so the old watcher must be removed first. Otherwise typing would
        // also write into the row this holder showed before.
        if (holder.shareWatcher != null) holder.itemShareEdit.removeTextChangedListener(holder.shareWatcher);
        holder.itemShareEdit.addTextChangedListener(holder.shareWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Each edit writes the typed value as this row's share. Empty or partial text
                    // such as "" or "." fails to parse and leaves the share unchanged.
                    item_list.get(pos).setShare(Double.valueOf(editable.toString()));
                } catch (NumberFormatException e) {
                    // incomplete or empty input; keep the previous share
                }
            }
        });

        
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    /**
     * Sets a keyword that no bind branch matches, so the rebind hides every checkmark but leaves
     * the selected flags in item_list as they were.
     */
    public void clearAll() {
        clear = "false";
        notifyDataSetChanged();
    }

    public void selectAll() {
        clear = "true";
        notifyDataSetChanged();
    }

    public void distribute() {
        clear = "distribute";
        notifyDataSetChanged();
    }

    public void shareMode() {
        clear = "share";
        notifyDataSetChanged();
    }
    /**
     * Switches to manual entry mode and rebinds every row so the edit fields appear.
     */
    public void maualMdde() {
        clear = "manual";
        notifyDataSetChanged();
    }
}
