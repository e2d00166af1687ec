/*
 * Builds its whole layout in code, with the spinner on the left and the message on the right, so
 * no layout resource is needed. Callers show and dismiss it like any Dialog.
 */
package com.welroza.clip_user_app.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and the given message. It is not closed by a touch outside.
 */
public class CostomProgressDialog extends Dialog {

    public CostomProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels; for example, density 2.0 gives 32 px. It is used for the
        // outer padding and for the gap before the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextSize(16);
        text.setPadding(pad, 0, 0, 0);
        text.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // MATCH_PARENT height combined with CENTER_VERTICAL gravity lines the message up with the
        // middle of the spinner.
        layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}
