/*
 * Formats a message time in seconds for a list: "HH:mm" for today, "MM-dd" for another day this
 * year, and "yyyy-MM-dd" for an earlier or later year.
 */
package com.tencent.qcloud.timchat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Message times for lists: the time for today, the date otherwise, the year only when not this year.
 */
public class TimeUtil {

    /**
     * @param timeStamp seconds since the epoch; 0 (no message) gives ""
     */
    public static String getTimeStr(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        // The stamp is in seconds and Calendar works in milliseconds, hence the factor 1000; it is
        // applied again for the Date below.
        time.setTimeInMillis(timeStamp * 1000);
        String pattern = "yyyy-MM-dd";
        if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // The day of the year is compared only once the years match, so the same day number in
            // another year never counts as today.
            pattern = time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp * 1000));
    }
}
