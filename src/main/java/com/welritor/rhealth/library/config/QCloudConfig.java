/*
 * Compile-time string constants for an app identifier and a storage bucket name.
 */
package com.welritor.rhealth.library.config;

public class QCloudConfig {
    public static final String APP_ID = "YOUR_QCLOUD_APP_ID";
    public static final String BUCKET = "mobile";
}
