// Stand-in for TapTargetView (a support-library form of the AndroidX one): an overlay on the
// activity's window that dims the screen, rings the target view and shows the texts. A tap on the
// target (or performClick) calls the Listener; a tap outside closes it only if cancelable.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the overlay at once and never animates; dismiss ignores tappedTarget and only removes the
 * view, with no dismissal callback. A tap outside a cancelable target closes it directly instead
 * of going through the Listener, unlike the library, which routes that tap to a cancel callback.
 * Text is split only at newlines and never wrapped to the screen width.
 */
public class TapTargetView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] at = new int[2], own = new int[2];
    private TapTarget target;
    private Listener listener;
    private float cx, cy, radius, outerRadius;

    public TapTargetView(Context context) { super(context); }

    public TapTargetView(Context context, AttributeSet attrs) { super(context, attrs); }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        TapTargetView view = new TapTargetView(activity);
        view.target = target;
        view.listener = listener;
        view.setClickable(true);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    public void dismiss(boolean tappedTarget) {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null) return;
        float density = getResources().getDisplayMetrics().density;
        float scaled = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        getLocationInWindow(own);
        if (target.view != null) target.view.getLocationInWindow(at);
        cx = target.view == null ? getWidth() / 2f : at[0] - own[0] + target.view.getWidth() / 2f;
        cy = target.view == null ? getHeight() / 2f : at[1] - own[1] + target.view.getHeight() / 2f;
        radius = target.targetRadius * density;
        String[] lines = (target.title + "\n" + (target.description == null ? "" : target.description)).split("\n");
        float lineHeight = target.descriptionTextSize * scaled * 1.3f, textHeight = target.titleTextSize * scaled + lines.length * lineHeight;
        boolean below = cy < getHeight() / 2f;
        float top = below ? cy + radius + 24 * density : cy - radius - 24 * density - textHeight, left = 24 * density;
        outerRadius = Math.max(radius * 2, (float) Math.hypot(Math.max(cx - left, getWidth() - left - cx), below ? top + textHeight - cy : cy - top));
        canvas.drawColor((color(target.dimColor) & 0x00FFFFFF) | 0x99000000);
        paint.setColor(color(target.outerCircleColor));
        paint.setAlpha((int) (target.outerCircleAlpha * 255));
        if (target.drawShadow) paint.setShadowLayer(8 * density, 0, 4 * density, 0x66000000);
        canvas.drawCircle(cx, cy, outerRadius, paint);
        paint.clearShadowLayer();
        if (!target.transparentTarget) {
            paint.setColor(target.targetCircleColorInt != null ? target.targetCircleColorInt : color(target.targetCircleColor));
            canvas.drawCircle(cx, cy, radius, paint);
        }
        paint.setTypeface(target.typeface);
        paint.setColor(color(target.titleTextColor));
        paint.setTextSize(target.titleTextSize * scaled);
        float y = top + target.titleTextSize * scaled;
        canvas.drawText(lines[0], left, y, paint);
        paint.setColor(color(target.descriptionTextColor));
        paint.setTextSize(target.descriptionTextSize * scaled);
        for (int i = 1; i < lines.length; i++) canvas.drawText(lines[i], left, y += lineHeight, paint);
    }

    private int color(int res) {
        try {
            return ContextCompat.getColor(getContext(), res);
        } catch (RuntimeException e) {
            return Color.GRAY;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            double d = Math.hypot(e.getX() - cx, e.getY() - cy);
            if (d <= radius) performClick();
            else if (d > outerRadius && target != null && target.cancelable) dismiss(false);
        }
        return true;
    }

    /** Counts as a tap on the target. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) listener.onTargetClick(this);
        else dismiss(true);
        return true;
    }

    public static class Listener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }
    }
}
