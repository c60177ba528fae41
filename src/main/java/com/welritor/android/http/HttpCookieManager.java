/*
 * Reads and writes cookies in OkGo's shared cookie store, keyed by URL. getCookiesMap flattens one
 * URL's cookies into a name-to-value map.
 */
package com.welritor.android.http;

import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class HttpCookieManager {

    public static Map<String, String> getCookiesMap(String cookieURL, String... cookieKeys) {
        List<Cookie> cookies = getCookies(cookieURL);
        Map<String, String> cookiesMap = new HashMap<>();
        boolean containKeys = cookieKeys != null && cookieKeys.length > 0;
        // When names are given, each is seeded with an empty value so it still appears without a
        // matching cookie; for names a and b and cookies a=1 and c=3, the result is {a=1, b=}.
        if (containKeys) {
            // 需要记录的key先置为""
            for (String key : cookieKeys) {
                cookiesMap.put(key, "");
            }
        }
        // 按需要检索返回key及其value
        for (Cookie cookie : cookies) {
            // With no names every cookie is copied, and a repeated name keeps the last value seen.
            if (!containKeys || cookiesMap.containsKey(cookie.name())) {
                cookiesMap.put(cookie.name(), cookie.value());
            }
        }

        return cookiesMap;
    }

    public static List<Cookie> getCookies(String cookieURL) {
        return OkGo.getInstance().getCookieJar().getCookieStore().getCookie(HttpUrl.parse(cookieURL));
    }

    public static List<Cookie> getAllCookies() {
        return OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie();
    }

    public static void putCookie(String cookieURL, String key, String value) {
        // HttpUrl.parse returns null for text it cannot read, and httpUrl.host() below then
        // throws.
        HttpUrl httpUrl = HttpUrl.parse(cookieURL);
        // Only the name, value and the URL's host are set on the cookie; no path or expiry is
        // given here.
        Cookie cookie = new Cookie.Builder().name(key).value(value).domain(httpUrl.host()).build();
        OkGo.getInstance().getCookieJar().getCookieStore().saveCookie(httpUrl, cookie);// 保存
    }

    public static void removeCookie(String cookieURL) {
        HttpUrl httpUrl = HttpUrl.parse(cookieURL);
        OkGo.getInstance().getCookieJar().getCookieStore().removeCookie(httpUrl);// 移除当前url对应的cookie
    }
}
