/*
 * Exercises a camera's recordings held in a stub object store: listing newest first, searching by
 * name, playing through a loopback HTTP proxy with byte ranges, and deleting from the history
 * screen and the recordings tab. setUp starts a fresh store in a temp directory, publishes it to
 * DM and mounts an SD card with free space; tearDown stops the store. Each test signs in with
 * account, which loads a one-camera list into DMManager, puts files in the store, and then opens
 * HistoryVideoActivity through history, waiting until it shows the expected count. Every test uses
 * its own number and device id because the recordings cache is kept between tests.
 */
package com.talromex.mway.ipc.activitys;

import static com.talromex.mway.ipc.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciImCb;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.fragments.VideotapeListFragment;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.services.IPCService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import stubs.objectstore.ObjectStore;

/** A camera's recordings in the object store: listed, played through the proxy, deleted. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Names are built as cam_ plus today's yyyyMMdd plus an HHmm time, for example cam_ + today +
     * 0930.mp4, so every recording falls on the current day.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * Created fresh in setUp and stopped in tearDown, so each test sees only the objects it puts.
     */
    private ObjectStore store;

    @Before
    public void setUp() throws Exception {
        // A new temp directory per test keeps one test's objects out of another's; publishToDm is
        // chained so the store is set up for the DM side before any account loads.
        store = new ObjectStore(Files.createTempDirectory("objectstore").toFile(), 0, "ak", "sk").start()
                .publishToDm();
        // The device: a mounted SD card with room to spare.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the path, block count, free blocks and available blocks: 100000
        // blocks with 50000 free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void tearDown() throws Exception {
        store.stop();
    }

    /** Signs in to an account of its own (the recordings cache outlives a test) with one camera. */
    private void account(String number, String devId) {
        // Order matters: login, then the camera list as a DM parameter, then loadConfig for this
        // number, which reads that list.
        UserInfo user = new UserInfo();
        user.username = number;
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        shadowOf(Looper.getMainLooper()).idle();
        // One camera with the test's own devId and msisdn 13900000001, the msisdn that history's
        // intent names.
        SciCfg.setDmParam("./HuaweiExt/OpenApi/DevCfgParam", "<CameraList><Camera><devId>" + devId
                + "</devId><msisdn>13900000001</msisdn></Camera></CameraList>");
        DMManager.getInstance().loadConfig(RuntimeEnvironment.getApplication(), number);
    }

    /** The camera's history, opened as its row in the camera list opens it, once it has synced. */
    private HistoryVideoActivity history(final int rows) throws Exception {
        // The msisdn picks the camera; search_keyword and prefixName are both cam, the prefix of
        // every stored name.
        Intent intent = new Intent();
        intent.putExtra("MyCameraListActivity.msisdn", "13900000001");
        intent.putExtra("search_keyword", "cam");
        intent.putExtra("prefixName", "cam");
        final HistoryVideoActivity history = Robolectric.buildActivity(HistoryVideoActivity.class, intent)
                .setup().get();
        // Polls because the sync finishes after setup returns; the expected count excludes the
        // header row.
        waitFor(() -> history.showVideotapes.size() == rows);
        return history;
    }

    /** The recordings tab of the main screen. */
    private static View recordingsTab() {
        // Index 1 opens the tab holding VideotapeListFragment; null is returned if no such
        // fragment is there.
        Intent tab = new Intent();
        tab.putExtra("index", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideotapeListFragment) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void aRowTappedInTheRecordingsTabsDeleteModeIsDeletedFromTheStore() throws Exception {
        account("13800000005", "dev-tab");
        store.put("dev-tab", "cam_" + today + "0900.mp4", new byte[] {1});
        store.put("dev-tab", "cam_" + today + "0910.mp4", new byte[] {2});
        // Opening the history lets the two recordings sync before the tab is built; the screen is
        // then finished.
        history(2).finish();
        View recordings = recordingsTab();
        ListView list = (ListView) recordings.findViewById(R.id.videotape_list);
        // The adapter fills after the tab is built, so the count is polled.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Enters delete mode before any row is tapped.
        recordings.findViewById(R.id.edit_button).performClick();
        // Measure and layout at 480 by 800 make the list create child views; without them
        // getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // With newest first, row 0 is the 0910 recording, which the checks below expect gone while
        // 0900 stays.
        list.performItemClick(list.getChildAt(0), 0, 0); // the newest row
        recordings.findViewById(R.id.delete_button).performClick();
        // The store's copy is deleted only once the thumbnails' sync is over.
        VideotapeCache cache = VideotapeCache.getInstance(RuntimeEnvironment.getApplication());
        // Reads the cache singleton's two flags directly and waits until neither sync is running.
        waitFor(() -> !cache.synchronizing && !cache.thumbnailSynchronizing);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.delete_local_videotape)).setChecked(true);
        // The local-copy box is ticked before confirming; the test checks only the store's copies.
        confirm.findViewById(R.id.delete_button).performClick();
        waitFor(() -> !store.has("dev-tab", "cam_" + today + "0910.mp4"));
        assertTrue(store.has("dev-tab", "cam_" + today + "0900.mp4"));
    }

    @Test
    public void aCamerasRecordingsAreListedNewestFirst() throws Exception {
        account("13800000001", "dev-list");
        store.put("dev-list", "cam_" + today + "0930.mp4", new byte[] {1, 2, 3});
        store.put("dev-list", "cam_" + today + "1015.mp4", new byte[] {4, 5});
        HistoryVideoActivity history = history(2);
        assertEquals("cam_" + today + "1015.mp4", history.showVideotapes.get(0).getVideotapeName());
        // Both names share the prefix and date, so 1015 before 0930 shows the list runs newest
        // first.
        assertEquals("cam_" + today + "0930.mp4", history.showVideotapes.get(1).getVideotapeName());
        ListView list = (ListView) history.findViewById(R.id.lv_history_video);
        assertEquals(3, list.getAdapter().getCount()); // the header and two rows
    }

    @Test
    public void anAdvancedSearchByNameWithNoTimePickedFindsTheRecordings() throws Exception {
        account("13800000004", "dev-search");
        store.put("dev-search", "cam_" + today + "0600.mp4", new byte[] {1});
        store.put("dev-search", "cam_" + today + "0610.mp4", new byte[] {2});
        history(2).finish();
        // Built with no intent; only the camera name is filled in and no time is picked.
        VideotapeAdvanceSearchActivity search = Robolectric.buildActivity(VideotapeAdvanceSearchActivity.class)
                .setup().get();
        ((EditText) search.findViewById(R.id.edit_carema_name)).setText("cam");
        search.findViewById(R.id.btn_search).performClick();
        final VideotapeAdvanceSearchResultActivity result = Robolectric.buildActivity(
                VideotapeAdvanceSearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // Polls until both recordings appear in the result list.
        waitFor(() -> result.videotapes.size() == 2);
    }

    @Test
    public void aRecordingPlaysThroughTheProxyWithTheStoredBytes() throws Exception {
        account("13800000002", "dev-play");
        // 20000 bytes from a Random seeded with 7 give the same payload on every run.
        byte[] stored = new byte[20000];
        new java.util.Random(7).nextBytes(stored);
        store.put("dev-play", "cam_" + today + "0800.mp4", stored);
        history(1).finish();
        // The recordings tab lists it; a tap opens the player on it.
        View recordings = recordingsTab();
        ListView list = (ListView) recordings.findViewById(R.id.videotape_list);
        // A null view at position 0 is enough because the list is not laid out here.
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf((Activity) recordings.getContext()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The device's player takes any source; it reads it as the test does below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // The URL is a loopback address, so the test can read the same stream the player gets.
        assertTrue(player.urlString.startsWith("http://127.0.0.1:"));
        byte[] played = new URL(player.urlString).openStream().readAllBytes();
        assertArrayEquals(stored, played);
        // What went through the proxy was kept as the download.
        Videotape tape = new Videotape("13800000002", "dev-play", "cam_" + today + "0800.mp4", stored.length, "", 701);
        File kept = new File(com.talromex.mway.ipc.utils.RecordPathUtil.getLocalStoragePath(tape));
        // Polled because the file grows as bytes pass through the proxy.
        waitFor(() -> kept.length() == stored.length);
        assertArrayEquals(stored, Files.readAllBytes(kept.toPath()));
        player.findViewById(R.id.myShareImageButton).performClick();
        // The started intent is a chooser, and the send intent it wraps is read from EXTRA_INTENT.
        Intent shared = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
    }

    @Test
    public void theProxyAnswersASuffixRangeWithTheLastBytes() throws Exception {
        account("13800000008", "dev-range");
        byte[] stored = new byte[20000];
        new java.util.Random(8).nextBytes(stored);
        store.put("dev-range", "cam_" + today + "0400.mp4", stored);
        history(1).finish();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The player is opened straight from its extras, without going through the tab.
        Intent play = new Intent().putExtra("username", "13800000008").putExtra("cameraDevId", "dev-range")
                .putExtra("videotapeName", "cam_" + today + "0400.mp4");
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        HttpURLConnection tail = (HttpURLConnection) new URL(player.urlString).openConnection();
        // A suffix range bytes=-100 asks for the last 100 bytes: of 20000 that is offsets 19900 to
        // 19999, answered with 206 Partial Content.
        tail.setRequestProperty("Range", "bytes=-100");
        assertEquals(206, tail.getResponseCode());
        assertEquals("bytes 19900-19999/20000", tail.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(stored, 19900, 20000), tail.getInputStream().readAllBytes());
        // A range that runs past the end gives the bytes up to the end.
        HttpURLConnection past = (HttpURLConnection) new URL(player.urlString).openConnection();
        // The requested end 25000 lies past the last offset 19999, so the answer is cut to
        // 19990-19999, ten bytes.
        past.setRequestProperty("Range", "bytes=19990-25000");
        assertEquals(206, past.getResponseCode());
        assertEquals("bytes 19990-19999/20000", past.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(stored, 19990, 20000), past.getInputStream().readAllBytes());
    }

    @Test
    public void aRecordingNoLongerCachedClosesThePlayer() {
        // No account, camera or stored recording exists for dev-none, so nothing is cached for it.
        Intent gone = new Intent().putExtra("username", "13800000009").putExtra("cameraDevId", "dev-none")
                .putExtra("videotapeName", "cam_" + today + "0500.mp4");
        // create() alone is enough: the player must be finishing by the end of onCreate.
        assertTrue(Robolectric.buildActivity(VideoPlayActivity.class, gone).create().get().isFinishing());
    }

    @Test
    public void aLongPressOnTheHistorysHeaderRowIsIgnored() throws Exception {
        account("13800000010", "dev-head");
        store.put("dev-head", "cam_" + today + "0300.mp4", new byte[] {1});
        // Position 0 is the header row the adapter puts ahead of the recordings.
        ListView list = (ListView) history(1).findViewById(R.id.lv_history_video);
        // false means the long press was not consumed.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
    }

    @Test
    public void deletingARecordingRemovesItFromTheStoreAndTheList() throws Exception {
        account("13800000003", "dev-del");
        store.put("dev-del", "cam_" + today + "0700.mp4", new byte[] {1});
        store.put("dev-del", "cam_" + today + "0705.mp4", new byte[] {2});
        HistoryVideoActivity history = history(2);
        ListView list = (ListView) history.findViewById(R.id.lv_history_video);
        // Position 1 is the first recording after the header; newest first, that is 0705.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1); // the newest row
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !store.has("dev-del", "cam_" + today + "0705.mp4"));
        // idleFor moves the main looper's clock 4 seconds ahead so delayed tasks run before the
        // list size is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, history.showVideotapes.size());
        assertEquals("cam_" + today + "0700.mp4", history.showVideotapes.get(0).getVideotapeName());
        assertTrue(store.has("dev-del", "cam_" + today + "0700.mp4"));
        assertFalse(store.has("dev-del", "cam_" + today + "0705.mp4"));
    }

    @Test
    public void theVideoHistoryRowOfACamerasInfoScreenListsThatCamerasRecordingsOnly() throws Exception {
        // Created before sign-in and destroyed at the end of the test.
        ServiceController<IPCService> service = Robolectric.buildService(IPCService.class).create();
        account("13800000006", "dev-info");
        // A second camera with a recording of its own.
        SciCfg.setDmParam("./HuaweiExt/OpenApi/DevCfgParam", "<CameraList><Camera><devId>dev-info</devId><msisdn>"
                + "13900000001</msisdn></Camera><Camera><devId>dev-yard</devId><msisdn>13900000002</msisdn></Camera></CameraList>");
        // Reloads the config so DMManager sees both cameras for this number.
        DMManager.getInstance().loadConfig(RuntimeEnvironment.getApplication(), "13800000006");
        // The camera's status reply names it.
        SciImCb.imCbMsgRecv("tel:13900000001", "cam", "<ControlMsg><CmdType>3</CmdType><OpCode>0</OpCode>"
                + "<Param1>dev-info</Param1><Param2>cam</Param2><Param8></Param8></ControlMsg>", "g1", "2026-12-15T10:00:00.000Z");
        // Idle so the status message is handled before anything is stored.
        shadowOf(Looper.getMainLooper()).idle();
        store.put("dev-info", "cam_" + today + "0800.mp4", new byte[] {1});
        // Each camera gets one recording, and only dev-info's should reach the info screen's
        // history.
        store.put("dev-yard", "yard_" + today + "0900.mp4", new byte[] {2});
        // history names 13900000001, the dev-info camera, and waits for its single recording to
        // sync.
        history(1).finish();
        // The camera's info screen opens its video history from that row.
        CameraInfoActivity info = Robolectric.buildActivity(CameraInfoActivity.class,
                new Intent().putExtra("number", "13900000001")).setup().get();
        // layout_fozuzhengce is the row of the info screen that starts the video history.
        info.findViewById(R.id.layout_fozuzhengce).performClick();
        HistoryVideoActivity history = Robolectric.buildActivity(HistoryVideoActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // Waits on both the count and the name, so a list showing the dev-yard recording never
        // satisfies it.
        waitFor(() -> history.showVideotapes.size() == 1
                && ("cam_" + today + "0800.mp4").equals(history.showVideotapes.get(0).getVideotapeName()));
        service.destroy();
    }
}
