package com.talromex.mway.ipc.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.call.CallSession;
import com.talromex.mway.ipc.events.CallListenerManager;
import com.talromex.mway.ipc.utils.CallScheduler;

class CallEventReceiver extends BroadcastReceiver {
    final IPCService service;

    CallEventReceiver(IPCService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        System.out.println("callReceiver=" + action);
        // sessionId stays -1 when the intent has no call_session extra, and that -1 is passed on
        // to the listeners.
        long sessionId = -1;
        CallSession session = (CallSession) intent.getSerializableExtra("call_session");
        if (session != null) {
            sessionId = session.getSessionId();
        }
        // Every action in IPCService's call filter has a branch. CONFERENCE_ENTERED,
        // TYPE_CHANGE_INVITATION and TYPE_CHANGE_REJECTED do nothing.
        if (action.equals("com.huawei.rcs.call.STATUS_CHANGED")) {
            CallListenerManager.getInstance().notifyStatusChanged(intent);
        } else if (action.equals("com.huawei.rcs.call.INVITATION")) {
            // Invitations go to CallScheduler, not to CallListenerManager.
            CallScheduler.checkSchedules(context, 0, intent);
        } else if (action.equals("com.huawei.rcs.call.CAMERA_STARTED")) {
            CallListenerManager.getInstance().notifyCameraStarted(sessionId);
        } else if (action.equals("com.huawei.rcs.call.CAMERA_SWITCHED")) {
            CallListenerManager.getInstance().notifyCameraSwitched(sessionId);
        } else if (action.equals("com.huawei.rcs.call.CONFERENCE_ENTERED")) {
        } else if (action.equals("com.huawei.rcs.call.QOS_REPORT")) {
            // Defaults to 1 when the extra is missing.
            int callQos = intent.getIntExtra("call_qos", 1);
            CallListenerManager.getInstance().notifyQosReport(sessionId, callQos);
        } else if (action.equals("com.huawei.rcs.call.TYPE_CHANGED")) {
            // Defaults to -1 when the extra is missing.
            int newType = intent.getIntExtra("new_type", -1);
            CallListenerManager.getInstance().notifyCallTypeChanged(sessionId, newType);
        } else if (action.equals("com.huawei.rcs.call.TYPE_CHANGE_INVITATION")) {
        } else if (action.equals("com.huawei.rcs.call.TYPE_CHANGE_REJECTED")) {
        } else if (action.equals("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED")) {
            CallListenerManager.getInstance().notifyVideoStreamArrived(sessionId);
        }
    }
}
