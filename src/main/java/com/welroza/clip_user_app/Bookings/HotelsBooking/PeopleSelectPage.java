/*
 * Lets the user set up guests per room for a hotel search and hands the result back to the calling
 * activity. initViews reads the "room" extra and builds that many Room entries, from one to four,
 * each with one adult. For "no", it instead takes an existing Room list from the "list" extra, and
 * either way it shows the list through RoomListAdapter. When the search button is tapped, the list
 * is returned as the "list" extra with RESULT_OK only if every child has its isthere flag set;
 * otherwise a toast asks for child ages.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welroza.clip_user_app.Bookings.FlightBooking.Models.Traveler;
import com.welroza.clip_user_app.R;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PeopleSelectPage extends AppCompatActivity {
    private RoomListAdapter adapter1;
    private Button search;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private int statusColor;
    /**
     * Holds the rooms being edited. It is the list RoomListAdapter displays and the one the search
     * button validates and returns, so the adapter must be given this same list object.
     */
    ArrayList<Room> contactlist = new ArrayList<>();
    RecyclerView room_list;
    private boolean isThere;
    /**
     * Reset to true on each search tap and set to false by the first child whose isthere flag is
     * unset.
     */
    Boolean isChild = true;
    ImageView back_button, tick_button;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, the window may extend past the screen limits, and the soft keyboard
        // resizes the layout instead of covering it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // This must run before initViews, because the views it looks up exist only after the
        // layout is inflated; findViewById would return null otherwise.
        setContentView(R.layout.people_select_page);
        initViews();
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("child", "onClick: "+new Gson().toJson(contactlist));
                // every child in every room needs an age before continuing
                isChild = true;
                // The break leaves only the inner loop, and the outer loop keeps going, but
                // nothing sets isChild back to true. For rooms holding 0 and 2 children, where the
                // second child lacks isthere, the result is false.
                for (int i = 0; i < contactlist.size(); i++) {
                    for (int j = 0; j < contactlist.get(i).getChildList().size(); j++) {
                        if (!contactlist.get(i).childList.get(j).isthere) {
                            isChild = false;
                            break;
                        }
                    }
                }


                if (isChild) {
                    Intent intent = new Intent();
                    // The ArrayList is written as a Serializable extra, so Room, Child and
                    // Traveler must all be serializable for this to work.
                    intent.putExtra("list", contactlist);
                    // setResult must come before finish, so that the caller's onActivityResult
                    // receives RESULT_OK together with the list.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                else
                {
                    Toast.makeText(PeopleSelectPage.this,"Please set the child age " ,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initViews() {
        room_list = (RecyclerView) findViewById(R.id.room_list);
        search = (Button) findViewById(R.id.search);
        back_button = (ImageView) findViewById(R.id.backbutton);
        // The extra is compared with equalsIgnoreCase, so it must be present. Values other than
        // "1" to "4" and "no" leave contactlist empty, with no layout manager or adapter set.
        String  room = getIntent().getStringExtra("room");

        ArrayList<Traveler> travelers = new ArrayList<>();
        if (room.equalsIgnoreCase("1")) {
            room_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            contactlist.clear();
            ArrayList<Child> childArrayList = new ArrayList<>();

            // Each new Room starts with one adult and a roomno equal to its position, so the first
            // room has roomno 0. In the multi-room branches, every room is given the same
            // childArrayList and travelers objects.
            contactlist.add(0, new Room(1,childArrayList,0, travelers));
            adapter1 = new RoomListAdapter(PeopleSelectPage.this, "page", "1", contactlist);
            room_list.setAdapter(adapter1);
            // Nested scrolling is turned off so the list scrolls with its parent layout rather
            // than on its own.
            room_list.setNestedScrollingEnabled(false);
        }
        else if ( room.equalsIgnoreCase("2"))
        {
            room_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            contactlist.clear();
            ArrayList<Child> childArrayList = new ArrayList<>();
            contactlist.add(0, new Room(1, childArrayList, 0, travelers));
            contactlist.add(1, new Room(1, childArrayList, 1, travelers));
            adapter1 = new RoomListAdapter(PeopleSelectPage.this, "page", "1", contactlist);
            room_list.setAdapter(adapter1);
            room_list.setNestedScrollingEnabled(false);
        }
        else if (room.equalsIgnoreCase("3"))
        {
            room_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            contactlist.clear();
            ArrayList<Child> childArrayList = new ArrayList<>();
            contactlist.add(0, new Room(1, childArrayList, 0, travelers));
            contactlist.add(1, new Room(1, childArrayList, 1, travelers));
            contactlist.add(2, new Room(1, childArrayList, 2, travelers));
            adapter1 = new RoomListAdapter(PeopleSelectPage.this, "page", "1", contactlist);
            room_list.setAdapter(adapter1);
            room_list.setNestedScrollingEnabled(false);
        }
        else if (room.equalsIgnoreCase("4"))
        {
            room_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            contactlist.clear();
            ArrayList<Child> childArrayList = new ArrayList<>();
            contactlist.add(0, new Room(1,childArrayList, 0, travelers));
            contactlist.add(1, new Room(1,childArrayList,  1, travelers));
            contactlist.add(2, new Room(1,childArrayList, 2, travelers));
            contactlist.add(3, new Room(1,childArrayList, 3, travelers));

            adapter1 = new RoomListAdapter(PeopleSelectPage.this, "page", "1", contactlist);
            room_list.setAdapter(adapter1);
            room_list.setNestedScrollingEnabled(false);
        }
        else if (room.equalsIgnoreCase("no"))
        {
            room_list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            contactlist.clear();
            // Replaces contactlist with the list the caller sent, rather than filling it. The
            // clear just above therefore only empties the list being dropped. The raw cast assumes
            // the extra holds Room objects.
            contactlist= (ArrayList) getIntent().getSerializableExtra("list");
            adapter1 = new RoomListAdapter(PeopleSelectPage.this, "page", "1", contactlist);
            room_list.setAdapter(adapter1);
            room_list.setNestedScrollingEnabled(false);
        }
        // The back arrow acts like the system back key; since no result is set, the caller
        // receives RESULT_CANCELED.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    /**
     * Only views whose layout params carry margins are changed, and the call does nothing for
     * others. requestLayout makes the new margins take effect.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
    /**
     * Returns the height taken by on-screen navigation buttons, as the real display height minus
     * the usable height. For example, a real height of 1920 and a usable height of 1794 give 126.
     * If the heights match, it returns 0.
     */
    @SuppressLint("NewApi")
    private int getSoftButtonsBarHeight() {
        // getRealMetrics is only available with API 17 and +
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    /**
     * Static, so the value computed on the first call is shared by every instance for the life of
     * the process.
     */
    private static boolean hasImmersive = false;
    private static boolean cached = false;

    /**
     * Reports whether the real display exceeds the usable area in either width or height, and
     * answers from the static cache after the first call; below API 19 it is false. For example,
     * real 1080x1920 against usable 1080x1794 gives true.
     */
    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context context) {
        if (cached) {
            return hasImmersive;
        }
        if (Build.VERSION.SDK_INT < 19) {
            hasImmersive = false;
            cached = true;
            return false;
        }
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        hasImmersive = (realWidth > displayWidth) || (realHeight > displayHeight);
        cached = true;
        return hasImmersive;
    }

    private static  boolean isCached = false;
    private static  boolean isIsCached = false;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only forwards to the superclass; this screen handles no returned results itself.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
