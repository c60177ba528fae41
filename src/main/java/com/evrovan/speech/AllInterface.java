/*
 * Relays speech-finished events from any thread to the main thread: FinishSpeech posts the
 * utterance id as message 0, and the handler passes it to myOnFinishSpeech when one is set.
 */
package com.evrovan.speech;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AllInterface {

	/**
	 * Read when each message is handled, so whichever listener is set at that moment receives the
	 * event.
	 */
	public static OnFinishSpeech myOnFinishSpeech;
	
	public interface OnFinishInterface{
		void FinishSpeech(String utteranceId);
	}
	
	public static OnFinishInterface myOnFinishInterface = new OnFinishInterface() {
		@Override
		public void FinishSpeech(String utteranceId) {
			myhandler.obtainMessage(0, utteranceId).sendToTarget();
		}
	};
	
	/**
	 * This Handler binds to the main Looper, whichever thread first loads the class.
	 */
	private static Handler myhandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				if(myOnFinishSpeech!=null)
					myOnFinishSpeech.FinishSpeech(msg.obj.toString());
				break;
			}
		}
	};
}
