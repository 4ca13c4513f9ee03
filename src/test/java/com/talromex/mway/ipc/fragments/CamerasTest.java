/*
 * Drives the camera screens against a local AccountServer and an in-process IpCamera. Each test
 * starts from signIn, which creates an account, binds one camera to it, creates IPCService and
 * signs in until IMS is connected. The tests then open the home, edit, alarm-setting or info
 * screens with Robolectric. Because replies arrive on other threads, they poll with await and
 * waitFor and, where needed, idle the main looper by hand. stop tears down the service, camera and
 * server in turn.
 */
package com.talromex.mway.ipc.fragments;

import static com.talromex.mway.ipc.Waits.await;
import static com.talromex.mway.ipc.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.message.Message;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.StartProgram;
import com.huawei.sci.SciImCb;
import com.talromex.mway.ipc.activitys.AlarmSettingActivity;
import com.talromex.mway.ipc.activitys.CameraInfoActivity;
import com.talromex.mway.ipc.activitys.DeviceEditActivity;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.activitys.NewhomeActivity;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.services.IPCService;
import com.talromex.mway.ipc.store.CameraStore;
import com.talromex.mway.ipc.store.CameraUpdatePwdStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.accountserver.AccountServer;
import stubs.accountserver.AccountStore;
import stubs.camera.IpCamera;

/**
 * The cameras bound to the signed-in account, as the account server's replacement binds them and
 * the DM hands them to the app, with the camera stand-in answering on RCS and the LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {
    /**
     * The account number; it is the sign-in user name, and it is put in every intent that opens
     * the home screen.
     */
    private static final String NUMBER = "13800000002";

    private AccountServer server;
    private IpCamera camera;
    /**
     * Created, so onCreate has run, in signIn; destroyed in stop.
     */
    private ServiceController<IPCService> service;

    @Before
    public void signIn() throws Exception {
        // A fresh server per test, so one test's accounts and bindings never reach the next.
        server = new AccountServer(0, true).start().trustOnThisHost();
        AccountStore store = server.store();
        // Each store step below reads the code last sent to the number, so a new code is requested
        // right before the step that consumes it.
        store.sendCode(NUMBER, 1);
        // This password must match the one home() passes and the one used for LoginApi below.
        store.createAccount(NUMBER, "Abc12345", store.codeSentTo(NUMBER), "0");
        camera = new IpCamera("IPC0001", "+8613900000001", "Front door");
        store.addCamera(camera.getDevId(), camera.getNumber());
        store.sendCode(NUMBER, 2);
        // The final "0" is the camera setting that
        // theAlarmSettingScreenSendsItsModeAndAsksTheCameraOnce waits for.
        store.bindCamera(NUMBER, store.codeSentTo(NUMBER), camera.getDevId(), "0");
        service = Robolectric.buildService(IPCService.class).create();
        UserInfo user = new UserInfo();
        user.username = NUMBER;
        user.password = "Abc12345";
        LoginApi.login(user, new LoginCfg());
        // await retries until the lambda returns non-null, so a false check is written as null.
        await(() -> LoginApi.isImsConnected() ? true : null);
    }

    @After
    public void stop() {
        service.destroy();
        camera.stop();
        server.stop();
        // useHttps is static and outlives the test, so it is set back to false here.
        ServerConfig.useHttps = false;
    }

    /** The camera's LAN interface at the address the app's settings name. */
    private void startCamera() throws Exception {
        camera.start(RuntimeEnvironment.getApplication());
        // Must follow start, so the app is pointed at a camera that is already listening.
        StartProgram.pointAppAt(camera);
    }

    @Test
    public void aBoundCameraIsListedWithItsName() throws Exception {
        startCamera();
        NewhomeActivity home = openHome();
        // await hands back the first non-null value, so the row's name is returned once the list
        // shows it.
        assertEquals("Front door", await(() -> {
            String name = row(home, R.id.tv_my_camera_name);
            return "Front door".equals(name) ? name : null;
        }));
    }

    @Test
    public void twentyRenamesInARowAreEachConfirmedAndKeptInTheStore() throws Exception {
        startCamera();
        openHome();
        // Each rename starts only after the store holds the bound name, so the first rename does
        // not race the initial sync.
        await(() -> "Front door".equals(camera(NUMBER)) ? true : null);
        for (int i = 1; i <= 20; i++) {
            String name = "Garden " + i;
            Intent intent = new Intent().putExtra("number", camera.getNumber());
            // A new edit screen per rename, picking the camera by its number extra.
            DeviceEditActivity edit = Robolectric.buildActivity(DeviceEditActivity.class, intent).setup().get();
            ((EditText) edit.findViewById(R.id.editText_devname)).setText(name);
            edit.findViewById(R.id.btn_send).performClick();
            // The screen closes once the camera has the text; the main looper runs on meanwhile, as on a device.
            for (long end = System.currentTimeMillis() + 10000; !edit.isFinishing() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The name doubles as the failure message, so a failure shows which of the 20 renames
            // did not close its screen.
            assertTrue(name, edit.isFinishing());
            // The store is written after the camera confirms, so it is polled, not read once.
            assertEquals(name, await(() -> name.equals(camera(NUMBER)) ? name : null));
        }
    }

    @Test
    public void aStatusReplyUpdatesTheCameraInTheList() throws Exception {
        // The camera's LAN side is not started; the status change below is delivered only through
        // the IM receive callback.
        NewhomeActivity home = openHome();
        String online = home.getString(R.string.is_online);
        await(() -> online.equals(row(home, R.id.tv_my_camera_status)) ? true : null);

        // The camera reports that it has been switched off (its guard schedule starts in 1970).
        SciImCb.imCbMsgRecv("tel:" + camera.getNumber(), "", "<ControlMsg><MsgHead><CmdType>3</CmdType></MsgHead>"
                + "<MsgBody><OpCode>0</OpCode><Param1>IPC0001</Param1><Param2>Front door</Param2><Param3>2</Param3>"
                + "<Param4>1</Param4><Param5>0</Param5><Param6>0</Param6><Param7>V100R001C01_V100R001C01</Param7>"
                + "<Param8>1970:12:01:00:00:00-forever-once-off-off-off-off-off</Param8><Param9>0</Param9>"
                + "</MsgBody></ControlMsg>", "g1", "2026-12-15T10:00:00.000Z");
        String offline = home.getString(R.string.is_offline);
        assertEquals(offline, await(() -> offline.equals(row(home, R.id.tv_my_camera_status)) ? offline : null));
        // The name is checked as well, so the status update must leave the row's other fields as
        // they were.
        assertEquals("Front door", row(home, R.id.tv_my_camera_name));
    }

    @Test
    public void camerasThatLoadAfterTheTabIsMadeAreShown() throws Exception {
        // Home opens with no camera bound, so the list is built empty and the camera only arrives
        // later.
        NewhomeActivity home = openHomeBeforeTheCameraIsListed();
        loadTheCamera(home);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // Passes once the ListView has drawn a row, which shows the adapter took up the later
        // load.
        await(() -> list.getChildCount() > 0 ? true : null);
    }

    @Test
    public void anAlarmMarkedReadBeforeTheCameraRowsAreDrawnLeavesTheList() throws Exception {
        NewhomeActivity home = openHomeBeforeTheCameraIsListed();
        // Switching tabs first means the camera tab is hidden when the data and the notification
        // arrive.
        home.findViewById(R.id.tab_message).performClick();
        loadTheCamera(home);
        // As the alarm screens report an alarm marked read, while the camera tab is hidden.
        MessageDispatcher.notifyAlarmMessageChanged();
        // Back on the camera tab, the rows must still be drawn after the notification.
        home.findViewById(R.id.tab_camera).performClick();
        ListView list = (ListView) home.findViewById(android.R.id.list);
        await(() -> list.getChildCount() > 0 ? true : null);
    }

    @Test
    public void theAlarmSettingScreenSendsItsModeAndAsksTheCameraOnce() throws Exception {
        startCamera();
        // Loads the DM's device list; the wait then needs the camera's setting to be the "0" given
        // when it was bound in signIn.
        DMManager.getInstance().loadConfig(RuntimeEnvironment.getApplication(), "");
        await(() -> "0".equals(DMManager.getInstance().findDeviceByAccount(camera.getNumber()).getSetting()) ? true : null);
        // An array so that the anonymous listener can change the count; only status changes
        // reporting 16 are counted.
        int[] sent = {0};
        MessageListener texts = new MessageListener() {
            @Override
            public void onMessageStatusChanged(Context context, Message message) {
                sent[0] += message.getStatus() == 16 ? 1 : 0;
            }
        };
        MessageDispatcher.addListener(texts);
        Intent intent = new Intent().putExtra("number", camera.getNumber());
        AlarmSettingActivity screen = Robolectric.buildActivity(AlarmSettingActivity.class, intent).setup().get();
        await(() -> sent[0] == 1 ? true : null);
        screen.findViewById(R.id.set_alarm_item2).performClick();
        // Leaving by back triggers the send; the wait needs the screen finishing and at least
        // three counted texts.
        screen.onBackPressed();
        await(() -> screen.isFinishing() && sent[0] >= 3 ? true : null);
        // About a second more of looper runs, so any extra query is counted before the exact check
        // of three.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MessageDispatcher.removeListener(texts);
        // The status query on opening, the mode, and one status query after it.
        assertEquals(3, sent[0]);
        // The chosen item changes the device's setting in DMManager from "0" to "2".
        assertEquals("2", DMManager.getInstance().findDeviceByAccount(camera.getNumber()).getSetting());
    }

    @Test
    public void theAlarmSettingScreenForAllCamerasLetsLaterListenersHearACameraReply() throws Exception {
        startCamera();
        DMManager.getInstance().loadConfig(RuntimeEnvironment.getApplication(), "");
        await(() -> DMManager.getInstance().findDeviceByAccount(camera.getNumber()));
        // Opened with no number extra, for all cameras; the listener added afterwards must still
        // hear the camera's reply.
        Robolectric.buildActivity(AlarmSettingActivity.class).setup();
        boolean[] heard = {false};
        CameraListener later = new CameraListener() {
            @Override
            public void onCameraInfoReceived(Camera2 info) {
                heard[0] = true;
            }
        };
        CameraListenerManager.getInstance().addListener(later);
        DMManager.getInstance().sendCheckInfo(camera.getNumber());
        waitFor(() -> heard[0]);
        // CameraListenerManager is a shared instance, so the listener is removed to keep it out of
        // later tests.
        CameraListenerManager.getInstance().removeListener(later);
    }

    @Test
    public void aVersion2CameraDatabaseIsUpgradedAndItsCameraRead() {
        Context context = RuntimeEnvironment.getApplication();
        // Removes any earlier database so onCreate below runs and writes the version-2 table.
        context.deleteDatabase("camera");
        // The version-2 table lacks any newer columns; CameraStore then opens the same file, and
        // the row must survive its upgrade.
        SQLiteOpenHelper version2 = new SQLiteOpenHelper(context, "camera", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, dev_id TEXT,"
                        + " msisdn TEXT, name TEXT, dev_model TEXT, version TEXT, offline_data TEXT)");
                db.execSQL("INSERT INTO camera (username, dev_id, msisdn, name)"
                        + " VALUES ('u', 'IPC0009', '139', 'Porch')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int from, int to) {
            }
        };
        version2.getWritableDatabase();
        // Closed so that CameraStore opens the file through its own helper.
        version2.close();
        List cameras = new CameraStore(context).queryByUser("u");
        assertEquals(1, cameras.size());
        // The raw List needs a cast; the name written by the version-2 insert must come back.
        assertEquals("Porch", ((Camera2) cameras.get(0)).getName());
    }

    /** The home screen while the account has no camera bound, so the camera tab is made empty. */
    private NewhomeActivity openHomeBeforeTheCameraIsListed() throws Exception {
        // Uses the code last sent to the number, the one from signIn's bind step.
        server.store().unbindCamera(NUMBER, server.store().codeSentTo(NUMBER), camera.getDevId());
        DMManager.getInstance().loadConfig(RuntimeEnvironment.getApplication(), "");
        NewhomeActivity home = openHome();
        // Idling runs the posted work, so the empty camera tab exists before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The camera is bound again and the app loads the DM's list, as it does after a sign-in. */
    private void loadTheCamera(NewhomeActivity home) {
        // The same code serves to bind again, since no new code has been sent since signIn.
        server.store().bindCamera(NUMBER, server.store().codeSentTo(NUMBER), camera.getDevId(), "0");
        DMManager.getInstance().loadConfig(home, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera's info screen, opened once the home screen has its version. */
    private CameraInfoActivity infoScreen() throws Exception {
        startCamera();
        openHome();
        // Both the device and its version must be known, because the info screen reads the version
        // when it is created.
        await(() -> DMManager.getInstance().findDeviceByAccount(camera.getNumber()) != null
                && DMManager.getInstance().findDeviceByAccount(camera.getNumber()).getVersion() != null ? true : null);
        Intent intent = new Intent().putExtra("number", camera.getNumber());
        CameraInfoActivity info = Robolectric.buildActivity(CameraInfoActivity.class, intent).setup().get();
        return info;
    }

    @Test
    public void aCameraWithAnOlderFirmwareIsUpgradedFromItsInfoScreen() throws Exception {
        // The first value is what the camera reports now and the second is what it offers; the
        // asserts below show the current one before the upgrade and the second after it.
        camera.firmware("V100R001C01", "V100R001C02");
        CameraInfoActivity info = infoScreen();
        TextView current = (TextView) info.findViewById(R.id.device_current);
        assertEquals("V100R001C01", current.getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.device_new).getVisibility());

        // The version check finds the newer firmware; its dialog and the upgrade's confirmation are taken.
        info.findViewById(R.id.layout_devicenew).performClick();
        // Two dialogs come in turn; each pass waits for a showing dialog other than the latest one
        // before it, then confirms it.
        for (int step = 0; step < 2; step++) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            AlertDialog dialog = await(() -> {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest != before && latest.isShowing() ? latest : null;
            });
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Polled because the new version only shows once the camera has reported it after
        // upgrading.
        assertEquals("V100R001C02", await(() -> "V100R001C02".equals(current.getText().toString()) ? "V100R001C02" : null));
        assertEquals(View.GONE, info.findViewById(R.id.device_new).getVisibility());
    }

    @Test
    public void aCameraWhoseFirmwareHasNoVShowsItOnItsInfoScreen() throws Exception {
        camera.firmware("1.0.0", "1.0.0");
        CameraInfoActivity info = infoScreen();
        // With no V in either part, the screen shows the version as the camera sends it, both
        // parts joined by "_".
        assertEquals("1.0.0_1.0.0", ((TextView) info.findViewById(R.id.device_current)).getText().toString());
    }

    @Test
    public void theHomeScreenUpgradesAnOlderCameraAfterTheVersionCheckAndThenStopsAskingIt() throws Exception {
        camera.firmware("V100R001C01", "V100R002C05");
        startCamera();
        server.store().sendCode(NUMBER, 3);
        // After this reset the home screen signs in with Init@1234; the prompt whose "later"
        // button is pressed below is taken right after setup.
        server.store().resetPassword(NUMBER, server.store().codeSentTo(NUMBER), "Init@1234");
        NewhomeActivity home = home("Init@1234").setup().get();
        Camera2 device = await(() -> {
            Camera2 found = DMManager.getInstance().findDeviceByAccount(camera.getNumber());
            return found != null && found.getVersion() != null ? found : null;
        });
        // Later goes on to the version check, which finds no new app version.
        boolean[] checked = {false};
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checked[0] = true;
            }
        }, new IntentFilter("com.huawei.rcs.upgrade.CHECK_RESULT"));
        // The prompt is the latest dialog right after setup, and the upgrade offer must be a
        // different, showing dialog.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.findViewById(R.id.init_pwd_later).performClick();
        waitFor(() -> checked[0]);
        // A camera's picture arrives; the home screen then offers the camera's upgrade.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with free blocks, so the camera's picture can be saved when the alarm
        // comes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        camera.alarm();
        AlertDialog upgrade = await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != prompt && latest.isShowing() ? latest : null;
        });
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The camera reports its new firmware and the app asks it once more, then stops.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time until the looper has been idle 25 checks in a row,
        // about half a second; if it takes 1000 tasks, the app is taken to keep asking the camera
        // and the test fails.
        for (int quiet = 0, tasks = 0; quiet < 25; ) {
            if (main.isIdle()) {
                quiet++;
                Thread.sleep(20);
            } else {
                quiet = 0;
                main.runOneTask();
                assertTrue("the app stops asking the camera", ++tasks < 1000);
            }
        }
        // startsWith, because a reported version can carry a second part after "_", as in the
        // status reply above.
        assertTrue(device.getVersion().startsWith("V100R002C05"));
        assertEquals(home.getString(R.string.toast_upgrade_doing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHomeScreenResetsTheAccountServersPasswordOfANewModelCameraAfterItsPeriod() throws Exception {
        camera.reserve(1, 0);
        // A period of 1, so the time written two hours back below falls outside it.
        server.store().setDmSetting(NUMBER, "IPCPwdPeriod", "1");
        startCamera();
        // On the first run the home screen notes when each camera's password was set.
        ActivityController<NewhomeActivity> first = home().setup();
        CameraUpdatePwdStore times = CameraUpdatePwdStore.getInstance(RuntimeEnvironment.getApplication());
        String user = LoginApi.getCurUserName();
        // The first run stores a time per camera; the empty string means none has been written
        // yet.
        await(() -> times.getPwdUpdateTime(user, camera.getDevId()).isEmpty() ? null : true);
        StartProgram.pointAppAt(first.get(), server);
        // The first home screen is taken down fully before the second one opens, so only the
        // second acts on the old time.
        first.pause().stop().destroy();
        // Two hours later, the home screen opens again.
        times.updatePwdUpdateTime(user, camera.getDevId(), new SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000L)));
        openHome();
        // Passes once the server holds a password for the camera, meaning the reset reached it.
        await(() -> server.store().cameraPassword(camera.getDevId()));
    }

    /** The camera's name as CameraStore keeps it for the account. */
    private String camera(String account) {
        // Looked up by account, device id and number; null until the camera has been stored for
        // that account.
        Camera2 stored = CameraStore.getInstance(RuntimeEnvironment.getApplication())
                .findByKey(account, camera.getDevId(), camera.getNumber());
        return stored == null ? null : stored.getName();
    }

    private static NewhomeActivity openHome() {
        return home().setup().get();
    }

    private static ActivityController<NewhomeActivity> home() {
        return home("Abc12345");
    }

    /**
     * The extras the home screen reads to sign in: user name, password and the "login" entry
     * marker.
     */
    private static ActivityController<NewhomeActivity> home(String password) {
        Intent intent = new Intent()
                .putExtra("LoginActivity.USERNAME", NUMBER)
                .putExtra("LoginActivity.PASSWD", password)
                .putExtra("logentry", "login");
        return Robolectric.buildActivity(NewhomeActivity.class, intent);
    }

    /** The text of a view in the camera list's first row, or null while the list is empty. */
    private static String row(NewhomeActivity home, int id) {
        ListView list = (ListView) home.findViewById(android.R.id.list);
        if (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            return null;
        }
        // The row is built straight from the adapter, so this works even when the ListView has
        // laid out no children.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
