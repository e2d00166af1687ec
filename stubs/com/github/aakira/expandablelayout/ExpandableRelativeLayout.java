// Stand-in for expandable-layout's ExpandableRelativeLayout: toggle() expands (shows) or collapses
// (hides) it; it starts expanded unless the layout sets it gone.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {
    public ExpandableRelativeLayout(Context context) { super(context); }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
