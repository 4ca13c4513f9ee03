/* Stand-in for the native RCS stack's SciMedia (the media engine's microphone, speaker, playback and recording); the real class is a JNI bridge that cannot be had here, so no sound is played or heard: levels are 0 and a recording is an empty file. */
package com.huawei.sci;

import java.io.File;
import java.io.IOException;

public class SciMedia {
    public static int setRecMode(boolean recMode) {
        return 0;
    }

    public static int getMicLevel() {
        return 0;
    }

    public static int getSpkLevel() {
        return 0;
    }

    public static int startPlay(String filePath) {
        return 0;
    }

    public static int stopPlay() {
        return 0;
    }

    // Starts recording the microphone into filePath, which is made empty (0), or 1 when it cannot be made.
    public static int startRecMic(String filePath, String codec) {
        try {
            new File(filePath).createNewFile();
            return 0;
        } catch (IOException e) {
            SciLog.e("SciMedia", "record " + filePath + ": " + e);
            return 1;
        }
    }

    public static int stopRecMic() {
        return 0;
    }
}
