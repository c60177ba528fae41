/*
 * Opens screens directly with the extras they read and checks each one through its views or the
 * server. result calls the activity's own onActivityResult by reflection with RESULT_OK, so an
 * answer can reach a screen without a started child. The online bill test also posts SELECT_SHOP
 * itself instead of opening a shop picker. The order it saves is read back through getOrderList
 * and getOrderData.
 */
package com.welritor.rhealth.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.mode.ShopMode;
import com.welritor.rhealth.doctor.ui.activity.OrderDetailActivity;
import com.welritor.rhealth.doctor.ui.activity.PatientInfoInputActivity;
import com.welritor.rhealth.doctor.ui.activity.ReceiptBillForCreamActivity;
import com.welritor.rhealth.doctor.ui.activity.ReceiptBillForOnlineActivity;
import com.welritor.rhealth.doctor.ui.activity.UploadPhotoActivity;
import com.welritor.rhealth.doctor.ui.cell.PrescriptionCell;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The early screens nothing starts any more, opened with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends ScreenTestBase {

    /** The cart's drugs are saved as an order with the diagnosis typed in and the shop chosen. */
    @Test
    public void receiptBillForOnlineSavesOrder() throws Exception {
        // The patient JSON becomes a ContactEntity, which is passed whole under the contact extra.
        ContactEntity contact = new ContactEntity(patient());
        // Ten units of G1001 go into the cart; the saved order's drug list is later checked for
        // 黄芪.
        ok("Drug", "addToShopCart", "{\"ContactId\":\"" + contact.getContactID()
                + "\",\"MId\":\"G1001\",\"ShopId\":\"0\",\"BuyCount\":10,\"LastTime\":\"0\",\"Dose\":\"1\",\"IfDiscount\":\"0\",\"SpecialDrug\":{}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptBillForOnlineActivity.class).putExtra("contact", contact);
        ReceiptBillForOnlineActivity activity = Robolectric.buildActivity(ReceiptBillForOnlineActivity.class, intent).setup().get();
        settle();
        // Request code 100 with INPUT_DIAGNOSIS delivers the diagnosis, which must come back as
        // the order's diagnose.
        result(activity, 100, new Intent().putExtra("INPUT_DIAGNOSIS", "风热咳嗽"));
        // Posting SELECT_SHOP with a ShopMode built from JSON chooses shop S01, which must come
        // back as the order's storeid.
        AppNotification.getInstance().postNotificationName(AppNotification.SELECT_SHOP,
                new ShopMode(new ObjectMapper().readTree("{\"id\":\"S01\",\"name\":\"一号店\",\"address\":\"\"}")));
        settle();
        // The first ActionCell submits the bill.
        find(activity.getWindow().getDecorView(), ActionCell.class).get(0).performClick();
        settle();

        // OrderStatus 1 with an empty ContactId lists the saved orders; exactly one is expected.
        JsonNode orders = ok("Drug", "getOrderList", "{\"OrderStatus\":\"1\",\"ContactId\":\"\"}");
        assertEquals(1, orders.size());
        JsonNode detail = ok("Drug", "getOrderData", "{\"OrderId\":\"" + orders.get(0).path("id").asText() + "\"}");
        assertTrue(detail.path("druglist").toString().contains("黄芪"));
        JsonNode info = detail.path("orderinfo");
        assertEquals("风热咳嗽", info.path("diagnose").asText());
        assertEquals("S01", info.path("storeid").asText());
        // After saving, the screen opens the order detail and finishes.
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The cream bill page has no value pages yet: it opens empty. */
    @Test
    public void receiptBillForCreamOpensEmpty() {
        ReceiptBillForCreamActivity activity = Robolectric.buildActivity(ReceiptBillForCreamActivity.class, new Intent()).setup().get();
        // No ActionCell is built, and the screen stays open.
        assertTrue(find(activity.getWindow().getDecorView(), ActionCell.class).isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void patientInfoInputClosesOnBack() {
        BaseActionBarActivity activity = Robolectric.buildActivity(PatientInfoInputActivity.class, new Intent()).setup().get();
        assertTrue(text(activity).contains("在线选药"));
        // The action bar's first child is the back control; tapping it finishes the screen.
        activity.getMyActionBar().getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Photos picked from the gallery show in the prescription row, three at most. */
    @Test
    public void uploadPhotoTakesThreePhotos() throws Exception {
        UploadPhotoActivity activity = Robolectric.buildActivity(UploadPhotoActivity.class, new Intent()).setup().get();
        // A real 400×300 JPEG is written so the picked URI points to a file that decodes.
        File photo = new File(activity.getFilesDir(), "recipe.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Each round taps add, picks item 1 of the chooser (which must start ACTION_GET_CONTENT),
        // and answers under request code 4098.
        for (int i = 0; i < 3; i++) {
            addPhoto(activity).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            result(activity, 4098, new Intent().setData(Uri.fromFile(photo)));
            settle();
        }
        PrescriptionCell cell = find(activity.getWindow().getDecorView(), PrescriptionCell.class).get(0);
        // Four images: the three photos plus the add button, which addPhoto takes as the last.
        assertEquals(4, find(cell, ImageView.class).size());
        // A fourth tap is refused with the three-photo toast.
        addPhoto(activity).performClick();
        assertTrue(ShadowToast.showedToast("一个处方最多只能上传三张照片"));
    }

    /** The add button: the last image of the prescription row. */
    private static ImageView addPhoto(Activity activity) {
        PrescriptionCell cell = find(activity.getWindow().getDecorView(), PrescriptionCell.class).get(0);
        java.util.List<ImageView> images = find(cell, ImageView.class);
        // Throws if the row has no ImageView at all.
        return images.get(images.size() - 1);
    }

    private static void result(Activity activity, int request, Intent data) throws Exception {
        // getDeclaredMethod looks only at the runtime class, so the screen must declare
        // onActivityResult itself; otherwise NoSuchMethodException is thrown.
        Method m = activity.getClass().getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(activity, request, Activity.RESULT_OK, data);
    }
}
