/*
 * Checks whether a string is exactly eleven digits that start with 1.
 */
package com.talromex.mway.ipc.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    
    private static Pattern pattern;
    private static Matcher matcher;
    private static String regex;
    
    
    public static boolean cellphoneRegex(String str){
        boolean flag = false;
        if(!TextUtils.isEmpty(str)){
            // The anchors make find() match the whole string. "1" plus ten digits passes, while
            // twelve digits or a leading 2 fails, and empty or null input returns false.
            regex = "^1{1}\\d{10}$";
            pattern = Pattern.compile(regex);
            if(pattern!=null){
                matcher = pattern.matcher(str);
                flag = matcher.find();
            }
        }
        return flag;
    }
}
