/*
 * Offers null-tolerant string checks: whether a string has a digit, an uppercase or a lowercase
 * letter, case-insensitive substring search, and case-insensitive key lookup in a string-keyed
 * map. A null string or null map gives false or null rather than throwing.
 */
package com.talromex.mway.ipc.utils;

import java.util.Iterator;
import java.util.Map;

public class StringUtils {
    
    /**
     * Scans characters and stops at the first digit. Character.isDigit also accepts digits from
     * non-Latin scripts.
     */
    public static boolean containsDigit(String str) {
        if (str != null) {
            for (char c : str.toCharArray()) {
                if (Character.isDigit(c)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean containsUppercaseLetter(String str) {
        if (str != null) {
            for (char c : str.toCharArray()) {
                if (Character.isUpperCase(c)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean containsLowercaseLetter(String str) {
        if (str != null) {
            for (char c : str.toCharArray()) {
                if (Character.isLowerCase(c)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Tries each start offset from 0 to str.length minus searchStr.length. For example, "Camera"
     * and "MER" give max 3 and match at offset 2. A longer search string makes max negative, so
     * nothing matches, while an empty one matches at offset 0.
     */
    public static boolean containsIgnoreCase(CharSequence str, CharSequence searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }

        final int len = searchStr.length();
        final int max = str.length() - len;
        for (int i = 0; i <= max; i++) {
            if (regionMatches(str, true, i, searchStr, 0, len)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Calls String.regionMatches directly when both arguments are Strings, and otherwise compares
     * their toString() forms.
     */
    static boolean regionMatches(CharSequence cs, boolean ignoreCase, int thisStart,
            CharSequence substring, int start, int length) {
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring,
                    start, length);
        } else {
            return cs.toString().regionMatches(ignoreCase, thisStart, substring.toString(), start,
                    length);
        }
    }
    
    /**
     * Scans keys one by one, unlike a hashed lookup, and stops at the first key equal to key
     * ignoring case.
     */
    public static boolean containsKeyIgnoreCase(Map<String,? extends Object> map, String key) {
        boolean contains = false;
        if(map != null) {
            Iterator<String> iterator = map.keySet().iterator();
            String currentKey;
            while(iterator.hasNext()) {
                currentKey = iterator.next();
                if(currentKey.equalsIgnoreCase(key)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }
    
    /**
     * Returns the value of the first key that matches ignoring case, in the map's iteration order.
     * When keys differ only in case, that order picks the winner, and a stored null value looks
     * the same as no match.
     */
    public static Object getValueOfKeyIgnoreCase(Map<String,? extends Object> map, String key) {
        Object value = null;
        if(map != null) {
            Iterator<? extends Map.Entry<String, ? extends Object>> iterator = map.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, ? extends Object> entry = iterator.next();
                String currentKey = entry.getKey();
                if(currentKey.equalsIgnoreCase(key)) {
                    value = map.get(currentKey);
                    break;
                }
            }
        }
        return value;
    }
    
}
