/*
 * Callback for an item tap, given the view and position; OnGoingTripAdapter calls it on thumbnail
 * taps.
 */
package com.welroza.clip_user_app.Dashboard;

import android.view.View;

public interface NavigationDrawerListner {

    public void onItemClick(View view, int position);

}
