/*
 * Holds one child's entry for a hotel search (id, number, age and an isthere flag), using only int
 * and boolean fields so it serializes by default.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import java.io.Serializable;

public class Child implements Serializable {
    int Child_id;
    int Child_no;
    int Child_age;
    boolean isthere;

    /**
     * isthere always starts false whatever the arguments are. Only setIsthere changes it
     * afterwards.
     */
    public Child(int child_id, int child_no, int child_age) {
        Child_id = child_id;
        Child_no = child_no;
        Child_age = child_age;
        isthere = false;
    }

    public int getChild_id() {
        return Child_id;
    }

    public void setChild_id(int child_id) {
        Child_id = child_id;
    }

    public int getChild_no() {
        return Child_no;
    }

    public void setChild_no(int child_no) {
        Child_no = child_no;
    }

    public int getChild_age() {
        return Child_age;
    }

    public void setChild_age(int child_age) {
        Child_age = child_age;
    }

    public boolean isIsthere() {
        return isthere;
    }

    public void setIsthere(boolean isthere) {
        this.isthere = isthere;
    }
}
