/*
 * Holds one notification's fields: title, description, creation date, clicked flag, image URL,
 * target screen name with its data, web link and trip id. Every value is stored exactly as given,
 * with no parsing or checks, and dates stay as text. Being Serializable lets a whole instance
 * travel in an Intent extra or Bundle.
 */
package com.welroza.clip_user_app.Notifications.Data;

import java.io.Serializable;

public class NotificationData implements Serializable {

    /**
     * Setters assign these capitalised fields directly. Only setWeblink needs this., because its
     * parameter has the same name as the field.
     */
    private String Title;
    private String Description;
    private String CreatedDate;
    private boolean Clicked;
    private String ImageUrl;
    private String ToActivity;
    private String DataToActivity;
    private String weblink;
    private String TripId;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public boolean isClicked() {
        return Clicked;
    }

    public void setClicked(boolean clicked) {
        Clicked = clicked;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }

    public String getToActivity() {
        return ToActivity;
    }

    public void setToActivity(String toActivity) {
        ToActivity = toActivity;
    }

    public String getDataToActivity() {
        return DataToActivity;
    }

    public void setDataToActivity(String dataToActivity) {
        DataToActivity = dataToActivity;
    }

    public String getTripId() {
        return TripId;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }
}
