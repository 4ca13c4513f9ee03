/*
 * Parses an int, returning failedValue for null, non-numeric or out-of-range text.
 */
package com.talromex.mway.ipc.utils;

public class CastUtils {

    public static int cast(String intString, int failedValue) {
        try {
            return Integer.valueOf(intString);
        } catch (Exception e) {
            return failedValue;
        }
    }

}
