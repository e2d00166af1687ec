/*
 * Shows one card per Room in a list shared with the caller. In each card the guests are either
 * chosen or turned into named travellers, depending on the mode string passed in. In "page" mode,
 * the card offers an adult-count radio group and 0/1/2-child buttons, which write straight into
 * the Room objects. In "checkout" mode, the card lists the room's travellers through
 * TravelerAdapter and opens AddTravelers for a result until the count matches. Every click handler
 * captures the position it was bound with, so edits land on the Room at that index of listName.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.AddTravelers;
import com.welroza.clip_user_app.Bookings.FlightBooking.Adapters.TravelerAdapter;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.Traveler;
import com.welroza.clip_user_app.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.UriViewHolder> {
    private final Activity ctx;
    private final ArrayList<Room> listName;
    /**
     * This single field is replaced each time any card's child button is clicked, so it only
     * refers to the adapter of the most recent click.
     */
    private ChildListAdapter adapter1;
    /**
     * This is rebuilt for every checkout card bound, so it holds whichever card was bound last.
     */
    private TravelerAdapter adapter2;
    /**
     * from is matched case-insensitively against "page" and "checkout". A value that is neither
     * still sets the traveller heading but changes no section visibility, and a null value throws
     * on the first comparison.
     */
    String from,hotel_type;


    /**
     * The list is kept by reference, so the Room edits made here are visible to the caller that
     * owns it.
     */
    public RoomListAdapter(Activity context, String from, String hotel_type, ArrayList<Room> listName) {
        this.listName = listName;
        this.ctx = context;
        this.from = from;
        this.hotel_type = hotel_type;
    }

    @Override
    public UriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UriViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.room_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UriViewHolder holder, final int position) {
        // The displayed number is position + 1, so the first card reads "room - 1".
        holder.group_name.setText("Guest details in room - " + (position + 1));
        // In "page" mode a Room with no children yet gets new empty child and adult lists of its
        // own, as the rooms are created sharing them. Children picked earlier stay on a rebind.
        if (from.equalsIgnoreCase("page"))
        {
            if (listName.get(position).getChildList().isEmpty()) {
                ArrayList<Child> childModelList = new ArrayList<>();
                ArrayList<Traveler> childModelList3 = new ArrayList<>();
                listName.get(position).setChildList(childModelList);
                listName.get(position).setAdultList(childModelList3);
            }
        }else
        {
            // The heading uses the room's adult count, so a Room with 2 adults reads "Add 2
            // Traveller(s)".
            holder.travel_heading.setText("Add "+listName.get(position).getAdultNumber()+" Traveller(s)");
        }


        // "One child" replaces the room's child list with a fresh list holding one Child, so any
        // earlier selection for this room is discarded.
        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.cont_details.setVisibility(View.VISIBLE);
                holder.cont_details.setLayoutManager(
                        new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                ArrayList<Child> childModelList = new ArrayList<>();
                childModelList.add(0, new Child(1, 1,4));
                adapter1 = new ChildListAdapter(ctx, childModelList);
                holder.cont_details.setAdapter(adapter1);
                holder.cont_details.setNestedScrollingEnabled(false);
                ArrayList<Child> childModelList1 = new ArrayList<>();
                childModelList1.add(0, new Child(0, 0,0));
                childModelList1.add(1, new Child(0, 0,0));
                listName.get(position).setChildList(childModelList);
            }
        });
        // "Two children" works the same way, with two Child entries in a new list that becomes the
        // room's child list.
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.cont_details.setVisibility(View.VISIBLE);
                holder.cont_details.setLayoutManager(
                        new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                ArrayList<Child> childModelList = new ArrayList<>();
                childModelList.add(0, new Child(1, 1,4));
                childModelList.add(1, new Child(2, 2,4));
                adapter1 = new ChildListAdapter(ctx, childModelList);
                holder.cont_details.setAdapter(adapter1);
                holder.cont_details.setNestedScrollingEnabled(false);
                listName.get(position).setChildList(childModelList);
            }
        });
        // "No children" hides the child details and gives the room an empty list instead of the
        // previous one.
        holder.button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.cont_details.setVisibility(View.GONE);
                holder.cont_details.setLayoutManager(
                        new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
               ArrayList<Child> childModelList = new ArrayList<>();
                adapter1 = new ChildListAdapter(ctx, childModelList);
                holder.cont_details.setAdapter(adapter1);
                holder.cont_details.setNestedScrollingEnabled(false);
                listName.get(position).setChildList(childModelList);
            }
        });
        // The adult count is taken from the text of the checked radio button, so a button labelled
        // "3" sets 3 adults. Each label in the layout must therefore parse as an integer, or
        // parseInt throws NumberFormatException.
        holder.adult.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int i) {
                int selectedId = holder.adult.getCheckedRadioButtonId();
                int idx = rg.indexOfChild (holder.adult.findViewById (selectedId));
                RadioButton r = (RadioButton) holder.adult.getChildAt (idx);
                Log.d("button", "onCheckedChanged:adults "+r.getText().toString());
                int adults = Integer.parseInt(r.getText().toString());

                listName.get(position).setAdultNumber(adults);
            }
        });
        // The visibility of every section is set explicitly in both modes, because recycled card
        // views may keep visibility set by an earlier bind.
        if (from.equalsIgnoreCase("page"))
        {
            holder.add_travelers.setVisibility(View.GONE);
            holder.child_layout.setVisibility(View.VISIBLE);
            holder.adult_layout.setVisibility(View.VISIBLE);
        }else if (from.equalsIgnoreCase("checkout")){
            holder.add_travelers.setVisibility(View.VISIBLE);
            holder.child_layout.setVisibility(View.GONE);
            holder.adult_layout.setVisibility(View.GONE);
            holder.travelers_resview.setLayoutManager(
                    new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            // The traveller list is given this room's own adult list, its position and
            // "hotel_checkout", so each card edits its own travellers.
            adapter2 = new TravelerAdapter(ctx,hotel_type,listName.get(position).getAdultList(),position,"hotel_checkout");
            holder.travelers_resview.setAdapter(adapter2);
            holder.travelers_resview.setNestedScrollingEnabled(false);
            // The add link is hidden only when the list size exactly equals the adult count. For
            // example, with 2 adults and 1 traveller it stays visible, and once 2 are added it
            // disappears on the next bind.
            if (listName.get(position).getAdultList().size()==listName.get(position).getAdultNumber())
            {
                holder.adding_people.setVisibility(View.GONE);
            }
            else
            {
                holder.adding_people.setVisibility(View.VISIBLE);
            }
            holder.adding_people.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos tells the result which room to fill, and pos_adult is the index the new
                    // traveller will take, which is the current list size. The result comes back
                    // to ctx's onActivityResult under request code 15.
                    Intent intent =new Intent(ctx, AddTravelers.class);
                    intent.putExtra("flight_type",hotel_type);
                    intent.putExtra("mode","create");
                    intent.putExtra("from","hotel_checkout");
                    intent.putExtra("pos",position);
                    intent.putExtra("pos_adult",listName.get(position).getAdultList().size());
                    ctx.startActivityForResult(intent, 15);
                }
            });
        }

    }



    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (null != listName ? listName.size() : 0);
    }


    /**
     * The holder looks up each view once. button31, button32 and button30 become the one-child,
     * two-child and no-child buttons.
     */
    static class UriViewHolder extends RecyclerView.ViewHolder {
        private SegmentedGroup adult;
        private LinearLayout from_back;
        private RecyclerView  cont_details;
        private Button button1;
        private Button button2;
        private Button button0;
        private TextView group_name;
        private TextView travel_heading;
        private TextView adding_people;
        private RecyclerView travelers_resview;
        LinearLayout adult_layout,child_layout,add_travelers;
        UriViewHolder(View itemView) {
            super(itemView);
            from_back = (LinearLayout) itemView.findViewById(R.id.from_back);
            add_travelers = (LinearLayout) itemView.findViewById(R.id.add_travelers);
            child_layout = (LinearLayout) itemView.findViewById(R.id.child_layout);
            adult_layout = (LinearLayout) itemView.findViewById(R.id.adult_layout);
            cont_details = (RecyclerView) itemView.findViewById(R.id.cont_details);
            travelers_resview = (RecyclerView) itemView.findViewById(R.id.travelers_resview);
            button1 = (Button) itemView.findViewById(R.id.button31);
            button2 = (Button) itemView.findViewById(R.id.button32);
            button0 = (Button) itemView.findViewById(R.id.button30);
            adding_people = (TextView) itemView.findViewById(R.id.adding_people);
            group_name = (TextView) itemView.findViewById(R.id.group_name);
            travel_heading = (TextView) itemView.findViewById(R.id.travel_heading);
            adult = (SegmentedGroup) itemView.findViewById(R.id.adult);
        }

    }

}
