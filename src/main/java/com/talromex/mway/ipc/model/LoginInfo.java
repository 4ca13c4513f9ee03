/*
 * Holds one stored login's user name, password, country and code, plus two int flags for
 * remembering and automatic login.
 */
package com.talromex.mway.ipc.model;

/**
 * One saved login of databases/LoginDataBase. The fields have setters only.
 */
public class LoginInfo {
    private String userName;
    private String password;
    private int isRemember;
    private int isAuto;
    private String country;
    private String code;

    /**
     * Each setter stores the value as given, null included, with no checks.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setIsRemember(int isRemember) {
        this.isRemember = isRemember;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
