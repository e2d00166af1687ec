// Stand-in for fancydialoglib's Animation (FancyAlertDialog-Android): how the dialog appears.
package com.shashank.sony.fancydialoglib;

public enum Animation { POP }
