package com.huawei.rcs.utils;

import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;

/**
 * Puts numbers into international form with the signed-in user's country calling code.
 */
public class CountryCodeUtil {
    /**
     * The two-digit calling codes (ITU-T E.164). 1 and 7 are the one-digit codes; every other code
     * has three digits. No code is the start of another, so the first digits decide the length.
     */
    private static final String TWO_DIGIT_CODES = "20 27 30 31 32 33 34 36 39 40 41 43 44 45 46 47 48 49 "
        + "51 52 53 54 55 56 57 58 60 61 62 63 64 65 66 81 82 84 86 90 91 92 93 94 95 98";

    /**
     * "+<code><number>" for a national number ("0" trunk prefix dropped), "+..." for "00...";
     * numbers already starting with "+", URIs, and every number while the user's own number does
     * not show a country code, are returned as given. Spaces and hyphens are dropped from the
     * numbers that are changed.
     */
    public static String addCountryCodeToNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String digits = number.replace(" ", "").replace("-", "");
        if (!TextUtils.isDigitsOnly(digits) || digits.isEmpty()) {
            return number;
        }
        if (digits.startsWith("00")) {
            return "+" + digits.substring(2);
        }
        String code = getOwnCountryCode();
        if (code == null) {
            return number;
        }
        return "+" + code + (digits.startsWith("0") ? digits.substring(1) : digits);
    }

    /**
     * The calling code of the signed-in user's number, or null when nobody is signed in or the
     * number is not in "+<code>..." form.
     */
    private static String getOwnCountryCode() {
        String user = LoginApi.getCurUserName();
        if (user == null) {
            return null;
        }
        String own = SciCfg.getUriUserPart(user);
        if (own.length() < 4 || own.charAt(0) != '+' || !TextUtils.isDigitsOnly(own.substring(1))) {
            return null;
        }
        char first = own.charAt(1);
        if (first == '1' || first == '7') {
            return own.substring(1, 2);
        }
        return TWO_DIGIT_CODES.contains(own.substring(1, 3)) ? own.substring(1, 3) : own.substring(1, 4);
    }
}
