/*
 * Stops the upload service and sets a shared static cancelled flag when this receiver's broadcast
 * arrives, then clears the notification with id 1.
 */
package com.welroza.clip_user_app.MemoriesAlbums.Services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CancelUploadReceiver extends BroadcastReceiver {
    /**
     * Static and never reset in this class, so once set it stays true for the rest of the process.
     */
    public static boolean cancelled;
    @Override
    public void onReceive(Context context, Intent intent) {
        /////stop the clip upload service.
        Intent i = new Intent();
        i.setComponent(new ComponentName(context,UploadService.class));
        context.stopService(i);
        cancelled = true;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }
}
