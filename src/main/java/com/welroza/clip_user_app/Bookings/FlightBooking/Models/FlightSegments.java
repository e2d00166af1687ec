/*
 * Serializable description of one flight leg: airports, terminals, departure and arrival times
 * with their zones, airline and flight numbers, stops, baggage, fare and tax strings per passenger
 * type, and logo image details. Every value is a String, including fares, taxes, durations and
 * stop counts, so callers that compute with them must parse first. Each member is a plain getter
 * or setter with no checks or links between fields, so a segment is only as consistent as the code
 * that fills it.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Models;

import java.io.Serializable;

import javax.annotation.Nullable;

public class FlightSegments implements Serializable {
    /**
     * Route, time, airline and stop fields; each date-time and its time zone are kept in separate
     * strings, so they must be set separately.
     */
    String DepartureAirportCode, AirportTaxChild, AirportTaxInfant, ArrivalAirportCode, AirportTax, Discount,
            ArrivalDateTimeZone, IntEndTerminal, InfantFare, DepartureDateTime, DepartureDateTimeZone, Duration, AirLineName,
            FlightNumber, AccumulatedDuration,
            OperatingAirlineCode, OperatingAirlineFlightNumber, IntOperatingAirlineName, ArrivalDateTime, RPH, StopQuantity,
            ViaFlight, IntNumStops,
            IntArrivalAirportName, IntDepartureAirportName, IntMarketingAirlineCode, IntStartTerminal, IntMile;

    /**
     * Fare, commission, baggage and tax breakup fields, all text; a numeric read such as
     * Double.parseDouble(getAdultFare()) throws NumberFormatException on non-numeric text and
     * NullPointerException if the field was never set.
     */
    String ChildFare, AdultFare, AdultCommission, ChildCommission, Bookingclass, ClassType, Farebasiscode, Rule, CheckInBaggage,
            HandBaggage, AdultTaxBreakup, ChildTaxBreakup, InfantTaxBreakup, OcTax, Availability, ResBookDesigCode, IntBIC;
    String AirEquipType;
/**
 * ImageFileName and ImagePath are set independently; the class never joins them into one location.
 */
String ImageFileName,ImagePath;

    public String getAirEquipType() {
        return AirEquipType;
    }

    @Nullable
    public void setAirEquipType(String airEquipType) {
        AirEquipType = airEquipType;
    }

    public String getArrivalAirportCode() {
        return ArrivalAirportCode;
    }

    @Nullable
    public void setArrivalAirportCode(String arrivalAirportCode) {
        ArrivalAirportCode = arrivalAirportCode;
    }

    public String getArrivalDateTimeZone() {
        return ArrivalDateTimeZone;
    }

    @Nullable
    public void setArrivalDateTimeZone(String arrivalDateTimeZone) {
        ArrivalDateTimeZone = arrivalDateTimeZone;
    }

    /**
     * Departure and arrival airport codes are plain strings with no length or case check.
     */
    public String getDepartureAirportCode() {
        return DepartureAirportCode;
    }

    @Nullable
    public void setDepartureAirportCode(String departureAirportCode) {
        DepartureAirportCode = departureAirportCode;
    }

    /**
     * Returned exactly as stored; no date parsing or time-zone conversion happens here, so
     * comparing two segments' times is up to the caller.
     */
    public String getDepartureDateTime() {
        return DepartureDateTime;
    }

    @Nullable
    public void setDepartureDateTime(String departureDateTime) {
        DepartureDateTime = departureDateTime;
    }

    public String getDepartureDateTimeZone() {
        return DepartureDateTimeZone;
    }

    @Nullable
    public void setDepartureDateTimeZone(String departureDateTimeZone) {
        DepartureDateTimeZone = departureDateTimeZone;
    }

    /**
     * Duration and AccumulatedDuration are separate strings; neither is computed from the
     * departure and arrival times.
     */
    public String getDuration() {
        return Duration;
    }

    @Nullable
    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getFlightNumber() {
        return FlightNumber;
    }

    @Nullable
    public void setFlightNumber(String flightNumber) {
        FlightNumber = flightNumber;
    }

    /**
     * Operating airline code and flight number are kept apart from IntMarketingAirlineCode and
     * FlightNumber, so a leg can carry both sets.
     */
    public String getOperatingAirlineCode() {
        return OperatingAirlineCode;
    }

    @Nullable
    public void setOperatingAirlineCode(String operatingAirlineCode) {
        OperatingAirlineCode = operatingAirlineCode;
    }

    public String getOperatingAirlineFlightNumber() {
        return OperatingAirlineFlightNumber;
    }

    @Nullable
    public void setOperatingAirlineFlightNumber(String operatingAirlineFlightNumber) {
        OperatingAirlineFlightNumber = operatingAirlineFlightNumber;
    }

    /**
     * StopQuantity, IntNumStops and ViaFlight are three independent strings; updating one does not
     * update the others.
     */
    public String getStopQuantity() {
        return StopQuantity;
    }

    /**
     * The parameter name differs from the field, but the value goes into StopQuantity.
     */
    @Nullable
    public void setStopQuantity(String intStopQuantity) {
        StopQuantity = intStopQuantity;
    }

    /**
     * AirLineName and IntOperatingAirlineName are stored separately, so they can differ for one
     * leg.
     */
    public String getAirLineName() {
        return AirLineName;
    }

    @Nullable
    public void setAirLineName(String airLineName) {
        AirLineName = airLineName;
    }

    public String getImagePath() {
        return ImagePath;
    }

    @Nullable
    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getViaFlight() {
        return ViaFlight;
    }

    @Nullable
    public void setViaFlight(String viaFlight) {
        ViaFlight = viaFlight;
    }

    public String getIntNumStops() {
        return IntNumStops;
    }

    @Nullable
    public void setIntNumStops(String intNumStops) {
        IntNumStops = intNumStops;
    }

    /**
     * Airport names sit alongside the codes from getDepartureAirportCode and
     * getArrivalAirportCode; nothing keeps a name and its code in step.
     */
    public String getIntArrivalAirportName() {
        return IntArrivalAirportName;
    }

    @Nullable
    public void setIntArrivalAirportName(String intArrivalAirportName) {
        IntArrivalAirportName = intArrivalAirportName;
    }

    public String getIntDepartureAirportName() {
        return IntDepartureAirportName;
    }

    @Nullable
    public void setIntDepartureAirportName(String intDepartureAirportName) {
        IntDepartureAirportName = intDepartureAirportName;
    }

    public String getIntMarketingAirlineCode() {
        return IntMarketingAirlineCode;
    }

    @Nullable
    public void setIntMarketingAirlineCode(String intMarketingAirlineCode) {
        IntMarketingAirlineCode = intMarketingAirlineCode;
    }

    /**
     * Start and end terminals are separate fields; IntEndTerminal is set through setIntEndTerminal
     * near the end of the class.
     */
    public String getIntStartTerminal() {
        return IntStartTerminal;
    }

    @Nullable
    public void setIntStartTerminal(String intStartTerminal) {
        IntStartTerminal = intStartTerminal;
    }

    public String getIntMile() {
        return IntMile;
    }

    @Nullable
    public void setIntMile(String intMile) {
        IntMile = intMile;
    }

    /**
     * Baggage allowances are strings stored as given, with no unit or format enforced.
     */
    public String getCheckInBaggage() {
        return CheckInBaggage;
    }

    @Nullable
    public void setCheckInBaggage(String checkInBaggage) {
        CheckInBaggage = checkInBaggage;
    }

    public String getHandBaggage() {
        return HandBaggage;
    }

    @Nullable
    public void setHandBaggage(String handBaggage) {
        HandBaggage = handBaggage;
    }

    public String getAccumulatedDuration() {
        return AccumulatedDuration;
    }

    public void setAccumulatedDuration(String accumulatedDuration) {
        AccumulatedDuration = accumulatedDuration;
    }

    public String getIntOperatingAirlineName() {
        return IntOperatingAirlineName;
    }

    @Nullable
    public void setIntOperatingAirlineName(String intOperatingAirlineName) {
        IntOperatingAirlineName = intOperatingAirlineName;
    }

    public String getArrivalDateTime() {
        return ArrivalDateTime;
    }

    @Nullable
    public void setArrivalDateTime(String arrivalDateTime) {
        ArrivalDateTime = arrivalDateTime;
    }

    public String getRPH() {
        return RPH;
    }

    @Nullable
    public void setRPH(String RPH) {
        this.RPH = RPH;
    }

    /**
     * AirportTax, AirportTaxChild and AirportTaxInfant hold one value per passenger type, each a
     * string set on its own.
     */
    public String getAirportTax() {
        return AirportTax;
    }

    @Nullable
    public void setAirportTax(String airportTax) {
        AirportTax = airportTax;
    }

    public String getDiscount() {
        return Discount;
    }

    @Nullable
    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getAirportTaxChild() {
        return AirportTaxChild;
    }

    @Nullable
    public void setAirportTaxChild(String airportTaxChild) {
        AirportTaxChild = airportTaxChild;
    }

    public String getAirportTaxInfant() {
        return AirportTaxInfant;
    }

    @Nullable
    public void setAirportTaxInfant(String airportTaxInfant) {
        AirportTaxInfant = airportTaxInfant;
    }

    /**
     * Each tax breakup is a single string per passenger type, unlike FairBreakUp, which holds its
     * taxes as a list of IntTaxDataArray entries.
     */
    public String getAdultTaxBreakup() {
        return AdultTaxBreakup;
    }

    @Nullable
    public void setAdultTaxBreakup(String adultTaxBreakup) {
        AdultTaxBreakup = adultTaxBreakup;
    }

    public String getChildTaxBreakup() {
        return ChildTaxBreakup;
    }

    @Nullable
    public void setChildTaxBreakup(String childTaxBreakup) {
        ChildTaxBreakup = childTaxBreakup;
    }

    public String getInfantTaxBreakup() {
        return InfantTaxBreakup;
    }

    @Nullable
    public void setInfantTaxBreakup(String infantTaxBreakup) {
        InfantTaxBreakup = infantTaxBreakup;
    }

    /**
     * OcTax here is a String, while FlightData keeps its own OCTax as a Double; nothing copies
     * between them.
     */
    public String getOcTax() {
        return OcTax;
    }

    @Nullable
    public void setOcTax(String ocTax) {
        OcTax = ocTax;
    }

    /**
     * Availability is kept as text, so any numeric check must parse it first.
     */
    public String getAvailability() {
        return Availability;
    }

    @Nullable
    public void setAvailability(String availability) {
        Availability = availability;
    }

    public String getResBookDesigCode() {
        return ResBookDesigCode;
    }

    @Nullable
    public void setResBookDesigCode(String resBookDesigCode) {
        ResBookDesigCode = resBookDesigCode;
    }

    public String getIntBIC() {
        return IntBIC;
    }

    @Nullable
    public void setIntBIC(String intBIC) {
        IntBIC = intBIC;
    }

    /**
     * AdultFare, ChildFare and InfantFare are separate strings, and no total is kept in this
     * class.
     */
    public String getAdultFare() {
        return AdultFare;
    }

    @Nullable
    public void setAdultFare(String adultFare) {
        AdultFare = adultFare;
    }

    /**
     * Bookingclass, ClassType, ResBookDesigCode and IntBIC are four independent strings; setting
     * one leaves the rest as they were.
     */
    public String getBookingclass() {
        return Bookingclass;
    }

    @Nullable
    public void setBookingclass(String bookingclass) {
        Bookingclass = bookingclass;
    }


    public String getClassType() {
        return ClassType;
    }

    @Nullable
    public void setClassType(String classType) {
        ClassType = classType;
    }

    /**
     * Fare basis code and Rule are opaque strings here; the class does not read or validate them.
     */
    public String getFarebasiscode() {
        return Farebasiscode;
    }

    @Nullable
    public void setFarebasiscode(String farebasiscode) {
        Farebasiscode = farebasiscode;
    }

    public String getRule() {
        return Rule;
    }

    @Nullable
    public void setRule(String rule) {
        Rule = rule;
    }

    /**
     * Commissions are strings for adults and children only; there is no infant commission field.
     */
    public String getAdultCommission() {
        return AdultCommission;
    }

    @Nullable
    public void setAdultCommission(String adultCommission) {
        AdultCommission = adultCommission;
    }

    public String getChildCommission() {
        return ChildCommission;
    }

    @Nullable
    public void setChildCommission(String childCommission) {
        ChildCommission = childCommission;
    }

    public String getChildFare() {
        return ChildFare;
    }

    @Nullable
    public void setChildFare(String childFare) {
        ChildFare = childFare;
    }

    public String getInfantFare() {
        return InfantFare;
    }

    @Nullable
    public void setInfantFare(String infantFare) {
        InfantFare = infantFare;
    }

    public String getIntEndTerminal() {
        return IntEndTerminal;
    }

    @Nullable
    public void setIntEndTerminal(String intEndTerminal) {
        IntEndTerminal = intEndTerminal;
    }

    /**
     * Returns ImageFileName as stored, null until setImageFileName is called.
     */
    @Nullable
    public String getImageFileName() {
        return ImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        ImageFileName = imageFileName;
    }



}
