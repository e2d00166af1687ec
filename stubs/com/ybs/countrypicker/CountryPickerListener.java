// Stand-in for country-picker's CountryPickerListener.
package com.ybs.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
