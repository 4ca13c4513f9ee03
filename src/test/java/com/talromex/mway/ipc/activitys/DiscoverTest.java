package com.talromex.mway.ipc.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.fragments.DiscoverFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    @Test
    public void aBannerOfTheDiscoverTabPlaysItsStream() {
        Intent intent = new Intent();
        intent.putExtra("LoginActivity.USERNAME", "13800000000");
        intent.putExtra("logentry", "login");
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View discover = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment && f.isVisible()) {
                discover = f.getView();
            }
        }
        ViewPager banners = (ViewPager) discover.findViewById(R.id.banner_pager);
        banners.getChildAt(0).performClick();

        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(RealPlayActivity.class.getName(), play.getComponent().getClassName());
        RealPlayActivity player = Robolectric.buildActivity(RealPlayActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Ezviz stand-in has no stream for it, which the player shows as the device being offline.
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_device_info).getVisibility());
        assertEquals("设备不在线", ((TextView) player.findViewById(R.id.tv_device_info)).getText().toString());
    }
}
