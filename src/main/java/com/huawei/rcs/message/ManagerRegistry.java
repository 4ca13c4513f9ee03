/*
 * Keeps one shared instance each of the chat, resend and file transfer managers, each created on
 * first request. Each getter is static synchronized on the class, so concurrent first calls create
 * only one instance.
 */
package com.huawei.rcs.message;

public class ManagerRegistry {
    private static ImChatManager messageManager = null;
    private static FileTransferManager fileTransferManager = null;
    private static MessageResendManager resendManager = null;

    public static synchronized ImChatManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new ImChatManager();
        }

        return messageManager;
    }

    public static synchronized MessageResendManager getResendManager() {
        if (resendManager == null) {
            resendManager = new MessageResendManager();
        }

        return resendManager;
    }

    public static synchronized FileTransferManager getFileTransferManager() {
        if (fileTransferManager == null) {
            fileTransferManager = new FileTransferManager();
        }

        return fileTransferManager;
    }
}
