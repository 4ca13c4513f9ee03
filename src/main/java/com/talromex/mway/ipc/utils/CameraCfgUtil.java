/*
 * Talks to a camera's HTTP endpoints on port 80 to scan for networks, read and set the wireless
 * configuration, and fetch the camera's log. Each public method builds a query URL on
 * /ipc/wireless or /ipc/log and passes it with a parser to sendRequest. sendRequest performs a
 * blocking GET through HttpUtil and wraps the parsed body in a TaggedData. Responses are plain
 * text with one key=value per line. Key values are masked before they reach the trace log.
 */
package com.talromex.mway.ipc.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.talromex.mway.ipc.interfaces.OnWifiResultParser;
import com.talromex.mway.ipc.model.LogEntry;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.model.WifiInfo;
import com.talromex.mway.ipc.model.WifiItem;

import java.util.ArrayList;

public class CameraCfgUtil {
    private static String getCfgUrl(String ip) {
        return "http://" + ip + ":80/ipc/wireless";
    }

    private static String getLogUrl(String ip) {
        return "http://" + ip + ":80/ipc/log";
    }

    /**
     * In multiline mode the pattern matches every line that starts with optional spaces, "key" and
     * "=", and keeps only that prefix, so "ssid=home\nkey=abc123" becomes "ssid=home\nkey=***". A
     * null argument returns null.
     */
    static String maskKey(String text) {
        return text == null ? null : text.replaceAll("(?m)^(\\s*key\\s*=).*$", "$1***");
    }

    private static TaggedData sendRequest(String url, OnWifiResultParser parser) {

        // The key query parameter is masked up to the next '&', so "...&key=secret" is traced as
        // "...&key=***".
        LogHelper.trace("HTTP get: " + url.replaceAll("([?&]key=)[^&]*", "$1***"));
        String result = HttpUtil.getRequest(url);
        
        LogHelper.trace("result=" + maskKey(result));
        TaggedData res = null;
        // HttpUtil returns null on failure, and an empty body is handled the same way, so the
        // caller gets null. A non-null result carries type 200 even when the parser returns null.
        if (!TextUtils.isEmpty(result)) {
            res = new TaggedData();
            res.setType(200);
            res.setData(parser.parser(result));
        }
        return res;

    }

    public static TaggedData searchWifi(String ip) {
        StringBuffer url = new StringBuffer();
        url.append(getCfgUrl(ip));
        url.append("?cmd=search");
        // The parser runs synchronously inside sendRequest, so the calling thread blocks for the
        // whole request.
        return sendRequest(url.toString(), new OnWifiResultParser() {

            @SuppressWarnings({
                    "rawtypes", "unchecked"
            })
            @Override
            public Object parser(String result) {
                ArrayList<WifiItem> list = null;
                if (!TextUtils.isEmpty(result)) {

                    list = new ArrayList<>();
                    String[] pmarray = result.split("\n");

                    WriteLogUtils.writeLog(result);
                    if (null != pmarray && pmarray.length > 0) {
                        int paramCount = pmarray.length;
                        // values is indexed by raw line number, so a blank line or a line without
                        // '=' leaves a null in its slot instead of shifting later values.
                        String[] values = new String[paramCount];
                        for (int i = 0; i < paramCount; i++) {
                            if (TextUtils.isEmpty(pmarray[i])) {
                                continue;
                            }
                            // The limit of 2 splits only at the first '=', so a value that
                            // contains '=' stays whole.
                            String[] pp = pmarray[i].split("=", 2);
                            if (pp.length < 2) {
                                continue;
                            }
                            if (pp[1] != null) {                                                          
                                    values[i] = pp[1].trim();                                
                            } else {
                                values[i] = pp[1];
                            }
                        }
                        // lines come in pairs: ssid line followed by its value line
                        for (int i = 0; i + 1 < paramCount; i+=2) {
                            // With four value lines, items are built from slots 0 and 1 and from
                            // slots 2 and 3. An odd trailing line is dropped because the loop
                            // needs i + 1 < paramCount.
                            WifiItem cp = new WifiItem(values[i], values[i+1]);
                            list.add(cp);
                        }
                    }
                }
                // The result is null only for an empty body; otherwise it is a list, possibly
                // empty.
                return list;
            }

        });
    }

    /**
     * Reads the settings stored at one key index; index is appended to the URL unencoded.
     */
    public static TaggedData getWifiInfo(String ip, String index) {
        StringBuffer url = new StringBuffer();
        url.append(getCfgUrl(ip));
        url.append("?cmd=get&keyindex=").append(index);
        return sendRequest(url.toString(), new OnWifiResultParser() {
            @Override
            public Object parser(String result) {
                WifiInfo cp = null;
                if (!TextUtils.isEmpty(result)) {
                    WriteLogUtils.writeLog(maskKey(result));
                    String[] pmarray = result.split("\n");

                    if (null != pmarray && pmarray.length > 0) {
                        // A WifiInfo is created for any non-empty body, so keys that are missing
                        // or unrecognised leave its fields at their defaults.
                        cp = new WifiInfo();
                        int paramCount = pmarray.length;
                        for (int i = 0; i < paramCount; i++) {
                            if (TextUtils.isEmpty(pmarray[i])) {
                                continue;
                            }
                            String[] pp = pmarray[i].split("=", 2);
                           if (pp != null && pp.length == 2) {
                            String key = pp[0].trim();
                            String value = pp[1].trim();
                            if (key.equals("enable")) {
                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // value. Nothing here catches it, so it propagates out of
                                // sendRequest to the caller.
                                cp.setEnable(Integer.valueOf(value));
                            } else if (key.equals("ssid")) {
                                cp.setSsid(value);
                            } else if (key.equals("authentication")) {
                                cp.setAuth(Integer.valueOf(value));
                            } else if ("signal".equalsIgnoreCase(key)) {
                                cp.setSignal(Integer.valueOf(value));
                            } else if (key.equals("keyindex")) {
                                cp.setKeyindex(Integer.valueOf(value));
                            } else if (key.equals("key")) {
                                // The key is stored from the untrimmed text, so spaces around a
                                // password survive; every other value is trimmed.
                                cp.setKey(pp[1]);
                            } else if (key.equals("status")) {
                                cp.setStatus(Integer.valueOf(value));
                            }
                        } }
                    }
                }
                return cp;
            }
        });
    }
    
    /**
     * Uses the same request and parsing as getWifiInfo, but selects the network by SSID. The SSID
     * is URI-encoded so that spaces or '&' in a name cannot break the query.
     */
    public static TaggedData getWifiInfo2(String ip, String ssid) {
        StringBuffer url = new StringBuffer();
        url.append(getCfgUrl(ip));
        url.append("?cmd=get&ssid=").append(Uri.encode(ssid));
        return sendRequest(url.toString(), new OnWifiResultParser() {
            @Override
            public Object parser(String result) {
                WifiInfo cp = null;
                if (!TextUtils.isEmpty(result)) {
                    WriteLogUtils.writeLog(maskKey(result));
                    String[] pmarray = result.split("\n");

                    if (null != pmarray && pmarray.length > 0) {
                        cp = new WifiInfo();
                        int paramCount = pmarray.length;
                        for (int i = 0; i < paramCount; i++) {
                            if (TextUtils.isEmpty(pmarray[i])) {
                                continue;
                            }
                            String[] pp = pmarray[i].split("=", 2);
                           if (pp != null && pp.length == 2) {
                            String key = pp[0].trim();
                            String value = pp[1].trim();
                            if (key.equals("enable")) {
                                cp.setEnable(Integer.valueOf(value));
                            } else if (key.equals("ssid")) {
                                cp.setSsid(value);
                            } else if (key.equals("authentication")) {
                                cp.setAuth(Integer.valueOf(value));
                            } else if ("signal".equalsIgnoreCase(key)) {
                                cp.setSignal(Integer.valueOf(value));
                            } else if (key.equals("keyindex")) {
                                cp.setKeyindex(Integer.valueOf(value));
                            } else if (key.equals("key")) {
                                cp.setKey(pp[1]);
                            } else if (key.equals("status")) {
                                cp.setStatus(Integer.valueOf(value));
                            }
                           }
                        }
                    }
                }
                return cp;
            }
        });
    }

    /**
     * Enables wireless with the given network. ssid and pwd are URI-encoded, while auth and index
     * are appended as given. The response body is ignored, so success shows only as a non-null
     * TaggedData whose data is null.
     */
    public static TaggedData setWifi(String ip, String ssid, String auth, String index, String pwd) {
        StringBuffer url = new StringBuffer();
        url.append(getCfgUrl(ip));
        url.append("?cmd=set&enable=1").append("&ssid=").append(Uri.encode(ssid)).append("&authentication=")
                .append(auth).append("&keyindex=").append(index).append("&key=").append(Uri.encode(pwd));
        return sendRequest(url.toString(), new OnWifiResultParser() {
            @Override
            public Object parser(String result) {
                return null;
            }
        });
    }

    /**
     * level is sent as a number in the query, and the parser wraps the whole body in a LogEntry
     * without splitting it.
     */
    public static TaggedData getLog(String ip, int level) {
        StringBuffer url = new StringBuffer();
        url.append(getLogUrl(ip));
        url.append("?cmd=get&level=").append(level);
        return sendRequest(url.toString(), new OnWifiResultParser() {
            @Override
            public LogEntry parser(String result) {
                LogHelper.e("text: " + result);
                LogEntry info = new LogEntry();
                info.setContent(result);
                return info;
            }
        });
    }
}
