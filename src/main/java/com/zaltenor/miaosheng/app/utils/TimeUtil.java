/*
 * Formats a timestamp given in seconds for the conversation list, relative to the device's current
 * day.
 */
package com.zaltenor.miaosheng.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 会话列表的时间显示
 */
public class TimeUtil {

    /**
     * @param timeStamp 秒；0 表示没有时间，返回 ""
     * @return 今天 "HH:mm"，昨天 "昨天"，今年 "M月d日"，更早 "yyyy/M/d"
     */
    public static String getTimeStr(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        Calendar time = Calendar.getInstance();
        // Converts seconds to milliseconds with long arithmetic.
        time.setTimeInMillis(timeStamp * 1000);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Subtracting a day through Calendar also rolls back the year, so on the first day of a
        // year the last day of the previous year still counts as yesterday.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (sameDay(time, now)) {
            pattern = "HH:mm";
        } else if (sameDay(time, yesterday)) {
            return "昨天";
        } else if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = "M月d日";
        } else {
            pattern = "yyyy/M/d";
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeStamp * 1000));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // The same day means the same year and the same day of year in the default time zone.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
