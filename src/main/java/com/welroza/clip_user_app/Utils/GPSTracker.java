/*
 * Reads location once, during construction. It first requires a LocationManager and either fine or
 * coarse permission, then walks the network provider before GPS. Whichever last-known fix has the
 * later timestamp is kept. An enabled provider without a cached fix gets a one-shot request; its
 * answer reaches onLocationChanged and replaces the stored fix only if it is newer. canGetLocation
 * reports whether any provider was enabled, not whether a fix exists, so the coordinate getters
 * can still return 0 until a fix arrives.
 */
package com.welroza.clip_user_app.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Location at the moment of construction: the newest last-known fix of the enabled network and
 * GPS providers. When a provider has none yet, one fresh fix is requested and kept when it comes.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    /**
     * Becomes true as soon as one provider is enabled. It stays false when permission is missing,
     * because getLocation returns before the loop.
     */
    private boolean canGetLocation = false;
    private Location location;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    @SuppressLint("MissingPermission")
    private void getLocation() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Either permission is enough. Only when both are denied, or there is no LocationManager,
        // does this return early with no fix and canGetLocation false.
        if (lm == null || (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (!lm.isProviderEnabled(provider)) {
                    continue;
                }
                canGetLocation = true;
                Location last = lm.getLastKnownLocation(provider);
                if (last == null) {
                    // With a null looper, the single update is delivered on the calling thread's
                    // looper.
                    lm.requestSingleUpdate(provider, this, null);
                } else if (location == null || last.getTime() > location.getTime()) {
                    location = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // 0 is returned while no fix has been stored; getLongitude follows the same rule.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Asks the user to turn location on, offering the system location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Uses the same newer-wins rule as getLocation. For example, a cached network fix timed at
        // 1000 ms and a GPS reply timed at 900 ms keeps the network fix.
        if (this.location == null || location.getTime() > this.location.getTime()) {
            this.location = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
