/*
 * Shared helpers for the screens: toasts, a network check, the ad-consent question, the exit
 * prompt, and rating and sharing the app. The consent answer is stored as two FastSave booleans,
 * which are read back when ads are requested. Every dialog needs a live activity. The other
 * helpers need only a context.
 */
package com.quaranor.vpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

public class QuaranorClass {

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as offline. So does a network that exists but is not
        // connected yet.
        return info != null && info.isConnected();
    }

    /** Asks an EEA user, who must answer, for personalised or non-personalised ads. */
    public static void DoConsentProcess(Context context, Activity activity) {
        ConsentDialog(activity, false);
    }

    /** The same question again from the drawer; it may be dismissed. */
    public static void DoConsentProcessSetting(Context context, Activity activity) {
        ConsentDialog(activity, true);
    }

    /**
     * With cancelable false, neither back nor an outside tap closes the dialog, so the first-run
     * question cannot be skipped. Both buttons record that consent was given.
     */
    private static void ConsentDialog(Activity activity, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle("Your ads, your choice")
                .setMessage("May we show ads that fit your interests, or only non-personalised ads?")
                .setCancelable(cancelable)
                .setPositiveButton("Personalised", (dialog, which) -> SaveConsent(false))
                .setNegativeButton("Non-personalised", (dialog, which) -> SaveConsent(true))
                .show();
    }

    /**
     * The argument is the non-personalised flag: Personalised saves false and Non-personalised
     * saves true. ADS_CONSENT_SET becomes true either way.
     */
    private static void SaveConsent(boolean nonPersonalised) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalised);
    }

    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> activity.finish())
                .setNegativeButton("No", null)
                .show();
    }

    public static void RateApp(Context context) {
        // The market scheme opens the store page for this app's own package name.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void ShareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The store link is built from the package name, so it follows whichever build is
        // installed.
        intent.putExtra(Intent.EXTRA_TEXT, "Try this free VPN: https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(intent);
    }
}
