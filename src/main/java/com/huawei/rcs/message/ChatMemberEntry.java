package com.huawei.rcs.message;

/**
 * A member of a chat group; GroupMember is one.
 */
public interface ChatMemberEntry {
}
