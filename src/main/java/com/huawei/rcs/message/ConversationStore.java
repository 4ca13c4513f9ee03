package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversation lists for MessagingApi. A limit of 0 means no limit.
 */
public class ConversationStore {
    public static MessageConversation getConversation(Context context, String number) {
        return MessageConversation.getConversationByNumber(number);
    }

    /**
     * The one-to-one conversations, most recent first, one per thread, with their message and
     * unread counts, time and last message. Each is known by the address its thread began with,
     * which finds the thread again.
     */
    public static List getConversationList(Context context, int limit) {
        Map<Long, MessageConversation> threads = new LinkedHashMap<Long, MessageConversation>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SmsTable.Sms.CONTENT_URI,
                    new String[] {"thread_id", "address", "date"}, "type!=?", new String[] {"3"}, "date DESC");
            while (cursor != null && cursor.moveToNext()) {
                MessageConversation conversation = threads.get(cursor.getLong(0));
                if (conversation == null) {
                    conversation = MessageConversation.getConversationByNumber(cursor.getString(1));
                    conversation.setThreadId(cursor.getLong(0));
                    conversation.setTime(cursor.getLong(2));
                    threads.put(cursor.getLong(0), conversation);
                }
                conversation.setNumbers(cursor.getString(1));
                conversation.setMessageCount(conversation.getMessageCount() + 1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List list = new ArrayList();
        for (MessageConversation conversation : threads.values()) {
            if (limit > 0 && list.size() >= limit) {
                break;
            }
            conversation.setUnreadMessageCount(MessageStore.queryUnreadCountByThreadId(conversation.getThreadId()));
            List last = conversation.getMessageList(1);
            conversation.setLastMsg(last.isEmpty() ? null : (Message) last.get(0));
            list.add(conversation);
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
