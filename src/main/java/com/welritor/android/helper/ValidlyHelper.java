/*
 * Validates user input with precompiled patterns.
 */
package com.welritor.android.helper;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what users type in.
 */
public class ValidlyHelper {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean validlyPhone(String phone) {
        // Blanks around the number are trimmed before matching, and null or empty input gives
        // false.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }
}
