package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.List;

/**
 * Deletes the files a conversation left behind when the conversation is removed.
 */
public class MessageSendECC {
    private static MessageSendECC instance = null;

    private Logger logger = Logger.getLogger("IM_MessageSendECC");

    private MessageSendECC() {
    }

    public static synchronized MessageSendECC getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSendECC();
        }
        return instance;
    }

    /**
     * Deletes every path in the list (Strings); missing files and null entries are skipped.
     */
    public void deleteAllFilesWithPaths(List paths, Context context) {
        if (paths == null) {
            return;
        }
        int count = 0;
        for (Object path : paths) {
            if (path != null && SysApi.FileUtils.isFileExist((String) path)
                    && SysApi.FileUtils.deleteFile((String) path)) {
                count++;
            }
        }
        logger.debug("deleteAllFilesWithPaths deleted " + count + " of " + paths.size());
    }
}
