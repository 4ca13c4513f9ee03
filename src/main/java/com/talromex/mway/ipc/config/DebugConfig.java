/*
 * True only when debug_mode's isDebugMode attribute reads "true", in any case.
 */
package com.talromex.mway.ipc.config;

public class DebugConfig {
    static ConfigEntry config = ConfigLoader.getEntry("debug_mode");

    public static boolean isDebugMode() {
        return Boolean.valueOf(config.getAttribute("isDebugMode"));
    }
}
