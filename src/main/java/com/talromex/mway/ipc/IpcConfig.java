package com.talromex.mway.ipc;

/**
 * Process-wide defaults held in mutable statics; any class may overwrite them.
 */
public class IpcConfig {
    public static boolean debugMode = false;
    public static boolean verboseLog = false;
    public static int defaultPort = 7000;
    public static String presetValue = "now-forever-once-off-off-off-off-off";
    /** The cameras' LAN interface: their HTTP port, where discovery goes and where answers come. */
    public static int cameraHttpPort = 80;
    public static String broadcastAddress = "255.255.255.255";
    public static int broadcastPort = 6789;
    public static int broadcastListenPort = 6789;
}
