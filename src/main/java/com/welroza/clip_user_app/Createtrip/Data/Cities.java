package com.welroza.clip_user_app.Createtrip.Data;

import java.io.Serializable;

/**
 * A city of a trip: its name and the Google place id it was picked with.
 */
public class Cities implements Serializable {
    String city;
    String city_id;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
