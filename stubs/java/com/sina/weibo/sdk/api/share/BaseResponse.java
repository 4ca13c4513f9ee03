/* Stand-in for the Weibo SDK's BaseResponse (the Weibo app's answer to a share); a plain holder. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 when the share went through. */
    public int errCode;
}
