/*
 * Writes and reads backup copies of one-to-one conversations. addExtSingleChat inserts one row
 * built from a chat's values, and querySingleChatByConvId reads rows back by conversation id; the
 * two share only CONTENT_URI.
 */
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.SingleChat;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The IM backup copy of one-to-one conversations, the "imb_singlechat" table of MessageProvider,
 * with the columns of ConversationTable's table.
 */
public class ImbSingleChatTable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "imb_singlechat");

    public static Uri addExtSingleChat(ContentResolver cr, SingleChat chat) {
        ContentValues values = new ContentValues(5);
        // The chat's own id is stored as thread_id, and its last time as "date".
        values.put("thread_id", chat.getId());
        values.put("conversation_id", chat.getConversationId());
        values.put("address", chat.getAddress());
        values.put("display_name", chat.getDisplayName());
        values.put("date", chat.getLastTime());
        return cr.insert(CONTENT_URI, values);
    }

    public static Cursor querySingleChatByConvId(ContentResolver cr, String conversationId) {
        // The id goes in as a selection argument, not spliced into the SQL. String.valueOf turns a
        // null id into the text "null", which then matches only that literal value. A null
        // projection returns every column, and the caller owns and must close the cursor.
        return cr.query(CONTENT_URI, null, "conversation_id=?", new String[] {String.valueOf(conversationId)},
            null);
    }
}
