/*
 * Drives a video call through its life under Robolectric and records every status-change broadcast
 * sent on the local broadcast manager. The test logs in, places a call, lets the paused main
 * looper run for simulated time, and checks the last status seen after setup and again after
 * terminate. It also requires every broadcast to carry the same session id as the call it placed.
 */
package com.huawei.rcs.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallApiTest {
    @Test
    public void aVideoCallReachesTalkingAndEndsOnTerminate() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> statuses = new ArrayList<Integer>();
        final List<Long> sessions = new ArrayList<Long>();
        // The receiver is registered before init and login, so no status broadcast is missed. Each
        // intent is read for an int "new_status" (-1 when absent) and a serializable CallSession.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                statuses.add(intent.getIntExtra("new_status", -1));
                sessions.add(((CallSession) intent.getSerializableExtra("call_session")).getSessionId());
            }
        }, new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        CallApi.init(context);
        LoginApi.init(context, "1.2.88.21-02230000");
        UserInfo user = new UserInfo();
        user.username = "13800000000";
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        // Login results are delivered through the main looper, so it is drained before a call is
        // placed.
        shadowOf(Looper.getMainLooper()).idle();

        CallSession call = CallApi.initiateVideoCall("13800001111");
        assertEquals(0, call.getErrCode());
        // idleFor moves the paused looper's clock forward three seconds and runs messages posted
        // with delays up to then. A plain idle would only run messages that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, (int) statuses.get(statuses.size() - 1));

        call.terminate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, (int) statuses.get(statuses.size() - 1));
        // Every recorded id must match this call's id, including ids from broadcasts sent during
        // setup.
        for (long id : sessions) {
            assertEquals(call.getSessionId(), id);
        }
    }
}
