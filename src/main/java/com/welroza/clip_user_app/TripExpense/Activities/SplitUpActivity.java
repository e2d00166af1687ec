/*
 * Lets the user divide an expense amount among friends passed in by the caller, then hands the
 * resulting share list back as the activity result. onCreate sets the layout, initData reads the
 * intent extras and builds the list adapter, and the listeners wire up the split modes. The
 * share-wise and equal buttons run calculateEqualy, which rebuilds shareList with equal shares,
 * while the manual button only switches the adapter's mode. The tick button and the back button
 * both return shareList with RESULT_OK and finish. The collapsing toolbar shows its title only
 * when it is nearly collapsed.
 */
package com.welroza.clip_user_app.TripExpense.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripExpense.Adapter.ExpenseFriendsAdapter;
import com.welroza.clip_user_app.TripExpense.Data.Expense_friends;

import java.util.ArrayList;
import java.util.Calendar;

public class SplitUpActivity extends AppCompatActivity {
    private ExpenseFriendsAdapter mAdapter;
    private RecyclerView recyclerView;
    private TextView amount;

    private String[] Citilist;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> cities;
    private String city;
    private ArrayList<Calendar> myDateList;
    private String timeBeing;
    private String timeCreated;
    private int statusColor;
    Spinner select_city_auto_fill;
    EditText add_notes_;
    ListView myListView;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;

    TextView day_no, dd_mm, yyyy, destination, destination_time, destination_duration;
    ImageView plus, minus;
    ImageView edit_trigger;
    ImageView backbutton;
    ImageView tick_buttom;

    private String expense_name;
    private String [] days ;

    private Button btn_add_last, share_wise, manually;
    private RadioButton equaly;
    private RadioGroup rg;
    private EditText expense_amount;
    private int divived_by;
    private Button getResult;
    private String expense_na;
    private int expense_amt = 0;
    private String my_name;
    private int my_Share;

    String[] binaries;
    private ArrayList<Expense_friends> friendSharelist;
    private ArrayList<Expense_friends> shareList;
    private ArrayList<String> f_names, f_numbers;
    int share = 0;
    private int shareValue;
    int TotalAmount;
    private Button save_trip;
    private String trip_id;
    private int  duration = 2;
    private int day_number, hour, minute;

    private int span;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_NAVIGATION exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setContentView(R.layout.split_up);
        // Must run after setContentView, since findViewById needs the inflated layout, and before
        // the listeners below, which use the views it assigns.
        initData();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when fully expanded to minus the total range when
                // collapsed, so this is the pixel count left before full collapse. With a range of
                // 300 and an offset of -270 it is 30, below 50, so the collapsed title is shown.
                int scrollRange = appBarLayout.getTotalScrollRange() + verticalOffset;
                int reversedColor = statusColor;


                if (scrollRange < 50) {
                    // setStatusBarColor needs API 21.
                    if(Build.VERSION.SDK_INT >= 21){
                        Window w = getWindow();
                        w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        w.setStatusBarColor((getResources().getColor(R.color.clip_color)));
                        collapsingToolbarLayout.setTitle("Expense details/edit ");
                         collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

                            }
                }
                else {
                    if(Build.VERSION.SDK_INT >= 21) {
                        Window w = getWindow();
                        w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        collapsingToolbarLayout.setTitle("");
                    }
                }




            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        tick_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("share", "onClick: " + shareList.size());
                for(int i=0; i<shareList.size(); i++){
                    Log.d("share", "onClick: " + shareList.get(i).getShare());
                    Log.d("share", "onClick: " + shareList.get(i).getFriend_name());
                    Log.d("share", "onClick: " + shareList.get(i).getDiv());
                }

                 Intent intent = new Intent( );

//add your data to be passed
                  intent.putExtra("list", shareList);
                  intent.putExtra("name", "Alex");

//set result and close the activity
                 setResult(RESULT_OK, intent);
                  finish();
            }
        });
        share_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share-wise mode starts from an equal split, so the shares are recomputed before
                // the adapter's mode changes.
                calculateEqualy();
                mAdapter.shareMode();

            }
        });
        manually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual mode leaves the current shares in shareList untouched here.
                mAdapter.maualMdde();
            }
        });
        equaly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculateEqualy();
            }
        });
    }

    private void initData() {
        share_wise = (RadioButton) findViewById(R.id.btn_select_all);
        manually = (RadioButton)findViewById(R.id.btn_delete_all);
        equaly = (RadioButton) findViewById(R.id.equal);
        rg = (RadioGroup) findViewById(R.id.rg);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing) ;
        backbutton = (ImageView) findViewById(R.id.backbutton);
        tick_buttom = (ImageView) findViewById(R.id.tick_buttom);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);


        Intent intent = getIntent();
        // All five extras are required. A missing total_amount, or one that is not a plain integer
        // such as "12.50", makes parseInt throw NumberFormatException. Null lists fail later in
        // calculateEqualy or the tick handler.
        shareList = (ArrayList<Expense_friends>) intent.getSerializableExtra("friendlist");
        f_names = (ArrayList<String>) intent.getSerializableExtra("names");
        f_numbers = (ArrayList<String>) intent.getSerializableExtra("numbers");
        expense_na = (String) intent.getStringExtra("amount_name");
        expense_amt = Integer.parseInt((String) intent.getStringExtra("total_amount"));

        amount = (TextView) findViewById(R.id.amount);
        amount.setText("Total amount is - " + expense_amt + "/-");

        recyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);


        recyclerView.setLayoutManager(layoutManager);
        // calculateEqualy clears and refills this same list object rather than assigning a new
        // one, so the reference handed to the adapter still points at the rebuilt data.
        mAdapter = new ExpenseFriendsAdapter(getApplicationContext(), shareList, f_names, f_numbers);

        recyclerView.setAdapter(mAdapter);
        mAdapter.selectAll();



    }




    @Override
    public void onBackPressed() {

        // Back is routed through the tick handler, which sets RESULT_OK and finishes, so the
        // default back behaviour is not needed to close the screen.
        tick_buttom.performClick();
    }

    // Splits the total amount equally among the selected friends
    private void calculateEqualy() {
        // binaries records by index which friends are selected before shareList is cleared,
        // because the selection flags are lost with the old items. It is sized from f_names but
        // filled by shareList index, so shareList, f_names and f_numbers are expected to line up
        // one to one.
        binaries = new String[f_names.size()];
        TotalAmount = expense_amt;
        int k = 0;
        for (int j = 0; j < shareList.size(); j++) {
            if (shareList.get(j).isSelected()) {
                k++;

                binaries[j] = "1";
            } else binaries[j] = "0";
        }



        if (k > 0) {
            // Integer division drops the remainder: 1000 split among 3 selected friends gives 333
            // each, leaving 1 unassigned, and unselected friends get 0.
            shareValue = TotalAmount / k;
            for (int j = 0; j < shareList.size(); j++) {
                Log.d("share", "calculateEqualy: binaray " + binaries[j]);
            }
            Log.d("share", "calculateEqualy: array size" + shareList.size());
            Log.d("share", "calculateEqualy: " + k);
            // Rebuilding from f_names and f_numbers gives every friend a fresh item in the
            // original order, with setDiv(1) for everyone.
            shareList.clear();
            for(int i=0; i<f_names.size(); i++){
                Expense_friends item = new Expense_friends();
                item.setFriend_number(f_numbers.get(i));
                if (binaries[i].equalsIgnoreCase("1")) {

                    item.setFriend_name(f_names.get(i));
                    item.setSelected(true);
                    item.setShare(shareValue);
                    item.setDiv(1);
                } else {
                    item.setFriend_name(f_names.get(i));
                    item.setSelected(false);
                    item.setShare(0);
                    item.setDiv(1);
                }
                shareList.add(i, item);
            }
            mAdapter.distribute();
        }
        else {
            // With nobody selected the split would divide by zero, so the list is left unchanged
            // and the user is asked to pick friends.
            Toast.makeText(SplitUpActivity.this, "Please select friends to calculate among", Toast.LENGTH_SHORT).show();
        }


    }
}
