/*
 * Static helpers that insert, read, update and delete rows of this table through a given
 * ContentResolver, each keyed by thread_id in a selection string built by concatenating the id.
 * The class keeps no state, so each call runs its own query or write against CONTENT_URI and may
 * be made in any order.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The one-to-one conversations, the "singlechat" table of MessageProvider: one row per thread
 * with the conversation id the network gave it.
 */
public class ConversationTable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "singlechat");

    public static Uri insertConversation(ContentResolver cr, long threadId, String conversationId,
            String address, long date, String contributionId, int serviceKind, String displayName,
            String extra) {
        // The capacity of 8 matches the eight columns put below, one per parameter after the
        // resolver.
        ContentValues values = new ContentValues(8);
        values.put("thread_id", threadId);
        values.put("conversation_id", conversationId);
        values.put("address", address);
        values.put("date", date);
        values.put("contribution_id", contributionId);
        values.put("service_kind", serviceKind);
        values.put("display_name", displayName);
        values.put("extra", extra);
        return cr.insert(CONTENT_URI, values);
    }

    /**
     * The thread's conversation id, or null when the thread has none.
     */
    public static String getConversationId(ContentResolver cr, long threadId) {
        String conversationId = null;
        // No sort order is given, so if several rows share the thread_id only the first row the
        // cursor returns is used.
        Cursor cursor = cr.query(CONTENT_URI, new String[] {"conversation_id"}, "thread_id=" + threadId,
            null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                conversationId = cursor.getString(0);
            }
        } finally {
            // Closing in finally releases the cursor even when reading the column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return conversationId;
    }

    public static int updateConversationId(ContentResolver cr, long threadId, String conversationId) {
        ContentValues values = new ContentValues(1);
        values.put("conversation_id", conversationId);
        // Returns the number of rows changed, which is 0 when the thread has no row; no row is
        // created in that case.
        return cr.update(CONTENT_URI, values, "thread_id=" + threadId, null);
    }

    public static boolean deleteConversation(ContentResolver cr, long threadId) {
        // True when at least one row for the thread was removed.
        return cr.delete(CONTENT_URI, "thread_id=" + threadId, null) > 0;
    }
}
