/*
 * Checks how DateUtil formats second-based timestamps and how it decides on its once-a-day
 * refresh. Recent times become relative labels and older ones absolute dates, with two more
 * formats checked on the same instant.
 */
package com.fenrerix.ecompany.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/**
 * The times the lists show (timestamps in seconds).
 */
public class DateUtilTest {

    @Test
    public void recentTimesAreRelativeOlderOnesAreDates() {
        // DateUtil takes seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", DateUtil.stamp2humanDate(now - 10));
        assertEquals("5分钟前", DateUtil.stamp2humanDate(now - 300));
        // This is 10805 seconds ago, 3 hours and 5 seconds, and it reads as whole hours.
        assertEquals("3小时前", DateUtil.stamp2humanDate(now - 3 * 3600 - 5));
        Calendar old = Calendar.getInstance();
        // Calendar.set leaves the milliseconds as they were, and dividing by 1000 drops them.
        old.set(2020, Calendar.MARCH, 4, 9, 30, 0);
        long seconds = old.getTimeInMillis() / 1000;
        assertEquals("2020-03-04", DateUtil.stamp2humanDate(seconds));
        assertEquals("2020-03-04 09:30", DateUtil.timeToDate(seconds));
        assertEquals("09:30", DateUtil.stampToHumanDate(seconds));
    }

    @Test
    public void stockTablesUpdateOncePerDay() {
        // needUpdateDB takes milliseconds, unlike the calls above: the present needs no update,
        // while 0 and exactly 24 hours ago do.
        assertFalse(DateUtil.needUpdateDB(System.currentTimeMillis()));
        assertTrue(DateUtil.needUpdateDB(0));
        assertTrue(DateUtil.needUpdateDB(System.currentTimeMillis() - 24L * 3600 * 1000));
    }
}
