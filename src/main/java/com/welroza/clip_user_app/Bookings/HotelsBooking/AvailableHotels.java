/*
 * Holds one hotel offer, mostly as text fields covering identity, contact, location, policies,
 * fees, promotions and social links, plus lists of room details and images. Each accessor reads or
 * writes a single field; none validates, parses or copies anything. The one piece of logic is
 * compareTo, which orders hotels by the net total of their first room, so sorting a list of these
 * puts the cheapest first room first. The class is Serializable, but serialization succeeds only
 * if the RoomDetails and HotelImages objects held in its lists are serializable too.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

import javax.annotation.Nullable;

/**
 * The natural order compares only the first room's net total. Two different hotels whose first
 * rooms cost the same compare as 0, even though the inherited identity equals is false, so a
 * TreeSet or TreeMap keyed on this class keeps only one of them.
 */
public class AvailableHotels implements Serializable, Comparable<AvailableHotels> {

    /**
     * Fields have package access, so other classes in this package can read and write them without
     * going through the accessors.
     */
    String HotelId;
    String HotelName;
    String Description;
    String HotelChain;
    /**
     * StarRating and MinRate are kept as text and never parsed here. compareTo ignores MinRate and
     * uses the first room's net total instead.
     */
    String StarRating;
    String Rooms;
    String MinRate;
    String RPH;
    String WebService;
    String HotelAddress;
    String PostalCode;
    String City;
    String LocationInfo;
    String PhoneNumber;
    String Fax;
    String Email;
    String Website;
    String Checkintime;
    String Checkouttime;
    String CreditCards;
    String HotelServices;
    String RoomServices;
    String Facilities;
    String CountryCode;
    String AirportCode;
    String SupplierType;
    String PropertyCategory;
    String Provider;

    /**
     * compareTo reads element 0 of this list, so every hotel being sorted needs a non-null list
     * holding at least one room.
     */
    ArrayList<RoomDetails> RoomDetail;
    ArrayList<HotelImages> HotelImage;
    String HotelPolicy;
    /**
     * The fee, its type and its total are stored independently. Nothing here computes the total
     * from the other two, so whoever sets them must keep them consistent.
     */
    String ConvenienceFee;
    String ConvenienceFeeType;
    String ConvenienceFeeTotal;
    String AffiliateId;
    String RoomCombination;
    String RoomChain;
    /**
     * Latitude and Longitude are text. Callers must parse them and handle values that are empty or
     * not numeric.
     */
    String Latitude;
    String Longitude;
    String Floors;
    String Alias;
    String Punchline;
    String MapURL;
    String VideoURL;
    String PromoTitle;
    String PromoDetail;
    String Distances;
    String AdditionalInfo;
    String Awards;
    String Events;
    String OtherFees;

    public String getHotelId() {
        return HotelId;
    }

    /**
     * Like every setter in this class, stores the argument exactly as given, including null or
     * empty text, with no trimming or checking.
     */
    @Nullable
    public void setHotelId(String hotelId) {
        HotelId = hotelId;
    }

    public String getHotelName() {
        return HotelName;
    }

    @Nullable
    public void setHotelName(String hotelName) {
        HotelName = hotelName;
    }

    public String getDescription() {
        return Description;
    }

    @Nullable
    public void setDescription(String description) {
        Description = description;
    }

    public String getHotelChain() {
        return HotelChain;
    }

    @Nullable
    public void setHotelChain(String hotelChain) {
        HotelChain = hotelChain;
    }

    public String getStarRating() {
        return StarRating;
    }

    @Nullable
    public void setStarRating(String starRating) {
        StarRating = starRating;
    }

    public String getRooms() {
        return Rooms;
    }

    @Nullable
    public void setRooms(String rooms) {
        this.Rooms = rooms;
    }

    public String getMinRate() {
        return MinRate;
    }

    @Nullable
    public void setMinRate(String minRate) {
        MinRate = minRate;
    }

    public String getRPH() {
        return RPH;
    }

    @Nullable
    public void setRPH(String RPH) {
        this.RPH = RPH;
    }

    public String getWebService() {
        return WebService;
    }

    @Nullable
    public void setWebService(String webService) {
        WebService = webService;
    }

    public String getHotelAddress() {
        return HotelAddress;
    }

    @Nullable
    public void setHotelAddress(String hotelAddress) {
        HotelAddress = hotelAddress;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    @Nullable
    public void setPostalCode(String postalCode) {
        this.PostalCode = postalCode;
    }

    public String getCity() {
        return City;
    }

    @Nullable
    public void setCity(String city) {
        City = city;
    }

    public String getLocationInfo() {
        return LocationInfo;
    }

    @Nullable
    public void setLocationInfo(String locationInfo) {
        LocationInfo = locationInfo;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    @Nullable
    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getFax() {
        return Fax;
    }

    @Nullable
    public void setFax(String fax) {
        Fax = fax;
    }

    public String getEmail() {
        return Email;
    }

    @Nullable
    public void setEmail(String email) {
        Email = email;
    }

    public String getWebsite() {
        return Website;
    }

    @Nullable
    public void setWebsite(String website) {
        Website = website;
    }

    public String getCheckintime() {
        return Checkintime;
    }

    @Nullable
    public void setCheckintime(String checkintime) {
        Checkintime = checkintime;
    }

    public String getCheckouttime() {
        return Checkouttime;
    }

    @Nullable
    public void setCheckouttime(String checkouttime) {
        Checkouttime = checkouttime;
    }

    public String getCreditCards() {
        return CreditCards;
    }

    @Nullable
    public void setCreditCards(String creditCards) {
        CreditCards = creditCards;
    }

    public String getHotelServices() {
        return HotelServices;
    }

    @Nullable
    public void setHotelServices(String hotelServices) {
        HotelServices = hotelServices;
    }

    public String getRoomServices() {
        return RoomServices;
    }

    @Nullable
    public void setRoomServices(String roomServices) {
        RoomServices = roomServices;
    }

    public String getFacilities() {
        return Facilities;
    }

    @Nullable
    public void setFacilities(String facilities) {
        Facilities = facilities;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    @Nullable
    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getAirportCode() {
        return AirportCode;
    }

    @Nullable
    public void setAirportCode(String airportCode) {
        AirportCode = airportCode;
    }

    public String getSupplierType() {
        return SupplierType;
    }

    @Nullable
    public void setSupplierType(String supplierType) {
        SupplierType = supplierType;
    }

    public String getPropertyCategory() {
        return PropertyCategory;
    }

    @Nullable
    public void setPropertyCategory(String propertyCategory) {
        PropertyCategory = propertyCategory;
    }

    public String getProvider() {
        return Provider;
    }

    @Nullable
    public void setProvider(String provider) {
        Provider = provider;
    }

    /**
     * Returns the stored list itself, not a copy. Adding, removing or reordering rooms through it
     * changes which room compareTo reads at index 0.
     */
    public ArrayList<RoomDetails> getRoomDetail() {
        return RoomDetail;
    }

    /**
     * Keeps the caller's list reference. Later changes the caller makes to that list are seen by
     * this hotel, including by compareTo.
     */
    @Nullable
    public void setRoomDetail(ArrayList<RoomDetails> roomDetail) {
        RoomDetail = roomDetail;
    }

    public ArrayList<HotelImages> getHotelImage() {
        return HotelImage;
    }

    @Nullable
    public void setHotelImage(ArrayList<HotelImages> hotelImage) {
        HotelImage = hotelImage;
    }

    public String getHotelPolicy() {
        return HotelPolicy;
    }

    @Nullable
    public void setHotelPolicy(String hotelPolicy) {
        HotelPolicy = hotelPolicy;
    }

    public String getConvenienceFee() {
        return ConvenienceFee;
    }

    @Nullable
    public void setConvenienceFee(String convenienceFee) {
        ConvenienceFee = convenienceFee;
    }

    public String getConvenienceFeeType() {
        return ConvenienceFeeType;
    }

    @Nullable
    public void setConvenienceFeeType(String convenienceFeeType) {
        ConvenienceFeeType = convenienceFeeType;
    }

    public String getConvenienceFeeTotal() {
        return ConvenienceFeeTotal;
    }

    @Nullable
    public void setConvenienceFeeTotal(String convenienceFeeTotal) {
        ConvenienceFeeTotal = convenienceFeeTotal;
    }

    public String getAffiliateId() {
        return AffiliateId;
    }

    @Nullable
    public void setAffiliateId(String affiliateId) {
        AffiliateId = affiliateId;
    }

    public String getRoomCombination() {
        return RoomCombination;
    }

    @Nullable
    public void setRoomCombination(String roomCombination) {
        RoomCombination = roomCombination;
    }

    public String getRoomChain() {
        return RoomChain;
    }

    @Nullable
    public void setRoomChain(String roomChain) {
        this.RoomChain = roomChain;
    }

    public String getLatitude() {
        return Latitude;
    }

    @Nullable
    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    @Nullable
    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getFloors() {
        return Floors;
    }

    @Nullable
    public void setFloors(String floors) {
        Floors = floors;
    }

    public String getAlias() {
        return Alias;
    }

    @Nullable
    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getPunchline() {
        return Punchline;
    }

    @Nullable
    public void setPunchline(String punchline) {
        Punchline = punchline;
    }

    public String getMapURL() {
        return MapURL;
    }

    @Nullable
    public void setMapURL(String mapURL) {
        MapURL = mapURL;
    }

    public String getVideoURL() {
        return VideoURL;
    }

    @Nullable
    public void setVideoURL(String videoURL) {
        VideoURL = videoURL;
    }

    public String getPromoTitle() {
        return PromoTitle;
    }

    @Nullable
    public void setPromoTitle(String promoTitle) {
        PromoTitle = promoTitle;
    }

    public String getPromoDetail() {
        return PromoDetail;
    }

    @Nullable
    public void setPromoDetail(String promoDetail) {
        PromoDetail = promoDetail;
    }

    public String getDistances() {
        return Distances;
    }

    @Nullable
    public void setDistances(String distances) {
        Distances = distances;
    }

    public String getAdditionalInfo() {
        return AdditionalInfo;
    }

    @Nullable
    public void setAdditionalInfo(String additionalInfo) {
        AdditionalInfo = additionalInfo;
    }

    public String getAwards() {
        return Awards;
    }

    @Nullable
    public void setAwards(String awards) {
        Awards = awards;
    }

    public String getEvents() {
        return Events;
    }

    @Nullable
    public void setEvents(String events) {
        Events = events;
    }

    public String getOtherFees() {
        return OtherFees;
    }

    @Nullable
    public void setOtherFees(String otherFees) {
        OtherFees = otherFees;
    }

    /**
     * The social link fields behave like the others: plain text, package access, and no format
     * checks.
     */
    String Facebook;
    String Twitter;
    String Linkedin;

    public String getFacebook() {
        return Facebook;
    }

    @Nullable
    public void setFacebook(String facebook) {
        Facebook = facebook;
    }

    public String getTwitter() {
        return Twitter;
    }

    @Nullable
    public void setTwitter(String twitter) {
        Twitter = twitter;
    }

    public String getLinkedin() {
        return Linkedin;
    }

    @Nullable
    public void setLinkedin(String linkedin) {
        Linkedin = linkedin;
    }

    /**
     * Both this hotel and the argument must have a non-null RoomDetail list with at least one
     * entry. Otherwise the call throws NullPointerException or IndexOutOfBoundsException, and the
     * whole sort fails.
     */
    @Override
    public int compareTo(@NonNull AvailableHotels hotels) {
        // Example: this first room at 95.5 and the other's at 120.0 gives a negative result, so
        // this hotel sorts first. Equal totals give 0. Double.compare places NaN after every other
        // value.
        return Double.compare(this.getRoomDetail().get(0).getRoomNetTotal(), hotels.getRoomDetail().get(0).getRoomNetTotal());
    }
}
