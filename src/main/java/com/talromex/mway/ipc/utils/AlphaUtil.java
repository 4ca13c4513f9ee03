/*
 * Returns the index letter for a contact name: its first character in upper case if that is an
 * ASCII letter, otherwise "#".
 */
package com.talromex.mway.ipc.utils;

import java.util.Locale;
import java.util.regex.Pattern;

public class AlphaUtil {

    public static String getAlpha(String contactName) {
        if (contactName == null || contactName.equals("")) {
            return "#";
        }

        if (isFirstAlpha(contactName)) {
            // Locale.ENGLISH keeps the upper-casing independent of the device locale, so "bob"
            // gives "B", while "7ab" gives "#".
            return contactName.substring(0, 1).toUpperCase(Locale.ENGLISH);
        } else {
            return "#";
        }

    }

    private static boolean isFirstAlpha(String contactName) {
        Pattern pattern = Pattern.compile("^[A-Za-z]", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(contactName).lookingAt();

    }
}
