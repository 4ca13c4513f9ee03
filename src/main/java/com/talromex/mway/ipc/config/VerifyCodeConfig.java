/*
 * Returns verify_code_time's time attribute as an int; non-numeric text throws
 * NumberFormatException.
 */
package com.talromex.mway.ipc.config;

public class VerifyCodeConfig {

    static ConfigEntry verifyCodeTimeConfig = ConfigLoader.getEntry("verify_code_time");

    public static int getTime() {
        return Integer.parseInt(verifyCodeTimeConfig.getAttribute("time"));
    }

}
