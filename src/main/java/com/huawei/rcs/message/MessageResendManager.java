/*
 * Keeps a static list of outgoing messages that are waiting for delivery, and drives their
 * retries, timeouts and failure reports. addToResendList registers a message and posts a delivery
 * timeout to the shared SendHandler. After reconnection, resendChatMessages or
 * resendGroupMessagesForCreated post one handler message per entry, and the handler calls
 * retrySend. retrySend routes by message type and chat type to a resend method that hands the
 * stored message back through the IM or file callback. Group threads awaiting re-creation are
 * tracked apart, with a per-thread attempt counter. init and both callback setters must run before
 * any resend or failure event fires.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MessageResendManager
{
    /**
     * Package-visible so that SendHandler can log through the same logger.
     */
    static Logger logger = Logger.getLogger(MessageResendManager.class
            .getName());
    /**
     * Receives text-side resend, failure and group-creation events; null until setImCallback is
     * called, and every path that fires an event dereferences it.
     */
    private static MessageCallback imCallback;
    /**
     * Receives file-side resend and failure events; must be set through setFileCallback before a
     * file entry is resent or reported as failed.
     */
    private static MessageCallback fileCallback;
    private static LocalBroadcastManager localBroadcastManager = null;

    /**
     * Mirrors the last connectivity check; addToResendList reads it to choose the initial state of
     * a new entry (1 if connected, 2 otherwise).
     */
    private static boolean serverConnected;
    /**
     * Shared with SendHandler and scanned by index everywhere; getEntry keeps at most one entry
     * per id because addToResendList ignores an id it already holds.
     */
    static List resendEntries = new ArrayList();
    /**
     * Thread ids (Long keys) of groups waiting to be re-created; entries are removed on success
     * checks in reCreateGroup, on the create-group timeout, or through removeReCreateGroup.
     */
    static ConcurrentHashMap reCreateGroups = new ConcurrentHashMap();
    /**
     * Ids whose retries are exhausted, filled by retrySend and drained (entries removed from the
     * resend list) at the end of resendChatMessages and resendGroupMessagesForCreated.
     */
    private static List failedGlobalIds = new ArrayList();
    /**
     * Scratch list used only inside markAllSendingAsFailed and cleared before it returns.
     */
    private static List timeoutIds = new ArrayList();

    protected static ConcurrentHashMap autoCreateGroups =
            new ConcurrentHashMap();
    /**
     * Number of creation requests already sent per thread id; reCreateGroup compares it with
     * maxRetryTimes, and removeReCreateGroup resets it by removing the key.
     */
    private static HashMap reCreateTimes = new HashMap();
    /**
     * Its size is one of the conditions in reCreateGroup that forces another creation attempt.
     */
    private static HashMap pendingGroupMessages = new HashMap();
    /**
     * Static and set once by the first init call; later init calls leave it unchanged.
     */
    private static Context context = null;
    /**
     * Rewritten before each use from autoResend: 3 when automatic resend is on, 0 when off, so
     * with resend off every entry already counts as exhausted.
     */
    static int maxRetryTimes = 3;
    /**
     * Delivery timeout in milliseconds, 180000 = 180 s by default; once overwritten from the
     * delivery-timeout config it keeps the new value for all later entries.
     */
    private static int timeoutMillis = 180000;
    private static boolean autoResend = true;
    private static String dmSupOffline = null;
    private static String dmDeliTimeout = null;
    private static boolean supBroadFailure = false;
    /**
     * Created when the class is initialised; the no-argument Handler constructor binds it to the
     * Looper of the thread that first loads this class, so every posted retry and timeout runs on
     * that thread.
     */
    static Handler handler = new SendHandler();
    int counter = 0;
    /**
     * Registered for login status broadcasts only by the instance whose init call sets the
     * context.
     */
    private BroadcastReceiver statusReceiver = new StatusReceiver(this);

    /**
     * Gets the resend entry of a message
     *
     * @param strGlobalMsgId the message's globalId
     * @return the entry, or null if none is found
     */
    public static ResendEntry getEntry(String strGlobalMsgId) {
        // Linear scan returning the first matching entry; null when the id is null or nothing
        // matches.
        ResendEntry entry = null;

        if (strGlobalMsgId == null) {
            return entry;
        }

        for (int i = 0; i < resendEntries.size(); i++) {
            ResendEntry msgEntry = (ResendEntry) resendEntries.get(i);

            if (strGlobalMsgId.equals(msgEntry.globalId)) {
                logger.debug("getMessageRetryEntity strGlobalMsgId = " +
                        strGlobalMsgId);
                return msgEntry;
            }

            // File messages are kept under their global transfer id
            if (msgEntry.msgType == 4) {
                // For a file entry, the given message id is mapped to its global transfer id in
                // the entry's chat type, and that id is compared with the stored one, so either id
                // finds the entry.
                String strGlobalTransId = MessageStore.getGlobalTransferId(
                        strGlobalMsgId, msgEntry.chatType);

                if (!TextUtils.isEmpty(strGlobalTransId) &&
                        strGlobalTransId.equals(msgEntry.globalId)) {
                    logger.debug(
                            "getMessageRetryEntity FileMessage strGlobalTransTd = " +
                                    strGlobalTransId);
                    return msgEntry;
                }
            }
        }

        return entry;
    }

    /**
         * Gets the pending group messages
     *
     * @return pending messages
     */
    public static HashMap getPendingGroupMessages() {
        return pendingGroupMessages;
    }

    /**
         * Marks all sending messages as failed
     *
     * @param lThreadId the message's threadId
     */
    public static void markAllSendingAsFailed(long lThreadId) {
        int i = 0;

        // Every pending entry is marked, whatever thread it belongs to.
        for (i = 0; i < resendEntries.size(); i++) {
            String strGlobalId = ((ResendEntry) resendEntries.get(i)).globalId;
            timeoutIds.add(strGlobalId);
        }

        java.util.Iterator iterator = timeoutIds.iterator();

        while (iterator.hasNext()) {
            String strGlobalId = (String) iterator.next();
            // Each id gets a what=5 message after 100 ms; SendHandler then reports the failure and
            // removes the entry without checking transfer status.
            handler.sendMessageDelayed(handler.obtainMessage(5,
                    strGlobalId), 100);
            logger.debug(
                    "markAllSendingMessageAsFailed MESSAGE_ALL send timeout,globalId = " +
                            strGlobalId);
        }

        timeoutIds.clear();
    }

    /**
         * Notification file transmission timeout
     *
     * @param entry ResendEntry
     */
    public static void notifyFileFailed(ResendEntry entry) {
        // Chat type 1, 2 and 3 map to file failure events 2, 4 and 15; any other chat type reports
        // nothing.
        switch (entry.chatType) {
            case 1:

                fileCallback.onEvent(2, -1, -1, entry.globalId);
                break;

            case 2:

                fileCallback.onEvent(4, -1, -1, entry.globalId);
                break;

            case 3:

                fileCallback.onEvent(15, -1, -1, entry.globalId);
        }
    }

    /**
         * Sets auto resend file
     *
     * @param b auto resend file
     */
    public static void setAutoResend(boolean b) {
        autoResend = b;
    }

    protected static ConcurrentHashMap getReCreateGroups() {
        return reCreateGroups;
    }

    /**
         * Remove the threadId
     *
     * @param lThreadId the message's threadId
     */
    public static void removeReCreateGroup(long lThreadId) {
        logger.debug("removeReCreateGroupList threadId " + lThreadId);
        // Keys are boxed Long values, matching how addReCreateGroup and reCreateGroup store them;
        // the attempt counter is dropped too, so a later re-creation starts again from zero.
        reCreateGroups.remove(Long.valueOf(lThreadId));
        reCreateTimes.remove(Long.valueOf(lThreadId));
    }

    /**
         * Notifies text transmission timeout
     *
     * @param entry ResendEntry
     */
    public static void notifyTextFailed(ResendEntry entry) {
        // Chat type 1, 2 and 3 map to text failure events 1, 3 and 14; any other chat type reports
        // nothing.
        switch (entry.chatType) {
            case 1:
                imCallback.onEvent(1, -1, -1, entry.globalId);
                break;

            case 2:
                imCallback.onEvent(3, -1, -1, entry.globalId);
                break;

            case 3:
                imCallback.onEvent(14, -1, -1, entry.globalId);
        }
    }

    /**
         * Remove from resend list
     *
     * @param strGlobalId the message's globalId
     */
    public static void removeFromResendList(String strGlobalId) {
        if (resendEntries.size() == 0) {
            logger.debug("RemoveFromResendList mSendMessageMap is empty");
            return;
        }

        // The lookup also matches file entries by global transfer id, so the removed entry may be
        // stored under a different id than the one passed in.
        ResendEntry msgEntry = getEntry(strGlobalId);

        if (msgEntry == null) {
            logger.debug(
                    "RemoveFromResendList msgEntry is empty strGlobalMsgId = " +
                            strGlobalId);
            return;
        }

        resendEntries.remove(msgEntry);

        if (!TextUtils.isEmpty(msgEntry.globalId)) {
            // Cancels the pending timeout (what 1, keyed by id) and any queued resend (what 3, 4,
            // 6, keyed by the entry object), so no handler message fires for the removed entry.
            handler.removeMessages(1, msgEntry.globalId);
            handler.removeMessages(3, msgEntry);
            handler.removeMessages(4, msgEntry);
            handler.removeMessages(6, msgEntry);
        }

        logger.debug("RemoveFromResendList strGlobalId =" + msgEntry.globalId +
                ",msgtype=" + msgEntry.msgType + ",chatType = " + msgEntry.chatType +
                "; sendmap count = " + resendEntries.size());
    }

    /**
         * Sets support broadcast failure
     *
     * @param b support broadcast failure
     */
    public static void setSupBroadFailure(boolean b) {
        logger.debug("SetSupBroadFailure bSupBroadFailure " + b);
        supBroadFailure = b;
    }

    /**
         * Retries to send
     *
     * @param strGlobalMsgId the message's strGlobalMsgId
     * @param msgType the message's type
     * @param chatType the  message's chatType
     * @return false if the message could not be retried
     */
    public static boolean retrySend(String strGlobalMsgId, int msgType, int chatType) {
        boolean bResule = false;

        logger.debug("retrySend strGlobalMsgId = " + strGlobalMsgId +
                ",msgType = " + msgType + ",chatType = " + chatType);

        if (TextUtils.isEmpty(strGlobalMsgId)) {
            logger.debug("retrySend strGlobalMsgId is null!");
            return bResule;
        }

        ResendEntry msgReEntry = getEntry(strGlobalMsgId);

        if (msgReEntry == null) {
            logger.debug("retrySend mSendMessageMap is empty with strGlobalMsgId:" +
                    strGlobalMsgId);
            return bResule;
        }

        // Example: with autoResend off, maxRetryTimes becomes 0, so any entry with retryCount 0 or
        // more goes to the exhausted branch below.
        if (isAutoResend()) {
            maxRetryTimes = 3;
        } else {
            maxRetryTimes = 0;
        }

        logger.debug("retrySend retry times = " + msgReEntry.retryCount +
                ", mMaxRetryTimes = " + maxRetryTimes);

        // retry times is exceed mMaxRetryTimes times
        if (msgReEntry.retryCount >= maxRetryTimes) {
            // When broadcast failure is supported, an exhausted entry is left in the list and
            // reported as handled without being recorded as failed.
            if (isSupBroadFailure()) {
                return true;
            }

            // Recorded for later removal; the entry itself stays in the list until
            // resendChatMessages or resendGroupMessagesForCreated drains failedGlobalIds.
            failedGlobalIds.add(strGlobalMsgId);

            return bResule;
        }

        // Server not connected
        if (isServerDisconnected()) {
            // While IMS or the network is down, the entry is parked in state 2 and no retry is
            // counted, so the attempt is not used up.
            logger.debug(
                    "retrySend server disconnected, wait server connected!");
            serverConnected = false;
            msgReEntry.setState(2);

            return true;
        }

        serverConnected = true;
        msgReEntry.setState(1);

        // Resend according to the message type
        switch (msgReEntry.msgType) {
            case 1:
            case 17:
            case 18:
            case 19:
            case 20:
                bResule = dispatchResendByChat(msgReEntry);
                break;

            case 2:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            default:
                break;

            case 3:
                bResule = resendTextEntry(msgReEntry);
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                bResule = resendFileEntry(msgReEntry);
        }

        // The retry is counted only when a callback event was actually fired.
        if (bResule) {
            msgReEntry.markRetried();
        }

        logger.debug("retrySend " + msgReEntry.toString());

        // Every call that gets past the exhausted and disconnected checks returns true, whether or
        // not a resend was dispatched.
        bResule = true;

        return bResule;
    }

    /**
         * Removes group messages from sending list
     *
     * @param lThreadId the message's threadId
     */
    public static void removeGroupMessagesFromList(long lThreadId) {
        FileTransferEntry entryRecord = null;
        GroupMessage groupMessage = null;

        List globalIds = new ArrayList();
        logger.debug("RemoveGroupMsgFromList threadid =" + lThreadId);

        // Ids are gathered first and removed afterwards, because removing inside this index loop
        // would shift later entries and skip some.
        try {
            for (int i = 0; i < resendEntries.size(); i++) {
                ResendEntry msgEntry = (ResendEntry) resendEntries.get(i);

                // Only group (2) and mass (3) chat entries can belong to a group thread.
                if ((2 != msgEntry.chatType) &&
                        (3 != msgEntry.chatType)) {
                    continue;
                }

                // Any message type other than 1 and 3 is resolved through the file transfer store,
                // and its transfer id is collected; types 1 and 3 are resolved through the group
                // message table.
                if ((1 != msgEntry.msgType) &&
                        (3 != msgEntry.msgType)) {
                    entryRecord = MessageStore.getInstance().getFileTransferByGlobalId(msgEntry.globalId);

                    if ((entryRecord != null) && (entryRecord.getThreadId() == lThreadId)) {
                        globalIds.add(entryRecord.getGlobalTransferId());
                    }
                } else {
                    groupMessage =
                            GroupMessageDb.getGroupMessageByGlobalId(context,
                                    msgEntry.globalId);

                    if (groupMessage == null) {
                        continue;
                    }

                    if (groupMessage.getThreadId() == lThreadId) {
                        globalIds.add(groupMessage.getGlobalMsgId());
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            logger.debug(
                    "RemoveGroupMsgFromList ConcurrentModificationException");
        }

        Iterator iterator = globalIds.iterator();

        while (iterator.hasNext()) {
            String strGlobalId = (String) iterator.next();
            removeFromResendList(strGlobalId);
        }

        globalIds.clear();
    }

    /**
     * False only for the text types 1, 3 and 17 to 20; every other value, including unknown ones,
     * counts as a file.
     */
    private static boolean isFileType(int iVal) {
        boolean bIsFile = true;

        switch (iVal) {
            case 1:
            case 3:
            case 17:
            case 18:
            case 19:
            case 20:
                bIsFile = false;
        }

        return bIsFile;
    }

    /**
         * Determines whether the message status needs to be updated
     *
     * @param entry ResendEntry
     * @return true if the status needs to be updated
     */
    public static boolean isNeedUpdateMessageStatus(ResendEntry entry) {
        boolean isUpdate = false;

        // Traced through both branches, the result is true for every non-null entry: a non-file
        // entry gives true at the assignment below, and a file entry in status 1 or 2 is forced
        // back to true by the second check; only a null entry gives false.
        if (entry != null) {
            isUpdate = true;

            // Only chat type 2 is queried as a group transfer; mass chats (3) are looked up as
            // non-group.
            boolean bIsGroup = 2 == entry.chatType;
            int status = MessageStore.getFileTransferStatus(entry.globalId,
                    bIsGroup);
            boolean bIsFile = isFileType(entry.msgType);

            logger.debug(
                    "isNeedUpdateMessageStatus() status = " + status +
                            " bIsFile = " + bIsFile);

            isUpdate = (!bIsFile) || ((1 != status) && (2 != status));

            if (isUpdate) {
                logger.debug("isNeedUpdateMessageStatus() isUpdate = " + isUpdate);
            }

            if ((bIsFile) && ((1 == status) || (2 == status))) {
                isUpdate = true;

                logger.debug(
                        "isNeedUpdateMessageStatus() No Network isUpdate = " +
                                isUpdate);
            }

            logger.debug("isNeedUpdateMessageStatus() isUpdate = " + isUpdate);
        }

        return isUpdate;
    }

    /**
         * Distributes the send
     *
     * @param resendEntry ResendEntry
     * @return if success return true
     */
    public static boolean dispatchResendByChat(ResendEntry resendEntry) {
        boolean bResult = false;

        // Chat type 1, 2 and 3 select the single, group and mass resend; any other chat type
        // returns false.
        switch (resendEntry.chatType) {
            case 1:
                bResult = resendSingleText(resendEntry);
                break;

            case 2:
                bResult = resendGroupText(resendEntry);
                break;

            case 3:
                bResult = resendMassText(resendEntry);
        }

        return bResult;
    }

    /**
         * Resends a file message according to its chat type
     *
     * @param resendEntry ResendEntry
     * @return if success return true
     */
    public static boolean resendFileEntry(ResendEntry resendEntry) {
        boolean bResult = false;

        // Chat type 1, 2 and 3 select the single, group and mass file resend; any other chat type
        // returns false.
        switch (resendEntry.chatType) {
            case 1:
                bResult = resendSingleFile(resendEntry);
                break;

            case 2:
                bResult = resendGroupFile(resendEntry);
                break;

            case 3:
                bResult = resendMassFile(resendEntry);
        }

        return bResult;
    }

    /**
         * Resends a location message according to its chat type
     *
     * @param resendEntry ResendEntry
     * @return if success return true
     */
    public static boolean resendTextEntry(ResendEntry resendEntry) {
        boolean bResult = false;

        // Only single (1) and group (2) chats are handled; a mass-chat entry of type 3 returns
        // false, so retrySend does not count a retry for it.
        switch (resendEntry.chatType) {
            case 1:
                bResult = resendSingleLocation(resendEntry);
                break;

            case 2:
                bResult = resendGroupChatMessage(resendEntry);
        }

        return bResult;
    }

    /**
         * Determine whether to need automatically resend
     *
     * @return if need auto resend return true
     */
    public static boolean isAutoResend() {
        logger.debug("getSupAutoResend bSupAutoResend " + autoResend);
        return autoResend;
    }

    /**
         * Notifies that sending the message failed
     *
     * @param msgEntry ResendEntry
     */
    static void dispatchResend(ResendEntry msgEntry) {
        // Text types report through the IM callback and then fall into the break of the following
        // case; types 4 to 8 report through the file callback; type 2 and unknown types report
        // nothing.
        switch (msgEntry.msgType) {
            case 1:
            case 3:
            case 17:
            case 18:
            case 19:
            case 20:
                notifyTextFailed(msgEntry);

            case 2:
            default:
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                notifyFileFailed(msgEntry);
        }
    }

    /**
         * Determine whether the support broadcast failure file
     *
     * @return if support return true
     */
    public static boolean isSupBroadFailure() {
        logger.debug("getSupBroadFailure bSupBroadFailure " +
                supBroadFailure);
        return supBroadFailure;
    }

    private static boolean resendSingleText(ResendEntry msgReEntry) {
        boolean bResule = false;

        if (msgReEntry == null) {
            logger.debug("reSendTextMsg msgReEntry is empty");
            return bResule;
        }

        // The global id is mapped to the local message id first; -1 means the message is not in
        // the store.
        long msgId = MessageStore.queryMsgId(msgReEntry.globalId);

        // Obtain message ID based on GlobalId
        if (-1 == msgId) {
            logger.debug("reSendTextMsg msgId is -1");
            return bResule;
        }

        // Obtained according to message ID
        FileTransferSessionImpl msgEntry = MessageStore.getMessageEntryByMessageId(context,
                msgId);

        if (msgEntry == null) {
            logger.debug("reSendTextMsg msgEntry is empty");
            return bResule;
        }

        // The resend callback receives the global id in the entry's mime-type field, set here
        // before the entry is handed over.
        msgEntry.setMimeType(msgReEntry.globalId);
        logger.debug("reSendTextMsg address = " + msgEntry.address +
                ",mId = " + msgEntry.id + ",strGlobalId:" +
                msgReEntry.globalId + ",getGlobalMsgId" +
                msgEntry.getMimeType());

        // Event 5 carries the entry's send time in the third argument, unlike the other resend
        // events, which pass -1.
        imCallback.onEvent(5, -1,
                msgReEntry.getSendTime(), msgEntry);
        bResule = true;

        return bResule;
    }

    private static boolean resendSingleLocation(ResendEntry msgReEntry) {
        boolean bResule = false;

        if (msgReEntry == null) {
            logger.debug("reSendLocationMsg msgReEntry is empty");
            return bResule;
        }

        long msgId = MessageStore.queryMsgId(msgReEntry.globalId);

        if (-1 == msgId) {
            logger.debug("reSendLocationMsg msgId is -1");
            return bResule;
        }

        FileTransferSessionImpl msgEntry = MessageStore.getMessageEntryByMessageId(context,
                msgId);

        if (msgEntry == null) {
            logger.debug("reSendLocationMsg msgEntry is empty");
            return bResule;
        }

        // The service kind recorded for the message is copied into the entry's state before event
        // 6 is fired.
        int iServiceKind = MessageStore.getContributionInfo(msgId).getServiceKind();

        msgEntry.setState(iServiceKind);
        imCallback.onEvent(6, -1, -1, msgEntry);
        bResule = true;

        return bResule;
    }

    private static boolean resendSingleFile(ResendEntry msgReEntry) {
        boolean bResule = false;

        if (msgReEntry == null) {
            logger.debug("reSendFile msgReEntry is empty!");
            return bResule;
        }

        FileTransferEntry groupMessage = MessageStore.getInstance().getFileTransferByGlobalId(msgReEntry.globalId);

        if (groupMessage == null) {
            logger.debug("reSendFile groupMessage is null!");
            return bResule;
        }

        // The service kind is looked up in two steps, global id to message id and then to
        // contribution info, and set on the transfer record before event 7.
        groupMessage.setServiceKind(MessageStore.getContributionInfo(
                MessageStore.queryMsgId(msgReEntry.globalId)).getServiceKind());

        fileCallback.onEvent(7, -1, -1, groupMessage);
        bResule = true;

        return bResule;
    }

    private static boolean resendGroupText(ResendEntry msgReEntry) {
        boolean bResule = false;

        if (msgReEntry == null) {
            logger.debug("reSendTextMsg msgReEntry is empty!");
            return bResule;
        }

        GroupMessage groupMessage =
                GroupMessageDb.getGroupMessageByGlobalId(context,
                        msgReEntry.globalId);

        if (groupMessage == null) {
            logger.debug("reSendTextMsg groupMessage is null!");
            return bResule;
        }

        // Group text resend is event 8; resendGroupChatMessage uses event 11 for type-3 entries of
        // the same table.
        imCallback.onEvent(8, -1, -1, groupMessage);
        bResule = true;

        return bResule;
    }

    private static boolean isServerDisconnected() {
        // Counts as disconnected when either IMS is unregistered or the device has no usable
        // network; both conditions must hold to proceed.
        return (!LoginApi.isImsConnected()) ||
                (!SysApi.NetUtils.isNetworkAvailable(context));
    }

    private static boolean resendMassText(ResendEntry msgReEntry) {
        boolean bResule = false;

        if (msgReEntry == null) {
            logger.debug("reSendMassMsg msgReEntry is empty!");
            return bResule;
        }

        GroupMessage MassMessage =
                GroupMessageDb.getGroupMessageByGlobalId(context,
                        msgReEntry.globalId);

        if (MassMessage == null) {
            logger.debug("reSendMassTextMsg MassMessage is null!");
            return bResule;
        }

        // Mass text entries are read from the group message table and resent as event 16.
        imCallback.onEvent(16, -1, -1, MassMessage);
        bResule = true;

        return bResule;
    }

    private static boolean resendGroupChatMessage(ResendEntry msgReEntry) {
        boolean bResule = false;

        if (msgReEntry == null) {
            logger.debug("reSendTextMsg msgReEntry is empty!");
            return bResule;
        }

        GroupMessage groupMessage =
                GroupMessageDb.getGroupMessageByGlobalId(context,
                        msgReEntry.globalId);

        if (groupMessage == null) {
            logger.debug("reSendTextMsg groupMessage is null!");
            return bResule;
        }

        // Used for group entries of message type 3 and fired as event 11.
        imCallback.onEvent(11, -1, -1, groupMessage);
        bResule = true;

        return bResule;
    }

    private static boolean resendGroupFile(ResendEntry msgReEntry) {
        boolean bResule = false;

        if (msgReEntry == null) {
            logger.debug("reSendFile msgReEntry is empty!");
            return bResule;
        }

        FileTransferEntry groupMessage = MessageStore.getInstance().getFileTransferByGlobalId(msgReEntry.globalId);

        if (groupMessage == null) {
            logger.debug("reSendFile groupMessage is null!");
            return bResule;
        }

        // Group file resend is file event 9; single files use event 7 and mass files use event 17.
        fileCallback.onEvent(9, -1, -1, groupMessage);
        bResule = true;

        return bResule;
    }

    private static boolean resendMassFile(ResendEntry msgReEntry) {
        boolean bResule = false;

        if (msgReEntry == null) {
            logger.debug("reSendMassFile msgReEntry is empty!");
            return bResule;
        }

        FileTransferEntry massFileTransfer =
                MessageStore.getInstance().getFileTransferByGlobalId(msgReEntry.globalId);

        if (massFileTransfer == null) {
            logger.debug("reSendMassFile MassMessage is null!");
            return bResule;
        }

        fileCallback.onEvent(17, -1, -1, massFileTransfer);
        bResule = true;

        return bResule;
    }

    /**
         * Sets the context
     *
     * @param newcontext context
     */
    public void init(Context newcontext) {
        // Only the first call with a context has any effect; every later call, on any instance, is
        // ignored, so only the first instance's receiver is registered.
        if (context == null) {
            context = newcontext;
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.registerReceiver(statusReceiver,
                    new IntentFilter(
                            "com.huawei.rcs.login.STATUS_CHANGED"));
            // Starts as connected, so entries added before the first status broadcast are created
            // in state 1.
            serverConnected = true;
            dmSupOffline = SysApi.getDMConfig(
                    "./IM/RCS/Ext/RCS-e/imCapAlwaysON");

            dmDeliTimeout = SysApi.getDMConfig(
                    "./APPLICATION/joyn/deliveryTimeout");
            logger.debug("setContext param default dmSupOffline = " +
                    dmSupOffline + " dmDeliTimeout = " + dmDeliTimeout);
        }
    }

    /**
         * Sets a text callback
     *
     * @param callback MessageCallback
     */
    public void setImCallback(MessageCallback callback) {
        imCallback = callback;
    }

    /**
         * Add to group list
     *
     * @param lThreadId the message's threadId
     * @param event ChatGroupEntry
     */
    public void addReCreateGroup(Long lThreadId, ChatGroupEntry event) {
        // Replaces any earlier entry for the same thread; each call also posts a new timeout, so a
        // re-added thread can carry several pending timeouts.
        reCreateGroups.put(lThreadId, event);
        dmSupOffline = SysApi.getDMConfig(
                "./IM/RCS/Ext/RCS-e/imCapAlwaysON");

        dmDeliTimeout = SysApi.getDMConfig(
                "./APPLICATION/joyn/deliveryTimeout");
        logger.debug("addToReCreateGroupList threadId " + lThreadId +
                " dmSupOffline = " + dmSupOffline + " dmDeliTimeout = " +
                dmDeliTimeout);

        // The timeout is reconfigured only when the config value is exactly "0" and a timeout is
        // configured; e.g. "60" gives 60 * 1000 = 60000 ms. A non-numeric value makes parseInt
        // throw NumberFormatException.
        if ("0".equals(dmSupOffline)) {
            if (!TextUtils.isEmpty(dmDeliTimeout)) {
                timeoutMillis = (Integer.parseInt(dmDeliTimeout) * 1000);
            }
        }

        // When the timeout fires, SendHandler case 2 drops the thread from re-creation and clears
        // its pending group message list.
        handler.sendMessageDelayed(handler.obtainMessage(2,
                lThreadId), timeoutMillis);
    }

    /**
         * Add messages to the resend list
     *
     * @param strGlobalMsgId the message's strGlobalMsgId
     * @param iMsgType the message's type
     * @param iChatType the message's chat type
     */
    public void addToResendList(String strGlobalMsgId, int iMsgType,
                                int iChatType) {
        ResendEntry tempEntryRecord = getEntry(strGlobalMsgId);

        // A duplicate id is only logged; its existing entry keeps its retry count and its original
        // timeout.
        if (tempEntryRecord != null) {
            logger.debug("AddToResendList mSendMessageMap have " +
                    strGlobalMsgId);
        } else {
            logger.debug("AddToResendList bServerConnected = " +
                    serverConnected);

            // State 1 for connected and 2 for waiting, the same values retrySend sets.
            int bServerConnectedTemp = (serverConnected) ? 1 : 2;
            ResendEntry msgReEntry = new ResendEntry(this, strGlobalMsgId, 0,
                    iMsgType, iChatType, bServerConnectedTemp);

            dmSupOffline = SysApi.getDMConfig(
                    "./IM/RCS/Ext/RCS-e/imCapAlwaysON");

            dmDeliTimeout = SysApi.getDMConfig(
                    "./APPLICATION/joyn/deliveryTimeout");

            // Same timeout rule as addReCreateGroup; the new value also stays in force for every
            // later entry.
            if ("0".equals(dmSupOffline)) {
                if (!TextUtils.isEmpty(dmDeliTimeout)) {
                    timeoutMillis = (Integer.parseInt(dmDeliTimeout) * 1000);
                }
            }

            // The timeout is posted before the entry is added; when it fires, SendHandler case 1
            // looks the entry up by this id.
            handler.sendMessageDelayed(handler.obtainMessage(1,
                    strGlobalMsgId), timeoutMillis);
            resendEntries.add(msgReEntry);
            logger.debug("addToResendList strGlobalId =" +
                    strGlobalMsgId + " msgtype=" + iMsgType +
                    " chatType = " + iChatType + " dmSupOffline = " +
                    dmSupOffline + " dmDeliTimeout = " + dmDeliTimeout +
                    " sendMap count = " + resendEntries.size());
        }
    }

    /**
         * Sets a file callback
     *
     * @param callback MessageCallback
     */
    public void setFileCallback(MessageCallback callback) {
        fileCallback = callback;
    }

    /**
         * Resends pending single chat and mass messages
     *
     * @return false if the server is disconnected
     */
    public boolean resendChatMessages() {
        boolean bResult = false;

        // A failed check records the disconnected state, so entries added afterwards start in
        // state 2.
        if (isServerDisconnected()) {
            logger.debug("reSendChatMessage server disconnect");
            serverConnected = false;
            return bResult;
        }

        logger.debug("reSendChatMessage mSendMessageMap.size =" +
                resendEntries.size());

        try {
            for (int j = 0; j < resendEntries.size(); j++) {
                ResendEntry msgReEntry = (ResendEntry) resendEntries.get(j);

                if (msgReEntry != null) {
                    // Every entry gets status 8, including group entries that are not posted for
                    // resend here.
                    msgReEntry.setStatus(8);
                    logger.debug("reSendChatMessage chatType = " +
                            msgReEntry.chatType);

                    // Single chats (1) are posted as what 3 and mass chats (3) as what 6; group
                    // chats (2) are not posted. j * 0 is always 0, so each message is queued with
                    // no delay.
                    if (1 == msgReEntry.chatType) {
                        handler.sendMessageDelayed(handler.obtainMessage(3,
                                msgReEntry),
                                j * 0);
                    }

                    if (3 == msgReEntry.chatType) {
                        handler.sendMessageDelayed(handler.obtainMessage(6,
                                msgReEntry),
                                j * 0);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            logger.debug(
                    "reSendSingleChatMessage ConcurrentModificationException");
        }

        // Removes the ids that retrySend has already marked as exhausted; the retries posted above
        // run later on the handler and can add ids for the next drain.
        Iterator iterator = failedGlobalIds.iterator();

        while (iterator.hasNext()) {
            String strGlobalId = (String) iterator.next();
            removeFromResendList(strGlobalId);
        }

        failedGlobalIds.clear();
        bResult = true;

        return bResult;
    }

    /**
         * Resends all pending messages once the group is created
     *
     * @return false if the server is disconnected
     */
    public boolean resendGroupMessagesForCreated() {
        boolean bResult = false;

        if (isServerDisconnected()) {
            logger.debug("reSendGroupMsgForCreated server disconnect");
            serverConnected = false;
            return bResult;
        }

        logger.debug("reSendGroupMsgForCreated mSendMessageMap.size =" +
                resendEntries.size());
        try {
            // Unlike resendChatMessages, every entry is posted as what 4 whatever its chat type,
            // again with zero delay.
            for (int j = 0; j < resendEntries.size(); j++) {
                ResendEntry msgReEntry = (ResendEntry) resendEntries.get(j);
                handler.sendMessageDelayed(handler.obtainMessage(4,
                        msgReEntry),
                        j * 0);
            }
        } catch (ConcurrentModificationException e) {
            logger.debug(
                    "reSendGroupMsgForCreated ConcurrentModificationException");
        }

        Iterator iterator = failedGlobalIds.iterator();

        while (iterator.hasNext()) {
            String strGlobalId = (String) iterator.next();
            removeFromResendList(strGlobalId);
        }

        failedGlobalIds.clear();
        bResult = true;

        return bResult;
    }

    public boolean reCreateGroup(long lThreadId) {
        boolean bResult = true;
        // Per-thread count of creation requests sent so far, read from reCreateTimes below.
        Integer createdTimes = Integer.valueOf(0);
        logger.debug("reCreateGroup threadId = " + lThreadId);

        if (isAutoResend()) {
            maxRetryTimes = 3;
        } else {
            maxRetryTimes = 0;
        }

        boolean bNeedCreate = false;
        GroupMessage groupMessage = null;
        FileTransferEntry entryRecord = null;

        try {
            for (int i = 0; i < resendEntries.size(); i++) {
                ResendEntry msgEntry = (ResendEntry) resendEntries.get(i);
                logger.debug("mSendMessageMap mSendMessageMap.size = " +
                        resendEntries.size());

                // Only group chat (2) entries take part in deciding whether this thread needs
                // re-creation.
                if (2 != msgEntry.chatType) {
                    continue;
                }

                // A group file entry counts only if its transfer belongs to this thread, still has
                // retries left, and has transfer status 7 or 0; the first such entry ends the
                // scan.
                if ((1 != msgEntry.msgType) &&
                        (3 != msgEntry.msgType)) {
                    entryRecord =
                            FileTransferTable.getFileTransferInfoByGlobalTransferid(context,
                                    msgEntry.globalId,
                                    2);

                    if ((entryRecord != null) &&
                            (entryRecord.getThreadId() == lThreadId) &&
                            (msgEntry.retryCount < maxRetryTimes) &&
                            ((7 == entryRecord.getStatus()) ||
                                    (0 == entryRecord.getStatus()))) {
                        bNeedCreate = true;
                        break;
                    }
                } else {
                    groupMessage =
                            GroupMessageDb.getGroupMessageByGlobalId(context,
                                    msgEntry.globalId);

                    // A group text entry counts if it belongs to this thread and has retries left;
                    // the first match ends the scan.
                    if ((groupMessage != null) &&
                            (groupMessage.getThreadId() == lThreadId) &&
                            (msgEntry.retryCount < maxRetryTimes)) {
                        bNeedCreate = true;
                        break;
                    }
                }

                // An exhausted group entry, when broadcast failure is unsupported, gets a timeout
                // posted 100 ms later, which reports it failed and removes it through SendHandler
                // case 1.
                if ((msgEntry.retryCount >= maxRetryTimes) &&
                        (!isSupBroadFailure())) {
                    handler.sendMessageDelayed(handler.obtainMessage(1,
                            msgEntry.globalId),
                            100);
                }
            }
        } catch (ConcurrentModificationException e) {
            logger.debug("reCreateGroup ConcurrentModificationException");
        }

        createdTimes = ((Integer) reCreateTimes.get(Long.valueOf(
                lThreadId)));

        if (createdTimes == null) {
            createdTimes = Integer.valueOf(0);
        }

        // A registered thread whose counter is already above the limit is dropped, even if the
        // scan found a candidate entry.
        if ((reCreateGroups.containsKey(Long.valueOf(lThreadId))) &&
                (createdTimes.intValue() > maxRetryTimes)) {
            bNeedCreate = false;
        }

        // Any pending group message or resend entry forces creation while the counter is within
        // the limit. Example with autoResend on (max 3): counters 0 to 3 allow a request, each
        // request adds 1, and at 4 a registered thread stops being re-created.
        if (((pendingGroupMessages.size() > 0) ||
                (resendEntries.size() > 0)) &&
                (createdTimes.intValue() <= maxRetryTimes)) {
            bNeedCreate = true;
        }

        logger.debug("reCreateGroup bNeedCreate = " + bNeedCreate);

        if (bNeedCreate) {
            // While disconnected, nothing is counted and true is returned, so the thread stays
            // registered for a later attempt.
            if (isServerDisconnected()) {
                logger.debug(
                        "reCreateGroup server disconnected, wait server connected.");
                serverConnected = false;

                return bResult;
            }

            createdTimes = Integer.valueOf(createdTimes.intValue() + 1);

            reCreateTimes.put(Long.valueOf(lThreadId), createdTimes);

            logger.debug("reCreateGroup createdTimes = " + createdTimes);
            // Event 10 asks the IM side to create the group for this thread id.
            imCallback.onEvent(10, lThreadId, -1, null);
        } else {
            // No more attempts: the thread, its counter and its pending group message list are all
            // discarded.
            removeReCreateGroup(lThreadId);
            ManagerRegistry.getMessageManager().removeGroupMessageList(lThreadId);
            bResult = false;
        }

        return bResult;
    }

    public boolean reLoopCreateGroup() {
        boolean bResult = true;

        // reCreateGroup can remove the current key from reCreateGroups; the map's weakly
        // consistent iterator does not throw ConcurrentModificationException when that happens.
        Set keys = reCreateGroups.keySet();
        Iterator it = keys.iterator();

        // Each registered thread is checked once; the individual results are ignored, and the
        // method always returns true.
        while (it.hasNext()) {
            Long lThreadId = (Long) it.next();
            logger.debug("reLoopCreateGroup lThreadId = " + lThreadId);
            reCreateGroup(lThreadId.longValue());
        }

        return bResult;
    }


    /**
     * Requests automatic creation of every pending group
     */
    public void reLoopAutoCreateGroup() {
        Set keys = autoCreateGroups.keySet();
        Iterator it = keys.iterator();

        while (it.hasNext()) {
            Long lThreadId = (Long) it.next();
            logger.debug("reLoopAutoCreateGroup lThreadId = " + lThreadId);

            // Connectivity is checked for each thread, so threads reached while offline are
            // skipped in this pass, and their entries stay in autoCreateGroups.
            if (isServerDisconnected()) {
                logger.debug(
                        "reLoopAutoCreateGroup server disconnected, wait server connected.");

                continue;
            }

            // Event 13 requests automatic creation of the group; the thread stays in
            // autoCreateGroups, so a later pass asks again.
            imCallback.onEvent(13, lThreadId.longValue(),
                    -1, null);
        }
    }
}
