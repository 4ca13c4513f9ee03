/* Stand-in for the native RCS stack's SciShareCb (where the stack reports file-share events: accepted, progress, completed, failed, and incoming one-to-one and group offers); the real class is called up from JNI, which cannot be had here, so its up-calls are the public static methods below and they reach the registered callbacks on the main looper. */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

public class SciShareCb {
    /**
     * recordId is the file record the share was started with; shareId is the stack's share id.
     * shareType is the file type shares are sent with: 0 image, 1 file or vCard, 2 voice, 6 video,
     * 7 location.
     */
    public interface Callback {
        void shareCbAccepted(long recordId, long shareId);

        void shareCbProgress(long recordId, long shareId, int transferredSize, int totalSize);

        void shareCbCompleted(long recordId, long shareId);

        void shareCbFailed(long recordId, long shareId, long stateCode);

        void shareCbIncoming(long shareId, int shareType, String senderUri, String displayName, String fileName,
                int fileSize, long duration, String globalMsgId, String dateTime, String globalTransId,
                String previewImage);
    }

    public interface GrpShareCallback {
        void shareCbGrpIncoming(long shareId, int shareType, String globalGroupId, String chatUri, String subject,
                String senderUri, String fileName, long fileSize, long duration, String globalMsgId,
                String dateTime, String globalTransId, long partpLstId, String previewImage, String convId);
    }

    private static volatile Callback callback;
    private static volatile GrpShareCallback grpShareCallback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static void setGrpShareCallback(GrpShareCallback cb) {
        grpShareCallback = cb;
    }

    public static void shareCbAccepted(final long recordId, final long shareId) {
        post(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb != null) {
                    cb.shareCbAccepted(recordId, shareId);
                }
            }
        });
    }

    public static void shareCbProgress(final long recordId, final long shareId, final int transferredSize,
            final int totalSize) {
        post(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb != null) {
                    cb.shareCbProgress(recordId, shareId, transferredSize, totalSize);
                }
            }
        });
    }

    public static void shareCbCompleted(final long recordId, final long shareId) {
        post(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb != null) {
                    cb.shareCbCompleted(recordId, shareId);
                }
            }
        });
    }

    public static void shareCbFailed(final long recordId, final long shareId, final long stateCode) {
        post(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb != null) {
                    cb.shareCbFailed(recordId, shareId, stateCode);
                }
            }
        });
    }

    public static void shareCbIncoming(final long shareId, final int shareType, final String senderUri,
            final String displayName, final String fileName, final int fileSize, final long duration,
            final String globalMsgId, final String dateTime, final String globalTransId, final String previewImage) {
        post(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb != null) {
                    cb.shareCbIncoming(shareId, shareType, senderUri, displayName, fileName, fileSize, duration,
                            globalMsgId, dateTime, globalTransId, previewImage);
                }
            }
        });
    }

    public static void shareCbGrpIncoming(final long shareId, final int shareType, final String globalGroupId,
            final String chatUri, final String subject, final String senderUri, final String fileName,
            final long fileSize, final long duration, final String globalMsgId, final String dateTime,
            final String globalTransId, final long partpLstId, final String previewImage, final String convId) {
        post(new Runnable() {
            @Override
            public void run() {
                GrpShareCallback cb = grpShareCallback;
                if (cb != null) {
                    cb.shareCbGrpIncoming(shareId, shareType, globalGroupId, chatUri, subject, senderUri, fileName,
                            fileSize, duration, globalMsgId, dateTime, globalTransId, partpLstId, previewImage,
                            convId);
                }
            }
        });
    }

    private static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
