/*
 * Prepares every screen test against the stub server. Before each test it registers and logs in
 * the doctor, writes that login into UserConfig, starts both facade tokens and opens the user's
 * database, keeping the token for later calls. call and ok send requests with that token; ok also
 * fails the test unless the result code is 0000, and then unwraps data. settle lets the main
 * looper and background replies run, while find and text walk the view tree so tests can reach
 * views and read what a screen shows.
 */
package com.welritor.rhealth.doctor.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.doctor.StubServerRule;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.db.DBInterface;
import com.welritor.rhealth.library.config.FacadeToken;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.config.UserData;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The stub server with a registered doctor (StubServerRule), logged in the way ChooseOrgActivity
 * stores a login; helps tests call the server, wait for replies and find views.
 */
public abstract class ScreenTestBase {
    /**
     * JUnit applies the rule around the whole test, so the server is running before
     * startServerAndLogin does.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Filled from the login reply; it stays empty until startServerAndLogin has run.
     */
    private String token = "";

    @Before
    public void startServerAndLogin() throws Exception {
        // The doctor must be registered before the password login can succeed.
        server.registerDoctor();
        JsonNode data = server.passwordLogin();
        String guid = data.path("docinfo").path("guid").asText();
        String pwd = data.path("password").asText();
        token = StubServerRule.token(data);
        // The config is saved and then loaded back before the facade tokens are started, so they
        // start with the stored login in place.
        UserConfig.getInstance().putCompany("ORG001", "仁和中医诊所");
        UserConfig.getInstance().saveConfig(new UserData.Builder().withLogin(guid, pwd).withPhone(StubServerRule.PHONE).withUserGuid(guid).build());
        UserConfig.getInstance().loadConfig();
        FacadeToken.getInstance().init();
        FacadeTokenNew.getInstance().init();
        UserController.getInstance().putValueNew(data.path("docinfo"));
        // The database is opened for the client user id of the loaded config, so local writes such
        // as DataManager's go to this doctor's database.
        DBInterface.instance().initDBHelpForUser(RuntimeEnvironment.getApplication(), UserConfig.getInstance().getClientUserId());
    }

    protected JsonNode call(String handler, String query, String params) throws Exception {
        return server.call(token, handler, query, params);
    }

    protected JsonNode ok(String handler, String query, String params) throws Exception {
        JsonNode reply = call(handler, query, params);
        // Any result code other than 0000 fails the test, and the failure message shows the whole
        // reply.
        assertEquals(reply.toString(), "0000", reply.path("result").asText());
        return reply.path("data");
    }

    /** A patient of the doctor, made on the server; returns its contact node. */
    protected JsonNode patient() throws Exception {
        // The phone and name are the same on every call, and other tests look for this patient by
        // that phone and name.
        return ok("Contact", "addGroupContact", "{\"GroupId\":\"\",\"Phone\":\"13900001111\",\"Username\":\"赵六\",\"Sex\":\"1\",\"RemarkName\":\"\"}");
    }

    /** Lets replies and main-thread work run for about a second and a half. */
    protected static void settle() throws InterruptedException {
        // 15 rounds of idling with a 100 ms sleep each. The sleeps let replies from other threads
        // post their callbacks; the final idle runs whatever arrived during the last sleep.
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

    /**
     * Depth first, with each parent added before its children, so results come in layout order and
     * index 0 is the first match in the tree.
     */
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
        return text(activity.getWindow().getDecorView());
    }

    /** All the text a window (an activity's or a dialog's) shows, one piece per line. */
    protected static String text(View root) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : find(root, TextView.class)) {
            // isShown is false if this view or any ancestor is hidden, so text on hidden views is
            // left out.
            if (t.isShown()) {
                sb.append(t.getText()).append('\n');
            }
        }
        return sb.toString();
    }
}
