// Stand-in for BoomMenu's BoomButton: one item of an opened BoomMenuButton.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BoomButton extends LinearLayout {
    public BoomButton(Context context) { super(context); }

    public BoomButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
