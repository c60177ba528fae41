/*
 * Static string helpers: splitting and joining around a required separator, null-aware emptiness
 * and equality checks, conversions from objects and nulls to strings, repetition, concatenation,
 * and a test for plain decimal numbers. Several helpers build on checkEmpty and checkEquals.
 */
package com.welritor.xsupport.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class StringUtils {
    public static ArrayList<String> stringToList(String obj, String separator) {
        // A null or empty separator is rejected with a NullPointerException.
        if (checkEmpty(separator)) {
            throw new NullPointerException("分隔符不能为空");
        }
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings, so "a,b,," split on "," gives [a, b]; a null obj throws.
        String[] sR = obj.split(separator);
        return new ArrayList<String>(Arrays.asList(sR));
    }

    public static String listToString(ArrayList<String> obj, String separator) {
        if (checkEmpty(separator)) {
            throw new NullPointerException("分隔符不能为空");
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (String s : obj) {
            // The separator goes only between elements: [a, b, c] with "," gives "a,b,c", and an
            // empty list gives "".
            if (i > 0)
                builder.append(separator);
            builder.append(s);
            i++;
        }
        return builder.toString();
    }

    public static boolean checkEmpty(CharSequence a) {
        return (a == null) || (a.length() == 0);
    }

    /**
     * True for the same reference or two nulls, false if only one is null; other CharSequence
     * types are compared char by char, so a StringBuilder holding "ab" equals the String "ab".
     */
    public static boolean checkEquals(CharSequence a, CharSequence b) {
        if (a == b)
            return true;
        int length;
        // Strings of different lengths are unequal without comparing characters.
        if ((a != null) && (b != null) && ((length = a.length()) == b.length()))
            if ((a instanceof String) && (b instanceof String)) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
        return false;
    }

    public static boolean isNullOrEmpty(String obj) {
        return checkEmpty(obj);
    }

    public static String obj2Str(Object obj) {
        return obj == null ? null : obj.toString();
    }

    public static String obj2Strchar(Object obj) {
        return obj == null ? "" : obj.toString();
    }


    public static boolean equals(String a, String b) {
        return checkEquals(a, b);
    }

    /**
     * True if a equals any element of b; an empty b gives false.
     */
    public static boolean equals(String a, String... b) {
        for (String v : b) {
            if (equals(a, v)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // A null a never matches, even a null b.
        return a == null ? false : a.equalsIgnoreCase(b);
    }

    public static boolean equalsIgnoreCase(String a, String... b) {
        for (String v : b) {
            if (equalsIgnoreCase(a, v)) {
                return true;
            }
        }
        return false;
    }

    public static String repeat(String value, int count) {
        // A count of zero or less gives "".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            buffer.append(value);
        }
        return buffer.toString();
    }

    public static String concat(String... values) {
        StringBuilder builder = new StringBuilder();
        // Null elements are skipped, and a null or empty array gives "".
        if (values == null || values.length <= 0) {
            return builder.toString();
        }
        for (String value : values) {
            if (value != null) {
                builder.append(value);
            }
        }
        return builder.toString();
    }

    public static String repeat(char c, int count) {
        // A negative count throws NegativeArraySizeException, unlike the String overload.
        char[] valueArr = new char[count];
        for (int i = 0; i < valueArr.length; i++) {
            valueArr[i] = c;
        }
        return new String(valueArr);
    }

    public static boolean isNumeric(String obj) {
        if (isNullOrEmpty(obj)) {
            return false;
        }
        // Accepts an optional minus sign, digits, and an optional fraction with at least one
        // digit: "-3.5" matches; "3.", ".5", "+3" and "1e3" do not.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        return pattern.matcher(obj).matches();
    }

    public static String checkNull(String obj) {
        return obj == null ? "" : obj;
    }
}
