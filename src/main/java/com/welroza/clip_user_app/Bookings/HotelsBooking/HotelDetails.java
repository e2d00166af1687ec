/*
 * Holds one hotel's record as plain serializable state. It covers identity and chain, descriptive
 * text, contact and social links, check-in and check-out times, location data, policy and
 * promotion text, whole-number counts and fees, and lists of RoomDetails and HotelImages. Each
 * field has a matching getter and setter that move the value in or out with no validation,
 * conversion or defaulting beyond Java's own. Whatever a caller stores is exactly what later
 * readers get. Serializing an instance also serializes both lists and every element in them.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import java.io.Serializable;
import java.util.ArrayList;

import javax.annotation.Nullable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field therefore changes that value, and instances serialized before the change will
 * not deserialize afterwards.
 */
public class HotelDetails implements Serializable {
    /**
     * Every text value is kept as a String exactly as supplied, including StarRating, Latitude and
     * Longitude, and nothing here parses it. Fields have package access, so classes in this
     * package can read or write them without going through the accessors.
     */
    String HotelId,HotelName,Description,HotelChain,StarRating,RPH,WebService,HotelAddress,City,LocationInfo,PhoneNumber,Fax;
    String Website,Email,Checkintime,Checkouttime,CreditCards,HotelServices,RoomServices,Facilities;
    String CountryCode,AirportCode,SupplierType,PropertyCategory,Provider,HotelPolicy;
    String AffiliateId, RoomCombination, RoomChain,Latitude,Longitude,Alias,Punchline,MapURL,VideoURL;
    String PromoTitle,PromoDetail,Distances,AdditionalInfo,Awards,Events,OtherFees,Facebook,Twitter,Linkedin;
    /**
     * These int fields read 0 until set, so a 0 cannot tell an unset value from a real zero. They
     * hold whole numbers only, so a fractional rate or fee would have to be rounded before being
     * stored.
     */
    int Rooms,MinRate,ConvenienceFee,ConvenienceFeeType,Floors,ConvenienceFeeTotal;

    /**
     * Both lists are null until their setters run, so callers must check for null before
     * iterating. When the hotel is serialized, every RoomDetails and HotelImages element must
     * itself be serializable.
     */
    ArrayList<RoomDetails> RoomDetails;
    ArrayList<HotelImages> HotelImages;

    /**
     * Returns the stored reference, which is null until setHotelId has been called.
     */
    public String getHotelId() {
        return HotelId;
    }

    /**
     * Each setter overwrites its field with the argument as given, null included, and keeps no
     * earlier value.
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

    /**
     * The rating is returned as text, so "4" and "4.5" come back verbatim; numeric comparison
     * needs parsing by the caller.
     */
    public String getStarRating() {
        return StarRating;
    }

    @Nullable
    public void setStarRating(String starRating) {
        StarRating = starRating;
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

    /**
     * Check-in and check-out times are free text with no enforced format, returned exactly as
     * stored.
     */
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

    /**
     * The accepted cards arrive as one string; this class does not split it into separate entries.
     */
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

    public String getHotelPolicy() {
        return HotelPolicy;
    }

    @Nullable
    public void setHotelPolicy(String hotelPolicy) {
        HotelPolicy = hotelPolicy;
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
        RoomChain = roomChain;
    }

    /**
     * Coordinates are strings, so map code must parse them: Double.parseDouble("12.97") gives
     * 12.97. A null value makes that parse throw NullPointerException, and non-numeric text makes
     * it throw NumberFormatException.
     */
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
     * Rooms and Floors are independent counts; nothing here checks Rooms against the size of the
     * RoomDetails list.
     */
    public int getRooms() {
        return Rooms;
    }

    @Nullable
    public void setRooms(int rooms) {
        Rooms = rooms;
    }

    /**
     * MinRate is a whole number stored as given; it is not computed from the rates in RoomDetails.
     */
    public int getMinRate() {
        return MinRate;
    }

    @Nullable
    public void setMinRate(int minRate) {
        MinRate = minRate;
    }

    /**
     * ConvenienceFee, ConvenienceFeeType and ConvenienceFeeTotal are stored independently. Nothing
     * here derives the total from the fee and type, so each must be set on its own.
     */
    public int getConvenienceFee() {
        return ConvenienceFee;
    }

    @Nullable
    public void setConvenienceFee(int convenienceFee) {
        ConvenienceFee = convenienceFee;
    }

    public int getConvenienceFeeType() {
        return ConvenienceFeeType;
    }

    @Nullable
    public void setConvenienceFeeType(int convenienceFeeType) {
        ConvenienceFeeType = convenienceFeeType;
    }

    public int getFloors() {
        return Floors;
    }

    @Nullable
    public void setFloors(int floors) {
        Floors = floors;
    }

    public int getConvenienceFeeTotal() {
        return ConvenienceFeeTotal;
    }

    @Nullable
    public void setConvenienceFeeTotal(int convenienceFeeTotal) {
        ConvenienceFeeTotal = convenienceFeeTotal;
    }

    /**
     * Returns the live list, not a copy, so adding or removing rooms through the result changes
     * this hotel's own list.
     */
    public ArrayList<com.welroza.clip_user_app.Bookings.HotelsBooking.RoomDetails> getRoomDetails() {
        return RoomDetails;
    }

    /**
     * Stores the caller's list reference; later changes the caller makes to that list are visible
     * through this object.
     */
    @Nullable
    public void setRoomDetails(ArrayList<com.welroza.clip_user_app.Bookings.HotelsBooking.RoomDetails> roomDetails) {
        RoomDetails = roomDetails;
    }

    /**
     * Returns the same image list object that was stored, or null if none was set.
     */
    public ArrayList<com.welroza.clip_user_app.Bookings.HotelsBooking.HotelImages> getHotelImages() {
        return HotelImages;
    }

    @Nullable
    public void setHotelImages(ArrayList<com.welroza.clip_user_app.Bookings.HotelsBooking.HotelImages> hotelImages) {
        HotelImages = hotelImages;
    }

}
