/*
 * Receives the call-related local broadcasts that IPCService registers and passes each action to
 * the CallListenerManager singleton. Invitations are the exception: they go to
 * CallScheduler.checkSchedules along with the raw intent. When the intent carries a serialized
 * call session, that session supplies the id passed to most listener notifications. Status changes
 * forward the whole intent instead of an id.
 */
package com.talromex.mway.ipc.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.call.CallApi;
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
        // -1 stands for no session: an intent without the session extra still notifies listeners,
        // with id -1.
        long sessionId = -1;
        CallSession session = (CallSession) intent.getSerializableExtra(CallApi.PARAM_CALL_SESSION);
        if (session != null) {
            sessionId = session.getSessionId();
        }
        if (action.equals(CallApi.EVENT_CALL_STATUS_CHANGED)) {
            CallListenerManager.getInstance().notifyStatusChanged(intent);
        } else if (action.equals(CallApi.EVENT_CALL_INVITATION)) {
            CallScheduler.checkSchedules(context, 0, intent);
        } else if (action.equals(CallApi.EVENT_CAMERA_STARTED)) {
            CallListenerManager.getInstance().notifyCameraStarted(sessionId);
        } else if (action.equals(CallApi.EVENT_CAMERA_SWITCHED)) {
            CallListenerManager.getInstance().notifyCameraSwitched(sessionId);
        } else if (action.equals(CallApi.EVENT_CONFERENCE_ENTERED)) {
        } else if (action.equals(CallApi.EVENT_CALL_QOS_REPORT)) {
            // A QoS report without the extra is passed on as 1.
            int callQos = intent.getIntExtra(CallApi.PARAM_CALL_QOS, 1);
            CallListenerManager.getInstance().notifyQosReport(sessionId, callQos);
        } else if (action.equals(CallApi.EVENT_CALL_TYPE_CHANGED)) {
            // A missing new type arrives as -1.
            int newType = intent.getIntExtra(CallApi.PARAM_NEW_TYPE, -1);
            CallListenerManager.getInstance().notifyCallTypeChanged(sessionId, newType);
        } else if (action.equals(CallApi.EVENT_CALL_TYPE_CHANGE_INVITATION)) {
        } else if (action.equals(CallApi.EVENT_CALL_TYPE_CHANGE_REJECTED)) {
        } else if (action.equals(CallApi.EVENT_CALL_VIDEO_STREAM_ARRIVED)) {
            CallListenerManager.getInstance().notifyVideoStreamArrived(sessionId);
        }
    }
}
