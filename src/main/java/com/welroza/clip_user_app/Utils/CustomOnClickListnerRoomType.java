package com.welroza.clip_user_app.Utils;

import android.view.View;

/**
 * Callback for a chosen room offer: the base price without markup, the rounded markup, the
 * discount percent, the struck total, the saved amount, the service tax and the raw markup.
 */
public interface CustomOnClickListnerRoomType {

    void onItemClick(View v, int position, int price, int markupValue, int discountPercent,
                     int crossedTotal, int savedAmount, int serviceTax, double markup);

}
