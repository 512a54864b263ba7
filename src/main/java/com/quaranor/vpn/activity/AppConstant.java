/*
 * Process-wide state of the VPN session, shared by the server screen and Home, plus helpers that
 * pick a server and open its screen.
 */
package com.quaranor.vpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quaranor.vpn.database.DBHelper;
import com.quaranor.vpn.model.Server;
import com.quaranor.vpn.util.PropertiesService;
import com.quaranor.vpn.util.Stopwatch;

public class AppConstant {

    /** Asset paths of the two fonts. */
    public static final String Headerfont = "fonts/DejaVuSans-Bold.ttf";
    public static final String fontname = "fonts/DejaVuSans.ttf";

    /** The server of the running VPN session, null when there is none. */
    public static Server connectedServer;
    /** Times the running VPN session. */
    public static final Stopwatch stopwatch = new Stopwatch();
    /** Runs the timer of Home's status. */
    public static final Handler handler_count = new Handler(Looper.getMainLooper());
    public static Runnable runnable;

    /** A random server of the priority country chosen in Settings, or of all when none is. */
    public static Server getRandomServer(DBHelper dbHelper) {
        // Returns null when the database has no server in that country, or no server at all.
        return dbHelper.getRandomServer(PropertiesService.getSelectedCountry());
    }

    /** Opens the server's screen; autoConnection connects it there, fastConnection comes back once connected. */
    public static void newConnecting(Context context, Server server, boolean fastConnection, boolean autoConnection) {
        Intent intent = new Intent(context, ServerActivity.class);
        // These extra keys must match the ones ServerActivity reads: the canonical class name for
        // the server, and the two flag names.
        intent.putExtra(Server.class.getCanonicalName(), server);
        intent.putExtra("fastConnection", fastConnection);
        intent.putExtra("autoConnection", autoConnection);
        context.startActivity(intent);
    }
}
