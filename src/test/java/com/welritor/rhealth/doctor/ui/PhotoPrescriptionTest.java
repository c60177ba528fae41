/*
 * Walks the photo prescription screen from start to finish. open makes a patient, picks a shop by
 * posting the shop notification, and hands back a signature file. The test then submits once
 * without a photo to get the refusal, fakes a camera shot and submits again. Activity results are
 * delivered by calling the private onActivityResult through reflection, and the camera helper's
 * field and methods are reached the same way. The server's order list and order data confirm that
 * both images were uploaded, and the details screen must be the next one started.
 */
package com.welritor.rhealth.doctor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.mode.ShopMode;
import com.welritor.rhealth.doctor.ui.activity.PhotoOrderDetailActivity;
import com.welritor.rhealth.doctor.ui.activity.PhotoUploadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Under the start's graphics mode, where photos are decoded for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPrescriptionTest extends ScreenTestBase {

    /**
     * FileProvider keeps the roots it read first in a static cache; each test of the host has
     * directories of its own, so the camera's file would match no root of an earlier test.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The map is static, so get(null) reads it without an instance. The field name must match
        // the support library's FileProvider, or getDeclaredField throws and every test fails in
        // setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A photo taken with the camera is uploaded and sent with the order and its signature; its details show it. */
    @Test
    public void photoPrescriptionSubmitted() throws Exception {
        PhotoUploadActivity activity = open();
        // without a photo the order is refused
        submit(activity);
        // The assertion message is the expected toast text itself.
        assertTrue("您还没有添加处方照片", ShadowToast.showedToast("您还没有添加处方照片"));

        // Camera permission is granted before openCamera runs inside the screen's own camera
        // helper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // cameraTools is a private field, so it is read reflectively; its class is not imported,
        // so openCamera is also called by reflection.
        Object cameraTools = field(activity, "cameraTools");
        cameraTools.getClass().getMethod("openCamera").invoke(cameraTools);
        settle();
        // No camera runs here, so the test writes the JPEG itself at the path the helper chose for
        // the picture.
        writeJpeg((String) cameraTools.getClass().getField("currentPicturePath").get(cameraTools));
        // Answers the camera request with RESULT_OK and no data; the screen has to find the photo
        // at currentPicturePath.
        result(activity, 4097, null);
        settle();
        submit(activity);
        settle();

        // Only one order has been made, so the first entry in the list is the one just submitted,
        // and its type must be 1.
        JsonNode orders = ok("Drug", "getOrderList", "{\"OrderStatus\":\"1\",\"ContactId\":\"\"}");
        assertEquals(1, orders.get(0).path("type").asInt());
        String orderId = orders.get(0).path("id").asText();
        JsonNode detail = ok("Drug", "getOrderData", "{\"OrderId\":\"" + orderId + "\"}");
        // The photo url must point at a file the server stored, not at the local picture path.
        assertTrue(detail.path("druglist").path("pic").get(0).path("photourl").asText().contains("/files/mobile/photo_"));
        // The signature is uploaded as well; on failure the whole orderinfo node is printed.
        assertTrue(detail.path("orderinfo").toString(), detail.path("orderinfo").path("doctorautograph").asText().contains("/files/"));
        // After a successful submit the screen starts the photo order details with the new order's
        // id.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("order_id"));
    }

    private PhotoUploadActivity open() throws Exception {
        ContactEntity contact = new ContactEntity(patient());
        // The contact entity is built from the server's contact node and passed to the screen as
        // the contact extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoUploadActivity.class).putExtra("contact", contact);
        PhotoUploadActivity activity = Robolectric.buildActivity(PhotoUploadActivity.class, intent).setup().get();
        settle();
        // Selects shop S01 by posting SELECT_SHOP with a ShopMode read from JSON, the same way a
        // shop picker would post it.
        AppNotification.getInstance().postNotificationName(AppNotification.SELECT_SHOP,
                new ShopMode(new ObjectMapper().readTree("{\"id\":\"S01\",\"name\":\"一号店\",\"address\":\"\"}")));
        // writeJpeg also supplies the signature image; only the file's path is handed to the
        // screen.
        File sign = new File(activity.getFilesDir(), "sign.png");
        writeJpeg(sign.getPath());
        // Answers the signature request as if it succeeded, with the file path under
        // AUTOGRAPH_URI.
        result(activity, 101, new Intent().putExtra("AUTOGRAPH_URI", sign.getPath()));
        settle();
        return activity;
    }

    private static void submit(Activity activity) {
        // Taps every TextView whose text is the submit label. If none matches nothing happens, and
        // the later checks fail instead.
        for (TextView t : find(activity.getWindow().getDecorView(), TextView.class)) {
            if ("提交处方".contentEquals(t.getText())) {
                t.performClick();
            }
        }
    }

    /** A camera or signature screen answering the screen's request. */
    private static void result(Activity activity, int request, Intent data) throws Exception {
        // getDeclaredMethod looks only at PhotoUploadActivity itself, so this works only because
        // that class declares its own onActivityResult.
        Method m = PhotoUploadActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(activity, request, Activity.RESULT_OK, data);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void writeJpeg(String path) throws Exception {
        // A blank 400 by 300 bitmap, compressed as JPEG at quality 80, gives a small image file
        // that the screen can decode.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The camera helper's directory may not exist yet, so the parent folders are made before
        // writing.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }
}
