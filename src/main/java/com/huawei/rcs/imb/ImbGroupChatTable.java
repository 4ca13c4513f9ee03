package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.ChatGroupEntry;
import com.huawei.rcs.message.ChatGroupTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The IM backup copy of the chat groups, the "imb_chatgroup" table of MessageProvider, with the
 * columns of ChatGroupTable's table.
 */
public class ImbGroupChatTable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "imb_chatgroup");

    public static Uri addExtChatGroupEntry(ContentResolver cr, ChatGroupEntry entry) {
        return cr.insert(CONTENT_URI, ChatGroupTable.addExtChatGroupEntryValues(entry));
    }

    public static Cursor queryGroupChatByGlobalGroupId(ContentResolver cr, String globalGroupId) {
        return cr.query(CONTENT_URI, null, "global_group_id=?", new String[] {String.valueOf(globalGroupId)},
            null);
    }

    /**
     * Files the backup group of row recordId under threadId.
     */
    public static int udpateImbThreadId(ContentResolver cr, long recordId, long threadId) {
        ContentValues values = new ContentValues(1);
        values.put("thread_id", threadId);
        return cr.update(CONTENT_URI, values, "_id=" + recordId, null);
    }
}
