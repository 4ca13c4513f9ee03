package com.talromex.mway.ipc.config;

public class LoginConfig {

    static ConfigEntry loginTypeConfig = ConfigLoader.getEntry("login_type");

    public static LoginType getLoginType() {
        String loginTyep = String.valueOf(loginTypeConfig.getAttribute("type"));
        if (loginTyep.equals("verify")) {
            return LoginType.VERIFY;
        } else if (loginTyep.equals("normal")) {
            return LoginType.NORMAL;
        } else {
            return LoginType.NORMAL;
        }
    }

}
