/*
 * Shows the app name and the installed version name on the shared text layout, with the toolbar
 * titled About.
 */
package com.quaranor.vpn.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.quaranor.vpn.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        txt_actionTitle.setText("About");
        String version;
        try {
            // The version name comes from the installed package. If the lookup fails, the text
            // ends with an empty version after the word Version.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.txt_text)).setText(getString(R.string.app_name) + "\nVersion " + version);
    }
}
