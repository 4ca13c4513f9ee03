/*
 * Server side of the file transfer event listener. onTransact checks the descriptor, reads the
 * arguments in the order the proxy wrote them, calls the matching abstract callback and writes an
 * empty success reply. asInterface turns a binder received from another side into a listener.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FileTransferEventListenerStub extends Binder implements FileTransferEventListener {
    public static FileTransferEventListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface iface = binder.queryLocalInterface("com.huawei.rcs.message.IFileTransferEventListener");
            // A binder that returns a local FileTransferEventListener for the descriptor is used
            // directly; any other binder is wrapped in a proxy, so its calls go through transact.
            return iface != null && iface instanceof FileTransferEventListener ? (FileTransferEventListener) iface : new FileTransferEventListenerProxy(binder);
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // enforceInterface rejects a parcel whose token differs from the descriptor,
                // before any argument is read.
                data.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
                this.onTransferStarted(data.readLong());
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
                this.onTransferProgress(data.readLong(), data.readLong(), data.readLong());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
                this.onFileReceived(data.readLong(), data.readString());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
                this.onTransferEnded(data.readLong());
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.huawei.rcs.message.IFileTransferEventListener");
                this.onTransferError(data.readLong(), data.readInt());
                reply.writeNoException();
                return true;
            // This code gets the descriptor string alone, with no token check; unknown codes fall
            // through to Binder's default handling.
            case 1598968902:
                reply.writeString("com.huawei.rcs.message.IFileTransferEventListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
