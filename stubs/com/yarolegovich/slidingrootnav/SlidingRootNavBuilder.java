// Stand-in for sliding-root-nav's SlidingRootNavBuilder: inject() puts the inflated menu layout
// behind the activity's content; opening slides the content aside, closing slides it back. The
// toolbar's navigation button toggles it; the open state survives a recreation via withSavedState.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingRootNavBuilder {
    private static final String KEY_OPENED = "slidingrootnav.opened";
    private final Activity activity;
    private Toolbar toolbar;
    private boolean opened, contentClickable = true;
    private Bundle savedState;
    private int menuLayout;

    public SlidingRootNavBuilder(Activity activity) { this.activity = activity; }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) { this.toolbar = toolbar; return this; }
    public SlidingRootNavBuilder withMenuOpened(boolean opened) { this.opened = opened; return this; }
    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) { contentClickable = clickable; return this; }
    public SlidingRootNavBuilder withSavedState(Bundle state) { savedState = state; return this; }
    public SlidingRootNavBuilder withMenuLayout(int layoutRes) { menuLayout = layoutRes; return this; }

    public SlidingRootNav inject() {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        parent.removeView(content);
        final Drawer drawer = new Drawer(activity);
        drawer.menu = LayoutInflater.from(activity).inflate(menuLayout, drawer, false);
        drawer.content = content;
        drawer.contentClickable = contentClickable;
        drawer.addView(drawer.menu);
        drawer.addView(content);
        parent.addView(drawer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (toolbar != null) {
            drawer.arrow = new DrawerArrowDrawable(toolbar.getContext());
            toolbar.setNavigationIcon(drawer.arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { drawer.setOpened(!drawer.opened); }
            });
        }
        drawer.setOpened(savedState != null ? savedState.getBoolean(KEY_OPENED, opened) : opened);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivitySaveInstanceState(Activity a, Bundle out) { if (a == activity) out.putBoolean(KEY_OPENED, drawer.opened); }
            @Override public void onActivityDestroyed(Activity a) { if (a == activity) a.getApplication().unregisterActivityLifecycleCallbacks(this); }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
        });
        return drawer;
    }

    private static class Drawer extends FrameLayout implements SlidingRootNav {
        View menu, content;
        DrawerArrowDrawable arrow;
        boolean opened, contentClickable;

        Drawer(Context context) { super(context); }

        /**
         * Unlike the library, which animates the content aside (also scaling it) and can be
         * dragged open with a swipe, this stub has no gesture, scaling or animation: the menu
         * shows at once and the content jumps a fixed 240dp.
         */
        void setOpened(boolean open) {
            opened = open;
            menu.setVisibility(open ? VISIBLE : INVISIBLE);
            content.setTranslationX(open ? 240 * getResources().getDisplayMetrics().density : 0);
            if (arrow != null) arrow.setProgress(open ? 1f : 0f);
        }

        @Override
        public void closeMenu() { setOpened(false); }

        /** While open, a touch on the slid-aside content closes the menu instead of reaching it. */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            return opened && !contentClickable && e.getX() >= content.getTranslationX();
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (opened && e.getActionMasked() == MotionEvent.ACTION_UP && e.getX() >= content.getTranslationX()) closeMenu();
            return opened;
        }
    }
}
