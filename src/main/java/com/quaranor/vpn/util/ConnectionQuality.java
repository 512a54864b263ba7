/*
 * Rates a directory server from its ping, speed and session count, and maps the rating to a
 * drawable name.
 */
package com.quaranor.vpn.util;

public class ConnectionQuality {

    public static final int BAD = 1, GOOD = 2, EXCELLENT = 3;

    /** One point each for a ping of at most 100 ms, a speed of at least 5 Mbit/s and at most 50 sessions; two points are good, three excellent. */
    public static int getConnectionQuality(long ping, long speed, long sessions) {
        // Example: ping 120, speed 6000000 and 30 sessions score 0+1+1 = 2, which is GOOD.
        int points = (ping <= 100 ? 1 : 0) + (speed >= 5000000 ? 1 : 0) + (sessions <= 50 ? 1 : 0);
        // Zero points still rate BAD, so the result is always between 1 and 3.
        return Math.max(BAD, points);
    }

    /** The name of the drawable that shows a quality. */
    public static String getConnectIcon(int quality) {
        switch (quality) {
            case EXCELLENT:
                return "ic_quality_excellent";
            case GOOD:
                return "ic_quality_good";
            default:
                return "ic_quality_bad";
        }
    }
}
