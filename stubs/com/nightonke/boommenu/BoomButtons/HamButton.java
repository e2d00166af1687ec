// Stand-in for BoomMenu's HamButton: a wide row with an image, a text and a sub-text.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Draws a plain row with no shadow and no pressed highlight, both of which the library's HamButton
 * has. Its Builder keeps only the seven options shown.
 */
public class HamButton extends BoomButton {
    public HamButton(Context context) { super(context); }

    public HamButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public HamButton(Context context, Builder b) {
        super(context);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(b.normalColor);
        setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
        ImageView image = new ImageView(context);
        if (b.imageRes != 0) image.setImageResource(b.imageRes);
        if (b.imagePadding != null) image.setPadding(b.imagePadding.left, b.imagePadding.top, b.imagePadding.right, b.imagePadding.bottom);
        addView(image, new LayoutParams(64 * dp, 64 * dp));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.addView(text(context, b.text, b.textColor, 16));
        texts.addView(text(context, b.subText, b.subTextColor, 12));
        addView(texts);
    }

    private static TextView text(Context context, String s, int color, int sp) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(sp);
        return t;
    }

    public static class Builder {
        int imageRes, normalColor = 0xFFFFFFFF, textColor = 0xFF333333, subTextColor = 0xFF777777;
        String text, subText;
        Rect imagePadding;

        public Builder normalImageRes(int res) { imageRes = res; return this; }
        public Builder normalText(String text) { this.text = text; return this; }
        public Builder imagePadding(Rect padding) { imagePadding = padding; return this; }
        public Builder subNormalTextColor(int color) { subTextColor = color; return this; }
        public Builder normalTextColor(int color) { textColor = color; return this; }
        public Builder normalColor(int color) { normalColor = color; return this; }
        public Builder subNormalText(String text) { subText = text; return this; }
    }
}
