/*
 * Builds a random display name from one of four fixed labels followed by a four-digit number from
 * 1000 to 9999.
 */
package com.welritor.multiroom.utils;

import java.util.Random;

/**
 * 随机昵称
 */
public class NameGenerator {

    private static final String[] NAMES = {"医生", "患者", "访客", "用户"};

    public static String getRandomName() {
        Random random = new Random();
        return NAMES[random.nextInt(NAMES.length)] + (1000 + random.nextInt(9000));
    }
}
