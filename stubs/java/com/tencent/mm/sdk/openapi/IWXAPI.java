/* Stand-in for the old WeChat SDK's IWXAPI (the app's link to the WeChat app); WeChat cannot be reached here, so nothing is registered and no request is sent. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    /**
     * Registers the app id with WeChat; true when WeChat took it.
     */
    boolean registerApp(String appId);

    /**
     * Hands a request to WeChat; true when it was sent.
     */
    boolean sendReq(SendMessageToWX.Req req);
}
