package com.talromex.mway.ipc.events;

import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.model.Attribute;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.model.DeviceParam;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Process-wide registry of camera listeners; every event goes to all of them.
 */
public class CameraListenerManager
{
  private static CameraListenerManager instance = new CameraListenerManager();
  private final ArrayList<CameraListener> listeners = new ArrayList();

  public static CameraListenerManager getInstance()
  {
    return instance;
  }

  public void addListener(CameraListener paramCameraListener)
  {
    // Adding an already registered listener is ignored, so each listener gets one call per event.
    if (!this.listeners.contains(paramCameraListener))
      this.listeners.add(paramCameraListener);
    System.out.println("listeners size " + this.listeners.size());
  }

  public void notifyBroadcastReceived(DeviceParam paramDeviceParam)
  {
    // Iterates a copy, so listeners may add or remove themselves during a callback; such changes
    // take effect from the next event.
    ArrayList localArrayList = new ArrayList();
    localArrayList.addAll(this.listeners);
    Iterator localIterator = localArrayList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      ((CameraListener)localIterator.next()).onBroadcastReceived(paramDeviceParam);
    }
  }

  public void notifyCameraInfo(Camera2 paramCamera)
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.addAll(this.listeners);
    Iterator localIterator = localArrayList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      ((CameraListener)localIterator.next()).onCameraInfoReceived(paramCamera);
    }
  }

  public void notifyCameraStatusChanged()
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.addAll(this.listeners);
    Iterator localIterator = localArrayList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      ((CameraListener)localIterator.next()).onCameraStatusChanged();
    }
  }

  public void notifyVersionInfo(Attribute paramAttribute)
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.addAll(this.listeners);
    Iterator localIterator = localArrayList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      ((CameraListener)localIterator.next()).onVersionInfoReceived(paramAttribute);
    }
  }

  public void notifyVersionUpdateFail(CommandMessage paramCommandMessage)
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.addAll(this.listeners);
    Iterator localIterator = localArrayList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      ((CameraListener)localIterator.next()).onVersionUpdateFail(paramCommandMessage);
    }
  }

  public void removeListener(CameraListener paramCameraListener)
  {
    // Removing a listener that was never added does nothing.
    if (this.listeners.contains(paramCameraListener))
      this.listeners.remove(paramCameraListener);
  }
}
