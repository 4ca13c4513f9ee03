/*
 * Wraps the native HTTP layer in two parts. Each instance owns one native HTTP object: the
 * constructor allocates it for plain HTTP or HTTPS, sendMsg hands a CaasMessage to the native side
 * with that object's id and transport type, and close frees it. Incoming native messages go to one
 * static callback, which initial registers together with the LocalBroadcastManager. The callback
 * turns each message into a CaasMessage and broadcasts it within the app, keyed by the destination
 * resource id as a cookie. The constants name the information elements, methods, content types and
 * flags that callers put into a CaasMessage.
 */
package com.huawei.rcs.caashttp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.caassys.CaasMessage;
import com.huawei.rcs.caassys.CaasMessageHandle;
import com.huawei.rcs.caassys.CaasUspMessageHandle;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

/**
 * HTTP访问接口
 *
 * <h3>功能描述</h3>
 * <li>SDK中http收发消息的接口</li>
 *
 */
public class CaasHttp {

    /** HTTP请求 */
    public static final int HTTP_MSG_REQ = 0;
    /** HTTP后续消息 */
    public static final int HTTP_MSG_NEXT_REQ = 1;
    /** HTTP response */
    public static final int HTTP_MSG_RSP = 2;
    /** HTTP CONNECT */
    public static final int HTTP_MSG_CONNECT = 3;

    /* msg对应的广播名称 */
    public static final String BROADCAST_HTTP_MSG = "com.huawei.rcs.caashttp.CaasHttp.BROADCAST_HTTP_MSG";
    /**
     * Intent action for native connect events (message code 102), broadcast with type
     * HTTP_MSG_CONNECT.
     */
    public static final String BROADCAST_HTTP_CONNECT = "com.huawei.rcs.caashttp.CaasHttp.BROADCAST_HTTP_CONNECT";

    /**
     * Int extra holding the native message's destination resource id. Receivers must read it by
     * this exact key, which does not share the action names' prefix.
     */
    public static final String BROADCAST_MSG_IE_COOKIE = "com.huawei.rcs.http.CaasHttp.BROADCAST_MSG_IE_COOKIE";
    /**
     * Serializable-style extra holding the CaasMessage built from the native message, whose type
     * is HTTP_MSG_RSP or HTTP_MSG_CONNECT.
     */
    public static final String BROADCAST_MSG_IE_CAASMSG = "com.huawei.rcs.http.CaasHttp.BROADCAST_MSG_IE_CAASMSG";

    /** 默认访问SDK本地时间 */
    public static final int HTTP_DATE_LOCAL = 0;
    /** 默认访问NTP服务器获取的时间 */
    public static final int HTTP_DATE_UTC = 1;
    /** HTTPDATE的最大取值 */
    public static final int HTTP_DATE_BUTT = 2;

    /** IE：Method */
    public static final int HTTP_IE_METHOD = 0;
    /** IE：认证域用户名 */
    public static final int HTTP_IE_AUTHNAME = 1;
    /** IE：认证域用户密码 */
    public static final int HTTP_IE_AUTHPASSWORD = 2;
    /** IE：Request-URI域 */
    public static final int HTTP_IE_REQUESTURI = 3;
    /** IE：Request-Line域中的主机地址 */
    public static final int HTTP_IE_SERVERHOST = 4;
    /** IE：http服务器地址 格式 */
    public static final int HTTP_IE_SERVERADDR = 5;
    /** IE：HTTP消息的类型 */
    public static final int HTTP_IE_HTTPTYPE = 6;
    /** IE：认证的类型：NULL、代理、WWW */
    public static final int HTTP_IE_AUTHTYPE = 7;
    /** IE：认证时是否带BODY */
    public static final int HTTP_IE_AUTHWITHBODY = 8;
    /** IE：Http的消息的内容格式 */
    public static final int HTTP_IE_CONTENTTYPE = 9;
    /** IE：Http的消息的子内容格式 */
    public static final int HTTP_IE_SUBCONTENTTYPE = 10;
    /** IE：http的消息的body内容 */
    public static final int HTTP_IE_CONTENTBODY = 11;
    /** IE：Http返回的状态码 */
    public static final int HTTP_IE_STATCODE = 12;
    /** IE：发送http消息的模块信息 */
    public static final int HTTP_IE_USERAGENT = 13;
    /** IE：AccessToken */
    public static final int HTTP_IE_ACCESSTOKEN = 14;
    /** IE：AccessMsisdn */
    public static final int HTTP_IE_ACCESSMSISDN = 15;
    /** IE：nonce, 用来在WWW-Authentication: 和Authentication: 消息头里面携带 */
    public static final int HTTP_IE_NONCE = 16;
    /** IE：端口号 */
    public static final int HTTP_IE_PORT = 17;
    /** IE：原始Server-Domain */
    public static final int HTTP_IE_SERVER_DOMAIN = 18;
    /** IE：扩展头域 */
    public static final int HTTP_IE_HEAD_EXTEND = 19;
    /** IE：Authentication中携带的CPIM Body，byte*类型 */
    public static final int HTTP_IE_AUTHBODY = 20;
    /** IE：需要的响应头域，参见HTTP_NEED_RSPHDR_* */
    public static final int HTTP_IE_RSPHDR_MASK = 23;
    /** IE：Date 时间的毫秒数 */
    public static final int HTTP_IE_ADD_DATE = 22;
    /** IE：ETag */
    public static final int HTTP_IE_ETAG = 24;
    /** IE：Date */
    public static final int HTTP_IE_DATE = 25;
    /** IE：Content-Length */
    public static final int HTTP_IE_CONTENT_LEN = 26;
    /** IE：只发送body,BOOL类型 */
    public static final int HTTP_IE_ONLY_SENDBODY = 27;
    /** IE：构造http的host头域 */
    public static final int HTTP_IE_ADD_SERVERHOST = 28;
    /** IE：添加accept头域 */
    public static final int HTTP_IE_ADD_ACCEPT = 29;
    /** IE：添加connect域 */
    public static final int HTTP_IE_ADD_CONNECTION = 30;
    /** IE：添加USER_AGENT域 */
    public static final int HTTP_IE_ADD_USER_AGENT = 31;
    /** IE：添加支持I204消息 */
    public static final int HTTP_IE_SUPPORT_204_RSP = 32;
    /** 扩展IE */
    public static final int HTTP_IE_EXTHDR = 0x76;

    // 请求
    public static final int HTTP_METHOD_OPTIONS = 0;
    /**
     * Values for the HTTP_IE_METHOD element, counting up from OPTIONS = 0 to CONN = 7.
     */
    public static final int HTTP_METHOD_GET = 1;
    public static final int HTTP_METHOD_HEAD = 2;
    public static final int HTTP_METHOD_POST = 3;
    public static final int HTTP_METHOD_PUT = 4;
    public static final int HTTP_METHOD_DEL = 5;
    public static final int HTTP_METHOD_TRACE = 6;
    public static final int HTTP_METHOD_CONN = 7;

    // 认证头域
    public static final int HTTP_AUTHEN_WWW = 0;
    /**
     * Values for the HTTP_IE_AUTHTYPE element. NONE is 2, not 0, so a zero value selects WWW
     * authentication.
     */
    public static final int HTTP_AUTHEN_PROXY = 1;
    public static final int HTTP_AUTHEN_NONE = 2;

    // 内容类型

    /** 内容格式,Text */
    public static final int CONTENTTYPE_DISC_TEXT = 0;
    /** 内容格式,Image */
    public static final int CONTENTTYPE_DISC_IMAGE = 1;
    /** 内容格式,Audio */
    public static final int CONTENTTYPE_DISC_AUDIO = 2;
    /** 内容格式,Video */
    public static final int CONTENTTYPE_DISC_VIDEO = 3;
    /** 内容格式,Application */
    public static final int CONTENTTYPE_DISC_APP = 4;
    /** 内容格式,Composite message */
    public static final int CONTENTTYPE_COMP_MSG = 5;
    /** 内容格式,Composite multi-part */
    public static final int CONTENTTYPE_COMP_MULTI = 6;

    /** 明文，子内容格式 */
    public static final int SUBCONTENTTYPE_PLAIN = 0;
    /** HTTP，子内容格式 */
    public static final int SUBCONTENTTYPE_HTTP = 1;
    /** 二进制流，子内容格式 */
    public static final int SUBCONTENTTYPE_OCTET_STRM = 2;
    /** XML，子内容格式 */
    public static final int SUBCONTENTTYPE_XML = 3;
    /** authpolicy-xml，子内容格式 */
    public static final int SUBCONTENTTYPE_AUTH_POLICY_XML = 4;
    /** XCAP-EL-XML，子内容格式 */
    public static final int SUBCONTENTTYPE_XCAP_EL_XML = 5;
    /** XCAP-ATT-XML，子内容格式 */
    public static final int SUBCONTENTTYPE_XCAP_ATT_XML = 6;
    /** XCAP-NS-XML，子内容格式 */
    public static final int SUBCONTENTTYPE_XCAP_NS_XML = 7;
    /** XCAP-ERROR-XML，子内容格式 */
    public static final int SUBCONTENTTYPE_XCAP_ERR_XML = 8;
    /** XCAP-CAPS-XML，子内容格式 */
    public static final int SUBCONTENTTYPE_XCAP_CAPS_XML = 9;
    /** XCAP-DIFF-XML，子内容格式 */
    public static final int SUBCONTENTTYPE_XCAP_DIFF_XML = 10;
    /** RESOURCE-LISTS-XML，子内容格式 */
    public static final int SUBCONTENTTYPE_RES_LSTS_XML = 11;
    /** rlmi-xml，子内容格式 */
    public static final int SUBCONTENTTYPE_RLS_SRV_XML = 12;
    /** oma-xcap-directory+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_OMA_XCAP_DIR_XML = 13;
    /** oma-dir+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_OMA_DIR_XML = 14;
    /** vnd.oma.xcap-directory+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_OMA_VND_XCAP_DIR_XML = 15;
    /** vnd.oma.group-usage-list+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_OMA_VND_GRP_USG_LST_XML = 16;
    /** vnd.oma.pocgroups+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_OMA_VND_POC_GRPS_XML = 17;
    /** vnd.oma.pres-content-indirection+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_OMA_VND_PRES_CTT_XML = 18;
    /** vnd.oma.search+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_OMA_VND_SEARCH_XML = 19;
    /** pidf+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_PIDF_XML = 20;
    /** soap+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_SOAP_XML = 21;
    /** vnd.syncml.dm+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_SYNCML_XML = 22;
    /** vnd.syncml.dm+wbxml，子内容格式 */
    public static final int SUBCONTENTTYPE_DM_XML = 23;
    /** gzip，子内容格式 */
    public static final int SUBCONTENTTYPE_GZIP = 24;
    /** application/vnd.oma.xdm-mxwd-download-full-xml，子内容格式 */
    public static final int SUBCONTENTTYPE_HTTP_FT_XML = 25;
    /** application/vnd.oma.xdm-mxwd-upload+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_XCAP_UT_XML = 26;
    /** application/x-www-form-urlencoded，子内容格式 */
    public static final int SUBCONTENTTYPE_X_WWW_FORM_URLENCODED_XML = 27;
    /** multipart/form-data，子内容格式 */
    public static final int SUBCONTENTTYPE_FORM_DATA = 28;
    /** application/vnd.oma.pubgroup-info+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_XCAP_PUBGRP_XML = 29;
    /** application/vnd.hw.xdm-mxwd-group-search+json，子内容格式 */
    public static final int SUBCONTENTTYPE_XCAP_GRP_SEARCH_XML = 30;
    /** application/vnd.oma.xdm-mxwd-private-identities+xml，子内容格式 */
    public static final int SUBCONTENTTYPE_XCAP_PRV_EAB_XML = 31;
    /** image/jpeg，子内容格式 */
    public static final int SUBCONTENTTYPE_IMAGE_JPEG = 32;
    /** image/gif，子内容格式 */
    public static final int SUBCONTENTTYPE_IMAGE_GIF = 33;
    /** image/bmp，子内容格式 */
    public static final int SUBCONTENTTYPE_IMAGE_BMP = 34;
    /** image/png，子内容格式 */
    public static final int SUBCONTENTTYPE_IMAGE_PNG = 35;
    /** audio/amr，子内容格式 */
    public static final int SUBCONTENTTYPE_AUDIO_AMR = 36;
    /** video/mpeg，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_MPEG = 37;
    /** video/3gp，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_3GP = 38;
    /** video/3g2，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_3G2 = 39;
    /** video/3gpp，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_3GPP = 40;
    /** video/ts ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_TS = 41;
    /** video/mp4 ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_MP4 = 42;
    /** video/webm ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_WEBM = 43;
    /** video/wvm ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_WVM = 44;
    /** video/rm ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_RM = 45;
    /** video/rmvb ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_RMVB = 46;
    /** video/rv ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_RV = 47;
    /** video/wmv ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_WMV = 48;
    /** video/asf ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_ASF = 49;
    /** video/mpg ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_MPG = 50;
    /** video/m4v ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_M4V = 51;
    /** video/mkv ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_MKV = 52;
    /** video/avi ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_AVI = 53;
    /** video/flv ，子内容格式 */
    public static final int SUBCONTENTTYPE_VIDEO_FLV = 54;
    /** json， 子内容格式 */
    public static final int SUBCONTENTTYPE_JSON = 55;
    /** 扩展 ，子内容格式 */
    public static final int SUBCONTENTTYPE_EXT = 56;

    // ETAG DATE填写
    public static final int HTTP_NEED_RSPHDR_NULL = 0;
    /**
     * Values for the HTTP_IE_RSPHDR_MASK element, choosing which response headers the native layer
     * should report.
     */
    public static final int HTTP_NEED_RSPHDR_ETAG = 1;
    public static final int HTTP_NEED_RSPHDR_DATE = 2;

    /**
     * Transport types for the constructor. The chosen value goes to UspHttp.objAlloc and again
     * with every sendMsg.
     */
    public static final int HTTP_TRANSTYPE_HTTP = 0;
    public static final int HTTP_TRANSTYPE_HTTPS = 1;

    /**
     * Set only by initial and null before it, so broadcastMsg needs initial to have run before any
     * broadcast.
     */
    private static LocalBroadcastManager localBroadcastManager = null;
    /**
     * One static callback serves every CaasHttp instance. Messages are not dispatched to instances
     * here; receivers tell them apart by the cookie extra.
     */
    private static UspSysCb sysCallback = new UspSysCb(){
        @Override
        public final int onRecvMsg(UspMessage uspMsg) {
            SciLog.i("CaasHttp", "httpOnRecvMsg uspMsg.getMsg() = " + uspMsg.getMsg());

            // Code 2 becomes a response broadcast on BROADCAST_HTTP_MSG and code 102 a connect
            // broadcast on BROADCAST_HTTP_CONNECT. For example, a message with code 7 only logs an
            // error and nothing is broadcast.
            switch(uspMsg.getMsg()) {
            case 2:
                // HTTP消息，作为响应广播
                broadcastMsg(uspMsg, BROADCAST_HTTP_MSG, HTTP_MSG_RSP);
                break;
            case 102:
                // HTTP连接事件
                broadcastMsg(uspMsg, BROADCAST_HTTP_CONNECT, HTTP_MSG_CONNECT);
                break;
            default:
                SciLog.e("CaasHttp", "httpOnRecvMsg undeal msg " + uspMsg.getMsg());
                break;
            }

            // Returns 0 for every code, including the ones that are only logged.
            return 0;
        }
    };

    /**
     * Default for the field; the constructor always overwrites it with httpType.
     */
    private int transType = HTTP_TRANSTYPE_HTTP;
    /**
     * Native object handle, 0 until the constructor stores objAlloc's result. close frees only a
     * positive id.
     */
    private int objId = 0;

    /**
     * HTTP实例初始化
     * @param httpType http实例的类型，参见HTTP_TRANSTYPE_HTTP, HTTP_TRANSTYPE_HTTPS
     */
    public CaasHttp(int httpType) {
        transType = httpType;
        // The object is allocated on the initial USP instance, the same one sendMsg and
        // setConfigString use. The returned id is not checked here, and close's positive test is
        // the only guard on it.
        objId = UspHttp.objAlloc(UspSys.getInitialInstanceId(), transType);
    }

    /**
     * HTTP模块消息的接收处理函数
     * @param uspMsg 消息内容
     * @param strIntent 广播名称
     * @param msgType 消息类型 HTTP_MSG_REQ,HTTP_MSG_NEXT_REQ,HTTP_MSG_RSP,HTTP_MSG_CONNECT
     * @return 成功标志
     */
    static int broadcastMsg(UspMessage uspMsg, String strIntent, int msgType) {

        // The action is the caller's broadcast name, so one method serves both response and
        // connect events.
        Intent in = new Intent(strIntent);

        // msgType only labels the CaasMessage; the native message code has already been used to
        // choose it.
        CaasMessage caasMessage = new CaasMessage(msgType);
        // Fills caasMessage from uspMsg through CaasUspMessageHandle, which must finish before the
        // message is put into the intent.
        uspMsg.loopGetter(caasMessage, new CaasUspMessageHandle(caasMessage));
        // The destination resource id is the only identifier the broadcast carries besides the
        // message itself.
        final int cookie = uspMsg.getDstResId();
        in.putExtra(BROADCAST_MSG_IE_COOKIE, cookie);
        in.putExtra(BROADCAST_MSG_IE_CAASMSG, caasMessage);

        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // get it.
        localBroadcastManager.sendBroadcast(in);

        SciLog.logNty("CaasHttp", "BROADCAST_HTTP_MSGv, cookie: " + cookie);
        // Always returns 0; nothing in the method reports failure.
        return 0;
    }

    /**
     * 设置CaasHttp类
     * @param context Android上下文
     * @return 成功或错误码
     */
    public static int initial(Context context) {
        SciLog.logApi("CaasHttp", "initial");

        // Routes incoming native HTTP messages to the static callback. Calling initial again
        // registers the same object again and replaces the broadcast manager.
        UspHttp.setCallback(sysCallback);

        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        // Always returns 0, whatever the context.
        return 0;
    }

    /**
     * 设置字符串类型http配置值
     * @param itemType  设置项类型,参见CaasUspConfig
     * @param value     设置值
     * @return          成功或错误码
     */
    public static int setConfigString(int itemType, String value) {
        // The value is written to config module 8 of the initial USP instance, and
        // UspCfg.setString's result is returned unchanged. The log line prints the value in plain
        // text.
        SciLog.logApi("CaasHttp", "setConfigInt type:" + itemType + " value:" + value);

        // 8: HTTP配置模块
        return (new UspCfg(UspSys.getInitialInstanceId(), 8))
                .setString(itemType, value);
    }

    /**
     * HTTP模块关闭
     *
     */
    public int close() {
        SciLog.logApi("CaasHttp", "close");

        /* 关闭HTTP通道 */
        if(objId > 0) {
            // Native objects with an id of zero or below are skipped.
            UspHttp.objFree(objId);
        }

        // Returns 0 whether or not a native object was freed.
        return 0;
    }

    /**
     * 发送HTTP消息
     * @param caasmsg 发送的消息体内容
     * @return 成功或错误码
     */
    public int sendMsg(CaasMessage caasmsg) {
        // Uses this instance's transType and objId so the native side sends on this instance's
        // object. The method returns 0 without looking at any outcome of
        // CaasMessageHandle.sendMessage.
        SciLog.logApi("CaasHttp", "send");

        // 6: HTTP消息发送请求
        CaasMessageHandle.sendMessage(caasmsg, UspSys.getInitialInstanceId(), 6, transType, objId);

        return 0;
    }

}
