/*
 * Holds one traveller's name, PNR, e-ticket and seat numbers plus a selection flag, as plain
 * fields with getters and setters that PeopleAdapter reads to fill and check its rows.
 */
package com.welroza.clip_user_app.Bookings.TicketsFlights;

public class People {
    String name,pnr_no;
    String e_ticket_no,seat_no;
    /**
     * Boxed so it can be unset, and PeopleAdapter shows a null value as unchecked.
     */
    Boolean isSelected;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getE_ticket_no() {
        return e_ticket_no;
    }

    public void setE_ticket_no(String e_ticket_no) {
        this.e_ticket_no = e_ticket_no;
    }

    public String getPnr_no() {
        return pnr_no;
    }

    public void setPnr_no(String pnr_no) {
        this.pnr_no = pnr_no;
    }

    public String getSeat_no() {
        return seat_no;
    }

    public void setSeat_no(String seat_no) {
        this.seat_no = seat_no;
    }
}
