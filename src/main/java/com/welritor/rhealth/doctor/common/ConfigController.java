/*
 * Stores per-user string settings in a preferences file whose name joins "CONFIG" with the client
 * user id, including the message-push and running-notification switches. The constructor loads the
 * file into a static map, and get reads from that map. put writes the file first and then the map,
 * or reloads the whole file if the map is null. The boolean switches are stored as "1" or "0" and
 * read back through get.
 */
package com.welritor.rhealth.doctor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welritor.android.ApplicationLoader;
import com.welritor.rhealth.library.config.UserConfig;

import java.util.HashMap;
import java.util.Map;

public class ConfigController {
    public static final String CONFIG_MESSAGE_PUSH = "CONFIG_MESSAGE_PUSH";
    /**
     * Computed once when the class is initialised, so the file name uses the user id returned at
     * that moment.
     */
    public static final String CONFIG = "CONFIG" + UserConfig.getInstance().getClientUserId();
    public static final String CONFIG_RUN_NOTIFICATION="CONFIG_RUN_NOTIFICATION";

    private static volatile ConfigController Instance;

    private static volatile HashMap<String, String> configs;

    public static ConfigController getInstance() {
        ConfigController inst = Instance;
        if (inst == null) {
            synchronized (ConfigController.class) {
                inst = Instance;
                if (inst == null) {
                    Instance = inst = new ConfigController();
                }
            }
        }
        return inst;
    }

    public ConfigController() {
        load();
    }

    private void load() {
        configs = new HashMap<>();
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        Map<String, ?> entries = preferences.getAll();
        if (entries.size() > 0) {
            // Values are taken as strings without a check; the put methods here only ever store
            // strings.
            configs.putAll((Map<? extends String, ? extends String>) entries);
        }
    }

    public void put(String key, String value) {
        SharedPreferences sharedPreferences = ApplicationLoader.applicationContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();

        if (configs == null) {
            load();
        } else {
            configs.put(key, value);
        }
    }

    public String get(String key) {
        if (configs == null) {
            load();
        }
        return configs.get(key);
    }

    public boolean ifPushMessage() {
        // Anything other than "0", including a missing key (null), counts as on, so push is
        // enabled until it is set to false.
        return !TextUtils.equals("0", get(CONFIG_MESSAGE_PUSH));
    }

    public void setIfPushMessage(boolean isPush) {
        put(CONFIG_MESSAGE_PUSH, isPush ? "1" : "0");
    }

    public boolean ifNotification() {
        // Same rule as ifPushMessage: a missing entry reads as enabled.
        return !TextUtils.equals("0", get(CONFIG_RUN_NOTIFICATION));
    }

    public void setNotification(boolean isNotification) {
        put(CONFIG_RUN_NOTIFICATION, isNotification ? "1" : "0");
    }
}
