/*
 * Static relay from server-connection events to a single registered Callback. Each cb method
 * forwards its arguments to the matching Callback method and returns that method's int result.
 * When no callback is registered, it returns 1 instead.
 */
package com.huawei.sci;

public class SciUportalCb {
    public interface Callback {
        int sciServerDisconnected(long instanceId);
        int sciServerTempUnavailable(long instanceId);
        int sciServerConnecting(long instanceId);
        int sciServerConnected();
        int sciNotifyProvisionResult(int ip_status, long instanceId);
    }
    
    /**
     * If no callback is set, the event is dropped and 1 is returned, so setCallback has to run
     * before events arrive if they are to reach a listener.
     */
    public static int cbServerDisconnected(long instanceId) {
        if (mCallback != null) {
            return mCallback.sciServerDisconnected(instanceId);
        } else {
            return 1;
        }
    }
    
    public static int cbServerTempUnavailable(long instanceId) {
        if (mCallback != null) {
            return mCallback.sciServerTempUnavailable(instanceId);
        } else {
            return 1;
        }
    }
    
    public static int cbServerConnecting(long instanceId) {
        if (mCallback != null) {
            return mCallback.sciServerConnecting(instanceId);
        } else {
            return 1;
        }
    }
    
    public static int cbServerConnected() {
        if (mCallback != null) {
            return mCallback.sciServerConnected();
        } else {
            return 1;
        }
    }
    
    public static int cbNotifyProvisionResult(int ip_status, long instanceId) {
        if (mCallback != null) {
            return mCallback.sciNotifyProvisionResult(ip_status, instanceId);
        } else {
            return 1;
        }
    }
    
    /**
     * Replaces any earlier callback, and passing null makes every cb method return 1 again.
     */
    public static void setCallback(Callback callback) {
        mCallback = callback;
    }
    
    /**
     * Static and package-private, so one callback is shared by all callers and any code in
     * com.huawei.sci can set it directly.
     */
    static Callback mCallback;
}
