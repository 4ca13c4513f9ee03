/*
 * Maps the type attribute of the login_type entry to a LoginType.
 */
package com.talromex.mway.ipc.config;

public class LoginTypeConfig {
    static ConfigEntry config = ConfigParser.get("login_type");

    public enum LoginType {
        VERIFY, NORMAL
    }

    public static LoginType getLoginType() {
        // String.valueOf turns a null attribute into the text "null", so a null and any
        // unrecognized value both fall back to NORMAL.
        String type = String.valueOf(config.getAttribute("type"));
        if (type.equals("verify")) {
            return LoginType.VERIFY;
        } else if (type.equals("normal")) {
            return LoginType.NORMAL;
        }
        return LoginType.NORMAL;
    }
}
