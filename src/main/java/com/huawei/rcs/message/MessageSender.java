package com.huawei.rcs.message;

/**
 * Sends a message on its own, to a peer with a flag, or with a file path.
 */
public interface MessageSender {
    void sendMessage(String message);

    void sendMessageStatus(String peer, String message, boolean flag);

    void sendMessageWithFlag(String peer, String message, boolean flag);

    void sendMessageWithPath(String message, String path);
}
