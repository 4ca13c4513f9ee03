/*
 * Turns delivery status updates for DMManager's check-info and heartbeat texts into camera status
 * changes. A status arriving for a key id recorded in pendingKeyMap is traced to its imsi, then to
 * a camera through findDeviceByAccount; that camera's status is set and announced through
 * CameraListenerManager. Every access to the map here holds its lock.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;

import com.huawei.rcs.message.Message;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.model.Camera2;

class MessageStatusListener extends MessageListener {

    final DMManager manager;

    MessageStatusListener(DMManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onMessageStatusChanged(Context context, Message message) {
        if (message == null) {
            return;
        }
        long keyId = message.getKeyId();
        // Messages not registered by sendCheckInfo or sendHeartBeat are ignored.
        String identity;
        synchronized (manager.pendingKeyMap) {
            identity = (String) manager.pendingKeyMap.get(keyId);
        }
        if (identity == null) {
            return;
        }
        int messageStatus = message.getStatus();
        // Status 16 sets the camera's status to 1 and status 64 sets it to 0. The key is removed
        // only when a camera matches, so other statuses, or an identity no longer in the list,
        // leave it pending.
        switch (messageStatus) {
        case 16:
            Camera2 failedCamera = manager.findDeviceByAccount(identity);
            if (failedCamera != null) {
                failedCamera.setStatus(1);
                CameraListenerManager.getInstance().notifyCameraStatusChanged();
                synchronized (manager.pendingKeyMap) {
                    manager.pendingKeyMap.remove(keyId);
                }
            }
            break;
        case 64:
            Camera2 successCamera = manager.findDeviceByAccount(identity);
            if (successCamera != null) {
                successCamera.setStatus(0);
                CameraListenerManager.getInstance().notifyCameraStatusChanged();
                synchronized (manager.pendingKeyMap) {
                    manager.pendingKeyMap.remove(keyId);
                }
            }
            break;
        default:
            break;
        }
    }

}
