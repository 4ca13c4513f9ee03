package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Used to manage message data in the database.
 */
public class MessageStore {
    private static final String TAG = "IM_" + MessageStore.class.getSimpleName();

    /**
     * Every method reads resolver or context, so both must be set before any instance method is
     * called; they are shared by all instances.
     */
    static Context context;

    static ContentResolver resolver;

    protected static String addressCache = null;

    protected static String bodyCache = null;

    protected static String cachedGroupId = null;

    protected static String cachedDisplayName = null;

    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Updates the chat group timestamp; the thread id is passed for both arguments.
     * @param id
     * @param threadId
     */
    boolean updateChatGroupTimestamp(long id, long threadId) {
        int count = ChatGroupTable.updateTimestamp(resolver, threadId, threadId);
        return count > 0;
    }

    /**
     * @param fileId
     * @return true if a record was updated
     */
    public boolean saveInstanceIdByMsgId(long msgId, String fileId){
        int count =SmsExtTable.saveInstanceId(resolver, msgId, fileId);
        logger.debug("saveInstanceIdByMsgId count = " + count +" msgId = " + msgId + " instanceId = " + fileId);
        return count > 0;
    }

    /**
     * @param id
     * @param chatType
     * @param status
     */
    public boolean updateChatGroupInfo(long id, String chatType, String status) {
        int count = ChatGroupTable.updateInfo(resolver, id, chatType, status);
        return count > 0;
    }

    /**
     * @param id
     * @param status
     * @param threadId
     * @param timestamp
     */
    boolean updateChatGroupEntry(long id, String status, String threadId, long timestamp) {
        int count = ChatGroupTable.updateEntry(resolver, status, id, timestamp, threadId, 0, 1);
        return count > 0;
    }


    public boolean updateTransferStatus(String globalTransId, int status){
        long id = queryFileRecordIdByGlobalMsgId(globalTransId, 1);
        // Progress values are reset to 0 along with the new status.
        int count = FileTransferTable.updateTransferStatusAndProgress(resolver, id, status, 0L, 0L);
        return count > 0;
    }

    /**
     * @param localId
     * @param fileName
     */
    public int updateTransferCompressedFilename(long localId, String fileName) {
        int count = FileTransferTable.updateTransferCompressedFilename(resolver, localId, fileName);
        logger.debug("updateTransferCompressedFilename() recordId:" + localId +",fileName:" + fileName + " count = " + count);
        return count;
    }

    /**
     * add clear mark message to the group messages
     * @param threadId
     * @param timestamp
     */
    long addClearMarkTextGroupMessage(long threadId, long timestamp) {
        // The clear mark is stored with an empty address and body and with the caller's timestamp
        // rather than the current time.
        String str = "";
        long addClearMarkSmsDb = insertTextGroupMessage(threadId, str, true, 30, str, timestamp);
        LogApi.d(TAG, "addClearMarkTextGroupMessage threadId = " + threadId + " msgId = " + addClearMarkSmsDb);
        return addClearMarkSmsDb;
    }

    /**
     * add member reject message to the group messages
     * @param threadId
     * @param address
     * @param isResolveContact
     */
    long addMemberRejectTextGroupMessage(long threadId, String address, boolean isResolveContact) {
        // The body is built from the address, e.g. "alice reject to join this group chat"; a null
        // address gives "null reject to join this group chat".
        long addMemberRejectSmsDb = addTextGroupMessage(threadId, address, isResolveContact, 53, address+ " reject to join this group chat");
        LogApi.d(TAG, "addMemberRejectTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = "+addMemberRejectSmsDb);
        return addMemberRejectSmsDb;
    }

    /**
     * get compress messages
     * @param threadId
     * @param ism
     */
    public List getCompressedImageMessages(long threadId, int ism) {
        Cursor cursor = null;
        List arrayList = new ArrayList();
        try {
            // Only image transfers in this thread and chat type are selected, and only those with
            // a positive msg_id and a non-empty compress_path.
            cursor = resolver.query(FileTransferTable.CONTENT_URI, null, "file_type = 'rcs.image' " + "AND " + "thread_id" + " = " + threadId + " AND " + "(" + "msg_id" + " IS NOT NULL AND " + "msg_id" + " > 0" + ")" + " AND " + "chat_type" + " = " + ism + " AND " + "(" + "compress_path" + " IS NOT NULL AND " + "compress_path" + " <> ''" + ")", null, null);
            if (cursor !=null){
                if (cursor.moveToFirst()) {
                    do {
                        arrayList.add((ImageMessage)buildMessage(cursor));
                    } while(cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            logger.debug("Exception e" + e.toString());
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        // Returns null, not an empty list, when nothing matches. An exception mid-loop, including
        // a row that is not an ImageMessage, is only logged, and the rows read before it are still
        // returned.
        return !arrayList.isEmpty() ? arrayList : null;
    }

    /**
     *
     * @param threadId
     * @param contact
     * @param dispName
     */
    public List updateSingleGroupMemberNickName(long threadId, String contact, String dispName) {
        HashMap memberHash = getInstance().getThreadDetails(threadId);
        List peerInfos = new ArrayList();
        // Members are keyed by the normalised uri, while the PeerInfo below keeps the contact as
        // given.
        String contactKey = SysApi.PhoneUtils.getOnlyUri(contact);
        if (!memberHash.containsKey(contactKey)) {
            logger.debug("updateSingleGroupMemberNickName memberHash is not contain key = " + contactKey + ".");
            return null;
        } else {
            // The entry is removed from the map returned by getThreadDetails, not just read.
            // Callers get null for an unknown member, an empty name or an unchanged name.
            // Otherwise they get a one-element list and the stored display name is updated.
            GroupMember oldMember = (GroupMember)memberHash.remove(contactKey);
            if (oldMember == null) {
                logger.debug("updateSingleGroupMemberNickName member is null with key = " + contactKey + ".");
                return null;
            } else if (TextUtils.isEmpty(dispName)) {
                return null;
            } else if (TextUtils.equals(dispName, oldMember.getDisplayName())) {
                return null;
            } else {
                logger.debug("updateSingleGroupMemberNickName nickName = " + dispName + " oldDispName = " + oldMember.getDisplayName() + " address = " + contact);
                PeerInfo peerInfo = new PeerInfo(dispName, contact);
                peerInfos.add(peerInfo);
                getInstance().updateChatMemberDisplayName(oldMember.getId(), dispName);
                return peerInfos;
            }
        }
    }


    /**
     * @param remoteId
     * @param singleChat
     */
    public boolean removeConversation(long remoteId, boolean singleChat) {
        // Single chats are never deleted here; the call returns false without touching the table.
        if (singleChat) {
            return false;
        }
        return ConversationTable.deleteConversation(resolver, remoteId);
    }

    /**
     * @param id
     */
    public int queryFileStatusByFileId(String id) {
        // -1 means no row for this file id or a failed query; the two cases are not told apart.
        int status = -1;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByFileId(resolver, id);
            if (null != cursor && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("file_status"));
            }

        } catch (Exception e) {
            logger.error("queryFileStatusByFileId", e);

        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     *add group invite message to the group messages
     * @param threadId
     * @param address
     * @param isResolveContact
     */
    long addGroupInviteTextGroupMessage(long threadId, String address, boolean isResolveContact) {
        long addSmsDb = addTextGroupMessage(threadId, address, isResolveContact, 60, "You are invited to this group chat");
        LogApi.d(TAG, "addGroupInviteTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + addSmsDb);
        return addSmsDb;
    }

    /**
     * get file message by messageid
     * @param messageId
     * @param chatType
     */
    public FileMessage getFileMessageByMessageId(long messageId, int chatType){
        logger.debug("getFileMessageByMessageId() msgId = " + messageId+",chatType:" + chatType);
        Cursor cursor = null;
        List messageList = new ArrayList(2);
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, messageId, chatType);
            if (null != cursor && cursor.moveToFirst()) {
                messageList.add(buildMessage(cursor));
            }else{
                logger.debug("queryByMessageId is not exist");
            }
        } catch (Exception e) {
            logger.error("getFileMessageByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // At most one row is read; null means no match or a failed query.
        return !messageList.isEmpty() ? (FileMessage)messageList.get(0) : null;
    }

    /**
     * Refreshes the chat group timestamp; the thread id is passed for both arguments.
     * @param id
     * @param threadId
     */
    public boolean refreshChatGroupTimestamp(long id, long threadId) {
        int count = ChatGroupTable.updateTimestamp(resolver, threadId, threadId);
        return count > 0;
    }


    public boolean updateTransferFullFilename(long recordId, String fileName) {
        int count = FileTransferTable.updateTransferFullFilename(resolver, recordId, fileName);
        return  count > 0;
    }


    public  Message getMessageByMessageId(long messageId, int chatType) {
        logger.debug("getMessageByMessageId() msgId = " + messageId+",chatType:" + chatType);
        Cursor cursor = null;
        List messageList = new ArrayList(2);

        try {
            // chatType 1 reads the SMS table; every other value reads the group message table.
            // Only the first message read is returned, or null if none or on error.
            Uri uri =  (chatType == 1) ? SmsTable$Sms.CONTENT_URI :  GroupMessageDb.CONTENT_URI;
            cursor = resolver.query(uri, new String[]{"*"}, "_id=" + messageId, null, null);
            if (1 == chatType) {
                readMessagesFromCursor(messageList, cursor, false);
            } else {
                readMessageList(messageList, cursor);
            }
        } catch (Exception e) {
            logger.error("getMessageByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return !messageList.isEmpty() ? (Message)messageList.get(0) : null;
    }

    /**
     *
     * @param state
     * @param threadId
     */
    public boolean updateChatGroupState(long state, long threadId) {
        int count = ChatGroupTable.updateState(resolver, state, threadId);
        return count > 0;
    }

    /**
     * @param threadId
     * @param body
     */
    public boolean updateGroupMessageText(long threadId, String body) {
        int count = GroupMessageDb.updateText(resolver, threadId, body);
        return count > 0;
    }

    /**
     * get file tranfer entry by msgid
     * @param ism
     * @param chatType
     */
    public FileTransferEntry getFileTransferEntryByAttachedMessageId(long ism, int chatType){
        FileTransferEntry mFileTransferEntry = null;
        Cursor cursor = null;
        try{
            // Only the first matching row fills the entry; null when there is none.
            cursor = FileTransferTable.queryByMessageId(resolver, ism, chatType);
            if (cursor != null){
                if (cursor.moveToFirst()){
                    mFileTransferEntry =  new FileTransferEntry();
                    fillFileTransfer(cursor, mFileTransferEntry);
                }
            }
        } catch (Exception e){
            logger.error("getFileTransferEntryByAttachedMessageId",e);
        } finally{
            if (cursor !=null){
                cursor.close();
            }
        }
        return mFileTransferEntry;
    }

    /**
     * Generates a group id that is not yet used as a group name.
     */
    public String generateGroupId() {
        // Keys are "Group_" plus 0 to 999999 with no zero padding, e.g. "Group_42". The loop ends
        // only when a key is free. isGroupNameExist reports false on a query error, so an error
        // makes the first key count as free.
        SecureRandom random = new SecureRandom();
        while (true) {
            String key = "Group_" + random.nextInt(1000000);
            if (!isGroupNameExist(key)) {
                return key;
            }
        }
    }

    /**
     * @param msgId
     */
    public boolean markOutgoingTextAsDisplayed(long msgId) {
        Uri mUri = Uri.withAppendedPath(SmsTable$Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues contentValues = new ContentValues(2);
        // The capacity of 2 is only a hint; three values are written: sent type 2, read, and
        // status 0.
        contentValues.put("status", Integer.valueOf(0));
        contentValues.put("read", Integer.valueOf(1));
        contentValues.put("type", Integer.valueOf(2));
        // The guard leaves rows whose status is already 64 or 0 untouched. Those are the values
        // the failure and displayed updates write, so once a message reaches either state, neither
        // method changes it again.
        int count = resolver.update(mUri, contentValues,"status not in (64,0)",null);
        logger.debug("markOutgoingTextMessageStatusAsDisplayed() msgId:" + msgId + ",count = " + count);
        return count > 0;
    }

    /**
     * modify msg data time
     * @param msgId
     * @param time
     */
    public boolean markGroupMessageDataTime(long msgId, long time) {
        int count = GroupMessageDb.updateDate(resolver, msgId, time);
        logger.debug("markGroupMessageDataTime datetime = " + time +" msgId = " + msgId + " count = " + count);
        return count > 0;
    }

    /**
     * @param msgId
     * @param message
     */
    public boolean updateGroupMessageBody(long msgId, String message) {
        // Group and mass bodies are stored in the same table, so both go through one update.
        return updateMassMessageBody(msgId, message);
    }

    /**
     * Generates a mass id that is not yet used as a group name.
     */
    public String generateMassId() {
        // Same scheme as generateGroupId with the "Mass_" prefix. Both draw from one name space
        // because both check isGroupNameExist.
        SecureRandom random = new SecureRandom();
        String key;
        while (true) {
            key = "Mass_" + random.nextInt(1000000); // up to 6 digits
            if (!isGroupNameExist(key)) {
                break;
            }
        }
        return key;
    }

    /**
     * @param msgId
     */
    public boolean markIncomingTextMessageAsRead(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable$Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("read", Integer.valueOf(1));
        // The update has no where clause, so read and status are set whatever the current status
        // is, unlike the outgoing updates.
        values.put("status", Integer.valueOf(0));
        int count = resolver.update(uri, values, null, null);
        logger.debug("markIncomingTextMessageAsRead count = " + count);
        return count > 0;
    }

    /**
     * @param id
     * @param status
     */
    public boolean updateFileTransferStatus(long id, int status) {
        // Setting a status also resets both progress values to 0.
        int count = FileTransferTable.updateTransferStatusAndProgress(resolver, id, status, 0L, 0L);
        return count > 0;
    }

    /**
     * @param msgId
     * @param message
     */
    public boolean updateMassMessageBody(long msgId, String message) {
        int count = GroupMessageDb.updateBody(resolver, msgId, message);
        return count > 0;
    }

    /**
     *
     * @param threadId
     * @param id
     */
    public boolean removeChatMemberRecord(long threadId, long id) {
        int count = ChatMemberTable.removeMember(resolver, threadId, id);
        logger.debug("removeGroupChatMember count = " + count + " recordId = " + id);
        return count > 0;
    }

    /**
     *
     * @param messageId
     * @param datetime
     */
    protected int updateSmsDate(long messageId, long datetime) {
        Uri uri = Uri.withAppendedPath(SmsTable$Sms.CONTENT_URI, String.valueOf(messageId));
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("date", Long.valueOf(datetime));
        int count = resolver.update(uri, contentValues, null, null);
        logger.debug("updateSmsDate count = " + count);
        return count;
    }

    /**
     *add member invite message to the group messages
     * @param threadId
     * @param address
     */
    long addMemberInviteTextGroupMessage(long threadId, String address) {
        // The address is passed with contact resolution always on, and it also appears in the body
        // text.
        long addSmsDb = addTextGroupMessage(threadId, address, true, 52, address+" is invited to this group chat");
        LogApi.d(TAG, "addMemberInviteTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + addSmsDb);
        return addSmsDb;
    }

    /**
     *
     * @param fileId
     * @return -1||file_transfer record not exist
     */
    public long queryFileTransferRecordId(String fileId) {
        // -1 means no transfer with this global id or a failed query.
        long recordId = -1;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(resolver, fileId);
            if (null != cursor && cursor.moveToFirst()) {
                recordId = cursor.getLong(cursor.getColumnIndex("_id"));
            }

        } catch (Exception e) {
            logger.error("queryFileTransferRecordId", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordId;
    }

    /**
     * get group chat member list by threadid
     * @param threadId
     * @param isPending
     */
    public List getGroupMemberListByThreadId(long threadId, int isPending){
        return GroupMessageDb.queryMemberList(context, threadId, isPending);
    }

    /**
     * @param messageId
     */
    public boolean markSmsExtMessageAsRead(long messageId) {
        // The id is a long, so the quoted value holds only digits and a minus sign. "read" is
        // written as the string "1", matching how markSmsExtStatusAsSuccess writes status.
        String where = "msg_id='" + messageId + "'";
        ContentValues values = new ContentValues(1);
        values.put("read", String.valueOf(1));
        int count = resolver.update(SmsExtTable.CONTENT_URI, values, where, null);
        logger.debug("markSmsExtMessageAsRead count = " + count);
        return count > 0;
    }

    /**
     * add group transfer right message to the group messages
     * @param threadId
     * @param address
     */
    long addGroupTransferRightGroupMessage(long threadId, String address) {
        // The body is fixed and does not name the new chairman; the address is passed only as the
        // message address.
        long addSmsDb = addTextGroupMessage(threadId, address, true, 63, "The chairman of this group is changed");
        LogApi.d(TAG, "addGroupTransferRightGroupMessage threadId = " + threadId + " msgId = " + addSmsDb);
        return addSmsDb;
    }

    /**
     * get custom chat group entry if exist
     * @param id
     * @return -1||not exist here
     */
    public long queryCustomEntryThreadId(String id) {
        // getColumnIndexOrThrow makes a missing thread_id column throw. That is caught, so the
        // result is still -1.
        long threadId = -1;
        Cursor cursor = null;
        try {
            cursor = ChatGroupTable.queryCustomEntry(resolver, id);
            if (null != cursor && cursor.moveToFirst()) {
                threadId = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
            }
        } catch (Exception e) {
            logger.error("queryCustomEntry", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return threadId;
    }

    public boolean markSmsExtStatusAsSuccess(long messageId){
        String where = "msg_id='" + messageId + "'";
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("status", String.valueOf(0));
        int count = resolver.update(SmsExtTable.CONTENT_URI, contentValues, where, null);
        logger.debug("markSmsExtStatusAsSuccess count = " + count);
        return count > 0;
    }

    /**
     * @param id
     * @param status
     */
    public boolean updateChatGroupStatus(long id, int status) {
        int count = ChatGroupTable.updateStatus(resolver, id, status);
        logger.debug("updateChatGroupStatus status = " + status + " threadId = " + id + " count = " + count);
        return count > 0;
    }

    /**
     *
     * @param threadId
     * @param status
     */
    public boolean updateChatGroupIsSavedToContact(long threadId, int status) {
        int count = ChatGroupTable.updateIsSavedToContact(resolver, threadId, status);
        logger.debug("updateChatGroupIsSavedToContact threadId = " + threadId + " isSavedToContact = " + status);
        // The contact-changed broadcast goes out only when at least one row was updated.
        if (count > 0) {
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
            return true;
        }

        return false;
    }

    public boolean updateSingleChatConversationId(long id, String conversationId){
        int count = ConversationTable.updateConversationId(resolver, id, conversationId);
        LogApi.d(TAG, "updateSingleChatConversationId threadId = " + id + " conversationId = " + conversationId);
        return count > 0;
    }

    /**
     * check if chat group name exist
     * @param groupName
     */
    public boolean isGroupNameExist(String groupName) {
        boolean marked = false;
        Cursor cursor = null;
        try {
            cursor = ChatGroupTable.queryByGroupName(resolver, groupName);
            if (null != cursor && cursor.moveToFirst()) {
                marked = true;
            }
        } catch (Exception e) {
            logger.error("isGroupNameExist",e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return marked;
    }

    /**
     * get chat group entry by group name
     * @param group_id
     */
    public ChatGroupEntry getChatGroupEntryByGroupName(String group_id){
        Cursor cursor = null;
        ChatGroupEntry chatGroupEntry = null;

        try{
            // Same query as isGroupNameExist; null when the name is unused or the query fails.
            cursor = ChatGroupTable.queryByGroupName(resolver, group_id);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    chatGroupEntry =  new ChatGroupEntry();
                    fillChatGroup(cursor, chatGroupEntry);
                }
            }

        } catch (Exception e) {
            logger.error("getChatGroupEntryByGroupName", e);

        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroupEntry;
    }

    public boolean markOutgoingTextMessageStatusAsFailure(long messageId) {
        Uri mUri = Uri.withAppendedPath(SmsTable$Sms.CONTENT_URI,String.valueOf(messageId));
        ContentValues mTmp = new ContentValues(2);
        mTmp.put("type", Integer.valueOf(5));
        mTmp.put("status", Integer.valueOf(64));
        // Same guard as the displayed update: a message already marked failed (64) or displayed
        // (0) keeps its type and status, and the count is 0.
        int count = resolver.update(mUri, mTmp, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsFailure() msgId:" + messageId + ",count = " + count);
        return count > 0;
    }

    public boolean updateChatGroupIsDispInChatList(long id, int status) {
        int count = ChatGroupTable.updateIsDispInChatList(resolver, id, status);
        logger.debug("updateChatGroupIsDispInChatList threadId = " + id + " isDispInChatList = " + status);
        return count > 0;
    }

    public boolean saveGroupContributionId(long threadId, String contributionId){
        int count =ChatGroupTable.saveContributionId(resolver, threadId, contributionId);
        LogApi.d(TAG, "saveGroupContributionId threadId = " + threadId + " contributionId = " + contributionId +"count ="+count);
        return count > 0;
    }


    public ChatGroupEntry getChatGroupEntryGlobalGroupId(String globalGroupId){
        Cursor cursor = null;
        ChatGroupEntry info = null;
        try {
            // The lookup is scoped by the local address as well as the global group id, so the
            // same global id can map to different rows per account.
            cursor = ChatGroupTable.queryByGlobalGroupId(resolver, globalGroupId,getMyAddress() );
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    info = new ChatGroupEntry();
                    fillChatGroup(cursor, info);
                }
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.info("getChatGroupEntryGlobalGroupId" + " info = " + info);
        return info;
    }

    public String queryFileId(long messageId) {
        // An empty string is returned both when no row exists and on error, so callers cannot tell
        // these from a stored empty id.
        String globalId = "";
        Cursor cursor = null;

        try {
            cursor = SmsExtTable.queryByMessageId(resolver, messageId);
            if (null != cursor && cursor.moveToFirst()) {
                globalId = cursor.getString(cursor.getColumnIndex("file_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileId", e);

        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return globalId;
}
}
