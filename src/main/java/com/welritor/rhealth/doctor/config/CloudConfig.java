/*
 * A singleton that reads and writes four string settings in a private SharedPreferences file
 * through the application context. Every load builds a fresh CloudConfigModel; nothing is cached
 * in memory.
 */
package com.welritor.rhealth.doctor.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welritor.android.ApplicationLoader;
import com.welritor.rhealth.doctor.mode.CloudConfigModel;

/**
 * Caches the upload settings from Other.getFileUploadParams in the "CLOUD_CONFIG" preferences.
 */
public class CloudConfig {
    private static final String CLOUD_CONFIG = "CLOUD_CONFIG";
    private static final String APP_ID = "APP_ID";
    private static final String BUCKET = "BUCKET";
    private static final String REGION = "REGION";
    private static final String SECRET_ID = "SECRET_ID";

    private static final CloudConfig Instance = new CloudConfig();

    public static CloudConfig getInstance() {
        return Instance;
    }

    private SharedPreferences preferences() {
        // ApplicationLoader.applicationContext must be set before any call.
        return ApplicationLoader.applicationContext.getSharedPreferences(CLOUD_CONFIG, Context.MODE_PRIVATE);
    }

    public boolean isValid() {
        CloudConfigModel model = loadConfig();
        // Only the app id and the bucket are checked; an empty region or secret id still counts as
        // valid.
        return !TextUtils.isEmpty(model.getAppId()) && !TextUtils.isEmpty(model.getBucket());
    }

    public CloudConfigModel loadConfig() {
        SharedPreferences preferences = preferences();
        // Missing keys read as empty strings, never null, so a config that was never saved is
        // simply invalid.
        return new CloudConfigModel(preferences.getString(APP_ID, ""), preferences.getString(BUCKET, ""),
                preferences.getString(REGION, ""), preferences.getString(SECRET_ID, ""));
    }

    public void updateConfig(CloudConfigModel model) {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so an
        // immediate loadConfig or isValid sees the new values.
        preferences().edit().putString(APP_ID, model.getAppId()).putString(BUCKET, model.getBucket())
                .putString(REGION, model.getRegion()).putString(SECRET_ID, model.getSecretId()).apply();
    }
}
