package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Display texts that getMediaTypeText returns for each media placeholder. They stay null until
 * something assigns them.
 */
public class MessageStore {
    protected static String addressCache = null;
    protected static String bodyCache = null;
    protected static String cachedGroupId = null;
    protected static String cachedDisplayName = null;
    protected static String fileKey = null;
    private static final String TAG = "IM_" + MessageStore.class.getSimpleName();
    private static Logger logger = Logger.getLogger(TAG);
    /**
     * Re-entry guard for copySmsToRcs. It is set while a copy runs and cleared in that method's
     * finally block.
     */
    static boolean initialized = false;
    static Context context;
    /**
     * Shared by every method here. Nothing except isImbAvailable checks it for null, so it must be
     * set before any other call.
     */
    static ContentResolver resolver;

    public static int deleteMessage2(final long id, final int chatType) {
        // Ids of zero or below return 0 without touching any table, not the -1 an unknown chat
        // type gives.
        if (id <= 0) {
            return 0;
        }
        FileTransferEntry fileTransfer = FileTransferTable.getFileTransferInfoByAttachedMessageId(context, id, chatType);
        // A transfer whose status is 2 is cancelled before its message row goes away.
        if (fileTransfer != null && fileTransfer.getStatus() == 2) {
            Messaging.getInstance(context).cancelFileTransferSession(id, chatType);
        }
        ContentResolver r = resolver;
        int result = -1;
        // Chat type 1 is deleted through the SMS provider together with its extension row, and
        // types 2 and 3 through the group message table. Any other type keeps result at -1, but
        // the file transfer cleanup below still runs.
        if (1 == chatType) {
            Uri addr = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + id);
            try {
                result = r.delete(addr, null, null);
            } catch (Exception e) {
                LogApi.e(TAG, "deleteMessage error" + e.getMessage());
            }
            // This runs even when the provider delete threw, so the extension row can be removed
            // while the message row stays.
            deleteMessageExtension(id);
        } else if (2 == chatType || 3 == chatType) {
            result = GroupMessageDb.deleteGroupMessageById(r, id);
        }
        logger.debug("deleteMessage() msgId:" + id + ",chatType:" + chatType + ",kkkk_rows:" + result);
        // Removes the message's file transfer entries in the background.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                deleteFileTransferByMsgId(id, chatType);
            }
        });
        // The count covers only message rows. File transfer rows are removed later on the
        // background thread, and their outcome is only logged.
        return result;
    }

    private static void deleteFileTransferByMsgId(long msgId, int chatType) {
        int count = FileTransferTable.deleteFileByMsgId(resolver, msgId, chatType);
        logger.debug("Delete file transfer entry: message Id = " + msgId + ", number of rows = " + count);
    }

    public static boolean isImbAvailable() {
        // Without a resolver this reports false. Otherwise it reports whether marking every
        // sending group message as failed changed anything.
        if (resolver == null) {
            return false;
        }
        return GroupMessageDb.markAllSendingMessagesFailed(resolver);
    }

    protected static TextMessage getTextMessageByAddress(String address) {
        long threadId = getConversationIdByAddress(address);
        return getDraftByConversationId(threadId);
    }

    public static boolean markIncomingAsReceiving(long id) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(id));
        ContentValues values = new ContentValues();
        // Sets type 1 and status 32 on the row. The result is true only if at least one row was
        // updated.
        values.put("type", Integer.valueOf(1));
        values.put("status", Integer.valueOf(32));
        int resultInt = resolver.update(uri, values, null, null);
        logger.debug("markIncomingTextMessageStatusAsRecving count = " + resultInt);
        return resultInt > 0;
    }

    public boolean deleteGroupConversationByThreadId(long threadId) {
        // Members, the group row and file transfers with chat type 2 are removed first. Only the
        // count of deleted messages decides the result.
        ChatMemberTable.deleteByThread(resolver, threadId);
        ChatGroupTable.deleteByThreadId(resolver, threadId);
        FileTransferTable.deleteByThreadId(resolver, threadId, 2);
        int count = GroupMessageDb.deleteGroupMessagesByThreadId(resolver, threadId);
        return count > 0;
    }

    public boolean deleteSingleChatConversationByThreadId(long threadId) {
        int count = SingleChatTable.deleteByThreadId(resolver, threadId);
        logger.debug("deleteSingleChatConversationByThreadId threadId = " + threadId + " count = " + count);
        return count > 0;
    }

    public String getServerSubjectByThreadId(long threadId) {
        String serverSubject = null;
        Cursor c = null;
        LogApi.d(TAG, "getServerSubjectByThreadId entry");
        try {
            c = ChatGroupTable.queryByThreadId(resolver, threadId);
            // Returns null when there is no row or the query fails. The cursor is closed on every
            // path, and errors other than Exception are rethrown after closing.
            if (c == null || !c.moveToFirst()) {
                if (c != null) {
                    c.close();
                }
            } else {
                LogApi.d(TAG, "getServerSubjectByThreadId in c != null");
                serverSubject = c.getString(c.getColumnIndexOrThrow("server_subject"));
                LogApi.d(TAG, "getServerSubjectByThreadId serverSubject = " + serverSubject);
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            logger.error("getServerSubjectByThreadId", e);
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return serverSubject;
    }

    public ChatGroupEntry getChatGroupEntryByThreadId(long threadId) {
        ChatGroupEntry entry = null;
        Cursor c = null;
        try {
            c = ChatGroupTable.queryByThreadId(resolver, threadId);
            // Returns null when the thread has no group row or the read fails.
            if (c == null || !c.moveToFirst()) {
                if (c != null) {
                    c.close();
                }
            } else {
                entry = new ChatGroupEntry();
                fillChatGroup(c, entry);
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryByThreadId", e);
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return entry;
    }

    public boolean deleteChatGroupByThreadId(long threadId) {
        int count = ChatGroupTable.deleteByThreadId(resolver, threadId);
        return count > 0;
    }

    public boolean isChatGroupKindOne(long threadId) {
        // Sets the group state of the thread to 1. True means at least one row changed.
        int count = ChatGroupTable.setGroupState(resolver, threadId, 1);
        return count > 0;
    }

    public boolean isChatGroupKindThree(long threadId) {
        // Sets the group state of the thread to 3. True means at least one row changed.
        int count = ChatGroupTable.setGroupState(resolver, threadId, 3);
        return count > 0;
    }

    public int getGroupServiceKindByMsgId(long msgId) {
        int serviceKin = GroupMessageDb.getGroupServiceKindByMsgId(resolver, msgId);
        logger.debug("getGroupServiceKindByMsgId msgId = " + msgId + " serviceKind = " + serviceKin);
        return serviceKin;
    }

    public boolean isGroupMessageFlagged(long msgId) {
        return GroupMessageDb.markSendingMessageFailed(resolver, msgId);
    }

    public boolean isGroupMessageRead(long msgId) {
        return GroupMessageDb.markThreadSendingMessagesFailed(resolver, msgId);
    }

    public boolean isGroupMessageDeleted(long msgId) {
        return GroupMessageDb.markOutboxSendingMessagesFailed(resolver, msgId);
    }

    public static boolean resetImbGroupThreadId(long recordId, long imbThreadId) {
        SciLog.d(TAG, "resetImbGroupThreadId recordId:" + recordId + " newThreadId:" + imbThreadId);
        int count = ImbGroupChatTable.udpateImbThreadId(resolver, recordId, imbThreadId);
        return count > 0;
    }

    public static boolean markSmsExtImdnStatusAsRefused(long id) {
        // The message id is matched as a quoted literal, and the status is stored as the string
        // "2".
        String where = "msg_id='" + id + "'";
        ContentValues values = new ContentValues(1);
        values.put("status", String.valueOf(2));
        int count = resolver.update(SmsExtTable.contentUri, values, where, null);
        logger.debug("markSmsExtImdnStatusAsRefused count = " + count);
        return count > 0;
    }

    protected static long getConversationIdByAddress(String address) {
        // Null or empty input returns 0, while a lookup that finds nothing or fails returns -1.
        if (address == null || TextUtils.isEmpty(address)) {
            return 0L;
        }
        String normalized = normalizeAddress(address);
        String selection = null;
        String[] selectionArgs = null;
        boolean isFuzzyQuery = false;
        // Addresses at or over the maximum compare length use a LIKE on the core URI. A plain
        // equality check could miss such rows.
        if (normalized.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp()) {
            isFuzzyQuery = true;
            // Rows whose thread has type 1 are excluded in both queries.
            selection = "address LIKE ? and thread_id not in (select _id from threads where type = 1)";
            selectionArgs = new String[] {"%" + SysApi.PhoneUtils.getOnlyUri(normalized) + "%"};
        } else {
            selection = "address = ? and thread_id not in (select _id from threads where type = 1)";
            selectionArgs = new String[] {normalized};
        }
        ContentResolver r = resolver;
        Cursor cursor = null;
        long threadId = -1;
        try {
            cursor = r.query(SmsTable.Sms.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                String recipient = cursor.getString(cursor.getColumnIndex("address"));
                logger.debug("MessageTable getConversationIdByAddress address =" + recipient + " theadId = " + threadId);
                // A fuzzy hit is rejected when the stored recipient has no "@" and does not end
                // with the caller's address as given, before normalization. Only the first row is
                // checked.
                if (isFuzzyQuery && recipient != null && !recipient.contains("@") && !recipient.endsWith(address)) {
                    logger.debug("MessageTable getConversationIdByAddress fuzzy matching error");
                    threadId = -1;
                }
            }
        } catch (Exception ex) {
            logger.error("getConversationIdByAddress exception.");
        }
        if (cursor != null) {
            cursor.close();
        }
        return threadId;
    }

    protected static int getCustomMessagesUnreadCount(long threadId, String serviceCenter) {
        Cursor cursor = null;
        ContentResolver r = resolver;
        String[] projection = {"COUNT(1)"};
        // Counts rows with read = 0 in the thread for this service center. Errors give 0.
        String[] selectionArgs = {String.valueOf(0), String.valueOf(threadId), serviceCenter};
        int count = 0;
        try {
            cursor = r.query(SmsTable.Sms.CONTENT_URI, projection, "read = ? AND thread_id = ? AND service_center = ?",
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("getCustomMessagesUnreadCount exception.");
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return count;
    }

    public static int getReadStatusByMsgId(long msgId) {
        Cursor cursor = null;
        // Defaults to 1, so a missing row or a failed query reads as 1.
        int isRead = 1;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                isRead = cursor.getInt(cursor.getColumnIndex("read"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("getReadStatusByMsgId", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        logger.info("getReadStatusByMsgId isRead = " + isRead);
        return isRead;
    }

    public static String getGlobalDateTime(long msgId) {
        // Gives "" when no row exists. A stored null comes back as null.
        String globalDateTimeString = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                globalDateTimeString = cursor.getString(cursor.getColumnIndex("global_date"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryGlobalDateTime", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return globalDateTimeString;
    }

    public static String getBodyByMsgId(long msgId) {
        // Gives "" when the message has no extension row or the query fails.
        String body = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                body = cursor.getString(cursor.getColumnIndex("body"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryGlobalDateTime", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return body;
    }

    public static String getBodyByFileId(String fileId) {
        // Gives "" when no row carries this file id or the query fails.
        String body = "";
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByFileId(resolver, fileId);
            if (cursor != null && cursor.moveToFirst()) {
                body = cursor.getString(cursor.getColumnIndex("body"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryInstaneIdByFileId", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return body;
    }

    public static Message getContributionInfo(long msgId) {
        Cursor cursor = null;
        // Always returns a Message. Its fields keep their defaults when no row is found.
        Message message = new Message();
        try {
            cursor = SmsExtTable.queryByMsgId(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                message.setContributionId(cursor.getString(cursor.getColumnIndex("contribution_id")));
                message.setReplyToContributionId(cursor.getString(cursor.getColumnIndex("reply_to_contribution_id")));
                message.setReplyTo(cursor.getString(cursor.getColumnIndex("reply_to")));
                message.setServiceKind(cursor.getInt(cursor.getColumnIndex("service_kind")));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryGlobalDateTime", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return message;
    }

    public static Message getGroupContributionInfo(long msgId) {
        Cursor cursor = null;
        // Same as getContributionInfo, but it reads the group message table.
        Message message = new Message();
        try {
            cursor = GroupMessageDb.queryGroupMessageById(resolver, msgId);
            if (cursor != null && cursor.moveToFirst()) {
                message.setContributionId(cursor.getString(cursor.getColumnIndex("contribution_id")));
                message.setReplyToContributionId(cursor.getString(cursor.getColumnIndex("reply_to_contribution_id")));
                message.setReplyTo(cursor.getString(cursor.getColumnIndex("reply_to")));
                message.setServiceKind(cursor.getInt(cursor.getColumnIndex("service_kind")));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryGlobalDateTime", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return message;
    }

    protected static int getChatTypeByName(String name) {
        // These are fixed codes with gaps, such as 17 to 20, 25 and 26. Unknown or null names give
        // 0.
        int chatType = 0;
        if (name != null) {
            if (name.equals("rcs.im")) {
                chatType = 1;
            } else if (name.equals("rcs.sysim")) {
                chatType = 2;
            } else if (name.equals("rcs.location")) {
                chatType = 3;
            } else if (name.equals("rcs.file")) {
                chatType = 4;
            } else if (name.equals("rcs.image")) {
                chatType = 5;
            } else if (name.equals("rcs.ptt")) {
                chatType = 6;
            } else if (name.equals("rcs.video")) {
                chatType = 7;
            } else if (name.equals("rcs.vcard")) {
                chatType = 8;
            } else if (name.equals("rcs.im.offline_sms")) {
                chatType = 19;
            } else if (name.equals("rcs.im.offline_store")) {
                chatType = 18;
            } else if (name.equals("rcs.ipsms")) {
                chatType = 17;
            } else if (name.equals("rcs.im.force_sms")) {
                chatType = 20;
            } else if (name.equals("rcs.file_ext")) {
                chatType = 25;
            } else if (name.equals("rcs.enterprise_bulletin")) {
                chatType = 26;
            }
        }
        return chatType;
    }

    // Maps a media placeholder in a message body to its display text.
    private String getMediaTypeText(String body) {
        // Order matters: the first placeholder found wins. For example, a body holding both
        // "[File]" and "[Image]" yields addressCache. Null comes back for a null body or when no
        // placeholder matches.
        String text = null;
        if (body != null) {
            if (body.contains("[File]")) {
                text = addressCache;
            } else if (body.contains("[Image]")) {
                text = bodyCache;
            } else if (body.contains("[Voice message]")) {
                text = cachedGroupId;
            } else if (body.contains("[vCard]")) {
                text = cachedDisplayName;
            } else if (body.contains("[Video]")) {
                text = fileKey;
            }
        }
        return text;
    }

    protected FileMessage getFileMessageByRecordId(long recordId) {
        FileMessage message = null;
        List list = new ArrayList<>(2);
        Cursor cursor = null;
        try {
            // Only the first row is used. The cast below needs cursorToMessage to produce a
            // FileMessage for these rows.
            cursor = FileTransferTable.queryByTransferId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                list.add(cursorToMessage(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("getFileMessageByRecordId", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (!list.isEmpty()) {
            // The local date time is looked up separately by message id and chat type, then copied
            // onto the message.
            long localDateTime = queryLocalDateTime(context, ((Message) list.get(0)).getMsgId(),
                    ((Message) list.get(0)).getChatType());
            ((Message) list.get(0)).setLocalDateTime(localDateTime);
            message = (FileMessage) list.get(0);
        }
        return message;
    }

    public static String getPeerNameByUri(String uri) {
        // Gives "" for an empty URI, a missing row or a failed query.
        String peerName = "";
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByAddress(resolver, uri);
            if (cursor != null && cursor.moveToFirst()) {
                peerName = cursor.getString(cursor.getColumnIndex("peer_name"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryPeerNameByUri", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return peerName;
    }

    public long getTransferIdByRecordId(long recordId) {
        // Gives -1 when no row matches or the query fails.
        long transferId = -1;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(resolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                transferId = cursor.getLong(cursor.getColumnIndex("transfer_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("queryFileTransferId", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return transferId;
    }

    public static String getFileTransferIdByMessageId(long msgId, int chatType) {
        Cursor cursor = null;
        String fileTransId = null;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, msgId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                // A missing global_trans_id column throws and is caught, so the result is null,
                // the same as a missing row.
                fileTransId = cursor.getString(cursor.getColumnIndexOrThrow("global_trans_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            logger.error("getFileTransferIddMessageId", ex);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        logger.info("getFileTransferIddMessageId fileTransId = " + fileTransId);
        return fileTransId;
    }

    public FileTransferEntry getFileTransferInfoByTransferId(long transferId) {
        // Gives null when no row matches. Query errors are not caught here.
        Cursor cursor = FileTransferTable.queryByTransferId(resolver, transferId);
        FileTransferEntry info = null;
        if (cursor != null && cursor.moveToFirst()) {
            info = new FileTransferEntry();
            fillFileTransfer(cursor, info);
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    public static String normalizeAddress(String numOrAddr) {
        // Spaces and hyphens are stripped only when the URI adjust flag is on. For example, "+1
        // 555-0100" becomes "+15550100". Otherwise the input is returned unchanged.
        if (numOrAddr == null) {
            return null;
        }
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            return numOrAddr.replace(" ", "").replace("-", "");
        }
        return numOrAddr;
    }

    public static int copySmsToRcs() {
        // The return codes are -2 when a copy is already running, -1 when RCS IM is needed, -3 on
        // a query or copy error, and otherwise the SMS count.
        if (initialized) {
            LogApi.d(TAG, "copySmsToRcs isCopingSms");
            return -2;
        } else if (SmsTable.needRcsIm()) {
            LogApi.d(TAG, "copySmsToRcs need rcs im,no sys im");
            return -1;
        } else {
            long searchConvStartTime = System.currentTimeMillis();
            initialized = true;
            // A stored COPY_SMS_ID of 0 or more marks an earlier run that stopped part way. The
            // copy then resumes below that id.
            int lastCopyId = IdPrefs.getInt("COPY_SMS_ID", -1);
            LogApi.d(TAG, "copySmsToRcs haveCopyMsgId:" + lastCopyId);
            int smsCount = 0;
            HashMap oldThreadIds = new HashMap<>();
            String where = null;
            // Rows are read in descending _id order, so "_id <" resumes with the rows not yet
            // copied. The count reported is the total stored by the first run, not the rows copied
            // now.
            if (lastCopyId >= 0) {
                where = "_id < " + lastCopyId;
                smsCount = IdPrefs.getInt("COPY_SMS_COUNT", 0);
            } else {
                // Only a fresh run collects the old thread ids from the extension and file
                // transfer tables.
                updateOldThreadId(oldThreadIds, SmsExtTable.contentUri, null);
                updateOldThreadId(oldThreadIds, FileTransferTable.CONTENT_URI, "chat_type=1");
            }
            Cursor c = null;
            try {
                c = resolver.query(Uri.parse("content://sms"), null, where, null, "_id desc");
                if (c.moveToFirst()) {
                    if (lastCopyId < 0) {
                        // The total is saved before copying, so a resumed run can report the same
                        // figure.
                        smsCount = c.getCount();
                        IdPrefs.putInt("COPY_SMS_COUNT", smsCount);
                    }
                    copySmsItems(c, oldThreadIds);
                }
            } catch (Exception ex) {
                LogApi.e(TAG, "copySmsToRcs error :" + ex.getMessage());
                return -3;
            } finally {
                // The flag is cleared even after an error, so a later call can retry.
                initialized = false;
                if (c != null) {
                    c.close();
                }
            }
            long haveUseTime = System.currentTimeMillis() - searchConvStartTime;
            LogApi.d(TAG, "copySmsToRcs end ,sms count:" + smsCount + ",use time:" + haveUseTime);
            return smsCount;
        }
    }
}
