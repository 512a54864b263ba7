/* Stand-in for AdMob's mediation adapter (an ad service, not rebuilt): only its class names the extras of a request. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
