/*
 * A Robolectric test that checks how a public group's stored data and its requests are handled. A
 * group row written straight through PubGroupTable is read back through PubGroupApi.queryGroupInfo
 * and getGroupList. A name change then runs with no group server to answer it. That request
 * returns 0 at once, its outcome arrives later as a local broadcast, and the stored name stays as
 * it was. The test calls PubGroupApi.init before it touches the table and closes the shared
 * database helper at the end.
 */
package com.huawei.rcs.pubgroup;

import static org.junit.Assert.assertEquals;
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
public class PubGroupApiTest {
    private static final String GROUP_ID = "sip:group1@example.com";

    @Test
    public void savedGroupIsReadBackAndARequestIsAnsweredAsFailure() {
        Context context = RuntimeEnvironment.getApplication();
        PubGroupApi.init(context);

        PubGroup group = new PubGroup();
        group.setGroupId(GROUP_ID);
        group.setName("Cameras");
        group.setNumber("1001");
        group.setDescription("front door");
        group.setBulletin("hello");
        group.setCreator("sip:owner@example.com");
        group.setPermitType(PubGroupApi.PUBGROUP_PERMIT_TYPE_APPROVE);
        // The row is written through the table, not the API, so the reads below test only the read
        // path.
        PubGroupTable.getInstance().insertGroup(group, "https://gs.example.com/g/1");

        PubGroup read = PubGroupApi.queryGroupInfo(GROUP_ID);
        assertEquals("Cameras", read.getName());
        assertEquals("1001", read.getNumber());
        assertEquals("front door", read.getDescription());
        assertEquals("sip:owner@example.com", read.getCreator());
        assertEquals(PubGroupApi.PUBGROUP_PERMIT_TYPE_APPROVE, read.getPermitType());
        assertTrue(PubGroupTable.getInstance().isGroupExist(GROUP_ID));
        // The list is raw, hence the cast below; it holds exactly one entry, the group inserted
        // above, and that entry carries the bulletin set on it.
        List summaries = PubGroupApi.getGroupList();
        assertEquals(1, summaries.size());
        assertEquals("hello", ((PubGroupSummary) summaries.get(0)).getBulletin());

        // Without the group server the rename is accepted, answered as a failure, and the row is kept.
        final List<Intent> answers = new ArrayList<Intent>();
        // The receiver is registered before modifyName so that the answer cannot be sent before
        // anyone listens.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter(PubGroupApi.EVENT_PUBGROUP_MODIFY_GROUP_NAME_RSP));
        // 0 means the request was accepted; its outcome comes only through the broadcast.
        assertEquals(0, read.modifyName("Garden"));
        // The broadcast is queued on the main looper, so the list stays empty until the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(GROUP_ID, answers.get(0).getStringExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID));
        // The default of -1 makes a missing result extra fail the assertion instead of passing by
        // chance.
        assertEquals(PubGroupApi.PUBGROUP_RESULT_ERR_CONN_FAIL,
                answers.get(0).getLongExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE, -1));
        // The group is queried again from storage, so this shows the row still has the old name
        // after the failure.
        assertEquals("Cameras", PubGroupApi.queryGroupInfo(GROUP_ID).getName());
        PubGroupDbHelper.getInstance(context, null).close();
    }
}
