/*
 * Holds one saved flight booking as plain strings for the ticket list. The adapter reads trip type
 * codes "1" and "2", departure and return dates in dd-MM-yyyy form, and status text such as
 * Cancelled, and forwards every field to the ticket detail screen. Setters only replace the stored
 * value, with no validation or conversion.
 */
package com.welroza.clip_user_app.Bookings.TicketsFlights;

public class FlightTicketList {

    /**
     * The fields are package-private, so classes in this package can read or change them without
     * the getters.
     */
    String TripType;
    String DestCity;
    String SrcCity;
    String SrcDate;
    String DesDate;
    String People;
    String Online;
    String Json;
    String f2json;
    String id;
    String status;
    String cancle_url;
    String flight_type;

    public String getFlight_type() {
        return flight_type;
    }

    public void setFlight_type(String flight_type) {
        this.flight_type = flight_type;
    }

    public String getCancle_url() {
        return cancle_url;
    }

    public void setCancle_url(String cancle_url) {
        this.cancle_url = cancle_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJson() {
        return Json;
    }

    public void setJson(String json) {
        Json = json;
    }

    public String getF2json() {
        return f2json;
    }

    public void setF2json(String f2json) {
        this.f2json = f2json;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTripType() {
        return TripType;
    }

    public void setTripType(String tripType) {
        TripType = tripType;
    }

    public String getDestCity() {
        return DestCity;
    }

    public void setDestCity(String destCity) {
        DestCity = destCity;
    }

    public String getSrcCity() {
        return SrcCity;
    }

    public void setSrcCity(String srcCity) {
        SrcCity = srcCity;
    }

    public String getSrcDate() {
        return SrcDate;
    }

    public void setSrcDate(String srcDate) {
        SrcDate = srcDate;
    }

    public String getDesDate() {
        return DesDate;
    }

    public void setDesDate(String desDate) {
        DesDate = desDate;
    }

    public String getPeople() {
        return People;
    }

    public void setPeople(String people) {
        People = people;
    }

    public String getOnline() {
        return Online;
    }

    public void setOnline(String online) {
        Online = online;
    }

    /**
     * The argument order differs from the field order: desDate comes before srcDate, and id is
     * last. Swapped arguments still compile but exchange the departure and return dates, which
     * changes the banner and the date text.
     */
    public FlightTicketList(String tripType, String destCity, String srcCity, String desDate, String srcDate, String people, String online, String json, String f2json, String status, String cancle_url, String flight_type,String id) {
        TripType = tripType;
        DestCity = destCity;
        SrcCity = srcCity;
        SrcDate = srcDate;
        DesDate = desDate;
        People = people;
        Online = online;
        Json = json;
        this.f2json = f2json;
        this.status = status;
        this.cancle_url = cancle_url;
        this.flight_type = flight_type;
        this.id = id;
    }


}
