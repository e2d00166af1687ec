/*
 * Publishes the "book_flight" shortcut to StartFlightBooking and holds publish, which the other
 * shortcut classes in this package also call. publish builds a ShortcutInfo from the id, short
 * label, resource icon and intent, then adds it as a dynamic shortcut.
 */
package com.welroza.clip_user_app.IntroductionActivities.Activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.StartFlightBooking;
import com.welroza.clip_user_app.R;

import java.util.Collections;

/**
 * Launcher shortcut "Book flight". Shortcuts exist from API 25; below that nothing is published.
 */
public class NewTaskShortcutManager {

    public static void enableInProgressShortcut(Context context) {
        Intent intent = new Intent(context, StartFlightBooking.class);
        intent.putExtra("trip_id", "");
        intent.putExtra("trip_name", "");
        intent.putExtra("group_key", "");
        publish(context, "book_flight", "Book flight", R.drawable.flight_n, intent);
    }

    /**
     * Adds or updates one dynamic shortcut with the given id. Its intent may carry only simple
     * (persistable) extras.
     */
    @TargetApi(25)
    static void publish(Context context, String id, String label, int icon, Intent intent) {
        // This runtime check pairs with @TargetApi, because ShortcutManager and ShortcutInfo do
        // not exist below API 25.
        if (Build.VERSION.SDK_INT < 25) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // If no shortcut service is returned, nothing is published and no error is raised.
        if (manager == null) {
            return;
        }
        // ShortcutInfo.Builder rejects an intent without an action, so ACTION_VIEW is set here;
        // this alters the caller's own Intent object.
        intent.setAction(Intent.ACTION_VIEW);
        ShortcutInfo info = new ShortcutInfo.Builder(context, id)
                .setShortLabel(label)
                .setIcon(Icon.createWithResource(context, icon))
                .setIntent(intent)
                .build();
        // A shortcut whose id already exists is updated in place rather than duplicated.
        manager.addDynamicShortcuts(Collections.singletonList(info));
    }
}
