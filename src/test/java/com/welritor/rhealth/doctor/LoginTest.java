/*
 * Drives LoginNewActivity against the stub server. setUp registers the test doctor and starts a
 * fresh login screen, and type and click act on views by id. Each flow waits for the next started
 * activity, a toast or the server's SMS code, because the login requests complete off the test
 * thread. Clicking btn_login_by_pwd switches to password entry; the SMS flow skips it and uses the
 * code field instead.
 */
package com.welritor.rhealth.doctor;

import android.content.Intent;
import android.widget.TextView;

import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.mode.OrgMode;
import com.welritor.rhealth.doctor.ui.activity.ChooseOrgActivity;
import com.welritor.rhealth.doctor.ui.activity.LoginNewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The login screen against the stub server: password and SMS-code login lead to the organisation
 * choice; a wrong password and empty fields keep the user on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private LoginNewActivity login;

    @Before
    public void setUp() throws Exception {
        server.registerDoctor();
        login = Robolectric.setupActivity(LoginNewActivity.class);
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    @Test
    public void passwordLoginOpensOrganisationChoice() throws Exception {
        click(R.id.btn_login_by_pwd);
        type(R.id.phone_view, StubServerRule.PHONE);
        type(R.id.pwd_edit, StubServerRule.PASSWORD);
        click(R.id.login_or_getcode_btn);
        Intent next = StubServerRule.waitFor(() -> StubServerRule.nextStarted(login));
        assertEquals(ChooseOrgActivity.class.getName(), next.getComponent().getClassName());
        // The organisations from the login reply travel as the serialized ORGS extra; ORG001
        // carries audit flag 1.
        List<OrgMode> orgs = (List<OrgMode>) next.getSerializableExtra("ORGS");
        assertEquals("ORG001", orgs.get(0).getOrgGuid());
        assertEquals(1, orgs.get(0).getIfAudit());
    }

    @Test
    public void smsLoginStoresTheNewImAccount() throws Exception {
        type(R.id.phone_view, StubServerRule.PHONE);
        // Clearing smsCode first makes waitFor wait for the code sent by this click rather than an
        // earlier one.
        server.smsCode = null;
        click(R.id.countdown_sendsms_btn);
        String code = StubServerRule.waitFor(() -> server.smsCode);
        type(R.id.code_edit, code);
        click(R.id.login_or_getcode_btn);
        Intent next = StubServerRule.waitFor(() -> StubServerRule.nextStarted(login));
        assertEquals(ChooseOrgActivity.class.getName(), next.getComponent().getClassName());
        // The IM id and password handed to the choice screen must equal those stored for the
        // loaded user.
        assertEquals(next.getStringExtra("userIMToken"), UserController.getInstance().loadUser().getTxId());
        assertEquals(next.getStringExtra("userIMPassword"), UserController.getInstance().loadUser().getTxToken());
        assertEquals("张医生", AppApplication.txtIMUserName);
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        click(R.id.btn_login_by_pwd);
        type(R.id.phone_view, StubServerRule.PHONE);
        type(R.id.pwd_edit, "wrong");
        click(R.id.login_or_getcode_btn);
        // The server's wrong-password message must appear as a toast, and no screen may be
        // started.
        assertEquals("密码错误", StubServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertNull(StubServerRule.nextStarted(login));
    }

    @Test
    public void emptyFieldsKeepLoginDisabled() {
        click(R.id.btn_login_by_pwd);
        type(R.id.phone_view, StubServerRule.PHONE);
        // The login button is clickable only while both phone and password are filled; clearing
        // either disables it again.
        assertFalse(login.findViewById(R.id.login_or_getcode_btn).isClickable());
        type(R.id.pwd_edit, StubServerRule.PASSWORD);
        assertTrue(login.findViewById(R.id.login_or_getcode_btn).isClickable());
        type(R.id.phone_view, "");
        assertFalse(login.findViewById(R.id.login_or_getcode_btn).isClickable());
    }
}
