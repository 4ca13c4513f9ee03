/*
 * Each test starts from a state built in setUp. The account exists in the server's store and is
 * logged in, the IpCamera runs and the app is pointed at it, and the phone is on HomeWifi with a
 * scan showing HomeWifi and the camera's access point. Tests walk the scanner, Wi-Fi, connect and
 * complete screens with the next helper, which takes each started intent and builds the activity
 * it names. One test also feeds a raw preview frame holding a drawn QR code to the scan screen's
 * callback. The local await polls the main looper in 20 ms steps while background threads run.
 */
package com.talromex.mway.ipc.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.StartProgram;
import com.talromex.mway.ipc.dialog.InputDialog;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.services.IPCService;
import com.talromex.mway.ipc.utils.ScheduleRecords;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import stubs.accountserver.AccountServer;
import stubs.accountserver.AccountStore;
import stubs.camera.IpCamera;

/**
 * Adding a camera over Wi-Fi: its QR code, the home Wi-Fi handed to it while the phone is on the
 * camera's own network, and binding it to the account. The host's part (the Wi-Fi the phone sees
 * and joins) is played here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCameraTest {
    /**
     * Distinct number, so this account's code and bound cameras are looked up apart from other
     * tests' accounts.
     */
    private static final String NUMBER = "13800000004";
    /**
     * The tests expect its parts to come back as the camera network's SSID and password, the
     * device id, and the number the server stores for the bound camera.
     */
    private static final String QR = "IPC-AP-0003 ap123456 IPC0003 +8613900000003";

    private AccountServer server;
    private IpCamera camera;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port.
        server = new AccountServer(0, true).start().trustOnThisHost();
        AccountStore store = server.store();
        store.sendCode(NUMBER, 1);
        // The account is created straight in the store, with the code the store issued, instead of
        // through the registration screens.
        store.createAccount(NUMBER, "Abc12345", store.codeSentTo(NUMBER), "0");
        Robolectric.buildService(IPCService.class).create();
        UserInfo user = new UserInfo();
        user.username = NUMBER;
        user.password = "Abc12345";
        LoginApi.login(user, new LoginCfg());
        // Mapping false to null keeps await polling until the IMS connection is up.
        await(() -> LoginApi.isImsConnected() ? true : null);
        // The camera is started with the application context and named IPC0003, matching the QR
        // text.
        camera = new IpCamera("IPC0003", "+8613900000003", "Porch").start(RuntimeEnvironment.getApplication());
        StartProgram.pointAppAt(camera);
        // The phone starts on the home network, which the Wi-Fi screen is expected to show as the
        // network to hand over.
        StartProgram.joinWifi("HomeWifi");
        // Both networks are on 2.4 GHz, at 2412 MHz (channel 1) and 2437 MHz (channel 6), and the
        // camera's access point is the stronger at -40 dBm.
        shadowOf(StartProgram.wifi()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeWifi", "02:00:00:00:00:01", "[WPA2-PSK]", -50, 2412),
                ShadowScanResult.newInstance("IPC-AP-0003", "02:00:00:00:00:03", "[WPA2-PSK]", -40, 2437)));
    }

    @After
    public void tearDown() {
        // Both are stopped after every test so ports and threads do not carry into the next.
        camera.stop();
        server.stop();
    }

    @Test
    public void theCamerasQrCodeFillsTheWifiScreen() throws Exception {
        SelectWifiActivity select = scan(QR);

        // The SSID field shows the network the phone is currently on.
        assertEquals("HomeWifi", ((TextView) select.findViewById(R.id.ssid_name)).getText().toString());
        select.findViewById(R.id.wifi_next).performClick();
        // The intent to the connect screen carries the camera network's SSID and password and the
        // device id, all taken from the scanned text.
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(PhoneConnectWifiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IPC-AP-0003", next.getStringExtra("newCamDevSsid"));
        assertEquals("ap123456", next.getStringExtra("newCamDevPwd"));
        assertEquals("IPC0003", next.getStringExtra("newCamDevId"));
    }

    @Test
    public void completingTheFlowBindsTheCameraToTheAccount() throws Exception {
        SelectWifiActivity select = scan(QR);
        // Points the Wi-Fi screen at the account server, which the later binding step talks to.
        StartProgram.pointAppAt(select, server);
        ((EditText) select.findViewById(R.id.ssid_pwd)).setText("home 12&34");
        select.findViewById(R.id.wifi_next).performClick();
        PhoneConnectWifiActivity connect = next(select, PhoneConnectWifiActivity.class);
        // The phone joins the camera's network only now, after the connect screen has opened; the
        // completion screen is expected after this.
        StartProgram.joinWifi("IPC-AP-0003");
        AddDeviceCompleteActivity complete = next(connect, AddDeviceCompleteActivity.class);
        // The camera itself now holds the home network's SSID and key.
        assertEquals("HomeWifi", camera.getWifiSsid());
        assertEquals("home 12&34", camera.getWifiKey("HomeWifi"));

        // Waits until the latest dialog is the app's InputDialog, not any other dialog.
        InputDialog code = await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog
                ? (InputDialog) ShadowDialog.getLatestDialog() : null);
        code.cancelButton.performClick();
        // The code typed is the one the server's store sent to this account.
        code.inputField.setText(await(() -> server.store().codeSentTo(NUMBER)));
        code.confirmButton.performClick();
        next(complete, MyCameraListActivity.class);

        // The server records the camera's number under its device id for this account.
        assertEquals("+8613900000003", server.store().camerasOf(NUMBER).get("IPC0003"));
        // The app's own camera list also knows the new camera.
        Camera2 listed = ScheduleRecords.findCamera("IPC0003");
        assertNotNull(listed);
    }

    @Test
    public void aCodeThatIsNotACamerasIsRefusedWithTheAppsMessage() throws Exception {
        ScanTestActivity scan = Robolectric.buildActivity(ScanTestActivity.class).setup().get();
        // The text is not in the camera format, so the scan screen must show the error_qr alert
        // and start nothing.
        StartProgram.showCode(scan, "hello");
        // Idling runs the posted handling so the alert exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(scan.getString(R.string.error_qr), shadowOf(refused).getMessage().toString());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void theCodeInTheScanScreensPreviewTakesThePhoneToTheCamerasNetwork() throws Exception {
        ScanCodeActivity scan = visibleScanScreen().get();
        android.hardware.Camera.Size size = scan.mCamera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame has a full-size luma plane followed by half as many chroma bytes, so
        // width*height*3/2 bytes; 235 is the limited-range luma value for white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 235);
        // The code is half the shorter side, centred: for a 640x480 preview, side 240, left 200,
        // top 120.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(QR, BarcodeFormat.QR_CODE, side, side);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // Only the luma plane is written, row by row with stride equal to the width, using
                // 16 (black) for set modules and 235 (white) otherwise.
                frame[left + x + (top + y) * size.width] = (byte) (matrix.get(x, y) ? 16 : 235);
            }
        }
        // The frame goes straight to the screen's preview callback, as the camera would deliver
        // it.
        scan.previewCb.onPreviewFrame(frame, scan.mCamera);
        shadowOf(Looper.getMainLooper()).idle();
        // The phone joins the camera's network after the code is decoded; only then is the camera
        // info screen expected.
        StartProgram.joinWifi("IPC-AP-0003");

        Intent next = await(() -> shadowOf(scan).getNextStartedActivity());
        assertEquals(NewCameraInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IPC0003", next.getStringExtra("newCamDevId"));
    }

    @Test
    public void theScanScreenKeepsFocusingAfterAPause() {
        // Pausing and resuming first checks that focusing still goes on after the camera is
        // reopened.
        ScanCodeActivity scan = visibleScanScreen().pause().resume().get();
        // A successful focus result is delivered by hand, and one second of main-looper time must
        // lead to a new focus request.
        scan.autoFocusCB.onAutoFocus(true, scan.mCamera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(scan.mCamera).hasRequestedAutoFocus());
    }

    private static ActivityController<ScanCodeActivity> visibleScanScreen() {
        // The scan line's endless animation would keep Robolectric's looper busy for ever.
        ActivityController<ScanCodeActivity> controller = Robolectric.buildActivity(ScanCodeActivity.class).create();
        // The scan line exists only after create, and its animation must be cleared before resume
        // starts it running on the looper.
        controller.get().findViewById(R.id.capture_scan_line).clearAnimation();
        return controller.start().postCreate(null).resume().visible();
    }

    /** The scanner, opened by the home screen's add button, sees the code; the Wi-Fi screen it opens. */
    private static SelectWifiActivity scan(String text) throws Exception {
        // The home screen reads the signed-in user from this extra.
        Intent signedIn = new Intent().putExtra("LoginActivity.USERNAME", NUMBER);
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, signedIn).setup().get();
        home.findViewById(R.id.add_camera).performClick();
        ScanTestActivity scan = next(home, ScanTestActivity.class);
        // Hands the text to the scanner as a decoded code.
        StartProgram.showCode(scan, text);
        return next(scan, SelectWifiActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Up to 1500 rounds of a 20 ms real sleep, which lets server and camera threads run, then 20
     * ms of main-looper time: about 30 s before assertNotNull fails.
     */
    private static <T> T await(Supplier<T> value) throws Exception {
        T result = null;
        // The value is first read after one round, and the first non-null result ends the loop.
        for (int i = 0; i < 1500 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            result = value.get();
        }
        assertNotNull(result);
        return result;
    }
}
