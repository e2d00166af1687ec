/*
 * Shows the hotel images passed in by the caller in a single column and closes when the tick
 * button is tapped.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welroza.clip_user_app.R;

import java.util.ArrayList;

public class ShowImageActivity extends AppCompatActivity {
    private RecyclerView RoomList;
    private ImageView tick_buttom;
    private ShowImageAdapter adapter1;
    private ArrayList<HotelImages> HIlist;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the window may draw past the screen edges and the navigation bar becomes
        // translucent.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();

            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        setContentView(R.layout.show_hotel_image);
        RoomList = (RecyclerView) findViewById(R.id.recycler_view);
        tick_buttom = (ImageView) findViewById(R.id.tick_buttom);

        // The caller must put an ArrayList of HotelImages under "list"; the generic cast is not
        // checked at run time, so a wrong element type only fails when the adapter reads it.
        HIlist = ( ArrayList<HotelImages>) getIntent().getSerializableExtra("list");

        adapter1 = new ShowImageAdapter(this, HIlist);
        // A staggered grid with one span gives a single vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        RoomList.setLayoutManager(layoutManager);
        RoomList.setAdapter(adapter1);
        RoomList.setNestedScrollingEnabled(false);

        tick_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tick behaves like the back key, so the screen closes without setting a
                // result.
                onBackPressed();

            }
        });

    }

}
