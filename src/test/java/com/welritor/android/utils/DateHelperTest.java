/*
 * Checks that DateHelper.formatTime shows only hour and minute for a time today, month-day plus
 * time for an earlier day, and an empty string for null.
 */
package com.welritor.android.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

    @Test
    public void timesOfTodayShowOnlyTheClock() {
        // the host's clock, which DateUtils.isToday reads
        Date now = new Date(ShadowSystemClock.currentTimeMillis());
        assertEquals(new SimpleDateFormat("HH:mm").format(now), DateHelper.formatTime(now));
        // Three days back can never be today, so the longer month-day pattern applies.
        Date earlier = new Date(now.getTime() - 3L * 24 * 3600 * 1000);
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(earlier), DateHelper.formatTime(earlier));
        assertEquals("", DateHelper.formatTime(null));
    }
}
