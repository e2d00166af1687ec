/*
 * Serializable fare line for one passenger type: a passenger count, a type string, base fare and
 * tax amounts, and a list of per-country tax entries, each reached through a getter and setter
 * with no derived values.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Models;

import java.io.Serializable;
import java.util.ArrayList;

import javax.annotation.Nullable;

public class FairBreakUp implements Serializable {
    /**
     * Primitive int, so an unset count reads as 0 rather than null.
     */
    int IntPassengerCount;
    String IntPassengerType;
    /**
     * Boxed Doubles start as null; reading one into a double before it is set throws
     * NullPointerException.
     */
    Double IntBaseFare, IntTax, OtherCharges,IntYQTax;
    ArrayList<IntTaxDataArray> inttaxdataarray;

    public int getIntPassengerCount() {
        return IntPassengerCount;
    }

    @Nullable
    public void setIntPassengerCount(int intPassengerCount) {
        IntPassengerCount = intPassengerCount;
    }

    public Double getIntYQTax() {
        return IntYQTax;
    }

    public void setIntYQTax(Double intYQTax) {
        IntYQTax = intYQTax;
    }

    public Double getOtherCharges() {
        return OtherCharges;
    }

    public void setOtherCharges(Double otherCharges) {
        OtherCharges = otherCharges;
    }

    public String getIntPassengerType() {
        return IntPassengerType;
    }

    @Nullable
    public void setIntPassengerType(String intPassengerType) {
        IntPassengerType = intPassengerType;
    }

    public Double getIntBaseFare() {
        return IntBaseFare;
    }

    @Nullable
    public void setIntBaseFare(Double intBaseFare) {
        IntBaseFare = intBaseFare;
    }

    public Double getIntTax() {
        return IntTax;
    }

    @Nullable
    public void setIntTax(Double intTax) {
        IntTax = intTax;
    }

    public ArrayList<IntTaxDataArray> getInttaxdataarray() {
        return inttaxdataarray;
    }

    @Nullable
    public void setInttaxdataarray(ArrayList<IntTaxDataArray> inttaxdataarray) {
        // Stores the caller's list itself, so later changes to that list show up through
        // getInttaxdataarray().
        this.inttaxdataarray = inttaxdataarray;
    }
}
