package com.solmera.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * English country names by ISO 3166 alpha-2 code.
 */
public class CountriesNames {

    // Names the country list compares with, fixed here rather than taken from the platform's locale data
    private static final String[][] FIXED_NAMES = {
            {"AU", "Australia"}, {"AT", "Austria"}, {"BG", "Bulgaria"}, {"CA", "Canada"}, {"FI", "Finland"},
            {"FR", "France"}, {"DE", "Germany"}, {"HK", "Hongkong"}, {"IN", "India"}, {"JP", "Japan"},
            {"NL", "Netherland"}, {"RU", "Russia"}, {"SG", "Singapore"}, {"KR", "South Korea"}, {"ES", "Spain"},
            {"UA", "Ukraine"}, {"GB", "United Kingdom"}, {"US", "United States"}};

    private static Map<String, String> countries;

    public static synchronized Map<String, String> getCountries() {
        if (countries == null) {
            countries = new HashMap<>();
            for (String code : Locale.getISOCountries()) {
                countries.put(code, new Locale("", code).getDisplayCountry(Locale.ENGLISH));
            }
            for (String[] name : FIXED_NAMES) {
                countries.put(name[0], name[1]);
            }
        }
        return countries;
    }
}
