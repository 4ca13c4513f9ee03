package com.talromex.mway.ipc;

/**
 * Process-wide defaults held in mutable statics; any class may overwrite them.
 */
public class IpcConfig {
    public static boolean debugMode = false;
    public static boolean verboseLog = false;
    public static int defaultPort = 7000;
    public static String presetValue = "now-forever-once-off-off-off-off-off";
}
