package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat layer between Messaging and NodeSciAdapter. Outgoing one-to-one, group and mass
 * messages are stored through MessageStore, tracked by the resend manager and handed to the stack;
 * the stack's IM events come back through ChatFeatureEventListener, are stored, and go out to the
 * chat listeners and as EVENT_MESSAGE_INCOMING / EVENT_MESSAGE_STATUS_CHANGED broadcasts with the
 * message in the "message" extra. Chat type 1 is one-to-one, 2 group, 3 mass.
 */
public class ImChatManager implements ChatFeatureEventListener {
    /**
     * Process-wide; Messaging adds itself once.
     */
    static final List<ChatGroupListener> chatManagerListeners = new CopyOnWriteArrayList<ChatGroupListener>();

    /**
     * Fallback mass-message server URI when DM has none under ./IM/RCS/AS_URI.
     */
    private static final String DEFAULT_AS_URI = "sip:msg.psi.ims.example";

    Logger logger = Logger.getLogger("IM_ImChatManager");
    Context context;

    /**
     * The stack side; set by registerListeners.
     */
    NodeSciAdapter imServiceProxy = null;

    /**
     * Active group sessions by the stack's group id (scGroupId).
     */
    final Map<Long, ChatGroupEntry> groupEntries = new ConcurrentHashMap<Long, ChatGroupEntry>();

    /**
     * Group invitations not yet answered: global group id to the stack's session id.
     */
    private final Map<String, Long> groupInvites = new ConcurrentHashMap<String, Long>();

    /**
     * Files waiting for their group session, by group name.
     */
    private final Map<String, List<String>> waitingGroupFiles = new ConcurrentHashMap<String, List<String>>();

    private final Map<Integer, Boolean> featureFlags = new ConcurrentHashMap<Integer, Boolean>();

    private final ExecutorService incomingExecutor = Executors.newSingleThreadExecutor();

    private String currentUserUri = null;
    private boolean receiptEnabled = false;
    private boolean suptPrvImExt = false;
    private boolean idleExitGrpSendBye = true;
    private boolean memberEnterInfoEnabled = false;
    private boolean supportFlag = false;
    private boolean autoRetrieveGroup = false;
    private boolean groupAutoRejoinWithRecipientList = false;
    private boolean offlineSendEnabled = false;
    private boolean keepOfflineMessages = false;

    ImChatManager() {
        logger.info("ImChatManager is loaded.");
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Registers this manager with the stack adapter, which registers the SDK callbacks.
     */
    public void registerListeners() {
        imServiceProxy = NodeSciAdapter.getInstance();
        imServiceProxy.setChatFeatureListener(this);
    }

    public void addChatManagerListener(ChatGroupListener listener) {
        if (listener != null && !chatManagerListeners.contains(listener)) {
            chatManagerListeners.add(listener);
        }
    }

    /**
     * The full URI a sender was last seen with for this number, or null when none was seen.
     */
    public static String getContactUri(String address) {
        return TextUtils.isEmpty(address) ? null : RcsUriHelper.getUri(address);
    }

    /**
     * No multi-device (server-side message copy) support is configured in this SDK.
     */
    public static boolean isMultiDeviceSupported() {
        return false;
    }

    boolean isNetAndImsAvailable() {
        return SysApi.NetUtils.isNetworkAvailable(context) && LoginApi.isImsConnected();
    }

    // ---------------------------------------------------------------- one-to-one messages

    public long sendSingleTextMessage(String contact, String content, Intent extra) {
        return sendNewText(contact, content, extra, SciIm.MODE_AUTO);
    }

    /**
     * Like sendSingleTextMessage, but the text goes as a page-mode message, not over a session.
     */
    public long sendSingleTextNoRoute(String contact, String content, Intent extra) {
        return sendNewText(contact, content, extra, SciIm.MODE_PAGE);
    }

    /**
     * Stores the text as an outgoing rcs.im message and sends it; an intent extra "isPageMode"
     * set to true forces page mode. Returns the message id, or -1 when it could not be stored.
     */
    private long sendNewText(String contact, String content, Intent extra, int sendMode) {
        int serviceKind = extra == null ? 0 : extra.getIntExtra(Conversation.PARAM_SERVICE_KIND, 0);
        if (extra != null && extra.getBooleanExtra("isPageMode", false)) {
            sendMode = SciIm.MODE_PAGE;
        }
        String globalMsgId = SciIm.imGenerateGlobalMsgId();
        long threadId = MessageStore.getInstance().getOrCreateThreadId(contact);
        long msgId = MessageStore.getInstance().addLocationMessageWithSender(threadId, contact, content, globalMsgId,
                "rcs.im", null, null, null, -1L, serviceKind);
        logger.debug("sendNewText contact = " + contact + ", msgId = " + msgId + ", globalMsgId = " + globalMsgId);
        if (msgId > 0) {
            sendText(msgId, contact, content, globalMsgId, sendMode, serviceKind);
        }
        return msgId;
    }

    public void resendSingleTextMessageFallback(String contact, String content, long msgId, int serviceKind) {
        resendText(contact, content, msgId, SciIm.MODE_AUTO, serviceKind);
    }

    public void resendTextMessageExt(String contact, String content, long msgId, int serviceKind) {
        resendText(contact, content, msgId, SciIm.MODE_PAGE, serviceKind);
    }

    private void resendText(String contact, String content, long msgId, int sendMode, int serviceKind) {
        Message message = MessageStore.getInstance().getMessage(msgId, 1);
        String globalMsgId = message == null ? SciIm.imGenerateGlobalMsgId() : message.getGlobalMsgId();
        sendText(msgId, contact, content, globalMsgId, sendMode, serviceKind);
    }

    /**
     * Resend of a one-to-one text handed back by the resend manager (globalMsgId in mimeType). It
     * goes in auto mode, as the fallback resend does: the event's int is the entry's send time.
     */
    public void onSendIm(String address, String body, long msgId, String fileName, String globalMsgId,
            int sendMode) {
        logger.debug("onSendIm msgId = " + msgId + ", file = " + fileName);
        sendText(msgId, address, body, globalMsgId, SciIm.MODE_AUTO, 0);
    }

    /**
     * The private-extension form of onSendIm; the text goes out of session, in page mode.
     */
    public void isendIm_outside(String address, String body, long msgId, String fileName, String globalMsgId,
            int sendMode) {
        logger.debug("isendIm_outside msgId = " + msgId + ", file = " + fileName + ", mode = " + sendMode);
        sendText(msgId, address, body, globalMsgId, SciIm.MODE_PAGE, 0);
    }

    /**
     * Marks the message sending, puts it on the resend list (its delivery timer) and gives it to
     * the stack. Offline, it waits there for the reconnect resend. A request the stack refuses
     * fails the message at once.
     */
    private boolean sendText(long msgId, String contact, String content, String globalMsgId, int sendMode,
            int serviceKind) {
        MessageStore.markOutgoingAsSending(msgId);
        broadcastStatus(msgId, 1);
        ManagerRegistry.getResendManager().addToResendList(globalMsgId, 1, 1);
        if (!isNetAndImsAvailable()) {
            logger.debug("sendText offline, msgId = " + msgId + " waits for the resend");
            return false;
        }
        boolean result = imServiceProxy.sendTextMessage(msgId, contact, content, globalMsgId, sendMode, 0, 0, 0,
                null, null, null, null, serviceKind);
        // The stack reports the send through SciImCb.
        if (!result) {
            failText(msgId, globalMsgId);
        }
        return result;
    }

    private void failText(long msgId, String globalMsgId) {
        MessageStore.getInstance().markMessageFailed(msgId);
        MessageResendManager.removeFromResendList(globalMsgId);
        notifySendFailed(msgId, 1);
    }

    /**
     * Sends a location (a maps URL) for an existing message and returns its id.
     */
    public long sendTextMessageToSession(String contact, String content, long msgId, int serviceKind) {
        Message message = MessageStore.getInstance().getMessage(msgId, 1);
        String globalMsgId = message == null ? SciIm.imGenerateGlobalMsgId() : message.getGlobalMsgId();
        sendLocation(msgId, contact, content, globalMsgId, serviceKind);
        return msgId;
    }

    public long sendLocationMessage(String contact, String locationInfo, Intent extra) {
        int serviceKind = extra == null ? 0 : extra.getIntExtra(Conversation.PARAM_SERVICE_KIND, 0);
        String globalMsgId = SciIm.imGenerateGlobalMsgId();
        long threadId = MessageStore.getInstance().getOrCreateThreadId(contact);
        long msgId = MessageStore.getInstance().addLocationMessage(threadId, contact, locationInfo, globalMsgId, null,
                null, null, serviceKind);
        if (msgId > 0) {
            sendLocation(msgId, contact, locationInfo, globalMsgId, serviceKind);
        }
        return msgId;
    }

    private void sendLocation(long msgId, String contact, String locationInfo, String globalMsgId,
            int serviceKind) {
        MessageStore.markOutgoingAsSending(msgId);
        ManagerRegistry.getResendManager().addToResendList(globalMsgId, 3, 1);
        if (isNetAndImsAvailable()
                && !imServiceProxy.sendLocation(msgId, contact, locationInfo, globalMsgId, serviceKind)) {
            failText(msgId, globalMsgId);
        }
    }

    public void sendComposingStatus(String contact) {
        imServiceProxy.sendComposingStatus(contact);
    }

    /**
     * Display reports go only for one-to-one messages; the stack has no group display report.
     */
    public void sendDisplayIndicator(String peerUri, long msgId, boolean isGroupChat) {
        if (isGroupChat) {
            logger.debug("sendDisplayIndicator no display report for group msgId = " + msgId);
            return;
        }
        Message message = MessageStore.getInstance().getMessage(msgId, 1);
        if (message != null) {
            imServiceProxy.sendDisplayIndicator(msgId, peerUri, message.getGlobalMsgId(),
                    message.getGlobalMsgTime(), null, null, message.getContributionId());
        }
    }

    public void singleInviteAccept(String contact) {
        imServiceProxy.singleInviteAccept(0L, contact, null);
    }

    public void singleInviteDecline(String contact) {
        imServiceProxy.singleInviteDecline(0L, contact, null);
    }

    // ---------------------------------------------------------------- file messages (extension)

    /**
     * Offers a file by file message (private extension); the file size goes as the total size.
     */
    public long sendFileMsgExt(String contact, String filePath, long fileSize, Intent extra) {
        String fileId = extra == null ? null : extra.getStringExtra("fileId");
        return imServiceProxy.requestFileExt(MessageStore.getInstance().getMyAddress(), contact, 0L, filePath,
                fileId, SciIm.imGenerateGlobalMsgIdExt(), fileSize);
    }

    public long acceptFileExt(String contact, String filePath, String fileId, Intent extra) {
        return imServiceProxy.acceptFileExt(MessageStore.getInstance().getMyAddress(), contact, 0L, filePath, fileId,
                globalMsgIdOf(extra), filePath == null ? 0L : new File(filePath).length());
    }

    public long rejectFileExt(String contact, String fileId, Intent extra) {
        return imServiceProxy.rejectFileExt(MessageStore.getInstance().getMyAddress(), contact, 0L, null, fileId,
                globalMsgIdOf(extra), 0L);
    }

    public long cancelFileExt(String contact, String fileId, Intent extra) {
        return imServiceProxy.cancelFileExt(MessageStore.getInstance().getMyAddress(), contact, 0L, null, fileId,
                globalMsgIdOf(extra), 0L);
    }

    private static String globalMsgIdOf(Intent extra) {
        return extra == null ? null : extra.getStringExtra("globalMsgId");
    }

    // ---------------------------------------------------------------- group and mass messages

    private ChatGroupEntry findGroup(String groupName) {
        ChatGroupEntry entry = MessageStore.getInstance().getChatGroupEntryByGroupName(groupName);
        if (entry == null) {
            logger.error("no group named " + groupName);
        }
        return entry;
    }

    private String massServerUri() {
        String asUri = SciCfg.getDmParam("./IM/RCS/AS_URI");
        return TextUtils.isEmpty(asUri) ? DEFAULT_AS_URI : asUri;
    }

    /**
     * Stores an outgoing group text with the given status (0 sending, 4 failed) and returns its id,
     * or -1.
     */
    private long addGroupText(ChatGroupEntry entry, String content, String globalMsgId, int status, Intent extra) {
        int serviceKind = extra == null ? 0 : extra.getIntExtra(Conversation.PARAM_SERVICE_KIND, 0);
        return MessageStore.getInstance().saveOutgoingTextGroupMessage(entry.getThreadId(), content, globalMsgId, status,
                -1L, serviceKind, 0);
    }

    public long sendGroupLocationText(String groupName, String content, Intent extra) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry == null) {
            return -1L;
        }
        String globalMsgId = SciIm.imGenerateGlobalMsgId();
        long msgId = addGroupText(entry, content, globalMsgId, 0, extra);
        if (msgId > 0) {
            ManagerRegistry.getResendManager().addToResendList(globalMsgId, 1, 2);
            onSendGroupIm(entry, msgId, content, globalMsgId, 0);
        }
        return msgId;
    }

    public long sendGroupTextLocation(String groupName, String content, String subject, Intent extra) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry == null) {
            return -1L;
        }
        logger.debug("sendGroupTextLocation subject = " + subject);
        String globalMsgId = SciIm.imGenerateGlobalMsgId();
        long msgId = addGroupText(entry, content, globalMsgId, 0, extra);
        if (msgId > 0) {
            ManagerRegistry.getResendManager().addToResendList(globalMsgId, 1, 2);
            sendGroupImExt(entry, msgId, content, globalMsgId);
        }
        return msgId;
    }

    /**
     * Stores the text as a failed group message without sending it.
     */
    public long sendGroupTextPlain(String groupName, String content) {
        ChatGroupEntry entry = findGroup(groupName);
        return entry == null ? -1L : addGroupText(entry, content, SciIm.imGenerateGlobalMsgId(), 4, null);
    }

    /**
     * Sends a group location; a positive msgId resends that stored message.
     */
    public long sendGroupLocationMessage(String groupName, String locationInfo, long msgId) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry == null) {
            return -1L;
        }
        String globalMsgId = SciIm.imGenerateGlobalMsgId();
        if (msgId <= 0) {
            msgId = MessageStore.getInstance().addOutgoingLocationGroupMessage(entry.getThreadId(), locationInfo, 0,
                    globalMsgId, 0);
        } else {
            GroupMessage message = GroupMessageDb.getGroupMessageByMsgId(context, msgId);
            if (message != null) {
                globalMsgId = message.getGlobalMsgId();
            }
            MessageStore.getInstance().markGroupMessageStatus(msgId, 0);
        }
        if (msgId > 0) {
            ManagerRegistry.getResendManager().addToResendList(globalMsgId, 3, 2);
            onSendGroupIm(entry, msgId, locationInfo, globalMsgId, 0);
        }
        return msgId;
    }

    /**
     * Stores the location as a failed group message without sending it.
     */
    public long sendGroupLocationMessageExt(String groupName, String locationInfo) {
        ChatGroupEntry entry = findGroup(groupName);
        return entry == null ? -1L : MessageStore.getInstance().addOutgoingLocationGroupMessage(entry.getThreadId(),
                locationInfo, 4, SciIm.imGenerateGlobalMsgId(), 0);
    }

    public long resendGroupTextMessage(String groupName, long msgId, String content) {
        ChatGroupEntry entry = findGroup(groupName);
        GroupMessage message = GroupMessageDb.getGroupMessageByMsgId(context, msgId);
        if (entry == null || message == null) {
            return -1L;
        }
        MessageStore.getInstance().markGroupMessageStatus(msgId, 0);
        ManagerRegistry.getResendManager().addToResendList(message.getGlobalMsgId(), 1, 2);
        onSendGroupIm(entry, msgId, content, message.getGlobalMsgId(), message.getImMode());
        return msgId;
    }

    public long resendGroupTextMessageExt(String groupName, long msgId, String content) {
        ChatGroupEntry entry = findGroup(groupName);
        GroupMessage message = GroupMessageDb.getGroupMessageByMsgId(context, msgId);
        if (entry == null || message == null) {
            return -1L;
        }
        MessageStore.getInstance().markGroupMessageStatus(msgId, 0);
        ManagerRegistry.getResendManager().addToResendList(message.getGlobalMsgId(), 1, 2);
        sendGroupImExt(entry, msgId, content, message.getGlobalMsgId());
        return msgId;
    }

    /**
     * Sends a group text over the group session; without network, IMS or session the message
     * fails (status 4).
     */
    public void onSendGroupIm(ChatGroupEntry entry, long msgId, String body, String globalMsgId, int imMode) {
        boolean result = isNetAndImsAvailable() && entry.getScGroupId() > 0
                && imServiceProxy.sendGroupTextMessage(msgId, entry.getScGroupId(), body, globalMsgId, imMode);
        if (!result) {
            failGroupText(msgId, globalMsgId, 2);
        }
    }

    public void sendGroupImExt(ChatGroupEntry entry, long msgId, String body, String globalMsgId) {
        boolean result = isNetAndImsAvailable() && imServiceProxy.sendGroupTextMessageExt(msgId,
                entry.getScGroupId(), entry.getChatUri(), body, globalMsgId);
        if (!result) {
            failGroupText(msgId, globalMsgId, 2);
        }
    }

    /**
     * Sends the text to the members of a mass thread through the mass-message server.
     */
    public void sendToGroupMembers(ChatGroupEntry entry, long msgId, String body, String globalMsgId, int imMode) {
        List<String> members = GroupMessageDb.getMemberUris(entry.getThreadId());
        boolean result = isNetAndImsAvailable() && imServiceProxy.sendMassTextMessage(msgId, massServerUri(),
                members, body, globalMsgId, entry.getConversationId(), entry.getContributionId(), null, null,
                imMode) == NodeSciAdapter.ZOK;
        if (!result) {
            failGroupText(msgId, globalMsgId, 3);
        }
    }

    public long sendMassTextMsg(long threadId, List contacts, String content, Intent extra) {
        int serviceKind = extra == null ? 0 : extra.getIntExtra(Conversation.PARAM_SERVICE_KIND, 0);
        String globalMsgId = SciIm.imGenerateGlobalMsgId();
        long msgId = MessageStore.getInstance().saveTextMassMessage(threadId, content, globalMsgId, 0, null, null,
                null, -1L, serviceKind);
        if (msgId > 0) {
            sendMass(threadId, msgId, content, contacts, globalMsgId, serviceKind);
        }
        return msgId;
    }

    public long resendMassTextMessage(long threadId, long msgId, String content, List contacts, String extraInfo) {
        GroupMessage message = GroupMessageDb.getGroupMessageByMsgId(context, msgId);
        String globalMsgId = message == null ? SciIm.imGenerateGlobalMsgId() : message.getGlobalMsgId();
        logger.debug("resendMassTextMessage msgId = " + msgId + ", extra = " + extraInfo);
        MessageStore.getInstance().markGroupMessageStatus(msgId, 0);
        sendMass(threadId, msgId, content, contacts, globalMsgId, 0);
        return msgId;
    }

    private void sendMass(long threadId, long msgId, String content, List<String> contacts, String globalMsgId,
            int serviceKind) {
        ManagerRegistry.getResendManager().addToResendList(globalMsgId, 1, 3);
        boolean result = isNetAndImsAvailable() && imServiceProxy.sendMassTextMessage(msgId, massServerUri(),
                contacts, content, globalMsgId, null, null, null, null, serviceKind) == NodeSciAdapter.ZOK;
        if (!result) {
            logger.debug("sendMass failed threadId = " + threadId + ", msgId = " + msgId);
            failGroupText(msgId, globalMsgId, 3);
        }
    }

    private void failGroupText(long msgId, String globalMsgId, int chatType) {
        MessageStore.getInstance().markGroupMessageStatus(msgId, 4);
        MessageResendManager.removeFromResendList(globalMsgId);
        notifySendFailed(msgId, chatType);
    }

    public void sendGroupComposingStatus(String groupName) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry != null) {
            imServiceProxy.sendGroupComposingStatus(entry.getChatUri());
        }
    }

    // ---------------------------------------------------------------- groups

    /**
     * Creates the group thread with its members and asks the stack to create the group. Returns
     * the group name, or null when the thread could not be stored.
     */
    public String initiateGroupChat(String subject, List participants) {
        String conversationId = SciIm.imGenerateGlobalGrpId();
        long threadId = MessageStore.getInstance().insertGroupThread(0L, 0L, MessageStore.getInstance().getMyAddress(),
                null, null, subject, System.currentTimeMillis(), conversationId, SciIm.imGenerateGlobalGrpId(), null, 0);
        if (threadId <= 0 || !MessageStore.getInstance().updateGroupThreadId(threadId, threadId)) {
            logger.error("initiateGroupChat cannot store the group thread");
            return null;
        }
        String[] uris = addMembers(threadId, participants);
        imServiceProxy.createGroup(threadId, subject, uris);
        ChatGroupEntry entry = MessageStore.getInstance().getChatGroupEntryByThreadId(threadId);
        return entry == null ? null : entry.getGroupName();
    }

    /**
     * Stores a mass thread (chat type 3) with the given member URIs.
     */
    public MassConversation initiateMassChat(List members) {
        long threadId = MessageStore.getInstance().insertGroupThread(0L, 0L, MessageStore.getInstance().getMyAddress(),
                null, null, null, System.currentTimeMillis(), SciIm.imGenerateGlobalGrpId(),
                SciIm.imGenerateGlobalGrpId(), null, 3);
        if (threadId <= 0 || !MessageStore.getInstance().updateGroupThreadId(threadId, threadId)) {
            return null;
        }
        for (Object member : members) {
            MessageStore.getInstance().insertGroupMember(threadId, null, (String) member, 1, 0);
        }
        MassConversation conversation = new MassConversation();
        conversation.threadId = threadId;
        return conversation;
    }

    private String[] addMembers(long threadId, List participants) {
        String[] uris = new String[participants.size()];
        for (int i = 0; i < uris.length; i++) {
            GroupMember member = (GroupMember) participants.get(i);
            uris[i] = member.getAddress();
            MessageStore.getInstance().insertGroupMember(threadId, member.getDisplayName(), uris[i], 1, 0);
        }
        return uris;
    }

    private static String[] uriArray(List participants) {
        String[] uris = new String[participants.size()];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = ((GroupMember) participants.get(i)).getAddress();
        }
        return uris;
    }

    public void addGroupChatMember(String groupName, List participants) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry != null && imServiceProxy.addGroupChatMember(entry.getThreadId(), entry.getScGroupId(),
                uriArray(participants))) {
            addMembers(entry.getThreadId(), participants);
        }
    }

    public void removeGroupChatMember(String groupName, List participants) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry != null) {
            imServiceProxy.removeGroupChatMember(entry.getThreadId(), entry.getScGroupId(), uriArray(participants));
        }
    }

    public void transferGroupRight(String groupName, GroupMember member) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry != null && member != null) {
            imServiceProxy.transferChairmanRight(entry.getThreadId(), entry.getScGroupId(), member.getAddress());
        }
    }

    public boolean hasGlobalGroupId(String groupName) {
        ChatGroupEntry entry = MessageStore.getInstance().getChatGroupEntryByGroupName(groupName);
        return entry != null && !TextUtils.isEmpty(entry.getGlobalGroupId());
    }

    public void dismissGroupChat(String groupName) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry == null) {
            return;
        }
        if (!TextUtils.isEmpty(entry.getGlobalGroupId())) {
            imServiceProxy.dismissGroupByGlobalId(entry.getThreadId(), entry.getSubject(), entry.getGlobalGroupId(),
                    entry.getChatUri(), entry.getConversationId());
        } else {
            imServiceProxy.dismissGroup(entry.getThreadId(), entry.getScGroupId(), entry.getConversationId());
        }
        groupEntries.remove(Long.valueOf(entry.getScGroupId()));
    }

    /**
     * Leaves the group: the server is told when notifyServer is set, the session is dropped and
     * the listeners hear of it as a manual exit.
     */
    public void exitGroupChat(String groupName, boolean notifyServer, boolean dismissed) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry == null) {
            return;
        }
        if (notifyServer && isNetAndImsAvailable()) {
            if (!TextUtils.isEmpty(entry.getGlobalGroupId())) {
                imServiceProxy.exitPremanentGroup(entry.getThreadId(), entry.getSubject(), entry.getGlobalGroupId(),
                        entry.getChatUri(), entry.getConversationId());
            } else {
                imServiceProxy.exitGroup(entry.getThreadId(), entry.getScGroupId(), entry.getConversationId());
            }
        }
        groupEntries.remove(Long.valueOf(entry.getScGroupId()));
        removeGroupMessageList(entry.getThreadId());
        for (ChatGroupListener listener : chatManagerListeners) {
            listener.onChatGroupDeleted(groupName, entry.getSubject(), true, dismissed ? 2 : 1);
        }
    }

    public void modifyGroupMyDispName(String groupName, String nickName) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry != null && imServiceProxy.modifyMyDispName(entry.getThreadId(), entry.getScGroupId(), nickName)) {
            MessageStore.getInstance().updateChatGroupMyDisplayName(entry.getThreadId(), nickName);
        }
    }

    public void modifyGroupSubject(String groupName, String subject) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry != null && imServiceProxy.modifySubject(entry.getThreadId(), entry.getScGroupId(), subject)) {
            updateGroupChatTopic(groupName, subject);
        }
    }

    /**
     * Local subject change only.
     */
    public void updateGroupChatTopic(String groupName, String subject) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry != null && MessageStore.getInstance().updateGroupSubject(entry.getThreadId(), subject)) {
            for (ChatGroupListener listener : chatManagerListeners) {
                listener.onChatGroupSubjectChange(groupName, subject);
            }
        }
    }

    /**
     * Recreates the group session when it is not up and the network is; returns the group name.
     */
    public String retrieveGroupChatIfNeeded(String groupName) {
        ChatGroupEntry entry = findGroup(groupName);
        if (entry != null && entry.getScGroupId() <= 0 && isNetAndImsAvailable()) {
            sendChatEnd(entry.getThreadId(), true);
        }
        return groupName;
    }

    /**
     * True when the group has no session up, so the file must wait for it; the file is then kept
     * for the group and the session is asked for.
     */
    public boolean setWaitGroupFileMessage(String groupName, String file) {
        ChatGroupEntry entry = MessageStore.getInstance().getChatGroupEntryByGroupName(groupName);
        if (entry != null && entry.getScGroupId() > 0) {
            return false;
        }
        List<String> files = waitingGroupFiles.get(groupName);
        if (files == null) {
            files = new CopyOnWriteArrayList<String>();
            waitingGroupFiles.put(groupName, files);
        }
        files.add(file);
        retrieveGroupChatIfNeeded(groupName);
        return true;
    }

    /**
     * Asks the stack to create the thread's group again (the resend manager's re-create request);
     * withMembers sends the stored member list with it.
     */
    public void sendChatEnd(long threadId, boolean withMembers) {
        ChatGroupEntry entry = MessageStore.getInstance().getChatGroupEntryByThreadId(threadId);
        if (entry == null) {
            return;
        }
        String[] members = null;
        if (withMembers) {
            List numbers = GroupMessageDb.getMemberUris(threadId);
            members = (String[]) numbers.toArray(new String[numbers.size()]);
        }
        imServiceProxy.reCreateGroup(threadId, entry.getSubject(), entry.getGlobalGroupId(), entry.getChatUri(),
                members, entry.getConversationId(), entry.getContributionId());
    }

    /**
     * Creates a pending group on the server (the resend manager's auto-create request).
     */
    public void notifyOtherTerminal(long threadId) {
        ChatGroupEntry entry = MessageStore.getInstance().getChatGroupEntryByThreadId(threadId);
        if (entry != null && imServiceProxy.reCreateGroupX(threadId, entry.getSubject(), entry.getGlobalGroupId(),
                entry.getChatUri(), null, entry.getConversationId(), entry.getContributionId())) {
            MessageResendManager.autoCreateGroups.remove(Long.valueOf(threadId));
        }
    }

    /**
     * Fails the thread's group messages still sending and drops them from the resend lists.
     */
    public void removeGroupMessageList(long threadId) {
        MessageResendManager.removeGroupMessagesFromList(threadId);
        MessageResendManager.getPendingGroupMessages().remove(Long.valueOf(threadId));
        GroupMessageDb.markThreadSendingMessagesFailed(context.getContentResolver(), threadId);
    }

    /**
     * Removes the group, its messages and its pending sends (delete conversation).
     */
    public void clearGroupChatEntry(long threadId) {
        removeGroupMessageList(threadId);
        GroupMessageDb.deleteGroupMessagesByThreadId(context.getContentResolver(), threadId);
        MessageStore.getInstance().deleteChatGroupByThreadId(threadId);
    }

    public void clearGroupChatHistory(long threadId) {
        GroupMessageDb.deleteGroupMessagesByThreadId(context.getContentResolver(), threadId);
    }

    public void groupInviteAccept(String groupId) {
        Long sessionId = groupInvites.remove(groupId);
        if (sessionId != null) {
            imServiceProxy.groupInviteAccept(sessionId.longValue(), 0L, groupId, null);
        }
    }

    public void groupInviteReject(String groupId, long reason) {
        Long sessionId = groupInvites.remove(groupId);
        if (sessionId != null) {
            imServiceProxy.groupInviteReject(sessionId.longValue(), 0L, groupId, reason, null);
        }
    }

    /**
     * A group message that carries a group id it came with is an invitation to that group; it is
     * kept for groupInviteAccept/Reject and the listeners hear of it.
     */
    public void onReceiveGroupInviteAsync(long scGroupId, String senderName, String senderNum, String text,
            String globalMsgId, String referredUri, String groupId) {
        logger.debug("onReceiveGroupInviteAsync groupId = " + groupId + ", from = " + senderNum);
        groupInvites.put(groupId, Long.valueOf(scGroupId));
        for (ChatGroupListener listener : chatManagerListeners) {
            listener.onChatGroupInvited(groupId, text);
        }
    }

    /**
     * The group thread for a chat URI; one is stored when none exists yet. Null when it cannot be
     * stored.
     */
    public ChatGroupEntry recreateGroupChatExt(String chatUri, String subject, String conversationId,
            String contributionId) {
        ChatGroupEntry entry = MessageStore.getInstance().getGroupEntryByChatUri(chatUri);
        if (entry != null) {
            return entry;
        }
        long threadId = MessageStore.getInstance().insertGroupThread(0L, 0L, MessageStore.getInstance().getMyAddress(),
                null, chatUri, subject, System.currentTimeMillis(),
                conversationId == null ? SciIm.imGenerateGlobalGrpId() : conversationId,
                contributionId == null ? SciIm.imGenerateGlobalGrpId() : contributionId, null, 0);
        if (threadId <= 0 || !MessageStore.getInstance().updateGroupThreadId(threadId, threadId)) {
            return null;
        }
        return MessageStore.getInstance().getChatGroupEntryByThreadId(threadId);
    }

    /**
     * True when the group is the one the user has open (registered with setCurrentUserUri).
     */
    public boolean isCurrentUser(String groupId) {
        return groupId != null && groupId.equals(currentUserUri);
    }

    // ---------------------------------------------------------------- notifications

    public void notifySendFailed(long msgId, int chatType) {
        broadcastStatus(msgId, chatType);
    }

    /**
     * Broadcasts EVENT_MESSAGE_INCOMING; a null message is read from the store.
     */
    public void notifyIncomingMessage(Message message, long msgId, int chatType) {
        if (message == null) {
            message = MessageStore.getInstance().getMessage(msgId, chatType);
        }
        if (message == null) {
            logger.error("notifyIncomingMessage no message msgId = " + msgId);
            return;
        }
        Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_INCOMING);
        intent.putExtra(MessagingApi.PARAM_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void broadcastStatus(long msgId, int chatType) {
        Message message = MessageStore.getInstance().getMessage(msgId, chatType);
        if (message == null) {
            logger.error("broadcastStatus no message msgId = " + msgId);
            return;
        }
        Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
        intent.putExtra(MessagingApi.PARAM_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- stack events

    @Override
    public void onGroupChatCreatedError(long threadId) {
        ChatGroupEntry entry = MessageStore.getInstance().getChatGroupEntryByThreadId(threadId);
        removeGroupMessageList(threadId);
        if (entry != null) {
            for (ChatGroupListener listener : chatManagerListeners) {
                listener.onChatGroupReCreatedError(entry.getGroupName(), entry.getSubject());
            }
        }
    }

    /**
     * Sent, delivered and displayed move the one-to-one message on; delivered, displayed and
     * undelivered end its resend tracking. A failed send is retried while the resend manager
     * allows, then fails the message.
     */
    @Override
    public void onMessageSendResult(long msgId, String globalMsgId, int status) {
        long id = msgId > 0 ? msgId : MessageStore.queryMsgId(globalMsgId);
        logger.debug("onMessageSendResult msgId = " + id + ", globalMsgId = " + globalMsgId + ", status = " + status);
        switch (status) {
            case SciIm.STATUS_SEND_OK:
                MessageStore.markOutgoingTextAsSent(id);
                break;
            case SciIm.STATUS_DELIVER_OK:
                MessageStore.markOutgoingAsDelivered(id);
                MessageResendManager.removeFromResendList(globalMsgId);
                break;
            case SciIm.STATUS_DISPLAY_OK:
                MessageStore.getInstance().markOutgoingTextAsDisplayed(id);
                MessageResendManager.removeFromResendList(globalMsgId);
                break;
            case SciIm.STATUS_DELIVER_FAILED:
                MessageStore.markOutgoingAsUndelivered(id);
                MessageResendManager.removeFromResendList(globalMsgId);
                break;
            default:
                if (MessageResendManager.retrySend(globalMsgId, 1, 1)) {
                    return;
                }
                MessageStore.getInstance().markMessageFailed(id);
                MessageResendManager.removeFromResendList(globalMsgId);
                break;
        }
        broadcastStatus(id, 1);
    }

    /**
     * Stores an incoming one-to-one text under the sender's number and announces it.
     */
    @Override
    public void onMessageReceived(String from, String displayName, String body, String globalMsgId,
            String dateTime) {
        String number = SciCfg.getUriUserPart(from);
        if (TextUtils.isEmpty(number)) {
            number = from;
        }
        RcsUriHelper.saveUri(number, from);
        long threadId = MessageStore.getInstance().getOrCreateThreadId(number);
        long msgId = MessageStore.getInstance().addMessageEntryByTypeWithExtra(threadId, number, body, globalMsgId,
                dateTime, "rcs.im", null, null, null, false, 0, displayName);
        logger.debug("onMessageReceived from = " + from + ", msgId = " + msgId + ", globalMsgId = " + globalMsgId);
        if (msgId <= 0) {
            return;
        }
        for (ChatGroupListener listener : chatManagerListeners) {
            listener.onReceiveIncomingMessage(msgId, threadId, number, displayName, body, dateTime, from);
        }
        // The sender's name goes with the message: the app tells system notices ("SYS") by it.
        Message message = MessageStore.getInstance().getMessage(msgId, 1);
        if (message != null) {
            message.getPeer().setName(displayName);
        }
        notifyIncomingMessage(message, msgId, 1);
    }

    /**
     * The group session is taken from the message's chat URI when it is not known yet; the
     * message is then stored and announced off the callback thread.
     */
    @Override
    public void onGroupMessageReceived(long scGroupId, String senderName, String senderUri, String body,
            String globalMsgId, String referredUri, int flags) {
        if (!groupEntries.containsKey(Long.valueOf(scGroupId)) && !TextUtils.isEmpty(referredUri)) {
            ChatGroupEntry entry = MessageStore.getInstance().getGroupEntryByChatUri(referredUri);
            if (entry != null) {
                groupEntries.put(Long.valueOf(scGroupId), entry);
            }
        }
        incomingExecutor.submit(new IncomingGroupMessageTask(this, null, scGroupId, senderName, senderUri, body,
                globalMsgId, referredUri, flags));
    }

    @Override
    public void onComposingStatus(String from, boolean isComposing) {
        for (ChatGroupListener listener : chatManagerListeners) {
            listener.onReceiveComposingStatus(from, isComposing);
        }
    }

    // ---------------------------------------------------------------- settings

    public void setCurrentUserUri(String uri) {
        currentUserUri = uri;
    }

    /**
     * The argument is not consulted; the open group is cleared.
     */
    public void clearCurrentUserUri(String uri) {
        currentUserUri = null;
    }

    public boolean isFeatureEnabled(int index) {
        Boolean flag = featureFlags.get(Integer.valueOf(index));
        return flag != null && flag.booleanValue();
    }

    public void setFeatureFlag(int index, boolean flag) {
        featureFlags.put(Integer.valueOf(index), Boolean.valueOf(flag));
    }

    public boolean getReceiptEnabled() {
        return receiptEnabled;
    }

    public void setReceiptEnabled(boolean enabled) {
        receiptEnabled = enabled;
    }

    public boolean getSuptPrvImExt() {
        return suptPrvImExt;
    }

    public void setSuptPrvImExt(boolean supported) {
        suptPrvImExt = supported;
    }

    public boolean getIdleExitGrpSendBye() {
        return idleExitGrpSendBye;
    }

    public void setIdleExitGrpSendBye(boolean sendBye) {
        idleExitGrpSendBye = sendBye;
    }

    public void setMemberEnterInfoEnabled(boolean enabled) {
        memberEnterInfoEnabled = enabled;
    }

    public boolean getSupportFlag() {
        return supportFlag;
    }

    public void setSupportFlag(boolean flag) {
        supportFlag = flag;
    }

    public void setAutoRetrieveGroup(boolean autoRetrieve) {
        autoRetrieveGroup = autoRetrieve;
    }

    public void setGroupAutoRejoinWithRecipientList(boolean rejoin) {
        groupAutoRejoinWithRecipientList = rejoin;
    }

    public boolean getOfflineSendEnabled() {
        return offlineSendEnabled;
    }

    public void setOfflineSendEnabled(boolean enabled) {
        offlineSendEnabled = enabled;
    }

    public boolean getKeepOfflineMessages() {
        return keepOfflineMessages;
    }

    public void setKeepOfflineMessages(boolean keep) {
        keepOfflineMessages = keep;
    }
}
