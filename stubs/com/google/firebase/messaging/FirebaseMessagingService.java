// Stand-in for Firebase messaging's FirebaseMessagingService: a Service; a message is delivered by
// calling onMessageReceived with a RemoteMessage built from a data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) { }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
