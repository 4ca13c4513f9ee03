/*
 * Follows one snapshot file through the pictures feature: written where StorageUtils puts
 * snapshots for an account and device, listed once in MainActivity's pictures tab, opened in the
 * big-picture screen, and deleted after confirmation. Storage is marked mounted and the account
 * named in the snapshot path is logged in before the tab is built. The test expects the file gone
 * from disk and the big-picture screen finishing.
 */
package com.talromex.mway.ipc.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.fragments.PictureFragment;
import com.talromex.mway.ipc.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    @Test
    public void aSavedSnapshotIsListedOpensAndDeletes() throws Exception {
        // Set first so storage reads as mounted when the path is built and when the tab scans for
        // pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfo user = new UserInfo();
        user.username = "13800000009";
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        shadowOf(Looper.getMainLooper()).idle();
        // A snapshot as the live view saves it.
        File snapshot = new File(StorageUtils.getSnapshotPath("13800000009", "dev1"));
        // try-with-resources closes the stream, so the JPEG is fully written before the tab lists
        // it.
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            // A 16 by 9 ARGB bitmap compressed to JPEG at quality 90 makes a small valid image
            // file.
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The pictures tab, as the More tab's settings row opens it.
        Intent tab = new Intent();
        // Index 4 opens the tab that holds PictureFragment, which the loop below looks for.
        tab.putExtra("index", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Stays null, and the next lookup throws, if the tab did not add a PictureFragment.
        PictureFragment pictures = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PictureFragment) {
                pictures = (PictureFragment) f;
            }
        }
        ExpandableListView grid = (ExpandableListView) pictures.getView().findViewById(R.id.picture_grid);
        ExpandableListAdapter adapter = grid.getExpandableListAdapter();
        // One group holding one child is the single file written above.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));

        // getChildView builds a fresh row with a null convertView, so the click goes to a view
        // made just for this call.
        adapter.getChildView(0, 0, true, null, grid).findViewById(R.id.rl_pictureItem1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureManageBigPictureActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the big-picture screen
        // is built from the recorded intent.
        PictureManageBigPictureActivity big = Robolectric.buildActivity(PictureManageBigPictureActivity.class, open)
                .setup().get();
        big.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle before the checks so any work queued by the confirmation runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(snapshot.exists());
        assertTrue(big.isFinishing());
    }
}
