package com.talromex.mway.ipc.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.fragments.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Test
    public void logoutFromTheMoreTabReturnsToLogin() {
        Intent intent = new Intent();
        intent.putExtra("LoginActivity.USERNAME", "13800000000");
        intent.putExtra("LoginActivity.PASSWD", "abc123");
        intent.putExtra("logentry", "login");
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MoreFragment more = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) {
                more = (MoreFragment) f;
            }
        }
        more.getView().findViewById(R.id.logout_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("clear_pwd", false));
        assertTrue(home.isFinishing());
    }
}
