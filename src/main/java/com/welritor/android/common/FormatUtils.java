/*
 * Parses and writes text forms of form values. Lookup lists are split by regex into their
 * bracketed items. Times are normalised to two-digit "HH:mm:ss" through toTimeText, and
 * toTimeValue reads single parts back as numbers.
 */
package com.welritor.android.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text forms of the form values: lookup lists written as "[k,v][k,v]" and times as "HH:mm:ss".
 */
public class FormatUtils {

    /**
     * Group 1 is the text between one pair of brackets that holds no bracket itself, so in "[a[b]"
     * only "b" is found.
     */
    private static final Pattern LIST_ITEM = Pattern.compile("\\[([^\\[\\]]*)\\]");

    /**
     * "[0,女][1,男]" gives ["0,女", "1,男"]; text without brackets gives an empty list.
     */
    public static List<String> splitToList(String value) {
        List<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            Matcher matcher = LIST_ITEM.matcher(value);
            while (matcher.find()) {
                items.add(matcher.group(1));
            }
        }
        return items;
    }

    public static String toTimeText(int hour, int minute, int second) {
        // Locale.US keeps the digits ASCII; for example (8, 5, 0) gives "08:05:00".
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * One part of a time text as a number, 0 when it is not one.
     */
    public static int toTimeValue(String value) {
        try {
            // Blanks around the number are trimmed; a null or non-numeric value throws inside and
            // gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Brings a stored time ("8:5", "08:05:00" or a date-time ending in one) into the "HH:mm:ss"
     * form the time pages read; anything else comes back unchanged, null as "".
     */
    public static String formatValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String time = value.trim();
        // Everything after the last space is kept, and with no space lastIndexOf gives -1, so the
        // whole text is kept.
        time = time.substring(time.lastIndexOf(' ') + 1);
        String[] parts = time.split(":");
        // Only two or three colon-separated parts are accepted; anything else returns the
        // original, untrimmed value.
        if (parts.length < 2 || parts.length > 3) {
            return value;
        }
        int[] values = new int[3];
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].matches("\\d{1,2}")) {
                return value;
            }
            values[i] = Integer.parseInt(parts[i]);
        }
        // A missing seconds part stays 0, so "8:5" becomes "08:05:00".
        return toTimeText(values[0], values[1], values[2]);
    }
}
