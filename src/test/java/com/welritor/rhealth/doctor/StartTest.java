package com.welritor.rhealth.doctor;

import android.content.Intent;

import com.welritor.rhealth.doctor.ui.activity.ChooseOrgActivity;
import com.welritor.rhealth.doctor.ui.activity.IntroActivity;
import com.welritor.rhealth.doctor.ui.activity.LoginNewActivity;
import com.welritor.rhealth.doctor.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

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
        ChooseOrgActivity activity = Robolectric.buildActivity(ChooseOrgActivity.class, choose).setup().get();
        ChooseOrgTest.tapFirst(activity);
        // home opens at once and again when the contacts are synced, which finishes the picker
        StubServerRule.waitFor(activity::isFinishing);
        while (StubServerRule.nextStarted(activity) != null) {
        }
    }

    @Test
    public void newUserGetsLoginScreen() throws Exception {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        Intent next = StubServerRule.waitFor(() -> StubServerRule.nextStarted(intro));
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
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
