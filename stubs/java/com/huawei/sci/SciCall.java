/* Stand-in for the native RCS stack's SciCall (voice and video calls, their media, snapshots and recordings); the real class is a JNI bridge that cannot be had here, so the other side of every call is played here: it answers a call the app starts, calls this side when a test or a device stand-in hands it a call, and no media flows. */
package com.huawei.sci;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SciCall {
    // The other side rings this long after the call goes out, and takes it this long after.
    private static final long ALERTING_DELAY_MS = 500;
    private static final long ANSWER_DELAY_MS = 1500;

    private static final int SNAPSHOT_WIDTH = 16;
    private static final int SNAPSHOT_HEIGHT = 9;

    private static final AtomicLong lastCall = new AtomicLong();
    // The calls that have not ended.
    private static final Set<Long> calls = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    /**
     * The figures of one stream of a call (0 audio, 1 video, 2 assist video).
     */
    public static class CallQos {
        public int jitter;
        public int lostRatio;
        public int recvBitRate;
        public int sendBitRate;
        public int recvFrameRate;
        public int recvResWidth;
        public int recvResHeight;
        public int delay;
    }

    private interface Event {
        void report(SciCallCb.Callback cb);
    }

    public static int setCfgValue(int major, int minor, String value) {
        return 0;
    }

    public static int setCustomCfg(String key, String value) {
        return 0;
    }

    public static int setVideoLevel(int level) {
        return 0;
    }

    public static int setCookie(long callObject, long cookie) {
        return 0;
    }

    // Starts a video call; the answer (alerting, then talking and the video) comes on the main
    // looper through SciCallCb's Callback. Answers the call object.
    public static long videoCall(String uri) {
        return dial(false);
    }

    // Joins a video conference as videoCall calls a number; the conference is also reported entered.
    public static long quickJoinVideoConf(String confId, String password, String serverAddress) {
        return dial(true);
    }

    // A device calls this side with video (what a test or a device stand-in hands in): the call is
    // reported incoming on the main looper. Answers the call object.
    public static long incomingVideoCall(final String number) {
        final long call = lastCall.incrementAndGet();
        calls.add(call);
        report(call, 0, new Event() {
            @Override
            public void report(SciCallCb.Callback cb) {
                cb.sciCallCbIncoming(call, false, true, false, false, "tel:" + number, "tel:" + number, "",
                        number, "");
            }
        });
        return call;
    }

    // Takes an incoming call: talking (and a video call's video) is reported on the main looper (0),
    // or 1 for a call that has ended.
    public static int accept(final long callObject, final boolean video) {
        if (!calls.contains(callObject)) {
            return 1;
        }
        report(callObject, 0, new Event() {
            @Override
            public void report(SciCallCb.Callback cb) {
                cb.sciCallCbTalking(callObject, callObject, true, video, "");
                if (video) {
                    cb.sciCallCbVideoArrived(callObject, callObject);
                }
            }
        });
        return 0;
    }

    // Ends a call: the termed event comes on the main looper (0), or 1 for a call that has ended.
    public static int terminate(final long callObject) {
        if (!calls.remove(callObject)) {
            return 1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SciCallCb.Callback cb = SciCallCb.getCallback();
                if (cb != null) {
                    cb.sciCallCbTermed(callObject, callObject, 0, 0, 0, System.currentTimeMillis() / 1000, "", "");
                }
            }
        });
        return 0;
    }

    public static int mute(long callObject, boolean mute) {
        return 0;
    }

    public static int setVideoWindow(long callObject, SurfaceView remoteView) {
        return 0;
    }

    // No media flows, so every figure stays 0.
    public static int getQos(long callObject, int stream, CallQos qos) {
        return 0;
    }

    // Writes a small grey JPEG at filePath (0), or answers 1 when the call has ended or the file
    // cannot be written.
    public static int getVideoSnapshot(int callId, int codec, String filePath) {
        if (!calls.contains((long) callId)) {
            return 1;
        }
        Bitmap picture = Bitmap.createBitmap(SNAPSHOT_WIDTH, SNAPSHOT_HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(filePath)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 80, out) ? 0 : 1;
        } catch (IOException e) {
            SciLog.e("SciCall", "snapshot " + filePath + ": " + e);
            return 1;
        } finally {
            picture.recycle();
        }
    }

    public static int startRecording(int callId, String filePath, int mode, int codec) {
        return createFile(callId, filePath);
    }

    public static int startVideoRecording(int callId, String filePath) {
        return createFile(callId, filePath);
    }

    public static int pauseRecording(int callId, int pause) {
        return 0;
    }

    public static int stopRecording(int callId) {
        return 0;
    }

    public static int stopVideoRecording(int callId) {
        return 0;
    }

    private static long dial(final boolean conference) {
        final long call = lastCall.incrementAndGet();
        calls.add(call);
        report(call, ALERTING_DELAY_MS, new Event() {
            @Override
            public void report(SciCallCb.Callback cb) {
                cb.sciCallCbAlerting(call, call, true, true);
            }
        });
        report(call, ANSWER_DELAY_MS, new Event() {
            @Override
            public void report(SciCallCb.Callback cb) {
                cb.sciCallCbTalking(call, call, true, true, "");
                if (conference) {
                    cb.sciCallCbConfEnter(call, call);
                }
                cb.sciCallCbVideoArrived(call, call);
            }
        });
        return call;
    }

    // Reports an event of a call on the main looper, unless the call has ended by then.
    private static void report(final long callObject, long delayMs, final Event event) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SciCallCb.Callback cb = SciCallCb.getCallback();
                if (cb != null && calls.contains(callObject)) {
                    event.report(cb);
                }
            }
        }, delayMs);
    }

    // A recording starts with its file, empty as no media flows (0), or 1 when the call has ended or
    // the file cannot be made.
    private static int createFile(int callId, String filePath) {
        if (!calls.contains((long) callId)) {
            return 1;
        }
        try {
            new File(filePath).createNewFile();
            return 0;
        } catch (IOException e) {
            SciLog.e("SciCall", "record " + filePath + ": " + e);
            return 1;
        }
    }
}
