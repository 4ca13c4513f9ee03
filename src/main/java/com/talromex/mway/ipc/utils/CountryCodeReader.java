/*
 * Looks up the phone number prefix for a code in the bundled country_code.properties asset,
 * loading the file again on every call.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CountryCodeReader {
    public static String getCountryCodeValue(Context context, String code) {
        Properties props = new Properties();
        InputStream in = null;
        String phoneNumberPrefix = null;
        try {
            in = context.getAssets().open("country_code.properties");
            props.load(in);
            // Returns null when the code is absent, and also when loading fails, since errors are
            // only printed.
            phoneNumberPrefix = props.getProperty(code);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released whether or not loading succeeded.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return phoneNumberPrefix;
    }
}
