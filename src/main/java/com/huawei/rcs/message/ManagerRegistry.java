package com.huawei.rcs.message;

/**
 * Holds one lazily created instance of each manager for the whole process.
 */
public class ManagerRegistry {
    private static ImChatManager messageManager = null;
    private static FileTransferManager contactManager = null;
    private static MessageResendManager transferManager = null;

    /**
     * Synchronized, so two threads calling at the same time still get the same instance.
     */
    public static synchronized ImChatManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new ImChatManager();
        }

        return messageManager;
    }

    public static synchronized MessageResendManager getTransferManager() {
        if (transferManager == null) {
            transferManager = new MessageResendManager();
        }

        return transferManager;
    }

    public static synchronized FileTransferManager getContactManager() {
        if (contactManager == null) {
            contactManager = new FileTransferManager();
        }

        return contactManager;
    }
}
