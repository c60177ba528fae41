package com.welritor.rhealth.library.helper;

import java.util.regex.Pattern;

public class MatchesHelper {
    private static final Pattern NUM = Pattern.compile("[0-9]+");
    private static final Pattern PHONE_NUM = Pattern.compile("1[3-9][0-9]{9}");
    private static final Pattern ID_CARD_NUM = Pattern.compile("[0-9]{15}|[0-9]{17}[0-9Xx]");

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * 只含数字
     */
    public static boolean isNum(String value) {
        return value != null && NUM.matcher(value).matches();
    }

    /**
     * 11位手机号
     */
    public static boolean isPhoneNum(String value) {
        return value != null && PHONE_NUM.matcher(value).matches();
    }

    /**
     * 15位或18位身份证号,18位的末位可为X
     */
    public static boolean isIDCardNum(String value) {
        return value != null && ID_CARD_NUM.matcher(value).matches();
    }
}
