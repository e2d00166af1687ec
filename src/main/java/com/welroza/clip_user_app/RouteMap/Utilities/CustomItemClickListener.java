package com.welroza.clip_user_app.RouteMap.Utilities;

import android.view.View;

/**
 * Callback for a tapped item; position is the adapter position at the moment of the tap.
 */
public interface CustomItemClickListener {

    void onItemClick(View view, int position);

}
