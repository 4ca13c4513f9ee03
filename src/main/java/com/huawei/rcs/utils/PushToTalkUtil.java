package com.huawei.rcs.utils;

import android.content.Context;
import android.media.MediaRecorder;

import com.huawei.rcs.log.LogApi;

import java.io.File;

/**
 * Records push-to-talk voice messages from the microphone as AMR files.
 */
public class PushToTalkUtil {
    private static final String TAG = "PushToTalkUtil";

    private static PushToTalkUtil instance;

    private MediaRecorder recorder;

    /**
     * One recorder serves the application; the context is not needed to record.
     */
    public static synchronized PushToTalkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PushToTalkUtil();
        }
        return instance;
    }

    /**
     * Starts recording into fileName; false when the recorder cannot start (no microphone, no
     * permission, or a recording already running).
     */
    public synchronized boolean rec4PttStart(String fileName) {
        if (recorder != null) {
            return false;
        }
        MediaRecorder newRecorder = new MediaRecorder();
        try {
            newRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            newRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            newRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            newRecorder.setOutputFile(fileName);
            newRecorder.prepare();
            newRecorder.start();
        } catch (Exception e) {
            LogApi.e(TAG, "rec4PttStart failed: " + fileName, e);
            newRecorder.release();
            return false;
        }
        recorder = newRecorder;
        return true;
    }

    /**
     * Ends the recording; the file keeps what was recorded.
     */
    public synchronized void rec4PttStop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet; the file then holds no audio.
            LogApi.e(TAG, "rec4PttStop: nothing recorded", e);
        }
        recorder.release();
        recorder = null;
    }

    /**
     * Ends the recording and deletes its file.
     */
    public synchronized void rec4PttStopAndDelete(String fileName) {
        rec4PttStop();
        if (!new File(fileName).delete()) {
            LogApi.i(TAG, "rec4PttStopAndDelete: no file " + fileName);
        }
    }

    /**
     * The highest input level since the last call (0 to 32767), 0 when not recording.
     */
    public synchronized int getMaxAmplitude() {
        return (recorder == null) ? 0 : recorder.getMaxAmplitude();
    }
}
