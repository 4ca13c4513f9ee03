/*
 * A plain holder for one single-chat thread: getters are public while setters are protected, so
 * only code in this package or a subclass fills it in.
 */
package com.huawei.rcs.message;

/**
 * One single-chat thread: the peer's address and name, the last message and the message count.
 */
public class SingleChat {
    /**
     * Stays 0 until setId is called; getId does not check that it was set.
     */
    private long id;
    private String address;
    private String displayName;
    /**
     * Read back unchanged by getLastTime, so whatever unit the caller stores is what comes out.
     */
    private long lastTime;
    private String lastMessage;
    private int count;
    private String conversationId;

    /**
     * @return the thread id
     */
    public long getId() {
        return id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    protected void setAddress(String address) {
        this.address = address;
    }

    public String getDisplayName() {
        return displayName;
    }

    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getLastTime() {
        return lastTime;
    }

    protected void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    protected void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    protected void setCount(int count) {
        this.count = count;
    }

    public String getConversationId() {
        return conversationId;
    }
}
