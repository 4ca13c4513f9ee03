/*
 * Checks that tapping the About screen's check-for-new-version row opens NewVersionDialogActivity.
 * The intent must carry the upgrade version and download URL that were set as DM parameters just
 * before the screen was built.
 */
package com.talromex.mway.ipc.activitys;

import static com.talromex.mway.ipc.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.sci.SciCfg;
import com.talromex.mway.ipc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void aCheckOpensTheNewVersionTheDmConfigurationNames() throws Exception {
        // Both values are set before the activity is built, so they are in place whenever the
        // screen reads them.
        SciCfg.setDmParam("./HuaweiExt/Upgrade/Version", "2.0.1");
        SciCfg.setDmParam("./HuaweiExt/Upgrade/URL", "http://example.com/ipc.apk");
        try {
            SettingsAboutActivity about = Robolectric.buildActivity(SettingsAboutActivity.class).setup().get();
            about.findViewById(R.id.about_checkNewVersionLayout).performClick();
            // The started activity's intent is fetched through await rather than read once
            // straight after the click.
            Intent next = await(() -> shadowOf(about).getNextStartedActivity());
            assertEquals(NewVersionDialogActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("2.0.1", next.getStringExtra("new_version"));
            assertEquals("http://example.com/ipc.apk", next.getStringExtra("url_str"));
        } finally {
            // Runs even when an assertion fails, setting both parameters to null so this test's
            // values are not left for later tests in the run.
            SciCfg.setDmParam("./HuaweiExt/Upgrade/Version", null);
            SciCfg.setDmParam("./HuaweiExt/Upgrade/URL", null);
        }
    }
}
