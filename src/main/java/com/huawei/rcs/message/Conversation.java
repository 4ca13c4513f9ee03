/*
 * Base class for one chat thread. It keeps the thread id, peer number, chat type and cached
 * counts, and reads messages, images, pinned state and unread counts from MessageStore and
 * TopConversationStore, keyed by that thread id. Every message read goes through queryMessages.
 * For non-group chats it looks up a missing thread id from the number and caches it in threadId,
 * then fills in each message peer's display name. Sending, drafts, reading and removal are left to
 * subclasses. Voice recording is delegated to PushToTalkUtil and runs in a start, then stop or
 * cancel, order.
 */
package com.huawei.rcs.message;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.rcs.utils.PushToTalkUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Conversation implements Serializable {

    /**
     * Two-argument form that always asks the store with isAcs false; getMoreMessageList,
     * getAllMessageList and both getMessageList overloads come through here.
     */
    private List queryMessages(long maxId, int count) {

        return queryMessages(maxId, count, false);
    }
    
    /**
     * Loads messages of this conversation and fills in each peer's display name.
     */
    private List queryMessages(long maxId, int count, boolean isAcs) {
        // A thread id of zero or less means the thread is not yet known. For one-to-one chats the
        // id is looked up from number and kept in the field, so later calls skip the lookup. Group
        // chats get no lookup and return an empty list, not null.
        if (threadId <= 0) {
            if (!isGroup()) {
                threadId = MessageStore.getConversationIdByAddress(number);
            }
            if (threadId <= 0) {
                LogApi.d("IMConversation", "getMessages threadId is -1");
                return new ArrayList();
            }
        }
        // maxId and count go to the store unchanged; callers in this class pass -1 for whichever
        // bound they do not set.
        List messageList = MessageStore.getMessageList(threadId, this.chatType, maxId, count, isAcs);
        for (Iterator it = messageList.iterator(); it.hasNext();) {
            Message m = (Message) it.next();
            if (m != null) {
                String peerUri = m.getPeer().getUri();
                // Peer names are fetched from the store on every query instead of being kept from
                // the stored message; null entries and messages with an empty peer URI keep
                // whatever name they had.
                if (!TextUtils.isEmpty(peerUri)) {
                    String curPeername = MessageStore.getPeerNameByUri(peerUri);
                    m.getPeer().setName(curPeername);
                }
            }
        }
        
        return messageList;
    }
    
    /**
     * Intent extra keys read by getTextLocationJson; the same strings are used as JSON keys in its
     * output.
     */
    public static final String PARAM_SEND_TEXT_LONGITUDE = "longitude";
    public static final String PARAM_SEND_TEXT_LATITUDE = "latitude";
    public static final String PARAM_SEND_TEXT_ACCURACY = "accuracy";
    public static final String PARAM_SEND_LOCATION_TYPE = "location_type";
    
    public static final String PARAM_SERVICE_KIND = "serviceKind";
    
    /**
     * Values a caller may pass under PARAM_SERVICE_KIND; nothing in this class reads them.
     */
    public static final int SERVICE_KIND_LOCATION_MSG = 6;
    public static final int SERVICE_KIND_MCLOUD_MSG = 2;
    public static final int SERVICE_KIND_BARCYCLE_MSG = 3;
    public static final int SERVICE_KIND_PUBLIC_MSG = 1;
    
    public static final int SERVICE_KIND_PUBLIC_LOCATION_MSG = 7;
    
    public static final int SERVICE_KIND_THROUGH_SEND_MSG = 8;
    public static final int SERVICE_KIND_DEFAULT = 0;
    
    public static final int SERVICE_KIND_VEMOTICON_MSG = 5;
    
    
    /**
     * type of location param: SEND which param to create a text-type message to send
     */
    public static final int LOCATION_TYPE_TEXT = 0;

    /**
     * type of location param: SEND which param to create a file-type message to send
     */
    public static final int LOCATION_TYPE_FILE = 1;
    
    /**
     * Builds the location JSON from intent extras. Returns null when the intent is null or has no
     * longitude, so callers must treat null as no location. Latitude and accuracy may be absent
     * and are then left out of the JSON.
     */
    protected static String getTextLocationJson(String body, Intent intent) {
        if (intent == null) {
            return null;
        }
        String longitude = intent.getStringExtra(PARAM_SEND_TEXT_LONGITUDE);
        if (TextUtils.isEmpty(longitude)) {
            return null;
        }
        
        String latitude = intent.getStringExtra(PARAM_SEND_TEXT_LATITUDE);
        String accuracy = intent.getStringExtra(PARAM_SEND_TEXT_ACCURACY);

        try {
            // The body is capped at 200 UTF-8 bytes. Only the first 200 bytes are decoded, and a
            // cut there may split a multi-byte character at the end of newString. The last two
            // characters of the decoded string are then dropped. For a 300-byte ASCII body the
            // result is 198 characters; a body of 200 bytes or less is kept whole.
            byte[] buf = body.getBytes("UTF-8");
            if (buf.length > 200) {
                byte[] newBuf = new byte[200];
                for (int i = 0; i < newBuf.length; i++) {
                    newBuf[i] = buf[i];
                }
                String newString = new String(newBuf, "UTF-8");
                body = newString.substring(0, newString.length() - 2);
            }
        } catch (UnsupportedEncodingException e) {
            LogApi.d("IMConversation", "getTextLocationJson error e:" + e.getMessage());
            
        }
        
        return getTextLocationJson(body, longitude, latitude, accuracy);
    }
    
    /**
     * Puts only non-empty values into the object, so an empty body yields JSON with no body key.
     * Example: body "hi", longitude "1.5", latitude "" and accuracy null give an object with only
     * the body and longitude keys. Returns null only when a JSONException is thrown.
     */
    protected static String getTextLocationJson(String body, String longitude,
            String latitude, String accuracy) {
        String jsonStr = null;
        JSONObject object = new JSONObject();
        
        try {
            if (!TextUtils.isEmpty(body)) {
                object.put("body", body);
            }
            
            if (!TextUtils.isEmpty(longitude)) {
                object.put(PARAM_SEND_TEXT_LONGITUDE, longitude);
            }
            
            if (!TextUtils.isEmpty(latitude)) {
                object.put(PARAM_SEND_TEXT_LATITUDE, latitude);
            }
            
            if (!TextUtils.isEmpty(accuracy)) {
                object.put(PARAM_SEND_TEXT_ACCURACY, accuracy);
            }
            jsonStr = object.toString();
        } catch (JSONException e) {
            LogApi.d("IMConversation", "getTextLocationJson error e:" + e.getMessage());
        }
        
        return jsonStr;
    }
    
    /**
     * Counts and the last message are cached values set through the protected setters; nothing in
     * this class recomputes them.
     */
    protected int unreadMessageCount;
    protected int messageCount;
    /**
     * Zero or less means the thread is not yet stored; queryMessages may fill it from number.
     */
    protected long threadId = 0;
    protected Message lastMsg;
    protected long lastUpdate;
    protected String number;
    protected String subject;
    /**
     * Chat type 2 marks a group for isGroup and getExtType, and CustomConversation uses 4; 1 is
     * the default.
     */
    protected int chatType = 1;

    public List getMoreMessageList(Message pos, int count) {
        return queryMessages(pos.getKeyId(), count);
    }
    
    /**
     * Unlike the other readers, this returns null rather than a list when count is zero or less or
     * pos is null. It is also the only path that asks the store with isAcs true.
     */
    public List getLatestMessages(Message pos, int count) {
        
        if (count <= 0 || pos == null) {
            return null;
        }
        
        return queryMessages(pos.getKeyId(), count, true);
    }
    
    /**
     * Passes threadId as it stands, so unlike queryMessages it does not first look the thread up
     * from number.
     */
    public List getImageList() {
        return MessageStore.getInstance().getImageList(threadId, chatType);
    }
    
    public List getAllMessageList() {
        return queryMessages(-1, -1);
    }

    public List getMessageList(int count) {
        return queryMessages(-1, count);
    }

    public List getMessageList(Message pos) {
        return queryMessages(pos.getKeyId(), -1);
    }
    
    /**
     * Maps the chat type to the key space used by TopConversationStore: group chats (type 2) use 1
     * and every other type uses 0.
     */
    protected int getExtType() {
        return chatType == 2 ? 1 : 0;
    }
    
    public boolean isTop() {
        // With no stored thread id there is nothing to look up, so the answer is false. Otherwise
        // the conversation counts as pinned when the store's index is not -1.
        return threadId <= 0 ? false : TopConversationStore.getTopIndex(getExtType(), threadId).intValue() != -1;
    }
    
    public long getKeyId() {
        return threadId;
    }
    public abstract void read();
    public abstract void remove();
    public abstract int removeAllMessage();
    
    public abstract TextMessage sendText(String content);

    public abstract TextMessage sendText(String content, Intent intent);

    public abstract TextMessage sendTextAsFailed(String content);

    public abstract FileMessage sendFile(String path);

    public abstract FileMessage sendFile(String path, String type);

    public abstract FileMessage sendFile(String path, String type,
            Intent intent);

    public abstract FileMessage sendFileAsFailed(String path);

    public abstract FileMessage sendFileAsFailed(String path, String type);

    public abstract ImageMessage sendImage(String path);

    public abstract ImageMessage sendImage(String path, String type);

    public abstract ImageMessage sendImage(String path, String type,
            Intent intent);

    public abstract ImageMessage sendImageAsFailed(String path);

    public abstract ImageMessage shareImage(String path);
    
    public abstract VideoMessage sendVideo(String path, String shortName,
            Intent intent);

    public abstract VideoMessage sendVideo(String path, String shortName);

    public abstract VideoMessage sendVideo(String path);

    public abstract VideoMessage sendVideoAsFailed(String path);

    public abstract VcardMessage sendVcard(String path);

    public abstract VcardMessage sendVcardAsFailed(String path);

    public abstract VoiceMessage sendVoice(String path, int type);

    public abstract VoiceMessage sendVoice(String path, int type,
            Intent intent);

    public abstract VoiceMessage sendVoiceAsFailed(String path, long time);

    public abstract LocationMessage sendLocation(double longitude,
            double latitude, String altitude, String description,
            Intent intent);

    public abstract LocationMessage sendLocation(double longitude,
            double latitude, String altitude, String description);

    public abstract LocationMessage sendLocationAsFailed(double longitude,
            double latitude, String altitude, String description);

    public abstract boolean saveDraft(String draft);

    public abstract boolean removeDraft();

    public abstract String getDraft();

    /**
     * Records to a new .amr file named after the current millisecond under the receivedPtt folder,
     * creating the folder when the file is absent. Returns the full path only if PushToTalkUtil
     * started recording, else null. That path is what cancelRecordVoice later takes.
     */
    public String startRecordVoice() {
        String timeStr = Long.toString(System.currentTimeMillis());
        String extType = ".amr";
        String filePathName = timeStr + extType;
        String fileName = SysApi.DEFAULT_FILE_STORED_LOCATION + "/receivedPtt/" + filePathName;
        File dir = new File(fileName);

        if(!(dir.exists()) && !(dir.getParentFile().mkdirs())){
            LogApi.i("IMConversation", "startRecordVoice() mkdirs");
        }

        boolean bRecord = PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStart(fileName);
        
        if (!bRecord)
            return null;

        return fileName;
    }

    /**
     * Stops recording and deletes the given file; pass the path that startRecordVoice returned.
     */
    public void cancelRecordVoice(String fileName) {
        PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStopAndDelete(fileName);
    }

    /**
     * Takes no file name, so it stops whatever recording PushToTalkUtil has running and keeps the
     * file.
     */
    public void stopRecordVoice() {
        PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStop();
    }

    /**
     * Exposes PushToTalkUtil's maximum amplitude as the recording volume.
     */
    public int getVoiceRecordVolume() {
        return PushToTalkUtil.getInstance(MessagingApi.getContext()).getMaxAmplitude();
    }
    
    public int getCustomMessageUnReadCount(String customParams) {
        // Counts by threadId directly, so an id of zero or less is not looked up from number
        // first.
        return MessageStore.getCustomMessagesUnreadCount(threadId, customParams);
    }

    public int getMessageCount() {
        return this.messageCount;
    }

    public Message getLastMsg() {
        return this.lastMsg;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    protected void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
    
    public int getChatType() {
        return chatType;
    }

    protected void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    protected void setLastMsg(Message lastMsg) {
        this.lastMsg = lastMsg;
    }

    protected long getThreadId() {
        return threadId;
    }

    protected void setThreadId(long conversationId) {
        this.threadId = conversationId;
    }
    
    /**
     * Timestamp set through setTime and returned by getTime; separate from lastUpdate, which this
     * class never reads.
     */
    private long time;
    
    protected void setTime(long time) {
        this.time = time;
    }

    protected void setNumbers(String number) {
        // Stores the number with a country code added by CountryCodeUtil, so getNumber may differ
        // from the value passed in.
        this.number = CountryCodeUtil.addCountryCodeToNumber(number);
    }

    public String getNumber() {
        return this.number;
    }
    
    public void toggleTop() {

        // Pinning needs a stored thread id; with none the call does nothing.
        if (threadId > 0) {
            TopConversationStore.toggleTop(getExtType(), threadId);
        }
    }
    
    public boolean isGroup() {
        return chatType == 2;
    }

    public long getTime() {
        return time;
    }
    
}
