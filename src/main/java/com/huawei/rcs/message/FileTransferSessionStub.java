/*
 * Server side of the file transfer session binder. The constructor attaches this object under the
 * session descriptor, and onTransact maps codes 1 to 13 onto FileTransferSession methods. Getter
 * codes write the success marker and then the value. Action codes call accept, reject or cancel.
 * Listener codes first wrap the sent binder as a FileTransferEventListener.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FileTransferSessionStub extends Binder implements FileTransferSession {
    public FileTransferSessionStub() {
        // Attaching under the descriptor lets queryLocalInterface on this binder return the object
        // itself, so a caller in the same process skips the proxy.
        this.attachInterface(this, "com.huawei.rcs.message.IFileTransferSession");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case 1:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            long sessionId = this.getSessionId();
            reply.writeNoException();
            // The value follows writeNoException, so a client must call readException before
            // reading it.
            reply.writeLong(sessionId);
            return true;
        case 2:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            long startTime = this.getStartTime();
            reply.writeNoException();
            reply.writeLong(startTime);
            return true;
        case 3:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            String peerNumber = this.getPeerNumber();
            reply.writeNoException();
            reply.writeString(peerNumber);
            return true;
        case 4:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            int state = this.getState();
            reply.writeNoException();
            reply.writeInt(state);
            return true;
        case 5:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            boolean paused = this.isPaused();
            reply.writeNoException();
            // The flag travels as an int: 1 for paused, 0 otherwise.
            reply.writeInt(paused ? 1 : 0);
            return true;
        case 6:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            String fileName = this.getFileName();
            reply.writeNoException();
            reply.writeString(fileName);
            return true;
        case 7:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            int progress = this.getProgress();
            reply.writeNoException();
            reply.writeInt(progress);
            return true;
        case 8:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            long fileSize = this.getFileSize();
            reply.writeNoException();
            // The file size goes out as a long, the type getFileSize returns here.
            reply.writeLong(fileSize);
            return true;
        case 9:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            this.accept();
            reply.writeNoException();
            return true;
        case 10:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            this.reject();
            reply.writeNoException();
            return true;
        case 11:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            this.cancel();
            reply.writeNoException();
            return true;
        case 12:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            // The binder is wrapped through FileTransferEventListenerStub.asInterface; a null
            // binder becomes a null listener passed to addListener.
            this.addListener(FileTransferEventListenerStub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        case 13:
            data.enforceInterface("com.huawei.rcs.message.IFileTransferSession");
            this.removeListener(FileTransferEventListenerStub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        // Answers with the descriptor alone, without checking a token.
        case 1598968902:
            reply.writeString("com.huawei.rcs.message.IFileTransferSession");
            return true;
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
