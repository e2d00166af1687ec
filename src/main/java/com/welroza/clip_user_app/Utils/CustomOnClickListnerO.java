/*
 * Callback for a tapped view, given with its item position.
 */
package com.welroza.clip_user_app.Utils;

import android.view.View;

public interface CustomOnClickListnerO {

    void onItemClick(View v, int position);

}
