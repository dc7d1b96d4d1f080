/*
 * Replacement for the picker library com.airsaid.pickerviewlibrary, which no package registry serves.
 * What CityPickerView hands the chosen place to: both methods are called; override what is needed.
 */
package com.airsaid.pickerviewlibrary.listener;

public abstract class OnSimpleCitySelectListener {

    /** The province, the city, and the district ("": the picker does not go down to districts). */
    public void onCitySelect(String prov, String city, String area) {
    }

    /** The city's name. */
    public void onCitySelect(String cityName) {
    }
}
