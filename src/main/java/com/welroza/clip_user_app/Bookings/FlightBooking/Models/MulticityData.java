/*
 * Holds one leg of a multi-city flight search as plain strings: source and destination city names,
 * codes and airport names, a d_day/d_month/d_week date triple, a lat/lon pair, and a second
 * Day/Month/week triple. The constructor fills everything except Day, Month and week. Every other
 * member just reads or writes one field, with no checks, parsing or derived values.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Models;

public class MulticityData {
    /**
     * The constructor does not set Day, Month or week, so getDay, getMonth and getWeek return null
     * until setDay, setMonth and setWeek have been called.
     */
    String Day;
    String Month;
    String week;
    String src_city_name;
    String des_city_name;
    String src_city_code;
    String des_city_code;
    String src_city_airport_name;
    String des_city_airport_name;
    String d_day;
    String d_month;
    String d_week;

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getSrc_city_name() {
        return src_city_name;
    }

    public void setSrc_city_name(String src_city_name) {
        this.src_city_name = src_city_name;
    }

    public String getDes_city_name() {
        return des_city_name;
    }

    public void setDes_city_name(String des_city_name) {
        this.des_city_name = des_city_name;
    }

    public String getSrc_city_code() {
        return src_city_code;
    }

    public void setSrc_city_code(String src_city_code) {
        this.src_city_code = src_city_code;
    }

    public String getDes_city_code() {
        return des_city_code;
    }

    public void setDes_city_code(String des_city_code) {
        this.des_city_code = des_city_code;
    }

    public String getSrc_city_airport_name() {
        return src_city_airport_name;
    }

    public void setSrc_city_airport_name(String src_city_airport_name) {
        this.src_city_airport_name = src_city_airport_name;
    }

    public String getDes_city_airport_name() {
        return des_city_airport_name;
    }

    public void setDes_city_airport_name(String des_city_airport_name) {
        this.des_city_airport_name = des_city_airport_name;
    }

    public String getD_day() {
        return d_day;
    }

    public void setD_day(String d_day) {
        this.d_day = d_day;
    }

    public String getD_month() {
        return d_month;
    }

    public void setD_month(String d_month) {
        this.d_month = d_month;
    }

    public String getD_week() {
        return d_week;
    }

    public void setD_week(String d_week) {
        this.d_week = d_week;
    }


    /**
     * lat and lon are kept as text. Nothing here parses or range-checks them, so callers must
     * convert them to numbers themselves and handle text that does not parse.
     */
    String lat;
    String lon;

    /**
     * Takes eleven String values in a fixed order. Swapping two of them, such as the source and
     * destination codes, still compiles and only shows up as wrong data, so match the parameter
     * order at each call site.
     */
    public MulticityData(String src_city_name, String des_city_name, String src_city_code, String des_city_code, String src_city_airport_name, String des_city_airport_name, String d_day, String d_month, String d_week, String lat, String lon) {
        this.src_city_name = src_city_name;
        this.des_city_name = des_city_name;
        this.src_city_code = src_city_code;
        this.des_city_code = des_city_code;
        this.src_city_airport_name = src_city_airport_name;
        this.des_city_airport_name = des_city_airport_name;
        this.d_day = d_day;
        this.d_month = d_month;
        this.d_week = d_week;
        this.lat = lat;
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
