/*
 * A JUnit rule that starts a FacadeServer before each test and points the app at it through the
 * facade.url system property. It stops the server and clears the property afterwards. The server's
 * SMS check codes are read from its java.util.logging output, which registerDoctor needs in order
 * to finish registration. The static helpers run the Android main looper until an asynchronous
 * result appears and read which activity was launched.
 */
package com.welritor.rhealth.doctor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.rhealth.doctor.helper.MD5Util;
import com.welritor.rhealth.library.ui.cell.ProgressToast;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.FacadeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server for one test, with the SMS codes it logs, a registered doctor, and a wait for
 * the app's asynchronous replies.
 */
public class StubServerRule extends ExternalResource {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "secret1";

    /**
     * Logger.getLogger returns the same logger for the whole test run, which is why after removes
     * the handler again.
     */
    private final Logger log = Logger.getLogger("FacadeServer");
    private FacadeServer server;
    /**
     * Written by the handler on whatever thread logs and read by the test thread, hence volatile;
     * null until a check code has been logged.
     */
    public volatile String smsCode;
    private final Handler smsHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Captures the digits after "check code " in any record; a later match overwrites an
            // earlier one, so the latest code wins.
            Matcher m = Pattern.compile("check code (\\d+)").matcher(record.getMessage());
            if (m.find()) {
                smsCode = m.group(1);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Override
    protected void before() throws Throwable {
        server = new FacadeServer(0, null);
        System.setProperty("facade.url", server.getUrl());
        // The handler is attached before any test call, so the code logged during getCheckCode is
        // caught.
        log.addHandler(smsHandler);
        // a progress toast an earlier test left running is stopped through its own cancel
        ProgressToast.cancel();
        // Idling the main looper lets the cancel's posted work finish before the test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void after() {
        // Without this, handlers from finished tests would stay on the shared logger and keep
        // collecting codes.
        log.removeHandler(smsHandler);
        server.stop();
        System.clearProperty("facade.url");
    }

    /** Registers the test doctor and has it join organisation ORG001, through the server's Login calls. */
    public void registerDoctor() throws Exception {
        post("getCheckCode", "{\"PhoneNumber\":\"" + PHONE + "\"}");
        // smsCode is set only if the server logged the code before replying to getCheckCode;
        // otherwise the text "null" is sent as the check code.
        post("RegUser", "{\"PhoneNumber\":\"" + PHONE + "\",\"UserName\":\"张医生\",\"CheckCode\":\"" + smsCode
                + "\",\"Password\":\"" + PASSWORD + "\"}");
        post("setDoctorOrg", "{\"Phone\":\"" + PHONE + "\",\"Orgguid\":\"ORG001\"}");
    }

    /** Logs the registered doctor in by password; the reply's data (docinfo, password, imId, token). */
    public JsonNode passwordLogin() throws Exception {
        JsonNode reply = post("UserLoginByPwd", "{\"PhoneNumber\":\"" + PHONE + "\",\"Password\":\""
                + MD5Util.getStringMD5(PASSWORD) + "\"}");
        // The whole reply is the assertion message, so a failed login shows what the server
        // returned.
        assertEquals(reply.toString(), "0000", reply.path("result").asText());
        return reply.path("data");
    }

    /** The facade token of a login's data for organisation ORG001, as ChooseOrgActivity stores it. */
    public static String token(JsonNode login) {
        // For example, guid "g1" and password "p" give the Base64 of "ORG001|@g1|@p"; a missing
        // field becomes an empty string through asText.
        return Base64.getEncoder().encodeToString(("ORG001|@" + login.path("docinfo").path("guid").asText() + "|@"
                + login.path("password").asText()).getBytes(StandardCharsets.UTF_8));
    }

    private JsonNode post(String query, String params) throws Exception {
        return call("", "Login", query, params);
    }

    /** One facade call to the server with the given token. */
    public JsonNode call(String token, String handler, String query, String params) throws Exception {
        FormBody body = new FormBody.Builder().add("UserGuid", token).add("QueryType", query).add("Params", params).build();
        // The call is synchronous on a new OkHttpClient and blocks until the whole body is read;
        // the handler name is appended directly to the server URL.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(server.getUrl() + handler).post(body).build())
                .execute().body().string();
        return new ObjectMapper().readTree(reply);
    }

    /** Runs the main looper until check gives a value (not null, not false), for at most 30 s. */
    public static <T> T waitFor(Callable<T> check) throws Exception {
        // 1200 rounds of a 25 ms sleep cap the wait at about 30 s; the looper is idled before each
        // check so posted UI work runs first.
        for (int i = 0; i < 1200; i++) {
            ShadowLooper.idleMainLooper();
            T value = check.call();
            // Any non-null object, Boolean.TRUE included, ends the wait; null and Boolean.FALSE
            // keep it going.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        fail("timed out");
        // Unreachable because fail throws, but the compiler requires a return.
        return null;
    }

    /** The next activity started from activity or from the application context. */
    public static Intent nextStarted(Activity activity) {
        // The activity's own queue is checked first; each call consumes at most one intent from
        // one of the two queues.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
