/*
 * Drives ChooseOrgActivity in two ways. The first starts it from a real password login against the
 * stub server. The second builds its intent by hand with an organisation still under review.
 * findList and tapFirst locate the organisation list in the view tree and click its first row.
 * passwordLogin fills and submits the login screen and returns the intent that screen starts.
 */
package com.welritor.rhealth.doctor;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.rhealth.doctor.mode.OrgMode;
import com.welritor.rhealth.doctor.ui.activity.ChooseOrgActivity;
import com.welritor.rhealth.doctor.ui.activity.LoginNewActivity;
import com.welritor.rhealth.doctor.ui.activity.MainActivity;
import com.welritor.rhealth.library.config.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing an organisation after login: an approved one logs in, opens home and closes the login
 * screen; one still under review is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseOrgTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Depth-first search that returns the first ListView found, the root included, or null when
     * the tree has none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tapFirst(ChooseOrgActivity activity) {
        ListView list = findList(activity.getWindow().getDecorView());
        // Rows are not created until items are populated, so getChildAt(0) would otherwise have no
        // row to click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    /** Logs the test doctor in by password on the login screen and returns the started choice screen. */
    static Intent passwordLogin(LoginNewActivity login) throws Exception {
        login.findViewById(R.id.btn_login_by_pwd).performClick();
        ((TextView) login.findViewById(R.id.phone_view)).setText(StubServerRule.PHONE);
        ((TextView) login.findViewById(R.id.pwd_edit)).setText(StubServerRule.PASSWORD);
        login.findViewById(R.id.login_or_getcode_btn).performClick();
        // waitFor keeps retrying until nextStarted yields the intent the login screen has started.
        return StubServerRule.waitFor(() -> StubServerRule.nextStarted(login));
    }

    @Test
    public void approvedOrganisationOpensHomeAndClosesLogin() throws Exception {
        server.registerDoctor();
        LoginNewActivity login = Robolectric.setupActivity(LoginNewActivity.class);
        Intent choose = passwordLogin(login);
        ChooseOrgActivity activity = Robolectric.buildActivity(ChooseOrgActivity.class, choose).setup().get();
        tapFirst(activity);
        Intent home = StubServerRule.waitFor(() -> StubServerRule.nextStarted(activity));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Choosing the approved organisation stores ORG001 as the company and marks the client as
        // logged in.
        assertEquals("ORG001", UserConfig.getInstance().getCompany());
        assertTrue(UserConfig.isClientLogined());
        // The same login instance is kept so that the test can see the choice screen finish it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void organisationUnderReviewIsRefused() throws Exception {
        ArrayList<OrgMode> orgs = new ArrayList<>();
        // ifaudit 0 marks this organisation as under review. The list is built by hand, so no
        // doctor is registered with the server.
        orgs.add(new OrgMode(new ObjectMapper().readTree("{\"orgguid\":\"ORG002\",\"name\":\"济世堂国医馆\",\"ifaudit\":0}")));
        ChooseOrgActivity activity = Robolectric.buildActivity(ChooseOrgActivity.class,
                new Intent().putExtra("ORGS", orgs)).setup().get();
        tapFirst(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("尚未通过您的审核"));
        // After the refusal dialog, no activity may have been started.
        assertNull(StubServerRule.nextStarted(activity));
    }
}
