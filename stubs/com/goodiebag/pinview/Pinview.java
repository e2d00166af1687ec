// Stand-in for pinview's Pinview: one digits-only field holding the typed PIN/OTP.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A single EditText holds the whole PIN, unlike the library's one box per digit.
 */
public class Pinview extends LinearLayout {
    private final EditText field;

    public Pinview(Context context) { this(context, null); }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setGravity(Gravity.CENTER);
        field.setLetterSpacing(0.5f);
        field.setHint("- - - -");
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getValue() { return field.getText().toString(); }

    public void setValue(String value) { field.setText(value); }
}
