/*
 * True only when the show_server element's isShow attribute reads "true", in any case.
 */
package com.talromex.mway.ipc.config;

public class ShowServerConfig {
    static ConfigEntry showServerConfig = ConfigLoader.getEntry("show_server");

    public static boolean isShow() {
        return Boolean.valueOf(showServerConfig.getAttribute("isShow"));
    }
}
