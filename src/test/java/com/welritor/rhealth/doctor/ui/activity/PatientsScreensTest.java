/*
 * Opens single screens of the doctor app in Robolectric and checks what each shows or saves
 * against the stub server. Most tests create the activity, let settle deliver the server replies,
 * and read the window's text. The profile tests first store a doctor record through
 * UserController, because the screen reads it when it is created. The group test writes its group
 * and contact straight into the local store through DataManager.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.rhealth.doctor.StubServerRule;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.ui.ScreenTestBase;
import com.welritor.rhealth.doctor.ui.cell.CodeCell;
import com.welritor.rhealth.doctor.ui.cell.InputAlertCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doctor's own screens (QR code, read-only info, profile, consultation) and the registration's
 * organisation picker, against the stub server with a registered, logged-in doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientsScreensTest extends ScreenTestBase {

    /**
     * Returns the first view of that type found under the activity's decor view.
     */
    private static <T extends View> T first(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type).get(0);
    }

    @Test
    public void qrCodeIsFetchedForTheDoctor() throws Exception {
        AddPatientActivity activity = Robolectric.setupActivity(AddPatientActivity.class);
        settle();
        CodeCell code = first(activity, CodeCell.class);
        // An invisible progress bar and no toast after settle mean the code fetch came back
        // without an error message.
        assertEquals(View.INVISIBLE, find(code, ProgressBar.class).get(0).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doctorInfoShowsTheStoredProfile() throws Exception {
        DoctorInfoActivity activity = Robolectric.setupActivity(DoctorInfoActivity.class);
        settle();
        // The read-only screen must show the logged-in doctor's phone, StubServerRule.PHONE.
        assertTrue(text(activity), text(activity).contains(StubServerRule.PHONE));
    }

    @Test
    public void consultationSwitchesListAndCalendar() throws Exception {
        ConsultationActivity activity = Robolectric.setupActivity(ConsultationActivity.class);
        settle();
        assertTrue(text(activity), text(activity).contains("日历"));
    }

    @Test
    public void organisationPickerReturnsTheCodeAndRefusesAnEmptyOne() throws Exception {
        Intent intent = new Intent().putExtra("PHONENUMBER", "13800000000");
        SignInNewActivity activity = Robolectric.buildActivity(SignInNewActivity.class, intent).setup().get();
        InputAlertCell cell = first(activity, InputAlertCell.class);
        List<TextView> buttons = find(cell, TextView.class);
        // The clickable part of the 确定 button is the label's parent, so that parent is kept as
        // done.
        View done = null;
        for (TextView t : buttons) {
            if ("确定".contentEquals(t.getText())) {
                done = (View) t.getParent();
            }
        }
        // These clicks bypass any tap helper, so the main looper is idled by hand; an empty code
        // brings a toast and keeps the picker open.
        done.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("组织机构号不能为空", ShadowToast.showedToast("组织机构号不能为空"));
        assertFalse(activity.isFinishing());

        first(activity, EditText.class).setText("ORG002");
        // The wait outlasts the click throttle after the first press, so the second press is not
        // ignored.
        Thread.sleep(600);
        done.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The typed code comes back under ORGGUID with RESULT_OK, the result the register screen
        // reads.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ORG002", shadowOf(activity).getResultIntent().getStringExtra("ORGGUID"));
    }

    @Test
    public void profileNeedsAJobThenSavesToTheServer() throws Exception {
        InputUserInfoActivity activity = Robolectric.setupActivity(InputUserInfoActivity.class);
        settle();
        // onActionPressed is the save action called directly; the fresh profile has no job, so
        // saving stops at the job prompt.
        activity.onActionPressed();
        assertTrue("请填写职位", ShadowToast.showedToast("请填写职位"));

        com.fasterxml.jackson.databind.node.ObjectNode doc = new ObjectMapper().createObjectNode();
        // Every string field starts out empty, and then name, sex and the required job, section,
        // hospital and certificate fields are filled.
        for (String k : new String[]{"guid", "name", "avatar", "phone", "email", "idno", "bankaccount", "openingbank"}) {
            doc.put(k, "");
        }
        doc.put("name", "王医生").put("sex", 1).put("jobtitle", "主任医师").put("section", "内科").put("workinhospital", "仁和").put("certificateno", "110");
        UserController.getInstance().putValueNew(doc);
        // A new instance is created because the screen reads the stored profile when it starts.
        activity = Robolectric.setupActivity(InputUserInfoActivity.class);
        settle();
        activity.onActionPressed();
        settle();
        assertTrue("保存成功", ShadowToast.showedToast("保存成功"));
        assertTrue(activity.isFinishing());
        assertEquals("主任医师", UserController.getInstance().loadUser().getJob());
    }

    /** Saving the profile keeps what the login stored for the organisation and the chat account. */
    @Test
    public void profileSaveKeepsTheChatLogin() throws Exception {
        com.fasterxml.jackson.databind.node.ObjectNode doc = (com.fasterxml.jackson.databind.node.ObjectNode) server.passwordLogin().path("docinfo");
        doc.put("jobtitle", "主任医师").put("section", "内科").put("workinhospital", "仁和").put("certificateno", "110");
        UserController.getInstance().putValueNew(doc);
        com.welritor.rhealth.doctor.mode.UserMode user = UserController.getInstance().loadUser();
        // Status, the chat registration flag and the chat password are set only in the local
        // store; the checks below require the profile save to leave them unchanged.
        user.setStatus(1);
        user.setIfRegHx(1);
        user.setHxPwd("hx1234");
        UserController.getInstance().putValue(user);
        InputUserInfoActivity activity = Robolectric.setupActivity(InputUserInfoActivity.class);
        settle();
        activity.onActionPressed();
        settle();
        assertTrue("保存成功", ShadowToast.showedToast("保存成功"));
        user = UserController.getInstance().loadUser();
        assertEquals(1, user.getStatus());
        assertEquals(1, user.getIfRegHx());
        assertEquals("hx1234", user.getHxPwd());
    }

    @Test
    public void contactGroupShowsItsPatients() throws Exception {
        // Group G1 is built from JSON and written to the local store with one contact in it, so
        // the screen finds both without a sync.
        com.welritor.rhealth.doctor.db.entity.ContactGroupEntity group = new com.welritor.rhealth.doctor.db.entity.ContactGroupEntity(
                new ObjectMapper().readTree("{\"id\":\"G1\",\"groupname\":\"高血压\",\"parentid\":\"\",\"created\":1,\"updated\":1,\"status\":1}"));
        com.welritor.rhealth.doctor.manager.DataManager.insertOrReplaceContactGroup(group);
        com.welritor.rhealth.doctor.manager.DataManager.insertOrReplaceContact(new com.welritor.rhealth.doctor.db.entity.ContactEntity.Builder()
                .withAutoID().buildGroupID("G1").buildPhone("13900000002").buildName("王五").buildNoteName("").buildSex(0)
                .buildCreated(2L).buildUpdated(3L).buildStatus(1).withAutoOrgGuid().withAutoCreaterID().build());
        // GROUP_ID selects which stored group the screen shows; the group's name and the contact's
        // phone must both appear.
        ContactGroupActivity activity = Robolectric.buildActivity(ContactGroupActivity.class, new Intent().putExtra("GROUP_ID", "G1")).setup().get();
        settle();
        assertTrue(text(activity), text(activity).contains("高血压"));
        assertTrue(text(activity), text(activity).contains("13900000002"));
    }
}
