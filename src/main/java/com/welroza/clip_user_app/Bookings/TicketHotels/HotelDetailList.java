/*
 * Holds one hotel booking as plain strings and orders bookings by check-in date, so a list of them
 * can be sorted chronologically. The constructor fills every field at once, and the getters and
 * setters expose each one. compareTo parses check-in with the pattern dd-MM-yyyy and places values
 * that fail to parse last.
 */
package com.welroza.clip_user_app.Bookings.TicketHotels;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class HotelDetailList  implements Comparable<HotelDetailList> {

    /**
     * All sixteen values are kept as text. Counts such as rooms and nights are not parsed here,
     * and only check_in is ever read as a date, by compareTo.
     */
    String hotel_name, hotelType, hotel_address, timestamp, people, status, city,
            ftdata, i2spacedata, name, check_in, check_out, noRooms, noOfdays, adt_names, id;

    /**
     * Arguments are positional and all of type String, so a caller that swaps two of them still
     * compiles. The order must match this list exactly.
     */
    public HotelDetailList(String hotel_name, String hotelType, String hotel_address, String timestamp, String people, String status, String city, String ftdata, String i2spacedata, String name, String check_in, String check_out, String noRooms, String noOfdays, String adt_names, String id) {
        this.hotel_name = hotel_name;
        this.hotelType = hotelType;
        this.hotel_address = hotel_address;
        this.timestamp = timestamp;
        this.people = people;
        this.status = status;
        this.city = city;
        this.ftdata = ftdata;
        this.i2spacedata = i2spacedata;
        this.name = name;
        this.check_in = check_in;
        this.check_out = check_out;
        this.noRooms = noRooms;
        this.noOfdays = noOfdays;
        this.adt_names = adt_names;
        this.id = id;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(@Nullable String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getHotelType() {
        return hotelType;
    }

    public void setHotelType(@Nullable String hotelType) {
        this.hotelType = hotelType;
    }

    public String getHotel_address() {
        return hotel_address;
    }

    public void setHotel_address(@Nullable String hotel_address) {
        this.hotel_address = hotel_address;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(@Nullable String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(@Nullable String people) {
        this.people = people;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(@Nullable String status) {
        this.status = status;
    }

    public String getCity() {
        return city;
    }

    public void setCity(@Nullable String city) {
        this.city = city;
    }

    public String getFtdata() {
        return ftdata;
    }

    public void setFtdata(@Nullable String ftdata) {
        this.ftdata = ftdata;
    }

    public String getI2spacedata() {
        return i2spacedata;
    }

    public void setI2spacedata(@Nullable String i2spacedata) {
        this.i2spacedata = i2spacedata;
    }

    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    /**
     * Expected in dd-MM-yyyy form, the only pattern compareTo understands.
     */
    public String getCheck_in() {
        return check_in;
    }

    public void setCheck_in(@Nullable String check_in) {
        this.check_in = check_in;
    }

    public String getCheck_out() {
        return check_out;
    }

    public void setCheck_out(@Nullable String check_out) {
        this.check_out = check_out;
    }

    public String getNoRooms() {
        return noRooms;
    }

    public void setNoRooms(@Nullable String noRooms) {
        this.noRooms = noRooms;
    }

    public String getNoOfdays() {
        return noOfdays;
    }

    public void setNoOfdays(@Nullable String noOfdays) {
        this.noOfdays = noOfdays;
    }

    public String getAdt_names() {
        return adt_names;
    }

    public void setAdt_names(@Nullable String adt_names) {
        this.adt_names = adt_names;
    }

    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }


    @Override
    public int compareTo(@NonNull HotelDetailList f1) {

        // a value that does not parse sorts after every value that does, and two such values
        // compare as equal, so those bookings stay in their relative order under a stable sort
        // such as Collections.sort instead of failing;
        // only ParseException is caught, so a null check-in is not handled here
        try {
            // Each side gets its own formatter, so no parser state is shared between calls. The
            // dates compare as midnight of that day in the default time zone, so two bookings on
            // the same day compare as equal.
            return new SimpleDateFormat("dd-MM-yyyy").parse(this.getCheck_in()).compareTo(new SimpleDateFormat("dd-MM-yyyy").parse(f1.getCheck_in()));
        } catch (ParseException E) {
        }
        // Reached only when at least one side failed to parse. Boolean.compare orders false before
        // true. If this check-in parses and the other does not, the result is compare(false, true)
        // = -1 and this booking comes first. If neither parses, both negations are true and the
        // result is 0.
        return Boolean.compare(!parses(this.getCheck_in()), !parses(f1.getCheck_in()));
    }

    /**
     * Tells whether SimpleDateFormat.parse accepts the text. parse reads from the start and
     * ignores trailing characters after a date, and the default lenient mode lets out-of-range
     * fields roll over, so some odd inputs still count as parsing.
     */
    private static boolean parses(String checkIn) {
        try {
            new SimpleDateFormat("dd-MM-yyyy").parse(checkIn);
            return true;
        } catch (ParseException E) {
            return false;
        }
    }
}
