/*
 * Holds one planned activity's place, timing and author fields for Gson to write and read, with
 * one field renamed through @SerializedName and one left out as transient. compareTo turns the
 * date and the start time together into milliseconds, so sorting a list orders the activities by
 * time across days.
 */
package com.welroza.clip_user_app.RouteMap.Data;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One planned activity of a route map. Gson sends the fields under these names as the day_wise
 * entries; user_type goes as created_by, the key the reader takes it from. Natural order is by
 * date (dd-MM-yyyy), then start time (HH:mm); entries whose date or time don't parse sort last.
 */
public class Destination_activity implements Comparable<Destination_activity> {
    private String activity_id;
    private String start_time;
    private String end_time;
    private String date;
    private String note;
    private String country;
    /**
     * Gson uses the field name photoRefence as its key, so renaming the field changes the key that
     * is sent and read.
     */
    private String photoRefence;
    private String state;
    private double lat;
    private double lon;
    private String destination_city;
    private String sub_destination;
    private String duration;
    private int on_day;
    @SerializedName("created_by")
    private String user_type;
    /**
     * transient keeps span out of Gson's writing and reading, and no method shown here assigns it.
     */
    private transient int span;

    public String getActivity_id() { return activity_id; }
    public void setActivity_id(String activity_id) { this.activity_id = activity_id; }

    public String getStart_time() { return start_time; }
    public void setStart_time(String start_time) { this.start_time = start_time; }

    public String getEnd_time() { return end_time; }
    public void setEnd_time(String end_time) { this.end_time = end_time; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getPhotoRefence() { return photoRefence; }
    public void setPhotoRefence(String photoRefence) { this.photoRefence = photoRefence; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }

    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }

    public String getDestination_city() { return destination_city; }
    public void setDestination_city(String destination_city) { this.destination_city = destination_city; }

    public String getSub_destination() { return sub_destination; }
    public void setSub_destination(String sub_destination) { this.sub_destination = sub_destination; }

    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }

    public int getOn_day() { return on_day; }
    public void setOn_day(int on_day) { this.on_day = on_day; }

    /**
     * There is only a setter; the value reaches the JSON through Gson under created_by, not
     * through a getter.
     */
    public void setUser_type(String user_type) { this.user_type = user_type; }

    public int getSpan() { return span; }

    @Override
    public int compareTo(Destination_activity other) {
        // Equal keys compare as 0, so two unparsable entries, both Long.MAX_VALUE, tie and keep
        // their relative order in a stable sort such as Collections.sort.
        return Long.compare(sortKey(), other.sortKey());
    }

    /**
     * Joins date and start_time with a space and parses them together, giving milliseconds in the
     * device time zone, so on one day "09:30" sorts before "14:00". A null field turns into the
     * text "null" and fails to parse, which, like any other exception, gives Long.MAX_VALUE.
     */
    private long sortKey() {
        try {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).parse(date + " " + start_time).getTime();
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }
}
