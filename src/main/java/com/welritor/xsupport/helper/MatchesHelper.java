/*
 * Regex checks and helpers. Every is-check returns false for null, except isBlank, which treats
 * null as blank.
 */
package com.welritor.xsupport.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用的正则匹配
 */
public class MatchesHelper {

    /**
     * 整数或小数，可带负号，如 "-12.5"
     */
    public static boolean isNum(String text) {
        // The whole string must match: 12. and .5 both fail because a dot needs digits on both
        // sides.
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * 日期格式模板，如 "yyyy-MM-dd HH:mm"
     */
    public static boolean isDateFormat(String text) {
        // The first pass limits the characters and the second needs at least one date or time
        // letter, so -- fails and so does S alone.
        return text != null && text.matches("[yMdHhmsS\\-/:. 年月日时分秒]+") && text.matches(".*[yMdHhms].*");
    }

    public static boolean isPhoneNum(String text) {
        // Exactly eleven digits starting with 1; separators or a leading plus sign fail.
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * 15 位或 18 位身份证号，末位可为 X
     */
    public static boolean isIDCardNum(String text) {
        return text != null && text.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean isURL(String text) {
        // The scheme is case-insensitive, and any whitespace after it makes the match fail.
        return text != null && text.matches("(?i)https?://\\S+");
    }

    public static boolean isBlank(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }

    /**
     * 按出现顺序返回全部匹配，text 为空时返回 null
     */
    public static List<String> getMatchesString(String regex, String text) {
        // Only null gives null; an empty text gives an empty list.
        if (text == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    public static String replace(String text, String regex, String value) {
        // quoteReplacement makes value literal, so a $ or a backslash is inserted as is instead of
        // naming a group.
        return text.replaceAll(regex, Matcher.quoteReplacement(value));
    }
}
