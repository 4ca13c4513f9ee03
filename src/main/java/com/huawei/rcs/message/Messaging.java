/*
 * Acts as a process-wide front end for instant messaging and file transfer. A lazily created
 * singleton wires an IM chat manager and a file-transfer manager to the application context and
 * registers itself as their listener. Outgoing calls mostly log and then delegate to those
 * managers, typically returning 0, null or false when a manager is absent. Transfer calls that go
 * ahead store a session in a static map keyed by record id, as do incoming group transfers.
 * Transfer events look sessions up in that map, and terminal events remove them. Group and chat
 * events are passed on to registered listeners and to local broadcasts.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.system.SysApi.BitmapUtils;
import com.huawei.rcs.system.SysApi.PhoneUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Implements the chat, transfer, session-controller and file-started interfaces, so the managers
 * call back into the same object that issues the requests. init() registers this singleton as the
 * listener on both managers.
 */
public class Messaging
        implements ChatGroupListener, FileTransferListener, FileTransferSessionController, FileStartedListener {

    private Logger logger = Logger.getLogger("IM_Messaging");
    /**
     * Set once by the synchronized getInstance(Context). The no-argument getInstance() returns it
     * unchanged, so that call yields null until the first getInstance(Context) has run.
     */
    private static Messaging instance;
    /**
     * Context of the first getInstance(Context) caller. It is used for local broadcasts, the
     * miss-call broadcast, bitmap compression and the background file deletion in exitGroup.
     */
    private Context context;

    /**
     * Public message-type codes. None of the transfer calls in this class use these constants;
     * they pass their own literal type numbers to the managers.
     */
    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_PTT = 1;
    public static final int MESSAGE_TYPE_IMAGE = 2;
    public static final int MESSAGE_TYPE_LOCATION = 3;
    public static final int MESSAGE_TYPE_FILE = 4;
    public static final int MESSAGE_TYPE_VCARD = 5;
    public static final int MESSAGE_TYPE_VIDEO = 6;

    /**
     * Static, so the managers are shared by every instance and are assigned in init(). Most
     * methods check them for null and fall back to a neutral result instead of failing.
     */
    private static ImChatManager imManager = null;
    private static FileTransferManager ftManager = null;

    /**
     * MessageSender callbacks for group events, held in a plain ArrayList and called in
     * registration order by the onChatGroup handlers.
     */
    private static final List groupListeners = new ArrayList();

    /**
     * Live transfer sessions keyed by the recordId passed to createFileTransferSessionFull; for
     * incoming group transfers that key is the msgId. Entries leave the map on completion,
     * failure, rejection, termination or cancellation, and through cancelAllGroupFileSessions.
     */
    private static ConcurrentHashMap fileSessions = new ConcurrentHashMap<>();

    /**
     * Remote composing-status listeners. Each is registered with a contact URI as its cookie, and
     * onReceiveComposingStatus calls only the listeners whose cookie matches the sender.
     */
    private static RemoteCallbackList composingListeners = new RemoteCallbackList<>();

    /**
     * Listeners told about transfer starts by handleFileStarted, in registration order.
     */
    private static final List fileTransferListeners = new ArrayList();

    /**
     * Static flag that only getSupDb and setSupDb read and write; nothing else in this class
     * consults it.
     */
    private static boolean supDb = true;

    /**
     * One-shot gate for addSecretaryMessageToInbox. It starts true and is cleared after the first
     * insert. Nothing in this class sets it back, so only one secretary message is added while the
     * class stays loaded.
     */
    private static boolean secretaryInboxEnabled = true;

    /**
     * Extension appended to the millisecond timestamp that names each generated location file.
     */
    private static String xmlSuffix = ".xml";

    /**
     * Private, so construction happens only through getInstance(Context). init() runs inside the
     * constructor, before getInstance stores the new object in the static field.
     */
    private Messaging(Context context) {
        logger.info("Messaging is loaded");
        this.context = context;
        init();
    }

    /**
     * Fetches both managers from ManagerRegistry and gives each one the context before registering
     * this object as chat and transfer listener. The manager listener registration, the transfer
     * tracker and MessageStore.init(context) follow. Only the private constructor calls this
     * method, and getInstance builds at most one instance, so it runs once.
     */
    private void init() {
        imManager = ManagerRegistry.getMessageManager();
        ftManager = ManagerRegistry.getFileTransferManager();

        imManager.setContext(context);
        ftManager.initFileTransfer(context);
        FileMessageExt.setContext(context);

        imManager.addChatManagerListener(this);
        ftManager.addTransferListener(this);
        logger.info("Messaging init()");
        imManager.registerListeners();
        ftManager.initTransferTracker();
        MessageStore.init(context);
    }

    public void close() {
    }

    /**
     * Lazy synchronized singleton. The first caller's context is kept and later context arguments
     * are ignored, so a short-lived context passed on the first call is the one used from then on.
     */
    public static synchronized Messaging getInstance(Context context) {
        if (instance == null) {
            instance = new Messaging(context);
        }
        return instance;
    }

    /**
     * Unsynchronized read of the singleton that returns null until getInstance(Context) has run.
     * transferGroupLocationFile calls it on an existing instance, so by then it is always set.
     */
    public static Messaging getInstance() {
        return instance;
    }

    public static boolean getSupDb() {
        return supDb;
    }

    public static void setSupDb(boolean clearDeliParam) {
        supDb = clearDeliParam;
    }

    /**
     * Static pass-through to the transfer manager's default preview path. It touches no instance
     * state, so it works before the singleton exists.
     */
    public static void setDefaultVideoImage(String filepath) {
        FileTransferManager.setDefaultPreviewPath(filepath);
    }

    /**
     * These three time helpers delegate directly to SciIm. onReceiveMissCall uses
     * UTCToLocalTimeSec and multiplies the result by 1000 to get milliseconds.
     */
    public long convertGMTToUTC(String time) {
        return SciIm.convertGMTToUTC(time);
    }

    public String UTCToLocalTime(long time) {
        return SciIm.UTCToLocalTime(time);
    }

    public long UTCToLocalTimeSec(long time) {
        return SciIm.UTCToLocalTimeSec(time);
    }

    /**
     * The invite responses below are logged and then dropped silently when the chat manager is
     * absent. groupInviteReject always passes 0L as its second argument.
     */
    public void groupInviteAccept(String contact) {
        logger.debug(" send groupInviteAccept to: " + contact);
        if (imManager != null)
            imManager.groupInviteAccept(contact);
    }

    public void groupInviteReject(String contact) {
        logger.debug(" send groupInviteReject to: " + contact);
        if (imManager != null)
            imManager.groupInviteReject(contact, 0L);
    }

    public void singleInviteAccept(String contact) {
        logger.debug(" send singleInviteAccept to: " + contact);
        if (imManager != null)
            imManager.singleInviteAccept(contact);
    }

    /**
     * Resends a location as plain text through the existing session and returns the chat manager's
     * id, or 0 without a manager.
     */
    public long reSendLocationMessage(String contact, String locationInfo, long msgId, int subId) {
        logger.debug("sending Location to: " + contact + ", locationInfo: " + locationInfo + ", serviceKind: " + subId);
        String content = locationInfo;
        // When the map URL prefix appears inside locationInfo but not at its start, everything
        // before it is cut off. For "Home <prefix>1,2" only "<prefix>1,2" is sent. Text that
        // already starts with the prefix, or does not contain it, goes out unchanged.
        if (!locationInfo.startsWith("http://maps.google.com/?q=") && locationInfo.contains("http://maps.google.com/?q=")) {
            int geoType = locationInfo.indexOf("http://maps.google.com/?q=");
            content = locationInfo.substring(geoType);
        }
        logger.debug("resending Location to: " + contact + ", locationInfo: " + locationInfo + ", content = " + content);
        return imManager == null ? 0 : imManager.sendTextMessageToSession(contact, content, msgId, subId);
    }

    /**
     * Unlike the resend path, the location text is passed on unmodified, together with the
     * caller's Intent extras.
     */
    public long sendLocationMessage(String contact, String locationInfo, Intent extra) {
        logger.debug("sending Location to: " + contact + ", locationInfo: " + locationInfo);
        return imManager == null ? 0 : imManager.sendLocationMessage(contact, locationInfo, extra);
    }

    /**
     * Both composing-status senders always return 0, whether or not the chat manager exists, so
     * the return value carries no status.
     */
    public int sendComposingStatus(String contact) {
        if (imManager != null)
            imManager.sendComposingStatus(contact);
        return 0;
    }

    public int sendGroupComposingStatus(String groupName) {
        if (imManager != null)
            imManager.sendGroupComposingStatus(groupName);
        return 0;
    }

    /**
     * The cookie should be the contact URI the listener follows, because onReceiveComposingStatus
     * compares it with PhoneUtils.compareUri. A null listener is ignored.
     */
    public void addComposingStatusEventListener(String cookie, ServiceStatusListener lst) {
        if (lst != null)
            composingListeners.register(lst, cookie);
    }

    public void removeComposingStatusEventListener(ServiceStatusListener lst) {
        if (lst != null)
            composingListeners.unregister(lst);
    }

    /**
     * beginBroadcast and finishBroadcast must bracket the loop: RemoteCallbackList takes a
     * snapshot of its items between them, and the index walks that snapshot. A second
     * beginBroadcast before finishBroadcast throws IllegalStateException, so a listener must not
     * trigger this method again from inside its callback. A RemoteException from one listener is
     * logged and the loop continues with the next one.
     */
    @Override
    public void onReceiveComposingStatus(String contact, boolean isComposing) {
        logger.info("Receive composing status from " + contact);
        int count = composingListeners.beginBroadcast();
        for (int index = 0; index < count; index++) {
            try {
                String cookie = (String) composingListeners.getBroadcastCookie(index);
                logger.info("Receive composing status 1 contact " + cookie);
                // Only listeners whose registered contact matches the sender are notified. The
                // callback receives the cookie rather than the raw sender, so each listener sees
                // the URI in the form it registered.
                if (PhoneUtils.compareUri(contact, cookie)) {
                    logger.info("Receive composing status 2 contact " + cookie);
                    if (composingListeners != null && composingListeners.getBroadcastItem(index) != null) {
                        ((ServiceStatusListener) composingListeners.getBroadcastItem(index))
                                .onComposingStatusChanged(cookie, isComposing);
                    }
                }
            } catch (RemoteException e) {
                logger.error("Can't notify listener", e);
            }
        }
        composingListeners.finishBroadcast();
    }

    @Override
    public void onReceiveIncomingGroupLocationMessage(long msgId, long convId, String contact, String displayname,
            String coordinates, String time, String pcUri, long utcTime) {
    }

    @Override
    public void onReceiveLocationMessage(long msgId, long convId, String contact, String coordinates, String time,
            String pcUri) {
        logger.info("broadcast Receive location message from " + contact);
    }

    /**
     * Records an outgoing location that was never sent. It generates fresh global message and
     * group ids, finds or creates the contact's thread and stores the text with a "[Location]"
     * prefix; for example, "1,2" is stored as "[Location]1,2". The row is then marked failed, and
     * its id is returned.
     */
    public long addLocationAndMarkStatusAsFailure(String contact, String msg) {
        logger.debug("addLocationAndMarkStatusAsFailure Location to: " + contact + ", locationInfo: " + msg);

        String mGlobalMsgId = SciIm.imGenerateGlobalMsgId();
        String mGlobalGrpId = SciIm.imGenerateGlobalGrpId();

        long threadId = MessageStore.getInstance().getOrCreateThreadId(contact);
        long msgId = MessageStore.getInstance().addLocationMessage(threadId, contact, "[Location]" + msg, mGlobalMsgId, mGlobalGrpId, null, null, 0);

        MessageStore.getInstance().markAsFailed(msgId);

        return msgId;
    }

    /**
     * Same store-then-mark-failed pattern for a plain outgoing message, but through
     * addLocationMessageWithSender. It uses sender "rcs.im" with -1L and 0 as the fixed trailing
     * arguments, and adds no text prefix.
     */
    public long addOutgoingAndMarkStatusAsFailure(String contact, String msg) {
        String mGlobalMsgId = SciIm.imGenerateGlobalMsgId();
        String mGlobalGrpId = SciIm.imGenerateGlobalGrpId();

        long threadId = MessageStore.getInstance().getOrCreateThreadId(contact);
        long msgId = MessageStore.getInstance().addLocationMessageWithSender(threadId, contact, msg, mGlobalMsgId,
                "rcs.im", mGlobalGrpId, null, null, -1L, 0);

        MessageStore.getInstance().markAsFailed(msgId);

        return msgId;
    }

    /**
     * The group text and location senders below differ only in which chat-manager call they reach.
     * Each returns 0 without a chat manager, and otherwise whatever id that call returns.
     */
    public long resendGroupTextMessage(String groupName, long msgId, String content) {
        logger.debug("reSend text message to chat group: groupName = " + groupName + ", msgId=" + msgId);
        return this.imManager == null ? 0 : this.imManager.resendGroupTextMessage(groupName, msgId, content);
    }

    public long resendGroupTextMessageExt(String groupName, long msgId, String content) {
        logger.debug("reSend text message to chat group: groupName = " + groupName + ", msgId=" + msgId);
        return this.imManager == null ? 0 : this.imManager.resendGroupTextMessageExt(groupName, msgId, content);
    }

    /**
     * The loop only builds a member list for the debug log, and contacts is passed on unchanged.
     * For ["a","b"] the log shows "a, b, ".
     */
    public long resendMassTextMessage(long threadID, long msgId, String content, List contacts, String extraInfo) {
        Iterator iterator = contacts.iterator();
        StringBuffer contentsBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            String peerUri = (String) iterator.next();
            contentsBuffer = contentsBuffer.append(peerUri + ", ");
        }
        logger.debug("reSend text message to chat mass: msgId=" + msgId + ",members:" + contentsBuffer.toString());
        return this.imManager == null ? 0 : this.imManager.resendMassTextMessage(threadID, msgId, content, contacts, extraInfo);
    }

    public long sendGroupTextMessageExt(String groupName, String content, String subject, Intent extra) {
        logger.debug("Send text message Ext to chat group: groupName = " + groupName);
        return this.imManager == null ? 0 : this.imManager.sendGroupTextLocation(groupName, content, subject, extra);
    }

    public long sendGroupTextMessage(String groupName, String content, Intent extra) {
        logger.debug("Send text message to chat group: groupName = " + groupName);
        return this.imManager == null ? 0 : this.imManager.sendGroupLocationText(groupName, content, extra);
    }

    public long sendGroupTextMessageAsFail(String groupName, String content) {
        logger.debug("Fail Send text message to chat group: groupName = " + groupName);
        return this.imManager == null ? 0 : this.imManager.sendGroupTextPlain(groupName, content);
    }

    public long sendGroupLocationMessage(String groupName, String locationInfo, long msgId) {
        logger.debug("Send Location message to chat group: groupName = " + groupName + ", locationInfo = " + locationInfo);
        return this.imManager == null ? 0 : this.imManager.sendGroupLocationMessage(groupName, locationInfo, msgId);
    }

    public long sendGroupLocationMessageAsFail(String groupName, String locationInfo) {
        logger.debug("Fail Send Location message to chat group: groupName = " + groupName + ", locationInfo = " + locationInfo);
        return this.imManager == null ? 0 : this.imManager.sendGroupLocationMessageExt(groupName, locationInfo);
    }

    /**
     * Unlike the send calls, the two single-chat resends return nothing, and they do nothing when
     * the chat manager is missing.
     */
    public void resendTextMessage(String contact, String content, long msgId, int subId) {
        if (this.imManager != null) {
            this.imManager.resendSingleTextMessageFallback(contact, content, msgId, subId);
        }
    }

    public void resendTextMessageExt(String contact, String content, long msgId, int subId) {
        if (this.imManager != null) {
            this.imManager.resendTextMessageExt(contact, content, msgId, subId);
        }
    }

    /**
     * The auto-resend and broadcast-failure switches are static state in MessageResendManager;
     * these four methods only read or write it.
     */
    public boolean getSupAutoResend() {
        return MessageResendManager.isAutoResend();
    }

    public void setSupAutoResend(boolean isAutoResend) {
        MessageResendManager.setAutoResend(isAutoResend);
    }

    public boolean getSupBroadFailure() {
        return MessageResendManager.isSupBroadFailure();
    }

    public void setSupBroadFailure(boolean isBroadFailure) {
        MessageResendManager.setSupBroadFailure(isBroadFailure);
    }

    /**
     * Logs reason under the file-path label and inboxId under the file-id label, then passes all
     * four arguments to the chat manager in the same order. This and the two helpers below return
     * 0 without a chat manager.
     */
    protected long acceptFileExt(String pcUri, String reason, String inboxId, Intent extra) {
        LogApi.d("IM_Messaging", "acceptFileExt recipient : " + pcUri + " filePath : " + reason + " fileId : " + inboxId);

        return this.imManager == null ? 0 : this.imManager.acceptFileExt(pcUri, reason, inboxId, extra);
    }

    protected long rejectFileExt(String pcUri, String reason, Intent extra) {
        LogApi.d("IM_Messaging", "acceptFileExt recipient : " + pcUri + " fileId : " + reason);
        return this.imManager == null ? 0 : this.imManager.rejectFileExt(pcUri, reason, extra);
    }

    protected long cancelFileExt(String pcUri, String reason, Intent extra) {
        LogApi.d("IM_Messaging", "cancelFileExt recipient : " + pcUri + " fileId : " + reason);
        return this.imManager == null ? 0 : this.imManager.cancelFileExt(pcUri, reason, extra);
    }

    /**
     * Sends a local broadcast with no extras, so only receivers registered with
     * LocalBroadcastManager in this process get it.
     */
    protected void broadCastMessageGroupConversationContactChangedEvent() {
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * As in resendMassTextMessage, the loop only formats the member list for logging.
     */
    protected long sendMassTextMessage(long threadID, List contacts, String content, Intent extra) {
        Iterator iterator = contacts.iterator();
        StringBuffer contentsBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            String peerUri = (String) iterator.next();
            contentsBuffer = contentsBuffer.append(peerUri + ", ");
        }
        logger.debug("Sending Mass message to: " + contentsBuffer.toString() + ", Content: " + content);
        return this.imManager == null ? 0 : this.imManager.sendMassTextMsg(threadID, contacts, content, extra);
    }

    /**
     * sendTextMessageNew goes through sendSingleTextMessage, while the Ext variant uses
     * sendSingleTextNoRoute. Both log the full message content at debug level.
     */
    protected long sendTextMessageNew(String pcUri, String content, Intent extra) {
        logger.debug("Sending text message to: " + pcUri + ", Content: " + content);
        return this.imManager == null ? 0 : this.imManager.sendSingleTextMessage(pcUri, content, extra);
    }

    protected long sendTextMessageNewExt(String pcUri, String content, Intent extra) {
        logger.debug("Sending text message Ext to: " + pcUri + ", Content: " + content);
        return this.imManager == null ? 0 : this.imManager.sendSingleTextNoRoute(pcUri, content, extra);
    }

    /**
     * Returns -1 once the one-shot gate is closed. Otherwise the message is stored in the
     * contact's thread with empty global ids, sender "rcs.sysim" and no further extras. The gate
     * then closes, so any later call returns -1 without touching the store.
     */
    public long addSecretaryMessageToInbox(String contact, String content) {
        logger.debug("addSecretaryMessageToInbox recipient = " + contact);
        if (!secretaryInboxEnabled)
            return -1;
        long threadId = MessageStore.getInstance().getOrCreateThreadId(contact);
        logger.debug("addSecretaryMessageToInbox thread_id = " + threadId);
        long msgId = MessageStore.getInstance().addMessageEntryByTypeWithExtra(threadId, contact, content, "", "",
                "rcs.sysim", null, null, null, false, 0, null);
        secretaryInboxEnabled = false;
        return msgId;
    }

    /**
     * Forwards the start event to each registered transfer listener in registration order. If a
     * listener throws, the loop stops and the exception reaches the caller.
     */
    @Override
    public void handleFileStarted(long msgId) {
        logger.debug("handleFileStarted messageId: " + msgId);
        Iterator ietrator = fileTransferListeners.iterator();
        while (ietrator.hasNext()) {
            FileTransferListener listener = (FileTransferListener) ietrator.next();
            listener.handleFileStarted(msgId);
        }
    }

    /**
     * The chat manager holds the offline-message setting; the getter reports false when there is
     * no manager.
     */
    public void setImIsSupportUndelivered(boolean isSupport) {
        if (imManager != null)
            imManager.setKeepOfflineMessages(isSupport);
    }

    public boolean imIsSupportUndelivered() {
        return imManager == null ? false : imManager.getKeepOfflineMessages();
    }

    public boolean isAutoAcceptGroupVcard() {
        return FileTransferManager.isAutoAcceptGroupVcard();
    }

    /**
     * Points both managers at the given URI: the chat manager's current-user URI and the transfer
     * manager's local URI. removeActiveGroup clears the same two values, so register and remove
     * calls should come in pairs.
     */
    protected void registerActiveGroup(String groupURI) {
        logger.debug("registerActiveGroup: groupName = " + groupURI);
        if (imManager != null)
            imManager.setCurrentUserUri(groupURI);
        if (ftManager != null)
            ftManager.setLocalUri(groupURI);
    }

    protected void removeActiveGroup(String groupURI) {
        logger.debug("removeActiveGroup: groupName = " + groupURI);
        if (imManager != null)
            imManager.clearCurrentUserUri(groupURI);
        if (ftManager != null)
            ftManager.clearLocalUri(groupURI);
    }

    /**
     * Duplicates are allowed. A listener added twice is called twice per event and needs two
     * removals, because ArrayList.remove drops only the first match.
     */
    public void registerGroupListener(MessageSender cb) {
        groupListeners.add(cb);
    }

    public void removeGroupListener(MessageSender cb) {
        if (!groupListeners.contains(cb)) {
            return;
        }
        groupListeners.remove(cb);
    }

    public void registerFileTransferListener(FileTransferListener listener) {
        fileTransferListeners.add(listener);
    }

    public void removeFileTransferListener(FileTransferListener listener) {
        if (!fileTransferListeners.contains(listener)) {
            return;
        }
        fileTransferListeners.remove(listener);
    }

    /**
     * Returns null for a null or empty list, or when there is no chat manager. Otherwise each
     * Participant is converted to a GroupMember with its URI and display name, and the group name
     * from the manager is returned. Elements that are not Participant objects cause a
     * ClassCastException while the log text is built.
     */
    protected String initiateGroupChat(String subject, List participants) {
        if (participants == null)
            return null;
        if (participants.size() < 1) {
            return null;
        }

        Iterator iterator = participants.iterator();
        StringBuffer contentsBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            Participant peerInfo = (Participant) iterator.next();
            String peerUri = peerInfo.getUri();
            contentsBuffer = contentsBuffer.append(peerUri + ", ");
        }

        logger.debug("Initiate group chat session. Participant: " + contentsBuffer.toString());
        if (imManager == null) {
            return null;
        }

        List participantsNew = toParticipantList(participants);
        String groupName = imManager.initiateGroupChat(subject, participantsNew);
        logger.debug("Initiate group chat. group name: " + groupName + " subject:" + subject);
        return groupName;
    }

    /**
     * Members here are plain URI strings, not Participants. A null list, an empty list or a
     * missing manager gives null. A null conversation from the manager is logged as an error and
     * returned as is.
     */
    protected MassConversation initiateMassChat(List members) {
        if (members == null)
            return null;
        if (members.size() < 1) {
            return null;
        }

        Iterator iterator = members.iterator();
        StringBuffer contentsBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            String peerUri = (String) iterator.next();
            contentsBuffer = contentsBuffer.append(peerUri + ", ");
        }

        logger.debug("Initiate mass chat. members: " + contentsBuffer.toString());
        if (imManager == null) {
            return null;
        }

        MassConversation conversation = imManager.initiateMassChat(members);
        if (conversation != null) {
            logger.debug("Initiate mass chat. threadId: " + conversation.threadId);
        } else {
            logger.error("Initiate a null mass chat.");
        }
        return conversation;
    }

    /**
     * Does nothing for a null group name, a null or empty list, or a missing chat manager. Neither
     * a result nor an error reaches the caller; removeParticipants keeps the same guards.
     */
    protected void addParticipants(String groupName, List participants) {
        if ((groupName != null) && (participants != null)) {
            logger.debug("Add participants: groupName = " + groupName + ", count = " + participants.size());

            if (participants.size() < 1)
            {
                return;
            }

            if (imManager != null) {
                List participantsNew = toParticipantList(participants);
                imManager.addGroupChatMember(groupName, participantsNew);
            }
        }
    }

    public void removeParticipants(String groupName, List participants) {
        if ((groupName != null) && (participants != null)) {
            logger.debug("Remove participants: groupName = " + groupName + ", count = " + participants.size());

            if (participants.size() < 1) {
                return;
            }

            if (imManager != null) {
                List participantsNew = toParticipantList(participants);
                imManager.removeGroupChatMember(groupName, participantsNew);
            }
        }
    }

    /**
     * A group counts as permanent exactly when the chat manager holds a global group id for it.
     */
    public boolean isPremanentGroup(String groupName) {
        return imManager == null ? false : imManager.hasGlobalGroupId(groupName);
    }

    /**
     * For permanent groups, the group's pending outgoing file sessions are failed with reporting
     * before the group chat is dismissed, so they do not stay in fileSessions.
     */
    protected void leaveGroup(String groupName) {
        logger.debug("Leave group: groupName = " + groupName);
        if (imManager != null) {
            if (imManager.hasGlobalGroupId(groupName)) {
                cancelAllGroupFileSessions(groupName, true);
            }
            imManager.dismissGroupChat(groupName);
        }
    }

    /**
     * An empty or null name is only logged, and the exit call still goes out with it.
     * exitGroupChat gets true as its third argument here and false in exitGroup.
     */
    protected void dismissGroup(String groupName, boolean isCallServer) {
        if (TextUtils.isEmpty(groupName)) {
            LogApi.d("TAG", "dismissGroup groupName is null");
        }
        logger.debug("Dismiss group: groupName = " + groupName);

        if (imManager != null)
            imManager.exitGroupChat(groupName, isCallServer, true);
    }

    public void modifyGroupMyDispName(String groupName, String nickName) {
        if (imManager != null)
            imManager.modifyGroupMyDispName(groupName, nickName);
    }

    /**
     * updateGroupSubject and modifyGroupSubject take the same arguments but reach different
     * chat-manager calls: updateGroupChatTopic and modifyGroupSubject.
     */
    public void updateGroupSubject(String groupName, String subject) {
        logger.debug("Update group: groupName = " + groupName + " subject = " + subject);
        if (imManager != null) {
            imManager.updateGroupChatTopic(groupName, subject);
        }
    }

    public void modifyGroupSubject(String groupName, String subject) {
        logger.debug("modify group: groupName = " + groupName + " subject = " + subject);
        if (imManager != null) {
            logger.debug("modify group: use modify[new]");
            imManager.modifyGroupSubject(groupName, subject);
        }
    }

    /**
     * Returns early when the name is empty or the participant is null. The participant is
     * converted to a GroupMember carrying its URI and display name before the transfer.
     */
    public void transferChairRight(String groupName, Participant participant) {
        if (TextUtils.isEmpty(groupName) || participant == null) {
            LogApi.d("TAG", "transferChairRight groupName or participant is null");
            return;
        }

        logger.debug("Transfer chairman right to participant: groupName = " + groupName + ", participant = "
                + participant.getUri());
        if (imManager != null) {
            GroupMember participantNew = toGroupParticipant(participant);

            imManager.transferGroupRight(groupName, participantNew);
        }
    }

    /**
     * Returns null without a chat manager, and otherwise whatever retrieveGroupChatIfNeeded
     * returns.
     */
    public String retrieveGroupChat(String groupName) {
        logger.debug("Retrieve group chat session: groupName = " + groupName);

        return imManager == null ? null : imManager.retrieveGroupChatIfNeeded(groupName);
    }

    /**
     * A non-empty subject triggers a resend of this group's outgoing file sessions that carry the
     * offline history flag. The creation broadcast then goes out with status true in both cases.
     */
    @Override
    public void onChatGroupCreated(String groupName, String subject) {

        if (!TextUtils.isEmpty(subject)) {
            resendAllGroupFiles(groupName);
        }

        broadcastGroupCreate(groupName, true);
    }

    /**
     * The error path does the reverse: the group's outgoing file sessions are failed without
     * reporting, and the broadcast carries status false. The explicit null/empty test here matches
     * TextUtils.isEmpty.
     */
    @Override
    public void onChatGroupReCreatedError(String groupName, String subject) {

        if (subject != null && !"".equals(subject)) {
            cancelAllGroupFileSessions(groupName, false);
        }

        broadcastGroupCreate(groupName, false);
    }


    /**
     * Walks all sessions and retransmits each outgoing group session (direction 2) that has the
     * history flag set, a positive transfer id and the same group name. The flag is cleared before
     * transferGroupFile is called, so a later call skips that session even if the transfer fails.
     * Any exception ends the walk and is only logged at debug level.
     */
    private void resendAllGroupFiles(String groupName) {

        if (ftManager == null || groupName == null) {
            return;
        }

        try {
            // Out-parameter for transferGroupFile. It is reused on every iteration and never read
            // afterwards.
            long[] file_id = {0};
            for (FileTransferSession2 session : (Collection<FileTransferSession2>) fileSessions.values()) {
                // direction 2: outgoing group transfer
                if (session != null && 2 == session.getDirection()
                        && session.isAddToHistory()) {
                    long fileDbId = session.getTransferId();
                    if (0 < fileDbId && groupName.equals(session.getGroupName())) {
                        session.setAddToHistory(false);
                        long rst = ftManager.transferGroupFile(groupName, session.getFilePath(), session.getMsgType(), 0,
                                fileDbId, file_id, session.getCompressPath(), session.getPeerUri(), session.getGlobalTransId());

                        logger.debug("reSendAllGroupFile groupName=" + groupName + " fileDbId = " + fileDbId + " recordId = " + rst);
                    }
                }
            }
        } catch (Exception e) {
            logger.debug("reSendAllGroupFile Error groupName = " + groupName);
        }
    }

    /**
     * Fails each outgoing group session (direction 2) of the named group through the transfer
     * manager, then drops those entries from fileSessions. Ids are collected during the walk and
     * removed afterwards, so sessions already failed are still removed when an exception cuts the
     * walk short. The leave, exit and clear-history paths pass true for needReport; the re-create
     * error path passes false.
     */
    private void cancelAllGroupFileSessions(String groupName, boolean needReport) {
        if (ftManager == null || groupName == null) {
            return;
        }
        List<Long> seqs = new ArrayList<Long>();
        Long key;
        logger.debug("cancelAllGroupFileSession groupName=" + groupName + " mFtSessions.size = " + fileSessions.size());

        try {
            for (Iterator<Long> it = fileSessions.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                FileTransferSession2 session = (FileTransferSession2) fileSessions.get(key);
                if (session != null && 2 == session.getDirection()) {
                    long fileDbId = session.getTransferId();
                    logger.debug("cancelAllGroupFileSession fileDbId=" + fileDbId + " getFileName = " + session.getFilePath() + " msgId = " + session.getMessageId());
                    if (0 < fileDbId && groupName.equals(session.getGroupName())) {
                        seqs.add(fileDbId);
                        ftManager.failGroupTransfer(groupName, fileDbId, session.getMsgType(), session.getMessageId(), needReport);

                        logger.debug("cancelAllGroupFileSession groupName=" + groupName + " fileDbId=" + fileDbId + " msgId = " + session.getMessageId());
                    }
                }
            }
        } catch (Exception e) {
            logger.error("cancelAllGroupFileSession Error groupName=" + groupName);
        }

        for (Long f : seqs) {

            // Removal is by transfer id. createFileTransferSessionFull stores each session under
            // its recordId and also passes that recordId to setTransferId, so for sessions made
            // there the two values match.
            fileSessions.remove(f);
        }
        seqs.clear();
    }

    /**
     * Local broadcast shared by the create, invite and re-create error paths; it carries the group
     * id and a success flag.
     */
    private void broadcastGroupCreate(String groupId, boolean isSuccess) {
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_CREATE");
        intent.putExtra("status", isSuccess);
        intent.putExtra("group_id", groupId);
        SciLog.logNty("IM_Messaging", "broadcast EVENT_GROUP_CREATE groupId " + groupId + " status = " + isSuccess);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Joining by invitation is handled exactly like creation: sessions with the offline flag are
     * resent when the subject is non-empty, then a success broadcast follows.
     */
    @Override
    public void onChatGroupInvited(String groupName, String subject) {

        if (!TextUtils.isEmpty(subject)) {
            resendAllGroupFiles(groupName);
        }

        broadcastGroupCreate(groupName, true);
    }

    /**
     * MessageSender listeners are called synchronously before the local broadcast goes out. The
     * broadcast carries the manual-exit flag under "status" and the reason code under "reason".
     */
    @Override
    public void onChatGroupDeleted(String groupName, String subject, boolean isMannalExit, int reasonType) {

        for (Iterator iterator = this.groupListeners.iterator(); iterator.hasNext(); ) {
            MessageSender listener = (MessageSender) iterator.next();
            listener.onGroupDeleted(groupName, subject);
        }

        logger.debug("broadcast onChatGroupDeleted: groupName=" + groupName + " state=" + isMannalExit + " reason=" + reasonType);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_DELETED");
        intent.putExtra("status", isMannalExit);
        intent.putExtra("group_id", groupName);
        intent.putExtra("reason", reasonType);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Only broadcasts the new subject; group listeners are not told about subject changes.
     */
    @Override
    public void onChatGroupSubjectChange(String groupName, String newSubject) {
        logger.debug("broadcastGroupSubjectChange: groupId = " + groupName + "new subject = " + newSubject);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE");
        intent.putExtra("group_id", groupName);
        intent.putExtra("subject", newSubject);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);

    }

    /**
     * Listeners are called first. broadcastGroupMemberChange then adds the member count and, for a
     * positive msgId, the stored message.
     */
    @Override
    public void onChatGroupMemberUpdate(String groupName, long msgId) {

        for (Iterator iterator = this.groupListeners.iterator(); iterator.hasNext(); ) {
            MessageSender listener = (MessageSender) iterator.next();
            listener.onGroupMemberUpdate(groupName);
        }

        logger.debug("onChatGroupMemberUpdate: groupName = " + groupName);

        broadcastGroupMemberChange(groupName, msgId);
    }

    /**
     * Size limits come straight from SciIm, whether or not the managers exist.
     */
    public long getMaxFileShareSize() {
        return SciIm.imShareGetMaxFileSize();
    }

    /**
     * The transfer manager holds the auto-accept switches for group files, images and videos. The
     * getters return false and the setters do nothing when that manager is absent.
     */
    public boolean getGroupFileAutoAccept() {
        return this.ftManager == null ? false : this.ftManager.isGroupFileAutoAccept();
    }

    public void setGroupFileAutoAccept(boolean auto) {
        if (this.ftManager != null)
            this.ftManager.setGroupFileAutoAccept(auto);
    }

    public long getMaxImageShareSize() {
        return SciIm.imShareGetMaxImageSize();
    }

    public boolean getImageShareAutoAccept() {
        return this.ftManager == null ? false : this.ftManager.isImageAutoAccept();
    }

    public void setImageShareAutoAccept(boolean auto) {
        if (this.ftManager != null)
            this.ftManager.setImageAutoAccept(auto);
    }

    public boolean getVideoShareAutoAccept() {
        return this.ftManager == null ? false : this.ftManager.isVideoAutoAccept();
    }

    public void setVideoShareAutoAccept(boolean auto) {
        if (this.ftManager != null)
            this.ftManager.setVideoAutoAccept(auto);

    }

    /**
     * These capability queries are answered by SciIm directly, without either manager.
     */
    public boolean isSupOfflineSend() {
        return SciIm.isSupOfflineSend();
    }

    public boolean isSupOfflineShare() {
        return SciIm.imShareIsSupOffline();
    }

    public boolean isSupShareAt2G() {
        return SciIm.imShareIsSupAt2G();
    }

    /**
     * The msgId variable first holds the file size. A regular file gives its length in bytes (2048
     * for a 2 KB file); a path that is missing or not a regular file gives 0. sendFileMsgExt
     * receives that size, and its return value replaces it as the result.
     */
    protected long sendFileMessageExt(String pcUri, String filePath, Intent extra) {
        long msgId = 0l;
        LogApi.d("IM_Messaging", "sendFileMessageExt recipient : " + pcUri + " filePath : " + filePath);
        if (this.imManager == null) {
            return 0l;
        } else {
            File file = new File(filePath);
            if (file != null && file.isFile()) {
                msgId = file.length();
            }
            msgId = this.imManager.sendFileMsgExt(pcUri, filePath, msgId, extra);
        }
        return msgId;
    }

    /**
     * Looks up a live session by key. Returns null when none was ever stored or a terminal event
     * has already removed it.
     */
    public TransferTask getFileTransferSession(long sessionId) {
        if (fileSessions.containsKey(sessionId)) {
            return (TransferTask) fileSessions.get(sessionId);
        }
        return null;
    }

    /**
     * Returns the binders of live sessions in map iteration order, skipping null values. Any
     * failure, including a ClassCastException from a non-session value, is rethrown as a
     * MessagingException that keeps only the original message.
     */
    public List getFileTransferSessions() throws MessagingException {
        try {
            Collection values = fileSessions.values();
            List data = new ArrayList(values.size());
            for (FileTransferSession2 session : (Collection<FileTransferSession2>) values)
                if (session != null)
                    data.add(session.asBinder());
            return data;
        } catch (Exception e) {
            throw new MessagingException(e.getMessage());
        }
    }

    /**
     * Each mass transfer generates a new global group id and creates its session with direction 3.
     * createFileTransferSessionFull sets direction, history flag and preview only for direction 2,
     * so mass sessions get none of them. The session id is whatever the transfer call leaves in
     * file_id[0]. fileId goes into the preview slot of both calls.
     */
    protected TransferTask transferMassFile(long threadId, List contacts, String file, long fileDbId, String fileId, int duration) {

        LogApi.d("IM_Messaging", "transferMassFile mImManager:" + this.imManager + ", file:" + file);
        if (this.imManager == null)
            return null;
        if (ftManager == null)
            return null;
        String globalGroupId = SciIm.imGenerateGlobalGrpId();
        long[] file_id = { 0 };
        long recordId = ftManager.transferMassFile(threadId, contacts, file, 3, duration, fileDbId, file_id, fileId, globalGroupId, null) ;
        FileTransferSession2 session = createFileTransferSessionFull(recordId, null, file, 3, file_id[0], 3, false, fileId, false, globalGroupId, null);
        return session;
    }

    /**
     * The vcard mass transfer uses type 2 and duration 0. Unlike transferMassFile, its session
     * gets null instead of fileId in the preview slot.
     */
    public TransferTask transferMassVcardFile(long threadId, List contacts, String file, long fileDbId, String fileId) {
        logger.debug("transferMassVcardFile:  file = " + file + " fileDbId = " + fileDbId);
        if (this.imManager == null) {
            return null;
        } else if (ftManager == null) {
            return null;
        } else {
            String globalGroupId = SciIm.imGenerateGlobalGrpId();
            long[] file_id = { 0 };
            long recordId = ftManager.transferMassFile(threadId, contacts, file, 2, 0, fileDbId, file_id, fileId, globalGroupId, null) ;
            FileTransferSession2 session = createFileTransferSessionFull(recordId, null, file, 2, file_id[0], 3, false, null, false, globalGroupId,
                    null);
            return session;
        }
    }

    /**
     * When no preview is given, a compressed bitmap copy of the file is created first, and that
     * path goes to both the transfer and the session. The copy is made before the chat-manager
     * check, so it exists even when null is returned.
     */
    public TransferTask transferMassImageFile(long threadId, List contacts, String file, long fileDbId, String previewImagePath) {
        if (TextUtils.isEmpty(previewImagePath))
            previewImagePath = BitmapUtils.createBitMapCompressFile(this.context, file);
        if (this.imManager == null)
                return null;

        String globalGroupId = SciIm.imGenerateGlobalGrpId();
        long[] file_id = { 0 };
        long recordId = ftManager.transferMassFile(threadId, contacts, file, 0, 0, fileDbId, file_id, previewImagePath, globalGroupId, null) ;
        FileTransferSession2 session = createFileTransferSessionFull(recordId, null, file, 0, file_id[0], 3, false, previewImagePath, false, globalGroupId, null);
        return session;
    }

    /**
     * Preview and duration come from getVideoImageAndDuration. Element 1 is unboxed as the
     * duration, and element 0 is used as the preview only when the caller gave none. An empty file
     * path returns null before the metadata lookup.
     */
    public TransferTask transferMassVideoFile(long threadId, List contacts, String file, long fileDbId, String previewImagePath) {
        logger.debug("transferMassVideoFile video file: " + file + " fileDbId = " + fileDbId + ", previewImage: " + previewImagePath);
        TransferTask session = null;
        if (TextUtils.isEmpty(file))
            return session;
        Object[] result = FileTransferManager.getVideoImageAndDuration(MessagingApi.appContext, file);
        int duration = (Integer) result[1];
        String videoPreviewImagePath = TextUtils.isEmpty(previewImagePath) ? (String) result[0] : previewImagePath;
        String globalGroupId = SciIm.imGenerateGlobalGrpId();
        long[] file_id = { 0 };
        logger.debug("transferMassVideoFile duration = " + duration + "," + "file:" + file + "," + "previewImage:" + videoPreviewImagePath);
        long recordId = ftManager.transferMassFile(threadId, contacts, file, 4, duration, fileDbId, file_id, videoPreviewImagePath, globalGroupId, null) ;
        session = createFileTransferSessionFull(recordId, null, file, 4, file_id[0], 3, false, null, false, globalGroupId, null);
        return session;
    }

    /**
     * Builds a new path under sentLocation, named by the current time in milliseconds plus .xml
     * (for example 12345.xml), and makes sure its directory exists. The XML text and that path go
     * to transferMassLocationFile with fileDbId 0L.
     */
    public TransferTask transferMassLocationFile(long threadId, List contacts, String locationInfoToXmlString) {
        TransferTask session = null;
        if (this.imManager == null) {
            return session;
        }

        String globalGroupId = SciIm.imGenerateGlobalGrpId();
        String currentFileName = System.currentTimeMillis() + xmlSuffix;
        String filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + currentFileName;
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdirs also returns false when the directory already exists, so this log line
            // appears whenever the folder is already there, not only on failure.
            if (!file.getParentFile().mkdirs()) {
                LogApi.i("transferMassFile", "make locaion mkdirs");
            }
        }
        long[] file_id = { 0 };
        long recordId = ftManager.transferMassLocationFile(threadId, contacts, locationInfoToXmlString, filePath, 5, 0, 0L, file_id, null, globalGroupId, null) ;
        session = createFileTransferSessionFull(recordId, null, filePath, 5, file_id[0], 3, false, null, false, globalGroupId, null);
        return session;
    }

    /**
     * fileType is passed in the duration position of transferMassFile, and the transfer type is 1.
     */
    public TransferTask transferMassPttFile(long threadId, List contacts, String file, int fileType, long fileDbId) {
        logger.debug("transferMassPttFile:  file = " + file + " fileDbId = " + fileDbId);
        if (this.imManager == null) {
            return null;
        } else if (ftManager == null) {
            return null;
        } else {
            String globalGroupId = SciIm.imGenerateGlobalGrpId();
            long[] file_id = { 0 };
            long recordId = ftManager.transferMassFile(threadId, contacts, file, 1, fileType, fileDbId, file_id, null, globalGroupId, null) ;
            FileTransferSession2 session = createFileTransferSessionFull(recordId, null, file, 1, file_id[0], 3, false, null, false, globalGroupId, null);
            return session;
        }
    }

    /**
     * Group sends go through transferGroupFileInternal with a type number per kind: 3 here, 0 for
     * images, 4 for video, 1 for voice, 2 for vcards and 5 for location resends.
     */
    public TransferTask transferGroupFile(String groupId, String file, long fileDbId, String fileId, int duration) {

        logger.debug("Transfer file to " + groupId + ", file: " + file + " fileDbId = " + fileDbId);
        return transferGroupFileInternal(groupId, file, 3, duration, fileDbId, fileId);
    }

    /**
     * The AsFail variants record a failed group transfer and return only its record id. No session
     * is created or tracked for them.
     */
    public long transferGroupFileAsFail(String groupId, String file, String fileId) {

        return transferFailedFileWithPreview(groupId, file, 3, 0, fileId);
    }

    public TransferTask transferGroupImageFile(String groupId, String file, long fileDbId, String previewImagePath) {

        logger.debug("Transfer image to " + groupId + ", file: " + file + " fileDbId = " + fileDbId + ", previewImage: "
                + previewImagePath);

        if (TextUtils.isEmpty(previewImagePath)) {
            previewImagePath = BitmapUtils.createBitMapCompressFile(this.context, file);
        }

        return transferGroupFileInternal(groupId, file, 0, 0, fileDbId, previewImagePath);
    }

    /**
     * A compressed preview is generated here as well, even though no transfer is attempted.
     */
    public long transferGroupImageFileAsFail(String groupId, String file) {

        String preview = BitmapUtils.createBitMapCompressFile(this.context, file);
        return transferFailedFileWithPreview(groupId, file, 0, 0, preview);
    }

    public TransferTask transferGroupVideoFile(String groupId, String file, long fileDbId, String previewImagePath) {

        logger.debug("Transfer video to " + groupId + ", file: " + file + " fileDbId = " + fileDbId + ", previewImage: " + previewImagePath);
        TransferTask session = null;
        if (TextUtils.isEmpty(file))
            return session;

        String preview = previewImagePath;
        Object[] result = FileTransferManager.getVideoImageAndDuration(MessagingApi.appContext, file);
        int duration = (Integer) result[1];
        if (TextUtils.isEmpty(preview))
            preview = (String) result[0];
        logger.debug("transferGroupVideoFile() duration = " + duration + ",file:" + file + ",previewImage:" + preview);
        session = transferGroupFileInternal(groupId, file, 4, duration, fileDbId, preview);
        return session;
    }

    /**
     * Only the duration from the video metadata is used. The preview element is ignored and no
     * preview path is passed on.
     */
    public long transferGroupVideoFileAsFail(String groupId, String file) {

        Object[] result = FileTransferManager.getVideoImageAndDuration(MessagingApi.appContext, file);
        int duration = (Integer) result[1];
        return transferFailedFile(groupId, file, 4, duration);
    }

    public TransferTask transferGroupPttFile(String groupId, String filePath, int nAudioDuration, long fileDbId) {

        logger.debug("Transfer ptt to " + groupId + ", file: " + filePath + " fileDbId = " + fileDbId);
        logger.debug("sa_SendGroupPtt: goupName = " + groupId + " file = " + filePath + " fileDbId = " + fileDbId);
        return transferGroupFileInternal(groupId, filePath, 1, nAudioDuration, fileDbId, null);
    }

    public long transferGroupPttFileAsFail(String groupId, String file, int audioDuration) {

        return transferFailedFile(groupId, file, 1, audioDuration);
    }

    public TransferTask transferGroupVcardFile(String groupId, String file, long fileDbId, String fileId) {

        logger.debug("Transfer vcard to " + groupId + ", file: " + file + " fileDbId = " + fileDbId);
        return transferGroupFileInternal(groupId, file, 2, 0, fileDbId, fileId);
    }

    public long transferGroupVcardFileAsFail(String groupId, String file, String fileId) {

        return transferFailedFileWithPreview(groupId, file, 2, 0, fileId);
    }

    /**
     * Picks one of three routes, based on the offline flag from setWaitGroupFileMessage. Offline
     * with a positive fileDbId resets that transfer, and offline without one calls
     * transferGroupLocationJson with the XML string. Online uses transferGroupLocationFile only
     * when group-location-via-FT is enabled; otherwise it returns null and creates no session. The
     * session stores the offline flag as its history flag, which resendAllGroupFiles uses later.
     */
    public TransferTask transferGroupLocationFile(String groupId, String locationInfoToXmlString, long fileDbId, int nFileSize) {

        LogApi.d("IM_Messaging", "transferGroupLocationFile mImManager:" + this.imManager + ", groupName:" + groupId
                + ", locationText:" + locationInfoToXmlString + ", fileDbId:" + fileDbId);
        FileTransferSession2 session = null;
        if (this.imManager == null) {
            return session;
        } else if (ftManager == null) {
            return session;
        }

        long[] file_id = { 0 };
        String globalGroupId = SciIm.imGenerateGlobalGrpId();
        String currentFileName = System.currentTimeMillis() + xmlSuffix;
        String filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + currentFileName;
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.getParentFile().mkdirs()) {
                LogApi.i("transferMassFile", "make locaion mkdirs");
            }
        }
        boolean offline = this.imManager.setWaitGroupFileMessage(groupId, filePath);
        long recordId;
        if (true == offline) {
            if (0 < fileDbId) {
                recordId = ftManager.resetTransferGroupFile(groupId, fileDbId, file_id, 5);
            } else {
                recordId = ftManager.transferGroupLocationJson(groupId, filePath, 5, 0, file_id, null, globalGroupId, null, null, locationInfoToXmlString);
            }
        } else {
            // getInstance() returns this same singleton, so this reads the transfer manager's
            // group-location-via-FT flag.
            if (!getInstance().getIsSupGroupLocationViaFt()) {
                LogApi.d("IM_Messaging", "transferGroupLocationFile the group chat is activity, use MSRP to send location");
                return null;
            }
            recordId = ftManager.transferGroupLocationFile(groupId, filePath, 5, 0, fileDbId, file_id, null,
                    globalGroupId, null, locationInfoToXmlString, nFileSize);
        }
        session = createFileTransferSessionFull(recordId, groupId, filePath, 5, file_id[0], 2, offline, null, false, globalGroupId, null);
        return session;
    }

    /**
     * Resends an existing location file through the common group path with type 5, instead of
     * generating a new XML file.
     */
    public TransferTask retransferGroupLocationFile(String groupId, String file, long fileDbId, String previewImagePath, int duration) {

        logger.debug("retransferGroupLocationFile to " + groupId + ", file: " + file + " fileDbId = " + fileDbId);
        return transferGroupFileInternal(groupId, file, 5, duration, fileDbId, previewImagePath);
    }

    /**
     * Uses the caller's msgId directly as the session id; there is no file_id out-parameter and no
     * fallback.
     */
    public TransferTask transferFileExt(String pcUri, String filePath, long msgId, String fileId) {
        LogApi.i("IM_Messaging", "transferFileExt recipient : " + pcUri + " filePath : " + filePath
                + " msgId : " + msgId + " fileId : " + fileId);
        if (this.imManager == null)
            return null;

        long recordId = ftManager.transferFileToContact(pcUri, filePath, msgId, fileId);

        return createFileTransferSession(recordId, pcUri, filePath, 3, msgId);
    }

    /**
     * Single-chat sessions go through createFileTransferSession, which fixes direction 1, no
     * offline flag, no preview, no auto-accept and no sender or global id.
     */
    public TransferTask transferFile(String contact, String file, long msgId, String previewImage, int serviceKind, int duration) {

        logger.debug("Transfer generic file to " + contact + ", file: " + file);
        if (this.imManager == null)
            return null;
        long[] file_id = { 0 };
        long recordId = ftManager.transferFileMessage(contact, file, file_id, msgId, previewImage, serviceKind, duration) ;
        // The session id is msgId when that is positive; otherwise it is what the transfer call
        // left in file_id[0].
        return createFileTransferSession(recordId, contact, file, 3, msgId > 0 ? msgId : file_id[0]);
    }

    public TransferTask transferPttFile(String contact, String file, long duration, long msgId, int serviceKind) {

        logger.debug("Transfer ptt to " + contact + ", file: " + file + " msgId = " + msgId);
        if (this.imManager == null)
            return null;

        long[] file_id = { 0 };
        // The int cast keeps only the low 32 bits, so a duration above 2147483647 arrives negative or
        // wrong.
        long recordId = ftManager.transferPttFile(contact, file, file_id, (int) duration, msgId, serviceKind) ;
        return createFileTransferSession(recordId, contact, file, 1, msgId > 0 ? msgId : file_id[0]);
    }

    public TransferTask transferVcardFile(String contact, String file, long msgId, String previewImage) {

        logger.debug("Transfer vcard file to " + contact + ", file: " + file);
        if (this.imManager == null)
            return null;

        long[] file_id = { 0 };
        long recordId = ftManager.transferVcardFile(contact, file, file_id, msgId, previewImage) ;
        return createFileTransferSession(recordId, contact, file, 2, msgId > 0 ? msgId : file_id[0]);
    }

    /**
     * Unlike the group path, the single-chat location send has no online/offline split. It always
     * creates a new timestamped XML path and passes both the text and the path to the transfer
     * manager.
     */
    public TransferTask transferLocationFile(String contact, String locationInfoToXmlString, long msgId, int serviceKind) {

        logger.debug("transferLocationFile to " + contact);
        if (this.imManager == null)
            return null;
        String currentFileName = System.currentTimeMillis() + xmlSuffix;
        String filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + currentFileName;
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.getParentFile().mkdirs()) {
                LogApi.i("transferLocationFile", "make locaion mkdirs");
            }
        }

        long[] file_id = { 0 };
        long recordId = ftManager.transferLocationFile(contact, locationInfoToXmlString, filePath, file_id, msgId, serviceKind) ;
        return createFileTransferSession(recordId, contact, filePath, 5, msgId > 0 ? msgId : file_id[0]);
    }

    /**
     * Reuses an existing file and preview with type 5. Only the transfer call differs from
     * transferFile.
     */
    public TransferTask retransferLocationFile(String contact, String file, long msgId, String previewImage, int serviceKind, int duration) {

        logger.debug("retransferLocationFile to " + contact + ", file: " + file);
        if (this.imManager == null)
            return null;
        long[] file_id = { 0 };
        long recordId = ftManager.transferLocationPreviewFile(contact, file, file_id, msgId, previewImage, serviceKind, duration) ;
        return createFileTransferSession(recordId, contact, file, 5, msgId > 0 ? msgId : file_id[0]);
    }

    public TransferTask transferImageFile(String contact, String file, long msgId, String previewImage, int serviceKind) {

        logger.debug("Transfer image to " + contact + ", file: " + file + " msgId = " + msgId + ", previewImage: " + previewImage);
        if (this.imManager == null)
            return null;

        long[] file_id = { 0 };
        long recordId = ftManager.transferImageFile(contact, file, file_id, msgId, previewImage, serviceKind) ;
        return createFileTransferSession(recordId, contact, file, 0, msgId > 0 ? msgId : file_id[0]);
    }

    public TransferTask transferVideoFile(String contact, String file, long msgId, String previewImage, int serviceKind) {

        logger.debug("transferVideoFile to " + contact + ", file: " + file + " msgId = " + msgId + ", previewImage: " + previewImage);
        if (this.imManager == null)
            return null;
        long[] file_id = { 0 };
        long recordId = ftManager.transferVideoFile(contact, file, file_id, msgId, previewImage, serviceKind) ;
        return createFileTransferSession(recordId, contact, file, 4, msgId > 0 ? msgId : file_id[0]);
    }

    /**
     * Returns 0 without a transfer manager, and creates no session either way.
     */
    public long transferShareFileAsFailed(String contact, String file, long duration, int shareType, String previewImage) {

        logger.debug("transferShareFileAsFailed contact = " + contact + ", file: " + file + ",previewImage:" + previewImage);
        if (this.ftManager == null)
            return 0;
        // The int cast keeps only the low 32 bits of duration, so a duration above 2147483647 arrives
        // negative or wrong.
        return ftManager.transferShareFileAsFailed(contact, file, (int) duration, shareType, previewImage);
    }

    /**
     * The four incoming-transfer callbacks return early without a transfer manager. Otherwise they
     * pass a type number to handleIncomingFileTransfer: 4 for video, 0 for images, 1 for voice and
     * the caller's msgType for generic files. The voice callback does not pass on its expires
     * argument.
     */
    public void onReceiveIncomingVideoFileTransfer(long msgId, long convId, long fileSize, String contact, String filePath,
            int nFileSize, String fileName) {

        if (this.ftManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        handleIncomingFileTransfer(msgId, convId, fileSize, contact, filePath, nFileSize, fileName, 4);
    }

    public void onReceiveIncomingImageFileTransfer(long msgId, long convId, long fileSize, String contact, String filePath,
            int nFileSize, String fileName) {

        if (this.ftManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        handleIncomingFileTransfer(msgId, convId, fileSize, contact, filePath, nFileSize, fileName, 0);
    }

    public void onReceiveIncomingPttFileTransfer(long msgId, long convId, long fileSize, String contact, String filePath,
            int nFileSize, int expires, String fileName) {

        if (this.ftManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        handleIncomingFileTransfer(msgId, convId, fileSize, contact, filePath, nFileSize, fileName, 1);
    }

    public void onReceiveIncomingFileTransfer(long msgId, long convId, long fileSize, int msgType, String contact,
            String filePath, int nFileSize, String fileName) {

        if (this.ftManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        handleIncomingFileTransfer(msgId, convId, fileSize, contact, filePath, nFileSize, fileName, msgType);
    }

    /**
     * A repeated notification for a msgId already tracked is ignored. Otherwise a direction-2
     * session is created, keyed by msgId, with convId as session id, the subject in the preview
     * slot and auto-accept set. With an empty subject the transfer is accepted at once. Any
     * exception from that, including the checked one rethrown by acceptFileTransferSession, is
     * only logged.
     */
    @Override
    public void onReceiveIncomingGroupTransfer(long msgId, long convId, String contact, String filePath, int msgType, String subject) {

        if (this.ftManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }

        if (fileSessions.containsKey(msgId)) {
            return;
        }else {
            createFileTransferSessionFull(msgId, contact, filePath, msgType, convId, 2, false, subject, true, null, null);

            if (TextUtils.isEmpty(subject)) {
                try {
                    acceptFileTransferSession(msgId);
                } catch (Exception e) {
                    LogApi.e("accept file transfer session exception:", e.getMessage());
                }
            }
        }

    }

    @Override
    public void onReceiveIncomingMessage(long msgId, long convId, String contact, String displayName, String body,
            String time, String pcUri) {

    }

    @Override
    public void onReceiveIncomingGroupMessage(long msgId, long convId, String contact, String displayName, String body,
            String time, String senderUri, long utcTime) {

    }

    /**
     * Needs a non-empty caller. The time defaults to now, unless timeSecs is positive; then it is
     * converted to local seconds and scaled to milliseconds, so a converted value of 1000 becomes
     * 1000000. Caller and callee are reduced to the user parts of their URIs.
     */
    @Override
    public void onReceiveMissCall(int recipType, String recipient, String recipName, String caller, String callee,
			long timeSecs) {
        if (caller != null && !"".equals(caller)) {
            long time = System.currentTimeMillis();
            if (timeSecs > 0) {
                time = UTCToLocalTimeSec(timeSecs) * 1000L;
            }
            logger.info("broadcast Receive miss call from " + caller + " at time(" + new Date(time));
            String callerNumber = MessageUtil.getUriUserPart(caller);
            String calleeNumber = MessageUtil.getUriUserPart(callee);
            Intent intent = new Intent("com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED");
            intent.putExtra("caller", callerNumber);
            intent.putExtra("callee", calleeNumber);
            intent.putExtra("timesec", time);
            // Sent with Context.sendBroadcast rather than LocalBroadcastManager, so receivers
            // registered only with the local manager do not get this intent.
            this.context.sendBroadcast(intent);
        } else {
            logger.error("onReceiveMissCall pcCaller is null.");
        }
    }

    /**
     * Completed, failed, rejected, terminated and canceled events remove the session before
     * notifying it, so any later event for the same record id finds nothing and is ignored.
     * Progress and accepted events leave the session in place.
     */
    @Override
    public void onFileTransferCompleted(long recordId) {
        logger.debug("onFileTransferCompleted recordId = " + recordId);
        if (fileSessions.containsKey(recordId)) {
            ((FileTransferSession2) fileSessions.remove(recordId)).notifyCompleted();
        }
    }

    @Override
    public void onFileTransferFailed(long recordId) {
        if (fileSessions.containsKey(recordId)) {
            ((FileTransferSession2) fileSessions.remove(recordId)).notifyFailed();
        }
    }

    @Override
    public void onUpdateFileTransferProgress(long recordId, int unSent, int unDelive) {
        if (fileSessions.containsKey(recordId)) {
            ((FileTransferSession2) fileSessions.get(recordId)).notifyProgress(unSent, unDelive);
        }
    }

    @Override
    public void onFileTransferRejected(long recordId) {
        if (fileSessions.containsKey(recordId)) {
            ((FileTransferSession2) fileSessions.remove(recordId)).notifyRejected();
        }
    }

    public void onFileTransferTerminated(long recordId) {
        if (fileSessions.containsKey(recordId)) {
            ((FileTransferSession2) fileSessions.remove(recordId)).notifyTerminated();
        }
    }

    @Override
    public void onFileTransferCanceled(long recordId) {
        if (fileSessions.containsKey(recordId)) {
            ((FileTransferSession2) fileSessions.remove(recordId)).notifyCanceled();
        }
    }

    @Override
    public void onFileTransferAccepted(long recordId) {
        if (fileSessions.containsKey(recordId)) {
            ((FileTransferSession2) fileSessions.get(recordId)).notifyAccepted();
        }
    }

    /**
     * These two call the chat manager directly and rely on init() having set it; index is passed
     * through as the feature index.
     */
    public boolean getMsgTypeFilter(int index) {
        return imManager.isFeatureEnabled(index);
    }

    public void setMsgTypeFilter(int index, boolean flag) {
        imManager.setFeatureFlag(index, flag);
    }

    /**
     * Listeners are called first, then a result broadcast carries status, group and member URI.
     * onChatGroupMemberAdded follows the same order for additions.
     */
    @Override
    public void onChatGroupMemberDeleted(String group, String pcuri, boolean status) {
        for (Iterator iterator = this.groupListeners.iterator(); iterator.hasNext(); ) {
            MessageSender listener = (MessageSender) iterator.next();
            listener.onGroupMemberDeleted(group, pcuri, status);
        }
        broadcastGroupMemberRemove(group, status, pcuri);
    }

    @Override
    public void onChatGroupMemberAdded(String group, String pcuri, boolean status) {
        for (Iterator iterator = this.groupListeners.iterator(); iterator.hasNext(); ) {
            MessageSender listener = (MessageSender) iterator.next();
            listener.onGroupMemberAdded(group, pcuri, status);
        }
        broadcastGroupMemberAdd(group, status, pcuri);
    }

    /**
     * The display and delivery report request flags are global SciIm settings; none of these calls
     * takes a chat or peer.
     */
    protected boolean getSendRequestDisp() {
        return SciIm.imGetSentDisp();
    }

    protected void setSendRequestDisp(boolean flag) {
        SciIm.imSetSentDisp(flag);
    }

    protected boolean getSendRequestDeli() {
        return SciIm.imGetSentDeli();
    }

    protected void setSendRequestDeli(boolean flag) {
        SciIm.imSetSentDeli(flag);
    }

    /**
     * For a permanent group, the group's pending outgoing file sessions are failed first. When
     * delPeerMsg is set, the file paths of conversation canSendGrpMsg are read before the exit
     * call, and deletion runs on a separate single-thread executor, away from the caller's thread.
     * exitGroupChat always runs last, with false as its third argument.
     */
    protected void exitGroup(String group, boolean delPeerMsg, long canSendGrpMsg) {
        logger.debug("exit group: groupName = " + group);
        if (this.imManager != null) {
            if (imManager.hasGlobalGroupId(group)) {
                cancelAllGroupFileSessions(group, true);
                if(delPeerMsg){
                    // The list is captured in a final local before exitGroupChat runs, so the
                    // background task deletes exactly the paths found at this point.
                    final List fileList = FileTransferTable.getAllFilePathInConversation(
                            MessageStore.resolver, canSendGrpMsg, 2);
                    Runnable task =new Runnable() {

                        @Override
                        public void run() {
                            MessageSendECC.getInstance(context).deleteAllFilesWithPaths(fileList, MessagingApi.appContext);
                        }
                    };

                    Executors.newSingleThreadExecutor().submit(task);
                }
            }
            this.imManager.exitGroupChat(group, delPeerMsg, false);
        }
    }

    /**
     * Clears the chat manager's entry for the conversation id; file sessions are left untouched.
     */
    public void deleteGroup(long conversationId) {
        logger.debug("delete group: threadId = " + conversationId);
        if (this.imManager != null) {
            this.imManager.clearGroupChatEntry(conversationId);
        }

    }

    /**
     * Pending group file sessions are failed with reporting before the history is cleared, but
     * only for permanent groups.
     */
    protected void clearGroupChatHistory(String groupId, long conversationId) {
        logger.debug("clearGroupChatHistory: groupName = " + groupId);
        if (this.imManager != null) {
            LogApi.d("TAG", "clearGroupChatHistory isPremanentGroup = " + this.imManager.hasGlobalGroupId(groupId));
            if (imManager.hasGlobalGroupId(groupId)) {
                cancelAllGroupFileSessions(groupId, true);
            }
            this.imManager.clearGroupChatHistory(conversationId);
        }
    }

    /**
     * Both participant-info callbacks send the same broadcast action with the same extras. The
     * list must be Serializable at runtime, or the cast throws ClassCastException.
     */
    @Override
    public void onChatGroupPartpInfoChange(String groupName, int type, List list) {
        logger.debug("onChatGroupPartpInfoChange: groupName = " + groupName + " partpInfoType = " + type);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE");
        intent.putExtra("group_id", groupName);
        intent.putExtra("param_type_partp_info", type);
        intent.putExtra("peer_info", (java.io.Serializable) list);

        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onFileChatGroupPartpInfoChange(String groupName, int type, List list) {
        logger.debug("onFileChatGroupPartpInfoChange: groupName = " + groupName + " partpInfoType = " + type);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE");
        intent.putExtra("group_id", groupName);
        intent.putExtra("param_type_partp_info", type);
        intent.putExtra("peer_info", (java.io.Serializable) list);

        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * The flags pair up with manager settings under different names: URI adjustment with the
     * receipt flag, rejecting invitations with the offline-send flag, and HTML filtering with the
     * support flag. Without a chat manager the getters return false, except the private IM
     * extension and idle-exit BYE getters, which return true.
     */
    public boolean getIsNeedToAdjustUri() {
        return this.imManager == null ? false : this.imManager.getReceiptEnabled();
    }

    public void setIsNeedToAdjustUri(boolean adjust) {
        if (this.imManager != null)
            this.imManager.setReceiptEnabled(adjust);
    }

    public boolean getIsSuptPrvImExt() {
        return this.imManager == null ? true : this.imManager.getSuptPrvImExt();
    }

    public void setIsSuptPrvImExt(boolean suptPrvImExt) {
        if (this.imManager != null)
            this.imManager.setSuptPrvImExt(suptPrvImExt);
    }

    public boolean getIdleExitGrpSendBye() {
        return this.imManager == null ? true : this.imManager.getIdleExitGrpSendBye();
    }

    public void setIdleExitGrpSendBye(boolean idleExit) {
        if (this.imManager != null)
            this.imManager.setIdleExitGrpSendBye(idleExit);
    }

    public void setMemberEnterInfoEnable(boolean idleExit) {
        if (this.imManager != null)
            this.imManager.setMemberEnterInfoEnabled(idleExit);
    }

    public void singleInviteDecline(String contact) {
        logger.debug(" send singleInviteDecline to: " + contact);
        if (this.imManager != null)
            this.imManager.singleInviteDecline(contact);
    }

    /**
     * Calls SciIm directly, so it goes out even when the chat manager is absent.
     */
    public void singleChatLeave(String contact) {
        logger.debug(" send singleChatLeave to: " + contact);
        SciIm.imChatLeave(contact);
    }

    public boolean getIsSupGroupLocationViaFt() {
        return ftManager == null ? false : ftManager.isGroupLocationViaFtSupported();
    }

    public void setIsSupGroupLocationViaFt(boolean supGroupLocationViaFt) {
        if (ftManager != null) {
            ftManager.setGroupLocationViaFtSupported(supGroupLocationViaFt);
        }
    }

    public boolean getIsSuptHtmlFilter() {
        return this.imManager == null ? false : this.imManager.getSupportFlag();
    }

    public void setIsSuptHtmlFilter(boolean suptHtmlFilter) {
        if (this.imManager != null)
            this.imManager.setSupportFlag(suptHtmlFilter);
    }

    public void setInsertMemberEnterMsgForManualAccept(boolean autoRetrieveGroup) {
        if (this.imManager != null)
            this.imManager.setAutoRetrieveGroup(autoRetrieveGroup);
    }

    public void setGroupRejoinWithRecipientList(boolean groupRejoin) {
        if (this.imManager != null)
            this.imManager.setGroupAutoRejoinWithRecipientList(groupRejoin);
    }

    public boolean getIsNeedToRejectInvitationWhenExitGroup() {
        return this.imManager == null ? false : this.imManager.getOfflineSendEnabled();
    }

    public void setIsNeedToRejectInvitationWhenExitGroup(boolean reject) {
        if (this.imManager != null)
            this.imManager.setOfflineSendEnabled(reject);
    }

    public void setVcardIsNotToAnalysis(boolean notAnalyse) {
        if (this.imManager != null)
            this.ftManager.setVcardNotAnalyzed(notAnalyse);
    }

    /**
     * A null peer URI or a missing manager drops the indicator silently.
     */
    protected void sendDisplayIndicator(String peerUri, long msgId, boolean bGroupChat) {
        logger.debug("Sending display indicator for received message, ID = " + msgId);

        if (this.imManager != null && peerUri != null) {
            this.imManager.sendDisplayIndicator(peerUri, msgId, bGroupChat);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // T is erased, so the cast is not checked at runtime and the original Throwable propagates
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) t;
    }

    /**
     * Applies fixed defaults for single-chat sessions: direction 1, not offline, no preview, no
     * auto-accept and no sender or global transfer id.
     */
    private FileTransferSession2 createFileTransferSession(long recordId, String recipient, String filePath, int msgType, long messageId) {
        return createFileTransferSessionFull(recordId, recipient, filePath, msgType, messageId, 1, false, null, false, null, null);
    }

    /**
     * Builds and registers a session. recordId serves as the map key, the constructor argument,
     * and both transfer and record id. recipient goes to setFileType, filePath to setFileName,
     * messageId to setSessionId and msgType to setRejectReason. Direction, history flag and
     * compress path are set only when direction is 2, so only those sessions can match the
     * direction-2 checks in resendAllGroupFiles and cancelAllGroupFileSessions.
     */
    private FileTransferSession2 createFileTransferSessionFull(long recordId, String recipient, String filePath, int msgType, long messageId, int direction, boolean isOffline, String previewImage, boolean bAutoAccept, String senderUri, String globalTransId) {
        FileTransferSession2 session = new FileTransferSession2(recordId, this);

        session.setTransferId(recordId);
        session.setFileType(recipient);
        session.setFileName(filePath);
        session.setSessionId(messageId);

        session.setRecordId(recordId);
        session.setRejectReason(msgType);
        session.setAutoAccept(bAutoAccept);
        session.setPeerUri(senderUri);
        session.setGlobalTransId(globalTransId);
        if (2 == direction) {
            session.setDirection(direction);
            session.setAddToHistory(isOffline);
            session.setCompressPath(previewImage);
        }
        logger.debug("createFileTransferSession() recipient:" + recipient + ", messageId: " + messageId + " recordId:" + recordId + "file:" + filePath);
        // put replaces any session already stored under the same recordId, without notifying the
        // replaced one.
        fileSessions.put(recordId, session);
        return session;
    }

    private void handleIncomingFileTransfer(long recordId, long messageId, long sessionId, String originator, String filePath, int mimeType, String subject, int msgType) {
    }

    /**
     * Both failed-transfer helpers return 0 without a transfer manager, and file_id[0] is only
     * logged. They differ only in passing a preview path instead of null.
     */
    private long transferFailedFile(String groupId, String filePath, int msgType, int audioDuration) {
        long recordId = 0;

        if (ftManager == null) {
            return recordId;
        }
        long[] file_id = { 0 };
        recordId = ftManager.transferGroupFileAsFailed(groupId, filePath, msgType, audioDuration, file_id, null);

        logger.debug("Transfer fail file to " + groupId + ", messageId: " + file_id[0] + " recordId = " + recordId);

        return recordId;
    }

    private long transferFailedFileWithPreview(String groupId, String filePath, int msgType, int audioDuration,  String previewPath) {
        long recordId = 0;

        if (ftManager == null) {
            return recordId;
        }
        long[] file_id = { 0 };
        recordId = ftManager.transferGroupFileAsFailed(groupId, filePath, msgType, audioDuration, file_id, previewPath);

        logger.debug("Transfer fail file to " + groupId + ", messageId: " + file_id[0] + " recordId = " + recordId);

        return recordId;
    }

    /**
     * Common group path. setWaitGroupFileMessage decides the route. When it reports offline, a
     * positive fileDbId resets that existing transfer and otherwise transferGroupFileWithId starts
     * a new one; online sends use transferGroupFile. The session is stored with direction 2 and
     * the offline flag as its history flag, which resendAllGroupFiles uses to retransmit it once
     * the group is created or joined.
     */
    private TransferTask transferGroupFileInternal(String groupId, String file, int msgType, int duration, long fileDbId, String previewimage) {

        LogApi.d("IM_Messaging", "transferGroupFile mImManager:" + this.imManager + ", groupName:" + groupId + ", file:" + file);
        if (this.imManager == null)
            return null;
        if (ftManager == null)
            return null;
        long[] file_id = { 0 };
        String globalGroupId = SciIm.imGenerateGlobalGrpId();
        boolean offline = this.imManager.setWaitGroupFileMessage(groupId, file);
        long recordId;
        if (true == offline) {
            if (0 < fileDbId) {
                recordId = ftManager.resetTransferGroupFile(groupId, fileDbId, file_id, msgType);
            } else {
                recordId = ftManager.transferGroupFileWithId(groupId, file, msgType, duration, file_id, previewimage, globalGroupId, null, null);
            }
        } else {
            recordId = ftManager.transferGroupFile(groupId, file, msgType, duration, fileDbId, file_id, previewimage, globalGroupId, null) ;
        }
        return createFileTransferSessionFull(recordId, groupId, file, msgType, file_id[0], 2, offline, previewimage, false, globalGroupId, null);
    }

    /**
     * Returns null for null input, and otherwise copies only the URI and display name.
     */
    private GroupMember toGroupParticipant(Participant source) {

        if (source == null)
            return null;
        GroupMember participant = new GroupMember();
        participant.setAddress(source.getUri());
        participant.setDisplayName(source.getDisplayName());

        return participant;
    }

    /**
     * Each element must be a Participant. A null list yields null and an empty list yields an
     * empty result.
     */
    private List toParticipantList(List contacts) {
        if (contacts == null)
            return null;

        List result = new ArrayList();
        for (Iterator ite = contacts.iterator(); ite.hasNext();){
            Participant contact = (Participant) ite.next();
            GroupMember member = new GroupMember();
            member.setAddress(contact.getUri());
            member.setDisplayName(contact.getDisplayName());
            result.add(member);
        }
        return result;
    }

    /**
     * The member count is read with a null context. For msgId 0 or below, the intent carries only
     * count and group id; otherwise the stored message, fetched with 2 as second argument, is
     * attached and its body logged.
     */
    private void broadcastGroupMemberChange(String groupId, long msgId) {
        int count = GroupMessageDb.getGroupMemberCount((Context) null, groupId);
        logger.debug("broadcast GroupMemberChange: groupId = " + groupId + " memberCount = " + count + "msgId:" + msgId);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE");
        intent.putExtra("count", count);
        intent.putExtra("group_id", groupId);
        if (msgId > 0) {
            Message message = MessageStore.getInstance().getMessage(msgId, 2);
            intent.putExtra("message", message);

            String body = message.getBody();
            logger.debug("broadcast GroupMemberChange: body = " + body);
        }
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    private void broadcastGroupMemberRemove(String groupId, boolean bResult, String pcUri) {
        logger.debug("broadcast GroupMemberChangeRemove: groupId = " + groupId + " status = " + bResult);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_REMOVE_RESULT");
        intent.putExtra("status", bResult);
        intent.putExtra("group_id", groupId);
        intent.putExtra("pc_uri", pcUri);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    private void broadcastGroupMemberAdd(String groupId, boolean bResult, String pcUri) {
        logger.debug("broadcast GroupMemberAdd: groupId = " + groupId + " status = " + bResult);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT");
        intent.putExtra("status", bResult);
        intent.putExtra("group_id", groupId);
        intent.putExtra("pc_uri", pcUri);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * This two-argument overload calls the transfer manager's cancelMessageTransfer. The
     * one-argument override below calls its cancelFileTransferSession instead.
     */
    public void cancelFileTransferSession(long recordId, int rejectReason) {
        ftManager.cancelMessageTransfer(recordId, rejectReason);
    }

    /**
     * Maps the reason: 0 and 1 pass through and any other value becomes 3, so 7 is sent as 3. A
     * missing transfer manager raises a checked Exception, and sneakyThrow rethrows it undeclared,
     * so callers receive it even though the signature lists none.
     */
    @Override
    public void rejectFileTransferSession(long recordId, int rejectReason) {
        try {
            int reason = 3;
            logger.debug("Reject file transfer session: sessionId = " + recordId);
            if (this.ftManager == null) {
                throw new Exception("File Transfer Manager is NOT ready.");
            }
            switch (rejectReason) {
                case 0:
                    reason = 0;
                    break;
                case 1:
                    reason = 1;
                    break;
                default:
                    break;
            }
            this.ftManager.rejectFileTransferSession(recordId, reason);
        }
        catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void cancelFileTransferSession(long sessionId) {
        try {
            logger.debug("Accept file transfer session: sessionId = " + sessionId);
            if (this.ftManager == null) {
                throw new Exception("File Transfer Manager is NOT ready.");
            }
            this.ftManager.cancelFileTransferSession(sessionId);
        }
        catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * onReceiveIncomingGroupTransfer calls this directly for transfers with an empty subject, and
     * its catch block absorbs the rethrown exception.
     */
    @Override
    public void acceptFileTransferSession(long sessionId) {
        try {
            logger.debug("Accept file transfer session: sessionId = " + sessionId);
            if (this.ftManager == null) {
                throw new Exception("File Transfer Manager is NOT ready.");
            }
            this.ftManager.acceptFileTransfer(sessionId);
        }
        catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * acceptFileTransfer and rejectFileTransfer take a mime type and reach the message-level
     * transfer calls, separate from the session-id based accept and reject above.
     */
    public void acceptFileTransfer(long recordId, int mimeType) {
        this.ftManager.acceptMessageTransfer(recordId, mimeType);
    }

    public void rejectFileTransfer(long recordId, int mimeType) {
        this.ftManager.rejectMessageTransfer(recordId, mimeType);
    }
}
