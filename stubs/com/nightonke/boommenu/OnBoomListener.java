// Stand-in for BoomMenu's OnBoomListener: item clicks and the menu's show/hide steps.
package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

public interface OnBoomListener {
    void onClicked(int index, BoomButton boomButton);

    void onBackgroundClick();

    void onBoomWillHide();

    void onBoomDidHide();

    void onBoomWillShow();

    void onBoomDidShow();
}
