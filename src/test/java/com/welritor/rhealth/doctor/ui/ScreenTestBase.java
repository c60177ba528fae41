package com.welritor.rhealth.doctor.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.db.DBInterface;
import com.welritor.rhealth.library.config.FacadeToken;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.config.UserData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.FacadeServer;

import static org.junit.Assert.assertEquals;

/**
 * Starts the stub server, registers and logs a doctor in the way ChooseOrgActivity stores a login,
 * and helps tests wait for replies and find views.
 */
public abstract class ScreenTestBase {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final OkHttpClient http = new OkHttpClient();
    private FacadeServer server;
    private String sms;
    private String token = "";
    private final Handler smsLog = new Handler() {
        @Override
        public void publish(LogRecord r) {
            Matcher m = Pattern.compile("check code (\\d+)").matcher(r.getMessage());
            if (m.find()) {
                sms = m.group(1);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void startServerAndLogin() throws Exception {
        server = new FacadeServer(0, null);
        System.setProperty("facade.url", server.getUrl());
        java.util.logging.Logger.getLogger("FacadeServer").addHandler(smsLog);
        ok("Login", "getCheckCode", "{\"PhoneNumber\":\"13800000000\"}");
        call("Login", "RegUser", "{\"PhoneNumber\":\"13800000000\",\"UserName\":\"王医生\",\"CheckCode\":\"" + sms + "\",\"Password\":\"secret\"}");
        ok("Login", "setDoctorOrg", "{\"Phone\":\"13800000000\",\"Orgguid\":\"ORG001\"}");
        JsonNode data = ok("Login", "UserLoginByPwd", "{\"PhoneNumber\":\"13800000000\",\"Password\":\"" + md5("secret") + "\"}");
        String guid = data.path("docinfo").path("guid").asText();
        String pwd = data.path("password").asText();
        token = Base64.getEncoder().encodeToString(("ORG001|@" + guid + "|@" + pwd).getBytes(StandardCharsets.UTF_8));
        UserConfig.getInstance().putCompany("ORG001", "仁和中医诊所");
        UserConfig.getInstance().saveConfig(new UserData.Builder().withLogin(guid, pwd).withPhone("13800000000").withUserGuid(guid).build());
        UserConfig.getInstance().loadConfig();
        FacadeToken.getInstance().init();
        FacadeTokenNew.getInstance().init();
        DBInterface.instance().initDBHelpForUser(RuntimeEnvironment.getApplication(), UserConfig.getInstance().getClientUserId());
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @After
    public void stopServer() {
        java.util.logging.Logger.getLogger("FacadeServer").removeHandler(smsLog);
        server.stop();
        System.clearProperty("facade.url");
    }

    protected JsonNode call(String handler, String query, String params) throws Exception {
        FormBody body = new FormBody.Builder().add("UserGuid", token).add("QueryType", query).add("Params", params).build();
        return JSON.readTree(http.newCall(new Request.Builder().url(FacadeConfig.getUrl() + handler).post(body).build()).execute().body().string());
    }

    protected JsonNode ok(String handler, String query, String params) throws Exception {
        JsonNode reply = call(handler, query, params);
        assertEquals(reply.toString(), "0000", reply.path("result").asText());
        return reply.path("data");
    }

    /** A patient of the doctor, made on the server; returns its contact node. */
    protected JsonNode patient() throws Exception {
        return ok("Contact", "addGroupContact", "{\"GroupId\":\"\",\"Phone\":\"13900001111\",\"Username\":\"赵六\",\"Sex\":\"1\",\"RemarkName\":\"\"}");
    }

    /** Lets replies and main-thread work run for about a second and a half. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** All the text the screen shows, one piece per line. */
    protected static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : find(activity.getWindow().getDecorView(), TextView.class)) {
            if (t.isShown()) {
                sb.append(t.getText()).append('\n');
            }
        }
        return sb.toString();
    }
}
