/*
 * Serializable record for one flight option: search inputs, fare amounts, fee and status codes,
 * segment lists for single, onward, return and multi-city legs, and per-passenger fare breakups.
 * Its only logic is compareTo, which orders options by TotalFare so that a sorted list runs from
 * cheapest to dearest. Every other member just stores or returns a field, with no validation or
 * derived totals, so amounts set here must already agree with each other.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Models;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

import javax.annotation.Nullable;

public class FlightData implements Serializable, Comparable<FlightData> {
    /**
     * All of these are plain strings, including the passenger counts and dates; nothing in the
     * class parses or checks their format.
     */
    String Source, Destination, MultiCityearch,
            OriginDestinationoptionId, OriginDestinationoptionKEY, NetFares, Adults, Children,
            Infants, DepartDate, ReturnDate, IntPassengerType, Provider, AffiliateId, Mode, CommissionType, Commission;
    /**
     * Boxed Doubles are null until set; unboxing one that was never set, for example getTax() + 1,
     * throws NullPointerException.
     */
    Double SCharge, ActualBaseFare, Tax, STax, TDiscount, TPartnerCommission, NetFare,
            IntAmount, IntBaseFare, IntTax, TCharge, TMarkup, TSdiscount,Conveniencefee;
    /**
     * Primitive ints default to 0, so an unset Status, ResponseStatus or ConveniencefeeType cannot
     * be told apart from an explicit 0.
     */
    int Status,ConveniencefeeType,ResponseStatus;
    String Message;
    /**
     * Boxed, so it may be null as well as true or false.
     */
    Boolean IsLCC;
    /**
     * flightsegments, IntOnward, IntReturn and IntMulti are four separate lists of the same
     * segment type; setting one leaves the others unchanged and possibly null.
     */
    ArrayList<FlightSegments> flightsegments;
    ArrayList<FlightSegments> IntOnward;
    ArrayList<FlightSegments> IntReturn;
    ArrayList<FlightSegments> IntMulti;
/**
 * A single country and amount pair held on the option itself, separate from the per-passenger tax
 * lists inside Fairbreakup.
 */
String  IntCountry;
    ArrayList<FairBreakUp> Fairbreakup;

    public String getProvider() {
        return Provider;
    }

    @Nullable
    public void setProvider(String provider) {
        Provider = provider;
    }

    public String getAffiliateId() {
        return AffiliateId;
    }

    @Nullable
    public void setAffiliateId(String affiliateId) {
        AffiliateId = affiliateId;
    }

    /**
     * Reads the IsLCC field; the accessor pair is named getLCC/setLCC rather than after the field.
     */
    public Boolean getLCC() {
        return IsLCC;
    }

    @Nullable
    public void setLCC(Boolean LCC) {
        IsLCC = LCC;
    }

    public String getMode() {
        return Mode;
    }

    @Nullable
    public void setMode(String mode) {
        Mode = mode;
    }

    public String getSource() {
        return Source;
    }

    @Nullable
    public void setSource(String source) {
        Source = source;
    }

    public String getDestination() {
        return Destination;
    }

    @Nullable
    public void setDestination(String destination) {
        Destination = destination;
    }

    /**
     * Counts come back as text, so arithmetic needs a parse such as Integer.parseInt(getAdults()),
     * which throws on null or non-numeric values.
     */
    public String getAdults() {
        return Adults;
    }

    @Nullable
    public void setAdults(String adults) {
        Adults = adults;
    }

    public String getChildren() {
        return Children;
    }

    @Nullable
    public void setChildren(String children) {
        Children = children;
    }

    public String getInfants() {
        return Infants;
    }

    @Nullable
    public void setInfants(String infants) {
        Infants = infants;
    }

    public String getDepartDate() {
        return DepartDate;
    }

    @Nullable
    public void setDepartDate(String departDate) {
        DepartDate = departDate;
    }

    public String getReturnDate() {
        return ReturnDate;
    }

    @Nullable
    public void setReturnDate(String returnDate) {
        ReturnDate = returnDate;
    }

    public String getMultiCityearch() {
        return MultiCityearch;
    }

    @Nullable
    public void setMultiCityearch(String multiCityearch) {
        MultiCityearch = multiCityearch;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it alter this object.
     */
    public ArrayList<FlightSegments> getIntOnward() {
        return IntOnward;
    }

    @Nullable
    public void setIntOnward(ArrayList<FlightSegments> intOnward) {
        IntOnward = intOnward;
    }

    public ArrayList<FlightSegments> getIntReturn() {
        return IntReturn;
    }

    @Nullable
    public void setIntReturn(ArrayList<FlightSegments> intReturn) {
        IntReturn = intReturn;
    }

    public ArrayList<FlightSegments> getIntMulti() {
        return IntMulti;
    }

    @Nullable
    public void setIntMulti(ArrayList<FlightSegments> intMulti) {
        IntMulti = intMulti;
    }

    public Double getSCharge() {
        return SCharge;
    }

    @Nullable
    public void setSCharge(Double SCharge) {
        this.SCharge = SCharge;
    }

    public Double getActualBaseFare() {
        return ActualBaseFare;
    }

    @Nullable
    public void setActualBaseFare(Double actualBaseFare) {
        ActualBaseFare = actualBaseFare;
    }

    public Double getTax() {
        return Tax;
    }

    @Nullable
    public void setTax(Double tax) {
        Tax = tax;
    }

    public Double getSTax() {
        return STax;
    }

    @Nullable
    public void setSTax(Double STax) {
        this.STax = STax;
    }

    public Double getTDiscount() {
        return TDiscount;
    }

    @Nullable
    public void setTDiscount(Double TDiscount) {
        this.TDiscount = TDiscount;
    }

    public Double getTPartnerCommission() {
        return TPartnerCommission;
    }

    @Nullable
    public void setTPartnerCommission(Double TPartnerCommission) {
        this.TPartnerCommission = TPartnerCommission;
    }

    /**
     * NetFare is a Double, distinct from the String NetFares returned by getNetFares(); no code
     * here keeps the two in step.
     */
    public Double getNetFare() {
        return NetFare;
    }

    @Nullable
    public void setNetFare(Double netFare) {
        NetFare = netFare;
    }

    /**
     * Conveniencefee and ConveniencefeeType are stored independently; nothing here applies the fee
     * to TotalFare or any other amount.
     */
    public Double getConveniencefee() {
        return Conveniencefee;
    }

    @Nullable
    public void setConveniencefee(Double conveniencefee) {
        this.Conveniencefee = conveniencefee;
    }

    public int getConveniencefeeType() {
        return ConveniencefeeType;
    }

    @Nullable
    public void setConveniencefeeType(int conveniencefeeType) {
        this.ConveniencefeeType = conveniencefeeType;
    }

    public Double getIntTax() {
        return IntTax;
    }

    @Nullable
    public void setIntTax(Double intTax) {
        IntTax = intTax;
    }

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

    public ArrayList<FlightSegments> getFlightsegments() {
        return flightsegments;
    }

    @Nullable
    public void setFlightsegments(ArrayList<FlightSegments> flightsegments) {
        this.flightsegments = flightsegments;
    }

    public String getOriginDestinationoptionId() {
        return OriginDestinationoptionId;
    }

    @Nullable
    public void setOriginDestinationoptionId(String originDestinationoptionId) {
        OriginDestinationoptionId = originDestinationoptionId;
    }

    public String getOriginDestinationoptionKEY() {
        return OriginDestinationoptionKEY;
    }

    @Nullable
    public void setOriginDestinationoptionKEY(String originDestinationoptionKEY) {
        OriginDestinationoptionKEY = originDestinationoptionKEY;
    }

    /**
     * One FairBreakUp per entry, each carrying its own passenger count and type; the list is
     * returned as stored.
     */
    public ArrayList<FairBreakUp> getFairbreakup() {
        return Fairbreakup;
    }

    @Nullable
    public void setFairbreakup(ArrayList<FairBreakUp> fairbreakup) {
        Fairbreakup = fairbreakup;
    }

    public String getNetFares() {
        return NetFares;
    }

    @Nullable
    public void setNetFares(String netFares) {
        NetFares = netFares;
    }

    public String getCommission() {
        return Commission;
    }

    @Nullable
    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getCommissionType() {
        return CommissionType;
    }

    @Nullable
    public void setCommissionType(String commissionType) {
        CommissionType = commissionType;
    }

    public Double getTCharge() {
        return TCharge;
    }

    @Nullable
    public void setTCharge(Double TCharge) {
        this.TCharge = TCharge;
    }

    public Double getTMarkup() {
        return TMarkup;
    }

    @Nullable
    public void setTMarkup(Double TMarkup) {
        this.TMarkup = TMarkup;
    }

    public Double getTSdiscount() {
        return TSdiscount;
    }

    @Nullable
    public void setTSdiscount(Double TSdiscount) {
        this.TSdiscount = TSdiscount;
    }

    /**
     * IntPassengerType, IntBaseFare and IntTax also exist on FairBreakUp; the values here are
     * independent of those in the Fairbreakup list.
     */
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

    /**
     * Declared after many accessors, these are ordinary instance fields like the rest; TotalFare
     * is the key that compareTo reads.
     */
    Double OCTax,TotalFare;

    public Double getOCTax() {
        return OCTax;
    }

    @Nullable
    public void setOCTax(Double OCTax) {
        this.OCTax = OCTax;
    }

    /**
     * Returns null until setTotalFare is called, which makes compareTo throw.
     */
    public Double getTotalFare() {
        return TotalFare;
    }

    @Nullable
    public void setTotalFare(Double totalFare) {
        TotalFare = totalFare;
    }

    /**
     * ResponseStatus and Status are two separate int fields with their own accessors; setting one
     * does not change the other.
     */
    public int getResponseStatus() {
        return ResponseStatus;
    }

    @Nullable
    public void setResponseStatus(int responseStatus) {
        ResponseStatus = responseStatus;
    }
    public int getStatus() {
        return  Status;
    }

    @Nullable
    public void setStatus(int status) {
        this.Status = status;
    }
    public String getMessage() {
        return Message;
    }

    @Nullable
    public void setMessage(String message) {
        this.Message = message;
    }
    /**
     * Orders ascending by TotalFare through Double.compare: if this fare is 4500.0 and the other
     * is 5200.0 the result is negative, so this option sorts first, and equal fares return 0. Both
     * getTotalFare() results are unboxed, so a null TotalFare on either side throws
     * NullPointerException, and Double.compare places NaN after every other value.
     */
    @Override
    public int compareTo(@NonNull FlightData finalFliterdata) {
        return Double.compare(this.getTotalFare(), finalFliterdata.getTotalFare());
    }


}
