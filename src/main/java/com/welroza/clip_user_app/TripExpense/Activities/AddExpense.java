/*
 * Screen for entering or editing one group expense: a whole-number amount, a name, the friend who
 * paid, and each friend's share. These are handed back to the calling activity through setResult
 * when the tick is pressed. initData reads the launching intent and fills the index-aligned
 * f_names and f_numbers lists, taking them from the saved expense in edit mode. It then seeds
 * friendSharelist with every friend selected at a zero share. The three radio buttons rebuild
 * friendSharelist from the selected friends by integer division and show it in a fresh
 * ExpenseFriendsAdapter, while the split-up button sends the list to SplitUpActivity and takes the
 * edited list back in onActivityResult. The tick checks amount, name and division type in that
 * order, runs an equal split when needed, and returns the result extras.
 */
package com.welroza.clip_user_app.TripExpense.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripExpense.Adapter.ExpenseFriendsAdapter;
import com.welroza.clip_user_app.TripExpense.Data.Expense;
import com.welroza.clip_user_app.TripExpense.Data.Expense_friends;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Form state lives in fields shared by the listeners set up in onCreate, the three split methods
 * and onActivityResult, so the order in which the user presses buttons decides which list and
 * amount the tick finally returns.
 */
public class AddExpense extends AppCompatActivity {

    ImageView backbutton;
    private Button btn_delete_all;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    ImageView plus, minus, edit_trigger;

    TextView destination;
    TextView yyyy;
    TextView dd_mm;
    TextView destination_time;
    TextView destination_duration;
    TextView select_city_auto_fill;
    /**
     * Amount parsed as an int from expense_amount by each split method and by onActivityResult.
     * The tick compares it with the field to tell whether the current shares were computed for the
     * amount now typed.
     */
    int TotalAmount;
    TextView day_no;
    private ImageView profile_photo;
    private EditText expense_amount;
    private EditText expense_name;
    private ExpenseFriendsAdapter mAdapter;

    private ArrayList<Calendar> myDateList;

    /**
     * Value of the "from" extra. The code branches on "edit" and "create", and the tick only adds
     * a "mode" extra for those two values.
     */
    private String from;
    /**
     * Value of the "time" extra, which must be present. "past" makes the name, amount and radio
     * buttons non-focusable.
     */
    private String time;
    private String trip_id;

    private int hour;
    private int minute;

    private int my_Share;
    private String my_name;

    private String[] days;

    private Button save_trip;
    private  ArrayList<String> cities;
    private  String[] Citilist;
    private String city;
    private int span;

    private int divived_by;
    /**
     * Index of the edited expense within mDataSet, read from the "position" extra (default 0) and
     * returned as "pos" in edit mode.
     */
    private int position;

    /**
     * One entry per friend, in f_names order, holding name, number, selected flag, share and div.
     * It is replaced wholesale by each split method and by onActivityResult, and sent back under
     * "list" by the tick.
     */
    private ArrayList<Expense_friends> friendSharelist;
    private ArrayList<Expense> mDataSet;
    private ArrayList<Expense_friends> ExpenseDetail;

    /**
     * Saved creation time of the expense being edited. It only feeds the date header and is not
     * returned.
     */
    private String TimeCreated;

    LinearLayout spinerD;
    ImageView tick_buttom ;

    private  int duration = 2;

    int share = 0;

    ListView myListView;
    /**
     * Request code for SplitUpActivity. onActivityResult acts only on this code.
     */
    final static int REFRESH = 9;

    /**
     * Per-friend selection marks, "1" or "0", rebuilt by each split method at f_names.size() and
     * indexed like friendSharelist.
     */
    String[] binaries;
    private Button getResult;
    /**
     * f_names and f_numbers are parallel lists, so index k in one always belongs with index k in
     * the other. spinnerposition and the split methods rely on this.
     */
    private ArrayList<String> f_names;
    private ArrayList<String> f_numbers;
    private String timeBeing;
    /**
     * Index of the payer in f_names and f_numbers. It starts at 0, the first friend.
     */
    private int spinnerposition = 0;

    /**
     * Time returned as "time". Both branches of initData set it to the moment the screen opened,
     * in the HH-mm-ss-dd-MM-yy-EE pattern.
     */
    private String timeCreated;
    private RecyclerView recyclerView;
    private int statusColor;
    /**
     * Stays null until a division button succeeds. The buttons then set "share_wise", "manually"
     * or "v", and the tick sends it back as calculation_mode.
     */
    private String calculation_mode;

    //Calculate per share
    private RadioButton share_wise;
    private RadioButton manually;
    private RadioButton equaly;

    /**
     * Whole-number share per selected friend from the last split. Integer division drops any
     * remainder.
     */
    private int shareValue;
    private  RadioGroup rg;
    EditText add_notes_;
    private ArrayAdapter<String> adapter;

    private int Within;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the layout draw behind the status bar. Of the two
        // setSoftInputMode calls, the later ADJUST_RESIZE is the mode in effect.
        if (Build.VERSION.SDK_INT >= 19) {
        Window w = getWindow(); // in Activity's onCreate() for instance
        w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The layout must be set before initData and the findViewById calls below, or every view
        // lookup returns null.
        setContentView(R.layout.trip_expense_child);

        collapsingToolbarLayout = (CollapsingToolbarLayout) this.findViewById(R.id.collapsing);

        // initData has to run before the listeners below. It binds select_city_auto_fill,
        // save_trip and the radio buttons, and fills f_names, f_numbers and friendSharelist, which
        // those listeners use.
        initData();

// delete all button

        btn_delete_all =(Button)this.findViewById(R.id.btn_delete_all);
        backbutton=(ImageView) this.findViewById(R.id.backbutton);
        tick_buttom=(ImageView) this.findViewById(R.id.tick_buttom);

    appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
    spinerD = (LinearLayout) this.findViewById(R.id.spinerD);

    // In create mode spinnerposition is still 0, so the first friend is shown as payer. In edit
    // mode initData has already moved it to the saved payer.
    select_city_auto_fill.setText(f_names.get(spinnerposition));

    /**
     * set and action for expense by
     */
    select_city_auto_fill.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(AddExpense.this);
            View view1 = (View) getLayoutInflater().inflate(R.layout.costom, null);
            builderSingle.setCustomTitle(getLayoutInflater().inflate(R.layout.tittel_frends, null));
            builderSingle.setView(view1);
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(AddExpense.this, R.layout.single_choice);
            for (int i = 0;i<f_names.size();i++){
                arrayAdapter.add(f_names.get(i));
            }

            builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String strName = arrayAdapter.getItem(which);
                            // The dialog adapter was filled in f_names order, so the clicked row
                            // index is also the payer's index into f_names and f_numbers.
                            spinnerposition = which;
                    select_city_auto_fill.setText(f_names.get(spinnerposition));
                }
            });
            builderSingle.show();
        }
    });

    //initialized recyclerview for list of friends from group
    recyclerView = (RecyclerView) findViewById(R.id.list);

    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset runs from 0 when expanded down to minus the scroll range when
            // collapsed, so total is the distance left to collapse. For a range of 300 and an
            // offset of -260, total is 40, below 50, so the collapsed title and status bar colour
            // are applied.
            int total = appBarLayout.getTotalScrollRange() + verticalOffset;
            int statusColor = AddExpense.this.statusColor;
            //50 should be change with your design
                if (total < 50) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window w = getWindow();
                        w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        w.setStatusBarColor(getResources().getColor(R.color.clip_color));
                        collapsingToolbarLayout.setTitle("Add Expense ");
                        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        collapsingToolbarLayout.setTitle("");
                    }
                }
        }
    });
// tick buttom function .......
    tick_buttom.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checks run in order: amount, then name, then division type. The first one that
            // fails shows its toast and nothing is returned.
            if (!expense_amount.getText().toString().equalsIgnoreCase("")) {
                if (!expense_name.getText().toString().equalsIgnoreCase("")) {
                    // Any one of the three buttons being checked is enough. The single bars
                    // evaluate all three, with the same result as an or.
                    if (share_wise.isChecked()|manually.isChecked()|equaly.isChecked()){
                        // Shares all still at 0 mean no split has been computed since
                        // initData, and a changed amount means the split is out of date, so an
                        // equal split is run before the result is built.
                        double shares = 0;
                        for (Expense_friends f : friendSharelist) shares += f.getShare();
                        // The amount text must parse as an int here, just as in the split methods.
                        if (shares == 0 || TotalAmount != Integer.valueOf(expense_amount.getText().toString())) {
                            Equaly();
                        }
                        Intent data = new Intent();
                        // TotalAmount now matches the field, either from the check above or from
                        // the Equaly call it triggered.
                        data.putExtra("total_amount", String.valueOf(TotalAmount));
                        data.putExtra("expense_name", expense_name.getText().toString());
                        data.putExtra("expense_by", select_city_auto_fill.getText().toString());
                        // The payer's number comes from the same index as the name shown, which
                        // keeps the two extras matched.
                        data.putExtra("expense_by_number", f_numbers.get(spinnerposition));
                        // The share of the last friendSharelist entry is the one sent as my_share,
                        // so the list must not be empty here.
                        data.putExtra("my_share",String.valueOf(friendSharelist.get(friendSharelist.size()-1).getShare()));
                        data.putExtra("time", timeCreated);
                        // The list goes as a Serializable ArrayList, so every Expense_friends in
                        // it must be serializable at runtime.
                        data.putExtra("list", friendSharelist);
                        data.putExtra("calculation_mode",calculation_mode);
                        if (from.equalsIgnoreCase("edit")) {
                            data.putExtra("mode", "edit");
                            data.putExtra("pos", position);
                        } else if (from.equalsIgnoreCase("create")) {
                            data.putExtra("mode", "create");
                        }
                        data.putExtra("calculation_mode", calculation_mode);
                        data.putStringArrayListExtra("f_name", f_names);
                        data.putStringArrayListExtra("f_number", f_numbers);

                        // The result must be set before finish so the caller receives RESULT_OK
                        // with this data. Leaving any other way returns no data.
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        Toast.makeText(AddExpense.this, "Please Select Division Type ", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(AddExpense.this, "Please Enter Expense Name ", Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(AddExpense.this,"Please Enter AMOUNT ",Toast.LENGTH_SHORT).show();
            }


        }
    });
// delete buttom funcation
    btn_delete_all.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The delete button just presses the tick, so it has the same checks and returns the
            // same result.
            tick_buttom.performClick();

        }
    });
// split up: the separate split editor, whose answer comes back as REFRESH
    save_trip.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (expense_amount.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(AddExpense.this,"Please enter AMOUNT",Toast.LENGTH_SHORT).show();
                return;
            }
            // With no division chosen yet, an equal split is run through the equal button's
            // listener. That also sets calculation_mode before the list is sent on.
            if (calculation_mode == null) {
                equaly.performClick();
            }
            // SplitUpActivity gets the current share list, the parallel name and number lists, and
            // the amount as raw text. Its answer arrives in onActivityResult under REFRESH.
            Intent intent = new Intent(AddExpense.this, SplitUpActivity.class);
            intent.putExtra("friendlist", friendSharelist);
            intent.putExtra("names", f_names);
            intent.putExtra("numbers", f_numbers);
            intent.putExtra("amount_name", expense_name.getText().toString());
            intent.putExtra("total_amount", expense_amount.getText().toString());
            startActivityForResult(intent, REFRESH);
        }
    });
// on share
    share_wise.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!expense_amount.getText().toString().equalsIgnoreCase("")){
                    // The equal click runs Equaly and checks equaly, then calculateEqualy rebuilds
                    // the list again and puts the adapter in share mode. The mode string and the
                    // checked state are set afterwards so they are not left at equaly's values.
                    equaly.performClick();
                    calculateEqualy();
                    calculation_mode= "share_wise";
                    share_wise.setChecked(true);
            }
            else {
                Toast.makeText(AddExpense.this,"Please enter AMOUNT",Toast.LENGTH_SHORT).show();
                // RadioButton clicks check the button before this listener runs, so an empty
                // amount unchecks it again. The same holds for the other two buttons.
                share_wise.setChecked(false);
            }
        }
    });
// on manually
    manually.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!expense_amount.getText().toString().equalsIgnoreCase("")){
                    // Maualy rebuilds the equal shares first and then puts the adapter into its
                    // manual mode.
                    Maualy();
                    calculation_mode= "manually";
                    manually.setChecked(true);
            }
            else {
                Toast.makeText(AddExpense.this,"Please enter AMOUNT",Toast.LENGTH_SHORT).show();
                manually.setChecked(false);
            }
        }
    });
    equaly.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!expense_amount.getText().toString().equalsIgnoreCase("")){
                    Equaly();
                    // "v" is the stored value for the equal mode. The tick and split-up send it
                    // unchanged.
                    calculation_mode= "v";
                    equaly.setChecked(true);
            }
            else {
                Toast.makeText(AddExpense.this,"Please enter AMOUNT",Toast.LENGTH_SHORT).show();
                equaly.setChecked(false);
            }
        }
    });
//Back buttom ........
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, which finishes without setting a result.
                onBackPressed();
            }
        });
    }
//Method to calculate per share
    private void calculateEqualy() {
        // Equal split rebuilt from scratch. Selection flags are read from the current
        // friendSharelist, which must have the same length and order as f_names, since binaries is
        // sized and indexed by f_names.
        binaries = new String [f_names.size()];
        TotalAmount = Integer.valueOf(expense_amount.getText().toString());
        int y = 0;
        // y counts the selected friends while binaries records which ones they are, because the
        // list is cleared before the entries are rebuilt.
        for (int i=0; i<friendSharelist.size(); i++) {
            if (friendSharelist.get(i).isSelected()) {
                y++;
                binaries[i] = "1";
            } else {
                binaries[i] = "0";
            }
        }
        // With no friend selected there is nothing to divide by. A toast is shown and the list,
        // the adapter and TotalAmount's users keep their old state.
        if (y > 0) {

            // Integer division. 100 among 3 selected friends gives 33 each, and the remaining 1 is
            // not given to anyone.
            shareValue = TotalAmount/ y;
            for (int i=0;i<friendSharelist.size();i++) {
                Log.d("share", "calculateEqualy: binaray " + binaries[i]);
            }
            Log.d("share", "calculateEqualy: array size" + friendSharelist.size());
            Log.d("share", "calculateEqualy: "+y);
        // Clearing is safe here only because binaries already holds every selection flag.
        friendSharelist.clear();


        // Every friend gets a new entry, so unselected friends stay in the list with a zero share
        // rather than being dropped.
        for (int j = 0; j < f_names.size(); j++) {
            Expense_friends expense_friends = new Expense_friends();
            String newKey = null;
            char[] chars = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
            StringBuilder sb = new StringBuilder(32);
            Random random = new Random();
            // A new 32-character id is drawn from the 62 letters and digits for each entry, so ids
            // change on every recalculation.
            for (int i = 0; i < 32; i++) {
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }
            newKey = sb.toString();
            System.out.println(newKey);

            // Selected friends get shareValue and unselected ones 0.0. Both keep div at 1.0 and
            // their name and number from the same index.
            if (binaries[j].equalsIgnoreCase("1")) {
                expense_friends.setFriend_name(f_names.get(j));
                expense_friends.setFriend_number(f_numbers.get(j));
                expense_friends.setSelected(true);
                expense_friends.setShare(shareValue);
                expense_friends.setDiv(1.0);
                expense_friends.setExpense_item_id(newKey);
            } else {
                expense_friends.setFriend_name(f_names.get(j));
                expense_friends.setFriend_number(f_numbers.get(j));
                expense_friends.setSelected(false);
                expense_friends.setShare(0.0);
                expense_friends.setDiv(1.0);
                expense_friends.setExpense_item_id(newKey);
            }
            // Adding at index j onto the cleared list keeps the rebuilt list in f_names order.
            friendSharelist.add(j, expense_friends);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A fresh adapter replaces the old one over the rebuilt list. It is then given selectAll,
        // distribute and, for this method only, shareMode.
        mAdapter = new ExpenseFriendsAdapter(getApplicationContext(), friendSharelist, f_names, f_numbers);
        recyclerView.setAdapter(mAdapter);
            mAdapter.selectAll();
            mAdapter.distribute();
            mAdapter.shareMode();
        }
        else {
            Toast.makeText(this, "Please select friends to calculate among", Toast.LENGTH_SHORT).show();
        }

    }
// to calculate for equaly
    private void Equaly() {
        // Same rebuild as calculateEqualy, but the new adapter gets only selectAll and distribute.
        // It is reached from the equal button, from the tick, and from share-wise and split-up
        // through equaly.performClick.
        binaries = new String [f_names.size()];
        TotalAmount = Integer.valueOf(expense_amount.getText().toString());
        int y = 0;
        for (int i=0; i<friendSharelist.size(); i++) {
            if (friendSharelist.get(i).isSelected()) {
                y++;
                binaries[i] = "1";
            } else {
                binaries[i] = "0";
            }
        }
        if (y > 0) {

            // For example, 250 among 4 selected friends gives 62 each.
            shareValue = TotalAmount/ y;
            for (int i=0;i<friendSharelist.size();i++) {
                Log.d("share", "calculateEqualy: binaray " + binaries[i]);
            }
            Log.d("share", "calculateEqualy: array size" + friendSharelist.size());
            Log.d("share", "calculateEqualy: "+y);
            // The flags are already copied into binaries, so the list can be emptied before the
            // rebuild.
            friendSharelist.clear();
        //Random String Generator
            for (int j = 0; j< f_names.size(); j++) {
                Expense_friends expense_friends = new Expense_friends();
                String newKey = null;
                char [] chars = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
                StringBuilder sb = new StringBuilder (32);
                Random random = new Random();
                for (int i=0 ; i<32 ; i++) {
                    char c = chars[random.nextInt(chars.length)];
                    sb.append(c);
                }
                newKey = sb.toString();
                System.out.println(newKey);
                if (binaries[j].equalsIgnoreCase("1")) {
                    expense_friends.setFriend_name(f_names.get(j));
                    expense_friends.setFriend_number(f_numbers.get(j));
                    expense_friends.setSelected(true);
                    expense_friends.setShare(shareValue);
                    expense_friends.setDiv(1.0);
                    expense_friends.setExpense_item_id(newKey);
                }
                else {
                    expense_friends.setFriend_name(f_names.get(j));
                    expense_friends.setFriend_number(f_numbers.get(j));
                    expense_friends.setSelected(false);
                    expense_friends.setShare(0.0);
                    expense_friends.setDiv(1.0);
                    expense_friends.setExpense_item_id(newKey);
                }
                friendSharelist.add(j,expense_friends);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            mAdapter = new ExpenseFriendsAdapter(getApplicationContext(), friendSharelist, f_names, f_numbers);
            recyclerView.setAdapter(mAdapter);
            mAdapter.selectAll();
            mAdapter.distribute();
        }
        else {
            Toast.makeText(this, "Please select friends to calculate among", Toast.LENGTH_SHORT).show();
        }
    }
//To calculate for manually
    private void Maualy() {
        // Same rebuild again, ending with the adapter's maualMdde call instead of shareMode.
        binaries = new String [f_names.size()];
        TotalAmount = Integer.valueOf(expense_amount.getText().toString());
        int y = 0;
        for (int i=0; i<friendSharelist.size(); i++) {
            if (friendSharelist.get(i).isSelected()) {
                y++;
                binaries[i] = "1";
            } else {
                binaries[i] = "0";
            }
        }
        if (y > 0) {

            // Each selected friend starts from the same whole-number share before manual mode.
            shareValue = TotalAmount/ y;
            for (int i=0;i<friendSharelist.size();i++) {
                Log.d("share", "calculateEqualy: binaray " + binaries[i]);
            }
            Log.d("share", "calculateEqualy: array size" + friendSharelist.size());
            Log.d("share", "calculateEqualy: "+y);
            friendSharelist.clear();


            for (int j = 0; j< f_names.size(); j++) {
                String newKey = null;
                char [] chars = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
                StringBuilder sb = new StringBuilder (32);
                Random random = new Random();
                for (int i=0 ; i<32 ; i++) {
                    char c = chars[random.nextInt(chars.length)];
                    sb.append(c);
                }
                newKey = sb.toString();
                System.out.println(newKey);
                Expense_friends expense_friends = new Expense_friends();
                if (binaries[j].equalsIgnoreCase("1")) {
                    expense_friends.setFriend_name(f_names.get(j));
                    expense_friends.setFriend_number(f_numbers.get(j));
                    expense_friends.setSelected(true);
                    expense_friends.setShare(shareValue);
                    expense_friends.setDiv(1.0);
                    expense_friends.setExpense_item_id(newKey);
                }
                else {
                    expense_friends.setFriend_name(f_names.get(j));
                    expense_friends.setFriend_number(f_numbers.get(j));
                    expense_friends.setSelected(false);
                    expense_friends.setShare(0.0);
                    expense_friends.setDiv(1.0);
                    expense_friends.setExpense_item_id(newKey);
                }
                friendSharelist.add(j,expense_friends);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            mAdapter = new ExpenseFriendsAdapter(getApplicationContext(), friendSharelist, f_names, f_numbers);
            recyclerView.setAdapter(mAdapter);
            mAdapter.selectAll();
            mAdapter.distribute();
            mAdapter.maualMdde();
        }
        else {
            Toast.makeText(this, "Please select friends to calculate among", Toast.LENGTH_SHORT).show();
        }    }


    /**
     * Initialize view
     */
    private void initData() {
        // Binds the form views and loads the intent data. It must run before onCreate's listeners
        // use them.
        share_wise = (RadioButton)findViewById(R.id.share);
        manually = (RadioButton)findViewById(R.id.manual);
        equaly = (RadioButton)findViewById(R.id.equal);
        rg = (RadioGroup)findViewById(R.id.rg);
        select_city_auto_fill=(TextView)findViewById(R.id.expense_by);
        destination=(TextView)findViewById(R.id.destination);
        dd_mm=(TextView)findViewById(R.id.dd_mm);
        yyyy=(TextView)findViewById(R.id.yyyy);
        day_no=(TextView)findViewById(R.id.tv);
        save_trip = (Button)findViewById(R.id.save_trip);

        expense_name =(EditText) findViewById(R.id.expense_name);
        expense_amount =(EditText) findViewById(R.id.expense_amount);
        profile_photo = (ImageView) findViewById(R.id.profile_photo);

        // The launching intent must carry "from" and "time", since both are compared below without
        // a null check.
        Intent i = getIntent();

        from = i.getStringExtra("from");
        time = i.getStringExtra("time");

        // The profile thumbnail is read from default shared preferences as a Base64 string.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this );

        String photo = sharedPref.getString("thumb_picture","");

        // Decoding happens before the empty check. Only a non-empty string's bytes reach
        // BitmapFactory.
        byte[] decodedString = Base64.decode(photo, Base64.DEFAULT);

        // An empty stored picture falls back to the no_preview drawable.
        if (!photo.equalsIgnoreCase("")) {
            //  Getting Image
            profile_photo.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
        } else {

            profile_photo.setBackground(ContextCompat.getDrawable(this, R.drawable.no_preview));

        }

        // A past expense is shown read-only by making its inputs non-focusable. The buttons still
        // receive clicks.
        if (time.equalsIgnoreCase("past")) {
            expense_name.setFocusable(false);
            expense_amount.setFocusable(false);
            share_wise.setFocusable(false);
            manually.setFocusable(false);
            equaly.setFocusable(false);
        }
        // Edit mode loads the expense list, the parallel name and number lists, and the edited
        // expense's split details.
        if (from.equalsIgnoreCase("edit")) {
            mDataSet = (ArrayList<Expense>) i.getSerializableExtra("data");
            f_names = (ArrayList<String>) i.getSerializableExtra("names");
            f_numbers = (ArrayList<String>) i.getSerializableExtra("numbers");

            // "position" selects the expense in mDataSet. A missing extra falls back to the first
            // expense.
            position = i.getIntExtra("position", 0);
            String expenseAddedBy_name = mDataSet.get(position).getExpenseAddedBy_name();
            String expenseAddedBy_number = mDataSet.get(position).getExpenseAddedBy_number();
            String calculation_mode = mDataSet.get(position).getCalculation_mode();
            Double friend_share = mDataSet.get(position).getEachShare();

            String expense_name1 = mDataSet.get(position).getExpenseName();
            String expense_id = mDataSet.get(position).getExpense_id();
            String expense_by_name = mDataSet.get(position).getExpenseBy_name();
            String expense_by_nuber = mDataSet.get(position).getExpenseBy_number();
            Double eacl_share = mDataSet.get(position).getEachShare();
            ExpenseDetail = (ArrayList<Expense_friends>) mDataSet.get(position).getExpenseDetail();
            TimeCreated = mDataSet.get(position).getTimeCreated();
            TimeCreated = mDataSet.get(position).getTimeCreated();
            int divided_by = mDataSet.get(position).getWithin();
            // intValue drops any fraction of the saved amount, so 99.75 becomes 99 in the amount
            // field.
            TotalAmount = mDataSet.get(position).getTotalAmount().intValue();

            expense_amount.setText(""+TotalAmount);
            expense_name.setText(""+expense_name1);

            // The intent's lists are replaced so that names and numbers follow the saved split's
            // order, keeping index k aligned with ExpenseDetail entry k.
            f_names.clear();f_numbers.clear();


            // Each name and number is appended at the current end, so the two lists grow in step.
            for (int j=0; j<ExpenseDetail.size(); j++){
                f_names.add(f_names.size(),ExpenseDetail.get(j).getFriend_name());
                f_numbers.add(f_numbers.size(),ExpenseDetail.get(j).getFriend_number());
            }

            /**
             * set and action for expense by
             */
            select_city_auto_fill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(AddExpense.this);
                    View view1 = (View) getLayoutInflater().inflate(R.layout.costom, null);
                    builderSingle.setCustomTitle(getLayoutInflater().inflate(R.layout.titel_dilogue, null));
                    builderSingle.setView(view1);
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(AddExpense.this, R.layout.single_choice);
                    for (int i=0;i<f_names.size();i++){
                        arrayAdapter.add(f_names.get(i));
                    }
                    builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String strName = arrayAdapter.getItem(which);
                            spinnerposition = which;
                            select_city_auto_fill.setText(f_names.get(spinnerposition));
                        }
                    });
                    builderSingle.show();
                }
            });
            // The saved payer is shown, or the first friend if the payer is not among them.
            spinnerposition = Math.max(0, f_numbers.indexOf(expense_by_nuber));
            select_city_auto_fill.setText(f_names.get(spinnerposition));

            //initialized recyclerview for list of friends from group
            recyclerView = (RecyclerView) findViewById(R.id.list);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            // The shown adapter holds the saved ExpenseDetail. friendSharelist is built separately
            // below with zero shares, so a tick without any split button or split-up reruns an
            // equal split.
            mAdapter = new ExpenseFriendsAdapter(getApplicationContext(), ExpenseDetail, f_names, f_numbers);
            recyclerView.setAdapter(mAdapter);
            mAdapter.distribute();

        } else if (from.equalsIgnoreCase("create")) {
            // Create mode takes its friend lists straight from the intent, in the caller's order.
            myDateList = (ArrayList<Calendar>) i.getSerializableExtra("datelist");
            trip_id = i.getStringExtra("trip_id");
            cities = i.getStringArrayListExtra("citylist");

            f_names = (ArrayList<String>) i.getSerializableExtra("names");
            f_numbers = (ArrayList<String>) i.getSerializableExtra("numbers");
            my_name = i.getStringExtra("my_name");
            Log.d("expense", "initData: divided by "+divived_by);


        }

        // Every friend starts selected with a zero share and div 1.0. The tick reads a zero total
        // as no split computed yet.
        friendSharelist = new ArrayList<Expense_friends>();
        friendSharelist.clear();
        // f_names and f_numbers must have equal length here, since both are read at index j.
        for (int j = 0; j< f_names.size(); j++) {
            Expense_friends expense_friends = new Expense_friends();
            expense_friends.setSelected(true);
            expense_friends.setFriend_name(f_names.get(j));
            expense_friends.setFriend_number(f_numbers.get(j));
            expense_friends.setDiv(1.0);
            expense_friends.setShare(0.0);
            friendSharelist.add(j,expense_friends);
        }

        //Calender Stuff

        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.US);
        SimpleDateFormat dd = new SimpleDateFormat("dd",Locale.US);
        SimpleDateFormat yyyy = new SimpleDateFormat("yyyy",Locale.US);

        // Pattern used both to store and to read TimeCreated. yy is a two-digit year.
        SimpleDateFormat hh_mm = new SimpleDateFormat("HH-mm-ss-dd-MM-yy-EE", Locale.US);

        Date mydate =null;
        // Edit mode shows the saved expense's day, month name and four-digit year, parsed with the
        // same pattern that formats timeCreated.
        if (from.equalsIgnoreCase("edit")) {
            try {
                mydate = hh_mm.parse(TimeCreated);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            dd_mm.setText(dd.format(mydate)+" "+month_date.format(mydate));
            this.yyyy.setText(yyyy.format(mydate));

            // timeCreated is the current time in both branches, so an edited expense is returned
            // with a new time, not its saved TimeCreated.
            timeCreated = hh_mm.format(System.currentTimeMillis());

        } else {
            // Create mode shows today's day, month name and year.
            dd_mm.setText(dd.format(System.currentTimeMillis())+" "+month_date.format(System.currentTimeMillis()));
            this.yyyy.setText(yyyy.format(System.currentTimeMillis()));

            timeCreated = hh_mm.format(System.currentTimeMillis());

            Log.d("citylist", "initData: "+cities);
        }


    }
    // controles the back arrow to close the activity
    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller RESULT_CANCELED, so nothing typed here is
        // returned.
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs when SplitUpActivity returns. Its "list" extra becomes the new share list.
        super.onActivityResult(requestCode, resultCode, data);
        // Only REFRESH results with RESULT_OK are handled. The adapter is rebuilt with
        // updatedShareList.
        if (requestCode == REFRESH && resultCode == RESULT_OK) {
            ArrayList<Expense_friends> updatedShareList = null;
            if (resultCode == RESULT_OK) {
                Intent i = getIntent();
                String name = data.getStringExtra("name");

                Log.d("share", "onActivityResult: " + name);
                friendSharelist.clear();
                // The list sent back under "list" replaces the shares computed here, and the
                // adapter below shows it.
                updatedShareList = (ArrayList<Expense_friends>) data.getSerializableExtra("list");
                Log.d("share", "onClick:add " + friendSharelist.size());
                for (int i2=0; i2<friendSharelist.size();i2++) {
                    Log.d("share", "onClick:add " + friendSharelist.get(i2).getShare());
                    Log.d("share", "onClick:add " + friendSharelist.get(i2).getFriend_name());
                    Log.d("share", "onClick:add " + friendSharelist.get(i2).getDiv());
                }
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            // A fresh adapter shows the returned list with the same parallel name and number
            // lists.
            mAdapter = new ExpenseFriendsAdapter(getApplicationContext(), updatedShareList, f_names, f_numbers);
            recyclerView.setAdapter(mAdapter);
            mAdapter.distribute();

                friendSharelist.clear();
                // friendSharelist now refers to the returned list, so the tick sends
                // SplitUpActivity's shares.
                friendSharelist = updatedShareList;
                // The split-up screen split the amount now in the field, so the tick keeps its shares.
                TotalAmount = Integer.valueOf(expense_amount.getText().toString());
                // The delete button, which presses the tick, is relabelled Save once a split-up
                // result is in.
                btn_delete_all.setText("Save");

        }
    }
}
