/*
 * Client side of the file transfer event listener. Each callback writes the interface descriptor
 * and its arguments into a Parcel and sends it to the remote binder under a fixed transaction
 * code. FileTransferEventListenerStub.onTransact reads the arguments back in the same order. With
 * flags 0 each call waits for the reply, and readException rethrows a failure raised in the remote
 * handler.
 */
package com.huawei.rcs.message;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class FileTransferEventListenerProxy implements FileTransferEventListener {
    private IBinder remote;

    FileTransferEventListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void onTransferStarted(long sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        // Both parcels come from the shared pool and are recycled in finally, so they go back even
        // when transact or readException throws.
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
            data.writeLong(sessionId);
            // Code 1 must match the stub's case for onTransferStarted; codes 2 to 5 below pair up
            // with the stub the same way.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    @Override
    public void onTransferProgress(long sessionId, long proc, long total) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
            data.writeLong(sessionId);
            // The write order sessionId, proc, total must match the stub's three readLong calls in
            // order.
            data.writeLong(proc);
            data.writeLong(total);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    @Override
    public void onFileReceived(long sessionId, String filePath) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
            data.writeLong(sessionId);
            data.writeString(filePath);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    @Override
    public void onTransferEnded(long sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
            data.writeLong(sessionId);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    @Override
    public void onTransferError(long sessionId, int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.huawei.rcs.message.IFileTransferEventListener");
            data.writeLong(sessionId);
            // result goes as an int after the id, matching readLong then readInt in the stub.
            data.writeInt(result);
            this.remote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }
}
