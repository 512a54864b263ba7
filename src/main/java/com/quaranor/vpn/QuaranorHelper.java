/*
 * Global settings: the in-app product id, the ad unit id and the two service addresses. The fields
 * are public, static and not final, so they can be reassigned at runtime before anything reads
 * them.
 */
package com.quaranor.vpn;

/**
 * Product ids and the addresses of the two services the app reads. Both addresses are settings:
 * runs and tests point them at the stand-in server on this machine.
 */
public class QuaranorHelper {

    public static String remove_ads_sku = "remove_ads";
    public static String ad_mob_interstitial_id = "ca-app-pub-0000000000000000/0000000000";

    /** The VPN server directory, a CSV list of servers. */
    public static String directory_url = "http://www.vpngate.net/api/iphone/";
    /** The geo-IP lookup; the server's IP is appended, the answer is JSON with "status" and "city". */
    public static String ip_info_url = "http://ip-api.com/json/";
}
