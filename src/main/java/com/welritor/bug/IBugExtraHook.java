/*
 * Declares two string maps of extra user and device fields; LinkedHashMap keeps insertion order.
 */
package com.welritor.bug;

import java.util.LinkedHashMap;

/**
 * 标记附加自已可以在开发中变动的字段
 */
public interface IBugExtraHook {
    LinkedHashMap<String, String> userInfo();

    LinkedHashMap<String, String> deviceInfo();
}
