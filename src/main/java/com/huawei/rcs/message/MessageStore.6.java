package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Stores and updates RCS chat data through content providers: single and group messages, mass
 * messages, file transfers, chat groups, members and conversations. The static context and
 * resolver must be set before any method runs. Every insert helper returns the new row id, or -1
 * on failure.
 */
public class MessageStore {

    private static final String TAG = "IM_" + MessageStore.class.getSimpleName();

    static Context context;
    static ContentResolver resolver;
    
    /**
     * These caches are static and therefore shared by all instances.
     */
    protected static String addressCache = null;
    protected static String bodyCache = null;
    protected static String cachedGroupId = null;
    protected static String cachedDisplayName = null;

    private static Logger logger = Logger.getLogger(TAG);

    public boolean deleteFileTransfersByThread(long threadId) {
        // File transfer rows for the thread are removed first. The result reflects only whether
        // any group message rows were deleted.
        FileTransferTable.deleteByThreadId(resolver, threadId, 2);
        return GroupMessageDb.deleteGroupMessagesByThreadId(resolver, threadId) > 0;
    }
    
    public HashMap getThreadDetails(long threadId) {
        return GroupMessageDb.getGroupMemberHashByThreadId(resolver, threadId);
    }
    
    public String getConversationKey(long longId) {
        return ConversationTable.getConversationId(resolver, longId);
    }
    
    public ChatGroupEntry getGlobalEntry(long threadId) {

        return ChatGroupTable.getEntryByThreadId(context, threadId);
    }
    
    public int saveFileGlobalMsgId(long recordID, String strGlobalMsgId, int sendRcvFlag,
            long msgId) {
        int fileTblCount;
        int smsExtTblCount;
        fileTblCount = FileTransferTable.updateGlobalMsgIdByRecordId(
                resolver, recordID, strGlobalMsgId, sendRcvFlag);
        logger.debug("saveFileGlobalMsgId file table count =" + fileTblCount
                + " msgId = " + msgId + " chatType = " + sendRcvFlag);
        // sendRcvFlag 1 writes the global id into the SMS extension table. Any other value writes
        // it into the group message table.
        if (1 == sendRcvFlag) {
            smsExtTblCount = SmsExtTable.updateGlobalId(resolver,
                    msgId, strGlobalMsgId);
        } else {
            smsExtTblCount = GroupMessageDb.updateGlobalMsgId(
                    resolver, msgId, strGlobalMsgId);
        }
        logger.debug("saveFileGlobalMsgId count =" + smsExtTblCount);
        
        // Only the second update's row count is returned. The file table count is used for logging
        // only.
        return smsExtTblCount;
    }
    
    public long addOutgoingAttachGroupMessage(long localThreadId,
            int messageType, String body, String strGlobalMsgId,
            int serviceKind) {
        long date;
        long msgId;
        int flags;
        Uri result;
        
        date = System.currentTimeMillis();
        flags = 0;
        // Outgoing attachments of type 4 are stored with flags 6. All other types use 0.
        if (messageType == 4) {
            flags = 6;
        }

        result = GroupMessageDb.insertGroupMessageEntry(resolver, localThreadId, messageType, "", date, 1, 0, body, "",
                0, "", "", 1, null, null, null, strGlobalMsgId, flags, serviceKind);
        if (result == null) {
            msgId = -1;
        } else {
            // The insert returns a content URI whose last segment is the new row id. For example,
            // a URI ending in "/57" yields 57. A null URI means the insert failed, and -1 is
            // returned.
            msgId = Long.parseLong(result.getLastPathSegment());
            logger.debug("addOutgoingAttachGroupMessage type = " + messageType + " msgId = " + msgId);
        }
        return msgId;
    }
    
    public long addAttachMassMessage(long longID, int type, String body, String fileIcon, String fileSize,
            String fileDuration) {
        long msgId;

        long date = System.currentTimeMillis();
        Uri uri = GroupMessageDb.insertMassMessageEntry(resolver, longID, type, "",
                date, 1, 0, body, "", 0, "", "", 1, fileIcon, fileSize,
                fileDuration, 0);
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addAttachMassMessage type = " + type + " msgId = " + msgId + ",text:" + body);
        }
        return msgId;
    }

    public long addFileTransferEntry(long longId, long fileRecordIndex, String direction, String groupUri, int fileType, String fileName, String fileIcon, String fileIconType, long fileIconSize, String tUrl,
            int tStatus, long rStatus, String messageType, String messageFrom, String messageDirection, int flag, String contentSuffix, long sendturnTime, int sendstate, String selfAddress, String requestUri, String returnUri,
            String uriloginname, boolean mySelf, int serviceKind) {
        Uri uri = FileTransferTable.addFileTransferEntry(resolver, fileRecordIndex, longId, fileType, fileName, fileIcon,
                fileIconType, fileIconSize, tUrl, tStatus, rStatus, 0, groupUri, direction, messageType, messageFrom,
                messageDirection, flag, contentSuffix, sendturnTime, sendstate, selfAddress, requestUri, returnUri,
                uriloginname, mySelf, null, serviceKind);
        // A null URI (failed insert) maps to -1. Otherwise the id is the URI's last path segment.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long addFileTransferEntryWithExtra(long longId, long fileRecordIndex, String direction, String groupUri, int fileType, String fileName, String fileIcon, String fileIconType, long fileIconSize, String tUrl,
            int tStatus, long rStatus, String messageType, String messageFrom, String messageDirection, int flag, String contentSuffix, long sendturnTime, int sendstate, String selfAddress, String requestUri, String returnUri,
            String uriloginname, boolean mySelf, String extra) {
        Uri uri = FileTransferTable.addFileTransferEntry(resolver, fileRecordIndex, longId, fileType, fileName, fileIcon,
                fileIconType, fileIconSize, tUrl, tStatus, rStatus, 0, groupUri, direction, messageType, messageFrom,
                messageDirection, flag, contentSuffix, sendturnTime, sendstate, selfAddress, requestUri, returnUri,
                uriloginname, mySelf, extra, 0);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * The backup chat group is inserted with status 2 and is owned by the current address from
     * getMyAddress. That address can be null when no user is logged in.
     */
    public long addBackupChatEntry(long threadId, long timeStamp, String gcName, String gpin, String groupUri, String myAddress) {
        Uri result;
        long entryId;
        result = ChatGroupTable.insertChatGroup(resolver, getMyAddress(), threadId, 0, null, null, timeStamp, myAddress, "", 2,
                0, 0, 1, gcName, gpin, groupUri, 0);
        if (result == null) {
            entryId = -1;
        } else {
            entryId = Long.parseLong(result.getLastPathSegment());
        }
        return entryId;
    }

    public long addIncomingChatGroupEntry(long longID, long timeStamp, String gcName, String gpin, String groupUri, String ownerid, long errcode, String specialMessage, String conFerid, String chatSessionId,
                                        int serviceKind) {
        Uri result;
        long entryId;
        // The self address is read once and passed as the entry's owner address. It is null when
        // no user is logged in.
        String selfAddress = getMyAddress();
        result = ChatGroupTable.insertChatGroup(resolver, selfAddress, longID, timeStamp, gpin, groupUri, errcode,
                gcName, ownerid, 1, 1, 0, 1, specialMessage, conFerid, chatSessionId, serviceKind);
        if (result == null) {
            entryId = -1;
        } else {
            entryId = Long.parseLong(result.getLastPathSegment());
            LogApi.i(TAG, "addIncomingChatGroupEntry entryId =" + entryId);
        }
        
        return entryId;
    }

    /**
     * The member row is inserted with the address in the display slot and status as its last
     * value.
     */
    public long addThreadEntry(long longId, String address, int status) {
        Uri uri = ChatMemberTable.insertMember(resolver, longId, 0, null, address, 1, status);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long addOutgoingLocationGroupMessage(long longId, String body, int status, String strGlobalMsgId, int serviceKind) {
        // Outgoing locations use type 108. The time stored is taken at insert.
        Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, longId, 108, "", System.currentTimeMillis(), 1, status, body, strGlobalMsgId, 0, "", "", 0, null, null, null, null, 0, serviceKind);
        long msgId;
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addOutgoingLocationGroupMessage text = " + body + " msgId = " + msgId);
        }
        return msgId;
    }
    
    long addSubjectChangeTextGroupMessage(long threadId, String oldActorUri, String subjectNew) {
        // The actor URI goes in the body slot and the new subject in the last slot, matching the
        // other notice helpers. Type 64 marks the row.
        String subjectChange = subjectNew;
        long msgId = addTextGroupMessage(threadId, oldActorUri, true, 64, subjectChange);
        LogApi.d(TAG, "addSubjectChangeTextGroupMessage new subject = " + subjectChange
                + " who change the subject = " + oldActorUri
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    public long addThreadEntryWithType(long longId, String address, String displayname, int type, int serviceKind) {
        Uri uri = ChatMemberTable.insertMember(resolver, longId, 0, address, displayname, serviceKind, type);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long saveOutgoingTextGroupMessage(long longId, String body, String strGlobalMsgId, int type, long msgid, int status, int serviceKind) {
        long msgId;
        long date;

        // A msgid of -1 inserts a new row. Any other msgid updates that existing message in place.
        // The thread for the update is looked up from msgid, not taken from longId.
        if (-1 == msgid) {
            Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, longId, 4, "", System.currentTimeMillis(), 1, type, body, strGlobalMsgId, 0, "", "", 0, null, null, null, null, status, serviceKind);
            if (uri == null) {
                msgId = -1;
                return msgId;
            }
            msgId = Long.parseLong(uri.getLastPathSegment());
        } else {

            // The update targets the thread that already holds msgid. The threadId logged on the
            // next line is longId, which can differ.
            long threadId = GroupMessageDb.getGroupThreadIdByMsgId(context, msgid);
            logger.debug("updateOutgoingTextGroupMessage threadId = " + longId + " msgId = " + msgid);
            int count = GroupMessageDb.updateCloudGroupMessageEntry(resolver, threadId, 4, "", System.currentTimeMillis(), 1, type, body, strGlobalMsgId, 0, "", "", 0, null, null, null, null, msgid, status);
            // If no row matched msgid, the method returns -1 and nothing is inserted in its place.
            if (0 == count) {
                msgId = -1;
                return msgId;
            }
            msgId = msgid;
            logger.debug("updateOutgoingTextGroupMessage msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId + " count = " + count + " serviceKind=" + status);
        }
        // This timestamp is used only in the log line. The stored date was taken at insert or
        // update time.
        date = System.currentTimeMillis();
        logger.debug("addOutgoingTextGroupMessage msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId
                + " serviceKind=" + status + " date = " + date);
        return msgId;
    }
    
    public long addOutgoingTextGroupMessageWithRef(long longId, String body, String strGlobalMsgId, int status, String referedbyUri, int serviceKind) {
        Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, longId, 4, "", System.currentTimeMillis(), 1, status, body, strGlobalMsgId, 0, "", "", 0, null, null, null, referedbyUri, serviceKind, 0);
        long msgId;
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addOutgoingTextGroupMessage text = " + body + " msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId + "refferedbyUri=" + referedbyUri);
        }
        return msgId;
    }
    
    public long saveTextMassMessage(long longID, String body, String strGlobalMsgId, int status, String fileIcon, String fileSize, String fileDuration, long msgid, int serviceKind) {
        long msgId;

        // This follows the same insert-or-update rule as saveOutgoingTextGroupMessage. -1 inserts,
        // anything else updates the row with that id, and -1 is returned when zero rows match.
        if (-1 == msgid) {
            Uri uri = GroupMessageDb.insertMassMessageEntry(resolver, longID, 4, "",
                    System.currentTimeMillis(), 1, status, body, strGlobalMsgId, 0, "", "", 0,
                    fileIcon, fileSize, fileDuration, serviceKind);
            if (uri == null) {
                msgId = -1;
            } else {
                msgId = Long.parseLong(uri.getLastPathSegment());
                logger.debug("addTextMassMessage text = " + body + " msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId + " serviceKind = "
                        + serviceKind);
            }
        } else {
            long threadId = GroupMessageDb.getGroupThreadIdByMsgId(context, msgid);
            logger.debug("updateCloudTextMassMessage threadId = " + longID + " msgId = " + msgid);
            int count = GroupMessageDb.updateMassMessageEntry(resolver, threadId, 4, "", System.currentTimeMillis(),
                    1, status, body, strGlobalMsgId, 0, "", "", 0, fileIcon, fileSize, fileDuration, msgid, serviceKind);
            if (0 == count) {
                msgId = -1;
            } else {
                msgId = msgid;
                logger.debug("updateCloudTextMassMessage text = " + body + " msgId = " + msgId + " strGlobalMsgId=" + strGlobalMsgId);
            }
        }
        return msgId;
    }

    /**
     * Groups created by address are stored with 0 and 1 in the last two slots.
     */
    public long addChatEntryByAddress(long timeStamp, String gcName, String groupUri, long errcode) {
        Uri uri = ChatGroupTable.insertChatGroupByAddress(resolver, gcName, timeStamp, errcode, groupUri, 0, 1);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public long addChatEntryWithOwner(long longId, String gcName, String groupOwner, long timeStamp, String gpin, String conFerid, String chatSessionId, int serviceKind) {
        Uri uri = ChatGroupTable.insertChatGroup(resolver, getMyAddress(), longId, 0, null, null, timeStamp, gcName, groupOwner,
                2, 0, 0, 1, gpin, conFerid, chatSessionId, serviceKind);
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Logs an error and returns -1 when the conversation row can't be inserted.
     */
    public long addSingleChatConversation(long threadId, String conversationId, String address, String contributionId,
            long date, int serviceKind, String displayName, String extra) {
        Uri uri = ConversationTable.insertConversation(resolver, threadId, conversationId, address, date,
                contributionId, serviceKind, displayName, extra);
        long entryId;
        if (uri == null) {
            logger.error("addSingleChatConversation failed");
            entryId = -1;
        } else {
            entryId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addSingleChatConversation threadId =" + threadId + " conversationId = " + conversationId
                    + " entryId = " + entryId);
        }
        return entryId;
    }

    public long addIncomingLocationGroupMessage(long threadId, String address, String body, String globalMsgId,
            long date, boolean isSend, String pcMsgDateTime, int serviceKind) {
        // Incoming locations use type 109 and read flag 2. isSend is stored as 1 or 0.
        Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, threadId, 109, address, date, isSend ? 1 : 0, 2,
                body, globalMsgId, 0, "", pcMsgDateTime, 0, null, null, null, null, 0, serviceKind);
        long msgId;
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addIncomingLocationGroupMessage text = " + body + " threadId = " + threadId + " msgId = "
                    + msgId + "pcMsgDateTime = " + pcMsgDateTime);
        }
        return msgId;
    }

    public long addIncomingTextGroupMessage(long threadId, String address, String body, String globalMsgId,
            long date, boolean isSend, String pcMsgDateTime, String referredByUri, int serviceKind,
            int messageFlag) {
        int messageType = 1;
        // serviceKind 27 stores the message under type 65 instead of type 1. The same type is
        // reused for the backup copy below.
        if (27 == serviceKind) {
            messageType = 65;
        }
        Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, threadId, messageType, address, date,
                isSend ? 1 : 0, 2, body, globalMsgId, 0, "", pcMsgDateTime, 0, null, null, null, referredByUri,
                serviceKind, messageFlag);
        long msgId;
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addIncomingTextGroupMessage text = " + body + ", threadId = " + threadId + ", msgId = "
                    + msgId + ", address = " + address + ", globalMsgId = " + globalMsgId + ", iServiceKind = "
                    + serviceKind);
            // Mirror the group, the message and its members into the backup store
            if (true == SciIm.getIMBackUpFlag()) {
                ChatGroupEntry entry = getInstance().getGlobalEntry(threadId);
                if (entry == null) {
                    msgId = 1;
                } else {
                    long backupThreadId = addTempChatGroup(createChatGroupEntry(getMyAddress(), 0L, 0L,
                            entry.getChatUri(), entry.getConversationId(), date, entry.getSubject(), entry.getOwner(),
                            entry.getGroupStatus(), entry.getChatStatus(), entry.getRole(), entry.getGroupType(),
                            entry.getServiceKind(), entry.getChatUri(), null));
                    SciLog.d(TAG, "Receive backup message report group threadId:" + backupThreadId);
                    // A backup thread id of 0 or less means it wasn't created, so no message or
                    // members are copied.
                    if (backupThreadId <= 0) {
                        msgId = 1;
                    } else {
                        // The backup thread is updated with its own id in both arguments before
                        // messages are linked to it.
                        updateBackupThread(backupThreadId, backupThreadId);
                        long backupMsgId = addTempGroupMessage(createGroupMessage(2, backupThreadId, messageType,
                                address, date, false, 4, body, globalMsgId, 0, null, pcMsgDateTime, 0,
                                entry.getChatUri(), null, null, null, serviceKind));
                        SciLog.d(TAG, "backup message msgId:" + backupMsgId);
                        List members = getInstance().getGroupMembers(threadId, -1);
                        // A null member list ends the copy with a result of 0. The backup message
                        // already inserted stays.
                        if (members == null) {
                            SciLog.d(TAG, "addIncomingTextGroupMessage to get members");
                            msgId = 0;
                        } else {
                            Iterator iterator = members.iterator();
                            if (iterator == null) {
                                msgId = 0;
                            } else if (!hasBackupMembers(backupThreadId)) {
                                while (iterator.hasNext()) {
                                    GroupMember member = (GroupMember) iterator.next();
                                    if (member == null) {
                                        return 0;
                                    }
                                    addTempMember(createMemberEntry(backupThreadId, 0L, null, member.getAddress(), 0, 0));
                                }
                            }
                        }
                    }
                }
            }
        }
        return msgId;
    }
    
    protected long addLocationMessageWithSender(long longID, String body, String address, String strDatetime, String from, String strErrCode, String strGlobalMsgId, String contentuuid,
            long sentTime, int serviceKind) {
        
        long msgId = addMessageEntryToUri(longID, body, address, from, strDatetime, null, true, false, null,
                strErrCode, strGlobalMsgId, contentuuid, false, sentTime, serviceKind, null, 0);
        return msgId;
    }

    public long addLocationMessage(long longID, String body, String address, String strDatetime, String strContentType,
            String strGlobalMsgId, String strErrCode, int serviceKind) {
        
        long msgId = addMessageEntryToUri(longID, body, address, "rcs.location", strDatetime, null, true, false, null,
                strContentType, strGlobalMsgId, strErrCode, false, -1, serviceKind, null, 0);
        return msgId;
    }
    
    protected long addMessageEntryByType(long longId, String body, String type, String address, String strDatetime,
            String strContentType, String strGlobalMsgId, String strErrCode, String strDisplayNotify, boolean isMyself,
            int serviceKind) {
        long msgId;
        
        msgId = addMessageEntryToUri(longId, body, type, address, strDatetime, strContentType, false, false,
                getDefaultPathForBody(type), strGlobalMsgId, strErrCode, strDisplayNotify, isMyself, -1, serviceKind,
                null, 0);

        return msgId;
    }
    
    protected long addMessageEntryByTypeWithExtra(long longId, String body, String type, String address, String contentuuid, String strDatetime,
            String strContentType, String strGlobalMsgId, String strErrCode, boolean isMyself, int serviceKind, String extra) {
        long msgId;

        msgId = addMessageEntryToUri(longId, body, type, strDatetime, address, contentuuid, false, false, null,
                strContentType, strGlobalMsgId, strErrCode, isMyself, -1, serviceKind, extra, 0);

        return msgId;
    }
    
    protected long addMessageEntryToUri(long longId, String body, String type, String strContentType,
            String strOtherPartyAddress, String strDatetime, boolean localMsg, boolean ovrSmsCont,
            String strDestPath, String strDisplayNotify, String strCorrelationId, String strErrCode, boolean isMyself,
            long sentTime, int serviceKind, String Subject, int numOfAttach) {
        boolean isMsgIncoming;

        // A sentTime of -1 means "insert a new row". Any other value is taken as the id of an
        // existing message, which is rewritten through the outbox URI and returned unchanged. So a
        // caller that passes a real send time here updates a row instead of creating one.
        if (-1 == sentTime) {
            Uri uri = addMessageUri(resolver,
                    localMsg ? SmsTable.Sms.Outbox.CONTENT_URI : SmsTable.Sms.Inbox.CONTENT_URI, body, type, "",
                    strContentType, System.currentTimeMillis(), localMsg, longId, strDestPath);
            // On a failed insert, -1 is returned before any extension or backup row is written.
            if (uri == null) {
                sentTime = -1;
                return sentTime;
            }
            sentTime = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addMessageEntryToUri threadId:" + longId + ",smsType:" + strContentType + ",isSend:" + localMsg
                    + ", msgId:" + sentTime + ", contId:" + strDisplayNotify + ",replyToContId:" + strCorrelationId
                    + ", replyTo:" + strErrCode + ",bNeedDisp = " + isMyself
                    + ",serviceKind = " + serviceKind);
        } else {
            // The thread for the update is looked up from the message id held in sentTime.
            long threadId = getInstance().queryGlobalDateTime(sentTime);

            int count = updateCloudTextMessageEntryToUri(resolver,
                    SmsTable.Sms.Outbox.CONTENT_URI, body, type, "",
                    strContentType, System.currentTimeMillis(), localMsg, sentTime, threadId, strDestPath);

            logger.debug("updateCloudTextMessageEntryToUri " + SmsTable.Sms.Outbox.CONTENT_URI
                    + ", threadId:" + threadId + ",smsType:" + strContentType + ",isSend:" + localMsg + ", msgId:" + sentTime
                    + ", count:" + count);
            
            // If zero rows were updated, -1 is returned and no extension row is written.
            if (0 == count) {
                sentTime = -1;
                return sentTime;
            }
        }
       
        // This flag is true for local (outbox) entries or when ovrSmsCont is set. The next
        // argument is 0 in that case and 1 otherwise.
        isMsgIncoming = localMsg || ovrSmsCont;
        SmsExtTable.addExtMessage2(resolver, sentTime, longId, isMsgIncoming,
                isMsgIncoming ? 0 : 1, strOtherPartyAddress, strDatetime, strContentType, body, strDisplayNotify,
                strCorrelationId, strErrCode, isMyself, serviceKind, Subject, numOfAttach);
        // Incoming messages without a destination path are also copied into the backup store
        if (true == SciIm.getIMBackUpFlag() && TextUtils.isEmpty(strDestPath) && !localMsg) {
            long date = System.currentTimeMillis();
            long temp_threadid = getInstance().getOrCreateThreadId(body);
            FileTransferSessionImpl session_impl = createMessageEntry(0, temp_threadid, body, date, 0,
                    localMsg ? 2 : 1, type, strOtherPartyAddress, strDisplayNotify, false, strDestPath,
                    strCorrelationId, strErrCode, isMyself, serviceKind);

            session_impl.setPeerName(strDatetime);
            // The backup row must be inserted before addExtMessage. Its id is written into the
            // session first, so the extension row points at the backup message and not at the
            // primary one.
            long backupmsgid = addTempSingleIM(session_impl);

            SciLog.d(TAG, "insert backup db:" + backupmsgid + " threadId:" + temp_threadid);

            session_impl.setMsgId(backupmsgid);
            addExtMessage(session_impl);

            // A backup conversation is added only when the thread already has a conversation key.
            // With an empty key, only the message and its extension are copied.
            if (!TextUtils.isEmpty(getConversationKey(temp_threadid))) {
                addTempConversation(addThreadEntryWithTimestamp(temp_threadid, getConversationKey(temp_threadid),
                        body, date, null, 0));
            }
        }
        
        return sentTime;
    }
    
    public long addLocationEntry(long longId, String body, String type, String address, String strDatetime,
            boolean isRead) {
        long msgId;

        msgId = addMessageEntryToUri(longId, body, type, "rcs.location", address, strDatetime, false, false, null, null,
                null, null, isRead, -1, 0, null, 0);
        return msgId;
    }

    protected long addMessageEntryWithMeta(long longId, String body, String type, String strContentType, String strOtherPartyAddress,
            boolean localMsg, String strCorrelationId, long sentTime, String strReplyTo,
            int serviceKind) {
        long msgId;

        msgId = addMessageEntryWithFlags(longId, body, strOtherPartyAddress, type, strContentType, false,
                localMsg, strCorrelationId, sentTime, strReplyTo, serviceKind);
        return (msgId);
    }
    
    protected long addMessageEntryWithFlags(long longId, String body, String type, String strContentType,
            String strOtherPartyAddress, boolean localMsg, boolean ovrSmsCont, String strDatetime, long sentTime,
            String strReplyTo, int serviceKind) {
        long msgId;

        Uri uri = addFileMessageUri(resolver, localMsg ? SmsTable.Sms.Outbox.CONTENT_URI : SmsTable.Sms.Inbox.CONTENT_URI,
                body, type, System.currentTimeMillis(), localMsg, longId, strDatetime, sentTime);
        
        // The extension row is added only after the main row succeeds, using its new id. A failed
        // insert returns -1 with no extension row.
        if (uri == null) {
            msgId = -1;
        } else {
            msgId = Long.parseLong(uri.getLastPathSegment());
            
            SmsExtTable.addFileMsgExt2(resolver, msgId, longId, localMsg,
                    localMsg ? 0 : 1, strContentType, strOtherPartyAddress, type, body, ovrSmsCont,
                    strDatetime, sentTime, serviceKind, strReplyTo);
        }

        return msgId;
    }
    
    protected long addMessageEntryWithTimestamp(long longId, String body, String address, String strDatetime,
            boolean isSend, boolean isSpam, String strCorrelationId, long sentTime, String strReplyTo) {
        long msgId;
        
        msgId = addMessageEntryWithFlags(longId, body, address, strDatetime, "" + System.currentTimeMillis(), isSend,
                isSpam, strCorrelationId, sentTime, strReplyTo, 0);
        return msgId;
    }

    public long addMemberEnterTextGroupMessage(long threadId, String actorUri, boolean isSend) {
        String strEnterMemberUri = actorUri;
        String memberEnterChange;
    
        // The notice text is built from the raw actor URI, so an empty URI yields " join this
        // group chat".
        memberEnterChange = strEnterMemberUri + " join this group chat";
        long msgId = addTextGroupMessage(threadId, strEnterMemberUri, isSend, 50,
                memberEnterChange);
        LogApi.d(TAG, "addMemberEnterTextGroupMessage address = " + strEnterMemberUri
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }
    
    /**
     * Callers pass the actor URI (or "") as body and the notice text as the last argument. The
     * time is taken when this method is called.
     */
    long addTextGroupMessage(long longId, String body, boolean isSend, int type, String strGlobalMsgId) {
        long msgId = insertTextGroupMessage(longId, body, isSend, type, strGlobalMsgId, System.currentTimeMillis());
        return msgId;
    }
    
    long insertTextGroupMessage(long longID, String body, boolean isSend, int type, String strGlobalMsgId, long sent_date) {
        long msgId;
        
        Uri uri = GroupMessageDb.insertGroupMessageEntry(resolver, longID, type, body, sent_date, isSend ? 1 : 0, -1,
                strGlobalMsgId, "", 0, "", "", 0, null, null, null, null, 0, 0);

        // -1 when the insert fails, otherwise the id taken from the URI's last segment.
        msgId = (uri == null) ? -1 : Long.parseLong(uri.getLastPathSegment());
        return msgId;
    }

    long addGroupEndTextGroupMessage(long threadId, boolean isSend) {
        String groupEndChange;
        groupEndChange = "This group is end";
        // Group end and removal notices both use type 61 with an empty actor.
        long msgId = addTextGroupMessage(threadId, "", isSend, 61, groupEndChange);
        LogApi.d(TAG, "addGroupEndTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    public long addIncomingAttachGroupMessage2(ChatGroupEntry entry, int messageType, String strSender,
            String strCorrelationId, String strErrCode, long timestamp, boolean isSend, boolean isGroupMember,
            String imdnDispState, String strGlobalMsgId, String body, String strContentType, int serviceKind) {
        long msgId;

        Uri uri;
        
        // With no group entry there is no thread to attach the message to, so -1 is returned
        // without writing anything.
        if (null == entry) {
            LogApi.e(TAG, "addIncomingAttachGroupMessage globalEntry is empty");
            msgId = -1;
        } else {
            long threadId = entry.getThreadId();
            // Group members get read flag 6 and category 3. Others get 2 and 2.
            int readFlag = isGroupMember ? 6 : 2;
            int category = isGroupMember ? 3 : 2;
            String conversationId = entry.getConversationId();
            int flags = 0;
            // Type 1 attachments are stored with flags 6. All other types use 0.
            if (messageType == 1) {
                flags = 6;
            }
            uri = GroupMessageDb.insertGroupMessageEntry(resolver, threadId, messageType, strSender,
                    timestamp, 0, readFlag, strCorrelationId, strErrCode, 0, "", imdnDispState, category, strGlobalMsgId,
                    body, strContentType, conversationId, flags, serviceKind);
            if (uri == null) {
                msgId = -1;
            } else {
                msgId = Long.parseLong(uri.getLastPathSegment());
                LogApi.d(TAG, "addIncomingAttachGroupMessage() type = " + messageType + " threadId = " + threadId
                        + " msgId = " + msgId);
            }
        }
        return msgId;
    }
    
    public long getOrCreateThreadId(String contactNumber) {
        String recipient;
        long threadId;

        // The address is normalized before both the lookup and the creation, so both use the same
        // key. An existing id above 0 is reused, and otherwise the thread is obtained from the SMS
        // threads table.
        recipient = normalizeAddress(contactNumber);
        threadId = getConversationIdByAddress(recipient);
        if (threadId > 0) {
            logger.debug("getOrCreateThreadId recipient = " + recipient + " threadid = " + threadId);
        } else {
            threadId = SmsTable.Threads.getOrCreateThreadId(context, recipient);
        }
        
        return threadId;
    }
    
    public boolean updateTransferStatusAndProgress(long recordIndex, int transferStatus, long currentOffset,
            long currentChunkSize) {

        // Only status 2 is written. Any other status returns false without touching the table.
        if (transferStatus != 2) {
            return false;
        } else {
            int count = FileTransferTable.updateTransferStatusAndProgress(
                    resolver, recordIndex, transferStatus, currentOffset, currentChunkSize);
            return count > 0;
        }
    }
    
    public boolean saveFileTransferId(long recordIndex, long ftId) {
        int count = FileTransferTable.updateTransferId(resolver, recordIndex, ftId);
        logger.debug("saveFileTransferId count = " + count);

        return count > 0;
    }
    
    public boolean saveFileMsgIdAndContent(long recordID, long msgId, String strGlobalMsgId, int sendRcvFlag) {
        int count = FileTransferTable.updateFileMsgIdAndFileContent(resolver, recordID, msgId, strGlobalMsgId,
                sendRcvFlag);

        return count > 0;
    }
    
    public boolean saveFileSendStatus(long msgId, String strSendStatus) {
        int count = SmsExtTable.updateGlobalId(resolver, msgId, strSendStatus);

        return count > 0;
    }
    
    public boolean saveFileStatusByType(long msgId, boolean isInbox, int type) {
        int count = 0;

        // Type 1 hides the row in the SMS extension table and type 2 in the group message table.
        // Any other type writes nothing and returns false.
        if (1 == type) {
            count = SmsExtTable.updateHidden(resolver, msgId, isInbox);
        } else if (2 == type) {
            count = GroupMessageDb.setMessageHidden(resolver, msgId, isInbox);
        }

        return count > 0;
    }
    
    public boolean saveFileStatusByFileId(String FileId, int filestatus) {
        int count = SmsExtTable.updateFileStatusByFileId(resolver, FileId, filestatus);
        logger.debug("saveFileStatusByFileId count = " + count + " fileId = " + FileId + " fileStatus = " + filestatus);

        return count > 0;
    }
    
    /**
     * The instance id is written into the body of the SMS extension row that has this global id.
     */
    public boolean saveInstanceIdByGlobalMsgId(String globalId, String instanceId) {
        int count = SmsExtTable.updateBodyByGlobalId(resolver, globalId, instanceId);
        logger.debug("saveInstanceIdByGlobalMsgId count = " + count
                + " msgId = " + globalId + " instanceId = " + instanceId);

        return count > 0;
    }

    /**
     * Returns the number of chat group rows whose owner changed. 0 means no group with that URI.
     */
    public int updateChatGroupOwner(String groupUri, String ownerUri) {
        int count = ChatGroupTable.updateOwnerByChatUri(resolver, groupUri, ownerUri);
        logger.debug("updateChatGroupOwnerByChatUri chatUri = " + groupUri + " Owner = " + ownerUri);
        return count;
    }
    
    protected long addMessageEntryWithOwner(long longId, String body, String address, String strContentType,
             String strDisplayNotify, String strCorrelationId, String strErrCode, int serviceKind) {
        long msgId;

        msgId = addMessageEntryToUri(longId, body, address, strContentType, null, null, true, false, null,
                strDisplayNotify, strCorrelationId, strErrCode, false, -1, serviceKind, null, 0);
        return msgId;
    }
    
    long addMemberLeaveTextGroupMessage(long threadId, String actorUri, boolean isSend) {
        String strLeaveMemberUri = actorUri;
        String memberEnterChange;
        
        // The notice text is built from the raw actor URI. It is stored under type 51.
        memberEnterChange = strLeaveMemberUri + " left this group chat";
        long msgId = addTextGroupMessage(threadId, strLeaveMemberUri, isSend, 51,
                memberEnterChange);
        LogApi.d(TAG, "addMemberLeaveTextGroupMessage address = " + strLeaveMemberUri
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    long addGroupRemovedTextGroupMessage(long threadId, boolean isSend) {
        String groupRemovedChange = "You are kicked in the group chat";
        long msgId = addTextGroupMessage(threadId, "", isSend, 61, groupRemovedChange);
        LogApi.d(TAG, "addGroupRemovedTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }
    
    /**
     * Returns null when there is no current user. Otherwise the first associated URI is preferred,
     * reduced to its user part, or used whole when it has no user part. Without associated URIs,
     * the configured user name is used.
     */
    public String getMyAddress() {
        String retStr = null;

        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if (scUserInfo == null) {
            retStr = null;
        } else {
            if (!LoginApi.getAssoUri().isEmpty()) {
                String assouri = (String) LoginApi.getAssoUri().get(0);
                String uri = SciCfg.getUriUserPart(assouri);
                if (TextUtils.isEmpty(uri)) {
                    uri = assouri;
                }
                logger.debug("getMyAddress assouri = " + assouri + "uri = " + uri);
                retStr = uri;
            } else {
                // For auto-created accounts, the MSISDN from DM is written into the user info
                // object before it is returned. That object then carries the new name too.
                if (SysApi.isAutoCreateAccount()) {
                    scUserInfo.userName = LoginApi.getMsisdnFromDm();
                }
                logger.debug("getMyAddress scUserInfo.UserName = " + scUserInfo.userName);
                retStr = scUserInfo.userName;
            }
        }
        
        return retStr;
    }
    
    public boolean saveFileStatusByMsgId(long msgId, int filestatus) {
        int count = SmsExtTable.updateFileStatusByMsgId(resolver, msgId, filestatus);
        logger.debug("saveFileStatusByMsgId count = " + count + " msgId = " + msgId + " fileStatus = " + filestatus);

        return count > 0;
    }
}
