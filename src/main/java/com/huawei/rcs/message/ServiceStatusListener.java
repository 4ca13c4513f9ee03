package com.huawei.rcs.message;

import android.os.IInterface;

/**
 * Notified with a service type name and its new status; the status meaning is set by the caller.
 */
public interface ServiceStatusListener extends IInterface {
    void onStatusChanged(String serviceType, boolean status);
}
