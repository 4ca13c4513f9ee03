/*
 * Coordinates LAN discovery. It holds a Wi-Fi multicast lock, runs one listener thread, and sends
 * broadcasts either once or every 3000 ms from time zero, then tears all of this down in stop().
 * The socket is shared with the listener thread under this object's monitor. The running flag is
 * volatile because the listener, sender and timer threads read it.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.DatagramSocket;
import java.util.Timer;

public class BroadcastManager {

	final Context context;
	DatagramSocket socket;
	public volatile boolean running;
	private WifiManager.MulticastLock multicastLock;
	private Timer timer;

	public BroadcastManager(Context context) {
		this.context = context;
	}

	private void startListening() {
		new BroadcastListenThread(this).start();
	}

	final void sendBroadcast() {
		new BroadcastSendThread(this).start();
	}

	private void startPeriodicTimer() {
		timer = new Timer();
		PeriodicSendTask task = new PeriodicSendTask(this);
		timer.schedule(task, 0, 3000);
	}

	public void startPeriodic() {
		running = true;
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifi.createMulticastLock("IPC_CAMERA_BROADCAST");
		// Android Wi-Fi drops broadcast traffic unless a multicast lock is held, so the lock is
		// taken before listening starts.
		multicastLock.acquire();
		startListening();
		startPeriodicTimer();
	}

	public void startOnce() {
		running = true;
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifi.createMulticastLock("IPC_CAMERA_BROADCAST");
		multicastLock.acquire();
		startListening();
		sendBroadcast();
	}

	/**
	 * The running guard makes repeated calls do nothing, so the lock is released once per stop.
	 * Closing the socket unblocks the listener's receive().
	 */
	public synchronized void stop() {
		if (running) {
			if (timer != null) {
				timer.cancel();
			}
			running = false;
			if (socket != null) {
				socket.close();
			}
			if (multicastLock != null) {
				multicastLock.release();
			}
		}
	}
}
