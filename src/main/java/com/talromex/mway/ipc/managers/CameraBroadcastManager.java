/*
 * Discovers cameras on the local Wi-Fi by UDP broadcast on port 6789. start acquires a multicast
 * lock, starts a listener thread bound to that port, and sends three broadcast probes, each from
 * its own thread. Each reply with message type 1 is handed to CameraHandler. stop clears
 * isRunning, closes the listening socket and releases the lock; the listener thread ends when its
 * blocked receive fails on the closed socket. The listener and stop synchronize on this instance,
 * so a stop during socket setup is not lost.
 */
package com.talromex.mway.ipc.managers;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.talromex.mway.ipc.handlers.CameraHandler;
import com.talromex.mway.ipc.model.BroadParam;
import com.talromex.mway.ipc.model.NetParam;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.ThreadUtils;
import com.talromex.mway.ipc.utils.WriteLogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class CameraBroadcastManager {

    private Context context;

    private DatagramSocket socket;

    private static final int UDP_POR = 6789;

    /**
     * Held between start and stop so the Wi-Fi interface passes broadcast packets up to the app.
     */
    private WifiManager.MulticastLock multicastLock;

    /**
     * Checked by the listener thread and by the start sequence while other threads may change it,
     * hence volatile.
     */
    public volatile boolean isRunning;

    public CameraBroadcastManager(Context context) {
        this.context = context;
    }

    /**
     * Runs on the caller's thread and blocks it for about 1.1 seconds. Probes go out at roughly 0,
     * 300 and 1100 ms, and a stop in between skips the rest. The listener thread is started before
     * the first probe is sent.
     */
    public void start() {
        isRunning = true;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("IPC_CAMERA_BROADCAST");
        multicastLock.acquire();

        listenUDP();

        sendUDP();

        ThreadUtils.sleepSilently(300);

        if (isRunning) {
            sendUDP();
            ThreadUtils.sleepSilently(800);

            if (isRunning) {
                sendUDP();
            }
        }
    }

    private void sendUDP() {
        // Each probe uses its own short-lived socket on a new thread, and that socket is closed in
        // finally.
        new Thread() {
            @Override
            public void run() {
                DatagramSocket ds = null;
                try {
                    ds = new DatagramSocket();
                    InetAddress local = InetAddress.getByName("255.255.255.255");
                    String localWiFiIp = NetworkUtils.getLocalIpAddress(context);
                    BroadParam broadParam = new BroadParam(localWiFiIp);
                    // The payload, built by BroadParam, carries this device's Wi-Fi IP.
                    byte[] buf = broadParam.buildPacket();
                    DatagramPacket dPacket = new DatagramPacket(buf, buf.length, local, UDP_POR);
                    ds.send(dPacket);

                    String str = "Broadcast[255.255.255.255:" + UDP_POR + "]>>>: "
                            + broadParam.toString();
                    LogHelper.e(str);
                    WriteLogUtils.writeLog(str);
                } catch (IOException e) {
                    e.printStackTrace();
                    String str = "Broadcast[255.255.255.255:" + UDP_POR + "]>>>: Send failed. "
                            + e.toString();
                    LogHelper.e(str);
                    WriteLogUtils.writeLog(str);
                } finally {
                    if (ds != null) {
                        ds.close();
                    }
                }
            }
        }.start();
    }

    private void listenUDP() {

        new Thread() {
            public void run() {
                // Binding happens under the lock that stop also takes. If stop ran first,
                // isRunning is false here and the new socket is closed at once; otherwise stop's
                // close interrupts receive below. Any socket left from an earlier listener is
                // closed first so the port can be bound again.
                synchronized (CameraBroadcastManager.this) {
                    if (socket != null) {
                        socket.close();
                    }

                    try {
                        socket = new DatagramSocket(UDP_POR);

                    } catch (SocketException e) {
                        LogHelper.trace("Broadcast Socket Init Error: " + e.toString());
                        WriteLogUtils.writeLog("Broadcast Socket Init Error: " + e.toString());
                        e.printStackTrace();
                        return;
                    }

                    if (!isRunning) {
                        socket.close();
                        return;
                    }
                }

                // One 1024-byte buffer is reused. Each datagram is copied out at its exact length
                // before parsing, and a datagram longer than 1024 bytes is cut to that size.
                byte[] data = new byte[1024];
                DatagramPacket packet = new DatagramPacket(data, data.length);
                while (isRunning) {
                    try {
                        socket.receive(packet);

                        byte[] temp = new byte[packet.getLength()];
                        System.arraycopy(packet.getData(), packet.getOffset(), temp, 0,
                                packet.getLength());

                        NetParam param = NetParam.parse(temp);

                        // Message type 1 is a camera broadcast
                        if (param != null
                                && param.getMsg_type() == 1) {
                            String str = "Broadcast[" + packet.getAddress() + ":"
                                    + packet.getPort() + "]<<<: " + param.toString();
                            LogHelper.e(str);
                            WriteLogUtils.writeLog(str);

                            CameraHandler.get().onBroadcastReceived(param);
                        } else {
                            String str = "Broadcast[" + packet.getAddress() + ":"
                                    + packet.getPort() + "]<<<: Discard broadcast: "
                                    + new String(temp);
                            LogHelper.e(str);
                            WriteLogUtils.writeLog(str);
                        }

                    } catch (Exception e) {
                        LogHelper.trace("Broadcast Listen Error: " + e.toString());
                        WriteLogUtils.writeLog("Broadcast Listen Error: " + e.toString());
                        e.printStackTrace();
                        break;
                    }
                }
            };
        }.start();
    }

    /**
     * Acts only while running, so a second call does not release the multicast lock again.
     */
    public void stop() {
        synchronized (this) {
            if (isRunning) {
                isRunning = false;
                if (socket != null) {
                    socket.close();
                }
                if (multicastLock != null) {
                    multicastLock.release();
                }
            }
        }
    }
}
