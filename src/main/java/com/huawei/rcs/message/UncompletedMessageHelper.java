package com.huawei.rcs.message;

import com.huawei.rcs.log.LogApi;

/**
 * Deals with the outgoing messages an earlier process left in "sending": no stack answer can come
 * for them any more.
 */
public class UncompletedMessageHelper {
    private static final String TAG = "IM_UncompletedMessageHelper";

    /**
     * With undelivered support the server keeps such messages for later delivery, so they are
     * left as they are at start-up.
     */
    private static boolean supportUndelivered = false;

    /**
     * Run once at start-up (MessagingApi.init, off the main thread).
     */
    public static void init() {
        if (!supportUndelivered) {
            openToList(true);
        }
    }

    public static void setSupportUndelivered(boolean support) {
        supportUndelivered = support;
    }

    public static void setAutoAcceptGroupVcard(boolean autoAccept) {
        FileTransferManager.setAutoAcceptGroupVcard(autoAccept);
    }

    /**
     * Marks the texts still sending as failed, and with includeFiles the files waiting to be sent
     * too, so they show in the lists as failed; the lists are told the store changed.
     */
    public static void openToList(boolean includeFiles) {
        boolean texts = MessageStore.markAllSendingAsFailed();
        boolean files = includeFiles && MessageStore.markFileReadyAsFailed();
        LogApi.d(TAG, "openToList texts:" + texts + ", files:" + files);
        if (texts || files) {
            MessagingApi.broadcastDbChanged();
        }
    }
}
