/* Stand-in for the Play billing client's purchase (a billing service, not rebuilt). */
package com.quaranor.vpn.inapp;

public class Purchase {
}
