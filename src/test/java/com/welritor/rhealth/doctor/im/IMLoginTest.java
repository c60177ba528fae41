/*
 * Checks the IM login made through TXIMHelper against the TIMManager singleton, once with the id
 * and token the stub server's password login returns and once with a signature issued for another
 * id. It also checks what happens when the session is forced offline. IMTestBase has already
 * logged DOCTOR in before each test, so both login tests log out first, and the assertions read
 * the login user that TIMManager reports. The forced-offline test watches the LibNotification
 * loginOut event, with an observer it registers and removes around the trigger.
 */
package com.welritor.rhealth.doctor.im;

import com.fasterxml.jackson.databind.JsonNode;
import com.tencent.imsdk.TIMManager;
import com.welritor.android.core.NotificationCenter;
import com.welritor.rhealth.doctor.StubServerRule;
import com.welritor.rhealth.library.core.LibNotification;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import server.ImSign;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IM login with the id and signature of the facade login, logout, and being logged in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class IMLoginTest extends IMTestBase {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void loginWithFacadeIdentityThenLogout() throws Exception {
        // Drops the session IMTestBase opened, so the login user checked below can only come from
        // this test's own login.
        TXIMHelper.getInstance().logout();
        server.registerDoctor();
        JsonNode facade = server.passwordLogin();
        // The callback writes the error code here; it stays 0 unless onError runs.
        int[] result = {0};
        login(facade.path("imId").asText(), facade.path("token").asText(), result);
        assertEquals(0, result[0]);
        assertEquals(facade.path("imId").asText(), TIMManager.getInstance().getLoginUser());

        TXIMHelper.getInstance().logout();
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void signatureOfAnotherUserIsRefused() {
        TXIMHelper.getInstance().logout();
        int[] result = {0};
        // The signature is issued for doc_D2 but presented for doc_D1, so the login must fail with
        // code 70003 and leave no user logged in.
        login("doc_D1", ImSign.sign("doc_D2"), result);
        assertEquals(70003, result[0]);
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void forcedOfflineShowsNoticeAndLogsOut() {
        final boolean[] loggedOut = {false};
        // The observer ignores the id and arguments; receiving any loginOut notification is enough
        // to set the flag.
        NotificationCenter.NotificationCenterDelegate observer = new NotificationCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                loggedOut[0] = true;
            }
        };
        LibNotification.getInstance().addObserver(observer, LibNotification.loginOut);
        TIMManager.getInstance().forceOffline();
        // The forced-offline handling runs on the main looper, so it is idled before the toast,
        // the login user and the flag are checked.
        shadowOf(getMainLooper()).idle();
        // The observer is removed before the assertions, so it stays registered only while this
        // test's own notification can reach it.
        LibNotification.getInstance().removeObserver(observer, LibNotification.loginOut);
        assertEquals("账号在其他设备登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertTrue(loggedOut[0]);
    }
}
