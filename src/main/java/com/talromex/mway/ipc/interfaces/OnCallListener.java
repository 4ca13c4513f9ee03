/*
 * Callback contract through which a call session reports camera, call-type, status, quality and
 * video-stream events, and which supplies its session id.
 */
package com.talromex.mway.ipc.interfaces;

public interface OnCallListener {
    void onCameraStarted();

    void onCameraSwitched();

    void onCallTypeChanged(int type);
    
    void onCallTypeChangedInvitation();

    void onStatusChanged(int reason);

    void onQosReport(int qos);

    void onVideoStreamArrived();

    long getSessionId();

}
