package com.huawei.rcs.message;

/**
 * A sent message waiting for its delivery report, kept by MessageResendManager so that it can
 * be resent.
 */
public class ResendEntry {
    String globalId;
    int retryCount;
    int msgType;
    int chatType;

    /** 1 while the server is connected, 2 while waiting for it. */
    private int state;
    private int status;
    private long sendTime;

    /**
     * @param manager    the manager keeping the entry; it is not kept
     * @param globalId   global id of the message
     * @param retryCount resends made so far
     * @param msgType    message type
     * @param chatType   1 single, 2 group, 3 mass
     * @param state      1 server connected, 2 waiting for the server
     */
    protected ResendEntry(MessageResendManager manager, String globalId, int retryCount,
            int msgType, int chatType, int state) {
        this.globalId = globalId;
        this.retryCount = retryCount;
        this.msgType = msgType;
        this.chatType = chatType;
        this.state = state;
        this.sendTime = System.currentTimeMillis();
    }

    protected void setState(int state) {
        this.state = state;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the time of the last send or resend, in milliseconds
     */
    public long getSendTime() {
        return sendTime;
    }

    /**
     * Counts one more resend, made now.
     */
    protected void markRetried() {
        retryCount++;
        sendTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "ResendEntry[globalId=" + globalId + ", msgType=" + msgType + ", chatType="
                + chatType + ", retryCount=" + retryCount + ", state=" + state + ", status="
                + status + ", sendTime=" + sendTime + "]";
    }
}
