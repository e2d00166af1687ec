/*
 * Describes one searchable place as serializable state: city, location, state and country
 * identifiers and names, an alias marker, a city type and creation and modification audit fields.
 * The only constructor takes all sixteen values positionally in declared order. Because every
 * parameter is a String, swapping two arguments compiles silently and yields a wrongly filled
 * place. After construction, each field can be read and replaced through its accessor.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class HotelPlace implements Serializable {
    /**
     * IsAlias is text, not a boolean, so any test on it must compare strings. CreatedDate and
     * ModifiedDate are also plain strings with no date parsing here.
     */
    String CityId,CityKeyId,CityName,LocationId,LocationName,StateCode,StateName;
    String CountryCode,CountryName,IsAlias,StateId,CreatedBy,CreatedDate;
    String  ModifiedBy, ModifiedDate,CityType;
    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getCityType() {
        return CityType;
    }

    public void setCityType(String cityType) {
        CityType = cityType;
    }

    /**
     * Copies each argument straight into the field with the matching name; null arguments are
     * accepted and stored as null.
     */
    public HotelPlace(String cityId, String cityKeyId, String cityName, String locationId, String locationName, String stateCode, String stateName, String countryCode, String countryName, String isAlias, String stateId, String createdBy, String createdDate, String modifiedBy, String modifiedDate, String cityType) {
        CityId = cityId;
        CityKeyId = cityKeyId;
        CityName = cityName;
        LocationId = locationId;
        LocationName = locationName;
        StateCode = stateCode;
        StateName = stateName;
        CountryCode = countryCode;
        CountryName = countryName;
        IsAlias = isAlias;
        StateId = stateId;
        CreatedBy = createdBy;
        CreatedDate = createdDate;
        ModifiedBy = modifiedBy;
        ModifiedDate = modifiedDate;
        CityType = cityType;
    }

    public String getCityId() {
        return CityId;
    }

    @Nullable
    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getCityKeyId() {
        return CityKeyId;
    }

    @Nullable
    public void setCityKeyId(String cityKeyId) {
        CityKeyId = cityKeyId;
    }

    public String getCityName() {
        return CityName;
    }

    @Nullable
    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getLocationId() {
        return LocationId;
    }

    @Nullable
    public void setLocationId(String locationId) {
        LocationId = locationId;
    }

    public String getLocationName() {
        return LocationName;
    }

    @Nullable
    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public String getStateCode() {
        return StateCode;
    }

    @Nullable
    public void setStateCode(String stateCode) {
        StateCode = stateCode;
    }

    public String getStateName() {
        return StateName;
    }

    @Nullable
    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    @Nullable
    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getCountryName() {
        return CountryName;
    }

    @Nullable
    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    /**
     * Returns the alias marker exactly as stored; the caller decides which text counts as set.
     */
    public String getIsAlias() {
        return IsAlias;
    }

    @Nullable
    public void setIsAlias(String isAlias) {
        IsAlias = isAlias;
    }

    public String getStateId() {
        return StateId;
    }

    @Nullable
    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    @Nullable
    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Returns the date text as stored. Ordering or comparing dates requires parsing first, since
     * string order need not match date order.
     */
    public String getCreatedDate() {
        return CreatedDate;
    }

    @Nullable
    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    @Nullable
    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
