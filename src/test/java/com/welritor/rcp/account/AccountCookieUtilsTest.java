/*
 * Checks the round trip of an account cookie through AccountCookieUtils. Writing stores the cookie
 * in shared preferences under a key derived from its URL by getHashCode, and the stored value is
 * uppercase hex rather than the plain token. Reading by name returns the token, the URL is then
 * listed among the cookies, and removal leaves no cookie behind.
 */
package com.welritor.rcp.account;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountCookieUtilsTest {

    @Test
    public void aCookieIsStoredEncryptedAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountCookieCache cookie = new AccountCookieCache();
        cookie.url = "http://erp.test/";
        cookie.authToken = "TK";
        AccountCookieUtils.writeCookie(context, "main", cookie);
        String stored = context.getSharedPreferences(AccountCookieUtils.KEY_Cookies, Context.MODE_PRIVATE)
                .getString(AccountCookieUtils.getHashCode(cookie.url), "");
        // Only uppercase hex digits may appear, so the token text is never stored as is.
        assertTrue(stored.matches("[0-9A-F]+"));
        assertEquals("TK", AccountCookieUtils.readCookie(context, "main").second.authToken);
        assertTrue(AccountCookieUtils.isExistCookie(AccountCookieUtils.getCookies(context), "http://erp.test/"));
        AccountCookieUtils.removeCookie(context, "main");
        assertNull(AccountCookieUtils.readCookie(context, "main").second);
    }
}
