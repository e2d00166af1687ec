/*
 * Shows emergency contacts in a list, each row with a name, a number, a tick icon marking
 * selection and a delete icon. Tapping a row's selection area flips a "t"/"f" flag on the contact
 * objects in the caller's own list, so the caller can read the choices from that list. Delete asks
 * for confirmation first, then removes the contact from the database by its id, removes it from
 * the list and refreshes the rows. The context must be an Activity, because the dialog builder
 * casts it.
 */
package com.welroza.clip_user_app.PanicButton.Adapters;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.PanicButton.Data.EmergencyContact;
import com.welroza.clip_user_app.R;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.ArrayList;

public class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.UriViewHolder> {
    /**
     * Held by reference, not copied: selection flags and deletions made here change the caller's
     * list.
     */
    private final ArrayList<EmergencyContact> listName;
    private final Context ctx;
    /**
     * Both database fields are set only during a confirmed delete and are replaced on each one.
     */
    private DbHelper dbHelper;
    private SQLiteDatabase sqLiteDatabase;



    /**
     * Typed as Activity so the cast to Activity in the delete dialog always succeeds.
     */
    public EmergencyContactAdapter(Activity context, ArrayList<EmergencyContact> listName ) {
        this.listName = listName;

        this.ctx = context;
    }
    @NonNull
    @Override
    public UriViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new UriViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_contact_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final UriViewHolder holder, final int position) {

        holder.name.setText(listName.get(position).getContact_name());
        holder.number.setText(listName.get(position).getContact_number());
        // Only the exact lowercase "t" shows the tick; null, "f" or any other value hides it.
        // INVISIBLE keeps the icon's space, so rows keep the same layout either way.
        holder.chk_selected.setVisibility("t".equals(listName.get(position).getSelected()) ? View.VISIBLE : View.INVISIBLE);
        // Both listeners are set again on every bind, so a recycled row never keeps a listener
        // from the row it showed before.
        holder.csb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection state is read from the tick icon's visibility, which is bound from the
                // model above. The model flag is then set to "t" or "f" to match. If the icon is
                // GONE, a click changes nothing.
                if (holder.chk_selected.getVisibility() == View.INVISIBLE) {
                    holder.chk_selected.setVisibility(View.VISIBLE);
                    listName.get(position).setSelected("t");

                } else if (holder.chk_selected.getVisibility() == View.VISIBLE) {
                    holder.chk_selected.setVisibility(View.INVISIBLE);
                    // Clears the view's own selected state, which is separate from the model flag
                    // set next.
                    holder.chk_selected.setSelected(false);
                    listName.get(position).setSelected("f");
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  new FancyAlertDialog.Builder((Activity) ctx)
                          .setTitle("Delete Contact")
                          .setBackgroundColor(Color.parseColor("#d9444e"))
                          .setMessage("Are you sure you want to delete this contact ?")
                          .setNegativeBtnText("Cancel")
                          .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                          .setPositiveBtnText("Yes")
                          .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                          .setAnimation(Animation.POP)
                          .isCancellable(true)
                          .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                          .OnPositiveClicked(new FancyAlertDialogListener() {
                              @Override
                              public void OnClick() {
                                  // The position captured at bind time is stale after an earlier removal.
                                  int position = holder.getAdapterPosition();
                                  // NO_POSITION (-1) means the row is no longer in the adapter;
                                  // returning avoids calling get(-1) on the list.
                                  if (position == RecyclerView.NO_POSITION) {
                                      return;
                                  }
                                  // The name is read before removal so the toast can still show
                                  // it.
                                  String contact_name = listName.get(position).getContact_name();
                                  Toast.makeText(ctx, contact_name+" deleted .", Toast.LENGTH_SHORT).show();
                                  // The helper is opened, used for one delete by contact id, and
                                  // closed right after.
                                  dbHelper = new DbHelper(ctx);
                                  sqLiteDatabase = dbHelper.getWritableDatabase();
                                  dbHelper.DeleteEmegencyContacts(sqLiteDatabase, listName.get(position).getId());
                                  dbHelper.close();
                                  // The list entry is removed only after its id has been passed to
                                  // the database delete.
                                  listName.remove(position);
                                  notifyItemRemoved(position);
                                  // Rows after the removed one shift up and are rebound with their
                                  // new positions; deleting position 1 of four contacts leaves
                                  // three and refreshes from position 1 on.
                                  notifyItemRangeChanged(position, (listName.size()));
                                  notifyDataSetChanged();

                              }
                          })
                          .OnNegativeClicked(new FancyAlertDialogListener() {
                              // Cancel takes no action, so the list and database stay as they
                              // were.
                              @Override
                              public void OnClick() {

                              }
                          })
                          .build();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return listName == null ? 0 : listName.size();
    }

    /**
     * Looks up each row's child views once when the row is inflated, so binding only sets their
     * values.
     */
    static class UriViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout holderr;
        private TextView name;
        private TextView number;

        private ImageView chk_selected;
        private ImageView delete;
        private LinearLayout csb;

        UriViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_Name);
            number = itemView.findViewById(R.id.txt_Number);

            chk_selected = itemView.findViewById(R.id.chk_selected);
            delete = itemView.findViewById(R.id.delete);
            // The area whose click toggles the contact's selection.
            csb = itemView.findViewById(R.id.csb);
        }
    }
}
