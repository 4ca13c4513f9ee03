package com.huawei.rcs.message;

import android.net.Uri;

/**
 * A group chat conversation (chat type 2). Its topic is the group subject.
 */
public abstract class GroupConversation extends Conversation {
    /** Where group messages are stored; observed for database change events. */
    public static final Uri MESSAGE_CONTENT_URI = GroupMessageDb.chatGroupMessageUri;

    public String getTopic() {
        return subject;
    }
}
