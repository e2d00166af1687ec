/*
 * Relays connectivity broadcasts to a single static listener as a connected-or-not flag, and
 * offers isConnected for a direct check through the application instance.
 */
package com.welroza.clip_user_app.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welroza.clip_user_app.MemoriesAlbums.Activities.BaseApplication;

/**
 * Registered by BaseApplication for connectivity changes; tells the one listener set through
 * BaseApplication.setConnectivityListener.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * This field is static and holds one listener. Setting a new one replaces the old, and while
     * it is null, broadcasts are ignored.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(NetworkUtil.isNetworkAvailble(context));
        }
    }

    public static boolean isConnected() {
        return NetworkUtil.isNetworkAvailble(BaseApplication.getInstance());
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
