package com.welritor.rhealth.doctor.ui;

import android.content.Intent;

import com.welritor.rhealth.doctor.ui.activity.MedicalRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MedicalRecordTest extends ScreenTestBase {

    /** A patient's saved records are listed with complaint and diagnosis. */
    @Test
    public void listsPatientRecords() throws Exception {
        String contactId = patient().path("id").asText();
        ok("Drug", "saveHistoryRecipe", "{\"ContactId\":\"" + contactId + "\",\"ChiefComplaint\":\"头痛三日\",\"Diagnose\":\"风寒感冒\",\"Note\":\"避风寒\"}");
        MedicalRecordActivity activity = Robolectric.buildActivity(MedicalRecordActivity.class,
                new Intent().putExtra("contact_id", contactId)).setup().get();
        settle();
        String shown = text(activity);
        assertTrue(shown, shown.contains("头痛三日") && shown.contains("风寒感冒"));
    }
}
