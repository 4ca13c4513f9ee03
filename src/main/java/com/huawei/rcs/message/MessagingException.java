package com.huawei.rcs.message;

/**
 * Thrown by the Messaging calls that collect sessions; it carries only a message.
 */
public class MessagingException extends Exception {
    private static final long serialVersionUID = 1L;

    public MessagingException(String message) {
        super(message);
    }
}
