/*
 * Reports debug mode from the isDebugMode attribute of the debug_mode entry, which is read once at
 * class load.
 */
package com.talromex.mway.ipc.config;

public class DebugModeConfig {
    static ConfigEntry config = ConfigParser.get("debug_mode");

    public static boolean isDebugMode() {
        return Boolean.valueOf(config.getAttribute("isDebugMode"));
    }

}
