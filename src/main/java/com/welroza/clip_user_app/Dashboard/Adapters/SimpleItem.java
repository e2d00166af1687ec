/*
 * A drawer row that inflates drawer_item_option and shows a fixed icon and title. On each bind,
 * the isChecked flag inherited from DrawerItem chooses between the selected and normal colours for
 * both the text and the icon. Tints are set through chained with… calls, each returning this,
 * before the item is given to DrawerAdapter.
 */
package com.welroza.clip_user_app.Dashboard.Adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welroza.clip_user_app.R;

/**
 * A drawer row with an icon and a title, tinted one way when checked and another otherwise.
 */
public class SimpleItem extends DrawerItem<SimpleItem.ViewHolder> {

    /**
     * These are colour ints, set only through the with… methods; any that is never set stays 0.
     */
    private int iconTint, textTint, selectedIconTint, selectedTextTint;
    private Drawable icon;
    private String title;

    public SimpleItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void bindViewHolder(ViewHolder holder) {
        holder.title.setText(title);
        holder.icon.setImageDrawable(icon);
        // The colour is read from isChecked on every bind, so a notifyDataSetChanged after a
        // selection is enough to restyle the row.
        holder.title.setTextColor(isChecked ? selectedTextTint : textTint);
        // setColorFilter replaces any earlier filter, so a rebind repaints the icon in the current
        // tint.
        holder.icon.setColorFilter(isChecked ? selectedIconTint : iconTint);
    }

    public SimpleItem withIconTint(int iconTint) {
        this.iconTint = iconTint;
        return this;
    }

    public SimpleItem withTextTint(int textTint) {
        this.textTint = textTint;
        return this;
    }

    public SimpleItem withSelectedIconTint(int selectedIconTint) {
        this.selectedIconTint = selectedIconTint;
        return this;
    }

    public SimpleItem withSelectedTextTint(int selectedTextTint) {
        this.selectedTextTint = selectedTextTint;
        return this;
    }

    static class ViewHolder extends DrawerAdapter.ViewHolder {
        private ImageView icon;
        private TextView title;

        /**
         * The icon and title views are looked up once here rather than on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.drawer_icon);
            title = itemView.findViewById(R.id.drawer_title);
        }
    }
}
