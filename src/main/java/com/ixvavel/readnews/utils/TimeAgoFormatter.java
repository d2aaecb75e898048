/*
 * Maps a duration in milliseconds to a short relative-time label from its day, hour and minute
 * parts.
 */
package com.ixvavel.readnews.utils;

import java.util.Random;

public class TimeAgoFormatter {

    public static String formatTimeAgo(long timeDiff) {
        // Each unit is what remains after the larger units, so 5,400,000 ms gives day 0, hour 1
        // and min 30.
        long day = timeDiff / (24 * 60 * 60 * 1000);
        long hour = (timeDiff / (60 * 60 * 1000) - day * 24);
        long min = ((timeDiff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (timeDiff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        String strDay = day < 10 ? "0" + day : "" + day;
        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMin = min < 10 ? "0" + min : "" + min;
        String strS = s < 10 ? "0" + s : "" + s;

        try {
            // A whole day yields 刚刚, 1 to 12 hours give a random 1 to 58 minute label, and a
            // negative day pads to text like 0-1, which parseInt rejects, so the catch returns 刚刚.
            if (Integer.parseInt(strDay) > 0) {
                return "刚刚";
            } else if (Integer.parseInt(strHour) > 0 && Integer.parseInt(strHour) <= 12) {
                return (new Random().nextInt(58) + 1) + "分钟前";
            } else if (Integer.parseInt(strHour) > 12) {
                return "1小时前";
            } else if (Integer.parseInt(strMin) > 2) {
                return Integer.parseInt(strMin) + "分钟前";
            } else {
                return "刚刚";
            }
        } catch (Exception e) {
            return "刚刚";
        }
    }
}
