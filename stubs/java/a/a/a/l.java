/* Stand-in for the obfuscated embedded HTTP server's response status (a.a.a.l). */
package a.a.a;

import fi.iki.elonen.NanoHTTPD;

/**
 * The statuses streaming/VideotapeServer answers with.
 */
public enum l {
    OK(NanoHTTPD.Response.Status.OK),
    PARTIAL_CONTENT(NanoHTTPD.Response.Status.PARTIAL_CONTENT),
    RANGE_NOT_SATISFIABLE(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE);

    final NanoHTTPD.Response.Status status;

    l(NanoHTTPD.Response.Status status) {
        this.status = status;
    }
}
