/*
 * Holds a message id and chat type fixed at construction and, when run, passes both to
 * MessageStore.markTextMessageStatus.
 */
package com.huawei.rcs.message;

final class DeferredFileMessageTask implements Runnable {

    final long msgId;

    final int chatType;

    DeferredFileMessageTask(long msgId, int chatType) {
        this.msgId = msgId;
        this.chatType = chatType;
    }

    @Override
    public void run() {
        MessageStore.markTextMessageStatus(msgId, chatType);
    }
}
