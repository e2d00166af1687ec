// Stand-in for BoomMenu's BoomMenuButton: a round button; a tap opens a dialog listing the added
// HamButtons, and tapping one calls onClicked(index, button) on the OnBoomListener.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a "+" and opens a plain dialog instead of the library's pieces and explosion animation.
 * The button and place enums are stored but do not change the layout. onBoomDidShow fires right
 * after the dialog shows, not after an animation ends. Back or a tap outside the dialog counts as
 * a background click.
 */
public class BoomMenuButton extends FrameLayout {
    private final List<HamButton.Builder> builders = new ArrayList<>();
    private ButtonEnum buttonEnum;
    private PiecePlaceEnum piecePlaceEnum;
    private ButtonPlaceEnum buttonPlaceEnum;
    private OnBoomListener listener;

    public BoomMenuButton(Context context) { this(context, null); }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF1E88E5);
        setBackground(circle);
        TextView plus = new TextView(context);
        plus.setText("+");
        plus.setTextSize(28);
        plus.setTextColor(Color.WHITE);
        plus.setGravity(Gravity.CENTER);
        addView(plus, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) { boom(); }
        });
    }

    public void setButtonEnum(ButtonEnum buttonEnum) { this.buttonEnum = buttonEnum; }
    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) { this.piecePlaceEnum = piecePlaceEnum; }
    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) { this.buttonPlaceEnum = buttonPlaceEnum; }
    public PiecePlaceEnum getPiecePlaceEnum() { return piecePlaceEnum; }
    public void addBuilder(HamButton.Builder builder) { builders.add(builder); }
    public void setOnBoomListener(OnBoomListener listener) { this.listener = listener; }

    private void boom() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int count = piecePlaceEnum == null ? builders.size() : Math.min(builders.size(), piecePlaceEnum.pieceNumber());
        for (int i = 0; i < count; i++) {
            final int index = i;
            final HamButton button = new HamButton(getContext(), builders.get(i));
            button.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) listener.onClicked(index, button);
                    dialog.dismiss();
                }
            });
            list.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(list);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface d) { if (listener != null) listener.onBackgroundClick(); }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface d) {
                if (listener != null) { listener.onBoomWillHide(); listener.onBoomDidHide(); }
            }
        });
        if (listener != null) listener.onBoomWillShow();
        dialog.show();
        if (listener != null) listener.onBoomDidShow();
    }
}
