/*
 * Serializable pair of a country string and a Double amount; the amount is boxed, so it stays null
 * until setIntAmount is called.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Models;

import java.io.Serializable;

public class FairtaxArray implements Serializable {
    String IntCountry;
    Double IntAmount;

    public String getIntCountry() {
        return IntCountry;
    }

    public void setIntCountry(String intCountry) {
        IntCountry = intCountry;
    }

    public Double getIntAmount() {
        return IntAmount;
    }

    public void setIntAmount(Double intAmount) {
        IntAmount = intAmount;
    }
}
