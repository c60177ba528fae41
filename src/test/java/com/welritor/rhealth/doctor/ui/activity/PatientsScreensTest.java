package com.welritor.rhealth.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.ui.cell.CodeCell;
import com.welritor.rhealth.doctor.ui.cell.InputAlertCell;
import com.welritor.rhealth.library.config.FacadeToken;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.config.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doctor's own screens (QR code, read-only info, profile, consultation) and the registration's
 * organisation picker, against the stub server with a registered, logged-in doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientsScreensTest {
    private FacadeServer server;
    private final String[] sms = new String[1];
    private final Handler smsLog = new Handler() {
        @Override
        public void publish(LogRecord r) {
            Matcher m = Pattern.compile("check code (\\d+)").matcher(r.getMessage());
            if (m.find()) {
                sms[0] = m.group(1);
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
    public void loginDoctor() throws Exception {
        server = new FacadeServer(0, null);
        System.setProperty("facade.url", server.getUrl());
        Logger.getLogger("FacadeServer").addHandler(smsLog);
        call("Login", "getCheckCode", "{\"PhoneNumber\":\"13800000000\"}");
        call("Login", "RegUser", "{\"PhoneNumber\":\"13800000000\",\"UserName\":\"王医生\",\"CheckCode\":\"" + sms[0] + "\",\"Password\":\"secret\"}");
        call("Login", "setDoctorOrg", "{\"Phone\":\"13800000000\",\"Orgguid\":\"ORG001\"}");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret".getBytes(StandardCharsets.UTF_8))));
        JsonNode data = call("Login", "UserLoginByPwd", "{\"PhoneNumber\":\"13800000000\",\"Password\":\"" + md5 + "\"}").path("data");
        String guid = data.path("docinfo").path("guid").asText();
        UserConfig.getInstance().putCompany("ORG001", "仁和中医诊所");
        UserConfig.getInstance().saveConfig(new UserData.Builder().withLogin(guid, data.path("password").asText()).withPhone("13800000000").withUserGuid(guid).build());
        UserConfig.getInstance().loadConfig();
        FacadeToken.getInstance().init();
        FacadeTokenNew.getInstance().init();
        UserController.getInstance().putValueNew(data.path("docinfo"));
    }

    @After
    public void stopServer() {
        Logger.getLogger("FacadeServer").removeHandler(smsLog);
        server.stop();
        System.clearProperty("facade.url");
    }

    private static JsonNode call(String handler, String query, String params) throws Exception {
        FormBody body = new FormBody.Builder().add("UserGuid", "").add("QueryType", query).add("Params", params).build();
        return new ObjectMapper().readTree(new OkHttpClient().newCall(new Request.Builder().url(FacadeConfig.getUrl() + handler).post(body).build())
                .execute().body().string());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static <T extends View> T first(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type, new ArrayList<T>()).get(0);
    }

    private static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : find(activity.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            sb.append(t.getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void qrCodeIsFetchedForTheDoctor() throws Exception {
        AddPatientActivity activity = Robolectric.setupActivity(AddPatientActivity.class);
        settle();
        CodeCell code = first(activity, CodeCell.class);
        assertEquals(View.INVISIBLE, find(code, ProgressBar.class, new ArrayList<ProgressBar>()).get(0).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doctorInfoShowsTheStoredProfile() throws Exception {
        DoctorInfoActivity activity = Robolectric.setupActivity(DoctorInfoActivity.class);
        settle();
        assertTrue(text(activity), text(activity).contains("13800000000"));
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
        List<TextView> buttons = find(cell, TextView.class, new ArrayList<TextView>());
        View done = null;
        for (TextView t : buttons) {
            if ("确定".contentEquals(t.getText())) {
                done = (View) t.getParent();
            }
        }
        done.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("组织机构号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        first(activity, EditText.class).setText("ORG002");
        Thread.sleep(600);
        done.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ORG002", shadowOf(activity).getResultIntent().getStringExtra("ORGGUID"));
    }

    @Test
    public void profileNeedsAJobThenSavesToTheServer() throws Exception {
        InputUserInfoActivity activity = Robolectric.setupActivity(InputUserInfoActivity.class);
        settle();
        activity.onActionPressed();
        assertEquals("请填写职位", ShadowToast.getTextOfLatestToast());

        com.fasterxml.jackson.databind.node.ObjectNode doc = new ObjectMapper().createObjectNode();
        for (String k : new String[]{"guid", "name", "avatar", "phone", "email", "idno", "bankaccount", "openingbank"}) {
            doc.put(k, "");
        }
        doc.put("name", "王医生").put("sex", 1).put("jobtitle", "主任医师").put("section", "内科").put("workinhospital", "仁和").put("certificateno", "110");
        UserController.getInstance().putValueNew(doc);
        activity = Robolectric.setupActivity(InputUserInfoActivity.class);
        settle();
        activity.onActionPressed();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("主任医师", UserController.getInstance().loadUser().getJob());
    }

    @Test
    public void contactGroupShowsItsPatients() throws Exception {
        com.welritor.rhealth.doctor.db.DBInterface.instance().initDBHelpForUser(org.robolectric.RuntimeEnvironment.getApplication(),
                UserConfig.getInstance().getClientUserId());
        com.welritor.rhealth.doctor.db.entity.ContactGroupEntity group = new com.welritor.rhealth.doctor.db.entity.ContactGroupEntity(
                new ObjectMapper().readTree("{\"id\":\"G1\",\"groupname\":\"高血压\",\"parentid\":\"\",\"created\":1,\"updated\":1,\"status\":1}"));
        com.welritor.rhealth.doctor.manager.DataManager.insertOrReplaceContactGroup(group);
        com.welritor.rhealth.doctor.manager.DataManager.insertOrReplaceContact(new com.welritor.rhealth.doctor.db.entity.ContactEntity.Builder()
                .withAutoID().buildGroupID("G1").buildPhone("13900000002").buildName("王五").buildNoteName("").buildSex(0)
                .buildCreated(2L).buildUpdated(3L).buildStatus(1).withAutoOrgGuid().withAutoCreaterID().build());
        ContactGroupActivity activity = Robolectric.buildActivity(ContactGroupActivity.class, new Intent().putExtra("GROUP_ID", "G1")).setup().get();
        settle();
        assertTrue(text(activity), text(activity).contains("高血压"));
        assertTrue(text(activity), text(activity).contains("13900000002"));
    }
}
