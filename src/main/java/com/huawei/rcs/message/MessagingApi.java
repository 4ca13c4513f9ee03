/*
 * Serves as the static entry point of the messaging layer: it wires the app-side Messaging
 * instance, the message stores and the SciIm native configuration together, and exposes send,
 * query and configuration calls to the rest of the app. init must succeed before most calls,
 * because it stores the application context, the cached Messaging instance and the
 * LocalBroadcastManager that later methods dereference directly. Database changes, incoming system
 * SMS and group-info events reach listeners as local broadcasts built here. Size and time checks
 * for file, image and video sharing also report failures by local broadcast, besides returning
 * true. Sent messages are tallied through SciUplog by analysis.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.provider.JoynMessageProvider;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.sms.SmsCtHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciUplog;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds only static state and methods, so every caller in the process shares the same context,
 * receivers and Messaging reference.
 */
public class MessagingApi {
  /**
   * Major keys for getConfig and setConfig. Keys at 200 and above, and a few lower ones such as
   * CONFIG_MAJOR_IS_SUP_IM_EXT, are handled by Messaging or local helpers. Any key without its own
   * case goes to SciIm.
   */
  public static final int CONFIG_MAJOR_ADJUST_CONTACT_URI = 216;
  public static final int CONFIG_MAJOR_AUTO_RESEND_POLICY = 204;
  public static final int CONFIG_MAJOR_CPIM_ANONYMOUS = 23;
  public static final int CONFIG_MAJOR_DELAY_BROADCAST_FAILURE = 215;
  public static final int CONFIG_MAJOR_FT_AUTO_ACCEPT = 25;
  public static final int CONFIG_MAJOR_GROUP_AUTO_ACCEPT = 24;
  public static final int CONFIG_MAJOR_GROUP_DEPARTED = 30;
  public static final int CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT = 203;
  public static final int CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE = 205;
  public static final int CONFIG_MAJOR_GROUP_MEMBER_ENTER_INFO_ENABLE = 209;
  public static final int CONFIG_MAJOR_GROUP_PARTP_LEAVE_IN_FULL_NTY = 37;
  public static final int CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST = 208;
  public static final int CONFIG_MAJOR_GROUP_REPORT = 26;
  public static final int CONFIG_MAJOR_IM_FT_DEFAULT_MECH = 40;
  public static final int CONFIG_MAJOR_IM_FT_HTTP_CS_URI = 38;
  public static final int CONFIG_MAJOR_IM_FT_HTTP_CS_USER = 39;
  public static final int CONFIG_MAJOR_IM_GROUP_FACTORY = 7;
  public static final int CONFIG_MAJOR_IM_GROUP_IS_SUP_PERM = 8;
  public static final int CONFIG_MAJOR_IM_IS_SUP_QUICK_MODE = 4;
  public static final int CONFIG_MAJOR_IM_MAX_PAGE_MSG_SIZE = 5;
  public static final int CONFIG_MAJOR_IM_MODE = 3;
  public static final int CONFIG_MAJOR_IM_PAGE_TO_LARGE_RULE = 32;
  public static final int CONFIG_MAJOR_IM_USE_BASE64 = 31;
  public static final int CONFIG_MAJOR_INSERT_MEMBER_ENTER_MSG_FOR_MANUAL_ACCEPT = 212;
  public static final int CONFIG_MAJOR_IS_AUTO_ACCEPT = 201;
  public static final int CONFIG_MAJOR_IS_AUTO_ACCEPT_GROUP_VCARD = 217;
  public static final int CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER = 214;
  public static final int CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED = 213;
  public static final int CONFIG_MAJOR_IS_SUP_FILE_RESUME = 34;
  public static final int CONFIG_MAJOR_IS_SUP_IM_EXT = 29;
  public static final int CONFIG_MAJOR_NEED_DELIVER_NTY = 9;
  public static final int CONFIG_MAJOR_NEED_DISPLAY_NTY = 10;
  public static final int CONFIG_MAJOR_REFUSE_DISPLAY_NTY = 11;
  public static final int CONFIG_MAJOR_REJECT_INVITATION_WHEN_EXIT_GROUP = 36;
  public static final int CONFIG_MAJOR_SHARE_IS_SUP_AT_2G = 18;
  public static final int CONFIG_MAJOR_SHARE_IS_SUP_ICON = 19;
  public static final int CONFIG_MAJOR_SHARE_IS_SUP_OFFLINE = 17;
  public static final int CONFIG_MAJOR_SHARE_MAX_FILE_SIZE = 16;
  public static final int CONFIG_MAJOR_SHARE_MAX_IMAGE_SIZE = 15;
  public static final int CONFIG_MAJOR_SMS_CT_MAX_MSG_SIZE = 2;
  public static final int CONFIG_MAJOR_SMS_MODE = 1;
  public static final int CONFIG_MAJOR_SMS_PREFERRED_DOVER_IP = 0;
  public static final int CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER = 210;
  public static final int CONFIG_MAJOR_SUPPORT_IM_DATA_BASE = 211;
  public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 20;
  public static final int CONFIG_MAJOR_USE_SYS_SMS = 200;
  public static final int CONFIG_MAJOR_VCARD_FILE_ANALYSIS = 207;
  public static final int CONFIG_MAJOR_VS_AUTO_ACCEPT = 202;
  /**
   * Equals Integer.MAX_VALUE; loginStatusReceiver passes it as the minor key when it turns the IM
   * extension off.
   */
  public static final int CONFIG_MINOR_TYPE_DEFAULT = 2147483647;

  public static final int ERROR_COPING_SMS = -2;
  public static final int ERROR_COPY_FAIL = -3;
  public static final int ERROR_SYSTEM_SMS = -1;

  /**
   * Action names for local broadcasts. The code here sends EVENT_DATABASE_CHANGE,
   * EVENT_MESSAGE_INCOMING, EVENT_MESSAGE_ERROR_NOTIFY and EVENT_INSERT_CUSTOM_MESSAGE.
   */
  public static final String EVENT_COMPOSING = "com.huawei.rcs.message.COMPOSING";

  public static final String EVENT_VOICE_MESSAGE_PLAY_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_VOICE_PLAY";

  public static final String EVENT_MESSAGE_GROUP_CONVERSATION_CONTACT_CHANGED_NOTIFY = "com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY";

  public static final String EVENT_GROUP_SUBJECT_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE";

  public static final String EVENT_GROUP_PARTP_INFO_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE";

  /**
   * Extra key whose value is one of the two PARAM_PARTP_INFO_TYPE values, role or display name.
   */
  public static final String PARAM_TYPE_PARTP_INFO = "param_type_partp_info";
  public static final int PARAM_PARTP_INFO_TYPE_ROLE = 1;
  public static final int PARAM_PARTP_INFO_TYPE_DISPNAME = 2;

  public static final String EVENT_MESSAGE_ERROR_NOTIFY = "EVENT_MESSAGE_ERROR_NOTIFY";

  public static final String EVENT_MESSAGE_PROGRESS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED";

  public static final String EVENT_INSERT_CUSTOM_MESSAGE = "com.huawei.rcs.message.EVENT_INSERT_CUSTOM_MESSAGE";

  public static final String EVENT_GROUP_CANCELED = "com.huawei.rcs.message.EVENT_GROUP_CANCELED";

  public static final String EVENT_DATABASE_CHANGE = "com.huawei.rcs.message.EVENT_DATABASE_CHANGE";

  public static final String EVENT_GROUP_CREATE = "com.huawei.rcs.message.EVENT_GROUP_CREATE";

  public static final String EVENT_GROUP_INVITE = "com.huawei.rcs.message.EVENT_GROUP_INVITE";

  public static final String EVENT_MESSAGE_INCOMING = "com.huawei.rcs.message.EVENT_MESSAGE_INCOMING";

  public static final String EVENT_GROUP_MEMBER_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE";

  public static final String EVENT_GROUP_MEMBER_ADD_RESULT = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT";

  public static final String EVENT_GROUP_MEMBER_REMOVE_RESULT = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_REMOVE_RESULT";

  public static final String EVENT_MESSAGE_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED";

  public static final String EVENT_GROUP_DELETED = "com.huawei.rcs.message.EVENT_GROUP_DELETED";

  public static final String EVENT_MEETING_INVITE_INCOMING = "com.huawei.rcs.message.MEETING_INVITE_INCOMING";

  public static final String EVENT_SESSION_RELEASED = "com.huawei.rcs.message.EVENT_SESSION_RELEASED";

  /**
   * Extra keys used in the broadcast intents. broadcastIncomingSms and insertCustomMsg put the
   * Message object under PARAM_MESSAGE.
   */
  public static final String PARAM_CONVERSION = "conversion";

  public static final String PARAM_COUNT = "count";

  public static final String PARAM_MESSAGE = "message";

  /**
   * Content type codes numbered 1 to 5.
   */
  public static final int PARAM_MESSAGE_CONTENT_TYPE_FILE = 1;
  public static final int PARAM_MESSAGE_CONTENT_TYPE_IMAGE = 2;
  public static final int PARAM_MESSAGE_CONTENT_TYPE_PTT = 3;
  public static final int PARAM_MESSAGE_CONTENT_TYPE_VCARD = 4;
  public static final int PARAM_MESSAGE_CONTENT_TYPE_VIDEO = 5;

  public static final String PARAM_STATUS = "status";

  public static final String PARAM_NUMBER = "number";

    public static final String PARAM_REASON = "reason";

    public static final String PARAM_SUBJECT = "subject";

  public static final String PARAM_PEER_INFO = "peer_info";

  public static final String PARAM_COMPOSING_STATUS = "composing_status";

  public static final String PARAM_GROUP_ID = "group_id";

  public static final String PARAM_PCURI= "pc_uri";

  /**
   * Reason codes for a group ending: default, dismissed or kicked.
   */
  public static final int PARAM_GROUP_END_REASON_DEFAULT = 1;

  public static final int PARAM_GROUP_END_REASON_DISMISSED = 2;

  public static final int PARAM_GROUP_END_REASON_KICKED = 3;

  public static final String PARAM_MESSAGE_KEYID = "message_id";

  /**
   * Extra key on EVENT_MESSAGE_ERROR_NOTIFY. The share checks here set it to
   * MESSAGE_ERROR_NOT_SUPPORT_2G or MESSAGE_ERROR_MAXSIZE.
   */
  public static final String PARAM_MESSAGE_ERROR_TYPE = "PARAM_MESSAGE_ERROR_TYPE";

  public static final int MESSAGE_ERROR_NOT_SUPPORT_2G = 1;

    public static final int MESSAGE_ERROR_NOT_SUPPORT_OFFLINE_MESSAGE = 3;

  public static final int MESSAGE_ERROR_MAXSIZE = 6;

  public static final int MESSAGE_ERROR_NOT_SUPPORT_IN_TEMP_GROUP = 5;

  /**
   * Set only by a successful pass through init. broadcastDbChanged checks it for null, but most
   * other users assume init has run.
   */
  static Context appContext = null;
  /**
   * Set at the end of init so a second init call returns 0 without registering anything again.
   * sendText also refuses to send until it is true.
   */
  private static boolean initialized = false;
  /**
   * Tracks whether loginStatusReceiver is registered, so init and setConfig register it at most
   * once and the receiver unregisters it only once.
   */
  private static boolean statusReceiverRegistered = false;
  /**
   * Cached in init. Pass-through methods such as groupInviteAccept and getRequestDeliveryStatus
   * use it without a null check.
   */
  private static Messaging messaging = null;
  private static LocalBroadcastManager localBroadcastManager = null;
  /**
   * Reads a message with chat type 1, the value sendText and sendLocation also use when they read
   * back what they sent.
   */
  private static Message loadMessage(long id) {
    MessageStore store = MessageStore.getInstance();
    return store.getMessage(id, 1);
  }
  /**
   * Waits for a login status other than 3. A missing "status" extra counts as 3 and is ignored.
   * Any other status, for example 1, unregisters this receiver and switches off the private IM
   * extension in both Messaging and the SCI config.
   */
  private static BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent interest) {
      int showStatus = interest.getIntExtra("status", 3);
      int callStatus = interest.getIntExtra("errorcode", 47);
      LogApi.d("IM_MessagingApi", ".MessageHistoryBroadcastReceiver showstatus:" + showStatus
          + ",errorcode:" + callStatus);
      // The flag check stops a second status broadcast from unregistering twice. Clearing the flag
      // first lets setConfig register the receiver again later.
      if (showStatus != 3 && statusReceiverRegistered) {
        LogApi.d("IM_MessagingApi", "unregisterReceiver STATUS_CHANGED");
        statusReceiverRegistered = false;
        localBroadcastManager.unregisterReceiver(loginStatusReceiver);
        Messaging instance = Messaging.getInstance();
        if (instance != null) {
          instance.setIsSuptPrvImExt(false);
          SciIm.setCfgValue(CONFIG_MAJOR_IS_SUP_IM_EXT, CONFIG_MINOR_TYPE_DEFAULT, "0");
        }
      }
    }
  };
  /**
   * Copies every extra from a group-info insert broadcast into MessageStore.insertOrUpdateProcess.
   * Missing object keys arrive as null, and missing int, long or boolean keys as 0 or false.
   */
  private static BroadcastReceiver groupInfoInsertReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent interest) {
      Bundle bundle = interest.getExtras();
      if (bundle != null) {
        MessageStore store = MessageStore.getInstance();
        store.insertOrUpdateProcess((String) bundle.get("keyid"), (String) bundle.get("dispname"),
            (String) bundle.get("subject"), (HashMap<String, IMParticipantInfo> )bundle.get("partList"),
            (String) bundle.get("amr"), (String) bundle.get("role"), bundle.getLong("timestamp"),
            bundle.getInt("activation_state"), bundle.getInt("char_set"), bundle.getBoolean("anonymous"),
            (String) bundle.get("rejoin_grp_id"), (String) bundle.get("def_alias"), bundle.getInt("auto"),
            bundle.getInt("max_allowed"), bundle.getLong("visit_time"), (String) bundle.get("owner"),
            (String) bundle.get("server"), (String) bundle.get("keyword"), (String) bundle.get("status"));
      }
    }
  };

  /**
   * Handles only "what" value 0, which is also the value a missing key reads as. It rebroadcasts
   * EVENT_DATABASE_CHANGE with message_type 3 and the chat id as group_id. Other values are
   * ignored.
   */
  private static BroadcastReceiver groupInfoUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent interest) {
      Bundle bundle = interest.getExtras();
      if (bundle != null) {
        int what = bundle.getInt("what");
        Intent intent;
        String groupId;
        switch (what) {
          case 0:
            groupId = bundle.getString("chat_id");
            intent = new Intent(MessagingApi.EVENT_DATABASE_CHANGE);
            intent.putExtra("message_type", 3);
            intent.putExtra("group_id", groupId);
            localBroadcastManager.sendBroadcast(intent);
            break;
        }
      }
    }
  };

  /**
   * The Handler is built with no Looper argument, so it binds to the Looper of the thread that
   * first loads this class. Every change on an observed URI becomes one broadcastDbChanged call.
   */
  private static ContentObserver messageObserver = new ContentObserver(new Handler()) {
    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      broadcastDbChanged();
    }
  };

  /**
   * When false, broadcastDbChanged sends nothing. It is package-visible so other classes in the
   * package can mute notifications during their own bulk work.
   */
  static boolean dbChangeNotifyEnabled = true;

  /**
   * Unregisters before registering, so a repeat call from setConfig does not leave the observer
   * registered twice. Both the single and group message URIs are watched together with their
   * descendants.
   */
  private static void registerMessageObservers(Context context) {
    if (context != null) {
      context.getContentResolver().unregisterContentObserver(messageObserver);
      context.getContentResolver().registerContentObserver(MessageConversation.MESSAGE_CONTENT_URI,
          true, messageObserver);
      context.getContentResolver().registerContentObserver(GroupConversation.MESSAGE_CONTENT_URI,
          true, messageObserver);
    }
  }

  /**
   * Loads a message by id and chat type and reports it as not cancelled.
   */
  protected static void analysis(long msgId, int chatType) {
    analysis(MessageStore.getInstance().getMessage(msgId, chatType), false);
  }
  /**
   * Loads the file message for a transfer record id and passes the cancel flag through.
   */
  protected static void analysis(long recordId, boolean isCancel) {
    analysis(MessageStore.getInstance().getFileMessageByRecordId2(recordId), isCancel);
  }
  protected static void analysis(Message msg) {
    analysis(msg , false);
  }
  /**
   * Records a send outcome only for messages this user sent; received messages are logged and
   * dropped. Chat type 2 selects the group action ids, and any other value selects the single-chat
   * ones.
   */
  protected static void analysis(Message msg, boolean isCancel) {
    if (msg == null) {
      LogApi.d("IM_MessagingApi", "ananlysis msg is null");
      return;
    }
    LogApi.d("IM_MessagingApi", "ananlysis isSend:" + msg.isSender() + ",type:" + msg.getType()
        + ", status:" + msg.getStatus() + ", isGroup:" + (msg.getChatType() == 2));
    if (msg.isSender()) {
      boolean isGroup = msg.getChatType() == 2;
      String autoTestSendSuccessRateActionId = isGroup ? "SA_Group_SendSuccessRate_AutoTest"
          : "SA_Single_SendSuccessRate_AutoTest";
      String subType = null;
      String actionId = isGroup ? "SA_Group_SendSuccessRate" : "SA_Single_SendSuccessRate";
      String result = "Send_Success";
      // Maps the message type to a subtype label. A type with no case leaves subType null, and the
      // result is still logged.
      switch (msg.getType()) {
        case 1:
          // A type-1 message is cast to TextMessage. A non-empty "latitude" text parameter makes
          // it count as a geo location rather than plain text.
          if (TextUtils.isEmpty(((TextMessage)msg).getTextParam("latitude"))) {
            subType = "Ca_ITe";
          } else {
            subType = "Ca_IMGeoLocation";
          }
          break;
        case 4:
          subType = "Ca_IFi";
          break;
        case 5:
          subType = "Ca_IPi";
          break;
        case  6:
          subType = "Ca_IPT";
          break;
        case 7:
          subType = "Ca_IVi";
          break;
        case 8:
          subType = "Ca_IVC";
          break;
        case 17:
          subType = "Ca_IMIPMessage";
          break;
        case 3:
          subType = "Ca_ILo";
          break;
      }
      // Cancel wins over status. Status 64 is the only failure value checked, so any other status
      // is logged as Send_Success.
      if (isCancel) {
        result = "Send_Cancel";
      } else if (msg.getStatus() == 64) {
        ConnectivityManager con = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (con != null) {
          NetworkInfo networkInfo = con.getActiveNetworkInfo();
          // Send_NoNet needs an active network that reports itself unavailable. With no active
          // network at all, getActiveNetworkInfo returns null and the result is Send_Failed.
          if (networkInfo != null && !networkInfo.isAvailable()) {
            result = "Send_NoNet";
          } else {
            result = "Send_Failed";
          }
        } else {
          result = "Send_Failed";
        }
      }
      // The same outcome is logged twice: under the normal action id, and under the auto-test
      // action id with the last flag set to true.
      SciUplog.logStatic(subType, result, actionId, false);
      SciUplog.logStatic(subType, result, autoTestSendSuccessRateActionId, true);
    }
  }

  /**
   * Created only when system SMS is enabled at registration time. It stays null otherwise.
   */
  static BroadcastReceiver smsReceiver = null;
  /**
   * Listens to the system SMS_RECEIVED broadcast at the highest priority, and only if
   * SmsTable.sysSmsEnabled is true when init runs.
   */
  private static void registerSmsReceiver(final Context context) {
    if (SmsTable.sysSmsEnabled) {
      IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
      intentFilter.setPriority(Integer.MAX_VALUE);
      smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // If system SMS has been switched off since registration, the next incoming SMS makes
          // the receiver unregister itself through appContext.
          if (SmsTable.sysSmsEnabled) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
              Object obj = bundle.get("pdus");
              if (obj != null) {
                LogApi.d("IM_MessagingApi", "smsBroadcastReceiver onReceive");
                Object[] pdus = (Object[]) obj;
                if (pdus.length > 0) {
                  // Only the first PDU is decoded, to get the sender number. The stored message is
                  // looked up by that number one second later through smsHandler, not inside
                  // onReceive.
                  SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0]);
                  LogApi.d("IM_MessagingApi", "smsBroadcastReceiver onReceive have sms and number:"
                    + message.getOriginatingAddress());
                  smsHandler.sendMessageDelayed(smsHandler.obtainMessage(1,
                      message.getOriginatingAddress()), 1000);
                }
              }
            }
          } else {
            appContext.unregisterReceiver(smsReceiver);
          }
        }

      };
      context.registerReceiver(smsReceiver, intentFilter);
    }
  }

  /**
   * Acts on message code 1 only, handing the sender number in obj to broadcastIncomingSms.
   */
  static Handler smsHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        case 1:
          broadcastIncomingSms(msg);
      }
    }
  };

  /**
   * Sends EVENT_MESSAGE_INCOMING with the newest stored SMS from the number. Nothing is sent when
   * the number is null or no message is found.
   */
  private static void broadcastIncomingSms(android.os.Message msg) {
    LogApi.d("IM_MessagingApi", "receiveSms number:" + msg.obj);
    if (msg.obj != null) {
      Message msgObj = TextMessage.getLastestSms((String)msg.obj);
      if (msgObj != null) {
        Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_INCOMING);
        intent.putExtra(PARAM_MESSAGE, msgObj);
        LogApi.d("IM_MessagingApi", "broadcastIncomingMessage msgId:" + msgObj.getKeyId());
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
      }
    }
  }

  /**
   * Sends a bare EVENT_DATABASE_CHANGE with no extras. It does nothing while notifications are
   * muted or before init has set the context.
   */
  protected static void broadcastDbChanged() {
    if (dbChangeNotifyEnabled && (appContext != null)) {
      Intent intent = new Intent(MessagingApi.EVENT_DATABASE_CHANGE);
      LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }
  }

  /**
   * Delegates to the two-argument checkShareFileError.
   */
  protected static boolean checGroupkShareFileError(String fileName, boolean isImage) {
    return checkShareFileError(fileName, isImage);
  }

  /**
   * Returns false for an empty name. A non-empty name that is not a readable regular file is an
   * error. Otherwise the size decides: 5000 bytes passes, while 0 bytes or 10240 bytes and more
   * fail. No broadcast is sent here.
   */
  protected static boolean checkPreviewFileSizeError(String fileName) {
    boolean isError = false;
    if (!TextUtils.isEmpty(fileName)) {
      File file = new File(fileName);
      isError = true;
      if (file.isFile() && file.canRead()) {
        long fileSize = file.length();
        LogApi.d("IM_MessagingApi", "checkPreviewFileSize() file:" + fileName + ",filesize:"
            + fileSize);
        if (fileSize == 0 || fileSize >= 10240) {
          isError = true;
        } else {
          isError = false;
        }
      }
    }
    return isError;
  }

  /**
   * Passes false and its own second argument on to the three-argument form, in that order.
   */
  protected static boolean checkShareFileError(String fileName, boolean isImage) {
    return checkShareFileError(fileName, false, isImage);
  }

  /**
   * A missing, unreadable or non-regular file keeps size 0 and so always fails the size test. The
   * limit comes from Messaging in KB, with image or file chosen by isImage. A limit of 0 or less
   * means no upper bound.
   */
  protected static boolean checkShareFileError(String fileName, boolean isImage,
      boolean isGroup) {
    long fileSize = 0;
    if (!TextUtils.isEmpty(fileName)) {
      File file = new File(fileName);
      if (file.isFile() && file.canRead()) {
        fileSize = file.length();
      }
    }
    boolean isError = false;
    int networkType = SysApi.NetUtils.getNetworkType(appContext);
    long dmSize = 0;
    if (isImage) {
      dmSize = messaging.getMaxImageShareSize();
    } else {
      dmSize = messaging.getMaxFileShareSize();
    }
    LogApi.d("IM_MessagingApi", "checkShareFileError() file:" + fileName + ",dmSize:"
        + dmSize + ",filesize:" + fileSize);
    Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_ERROR_NOTIFY);
    // The network test runs first. For a non-group share on network type 3, when 2G sharing is
    // unsupported, only error type 1 is broadcast and the size is not checked.
    if (!isGroup && 3 == networkType
        && !messaging.isSupShareAt2G()) {
      isError = true;
      intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_NOT_SUPPORT_2G);
      localBroadcastManager.sendBroadcast(intent);
    } else if (fileSize <= 0 || (dmSize > 0 && (fileSize / 1024) >= dmSize)) {
      isError = true;
      intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_MAXSIZE);
      localBroadcastManager.sendBroadcast(intent);
    }
    return isError;
  }

  protected static boolean checkShareImageError(String fileName, boolean isGroup) {
    return checkShareFileError(fileName, true, isGroup);
  }

  /**
   * Compares the video length in whole seconds against the SCI maximum. A maximum of 0 disables
   * the check. Because getVideoDuration returns 0 on any failure, an unreadable file passes. A
   * failure reuses the MAXSIZE error type.
   */
  protected static boolean checkShareTimeError(String fileName) {
    int duration = getVideoDuration(fileName);
    int dmDuration = (int)SciIm.imShareGetMaxTimeVideoShare();
    LogApi.d("IM_MessagingApi", "checkShareTimeError dmDuration:" + dmDuration
        + ", duration:" + duration);
    boolean isError = false;
    Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_ERROR_NOTIFY);
    if (dmDuration != 0 && duration > dmDuration) {
      isError = true;
      intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_MAXSIZE);
      localBroadcastManager.sendBroadcast(intent);
    }
    return isError;
  }

  /**
   * Passes straight through to MessageStore.copySmsToRcs and returns its code.
   */
  public static int copySMSToRCS() {
    return MessageStore.copySmsToRcs();
  }

  /**
   * Returns null when there is no logged-in user or the user name is blank after trimming.
   * Otherwise the name is first adjusted to URI form by SciCfg, and then its user part is taken.
   */
  static String getCurrentUserNumber() {
    String number = null;
    SciLoginUserInfo curUserInfo = SciCfg.getCurUserInfo();
    if (curUserInfo != null && curUserInfo.userName != null && !curUserInfo.userName.trim().equals("")) {
      number = SciCfg.getUriUserPart(SciCfg.adjustNumberToUriX(curUserInfo.userName));
    } else {
      LogApi.d("IM_MessagingApi", "getCurUserName scUserInfo is null");
    }
    return number;
  }

  public static int deleteFavoriteMessage(long id) {
    return MessageStore.getMessageCountByConversationId(id);
  }

  /**
   * Logs, then returns MessageStore.deleteMessage's result unchanged.
   */
  public static int deleteMessageByMsgId(long msgId, int chatType) {
    LogApi.d("IM_MessagingApi", "deleteMessageByMsgId() messageId:" + msgId + " chatType:"
        + chatType);
    return MessageStore.deleteMessage(msgId, chatType);
  }

  /**
   * Scans the providers this package declares, and gives MessageProvider and JoynMessageProvider
   * the authority found for a matching class name, ignoring case. If the package lookup fails, it
   * only logs and the authorities are left as they were.
   */
  private static void registerProviderAuthorities() {
    try {
      ProviderInfo[] providers = appContext.getPackageManager().getPackageInfo(appContext
          .getApplicationContext().getPackageName(), PackageManager.GET_PROVIDERS).providers;
      if (providers != null) {
        for (ProviderInfo provider : providers) {
          if (MessageProvider.class.getName().equalsIgnoreCase(provider.name)) {
            MessageProvider.setAuthority(provider.authority);
          } else if (JoynMessageProvider.class.getName().equalsIgnoreCase(provider.name)) {
            JoynMessageProvider.setAuthority(provider.authority);
          }
        }
      }

    } catch (PackageManager.NameNotFoundException e) {
      LogApi.e("IM_MessagingApi", "getPackageInfo name not found exception:" + e.getMessage());
    }
  }

  /**
   * Runs the helper setup on a one-shot single-thread executor. Calling shutdown right after
   * submit still lets the task finish, and the thread then ends. init returns before the task is
   * done, and the task reads Messaging.getInstance() on that thread.
   */
  private static void startBackgroundTask() {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        UncompletedMessageHelper.init();
        UncompletedMessageHelper.setSupportUndelivered(Messaging.getInstance().imIsSupportUndelivered());
        UncompletedMessageHelper.setAutoAcceptGroupVcard(Messaging.getInstance().isAutoAcceptGroupVcard());
      }
    };

    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.submit(runnable);
    executor.shutdown();
  }

  /**
   * Limit 0 is the same "no limit" value that getConversations clamps negatives to.
   */
  public static List getAllConversations() {
    return getConversations(0);
  }

  /**
   * Passes -1 to MessageStore.getConversations, unlike the 0 used by getAllConversations.
   */
  public static List getAllFavoriteMessageList() {
    LogApi.d("IM_MessagingApi", "getAllFavoriteMessageList enter");
    return MessageStore.getConversations(-1);
  }

  /**
   * Defaults to true when the preference has never been written.
   */
  public static boolean getAllowSendDisplayStatus() {
    return IdPrefs.getBoolean("key_send_request_display_notify", true);
  }

  /**
   * Keys with their own case read from SmsTable or Messaging and return null when no Messaging
   * instance exists. Every other key, including CONFIG_MAJOR_IS_SUP_IM_EXT, is read from SciIm.
   */
  public static String getConfig(int major, int minor) {
    String result = null;
    switch (major) {
      case CONFIG_MAJOR_USE_SYS_SMS:
        result = String.valueOf(SmsTable.getUseSysSms());
        break;
      case CONFIG_MAJOR_IS_AUTO_ACCEPT:
        Messaging messaging = Messaging.getInstance();
        if (messaging != null) {
          result = String.valueOf(messaging.getImageShareAutoAccept());
        }
        break;
      case CONFIG_MAJOR_VS_AUTO_ACCEPT:
        messaging = Messaging.getInstance();
        if (messaging != null) {
          result = String.valueOf(messaging.getVideoShareAutoAccept());
        }
        break;
      case CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT:
        messaging = Messaging.getInstance();
        if (messaging != null) {
          result = String.valueOf(messaging.getGroupFileAutoAccept());
        }
        break;
      case CONFIG_MAJOR_AUTO_RESEND_POLICY:
        messaging = Messaging.getInstance();
        if (messaging != null) {
          result = String.valueOf(messaging.getSupAutoResend());
        }
        break;
      case CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE:
        messaging = Messaging.getInstance();
        if (messaging != null) {
          result = String.valueOf(messaging.getIdleExitGrpSendBye());
        }
        break;
      case CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER:
        messaging = Messaging.getInstance();
        if (messaging != null) {
          result = String.valueOf(messaging.getIsSupGroupLocationViaFt());
        }
        break;
      default:
        result = SciIm.getCfgValue(major, minor);
        break;
    }
    return result;
  }

  protected static Context getContext() {
    return appContext;
  }

  public static MessageConversation getConversation(String number) {
    return ConversationStore.getConversation(appContext, number);
  }

  public static List getConversationList() {
    return getConversationList(0);
  }

  public static List getConversationList(int limit) {
    LogApi.d("IM_MessagingApi", "getConversationList() limit:" + limit);
    // Clamps negative limits to 0. For example, -5 becomes 0, the value getConversationList()
    // itself passes.
    if (limit <= 0) {
      limit = 0;
    }
    return ConversationStore.getConversationList(appContext, limit);
  }

  public static List getConversations(int limit) {
    return ConversationStore.getConversations(limit <= 0 ? 0 : limit);
  }

  /**
   * Converts the GMT string to UTC seconds, then to local seconds, and multiplies by 1000 for
   * Date. A null or empty string returns null before SciIm is called.
   */
  protected static Date getGlobalTime(String time) {
    if (TextUtils.isEmpty(time)) {
      return null;
    }
    long globalTime = SciIm.convertGMTToUTC(time);
    globalTime = SciIm.UTCToLocalTimeSec(globalTime);
    return new Date(globalTime * 1000);
  }

  public static List getGroupListInContact() {
    return ConversationStore.getGroupList(0);
  }

  public static int getMaxMsgLen() {
    return SmsCtHelper.getMaxMsgLen();
  }

  /**
   * A non-positive id returns null at once. Types 0 to 3 are read as plain messages, and types 4
   * to 8 and 25 as file messages. Any other type returns null.
   */
  public static Message getMessageByMsgId(long msgId, int charType, int msgType) {
    LogApi.d("IM_MessagingApi", "getMessageByMsgId() messageId:" + msgId + " chatType:"
        + charType + " msgType:" + msgType);
    Message msg = null;
    if (msgId <= 0) {
      return msg;
    }
    MessageStore store = MessageStore.getInstance();
    switch (msgType) {
      case 0:
      case 1:
      case 2:
      case 3:
        msg = store.getMessage(msgId, charType);
        break;
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 25:
        msg = store.getFileMessage(msgId, charType);
        break;
    }
    return msg;
  }

  public static List getMessageList(String number, int limit) {
    return getMessageList(number, limit, 0);
  }

  public static List getMessageList(String number, int limit, int order) {
    return MessageStore.getAllMessages(appContext, number, limit, order);
  }

  public static boolean getRequestDeliveryStatus() {
    return messaging.getSendRequestDeli();
  }

  public static boolean getRequestDisplayStatus() {
    return messaging.getSendRequestDisp();
  }

  /**
   * The metadata duration is in milliseconds and is divided down to whole seconds, so 125400
   * becomes 125. A failed data source or a missing or non-numeric value leaves 0. The retriever is
   * released in finally on every path.
   */
  protected static int getVideoDuration(String fileName) {
    int duration = 0;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(fileName);
      String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      try {
        duration = Integer.parseInt(time);
        duration /= 1000;
      } catch (Exception e) {
        LogApi.e("IM_MessagingApi", "getVideoDuration parseInt exception");
      }
    } catch (Exception e) {
      LogApi.e("IM_MessagingApi", "getVideoDuration file:" + fileName + ", error:" + e.getMessage());
    } finally {
      try {
        retriever.release();
      } catch (Exception e) {
        LogApi.e("IM_MessagingApi", "getVideoDuration release error:" + e.getMessage());
      }
    }
    LogApi.d("IM_MessagingApi", "getVideoDuration file:" + fileName + ", duration:" + duration);
    return duration;
  }

  public static long getWarnFileShareSize() {
    return SciIm.imShareGetWarnFileSize();
  }

  public static long getWarnImageShareSize() {
    return SciIm.imShareGetWarnImageSize();
  }

  public static void groupInviteAccept(String id) {
    messaging.groupInviteAccept(id);
  }
  public static void groupInviteReject(String id) {
    messaging.groupInviteReject(id);
  }
  /**
   * Needs LoginApi to be initialised first. The order matters: context and config store, provider
   * authorities, SMS table, Messaging, broadcast manager, SMS helper, then observers and
   * receivers. It returns -1 if login is not ready, if SciIm fails, or if Messaging is null. After
   * that last case initialized stays false, so a retry runs every step again.
   */
  public static int init(Context context) {
    if (!initialized) {
      if (!LoginApi.isInit()) {
        LogApi.e("IM_MessagingApi", "init LoginApi is not init!");
        return -1;
      }

      // The SciIm call happens before any state is stored, so its failure leaves this class
      // untouched.
      if (0 != SciIm.imInital()) {
        LogApi.e("IM_MessagingApi", "SciIm.imInital failed!");
        return -1;
      }
      appContext = context;
      AppConfigStore.init(appContext, "MessageApi");
      registerProviderAuthorities();
      SmsTable.init();
      messaging = Messaging.getInstance(context);
      localBroadcastManager = LocalBroadcastManager.getInstance(context);
      SmsCtHelper.init(context);
      if (messaging == null) {
        LogApi.e("IM_MessagingApi", "init get messagingInstance failed!");
        return -1;
      }
      registerMessageObservers(context);
      registerSmsReceiver(context);
      startBackgroundTask();
      localBroadcastManager.registerReceiver(groupInfoInsertReceiver, new IntentFilter("EVENT_DB_CHANGED_GROUP_INFO_INSERT"));
      localBroadcastManager.registerReceiver(groupInfoUpdateReceiver, new IntentFilter("EVENT_DB_CHANGED_GROUP_INFO_UPDATE"));
      // The login status receiver is registered here only when the database is not shared.
      // setConfig can register it later when the IM extension is turned on.
      if (!SysApi.isDbShare()) {
        statusReceiverRegistered = true;
        localBroadcastManager.registerReceiver(loginStatusReceiver, new IntentFilter (
            "com.huawei.rcs.login.STATUS_CHANGED"));
      }
      // The flag is set before MessagingInitializer.init. A re-entrant init call from there would
      // return 0 instead of running setup again.
      initialized = true;
           MessagingInitializer.init(context);
    }
    return 0;
  }

  /**
   * Uses the current time for both paths. A known thread id is updated in place. A thread id of -1
   * inserts a new conversation and then sets that conversation's index to its own row id.
   */
  public static boolean insertCustomConversation(String number, String displayName) {
    long co = System.currentTimeMillis();
    MessageStore str = MessageStore.getInstance();
    boolean isSuc;
    long threadId = str.getThreadId(number);
    if (-1 != threadId) {
      isSuc = str.updateConversation(threadId, number, displayName, co);
    } else {
      long conversionIndex = str.insertConversation(0, number, displayName, co);
      isSuc = str.updateConversationIndex(conversionIndex, conversionIndex);
    }
    return isSuc;
  }

  /**
   * Writes an inbox row through the SMS content URI and then an extension row that links it to the
   * address's conversation. It then reloads the message and broadcasts
   * EVENT_INSERT_CUSTOM_MESSAGE. If the insert returns null, nothing else happens.
   */
  public static void insertCustomMsg(Context context, String address, String rpnumber,
      String body, boolean isSeened, long systime) {
    Uri uri = SmsTable.Sms.Inbox.CONTENT_URI;
    ContentValues values = new ContentValues();
    values.put("read", isSeened);
    values.put("address", address);
    values.put("date", systime);
    values.put("service_center", rpnumber);
    values.put("body", body);
    values.put("status", 0);
    Uri insertUri = context.getContentResolver().insert(uri, values);
    if (insertUri != null) {
      long conversionIndex = MessageStore.getConversationIdByAddress(address);
      // The new row id is read from the last path segment of the returned URI, so that segment is
      // expected to be numeric.
      long msgId = Long.parseLong(insertUri.getLastPathSegment());
      LogApi.d("IM_MessagingApi", "insertCustomMsg msgId:" + msgId + ", threadId:"
          + conversionIndex);
      SmsExtTable.addExtMessage(context.getContentResolver(), msgId, conversionIndex, true, 0,
          null, null, rpnumber, address, null, null, null, false, 0, null, 0);
      LogApi.d("IM_MessagingApi", "insertCustomMsg broadcast ");
      Message message = MessagingApi.loadMessage(msgId);
      Intent intent = new Intent(MessagingApi.EVENT_INSERT_CUSTOM_MESSAGE);
      intent.putExtra(MessagingApi.PARAM_MESSAGE, message);
      LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }
  }

  public static boolean isSupOfflineSend() {
    return messaging.isSupOfflineSend();
  }

  public static boolean isSupOfflineShare() {
    return messaging.isSupOfflineShare();
  }

  public static boolean isSupShareAt2G() {
    return Messaging.getInstance().isSupShareAt2G();
  }

  public static void openTolistUncompletedMessage() {
    UncompletedMessageHelper.openToList(false);
  }

  /**
   * Reorders the arguments to match MessageStore.searchConversations, which takes the list and map
   * before the keyword.
   */
  public static List searchConversations(String keyword, List list, HashMap map) {
    return MessageStore.searchConversations(list, map, keyword);
  }

  /**
   * Adds the country code when login reports that the server expects numbers that include it.
   */
  public static void sendComposing(String number) {
    String tempNumber = number;
    if (LoginApi.getIsSuptTelNumberWithCountryCode()) {
      tempNumber = CountryCodeUtil.addCountryCodeToNumber(tempNumber);
    }
    messaging.sendComposingStatus(tempNumber);
  }

  protected static void sendDisplayNotification(String trackId, long conversationId) {
    messaging.sendDisplayIndicator(trackId, conversationId, true);
  }

  /**
   * Returns null for an empty number or file name, or when no Messaging instance exists. Otherwise
   * it starts a transfer and resolves the stored message through getSentFileMessage.
   */
  public static FileMessage sendFile(String number, String fileName) {
    FileMessage msg = null;
    if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(fileName)) {
      Messaging messaging = Messaging.getInstance();
      if (messaging != null) {
        msg = getSentFileMessage(messaging.transferFile(number, fileName, -1, null, 0, -1));
      }
    }
    return msg;
  }

  /**
   * The stored message of the file a send session carries, its local time set to now. Returns null
   * without a session or when reading the record id throws RemoteException, which is swallowed.
   */
  static FileMessage getSentFileMessage(TransferTask session) {
    FileMessage msg = null;
    try {
      if (session != null) {
        long recordId = session.getRecordId();
        MessageStore messageStore = MessageStore.getInstance();
        msg = messageStore.getFileMessageByRecordId2(recordId);
        if (msg != null) {
          msg.setLocalDateTime(System.currentTimeMillis());
        }
      }
    } catch (RemoteException ex) {
    }
    return msg;
  }

  /**
   * Copies each field of the IP message into an SCI send structure. The global message time
   * becomes the scheduled delivery time and the receipt-done time becomes the validity end. The
   * helper's code is returned unchanged.
   */
  public static int sendIPMessage(String number, String smscaddr, IpMessage ipMsg) {
    SciIm.SmsCtSendMsg sendMsg = new SciIm.SmsCtSendMsg();
    sendMsg.setarray(ipMsg.getByteArray());
    sendMsg.setDataCoding(ipMsg.getMsgDataCoding());
    sendMsg.setLongMsgId(ipMsg.getLongMsgId());
    sendMsg.setLongMsgSeq(ipMsg.getLongMsgSeq());
    sendMsg.setLongMsgSum(ipMsg.getLongMsgSum());
    sendMsg.setMsgClass(ipMsg.getMsgClass());
    sendMsg.setMsgLen(ipMsg.getMsgLen());
    sendMsg.setPriority(ipMsg.getPriotity());
    sendMsg.setRequestDeliverReport(ipMsg.getbRequestDeliverReport());
    sendMsg.setScheduleDeliverTime(ipMsg.getGlobalMsgTime());
    sendMsg.setSmsMsg(ipMsg.getSmsMsg());
    sendMsg.setValidEndTime(ipMsg.getReceiptDoneTime());
    return SmsCtHelper.sendSmsCtMsg(number, smscaddr, sendMsg);
  }

  /**
   * Uses the Messaging reference cached by init and casts the stored file message to ImageMessage.
   */
  public static ImageMessage sendImage(String number, String fileName) {
    ImageMessage msg = null;
    if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(fileName)) {
      msg = (ImageMessage) getSentFileMessage(messaging.transferImageFile(number, fileName, -1, null, 0));
    }
    return msg;
  }

  /**
   * Sends the map link built from the coordinates, then reads the stored message back with chat
   * type 1.
   */
  public static LocationMessage sendLocation(String number, double longitude, double latitude) {
    LocationMessage msg = null;
    if (!TextUtils.isEmpty(number)) {
      long msgId = messaging.sendLocationMessage(number, getLocationUrl(longitude, latitude), null);
      msg = (LocationMessage) MessageStore.getInstance().getMessage(msgId, 1);
    }
    return msg;
  }

  /**
   * The map link a location message carries.
   */
  static String getLocationUrl(double longitude, double latitude) {
    // Latitude goes before longitude in the query. Longitude 2.35 and latitude 48.85 give
    // "q=48.85,2.35".
    StringBuilder locUrlBuilder = new StringBuilder();
    locUrlBuilder.append("http://maps.google.com/?q=");
    locUrlBuilder.append(latitude);
    locUrlBuilder.append(",");
    locUrlBuilder.append(longitude);
    return locUrlBuilder.toString();
  }

  /**
   * Returns null before init. Unlike sendFile, it does not check the number or the text for
   * emptiness.
   */
  public static TextMessage sendText(String number, String message) {
    TextMessage msg = null;
    if (initialized) {
      long msgId = messaging.sendTextMessageNew(number, message, null);
      msg = (TextMessage) MessageStore.getInstance().getMessage(msgId, 1);
    }
    return msg;
  }

  /**
   * Always returns 0 after writing the preference.
   */
  public static int setAllowSendDisplayStatus(boolean allow) {
    IdPrefs.putBoolean("key_send_request_display_notify", allow);
    return 0;
  }

  /**
   * A null value returns 1. Keys handled by Messaging keep the result 0 even when no instance
   * exists or the value is ignored, for example "2" for CONFIG_MAJOR_USE_SYS_SMS. Only the default
   * and user-agent paths return the SCI result.
   */
  public static int setConfig(int major, int minor, String value) {
    int result = 0;
    if (value == null) {
      result = 1;
    } else {
      SciLog.logApi("IM_MessagingApi", "setConfig majorType:" + major + " minorType:" + minor
          + " value:" + value);
      switch (major) {
        case CONFIG_MAJOR_USE_SYS_SMS:
          // Only "0" or "1" is accepted. Either value re-runs SmsTable.init and re-registers the
          // observers, so the content URIs reflect the new setting.
          if (!TextUtils.isEmpty(value) && (value.equals("1") || value.equals("0"))) {
            AppConfigStore.putBoolean("TYPE_USE_SYS_SMS", value.equals("1") ? true : false);
            SmsTable.init();
            registerMessageObservers(appContext);
          }
          break;
        case CONFIG_MAJOR_IS_AUTO_ACCEPT:
          Messaging messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setImageShareAutoAccept("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_VS_AUTO_ACCEPT:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setVideoShareAutoAccept("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setGroupFileAutoAccept("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_AUTO_RESEND_POLICY:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setSupAutoResend("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setIdleExitGrpSendBye("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_VCARD_FILE_ANALYSIS:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setVcardIsNotToAnalysis("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setGroupRejoinWithRecipientList("1".equals(value));
            // Also mirrors the value into SciIm under a different major key, with the caller's
            // minor key.
            SciIm.setCfgValue(SciIm.IM_CFG_MAJOR_GROUP_WITH_PARTP_LIST, minor, value);
          }
          break;
        case CONFIG_MAJOR_GROUP_MEMBER_ENTER_INFO_ENABLE:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setMemberEnterInfoEnable("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setIsSupGroupLocationViaFt("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_SUPPORT_IM_DATA_BASE:
          // A static setter, so this key applies even when no Messaging instance exists.
          Messaging.setSupDb("1".equals(value));
          break;
        case CONFIG_MAJOR_INSERT_MEMBER_ENTER_MSG_FOR_MANUAL_ACCEPT:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setInsertMemberEnterMsgForManualAccept("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setImIsSupportUndelivered("1".equals(value));
            // Mirrored into the helper so the uncompleted-message handling follows the same
            // setting as Messaging.
            UncompletedMessageHelper.setSupportUndelivered("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setIsSuptHtmlFilter("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_DELAY_BROADCAST_FAILURE:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setSupBroadFailure("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_ADJUST_CONTACT_URI:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setIsNeedToAdjustUri("1".equals(value));
          }
          break;
        case CONFIG_MAJOR_IS_AUTO_ACCEPT_GROUP_VCARD:
          UncompletedMessageHelper.setAutoAcceptGroupVcard("1".equals(value));
          break;
        case CONFIG_MAJOR_IS_SUP_IM_EXT:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setIsSuptPrvImExt("1".equals(value));
            SciIm.setCfgValue(major, minor, value);
            // Turning the extension on registers loginStatusReceiver, which turns it back off on
            // the next non-3 login status. Turning it off does not unregister the receiver.
            if ("1".equals(value)) {
              if (!statusReceiverRegistered) {
                statusReceiverRegistered = true;
                localBroadcastManager.registerReceiver(loginStatusReceiver, new IntentFilter (
                    "com.huawei.rcs.login.STATUS_CHANGED"));
              }
            }
          }
          break;
        case CONFIG_MAJOR_REJECT_INVITATION_WHEN_EXIT_GROUP:
          messaging = Messaging.getInstance();
          if (messaging != null) {
            messaging.setIsNeedToRejectInvitationWhenExitGroup("1".equals(value));
          }
          // falls through: the value is also stored in the SCI config
        default:
          result = SciIm.setCfgValue(major, minor, value);
          break;
        // Placed after default in the source, but the switch still matches it by value. It returns
        // SciCfg's result.
        case CONFIG_MAJOR_TYPE_USER_AGENT:
          result = SciCfg.setUserAgent(value);
          break;
      }
    }
    return result;
  }

  /**
   * Stores the value into one of five static MessageStore caches, chosen by code 1 to 5. Any other
   * code is ignored.
   */
  public static void setMessageContent(int contentType, String value) {
    if (contentType == 1) {
      MessageStore.addressCache = value;
    } else if (contentType == 2) {
      MessageStore.bodyCache = value;
    } else if (contentType == 3) {
      MessageStore.cachedGroupId = value;
    } else if (contentType == 4) {
      MessageStore.cachedDisplayName = value;
    } else if (contentType == 5) {
      MessageStore.fileKey = value;
    }
  }

  /**
   * Returns 0 when a Messaging instance took the filter and 1 when none exists.
   */
  public static int setMsgTypeFilter(int typeFilter) {
    int result = 1;
    Messaging messaging = Messaging.getInstance();
    if (messaging != null) {
      messaging.setMsgTypeFilter(typeFilter, true);
      result = 0;
    }
    return result;
  }

  /**
   * Uses the cached Messaging reference and always returns 0.
   */
  public static int setRequestDeliveryStatus(boolean requestDelivery) {
    messaging.setSendRequestDeli(requestDelivery);
    return 0;
  }

  public static int setRequestDisplayStatus(boolean requestDisplay) {
    messaging.setSendRequestDisp(requestDisplay);
    return 0;
  }

  /**
   * An empty title is ignored, but the content may be empty. It gets Messaging through appContext
   * rather than the cached reference.
   */
  public static void setWelcomeMessage(String welcomeTitle, String welcomeContent) {
    if (TextUtils.isEmpty(welcomeTitle)) {
      return;
    }
    Messaging.getInstance(appContext).addSecretaryMessageToInbox(welcomeTitle, welcomeContent);
  }
}
