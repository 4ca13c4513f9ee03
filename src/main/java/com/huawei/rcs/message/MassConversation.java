package com.huawei.rcs.message;

/**
 * A mass (one-to-many) chat, known by its thread.
 */
public class MassConversation {
    protected long threadId;
}
