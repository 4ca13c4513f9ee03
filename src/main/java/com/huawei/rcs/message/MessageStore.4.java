package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides multiple operations (add/query/update) to access
 * specific database.
 */
public class MessageStore {
    private static final String TAG = "IM_" + MessageStore.class.getSimpleName();
    private static Logger logger = Logger.getLogger(MessageStore.TAG);
    /**
     * Must be assigned before any method that uses it. getFileMessages and getSmsMessages use the
     * context's resolver instead.
     */
    static ContentResolver resolver;
    protected static String primaryValue = null;
    protected static String secondaryValue = null;
    protected static String thirdValue = null;
    protected static String fourthValue = null;

    /**
     * query msg_id by global_id
     * 
     * @param globalId (String)
     * @return msgId
     */
    public static long queryMsgId(String globalId) {
        // -1 is returned when there is no matching row, the cursor is null, or the query throws.
        long msgId = -1L;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByGlobalId(resolver, globalId);
            if (cursor != null && cursor.moveToFirst()) {
                // This index is not checked. A missing column makes getLong throw, and the catch
                // then leaves msgId at -1.
                int column_index = cursor.getColumnIndex("msg_id");
                msgId = cursor.getLong(column_index);
            }
        } catch (Exception e) {
            logger.error("queryMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryMsgId result = " + msgId);
        return msgId;
    }

    /*
     * query group message from threadId
     */
    private static Cursor queryThreadMessages(long thread_id, long fromId, int count, boolean ascending) {
        String selection = "";
        StringBuilder builder = new StringBuilder();

        // The eight placeholders are bound in this order: thread id, two excluded types, four file
        // modes, one status. They must stay in step with selectionArgs.
        builder.append("thread_id").append("= ?  AND ").append("type").append(" not in(?,?) AND (")
                .append("file_mode").append(" in(?,?,?,?) OR ").append("status").append(" = ?)");

        // Index 0 is the thread id. Indexes 1-2 fill "type not in", 3-6 fill "file_mode in", and 7
        // fills "status =".
        String[] selectionArgs = new String[8];
        selectionArgs[0] = thread_id + "";

        selectionArgs[1] = "3";
        selectionArgs[2] = "30";
        selectionArgs[3] = "0";
        selectionArgs[4] = "1";
        selectionArgs[5] = "3";
        selectionArgs[6] = "2";
        selectionArgs[7] = "6";

        // This is called before toString, so anything it appends to the builder ends up in the
        // selection string.
        String orderby = buildQueryOrder(builder, fromId, count, ascending);
        selection = builder.toString();
        Uri uri = GroupMessageDb.chatGroupMessageUri;
        Cursor cursor = resolver.query(uri, GroupMessageDb.allColumns, selection, selectionArgs,
                orderby);
        return cursor;
    }

    /**
     * Returns the Cursor of the SMS messages belonged to <m>keyword</m>
     * 
     * @param context
     * @param keyword
     * @return <m>Cursor</m>
     */
    private static Cursor queryBodyLikeSms(Context context, String keyword) {
        Cursor c = null;
        if (keyword != null) {
            // The keyword sits inside a quoted SQL literal. Single quotes are doubled, and [, %, _
            // and ^ are prefixed with "/", the escape character declared by ESCAPE '/', so they
            // match literally. Example: 50%_off becomes 50/%/_off.
            String mSelection = "body LIKE '%" +
                    keyword.replace("[", "/[")
                            .replace("%", "/%")
                            .replace("_", "/_")
                            .replace("^", "/^")
                            .replace("'", "''") +
                    "%' ESCAPE '/' AND ((" +
                    "service_center != 'rcs.image' and " +
                    "service_center != 'rcs.ptt' and " +
                    "service_center != 'rcs.file' and " +
                    "service_center != 'rcs.location' and " +
                    "service_center != 'rcs.vcard') " +
                    "or service_center is null)";

            c = resolver.query(SmsTable.Sms.CONTENT_URI, null,
                    mSelection, null, "date DESC");
        }
        return c;
    }

    /**
     * use reffered_by_uri to query group message
     * 
     * @param uri
     * @param fromId
     * @param count
     * @param ascending
     * @return
     */
    private static Cursor queryByReferredUri(String uri, long fromId, int count, boolean ascending) {
        String selection = "";
        StringBuilder builder = new StringBuilder();

        // The column name is spelled reffered_by_uri and must match the stored column exactly. The
        // placeholder layout is the same as in queryThreadMessages.
        builder.append("reffered_by_uri").append("= ?  AND ").append("type").append(" not in(?,?) AND (")
                .append("file_mode").append(" in(?,?,?,?) OR ").append("status").append(" = ?)");

        String[] selectionArgs = new String[8];
        // Concatenation turns a null uri into the text "null" rather than binding SQL NULL.
        selectionArgs[0] = uri + "";

        selectionArgs[1] = "3";
        selectionArgs[2] = "30";
        selectionArgs[3] = "0";
        selectionArgs[4] = "1";
        selectionArgs[5] = "3";
        selectionArgs[6] = "2";
        selectionArgs[7] = "6";

        // Must run before builder.toString() for the same reason as in queryThreadMessages.
        String orderby = buildQueryOrder(builder, fromId, count, ascending);
        selection = builder.toString();
        Uri uris = GroupMessageDb.chatGroupMessageUri;
        Cursor cursor = resolver.query(uris, GroupMessageDb.allColumns, selection, selectionArgs,
                orderby);
        return cursor;
    }

    /**
     * Maps a message type to the service_center / file_type tag stored with the row. Example: 5
     * gives "rcs.image". Type 0 and any unlisted type give an empty string.
     */
    protected static String getServiceCenterForType(int msgType) {
        String sc = "";
        switch (msgType) {
            case 0:
            {
                sc = "";
                break;
            }
            case 1:
            {
                sc = "rcs.im";
                break;
            }
            case 2:
            {
                sc = "rcs.sysim";
                break;
            }
            case 3:
            {
                sc = "rcs.location";
                break;
            }
            case 4:
            {
                sc = "rcs.file";
                break;
            }
            case 5:
            {
                sc = "rcs.image";
                break;
            }
            case 6:
            {
                sc = "rcs.ptt";
                break;
            }
            case 7:
            {
                sc = "rcs.video";
                break;
            }
            case 8:
            {
                sc = "rcs.vcard";
                break;
            }
            case 17:
            {
                sc = "rcs.ipsms";
                break;
            }
            case 18:
            {
                sc = "rcs.im.offline_store";
                break;
            }
            case 19:
            {
                sc = "rcs.im.offline_sms";
                break;
            }
            case 20:
            {
                sc = "rcs.im.force_sms";
                break;
            }
            case 26:
            {
                sc = "rcs.enterprise_bulletin";
                break;
            }

            default:
        }
        return sc;
    }

    private static List getFileMessages(Context context, String number, int mediaType,
            int limit) {
        List list = new ArrayList();

        Cursor cursor = null;

        String serviceCenter = MessageStore.getServiceCenterForType(mediaType);
        long threadId = getConversationIdByAddress(number);
        String sortOrder;
        // Matches rows whose file_type equals the service-center tag for mediaType. The thread id
        // is compared as quoted text.
        String selection = "thread_id='" + threadId + "' and file_type='" + serviceCenter + "'";

        // Here limit only picks the sort direction; every matching row is read.
        if (limit < 1) {
            sortOrder = "global_date" + " ASC";
        } else {
            sortOrder = "global_date" + " DESC";
        }
        logger.debug("getFileMessage orderby = " + sortOrder);

        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[] {
                "*"
            };
            cursor = cr.query(FileTransferTable.CONTENT_URI, projection,
                    selection, null, sortOrder);
            // A null cursor yields null, not an empty list, so callers must handle both.
            if (cursor == null) {
                return null;
            }

            int rows_count = cursor.getCount();
            logger.debug("getFileMessage rows_count = " + rows_count + " " + "limited = "
                    + limit);
            if (rows_count > 0) {
                Message message;
                boolean ret = false;

                if (limit <= 0) {
                    ret = cursor.moveToFirst();
                    if (ret) {
                        int row = 0;

                        while (row < rows_count) {
                            message = buildMessage(cursor);
                            list.add(message);
                            row++;

                            ret = cursor.moveToNext();
                            if (!ret) {
                                break;
                            }
                        }
                    }
                } else {
                    // Rows are sorted DESC and read from the last one backwards. Both branches
                    // therefore return the list oldest first.
                    ret = cursor.moveToLast();
                    if (ret) {
                        int row = 0;

                        while (row < rows_count) {
                            message = buildMessage(cursor);
                            list.add(message);
                            row++;

                            ret = cursor.moveToPrevious();
                            if (!ret) {
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // On an exception, the rows already added are still returned.
            logger.error("getAllMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;

    }

    public static void addExtMessage(FileTransferSessionImpl extensionMessage) {
        if (extensionMessage != null) {
            // A null argument is ignored. Otherwise the session must also be a MessageEntry, or
            // the cast throws.
            ImbSmsExtTable.addExtMessage(resolver, (MessageEntry) extensionMessage);
        }
    }

    /**
     * isDraft selects the Outbox URI, otherwise the Inbox. With a null message the query still
     * runs, but nothing is set.
     */
    private static void loadSingleTextMessage(Message message, long id, boolean isDraft) {
        Uri contentUri;

        if (isDraft) {
            contentUri = SmsTable.Sms.Outbox.CONTENT_URI;
        } else {
            contentUri = SmsTable.Sms.Inbox.CONTENT_URI;
        }

        Cursor cursor = null;
        try {
            cursor = resolver.query(contentUri,
                    new String[] {
                        "*"
                    },
                    "_id=" + id, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idxText = cursor.getColumnIndex("body");
                    int idxDate = cursor.getColumnIndex("date");

                    String body = cursor.getString(idxText);
                    long time = cursor.getLong(idxDate);

                    if (message != null) {
                        message.setBody(body);
                        logger.debug(" loadSingleLocationTextMessage message body:" + body);
                        message.setDateTime(time);
                        message.setLocalDateTime(time);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("loadSingleLocationTextMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    protected static void fillMessageList2(List list, Cursor cursor, boolean isAscending) {
        if (list == null || cursor == null) {
            return;
        }
        // The caller's list is reused and emptied first. A null list or cursor returns before
        // this, so the list keeps its old contents in that case only.
        if (!list.isEmpty()) {
            list.clear();
        }
        // In descending mode the walk starts at the last row and moves backwards, so the list
        // holds the cursor rows in reverse. A false return means an empty cursor, and the list is
        // left cleared.
        boolean ret = isAscending ? cursor.moveToFirst() : cursor.moveToLast(); // ascending
                                                                                // or
                                                                                // descending
        if (!ret) {
            return;
        }

        int idxMsgId = cursor.getColumnIndex("_id");
        int idxType = cursor.getColumnIndex("type");
        int idxAddress = cursor.getColumnIndex("address");
        int idxStatus = cursor.getColumnIndex("status");
        int idxBody = cursor.getColumnIndex("body");
        int idxDate = cursor.getColumnIndex("date");
        int idxGlobalDate = cursor.getColumnIndex("global_date");
        int idxGlobalId = cursor.getColumnIndex("global_id");

        int idxIsRead = cursor.getColumnIndex("operate_code");
        int idxThreadId = cursor.getColumnIndex("thread_id");
        int conId = cursor.getColumnIndex("contribution_id");
        int rtId = cursor.getColumnIndex("reply_to_contribution_id");
        int replyTo = cursor.getColumnIndex("reply_to");
        int idxChatType = cursor.getColumnIndex("chat_type");
        int referredByUriIndex = cursor.getColumnIndex("reffered_by_uri");
        do {
            boolean is_incoming = false;
            long msgId = cursor.getLong(idxMsgId);
            int smsType = cursor.getInt(idxType);
            int status = cursor.getInt(idxStatus);
            int[] info = getMessageTypeInfo(smsType);
            // info[1] is 1 for incoming and 0 for outgoing, as set by getMessageTypeInfo.
            is_incoming = (info[1] == 1);
            int msgType = info[0];
            // A continue inside a do-while still evaluates the while condition, so the cursor
            // moves on past the skipped row. Rows of stored type 65 (mapped to 27) never reach the
            // list.
            if (27 == msgType) {
                LogApi
                        .i(
                                TAG,
                                "fillGroupMessageList msgType is MESSAGE_TYPE_RECV_GROUP_INVITE_IN_MULTI_DEV");
                continue;
            }
            boolean needHidden = false;
            // The hidden flag defaults to false when there is no extension row for this message
            // id.
            ExtInfo ext = MessageStore.getInstance().queryGroupExtInfo(msgId);
            if (ext != null) {
                needHidden = ext.needHidden;
            }
            PeerInfo peer = new PeerInfo(cursor.getString(idxAddress));
            // Status flags are derived from the stored status, the direction and the raw type
            // together.
            int chat_type_flags = getChatTypeFlags(status, is_incoming, smsType);
            String body = cursor.getString(idxBody);
            long time = cursor.getLong(idxDate);
            long groupId = -1l;
            groupId = cursor.getLong(idxThreadId);
            String globalId = cursor.getString(idxGlobalId);
            String contributionId = cursor.getString(conId);
            String rtContributionId = cursor.getString(rtId);
            String replyContribution = cursor.getString(replyTo);
            int chatType = cursor
                    .getInt(idxChatType);
            String referredByUri = cursor.getString(referredByUriIndex);

            Message message = createMessage(chatType, msgId, is_incoming, peer, msgType,
                    globalId, groupId);
            if (message != null) {
                message.setDateTime(time);
                message.setLocalDateTime(time);
                String globalTime = cursor.getString(idxGlobalDate);
                // global_date is read as text. When it is null or empty, the local date is used as
                // the global time instead.
                if (!TextUtils.isEmpty(globalTime)) {
                    message.setGlobalMsgTime(globalTime);
                } else {
                    message.setGlobalMsgTime(time);
                }
                message.setIsNeedHidden(needHidden);
                message.setBody(body);
                message.setStatus(chat_type_flags);
                int isRead = cursor.getInt(idxIsRead);
                // Read state comes from operate_code, and only the value 1 counts as read.
                setReadStatus(message, isRead == 1);
                message.setContributionId(contributionId);
                message.setReplyToContributionId(rtContributionId);
                message.setReplyTo(replyContribution);
                message.setrefferedByUri(referredByUri);

                list.add(message);
            }
        } while (isAscending ? cursor.moveToNext() : cursor.moveToPrevious());
    }

    /**
     * @param msgId
     * @return if ok return true, else return false
     */
    public static boolean markOutgoingAsDelivered(long msgId) {

        // The id appended to the URI targets a single row. Rows whose status is 64 (the value
        // markAllSendingAsFailed writes) or 0 are left unchanged. In that case, or when the row is
        // missing, the method returns false.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", 2);
        values.put("status", 8);
        final int count = resolver.update(uri, values,
                "status not in (64,0)",
                null);
        logger.debug("markOutgoingTextMessageStatusAsDelivered() msgId:" + msgId + ",count:" + count);
        return (count > 0) ? true : false;
    }

    /**
     * Gets ChatMessage id by file id
     * 
     * @param fileId (String)
     * @return long msgId
     */
    public static long queryMsgIdByFileId(String fileId) {
        long msgId = -1L;
        Cursor cursor = null;
        try {
            cursor = SmsExtTable.queryByFileId(resolver, fileId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("msg_id");
                // Unlike queryMsgId, a missing msg_id column just leaves -1 without going through
                // the catch.
                if (column_index >= 0) {
                    msgId = cursor.getLong(column_index);
                }
            }
        } catch (Exception e) {
            logger.error("queryMsgIdByFileId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryMsgIdByFielId result = " + msgId);
        return msgId;
    }

    public static long queryFileRecordIdByMsgId(String msgId, int chatTabId) {
        long recordId = -1L;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMsgId(resolver, msgId, chatTabId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("_id");
                recordId = cursor.getLong(column_index);
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryFileRecordIdByMsgId msgId = " + msgId + " recordId = " + recordId
                + " chatType = " + chatTabId);
        return recordId;
    }

    private static Cursor queryBodyLikeGroup(Context context, String keyword) {
        Cursor c = null;
        if (keyword != null) {
            // Same escaping as the SMS search. Only group rows of type 1, 3 or 4 are matched.
            String mSelection = "body LIKE '%"
                    + keyword.replace("[", "/[")
                            .replace("%", "/%")
                            .replace("_", "/_")
                            .replace("^", "/^")
                            .replace("'", "''") +
                    "%' ESCAPE '/' AND (type= '1' or type= '3' or type= '4')";

            c = resolver.query(GroupMessageDb.chatGroupMessageUri, null,
                    mSelection, null, "date DESC");
        }

        return c;
    }

    /**
     * Gets SMS message by media type
     * 
     * @param context Context
     * @param number (String)
     * @param mediaType (int)
     * @param limit (int)
     * @return
     */
    private static List getSmsMessages(Context context, String number, int mediaType,
            int limit) {
        List list = new ArrayList();

        Cursor cursor = null;

        String serviceCenter = MessageStore.getServiceCenterForType(mediaType);
        long threadId = getConversationIdByAddress(number);
        String sortOrder;
        String selection = "thread_id='" + threadId + "' and service_center='" + serviceCenter + "'";

        if (limit < 1) {
            sortOrder = "date" + " ASC";
        } else {
            // DESC LIMIT keeps the newest limit rows, and reading from the last row backwards
            // returns them oldest first. Example: limit 3 over 10 rows returns rows 8, 9, 10 in
            // date order.
            sortOrder = "date" + " DESC LIMIT " + limit;
        }

        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[] {
                "*"
            };
            cursor = cr.query(SmsTable.Sms.CONTENT_URI, projection, selection, null, sortOrder);
            if (cursor == null) {
                return null;
            }

            int rows_count = cursor.getCount();
            if (rows_count > 0) {
                if (limit <= 0) {
                    int row = 0;
                    cursor.moveToFirst();
                    // The loop is bounded by the row count, so the ignored move results cannot
                    // cause it to overrun.
                    while (row < rows_count) {
                        addMessageByService(list, cursor,
                                getServiceCenterForType(mediaType));
                        row++;
                        cursor.moveToNext();
                    }
                } else {
                    cursor.moveToLast();
                    int row = 0;
                    while (row < rows_count) {
                        addMessageByService(list, cursor,
                                getServiceCenterForType(mediaType));
                        row++;
                        cursor.moveToPrevious();
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;

    }

    public static boolean markAllSendingAsFailed() {
        ContentValues cv = new ContentValues(2);
        cv.put("type", 5);
        cv.put("status", 64);
        // Type 4 is what markOutgoingAsSending writes. Every row still in that state becomes type
        // 5 with status 64, which the delivered/undelivered updates then leave alone.
        int count = resolver.update(SmsTable.Sms.CONTENT_URI, cv, "type=4", null);
        logger.debug("markAllSendingMessageStatusAsFailed count = " + count);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * @param msgId
     * @return if ok return true, else return false
     */
    public static boolean markOutgoingAsUndelivered(long msgId) {

        // Same guard as markOutgoingAsDelivered, with status 9 in place of 8.
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", 2);
        values.put("status", 9);
        final int count = resolver.update(uri, values,
                "status not in (64,0)",
                null);
        logger.debug("markOutgoingTextMessageStatusAsUndelivered() msgId:" + msgId + ",count:" + count);
        return (count > 0) ? true : false;
    }

    /**
     * @param smsType stored message type
     * @return int info[0]=messagetype; info[1]=>0:send,1:receive
     */
    protected static int[] getMessageTypeInfo(int smsType) {
        // 5 survives only for stored types 102 and 103, because every other case assigns its own
        // value. Unlisted types become 10, outgoing. Example: 3 gives {-1, 1}, and 109 gives {3,
        // 0}.
        int messageType = 5;
        int is_incoming;
        switch (smsType) {
            case 1:
                is_incoming = 0;
                messageType = 1;
                break;
            case 3:
                is_incoming = 1;
                messageType = -1;
                break;
            case 4:
                is_incoming = 1;
                messageType = 1;
                break;
            case 30:
                messageType = 16;
                is_incoming = 0;
                break;
            case 50:
                messageType = 11;
                is_incoming = 0;
                break;
            case 51:
                messageType = 12;
                is_incoming = 0;
                break;
            case 52:
                messageType = 13;
                is_incoming = 0;
                break;
            case 53:
                messageType = 21;
                is_incoming = 0;
                break;
            case 60:
                messageType = 14;
                is_incoming = 0;
                break;
            case 61:
                messageType = 15;
                is_incoming = 0;
                break;
            case 63:
                messageType = 23;
                is_incoming = 0;
                break;
            case 64:
                messageType = 24;
                is_incoming = 0;
                break;
            case 65:
                messageType = 27;
                is_incoming = 0;
                break;
            case 100:
                messageType = 4;
                is_incoming = 1;
                break;
            case 101:
                messageType = 4;
                is_incoming = 0;
                break;
            case 102:
                is_incoming = 1;
                break;
            case 103:
                is_incoming = 0;
                break;
            case 104:
                messageType = 6;
                is_incoming = 1;
                break;
            case 105:
                messageType = 6;
                is_incoming = 0;
                break;
            case 106:
                messageType = 8;
                is_incoming = 1;
                break;
            case 107:
                messageType = 8;
                is_incoming = 0;
                break;
            case 108:
                is_incoming = 1;
                messageType = 3;
                break;
            case 109:
                is_incoming = 0;
                messageType = 3;
                break;
            case 110:
                messageType = 7;
                is_incoming = 1;
                break;
            case 111:
                messageType = 7;
                is_incoming = 0;
                break;
            default:
                messageType = 10;
                is_incoming = 0;
                break;
        }
        return new int[] {
            messageType, is_incoming
        };
    }

    /**
     * @param globalMsgId
     * @param chatTabId
     */
    public static long queryFileRecordIdByGlobalMsgId(String globalMsgId, int chatTabId) {
        // -1 means no file record was found for this global id and chat table.
        long recordId = -1L;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByGlobalMsgId(resolver, globalMsgId, chatTabId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("_id");
                recordId = cursor.getLong(column_index);
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordId;
    }

    public static boolean markAllMediaAsIm() {
        ContentValues cv = new ContentValues(1);
        cv.put("service_center", "rcs.im");
        int count;
        try {
            // Every service_center starting with "rcs." except rcs.location is rewritten. Rows
            // already set to rcs.im are counted too, so a positive count does not mean anything
            // actually changed.
            count = resolver.update(SmsTable.Sms.CONTENT_URI, cv,
                    "service_center LIKE 'rcs.%' AND service_center!='rcs.location'", null);
        } catch (Exception e) {
            LogApi.e(TAG, "markAllMediaMessageTypeAsIm has exception" + e.getMessage());
            return false;
        }
        logger.debug("markAllMediaMessageTypeAsIm count = " + count);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * @param msgId
     * @return if ok return true, else return false
     */
    public static boolean markOutgoingAsSending(long msgId) {

        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("type", 4);
        values.put("status", 32);
        // There is no where clause, so this overwrites any status, including a failed one. It
        // returns false only when no row has this id.
        final int count = resolver.update(uri, values, null, null);
        logger.debug("markOutgoingTextMessageStatusAsSending count = " + count);
        return (count > 0) ? true : false;
    }

    public static long queryGroupMsgId(String globalId) {
        long msgId = -1L;
        Cursor cursor = null;
        try {
            cursor = GroupMessageDb.queryGroupMessageByGlobalId(resolver, globalId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("_id");
                msgId = cursor.getLong(column_index);
            }
        } catch (Exception e) {
            logger.error("queryGroupMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("queryGroupMsgId result = " + msgId);
        return msgId;
    }

    /**
     * @param globalMsgId
     * @param chatTabId
     * @return String file transferId
     */
    public static String queryFileTransIdByGlobalMsgId(String globalMsgId, int chatTabId) {
        // Stays null when no row matches or the query fails.
        String transId = null;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByGlobalMsgId(resolver, globalMsgId, chatTabId);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex("global_trans_id");
                transId = cursor.getString(column_index);
            }
        } catch (Exception e) {
            logger.error("queryFileTransIdByGlobalMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return transId;
    }

    public static boolean markFileReadyAsFailed() {
        // Returns true only when at least one file row was updated.
        int count = FileTransferTable.updateFileReadyStatusAsFailed(resolver);
        logger.debug("markFileReadyStatusAsFailed count = " + count);
        if (count > 0) {
            return true;
        }
        return false;
    }

}
