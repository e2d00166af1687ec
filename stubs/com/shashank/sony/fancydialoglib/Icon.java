// Stand-in for fancydialoglib's Icon (FancyAlertDialog-Android): whether the header icon shows.
package com.shashank.sony.fancydialoglib;

public enum Icon { Visible }
