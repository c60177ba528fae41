/*
 * Drives the speech wrapper through its whole start-up. Starting it launches the engine-data check
 * activity, and feeding back a passing check makes it build a TextToSpeech instance. That instance
 * must report successful init before text can be played. The finish listener is set before Play so
 * the utterance id reaches it once the main looper runs.
 */
package com.evrovan.speech;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Speech: the engine check starts, the engine speaks a text and reports the end of the utterance.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSInterfaceTest {

    @Test
    public void speaksTextAndReportsItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTSInterface.StartTTS(activity);
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Reports the data check as passed. The engine built in response is then fetched through
        // the shadow's record of the last instance constructed.
        TTSInterface.TTSActivityResult(110, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        final List<String> finished = new ArrayList<>();
        TTSInterface.SetOnFinishSpeech(new OnFinishSpeech() {
            @Override
            public void FinishSpeech(String utteranceId) {
                finished.add(utteranceId);
            }
        });
        TTSInterface.Play("请张三到三号诊室", "call-1");
        // Runs what Play queued on the main looper; the spoken text and the finish callback are
        // checked only after this.
        ShadowLooper.idleMainLooper();
        assertEquals("请张三到三号诊室", tts.getLastSpokenText());
        assertEquals("call-1", finished.get(0));
    }
}
