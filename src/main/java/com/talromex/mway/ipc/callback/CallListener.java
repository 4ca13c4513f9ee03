/*
 * Callback contract for call events: implementers supply status, quality, call-type and
 * camera/video notifications and report their session id.
 */
package com.talromex.mway.ipc.callback;

public interface CallListener {
  public void onStatusChanged(int status);
  
  public void onQosReport(int netType);

  public void onCallTypeChanged(int callType);
  
  public long getSessionId();

  public void onCameraStarted();

  public void onCameraSwitched();
  
  public void onVideoStreamArrived();
}
