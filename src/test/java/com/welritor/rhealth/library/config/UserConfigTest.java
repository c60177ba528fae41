/*
 * Exercises the user configuration singleton against Robolectric's shared preferences: storing a
 * login, the Base64 auth tokens built from company, user and password, logout notifications, and
 * migration of an older preference entry. The singleton and its preferences outlive a single test,
 * so every test starts logged out with no company. Tokens are decoded back to UTF-8 text and
 * compared, or split on the "|@" separator, to check their fields. Notification ids are caught by
 * a delegate that appends them in arrival order, so the order of events can be asserted as well as
 * their presence.
 */
package com.welritor.rhealth.library.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welritor.android.core.NotificationCenter;
import com.welritor.rhealth.library.LibApplication;
import com.welritor.rhealth.library.core.LibNotification;
import com.welritor.rhealth.library.core.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    /**
     * Filled by the observer below in the order notifications arrive. The logout test reads it
     * after the observer is removed.
     */
    private final List<Integer> events = new ArrayList<>();
    private final NotificationCenter.NotificationCenterDelegate observer = new NotificationCenter.NotificationCenterDelegate() {
        @Override
        public void didReceivedNotification(int id, Object... args) {
            events.add(id);
        }
    };

    /**
     * Runs before every test and clears both the user and the company. Without it, a user left by
     * another test could make isClientLogined true or change the token's first field.
     */
    @Before
    public void loggedOut() {
        UserConfig.needLoginOut();
        UserConfig.getInstance().clearCompany();
    }

    /**
     * Turns a Base64 token back into readable text so assertions can compare its fields directly.
     */
    private static String decode(String token) {
        return new String(Base64.decode(token, Base64.DEFAULT), Charset.forName("utf-8"));
    }

    /**
     * Opens the "user_cache" preferences directly so tests can seed the old entry and check which
     * keys exist after loading.
     */
    private static SharedPreferences preferences() {
        return LibApplication.loader.applicationContext.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    /**
     * saveConfig only marks the cache stale, so loadConfig reads the user back from the preferences.
     */
    private static void login() {
        UserConfig.getInstance().putCompany("ORG1", "门诊部");
        UserConfig.getInstance().saveConfig(new UserData.Builder().withLogin("DOC1", "pw").withPhone("13800000000").withUserGuid("DOC1").build());
        UserConfig.getInstance().loadConfig();
    }

    @Test
    public void loginIsStoredAndSignsTheFacadeTokens() {
        assertFalse(UserConfig.isClientLogined());
        // When logged out, the token still holds both separators. Any field rendered as the text
        // null is stripped, so the check holds whether the fields are null or empty.
        assertEquals("|@|@", decode(FacadeTokenNew.getInstance().getAuthToken()).replace("null", ""));

        login();
        // Both token singletons are expired after login and before they are read, so the tokens
        // asserted below are rebuilt from the new login rather than from the logged-out values
        // read above.
        FacadeTokenNew.getInstance().expired();
        FacadeToken.getInstance().expired();

        assertTrue(UserConfig.isClientLogined());
        assertEquals("门诊部", UserConfig.getInstance().getCompanyName());
        assertEquals("DOC1", UserConfig.getInstance().getClientUserId());
        assertEquals("13800000000", UserConfig.getInstance().getClientUserPhone());
        assertEquals("ORG1|@DOC1|@pw", decode(FacadeTokenNew.getInstance().getAuthToken()));
        // The limit of -1 keeps trailing empty fields, so the count of five holds even when the
        // last fields are empty. Only the company (field 0) and the password (field 2) are pinned.
        String[] fields = decode(FacadeToken.getInstance().getAuthToken()).split("\\|@", -1);
        assertEquals(5, fields.length);
        assertEquals("ORG1", fields[0]);
        assertEquals("pw", fields[2]);

    }

    @Test
    public void logoutForgetsTheUserAndTellsObservers() {
        login();
        LibNotification.getInstance().addObserver(observer, LibNotification.loginOut);
        LibNotification.getInstance().addObserver(observer, LibNotification.loginSuccess);
        try {
            // onChanged and needLoginOut may post their notifications. Idling delivers anything
            // queued before the finally block removes the observer.
            UserSession.getInstance().onChanged();
            UserConfig.needLoginOut();
            ShadowLooper.idleMainLooper();
        } finally {
            LibNotification.getInstance().removeObserver(observer, LibNotification.loginOut);
            LibNotification.getInstance().removeObserver(observer, LibNotification.loginSuccess);
        }
        // Exactly two events are expected, login success first and then logout. A duplicate post
        // or a wrong order fails here.
        assertEquals(2, events.size());
        assertEquals(LibNotification.loginSuccess, (int) events.get(0));
        assertEquals(LibNotification.loginOut, (int) events.get(1));
        assertFalse(UserConfig.isClientLogined());
        assertNull(UserConfig.getInstance().getClientUserId());
        // Logout clears only the user. The company id saved by login survives.
        assertEquals("ORG1", UserConfig.getInstance().getCompany());
    }

    @Test
    public void legacyUserEntryIsMigratedOnceAndABrokenOneIsKept() {
        // The older format stores Base64-encoded JSON under the key "user". This JSON carries a
        // user name, a token and a guid.
        String json = "{\"PhoneNumber\":\"13900000000\",\"UserName\":\"DOC2\",\"Token\":\"t2\",\"UserGuid\":\"G2\"}";
        preferences().edit().putString("user", Base64.encodeToString(json.getBytes(Charset.forName("utf-8")), Base64.DEFAULT)).commit();
        UserConfig.getInstance().loadConfig();
        assertEquals("DOC2", UserConfig.getInstance().getClientUserId());
        assertEquals("t2", UserConfig.getInstance().getPassCode());
        // After a successful migration the old key is removed and the new "data" key is written,
        // so a second load does not migrate again.
        assertFalse(preferences().contains("user"));
        assertTrue(preferences().contains("data"));

        // Drops the migrated user so the second load starts without one.
        UserConfig.clearUser();
        String broken = "{\"PhoneNumber\":\"13900000000\"}";
        preferences().edit().putString("user", Base64.encodeToString(broken.getBytes(Charset.forName("utf-8")), Base64.DEFAULT)).commit();
        UserConfig.getInstance().loadConfig();
        // JSON without the user name and token yields no user, and the old key is left in place
        // rather than deleted.
        assertNull(UserConfig.getInstance().getClientUser());
        assertTrue(preferences().contains("user"));
    }
}
