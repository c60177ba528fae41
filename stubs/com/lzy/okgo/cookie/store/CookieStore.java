// Stand-in for OkGo 3's com.lzy.okgo.cookie.store.CookieStore (not served).
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Lacks OkGo's list form of saveCookie, loadCookie, the single-cookie removeCookie and
 * removeAllCookie.
 */
public interface CookieStore {
    List<Cookie> getCookie(HttpUrl url);

    List<Cookie> getAllCookie();

    void saveCookie(HttpUrl url, Cookie cookie);

    void removeCookie(HttpUrl url);
}
