/*
 * Bridges the app's messaging layer to the native IM and file-share calls in SciIm, SciShare and
 * SciPartp, and mostly turns each native status into a boolean that is true only for ZOK. The
 * singleton's constructor registers five callback objects with the native callback hubs. The two
 * listener setters hand one chat listener and one file-transfer listener to those callbacks, and
 * this class also calls the same listeners directly for create errors, rejects, cancels and new
 * transfer ids. A typical call first strips spaces and hyphens from the recipient when Messaging
 * asks for it. It then builds a native participant list handle if needed, makes the native call,
 * deletes the handle and finally notifies the listener.
 */
package com.huawei.rcs.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeSciAdapter {
    /**
     * Log tag shared by the Logger and the LogApi calls, so both kinds of output can be filtered
     * under one name.
     */
    private static final String TAG = "IM_" + NodeSciAdapter.class.getSimpleName();

    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Size limit in bytes (3 KiB) for a preview icon. reSetPreviewImageSize recompresses any file
     * larger than this.
     */
    static final long ICON_MAX_SIZE = 3072L;

    /**
     * Status value the native calls return on success; every check in this class compares against
     * it alone, so any other value, ZFAILED included, counts as failure.
     */
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
    /**
     * Listeners are static and shared by every caller; each method that fires them checks for null
     * first, so events are silently dropped until the setters run.
     */
    private static ChatFeatureEventListener mChatFeatureListener = null;
    private static FileTransferFeatureEventListener mFileTransferFeatureListener = null;
    /**
     * Callback singletons are fetched once at class load; init registers these same instances and
     * the setters push listeners into them, so all three places must stay on the same objects.
     */
    private static SciImCbImpl mSciImCbImpl = SciImCbImpl.getInstance();
    private static SciImGroupCbImpl mSciImGroupCbImpl = SciImGroupCbImpl.getInstance();
    private static SciImNoticeCbImpl mSciImNoticeCbImpl = SciImNoticeCbImpl.getInstance();
    private static SciImShareCbImpl mSciImShareCbImpl = SciImShareCbImpl.getInstance();
    private static SciImGroupShareCbImpl mSciImGroupShareCbImpl = SciImGroupShareCbImpl.getInstance();

    public static final String NO_PREVIEW_IMAGE = "";
    public static final int NO_DURATION = 0;
    /**
     * List type passed to SciPartp.lstCreateWithType for mass-message member lists; ordinary group
     * lists use lstCreate instead.
     */
    public static final int PARTP_LST_MASS_MEMLIST = 4;

    /**
     * Lazily creates the single adapter under the class lock, so the callback registration in the
     * constructor runs at most once per process.
     */
    public static synchronized NodeSciAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new NodeSciAdapter();
        }

        return sInstance;
    }

    private static NodeSciAdapter sInstance = null;

    private NodeSciAdapter() {
        init();
        logger.info("Sci SmsExtTable Processer is loaded.");
    }

    /**
     * Registers the callback objects with the native layer; native events are only delivered here
     * after the first getInstance call.
     */
    private void init() {
        SciImCb.setCallback(mSciImCbImpl);
        SciImCb.setGrpChatCallback(mSciImGroupCbImpl);
        SciImCb.setNoticeCallback(mSciImNoticeCbImpl);
        SciShareCb.setCallback(mSciImShareCbImpl);
        SciShareCb.setGrpShareCallback(mSciImGroupShareCbImpl);
    }

    /**
     * Asks the native share layer whether it accepts a preview icon; the file senders pass a
     * preview path only when this is true and a preview exists.
     */
    protected static boolean isSupIconByDM() {
        return SciShare.isSupIcon();
    }

    /**
     * Passes one chat listener to the one-to-one, group and notice callbacks and keeps it for this
     * class's own error callbacks; passing null detaches it everywhere.
     */
    public void setChatFeatureListener(ChatFeatureEventListener eventListener) {
        mChatFeatureListener = eventListener;
        mSciImCbImpl.setChatFeatureEventListener(mChatFeatureListener);
        mSciImGroupCbImpl.setChatFeatureEventListener(mChatFeatureListener);
        mSciImNoticeCbImpl.setChatFeatureEventListener(mChatFeatureListener);
    }

    /**
     * Passes one file-transfer listener to the IM and both share callbacks and keeps it for
     * saveFileTransferId, reject and cancel events raised here.
     */
    public void setFileTransferFeatureListener(FileTransferFeatureEventListener eventListener) {
        mFileTransferFeatureListener = eventListener;
        mSciImCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
        mSciImShareCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
        mSciImGroupShareCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
    }

    /**
     * Sends one-to-one text, first trying it as a JSON location message. When sendTextLocationMsg
     * takes the text, no plain send happens and the method returns false. Otherwise sendMode 2
     * goes through the SMS-style call with the segment numbers, and every other mode goes through
     * imSendMsgG.
     */
    public boolean sendTextMessage(long msgId, String recipient, String text, String strGlobalMsgId, int sendMode, int currentNumber, int totalNumber, int refNumber, String conversationId, String contributionId, String replyToContributionId, String replyTo, int serviceKind) {
        boolean result = false;
        boolean isLocation = false;
        String number = recipient;

        // With the flag on, "+1 555-0100" becomes "+15550100"; recipient must then be non-null or
        // replace throws.
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            number = recipient.replace(" ", "").replace("-", "");
        }

        LogApi.d(TAG, "sendTextMessage msgId:" + msgId + ", recipient:" + recipient + ", strGlobalMsgId:" + strGlobalMsgId + ", sendMode:" + sendMode + ", currentNumber:" + currentNumber + ", totalNumber:" + totalNumber + ", refNumber:" + refNumber
                + ", conversationId:" + conversationId + ", contributionId:" + contributionId + ", replyToContributionId:" + replyToContributionId + ", replyTo:" + replyTo + ", serviceKind:" + serviceKind);
        //added for text Location
        isLocation = sendTextLocationMsg(msgId, recipient, text, 0, strGlobalMsgId, false, conversationId, contributionId, replyToContributionId, replyTo);
        if (!isLocation) {
            // Only sendMode 2 carries refNumber, totalNumber and currentNumber; the other branch
            // drops them and passes sendMode and serviceKind instead.
            if (sendMode == 2) {
                if (SciIm.imSendMsgSMS(msgId, number, text, strGlobalMsgId, 2, refNumber, totalNumber, currentNumber,
                        conversationId, contributionId, replyToContributionId, replyTo) == ZOK) {
                    result = true;
                }

            } else {
                if (SciIm.imSendMsgG(msgId, number, text, strGlobalMsgId, sendMode, conversationId, contributionId, replyToContributionId, replyTo, serviceKind) == ZOK) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Returns true when text parsed as a JSON object with a non-empty "longitude", meaning the
     * text was taken as a location, even if the native send then failed. It returns false for
     * empty text, text that is not JSON, or a missing or empty longitude.
     */
    public boolean sendTextLocationMsg(long msgId, String recipient, String text, long scGroupId, String strGlobalMsgId, boolean isGroup, String conversationId, String contributionId, String replyToContributionId, String replyTo) {
        boolean result = false;

        if (TextUtils.isEmpty(text)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(text);

            // getString throws JSONException when the key is absent, which the catch below turns
            // into false; a present but empty value returns false here instead.
            String longitude = jsonObject.getString("longitude");
            if (TextUtils.isEmpty(longitude)) {
                return result;
            }

            // Missing optional fields get defaults: an empty body and latitude, and accuracy "0".
            // For {"longitude":"1.5"} the native call receives body "", latitude "" and accuracy
            // "0".
            String body = jsonObject.optString("body", "");
            String latitude = jsonObject.optString("latitude", "");
            String accuracy = jsonObject.optString("accuracy", "0");

            LogApi.d(TAG, "sendTextLocationMsg msgId:" + msgId + ",longitude:" + longitude + ",latitude:" + latitude + ",accuracy:" + accuracy);
            boolean sendResult = false;
            // One-to-one sends use recipient and the conversation fields; group sends use
            // scGroupId and take no conversation or reply fields.
            if (!isGroup) {
                if (SciIm.imSendRcsLoc(msgId, recipient, body, strGlobalMsgId, longitude, latitude, accuracy, conversationId, contributionId, replyToContributionId, replyTo) == ZOK) {
                    sendResult = true;
                }
            } else {
                if (SciIm.imSendGrpRcsLoc(msgId, scGroupId, strGlobalMsgId, body, longitude, latitude, accuracy) == ZOK) {
                    sendResult = true;
                }
            }
            LogApi.d(TAG, "sendTextLocationMsg msgId:" + msgId + ",result:" + sendResult);
            // The text was handled as a location message, whatever the send result
            result = true;
        } catch (JSONException e) {
            // Not a location message
        }
        return result;
    }

    /**
     * Sends a read report for a received message to the normalized number; receivedMsgId is only
     * logged, and the native call gets the global id, time and conversation ids.
     */
    public boolean sendDisplayIndicator(long receivedMsgId, String recipient, final String globalMsgId, final String datetime, String instanceId, String convId, String contId) {
        String number = recipient;
        boolean result = false;

        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            //need_to_adjust_uri
            number = recipient.replace(" ", "").replace("-", "");
        }

        printFirstIndentLog("handleSendDisplayIndicator: receivedMsgId = " + receivedMsgId + "; recipient = " + recipient + "; globalMsgId = " + globalMsgId + " number = " + number);

        if (SciIm.imReadMsg(number, globalMsgId, datetime, instanceId, convId, contId) == ZOK) {
            result = true;
        }

        return result;
    }

    /*
     * Sends one text message to a list of members through the mass-message URI.
     */

    public int sendMassTextMessage(long msgId, String As_Uri, List<String> pcMemberList, String text,
                                    String strGlobalMsgId  , String conversationId, String contributionId, String replyToContributionId, String replyTo, int serviceKind) {

        // Mass list handle: each member is added in list order and then As_Uri is added last, so
        // the native list holds the members followed by the service URI.
        long dwPartpLstId = SciPartp.lstCreateWithType(PARTP_LST_MASS_MEMLIST);
        // pcMemberList must be non-null; an empty list still sends, with only As_Uri in the
        // participant list.
        Iterator<String> it = pcMemberList.iterator();
        StringBuffer pList = new StringBuffer();
        while (it.hasNext()) {
            String pcMember = it.next();
            SciPartp.lstAddPartp(dwPartpLstId, null, pcMember);
            pList = pList.append(pcMember + ", ");
        }
        SciPartp.lstAddPartp(dwPartpLstId, null, As_Uri);
        LogApi.d(TAG, "sendMassTextMessage msgId:" + msgId + ", recipient:" + pList.toString() + ", strGlobalMsgId:" + strGlobalMsgId + ", AS_URI:" + As_Uri);
        // Returns the raw native status rather than a boolean, so callers compare it with ZOK
        // themselves. The mode argument is fixed at 9 for mass sends.
        return SciIm.imSendMassMsg(msgId, As_Uri, text, strGlobalMsgId, 9, dwPartpLstId, conversationId, contributionId, replyToContributionId, replyTo, serviceKind);

    }

    /**
     * Sends a one-to-one typing indicator to the normalized number; compare
     * sendGroupComposingStatus, which addresses a group id string.
     */
    public boolean sendComposingStatus(String recipient) {
        String number = recipient;
        boolean result = false;

        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            //need_to_adjust_uri
            number = recipient.replace(" ", "").replace("-", "");
        }
        printFirstIndentLog("sendComposingStatus  number = " + number);

        if (SciIm.imSendCompStatus(number) == ZOK) {
            result = true;
        }

        return result;
    }

    /**
     * Creates an ad hoc group from participant URIs. participants must be non-null because it is
     * iterated, and a null subject is sent as "". On any native failure the chat listener gets
     * onGroupChatCreatedError(threadId).
     */
    public boolean createGroup(long threadId, String subject, String[] participants) {
        printFirstIndentLog("handleCreateGroup: threadId = " + threadId + ",subject = " + subject + ", participants = " + Arrays.toString(participants));
        // One-slot out-array that the native call fills with the new group id.
        long groupId[] = new long[1];
        groupId[0] = 0;
        boolean result = false;

        long dwPartpLstId = SciPartp.lstCreate();

        for (String uri : participants) {
            SciPartp.lstAddPartp(dwPartpLstId, null, uri);
        }

        if (SciIm.imCreateGroup(threadId, ((subject == null) ? "" : subject), dwPartpLstId, groupId) == ZOK) {
            result = true;
        }

        // The list is deleted only after the native call has returned, whether it succeeded or
        // not, so the handle must stay valid for the whole call.
        SciPartp.lstDelete(dwPartpLstId);

        if (!result) {
            if (mChatFeatureListener != null) {
                mChatFeatureListener.onGroupChatCreatedError(threadId);
            }
        }

        return result;
    }

    /**
     * Rebuilds a known group from its global id and chat URI. With no participants it takes the
     * public-group path, which gets no list. With participants it uses imCreateGroupX with the
     * list and conversation ids.
     */
    public boolean reCreateGroup(long threadId, String subject, String globalGrpId, String chatUri, String[] participants, String pcConvId, String contributionId) {
        printFirstIndentLog("handleReCreateGroup: threadId = " + threadId + ",globalGrpId = " + globalGrpId + ", participants = " + Arrays.toString(participants));
        long groupId[] = new long[1];
        groupId[0] = 0;
        boolean result = false;

        // The handle is created even when it stays empty so that the single lstDelete below covers
        // both paths.
        long dwPartpLstId = SciPartp.lstCreate();

        if (participants != null && participants.length > 0) {
            for (String uri : participants) {
                SciPartp.lstAddPartp(dwPartpLstId, null, uri);
            }
        }

        String strSubject = subject == null ? "" : subject;

        if (participants == null || participants.length == 0) {
            if (SciIm.imReCreatePubGroup(threadId, strSubject, globalGrpId, chatUri, groupId) == ZOK) {
                result = true;
            }
        } else {
            if (SciIm.imCreateGroupX(threadId, strSubject, dwPartpLstId, globalGrpId, chatUri, pcConvId, contributionId, null, groupId) == ZOK) {
                result = true;
            }
        }

        SciPartp.lstDelete(dwPartpLstId);

        if (!result) {
            if (mChatFeatureListener != null) {
                mChatFeatureListener.onGroupChatCreatedError(threadId);
            }
        }

        return result;
    }

    /**
     * Changes the group subject through scGroupId; threadId is only logged.
     */
    public boolean modifySubject(long threadId, long scGroupId, String newSubject) {
        printFirstIndentLog("modifySubject: threadId = " + threadId + "; scGroupId = " + scGroupId + "; new subject = " + newSubject + ";");
        boolean result = false;

        if (SciIm.imModifySubject(scGroupId, newSubject) == ZOK) {
            result = true;
        }

        return result;
    }

    /**
     * Changes this user's display name inside the group; threadId is only logged.
     */
    public boolean modifyMyDispName(long threadId, long scGroupId, String newMyDispName) {
        printFirstIndentLog("modifyMyDispName: threadId = " + threadId + "; scGroupId = " + scGroupId + "; newMyDispName = " + newMyDispName);
        boolean result = false;

        if (SciIm.imModifyDispName(scGroupId, newMyDispName) == ZOK) {
            result = true;
        }

        return result;
    }

    /**
     * Like reCreateGroup, except that it always uses imCreateGroupX, even with no participants.
     * The list is first marked with setWithPartpLst(false), so the invite is not sent with the
     * participant list.
     */
    public boolean reCreateGroupX(long threadId, String subject, String globalGrpId, String chatUri, String[] participants, String pcConvId, String contributionId) {
        long groupId[] = new long[1];
        groupId[0] = 0;
        boolean result = false;

        long dwPartpLstId = SciPartp.lstCreate();

        printFirstIndentLog("reCreateGroupX: threadId = " + threadId + ",globalGrpId = " + globalGrpId + ", participants = " + Arrays.toString(participants));

        if (participants != null && participants.length > 0) {
            for (String uri : participants) {
                SciPartp.lstAddPartp(dwPartpLstId, null, uri);
            }
        }

        String strSubject = subject == null ? "" : subject;
        printFirstIndentLog("reCreateGroupX: set invite is not with partpList false");
        // Must be set before imCreateGroupX reads the handle; setting it afterwards would have no
        // effect on this request.
        SciPartp.setWithPartpLst(dwPartpLstId, false);

        if (SciIm.imCreateGroupX(threadId, strSubject, dwPartpLstId, globalGrpId, chatUri, pcConvId, contributionId, null, groupId) == ZOK) {
            result = true;
        }

        SciPartp.lstDelete(dwPartpLstId);

        if (!result) {
            if (mChatFeatureListener != null) {
                mChatFeatureListener.onGroupChatCreatedError(threadId);
            }
        }

        return result;
    }

    /**
     * Deletes the local group session for scGroupId within convId; threadId is only logged.
     */
    public boolean destroyGroup(long threadId, long scGroupId, String convId) {
        printFirstIndentLog("handleDestroyGroup: threadId = " + threadId + ", scGroupId" + scGroupId);
        boolean result = false;

        if (SciIm.imDeleteGroup(scGroupId, convId) == ZOK) {
            result = true;
        }

        return result;
    }

    /**
     * Dismisses the group identified by the native group id; dismissGroupByGlobalId does the same
     * from the global id and chat URI when no native id is at hand.
     */
    public boolean dismissGroup(long threadId, long scGroupId, String convId) {
        printFirstIndentLog("handleDismissGroup: threadId = " + threadId + ", scGroupId" + scGroupId);
        boolean result = false;

        if (SciIm.imDismissGroup(scGroupId, convId) == ZOK) {
            result = true;
        }

        return result;
    }

    public boolean dismissGroupByGlobalId(long threadId, String subject, String globalGrpId, String chatUri, String convId) {
        printFirstIndentLog("handleDismissGroupByGlobalId: threadId = " + threadId + ", globalGrpId" + globalGrpId);
        boolean result = false;

        if (SciIm.imDismissGroupByGlobalId(subject, globalGrpId, chatUri, convId) == ZOK) {
            result = true;
        }

        return result;
    }

    /**
     * Leaves the group by native id; exitPremanentGroup leaves by global id and chat URI instead.
     */
    public boolean exitGroup(long threadId, long scGroupId, String convId) {
        printFirstIndentLog("handleExitGroup: threadId = " + threadId + ", scGroupId" + scGroupId);
        boolean result = false;

        if (SciIm.imExitGroup(scGroupId, convId) == ZOK) {
            result = true;
        }

        return result;
    }

    public boolean exitPremanentGroup(long threadId, String subject, String globalGrpId, String chatUri, String convId) {
        printFirstIndentLog("handleExitPremanentGroup: threadId = " + threadId + ", globalGrpId=" + globalGrpId + ", chatUri=" + chatUri + ", convId" + convId );
        boolean result = false;

        if (SciIm.imExitGroupX(subject, globalGrpId, chatUri, convId) == ZOK) {
            result = true;
        }

        return result;
    }
    /**
     * Sending the message of group mode.
     *
     * @param msgId The message id
     * @param scGroupId The group chat id
     * @param text The message text
     * @return true means send request successfully, false means fails
     */
    public boolean sendGroupTextMessage(long msgId, long scGroupId, String text, String strGlobalMsgId, int serviceKind) {
        boolean result = false;

        printFirstIndentLog("handleSendGroupTextMessage: msgId = " + msgId + "; scGroupId = " + scGroupId + "; context = " + text + "; strGlobalMsgId = " + strGlobalMsgId + " serviceKind = " + serviceKind);

        // A null text becomes "", which sendTextLocationMsg rejects, so null text is sent as an
        // empty plain group message.
        if (text == null) {
            text = "";
        }

        boolean isLocation = false;
        //added for GroupChat location
        isLocation = sendTextLocationMsg(msgId, null, text, scGroupId, strGlobalMsgId, true, null, null, null, null);
        if (!isLocation) {
            int s = SciIm.imSendGrpMsgG(msgId, scGroupId, strGlobalMsgId, text, serviceKind);
            if (s == ZOK) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Sends group text addressed by both native id and group URI, with a fixed final argument of 1
     * and no location check.
     */
    public boolean sendGroupTextMessageExt(long msgId, long scGroupId, String scGroupUri, String text, String strGlobalMsgId) {
        boolean result = false;

        if (null == text) {
            text = "";
        }

        printFirstIndentLog("sendGroupTextMessageExt: msgId = " + msgId + "; scGroupId = " + scGroupId + "; scGroupUri = " + scGroupUri + "; text = " + text + "; strGlobalMsgId = " + strGlobalMsgId);

        int s = SciIm.imSendGrpMsgExt(msgId, scGroupId, scGroupUri, strGlobalMsgId, text, 1);
        if (s == ZOK) {
            result = true;
        }

        return result;
    }

    /**
     * participants must be non-null: its length is read in the log before any native call. The
     * list handle is freed after imAddMemberX returns.
     */
    public boolean addGroupChatMember(long threadId, long scGroupId, String[] participants) {
        printFirstIndentLog("handleAddChatGroupMember: threadId = " + threadId + "; scGroupId = " + scGroupId + "; participants.size = " + participants.length + ";");
        boolean result = false;

        long dwPartpLstId = SciPartp.lstCreate();

        for (String uri : participants) {
            SciPartp.lstAddPartp(dwPartpLstId, null, uri);
        }

        if (SciIm.imAddMemberX(scGroupId, dwPartpLstId) == ZOK)
            result = true;

        SciPartp.lstDelete(dwPartpLstId);

        return result;
    }

    /**
     * Same list lifecycle as addGroupChatMember but calls imRemoveMemberX.
     */
    public boolean removeGroupChatMember(long threadId, long scGroupId, String[] participants) {
        printFirstIndentLog("handleRemoveChatGroupMember: threadId = " + threadId + "; scGroupId = " + scGroupId + "; participants.size = " + participants.length + ";");
        boolean result = false;

        long dwPartpLstId = SciPartp.lstCreate();

        for (String uri : participants) {
            SciPartp.lstAddPartp(dwPartpLstId, null, uri);
        }

        if (SciIm.imRemoveMemberX(scGroupId, dwPartpLstId) == ZOK)
            result = true;

        SciPartp.lstDelete(dwPartpLstId);

        return result;
    }

    /**
     * Hands the chair role to memberNum in the group; threadId is only logged.
     */
    public boolean transferChairmanRight(long threadId, long scGroupId, String memberNum) {
        printFirstIndentLog("handleRemoveChatGroupMember: threadId = " + threadId + "; scGroupId = " + scGroupId + "; memberNum = " + memberNum + ";");
        boolean result = false;

        if (SciIm.imTransferChairmanRight(scGroupId, memberNum) == ZOK)
            result = true;

        return result;
    }

    /**
     * Sends a one-to-one file using the stored FileTransferEntry for recordId. The entry supplies
     * the global ids and conversation data, and a stored global message id marks the send as a
     * resend. It returns false without any native call when no entry exists.
     */
    public boolean transferFile(long recordId, String contact, String file, String previewFile, int duration, int shareType, int serviceKind) {
        boolean result = false;
        long shareIds[] = new long[1];
        shareIds[0] = 0;

        FileTransferEntry entry = MessageStore.getInstance().getFileTransferEntryByRecordId(recordId);
        String number = contact;

        // Number normalization happens before the entry check, so a null contact with the flag on
        // throws even when the entry is missing.
        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            number = contact.replace(" ", "").replace("-", "");
        }

        if (null == entry) {
            logger.error("transferFile get the null entry by recordId[" + recordId + "].");
            return false;
        }

        String globalTransferId = entry.getGlobalTransId();
        String globalMsgId = entry.getGlobalMsgId();
        String contId = entry.getContributionId();
        String replyToContId = entry.getReplyToContId();
        String convId = MessageStore.getInstance().getConversationId(entry.getThreadId());
        printFirstIndentLog("transferFile: convId = " + convId + " contId = " + contId + " threadId = " + entry.getThreadId());
        // A non-empty stored global message id means this record was sent before, so the native
        // layer is told it is a resend.
        boolean isResend = TextUtils.isEmpty(globalMsgId) ? false : true;
        boolean isSupIconByDm = isSupIconByDM();

        boolean isIconExist = !TextUtils.isEmpty(previewFile);
        printFirstIndentLog("transferFile: SciShareType:" + shareType + " recordId = " + recordId + "; contact = " + contact + "; file = " + file + "; globalTransferId = " + globalTransferId + ", previewFile:" + previewFile
                + ", duration" + duration + ", isIconExist:" + isIconExist + ", isSupIconByDm:" + isSupIconByDm + ", isResend:" + isResend + " ,globalMsgId:" + globalMsgId + " ,serviceKind:" + serviceKind
                + ".");
        printFirstIndentLog("transferFile: 11 convId = " + convId + " contId = " + contId);

        // The public-location service kind is sent to the native layer as 1; every other kind
        // passes unchanged.
        if (serviceKind == Conversation.SERVICE_KIND_PUBLIC_LOCATION_MSG) {
            serviceKind = 1;
        }

        // The preview path is passed only when the native layer supports icons and previewFile is
        // non-empty; otherwise null is passed, and the two calls are the same apart from that.
        if (isSupIconByDm && isIconExist) {
            if (SciShare.sendFile(number, recordId, file, duration, globalTransferId, shareIds, previewFile, isResend, shareType, convId, contId, replyToContId, serviceKind) == ZOK) {
                result = true;
            }
        } else {

            if (SciShare.sendFile(number, recordId, file, duration, globalTransferId, shareIds, null, isResend, shareType, convId, contId, replyToContId, serviceKind) == ZOK) {
                result = true;
            }
        }

        // The transfer id is saved whenever the native layer wrote a non-zero id, even if the
        // returned status was not ZOK.
        if (null != mFileTransferFeatureListener && 0 != shareIds[0]) {
            mFileTransferFeatureListener.saveFileTransferId(recordId, shareIds[0]);
        }

        return result;
    }

    /**
     * Sends a file through the extended mass/ext API with the peer URI, record id, global message
     * id, path and file id; the other optional arguments are null.
     */
    public boolean transferFileExt(long recordId, String peerUri, String filePath, String fileId, String globalMsgId) {
        boolean result = false;

        int s = SciShare.sendFileMXExt(null, peerUri, recordId, globalMsgId, filePath, null, null, null, null, null, fileId);
        if (s == ZOK) {
            result = true;
        }

        return result;
    }

    /**
     * Accepts an incoming transfer and saves it to fullFilename; filetype is accepted but not
     * used.
     */
    public boolean acceptFileTransfer(long msgId, long transferId, String fullFilename, int filetype) {
        printFirstIndentLog("handleAcceptFileTransfer: transferId = " + transferId + "; fullFilename = " + fullFilename + "; msgId = " + msgId + ";");

        return SciShare.accept(transferId, msgId, fullFilename) == ZOK;
    }

    public boolean rejectFileTransfer(long msgId, long transferId, int filetype) {
        printFirstIndentLog("rejectFileTransfer: transferId = " + transferId + "; filetype = " + filetype + ";");
        boolean result = false;

        if (SciShare.reject(transferId) == ZOK) {
            result = true;
        }

        // The listener hears of a reject only when the native reject succeeded and msgId is not
        // -1, so -1 lets callers reject without a message record being updated.
        if (result && null != mFileTransferFeatureListener &&  (-1 != msgId)) {
            mFileTransferFeatureListener.onFileTransferRejected( msgId, transferId);
        }

        return result;
    }

    public boolean cancelFileTransfer(long msgId ,long transferId) {
        printFirstIndentLog("cancelFileTransfer() transferId = " + transferId + ";msgId:"+msgId);
        boolean result = false;

        if (SciShare.cancel(transferId) == ZOK) {
            result = true;
        }

        // Unlike reject, cancel notifies the listener for any msgId, including -1, once the native
        // cancel succeeds.
        if (result && null != mFileTransferFeatureListener) {
            mFileTransferFeatureListener.onFileTransferCanceled(msgId, transferId);
        }

        return result;
    }

    /**
     * requestFileExt, acceptFileExt, rejectFileExt and cancelFileExt differ only in the action
     * value (0, 1, 2, 3) passed to imSendFileMsgExt, and each returns the raw native status.
     */
    public int requestFileExt(String pcMyUserName,
                              String pcUri,
                              long dwCookie,
                              String filePath,
                              String pcFileId,
                              String pcGlobalMsgId,
                              long dwTotalSize) {
        return SciIm.imSendFileMsgExt(pcMyUserName, pcUri, dwCookie, filePath, pcFileId, pcGlobalMsgId, 0, dwTotalSize);
    }

    public int acceptFileExt(String pcMyUserName,
                             String pcUri,
                             long dwCookie,
                             String filePath,
                             String pcFileId,
                             String pcGlobalMsgId,
                             long dwTotalSize) {
        return SciIm.imSendFileMsgExt(pcMyUserName, pcUri, dwCookie, filePath, pcFileId, pcGlobalMsgId, 1, dwTotalSize);
    }

    public int rejectFileExt(String pcMyUserName,
                             String pcUri,
                             long dwCookie,
                             String fileName,
                             String pcFileId,
                             String pcGlobalMsgId,
                             long dwTotalSize) {
        return SciIm.imSendFileMsgExt(pcMyUserName, pcUri, dwCookie, fileName, pcFileId, pcGlobalMsgId, 2, dwTotalSize);
    }

    public int cancelFileExt(String pcMyUserName,
                             String pcUri,
                             long dwCookie,
                             String fileName,
                             String pcFileId,
                             String pcGlobalMsgId,
                             long dwTotalSize) {
        return SciIm.imSendFileMsgExt(pcMyUserName, pcUri, dwCookie, fileName, pcFileId, pcGlobalMsgId, 3, dwTotalSize);
    }

    /**
     * The list is created fresh on each call and scGroupId is only written to the debug log.
     */
    public List<ChatMemberEntry> getScGroupMemberList(long scGroupId) {
        List<ChatMemberEntry> list = new ArrayList<ChatMemberEntry>();
        logger.debug("getScGroupMemberList: scGroupId = " + scGroupId);

        return list;
    }

    /**
     * Writes a debug line prefixed with " -- " so these traces stand out from other entries under
     * the same tag.
     */
    private void printFirstIndentLog(String trace) {
        logger.debug(" -- " + trace);
    }

    /**
     * Sends a location as the given locationInfo string to the normalized number; unlike
     * sendTextLocationMsg it does no JSON parsing.
     */
    public boolean sendLocation(long msgId, String recipient, String locationInfo, String strGlobalMsgId, int serviceKind) {
        String number = recipient;
        boolean result = false;

        if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            number = recipient.replace(" ", "").replace("-", "");
        }

        printFirstIndentLog("handle sendLocation: msgId = " + msgId + "; recipient = " + recipient + "; strGlobalMsgId=" + strGlobalMsgId
                + "; location = " + locationInfo + " number = " + number + " serviceKind = " + serviceKind);

        int s = SciIm.imSendLocPosG(msgId, number, locationInfo, strGlobalMsgId, serviceKind);
        if (s == ZOK) {
            result = true;
        }

        return result;
    }

    /**
     * Sends a file to a group identified by its global id and chat URI. Null chatUri, subject,
     * fileName, globalTransId and previewImage become "", but grobalGrpID is passed as given. A
     * null or empty members array gives an empty participant list.
     */
    public boolean transferGroupFile(long fileRecordId, String grobalGrpID, String chatUri, String subject, String[] members, String fileName, int timeLen, String globalTransId, String previewImage, int shareType, String conversationId, String contributionId, String replyToContId) {
        boolean result = false;
        long shareIds[] = new long[1];
        shareIds[0] = 0;
        boolean isResend=false;

        if (chatUri == null) {
            chatUri = "";
        }

        if (subject == null) {
            subject = "";
        }

        if (fileName == null) {
            fileName = "";
        }

        if (globalTransId == null) {
            globalTransId = "";
        }

        if (previewImage == null) {
            previewImage = "";
        }

        printFirstIndentLog("NodeSciAdapter.transferGroupFile: fileRecordId = " + fileRecordId + " grobalGrpID = " + grobalGrpID + " chatUri = " + chatUri + " subject = " + subject + " fileName = " + fileName + " globalTransId = " + globalTransId + " timeLen = " + timeLen
                + " globalTransId:" + globalTransId + " previewImage:" + previewImage + ", isResend:" + isResend + ", shareType:" + shareType + " conversationId:" + conversationId + " contributionId:" + contributionId);

        long dwPartpLstId = SciPartp.lstCreate();

        if (members != null && members.length > 0) {
            for (String uri : members) {
                SciPartp.lstAddPartp(dwPartpLstId, null, uri);
            }
        }
        // isResend is recomputed from the stored global message id for this record; the false set
        // above is only the default used in the first log line.
        String globalMsgId = MessageStore.getFileGlobalMsgId(fileRecordId);
        isResend = TextUtils.isEmpty(globalMsgId) ? false : true;

        boolean isSupIconByDm = isSupIconByDM();
        // Because a null previewImage was turned into "", this is false for both null and empty,
        // so such sends go out with a null preview.
        boolean isIconExist = !TextUtils.isEmpty(previewImage);
        printFirstIndentLog("NodeSciAdapter.transferGroupFile: isIconExist:" + isIconExist + ", isSupIconByDm:" + isSupIconByDm + ", globalMsgId:" + globalMsgId + ", isResend:" + isResend + ".");

        if (isSupIconByDm && isIconExist) {
            if (SciShare.sendGrpFile(fileRecordId, grobalGrpID, chatUri, subject, dwPartpLstId, fileName, timeLen, globalTransId, shareIds, previewImage, isResend, shareType, conversationId, contributionId, replyToContId) == ZOK) {
                result = true;
            }
        } else {

            if (SciShare.sendGrpFile(fileRecordId, grobalGrpID, chatUri, subject, dwPartpLstId, fileName, timeLen, globalTransId, shareIds, null, isResend, shareType, conversationId, contributionId, replyToContId) == ZOK) {
                result = true;
            }
        }

        // Freed after sendGrpFile returns; the transfer id is saved afterwards, from the
        // out-array, which does not depend on the handle.
        SciPartp.lstDelete(dwPartpLstId);

        if (null != mFileTransferFeatureListener && 0 != shareIds[0]) {
            mFileTransferFeatureListener.saveFileTransferId(fileRecordId, shareIds[0]);
        }

        return result;
    }

    /**
     * Sends one file to many recipients through As_Uri. members must be non-null because it is
     * iterated. The mass list holds the members followed by As_Uri, which is added after the first
     * log line, so that log lists members only.
     */
    public boolean transferMassFile(long fileRecordId, String As_Uri, List<String> members, String fileName, int timeLen, String globalTransId, String previewImage, int shareType, String conversationId, String contributionId, String replyToContId) {
        boolean result = false;
        long shareIds[] = new long[1];
        shareIds[0] = 0;
        boolean isResend=false;

        if (fileName == null) {
            fileName = "";
        }
        if (globalTransId == null) {
            globalTransId = "";
        }
        if (previewImage == null) {
            previewImage = "";
        }

        long  dwPartpLstId=SciPartp.lstCreateWithType(PARTP_LST_MASS_MEMLIST);
        Iterator<String> it=members.iterator();
        StringBuffer pList=new StringBuffer();
        while (it.hasNext()) {
            String pcMember = it.next();
            SciPartp.lstAddPartp(dwPartpLstId, null, pcMember);
            pList = pList.append(pcMember + ", ");
        }
        printFirstIndentLog("NodeSciAdapter.transferMassFile: fileRecordId = " + fileRecordId + " recipient:" + pList.toString()
                + " fileName = " + fileName + " globalTransId = " + globalTransId + " timeLen = " + timeLen + " globalTransId" + globalTransId + " previewImage:" + previewImage + ", isResend" + isResend + ", shareType" + shareType);
        SciPartp.lstAddPartp(dwPartpLstId, null, As_Uri);
        // A non-empty global message id already stored for fileRecordId marks this as a resend, as
        // in transferGroupFile.
        String globalMsgId = MessageStore.getFileGlobalMsgId(fileRecordId);
        isResend = TextUtils.isEmpty(globalMsgId) ? false : true;

        boolean isSupIconByDm = isSupIconByDM();
        boolean isIconExist = !TextUtils.isEmpty(previewImage);
        printFirstIndentLog("NodeSciAdapter.transferMassFile: isIconExist:" + isIconExist + ", isSupIconByDm:" + isSupIconByDm + ", globalMsgId:" + globalMsgId + ", isResend:" + isResend + ".");

        if (isSupIconByDm && isIconExist) {
            if (SciShare.sendFileForMass(As_Uri, fileRecordId, dwPartpLstId, fileName, timeLen, globalTransId, shareIds, previewImage, isResend, shareType, conversationId, contributionId, replyToContId) == ZOK) {
                result = true;
            }
        } else {

            if (SciShare.sendFileForMass(As_Uri, fileRecordId, dwPartpLstId, fileName, timeLen, globalTransId, shareIds, null, isResend, shareType, conversationId, contributionId, replyToContId) == ZOK) {
                result = true;
            }
        }

        // A non-zero transfer id is saved even when sendFileForMass did not return ZOK.
        if (null != mFileTransferFeatureListener && 0 != shareIds[0]) {
            mFileTransferFeatureListener.saveFileTransferId(fileRecordId, shareIds[0]);
        }

        return result;
    }


    /**
     * Starts downloading a file, one-to-one or group according to the given ids and types, and
     * saves the native transfer id for fileRecordId when one was assigned, as the senders do.
     */
    public boolean downloadFile(String contact, long fileRecordId, String grobalGroupID, String file, String globalTransId, long fileSize, long timeLen, long sciShareType, int transferType, String convId, String contId, String fileHash) {

        boolean result = false;
        long shareIds[] = new long[1];
        shareIds[0] = 0;

        printFirstIndentLog("downloadFile recordId:" + fileRecordId + ", contact:" + contact + ", file:" + file + ", fileSize:" + fileSize + ", timeLen:" + timeLen + ", globalTransferId:" + globalTransId + ", sciShareType:" + sciShareType + ", transferType:" + transferType + ", convId:" + convId + ", contId:" + contId);
        if (SciShare.downloadFile(contact, fileRecordId, grobalGroupID, file, fileSize, timeLen, globalTransId, sciShareType, transferType, shareIds, convId, contId, fileHash) == ZOK) {
            result = true;
        }

        if (null != mFileTransferFeatureListener && 0 != shareIds[0]) {
            mFileTransferFeatureListener.saveFileTransferId(fileRecordId, shareIds[0]);
        }

        return result;
    }

    /**
     * Sends a typing indicator to the group named by groupId; the flag passed is always true, so
     * this method never sends an idle state.
     */
    public boolean sendGroupComposingStatus(String groupId) {
        boolean result = false;

        printFirstIndentLog("Sci sendGroupComposingStatus: groupId = " + groupId);

        if (SciIm.imSendGroupCompStatus(groupId, true) == ZOK) {
            result = true;
        }

        return result;
    }

    /**
     * Recompresses the preview image as a JPEG when it is larger than ICON_MAX_SIZE bytes.
     *
     * @param path the image file to compress
     */
    private void reSetPreviewImageSize(String path) {
        // Missing files are skipped: only the size log at the end runs, reporting length 0.
        File file = new File(path);
        if (file.exists()) {

            long size = file.length();
            LogApi.d(TAG,"reSetPreviewImageSize() path:"+path+", size:"+size);

            // The limit is inclusive: a 3072-byte file is left alone, while a 3073-byte file is
            // decoded and rewritten.
            if (size <= ICON_MAX_SIZE) {
                return;
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
            OutputStream os = null;
            try {
                // Opening the stream truncates the original file, so the decoded bitmap is the
                // only copy of the image until compress finishes writing it back.
                os = new FileOutputStream(file);
                // The image is rewritten in place as JPEG at quality 15 whatever its original
                // format, trading quality for a smaller preview.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 15, os);
                os.flush();
            } catch (IOException e) {
                LogApi.e(TAG, "os open output file stream exception:" + e);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        LogApi.e(TAG, "os close output file stream exception:" + e);
                    }
                }
            }
        }
        // Logs the size after recompression; for a missing file this reports 0.
        LogApi.d(TAG,"reSetPreviewImageSize() end path:"+path+", size:"+file.length());
    }
    /*
     * Accepts a single chat invitation.
     */

    public void singleInviteAccept(long dwSessId,String pcUri,String pcName) {
        // The native status is discarded, so callers cannot tell whether the accept went through.
        SciIm.imInviteAccept(dwSessId,pcUri,pcName);
    }

    /**
     * Declines a single chat invitation.
     *
     * @param dwSessId The session id.
     */
    public void singleInviteDecline(long dwSessId,String pcUri,String pcName) {
        LogApi.d(TAG,"singleInviteDecline() pcUri:"+pcUri+", dwSessId:" + dwSessId+ " pcName = " + pcName);
        // Like singleInviteAccept, this passes the session, URI and name straight through and
        // ignores the native status.
        SciIm.imInviteDecline(dwSessId,pcUri,pcName);
    }

    /**
     * User accept the sci sdk invite notice.
     *
     * @param dwSessId The session id.
     */
    public void groupInviteAccept(long dwSessId, long partListId, String pcGlobalGrpId, String convId) {
        // Accepts a group invitation using the session, participant-list id, global group id and
        // conversation id from the native notice; the result is discarded.
        SciIm.groupInviteAccept(dwSessId, partListId, pcGlobalGrpId,convId);
    }

    /**
     * User reject the sci sdk invite notice.
     *
     * @param dwSessId The session id.
     */
    public void groupInviteReject(long dwSessId, long partListId, String pcGlobalGrpId, long reason, String convId) {
        // Rejects a group invitation with the given reason value passed straight to the native
        // layer; the result is discarded.
        SciIm.groupInviteReject(dwSessId, partListId, pcGlobalGrpId, reason,convId);
    }
}
