/*
 * Publishes the "book_hotel" dynamic shortcut, which opens StartHotelBookingActivity carrying
 * trip_id, trip_name and group_key extras. The shared publish method does nothing below API 25.
 */
package com.welroza.clip_user_app.IntroductionActivities.Activities;

import android.content.Context;
import android.content.Intent;

import com.welroza.clip_user_app.Bookings.HotelsBooking.StartHotelBookingActivity;
import com.welroza.clip_user_app.R;

/**
 * Launcher shortcut "Book hotel" (API 25 and up).
 */
public class BookHotelShortcutManager {

    public static void enableInProgressShortcut(Context context) {
        Intent intent = new Intent(context, StartHotelBookingActivity.class);
        intent.putExtra("trip_id", "");
        intent.putExtra("trip_name", "");
        intent.putExtra("group_key", "");
        // Calling this again with the same id updates the shortcut instead of adding a second one.
        NewTaskShortcutManager.publish(context, "book_hotel", "Book hotel", R.drawable.hotel_n, intent);
    }
}
