package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Conversation lists for MessagingApi. A limit of 0 means no limit.
 */
public class ConversationStore {
    public static MessageConversation getConversation(Context context, String number) {
        return MessageConversation.getConversationByNumber(number);
    }

    /**
     * The one-to-one conversations, most recent first, one per peer address.
     */
    public static List getConversationList(Context context, int limit) {
        List list = new ArrayList();
        Set<String> seen = new HashSet<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SmsTable.Sms.CONTENT_URI, new String[] {"address"}, null,
                    null, "date DESC");
            while (cursor != null && cursor.moveToNext() && (limit <= 0 || list.size() < limit)) {
                String address = cursor.getString(0);
                if (!TextUtils.isEmpty(address) && seen.add(address)) {
                    list.add(MessageConversation.getConversationByNumber(address));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * All conversations of the list: the one-to-one ones; groups are listed by getGroupList.
     */
    public static List getConversations(int limit) {
        return getConversationList(MessagingApi.getContext(), limit);
    }

    /**
     * The group entries (ChatGroupEntry) shown in the chat list.
     */
    public static List getGroupList(int limit) {
        List list = new ArrayList();
        Map<Long, ChatGroupEntry> groups = ChatGroupTable.getAllGroupInfoDispInChatList();
        if (groups != null) {
            for (ChatGroupEntry entry : groups.values()) {
                if (limit > 0 && list.size() >= limit) {
                    break;
                }
                list.add(entry);
            }
        }
        return list;
    }
}
