/*
 * Reads facts about the app's own package through PackageManager: its versionName, and a
 * colon-separated SHA-1 fingerprint of its first signing certificate.
 */
package com.welritor.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Facts about the installed package.
 */
public class APKUtils {

    /**
     * Throws NameNotFoundException if the package manager cannot find the app's own package.
     */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * SHA-1 of the first signing certificate as "AB:CD:...", "" when the package has none.
     */
    public static String getCertificateSHA1Fingerprint(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature[] signatures = info.signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        // Only the first certificate is hashed; a SHA-1 digest is 20 bytes, which gives 20 hex
        // pairs joined by 19 colons.
        byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            // The mask first turns a negative byte into 0 to 255, so -1 prints as "FF"; %02X pads
            // to two upper-case digits, so 10 prints as "0A".
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }
}
