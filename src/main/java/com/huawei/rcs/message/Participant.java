package com.huawei.rcs.message;

/**
 * A group chat participant as given to Messaging by the caller.
 */
public interface Participant {
    String getUri();

    String getDisplayName();
}
