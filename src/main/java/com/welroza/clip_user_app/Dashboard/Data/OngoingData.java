/*
 * Holds one trip card's values as parsed from the trips JSON: text fields with their quotes
 * stripped, the contact lists kept as Gson arrays, a city count, and a drawable resource id for
 * the card background. The fragment that builds these fills all fourteen fields through the
 * setters and reads them back in its click handler. The setters only assign the given reference
 * and do no checking.
 */
package com.welroza.clip_user_app.Dashboard.Data;

import com.google.gson.JsonArray;

public class OngoingData {
    String trip_naame;
    String from_date;
    String to_date;
    String span;
    String group_id;
    String trip_id;
    String group_key;
    String created_by_name;
    String created_by_number;


    /**
     * Base64 text of the trip picture. The fragment decodes it with android.util.Base64 and stores
     * it in preferences when a card is opened.
     */
    String pictures;
    /**
     * Set from Integer.parseInt of the JSON "cities" value. The cached path uses 0 when that key
     * is absent.
     */
    int cities;
    /**
     * A drawable resource id for one of the gradient backgrounds, picked at random on each parse,
     * not a color value.
     */
    int gradient;

    public String getTrip_naame() {
        return trip_naame;
    }

    public void setTrip_naame(String trip_naame) {
        this.trip_naame = trip_naame;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getSpan() {
        return span;
    }

    public void setSpan(String span) {
        this.span = span;
    }

    /**
     * Raw Gson arrays held by reference. Either may be null when its key is absent from the JSON.
     */
    JsonArray contact_names;

    public JsonArray getContact_names() {
        return contact_names;
    }

    public void setContact_names(JsonArray contact_names) {
        this.contact_names = contact_names;
    }

    public JsonArray getContact_numbers() {
        return contact_numbers;
    }

    public void setContact_numbers(JsonArray contact_numbers) {
        this.contact_numbers = contact_numbers;
    }

    /**
     * Filled from the JSON key "contact_number", singular.
     */
    JsonArray contact_numbers;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public int getGradient() {
        return gradient;
    }

    public void setGradient(int gradient) {
        this.gradient = gradient;
    }

    public int getCities() {
        return cities;
    }

    public void setCities(int cities) {
        this.cities = cities;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getGroup_key() {
        return group_key;
    }

    public void setGroup_key(String group_key) {
        this.group_key = group_key;
    }

    public String getCreated_by_name() {
        return created_by_name;
    }

    public void setCreated_by_name(String created_by_name) {
        this.created_by_name = created_by_name;
    }

    public String getCreated_by_number() {
        return created_by_number;
    }

    public void setCreated_by_number(String created_by_number) {
        this.created_by_number = created_by_number;
    }
}
