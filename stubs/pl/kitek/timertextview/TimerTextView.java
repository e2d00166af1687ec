// Stand-in for timertextview's TimerTextView: a TextView; the project writes the countdown text
// itself with setText.
package pl.kitek.timertextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView {
    public TimerTextView(Context context) { super(context); }

    public TimerTextView(Context context, AttributeSet attrs) { super(context, attrs); }
}
