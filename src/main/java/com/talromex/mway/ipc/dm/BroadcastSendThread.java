/*
 * Sends one discovery broadcast to IpcConfig.broadcastAddress on IpcConfig.broadcastPort, carrying
 * this device's local IP address packed by BroadParam. Each run opens its own socket on a
 * system-chosen port, separate from the listener's socket. A failure is only logged and is not
 * retried.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.IpcConfig;
import com.talromex.mway.ipc.model.BroadParam;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class BroadcastSendThread extends Thread {

    final BroadcastManager manager;

    BroadcastSendThread(BroadcastManager manager) {
        this.manager = manager;
    }

    public void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            InetAddress address = InetAddress
                    .getByName(IpcConfig.broadcastAddress);
            String info = NetworkUtils.getLocalIpAddress(manager.context);
            BroadParam param = new BroadParam(info);
            byte[] data = param.buildPacket();
            DatagramPacket packet = new DatagramPacket(data, data.length,
                    address, IpcConfig.broadcastPort);
            socket.send(packet);
            // The address and port in these log messages are literal text and do not follow the
            // IpcConfig values.
            Logger2.logError("Broadcast[255.255.255.255:6789]>>>: "
                    + param.toString());
            LogUtil.logInfo("Broadcast[255.255.255.255:6789]>>>: "
                    + param.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("Broadcast[255.255.255.255:6789]>>>: Send failed. "
                    + e.toString());
            LogUtil.logInfo("Broadcast[255.255.255.255:6789]>>>: Send failed. "
                    + e.toString());
        } finally {
            // Closing in finally covers a failed lookup, packet build or send, so the socket is
            // released on every path.
            if (null != socket) {
                socket.close();
            }
        }
    }
}
