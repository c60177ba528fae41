package com.welritor.rhealth.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.StubServerRule;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.ui.ScreenTestBase;
import com.welritor.rhealth.doctor.ui.cell.InputPhoneCell;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The patient, group and registration jobs of issue 7, each through the screens the app starts,
 * against the stub server with a registered, logged-in doctor; then the rules they check.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientsJobsTest extends ScreenTestBase {

    /** The view showing exactly this text under root, or null. */
    private static TextView label(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (text.contentEquals(t.getText()) && t.isShown()) {
                return t;
            }
        }
        return null;
    }

    /** The list row that shows this text. */
    private static View row(View root, String text) {
        View view = label(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A tap a person makes: after the clickNoDouble throttle of the last tap, then replies settle. */
    private static void tap(View view) throws Exception {
        Thread.sleep(550);
        view.performClick();
        settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types text into the input dialog that is showing and presses its done button. */
    private static void answerDialog(String text) throws Exception {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, EditText.class).get(0).setText(text);
        tap((View) label(root, "确定").getParent());
    }

    /** What ChooseOrgActivity.loadData does after login: the doctor's patients and groups into the local store. */
    private static void syncContacts(Activity activity) throws Exception {
        RequestManager.getAllContacts(activity, null);
        RequestManager.getContactGroup(activity, null);
        settle();
    }

    private static String alertMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registerDoctorWithCodePasswordAndOrganisation() throws Exception {
        LoginNewActivity login = Robolectric.setupActivity(LoginNewActivity.class);
        login.findViewById(R.id.login_register_user).performClick();
        Intent start = StubServerRule.nextStarted(login);
        assertEquals(RegisterActivity.class.getName(), start.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, start).setup().get();

        type(register, R.id.username_view, "李医生");
        type(register, R.id.phone_view, "13700000001");
        tap(register.findViewById(R.id.countdown_sendsms_btn));
        type(register, R.id.code_edit, server.smsCode);
        type(register, R.id.password_view, "pw1234");

        tap(register.findViewById(R.id.institutions_view));
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        SignInNewActivity picker = Robolectric.buildActivity(SignInNewActivity.class, pick).setup().get();
        assertEquals("13700000001", picker.getIntent().getStringExtra("PHONENUMBER"));
        find(picker.getWindow().getDecorView(), EditText.class).get(0).setText("ORG001");
        tap((View) label(picker.getWindow().getDecorView(), "确定").getParent());
        shadowOf(register).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("ORG001", ((TextView) register.findViewById(R.id.institutions_edit)).getText().toString());

        tap(register.findViewById(R.id.register_button));
        assertEquals("医生注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginNewActivity.class.getName(), StubServerRule.nextStarted(register).getComponent().getClassName());
        JsonNode doctor = ok("Login", "UserLoginByPwd", "{\"PhoneNumber\":\"13700000001\",\"Password\":\""
                + com.welritor.rhealth.doctor.helper.MD5Util.getStringMD5("pw1234") + "\"}");
        assertEquals("李医生", doctor.path("docinfo").path("name").asText());
        assertEquals("ORG001", doctor.path("orgs").get(0).path("orgguid").asText());
    }

    @Test
    public void registrationNeedsANameAndAValidPhone() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.phone_view, "1370000");
        tap(register.findViewById(R.id.institutions_view));
        assertEquals("手机号码格式错误,请输入正确的手机号", alertMessage());
        assertNull(shadowOf(register).getNextStartedActivityForResult());
        server.smsCode = null;
        tap(register.findViewById(R.id.countdown_sendsms_btn));
        assertEquals("手机号码格式错误", alertMessage());
        assertNull(server.smsCode);

        tap(register.findViewById(R.id.register_button));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertNull(StubServerRule.nextStarted(register));
    }

    @Test
    public void addPatientByPhoneAndFillTheContactForm() throws Exception {
        CreateNewPatientActivity create = Robolectric.setupActivity(CreateNewPatientActivity.class);
        syncContacts(create);
        InputPhoneCell phoneCell = find(create.getWindow().getDecorView(), InputPhoneCell.class).get(0);
        find(phoneCell, EditText.class).get(0).setText("13900002222");
        tap((View) label(phoneCell, "确定").getParent());
        Intent form = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(InputContactInfoActivity.class.getName(), form.getComponent().getClassName());

        InputContactInfoActivity input = Robolectric.buildActivity(InputContactInfoActivity.class, form).setup().get();
        settle();
        View root = input.getWindow().getDecorView();
        assertTrue(text(input), text(input).contains("13900002222"));
        tap(find(root, ActionCell.class).get(0));
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        tap(row(root, "姓名"));
        for (EditText field : find(root, EditText.class)) {
            if (field.isShown()) {
                field.setText("孙七");
            }
        }
        for (ActionBarMenuItem item : find(root, ActionBarMenuItem.class)) {
            if (item.isShown()) {
                tap(item);
            }
        }
        assertTrue(text(input), text(input).contains("孙七"));
        tap(find(root, ActionCell.class).get(0));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isFinishing());
        assertEquals(PatientInfoActivity.class.getName(), StubServerRule.nextStarted(input).getComponent().getClassName());
        JsonNode stored = ok("Contact", "validContactPhone", "{\"Phone\":\"13900002222\"}").get(0);
        assertEquals("孙七", stored.path("name").asText());
    }

    @Test
    public void addPatientRefusesABadPhoneAndFindsAKnownOne() throws Exception {
        patient();
        CreateNewPatientActivity create = Robolectric.setupActivity(CreateNewPatientActivity.class);
        InputPhoneCell phoneCell = find(create.getWindow().getDecorView(), InputPhoneCell.class).get(0);
        EditText phone = find(phoneCell, EditText.class).get(0);
        View done = (View) label(phoneCell, "确定").getParent();
        phone.setText("12345");
        tap(done);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(StubServerRule.nextStarted(create));

        phone.setText("13900001111");
        tap(done);
        assertEquals("用户已存在", ShadowToast.getTextOfLatestToast());
        Intent info = StubServerRule.nextStarted(create);
        assertEquals(PatientInfoActivity.class.getName(), info.getComponent().getClassName());
    }

    @Test
    public void contactGroupsCreateRenameAndSwipeDelete() throws Exception {
        syncContacts(Robolectric.setupActivity(CreateNewPatientActivity.class));
        GroupActivity groups = Robolectric.setupActivity(GroupActivity.class);
        View root = groups.getWindow().getDecorView();
        for (String name : new String[]{"高血压", "糖尿病"}) {
            tap(find(root, ActionCell.class).get(0));
            answerDialog(name);
            assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        }
        ListView list = find(root, ListView.class).get(0);
        assertEquals(4, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        answerDialog("糖尿病二型");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(text(groups), text(groups).contains("糖尿病二型"));
        JsonNode serverGroups = ok("Contact", "getGroupsFromUid", "{\"LastTime\":0}");
        assertEquals("糖尿病二型", serverGroups.get(2).path("groupname").asText());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("您不能重命名默认分组!", alertMessage());

        tap(((ViewGroup) list.getChildAt(3)).getChildAt(1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(text(groups), text(groups).contains("糖尿病二型"));
        assertEquals(0, ok("Contact", "getGroupsFromUid", "{\"LastTime\":0}").get(2).path("status").asInt());
    }
}
