/*
 * Gives a string's index letter: its first ASCII letter in uppercase, or # when it is null, empty
 * or starts with anything else.
 */
package com.talromex.mway.ipc.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinyinUtils {
    public static String getIndexLetter(String str) {
        if (str == null || str.equals("")) {
            return "#";
        }

        if (startsWithLetter(str)) {
            // Locale.ENGLISH makes the case mapping independent of the device locale; under
            // Turkish, for example, i still becomes I.
            return str.substring(0, 1).toUpperCase(Locale.ENGLISH);
        } else {
            return "#";
        }
    }

    private static boolean startsWithLetter(String str) {
        Pattern pattern = Pattern.compile("^[A-Za-z]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        return matcher.lookingAt();
    }
}
