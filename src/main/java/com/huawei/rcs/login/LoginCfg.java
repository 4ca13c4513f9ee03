package com.huawei.rcs.login;

/**
 * Options of one sign-in.
 */
public class LoginCfg
{
    public boolean isAutoLogin;

    public boolean isRememberPassword;

    public boolean isVerified;
}
