/*
 * Keeps one process-wide in-memory copy of the persisted cookies, keyed by service address, and
 * sends writes and removals through AccountCookieUtils so memory and preferences change together.
 * instance or initCookiesFromPreference must run first to load stored cookies; until then lookups
 * see only cookies set in this process.
 */
package com.welritor.rcp.account;

import android.content.Context;

import java.util.HashMap;

/**
 * 存储登陆信息
 *
 */
public class AccountCookies {

    private static final AccountCookies INSTANCE = new AccountCookies();

    private final HashMap<String, AccountCookieCache> mCookies;

    private AccountCookies() {
        mCookies = new HashMap<>();
    }

    public static AccountCookies getInstance() {
        return INSTANCE;
    }

    public static void instance(Context mContext) {
        AccountCookies.getInstance().initCookiesFromPreference(mContext);
    }

    public void initCookiesFromPreference(Context context) {
        // Clearing first means a failed load leaves the cache empty rather than stale.
        mCookies.clear();
        // getCookies returns null when a stored cookie cannot be read
        HashMap<String, AccountCookieCache> cookies = AccountCookieUtils.getCookies(context);
        if (cookies != null) {
            mCookies.putAll(cookies);
        }
    }

    /**
     * True only if url is a cached key and some cached cookie's url field matches wsdl; the two
     * checks look at different things.
     */
    public boolean isExistCookie(String url, String wsdl) {
        return mCookies.containsKey(url) && AccountCookieUtils.isExistCookie(mCookies, wsdl);
    }

    /**
     * Returns the live map, so changes made by callers alter the cache directly.
     */
    public HashMap<String, AccountCookieCache> getCookies() {
        return mCookies;
    }

    public AccountCookieCache getCookie(String wsdl) {
        if (mCookies.containsKey(wsdl)) {
            return mCookies.get(wsdl);
        } else {
            return null;
        }
    }

    public String getCookieAuthToken(String wsdl) {
        if (mCookies.containsKey(wsdl)) {
            AccountCookieCache cookie = mCookies.get(wsdl);
            if (cookie != null) {
                return cookie.authToken;
            }
        }
        return null;
    }

    /**
     * 写入服务SessionID对应的Cookie到缓存及Preference文件中
     *
     * @return 写入成功返回true
     */
    public boolean setCookie(Context mContext, String wsdl, AccountCookieCache cookie) throws CookieException {
        // Persists before the in-memory put, so the cache is updated only when every preference
        // write succeeded; any failure is rethrown as CookieException with the cause's message.
        synchronized (this) {
            try {
                AccountCookieUtils.writeCookie(mContext, wsdl, cookie);
                mCookies.put(wsdl, cookie);
            } catch (Exception e) {
                throw new CookieException("写入Cookie异常:" + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Links url to an already stored hash and caches whatever readHashCookie decodes, which is
     * null when no data exists under hashKey.
     */
    public boolean setCookie(Context mContext, String url, String hashKey) throws CookieException {
        synchronized (this) {
            try {
                AccountCookieUtils.writeCookie(mContext, url, hashKey);
                AccountCookieCache cookie = AccountCookieUtils.readHashCookie(mContext, hashKey);
                mCookies.put(url, cookie);
            } catch (Exception e) {
                throw new CookieException("写入Cookie异常:" + e.getMessage());
            }
        }
        return true;
    }

    public void removeCookie(Context mContext, String wsdl) {
        if (mCookies.containsKey(wsdl)) {
            mCookies.remove(wsdl);
        }
        AccountCookieUtils.removeCookie(mContext, wsdl);
    }

    /**
     * Stored data is deleted only when no other key still maps to the same hash.
     */
    public void safeRemoveCookie(Context mContext, String wsdl) {
        if (mCookies.containsKey(wsdl)) {
            mCookies.remove(wsdl);
        }
        AccountCookieUtils.removeCookieCheckRelation(mContext, wsdl);
    }
}
