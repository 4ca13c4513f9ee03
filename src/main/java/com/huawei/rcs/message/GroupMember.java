/*
 * Holds one group member row as plain fields. The table constructor fills id, thread, address,
 * nickname, role and status, while display name and type come only through setters, and each
 * getter hands its field back unchanged.
 */
package com.huawei.rcs.message;

import android.content.Context;

/**
 * One member of a chat group. The member's address is its URI.
 */
public class GroupMember implements ChatMemberEntry {
    private long id;
    private long threadId;
    private String address;
    private String displayName;
    private String nickname;
    private int role;
    private int status;
    private int type;

    /**
     * Leaves every field at its default (0 or null) until the protected setters fill it.
     */
    protected GroupMember() {
    }

    /**
     * A member read from the member table. The context is not kept.
     */
    protected GroupMember(Context context, long id, long threadId, String address,
            String nickname, int role, int status) {
        this.id = id;
        this.threadId = threadId;
        this.address = address;
        this.nickname = nickname;
        this.role = role;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    public long getThreadId() {
        return threadId;
    }

    protected void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the same field as getAddress, so a URI stored through either setAddress or
     * setMemberUri reads back through both getters.
     */
    public String getUri() {
        return address;
    }

    protected void setAddress(String address) {
        this.address = address;
    }

    protected void setMemberUri(String memberUri) {
        this.address = memberUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNickname() {
        return nickname;
    }

    protected void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Writes the same nickname field as setNickname, just as setState writes the status field that
     * setStatus writes; whichever of a pair runs last wins.
     */
    protected void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public int getRole() {
        return role;
    }

    protected void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    protected void setState(int state) {
        this.status = state;
    }

    protected void setType(int type) {
        this.type = type;
    }
}
