package com.huawei.rcs.message;

import java.io.Serializable;

/**
 * A participant of a group as reported by the IM stack. It is Serializable because the
 * participants travel as the "partList" map of a broadcast.
 */
public class IMParticipantInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
