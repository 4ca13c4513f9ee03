/*
 * Robolectric tests of UportalApi against a portal that cannot be reached, plus its URL handling.
 * In the first test, login and modifyPwd each lead to one local broadcast that reports a
 * connection error. In the second, setConfig stores a server address, and getConfig builds the
 * reset-password and admin page URLs from that address. A service URL stored in the stack's
 * configuration is split by getParam into scheme, host, port and path.
 */
package com.huawei.rcs.uportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UportalApiTest {
    @Test
    public void signInAndPasswordChangeGetTheUnreachableServersFailure() {
        UportalApi.init(RuntimeEnvironment.getApplication());
        final List<Intent> results = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter(UportalApi.EVENT_UPORTAL_STATUS_CHANGED);
        // One filter serves both actions, so the order of entries in results is the order the two
        // broadcasts were sent.
        filter.addAction(UportalApi.EVENT_UPORTAL_PROVISION_RESULT);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        results.add(intent);
                    }
                }, filter);

        UportalApi.login("13800000000", "abc123");
        UportalApi.modifyPwd("abc123", "Abc12345", "Abc12345");
        // Both broadcasts wait on the main looper until it runs here.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one answer per call: the login's status change comes first, then the password
        // change's provision result.
        assertEquals(2, results.size());
        // The -1 defaults make a missing extra fail the assertions rather than match.
        assertEquals(UportalApi.STATUS_DISCONNECTED, results.get(0).getIntExtra(UportalApi.PARAM_NEW_STATUS, -1));
        assertEquals(UportalApi.STATCODE_CONN_ERROR, results.get(0).getLongExtra(UportalApi.PARAM_STAT_CODE, -1));
        assertEquals(UportalApi.EVENT_UPORTAL_PROVISION_RESULT, results.get(1).getAction());
        assertEquals(UportalApi.STATCODE_CONN_ERROR, results.get(1).getLongExtra(UportalApi.PARAM_PROV_STATUS, -1));
    }

    @Test
    public void portalUrlsAreBuiltAndServiceUrlsSplit() {
        UportalApi.init(RuntimeEnvironment.getApplication());
        int minor = UportalApi.CONFIG_MINOR_TYPE_DEFAULT;
        UportalApi.setConfig(UportalApi.CONFIG_MAJOR_TYPE_SERVER_IP, minor, "https://portal.example.com:8443/");
        UportalApi.setConfig(UportalApi.CONFIG_MAJOR_TYPE_TRANSPORT_TYPE, minor, "1");
        assertEquals("https://portal.example.com:8443/",
                UportalApi.getConfig(UportalApi.CONFIG_MAJOR_TYPE_SERVER_IP, minor));
        assertEquals("https://portal.example.com:8443/forgetPasswordMobile.action",
                UportalApi.getConfig(UportalApi.CONFIG_MAJOR_TYPE_RESETPWD_URL, minor));
        assertEquals("https://portal.example.com:8443/homePage.action",
                UportalApi.getConfig(UportalApi.CONFIG_MAJOR_TYPE_ADMIN_URL, minor));

        // The EAB address as the stack stores it in the portal's config group (33, item 20).
        new UspCfg(UspSys.getInitialInstanceId(), 33).setString(20, "https://eab.example.com:8443/eab/v1");
        assertEquals("https", UportalApi.getParam(UportalApi.SERVICE_TYPE_EAB, UportalApi.PARAM_TYPE_HTTPTYPE));
        assertEquals("eab.example.com", UportalApi.getParam(UportalApi.SERVICE_TYPE_EAB, UportalApi.PARAM_TYPE_ADDRESS));
        assertEquals("8443", UportalApi.getParam(UportalApi.SERVICE_TYPE_EAB, UportalApi.PARAM_TYPE_PORT));
        assertEquals("/eab/v1", UportalApi.getParam(UportalApi.SERVICE_TYPE_EAB, UportalApi.PARAM_TYPE_URI));
        // Nothing was stored for NAB in this test, so its address comes back null rather than
        // empty.
        assertNull(UportalApi.getParam(UportalApi.SERVICE_TYPE_NAB, UportalApi.PARAM_TYPE_ADDRESS));
    }
}
