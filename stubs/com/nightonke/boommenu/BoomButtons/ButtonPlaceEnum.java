// Stand-in for BoomMenu's ButtonPlaceEnum: how the buttons are laid out.
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum { HAM_3 }
