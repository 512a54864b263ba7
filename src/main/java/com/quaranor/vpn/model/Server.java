/*
 * Value object for one directory server. It is Serializable so that screens can pass it in an
 * Intent extra.
 */
package com.quaranor.vpn.model;

import java.io.Serializable;

/** A server of the VPN directory. */
public class Server implements Serializable {

    private final String hostName, ip, countryLong, countryShort, configData;
    private final int quality;
    /**
     * Only city can change: it starts null and is filled by a later lookup.
     */
    private String city;

    public Server(String hostName, String ip, String countryLong, String countryShort, int quality, String city, String configData) {
        this.hostName = hostName;
        this.ip = ip;
        this.countryLong = countryLong;
        this.countryShort = countryShort;
        this.quality = quality;
        this.city = city;
        this.configData = configData;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * Servers are told apart by IP. The database and ServerActivity match on it, since equals is
     * not overridden.
     */
    public String getIp() {
        return ip;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public int getQuality() {
        return quality;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The OpenVPN config, base64 encoded. */
    public String getConfigData() {
        return configData;
    }
}
