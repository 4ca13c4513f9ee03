/* Stand-in for the obfuscated embedded HTTP server (a.a.a.a_2) that streaming/VideotapeServer extends; the lost library's work is handed to NanoHTTPD 2.3.1. */
package a.a.a;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Local HTTP server: every request is answered by the subclass's a(session, uri, method, headers,
 * params, files). A null answer goes out as 500 Internal Error.
 */
public abstract class a_2 {
    private final NanoHTTPD server;

    public a_2(String host, int port) {
        server = new NanoHTTPD(host, port) {
            @Override
            public Response serve(IHTTPSession session) {
                // Request bodies are not read, so files stays empty.
                k answer = a(new i(session), session.getUri(), new j(session.getMethod().name()),
                        session.getHeaders(), session.getParms(), new HashMap());
                return answer == null ? null : answer.response;
            }
        };
    }

    public abstract k a(i session, String uri, j method, Map headers, Map params, Map files);

    /**
     * Binds host:port and starts serving on a daemon thread; throws when the port is taken.
     */
    public void startServer() throws IOException {
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public boolean isRunning() {
        return server.isAlive();
    }

    public String getHost() {
        return server.getHostname();
    }

    public int getPort() {
        return server.getListeningPort();
    }
}
