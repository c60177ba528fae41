/*
 * Maps sex codes to display labels: SEX_MAP by string keys "0" to "2", and getSex by int index.
 * Out-of-range values such as -1 or 3 fall back to SEX[2].
 */
package com.welritor.rhealth.library.core;

import java.util.HashMap;

public class UserProfileUtils {
    public static final String[] SEX = {"女", "男", "保密"};
    public static final HashMap<String, String> SEX_MAP = new HashMap<>();

    static {
        SEX_MAP.put("0", SEX[0]);
        SEX_MAP.put("1", SEX[1]);
        SEX_MAP.put("2", SEX[2]);
    }

    public static String getSex(int value) {
        if (value >= 0 && value < SEX.length) {
            return SEX[value];
        }

        return SEX[2];
    }

}
