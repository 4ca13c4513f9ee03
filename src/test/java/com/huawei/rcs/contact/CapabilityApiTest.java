/*
 * Checks that capability data written through the stack's database hook reaches the app side. A
 * capability record is written for one peer and read back through the same hook. A fresh
 * CapabilityApi instance then sees it through the provider registered with Robolectric. Login,
 * provider setup and the manager inits come first, and the test ends by closing the API, logging
 * out and draining the looper.
 */
package com.huawei.rcs.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCapqCb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CapabilityApiTest {
    @Test
    public void capabilityFromTheStackIsStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        LoginApi.init(context, "1.2.88.21-02230000");
        UserInfo user = new UserInfo();
        user.username = "13800000000";
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        shadowOf(Looper.getMainLooper()).idle();
        // Registers CapabilityProvider under its authority, so resolver calls to that authority
        // reach a real instance in this test.
        Robolectric.setupContentProvider(CapabilityProvider.class, CapabilityProvider.AUTHORITY);
        ContactsManager.init(context);
        CapqUtil.createInstance(context);
        CapabilityApi api = CapabilityApi.getInstance(context);

        // The stack reports a peer that supports chat and file transfer.
        SciCapqCb.CAP_INFO cap = new SciCapqCb.CAP_INFO();
        cap.iRCSType = CapabilityApi.USER_TYPE_RCS;
        cap.iActiveStatus = CapabilityApi.STAT_ONLINE;
        cap.iLastCheckTime = 1234L;
        cap.stCap = new SciCapqCb.CAP();
        cap.stCap.bIsSuptIm = true;
        cap.stCap.bIsSuptFt = true;
        SciCapqCb.USER_INFO peer = new SciCapqCb.USER_INFO();
        peer.iUserType = CapabilityApi.PEER_USER_TYPE_ACTIVE;
        peer.pcNickName = "Li";
        // The write returns 0 on success, and the read below is expected to return 0 as well.
        assertEquals(0, SciCapq.capqDbWriteUserInfo(0L, "tel:+8613900000001", peer, cap));

        SciCapqCb.CAP_INFO[] read = { new SciCapqCb.CAP_INFO() };
        assertEquals(0, SciCapq.capqDbReadCapInfo(0L, "tel:+8613900000001", read));
        assertTrue(read[0].stCap.bIsSuptIm);
        // bIsSuptVs was never set on the written CAP, so the read gives back its default, false.
        assertFalse(read[0].stCap.bIsSuptVs);
        assertEquals(1234L, read[0].iLastCheckTime);

        // A new instance for the same user loads the capability from the provider.
        api.close();
        api = CapabilityApi.getInstance(context);
        // The stored map is keyed by the bare national number "13900000001". The SIP number keeps
        // the full "tel:+86" form written above.
        CapabilityInfo stored = (CapabilityInfo) api.getCapabilities().get("13900000001");
        assertEquals(CapabilityApi.USER_TYPE_RCS, stored.getUserType());
        assertEquals("tel:+8613900000001", stored.getSipNumber());
        assertTrue(stored.isSuptIm());
        assertTrue(stored.isSuptFt());
        assertFalse(stored.isSuptVs());
        assertEquals(1234L, stored.getLastCheckTime());
        assertEquals("Li", ((PresenceInfo) api.getPres().get("13900000001")).nickName);

        api.close();
        LoginApi.logout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
