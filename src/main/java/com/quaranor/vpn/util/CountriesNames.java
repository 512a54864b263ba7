/*
 * Builds a map from every ISO country code to its display name, once per process.
 */
package com.quaranor.vpn.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountriesNames {

    private static Map<String, String> countries;

    /** ISO 3166 code (upper case) -> the country's name in the user's language. */
    public static Map<String, String> getCountries() {
        if (countries == null) {
            countries = new HashMap<>();
            for (String code : Locale.getISOCountries()) {
                // Names use the default locale in effect at the first call and are not rebuilt
                // afterwards.
                countries.put(code, new Locale("", code).getDisplayCountry());
            }
        }
        return countries;
    }
}
