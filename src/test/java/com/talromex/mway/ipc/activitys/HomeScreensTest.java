/*
 * Robolectric tests of the screens reached after login: NewhomeActivity's tab switching, the
 * prompt after a sign-in on the initial password, HomePageActivity's camera count, MainActivity's
 * index extra and the More tab's share board. Each screen is built from an Intent carrying the
 * extras a login passes on. The main looper is then idled so posted work has run before views,
 * dialogs and fragments are inspected. shown returns the visible fragment, and nextStarted awaits
 * the next activity the application records and checks its class.
 */
package com.talromex.mway.ipc.activitys;

import static com.talromex.mway.ipc.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciCfg;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.fragments.AlarmMessageFragment;
import com.talromex.mway.ipc.fragments.CameraFragment;
import com.talromex.mway.ipc.fragments.SettingsFragment;
import com.talromex.mway.ipc.model.Camera2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Returns the first visible fragment in the manager's order, or null if none is visible. The
     * tests rely on exactly one tab fragment being visible at a time.
     */
    private static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theHomeScreenShowsItsTabsAndSwitchesThem() {
        Intent intent = new Intent();
        intent.putExtra("LoginActivity.USERNAME", "13800000000");
        intent.putExtra("LoginActivity.PASSWD", "abc123");
        intent.putExtra("logentry", "login");
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The camera tab is the one shown first after login.
        assertTrue(shown(home) instanceof CameraFragment);

        home.findViewById(R.id.tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof AlarmMessageFragment);
    }

    /** The home screen after a sign-in on the initial password, and the prompt it shows, if any. */
    private static Dialog homeOnTheInitialPassword(String user) {
        // The PASSWD extra is the initial password, which is what makes the home screen show its
        // change prompt.
        Intent intent = new Intent();
        intent.putExtra("LoginActivity.USERNAME", user);
        intent.putExtra("LoginActivity.PASSWD", "Init@1234");
        intent.putExtra("logentry", "login");
        Robolectric.buildActivity(NewhomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Only a dialog that is still showing counts, so a prompt dismissed in an earlier call is
        // not returned again; null means no prompt this time.
        Dialog prompt = ShadowDialog.getLatestDialog();
        return prompt != null && prompt.isShowing() ? prompt : null;
    }

    private static Intent nextStarted(Class<?> screen) throws InterruptedException {
        // Reads from the application's shadow rather than an activity's, so a start from any
        // context counts.
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theInitialPasswordIsToBeChangedAndLaterOrDontRemindMeGoOnToTheVersionCheck() throws Exception {
        // A newer version in the DM parameters makes the version check start
        // NewVersionDialogActivity after the prompt. The finally block clears it so other tests
        // see no update.
        SciCfg.setDmParam("./HuaweiExt/Upgrade/Version", "2.0.1");
        try {
            Dialog prompt = homeOnTheInitialPassword("13800000001");
            prompt.findViewById(R.id.init_pwd_later).performClick();
            assertFalse(prompt.isShowing());
            assertEquals(prompt.getContext().getString(R.string.init_pwd_later_notice), ShadowToast.getTextOfLatestToast());
            assertEquals("2.0.1", nextStarted(NewVersionDialogActivity.class).getStringExtra("new_version"));

            // The same user signs in again and chooses not to be reminded. That choice must
            // persist, so the third sign-in shows no prompt.
            homeOnTheInitialPassword("13800000001").findViewById(R.id.init_pwd_nomore).performClick();
            assertEquals(prompt.getContext().getString(R.string.init_pwd_donot_notice), ShadowToast.getTextOfLatestToast());
            nextStarted(NewVersionDialogActivity.class);
            assertEquals(null, homeOnTheInitialPassword("13800000001"));
            // A different user still gets the prompt, so the choice is kept per user; the change
            // button opens the password screen.
            homeOnTheInitialPassword("13800000002").findViewById(R.id.init_pwd_change).performClick();
            nextStarted(SettingsChangePasswordActivity.class);
        } finally {
            SciCfg.setDmParam("./HuaweiExt/Upgrade/Version", null);
        }
    }

    @Test
    public void theRegisterFlowsHomePageSettles() {
        // Logs in through LoginApi directly, so HomePageActivity finds a current user without
        // going through the login screen.
        UserInfo user = new UserInfo();
        user.username = "13800000000";
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).create();
        // The one-element array lets the lambda count layout passes. The assertion fails the test
        // on the 20th pass, which catches a layout that keeps requesting itself.
        int[] passes = {0};
        controller.get().getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> assertTrue("lays out without end", ++passes[0] < 20));
        controller.start().resume().visible();
        // Advances the main looper's clock by one second so that delayed loading and layout work
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the DM's list is in, a camera added, then the last camera deleted: the count
        // follows on the next layout.
        controller.get().cameraList = new ArrayList<>(List.of(new Camera2()));
        // requestLayout on rl_page triggers the layout pass the count is updated in.
        controller.get().findViewById(R.id.rl_page).requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", ((TextView) controller.get().findViewById(R.id.tv_my_cam_num)).getText().toString());
        // Clearing the same list object stands for deleting the last camera; the count must drop
        // from 1 to 0.
        controller.get().cameraList.clear();
        controller.get().findViewById(R.id.rl_page).requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", ((TextView) controller.get().findViewById(R.id.tv_my_cam_num)).getText().toString());
    }

    @Test
    public void mainActivityOpensTheFragmentItsIndexNames() {
        Intent intent = new Intent();
        // MainActivity picks its fragment from this index, and 3 must give SettingsFragment.
        intent.putExtra("index", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof SettingsFragment);
    }

    @Test
    public void theMoreTabSharesTheAppToWeChatsPageWhenWeChatIsMissing() {
        Intent intent = new Intent();
        intent.putExtra("LoginActivity.USERNAME", "13800000000");
        // Only the user name is passed here, with no logentry or password.
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.share_layout).performClick();
        // The share board is a PopupWindow, so it is read from the application shadow's latest
        // popup rather than from the activity's views.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());

        // With no app installed to take the share, the entry closes the board and falls back to
        // ACTION_VIEW on the web page checked below.
        board.getContentView().findViewById(R.id.share_wx).performClick();
        assertFalse(board.isShowing());
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://weixin.qq.com/", open.getDataString());
    }
}
