/*
 * Binder interface to one file transfer session: accept, reject or cancel it, register event
 * listeners, and read its id, state, peer, progress, file name, size, pause flag and start time.
 */
package com.huawei.rcs.message;

import android.os.IInterface;
import android.os.RemoteException;

public interface FileTransferSession extends IInterface {

    void accept() throws RemoteException;

    void reject() throws RemoteException;

    void cancel() throws RemoteException;

    long getSessionId();

    void addListener(FileTransferEventListener listener);

    void removeListener(FileTransferEventListener listener);

    int getState();

    String getPeerNumber();

    int getProgress();

    String getFileName();

    long getFileSize();

    boolean isPaused();

    long getStartTime();

}
