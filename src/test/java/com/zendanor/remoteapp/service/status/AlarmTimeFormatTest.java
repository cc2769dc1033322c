/*
 * Checks DMUtil.checkTimeFormat against zero-padded 24-hour HH:MM times, and how AlarmStatus
 * stores its on and off times and volume: an invalid time is kept as FF:FF, XX:XX is kept as
 * given, and a volume that is not a number reads as -999.
 */
package com.zendanor.remoteapp.service.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zendanor.remoteapp.DMUtil;

/** The alarm time format: DMUtil.checkTimeFormat, and how an alarm status reads its times through it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTimeFormatTest {

    @Test
    public void onlyA24HourClockTimeIsATime() {
        for (String time : new String[] { "00:00", "07:30", "19:05", "23:59" }) {
            assertTrue(time, DMUtil.checkTimeFormat(time));
        }
        // Out-of-range hours or minutes, a missing zero, no colon, placeholders, the empty string
        // and null all fail.
        for (String time : new String[] { "24:00", "12:60", "7:30", "07:3", "0730", "FF:FF", "XX:XX", "", null }) {
            assertFalse(time, DMUtil.checkTimeFormat(time));
        }
    }

    @Test
    public void anAlarmReadsABadTimeAsNotSetAndKeepsNoClock() {
        AlarmStatus status = new AlarmStatus(AlarmStatus.TYPE_FY12SYSTEM, AlarmStatus.MODE_ONCE,
                AlarmStatus.SETTING_ON, "06:45", "25:00", "Tuner", "3", "-40.5");
        assertEquals("06:45", status.getOnTime());
        // 25:00 has no hour 25, so the off time reads back as FF:FF.
        assertEquals("FF:FF", status.getOffTime());
        assertEquals(-40.5f, status.getVolume(), 0f);

        status.setOnTime("XX:XX");
        assertEquals("XX:XX", status.getOnTime());
        status.setOnTime("6:45");
        // 6:45 lacks the leading zero, so the setter also stores FF:FF.
        assertEquals("FF:FF", status.getOnTime());
        assertEquals(-999f, new AlarmStatus(0, 1, 0, "07:00", "08:00", "CD", "", "--").getVolume(), 0f);
    }
}
