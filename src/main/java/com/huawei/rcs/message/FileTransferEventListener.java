/*
 * Binder interface for file transfer events keyed by session id: start, progress, the received
 * file path, end, and an error result; each call may throw RemoteException across processes.
 */
package com.huawei.rcs.message;

import android.os.IInterface;
import android.os.RemoteException;

public interface FileTransferEventListener extends IInterface {
    void onTransferStarted(long sessionId) throws RemoteException;

    void onTransferError(long sessionId, int result) throws RemoteException;

    void onTransferProgress(long sessionId, long proc, long total) throws RemoteException;

    void onFileReceived(long sessionId, String path) throws RemoteException;

    void onTransferEnded(long sessionId) throws RemoteException;
}
