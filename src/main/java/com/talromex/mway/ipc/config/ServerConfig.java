/*
 * Builds the server base URL, either https from serverIp and serverPort when useHttps is set, or
 * the url attribute of the verify_code_ip config entry.
 */
package com.talromex.mway.ipc.config;

/**
 * The Class ServerConfig.
 */
public class ServerConfig {

    static ConfigEntry verifyCodeIpConfig = ConfigLoader.getEntry("verify_code_ip");

    public static boolean useHttps = false;

    public static String serverIp = "";

    public static String serverPort = "";

    /**
     * Gets the url.
     * 
     * @return the url
     */
    public static String getUrl() {
        String url = "";
        if (useHttps) {
            url = "https://" + serverIp + ":" + serverPort;
        } else {
            url = verifyCodeIpConfig.getAttribute("url");
        }
        return url;
    }

}
