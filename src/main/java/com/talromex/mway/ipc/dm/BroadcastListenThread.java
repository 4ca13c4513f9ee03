/*
 * Receives UDP discovery replies on IpcConfig.broadcastListenPort and passes each accepted device
 * description to CameraListenerManager. The socket is created while holding the BroadcastManager
 * monitor, which is the same lock stop() takes. As a result, either stop() closes the new socket,
 * or this thread sees running already false and closes it itself. The receive loop runs until
 * running is cleared or an exception is thrown. When stop() closes the socket, the blocked
 * receive() throws, and that ends the thread.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.IpcConfig;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

class BroadcastListenThread extends Thread {

	final BroadcastManager manager;

	BroadcastListenThread(BroadcastManager manager) {
		this.manager = manager;
	}

	public void run() {
		synchronized (manager) {
		try {
			// Any earlier socket is closed first, because the new one binds the same fixed port.
			if (manager.socket != null) {
				manager.socket.close();
			}
			manager.socket = new DatagramSocket(IpcConfig.broadcastListenPort);
		} catch (SocketException e) {
			Logger2.logWithCaller("Broadcast Socket Init Error: " + e.toString());
			LogUtil.logInfo("Broadcast Socket Init Error: " + e.toString());
			e.printStackTrace();
			return;
		}
		// stop() ran before the bind: nothing else would close this socket.
		if (!manager.running) {
			manager.socket.close();
			return;
		}
		}
		// Datagrams longer than 1024 bytes are truncated to the buffer, and one packet object is
		// reused for every receive.
		byte[] buffer = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		while (manager.running) {
			try {
				manager.socket.receive(packet);
				// Copying exactly getLength() bytes from the offset means the parser sees only
				// this datagram's bytes.
				byte[] data = new byte[packet.getLength()];
				System.arraycopy(packet.getData(), packet.getOffset(), data, 0,
						packet.getLength());
				DeviceParam device = DeviceParam.parse(data);
				// Only messages of type 1 are forwarded. A null parse result or any other type is
				// logged and skipped, and the loop keeps listening.
				if (device == null
						|| device.getMsgType() != 1) {
					Logger2.logError("Broadcast[" + packet.getAddress() + ":"
							+ packet.getPort() + "]<<<: "
							+ "Discard broadcast: " + new String(data));
					LogUtil.logInfo("Broadcast[" + packet.getAddress() + ":"
							+ packet.getPort() + "]<<<: "
							+ "Discard broadcast: " + new String(data));
					continue;
				}
				Logger2.logError("Broadcast[" + packet.getAddress() + ":"
						+ packet.getPort() + "]<<<: " + device.toString());
				LogUtil.logInfo("Broadcast[" + packet.getAddress() + ":"
						+ packet.getPort() + "]<<<: " + device.toString());
				CameraListenerManager.getInstance().notifyBroadcastReceived(device);
			} catch (Exception e) {
				Logger2.logWithCaller("Broadcast Listen Error: " + e.toString());
				LogUtil.logInfo("Broadcast Listen Error: " + e.toString());
				e.printStackTrace();
				break;
			} 
		}
	}
}
