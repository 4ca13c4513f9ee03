package com.huawei.rcs.message;

/**
 * Told when a file transfer for a message has started.
 */
public interface FileStartedListener {
    void handleFileStarted(long msgId);
}
