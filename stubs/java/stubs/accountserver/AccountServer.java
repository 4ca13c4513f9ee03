/* Stand-in for the IPC app's account server (config/ServerConfig.getUrl()): SMS verification codes, accounts and passwords, camera binding and cloud plans, over HTTP or HTTPS on 127.0.0.1, working on an in-memory AccountStore. */
package stubs.accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The endpoints take what the app sends (GET, query parameters) and answer in the form its
 * parsers read: "&lt;result&gt;code&lt;/result&gt;" (the app looks for the code in the text), and
 * for /createAccount "&lt;result&gt;&lt;status&gt;0|1&lt;/status&gt;&lt;ErrorMsg&gt;code&lt;/ErrorMsg&gt;&lt;/result&gt;"
 * (parser/StatusResponseHandler). The codes are AccountStore's. The server that runs last is
 * found through running(), so that the other stand-ins (sign-in, DM) can use its store.
 * Run on its own: java -cp target/classes [-Daccountserver.port=8080] [-Daccountserver.https=true]
 * [-Daccountserver.cameras=devId:number,...] stubs.accountserver.AccountServer
 */
public class AccountServer {
    /** The port when none is given: the one config.xml's verify_code_ip names. */
    public static final int DEFAULT_PORT = 8080;

    private static final char[] PASSWORD = "accountserver".toCharArray();

    private static volatile AccountServer running;

    private final AccountStore store = new AccountStore();
    private final HttpServer server;
    private final boolean https;
    /** The trust-store properties trustOnThisHost() replaced, put back by stop(). */
    private Map<String, String> trustBefore;

    /** On the port of the system property accountserver.port (8080 when unset), over HTTP. */
    public AccountServer() throws IOException {
        this(Integer.getInteger("accountserver.port", DEFAULT_PORT), false);
    }

    /**
     * Port 0 takes a free one (see getPort()). HTTPS is what the app speaks when its
     * "EnvironmentIpAndPort" settings name the server (see trustOnThisHost()).
     */
    public AccountServer(int port, boolean https) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        this.https = https;
        if (https) {
            HttpsServer secure = HttpsServer.create(address, 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server = secure;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", this::handle);
    }

    /** The running server, or null: the one started last and not stopped. */
    public static AccountServer running() {
        return running;
    }

    public AccountServer start() {
        server.start();
        running = this;
        System.out.println("AccountServer: listening on " + getUrl());
        return this;
    }

    public void stop() {
        if (running == this) {
            running = null;
        }
        server.stop(0);
        if (trustBefore != null) {
            for (Map.Entry<String, String> property : trustBefore.entrySet()) {
                if (property.getValue() == null) {
                    System.clearProperty(property.getKey());
                } else {
                    System.setProperty(property.getKey(), property.getValue());
                }
            }
            trustBefore = null;
        }
    }

    /**
     * Makes this JVM, the host that stands for the device, trust the server's certificate, as
     * installing it on a device would: the app's HTTP client checks the server against the
     * platform's trust store, which javax.net.ssl.trustStore names here. While the server runs
     * that store holds this certificate only; stop() puts the properties back.
     */
    public AccountServer trustOnThisHost() throws IOException {
        File file = File.createTempFile("accountserver", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("accountserver", keys().getCertificate("accountserver"));
            trust.store(out, PASSWORD);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        trustBefore = new HashMap<>();
        String[][] properties = {{"javax.net.ssl.trustStore", file.getPath()},
                {"javax.net.ssl.trustStoreType", "PKCS12"},
                {"javax.net.ssl.trustStorePassword", new String(PASSWORD)}};
        for (String[] property : properties) {
            trustBefore.put(property[0], System.getProperty(property[0]));
            System.setProperty(property[0], property[1]);
        }
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** 127.0.0.1, the loopback address it listens on. */
    public String getHost() {
        return server.getAddress().getAddress().getHostAddress();
    }

    /** As ServerConfig.getUrl() names it, e.g. http://127.0.0.1:8080. */
    public String getUrl() {
        return (https ? "https://" : "http://") + getHost() + ":" + getPort();
    }

    public AccountStore store() {
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String number = q.get("phonenum");
        String answer;
        switch (path) {
            case "/Getvcode":
                answer = result(store.sendCode(number, type(q)));
                break;
            case "/Checkvcode":
                answer = result(store.checkCode(number, q.get("vcode")));
                break;
            case "/createAccount":
                int error = store.createAccount(number, q.get("pwd"), q.get("vcode"), q.get("expensesMeal"));
                answer = "<result><status>" + (error == 0 ? 0 : 1) + "</status><ErrorMsg>" + error
                        + "</ErrorMsg></result>";
                break;
            case "/Editpsw":
                answer = result(store.changePassword(number, q.get("vcode"), q.get("psw"), q.get("npsw")));
                break;
            case "/Resetpsw":
                answer = result(store.resetPassword(number, q.get("vcode"), q.get("npsw")));
                break;
            case "/ResetCampsw":
                answer = result(store.keepCameraPassword(number, q.get("psw"), q.get("cameraDeviceNum"),
                        q.get("campsw")) ? 0 : 1);
                break;
            case "/ResetCloudpsw":
                answer = result(store.keepCloudPassword(number, q.get("psw")) ? 0 : 1);
                break;
            case "/boundCamera":
                answer = "<result>" + ("1".equals(q.get("type"))
                        ? store.unbindCamera(number, q.get("vcode"), q.get("cameraDeviceNum"))
                        : store.bindCamera(number, q.get("vcode"), q.get("cameraDeviceNum"), q.get("expensesMeal")))
                        + "</result>";
                break;
            case "/GetIpcMealList":
                answer = plans(number, q.get("vcode"));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        System.out.println("AccountServer: " + path + " phonenum=" + number + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * AddDeviceCompleteActivity takes a result of -1 as "ask for a code" and "-2" as a wrong code;
     * otherwise it strips &lt;result&gt; and reads the rest with parser/ProductListHandler.
     */
    private String plans(String number, String code) {
        int check = store.checkCode(number, code);
        if (check != 0) {
            return result(check == 1 ? "-2" : "-1");
        }
        StringBuilder xml = new StringBuilder("<result><ProdList>");
        for (String[] plan : store.plans()) {
            xml.append("<Prod><ProdID>").append(AccountStore.escape(plan[0])).append("</ProdID><ProdDes>")
                    .append(AccountStore.escape(plan[1])).append("</ProdDes><StoreDay>")
                    .append(AccountStore.escape(plan[2])).append("</StoreDay></Prod>");
        }
        return xml.append("</ProdList></result>").toString();
    }

    private static String result(Object code) {
        return "<result>" + code + "</result>";
    }

    /** Getvcode's and Checkvcode's type; -1 when none is sent. */
    private static int type(Map<String, String> q) {
        try {
            return Integer.parseInt(q.get("type"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The app escapes values with Uri.encode, or not at all: a "+" stands for itself. */
    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static SSLContext sslContext() throws IOException {
        try {
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys(), PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The server's key and its self-signed EC certificate for 127.0.0.1 (alias "accountserver"). */
    private static KeyStore keys() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), PASSWORD);
        return keys;
    }

    private static final String KEYSTORE =
            "MIIELgIBAzCCA9gGCSqGSIb3DQEHAaCCA8kEggPFMIIDwTCCATgGCSqGSIb3DQEHAaCCASkEggElMIIBITCCAR0GCyqGSIb3"
            + "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTf1VIkdARmYicc7XERfh5LL0wSkQICJxACASAw"
            + "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEIEI9gOPFWDq6QOre7rBn2wEUL0t68XwYXBPMI2aJw3AFDvxWph5yH6kLzdG"
            + "1ksPywBWV6vkkkpXlK1t92pkMg1chDJV0AJ7sjldhIkUDiMtVALH+7dxOzSfXarclhG5ItNsMU4wKQYJKoZIhvcNAQkUMRwe"
            + "GgBhAGMAYwBvAHUAbgB0AHMAZQByAHYAZQByMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTczODIwODUxMzUwggKBBgkqhkiG"
            + "9w0BBwagggJyMIICbgIBADCCAmcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUgG1GpLndYXLb"
            + "uojL1M0xiYex6rMCAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBBJxeCuu9Qwodq99sqD+GKCgIIB8HlxYATQ"
            + "E27KKFrgTMyfx0r4R2wuk0p622JQfzfauCcQGnepx9FAkc6l5WC5tWoKrwKCT0jDdHTCYBIkeLe8OjLsz04PwEbxqwv1OD45"
            + "qpTTOFV0w04/xWmr4zHZgKKmb+G2XVpKlyFTQuFaZ/j+3YOkU7anj2b0+hSNEwgmsG1lPtQBiIbeslrAeVOpUEF+YbjQUNaX"
            + "ya8AAPiGD/6ZTkMcmkEMQhEqfC/tw/V1QlGEJDcMwmyi1zg/w93pU2BumR7pz64pD64PdbC0GY4ma3H07oP7gGV5OfzPuWD6"
            + "Yuk843SI0w8XoSVKsUVwO/XFx/OoV7oZfujqDcxIdxNbwe6CkgEadtXG+rBhqdQmjNPJ7KL/i5ObL1Kv77kTqK83PrFwkdvn"
            + "DcdiJD58rYqoOX2E0Z6BWRPWdlfr5lSwRhmQl+3kfoqM37yDOiIBDI2pkw+PKDtGz2rQazM9rhkh/FQyHAGBG9x91GvDD3QB"
            + "2f6VqQRNmAlTkuRTzk36UW1D1fuvdIKY+17lj0hR0z747QN7pxpXrpHffb4pkt/aqSJWuWic65Rj0uu8nHmayEJ6pDKqgNg3"
            + "x9uXv2RM1BUSyTYPRMD/UhHKnWNXYDTgTYfU+labiS0JPNnQ3xfMpboXC3fmPaps/umYSkLZ0g3IixYwTTAxMA0GCWCGSAFl"
            + "AwQCAQUABCCobi5sVgblcb1X3zXuwi5mlGGwprPVpXN6pn/QrhecywQU7SW9h+SKxOtTvrgWGqDRTFYyJlUCAicQ";

    public static void main(String[] args) throws IOException {
        AccountServer server = new AccountServer(Integer.getInteger("accountserver.port", DEFAULT_PORT),
                Boolean.getBoolean("accountserver.https"));
        String cameras = System.getProperty("accountserver.cameras", "");
        for (String camera : cameras.split(",")) {
            String[] pair = camera.split(":", 2);
            if (pair.length == 2) {
                server.store().addCamera(pair[0], pair[1]);
            }
        }
        server.start();
    }
}
