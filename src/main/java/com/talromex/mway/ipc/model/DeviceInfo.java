/*
 * Holds a code, user name, password and country as strings, plus two int flags, isRemember and
 * isAuto.
 */
package com.talromex.mway.ipc.model;

/**
 * isRemember and isAuto default to 0, and strings to null. password and country have setters only.
 */
public class DeviceInfo {
    private String code;
    /**
     * Plain int rather than boolean; setIsRemember accepts any value, so readers cannot assume
     * only 0 and 1.
     */
    private int isRemember;
    private String userName;
    private String password;
    private String country;
    /**
     * Like isRemember, any int is stored unchecked.
     */
    private int isAuto;

    public DeviceInfo() {
        // default constructor
    }

    public String getCode() {
        return code;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIsAuto() {
        return isAuto;
    }

    public void setIsRemember(int isRemember) {
        this.isRemember = isRemember;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getIsRemember() {
        return isRemember;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


}
