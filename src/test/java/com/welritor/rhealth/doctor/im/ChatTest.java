/*
 * Checks chatting with patients as a logged-in doctor through the IM SDK and the chat screens.
 * Incoming messages are injected with receive, which hands a built TIMMessage to the SDK as if it
 * came from the given patient and then drains the main looper. Chats open the way a patient screen
 * opens them, through TXChatActivity.navToTxChat. show lays out the whole window at 1080 by 1920
 * so lists create their rows, and findText and find search the resulting view tree. Each test uses
 * its own patient id so conversations do not mix.
 */
package com.welritor.rhealth.doctor.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.ui.cell.CardMessageMoreView;
import com.welritor.multiroom.activity.InquisitionDetailsActivity;
import com.welritor.rhealth.doctor.db.DBInterface;
import com.welritor.rhealth.doctor.ui.activity.TXChatActivity;
import com.welritor.rhealth.doctor.ui.fragment.ConversationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat with patients as a logged-in doctor: the conversation list, sending and receiving in a chat,
 * card messages and file messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends IMTestBase {

    @Test
    public void conversationListShowsLastMessageAndUnreadCount() throws InterruptedException {
        // The conversation list reads from the doctor's local database, which must be opened for
        // DOCTOR first.
        DBInterface.instance().initDBHelpForUser(RuntimeEnvironment.getApplication(), DOCTOR);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so it is listening before the messages arrive.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationFragment()).commitNow();
        receive("m_list", text("第一条"));
        receive("m_list", text("头痛好些了"));
        // The list is built on the io scheduler, then shown on the main thread.
        for (int i = 0; i < 100 && findText(show(activity), "头痛好些了") == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(findText(show(activity), "头痛好些了"));
        // Two received and unread messages make the unread count shown on the row "2".
        assertNotNull(findText(show(activity), "2"));
    }

    @Test
    public void sendTextInChat() {
        Activity chat = openChat("m_send");
        ((EditText) find(show(chat), EditText.class)).setText("请按时服药");
        findText(show(chat), "发送").performClick();
        assertNotNull(findText(show(chat), "请按时服药"));
        // lastMessage reads the conversation's newest message, which must be the sent text marked
        // as the doctor's own.
        assertEquals("请按时服药", ((TIMTextElem) lastMessage("m_send").getElement(0)).getText());
        assertTrue(lastMessage("m_send").isSelf());
    }

    @Test
    public void receivedMessageAppearsInOpenChatAndIsRead() {
        Activity chat = openChat("m_recv");
        receive("m_recv", text("医生您好"));
        assertNotNull(findText(show(chat), "医生您好"));
        // A message that arrives while its chat is open is counted as read, leaving zero unread.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "m_recv").getUnreadMessageNum());
    }

    @Test
    public void cardMessageActionOpensAppointmentDetails() {
        TIMMessage card = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setExt(("{\"ROBOT_MSG_TYPE\":\"INQUIRY_DETAIL\",\"CARD_STYLE\":\"0,1,1\",\"TITLE\":\"问诊预约\","
                + "\"CONTENT\":\"张三预约了问诊\",\"__GUID\":\"A0001\",\"ACTION\":[{\"KEY\":\"INQUIRY_DETAIL\","
                + "\"NAME\":\"查看预约\",\"FUNC\":\"detail\",\"PARAMS\":\"__GUID\"}]}").getBytes(StandardCharsets.UTF_8));
        card.addElement(elem);
        // The card arrives before the chat opens, so it must be shown from the conversation's
        // history.
        receive("m_card", card);
        Activity chat = openChat("m_card");
        View root = show(chat);
        assertNotNull(findText(root, "问诊预约"));
        // The first CardMessageMoreView in the tree is the card's action; its PARAMS name the
        // card's __GUID value.
        find(root, CardMessageMoreView.class).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(InquisitionDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The card's __GUID value A0001 ends up as the appointment id extra on the details screen.
        assertEquals("A0001", next.getStringExtra("inquisition_details_id"));
    }

    @Test
    public void fileMessageIsShownAndSavedOnce() throws IOException {
        File source = File.createTempFile("report", ".pdf");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("化验单".getBytes(StandardCharsets.UTF_8));
        }
        TIMMessage message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(source.getPath());
        elem.setFileName("化验单.pdf");
        message.addElement(elem);
        receive("m_file", message);
        Activity chat = openChat("m_file");
        // Saving twice through the first item of the long-press menu: the first save writes the
        // file, the second finds it already there.
        for (int i = 0; i < 2; i++) {
            ((View) findText(show(chat), "化验单.pdf").getParent()).performLongClick();
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        }
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "化验单.pdf");
        // Equal lengths show the second save neither appended to nor replaced the file with other
        // content.
        assertEquals(source.length(), saved.length());
        // The latest toast is the one from the second save, reporting that the file already
        // exists.
        assertEquals("文件已存在", ShadowToast.getTextOfLatestToast());
    }

    private Activity openChat(String patient) {
        Activity patientDetails = Robolectric.buildActivity(Activity.class).setup().get();
        TXChatActivity.navToTxChat(patientDetails, "张三", patient, TIMConversationType.C2C);
        // The launch intent is taken from the host activity and used to build the chat screen, so
        // the extras are exactly those navToTxChat sets.
        Intent intent = shadowOf(patientDetails).getNextStartedActivity();
        return Robolectric.buildActivity(TXChatActivity.class, intent).setup().get();
    }

    private static TIMMessage text(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    private static void receive(String patient, TIMMessage message) {
        TIMManager.getInstance().receiveMessage(patient, message);
        // Draining the main looper lets listeners the SDK posted to the main thread run before the
        // test checks the screen.
        shadowOf(getMainLooper()).idle();
    }

    private static TIMMessage lastMessage(String patient) {
        final TIMMessage[] last = new TIMMessage[1];
        // Asks for the single newest message; the result is kept only if the callback runs before
        // getMessage returns, otherwise null is returned.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, patient).getMessage(1, null,
                new com.tencent.imsdk.TIMValueCallBack<java.util.List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(java.util.List<TIMMessage> messages) {
                        last[0] = messages.get(0);
                    }
                });
        return last[0];
    }

    private static View show(Activity activity) {
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view makes RecyclerViews create their row views,
        // which findText and find then reach.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    static View findText(View view, String text) {
        // Depth-first exact text match; the first matching view in tree order is returned, or null
        // when there is none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first view of the type in tree order, the root included, or null when there is
     * none.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
