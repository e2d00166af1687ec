/*
 * Publishes the "bookings" dynamic shortcut, which opens Bookings with the extra "for" set to
 * flight. NewTaskShortcutManager.publish does the work and skips it below API 25.
 */
package com.welroza.clip_user_app.IntroductionActivities.Activities;

import android.content.Context;
import android.content.Intent;

import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.R;

/**
 * Launcher shortcut "My bookings" (API 25 and up), opening the flight tab.
 */
public class BookingsShortCuts {

    public static void enableInProgressShortcut(Context context) {
        Intent intent = new Intent(context, Bookings.class);
        intent.putExtra("for", "flight");
        NewTaskShortcutManager.publish(context, "bookings", "My bookings", R.drawable.today_flight, intent);
    }
}
