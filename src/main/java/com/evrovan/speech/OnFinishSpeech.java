/*
 * Callback told which utterance has finished speaking.
 */
package com.evrovan.speech;

public interface OnFinishSpeech {
	void FinishSpeech(String utteranceId);
}
