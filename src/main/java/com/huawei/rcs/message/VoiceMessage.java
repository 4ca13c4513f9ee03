package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * Voice (PTT) file message (type 6). File name and duration are loaded from the store on first
 * use.
 */
public class VoiceMessage extends FileMessage {
    protected VoiceMessage(long id, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int chatType) {
        super(id, isSender, peer, globalMsgId, globalMsgTime, 6, chatType);
    }
}
