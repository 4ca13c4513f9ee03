/*
 * Extends Message with the data of a favorites row. The protected constructor hands the
 * identifying values to Message, and protected setters then fill in the row's fields one by one.
 * Four setters overwrite fields inherited from Message (peer, sender, type and chatType), so
 * values given to the constructor can be replaced after it runs.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * A message saved to the favorites table, with the group and file details stored beside it.
 */
public class FavoriteMessage extends Message {
    /**
     * Fixed version id for Java serialization of this Message subtype.
     */
    private static final long serialVersionUID = 1L;

    private long threadId;
    /**
     * Holds the favorites row's conversation_id, kept apart from Message's own fields.
     */
    private String favoriteConversationId;
    private long collectDate;
    private String groupName;
    private String groupChatUri;
    private String subject;
    private String fileName;
    private String fileType;
    private String filePreviewImage;
    private long fileSize;
    private String fileTransId;

    protected FavoriteMessage(long id, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int type, int chatType) {
        super(id, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
    }

    protected void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    /**
     * Replaces the peer that was passed to the constructor.
     */
    protected void setPeer(PeerInfo peer) {
        this.peer = peer;
    }

    protected void setSender(boolean isSender) {
        this.sender = isSender;
    }

    protected void setType(int type) {
        this.type = type;
    }

    protected void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * @param conversationId the conversation_id text of the favorites row
     */
    protected void setConversationId(String conversationId) {
        // Stores the value in favoriteConversationId, not in any inherited Message field.
        this.favoriteConversationId = conversationId;
    }

    protected void setCollectDate(long collectDate) {
        this.collectDate = collectDate;
    }

    protected void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    protected void setGroupChatUri(String groupChatUri) {
        this.groupChatUri = groupChatUri;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }

    protected void setFileType(String fileType) {
        this.fileType = fileType;
    }

    protected void setFilePreviewImage(String filePreviewImage) {
        this.filePreviewImage = filePreviewImage;
    }

    protected void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    protected void setFileTransId(String fileTransId) {
        this.fileTransId = fileTransId;
    }
}
