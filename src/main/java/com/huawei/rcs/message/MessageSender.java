package com.huawei.rcs.message;

/**
 * Group listener registered with Messaging.registerGroupListener: told when a group is deleted,
 * when its member list is updated, and when a member is deleted or added.
 */
public interface MessageSender {
    void onGroupMemberUpdate(String groupName);

    void onGroupMemberDeleted(String groupName, String memberUri, boolean status);

    void onGroupMemberAdded(String groupName, String memberUri, boolean status);

    void onGroupDeleted(String groupName, String subject);
}
