/*
 * Drives whole doctor workflows in Robolectric: each test starts the real activities, sets fields
 * or taps views, and follows the intents they start into the next screen. At the end it checks
 * both the screen and the stub server's data, asking the server directly through ok. Shared
 * helpers find views by their shown text and climb to list rows. They give taps a person's pace by
 * waiting out the click throttle, then letting pending replies and main-looper work run. Tests
 * that need local patients or groups first add them on the server, then pull them in with
 * syncContacts before the screen that lists them is opened.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.StubServerRule;
import com.welritor.rhealth.doctor.common.ConfigController;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.helper.MD5Util;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.ui.ScreenTestBase;
import com.welritor.rhealth.doctor.ui.cell.InputPhoneCell;
import com.welritor.rhealth.doctor.ui.cell.PatientItemCell;
import com.welritor.rhealth.doctor.ui.fragment.MineFragment;
import com.welritor.rhealth.doctor.ui.fragment.PatientFragment;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The patient, group and registration jobs, each through the screens the app starts,
 * against the stub server with a registered, logged-in doctor; then the rules they check.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientsJobsTest extends ScreenTestBase {

    /** The view showing exactly this text under root, or null. */
    private static TextView label(View root, String text) {
        // Scans every TextView under root; a match must equal the text exactly and be shown, so
        // copies on hidden pages are passed over and the first shown match wins.
        for (TextView t : find(root, TextView.class)) {
            if (text.contentEquals(t.getText()) && t.isShown()) {
                return t;
            }
        }
        return null;
    }

    /** The list row that shows this text. */
    private static View row(View root, String text) {
        // Starts from the shown label and climbs parents until reaching the view whose parent is a
        // RecyclerView, which is the whole row item, so taps land on the row rather than on its
        // label.
        View view = label(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A tap a person makes: after the clickNoDouble throttle of the last tap, then replies settle. */
    private static void tap(View view) throws Exception {
        // The wait comes first so that a tap right after the previous one is not swallowed by the
        // throttle; settle then lets server replies arrive before frames runs the posted UI work.
        Thread.sleep(550);
        view.performClick();
        settle();
        frames();
    }

    /** Lets the screen's delayed work and a layout pass run. */
    private static void frames() {
        // Advances the main looper by 400 ms of virtual time, so tasks posted with delays up to
        // that length run before the test reads the screen.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /**
     * Sets the text directly, so text watchers on the field run as if it were typed, but no click
     * or focus events happen.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** On a form page: opens the row's text page, types the text and presses done. */
    private static void fill(View root, String row, String text) throws Exception {
        // The row opens its text page inside the same window, so fields are looked up under the
        // same root; only shown EditTexts are filled, which leaves the form's hidden fields alone.
        tap(row(root, row));
        for (EditText field : find(root, EditText.class)) {
            if (field.isShown()) {
                field.setText(text);
            }
        }
        pageDone(root);
    }

    /** On a form page: opens the row's choice page, chooses the value and presses done. */
    private static void pick(View root, String row, String value) throws Exception {
        tap(row(root, row));
        for (ListView list : find(root, ListView.class)) {
            // isShown is checked on every pass so lists on hidden pages are skipped; the item is
            // matched by its adapter value read as text and clicked by position, with a null view.
            for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
                if (value.contentEquals((CharSequence) list.getAdapter().getItem(i))) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        pageDone(root);
    }

    /**
     * Taps every shown action-bar menu item, which on these pages is the done button that returns
     * the value to the form.
     */
    private static void pageDone(View root) throws Exception {
        for (ActionBarMenuItem item : find(root, ActionBarMenuItem.class)) {
            if (item.isShown()) {
                tap(item);
            }
        }
    }

    /** Types text into the input dialog that is showing and presses its done button. */
    private static void answerDialog(String text) throws Exception {
        // Reads the latest dialog's window, fills its first EditText and taps the parent of the 确定
        // label, because the clickable view is the label's container.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, EditText.class).get(0).setText(text);
        tap((View) label(root, "确定").getParent());
    }

    /** What ChooseOrgActivity.loadData does after login: the doctor's patients and groups into the local store. */
    private static void syncContacts(Activity activity) throws Exception {
        // Both requests are fired with a null callback, and settle waits for their replies; tests
        // that read local contacts or groups call this before the screen that lists them.
        RequestManager.getAllContacts(activity, null);
        RequestManager.getContactGroup(activity, null);
        settle();
    }

    private static String alertMessage() {
        // Null when no AlertDialog has been shown in the test yet; otherwise the message of the
        // latest one.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registerDoctorWithCodePasswordAndOrganisation() throws Exception {
        LoginNewActivity login = Robolectric.setupActivity(LoginNewActivity.class);
        // The register link starts RegisterActivity, and the test builds it from that same intent
        // so it sees whatever extras login passed.
        login.findViewById(R.id.login_register_user).performClick();
        Intent start = StubServerRule.nextStarted(login);
        assertEquals(RegisterActivity.class.getName(), start.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, start).setup().get();

        type(register, R.id.username_view, "李医生");
        type(register, R.id.phone_view, "13700000001");
        // Sending the code makes the stub server record it in server.smsCode, which is then typed
        // back as a user would.
        tap(register.findViewById(R.id.countdown_sendsms_btn));
        type(register, R.id.code_edit, server.smsCode);
        type(register, R.id.password_view, "pw1234");

        tap(register.findViewById(R.id.institutions_view));
        // The organisation field starts SignInNewActivity for a result; the picker is run from
        // that same intent, which carries the phone typed above.
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        SignInNewActivity picker = Robolectric.buildActivity(SignInNewActivity.class, pick).setup().get();
        assertEquals("13700000001", picker.getIntent().getStringExtra("PHONENUMBER"));
        find(picker.getWindow().getDecorView(), EditText.class).get(0).setText("ORG001");
        tap((View) label(picker.getWindow().getDecorView(), "确定").getParent());
        // Hands the picker's result code and intent back to the register screen as Android would
        // on return, so the chosen code fills the organisation field.
        shadowOf(register).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("ORG001", ((TextView) register.findViewById(R.id.institutions_edit)).getText().toString());

        tap(register.findViewById(R.id.register_button));
        assertTrue("医生注册成功", ShadowToast.showedToast("医生注册成功"));
        // After success the register screen goes back to login.
        assertEquals(LoginNewActivity.class.getName(), StubServerRule.nextStarted(register).getComponent().getClassName());
        // The server is asked directly to log in with the MD5 of the typed password; the returned
        // record must carry the name and organisation entered on the form.
        JsonNode doctor = ok("Login", "UserLoginByPwd", "{\"PhoneNumber\":\"13700000001\",\"Password\":\""
                + MD5Util.getStringMD5("pw1234") + "\"}");
        assertEquals("李医生", doctor.path("docinfo").path("name").asText());
        assertEquals("ORG001", doctor.path("orgs").get(0).path("orgguid").asText());
    }

    @Test
    public void registrationNeedsANameAndAValidPhone() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // Seven digits is too short, so both the organisation picker and the code request are
        // refused with alerts before anything is started or sent.
        type(register, R.id.phone_view, "1370000");
        tap(register.findViewById(R.id.institutions_view));
        assertEquals("手机号码格式错误,请输入正确的手机号", alertMessage());
        assertNull(shadowOf(register).getNextStartedActivityForResult());
        // Clearing the recorded code lets the null check below prove that no SMS request reached
        // the server.
        server.smsCode = null;
        tap(register.findViewById(R.id.countdown_sendsms_btn));
        assertEquals("手机号码格式错误", alertMessage());
        assertNull(server.smsCode);

        // With no name typed, the register button shows the name prompt as a toast and starts no
        // screen.
        tap(register.findViewById(R.id.register_button));
        assertTrue("请输入用户名", ShadowToast.showedToast("请输入用户名"));
        assertNull(StubServerRule.nextStarted(register));
    }

    @Test
    public void addPatientByPhoneAndFillTheContactForm() throws Exception {
        // The group is created on the server first, and syncContacts copies it into the local
        // store so the form's group choice can list it.
        String group = ok("Contact", "createGroup", "{\"GroupName\":\"高血压\"}").path("id").asText();
        CreateNewPatientActivity create = Robolectric.setupActivity(CreateNewPatientActivity.class);
        syncContacts(create);
        InputPhoneCell phoneCell = find(create.getWindow().getDecorView(), InputPhoneCell.class).get(0);
        find(phoneCell, EditText.class).get(0).setText("13900002222");
        // Confirming a phone that is not yet a patient opens the contact form for a result, with
        // that phone already shown.
        tap((View) label(phoneCell, "确定").getParent());
        Intent form = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(InputContactInfoActivity.class.getName(), form.getComponent().getClassName());

        InputContactInfoActivity input = Robolectric.buildActivity(InputContactInfoActivity.class, form).setup().get();
        settle();
        View root = input.getWindow().getDecorView();
        assertTrue(text(input), text(input).contains("13900002222"));
        // The first ActionCell is the save action; pressing it before a name is filled is refused
        // with a toast.
        tap(find(root, ActionCell.class).get(0));
        assertTrue("请填写姓名", ShadowToast.showedToast("请填写姓名"));

        // Each value goes through its own page; 性别 and 分组 offer fixed choices, so pick matches the
        // list entry instead of typing.
        fill(root, "姓名", "孙七");
        pick(root, "性别", "男");
        pick(root, "分组", "高血压");
        assertTrue(text(input), text(input).contains("孙七") && text(input).contains("高血压"));
        tap(find(root, ActionCell.class).get(0));
        // Saving closes the form and opens the new patient's info screen; the server record then
        // holds the name, sex 1 for 男, and the group id created above.
        assertTrue("添加成功", ShadowToast.showedToast("添加成功"));
        assertTrue(input.isFinishing());
        assertEquals(PatientInfoActivity.class.getName(), StubServerRule.nextStarted(input).getComponent().getClassName());
        JsonNode stored = ok("Contact", "validContactPhone", "{\"Phone\":\"13900002222\"}").get(0);
        assertEquals("孙七", stored.path("name").asText());
        assertEquals(1, stored.path("sex").asInt());
        assertEquals(group, stored.path("groupid").asText());
    }

    @Test
    public void addPatientRefusesABadPhoneAndFindsAKnownOne() throws Exception {
        // patient() stores 赵六 with phone 13900001111 on the server, the number the second lookup
        // below finds.
        patient();
        CreateNewPatientActivity create = Robolectric.setupActivity(CreateNewPatientActivity.class);
        InputPhoneCell phoneCell = find(create.getWindow().getDecorView(), InputPhoneCell.class).get(0);
        EditText phone = find(phoneCell, EditText.class).get(0);
        View done = (View) label(phoneCell, "确定").getParent();
        // Five digits fails the phone check with a toast and starts nothing.
        phone.setText("12345");
        tap(done);
        assertTrue("手机号格式不正确", ShadowToast.showedToast("手机号格式不正确"));
        assertNull(StubServerRule.nextStarted(create));

        phone.setText("13900001111");
        tap(done);
        // A phone that is already stored shows a toast that the user exists and opens that
        // patient's info screen instead of the form.
        assertTrue("用户已存在", ShadowToast.showedToast("用户已存在"));
        Intent info = StubServerRule.nextStarted(create);
        assertEquals(PatientInfoActivity.class.getName(), info.getComponent().getClassName());
    }

    @Test
    public void contactGroupsCreateRenameAndSwipeDelete() throws Exception {
        // Any activity serves as the context for the sync; it runs before GroupActivity is
        // created, so the group list starts from the stored groups.
        syncContacts(Robolectric.setupActivity(CreateNewPatientActivity.class));
        GroupActivity groups = Robolectric.setupActivity(GroupActivity.class);
        View root = groups.getWindow().getDecorView();
        // The empty name is refused with a toast; the loop below reopens the dialog only if the
        // refusal closed it, so either outcome is handled.
        tap(find(root, ActionCell.class).get(0));
        answerDialog("");
        assertTrue("请输入分组名称！", ShadowToast.showedToast("请输入分组名称！"));
        for (String name : new String[]{"高血压", "糖尿病"}) {
            if (!ShadowDialog.getLatestDialog().isShowing()) {
                tap(find(root, ActionCell.class).get(0));
            }
            answerDialog(name);
            assertTrue("创建成功", ShadowToast.showedToast("创建成功"));
        }
        ListView list = find(root, ListView.class).get(0);
        // Four rows: the two new groups plus two rows the list already showed, one of them the
        // default group at position 1 that the rename check below uses.
        assertEquals(4, list.getAdapter().getCount());

        // Long-pressing position 3 opens the rename dialog; afterwards the server's group list
        // holds the new name at index 2.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        answerDialog("糖尿病二型");
        assertTrue("修改成功", ShadowToast.showedToast("修改成功"));
        assertTrue(text(groups), text(groups).contains("糖尿病二型"));
        JsonNode serverGroups = ok("Contact", "getGroupsFromUid", "{\"LastTime\":0}");
        assertEquals("糖尿病二型", serverGroups.get(2).path("groupname").asText());

        // Position 1 is refused with an alert instead of a rename dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("您不能重命名默认分组!", alertMessage());

        // Child 1 of the row is its delete button, tapped directly without performing the swipe.
        tap(((ViewGroup) list.getChildAt(3)).getChildAt(1));
        assertTrue("删除成功", ShadowToast.showedToast("删除成功"));
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(text(groups), text(groups).contains("糖尿病二型"));
        // The deleted group leaves the list but stays on the server with status 0.
        assertEquals(0, ok("Contact", "getGroupsFromUid", "{\"LastTime\":0}").get(2).path("status").asInt());
    }

    /** The doctor's patients 赵六 (13900001111) and 钱八 (13900003333), in the local store as after login. */
    private void twoPatients() throws Exception {
        patient();
        // 钱八 is added with an empty group id and sex 0, so this patient belongs to no group.
        ok("Contact", "addGroupContact", "{\"GroupId\":\"\",\"Phone\":\"13900003333\",\"Username\":\"钱八\",\"Sex\":\"0\",\"RemarkName\":\"\"}");
    }

    @Test
    public void patientListSearchesAndEditsRemarkAndGroup() throws Exception {
        twoPatients();
        String group = ok("Contact", "createGroup", "{\"GroupName\":\"高血压\"}").path("id").asText();
        syncContacts(Robolectric.setupActivity(Activity.class));
        GroupActivity groups = Robolectric.setupActivity(GroupActivity.class);
        ListView groupRows = find(groups.getWindow().getDecorView(), ListView.class).get(0);
        // Row 0 of the group list opens MyPatientActivity for a result, and that screen lists both
        // patients, as checked below.
        groupRows.performItemClick(groupRows.getChildAt(0), 0, 0);
        Intent open = shadowOf(groups).getNextStartedActivityForResult().intent;
        MyPatientActivity list = Robolectric.buildActivity(MyPatientActivity.class, open).setup().get();
        settle();
        View root = list.getWindow().getDecorView();
        assertTrue(text(list), text(list).contains("赵六") && text(list).contains("钱八"));

        EditText search = find(root, EditText.class).get(0);
        // 3333 matches only 钱八's phone 13900003333, not 赵六's 13900001111; frames lets the filter's
        // posted work update the list, and clearing the box brings both rows back for the step
        // below.
        search.setText("3333");
        frames();
        assertFalse(text(list), text(list).contains("赵六"));
        assertTrue(text(list), text(list).contains("钱八"));
        search.setText("");
        frames();

        // Each PatientItemCell is checked for the 赵六 label, so only that patient's 备注与分组 action is
        // tapped.
        for (PatientItemCell cell : find(root, PatientItemCell.class)) {
            if (label(cell, "赵六") != null) {
                tap(label(cell, "备注与分组"));
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), MaterialEditText.class).get(0).setText("老赵");
        NumberPicker picker = find(dialog.getWindow().getDecorView(), NumberPicker.class).get(0);
        // The picker holds an index into its displayed names, so the value set is the position of
        // 高血压 in that array.
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf("高血压"));
        // The positive button sends the new remark and group to the server; settle waits for the
        // reply before the toast and the server record are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue("修改成功", ShadowToast.showedToast("修改成功"));
        JsonNode zhao = ok("Contact", "validContactPhone", "{\"Phone\":\"13900001111\"}").get(0);
        assertEquals("老赵", zhao.path("remarkname").asText());
        assertEquals(group, zhao.path("groupid").asText());
    }

    /** The patients tab lists the stored patients under its recent section, in its own pager. */
    @Test
    public void patientsTabListsTheStoredPatients() throws Exception {
        twoPatients();
        syncContacts(Robolectric.setupActivity(Activity.class));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment and creates its views at once, so its pager can be found
        // on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PatientFragment()).commitNow();
        // Page 1 of the fragment's pager holds the recent patients section that the check below
        // reads.
        find(host.getWindow().getDecorView(), ViewPager.class).get(0).setCurrentItem(1);
        settle();
        assertTrue(text(host), text(host).contains("最近联系的患者") && text(host).contains("赵六") && text(host).contains("钱八"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void patientDetailsShowLatestRecordOpenHealthInfoAndDial() throws Exception {
        String contactId = patient().path("id").asText();
        // A saved prescription with a diagnosis gives the info screen a latest record to show.
        ok("Drug", "saveHistoryRecipe", "{\"ContactId\":\"" + contactId + "\",\"ChiefComplaint\":\"头痛\",\"Diagnose\":\"风寒感冒\",\"Note\":\"\"}");
        syncContacts(Robolectric.setupActivity(Activity.class));
        MyPatientActivity list = Robolectric.setupActivity(MyPatientActivity.class);
        settle();
        ListView rows = find(list.getWindow().getDecorView(), ListView.class).get(0);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        PatientInfoActivity info = Robolectric.buildActivity(PatientInfoActivity.class, StubServerRule.nextStarted(list)).setup().get();
        settle();
        View root = info.getWindow().getDecorView();
        // The patient has no group, so the info screen shows 未分组.
        assertTrue(text(info), text(info).contains("风寒感冒") && text(info).contains("未分组"));

        tap(row(root, "健康信息"));
        Intent health = StubServerRule.nextStarted(info);
        assertEquals(PatientHealthInfoActivity.class.getName(), health.getComponent().getClassName());
        // The health info screen gets the patient's phone in its phone extra.
        assertEquals("13900001111", health.getStringExtra("phone"));

        tap(row(root, "手机号"));
        // Tapping the phone row first asks for confirmation, and only the positive button starts
        // the dial intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        Intent dial = StubServerRule.nextStarted(info);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001111", dial.getData().toString());
    }

    @Test
    public void avatarIsUploadedAndSavedWithTheProfile() throws Exception {
        // The login's profile is given job, section, hospital and certificate values, since the
        // profile screen refuses to save without a job.
        ObjectNode doc = (ObjectNode) server.passwordLogin().path("docinfo");
        doc.put("jobtitle", "主任医师").put("section", "内科").put("workinhospital", "仁和").put("certificateno", "110");
        UserController.getInstance().putValueNew(doc);
        InputUserInfoActivity profile = Robolectric.setupActivity(InputUserInfoActivity.class);
        settle();
        tap(find(profile.getWindow().getDecorView(), CloudImageView.class).get(0));
        // Item 1 of the avatar chooser picks from the gallery, which starts ACTION_GET_CONTENT for
        // a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A 400 by 400 red JPEG is written to the app's files directory and returned as the
        // gallery's result URI, so the screen has a real image to read and upload.
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload finishes asynchronously, so the test waits until the success toast appears
        // instead of idling a fixed time.
        StubServerRule.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(find(profile.getWindow().getDecorView(), ActionCell.class).get(0));
        assertTrue("保存成功", ShadowToast.showedToast("保存成功"));
        // After saving, the stored profile's avatar is a URL on the stub server; the first two
        // bytes fetched from it must form the JPEG start marker 0xFFD8, showing the uploaded image
        // was stored.
        String avatar = UserController.getInstance().loadUser().getAvatar();
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes();
        assertEquals(0xFFD8, (stored[0] & 0xFF) << 8 | stored[1] & 0xFF);
    }

    @Test
    public void appointmentScreenOpensTheAppointmentForm() throws Exception {
        AppointmentActivity appointments = Robolectric.setupActivity(AppointmentActivity.class);
        settle();
        tap(label(appointments.getWindow().getDecorView(), "添加预约"));
        Intent add = StubServerRule.nextStarted(appointments);
        assertEquals(AddAppointmentActivity.class.getName(), add.getComponent().getClassName());
        AddAppointmentActivity form = Robolectric.buildActivity(AddAppointmentActivity.class, add).setup().get();
        settle();
        View root = form.getWindow().getDecorView();
        assertTrue(text(form), text(form).contains("安排预约") && text(form).contains("可预约人数（个）"));
        fill(root, "咨询地点", "仁和中医诊所二楼");
        assertTrue(text(form), text(form).contains("仁和中医诊所二楼"));
    }

    @Test
    public void publishArticleFormPicksAnImageFromTheGallery() throws Exception {
        PublishArticleActivity article = Robolectric.setupActivity(PublishArticleActivity.class);
        View root = article.getWindow().getDecorView();
        assertTrue(text(article), text(article).contains("标题") && text(article).contains("快速发布"));
        for (android.widget.ImageView image : find(root, android.widget.ImageView.class)) {
            if (image.hasOnClickListeners()) {
                image.performClick();
            }
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(article).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void mineSettingsSwitchPushAndClearTheCache() throws Exception {
        // A 4096-byte file in the cache directory gives the clear action something to delete;
        // mkdirs covers a cache directory that does not exist yet.
        File cached = new File(AndroidUtilities.getCacheDir(), "old.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        settle();
        RecyclerView list = find(host.getWindow().getDecorView(), RecyclerView.class).get(0);
        // The 后台运行提示 row is listed only while push is on, and it disappears once push is switched
        // off, as checked below.
        assertTrue(text(host), text(host).contains("后台运行提示"));

        // Each tap on a switch row flips its setting in ConfigController, so a second tap turns it
        // back on.
        tap(row(list, "消息推送"));
        assertFalse(ConfigController.getInstance().ifPushMessage());
        assertFalse(text(host), text(host).contains("后台运行提示"));
        tap(row(list, "消息推送"));
        assertTrue(ConfigController.getInstance().ifPushMessage());
        tap(row(list, "后台运行提示"));
        assertFalse(ConfigController.getInstance().ifNotification());
        tap(row(list, "后台运行提示"));
        assertTrue(ConfigController.getInstance().ifNotification());

        tap(row(list, "清除缓存"));
        // Clearing asks for confirmation; after the positive button the file is gone, and a second
        // clear finds nothing and reports that.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue("缓存清理完毕", ShadowToast.showedToast("缓存清理完毕"));
        assertFalse(cached.exists());
        tap(row(list, "清除缓存"));
        assertTrue("没有缓存，不需要清理", ShadowToast.showedToast("没有缓存，不需要清理"));
    }

    @Test
    public void changePasswordWithTheSmsCode() throws Exception {
        ChangePasswordWithSMSActivity change = Robolectric.setupActivity(ChangePasswordWithSMSActivity.class);
        View root = change.getWindow().getDecorView();
        // Confirming with no code is refused with a toast.
        tap(label(root, "确定"));
        assertTrue("请输入验证码", ShadowToast.showedToast("请输入验证码"));
        server.smsCode = null;
        // Requesting a code makes the stub server record it; the code goes into the first field
        // and the new password into the second.
        tap(label(root, "获取验证码"));
        List<MaterialEditText> fields = find(root, MaterialEditText.class);
        fields.get(0).setText(server.smsCode);
        fields.get(1).setText("newpass");
        tap(label(root, "确定"));
        assertTrue(change.isFinishing());
        // Logging in with the MD5 of the new password for StubServerRule.PHONE shows the server
        // took the change.
        ok("Login", "UserLoginByPwd", "{\"PhoneNumber\":\"" + StubServerRule.PHONE + "\",\"Password\":\"" + MD5Util.getStringMD5("newpass") + "\"}");
    }
}
