/* Stand-in for the native RCS stack's SciUportal (the portal session and its HTTPS helpers); the real class is a JNI bridge that cannot be had here, so the session status is kept in this class. */
package com.huawei.sci;

import java.net.URI;
import java.net.URISyntaxException;

public class SciUportal {
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_CONNECTED = 1;

    private static volatile int status = STATUS_IDLE;

    public static int initial() {
        return 0;
    }

    public static void destroy() {
        status = STATUS_IDLE;
    }

    public static int getStatus() {
        return status;
    }

    // Stat code 0 (success) marks the session connected; any other code leaves it idle.
    public static int setLoginStatus(int statCode) {
        status = statCode == 0 ? STATUS_CONNECTED : STATUS_IDLE;
        return 0;
    }

    // Splits "scheme://address[:port][/uri]" into parts[0..3]; a part the url lacks is left as it
    // was. 0 when the url has a scheme and an address, 1 otherwise.
    public static int parseHttpUrl(String url, String[] parts) {
        if (url == null || parts == null || parts.length < 4) {
            return 1;
        }
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            return 1;
        }
        if (uri.getScheme() == null || uri.getHost() == null) {
            return 1;
        }
        parts[0] = uri.getScheme();
        parts[1] = uri.getHost();
        if (uri.getPort() != -1) {
            parts[2] = String.valueOf(uri.getPort());
        }
        if (uri.getRawPath() != null && uri.getRawPath().length() > 0) {
            parts[3] = uri.getRawQuery() == null ? uri.getRawPath() : uri.getRawPath() + "?" + uri.getRawQuery();
        }
        return 0;
    }
}
