package com.talromex.mway.ipc.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciCfg;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.DMManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.objectstore.ObjectStore;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    private ObjectStore store;

    @Before
    public void setUp() throws Exception {
        File folder = Files.createTempDirectory("objectstore").toFile();
        store = new ObjectStore(folder, 0, "ak", "sk").start().publishToDm();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        UserInfo user = new UserInfo();
        user.username = "13800000000";
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        shadowOf(Looper.getMainLooper()).idle();
        SciCfg.setDmParam("./HuaweiExt/OpenApi/DevCfgParam",
                "<CameraList><Camera><devId>dev1</devId><msisdn>13900000001</msisdn></Camera></CameraList>");
        DMManager.getInstance().loadConfig(context, "13800000000");
    }

    @After
    public void tearDown() throws Exception {
        store.stop();
    }

    @Test
    public void recordingsOfACameraAreListed() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        store.put("dev1", "cam1_" + today + "0930.mp4", new byte[] {1, 2, 3, 4});
        store.put("dev1", "cam1_" + today + "1015.mp4", new byte[] {5, 6});
        Intent intent = new Intent();
        intent.putExtra("MyCameraListActivity.msisdn", "13900000001");
        intent.putExtra("search_keyword", "cam1");
        intent.putExtra("prefixName", "cam1");
        HistoryVideoActivity activity = Robolectric.buildActivity(HistoryVideoActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = (ListView) activity.findViewById(R.id.lv_history_video);
        System.out.println("ROWS " + list.getAdapter().getCount() + " " + activity.showVideotapes);
        com.talromex.mway.ipc.model.Videotape tape = activity.showVideotapes.get(1);
        String url = com.talromex.mway.ipc.dm.VideotapeCache.getInstance(activity).getPlayUrl(tape);
        System.out.println("URL " + url);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setReadTimeout(10000);
        System.out.println("CODE " + c.getResponseCode());
        byte[] got = c.getInputStream().readAllBytes();
        System.out.println("GOT " + java.util.Arrays.toString(got));
        android.view.View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.im_history_video_begin_pause_download).performClick();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File local = new File(com.talromex.mway.ipc.utils.RecordPathUtil.getLocalStoragePath(activity.showVideotapes.get(0)));
        System.out.println("LOCAL " + local + " " + local.exists() + " " + local.length());
        row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.im_history_video_play).performClick();
        System.out.println("NEXT " + shadowOf(activity).getNextStartedActivity());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        System.out.println("AFTERDEL " + activity.showVideotapes + " " + store.has("dev1", "cam1_" + today + "0930.mp4") + " " + store.has("dev1", "cam1_" + today + "1015.mp4"));
    }

    @Test
    public void pictures() throws Exception {
        String path = com.talromex.mway.ipc.utils.StorageUtils.getSnapshotPath("13800000000", "dev1");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent();
        intent.putExtra("index", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.talromex.mway.ipc.fragments.PictureFragment pf = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.talromex.mway.ipc.fragments.PictureFragment) pf = (com.talromex.mway.ipc.fragments.PictureFragment) f;
        }
        android.widget.ExpandableListView grid = (android.widget.ExpandableListView) pf.getView().findViewById(R.id.picture_grid);
        System.out.println("PICS groups=" + grid.getExpandableListAdapter().getGroupCount() + " children=" + grid.getExpandableListAdapter().getChildrenCount(0));
        android.view.View child = grid.getExpandableListAdapter().getChildView(0, 0, true, null, grid);
        System.out.println("CHILD " + child);
    }
}
