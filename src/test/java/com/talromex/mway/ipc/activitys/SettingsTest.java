/*
 * Checks three settings screens: language choice, video quality and the auto-run switch. The
 * language test goes from the general screen to the language screen and back, then builds the
 * login and home screens to see the chosen locale on them, and finally switches back to English.
 * RecordingSciCall shadows SciCall and keeps the last level given to setVideoLevel in a static
 * field, so the quality test can read what the quality screen passed down. The auto-run test reads
 * the boot receiver's enabled state from the PackageManager after each tap.
 */
package com.talromex.mway.ipc.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.sci.SciCall;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.receivers.BootCompletedReceiver;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Records the video level the call layer hands to the stack. */
    @Implements(SciCall.class)
    public static class RecordingSciCall {
        /**
         * Holds -1 until setVideoLevel is first called.
         */
        static int videoLevel = -1;

        /**
         * Replaces the real call for tests that list this class in their shadows; it stores the
         * level and returns 0 without doing anything else.
         */
        @Implementation
        protected static int setVideoLevel(int level) {
            videoLevel = level;
            return 0;
        }
    }

    @Test
    public void aChosenLanguageIsKeptAndTheNextScreenShowsIt() {
        ActivityController<SettingsGeneralActivity> general =
                Robolectric.buildActivity(SettingsGeneralActivity.class).setup();
        // The tap starts the language screen, whose intent the next line takes.
        general.get().findViewById(R.id.btn_language_selection).performClick();
        Intent open = shadowOf(general.get()).getNextStartedActivity();
        // Paused and stopped as if the language screen covered it; it is brought back further
        // down.
        general.pause().stop();
        ActivityController<SettingsLanguageActivity> language =
                Robolectric.buildActivity(SettingsLanguageActivity.class, open).setup();
        language.get().findViewById(R.id.rb_chinese).performClick();
        // Takes the start the language choice recorded, leaving none pending.
        shadowOf(language.get()).getNextStartedActivity();
        // The language screen is destroyed, so the choice must be kept beyond its life.
        language.pause().stop().destroy();

        // Back on the general screen, which opens itself anew in the chosen language.
        general.restart().start().resume();
        // On return the general screen starts a new copy of itself and finishes, which the next
        // two lines check.
        Intent reload = shadowOf(general.get()).getNextStartedActivity();
        assertTrue(general.get().isFinishing());
        Activity next = Robolectric.buildActivity(SettingsGeneralActivity.class, reload).setup().get();
        // Locale.CHINA is zh_CN.
        assertEquals(Locale.CHINA, next.getResources().getConfiguration().locale);
        assertEquals("语言", ((TextView) next.findViewById(R.id.btn_language_selection)).getText().toString());
        // Screens built after the change show the chosen language too.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登录", ((TextView) login.findViewById(R.id.login_button)).getText().toString());
        assertEquals("摄像机", homeCameraTab());

        // Choosing English on a fresh language screen switches back, as the home tab text then
        // shows.
        Robolectric.buildActivity(SettingsLanguageActivity.class).setup().get()
                .findViewById(R.id.rb_english).performClick();
        assertEquals("Camera", homeCameraTab());
    }

    private static String homeCameraTab() {
        // The home screen is built with only the username extra.
        Intent signedIn = new Intent().putExtra("LoginActivity.USERNAME", "13800000000");
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, signedIn).setup().get();
        return ((TextView) home.findViewById(R.id.tab_camera)).getText().toString();
    }

    @Test
    @Config(shadows = RecordingSciCall.class)
    public void theChosenVideoQualityReachesTheCallLayer() {
        SettingsVideoQualityActivity quality =
                Robolectric.buildActivity(SettingsVideoQualityActivity.class).setup().get();
        // Each choice is expected to reach setVideoLevel right away, with no save step.
        quality.findViewById(R.id.high).performClick();
        assertEquals(SettingsVideoQualityActivity.VIDEO_QUALITY_HIGH, RecordingSciCall.videoLevel);
        quality.findViewById(R.id.low).performClick();
        assertEquals(SettingsVideoQualityActivity.VIDEO_QUALITY_LOW, RecordingSciCall.videoLevel);
    }

    @Test
    public void theAutoRunSwitchTurnsTheBootReceiverOffAndOn() {
        SettingsGeneralActivity general =
                Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
        PackageManager pm = general.getPackageManager();
        ComponentName boot = new ComponentName(general, BootCompletedReceiver.class);
        // The switch is expected to start checked.
        assertTrue(((CheckBox) general.findViewById(R.id.check_autoLauncher)).isChecked());

        // Each tap flips the receiver: the first turns it off, the second turns it on again.
        general.findViewById(R.id.btn_auto_run).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
        general.findViewById(R.id.btn_auto_run).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));
    }
}
