/*
 * Stores one IMVideoConfig in a private SharedPreferences file and keeps a decoded copy in a
 * static field. A config is written as UTF-8 JSON with snake_case keys and then Base64-encoded,
 * next to a "VERSION" tag. The singleton constructor calls loadSession, so the cached config is
 * filled on first getInstance. saveConfig always wipes the file first, then writes and reloads, so
 * getConfig reflects the last successful save or null.
 */
package com.welritor.multiroom.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.io.json.JacksonMapper;

import java.io.IOException;
import java.nio.charset.Charset;

public class UserVideoSession {
    /**
     * Preference key under which the Base64 text of the encoded config is stored.
     */
    private static final String PREFERENCE_SESSION_KEY = "PREFRENCE_SESSION_KEY";
    private static final String PREFERENCE_NAME = "PREFERENCE_VIDEO_SESSION";

    private static final String PREFERENCE_URL = "PREFERENCE_VIDEO_URL";
    private static final String PREFERENCE_TOKEN = "PREFERENCE_VIDEO_TOKEN";


    /**
     * Written as "VERSION" by saveConfig; loadSession wipes stored data whose tag differs from
     * this value, including data with no tag at all.
     */
    private static final String Version = "v2";

    private static volatile UserVideoSession Instance = null;
    /**
     * Shared by every caller through getConfig; it is null until a stored config decodes and after
     * any clearSessions.
     */
    private static volatile IMVideoConfig currIMVideoConfig;

    public static UserVideoSession getInstance() {
        // Double-checked locking: the volatile field plus the second read inside the lock let only
        // one thread construct the instance.
        UserVideoSession localInstance = Instance;
        if (localInstance == null) {
            synchronized (UserVideoSession.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new UserVideoSession();
                }
            }
        }
        return localInstance;
    }

    private static SharedPreferences root() {
        return ApplicationLoader.applicationContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    private static final String getPreferenceName() {
        return ApplicationLoader.applicationContext.getPackageName() + "_video";
    }

    private UserVideoSession() {
        loadSession();
    }


    public boolean saveConfig(IMVideoConfig config) {
        // Clearing first means a null config leaves nothing stored and returns false, and a failed
        // commit also leaves the cache null.
        clearSessions();
        if (config == null) {
            return false;
        }
        String config_encode = config.encode();
        SharedPreferences.Editor edit = root().edit();
        edit.putString(PREFERENCE_SESSION_KEY, config_encode);
        edit.putString("VERSION", Version);
        // commit writes synchronously and returns success, so loadSession below reads the new
        // values.
        boolean result = edit.commit();
        if (result) {
            loadSession();
        }
        return result;
    }

    public IMVideoConfig getConfig() {
        return currIMVideoConfig;
    }

    public void loadSession() {
        // After a version mismatch the file is empty, so the session read next is "", and the
        // decode leaves the cache null.
        if (!TextUtils.equals(Version, root().getString("VERSION", ""))) {
            clearSessions();
        }
        String session = root().getString(PREFERENCE_SESSION_KEY, "");
        if (TextUtils.isEmpty(session)) {
            clearSessions();
        }
        try {
            // decode returns null for empty text, so an empty store ends with a null config.
            // Base64 or JSON errors raised as IOException also clear everything.
            currIMVideoConfig = IMVideoConfig.decode(session);
        } catch (IOException e) {
            clearSessions();
        }
    }


    public void clearSessions() {
        currIMVideoConfig = null;
        // Removes every key in this preferences file, including the version tag.
        root().edit().clear().commit();
    }

    public static class IMVideoConfig {
        public String videoURL;
        public String appToken;

        public int appID;
        public int appType;
        public String userID;
        public String userSign;
        public String userName;

        public IMVideoConfig() {

        }

        /**
         * Reads the same keys that encode writes; app_id and app_type become 0 when they are not
         * numeric.
         */
        IMVideoConfig(JsonNode node) {
            videoURL = node.get("video_url").asText();
            appToken = node.get("app_token").asText();
            appID = node.get("app_id").asInt(0);
            appType = node.get("app_type").asInt(0);
            userID = node.get("user_id").asText();
            userSign = node.get("user_sign").asText();
            userName = node.get("user_name").asText();
        }

        public String encode() {
            ObjectNode node = JacksonMapper.getInstance().createObjectNode();

            node.put("video_url", videoURL);
            node.put("app_token", appToken);

            node.put("app_id", appID);
            node.put("app_type", appType);
            node.put("user_id", userID);
            node.put("user_sign", userSign);
            node.put("user_name", userName);

            // The JSON text is encoded as UTF-8 bytes before Base64, and decode reverses these two
            // steps in the opposite order.
            byte[] buffer = node.toString().getBytes(Charset.forName("UTF-8"));
            if (buffer.length <= 0) {
                return "";
            }
            // Base64.DEFAULT may insert line breaks; decode uses the same flag and accepts them.
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        }

        public static IMVideoConfig decode(String encodeSession) throws IOException {
            // Empty or null input gives null rather than an exception.
            if (TextUtils.isEmpty(encodeSession)) {
                return null;
            }
            byte[] sessionBytes = Base64.decode(encodeSession, Base64.DEFAULT);
            JsonNode node = JacksonMapper.getInstance().readTree(sessionBytes);
            IMVideoConfig session = new IMVideoConfig(node);
            return session;
        }
    }

}
