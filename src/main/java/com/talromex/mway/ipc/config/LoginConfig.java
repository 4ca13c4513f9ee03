/*
 * Maps the login_type element's type attribute to a LoginType. "verify" gives VERIFY, and any
 * other value gives NORMAL. The entry is fetched once, at class load.
 */
package com.talromex.mway.ipc.config;

public class LoginConfig {

    static ConfigEntry loginTypeConfig = ConfigLoader.getEntry("login_type");

    public static LoginType getLoginType() {
        String loginType = String.valueOf(loginTypeConfig.getAttribute("type"));
        if (loginType.equals("verify")) {
            return LoginType.VERIFY;
        } else if (loginType.equals("normal")) {
            return LoginType.NORMAL;
        } else {
            return LoginType.NORMAL;
        }
    }

}
