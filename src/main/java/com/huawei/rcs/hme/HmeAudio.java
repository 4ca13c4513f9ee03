package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.sci.SciLog;

/**
 * Audio media engine (HME). The engine itself is native; call {@link #setup(Context)} once, before
 * calls are made.
 */
public class HmeAudio {
    private static Context appContext;

    /**
     * Sets up the audio engine for the application.
     */
    public static synchronized void setup(Context context) {
        appContext = context.getApplicationContext();
        SciLog.i("HmeAudio", "setup");
    }
}
