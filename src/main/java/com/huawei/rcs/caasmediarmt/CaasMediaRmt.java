/*
 * Lets an app ask a native media remote module to share or release an assistant for a call, and
 * reports the module's replies as local broadcasts. init starts the module, registers recvCallback
 * and binds the broadcast manager. shareAssistant and releaseAssistant return ZFAILED until init
 * has succeeded. Both methods turn a call id into a native object id through objIdMap, allocating
 * one on first use, and recvCallback frees that object when a reply ends its use. destroy clears
 * the map and shuts the module down, after which init can run again.
 */
package com.huawei.rcs.caasmediarmt;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspMediaRmt;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.util.concurrent.ConcurrentHashMap;

public class CaasMediaRmt {

  public static final int CAAS_MEDIA_RMT_STATUS_SUCCESS = 0;
  public static final int CAAS_MEDIA_RMT_STATUS_UNKNOWN = 1;
  public static final int CAAS_MEDIA_RMT_STATUS_BUSY = 2;
  public static final int CAAS_MEDIA_RMT_STATUS_INVALID_CALL_ID = 3;
  public static final int CAAS_MEDIA_RMT_STATUS_INVALID_IP = 4;
  public static final int CAAS_MEDIA_RMT_STATUS_INVALID_PORT = 5;
  public static final int CAAS_MEDIA_RMT_STATUS_INVALID_ASSISTANT_VIEW = 6;
  public static final int CAAS_MEDIA_RMT_STATUS_CONNECT_SERVER_ERR = 7;
  public static final int CAAS_MEDIA_RMT_STATUS_SEND_MESSAGE_ERR = 8;
  public static final int CAAS_MEDIA_RMT_STATUS_NETWORK_ERR = 9;
  public static final int CAAS_MEDIA_RMT_STATUS_SERVER_ERR = 10;
  public static final int CAAS_MEDIA_RMT_STATUS_SENDIGN_ERR = 11;
  public static final int CAAS_MEDIA_RMT_STATUS_GETTOKEN_ERR = 12;
  public static final int CAAS_MEDIA_RMT_STATUS_USER_CHOOSE_TIMEOUT = 13;
  public static final int CAAS_MEDIA_RMT_STATUS_USER_DISAGREE_SHARE_ASSISTANT = 14;
  public static final int CAAS_MEDIA_RMT_STATUS_TCP_CLOSED = 15;

  public static final int ZOK = 0;
  public static final int ZFAILED = 1;

  public static final String CAAS_MEDIA_RMT_IE_CALL_ID = "call_id";
  public static final String CAAS_MEDIA_RMT_IE_STATUS = "status";

  public static final String EVENT_CAAS_MEDIA_RMT_SHARE_ASSISTANT_STATUS =
      "com.huawei.rcs.caasmediarmt.SHARE_ASSISTANT_STATUS";
  public static final String EVENT_CAAS_MEDIA_RMT_RELEASE_ASSISTANT_STATUS =
      "com.huawei.rcs.caasmediarmt.RELEASE_ASSISTANT_STATUS";

  static final String className = CaasMediaRmt.class.getName();
  static LocalBroadcastManager broadcastManager;
  /**
   * Maps a call id (boxed Long) to its native object id (Integer); both the API methods and
   * recvCallback read and change it.
   */
  static ConcurrentHashMap objIdMap = new ConcurrentHashMap();

  /**
   * Set only by a successful init and cleared by destroy; share and release check it before
   * touching the module.
   */
  private static boolean initialized = false;

  private static UspSysCb recvCallback =
      new UspSysCb() {
        @Override
        public int onRecvMsg(final UspMessage msg) {
          // The destination resource id is used as the call id, both for the objIdMap lookup and
          // for the broadcast extra.
          long callId = msg.getDstResId();
          int status = msg.getUint(0, 1);

          Intent intent = null;

          SciLog.d(className, "media rmt recv msg: " + msg.getMsg() + ", callId: " + callId + ", status: " + status);

          switch (msg.getMsg()) {
            case 1:
              // For message 1 the object is kept on success or busy, so later requests for the
              // call reuse it; any other status frees it and drops the mapping, so the next
              // shareAssistant allocates a fresh one. For example, status 7 frees it and status 2
              // keeps it.
              if (status != CAAS_MEDIA_RMT_STATUS_SUCCESS
                  && CAAS_MEDIA_RMT_STATUS_BUSY != status) {
                if (objIdMap.containsKey(callId)) {
                  UspMediaRmt.objFree((Integer) objIdMap.get(callId));
                  objIdMap.remove(callId);
                }
              }
              intent =
                  new Intent(
                      EVENT_CAAS_MEDIA_RMT_SHARE_ASSISTANT_STATUS);
              intent.putExtra(CAAS_MEDIA_RMT_IE_CALL_ID, callId);
              intent.putExtra(CAAS_MEDIA_RMT_IE_STATUS, status);
              // Sent whatever the status, even after the object was freed; receivers get call_id
              // as a long extra and status as an int extra.
              broadcastManager.sendBroadcast(intent);
              SciLog.logNty(
                  className,
                  "send EVENT_CAAS_MEDIA_RMT_SHARE_ASSISTANT_STATUS, status: " + status);
              break;

            case 3:
              // For message 3 the object is freed only on success or on status 15; other statuses
              // leave the mapping in place.
              if (status == CAAS_MEDIA_RMT_STATUS_SUCCESS
                  || CAAS_MEDIA_RMT_STATUS_TCP_CLOSED == status) {
                if (objIdMap.containsKey(callId)) {
                  UspMediaRmt.objFree((Integer) objIdMap.get(callId));
                  objIdMap.remove(callId);
                }
              }
              intent =
                  new Intent(
                      EVENT_CAAS_MEDIA_RMT_RELEASE_ASSISTANT_STATUS);
              intent.putExtra(CAAS_MEDIA_RMT_IE_CALL_ID, callId);
              intent.putExtra(CAAS_MEDIA_RMT_IE_STATUS, status);
              broadcastManager.sendBroadcast(intent);
              SciLog.logNty(
                  className,
                  "send EVENT_CAAS_MEDIA_RMT_RELEASE_ASSISTANT_STATUS, status: " + status);
              break;

            default:
              // Other messages are only logged and produce no broadcast.
              SciLog.i(className, "media rmt recv undeal msg: " + msg.getMsg());
              break;
          }

          // ZOK is returned for every message, handled or not.
          return ZOK;
        }
      };


  /**
   * Returns the cached id for the call, or allocates one with the call id narrowed to int and
   * caches it. A result of 0 is returned uncached, so a later call tries again. Example: the first
   * call for call id 5 allocates and stores an id, and the second call returns that stored id.
   */
  private static int getObjId(int instanceId, long callId) {
    int objId = 0;
    // find obj id
    if (objIdMap.containsKey(callId)) {
      objId = (Integer) objIdMap.get(callId);
    } else {
      objId = UspMediaRmt.objAlloc(instanceId, (int) callId);
      if (0 != objId) {
        objIdMap.put(callId, objId);
      }
    }

    return objId;
  }

  public static void destroy() {
    if (initialized) {
      SciLog.logApi(className, "destroy");
      // Only the Java-side mappings are cleared before the native module is shut down.
      objIdMap.clear();
      UspMediaRmt.destroy();
      initialized = false;
    }
  }

  public static int init(Context ctx) {
    int ret = ZOK;

    if (!initialized) {
      SciLog.logApi(className, "init");
      ret = UspMediaRmt.initial();
      // Any nonzero code from initial becomes ZFAILED and leaves initialized false, so init may be
      // retried; after a success, later calls return ZOK and ignore ctx.
      if (ret != ZOK) {
        ret = ZFAILED;
        SciLog.e(className, "init fail");
      } else {
        initialized = true;
        objIdMap.clear();
        UspMediaRmt.setCallback(recvCallback);
        broadcastManager = LocalBroadcastManager.getInstance(ctx);
      }
    }

    return ret;
  }

  public static int shareAssistant(long callId, String ip, int port) {
    int ret = ZOK;
    if (initialized) {
      SciLog.logApi(className, "shareAssistant callId: " + callId + ", ip: " + ip + ", port: " + port);
      int instanceId = UspSys.getInitialInstanceId();
      // A failed allocation returns ZFAILED without sending anything.
      int objId = getObjId(instanceId, callId);
      if (0 != objId) {
        UspMessage msg =
            new UspMessage(instanceId, 79, 0, objId, 0);
        msg.addString(1, ip);
        msg.addUint(2, port);
        msg.addUint(3, 0xFFFF);
        // Returns the result of msg.send(); any status the module reports afterwards reaches
        // listeners only through recvCallback.
        ret = msg.send();
      } else {
        SciLog.e(className, "shareAssistant get obj id fail");
        ret = ZFAILED;
      }
    } else {
      ret = ZFAILED;
    }

    return ret;
  }

  public static int releaseAssistant(long callId) {
    int ret = ZOK;
    if (initialized) {
      SciLog.logApi(className, "releaseAssistant callId: " + callId);
      int instanceId = UspSys.getInitialInstanceId();
      // A call with no mapping gets a new object allocated here before the release message is
      // sent.
      int objId = getObjId(instanceId, callId);
      if (0 != objId) {
        UspMessage msg =
            new UspMessage(instanceId, 79, 0, objId, 2);
        ret = msg.send();
      } else {
        SciLog.e(className, "releaseAssistant get obj id fail");
        ret = ZFAILED;
      }
    } else {
      ret = ZFAILED;
    }

    return ret;
  }
}
