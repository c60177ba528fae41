/*
 * Derives an ID by hashing the package name and the device's ANDROID_ID joined by "/", so it stays
 * the same until either one changes.
 */
package com.welritor.rcp.utils;

import android.content.Context;
import android.provider.Settings;

import com.welritor.android.helper.MD5Helper;

/**
 * 本机本应用的唯一码: 32 位十六进制 (可作 AES 密钥).
 */
public class UniqueCode {

    public static String uniqueID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Helper.createMD5(context.getPackageName() + "/" + androidId);
    }
}
