/*
 * An IntentService that takes a list of paths and a trip id when it is started, then does its work
 * on a single background thread in onHandleIntent.
 */
package com.welroza.clip_user_app.MemoriesAlbums.Services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UploadService extends IntentService {

    private NotificationCompat.Builder mBuilder;
    ArrayList<String> uu;
    private RetrofitService service;
    private String trip_id;
    public UploadService() {
        super("UploadService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        for (int i = 0; i < uu.size(); i++) {
        }


        // The thread blocks for about ten seconds in total, one second per pass.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The fields are set before super.onStartCommand queues the intent, so onHandleIntent sees
        // them; a second start overwrites them even if earlier work is still queued.
        uu = intent.getStringArrayListExtra("path");
        trip_id = intent.getStringExtra("trip_id");
        super.onStartCommand(intent, flags, startId);
        // This return value makes the system restart the service and resend the last intent if the
        // process is killed before handling finishes.
        return START_REDELIVER_INTENT;
    }
}
