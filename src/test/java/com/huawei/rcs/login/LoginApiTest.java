/*
 * Checks the login flow and the handling of AKA answers. A receiver collects each login status
 * broadcast, and the test compares the full sequence after login and after logout, along with the
 * connection flag and the user names. The second test only passes a built answer to LoginAkaAuth
 * and checks its return.
 */
package com.huawei.rcs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    @Test
    public void loginAndLogoutBroadcastEachStatus() {
        Context context = RuntimeEnvironment.getApplication();
        LoginApi.init(context, "1.2.88.21-02230000");
        final List<Integer> statuses = new ArrayList<Integer>();
        // The receiver is registered before login, so the first status is caught. A -1 would
        // appear in the list if an intent lacked the extra.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                statuses.add(intent.getIntExtra("new_status", -1));
            }
        }, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        UserInfo user = new UserInfo();
        user.username = "13800000000";
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper runs, login has sent two statuses, 3 then 1. Logout later appends 4 and
        // 2 after them.
        assertEquals(List.of(3, 1), statuses);
        assertTrue(LoginApi.isImsConnected());
        assertEquals("13800000000", LoginApi.getCurUserName());

        LoginApi.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3, 1, 4, 2), statuses);
        assertFalse(LoginApi.isImsConnected());
        assertNull(LoginApi.getCurUserName());
        // After logout the current user name is cleared, but the last user name is kept.
        assertEquals("13800000000", LoginApi.getLastUserName());
    }

    @Test
    public void anAkaAnswerGoesToTheStackWhenItHoldsItsValue() {
        AkaResult answer = new AkaResult();
        answer.res = new byte[] {1, 2, 3};
        // With res set and result left at its default, the answer is accepted. Setting result to
        // AKA_ALGORITHM_SYNC_FAILURE makes the same call return AKA_FAILED.
        assertEquals(LoginAkaAuth.AKA_OK, LoginAkaAuth.setAkaAuthResponse(answer));
        answer.result = LoginAkaAuth.AKA_ALGORITHM_SYNC_FAILURE;
        assertEquals(LoginAkaAuth.AKA_FAILED, LoginAkaAuth.setAkaAuthResponse(answer));
    }
}
