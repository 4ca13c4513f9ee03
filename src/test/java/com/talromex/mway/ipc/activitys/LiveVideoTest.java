/*
 * Robolectric tests of live camera video calls: opening a camera from the home list, switching
 * cameras, PTZ commands, incoming calls around do-not-disturb periods, and DisturbStore rows.
 * Before each test, signInWithACamera points the shared LocalBroadcastManager at this test's
 * application, creates IPCService, logs in and writes a one-camera list with D1 to the DM
 * parameters; stopService destroys the service afterwards. openFromTheList loads the home screen,
 * waits until DMManager holds a fresh, reachable D1, lays out the camera list and enters the
 * VideoActivity that gets started. Sent commands are observed through MessageDispatcher listeners
 * that filter message bodies.
 */
package com.talromex.mway.ipc.activitys;

import static com.talromex.mway.ipc.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.message.Message;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciImCb;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.fragments.CameraFragment;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.MediaConfig;
import com.talromex.mway.ipc.services.IPCService;
import com.talromex.mway.ipc.store.DisturbStore;
import com.talromex.mway.ipc.utils.AppPrefs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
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

import stubs.camera.IpCamera;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    /**
     * The camera's number. It is used in the DM camera list, as the sender of camera replies and
     * as the caller of incoming calls.
     */
    private static final String CAMERA = "13800002222";

    private Context context;
    private ServiceController<IPCService> service;

    /** Signs in with one camera in the DM config. */
    @Before
    public void signInWithACamera() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The support library's LocalBroadcastManager is one per JVM and hands its receivers the
        // application of the test that made it; they get this test's application, as on a device.
        Field appContext = LocalBroadcastManager.class.getDeclaredField("mAppContext");
        appContext.setAccessible(true);
        appContext.set(LocalBroadcastManager.getInstance(context), context);
        // IPCService is created before LoginApi.login, so it is already running when the login
        // status is forwarded.
        service = Robolectric.buildService(IPCService.class).create();
        UserInfo user = new UserInfo();
        user.username = "13800000000";
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        // Runs the login's posted callbacks before the DM parameter is written.
        shadowOf(Looper.getMainLooper()).idle();
        // One camera, D1, whose number is CAMERA. Tests that need more cameras overwrite this
        // value before opening the list.
        SciCfg.setDmParam("./HuaweiExt/OpenApi/DevCfgParam",
                "<CameraList><Camera><devId>D1</devId><msisdn>" + CAMERA + "</msisdn></Camera></CameraList>");
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /**
     * Opens the home screen, which loads the cameras (DMManager.loadConfig) as after login, waits
     * until the camera has answered, taps its row and opens the screen that starts, 3 s on.
     */
    private VideoActivity openFromTheList(String cameraReply) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("LoginActivity.USERNAME", "13800000000");
        intent.putExtra("LoginActivity.PASSWD", "abc123");
        intent.putExtra("logentry", "login");
        // The device object as it was before the home screen loads. The loop below waits for a
        // different instance, so a camera left over from an earlier load does not count.
        Camera2 before = DMManager.getInstance().getDeviceById("D1");
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, intent).setup().get();
        Camera2 camera = null;
        // The camera counts as reachable once the status query sent on loading has gone out.
        for (int i = 0; i < 1500 && (camera == null || camera == before || camera.getStatus() != 1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            camera = DMManager.getInstance().getDeviceById("D1");
        }
        // An optional reply is delivered as an incoming IM from the camera's number, as if the
        // camera had answered the status query.
        if (cameraReply != null) {
            SciImCb.imCbMsgRecv("tel:" + CAMERA, "cam", cameraReply, "g1", "2026-12-15T10:00:00.000Z");
            shadowOf(Looper.getMainLooper()).idle();
        }
        View list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraFragment) {
                list = f.getView().findViewById(R.id.camera_list);
            }
        }
        // Measuring and laying out at 480 by 800 creates the list's child rows, which the
        // findViewById call below needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewById(R.id.im_enter_my_camera).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        // idleFor runs callbacks scheduled with a delay, which idle() alone would leave pending,
        // so the call is set up before callStatus is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return video;
    }

    @Test
    public void aCameraOpenedFromTheListIsShownTalkingAndHangsUp() throws Exception {
        VideoActivity video = openFromTheList(null);
        // Status 4 goes together with the call_established text asserted next.
        assertEquals(4, video.callStatus);
        assertEquals(video.getString(R.string.call_established),
                ((TextView) video.findViewById(R.id.tv_call_status)).getText().toString());
        assertEquals(View.VISIBLE, video.videoView.getVisibility());

        // Hanging up must finish the screen once posted work has run.
        video.findViewById(R.id.btn_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isFinishing());
    }

    @Test
    public void changeCameraCallsTheChosenCamera() throws Exception {
        // Two cameras this time, so the change dialog lists both; item 1 is the second camera, D2,
        // with number 13800003333.
        SciCfg.setDmParam("./HuaweiExt/OpenApi/DevCfgParam", "<CameraList><Camera><devId>D1</devId><msisdn>" + CAMERA
                + "</msisdn></Camera><Camera><devId>D2</devId><msisdn>13800003333</msisdn></Camera></CameraList>");
        VideoActivity video = openFromTheList(null);
        video.findViewById(R.id.btn_change_camera).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The new call is given the same 3 s as the first one to be set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("13800003333", video.number);
        assertEquals(4, video.callStatus);
        assertEquals(View.VISIBLE, video.videoView.getVisibility());
        video.findViewById(R.id.btn_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLeftArrowSendsThePanLeftCommand() throws Exception {
        // The camera answers the status query with PTZ ability 1, so the arrows are shown.
        VideoActivity video = openFromTheList("<ControlMsg><CmdType>3</CmdType><OpCode>0</OpCode>"
                + "<Param1>D1</Param1><Param4>1</Param4><Param8></Param8></ControlMsg>");
        // Only bodies containing CmdType 0 are kept, which is the type of the PTZ commands checked
        // here; other messages are ignored.
        final List<String> sent = new ArrayList<String>();
        MessageDispatcher.addListener(new MessageListener() {
            @Override
            public void onMessageStatusChanged(Context c, Message message) {
                if (message.getBody().contains("<CmdType>0</CmdType>")) {
                    sent.add(message.getBody());
                }
            }
        });
        // The arrows are shown only for a camera with PTZ ability, so this confirms the reply was
        // applied.
        View left = video.findViewById(R.id.btn_left);
        assertEquals(View.VISIBLE, left.getVisibility());

        // A single ACTION_DOWN with no ACTION_UP is enough, because the command must go out when
        // the press starts. Both event times are the current uptime.
        long now = SystemClock.uptimeMillis();
        left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> !sent.isEmpty());
        // OpCode 3 is what the test expects for panning left.
        assertTrue(sent.get(0).contains("<OpCode>3</OpCode>"));
        video.findViewById(R.id.btn_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMoreMenuOfAPtzAbility2CameraSendsItsCommandsToTheCamera() throws Exception {
        // Started before openFromTheList so it is running when the status query goes out; no reply
        // is passed in by hand here.
        IpCamera camera = new IpCamera("D1", CAMERA, "cam").ptz(2).start(context);
        VideoActivity video = openFromTheList(null);
        final List<String> sent = new ArrayList<String>();
        MessageDispatcher.addListener(new MessageListener() {
            @Override
            public void onMessageStatusChanged(Context c, Message message) {
                // Only status 16 is counted, so each message is added once rather than at every
                // status change. The regex keeps just the OpCode digits.
                if (message.getStatus() == 16 && message.getBody().contains("<CmdType>0</CmdType>")) {
                    sent.add(message.getBody().replaceAll(".*<OpCode>(\\d+)</OpCode>.*", "$1"));
                }
            }
        });
        assertEquals(View.VISIBLE, video.findViewById(R.id.btn_more).getVisibility());
        video.findViewById(R.id.btn_more).performClick();
        assertTrue(video.pop.isShowing());
        View menu = video.pop.getContentView();
        // Four menu buttons are clicked, and cruise gets only an ACTION_UP touch. That makes five
        // commands, compared as a set because they may arrive in any order.
        menu.findViewById(R.id.btn_set_default).performClick();
        menu.findViewById(R.id.btn_call).performClick();
        menu.findViewById(R.id.btn_aperture_open).performClick();
        menu.findViewById(R.id.btn_aperture_close).performClick();
        long now = SystemClock.uptimeMillis();
        menu.findViewById(R.id.btn_cruise).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> sent.size() == 5);
        assertEquals(new HashSet<String>(Arrays.asList("18", "15", "13", "14", "16")), new HashSet<String>(sent));
        video.findViewById(R.id.btn_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The camera is stopped after the call has been hung up.
        camera.stop();
    }

    @Test
    public void aCameraCallRingsOutsideTheDoNotDisturbPeriodsOnly() throws Exception {
        // Turns on do-not-disturb, so DisturbStore periods apply to incoming calls.
        AppPrefs.setAlarmDisturb(context, true);
        DisturbStore store = DisturbStore.getInstance(context);
        // A period from 2 to 4 minutes ahead does not cover the current time, so this call must
        // ring. The id is kept so the row can be deleted at the end.
        long later = store.insert(period(2, 4));
        SciCall.incomingVideoCall(CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallReceivedActivity.class.getName(), started.getComponent().getClassName());
        CallReceivedActivity ringing = Robolectric.buildActivity(CallReceivedActivity.class, started).setup().get();
        assertEquals(CAMERA, ((TextView) ringing.findViewById(R.id.display_name)).getText().toString());
        ringing.findViewById(R.id.reject).performClick();
        waitFor(ringing::isFinishing);
        assertTrue(ringing.isFinishing());
        // Receivers left registered by earlier tests' services start the screen too.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A period from 2 minutes ago to 2 minutes ahead covers now, so this call must not start
        // the ringing screen.
        long now = store.insert(period(-2, 2));
        SciCall.incomingVideoCall(CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Both rows are deleted so later tests start with no periods. insert returns a long, which
        // is cast for deleteById.
        store.deleteById((int) later);
        store.deleteById((int) now);
    }

    @Test
    public void aCallFromANumberThatIsNoCameraClosesOnRejectWithTheBoxTicked() throws Exception {
        // A number that is not in the camera list.
        SciCall.incomingVideoCall("+8613900000099");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CallReceivedActivity ringing = Robolectric.buildActivity(CallReceivedActivity.class, started).setup().get();
        // Ticks the box by clicking its layout before rejecting; the screen must still finish.
        ringing.findViewById(R.id.checkbox_layout).performClick();
        ringing.findViewById(R.id.reject).performClick();
        waitFor(ringing::isFinishing);
        // Clears recorded starts so they are not read by later checks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void aPeriodWithNoWeekdaysIsReadBackAndDeleted() {
        DisturbStore store = DisturbStore.getInstance(context);
        // Built by period, but then given an empty weekday array.
        MediaConfig none = period(2, 4);
        none.setWeekdays(new int[0]);
        long id = store.insert(none);
        MediaConfig read = null;
        for (Object period : store.queryAll()) {
            // Keeps the row whose id matches the insert; read stays null if no row has it.
            read = ((MediaConfig) period).getId() == id ? (MediaConfig) period : read;
        }
        // An empty weekday selection reads back as seven -1 entries, one for each weekday slot.
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, -1}, read.getWeekdays());
        // deleteById returns the number of rows removed, so 1 means exactly this row.
        assertEquals(1, store.deleteById((int) id));
    }

    @Test
    public void theVideoScreenOpenedWithoutACallClosesItself() {
        // Without a call Intent the screen finishes during setup, and the controller then takes it
        // through the rest of its lifecycle.
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class).setup();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** A period on every weekday from and to the given minutes from now. */
    private static MediaConfig period(int fromMinutes, int toMinutes) {
        // Times come from the current clock, so a period can wrap past midnight: at 23:59, adding
        // 2 minutes gives a start of 0:01.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, fromMinutes);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, toMinutes);
        MediaConfig period = new MediaConfig();
        period.setStartHour(start.get(Calendar.HOUR_OF_DAY));
        period.setStartMinute(start.get(Calendar.MINUTE));
        period.setEndHour(end.get(Calendar.HOUR_OF_DAY));
        period.setEndMinute(end.get(Calendar.MINUTE));
        // Weekdays 0 to 6 cover every day, so the day of the run makes no difference.
        period.setWeekdays(new int[] {0, 1, 2, 3, 4, 5, 6});
        period.setIsOnce(1);
        period.setCurDay("");
        return period;
    }

}
