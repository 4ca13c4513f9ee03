/* Stand-in for the obfuscated embedded HTTP server's session (a.a.a.i); wraps a NanoHTTPD session. */
package a.a.a;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

/**
 * One client connection of a_2.
 */
public class i {
    private final NanoHTTPD.IHTTPSession session;

    i(NanoHTTPD.IHTTPSession session) {
        this.session = session;
    }

    /**
     * Drops the connection: closing the socket's input stream closes the socket.
     */
    public void a() {
        try {
            session.getInputStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
