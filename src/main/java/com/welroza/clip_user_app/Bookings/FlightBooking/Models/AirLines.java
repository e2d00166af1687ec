/*
 * Serializable holder for one airline's name, logo string and selection flag, with plain getters
 * and setters.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Models;

import java.io.Serializable;

public class AirLines implements Serializable {
    String AirlineName,AirLineLogo;
    /**
     * Public and boxed, so it starts as null, and unboxing getSelected() into a boolean before any
     * setSelected call throws NullPointerException.
     */
    public Boolean isSelected;

    public String getAirlineName() {
        return AirlineName;
    }

    public void setAirlineName(String airlineName) {
        AirlineName = airlineName;
    }

    public String getAirLineLogo() {
        return AirLineLogo;
    }

    public void setAirLineLogo(String airLineLogo) {
        AirLineLogo = airLineLogo;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
