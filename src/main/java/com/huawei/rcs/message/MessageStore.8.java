package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence helper over the provider-backed tables. Every lookup returns a default (null, -1, ""
 * or true) when no row matches or the query throws an Exception; Errors are rethrown after the
 * cursor is closed.
 */
public class MessageStore {
    protected static String cachedValue = null;
    protected static String cachedExtra = null;
    protected static String cachedDetail = null;
    private static final String TAG = ("IM_" + MessageStore.class.getSimpleName());
    /**
     * Shared by every instance. Each query and update goes through this resolver, so it must be
     * assigned before any method here runs.
     */
    static ContentResolver contentResolver;
    static Context context;
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * True when at least one row changed. An unknown msgId gives 0 rows and returns false rather
     * than throwing.
     */
    public boolean markGroupMessageStatus(long msgId, int status) {
        int result = GroupMessageDb.updateGroupMessageStatus(contentResolver, msgId, status);
        logger.debug("markGroupMessageStatus status = " + status + " msgId = " + msgId + " count = " + result);
        return result > 0;
    }

    public boolean saveGroupConversationId(long threadId, String conversationId) {
        int result = ChatGroupTable.updateConversationId(contentResolver, threadId, conversationId);
        LogApi.d(TAG, "saveGroupConversationId threadId = " + threadId + " conversationId = " + conversationId + " count =" + result);
        return result > 0;
    }

    /**
     * Returns -1 when there is no row for the id or the query fails, so -1 must never be used as a
     * real file status.
     */
    public int queryFileStatus(long messageId) {
        Cursor cursor = null;
        int fileStatus = -1;
        // This close-on-every-path pattern repeats below. The cursor is closed after a normal
        // read, after a logged Exception, and before any other Throwable is rethrown.
        try {
            cursor = SmsExtTable.queryByMsgId(contentResolver, messageId);
            if (cursor != null && cursor.moveToFirst()) {
                fileStatus = cursor.getInt(cursor.getColumnIndex("file_status"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryFileStatus", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return fileStatus;
    }

    /**
     * The lookup is scoped to the local user's address as well as the conversation id. Only the
     * first matching row is used, and null means no row or a failed query.
     */
    public ChatGroupEntry getChatGroupEntryConversationId(String conversationId) {
        Cursor cursor = null;
        ChatGroupEntry entry = null;
        try {
            cursor = ChatGroupTable.queryByConversationId(contentResolver, conversationId, getMyAddress());
            if (cursor != null && cursor.moveToFirst()) {
                entry = new ChatGroupEntry();
                fillChatGroup(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        logger.info("getChatGroupEntryConversationId info = " + entry);
        return entry;
    }

    /**
     * Passes the helper's boolean through unchanged, unlike the sibling update methods that turn a
     * row count into a boolean.
     */
    public boolean setGroupMessageFlag(long threadId, int operatorType) {
        boolean ret = GroupMessageDb.markMessageOperateAsRead(contentResolver, threadId, operatorType);
        return ret;
    }

    public boolean saveGroupReplyToContributionId(long threadId, String replyToContributionId) {
        int result = ChatGroupTable.updateReplyToContributionId(contentResolver, threadId, replyToContributionId);
        LogApi.d(TAG, "saveGroupReplyToContributionId threadId = " + threadId + " replyToContributionId = " + replyToContributionId + "count =" + result);
        return result > 0;
    }

    public ChatGroupEntry getChatGroupEntryGlobalGroupId(String groupId) {
        Cursor cursor = null;
        ChatGroupEntry entry = null;
        try {
            cursor = ChatGroupTable.queryByGlobalGroupId(contentResolver, groupId);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new ChatGroupEntry();
                fillChatGroup(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entry;
    }

    /**
     * Returns "" when there is no row or the query fails. If the row exists but the column is
     * NULL, getString can still give null, so callers may see either.
     */
    public String queryGlobalMsgId(long msgid) {
        Cursor cursor = null;
        String strGlobalId = "";
        try {
            cursor = SmsExtTable.queryByMsgId(contentResolver, msgid);
            if (cursor != null && cursor.moveToFirst()) {
                strGlobalId = cursor.getString(cursor.getColumnIndex("global_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryGlobalMsgId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return strGlobalId;
    }

    public boolean updateGroupChatMemberStatus(long threadId, int status) {
        int result = ChatMemberTable.updateMemberStatus(contentResolver, threadId, status);
        logger.debug("updateGroupChatMemberStatus count = " + result + " status = " + status);
        return result > 0;
    }

    public boolean saveGroupChatUri(long threadId, String groupChatUri) {
        int result = ChatGroupTable.updateChatUri(contentResolver, threadId, groupChatUri);
        logger.error("saveGroupChatUri count = " + result + " chatUri = " + groupChatUri);
        return result > 0;
    }

    /**
     * Returns null when there is no row. Otherwise address is filled and hidden is true only for
     * is_hidden > 0, so 0 and negative values both read as not hidden.
     */
    public ExtInfo queryExtInfo(long msgId) {
        Cursor cursor = null;
        ExtInfo info = null;
        try {
            cursor = SmsExtTable.queryByMsgId(contentResolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                info = new ExtInfo(this);
                info.address = cursor.getString(cursor.getColumnIndex("address"));
                boolean z = true;
                if (cursor.getInt(cursor.getColumnIndex("is_hidden")) <= 0) {
                    z = false;
                }
                info.hidden = z;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryExtInfo", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return info;
    }

    public boolean updateGroupChatMemberFlag(long threadId, int flag) {
        return ChatMemberTable.updateMemberFlag(contentResolver, threadId, flag) > 0;
    }

    public boolean updateGroupSubject(long threadId, String subject) {
        int count = ChatGroupTable.updateSubject(contentResolver, threadId, subject);
        logger.error("updateGroupSubject threadId = " + threadId + " subject = " + subject);
        return count > 0;
    }

    /**
     * Reads the group message table, not the SMS extension table. Only hidden is set here; address
     * is left at ExtInfo's default.
     */
    public ExtInfo queryGroupExtInfo(long msgId) {
        Cursor cursor = null;
        ExtInfo info = null;
        try {
            cursor = GroupMessageDb.queryGroupMessageById(contentResolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                info = new ExtInfo(this);
                boolean z = true;
                if (cursor.getInt(cursor.getColumnIndex("is_hidden")) <= 0) {
                    z = false;
                }
                info.hidden = z;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryGroupExtInfo", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return info;
    }

    public boolean updateChatGroupMyDisplayName(long threadId, String myDisplayName) {
        int count = ChatGroupTable.updateMyDisplayName(contentResolver, threadId, myDisplayName);
        logger.debug("udpateChatGroupMyDispName threadId = " + threadId + " MyDispName = " + myDisplayName);
        return count > 0;
    }

    public long queryGlobalDateTime(long msgid) {
        Cursor cursor = null;
        long nGlobalDateTime = -1;
        try {
            cursor = SmsExtTable.queryByMsgId(contentResolver, msgid);
            if (cursor != null && cursor.moveToFirst()) {
                nGlobalDateTime = cursor.getLong(cursor.getColumnIndex("thread_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("queryGlobalDateTime", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return nGlobalDateTime;
    }

    public boolean updateChatGroupChairMan(long threadId, String chairMan) {
        int count = ChatGroupTable.updateChairMan(contentResolver, threadId, chairMan);
        logger.debug("updateChatGroupChairMan chairMan = " + chairMan + " threadId = " + threadId + " count = " + count);
        return count > 0;
    }

    /**
     * Defaults to true, so a missing row or a failed query still shows the chat. Only a stored
     * value of exactly 1 keeps it true: 0 or 2 both give false.
     */
    public boolean querySingleChatNeedDisplay(long threadId) {
        Cursor cursor = null;
        boolean isNeed = true;
        try {
            cursor = SmsExtTable.queryByMsgId(contentResolver, threadId);
            if (cursor != null && cursor.moveToFirst()) {
                int need = cursor.getInt(cursor.getColumnIndex("need_display"));
                if (1 != need) {
                    isNeed = false;
                }
                logger.info("querySingleChatNeedDispay isNeed = " + need);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("querySingleChatNeedDispay", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        logger.info("querySingleChatNeedDispay result = " + isNeed);
        return isNeed;
    }

    public boolean updateChatMemberDisplayName(long threadId, String displayName) {
        int count = ChatMemberTable.updateMemberDisplayName(contentResolver, threadId, displayName);
        logger.debug("udpateChatMemberDisplayName count = " + count + " displayname = " + displayName);
        return count > 0;
    }

    /**
     * If getDefaultPathForBody maps the body to a path, the path is stored in body and the
     * original text moves to subject. A null path stores the text in body as given. Returns the
     * number of rows updated, 0 when the id does not exist.
     */
    protected int updateSmsBody(long messageId, String body) {
        String newPath = getDefaultPathForBody(body);
        String selection = "_id='" + messageId + "'";
        // The capacity is only a hint; the path branch puts two keys and the map grows.
        ContentValues values = new ContentValues(1);
        if (newPath == null) {
            values.put("body", body);
        } else {
            values.put("body", newPath);
            values.put("subject", body);
        }
        int count = contentResolver.update(SmsTable.Sms.CONTENT_URI, values, selection, null);
        logger.debug("updateSmsBody count = " + count);
        return count;
    }

    public FileTransferEntry getFileTransferEntryByAttachedMessageId(String attachedId) {
        Cursor cursor = null;
        FileTransferEntry entry = null;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(contentResolver, attachedId);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillFileTransfer(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByAttachedMessageId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entry;
    }

    public FileTransferEntry getFileTransferEntryByRecordId(long recordId) {
        Cursor cursor = null;
        FileTransferEntry entry = null;
        try {
            cursor = FileTransferTable.queryByRecordId(contentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillFileTransfer(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entry;
    }

    /**
     * Both msg_id and chat_type must match, because the same msg_id can appear under different
     * chat types. Only the first matching row is read.
     */
    public FileTransferEntry getFileTransferEntryByMsgId(long msgId, int chatType) {
        String selection = "msg_id='" + msgId + "' and chat_type='" + chatType + "'";
        Cursor cursor = null;
        FileTransferEntry entry = null;
        try {
            cursor = contentResolver.query(FileTransferTable.CONTENT_URI, FileTransferTable.PROJECTION, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillFileTransfer(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entry;
    }

    public boolean updateServerGroupSubject(long threadId, String subject) {
        int count = ChatGroupTable.updateServerSubject(contentResolver, threadId, subject);
        logger.error("updateServerGroupSubject threadId = " + threadId + " subject = " + subject);
        return count > 0;
    }

    public FileTransferEntry getFileMessageByGlobalTransId2(String globalBtransId) {
        Cursor cursor = null;
        logger.debug("getFileMessageByGlobalTransId() globalTransId = " + globalBtransId);
        FileTransferEntry entry = null;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(contentResolver, globalBtransId);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillFileTransfer(cursor, entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileMessageByGlobalTransId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entry;
    }

    /**
     * At most one row is ever added, so the list only carries "found or not" into the code after
     * the cursor is closed.
     */
    protected FileMessage getFileMessageByRecordId2(long recordId) {
        Cursor cursor = null;
        List<Message> fileMessageList = new ArrayList<>(2);
        try {
            cursor = FileTransferTable.queryByRecordId(contentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                fileMessageList.add(buildMessage(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileMessageByRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        FileMessage message = null;
        if (!fileMessageList.isEmpty()) {
            // The local timestamp is looked up with a separate query keyed by the message's id and
            // chat type, after the file-transfer cursor has been closed.
            long localDatetime = getMessageDateTime(context, ((Message) fileMessageList.get(0)).getMsgId(), ((Message) fileMessageList.get(0)).getChatType());
            ((Message) fileMessageList.get(0)).setLocalDateTime(localDatetime);
            // The cast assumes buildMessage yields a FileMessage for a file-transfer row. Any
            // other Message subtype would throw ClassCastException here.
            message = (FileMessage) fileMessageList.get(0);
        }
        return message;
    }

    /**
     * Rebuilds a file-transfer record as a TextMessage that keeps the id, direction, peer, global
     * id/time and chat type. Returns null when the record id has no row or the query fails.
     */
    protected Message getFileMessageToTextMessageByRecordId(long nRecordId) {
        TextMessage message;
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<>();
        try {
            cursor = FileTransferTable.queryByRecordId(contentResolver, nRecordId);
            if (cursor != null && cursor.moveToFirst()) {
                messageList.add(buildMessage(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            logger.error("getFileMessageToTextMessageByRecordId", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (!messageList.isEmpty()) {
            logger.debug("getFileMessageToTextMessageByRecordId file message is not empty");
            long msgId = ((Message) messageList.get(0)).getMsgId();
            boolean isSender = ((Message) messageList.get(0)).isSender();
            PeerInfo peerInfo = ((Message) messageList.get(0)).getPeer();
            String globalMsgId = ((Message) messageList.get(0)).getGlobalMsgId();
            String globalMsgTime = ((Message) messageList.get(0)).getGlobalMsgTime();
            int serviceKind = ((Message) messageList.get(0)).getServiceKind();
            int chatType = ((Message) messageList.get(0)).getChatType();
            message = new TextMessage(msgId, isSender, peerInfo, globalMsgId, globalMsgTime, 1, chatType);
            // Chat types 2 and 3 load the body through the location path, and 1 loads it through
            // the single-chat path. Any other chat type returns a TextMessage with no body loaded.
            if (chatType == 3 || chatType == 2) {
                loadLocationTextMessage(message, msgId, isSender);
            } else if (chatType == 1) {
                loadSingleTextMessage(message, msgId, isSender);
            }
            message.setLocalDateTime(getMessageDateTime(context, ((Message) messageList.get(0)).getMsgId(), ((Message) messageList.get(0)).getChatType()));
            // Service kind 7 is kept; every other kind, including 0, is rewritten to 6.
            if (serviceKind == 7) {
                message.setServiceKind(7);
            } else {
                message.setServiceKind(6);
            }
        } else {
            message = null;
        }
        return message;
    }
}
