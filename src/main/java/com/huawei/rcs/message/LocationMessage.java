package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * Location sent as text (type 3); the body holds the map link, e.g.
 * "http://maps.google.com/?q=48.85,2.35".
 */
public class LocationMessage extends TextMessage {
    protected LocationMessage(long id, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int type, int chatType) {
        super(id, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
    }
}
