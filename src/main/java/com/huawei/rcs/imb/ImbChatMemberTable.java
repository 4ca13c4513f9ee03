package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.GroupMember;
import com.huawei.rcs.message.MessageStore;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The IM backup copy of group members, the "imb_chatmember" table of MessageProvider, with the
 * columns of ChatMemberTable's table.
 */
public class ImbChatMemberTable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "imb_chatmember");

    public static Uri addChatMember(ContentResolver cr, GroupMember member) {
        return cr.insert(CONTENT_URI, ChatMemberTable.toContentValues(member));
    }

    /**
     * The address is compared in the form addChatMember stores it.
     */
    public static Cursor queryByAddress(ContentResolver cr, long threadId, String address) {
        return cr.query(CONTENT_URI, null, "thread_id=" + threadId + " AND rcs_id=?",
            new String[] {String.valueOf(MessageStore.normalizeAddress(address))}, null);
    }

    public static Cursor queryByThreadId(ContentResolver cr, long threadId) {
        return cr.query(CONTENT_URI, null, "thread_id=" + threadId, null, null);
    }
}
