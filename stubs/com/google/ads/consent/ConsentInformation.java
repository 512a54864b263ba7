/* Stand-in for Google's consent check (an ad service, not rebuilt): with no server to ask, the
   user's location is unknown, which counts as in the EEA. */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // Fixed at true; the real SDK answers from its last consent-info update.
        return true;
    }
}
