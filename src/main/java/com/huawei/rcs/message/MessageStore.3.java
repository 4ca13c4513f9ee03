package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageStore
{

    private static final String TAG = "IM_" + MessageStore.class.getSimpleName();

    protected static String addressCache = null;

    protected static String bodyCache = null;
    
    protected static String cachedGroupId = null;
    protected static String cachedDisplayName = null;
    
    /**
     * Maps an SMS row onto the session. The type column selects the box and a default status. For
     * type 2 the status column is translated afterwards, so the second switch must stay after the
     * first. Missing columns give index -1 here, not an exception.
     */
    protected static void loadSmsFields(Context context, FileTransferSessionImpl session, Cursor c)
    {
        if (session == null || c == null)
        {
            return;
        }
        
        session.setId(c.getLong(c.getColumnIndex("_id")));
        session.setThreadId(c.getLong(c.getColumnIndex("thread_id")));
        session.setAddress(c.getString(c.getColumnIndex("address")));
        session.setDate(c.getLong(c.getColumnIndex("date")));
        int type = c.getInt(c.getColumnIndex("type"));
        int status = c.getInt(c.getColumnIndex("status"));
        
        switch (type)
        {
            case 1:
                session.setBox(1);
                session.setStatus(-1);
                break;
            case 2:
                session.setBox(2);
                break;
            case 3:
                session.setBox(3);
                session.setStatus(-1);
                break;
            case 4:
                session.setBox(2);
                session.setStatus(0);
                break;
            case 5:
                session.setBox(2);
                session.setStatus(4);
                break;
            case 6:
                session.setBox(2);
                session.setStatus(-1);
                break;
            // Any type outside 1 to 6 is put in box 0 with status -1.
            default:
                session.setBox(0);
                session.setStatus(-1);
                break;           
        }
        // status has meaning only in sent box
        if (type == 2)
        {
            switch (status)
            {
                case 0:
                    session.setStatus(3);
                    break;
                case 8:
                    session.setStatus(2);
                    break;
                case 16:
                    session.setStatus(1);
                    break;
                case 64:
                    session.setStatus(4);
                    break;
                default:
                    session.setStatus(-1);
                    break;
            }
        }
        session.setSubject(c.getString(c.getColumnIndex("subject")));
        session.setBody(c.getString(c.getColumnIndex("body")));
        session.setServiceCenter(c.getString(c.getColumnIndex("service_center")));
        session.setRead(c.getInt(c.getColumnIndex("read")) == 1);
        session.setLocked(c.getInt(c.getColumnIndex("locked")) == 1);
    }
    
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * getColumnIndexOrThrow makes a missing column throw IllegalArgumentException instead of
     * reading index -1.
     */
    private void fillChatGroup(Cursor cursor, ChatGroupEntry group)
    {
        group.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        group.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
        group.setScGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("sc_group_id")));
        group.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        group.setOwnerAddress(cursor.getString(cursor.getColumnIndexOrThrow("owner_addr")));
        group.setMyDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("my_display_name")));
        group.setChairman(cursor.getString(cursor.getColumnIndexOrThrow("chair_man")));
        group.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        group.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        group.setGlobalGroupId(cursor.getString(cursor.getColumnIndexOrThrow("global_group_id")));
        group.setChatUri(cursor.getString(cursor.getColumnIndexOrThrow("chat_uri")));
        group.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
        group.setServerSubject(cursor.getString(cursor.getColumnIndexOrThrow("server_subject")));
        group.setSavedToContact(cursor.getInt(cursor.getColumnIndexOrThrow("is_saved_to_contact")));
        group.setDisplayInChatList(cursor.getInt(cursor.getColumnIndexOrThrow("is_disp_in_chat_list")));
        group.setConversationId(cursor.getString(cursor.getColumnIndexOrThrow("conversation_id")));
        group.setContributionId(cursor.getString(cursor.getColumnIndexOrThrow("contribution_id")));
        group.setReplyToContributionId(cursor.getString(cursor.getColumnIndexOrThrow("reply_to_contribution_id")));
    }
    
    /**
     * Every column must be present, or IllegalArgumentException is thrown. Only need_display equal
     * to 1 counts as true.
     */
    private void fillFileTransfer(Cursor cursor, FileTransferInfo transfer)
    {
        transfer.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        transfer.setMsgId(cursor.getLong(cursor.getColumnIndexOrThrow("msg_id")));
        transfer.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
        transfer.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        transfer.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
        transfer.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
        transfer.setFileType(cursor.getString(cursor.getColumnIndexOrThrow("file_type")));
        transfer.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
        transfer.setCompressPath(cursor.getString(cursor.getColumnIndexOrThrow("compress_path")));
        transfer.setFileDuration(cursor.getInt(cursor.getColumnIndexOrThrow("file_duration")));
        transfer.setTransferId((long)cursor.getLong(cursor.getColumnIndexOrThrow("transfer_id")));
        
        transfer.setGlobalMsgId(cursor.getString(cursor.getColumnIndexOrThrow("global_msg_id")));
        transfer.setGlobalDate(cursor.getString(cursor.getColumnIndexOrThrow("global_date")));
        transfer.setGlobalTransId(cursor.getString(cursor.getColumnIndexOrThrow("global_trans_id")));
        
        transfer.setTransferStatus(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status")));
        transfer.setTransferProgress(cursor.getLong(cursor.getColumnIndexOrThrow("transfer_progress")));
        transfer.setPeerName(cursor.getString(cursor.getColumnIndexOrThrow("peer_name")));
        transfer.setPeerUri(cursor.getString(cursor.getColumnIndexOrThrow("peer_uri")));
        transfer.setChatType(cursor.getInt(cursor.getColumnIndexOrThrow("chat_type")));
        transfer.setFileDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("file_download_url")));
        transfer.setFileValidity((long)cursor.getLong(cursor.getColumnIndexOrThrow("file_validity")));
        transfer.setTransferType(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_type")));
        transfer.setContributionId(cursor.getString(cursor.getColumnIndexOrThrow("contribution_id")));
        transfer.setReplyToContributionId(cursor.getString(cursor.getColumnIndexOrThrow("reply_to_contribution_id")));
        transfer.setReplyTo(cursor.getString(cursor.getColumnIndexOrThrow("reply_to")));
        transfer.setFileHash(cursor.getString(cursor.getColumnIndexOrThrow("file_hash")));
        transfer.setNeedDisplay((1 == cursor.getInt(cursor.getColumnIndexOrThrow("need_display"))) ? true : false);
        transfer.setServiceKind(cursor.getInt(cursor.getColumnIndexOrThrow("service_kind")));
    }

    /**
     * Every store method shown goes through this resolver, so it must be assigned before the first
     * call.
     */
    static ContentResolver resolver;

    /**
     * Copies every row of source into the SMS provider, keeping each row's _id. The do/while reads
     * before moving, so the caller must pass a cursor already on its first row and must not pass
     * an empty cursor.
     */
    private static void copySmsItems(Cursor source, HashMap<Long, Long> idMap)
    {
        Uri sms = SmsTable.Sms.CONTENT_URI;

        int colAddr = source.getColumnIndex("address");
        int colDate = source.getColumnIndex("date");
        int colSrvCenter = source.getColumnIndex("service_center");
        int colRead = source.getColumnIndex("read");
        int colSubject = source.getColumnIndex("subject");
        int colBody = source.getColumnIndex("body");
        int colId = source.getColumnIndex("_id");
        int colType = source.getColumnIndex("type");
        int colStatus = source.getColumnIndex("status");
        int colThreadId = source.getColumnIndex("thread_id");
        int count = source.getCount();
        int i = 0;
        do
        {
            String address = normalizeAddress(source.getString(colAddr));
            long oldThreadId = source.getLong(colThreadId);
            // idMap holds old thread id to new thread id. A thread is looked up or created once
            // per old thread, using the normalized address of the first row seen for it. Later
            // rows reuse that id.
            Long threadId = idMap.get(oldThreadId);
            if (threadId == null)
            {
                threadId = getInstance().getOrCreateThreadId(address);
                idMap.put(oldThreadId, threadId);
            }

            ContentValues values = new ContentValues(10);
            values.put("address", address);
            values.put("date", source.getLong(colDate));
            values.put("service_center", source.getString(colSrvCenter));
            values.put("read", source.getInt(colRead));
            values.put("subject", source.getString(colSubject));
            values.put("body", source.getString(colBody));
            values.put("thread_id", threadId);
            values.put("type", source.getInt(colType));
            values.put("status", source.getInt(colStatus));

            int id = source.getInt(colId);
            values.put("_id", source.getInt(colId));

            try
            {
                resolver.insert(sms, values);
                // The id is recorded only after a successful insert. A failed row is logged and
                // skipped, and the loop goes on with the next row.
                IdPrefs.putInt("COPY_SMS_ID", id);
            }
            catch (Exception e)
            {
                LogApi.e(TAG, "copySmsItems error", e);
            }

            // Logs progress on rows 0, 40, 80 and so on.
            if (i % 40 == 0)
                LogApi.d(TAG, "copySmsItems " + i + "/" + count);
            ++i;
        }
        while (source.moveToNext());
    }

    /**
     * Copies body and date from the first matching row, and uses that date for both the message
     * time and the local time. With a null message the row is read and dropped. Errors are logged,
     * not thrown.
     */
    private static void loadMassLocationTextMessage(Message message, long msgId, boolean ignored)
    {
        Cursor cursor = null;
        try
        {
            cursor = resolver.query(MassLocationTable.CONTENT_URI, new String[] {"*"}, "_id=" + msgId, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int indexBody = cursor.getColumnIndex("body");
                int indexDate = cursor.getColumnIndex("date");
                String body = cursor.getString(indexBody);
                long date = cursor.getLong(indexDate);
                if (message != null)
                {
                    message.setBody(body);
                    message.setDateTime(date);
                    message.setLocalDateTime(date);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("loadMassLocationTextMessage", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Only types 6 and 7 carry a read flag. Every other type is left unchanged.
     */
    protected static void setReadStatus(Message message, boolean isRead) {
        switch (message.getType()) {

        case 6:
            ((VoiceMessage) message).setIsRead(isRead);
            break;

        case 7:
            ((VideoMessage) message).setIsRead(isRead);
            break;

        default:
            break;
        }
    }

    /**
     * Inserts the chat only when no row exists for its conversation id. If the lookup throws, the
     * insert still runs.
     */
    public static void addTempSingleChat(TempSingleChat chat)
    {
        if (chat == null)
        {
            return;
        }
        String convId = chat.getConvId();
        Cursor cursor = null;
        logger.info("addTempSingleChat convId:" + convId);
        try
        {
            cursor = ImbSingleChatTable.querySingleChatByConvId(resolver, convId);
            if (cursor != null && cursor.moveToFirst())
            {
                int threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                SciLog.d(TAG, "addTempGroupChat exist threadId:" + threadId);
                return;
            }
        }
        catch (Exception e)
        {
            logger.error("getFileTransferIddMessageId", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        ImbSingleChatTable.addExtSingleChat(resolver, (SingleChatEntry) (Object) chat);
    }

    /**
     * Inserts the member only when no row exists for the same thread and address. If the lookup
     * throws, the insert still runs.
     */
    public static void addTmpChatMember(TempChatMember member)
    {
        if (member == null)
        {
            return;
        }
        Cursor cursor = null;
        try
        {
            cursor = ImbChatMemberTable.queryByAddress(resolver, member.getThreadId(), member.getAddress());
            if (cursor != null && cursor.moveToFirst())
            {
                int threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                SciLog.d(TAG, "addTmpChatMember exist threadId:" + threadId);
                return;
            }
        }
        catch (Exception e)
        {
            logger.error("addTmpChatMember", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        ImbChatMemberTable.addChatMember(resolver, (ChatMemberEntry) (Object) member);
    }

    /**
     * A null transfer is ignored.
     */
    public static void addFileTransfer(FileTransferInfo transfer)
    {
        if (transfer != null)
        {
            ImbFileTransferTable.addFileTransferEntry(resolver, (FileTransferEntry) (Object) transfer);
        }
    }

    /**
     * Appends an AND clause to sb that matches a body substring or any of the given addresses. If
     * norId is empty and no address is usable, nothing is appended and no parameters are added.
     * Placeholders and entries in resultSelectionParameters are added in the same order, so the
     * two must stay in step if the parts are reordered.
     */
    private static void appendSearchClause(StringBuilder sb, String norId, ArrayList<String> addresses, String whereColumn,
            List<String> resultSelectionParameters)
    {
        // 1. mass/phone number search
        ArrayList<String> numberLong = new ArrayList<String>();
        ArrayList<String> numberMarkLong = new ArrayList<String>();

        ArrayList<String> numberShort = new ArrayList<String>();
        ArrayList<String> numberMarkShort = new ArrayList<String>();

        if (addresses != null)
        {
            for (String addr : addresses)
            {
                if (!TextUtils.isEmpty(addr))
                {
                    // Addresses of seven or more characters are matched on their last seven only.
                    // For example, "13812345678" becomes "2345678". Shorter addresses must match
                    // exactly.
                    if (addr.length() >= 7)
                    {
                        numberLong.add(addr.substring(addr.length() - 7));
                        numberMarkLong.add("?");
                    }
                    else
                    {
                        numberShort.add(addr);
                        numberMarkShort.add("?");
                    }
                }
            }
        }

        if (!(TextUtils.isEmpty(norId) && numberLong.isEmpty() && numberShort.isEmpty()))
        {
            sb.append(" AND (");
            boolean needOr = false;
            if (!TextUtils.isEmpty(norId))
            {
                sb.append("body").append(" LIKE ?");
                resultSelectionParameters.add("%" + norId + "%");
                needOr = true;
            }

            if (!numberLong.isEmpty())
            {
                if (needOr)
                {
                    sb.append(" OR ");
                }
                // substr is 1-based in SQLite, so substr(address, n-6) yields the last seven
                // characters when whereColumn evaluates to the address length n. For n = 11 it
                // starts at 5 and takes "2345678". whereColumn is spliced into the SQL unquoted.
                sb.append(whereColumn).append(">=").append(7).append(" AND ")
                        .append("substr(").append("address").append(",").append(whereColumn).append("-")
                        .append(6).append(") in(")
                        .append(TextUtils.join(",", numberMarkLong)).append(")");
                resultSelectionParameters.addAll(numberLong);
                needOr = true;
            }

            if (!numberShort.isEmpty())
            {
                if (needOr)
                {
                    sb.append(" OR ");
                }
                // Short stored addresses are compared whole against the short inputs, so a short
                // input never matches the tail of a longer stored address.
                sb.append(whereColumn).append("<").append(7).append(" AND ")
                        .append("address").append(" in(").append(TextUtils.join(",", numberMarkShort)).append(")");
                resultSelectionParameters.addAll(numberShort);
            }

            sb.append(")");
        }
        // 2. end mass/phone number search
    }

    /**
     * Rewrites thread_id for each row matched by selection, using idMap. Rows with no mapping keep
     * their old thread id. The indexes 0 and 1 follow the projection order.
     */
    static void updateOldThreadId(HashMap<Long, Long> idMap, Uri uri, String selection)
    {
        String[] projection = {"_id", "thread_id"};
        Cursor c = resolver.query(uri, projection, selection, null, null);
        int threadIndex = 1;
        int rowId = 0;
        int count = 0;
        if (c.moveToFirst())
        {
            do
            {
                long key = c.getLong(rowId);
                Long oldThreadId = c.getLong(threadIndex);
                Long threadId = getAddressForThread(idMap, oldThreadId);
                Log.w(TAG, "updateOldThreadId new:" + threadId + ", old:" + oldThreadId + ",id:" + key);
                if (threadId != null)
                {
                    ContentValues values = new ContentValues(1);
                    values.put("thread_id", threadId);
                    count += resolver.update(uri, values, "_id=" + key, null);
                }
            }
            while (c.moveToNext());
        }
        c.close();
        LogApi.d(TAG, "updateOldThreadId uri:" + uri + ",updateThreadCount:" + count);
    }
    
    protected static void readMessageList(List<Message> list, Cursor c)
    {
        fillMessageList2(list, c, false);
    }
    
    /**
     * Replaces the contents of list with messages built from c. If list or c is null, list is left
     * as it was. When toLatest is true the cursor is walked first to last, otherwise last to
     * first. The list order follows the walk.
     */
    protected static void readMessagesFromCursor(List<Message> list, Cursor c, boolean toLatest)
    {

        if((list == null) || (c == null))
        {
            return;
        }        

        if (!list.isEmpty()) {                
            list.clear();
        }

        boolean hasData = false;

        if (toLatest)
        {
            hasData = c.moveToFirst();
        }
        else 
        {
            hasData = c.moveToLast();
        }
        
        if (hasData)
        {
            int indexId = c.getColumnIndex("_id");
            int indexSC = c.getColumnIndex("service_center");
            int indexType = c.getColumnIndex("type");
            int indexAddr = c.getColumnIndex("address");
            int indexStatus = c.getColumnIndex("status");
            int indexBody = c.getColumnIndex("body");
            int indexDate = c.getColumnIndex("date");
            int indexThreadId = c.getColumnIndex("thread_id");

            do
            {
                long id = c.getLong(indexId);
                int type = c.getInt(indexType);
                // Any type other than 1 counts as outgoing.
                boolean isOutgoing = type != 1;
                PeerInfo peer = new PeerInfo(c.getString(indexAddr));                
                
                // Runs one extension lookup per row. Without extension info the peer keeps the raw
                // address and the message is not hidden.
                ExtInfo extInfo = getInstance().queryExtInfo(id);
                boolean isHiden = false;                                
                if (extInfo != null)
                {
                    peer.setUri(extInfo.uri);
                    isHiden = extInfo.hidden;
                }
                
                int status = mapMessageFlags(type, c.getInt(indexStatus));
                String body = c.getString(indexBody);
                int chatType = getChatTypeByName(c.getString(indexSC));
                long msgDate = c.getLong(indexDate);                
                long threadId = c.getLong(indexThreadId);                
                Message message = createMessage(1, id, isOutgoing, peer, chatType, null, threadId);

                // Rows for which createMessage returns null are skipped, not added.
                if (message != null)
                {
                    message.setDateTime(msgDate);
                    message.setGlobalMsgTime(c);
                    message.setBody(body);
                    message.setStatus(status);
                    message.setLocalDateTime(msgDate);
                    message.setIsNeedHidden(isHiden);
                    message.setCustomType(c.getString(indexSC));
                    list.add(message);
                }

                if (toLatest)
                {
                    hasData = c.moveToNext();
                }
                else
                {
                    hasData = c.moveToPrevious();
                }
                
            }
            while (hasData);
        }
    }

    /**
     * Sets type 2 and status 16, which loadSmsFields reads back as status 1. A row whose status is
     * already 0 is not updated, and the method then returns false.
     */
    public static boolean markOutgoingTextAsSent(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", 2);
        values.put("status", 16);

        // Returns true only when the provider reports at least one updated row.
        int count = resolver.update(uri, values, "status not in (0)", null);
        logger.debug("markOutgoingTextMessageStatusAsSent() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markTextMessageStatus(long msgId, int status)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("status", status);
        int count = resolver.update(uri, values, null, null);
        logger.debug("markTextMessageStatus msgId = " + msgId + " status = " + status + " count = " + count);

        return count > 0;
    }

    /**
     * Marks the unread inbox rows of the address's conversation as read. If the update that also
     * sets seen throws, it is retried with read alone. A second failure is not caught.
     */
    protected static boolean markAllSysMessagesAsRead(@SuppressWarnings("unused") Context context, String address)
    {
        Uri uri = SmsTable.Sms.Inbox.CONTENT_URI;
        // mark all unread sms of the conversation as read
        String where = "thread_id='" + getConversationIdByAddress(address) + "' AND read='0'";

        int count = 0;
        try
        {
            ContentValues values = new ContentValues(1);
            values.put("read", 1);
            values.put("seen", 1);
            count = resolver.update(uri, values, where, null);
            logger.debug("markAllSysMessageStatusAsRead count = " + count);
        }
        catch (Exception e)
        {
            ContentValues values = new ContentValues(1);
            values.put("read", 1);
            count = resolver.update(uri, values, where, null);
            logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
        }
        
        
        if (count > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Creates the thread for the address if none exists before the draft is stored.
     */
    protected static boolean saveDraftForAddress(Context context, String headerCharSequence, String address)
    {
        long threadId = getInstance().getOrCreateThreadId(address);
        return addDraftMessage(context, headerCharSequence, address, threadId);
    }

    /**
     * Stores the draft with the current time. Returns true only when the provider hands back a row
     * URI.
     */
    public static boolean addDraftMessage(Context context, String text, String fromAddress, long threadId)
    {
        Uri draftUri = SmsTable.Sms.Draft.addMessage(resolver, fromAddress, text, null, System.currentTimeMillis(),
                threadId);
        if (draftUri == null)
        {
            return false;
        }
        return true;
    }

    /**
     * This function is use for get message by service kind.
     **/
    private static boolean addMessageByService(List<Message> mList, Cursor c, String service)
    {
        boolean bIsHaveMsgService = false;
        long smsId = c.getLong(c.getColumnIndex("_id"));

        String msgService = c.getString(c.getColumnIndex("service_center"));
        
        
        boolean bIsSmsService = true;
        if (msgService.startsWith("rcs."))
        {
            bIsSmsService = false;
        }

        LogApi.i("RCS", "bIsSmsService = " + bIsSmsService + " msgService = " + msgService);

        if ("".equals(service))
        {
            // Add SMS or Text message
            if (bIsSmsService)
            {
                bIsHaveMsgService = true;
                Message msg = new TextMessage(smsId, (c.getLong(c.getColumnIndex("type")) != 1L),
                        new PeerInfo(c.getString(c.getColumnIndex("address"))), getInstance().queryGlobalMsgId(
                                smsId), "", getChatTypeByName(msgService), 1);
                msg.setStatus(c.getInt(c.getColumnIndex("status")));
                ((TextMessage) msg).setContent(c.getString(c.getColumnIndex("body")));
                ((TextMessage) msg).setBody(c.getString(c.getColumnIndex("body")));
                msg.setGlobalMsgTime(c);
                mList.add(msg);

                LogApi.i("RCS", " SMS BODY = " + c.getString(c.getColumnIndex("body")));

            }
        }
        else if ("rcs.im".equals(service))
        {
            // Add IM message
            if (service.equals(msgService))
            {
                bIsHaveMsgService = true;
                Message msg = new TextMessage(smsId, (c.getLong(c.getColumnIndex("type")) != 1L),
                        new PeerInfo(c.getString(c.getColumnIndex("address"))), getInstance().queryGlobalMsgId(
                                smsId), "", getChatTypeByName(msgService), 1);
                msg.setStatus(c.getInt(c.getColumnIndex("status")));
                ((TextMessage) msg).setContent(c.getString(c.getColumnIndex("body")));
                ((TextMessage) msg).setBody(c.getString(c.getColumnIndex("body")));
                msg.setGlobalMsgTime(c);
                mList.add(msg);
                
                LogApi.i("RCS", " IM BODY = " + c.getString(c.getColumnIndex("body")));

            }
        }
        else if (service.equals("rcs.location"))
        {
            if (service.equals(msgService))
            {
                bIsHaveMsgService = true;
                Message msg = new LocationMessage(smsId, (c.getLong(c.getColumnIndex("type")) != 1L),
                        new PeerInfo(c.getString(c.getColumnIndex("address"))), getInstance().queryGlobalMsgId(
                                smsId), "", getChatTypeByName(msgService), 1);

                ((LocationMessage) msg).setBody(c.getString(c.getColumnIndex("body")));
                msg.setStatus(c.getInt(c.getColumnIndex("status")));
                msg.setGlobalMsgTime(c);
                mList.add(msg);
            }
        }

        return bIsHaveMsgService;
    }

    /**
     * Checks whether the temporary chat member table returns a cursor for the thread.
     */
    public static boolean hasChatMemberThread(long threadId)
    {
        Cursor memberCursor = null;
        try{
            memberCursor = ImbChatMemberTable.queryByThreadId(resolver, threadId);             
            
            if(memberCursor == null)
            {
                return false;
            }
            else
            {
                SciLog.d(TAG, "chatMemberIsExistInTmpTable:the group is exist threadId:"+threadId);
                return true;
            }
        }catch(Exception e){
            logger.error("chatMemberIsExistInTmpTable", e);
            return false;
        }finally{
            if (memberCursor != null)
            {
                memberCursor.close();
            }
        }  
    }
    /**
     * Delete the extension information of a message.
     * @param msgId
     */
    private static void deleteMessageExtension(long msgId)
    {
        int deleteCount = SmsExtTable.deleteByMsgId(resolver, msgId);
        logger.debug("Delete message extension information: message Id = " + msgId + ", number of rows = " + deleteCount);
    }
}
