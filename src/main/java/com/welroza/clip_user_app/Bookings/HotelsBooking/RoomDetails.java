/*
 * Holds the details of one room rate offer as a serializable bundle of text fields, counts and
 * money totals. Each field has a plain getter and setter that stores or returns the value with no
 * checks or conversion. The fields are package-private, so classes in this package can also read
 * them directly. In the shown code, RoomTypeAdapter reads the totals and text fields of each
 * instance to build one priced card per offer.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * Implementing Serializable lets an instance be written with standard Java object serialization
 * along with every non-transient field below.
 */
public class   RoomDetails implements Serializable {

    String HotelPackage;

    String RoomType;

    String RoomBasis;

    String RoomTypeCode;


    String RatePlanCode;

    String Validdays;

    String WsKey;

    /**
     * RoomTypeAdapter adds this int to RoomNetTotal to form the base of the displayed price before
     * markup.
     */
    int ExtGuestTotal;

    /**
     * This is a boxed Double that starts as null. RoomTypeAdapter builds its price from
     * RoomNetTotal, not from this field.
     */
    Double RoomTotal;

    /**
     * This is boxed and may be null. RoomTypeAdapter unboxes it when adding ExtGuestTotal, so a
     * null value throws NullPointerException when the row is bound.
     */
    Double RoomNetTotal;

    /**
     * The field is typed as Object, so any reader must cast it to the concrete type it expects.
     */
    Object PartnerFareDatail;

    /**
     * RoomTypeAdapter passes this through Math.round to its listener, which widens the int to
     * float first.
     */
    int ServicetaxTotal;

    int Discount;

    int Commission;

    /**
     * RoomTypeAdapter calls replaceAll on this, turning each comma into a bulleted new paragraph,
     * so it must be non-null when a row is bound.
     */
    String RoomCancellationPolicy;

    int NoOfPax;

    String RefundRule;

    /**
     * An empty string makes RoomTypeAdapter show its fixed default inclusions text instead, while
     * a null value throws when isEmpty is called.
     */
    String Inclusions;

    String Exclusions;

    int RoomCount;

    int MaxAdultOccupancy;

    int MaxChildOccupancy;

    /**
     * RoomTypeAdapter treats this like Inclusions: an empty value gets a fallback label and a null
     * value throws.
     */
    String BedType;

    String RoomView;

    String RoomDescription;

    String RoomAmenities;

    String IncExcCondition;

    /**
     * This is a boxed Boolean, so it can be null as well as true or false. Its accessors are named
     * getInclusion and setInclusion rather than after the field.
     */
    Boolean IsInclusion;

    String Images;

    /**
     * This is the only field starting with a lowercase letter, so its setter parameter has the
     * same name and needs this. to reach the field.
     */
    String expediaPropertyId;

    String RoomIndex;

    String RateType;

    public String getRoomIndex() {
        return RoomIndex;
    }

    @Nullable
    public void setRoomIndex(String roomIndex) {
        RoomIndex = roomIndex;
    }

    public String getRateType() {
        return RateType;
    }

    @Nullable
    public void setRateType(String rateType) {
        RateType = rateType;
    }

    public String getHotelPackage() {
        return HotelPackage;
    }

    @Nullable
    public void setHotelPackage(String hotelPackage) {
        HotelPackage = hotelPackage;
    }

    public String getRoomType() {
        return RoomType;
    }

    @Nullable
    public void setRoomType(String roomType) {
        RoomType = roomType;
    }

    public String getRoomBasis() {
        return RoomBasis;
    }

    @Nullable
    public void setRoomBasis(String roomBasis) {
        RoomBasis = roomBasis;
    }

    public String getRoomTypeCode() {
        return RoomTypeCode;
    }

    @Nullable
    public void setRoomTypeCode(String roomTypeCode) {
        RoomTypeCode = roomTypeCode;
    }

    public String getRatePlanCode() {
        return RatePlanCode;
    }

    @Nullable
    public void setRatePlanCode(String ratePlanCode) {
        RatePlanCode = ratePlanCode;
    }

    public String getValiddays() {
        return Validdays;
    }

    @Nullable
    public void setValiddays(String validdays) {
        Validdays = validdays;
    }

    public String getWsKey() {
        return WsKey;
    }

    @Nullable
    public void setWsKey(String wsKey) {
        WsKey = wsKey;
    }

    public int getExtGuestTotal() {
        return ExtGuestTotal;
    }

    @Nullable
    public void setExtGuestTotal(int extGuestTotal) {
        ExtGuestTotal = extGuestTotal;
    }

    public Double getRoomTotal() {
        return RoomTotal;
    }

    @Nullable
    public void setRoomTotal(Double roomTotal) {
        RoomTotal = roomTotal;
    }

    public Double getRoomNetTotal() {
        return RoomNetTotal;
    }

    @Nullable
    public void setRoomNetTotal(Double roomNetTotal) {
        RoomNetTotal = roomNetTotal;
    }

    public Object getPartnerFareDatail() {
        return PartnerFareDatail;
    }

    @Nullable
    public void setPartnerFareDatail(Object partnerFareDatail) {
        PartnerFareDatail = partnerFareDatail;
    }

    public int getServicetaxTotal() {
        return ServicetaxTotal;
    }

    @Nullable
    public void setServicetaxTotal(int servicetaxTotal) {
        ServicetaxTotal = servicetaxTotal;
    }

    public int getDiscount() {
        return Discount;
    }

    @Nullable
    public void setDiscount(int discount) {
        Discount = discount;
    }

    public int getCommission() {
        return Commission;
    }

    @Nullable
    public void setCommission(int commission) {
        Commission = commission;
    }

    public String getExpediaPropertyId() {
        return expediaPropertyId;
    }

    @Nullable
    public void setExpediaPropertyId(String expediaPropertyId) {
        this.expediaPropertyId = expediaPropertyId;
    }

    public String getRoomCancellationPolicy() {
        return RoomCancellationPolicy;
    }

    @Nullable
    public void setRoomCancellationPolicy(String roomCancellationPolicy) {
        RoomCancellationPolicy = roomCancellationPolicy;
    }

    public int getNoOfPax() {
        return NoOfPax;
    }

    @Nullable
    public void setNoOfPax(int noOfPax) {
        NoOfPax = noOfPax;
    }

    public String getRefundRule() {
        return RefundRule;
    }

    @Nullable
    public void setRefundRule(String refundRule) {
        RefundRule = refundRule;
    }

    public String getInclusions() {
        return Inclusions;
    }

    @Nullable
    public void setInclusions(String inclusions) {
        Inclusions = inclusions;
    }

    public String getExclusions() {
        return Exclusions;
    }

    @Nullable
    public void setExclusions(String exclusions) {
        Exclusions = exclusions;
    }

    public int getRoomCount() {
        return RoomCount;
    }

    @Nullable
    public void setRoomCount(int roomCount) {
        RoomCount = roomCount;
    }

    public int getMaxAdultOccupancy() {
        return MaxAdultOccupancy;
    }

    @Nullable
    public void setMaxAdultOccupancy(int maxAdultOccupancy) {
        MaxAdultOccupancy = maxAdultOccupancy;
    }

    public int getMaxChildOccupancy() {
        return MaxChildOccupancy;
    }

    @Nullable
    public void setMaxChildOccupancy(int maxChildOccupancy) {
        MaxChildOccupancy = maxChildOccupancy;
    }

    public String getBedType() {
        return BedType;
    }

    @Nullable
    public void setBedType(String bedType) {
        BedType = bedType;
    }

    public String getRoomView() {
        return RoomView;
    }

    @Nullable
    public void setRoomView(String roomView) {
        RoomView = roomView;
    }

    public String getRoomDescription() {
        return RoomDescription;
    }

    @Nullable
    public void setRoomDescription(String roomDescription) {
        RoomDescription = roomDescription;
    }

    public String getRoomAmenities() {
        return RoomAmenities;
    }

    @Nullable
    public void setRoomAmenities(String roomAmenities) {
        RoomAmenities = roomAmenities;
    }

    public String getIncExcCondition() {
        return IncExcCondition;
    }

    @Nullable
    public void setIncExcCondition(String incExcCondition) {
        IncExcCondition = incExcCondition;
    }

    /**
     * This returns the Boolean as it is stored, so callers that unbox it to boolean get a
     * NullPointerException while it is unset.
     */
    public Boolean getInclusion() {
        return IsInclusion;
    }

    @Nullable
    public void setInclusion(Boolean inclusion) {
        IsInclusion = inclusion;
    }

    public String getImages() {
        return Images;
    }

    @Nullable
    public void setImages(String images) {
        Images = images;
    }
}
