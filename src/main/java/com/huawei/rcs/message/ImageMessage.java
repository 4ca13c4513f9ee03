package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * Image file message (type 5). The path given at construction is stored as the file name.
 */
public class ImageMessage extends FileMessage {
    protected ImageMessage(long id, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, String filePath, int chatType) {
        super(id, isSender, peer, globalMsgId, globalMsgTime, 5, chatType);
        setFileName(filePath);
    }
}
