package com.welroza.clip_user_app.IntroductionActivities.Activities;

import android.content.Context;
import android.content.Intent;

import com.welroza.clip_user_app.Createtrip.Activities.CreateTrip;
import com.welroza.clip_user_app.R;

/**
 * Launcher shortcut "Create trip" (API 25 and up), opened as from the dashboard.
 */
public class CreateTripShortCut {

    public static void enableInProgressShortcut(Context context) {
        Intent intent = new Intent(context, CreateTrip.class);
        intent.putExtra("from", "dashboard");
        NewTaskShortcutManager.publish(context, "create_trip", "Create trip", R.drawable.trip_n, intent);
    }
}
