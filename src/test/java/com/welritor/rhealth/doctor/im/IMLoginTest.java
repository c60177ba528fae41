package com.welritor.rhealth.doctor.im;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.imsdk.TIMManager;
import com.welritor.android.core.NotificationCenter;
import com.welritor.rhealth.doctor.helper.MD5Util;
import com.welritor.rhealth.library.core.LibNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.FacadeServer;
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

    @Test
    public void loginWithFacadeIdentityThenLogout() throws Exception {
        TXIMHelper.getInstance().logout();
        JsonNode facade = facadeLogin();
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
        login("doc_D1", ImSign.sign("doc_D2"), result);
        assertEquals(70003, result[0]);
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void forcedOfflineShowsNoticeAndLogsOut() {
        final boolean[] loggedOut = {false};
        NotificationCenter.NotificationCenterDelegate observer = new NotificationCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                loggedOut[0] = true;
            }
        };
        LibNotification.getInstance().addObserver(observer, LibNotification.loginOut);
        TIMManager.getInstance().forceOffline();
        shadowOf(getMainLooper()).idle();
        LibNotification.getInstance().removeObserver(observer, LibNotification.loginOut);
        assertEquals("账号在其他设备登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertTrue(loggedOut[0]);
    }

    /**
     * Registers a doctor on the stub server (the SMS code comes from its log) and logs in by password.
     */
    private static JsonNode facadeLogin() throws Exception {
        FacadeServer server = new FacadeServer(0, null);
        final String[] sms = new String[1];
        Handler smsLog = new Handler() {
            @Override
            public void publish(LogRecord r) {
                Matcher m = Pattern.compile("check code (\\d+)").matcher(r.getMessage());
                if (m.find()) {
                    sms[0] = m.group(1);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger("FacadeServer").addHandler(smsLog);
        try {
            String phone = "{\"PhoneNumber\":\"13800000001\"";
            call(server, "getCheckCode", phone + "}");
            call(server, "RegUser", phone + ",\"UserName\":\"王医生\",\"CheckCode\":\"" + sms[0] + "\",\"Password\":\"pw\"}");
            return call(server, "UserLoginByPwd", phone + ",\"Password\":\"" + MD5Util.getStringMD5("pw") + "\"}").path("data");
        } finally {
            Logger.getLogger("FacadeServer").removeHandler(smsLog);
            server.stop();
        }
    }

    private static JsonNode call(FacadeServer server, String query, String params) throws Exception {
        FormBody body = new FormBody.Builder().add("UserGuid", "").add("QueryType", query).add("Params", params).build();
        Request request = new Request.Builder().url(server.getUrl() + "Login").post(body).build();
        return new ObjectMapper().readTree(new OkHttpClient().newCall(request).execute().body().string());
    }
}
