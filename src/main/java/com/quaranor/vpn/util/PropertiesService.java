/*
 * Reads the Settings choice from the default shared preferences through the static context that
 * QuaranorApp sets in onCreate. It works only after the application has been created.
 */
package com.quaranor.vpn.util;

import android.preference.PreferenceManager;

import com.quaranor.vpn.QuaranorApp;

public class PropertiesService {

    /** The priority country (long name) chosen in Settings, null when none is. */
    public static String getSelectedCountry() {
        return PreferenceManager.getDefaultSharedPreferences(QuaranorApp.context).getString("selectedCountry", null);
    }
}
