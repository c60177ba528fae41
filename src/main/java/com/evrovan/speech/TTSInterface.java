/*
 * Static front end that keeps one TTSMain tied to an Activity and forwards settings,
 * activity-result, play and stop calls to it. Each forwarding call does nothing until StartTTS has
 * created the instance.
 */
package com.evrovan.speech;

import android.app.Activity;

import java.lang.ref.WeakReference;

import com.evrovan.speech.tts.TTSMain;

public class TTSInterface {
	private static TTSMain myTTSMethod;
	/**
	 * Held weakly so the Activity is only compared, not kept alive; once it is cleared, get
	 * returns null and the next StartTTS builds a new TTSMain.
	 */
	private static WeakReference<Activity> myTTSActivity;
	/**
	 * TTSMain is created again whenever the Activity differs from the one it was made with. Check then runs
	 * on every call.
	 */
	public static void StartTTS(Activity context){
		if(myTTSMethod == null || myTTSActivity == null || myTTSActivity.get() != context)
		{
			myTTSMethod = new TTSMain(context);
			myTTSActivity = new WeakReference<Activity>(context);
		}
		
		if(myTTSMethod!=null)
			myTTSMethod.Check();
	}
	
	public static void TTSSettings(){
		if(myTTSMethod!=null)
			myTTSMethod.setting();
	}
	
	/**
	 * The host Activity must call this from its own activity-result handling, or the TTS engine is
	 * never created.
	 */
	public static void TTSActivityResult(int requestCode,int resultCode){
		if(myTTSMethod!=null)
		myTTSMethod.ActivityResult(requestCode, resultCode);
	}
	
	/**
	 * FileName becomes the utterance id that is later reported to OnFinishSpeech.
	 */
	public static void Play(String text,String FileName){
		if(myTTSMethod!=null)
		myTTSMethod.ttsPlay(text, FileName);
	}
	
	public static void Stop(){
		if(myTTSMethod!=null)
		myTTSMethod.ttsStop();
	}
	
	public static void SetOnFinishSpeech(OnFinishSpeech aOnFinishSpeech){
		AllInterface.myOnFinishSpeech = aOnFinishSpeech;
	}
	
}
