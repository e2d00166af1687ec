/*
 * Holds one airport record as seven strings, filled all at once by the only constructor and then
 * read or replaced through accessors; it does not implement Serializable.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Models;

public class AirPortData {
    /**
     * This public modifier applies to all seven String fields declared just below, so they can be
     * read or written directly as well as through the accessors.
     */
    public

    String Airport_id, AirportCode, AirportDesc, Country, City, Type,alldata;

    public String getAlldata() {
        return alldata;
    }

    public void setAlldata(String alldata) {
        this.alldata = alldata;
    }

    /**
     * Argument order differs from field order: city comes first, then code, description, country,
     * type, id and alldata, so in new AirPortData("Paris", "CDG", ...) the second argument lands
     * in AirportCode, not City.
     */
    public AirPortData(String city,String apcode,String apname, String country, String type, String airportid,String alldata) {

        this.AirportCode = apcode;
        this.City = city;
        this.Country = country;
        this.AirportDesc = apname;
        this.Type = type;
        this.Airport_id = airportid;
        this.alldata = alldata;
    }

    public String getAirportCode() {
        return AirportCode;
    }

    public void setAirportCode(String airportCode) {
        AirportCode = airportCode;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getAirportDesc() {
        return AirportDesc;
    }

    public void setAirportDesc(String airportDesc) {
        AirportDesc = airportDesc;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getAirport_id() {
        return Airport_id;
    }

    public void setAirport_id(String airport_id) {
        Airport_id = airport_id;
    }

}
