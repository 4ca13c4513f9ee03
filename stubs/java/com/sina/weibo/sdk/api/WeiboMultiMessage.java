/* Stand-in for the Weibo SDK's WeiboMultiMessage (a Weibo post of text, picture and web page); a plain holder. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
