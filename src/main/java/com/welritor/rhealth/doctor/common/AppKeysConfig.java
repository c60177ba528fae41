/*
 * Keeps a string-to-string map of application keys that mirrors a private preferences file named
 * KEY_CONFIG. The static map is filled from the file on first use by getValue or by either put.
 * Each put merges into the map and then rewrites the whole file from it, so the file and the map
 * hold the same entries after a save.
 */
package com.welritor.rhealth.doctor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.welritor.android.ApplicationLoader;

import java.util.HashMap;
import java.util.Map;

public class AppKeysConfig {

    public static final String KEY_EASEMOB_APPKEY = "EASEMOB_APPKEY";

    public static final String KEY_CONFIG = "KEY_CONFIG";

    private static volatile AppKeysConfig Instance;

    private static volatile Map<String, String> keys;

    /**
     * Double-checked lazy singleton: copying the field into a local variable means the volatile
     * field is read only once on the fast path.
     */
    public static AppKeysConfig getInstance() {
        AppKeysConfig inst = Instance;
        if (inst == null) {
            synchronized (AppKeysConfig.class) {
                inst = Instance;
                if (inst == null) {
                    inst = new AppKeysConfig();
                    Instance = inst;
                }
            }
        }
        return inst;
    }

    private Map<String, String> loadKeys() {
        if (keys == null) {
            keys = new HashMap<>();
            SharedPreferences config = ApplicationLoader.applicationContext.getSharedPreferences(KEY_CONFIG, Context.MODE_PRIVATE);
            // Every saved key is read back at load time; KEY_EASEMOB_APPKEY falls back to a
            // default when it was never saved.
            for (Map.Entry<String, ?> entry : config.getAll().entrySet()) {
                // Each value is cast to String, so the file is expected to hold only strings; save
                // writes every entry with putString.
                keys.put(entry.getKey(), (String) entry.getValue());
            }
            keys.put(KEY_EASEMOB_APPKEY, config.getString(KEY_EASEMOB_APPKEY, "YOUR_ORG#YOUR_APP"));
        }
        return keys;
    }

    public String getValue(String key) {
        return loadKeys().get(key);
    }

    public void put(Map<String, String> data) {
        loadKeys();
        // A null or empty map changes nothing and skips the write.
        if (data != null && data.size() > 0) {
            keys.putAll(data);
            save();
        }
    }

    public void put(String key, String value) {
        loadKeys();
        keys.put(key, value);
        save();
    }

    private void save() {
        SharedPreferences config = ApplicationLoader.applicationContext.getSharedPreferences(KEY_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        // Clearing first means the file ends up holding exactly the map's entries.
        editor.clear();
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
        editor.commit();
    }

}
