/*
 * A plain holder of a country's name, code, quality and server count.
 */
package com.quaranor.vpn.model;

public class Countryinfo {
    public String CountryName;
    public int quality;
    public String Countrycode;
    public int SubserverSize;
}
