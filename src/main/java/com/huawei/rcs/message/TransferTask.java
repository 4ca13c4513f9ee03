package com.huawei.rcs.message;

import android.os.RemoteException;

/**
 * A file transfer started through Messaging.
 */
public interface TransferTask extends FileTransferSession {
    /**
     * @return the row id of the transfer in the file transfer table
     */
    long getRecordId() throws RemoteException;
}
