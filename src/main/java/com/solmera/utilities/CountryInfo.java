package com.solmera.utilities;

/**
 * A country shown in the country server list: its display name and ISO code.
 */
public class CountryInfo {

    private String countryName;
    private String shortCountryName;

    public CountryInfo(String countryName, String shortCountryName) {
        this.countryName = countryName;
        this.shortCountryName = shortCountryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getShortCountryName() {
        return shortCountryName;
    }
}
