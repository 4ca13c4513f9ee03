/*
 * Listener for service status and contact composing-state changes; only the composing callback
 * declares RemoteException.
 */
package com.huawei.rcs.message;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceStatusListener extends IInterface {
    void onStatusChanged(String serviceType, boolean status);

    void onComposingStatusChanged(String contact, boolean isComposing) throws RemoteException;
}
