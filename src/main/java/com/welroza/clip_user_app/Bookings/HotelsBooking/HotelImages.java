/*
 * Pairs one image path with its description text as a serializable value, so it can travel inside
 * a hotel's image list. Both strings start as null and are stored unchanged.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import java.io.Serializable;

import javax.annotation.Nullable;

public class HotelImages implements Serializable {
    String Imagepath,Imagedesc;

    public String getImagedesc() {
        return Imagedesc;
    }

    @Nullable
    public void setImagedesc(String imagedesc) {
        Imagedesc = imagedesc;
    }

    public String getImagepath() {
        return Imagepath;
    }

    @Nullable
    public void setImagepath(String imagepath) {
        Imagepath = imagepath;
    }

}
