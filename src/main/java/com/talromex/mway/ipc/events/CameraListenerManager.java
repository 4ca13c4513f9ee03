/*
 * Holds a shared, duplicate-free list of camera listeners and sends each camera event to every one
 * of them, with no per-session filtering. Each notify method copies the list first and iterates
 * the copy. A listener that adds or removes listeners inside its callback therefore does not
 * disturb the loop, and such changes take effect from the next event.
 */
package com.talromex.mway.ipc.events;

import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.model.Attribute;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.model.DeviceParam;

import java.util.ArrayList;
import java.util.Iterator;

public class CameraListenerManager
{
  private static CameraListenerManager instance = new CameraListenerManager();
  private final ArrayList<CameraListener> listeners = new ArrayList();

  public static CameraListenerManager getInstance()
  {
    return instance;
  }

  public void addListener(CameraListener listener)
  {
    // Duplicates are found with equals, so registering an equal listener again adds nothing; the
    // size is printed to standard output on every call.
    if (!this.listeners.contains(listener))
      this.listeners.add(listener);
    System.out.println("listeners size " + this.listeners.size());
  }

  public void notifyBroadcastReceived(DeviceParam deviceParam)
  {
    // Snapshot of the current listeners: one removed during this pass is still called in it, and
    // one added during it is not.
    ArrayList snapshot = new ArrayList();
    snapshot.addAll(this.listeners);
    Iterator it = snapshot.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      ((CameraListener)it.next()).onBroadcastReceived(deviceParam);
    }
  }

  public void notifyCameraInfo(Camera2 camera)
  {
    ArrayList snapshot = new ArrayList();
    snapshot.addAll(this.listeners);
    Iterator it = snapshot.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      ((CameraListener)it.next()).onCameraInfoReceived(camera);
    }
  }

  public void notifyCameraStatusChanged()
  {
    ArrayList snapshot = new ArrayList();
    snapshot.addAll(this.listeners);
    Iterator it = snapshot.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      ((CameraListener)it.next()).onCameraStatusChanged();
    }
  }

  public void notifyVersionInfo(Attribute attribute)
  {
    ArrayList snapshot = new ArrayList();
    snapshot.addAll(this.listeners);
    Iterator it = snapshot.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      ((CameraListener)it.next()).onVersionInfoReceived(attribute);
    }
  }

  public void notifyVersionUpdateFail(CommandMessage message)
  {
    ArrayList snapshot = new ArrayList();
    snapshot.addAll(this.listeners);
    Iterator it = snapshot.iterator();
    while (true)
    {
      if (!it.hasNext())
        return;
      ((CameraListener)it.next()).onVersionUpdateFail(message);
    }
  }

  public void removeListener(CameraListener listener)
  {
    // A listener that is not in the list is ignored; ArrayList.remove drops the first equal entry.
    if (this.listeners.contains(listener))
      this.listeners.remove(listener);
  }
}
