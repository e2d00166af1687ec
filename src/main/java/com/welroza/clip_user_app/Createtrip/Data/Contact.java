/*
 * Plain holder for one group member's name, phone number, country code and a selected flag. It has
 * only getters and setters with no checks, so any string field stays null until it is set.
 */
package com.welroza.clip_user_app.Createtrip.Data;

import java.io.Serializable;

/**
 * One member of a trip group. Serializable, since it travels inside ContactGroup and list extras.
 */
public class Contact implements Serializable {
    String name;
    String number;
    String contryCode;
    /**
     * Starts false and changes only through setSelected.
     */
    boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContryCode() {
        return contryCode;
    }

    public void setContryCode(String contryCode) {
        this.contryCode = contryCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
