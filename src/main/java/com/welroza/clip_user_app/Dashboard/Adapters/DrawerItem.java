package com.welroza.clip_user_app.Dashboard.Adapters;

import android.view.ViewGroup;

/**
 * One row of the side drawer. Each kind of row makes and binds its own view holder.
 */
public abstract class DrawerItem<T extends DrawerAdapter.ViewHolder> {

    protected boolean isChecked;

    public abstract T createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(T holder);

    public DrawerItem<T> setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        return this;
    }
}
