/*
 * Keeps one shared list of call listeners and routes each call event only to listeners whose
 * getSessionId matches the event's session. handlerStatus reads the new status and the call
 * session from a broadcast intent, while the camera, quality, call-type and video methods receive
 * the session id directly. onNewCall is static and does not touch the list: it redirects the
 * incoming intent to the call-received screen. Listeners are held until removed and duplicates are
 * not filtered.
 */
package com.talromex.mway.ipc.handlers;

import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.call.CallSession;
import com.talromex.mway.ipc.activitys.CallReceivedActivity;
import com.talromex.mway.ipc.interfaces.OnCallListener;

import java.util.ArrayList;

public class CallHandler {
    
    private final static CallHandler instance = new CallHandler();
    
    /**
     * Not synchronized and iterated directly, so adding or removing a listener from inside a
     * callback makes the for-each loop throw ConcurrentModificationException.
     */
    private ArrayList<OnCallListener> listeners = new ArrayList<OnCallListener>();
    
    /**
     * 单例
     */
    public static CallHandler get() {
        return instance;
    }

    public static void onNewCall(Context context, Intent intent) {
        // The received intent is reused so its extras reach the activity unchanged.
        intent.setClass(context, CallReceivedActivity.class);
        // Required because the context may be a receiver or service rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public void add(OnCallListener listener) {
        this.listeners.add(listener);
    }
    
    public void remove(OnCallListener listener) {
        this.listeners.remove(listener);
    }
    
    public void handlerStatus(Intent intent) {
        // A missing status extra defaults to 0; a missing call session makes getSessionId throw
        // NullPointerException.
        int new_status = intent.getIntExtra("new_status", 0);
        CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
        long sessionId = callSession.getSessionId();
        for(OnCallListener listener : listeners) {
            // A listener added twice receives each matching event twice.
            if(listener.getSessionId() == sessionId) {
                listener.onStatusChanged(new_status);
            }
        }
    }
    
    public void onCameraStarted(long sessionId) {
        for(OnCallListener listener : listeners) {
            if (listener.getSessionId() == sessionId) {
                listener.onCameraStarted();
            }
        }
    }
    
    public void onCameraSwitched(long sessionId) {
        for(OnCallListener listener : listeners) {
            if (listener.getSessionId() == sessionId) {
                listener.onCameraSwitched();
            }
        }
    }

    public void onQosReport(long sessionId, int quality) {
        for (OnCallListener listener : listeners) {
            if (listener.getSessionId() == sessionId) {
                listener.onQosReport(quality);
            }
        }
    }
    
    public void onCallTypeChanged(long sessionId, int type) {
        for (OnCallListener listener : listeners) {
            if (listener.getSessionId() == sessionId) {
                listener.onCallTypeChanged(type);
            }
        }
    }
    
    public void onVideoStreamArrived(long sessionId) {
        for (OnCallListener listener : listeners) {
            if (listener.getSessionId() == sessionId) {
                listener.onVideoStreamArrived();
            }
        }
    }
}
