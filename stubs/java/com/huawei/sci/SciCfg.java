/* Stand-in for the native RCS stack's SciCfg (the stack's user, URI and DM parameter helpers); the real class is a JNI bridge that cannot be had here. */
package com.huawei.sci;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.accountserver.AccountServer;

public class SciCfg {
    private static final String OPEN_API = "./HuaweiExt/OpenApi/";

    private static final Map<String, String> dmParams = new ConcurrentHashMap<>();

    public static SciLoginUserInfo getCurUserInfo() {
        return SciLogin.getCurUserInfo();
    }

    /**
     * While the account server's replacement runs, the DM values under ./HuaweiExt/OpenApi/ are the
     * signed-in account's there: DevCfgParam its bound cameras, the others its settings. Any other
     * path, and a setting the account leaves empty (such as the recordings' store), answers what
     * setDmParam kept.
     */
    public static String getDmParam(String path) {
        if (path == null) {
            return "";
        }
        AccountServer server = AccountServer.running();
        SciLoginUserInfo user = SciLogin.getCurUserInfo();
        if (server != null && user != null && path.startsWith(OPEN_API)) {
            String name = path.substring(OPEN_API.length());
            String value = "DevCfgParam".equals(name) ? server.store().cameraListXml(user.userName)
                    : server.store().dmSetting(user.userName, name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        String value = dmParams.get(path);
        return value == null ? "" : value;
    }

    public static void setDmParam(String path, String value) {
        if (path == null) {
            return;
        }
        if (value == null) {
            dmParams.remove(path);
        } else {
            dmParams.put(path, value);
        }
    }

    // "Name <sip:123@host;user=phone>" -> "sip:123@host"; a bare number becomes a tel: URI.
    public static String getOnlyUri(String uri) {
        String s = stripBrackets(uri);
        if (s.isEmpty()) {
            return "";
        }
        if (scheme(s) == null) {
            return adjustNumberToUriX(s);
        }
        return cutParams(s);
    }

    // Whether the stack can reach the URI: its user part is a number ("+8613900000001", "tel:123",
    // "sip:123@host"); an empty or any other user part cannot be reached.
    public static boolean isNumberUri(String uri) {
        return getUriUserPart(uri).matches("\\+?[0-9]+");
    }

    // "sip:123@host;user=phone" -> "123", "tel:+8612" -> "+8612".
    public static String getUriUserPart(String uri) {
        String s = stripBrackets(uri);
        String scheme = scheme(s);
        if (scheme != null) {
            s = s.substring(scheme.length() + 1);
        }
        int end = s.length();
        for (char c : new char[] {'@', ';', '?'}) {
            int i = s.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return s.substring(0, end).trim();
    }

    // A number becomes "tel:<number>", an address with '@' becomes "sip:<address>", a URI stays.
    public static String adjustNumberToUriX(String number) {
        String s = stripBrackets(number);
        if (s.isEmpty()) {
            return "";
        }
        if (scheme(s) != null) {
            return s;
        }
        return (s.indexOf('@') >= 0 ? "sip:" : "tel:") + s;
    }

    public static int getSdkVersion() {
        return 0;
    }

    public static boolean getIsRCSEA() {
        return false;
    }

    public static int setUserAgent(String userAgent) {
        return 0;
    }

    public static int setVers(int version, int validity) {
        return 0;
    }

    public static int startHttpsWithOTP(String url, String otp) {
        return 0;
    }

    private static String stripBrackets(String uri) {
        if (uri == null) {
            return "";
        }
        String s = uri.trim();
        int open = s.indexOf('<');
        int close = s.lastIndexOf('>');
        if (open >= 0 && close > open) {
            s = s.substring(open + 1, close).trim();
        }
        return s;
    }

    private static String scheme(String s) {
        int colon = s.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        String scheme = s.substring(0, colon).toLowerCase(Locale.ROOT);
        switch (scheme) {
            case "sip":
            case "sips":
            case "tel":
            case "im":
            case "pres":
                return s.substring(0, colon);
            default:
                return null;
        }
    }

    private static String cutParams(String s) {
        int at = s.indexOf('@');
        int from = at >= 0 ? at : 0;
        int end = s.length();
        for (char c : new char[] {';', '?'}) {
            int i = s.indexOf(c, from);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return s.substring(0, end);
    }
}
