/*
 * Returns the time attribute of the verify_code_time entry as an int, and non-numeric text throws
 * NumberFormatException.
 */
package com.talromex.mway.ipc.config;

public class VerifyCodeTimeConfig {
    static ConfigEntry config = ConfigParser.get("verify_code_time");

    public static int getTime(){
        return Integer.parseInt(config.getAttribute("time"));
    }

}
