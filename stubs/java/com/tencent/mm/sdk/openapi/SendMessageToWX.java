/* Stand-in for the old WeChat SDK's SendMessageToWX (the share request); a plain holder. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req {
        /** To a single chat. */
        public static final int WXSceneSession = 0;
        /** To the user's timeline. */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
