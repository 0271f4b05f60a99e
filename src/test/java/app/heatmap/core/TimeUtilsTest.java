/*
 * Checks that formatDuration turns milliseconds, or seconds given as text, into zero-padded
 * hours:minutes:seconds. 360,000,000 ms gives 100 hours, so hours are not capped at two digits.
 */
package app.heatmap.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void durationIsHoursMinutesSecondsFromMillisOrSecondsText() {
        assertEquals("01:02:03", TimeUtils.formatDuration(3723000L));
        assertEquals("01:02:03", TimeUtils.formatDuration("3723"));
        assertEquals("100:00:00", TimeUtils.formatDuration(360000000L));
        assertEquals("00:00:00", TimeUtils.formatDuration(""));
    }
}
