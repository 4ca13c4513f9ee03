/*
 * Drives two sign-out paths end to end under Robolectric and checks that each ends on the login
 * screen with the clear_pwd extra set true and the home screen finishing. Both tests first call
 * signIn, which creates IPCService, logs in through LoginApi and idles the main looper so queued
 * callbacks run before any screen is built. The first test signs out through the More tab's
 * confirmation dialog and also checks the toast shown by a second screen left open. The second
 * raises the signed-in-elsewhere event, confirms the dialog the top screen shows, and checks that
 * the session is no longer connected.
 */
package com.talromex.mway.ipc.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciLogin;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.fragments.MoreFragment;
import com.talromex.mway.ipc.services.IPCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Test
    public void logoutFromTheMoreTabReturnsToLogin() {
        // Runs before either screen is built, so the service exists and the login results have
        // been delivered when they are created.
        signIn();
        // A screen still open behind (the settings one the More tab opens) hears the sign-out: the
        // user's own, not a failed authentication.
        MainActivity settings = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 4))
                .setup().get();
        // Extras keyed as LoginActivity's carry the same number and password that signIn used,
        // with "login" as the entry value.
        Intent intent = new Intent();
        intent.putExtra("LoginActivity.USERNAME", "13800000000");
        intent.putExtra("LoginActivity.PASSWD", "abc123");
        intent.putExtra("logentry", "login");
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class, intent).setup().get();
        // Idle after setup so work queued while the home screen was created runs before the tab is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type in the manager's list; if no MoreFragment is there, more
        // stays null and the click below throws.
        MoreFragment more = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) {
                more = (MoreFragment) f;
            }
        }
        // Opens the confirmation dialog, whose logout button the next line takes from the latest
        // dialog Robolectric recorded.
        more.getView().findViewById(R.id.logout_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_button).performClick();
        // Idle so the sign-out's queued work reaches both screens before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity removes the recorded start as it returns it, so a second call
        // would give the following start or null.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default here is false, so the assertion passes only if the extra was set to true.
        assertTrue(next.getBooleanExtra("clear_pwd", false));
        assertTrue(home.isFinishing());
        // The expected text is the lost-login string and the user-cancel reason joined by ", ";
        // settings is used only to read the strings.
        assertEquals(settings.getString(R.string.dialog_login_lost) + ", " + settings.getString(R.string.reason_user_cancel),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInOnAnotherDeviceReturnsToLoginWithoutThePassword() {
        signIn();
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class,
                new Intent().putExtra("LoginActivity.USERNAME", "13800000000")).setup().get();
        // The host's task list, which has the home screen on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Makes the home screen the top activity of the only task, so a lookup of the foreground
        // screen through ActivityManager finds it.
        task.topActivity = home.getComponentName();
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        // Raises the signed-in-elsewhere event from the stack's side; the idle after it lets the
        // resulting dialog appear.
        SciLogin.signInElsewhere();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast assumes the latest dialog is an AlertDialog; its message text sits in
        // android.R.id.message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.tips_other_online),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The start is read from the application's shadow rather than home's, so the test does not
        // depend on which context launches the login screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("clear_pwd", false));
        assertTrue(home.isFinishing());
        // Checks that the connection itself was dropped, not only that the screen changed.
        assertFalse(LoginApi.isImsConnected());
    }

    /** The account signed in, with the service that passes its status on to the screens. */
    private static void signIn() {
        // Only onCreate runs; the service is neither started nor destroyed here and stays for the
        // rest of the test.
        Robolectric.buildService(IPCService.class).create();
        UserInfo user = new UserInfo();
        user.username = "13800000000";
        user.password = "abc123";
        // A default LoginCfg is enough; the idle that follows delivers the login result queued on
        // the main looper.
        LoginApi.login(user, new LoginCfg());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
