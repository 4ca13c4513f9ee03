/*
 * Keeps one shared list of camera listeners and fans camera status, camera info, network broadcast
 * and version events out to every registered listener, with no session filtering. Registration
 * ignores duplicates, and each dispatch loops over a snapshot copy so listeners can register or
 * unregister during a callback without disturbing the loop.
 */
package com.talromex.mway.ipc.handlers;

import com.talromex.mway.ipc.interfaces.OnCameraStatusListener;
import com.talromex.mway.ipc.model.Camera;
import com.talromex.mway.ipc.model.NetParam;
import com.talromex.mway.ipc.model.VersionInfoTip;

import java.util.ArrayList;

public class CameraHandler {
    
    private static CameraHandler instance = new CameraHandler();
    
    private ArrayList<OnCameraStatusListener> listeners = new ArrayList<OnCameraStatusListener>();
    
    public static CameraHandler get() {
        return instance;
    }
    
    public void add(OnCameraStatusListener listener) {
        
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Prints the current listener count to standard output on every add.
        System.out.println("listeners size " + listeners.size());
    }
    
    public void remove(OnCameraStatusListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    
    public void onStatusChanged() {
        // Snapshot of the listeners: one removed during the loop is still called for this event,
        // and one added is first called on the next event.
        ArrayList<OnCameraStatusListener> copys = new ArrayList<OnCameraStatusListener>();
        copys.addAll(listeners);
        for(OnCameraStatusListener listener : copys) {
            listener.onCameraStatusChanged();
        }
    }
    
    public void onCameraInfoReceived(Camera camera) {
        ArrayList<OnCameraStatusListener> copys = new ArrayList<OnCameraStatusListener>();
        copys.addAll(listeners);
        for(OnCameraStatusListener listener : copys) {
            listener.onCameraInfoReceived(camera);
        }
    }
    
    public void onBroadcastReceived(NetParam param) {
        ArrayList<OnCameraStatusListener> copys = new ArrayList<OnCameraStatusListener>();
        copys.addAll(listeners);
        for(OnCameraStatusListener listener : copys) {
            listener.onBroadcastReceived(param);
        }
    }
    
    public void onVersionInfoReceived(VersionInfoTip info) {
        ArrayList<OnCameraStatusListener> copys = new ArrayList<OnCameraStatusListener>();
        copys.addAll(listeners);
        for(OnCameraStatusListener listener : copys) {
            listener.onVersionInfoReceived(info);
        }
    }

}
