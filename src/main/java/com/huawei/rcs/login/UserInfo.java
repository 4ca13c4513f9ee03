package com.huawei.rcs.login;

/**
 * The account to sign in with.
 */
public class UserInfo
{
    public String username;

    public String password;

    /** Without a leading "+", e.g. "86". */
    public String countryCode;
}
