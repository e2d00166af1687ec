/*
 * Describes one room's occupants as serializable state: an adult count, a list of Child entries, a
 * room number and a list of Traveler entries. The constructor and setters store the given list
 * references as they are, so a Room shares each list with whoever passed it in. PeopleSelectPage
 * reads childList directly, relying on package access.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import com.welroza.clip_user_app.Bookings.FlightBooking.Models.Traveler;

import java.io.Serializable;
import java.util.ArrayList;

public class Room implements Serializable {

    /**
     * adultNumber is a count kept apart from AdultList; nothing here keeps the two in step.
     */
    int adultNumber;
    ArrayList<Child> childList;
    int roomno;
    ArrayList<Traveler> AdultList;

    public Room(int adultNumber, ArrayList<Child> childList, int roomno, ArrayList<Traveler> adultList) {
        this.adultNumber = adultNumber;
        this.childList = childList;
        this.roomno = roomno;
        AdultList = adultList;
    }

    public int getAdultNumber() {
        return adultNumber;
    }

    public void setAdultNumber(int adultNumber) {
        this.adultNumber = adultNumber;
    }

    public ArrayList<Child> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<Child> childList) {
        this.childList = childList;
    }

    public int getRoomno() {
        return roomno;
    }

    public void setRoomno(int roomno) {
        this.roomno = roomno;
    }

    public ArrayList<Traveler> getAdultList() {
        return AdultList;
    }

    public void setAdultList(ArrayList<Traveler> adultList) {
        AdultList = adultList;
    }
}
