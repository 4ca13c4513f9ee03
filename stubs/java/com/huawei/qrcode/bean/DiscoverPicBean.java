/* Stand-in for the QR helper library's DiscoverPicBean (a discover banner: its picture and the stream it plays); a plain holder. */
package com.huawei.qrcode.bean;

public class DiscoverPicBean {
    public String picUrl;
    public String rtspUrl;
}
