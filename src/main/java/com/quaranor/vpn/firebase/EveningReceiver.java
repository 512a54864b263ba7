/*
 * Posts the evening reminder through MorningReceiver.notify. Id 2 keeps it from replacing the
 * morning one.
 */
package com.quaranor.vpn.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The 18:00 reminder. */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.notify(context, 2, "Good evening! Browse safely tonight: connect to a VPN server.");
    }
}
