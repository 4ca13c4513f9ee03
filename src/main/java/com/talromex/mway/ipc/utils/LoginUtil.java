/*
 * Holds fixed login defaults: country, domain and country calling code.
 */
package com.talromex.mway.ipc.utils;

public class LoginUtil {

    public static final String DEFAULT_COUNTRY = "CHINA";
    public static final String DEFAULT_DOMAIN = "huawei.com";

    public static final String DEFAULT_COUNTRY_CODE = "86";
}
