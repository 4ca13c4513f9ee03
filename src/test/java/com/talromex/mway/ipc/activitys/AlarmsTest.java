/*
 * Each test starts signed in, with the IPC service created and every stored alarm message deleted.
 * Alarms reach the app in two ways: as a control message injected through SciImCb.imCbMsgRecv, or
 * sent by an IpCamera. Checks cover the alarm tab's list and its unread marks, the alarm record
 * and picture screens, and clip playback through the app's proxy. Other checks cover system
 * notices and their red point, deletion, and whether a do-not-disturb period stops CallScheduler's
 * notification. The service is destroyed after each test, and waitFor polls until a condition
 * holds.
 */
package com.talromex.mway.ipc.activitys;

import static com.talromex.mway.ipc.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciImCb;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.fragments.AlarmMessageFragment;
import com.talromex.mway.ipc.model.AlarmMessage;
import com.talromex.mway.ipc.services.IPCService;
import com.talromex.mway.ipc.utils.CallScheduler;

import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import stubs.camera.IpCamera;
import stubs.objectstore.ObjectStore;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Number the alarms come from, and the number the record screen and camera configuration use.
     */
    private static final String CAMERA = "13800002222";
    private Context context;
    /**
     * Kept so the service can be destroyed after each test.
     */
    private ServiceController<IPCService> service;

    @Before
    public void signInWithNoAlarms() {
        context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.username = "13800000000";
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        service = Robolectric.buildService(IPCService.class).create();
        // Runs what the login and service creation posted before stored alarms are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // Deletes each message ImageCache returns, so counts in a test start from what that test
        // adds.
        for (Object alarm : ImageCache.getMessages(context)) {
            ImageCache.deleteMessage(context, (AlarmMessage) alarm);
        }
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /** A camera's alarm text, as the camera sends it. */
    private static void alarmArrives(String id) {
        // The id is appended to the picture name, clip name and message id, so calls with
        // different ids make distinct alarms.
        SciImCb.imCbMsgRecv("tel:" + CAMERA, "cam", "<ControlMsg><CmdType>5</CmdType><OpCode>0</OpCode>"
                + "<Param1>0</Param1><Param2>cam_2026121510000" + id + ".jpg</Param2><Param3>v_" + id + ".mp4</Param3>"
                + "</ControlMsg>", "g" + id, "2026-12-15T10:00:00.000Z");
        // Runs the main-thread handling of the received message before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen's alarm tab. */
    private static View alarmTab() {
        // The home screen reads the signed-in user from this extra.
        Intent intent = new Intent();
        intent.putExtra("LoginActivity.USERNAME", "13800000000");
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, intent).setup().get();
        home.findViewById(R.id.tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the alarm fragment's view, or null if no AlarmMessageFragment is among the
        // fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlarmMessageFragment) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void aPeriodAddedIsListedAndHoldsAnAlarmInsideIt() throws Exception {
        AlarmDisturbSettingActivity setting =
                Robolectric.buildActivity(AlarmDisturbSettingActivity.class).setup().get();
        // With this first click the check below posts no notification; a second click later flips
        // the switch and the same check then posts one.
        setting.findViewById(R.id.disturb_switch).performClick();
        ListView periods = (ListView) setting.findViewById(R.id.alarmList);
        // Footer rows are left out, so this is the number of stored periods.
        int stored = periods.getAdapter().getCount() - periods.getFooterViewsCount();
        setting.findViewById(R.id.add_disturb_time).performClick();
        // The same intent is passed back later as the request when the result is delivered.
        Intent add = shadowOf(setting).getNextStartedActivityForResult().intent;
        AddDisturbTimeActivity editor = Robolectric.buildActivity(AddDisturbTimeActivity.class, add).setup().get();
        Calendar now = Calendar.getInstance();
        TimePicker start = (TimePicker) editor.findViewById(R.id.store_add_alarmtime_start);
        TimePicker end = (TimePicker) editor.findViewById(R.id.store_add_alarmtime_end);
        // The period runs from an hour before now to an hour after: at 00:xx the start is
        // (0+23)%24 = 23 and the end is 1, so it can cross midnight.
        start.setHour((now.get(Calendar.HOUR_OF_DAY) + 23) % 24);
        end.setHour((now.get(Calendar.HOUR_OF_DAY) + 1) % 24);
        editor.findViewById(R.id.store_add_alarmtime_click_select).performClick();
        ListView days = (ListView) editor.findViewById(R.id.store_add_alarmtime_select_days);
        // Taps all seven day rows, so the period covers today whatever the weekday.
        for (int day = 0; day < 7; day++) {
            days.performItemClick(null, day, day);
        }
        editor.findViewById(R.id.store_add_alarmtime_select_repeat_save).performClick();
        editor.findViewById(R.id.store_add_alarmtime_save).performClick();
        // Saving must close the editor.
        assertTrue(editor.isFinishing());

        // Result code 0 with no data; the new row is expected all the same.
        shadowOf(setting).receiveResult(add, 0, null);
        assertEquals(stored + 1, periods.getAdapter().getCount() - periods.getFooterViewsCount());
        // The new row sits at index stored, just after the rows that were there before.
        View row = periods.getAdapter().getView(stored, null, periods);
        String shown = ((TextView) row.findViewById(R.id.tv_alarm_disturb_time_time)).getText().toString();
        // The shown text is the assertion message, so a failure prints it; the start time must
        // appear as HH:MM.
        assertTrue(shown, shown.contains(String.format("%02d:%02d", start.getHour(), start.getMinute())));

        NotificationManager notifications =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm falls inside the period while the switch is in its first state, and no
        // notification is posted.
        CallScheduler.checkSchedules(context, 1, null);
        assertEquals(0, shadowOf(notifications).size());
        setting.findViewById(R.id.disturb_switch).performClick();
        CallScheduler.checkSchedules(context, 1, null);
        assertEquals(1, shadowOf(notifications).size());
    }

    /**
     * Counts rows whose new-mark image is visible.
     */
    private static int rowsMarkedNew(ListView list) {
        int marked = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            marked += row.findViewById(R.id.image_new).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return marked;
    }

    @Test
    public void anIncomingAlarmIsListedUnreadUntilRead() throws Exception {
        final ListView list = (ListView) alarmTab().findViewById(R.id.alarm_list);
        alarmArrives("3");
        // The count is taken from ImageCache after the alarm arrives, and must be above zero.
        final int unread = ImageCache.getTotalMessageCount(context);
        assertTrue(unread > 0);
        waitFor(() -> list.getAdapter().getCount() == unread);
        // Every listed alarm starts marked new.
        assertEquals(unread, rowsMarkedNew(list));

        // Tapping the first row's thumbnail must drop both the stored unread count and the marked
        // rows by one.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_thumbnail).performClick();
        waitFor(() -> ImageCache.getTotalMessageCount(context) == unread - 1);
        waitFor(() -> rowsMarkedNew(list) == unread - 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlarmsPictureIsKeptWithItsThumbnailOpensFromTheAlarmRecordAndIsShared() throws Exception {
        // External storage is mounted with 1000 blocks total, free and available, so the picture
        // can be written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        new IpCamera("IPC0006", CAMERA, "cam").alarm();
        waitFor(() -> !ImageCache.getMessages(context).isEmpty());
        // The picture name is taken from the first stored message.
        String picture = ((AlarmMessage) ImageCache.getMessages(context).get(0)).getImageName();
        waitFor(() -> ImageCache.getThumbnailFile(picture).exists());
        assertTrue(ImageCache.getImageFile(picture).exists());
        Intent intent = new Intent();
        // The record screen lists the alarms for this camera number.
        intent.putExtra("number", CAMERA);
        AlarmMessageEditActivity record = Robolectric.buildActivity(AlarmMessageEditActivity.class, intent)
                .setup().get();
        ListView list = (ListView) record.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_thumbnail).performClick();
        AlarmMessageImageActivity image = Robolectric.buildActivity(AlarmMessageImageActivity.class,
                shadowOf(record).getNextStartedActivity()).setup().get();

        image.findViewById(R.id.share).performClick();
        // The share button starts a chooser; the ACTION_SEND intent it wraps is read from its
        // EXTRA_INTENT.
        Intent shared = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared stream is the file URI of the kept full-size picture.
        assertEquals(Uri.fromFile(ImageCache.getImageFile(picture)), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anAlarmsClipIsUploadedByTheCameraAndPlaysFromTheAlarmsOptions() throws Exception {
        // The object store keeps its data in a fresh temporary directory and takes a free port.
        ObjectStore store = new ObjectStore(Files.createTempDirectory("objectstore").toFile(), 0, "ak", "sk").start()
                .publishToDm();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
            // The camera configuration lists IPC0007 with CAMERA's number, and loadConfig loads it
            // for the signed-in user.
            SciCfg.setDmParam("./HuaweiExt/OpenApi/DevCfgParam", "<CameraList><Camera><devId>IPC0007</devId><msisdn>"
                    + CAMERA + "</msisdn></Camera></CameraList>");
            DMManager.getInstance().loadConfig(context, "13800000000");
            new IpCamera("IPC0007", CAMERA, "cam").alarm();
            waitFor(() -> !ImageCache.getMessages(context).isEmpty());
            AlarmMessage alarm = (AlarmMessage) ImageCache.getMessages(context).get(0);
            // The camera has put the alarm's picture in the store under its device id.
            assertTrue(store.has("IPC0007", alarm.getImageName()));
            // The recordings screen's sync finds the clip in the camera's bucket.
            VideotapeCache cache = VideotapeCache.getInstance(context);
            cache.syncThumbnails("13800000000");
            // Waits until the sync has found the alarm's clip under the user.
            waitFor(() -> cache.findVideotapeByName("13800000000", alarm.getVideotapeName()) != null);

            ListView list = (ListView) alarmTab().findViewById(R.id.alarm_list);
            waitFor(() -> list.getAdapter().getCount() == 1);
            list.performItemClick(null, 0, 0);
            // Picks the second entry of the row's options dialog; the started intent is read from
            // the application's shadow.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Every source reports a 1000 ms duration and no preparation delay, so preparing
            // completes at once.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            VideotapeActivity player = Robolectric.buildActivity(VideotapeActivity.class, play).setup().get();
            waitFor(() -> player.isMediaPlayerPrepared);
            // The player streams the clip through the app's proxy, which serves what the camera uploaded.
            String url = cache.getPlayUrl(cache.findVideotapeByName("13800000000", alarm.getVideotapeName()));
            // The player's data source is the play URL the cache gives for this clip.
            assertEquals(DataSource.toDataSource(url), shadowOf(player.mediaPlayer).getDataSource());
            // The bytes served at that URL equal the blob the camera stored.
            assertArrayEquals(store.blobs().getBlob("IPC0007", alarm.getVideotapeName()).getPayload().openStream()
                    .readAllBytes(), new URL(url).openStream().readAllBytes());
        } finally {
            // Stops the object store even when an assertion fails.
            store.stop();
        }
    }

    @Test
    public void theAlarmRecordOffersOnlyTheLiveViewForAnAlarmWithoutARecording() throws Exception {
        // The message alone arrives and nothing is uploaded for its clip, so the options dialog
        // must offer a single entry.
        alarmArrives("6");
        AlarmMessageEditActivity record = Robolectric.buildActivity(AlarmMessageEditActivity.class,
                new Intent().putExtra("number", CAMERA)).setup().get();
        ListView list = (ListView) record.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ListView options = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(1, options.getAdapter().getCount());
    }

    @Test
    public void aSystemNoticeIsListedInTheSystemInformation() throws Exception {
        Intent signedIn = new Intent().putExtra("LoginActivity.USERNAME", "13800000000");
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, signedIn).setup().get();
        // A notice from number 10000 whose text is JSON with a title and content.
        SciImCb.imCbMsgRecv("tel:10000", "SYS", "{\"title\":\"Service\",\"content\":\"Upkeep at 2:00\"}",
                "gs", "2026-12-15T10:00:00.000Z");
        shadowOf(Looper.getMainLooper()).idle();
        // The home screen's red point shows, on the Message tab.
        View screen = home.getWindow().getDecorView();
        // A fixed 480 by 800 measure and layout gives the views real sizes and positions to
        // compare.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        View point = home.findViewById(R.id.red_point);
        View tab = home.findViewById(R.id.tab_message);
        int[] at = new int[2];
        int[] tabAt = new int[2];
        point.getLocationInWindow(at);
        tab.getLocationInWindow(tabAt);
        assertTrue(point.isShown() && point.getWidth() > 0);
        // The point lies strictly inside the tab horizontally, and its top edge is within the
        // tab's height.
        assertTrue(at[0] > tabAt[0] && at[0] + point.getWidth() < tabAt[0] + tab.getWidth());
        assertTrue(at[1] >= tabAt[1] && at[1] < tabAt[1] + tab.getHeight());

        SystemInforActivity info = Robolectric.buildActivity(SystemInforActivity.class).setup().get();
        ListView notices = (ListView) info.findViewById(R.id.lc_remind);
        // The system information screen lists the one notice received.
        assertEquals(1, notices.getAdapter().getCount());

        // Edit, tap the notice, then Select all: it counts once.
        info.findViewById(R.id.bt_edit).performClick();
        notices.performItemClick(null, 0, 0);
        info.findViewById(R.id.bt_edit).performClick();
        View first = notices.getAdapter().getView(0, null, notices);
        // The first row must show the selected count as 1, formatted from the selectitemnumber
        // string.
        assertEquals(info.getString(R.string.selectitemnumber, 1),
                ((TextView) first.findViewById(R.id.selectitemnumber)).getText().toString());
    }

    @Test
    public void deletingAllAlarmsEmptiesTheList() throws Exception {
        View tab = alarmTab();
        final ListView list = (ListView) tab.findViewById(R.id.alarm_list);
        alarmArrives("4");
        alarmArrives("5");
        // Waits until the list shows every stored message, and at least the two just sent.
        waitFor(() -> list.getAdapter().getCount() == ImageCache.getMessages(context).size());
        assertTrue(list.getAdapter().getCount() >= 2);
        // Edit mode is turned on and idled before a row is selected.
        tab.findViewById(R.id.alarm_edit_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, 0, 0);
        // This opens the confirmation dialog; in it the negative button is the one that goes on to
        // delete.
        tab.findViewById(R.id.alarm_tab_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Both the list and ImageCache must end up empty.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, ImageCache.getMessages(context).size());
    }
}
