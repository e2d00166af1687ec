/*
 * Carries one restaurant's name, link, cuisines, cost for two, picture, address, position and
 * rating, filled through its setters and read by ShowRestroAdapter's cards.
 */
package com.welroza.clip_user_app.RouteMap.Data;

/**
 * One nearby restaurant from the geocode reply.
 */
public class Resto {
    String name;
    /**
     * Opened with ACTION_VIEW when the card is tapped; a null value makes the card show a toast
     * instead.
     */
    String URL;
    String cus;
    /**
     * Whole currency units, printed after a rupee sign as the cost for two.
     */
    int avg_cost;
    String thumb;
    String deeplink;
    String address;
    double latitude;
    double longitude;
    /**
     * ShowRestroAdapter prints rating, ratingtext and votes together on one line.
     */
    float rating;
    String ratingtext;
    String votes;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getURL() { return URL; }
    public void setURL(String URL) { this.URL = URL; }

    public String getCus() { return cus; }
    public void setCus(String cus) { this.cus = cus; }

    public int getAvg_cost() { return avg_cost; }
    public void setAvg_cost(int avg_cost) { this.avg_cost = avg_cost; }

    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }

    public void setDeeplink(String deeplink) { this.deeplink = deeplink; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public float getRating() { return rating; }
    public void setRating(float rating) { this.rating = rating; }

    public String getRatingtext() { return ratingtext; }
    public void setRatingtext(String ratingtext) { this.ratingtext = ratingtext; }

    public String getVotes() { return votes; }
    public void setVotes(String votes) { this.votes = votes; }
}
