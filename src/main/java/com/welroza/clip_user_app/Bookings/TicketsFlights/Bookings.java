/*
 * Shows two booking lists as swipeable pages under a tab strip. The adapter keeps fragments and
 * their titles in parallel lists, and the tab layout reads the titles from it. The extra picks the
 * starting page by index, so that index depends on the order of the addFragment calls.
 */
package com.welroza.clip_user_app.Bookings.TicketsFlights;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welroza.clip_user_app.Bookings.TicketHotels.HotelticketListFragment;
import com.welroza.clip_user_app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "My bookings": flight tickets and hotel bookings as two tabs. The extra "for" ("flight" or
 * "hotel") names the tab to open; anything else opens the flight tab.
 */
public class Bookings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.my_bookings);
        ViewPager pager = findViewById(R.id.pager);
        TabLayout tabs = findViewById(R.id.tabs);
        ImageView backbutton = findViewById(R.id.backbutton);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FlightticketListFragment(), "FLIGHTS");
        adapter.addFragment(new HotelticketListFragment(), "HOTELS");
        pager.setAdapter(adapter);
        // Creates one tab per adapter page, labelled by getPageTitle, and keeps tab and page
        // selection in step.
        tabs.setupWithViewPager(pager);
        // Calling equalsIgnoreCase on the literal keeps a missing extra from throwing; "HOTEL"
        // also matches.
        if ("hotel".equalsIgnoreCase(getIntent().getStringExtra("for"))) {
            // Index 1 is the hotel list because it was added second.
            pager.setCurrentItem(1);
        }

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * addFragment appends to both lists together, so getItem(i) and getPageTitle(i) always
     * describe the same page and getCount matches both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
