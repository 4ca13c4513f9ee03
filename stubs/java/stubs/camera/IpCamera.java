/* Stand-in for one of the app's IP cameras, a device on the RCS network and on the LAN: it answers the <ControlMsg> texts sent to its number (upgrading its firmware when asked), raises alarms (text and picture, and uploads the alarm's clip and thumbnail to the object store the DM names), its HTTP interface (/ipc/wireless, /ipc/dm, /ipc/log) and UDP discovery, on 127.0.0.1. */
package stubs.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.message.Message;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.accountserver.AccountServer;

/**
 * The camera keeps what the app sets on it (name, alarm detection, flip, guard schedule, Wi-Fi,
 * DM address, password) and reports it as the app reads it. Over RCS it sees the texts the stack
 * takes for its number (the app's "sent" status report) and answers through SciImCb.imCbMsgRecv:
 * CmdType 3 (status query) with a status reply, 7 with its version and the newest one (OpCode 2
 * upgrades it to the newest); 1, 2, 6 and 8 change its state. On the LAN it answers a discovery
 * datagram with its 216-byte description, sent to the asker's address on the reply port (the port
 * the app listens on).
 * Start: new IpCamera(devId, number, name).start(context); while the account server's
 * replacement runs, start() makes the camera known to it, as the camera's own registration would.
 */
public class IpCamera {
    /** Where the DM names the recordings' object store ("http://HOST:PORT") and its key pair ("KEY:SECRET"). */
    private static final String STORE_ADDRESS = "./HuaweiExt/OpenApi/StoreAddressParam";
    private static final String STORE_ACCESS = "./HuaweiExt/OpenApi/StoreAccessParam";

    private static final String MESSAGE_STATUS = "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED";
    /** The Wi-Fi networks the camera sees, by key index 1 and 2; it is on the first. */
    private static final String[] NETWORKS = {"HomeWifi", "Neighbour"};
    private static final Pattern TAG = Pattern.compile("<(CmdType|OpCode|Param[1-9])>([^<]*)</");

    private final String devId;
    private final String number;
    private String name;
    /** The firmware it runs and the newest one it can upgrade to (the same unless told). */
    private String firmware = "V100R001C01";
    private String newest = firmware;
    /** PTZ ability: 0 none, 1 pan and tilt, 2 also the live-video menu (1 unless told). */
    private String ptz = "1";
    /** The reserve of its discovery description (from byte 154); both bytes 1 unless told. */
    private byte[] reserve = {1, 1};
    /** Alarm detection: 0 none, 1 ring, 2 picture. */
    private String setting = "0";
    private String flip = "0";
    /** The guard schedule, as the app's type-8 commands set it and the status reply's Param8 reads. */
    private String schedule = "now-forever-once-on-on-on-on-off";
    private String wifiSsid = NETWORKS[0];
    private final Map<String, String> wifiKeys = new HashMap<>();
    private String dmAddress = "";
    private String password = "";
    private int replyPort = 6789;
    private int seq = 1;

    private final Set<Long> answered = new HashSet<>();
    private Context context;
    private HttpServer http;
    private DatagramSocket udp;

    private final BroadcastReceiver textReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Message message = (Message) intent.getSerializableExtra("message");
            // Status 16: the stack has taken the text, so it reaches the camera.
            if (message != null && message.getType() == 1 && message.getStatus() == 16
                    && message.getPeer() != null && number.equals(message.getPeer().getNumber())
                    && answered.add(message.getKeyId())) {
                receive(message.getBody());
            }
        }
    };

    public IpCamera(String devId, String number, String name) {
        this.devId = devId;
        this.number = number;
        this.name = name;
    }

    public synchronized IpCamera start(Context context) throws IOException {
        this.context = context.getApplicationContext();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/ipc/", this::handle);
        http.start();
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread discovery = new Thread(this::discover, "IpCamera " + devId);
        discovery.setDaemon(true);
        discovery.start();
        LocalBroadcastManager.getInstance(this.context).registerReceiver(textReceiver,
                new IntentFilter(MESSAGE_STATUS));
        AccountServer server = AccountServer.running();
        if (server != null) {
            server.store().addCamera(devId, number);
        }
        System.out.println("IpCamera " + devId + ": " + number + ", HTTP on " + getHttpPort()
                + ", discovery on " + getDiscoveryPort());
        return this;
    }

    public void stop() { // without the camera's lock: http.stop waits for requests in handle(), which take it
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(textReceiver);
        }
        if (http != null) {
            http.stop(0);
        }
        if (udp != null) {
            udp.close();
        }
    }

    /**
     * Raises an alarm as the camera reports one: when the DM names an object store, the alarm's
     * clip and its thumbnail go there first (into the camera's bucket; a stand-in records no video,
     * so the clip holds the alarm's frame); then the alarm text (CmdType 5: Param1 the kind, 0
     * motion; Param2 the picture's name; Param3 the clip's), then the picture, shared as an image.
     */
    public void alarm() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String picture = devId + "_" + time + ".jpg";
        String now = java.time.Instant.now().toString();
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        if (!SciCfg.getDmParam(STORE_ADDRESS).isEmpty()) {
            try {
                upload("", new byte[0]);
                upload(devId + "_" + time + ".mp4", jpeg.toByteArray());
                upload(picture, jpeg.toByteArray());
            } catch (IOException e) {
                System.out.println("IpCamera " + devId + ": upload failed: " + e);
            }
        }
        SciImCb.imCbMsgRecv("tel:" + number, name, controlMsg(5, 0, "0", picture, devId + "_" + time + ".mp4"),
                "ipc-" + devId + "-" + System.nanoTime(), now);
        long shareId = System.nanoTime();
        SciShare.offer(shareId, jpeg.toByteArray());
        SciShareCb.shareCbIncoming(shareId, 0, "tel:" + number, name, picture, jpeg.size(), 0,
                "ipc-" + devId + "-" + shareId, now, SciShare.genGlobalTransferId(), null);
    }

    /** The firmware the camera runs and the newest one, which an upgrade installs. */
    public synchronized IpCamera firmware(String current, String newest) {
        this.firmware = current;
        this.newest = newest;
        return this;
    }

    /** Its PTZ ability, which the status reply reports. */
    public synchronized IpCamera ptz(int ability) {
        this.ptz = String.valueOf(ability);
        return this;
    }

    /**
     * The reserve bytes of its discovery description: byte 0 of 1 makes a new model, whose password
     * the home screen resets once the account's IPCPwdPeriod has passed; the camera info and Wi-Fi
     * screens read byte 1 of 1 as a camera whose password and DM address can be set.
     */
    public synchronized IpCamera reserve(int... bytes) {
        reserve = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reserve[i] = (byte) bytes[i];
        }
        return this;
    }

    /** Where discovery answers go: the port the app listens on (6789 unless told). */
    public IpCamera replyTo(int port) {
        replyPort = port;
        return this;
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getDiscoveryPort() {
        return udp.getLocalPort();
    }

    public String getDevId() {
        return devId;
    }

    public String getNumber() {
        return number;
    }

    public synchronized String getWifiSsid() {
        return wifiSsid;
    }

    /** The key last set for that network, or null. */
    public synchronized String getWifiKey(String ssid) {
        return wifiKeys.get(ssid);
    }

    /**
     * The status reply (CmdType 3) the camera sends: Param1 devId, 2 name, 3 alarm detection,
     * 4 PTZ ability, 5 cruise state, 6 flip, 7 version, 8 guard schedule, 9 update flag (empty: no
     * upgrade running).
     */
    private synchronized String statusReply() {
        return controlMsg(3, 0, devId, name, setting, ptz, "0", flip, version(), schedule, "");
    }

    /** "current_newest", as the app reads it. */
    private String version() {
        return firmware + "_" + newest;
    }

    /** A text the network delivers to the camera's number. */
    private void receive(String body) {
        Map<String, String> f = new HashMap<>();
        Matcher m = TAG.matcher(body == null ? "" : body);
        while (m.find()) {
            f.put(m.group(1), m.group(2));
        }
        String reply = null;
        synchronized (this) {
            switch (f.containsKey("CmdType") ? f.get("CmdType") : "") {
                case "0":
                    System.out.println("IpCamera " + devId + ": PTZ command " + f.get("OpCode"));
                    break;
                case "1":
                    setting = f.get("OpCode");
                    break;
                case "2":
                    name = f.get("Param1");
                    break;
                case "3":
                    reply = statusReply();
                    break;
                case "6":
                    flip = f.get("OpCode");
                    break;
                case "7":
                    // OpCode 0 asks for the newest firmware (Param2 and 3 describe it in Chinese and
                    // English), 2 installs it and reports the new version.
                    if ("2".equals(f.get("OpCode"))) {
                        firmware = newest;
                        reply = statusReply();
                    } else if (firmware.equals(newest)) {
                        reply = controlMsg(7, 0, version(), "已是最新版本", "This is the latest version");
                    } else {
                        reply = controlMsg(7, 0, version(), "新版本 " + newest, "New version " + newest);
                    }
                    break;
                case "8":
                    // OpCode 1 without a schedule is cloud (page) mode, which the app reads from an
                    // empty schedule.
                    schedule = "1".equals(f.get("OpCode")) ? "" : f.get("Param1");
                    break;
                default:
                    break;
            }
        }
        if (reply != null) {
            SciImCb.imCbMsgRecv("tel:" + number, name, reply, "ipc-" + devId + "-" + System.nanoTime(),
                    java.time.Instant.now().toString());
        }
    }

    private String controlMsg(int cmdType, int opCode, String... params) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><ControlMsg Version=\"1.0\">")
                .append("<MsgHead><CmdType>").append(cmdType).append("</CmdType><Seq>").append(seq++)
                .append("</Seq></MsgHead><MsgBody><OpCode>").append(opCode).append("</OpCode>");
        for (int i = 0; i < params.length; i++) {
            xml.append("<Param").append(i + 1).append('>').append(escape(params[i])).append("</Param")
                    .append(i + 1).append('>');
        }
        return xml.append("</MsgBody></ControlMsg>").toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String cmd = q.get("cmd");
        int code = 200;
        String answer;
        synchronized (this) {
            if ("/ipc/wireless".equals(path) && "search".equals(cmd)) {
                // Two lines per network it sees: the SSID, then the key index to ask about it.
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < NETWORKS.length; i++) {
                    list.append("ssid=").append(NETWORKS[i]).append("\nkeyindex=").append(i + 1).append('\n');
                }
                answer = list.toString();
            } else if ("/ipc/wireless".equals(path) && "get".equals(cmd)) {
                // status 1: the camera is on that network.
                int index = "2".equals(q.get("keyindex")) ? 1 : 0;
                String ssid = NETWORKS[index];
                answer = "enable=1\nssid=" + ssid + "\nauthentication=3\nsignal=80\nkeyindex=" + (index + 1)
                        + "\nkey=" + (wifiKeys.containsKey(ssid) ? wifiKeys.get(ssid) : "") + "\nstatus="
                        + (ssid.equals(wifiSsid) ? 1 : 0) + "\n";
            } else if ("/ipc/wireless".equals(path) && "set".equals(cmd)) {
                wifiSsid = q.get("ssid");
                wifiKeys.put(wifiSsid, q.get("key"));
                answer = "ok";
            } else if ("/ipc/dm".equals(path) && "setdmaddr".equals(cmd)) {
                String address = q.get("dmaddress") + ":" + q.get("dmport");
                if (address.equals(dmAddress)) {
                    // 403 with the address it already has: the app reads "already set".
                    code = 403;
                    answer = "dmaddress=" + q.get("dmaddress") + "\ndmport=" + q.get("dmport");
                } else {
                    dmAddress = address;
                    answer = "ok";
                }
            } else if ("/ipc/dm".equals(path) && "setpwd".equals(cmd)) {
                password = q.get("password");
                answer = "ok";
            } else if ("/ipc/log".equals(path) && "get".equals(cmd)) {
                // One entry a line: a 16-character time, a space, the text.
                String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
                answer = time + " started, firmware " + firmware + "\n" + time + " joined Wi-Fi " + wifiSsid
                        + "\n" + time + " log level " + q.get("level") + "\n";
            } else {
                code = 404;
                answer = "";
            }
        }
        System.out.println("IpCamera " + devId + ": " + path + "?cmd=" + cmd + " -> " + code);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * An AWS-v2-signed PUT into the camera's bucket, with the DM's address and key pair: an empty
     * key makes the bucket (the store answers 409 when it has it already).
     */
    private void upload(String key, byte[] data) throws IOException {
        String address = SciCfg.getDmParam(STORE_ADDRESS);
        String[] access = SciCfg.getDmParam(STORE_ACCESS).split(":");
        String resource = "/" + devId + (key.isEmpty() ? "" : "/" + key);
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = rfc1123.format(new Date());
        String type = "application/octet-stream";
        HttpURLConnection put = (HttpURLConnection) new URL(
                (address.contains("://") ? address : "http://" + address) + resource).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setFixedLengthStreamingMode(data.length);
        put.setRequestProperty("Content-Type", type);
        put.setRequestProperty("Date", date);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(access[1].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] signature = mac.doFinal(("PUT\n\n" + type + "\n" + date + "\n" + resource)
                    .getBytes(StandardCharsets.UTF_8));
            put.setRequestProperty("Authorization", "AWS " + access[0] + ":"
                    + java.util.Base64.getEncoder().encodeToString(signature));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        try (OutputStream out = put.getOutputStream()) {
            out.write(data);
        }
        System.out.println("IpCamera " + devId + ": PUT " + resource + " -> " + put.getResponseCode());
        put.disconnect();
    }

    /** Answers each "HuaweiIPC" query (type 2) with the camera's description (type 1). */
    private void discover() {
        byte[] buffer = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                if (packet.getLength() > 12 && buffer[12] == 2) {
                    byte[] data = description();
                    // A device on the LAN answers after a round trip, not within the app's send.
                    Thread.sleep(200);
                    udp.send(new DatagramPacket(data, data.length, packet.getAddress(), replyPort));
                }
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    /**
     * 216 bytes: "HuaweiIPC" 0, type 1 at 12, device type 13, MAC 23, netmask 30, IP 60, devId 90,
     * reserve 154 (see reserve), model 172, version 204.
     */
    private synchronized byte[] description() {
        byte[] data = new byte[216];
        put(data, 0, "HuaweiIPC");
        data[12] = 1;
        put(data, 13, "IPC");
        byte[] mac = {0x02, 0x00, 0x00, 0x00, 0x00, 0x01};
        System.arraycopy(mac, 0, data, 23, mac.length);
        put(data, 30, "255.0.0.0");
        put(data, 60, InetAddress.getLoopbackAddress().getHostAddress());
        put(data, 90, devId);
        System.arraycopy(reserve, 0, data, 154, reserve.length);
        put(data, 172, "IPC-C100");
        put(data, 204, firmware);
        return data;
    }

    private static void put(byte[] data, int offset, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, data, offset, bytes.length);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
