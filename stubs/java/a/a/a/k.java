/* Stand-in for the obfuscated embedded HTTP server's response (a.a.a.k); wraps a NanoHTTPD response. */
package a.a.a;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;

/**
 * A response with a fixed length: a text body, or length bytes read from data.
 */
public class k {
    final NanoHTTPD.Response response;

    public k(l status, String mimeType, String text) {
        response = NanoHTTPD.newFixedLengthResponse(status.status, mimeType, text);
    }

    public k(l status, String mimeType, InputStream data, long length) {
        response = NanoHTTPD.newFixedLengthResponse(status.status, mimeType, data, length);
    }

    /**
     * Adds a response header.
     */
    public void a(String name, String value) {
        response.addHeader(name, value);
    }
}
