// Stand-in for fancydialoglib's FancyAlertDialog (FancyAlertDialog-Android): build() shows a plain
// Dialog with a coloured header (icon), title, message and two buttons that call their listeners.
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyAlertDialog {
    private final Dialog dialog;

    private FancyAlertDialog(Dialog dialog) { this.dialog = dialog; }

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveText = "OK", negativeText = "Cancel";
        private int backgroundColor = Color.DKGRAY, positiveColor = Color.DKGRAY, negativeColor = Color.GRAY, icon;
        private boolean iconVisible, cancellable = true;
        private Animation animation;
        private FancyAlertDialogListener positive, negative;

        public Builder(Activity activity) { this.activity = activity; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setBackgroundColor(int color) { backgroundColor = color; return this; }
        public Builder setPositiveBtnText(String text) { positiveText = text; return this; }
        public Builder setNegativeBtnText(String text) { negativeText = text; return this; }
        public Builder setPositiveBtnBackground(int color) { positiveColor = color; return this; }
        public Builder setNegativeBtnBackground(int color) { negativeColor = color; return this; }
        public Builder setAnimation(Animation animation) { this.animation = animation; return this; }
        public Builder isCancellable(boolean cancellable) { this.cancellable = cancellable; return this; }
        public Builder setIcon(int drawableRes, Icon visibility) { icon = drawableRes; iconVisible = visibility == Icon.Visible; return this; }
        public Builder OnPositiveClicked(FancyAlertDialogListener l) { positive = l; return this; }
        public Builder OnNegativeClicked(FancyAlertDialogListener l) { negative = l; return this; }

        public FancyAlertDialog build() {
            Dialog d = new Dialog(activity);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(cancellable);
            int dp = (int) activity.getResources().getDisplayMetrics().density;
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            FrameLayout header = new FrameLayout(activity);
            header.setBackgroundColor(backgroundColor);
            if (iconVisible && icon != 0) {
                ImageView iv = new ImageView(activity);
                iv.setImageResource(icon);
                header.addView(iv, new FrameLayout.LayoutParams(48 * dp, 48 * dp, Gravity.CENTER));
            }
            root.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, 80 * dp);
            if (title != null) root.addView(text(title, 18, Color.BLACK, 16 * dp));
            if (message != null) root.addView(text(message, 14, Color.DKGRAY, 16 * dp));
            LinearLayout row = new LinearLayout(activity);
            row.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
            row.addView(button(d, negativeText, negativeColor, negative), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(button(d, positiveText, positiveColor, positive), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(row);
            d.setContentView(root);
            // In this stub, POP only selects the platform's standard dialog window animation, not
            // a pop animation of the library's own, and no animation or any other value leaves the
            // window's default.
            if (animation == Animation.POP && d.getWindow() != null) d.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            d.show();
            return new FancyAlertDialog(d);
        }

        private TextView text(String s, int sp, int color, int pad) {
            TextView t = new TextView(activity);
            t.setText(s);
            t.setTextSize(sp);
            t.setTextColor(color);
            t.setGravity(Gravity.CENTER);
            t.setPadding(pad, pad / 2, pad, pad / 2);
            return t;
        }

        private Button button(final Dialog d, String label, int color, final FancyAlertDialogListener l) {
            Button b = new Button(activity);
            b.setText(label);
            b.setTextColor(Color.WHITE);
            b.setBackgroundColor(color);
            b.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (l != null) l.OnClick();
                    d.dismiss();
                }
            });
            return b;
        }
    }
}
