/*
 * Measures the seconds since start on the boot clock, which keeps counting through deep sleep.
 */
package com.quaranor.vpn.util;

import android.os.SystemClock;

import java.util.Locale;

public class Stopwatch {

    private long startTime;
    private boolean running;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public void stop() {
        running = false;
    }

    public long getElapsedTimeSecs() {
        // A stopped watch reads 0, not the time at which it stopped.
        return running ? (SystemClock.elapsedRealtime() - startTime) / 1000 : 0;
    }

    /** The elapsed time as HH:MM:SS. */
    public String getElapsedTimeclock() {
        long secs = getElapsedTimeSecs();
        // Integer division drops the fractions: 3725 seconds gives 01:02:05.
        return String.format(Locale.US, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }
}
