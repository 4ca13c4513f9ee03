/*
 * Conversation type for custom-header threads that supports only reading messages through the base
 * class and deleting the whole thread. Every send, draft and message-removal method is a stub that
 * returns null, false or 0, and read does nothing. Callers must therefore check those results
 * before using them.
 */
package com.huawei.rcs.message;

import android.content.Intent;

public class CustomConversation extends Conversation {

    /**
     * Holds the number passed to the constructor, while the inherited number field holds the
     * custom header.
     */
    private String displayName;
    
    public String getDisplayName() {
        return this.displayName;
    }
    
    /**
     * Fields are set directly, so setNumbers and its country-code step are skipped. Chat type 4 is
     * not the group type, so isGroup is false. With a threadId of zero or less, queryMessages
     * therefore looks the thread up by the custom header.
     */
    protected CustomConversation(String customHeader, String number,long threadId) {
        this.displayName = number;
        this.number = customHeader;
        this.threadId = threadId;
        this.chatType = 4;
    }
    
    @Override
    public void read() {
    }

    @Override
    public void remove() {    
        // Deletion goes by thread id only; a conversation without one is left untouched.
        if (this.threadId > 0) {
            MessageStore.getInstance().deleteChatGroupByThreadId(this.threadId);
        }
    }

    @Override
    public int removeAllMessage() {
        // Removes nothing and reports 0.
        return 0;
    }
    
    @Override
    public TextMessage sendText(String content) {
        return null;
    }

    @Override
    public TextMessage sendText(String content, Intent intent) {
        return null;
    }

    @Override
    public TextMessage sendTextAsFailed(String content) {
        return null;
    }

    @Override
    public FileMessage sendFile(String path) {
        return null;
    }

    @Override
    public FileMessage sendFile(String path, String shortName) {
        return null;
    }

    @Override
    public FileMessage sendFile(String path, String shortName, Intent intent) {
        return null;
    }
    
    @Override
    public FileMessage sendFileAsFailed(String path) {
        return null;
    }

    @Override
    public FileMessage sendFileAsFailed(String path, String shortName) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String path) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String path, String shortName) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String path, String shortName, Intent intent) {
        return null;
    }

    @Override
    public ImageMessage shareImage(String path) {
        return null;
    }

    @Override
    public ImageMessage sendImageAsFailed(String path) {
        return null;
    }

    @Override
    public VideoMessage sendVideo(String path, String shortName, Intent intent) {
        return null;
    }

    @Override
    public VideoMessage sendVideo(String path, String shortName) {
        return null;
    }

    @Override
    public VideoMessage sendVideo(String path) {
        return null;
    }

    @Override
    public VideoMessage sendVideoAsFailed(String path) {
        return null;
    }

    @Override
    public VcardMessage sendVcard(String path) {
        return null;
    }

    @Override
    public VcardMessage sendVcardAsFailed(String path) {
        return null;
    }

    @Override
    public VoiceMessage sendVoice(String path, int longvoicetime) {
        return null;
    }

    @Override
    public VoiceMessage sendVoice(String path, int longvoicetime, Intent intent) {
        return null;
    }

    @Override
    public VoiceMessage sendVoiceAsFailed(String path, long longvoicetime) {
        return null;
    }

    @Override
    public LocationMessage sendLocation(double longitude, double latitude, String altitude, String description) {
        return null;
    }

    @Override
    public LocationMessage sendLocation(double longitude, double latitude, String altitude, String description,
            Intent intent) {
        return null;
    }

    @Override
    public LocationMessage sendLocationAsFailed(double longitude, double latitude, String altitude, String description) {
        return null;
    }

    @Override
    public boolean saveDraft(String draft) {
        // Drafts are not kept: saving and removing report false, and getDraft returns null.
        return false;
    }

    @Override
    public boolean removeDraft() {
        return false;
    }

    @Override
    public String getDraft() {
        return null;
    }

}
