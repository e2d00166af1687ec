/*
 * Holds one emergency contact's id, name, number and selection flag; only the selection flag can
 * change after construction.
 */
package com.welroza.clip_user_app.PanicButton.Data;

/**
 * One emergency contact as stored in emergency_cont_table. selected is "t" or "f".
 */
public class EmergencyContact {
    String id;
    String contact_name;
    String contact_number;
    String selected;

    public EmergencyContact(String id, String contact_name, String contact_number, String selected) {
        this.id = id;
        this.contact_name = contact_name;
        this.contact_number = contact_number;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * Nothing checks the value, so any string given here is stored as is.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }
}
