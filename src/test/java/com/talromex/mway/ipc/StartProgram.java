package com.talromex.mway.ipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talromex.mway.ipc.activitys.LoginActivity;
import com.talromex.mway.ipc.activitys.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import stubs.accountserver.AccountServer;
import stubs.accountserver.AccountStore;
import stubs.camera.IpCamera;
import stubs.objectstore.ObjectStore;

/**
 * Starts the program as the launcher does, under Robolectric as the host: MainApplication, then
 * SplashActivity and each screen it opens, until a screen opens no other. Prints the texts that
 * screen shows and saves it as target/screen.png. Run: mvn test -Dtest=StartProgram; with
 * -Dlogin=ACCOUNT:PASSWORD the run also signs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        startObjectStore();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String login = System.getProperty("login");
        if (login != null && System.getProperty("cameras") != null) {
            startCameras(login, System.getProperty("cameras"));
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
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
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
     * The account server's replacement with the account, and for each DEVID:NUMBER[:NAME] of
     * -Dcameras a camera stand-in bound to it; the app's LAN settings name the first camera.
     */
    private static void startCameras(String login, String cameras) throws Exception {
        String[] account = login.split(":", 2);
        AccountStore store = new AccountServer(0, false).start().store();
        store.sendCode(account[0], 1);
        store.createAccount(account[0], account[1], store.codeSentTo(account[0]), "0");
        store.sendCode(account[0], 2);
        IpCamera first = null;
        for (String spec : cameras.split(",")) {
            String[] c = spec.split(":", 3);
            IpCamera camera = new IpCamera(c[0], c[1], c.length > 2 ? c[2] : c[0])
                    .start(RuntimeEnvironment.getApplication());
            store.bindCamera(account[0], store.codeSentTo(account[0]), c[0], "0");
            first = first == null ? camera : first;
        }
        IpcConfig.cameraHttpPort = first.getHttpPort();
        IpcConfig.broadcastAddress = "127.0.0.1";
        IpcConfig.broadcastPort = first.getDiscoveryPort();
    }

    /** The host's part: services the program asked to start are created and started. */
    private static void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 0);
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
