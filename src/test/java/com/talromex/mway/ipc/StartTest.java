/*
 * Checks the program's start under Robolectric. The runner's application is MainApplication,
 * LoginApi already reports itself initialised, MessagingApi.init on the application returns 0, and
 * the first service started is IPCService. After setup, SplashActivity opens nothing at once.
 * Within 1.2 s of main-looper time it has started LoginActivity and is finishing.
 */
package com.talromex.mway.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.MessagingApi;
import com.talromex.mway.ipc.activitys.LoginActivity;
import com.talromex.mway.ipc.activitys.SplashActivity;
import com.talromex.mway.ipc.services.IPCService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theApplicationStartsItsLayersAndTheSplashOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertTrue(LoginApi.isInit());
        assertEquals(0, MessagingApi.init(app));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(IPCService.class.getName(), service.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started right after setup, so the switch to login is delayed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // idleFor moves the looper clock 1200 ms ahead and runs each task that falls due, so the
        // delay is at most that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
