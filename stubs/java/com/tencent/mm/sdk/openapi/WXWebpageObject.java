/* Stand-in for the old WeChat SDK's WXWebpageObject (a shared web page); a plain holder. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
