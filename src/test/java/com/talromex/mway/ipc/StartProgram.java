package com.talromex.mway.ipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.qrcode.CaptureActivity;
import com.talromex.mway.ipc.activitys.LoginActivity;
import com.talromex.mway.ipc.activitys.NewhomeActivity;
import com.talromex.mway.ipc.activitys.SplashActivity;
import com.talromex.mway.ipc.dialog.InputDialog;
import com.talromex.mway.ipc.dm.EnvironmentDialog;
import com.talromex.mway.ipc.dm.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.accountserver.AccountServer;
import stubs.accountserver.AccountStore;
import stubs.camera.IpCamera;
import stubs.objectstore.ObjectStore;

/**
 * Starts the program as the launcher does, under Robolectric as the host: MainApplication, then
 * SplashActivity and each screen it opens, until a screen opens no other. Prints the texts that
 * screen shows and saves it as target/screen.png. Run: mvn test -Dtest=StartProgram; with
 * -Dlogin=ACCOUNT:PASSWORD the run also signs in on the login screen; on the home screen, with
 * -Dadd=QRCODE it then adds that camera, and with -Dalarm=DEVID that camera raises an alarm, shown
 * on the alarm tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private static final String HOME_WIFI = "HomeWifi";
    private static final String HOME_WIFI_PASSWORD = "home1234";
    private static final Map<Class<? extends Service>, ServiceController<? extends Service>> SERVICES =
            new HashMap<>();
    /** The cameras of -Dcameras, by device id. */
    private static final Map<String, IpCamera> CAMERAS = new HashMap<>();

    @Test
    public void start() throws Exception {
        startObjectStore();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String login = System.getProperty("login");
        String user = login == null ? null : login.split(":", 2)[0];
        String add = System.getProperty("add");
        AccountStore store = null;
        if (login != null && (System.getProperty("cameras") != null || add != null)) {
            store = startCameras(login, System.getProperty("cameras", ""), add);
        }
        for (int i = 0; i < 10; i++) {
            startServices();
            // Work the screen started on other threads (loading the camera list ...) gets real time.
            for (int wait = 0; wait < 10; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            if (login != null && activity instanceof LoginActivity) {
                String[] account = login.split(":", 2);
                ((EditText) activity.findViewById(R.id.login_account)).setText(account[0]);
                ((EditText) activity.findViewById(R.id.login_password)).setText(account[1]);
                activity.findViewById(R.id.login_button).performClick();
                login = null;
                for (int wait = 0; wait < 100 && shadowOf(activity).peekNextStartedActivity() == null; wait++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        if (add != null && activity instanceof NewhomeActivity) {
            activity = addCamera(activity, add, store, user);
        }
        String alarm = System.getProperty("alarm");
        if (alarm != null && activity instanceof NewhomeActivity) {
            CAMERAS.get(alarm).alarm();
            until(() -> ImageCache.getTotalMessageCount(RuntimeEnvironment.getApplication()) > 0);
            activity.findViewById(R.id.tab_message).performClick();
            for (int wait = 0; wait < 100; wait++) {
                idle();
            }
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over it:");
            printTexts(dialog.getWindow().getDecorView());
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The recordings' object store over -Dobjectstore.dir (target/objectstore when unset), named
     * to the app through the DM values; and the device's part: a mounted SD card with the host
     * disk's free space, and a player that takes any source.
     */
    private static void startObjectStore() throws Exception {
        File folder = new File(System.getProperty("objectstore.dir", "target/objectstore"));
        new ObjectStore(folder, Integer.getInteger("objectstore.port", 0), "ipc", "objectstore").start()
                .publishToDm();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int blocks = (int) Math.min(Integer.MAX_VALUE, folder.getAbsoluteFile().getParentFile().getUsableSpace()
                / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * The account server's replacement (on the port config.xml names, or -Daccountserver.port)
     * with the account, and for each DEVID:NUMBER[:NAME] of -Dcameras a camera stand-in bound to
     * it; the app's LAN settings name the first camera, or the one -Dadd adds.
     */
    private static AccountStore startCameras(String login, String cameras, String add) throws Exception {
        String[] account = login.split(":", 2);
        AccountStore store = new AccountServer().start().store();
        store.sendCode(account[0], 1);
        store.createAccount(account[0], account[1], store.codeSentTo(account[0]), "0");
        store.sendCode(account[0], 2);
        IpCamera first = null;
        if (add != null) {
            String[] code = add.split(" ");
            first = new IpCamera(code[2], code[3], code[2]).start(RuntimeEnvironment.getApplication());
            joinWifi(HOME_WIFI);
            // A fresh list each scan, as a device hands one.
            shadowOf(wifi()).setScanResults(new ArrayList<>(Arrays.asList(
                    ShadowScanResult.newInstance(HOME_WIFI, "02:00:00:00:00:01", "[WPA2-PSK]", -50, 2412),
                    ShadowScanResult.newInstance(code[0], "02:00:00:00:00:02", "[WPA2-PSK]", -40, 2437))));
        }
        for (String spec : cameras.isEmpty() ? new String[0] : cameras.split(",")) {
            String[] c = spec.split(":", 3);
            IpCamera camera = new IpCamera(c[0], c[1], c.length > 2 ? c[2] : c[0])
                    .start(RuntimeEnvironment.getApplication());
            CAMERAS.put(c[0], camera);
            store.bindCamera(account[0], store.codeSentTo(account[0]), c[0], "0");
            first = first == null ? camera : first;
        }
        pointAppAt(first);
        return store;
    }

    /**
     * Adds the camera whose QR code is -Dadd ("SSID PASSWORD DEVID NUMBER") through the app's
     * screens: the camera tab's add button, the code shown to the scanner (the device's camera),
     * the home Wi-Fi's password typed in, the phone on the camera's own network (the host), and
     * the verification code the account got. Ends on the screen the flow ends on.
     */
    private static Activity addCamera(Activity home, String qr, AccountStore store, String account)
            throws Exception {
        home.findViewById(R.id.add_camera).performClick();
        Activity scan = follow(home);
        showCode(scan, qr);
        Activity select = follow(scan);
        ((EditText) select.findViewById(R.id.ssid_pwd)).setText(HOME_WIFI_PASSWORD);
        select.findViewById(R.id.wifi_next).performClick();
        Activity connect = follow(select);
        joinWifi(qr.split(" ")[0]);
        Activity complete = follow(connect);
        until(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
        InputDialog code = (InputDialog) ShadowDialog.getLatestDialog();
        code.cancelButton.performClick();
        until(() -> store.codeSentTo(account) != null);
        code.inputField.setText(store.codeSentTo(account));
        code.confirmButton.performClick();
        return follow(complete);
    }

    /** The device's part: the QR scanner's camera sees the code. */
    public static void showCode(Activity scanner, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Method decode = CaptureActivity.class.getDeclaredMethod("decode", Bitmap.class);
        decode.setAccessible(true);
        decode.invoke(scanner, image);
    }

    /**
     * The app's camera LAN settings name this camera (its HTTP port and discovery), and the
     * camera answers discovery on a free port the app listens on.
     */
    public static void pointAppAt(IpCamera camera) throws IOException {
        IpcConfig.cameraHttpPort = camera.getHttpPort();
        IpcConfig.broadcastAddress = "127.0.0.1";
        IpcConfig.broadcastPort = camera.getDiscoveryPort();
        try (DatagramSocket free = new DatagramSocket(0)) {
            IpcConfig.broadcastListenPort = free.getLocalPort();
        }
        camera.replyTo(IpcConfig.broadcastListenPort);
    }

    /** The app's server settings (the dialog EnvironmentDialog shows) name the account server's replacement. */
    public static void pointAppAt(Activity activity, AccountServer server) {
        new EnvironmentDialog(activity).loadConfig();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.code_ip_input)).setText(server.getHost());
        ((EditText) settings.findViewById(R.id.code_port_input)).setText(String.valueOf(server.getPort()));
        settings.findViewById(R.id.confirm).performClick();
    }

    /** The screen the one shown opens next, once it has opened one. */
    private static Activity follow(Activity from) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Gives the program real time until done, or for 10 s at most. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 500 && !done.getAsBoolean(); wait++) {
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The host's part: the phone is on this Wi-Fi now, and Wi-Fi and connectivity say so. */
    public static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi()).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /**
     * The host's part: services the program asked to start are created, once, and started.
     */
    private static void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            if (!SERVICES.containsKey(type)) {
                SERVICES.put(type, Robolectric.buildService(type, intent).create());
            }
            SERVICES.get(type).withIntent(intent).startCommand(0, 0);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
