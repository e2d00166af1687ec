/*
 * Serializable element of the FairBreakUp tax list, pairing a country string with a Double amount;
 * it has the same shape as FairtaxArray but is a separate type, so the two are not
 * interchangeable.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Models;

import java.io.Serializable;

import javax.annotation.Nullable;

public class IntTaxDataArray implements Serializable {
    String IntCountry;
    Double IntAmount;

    public String getIntCountry() {
        return IntCountry;
    }

    @Nullable
    public void setIntCountry(String intCountry) {
        IntCountry = intCountry;
    }

    public Double getIntAmount() {
        return IntAmount;
    }

    @Nullable
    public void setIntAmount(Double intAmount) {
        IntAmount = intAmount;
    }
}
