package com.huawei.rcs.message;

/**
 * Receives accept, cancel and reject requests for a transfer's record id.
 */
public interface FileTransferSessionController {
    void acceptFileTransferSession(long recordId);

    void cancelFileTransferSession(long recordId);

    void rejectFileTransferSession(long recordId, int reason);
}
