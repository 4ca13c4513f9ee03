/*
 * Checks that a string is exactly eleven digits starting with 1; null or empty input returns
 * false.
 */
package com.talromex.mway.ipc.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    private static String regex;

    private static Pattern pattern;

    private static Matcher matcher;

    public static boolean isValid(String phoneStr) {
        boolean bool = false;
        if (!TextUtils.isEmpty(phoneStr)) {
            // With ^ and $ in place, find succeeds only on a whole-string match: 1 followed by ten
            // digits passes, while twelve digits or a leading 2 fail.
            regex = "^1{1}\\d{10}$";
            pattern = Pattern.compile(regex);
            if (pattern != null) {
                matcher = pattern.matcher(phoneStr);
                bool = matcher.find();
            }
        }
        return bool;
    }
}
