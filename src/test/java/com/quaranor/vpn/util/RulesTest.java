/*
 * Robolectric tests of two utilities: the thresholds ConnectionQuality applies and the clock
 * string Stopwatch formats. The quality cases change one or two arguments at a time around 100,
 * 5000000 and 50. The stopwatch runs on the main looper's clock, which the test moves forward with
 * idleFor.
 */
package com.quaranor.vpn.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void qualityCountsPingSpeedAndSessionsAtTheirLimits() {
        // All limits hold at exactly 100, 5000000 and 50, so they are inclusive. Breaking any
        // single limit gives GOOD. Breaking both the first and the second gives BAD, whatever the
        // third.
        assertEquals(ConnectionQuality.EXCELLENT, ConnectionQuality.getConnectionQuality(100, 5000000, 50));
        assertEquals(ConnectionQuality.GOOD, ConnectionQuality.getConnectionQuality(101, 5000000, 50));
        assertEquals(ConnectionQuality.GOOD, ConnectionQuality.getConnectionQuality(100, 4999999, 50));
        assertEquals(ConnectionQuality.GOOD, ConnectionQuality.getConnectionQuality(100, 5000000, 51));
        assertEquals(ConnectionQuality.BAD, ConnectionQuality.getConnectionQuality(101, 4999999, 50));
        assertEquals(ConnectionQuality.BAD, ConnectionQuality.getConnectionQuality(101, 4999999, 51));
        assertEquals("ic_quality_good", ConnectionQuality.getConnectIcon(ConnectionQuality.GOOD));
    }

    @Test
    public void stopwatchClockPastAnHour() {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        // 3725 s = 3600 + 120 + 5, which formats as 01:02:05.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3725));
        assertEquals("01:02:05", stopwatch.getElapsedTimeclock());
        stopwatch.stop();
        // After stop(), the clock reads zero rather than holding the elapsed time.
        assertEquals("00:00:00", stopwatch.getElapsedTimeclock());
    }
}
