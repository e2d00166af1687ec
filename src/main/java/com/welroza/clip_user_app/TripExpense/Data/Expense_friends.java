/*
 * Serializable row for one friend's part in an expense: name, number, item id, a selection flag
 * and two doubles, division and share, each with plain accessors.
 */
package com.welroza.clip_user_app.TripExpense.Data;

import java.io.Serializable;

public class Expense_friends implements Serializable{
     private String friend_name,friend_number,expense_item_id;
    private boolean isSelected;

    public String getFriend_number() {
        return friend_number;
    }

    public void setFriend_number(String friend_number) {
        this.friend_number = friend_number;
    }

    public String getExpense_item_id() {
        return expense_item_id;
    }

    public void setExpense_item_id(String expense_item_id) {
        this.expense_item_id = expense_item_id;
    }


    public double getDivision() {
        return division;
    }

    public void setDivision(double division) {
        this.division = division;
    }

    /**
     * Both doubles start at 0.0. They are declared between methods but are still ordinary instance
     * fields.
     */
    private double division,share;

    public double getShare() {
        return share;
    }

    public void setShare(double share) {
        this.share = share;
    }



    /**
     * getDiv and setDiv read and write the same division field as getDivision and setDivision, so
     * the two pairs can be used interchangeably.
     */
    public double getDiv() {
        return division;
    }

    public void setDiv(double division) {
        this.division = division;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


}
