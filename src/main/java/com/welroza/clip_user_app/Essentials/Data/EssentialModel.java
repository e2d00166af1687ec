package com.welroza.clip_user_app.Essentials.Data;

import com.welroza.clip_user_app.R;

/**
 * One essentials tile. Gson sends itemName, isSelected, path and color; path is the icon code
 * EssentialsActivity reads back ("1" to "9" for the built-in icons, "0" for the briefcase), so the
 * resource id itself is not sent.
 */
public class EssentialModel {
    private static final int[] ICONS = {R.drawable.briefcase, R.drawable.mobile_charger, R.drawable.tooth_brush,
            R.drawable.first_aid, R.drawable.water_bottle, R.drawable.sun_glass, R.drawable.hand_sanitizer,
            R.drawable.sun_screen, R.drawable.portable_charger, R.drawable.add};

    private String itemName;
    private boolean isSelected;
    private String path;
    private String color;
    private transient int drawable;

    public EssentialModel(String itemName, boolean isSelected, int drawable, String color) {
        this.itemName = itemName;
        this.isSelected = isSelected;
        this.drawable = drawable;
        this.color = color;
        this.path = "0";
        for (int i = 1; i < ICONS.length; i++) {
            if (ICONS[i] == drawable) {
                this.path = String.valueOf(i);
            }
        }
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getColor() {
        return color;
    }
}
