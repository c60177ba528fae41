/*
 * Keeps a fixed list of three service base URLs in a process-wide singleton, stores them
 * Base64-encoded in a private preferences file, and hands out the current one. syncUrls must run
 * first to fill the list and set the cursor to key 1000. getUrl returns the decoded URL at the
 * cursor, and changeUrl moves the cursor to the next key until it runs past the last entry.
 */
package com.welritor.android.www.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.welritor.android.network.core.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public class UrlManager {

    private static volatile UrlManager instance;
    private static volatile SparseArray<String> urls;
    /**
     * Cursor into urls; -1 means no URL is selected, so getUrl returns "" and hasMoreUrl is false.
     */
    private volatile int currentKey = -1;

    public static UrlManager getInstance() {
        // Reading the volatile field once into a local lets the built instance be returned without
        // a second volatile read.
        UrlManager localInstance = instance;
        if (localInstance == null) {
            synchronized (UrlManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new UrlManager();
                }
            }
        }
        return localInstance;
    }

    public void syncUrls(Context context) {
        if (urls == null) {
            urls = new SparseArray<>();
        }
        urls.clear();
        urls.put(1000, encodeUrl("http://service1.example/"));
        urls.put(1001, encodeUrl("http://service2.example/"));
        urls.put(1002, encodeUrl("http://service3.example/"));
        currentKey = 1000;
        saveUrls(context);
    }

    private void saveUrls(Context context) {
        if (urls != null && urls.size() > 0) {
            SharedPreferences.Editor editor = context.getSharedPreferences("URL_MANAGER", Context.MODE_PRIVATE).edit();
            // Clearing first drops keys left from an earlier list, so the file holds only the
            // current entries.
            editor.clear();
            for (int i = 0; i < urls.size(); i++) {
                int key = urls.keyAt(i);
                String value = urls.get(key);
                // Keys are written as decimal strings, which getUrl turns back into ints with
                // parseInt.
                editor.putString(String.valueOf(key), value);
            }
            editor.apply();
            editor.commit();
        }
    }

    public String getUrl(Context context) {
        if (urls == null) {
            // Loads the stored list only when the in-memory list does not exist yet.
            urls = new SparseArray<>();
            Map<String, String> syncUrls = (Map<String, String>) context.getSharedPreferences("URL_MANAGER", Context.MODE_PRIVATE).getAll();
            if (syncUrls != null && syncUrls.size() > 0) {
                for (Map.Entry<String, String> urlItem : syncUrls.entrySet()) {
                    urls.put(Integer.parseInt(urlItem.getKey()), urlItem.getValue());
                }
            }
        }
        // A key with no entry gives null, which decodeUrl turns into "".
        return decodeUrl(urls.get(currentKey));
    }

    public boolean changeUrl(Context context) {
        if (hasMoreUrl()) {
            // Keys are consecutive, so from 1002 the cursor moves to 1003, finds no entry, resets
            // to -1 and returns false.
            currentKey++;
            if (TextUtils.isEmpty(getUrl(context))) {
                currentKey = -1;
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean hasMoreUrl() {
        return currentKey >= 0;
    }

    // URLs are stored Base64-encoded, with '=' and '+' replaced by '-' and '_'
    private String encodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return Base64.encodeBase64String(url.getBytes()).replace("=", "-").replace("+", "_");
    }

    private String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Undoes the character substitution made in encodeUrl before decoding.
        url = url.replace("-", "=").replace("_", "+");
        String out = null;
        try {
            byte[] bytes = Base64.decodeBase64(url);
            out = new String(bytes, Charset.forName("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }
}
