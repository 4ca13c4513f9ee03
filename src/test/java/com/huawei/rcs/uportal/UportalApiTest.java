package com.huawei.rcs.uportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UportalApiTest {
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
        assertNull(UportalApi.getParam(UportalApi.SERVICE_TYPE_NAB, UportalApi.PARAM_TYPE_ADDRESS));
    }
}
