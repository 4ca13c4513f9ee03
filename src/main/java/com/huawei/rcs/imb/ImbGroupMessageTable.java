/*
 * Inserts one group message into the backup table. The method copies nine of the message's values
 * into a ContentValues and hands them to the resolver at CONTENT_URI; nothing is kept between
 * calls.
 */
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.huawei.rcs.message.GroupMessage;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The IM backup copy of group messages, the "imb_chatgroupmessage" table of MessageProvider, with
 * the columns of GroupMessageDb's table.
 */
public class ImbGroupMessageTable {
    public static final Uri CONTENT_URI =
        Uri.withAppendedPath(MessageProvider.CONTENT_URI, "imb_chatgroupmessage");

    public static Uri addGroupMessageEntry(ContentResolver cr, GroupMessage message) {
        // One slot for each of the nine columns put below.
        ContentValues values = new ContentValues(9);
        values.put("thread_id", message.getThreadId());
        values.put("type", message.getType());
        values.put("address", message.getAddress());
        values.put("date", message.getDate());
        values.put("status", message.getStatus());
        values.put("body", message.getBody());
        // The message's global message id is stored under "global_id", not under a name matching
        // the getter.
        values.put("global_id", message.getGlobalMsgId());
        values.put("chat_type", message.getChatType());
        values.put("service_kind", message.getServiceKind());
        return cr.insert(CONTENT_URI, values);
    }
}
