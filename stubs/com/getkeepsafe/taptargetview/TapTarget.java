// Stand-in for TapTargetView's TapTarget (a support-library form of the AndroidX one): the view to
// point at, its texts and how they look. Colour methods take colour resources unless named "Int".
package com.getkeepsafe.taptargetview;

import android.graphics.Typeface;
import android.view.View;

public class TapTarget {
    final View view;
    final CharSequence title, description;
    int outerCircleColor = android.R.color.holo_blue_dark, titleTextColor = android.R.color.white,
            descriptionTextColor = android.R.color.white, dimColor = android.R.color.black;
    Integer targetCircleColorInt;
    int targetCircleColor = android.R.color.white, titleTextSize = 20, descriptionTextSize = 18, targetRadius = 44;
    float outerCircleAlpha = 0.96f;
    Typeface typeface = Typeface.DEFAULT;
    boolean drawShadow, cancelable = true, transparentTarget;

    private TapTarget(View view, CharSequence title, CharSequence description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    /**
     * A null view or title is kept here, whereas TapTargetView's TapTarget throws
     * IllegalArgumentException for either.
     */
    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget(view, title, description);
    }

    public TapTarget outerCircleColor(int res) { outerCircleColor = res; return this; }
    public TapTarget outerCircleAlpha(float alpha) { outerCircleAlpha = alpha; return this; }
    public TapTarget targetCircleColorInt(int color) { targetCircleColorInt = color; return this; }
    public TapTarget targetCircleColor(int res) { targetCircleColor = res; targetCircleColorInt = null; return this; }
    public TapTarget titleTextSize(int sp) { titleTextSize = sp; return this; }
    public TapTarget titleTextColor(int res) { titleTextColor = res; return this; }
    public TapTarget descriptionTextSize(int sp) { descriptionTextSize = sp; return this; }
    public TapTarget descriptionTextColor(int res) { descriptionTextColor = res; return this; }
    public TapTarget textColor(int res) { titleTextColor = res; descriptionTextColor = res; return this; }
    public TapTarget textTypeface(Typeface typeface) { this.typeface = typeface; return this; }
    public TapTarget dimColor(int res) { dimColor = res; return this; }
    public TapTarget drawShadow(boolean draw) { drawShadow = draw; return this; }
    public TapTarget cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
    /** Tinting the target's own image is left out; the target circle is drawn instead. */
    public TapTarget tintTarget(boolean tint) { return this; }
    public TapTarget transparentTarget(boolean transparent) { transparentTarget = transparent; return this; }
    public TapTarget targetRadius(int dp) { targetRadius = dp; return this; }
}
