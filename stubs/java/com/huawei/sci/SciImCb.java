/* Stand-in for the native RCS stack's SciImCb (where the stack reports IM events: send results, delivery and display reports, incoming one-to-one and group messages, composing notices, CT SMS reports); the real class is called up from JNI, which cannot be had here, so its up-calls are the public static methods below and they reach the registered callbacks on the main looper. */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

public class SciImCb {
    /**
     * One-to-one IM events. status is one of SciIm.STATUS_SEND_OK .. STATUS_DISPLAY_OK.
     */
    public interface Callback {
        void imCbMsgSendResult(long msgId, String globalMsgId, int status);

        void imCbMsgRecv(String from, String displayName, String body, String globalMsgId, String dateTime);
    }

    public interface GrpChatCallback {
        void imCbGrpMsgRecv(long groupId, String senderName, String senderUri, String body, String globalMsgId,
                String referredUri, int flags);
    }

    public interface NoticeCallback {
        void imCbComposing(String from, boolean isComposing);
    }

    private static volatile Callback callback;
    private static volatile GrpChatCallback grpChatCallback;
    private static volatile NoticeCallback noticeCallback;
    private static volatile SciIm.SmsCtSendMsg smsCtCallback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static void setGrpChatCallback(GrpChatCallback cb) {
        grpChatCallback = cb;
    }

    public static void setNoticeCallback(NoticeCallback cb) {
        noticeCallback = cb;
    }

    public static void setSmsCtCallback(SciIm.SmsCtSendMsg cb) {
        smsCtCallback = cb;
    }

    // The stack reports the outcome of a send (msgId is the sess_id the send was made with).
    public static void imCbMsgSendResult(final long msgId, final String globalMsgId, final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb != null) {
                    cb.imCbMsgSendResult(msgId, globalMsgId, status);
                }
            }
        });
    }

    public static void imCbMsgRecv(final String from, final String displayName, final String body,
            final String globalMsgId, final String dateTime) {
        post(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb != null) {
                    cb.imCbMsgRecv(from, displayName, body, globalMsgId, dateTime);
                }
            }
        });
    }

    public static void imCbGrpMsgRecv(final long groupId, final String senderName, final String senderUri,
            final String body, final String globalMsgId, final String referredUri, final int flags) {
        post(new Runnable() {
            @Override
            public void run() {
                GrpChatCallback cb = grpChatCallback;
                if (cb != null) {
                    cb.imCbGrpMsgRecv(groupId, senderName, senderUri, body, globalMsgId, referredUri, flags);
                }
            }
        });
    }

    public static void imCbComposing(final String from, final boolean isComposing) {
        post(new Runnable() {
            @Override
            public void run() {
                NoticeCallback cb = noticeCallback;
                if (cb != null) {
                    cb.imCbComposing(from, isComposing);
                }
            }
        });
    }

    private static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
