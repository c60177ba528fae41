/*
 * Persists login cookies in three private preference files. cookies_map links each caller key (a
 * service address) to a hash of the cookie's url; cookies holds the cookie as Gson JSON, encrypted
 * with a key from UniqueCode.uniqueID, under that hash; cookies_userguid holds the auth token
 * under the same hash. The hash comes from cookie.url rather than from the caller key, so several
 * keys can share one stored cookie, which removeCookieCheckRelation accounts for. Reads go key to
 * hash, then decrypt, then parse; format builds a cookie from a raw login result.
 */
package com.welritor.rcp.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.welritor.android.helper.AESHelper;
import com.welritor.android.helper.MD5Helper;
import com.welritor.rcp.utils.UniqueCode;
import com.welritor.xsupport.utils.StringUtils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用统一登陆缓存对象Cookie集合辅助类
 *
 */
public class AccountCookieUtils {

    public static final String KEY_CookieMap = "cookies_map";
    public static final String KEY_Cookies = "cookies";
    public static final String KEY_CookiesUserGuid = "cookies_userguid";

    /**
     * Null is treated like the empty string, so both give the same hash.
     */
    public static String getHashCode(String content) throws NoSuchAlgorithmException {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        return MD5Helper.createMD5(content);
    }

    /**
     * Resolves every key in cookies_map through readCookie. A key whose data is gone yields a null
     * value, while any exception, such as a failed decrypt or bad JSON, drops the whole result and
     * returns null.
     */
    public static HashMap<String, AccountCookieCache> getCookies(Context mContext) {
        HashMap<String, AccountCookieCache> result = new HashMap<>();
        Map<String, ?> cookieMap = getSharedPreferences(mContext, KEY_CookieMap).getAll();
        for (Map.Entry<String, ?> entry : cookieMap.entrySet()) {
            try {
                Pair<String, AccountCookieCache> value = readCookie(mContext, entry.getKey().toString());
                result.put(value.first, value.second);
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public static void registerCookiesChangeListener(Context mContext,
                                                     SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (listener != null) {
            getSharedPreferences(mContext, KEY_CookieMap).registerOnSharedPreferenceChangeListener(listener);
        }
    }

    public static void unregisterCookiesChangeListener(Context mContext,
                                                       SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (listener != null) {
            getSharedPreferences(mContext, KEY_CookieMap).unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Matches by comparing hashes of each cookie's url field with the hash of url, not the map
     * keys. Cookies with no url are skipped, and a hashing failure is logged and counted as no
     * match for that entry.
     */
    public static boolean isExistCookie(HashMap<String, AccountCookieCache> mCookies, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (Map.Entry<String, AccountCookieCache> entry : mCookies.entrySet()) {
            AccountCookieCache mCookie = entry.getValue();
            if (mCookie != null && !TextUtils.isEmpty(mCookie.url)) {
                try {
                    String cookieHashKey = getHashCode(mCookie.url);
                    String urlHashKey = getHashCode(url);
                    if (TextUtils.equals(cookieHashKey, urlHashKey)) {
                        return true;
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns the caller's key paired with the decoded cookie, or paired with null when no
     * encrypted data is stored for the mapped hash.
     */
    public static Pair<String, AccountCookieCache> readCookie(Context mContext, String key) throws Exception {
        SharedPreferences cookiePreferences = getSharedPreferences(mContext, KEY_CookieMap);
        String hashKey = cookiePreferences.getString(key, "");
        SharedPreferences preferences = getSharedPreferences(mContext, KEY_Cookies);
        if (preferences.contains(hashKey)) {
            AccountCookieCache cookie = readHashCookie(mContext, hashKey);
            return new Pair<>(key, cookie);
        } else {
            return new Pair<>(key, null);
        }
    }

    /**
     * 取出规划字符串对应的Cookie
     *
     * @param hashKey 规划字符串
     * @return 应用统一登陆缓存对象
     */
    public static AccountCookieCache readHashCookie(Context mContext, String hashKey) throws Exception {
        SharedPreferences preferences = getSharedPreferences(mContext, KEY_Cookies);
        if (preferences.contains(hashKey)) {
            String data = preferences.getString(hashKey, "");
            if (!TextUtils.isEmpty(data)) {
                // Uses the same key source that writeCookie encrypts with; an empty decrypted
                // result gives null instead of being parsed.
                String json = AESHelper.decrypt(UniqueCode.uniqueID(mContext), data);
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    AccountCookieCache result = gson.fromJson(json, AccountCookieCache.class);
                    return result;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Only links key to a hash and writes no cookie data, so a later readHashCookie returns null
     * unless data was already stored under hashKey.
     */
    public static void writeCookie(Context mContext, String key, String hashKey) throws Exception {
        SharedPreferences preferences = getSharedPreferences(mContext, KEY_CookieMap);
        preferences.edit().putString(key, hashKey).commit();
    }

    /**
     * Stores the token, then the encrypted JSON, then the key mapping. The mapping comes last, so
     * an exception while hashing or encrypting leaves this key's mapping unchanged. cookie must
     * not be null.
     */
    public static void writeCookie(Context mContext, String key, AccountCookieCache cookie) throws Exception {
        String hashKey = getHashCode(cookie.url);

        SharedPreferences UserGuidPref = getSharedPreferences(mContext, KEY_CookiesUserGuid);
        UserGuidPref.edit().putString(hashKey, cookie.authToken).commit();

        Gson gson = new Gson();
        String json = gson.toJson(cookie);
        String data = AESHelper.encryptToHex(UniqueCode.uniqueID(mContext), json);
        SharedPreferences preferences = getSharedPreferences(mContext, KEY_Cookies);
        preferences.edit().putString(hashKey, data).commit();


        preferences = getSharedPreferences(mContext, KEY_CookieMap);
        preferences.edit().putString(key, hashKey).commit();
    }

    /**
     * Always drops the key's mapping, but removes the token and cookie data under its hash only
     * when no other key maps to the same hash, so shared cookies survive. The relation check must
     * run before the mapping is removed, because hasRelationForHashKey needs the key to be
     * present.
     */
    public static void removeCookieCheckRelation(Context mContext, String key) {
        SharedPreferences preferences = getSharedPreferences(mContext, KEY_CookieMap);
        boolean needRemoveCookie = !hasRelationForHashKey(mContext, key);
        if (needRemoveCookie) {
            String hashKey = preferences.getString(key, "");

            SharedPreferences UserGuidPref = getSharedPreferences(mContext, KEY_CookiesUserGuid);
            UserGuidPref.edit().remove(hashKey).commit();

            getSharedPreferences(mContext, KEY_Cookies).edit().remove(hashKey).commit();
        }
        preferences.edit().remove(key).commit();
    }

    /**
     * Removes the token and data under the key's hash even when other keys still map to it. Those
     * keys then point at missing data, and readCookie gives them a null cookie.
     */
    public static void removeCookie(Context mContext, String key) {
        SharedPreferences preferences = getSharedPreferences(mContext, KEY_CookieMap);
        String hashKey = preferences.getString(key, "");

        SharedPreferences UserGuidPref = getSharedPreferences(mContext, KEY_CookiesUserGuid);
        UserGuidPref.edit().remove(hashKey).commit();

        getSharedPreferences(mContext, KEY_Cookies).edit().remove(hashKey).commit();
        preferences.edit().remove(key).commit();
    }

    /**
     * True only when key maps to a non-empty hash and some other key maps to the same hash. For
     * example, keys A and B both mapped to h gives true for A, while A alone gives false.
     */
    public static boolean hasRelationForHashKey(Context mContext, String key) {
        SharedPreferences preferences = getSharedPreferences(mContext, KEY_CookieMap);
        if (preferences.contains(key)) {
            String hashKey = preferences.getString(key, "");
            if (!TextUtils.isEmpty(hashKey)) {
                Map<String, ?> keys = preferences.getAll();
                for (String dataKey : keys.keySet()) {
                    if (!TextUtils.equals(key, dataKey)) {
                        String hashValue = preferences.getString(dataKey, "");
                        if (TextUtils.equals(hashKey, hashValue)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static SharedPreferences getSharedPreferences(Context mContext, String preferenceName) {
        return mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Builds a cookie from a login result. Keys are upper-cased and values turned to strings
     * through StringUtils.obj2Str, and all of them become attributes; authToken comes from the
     * USERGUID entry, so a key userGuid supplies it. Keys that differ only in case collapse to one
     * entry. Null or empty input gives a cookie with every field null.
     */
    public static AccountCookieCache format(HashMap<String, Object> input) {
        AccountCookieCache cookie = new AccountCookieCache();
        if (input != null && input.size() > 0) {
            HashMap<String, String> columnData = new HashMap<>();
            HashMap<String, String> columns = formatLoginResult(input);
            for (Map.Entry<String, String> entry : columns.entrySet()) {
                columnData.put(entry.getKey(), entry.getValue());
            }

            cookie.setAttributes(columnData);
            cookie.authToken = columnData.get(AccountCookieCache.AttributeKey.USERGUID);
        }
        return cookie;
    }

    private static HashMap<String, String> formatLoginResult(HashMap<String, Object> data) {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            result.put(entry.getKey().toUpperCase(), StringUtils.obj2Str(entry.getValue()));
        }
        return result;
    }
}
