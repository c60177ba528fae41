/*
 * Records microphone audio to an AMR file in a voice folder under external storage. startRecording
 * creates a fresh recorder and starts a self-repeating task on the given handler that posts volume
 * levels. stopRecoding ends both and decides whether to keep the file, while discardRecording
 * stops and always deletes it. The recorder field doubles as the recording flag, and the volume
 * task runs on the handler's thread.
 */
package com.welritor.xsupport.voice;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * AMR 录音。录音中每 100ms 向 handler 发送一次音量等级（msg.what，0 到 voiceRange - 1）
 */
public class VoiceRecorder {
    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private int voiceRange = 7;

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                // Scales to the range: with voiceRange 7, an amplitude of 16384 gives 3, and
                // Math.min caps the top value at voiceRange - 1.
                int level = recorder.getMaxAmplitude() * voiceRange / 32768;
                handler.sendEmptyMessage(Math.min(level, voiceRange - 1));
                // Reschedules itself until the recorder is cleared or the callbacks are removed.
                handler.postDelayed(this, 100);
            }
        }
    };

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public void setVoiceRange(int voiceRange) {
        this.voiceRange = voiceRange;
    }

    public void startRecording(String userId) throws IOException {
        // Any recording still running is stopped and its file deleted first.
        discardRecording();
        File dir = new File(Environment.getExternalStorageDirectory(), "voice");
        dir.mkdirs();
        // The file name is the user id, an underscore, then the start time in milliseconds.
        file = new File(dir, userId + "_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        startTime = System.currentTimeMillis();
        handler.post(volumeTask);
    }

    /**
     * 返回录音秒数；-1 表示录音失败（多为没有录音权限），0 表示不足 1 秒，这两种情况都不保留文件
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        // Volume updates stop before the recorder is released.
        handler.removeCallbacks(volumeTask);
        int length;
        try {
            recorder.stop();
            // Counts whole seconds, truncated: 1999 ms gives 1, while 900 ms gives 0 and the file
            // is deleted.
            length = (int) ((System.currentTimeMillis() - startTime) / 1000);
        } catch (RuntimeException e) {
            length = -1;
        }
        // Released even when stop threw, then cleared so that isRecording turns false.
        recorder.release();
        recorder = null;
        if (length <= 0) {
            file.delete();
        }
        return length;
    }

    public void discardRecording() {
        if (recorder != null) {
            stopRecoding();
            file.delete();
        }
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public File getFile() {
        return file;
    }
}
