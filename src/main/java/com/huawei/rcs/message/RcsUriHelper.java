package com.huawei.rcs.message;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the full URI each sender number was last seen with, for the lifetime of the process.
 */
final class RcsUriHelper {
    private static final Map<String, String> uris = new ConcurrentHashMap<String, String>();

    private RcsUriHelper() {
    }

    /**
     * Keeps uri for number; empty values are ignored.
     */
    static void saveUri(String number, String uri) {
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(uri)) {
            uris.put(number, uri);
        }
    }

    static String getUri(String number) {
        return uris.get(number);
    }

    /**
     * A chat URI that a known sender uses is a fixed (peer) URI, not a conference URI the server
     * made for a group.
     */
    static boolean isFixedGroupUri(String chatUri) {
        return !TextUtils.isEmpty(chatUri) && uris.containsValue(chatUri);
    }
}
