/*
 * Connects the app to a native OMP module. The static init and destroy start and stop the module,
 * and initSetBack binds the broadcast manager and registers recvCallback. recvCallback passes
 * incoming message 200 to sendOmpBroadCast, which packs its result code, cookie, business type and
 * body into a local broadcast. An instance sends a self-open request with sendSelfOpenMsg and
 * frees the native object with close.
 */
package com.huawei.rcs.caasomp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspOmp;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class CaasOmp {
  private static LocalBroadcastManager broadcastManager = null;
  public static int OMP_DFT_PRIORITY = 110;
  /**
   * Holds only the object from the latest sendSelfOpenMsg call; each call overwrites it, and close
   * frees that one.
   */
  private int objId = 0;

  /* OMP消息回调 */
  private static UspSysCb recvCallback =
      new UspSysCb() {
        @Override
        public int onRecvMsg(final UspMessage msg) {
          SciLog.i("CaasOmp", "ompOnRecvMsg uspMsg.getMsg() = " + msg.getMsg());
          switch (msg.getMsg()) {
            case 200:
              sendOmpBroadCast(msg, BROADCAST_OMP_SELFOPEN_MSG);
              break;
            default:
              SciLog.e("CaasOmp", "ompOnRecvMsg undeal msg " + msg.getMsg());
              break;
          }
          // Returns 0 for every message, handled or not.
          return 0;
        }
      };

  /** OMP模块初始化函数 */
  public static void init() {
    SciLog.logApi("CaasOmp", "CaasOmp init.");
    UspOmp.initial();
  }

  /** 注销初始化函数，与init相对应 */
  public static void destroy() {
    UspOmp.destroy();
  }

  /** 初始和设置回调函数 */
  public static void initSetBack(Context ctx) {
    // broadcastManager is null until this runs, so sendOmpBroadCast needs it first; the callback
    // is registered only afterwards.
    broadcastManager = LocalBroadcastManager.getInstance(ctx);
    UspOmp.setCallback(recvCallback);
  }

  /** 添加插件函数，返回原因码 */
  public static int addPlugin(int pluginId) {
    return UspOmp.loginAddPlugin(pluginId);
  }

  /** 发OMP的广播 */
  public static int sendOmpBroadCast(final UspMessage msg, final String strAction) {
    String strMsgBody = "";
    int iLenBody = 0;

    Intent intent = new Intent(strAction);
    // Fields are read by index with default 0: field 0 is the result code, 2 the business type, 4
    // the body length and 3 the body string. The cookie is the destination resource id.
    int iRetCode = msg.getUint(0, 0);
    int iCookie = msg.getDstResId();
    int iBusiNessType = msg.getUint(2, 0);
    iLenBody = msg.getUint(4, 0);
    strMsgBody = msg.getString(3);
    SciLog.logNty("CaasOmp", "mOnRecvOmpMsg: iCookie = " +
        iCookie + ", iRetCode = " + iRetCode + ", iBusiNessType = " + iBusiNessType);
    SciLog.logNty("CaasOmp", "mOnRecvOmpMsg: iLenBody = " + iLenBody + ", strMsgBody = " + strMsgBody);
    intent.putExtra(PARAM_OMP_SELFOPEN_BUSI_TYPE, iBusiNessType);
    intent.putExtra(PARAM_OMP_SELFOPEN_RETCODE, iRetCode);
    intent.putExtra(PARAM_OMP_SELFOPEN_MSGID, iCookie);
    intent.putExtra(PARAM_OMP_SELFOPEN_MSGBODY_LEN, iLenBody);
    intent.putExtra(PARAM_OMP_SELFOPEN_MSGBODY, strMsgBody);
    // Always returns 0; the broadcast's outcome is not reported.
    broadcastManager.sendBroadcast(intent);
    return 0;
  }

  public int sendSelfOpenMsg(int busiNessType, int iCookie) {
    // The cookie is used both to allocate the object and as the message's third constructor
    // argument; the business type goes in field 2.
    objId = UspOmp.objAlloc(UspSys.getInitialInstanceId(), iCookie);
    UspMessage uspMsg =
        new UspMessage(
            UspSys.getInitialInstanceId(),
            69,
            iCookie,
            objId,
            10);
    uspMsg.addUint(2, busiNessType);
    return uspMsg.send();
  }

  public int close() {
    // 越界判断
    if (this.objId > 0) {
      UspOmp.objFree(this.objId);
    }
    return 0;
  }

  /** OMP相关的广播 */
  public static final String BROADCAST_OMP_SELFOPEN_MSG =
      "com.huawei.rcs.caasomp.CaasOmp.BROADCAST_OMP_SELFOPEN_MSG";

  /** 发送消息时对应的cookie */
  public static final String PARAM_OMP_SELFOPEN_MSGID = "message_id";
  /** 业务类型 */
  public static final String PARAM_OMP_SELFOPEN_BUSI_TYPE = "business_type";
  /** 消息本体 */
  public static final String PARAM_OMP_SELFOPEN_MSGBODY = "message_body";
  /** 消息本体的长度 */
  public static final String PARAM_OMP_SELFOPEN_MSGBODY_LEN = "message_body_len";
  /** 处理结果的返回值 */
  public static final String PARAM_OMP_SELFOPEN_RETCODE = "result_code";
}
