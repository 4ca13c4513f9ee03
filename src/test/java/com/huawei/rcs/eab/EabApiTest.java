/*
 * Exercises EabApi. signIn logs in, drains the main looper and initialises EabApi. Tests then feed
 * server responses, built as XBuffer trees, into the SciEabCb callbacks and read the results back
 * through EabApi queries. Other tests cover a batch insert that repeats a stored row, failure
 * broadcasts from requests to the server, and pinyin spelling. Tests that sign in end with
 * destroy, logout and a final drain.
 */
package com.huawei.rcs.eab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EabApiTest {
    /**
     * Shared setup. The drain lets the queued login results run before EabApi.init. The context is
     * returned so a test can register a receiver on it.
     */
    private static Context signIn() {
        Context context = RuntimeEnvironment.getApplication();
        LoginApi.init(context, "1.2.88.21-02230000");
        UserInfo user = new UserInfo();
        user.username = "13800000000";
        user.password = "abc123";
        LoginApi.login(user, new LoginCfg());
        shadowOf(Looper.getMainLooper()).idle();
        EabApi.init(context);
        return context;
    }

    @Test
    public void contactAndGroupFromTheServerAreSavedAndQueried() {
        signIn();

        // The server answers the query for a number that is in no group: it becomes a stranger.
        String uri = "tel:+8613900000002";
        // The response is built bottom up. A member buffer holds the string fields. A list buffer
        // holds the member's handle at index 0. The top buffer holds the member count and the list
        // handle.
        long member = SciXBuffer.XBufCreate("Contact");
        SciXBuffer.XBufAddStr(member, SciEabCb.EN_EAB_NTY_PARA_URI, uri);
        SciXBuffer.XBufAddStr(member, SciEabCb.EN_EAB_NTY_PARA_SERVICE_NUMBER, uri);
        SciXBuffer.XBufAddStr(member, SciEabCb.EN_EAB_NTY_PARA_RESULT_CODE, SciEabCb.SEARCH_EAB_PEER_INFO_CHANGE);
        SciXBuffer.XBufAddStr(member, SciEabCb.EN_EAB_NTY_PARA_NAME, "Wang Wu");
        SciXBuffer.XBufAddStr(member, SciEabCb.EN_EAB_NTY_PARA_MOBILEPHONE, "13900000002");
        long list = SciXBuffer.XBufCreate("ContactList");
        SciXBuffer.XBufAddLong(list, 0, member);
        long rsp = SciXBuffer.XBufCreate("QueryEabRsp");
        SciXBuffer.XBufAddLong(rsp, SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, 1);
        SciXBuffer.XBufAddLong(rsp, SciEabCb.EN_EAB_NTY_PARA_ARRAY_POINT, list);
        // The callback returns 0, and the contact it stored is then found by its URI in the
        // lookups below.
        assertEquals(0, SciEabCb.eabCbQueryEabRsp(rsp));

        EabContact contact = EabApi.getContactInfo(uri);
        assertEquals("Wang Wu", contact.getName());
        assertEquals("13900000002", contact.getMobilePhone());
        assertTrue(contact.getIsStranger());
        assertEquals("Wang Wu", EabApi.getContactSummary(uri).getName());

        // The server confirms a new group.
        long group = SciXBuffer.XBufCreate("AddGroupRsp");
        SciXBuffer.XBufAddStr(group, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, "Friends");
        SciXBuffer.XBufAddStr(group, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, "grp-1");
        SciXBuffer.XBufAddStr(group, SciEabCb.EN_EAB_NTY_PARA_ETAGS, "e1");
        assertEquals(0, SciEabCb.eabCbAddGroupRsp(group));
        List<EabGroup> groups = EabApi.getGroupList();
        assertEquals(1, groups.size());
        assertEquals("Friends", groups.get(0).getGroupName());
        // The group id sent in the response is what getGroupUri returns.
        assertEquals("grp-1", groups.get(0).getGroupUri());
        assertEquals(0, groups.get(0).getMemberCount());

        EabApi.destroy();
        LoginApi.logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSyncThatRepeatsAStoredContactStillStoresTheNewOne() {
        signIn();
        EabContact stored = new EabContact();
        stored.setUri("tel:+8613900000004");
        stored.setName("Li Si");
        // This first insert stores the row that the second batch repeats.
        EabContactTable.batchInsertContactInfo(Collections.singletonList(stored));
        EabContact added = new EabContact();
        added.setUri("tel:+8613900000005");
        added.setName("Zhao Liu");
        // The stored contact comes again: its Uri is unique, so the batch fails and rows go in one by one.
        EabContactTable.batchInsertContactInfo(Arrays.asList(added, stored));
        // The new contact must be present even though its batch also held a repeated row.
        EabContact contact = EabApi.getContactInfo("tel:+8613900000005");
        assertNotNull(contact);
        assertEquals("Zhao Liu", contact.getName());
        EabApi.destroy();
        LoginApi.logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestsToTheUnreachableServerGetItsFailure() {
        final List<Intent> results = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter("EVENT_EAB_CREATE_GROUP_RESULT");
        filter.addAction("EVENT_EAB_GET_CONTACT_INFO_FROM_SERVER_RSP");
        LocalBroadcastManager.getInstance(signIn()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent);
            }
        }, filter);

        // Both requests return 0 at once. Their outcomes arrive later as broadcasts, which the
        // idle below delivers.
        assertEquals(0, EabApi.createGroup("Family"));
        assertEquals(0, EabApi.getContactInfoFromServer("tel:+8613900000003"));
        shadowOf(Looper.getMainLooper()).idle();

        // Results arrive in request order. Each carries its request's key value (group name or
        // contact URI) and result code 1.
        assertEquals(2, results.size());
        assertEquals("Family", results.get(0).getStringExtra("PARAM_EAB_GROUP_NAME"));
        assertEquals("tel:+8613900000003", results.get(1).getStringExtra("PARAM_EAB_CONTACT_URI"));
        for (Intent result : results) {
            assertEquals(1, result.getIntExtra("PARAM_EAB_RESULT_CODE", 0));
        }
    }

    @Test
    public void namesAreSpelledInPinyin() {
        // Chinese characters become pinyin with the space dropped. Latin text is only lowercased.
        assertEquals("zhangsan", EabGroupMapping.toPinyin("张 三"));
        assertEquals("ann", EabGroupMapping.toPinyin("Ann"));
    }
}
