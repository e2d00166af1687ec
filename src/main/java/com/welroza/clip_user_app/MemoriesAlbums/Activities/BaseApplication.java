/*
 * Runs once per process before any screen. It records itself as the process-wide instance, seeds
 * the "base_url" preference when it is blank, and registers a receiver for connectivity
 * broadcasts. Other code reaches the application through getInstance and sets the receiver's
 * shared listener through setConnectivityListener.
 */
package com.welroza.clip_user_app.MemoriesAlbums.Activities;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.ConnectivityReceiver;

/**
 * The application. It writes the default backend root into the "base_url" preference when none
 * is stored, and listens for connectivity changes for ConnectivityReceiver's listener.
 */
public class BaseApplication extends Application {

    private static BaseApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this object for the rest of the process; before
        // onCreate runs it returns null.
        mInstance = this;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored value made only of spaces also counts as blank and is replaced.
        if (prefs.getString("base_url", "").trim().isEmpty()) {
            prefs.edit().putString("base_url", getString(R.string.base_url)).apply();
        }

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The three-argument form with an export flag exists from API 33; older versions take the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(new ConnectivityReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new ConnectivityReceiver(), filter);
        }
    }

    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The listener is a static field of ConnectivityReceiver, so one listener is shared by
        // every receiver instance and each call replaces the previous one.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
