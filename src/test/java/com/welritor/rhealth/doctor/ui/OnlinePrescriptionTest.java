/*
 * Runs OrderOnlineActivity, the prescription screen, from template to saved order. Each row of its
 * RecyclerView is found through an int field of the activity named position_* or similar, which
 * field reads by reflection, and row scrolls that position into view. click then taps the first
 * listening view of the row. Child screens are handled in different ways: the input screen is
 * built from the intent the row started and its result is handed back; the first shop is picked in
 * a built ChooseShopActivity; the signature is answered with a drawn PNG instead of being drawn.
 * open creates the patient and sets contactId, which drugIntoCart and the record queries read, so
 * every test calls open first. Outcomes are checked through the order and record queries on the
 * server.
 */
package com.welritor.rhealth.doctor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.ui.activity.ChooseShopActivity;
import com.welritor.rhealth.doctor.ui.activity.InputActivity;
import com.welritor.rhealth.doctor.ui.activity.MyOrderActivity;
import com.welritor.rhealth.doctor.ui.activity.OrderDetailActivity;
import com.welritor.rhealth.doctor.ui.activity.OrderOnlineActivity;
import com.welritor.rhealth.doctor.ui.components.AddSubView;
import com.welritor.xsupport.voice.VoiceRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlinePrescriptionTest extends ScreenTestBase {
    /**
     * Set by open; null until then, and drugIntoCart and the record queries put it into their
     * JSON.
     */
    private String contactId;

    /**
     * A template fills the cart, the pair count goes to 2, the screen's choices and inputs are
     * made, the signature is uploaded and the order saved with all of them at the total shown; the
     * typed texts are the patient's one record of it; the order lists show it.
     */
    @Test
    public void writeAndSubmitPrescription() throws Exception {
        // The template holds two goods, 10 of G1001 and 5 of G1002; its guid selects it below.
        String template = ok("Template", "addClassTemplate", "{\"ClassId\":\"TC1\",\"Name\":\"四君子汤\",\"UsageMethod\":\"水煎服\",\"Remark\":\"\","
                + "\"GoodsList\":[{\"GoodsId\":\"G1001\",\"GoodsCount\":10},{\"GoodsId\":\"G1002\",\"GoodsCount\":5}],\"ShopId\":\"0\"}").path("guid").asText();
        OrderOnlineActivity activity = open();
        // Posting the template id as if it had been picked fills the screen's cart.
        AppNotification.getInstance().postNotificationName(AppNotification.ON_TEMPLATE_ID_HAS_SELECTED, template);
        settle();
        // The screen text is kept so the pair-count change can be seen; the assertion only checks
        // that something shown changed.
        String before = text(activity);
        // The third child of the pair-count AddSubView raises the count from 1 to 2, which the
        // order's dose later confirms.
        find(row(activity, "position_pair_count"), AddSubView.class).get(0).getChildAt(2).performClick();
        settle();
        assertTrue(text(activity), !before.equals(text(activity)));

        click(row(activity, "position_decoction_type"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        // Item 1 of the delivery dialog is saved as deliverytype "2": index 1 gives "2".
        click(row(activity, "position_delivery_type"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        chooseFirstShop(activity);

        // The position_expend row is clicked before the complaint, diagnosis and advice rows are
        // used.
        click(row(activity, "position_expend"));
        settle();
        input(activity, "position_complaint", "咳嗽一周");
        input(activity, "position_diagnosis", "风热咳嗽");
        input(activity, "position_advice", "忌辛辣");
        // Ticking see_medicine_grams is saved as ifseemedicinegrams "1".
        click(row(activity, "see_medicine_grams"));
        settle();
        // All texts of the total row are joined, so a payprice of 16.00, for example, must appear
        // as ￥16.00 somewhere in the row.
        String total = "";
        for (TextView t : find(row(activity, "position_total"), TextView.class)) {
            total += t.getText();
        }
        // The signature must be in place before submitting, or the screen refuses, as
        // refusedWithoutDrugsOrSignature shows.
        sign(activity);
        submit(activity);
        settle();

        JsonNode orders = ok("Drug", "getOrderList", "{\"OrderStatus\":\"1\",\"ContactId\":\"\"}");
        assertEquals(1, orders.size());
        JsonNode detail = ok("Drug", "getOrderData", "{\"OrderId\":\"" + orders.get(0).path("id").asText() + "\"}");
        JsonNode info = detail.path("orderinfo");
        assertTrue(detail.path("druglist").toString(), detail.path("druglist").toString().contains("黄芪"));
        assertEquals(2, info.path("dose").asInt());
        // the total shown after each choice is the price the order is saved at
        assertTrue(total, total.contains("￥" + info.path("payprice").asText()));
        assertEquals("2", info.path("deliverytype").asText());
        assertEquals("风热咳嗽", info.path("diagnose").asText());
        // The signature was uploaded, so the order stores a URL under /files/ instead of a local
        // path.
        assertTrue(info.path("doctorautograph").asText().contains("/files/"));
        assertEquals("1", info.path("ifseemedicinegrams").asText());
        // the three inputs saved one record, not one each
        JsonNode records = ok("Drug", "getAllHistoryRecipe", "{\"ContactId\":\"" + contactId + "\"}");
        assertEquals(records.toString(), 1, records.size());
        JsonNode record = records.get(0);
        // The three fields are joined with | so one assertion compares them all in input order.
        assertEquals("咳嗽一周|风热咳嗽|忌辛辣", record.path("chiefcomplaint").asText() + "|" + record.path("diagnose").asText()
                + "|" + record.path("note").asText());
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The order list screen, opened on page 1 with group 0 expanded, must show the order by
        // the name 赵六.
        MyOrderActivity lists = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("page", 1).putExtra("expandGroup", 0)).setup().get();
        settle();
        assertTrue(text(lists), text(lists).contains("赵六"));
    }

    /** Submitting is refused without drugs, and then without a signature. */
    @Test
    public void refusedWithoutDrugsOrSignature() throws Exception {
        OrderOnlineActivity activity = open();
        // The shop is chosen first, so drugs and then the signature are the only things still
        // missing.
        chooseFirstShop(activity);
        submit(activity);
        assertTrue("您还没有添加药品", ShadowToast.showedToast("您还没有添加药品"));
        drugIntoCart();
        submit(activity);
        assertTrue("请编辑电子签名", ShadowToast.showedToast("请编辑电子签名"));
        // Neither refused attempt may have saved an order.
        assertEquals(0, ok("Drug", "getOrderList", "{\"OrderStatus\":\"1\",\"ContactId\":\"\"}").size());
    }

    /** A voice note recorded on the screen is uploaded with the order and kept on the patient's record. */
    @Test
    public void voiceNoteSavedWithOrder() throws Exception {
        OrderOnlineActivity activity = open();
        startRecording(activity);
        settle();
        // what the microphone would have written in the second and a half settle() waits
        Files.write(((VoiceRecorder) field(activity, "voiceRecorder")).getFile().toPath(), "#!AMR\n".getBytes("UTF-8"));
        // Tapping 结束 in the recording dialog stops the recording; the row then shows the note's
        // length.
        endRecording();
        // the note's length replaces 00:00
        assertTrue(text(activity), !text(activity).contains("00:00") && !text(activity).contains("录音中"));
        drugIntoCart();
        chooseFirstShop(activity);
        sign(activity);
        submit(activity);
        settle();

        JsonNode orders = ok("Drug", "getOrderList", "{\"OrderStatus\":\"1\",\"ContactId\":\"\"}");
        JsonNode info = ok("Drug", "getOrderData", "{\"OrderId\":\"" + orders.get(0).path("id").asText() + "\"}").path("orderinfo");
        assertTrue(info.toString(), info.path("notevoiceurl").asText().contains("voice_record"));
        JsonNode records = ok("Drug", "getAllHistoryRecipe", "{\"ContactId\":\"" + contactId + "\"}");
        assertEquals(info.path("notevoiceurl").asText(), records.get(0).path("voiceurl").asText());
    }

    /** A recording ended within a second is dropped with a hint. */
    @Test
    public void tooShortVoiceNoteDropped() throws Exception {
        OrderOnlineActivity activity = open();
        startRecording(activity);
        // idleMainLooper runs only the tasks due now, without moving the clock, so the recording
        // is ended well under a second after it started.
        ShadowLooper.idleMainLooper();
        endRecording();
        assertTrue(ShadowToast.showedToast("录音时间太短"));
        // The dropped note leaves the voice row at 00:00.
        assertTrue(text(activity), text(activity).contains("00:00"));
    }

    /** Recording is allowed, and the voice row starts it. */
    private static void startRecording(Activity activity) throws Exception {
        // The audio, storage and camera permissions are granted on the application shadow, so the
        // screen's permission checks pass before the row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(row(activity, "position_voice"));
    }

    private static void endRecording() throws Exception {
        // Every TextView labelled 结束 in the latest dialog is clicked, then the looper is settled.
        for (TextView t : find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), TextView.class)) {
            if ("结束".contentEquals(t.getText())) {
                t.performClick();
            }
        }
        settle();
    }

    private OrderOnlineActivity open() throws Exception {
        ContactEntity contact = new ContactEntity(patient());
        // Stored for drugIntoCart and the record queries, which need the same patient.
        contactId = contact.getContactID();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderOnlineActivity.class).putExtra("contact", contact);
        OrderOnlineActivity activity = Robolectric.buildActivity(OrderOnlineActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The list row kept in the screen's position field, scrolled into view. */
    private static View row(Activity activity, String position) throws Exception {
        // The field must hold an Integer row index; anything else fails the cast.
        int index = (Integer) field(activity, position);
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class).get(0);
        // The row is scrolled to and settled first, because findViewHolderForAdapterPosition gives
        // null for a row that is not laid out, and itemView would then throw.
        list.scrollToPosition(index);
        settle();
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /** A tap on the part of a row that listens for it. */
    private static void click(View row) {
        // Only the first view with a click listener, in find's order, is tapped; if no view
        // listens, nothing happens.
        for (View view : find(row, View.class)) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
        }
    }

    /** Types text into the input screen a row opens and hands its result back. */
    private static void input(Activity activity, String position, String value) throws Exception {
        click(row(activity, position));
        // The input screen is built from the intent the row started, so it gets the same extras
        // the real screen would.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        InputActivity input = Robolectric.buildActivity(InputActivity.class, request).setup().get();
        find(input.getWindow().getDecorView(), EditText.class).get(0).setText(value);
        // done is invoked by reflection; it sets the result intent that is handed back to the
        // prescription screen.
        Method done = InputActivity.class.getDeclaredMethod("done");
        done.setAccessible(true);
        done.invoke(input);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        settle();
    }

    /** The signature screen answers with a drawn image file. */
    /** A drug put into the patient's cart on the server, and the screen told that drugs were chosen. */
    private void drugIntoCart() throws Exception {
        // Ten units of G1001 go into the server cart for the current contactId.
        ok("Drug", "addToShopCart", "{\"ContactId\":\"" + contactId
                + "\",\"MId\":\"G1001\",\"ShopId\":\"0\",\"BuyCount\":10,\"LastTime\":\"0\",\"Dose\":\"1\",\"IfDiscount\":\"0\",\"SpecialDrug\":{}}");
        AppNotification.getInstance().postNotificationName(AppNotification.completeChooseDrug);
        settle();
    }

    /** Picks the first shop of the shop screen that the shop row opens. */
    private static void chooseFirstShop(Activity activity) throws Exception {
        click(row(activity, "position_shop_head"));
        // The shop row starts ChooseShopActivity without asking for a result, so the screen is
        // built from getNextStartedActivity.
        ChooseShopActivity shops = Robolectric.buildActivity(ChooseShopActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        ListView list = find(shops.getWindow().getDecorView(), ListView.class).get(0);
        // Taps the first laid-out row, so the shop list must have loaded at least one shop before
        // this.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
    }

    private static void sign(Activity activity) throws Exception {
        // The signature row starts a screen for a result; that screen is not run, and its answer
        // is made here instead.
        click(row(activity, "position_doctor_autograph_title"));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = new File(activity.getFilesDir(), "sign.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 200×80 PNG is written to the files dir, and its path comes back under
            // AUTOGRAPH_URI.
            Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("AUTOGRAPH_URI", file.getPath()));
        settle();
    }

    private static void submit(Activity activity) {
        // Every TextView labelled 提交处方 is clicked; there is no settle here, so callers settle when
        // they need the server's answer.
        for (TextView t : find(activity.getWindow().getDecorView(), TextView.class)) {
            if ("提交处方".contentEquals(t.getText())) {
                t.performClick();
            }
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks from the runtime class up to Object; the first declaration found wins, so a
        // subclass field hides a superclass field of the same name.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
