/*
 * Checks MedicalRecordActivity, which lists a patient's records. The records are created on the
 * server with ok() calls. The voice test first uploads a small audio file to the server's file
 * store with the upload key. It then saves an order that carries the file's URL and stubs
 * ShadowMediaPlayer so the activity can prepare playback. Finally it taps the controls of the
 * first record and expects the playing dialog.
 */
package com.welritor.rhealth.doctor.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.ui.activity.MedicalRecordActivity;
import com.welritor.rhealth.doctor.ui.cell.RecordItemCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedicalRecordTest extends ScreenTestBase {

    /** A patient's saved records are listed with complaint and diagnosis. */
    @Test
    public void listsPatientRecords() throws Exception {
        String contactId = patient().path("id").asText();
        // saveHistoryRecipe writes one record directly, holding the complaint and diagnosis the
        // list must show.
        ok("Drug", "saveHistoryRecipe", "{\"ContactId\":\"" + contactId + "\",\"ChiefComplaint\":\"头痛三日\",\"Diagnose\":\"风寒感冒\",\"Note\":\"避风寒\"}");
        MedicalRecordActivity activity = open(contactId);
        String shown = text(activity);
        assertTrue(shown, shown.contains("头痛三日") && shown.contains("风寒感冒"));
    }

    /** A record's voice note is fetched from the cloud store and played. */
    @Test
    public void playsVoiceNote() throws Exception {
        String contactId = patient().path("id").asText();
        // The key from getFileUploadSecret becomes the Authorization header of the upload below.
        String key = ok("Other", "getFileUploadSecret", "{}").path("key").asText();
        // The response is closed straight away; only the stored file at voice_record/note.amr
        // matters.
        new OkHttpClient().newCall(new Request.Builder().url(FacadeConfig.getUrl() + "files/voice_record/note.amr").header("Authorization", key)
                .put(RequestBody.create(MediaType.parse("audio/amr"), new byte[]{35, 33, 65, 77, 82, 10})).build()).execute().close();
        // A drug goes into the cart before saveOrder; the record with the voice URL that the
        // screen lists comes from this order.
        ok("Drug", "addToShopCart", "{\"ContactId\":\"" + contactId + "\",\"MId\":\"G1001\",\"ShopId\":\"0\",\"BuyCount\":10,\"LastTime\":\"0\",\"Dose\":\"1\",\"IfDiscount\":\"0\",\"SpecialDrug\":{}}");
        ok("Drug", "saveOrder", "{\"ContactId\":\"" + contactId + "\",\"ChiefComplaint\":\"失眠\",\"Diagnose\":\"心脾两虚\",\"noteVoiceUrl\":\""
                + FacadeConfig.getUrl() + "files/voice_record/note.amr\"}");
        // Gives every data source a 5000 ms duration with no preparation delay, so the shadow
        // player accepts whatever URL the activity sets.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(5000, 0);
            }
        });
        MedicalRecordActivity activity = open(contactId);
        // Every view with a click listener inside the first record cell is clicked, the play
        // control among them.
        for (View view : find(find(activity.getWindow().getDecorView(), RecordItemCell.class).get(0), View.class)) {
            if (view.hasOnClickListeners()) {
                view.performClick();
            }
        }
        settle();
        // The latest dialog must be the one still showing with the playing title.
        AlertDialog playing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(playing.isShowing());
        assertEquals("正在播放录音...", shadowOf(playing).getTitle().toString());
    }

    private MedicalRecordActivity open(String contactId) throws Exception {
        // This screen reads the id under contact_id, not the CONTACT_ID key the other screens use.
        MedicalRecordActivity activity = Robolectric.buildActivity(MedicalRecordActivity.class,
                new Intent().putExtra("contact_id", contactId)).setup().get();
        settle();
        return activity;
    }
}
