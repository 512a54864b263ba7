/* Stand-in for the OpenVPN for Android engine (not rebuilt): it keeps the tunnel's state and the
   config it was started with, and opens no tunnel. */
package de.blinkt.openvpn.core;

import java.io.IOException;
import java.util.regex.Pattern;

public class VpnStatus {

    private static final Pattern REMOTE = Pattern.compile("^\\s*remote\\s+\\S+", Pattern.MULTILINE);
    private static String activeConfig;

    public static boolean isVPNActive() {
        // True as soon as a config is kept; the engine's own check follows the last reported
        // connection level.
        return activeConfig != null;
    }

    public static void startVpn(String config) throws IOException {
        if (!REMOTE.matcher(config).find()) {
            throw new IOException("The config has no remote server.");
        }
        activeConfig = config;
    }

    public static void stopVpn() {
        activeConfig = null;
    }
}
