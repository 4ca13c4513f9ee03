/*
 * Supplies the verification-code URL: the configured url attribute while isSetting is false,
 * otherwise an https address built from ip and port.
 */
package com.talromex.mway.ipc.config;

public class GetCodeUrlConfig {
    static ConfigEntry config = ConfigParser.get("verify_code_ip");

    public static boolean isSetting = false;
    public static String ip = "";
    public static String port = "";

    public static String getUrl() {
        if (!isSetting) {
            return config.getAttribute("url");
        }
        return "https://" + ip + ":" + port ;
    }

}
