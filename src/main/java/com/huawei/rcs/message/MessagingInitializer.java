package com.huawei.rcs.message;

import android.content.Context;

/**
 * Last step of MessagingApi.init: connects the resend manager to the chat layer, so send
 * timeouts and resends reach ImChatManager, and starts its login-status watch.
 */
public class MessagingInitializer {
    public static void init(Context context) {
        MessageResendManager resendManager = ManagerRegistry.getResendManager();
        resendManager.init(context);
        resendManager.setImCallback(new ImMessageCallback(ManagerRegistry.getMessageManager()));
    }
}
