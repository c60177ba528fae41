/*
 * Formats dates with one fixed pattern. A new SimpleDateFormat is created for every call because
 * that class keeps mutable state and cannot be shared between threads.
 */
package com.welritor.android.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Thread-safe date formatter for one pattern (a new SimpleDateFormat per call).
 */
public class FastDateFormat {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final String pattern;

    private FastDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public static FastDateFormat getInstance() {
        return getInstance(DEFAULT_PATTERN);
    }

    public static FastDateFormat getInstance(String pattern) {
        return new FastDateFormat(pattern);
    }

    public String format(long millis) {
        // Uses the default locale and time zone; for example, 0 millis in a UTC zone gives
        // 1970-01-01 00:00:00 with the default pattern.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public String format(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // The calendar's own zone is applied, so the text shows that calendar's wall-clock time
        // rather than the device zone's.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
