/*
 * Checks where IntroActivity sends the user, reading its launches with StubServerRule.nextStarted
 * and polling with waitFor. The shared logIn helper, also used by other test classes, drives the
 * real login and organisation screens against the rule's server. Its callers must therefore
 * register the doctor first. It then empties the queues of started activities, so a caller's next
 * nextStarted call sees only launches made after login.
 */
package com.welritor.rhealth.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welritor.rhealth.doctor.ui.activity.ChooseOrgActivity;
import com.welritor.rhealth.doctor.ui.activity.IntroActivity;
import com.welritor.rhealth.doctor.ui.activity.LoginNewActivity;
import com.welritor.rhealth.doctor.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start from its launcher: a new user gets the login screen; a logged-in user goes
 * straight home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Logs the test doctor in through the login and organisation screens. */
    static void logIn() throws Exception {
        LoginNewActivity login = Robolectric.setupActivity(LoginNewActivity.class);
        Intent choose = ChooseOrgTest.passwordLogin(login);
        // The intent returned by the login step is used to open the organisation picker, as the
        // app itself would.
        ChooseOrgActivity activity = Robolectric.buildActivity(ChooseOrgActivity.class, choose).setup().get();
        ChooseOrgTest.tapFirst(activity);
        // home opens at once and again when the contacts are synced, which finishes the picker
        StubServerRule.waitFor(activity::isFinishing);
        // Each nextStarted call removes one queued launch; looping until null discards every home
        // launch the login produced.
        while (StubServerRule.nextStarted(activity) != null) {
        }
    }

    @Test
    public void newUserGetsLoginScreen() throws Exception {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        Intent next = StubServerRule.waitFor(() -> StubServerRule.nextStarted(intro));
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Leaving the login screen without logging in opens home once, and the splash screen closes. */
    @Test
    public void cancelledLoginOpensHomeOnce() throws Exception {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        Intent login = StubServerRule.waitFor(() -> StubServerRule.nextStarted(intro));
        // A cancelled result for the login request stands for the user leaving the login screen
        // without logging in.
        shadowOf(intro).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), StubServerRule.nextStarted(intro).getComponent().getClassName());
        // Ten rounds of 200 ms real sleep and 500 ms of looper time, about 2 s and 5 s in total,
        // give any delayed second launch of home time to be posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Null here means the launch of home checked above was the only one.
        assertNull(StubServerRule.nextStarted(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void loggedInStartGoesHome() throws Exception {
        server.registerDoctor();
        logIn();
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        Intent next = StubServerRule.waitFor(() -> StubServerRule.nextStarted(intro));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
