/*
 * Shows the privacy policy string resource on the shared text layout, titled in the toolbar.
 */
package com.quaranor.vpn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quaranor.vpn.R;

public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        txt_actionTitle.setText("Privacy Policy");
        ((TextView) findViewById(R.id.txt_text)).setText(R.string.privacy_policy);
    }
}
