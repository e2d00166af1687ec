// Stand-in for Crashlytics: logException writes to the local log only; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() { }

    public static void logException(Throwable t) {
        Log.w("Crashlytics", "logged exception", t);
    }
}
