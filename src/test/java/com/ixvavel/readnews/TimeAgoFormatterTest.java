package com.ixvavel.readnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvavel.readnews.utils.TimeAgoFormatter;

import org.junit.Test;

public class TimeAgoFormatterTest {
    private static final long MIN = 60 * 1000L;

    @Test
    public void formatsEachRange() {
        // 179000 ms is one second under the three-minute bound, so it still gets the first range's
        // text.
        assertEquals("刚刚", TimeAgoFormatter.formatTimeAgo(2 * MIN + 59000));
        assertEquals("3分钟前", TimeAgoFormatter.formatTimeAgo(3 * MIN));
        assertEquals("59分钟前", TimeAgoFormatter.formatTimeAgo(59 * MIN));
        // 1 to 12 hours: a random 1..58 minutes, as the code does
        String hours = TimeAgoFormatter.formatTimeAgo(5 * 60 * MIN);
        assertTrue(hours, hours.matches("([1-9]|[1-5][0-9])分钟前"));
        // 13 hours is past the 1-to-12-hour range, so the text switches to hours.
        assertEquals("1小时前", TimeAgoFormatter.formatTimeAgo(13 * 60 * MIN));
        // At a full day the expected text wraps back to the first range's.
        assertEquals("刚刚", TimeAgoFormatter.formatTimeAgo(24 * 60 * MIN));
    }
}
