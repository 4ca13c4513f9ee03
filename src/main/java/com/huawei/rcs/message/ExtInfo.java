package com.huawei.rcs.message;

/**
 * Values read from a message's extension row.
 */
public class ExtInfo {
    /** The peer address stored with the message. */
    public String address;
    /** True when the message is stored as hidden. */
    public boolean hidden;
    /** The message's global id (queryExtInfo only). */
    public String globalId;

    /**
     * @param store the store that read the row; it is not kept
     */
    protected ExtInfo(MessageStore store) {
    }
}
