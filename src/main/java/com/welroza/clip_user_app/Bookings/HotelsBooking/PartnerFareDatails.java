/*
 * Carries a partner's fare figures as serializable state: net fares and commission type as boxed
 * Doubles, and the commission itself as text.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import java.io.Serializable;

import javax.annotation.Nullable;

public class PartnerFareDatails implements Serializable {
    String Commission;
    /**
     * Boxed Doubles read null until set, and unboxing a null one into a double throws
     * NullPointerException.
     */
    Double NetFares,CommissionType;

    public Double getNetFares() {
        return NetFares;
    }

    @Nullable
    public void setNetFares(Double netFares) {
        NetFares = netFares;
    }

    public String getCommission() {
        return Commission;
    }

    @Nullable
    public void setCommission(String commission) {
        Commission = commission;
    }

    public Double getCommissionType() {
        return CommissionType;
    }

    @Nullable
    public void setCommissionType(Double commissionType) {
        CommissionType = commissionType;
    }

}
