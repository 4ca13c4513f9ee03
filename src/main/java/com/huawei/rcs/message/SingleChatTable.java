package com.huawei.rcs.message;

import android.content.ContentResolver;

/**
 * Removal of one-to-one conversations, which ConversationTable keeps.
 */
public class SingleChatTable {
    public static int deleteByThreadId(ContentResolver cr, long threadId) {
        return cr.delete(ConversationTable.CONTENT_URI, "thread_id=" + threadId, null);
    }
}
