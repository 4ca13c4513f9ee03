/*
 * Every method must be implemented by a receiver, since the interface has no defaults. Message
 * callbacks carry a local message id and a conversation id, while group events identify the group
 * by a string. Times come as text, and group messages add a UTC time as a long.
 */
package com.huawei.rcs.message;

import java.util.List;

/**
 * Chat events raised by ImChatManager to the listeners registered with addChatManagerListener:
 * incoming messages, composing notices, group life cycle and member changes.
 */
public interface ChatGroupListener {
    void onReceiveComposingStatus(String contact, boolean isComposing);

    /**
     * Unlike the one-to-one location callback below, this one adds the sender's display name and a
     * numeric UTC time beside the text time.
     */
    void onReceiveIncomingGroupLocationMessage(long msgId, long convId, String contact, String displayName,
            String coordinates, String time, String pcUri, long utcTime);

    void onReceiveLocationMessage(long msgId, long convId, String contact, String coordinates, String time,
            String pcUri);

    void onChatGroupCreated(String groupName, String subject);

    void onChatGroupReCreatedError(String groupName, String subject);

    void onChatGroupInvited(String groupName, String subject);

    void onChatGroupDeleted(String groupName, String subject, boolean isManualExit, int reasonType);

    void onChatGroupSubjectChange(String groupName, String newSubject);

    /**
     * Gives only the group and a message id, with no member details.
     */
    void onChatGroupMemberUpdate(String groupName, long msgId);

    void onReceiveIncomingMessage(long msgId, long convId, String contact, String displayName, String body,
            String time, String pcUri);

    void onReceiveIncomingGroupMessage(long msgId, long convId, String contact, String displayName, String body,
            String time, String senderUri, long utcTime);

    void onReceiveMissCall(int recipType, String recipient, String recipName, String caller, String callee,
            long timeSecs);

    void onChatGroupMemberDeleted(String group, String pcUri, boolean status);

    void onChatGroupMemberAdded(String group, String pcUri, boolean status);

    /**
     * list is a raw List with no declared element type, so a receiver must check and cast each
     * element itself.
     */
    void onChatGroupPartpInfoChange(String groupName, int type, List list);
}
