/*
 * Wraps Android TextToSpeech behind a data-check flow. Check launches the engine's data-check
 * activity, and the host Activity hands the result back to ActivityResult. Only a passing check
 * creates the TextToSpeech engine, after shutting down any old one; failed checks offer to install
 * engine data. ttsPlay speaks the text with the file name as utterance id. After a successful
 * init, finished utterances go to AllInterface, which delivers them on the main thread. Until an
 * engine exists, ttsPlay and ttsStop return -1.
 */
package com.evrovan.speech.tts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import com.evrovan.speech.AllInterface;

import java.io.File;
import java.util.HashMap;

public class TTSMain implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private AudioManager audioManager;
	private static final String TAG = "TTSMethod";
	private static final String SAVE_DIR_PATH = "/sdcard/AndroidTTS/";
	private static final String SAVE_FILE_PATH = SAVE_DIR_PATH + "sound.wav";

	private static final int REQ_CHECK_TTS_DATA = 110;
	private static final int STREAM_TTS = AudioManager.STREAM_MUSIC;

	private TextToSpeech mTts;

	/**
	 * Starts true so the first Check runs the data check; setting resets it to true only when the
	 * settings screen opened, so the next Check checks again.
	 */
	private boolean isSetting = true;
	private boolean isRateChanged = false;
	private boolean isStopped = false;
	private float mSpeechRate = 1.0f;

	private Activity myActivity;

	public TTSMain(Activity m) {
		myActivity = m;
		audioManager = (AudioManager) myActivity
				.getSystemService(Context.AUDIO_SERVICE);
	}

	private boolean checkTtsData() {
		try {
			Intent i = new Intent();
			i.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			// The result arrives through the Activity's result callback and must be forwarded to
			// ActivityResult with request code 110.
			myActivity.startActivityForResult(i, REQ_CHECK_TTS_DATA);
			return true;
		} catch (ActivityNotFoundException anfe) {
			// No activity handles the check, so no result comes back and mTts stays null.
			return false;
		}
	}

	private void notifyReinstallDialog() {
		new AlertDialog.Builder(myActivity).setTitle("TTS引擎数据错误")
				.setMessage("是否尝试重装TTS引擎数据到设备上？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent();
						i.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
						myActivity.startActivity(i);
					}
				}).setNegativeButton("否", null).show();
	}

	private void initDirs(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// The listener is registered only on success; otherwise no finish events are reported.
			mTts.setOnUtteranceCompletedListener(this);
		}
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		AllInterface.myOnFinishInterface.FinishSpeech(utteranceId);
	}

	/**
	 * synthesizeToFile is given no parameters; -1 means there is no engine yet.
	 */
	private int ttsSaveFile(String text, String fileName) {
		if (mTts == null) {
			return -1;
		}
		return mTts.synthesizeToFile(text, null, fileName);
	}

	/**
	 * Returns 0 once a new MediaPlayer has started the file, and -1 if the file is missing or any
	 * step throws.
	 */
	private int ttsPlayFile(String fileName) {
		File f = new File(fileName);
		if (f.exists()) {
			try {
				MediaPlayer mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(fileName);
				mediaPlayer.prepare();
				mediaPlayer.start();
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		} else {
			return -1;
		}
	}

	private void SetVolumn(int percentageVolumn) {
		// The argument is passed as the raw volume index of the music stream, and flags 0 show no
		// volume UI.
		audioManager.setStreamVolume(STREAM_TTS,
				percentageVolumn, 0);
	}

	private void SetSpeechTempo(int percentage) {
		isRateChanged = true;
		// Values of 10 and up map linearly, so 25 gives 2.5; below 10 the rate starts at 0.5, so 4
		// gives 0.5 + 0.2 = 0.7 and 0 gives 0.5.
		if (percentage >= 10) {
			mSpeechRate = percentage / 10.0f;
		} else {
			mSpeechRate = 0.5f + percentage / 20.0f;
		}

		// This reruns the data check, so a passing result recreates the engine.
		checkTtsData();
	}

	private boolean toTtsSettings() {
		try {
			myActivity.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
			return true;
		} catch (ActivityNotFoundException anfe) {
			return false;
		}
	}
	
	public void setting(){
		// Records whether the settings screen opened, which decides if the next Check reruns the
		// data check.
		isSetting = toTtsSettings();
	}
	
	public void Check(){
		if (isSetting) {
			checkTtsData();
			isSetting = false;
		}
	}
	
	public void ActivityResult(int requestCode, int resultCode) {
		if (requestCode == REQ_CHECK_TTS_DATA) {
			switch (resultCode) {
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				// The old engine is stopped and shut down before it is replaced, so only one
				// engine stays live.
				if (mTts != null) {
					ttsStop();
					ttsShutDown();
				}
				// Initialisation is asynchronous, and onInit later registers the completion
				// listener.
				mTts = new TextToSpeech(myActivity, this);
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
				notifyReinstallDialog();
				break;
			// Any other result code, such as a cancelled check, leaves the engine as it was.
			default:
				break;
			}
		}
	}
	
	public int ttsPlay(String text, String fileName) {
		if (mTts != null) {
			isStopped = false;
			HashMap<String, String> hash = new HashMap<String, String>();
			// The file name serves only as the utterance id here; nothing is written to disk.
			hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, fileName);
			// QUEUE_FLUSH drops any speech that is queued or playing before speaking the new text.
			return mTts.speak(text, TextToSpeech.QUEUE_FLUSH, hash);
		}
		return -1;
	}
	
	public int ttsStop() {
		// The flag is set even when there is no engine, in which case -1 is returned.
		isStopped = true;
		return mTts == null ? -1 : mTts.stop();
	}

	private void ttsShutDown() {
		if (mTts != null) {
			mTts.shutdown();
		}
	}
}
