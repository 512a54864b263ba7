/* Stand-in for the Play billing client (a billing service, not rebuilt): it answers unpaid. Setup
   fails as on a device with no billing service, and so does every purchase, unless a test's own
   call to approveNextPurchase() lets the next one succeed. */
package com.quaranor.vpn.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean nextPurchaseApproved;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase succeeds. */
    public static void approveNextPurchase() {
        nextPurchaseApproved = true;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Answers "unavailable" at once, every time; the sample helper binds to the billing
        // service and reports later.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Has no setup check and no purchase screen; the sample throws if setup has not finished,
        // and reports through handleActivityResult.
        if (nextPurchaseApproved) {
            nextPurchaseApproved = false;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase());
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
