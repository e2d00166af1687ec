/*
 * A Serializable holder for a contact group: a name, a people count, a list of Contact and an id,
 * each with a getter and setter. Peoples is stored apart from contList, and nothing here keeps the
 * two in step.
 */
package com.welroza.clip_user_app.Createtrip.Data;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactGroup implements Serializable{
    String GroupName;
    int Peoples;
    ArrayList<Contact> contList;
    String Group_id;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public int getPeoples() {
        return Peoples;
    }

    public void setPeoples(int peoples) {
        Peoples = peoples;
    }

    public ArrayList<Contact> getContList() {
        return contList;
    }

    public void setContList(ArrayList<Contact> contList) {
        this.contList = contList;
    }

    public String getGroup_id() {
        return Group_id;
    }

    public void setGroup_id(String Group_ID) {
        this.Group_id = Group_ID;
    }

}
