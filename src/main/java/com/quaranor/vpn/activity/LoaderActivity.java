/*
 * Downloads the server directory on a worker thread and stores it through DBHelper.putServers. It
 * then always moves on to Home, showing a toast only when nothing was loaded.
 */
package com.quaranor.vpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.quaranor.vpn.QuaranorClass;
import com.quaranor.vpn.QuaranorHelper;

/** The start: loads the server directory into the database, then opens Home. */
public class LoaderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare progress bar is set as a View, so the toolbar wiring in BaseActivity is not used.
        setContentView(new ProgressBar(this));
        // The EEA flag is saved here, before Home opens and reads it.
        FastSave.getInstance().saveBoolean("EEA_USER", ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());
        new Thread(() -> {
            boolean loaded;
            try {
                // Network access stays off the main thread. Any exception, or a reply with no
                // server line, leaves the previous list in place.
                loaded = dbHelper.putServers(readUrl(QuaranorHelper.directory_url).split("\n"));
            } catch (Exception e) {
                loaded = false;
            }
            final boolean ok = loaded;
            runOnUiThread(() -> {
                if (!ok) {
                    QuaranorClass.ShowErrorToast(this, "Unable to load the server list.");
                }
                startActivity(new Intent(this, HomeActivity.class));
                // finish removes the loader, so back from Home does not return to it.
                finish();
            });
        }).start();
    }
}
