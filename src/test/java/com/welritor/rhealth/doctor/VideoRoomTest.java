/*
 * Runs the video consultation screens against the StubServerRule. login() starts the IM SDK,
 * registers a doctor with the stub, logs in and waits until the IM manager reports a login user;
 * every test that touches the server or IM calls it first. Helpers walk an activity's view tree to
 * find views by type or exact text, post room-service calls with the video session's token, and
 * inject treatment custom messages from PATIENT into the IM manager. The UserVideoSession and
 * UserConfig singletons are shared across tests: one test swaps the company and token, and the
 * last one clears the session.
 */
package com.welritor.rhealth.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.welritor.multiroom.RTCOpenHelper;
import com.welritor.multiroom.account.UserVideoSession;
import com.welritor.multiroom.activity.IMStatusActivity;
import com.welritor.multiroom.activity.InquisitionDetailsActivity;
import com.welritor.multiroom.activity.InquisitionListActivity;
import com.welritor.multiroom.activity.RTCMultiChatRoomActivity;
import com.welritor.multiroom.activity.RTCRoomActivity;
import com.welritor.multiroom.utils.IMControlHelper;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.library.config.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ImSign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video consultations: the appointment list and details from the server, accepting opens the room,
 * a treatment message opens the call and the closing message ends it, the multi-party room, the IM
 * status screen and the video session store.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomTest {
    /**
     * The IM id that treatment messages arrive from and that the room screen is given as the
     * appointment's IM id.
     */
    private static final String PATIENT = "m_P1001";

    @Rule
    public StubServerRule server = new StubServerRule();

    private void login() throws Exception {
        // the IM SDK is set up at the start screen, as IntroActivity does
        com.tencent.qcloud.presentation.business.InitBusiness.start(RuntimeEnvironment.getApplication(), 0, 1);
        server.registerDoctor();
        StartTest.logIn();
        // IM login completes asynchronously; an empty login user means it has not finished yet.
        StubServerRule.waitFor(() -> !TIMManager.getInstance().getLoginUser().isEmpty());
    }

    /**
     * Depth-first and pre-order, the view itself before its children, so index 0 is the first
     * match in tree order; matches accumulate in the list passed in, which is also returned.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static <T extends View> List<T> find(android.app.Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type, new ArrayList<T>());
    }

    /**
     * contentEquals compares the shown characters, so a styled or span-bearing label still
     * matches; returns null when no TextView carries that text.
     */
    private static TextView text(android.app.Activity activity, String text) {
        for (TextView view : find(activity, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** A room-service call as the patient's app makes it. */
    private static JsonNode room(String query, String params) throws Exception {
        // Uses the current video session's appToken as UserGuid, posts a form to the double_room
        // endpoint and parses the whole body as JSON.
        FormBody body = new FormBody.Builder().add("UserGuid", UserVideoSession.getInstance().getConfig().appToken)
                .add("QueryType", query).add("Params", params).build();
        return new ObjectMapper().readTree(new OkHttpClient().newCall(new Request.Builder().url(FacadeConfig.getUrl() + "double_room")
                .post(body).build()).execute().body().string());
    }

    private static void treatment(String roomId, String state) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The ext is a UTF-8 JSON object naming the room and appointment; as the call test shows,
        // __STATE 0 opens the call and 1 ends it.
        elem.setExt(("{\"ROBOT_MSG_TYPE\":\"SYSTEM_CUSTOM_TREATMENT\",\"CONTENT\":\"视频问诊\",\"__ROOMID\":\"" + roomId
                + "\",\"__ROOMNAME\":\"问诊\",\"__GUID\":\"A0001\",\"__STATE\":\"" + state + "\"}").getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        // receiveMessage delivers the message locally as if PATIENT had sent it.
        TIMManager.getInstance().receiveMessage(PATIENT, message);
    }

    private static boolean inRoom(String roomId, String userId) throws Exception {
        // path() returns a missing node instead of null, so a reply with no data loops zero times
        // and yields false.
        for (JsonNode pusher : room("getPushers", "{\"roomID\":\"" + roomId + "\"}").path("data")) {
            if (pusher.path("userID").asText().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void refreshWithNoAppointmentsEmptiesTheList() throws Exception {
        login();
        ActivityController<InquisitionListActivity> list = Robolectric.buildActivity(InquisitionListActivity.class).setup();
        RecyclerView rows = find(list.get(), RecyclerView.class).get(0);
        // The stub starts the doctor's company with two appointments.
        StubServerRule.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Moving to a company with no appointments needs a fresh token, and the room session's
        // token is updated to match.
        UserConfig.getInstance().putCompany("O-none", "无预约");
        UserVideoSession.getInstance().getConfig().appToken = UserConfig.getInstance().createTokenNew();
        // Pausing and resuming makes the list reload, and the old rows must go rather than stay.
        list.pause().resume();
        StubServerRule.waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void appointmentListOpensDetailsAndAcceptOpensTheRoom() throws Exception {
        login();
        InquisitionListActivity list = Robolectric.setupActivity(InquisitionListActivity.class);
        RecyclerView rows = find(list, RecyclerView.class).get(0);
        StubServerRule.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Measuring and laying out at a fixed 1080x1920 binds the adapter's rows as child views
        // before getChildAt(0) is clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        Intent details = StubServerRule.nextStarted(list);
        assertEquals("A0001", details.getStringExtra(InquisitionDetailsActivity.INQUISITION_DETAILS_ID));

        InquisitionDetailsActivity activity = Robolectric.buildActivity(InquisitionDetailsActivity.class, details).setup().get();
        // The accept label appears only once the details have loaded, so the test waits for it
        // instead of looking it up once.
        TextView accept = StubServerRule.waitFor(() -> text(activity, "接诊"));
        assertTrue(text(activity, "反复咳嗽两周，夜间加重") != null);
        accept.performClick();
        Intent room = StubServerRule.nextStarted(activity);
        assertEquals(RTCRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("A0001", room.getStringExtra(RTCOpenHelper.KEY_APPOINT_GUID));
        assertEquals(PATIENT, room.getStringExtra(RTCOpenHelper.KEY_APPOINT_IMID));
    }

    @Test
    public void treatmentMessageOpensTheCallAndTheClosingMessageEndsIt() throws Exception {
        login();
        Bundle options = new Bundle();
        options.putString(RTCOpenHelper.KEY_APPOINT_GUID, "A0001");
        options.putString(RTCOpenHelper.KEY_APPOINT_IMID, PATIENT);
        RTCRoomActivity activity = Robolectric.buildActivity(RTCRoomActivity.class, new Intent().putExtras(options)).setup().get();
        // Polls until the cloud message server state is non-empty; that value is then used as the
        // doctor's user id in the room's pusher list.
        String doctor = StubServerRule.waitFor(() -> IMControlHelper.getInstance().getCloudMsgServerState().isEmpty() ? null
                : IMControlHelper.getInstance().getCloudMsgServerState());
        // The patient creates the room through the room service, and its roomID goes into both
        // treatment messages.
        String roomId = room("createRoom", "{\"userID\":\"" + PATIENT + "\",\"roomName\":\"问诊\"}").path("data").path("roomID").asText();

        TXCloudVideoView remote = find(activity, TXCloudVideoView.class).get(0);
        // The remote video view's parent is the call layout whose visibility shows whether a call
        // is open.
        FrameLayout call = (FrameLayout) remote.getParent();
        treatment(roomId, "0");
        // Both sides must agree: the call layout shows and the doctor is listed among the room's
        // pushers on the server.
        StubServerRule.waitFor(() -> call.getVisibility() == View.VISIBLE && inRoom(roomId, doctor));

        // The mute icon is the first child of the layout that holds the mute label.
        ImageView mute = (ImageView) ((ViewGroup) text(activity, "静音").getParent()).getChildAt(0);
        mute.performClick();
        // Tapping mute swaps in the active mute drawable; shadowOf reports which resource the
        // drawable was created from.
        assertEquals(com.welritor.multiroom.R.drawable.ic_mute_active, shadowOf(mute.getDrawable()).getCreatedFromResId());

        treatment(roomId, "1");
        // The closing state must hide the call and take the doctor out of the room's pushers.
        StubServerRule.waitFor(() -> call.getVisibility() == View.GONE && !inRoom(roomId, doctor));
    }

    /**
     * Needs no login: with only an appointment guid in the options, the helper opens the
     * multi-party room with chat type 1, and ConvertToMessageInfo reads the type and guid back
     * from the same extras.
     */
    @Test
    public void multiPartyRoomOpensThroughTheOpenHelper() throws Exception {
        Bundle options = new Bundle();
        options.putString(RTCOpenHelper.KEY_APPOINT_GUID, "A0002");
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        RTCOpenHelper.OpenRTCRoomActivity(host, options);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RTCMultiChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(RTCOpenHelper.KEY_CHAT_TYPE, 0));
        assertEquals(1, RTCOpenHelper.ConvertToMessageInfo(RuntimeEnvironment.getApplication(), intent.getExtras()).chatType);
        assertEquals("A0002", RTCOpenHelper.ConvertToMessageInfo(RuntimeEnvironment.getApplication(), intent.getExtras()).inquisitionId);
    }

    @Test
    public void imStatusShowsBothConnectionsAndLogsInAgainOnTap() throws Exception {
        login();
        // Logging out first leaves the status screen an IM connection to show as down; both
        // callback results are ignored.
        TIMManager.getInstance().logout(new com.tencent.imsdk.TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        IMStatusActivity activity = Robolectric.setupActivity(IMStatusActivity.class);
        RecyclerView rows = find(activity, RecyclerView.class).get(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Two rows, one per connection.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Tapping the first row must log the IM back in, which the wait below observes.
        rows.getChildAt(0).performClick();
        StubServerRule.waitFor(() -> !TIMManager.getInstance().getLoginUser().isEmpty());
    }

    @Test
    public void videoSessionKeepsAndClearsItsConfig() {
        UserVideoSession.IMVideoConfig config = new UserVideoSession.IMVideoConfig();
        config.userID = "doc";
        config.userSign = ImSign.sign("doc");
        config.videoURL = "http://127.0.0.1:1/";
        config.appToken = "token";
        UserVideoSession.getInstance().saveConfig(config);
        // loadSession reads the just-saved config back into the singleton.
        UserVideoSession.getInstance().loadSession();
        assertEquals("doc", UserVideoSession.getInstance().getConfig().userID);
        assertEquals("token", UserVideoSession.getInstance().getConfig().appToken);
        UserVideoSession.getInstance().clearSessions();
        // After clearSessions the singleton holds no config at all.
        assertNull(UserVideoSession.getInstance().getConfig());
    }
}
