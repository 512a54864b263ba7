/*
 * Posts the morning reminder, and holds the notify routine that both reminder receivers share.
 */
package com.quaranor.vpn.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quaranor.vpn.R;
import com.quaranor.vpn.activity.LoaderActivity;

/** The 09:00 reminder. */
public class MorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        notify(context, 1, "Good morning! Start your day private: connect to a VPN server.");
    }

    /** Posts a reminder whose tap opens the app. */
    static void notify(Context context, int id, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating an existing channel again does
        // nothing, so every post can call this.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id doubles as the request code, which keeps each reminder's PendingIntent separate.
        // A tap starts at the loader, so the server list is refreshed.
        PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, LoaderActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Posting with an id already shown replaces that reminder. Auto-cancel clears it when
        // tapped.
        manager.notify(id, new NotificationCompat.Builder(context, "reminders")
                .setSmallIcon(R.drawable.connected_status_green)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
