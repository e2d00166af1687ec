package com.welroza.clip_user_app.MemoriesAlbums.Services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CancelUploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        /////stop the clip upload service.
        Intent i = new Intent();
        i.setComponent(new ComponentName(context,UploadService.class));
        context.stopService(i);
    }
}
