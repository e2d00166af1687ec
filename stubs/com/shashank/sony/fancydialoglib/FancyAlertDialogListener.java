// Stand-in for fancydialoglib's FancyAlertDialogListener (FancyAlertDialog-Android): a button callback.
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
