/*
 * Connects app code to the SciGroup service in both directions. Static request methods send
 * commands through SciGroup, packing lists into SciXBuffer buffers. One callback object,
 * registered in init, receives results and server-pushed events, reads their fields from an event
 * buffer, updates the local group and member tables, and re-sends each event as a
 * LocalBroadcastManager intent with an EVENT_ action and PARAM_ extras. Two static fields are
 * shared: the context saved by init, which every broadcast uses, and groupListIdle, which the
 * login receiver clears and getGroupList consumes. init must run before any request is made or any
 * callback arrives.
 */
package com.huawei.rcs.pubgroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciGroup;
import com.huawei.sci.SciGroupCb;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static. Every request method and callback uses the same saved context and the
 * same database singletons, so each class loader has exactly one such bridge.
 */
public class PubGroupApi {
	/**
	 * Config keys passed as majorType to getConfig and setConfig. setConfig also checks key 5 and
	 * uses it to turn on reading of member display names in query results.
	 */
	public static final int PUBGROUP_CFG_MAJOR_SERVER_IP = 0;
	public static final int PUBGROUP_CFG_MAJOR_SERVER_PORT = 1;
	public static final int PUBGROUP_CFG_MAJOR_URI = 2;
	public static final int PUBGROUP_CFG_MAJOR_HTTP_TYPE = 3;
	public static final int PUBGROUP_CFG_MAJOR_ALL = 4;
	public static final int PUBGROUP_CFG_MAJOR_SUPPORT_PRIVATE_GROUP = 5;
    public static final int PUBGROUP_CFG_MAJOR_BUTT = 0x7FFFFFFF;

	public static final int PUBGROUP_CFG_MINOR_BUTT = 0x7FFFFFFF;
	
	/*
     * Error code.
     */
    public static final int PUBGROUP_RESULT_CODE_ERR_NO = 0;
    public static final int PUBGROUP_RESULT_ERR_CONN_FAIL = 1;            /*网络不可用*/
    public static final int PUBGROUP_RESULT_ERR_CONN_TIMEOUT = 2;         /*连接超时*/
    public static final int PUBGROUP_RESULT_ERR_SERV_DISCED = 3;          /*服务端改变*/
    public static final int PUBGROUP_RESULT_ERR_SEND_FAIL = 4;            /*发送失败*/
    public static final int PUBGROUP_RESULT_ERR_WAIT_RSP_TIMEOUT = 5;     /*等待服务端触发事件超时*/
    public static final int PUBGROUP_RESULT_ERR_IN_REQING = 6;            /*正在请求中*/
    public static final int PUBGROUP_RESULT_ERR_AUTH_FAILED = 7;           /*将动态失败返回该错误码，上层配置有可能有错或者动态失效*/
    public static final int PUBGROUP_RESULT_ERR_SERV_ERR = 8;             /*服务器返回状态为5xx的错误码*/

    public static final int PUBGROUP_RESULT_ERR_CREATE_GRP_EXCEED_MAX_NUM = 9;    /*创建群组个数到达最大值*/
    public static final int PUBGROUP_RESULT_ERR_ADD_GRP_MEMBER_EXCEED_MAX_NUM = 10; /*创建群组时，邀请成员个数到达最大值*/
    public static final int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_MODIFY_GRP_ATTR = 11; /*没有权限修改群组属性 */
    public static final int PUBGROUP_RESULT_ERR_MODIFY_NOT_EXIST_GRP_ATTR = 12; /*修改群组属性指定了不存在的属性*/
    public static final int PUBGROUP_RESULT_ERR_INVITED_USER_IS_NOT_SAME_CORP = 13;  /*被邀请用户不是本企业用户*/
    public static final int PUBGROUP_RESULT_ERR_JOIN_GRP_MEMBER_EXCEED_MAX = 14;  /*加入群组人员个数到达最大值*/
    public static final int PUBGROUP_RESULT_ERR_NOT_GRP_MEMBER_TO_QUIT_GRP = 15;  /*不是群组成员，却申请退出群组*/
    public static final int PUBGROUP_RESULT_ERR_DELETE_NOT_EXIST_GRP_MEMBER = 16;/*删除不存在的群组成员*/
    public static final int PUBGROUP_RESULT_ERR_DELETE_NOT_EXIST_GRP = 17; /*删除不存在的群组*/
    public static final int PUBGROUP_RESULT_ERR_INVITE_USER_EXCEED_MAX_NUM = 18;/*邀请群组成员数量超过最大值*/
    public static final int PUBGROUP_RESULT_ERR_MEMBER_APPLIED_OR_INVITED_NOT_EXIST = 19; /*申请群组或者被邀请人不存在*/
    public static final int PUBGROUP_RESULT_ERR_FORBIDDEN_TO_TANSFER_OWNER_TO_SELF = 20; /*禁止拥有者变更给自己*/
    public static final int PUBGROUP_RESULT_ERR_USER_NOT_EXIST = 21;  /*用户不存在*/
    public static final int PUBGROUP_RESULT_ERR_INVALID_PARAMETER = 22; /*操作参数错误*/
    public static final int PUBGROUP_RESULT_ERR_CREATOR_NOT_EXIST = 23; /*创建者不存在*/
    public static final int PUBGROUP_RESULT_ERR_GRP_ATTR_NOT_ALLOWED_TO_MODIFY = 24;/*禁止修改的属性（如GroupUri,GroupId）被修改*/
    public static final int PUBGROUP_RESULT_ERR_MODIFY_NOT_EXIST_GRP = 25;/* 修改不存在的群组 */
    public static final int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_DELETE_GRP = 26;/*没有权限删除群组*/
    public static final int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_QUERY_GRP = 27;/*没有权限查询群组*/
    public static final int PUBGROUP_RESULT_ERR_FORBIDDEN_TO_TANSFER_OWNER_TO_INACTIVE_MEMBER = 28;/*禁止拥有者移交给无效用户*/
    public static final int PUBGROUP_RESULT_ERR_GRP_MEMBER_ALREADY_EXIST=29;/*群组中已存在该成员，无法添加*/
    public static final int PUBGROUP_RESULT_ERR_GRP_OWNER_NOT_ALLOWED_QUIT_GRP=30;/*群组的owner不能退出群组，如果要退出，请将owner移交*/
    public static final int PUBGROUP_RESULT_ERR_INVITER_IS_NOT_OWNER=31;/*邀请人不是拥有者*/
    public static final int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_APPLY_JOIN_GRP=32;/*没有权限申请加入群组，群组设置了禁止加入*/
    public static final int PUBGROUP_RESULT_ERR_USR_IS_ACTIVE_MEMBER=33;/*用户已经加入群组*/
    public static final int PUBGROUP_RESULT_ERR_USR_IS_NOT_EXIST_WHEN_ACCEPT_APPLICATION=34;/*同意加入群组时，用户已经不存在*/
    public static final int PUBGROUP_RESULT_ERR_OWNER_NOT_ALLOWED_TO_DELETE_SELF=35;/*拥有者不能删除自己*/
    public static final int PUBGROUP_RESULT_ERR_QUERY_NOT_EXIST_GRP=36;/*查询不存在的群组*/
    public static final int PUBGROUP_RESULT_ERR_JOIN_GRP_SUCCESS=37;/*加入群组成功*/
    public static final int PUBGROUP_RESULT_ERR_JOIN_GRP_WAIT_ADMIN_AGREE=38;/*群组需要管理员审核，请等待管理员审核同意*/
    public static final int PUBGROUP_RESULT_ERR_OTHERS=39;/*其他错误*/
	
    /**
     * Values of the opinion field. sciGroupCbInviteMemberRsp adds or refreshes the member only for
     * AGREE. For any other value, NOT_FOUND included, it removes the member's row if one exists.
     */
    public static final int PUBGROUP_OPINION_NOT_FOUND = 0;
    public static final int PUBGROUP_OPINION_AGREE = 1;
    public static final int PUBGROUP_OPINION_NO_AGREE = 2;
    
    /**
     * Join permission kinds. sciGroupCbModifyGroupInfoRsp stores a received permit type only when
     * it lies in 0..2, exactly the range these three values cover.
     */
    public static final int PUBGROUP_PERMIT_TYPE_ADMIN_PERMIT = 0;
    public static final int PUBGROUP_PERMIT_TYPE_APPROVE = 1;
    public static final int PUBGROUP_PERMIT_TYPE_FORBIDDEN = 2;
    
    /**
     * Group state values read in sciGroupCbQueryGrpRsp. ADD and UPDATE both write the group and
     * its members, and DELETE removes them. Any other value only broadcasts. The field is read
     * with default 0, so a response that lacks it is handled as ADD.
     */
    public static final int PUBGROUP_GROUP_STATE_ADD = 0;
    public static final int PUBGROUP_GROUP_STATE_UPDATE = 1;
    public static final int PUBGROUP_GROUP_STATE_DELETE = 2;
    
    /**
     * Presence values forwarded unchanged in PARAM_PUBGROUP_MEMBER_STATE by
     * sciGroupCbMemberStateChanged. Nothing in this class stores them.
     */
    public static final int PUBGROUP_MEMBER_STATE_ONLINE = 0;
    public static final int PUBGROUP_MEMBER_STATE_BUSY = 1;
    public static final int PUBGROUP_MEMBER_STATE_AWAY = 2;
    public static final int PUBGROUP_MEMBER_STATE_CALLING = 3;
    public static final int PUBGROUP_MEMBER_STATE_OFFLINE = 4;
    
    /**
     * Membership status written into MemberInfo. Search results and accepted invitations mark
     * members ACTIVE. Member-entered and query results copy the received state field into the
     * status instead.
     */
    public static final int PUBGROUP_MEMBER_STATUS_ACTIVE = 0;
    public static final int PUBGROUP_MEMBER_STATUS_PENDING = 1;
    
    /**
     * Intent extra keys. Result code and cookie are put as long, so receivers must read them with
     * getLongExtra. Opinion, group state and member state are put as int. The member URI key can
     * be written twice in one intent, and then the later value wins.
     */
    public static final String PARAM_PUBGROUP_COOKIE = "PARAM_PUBGROUP_COOKIE";
    public static final String PARAM_PUBGROUP_RESULT_CODE = "PARAM_PUBGROUP_RESULT_CODE";
    public static final String PARAM_PUBGROUP_GROUP_URL = "PARAM_PUBGROUP_GROUP_URL";
    public static final String PARAM_PUBGROUP_GROUP_ID = "PARAM_PUBGROUP_GROUP_ID";
    public static final String PARAM_PUBGROUP_GROUP_NAME = "PARAM_PUBGROUP_GROUP_NAME";
	public static final String PARAM_PUBGROUP_MEMBER_URI = "PARAM_PUBGROUP_MEMBER_URI";
	public static final String PARAM_PUBGROUP_ADD_MEMBER_FAIL_ARRAY = "PARAM_PUBGROUP_ADD_MEMBER_FAIL_ARRAY";
	public static final String PARAM_PUBGROUP_OWNER_URI = "PARAM_PUBGROUP_OWNER_URI";
	public static final String PARAM_PUBGROUP_OPINION = "PARAM_PUBGROUP_OPINION";
	public static final String PARAM_PUBGROUP_GROUP_STATE = "PARAM_PUBGROUP_GROUP_STATE";
	public static final String PARAM_PUBGROUP_MEMBER_DISPLAY_NAME = "PARAM_PUBGROUP_MEMBER_DISPLAY_NAME";
	public static final String PARAM_PUBGROUP_MEMBER_STATE = "PARAM_PUBGROUP_MEMBER_STATE";
	
	/**
	 * Action for the create-with-members result. The failure list extra is attached only when the
	 * result code is 0.
	 */
	public static final String EVENT_PUBGROUP_CREATE_GROUP_WITH_MEMBER_RSP = "EVENT_PUBGROUP_CREATE_GROUP_WITH_MEMBER_RSP";

	/**
	 * Actions for events the server pushes without a local request. They carry group and member
	 * data but no cookie and no result code.
	 */
	public static final String EVENT_PUBGROUP_GROUP_DISMISSED = "EVENT_PUBGROUP_GROUP_DISMISSED";
	public static final String EVENT_PUBGROUP_OWNER_TRANSFERED = "EVENT_PUBGROUP_OWNER_TRANSFERED";
	public static final String EVENT_PUBGROUP_GROUP_INFO_CHANGED = "EVENT_PUBGROUP_GROUP_INFO_CHANGED";
	public static final String EVENT_PUBGROUP_DISPLAY_NAME_CHANGE = "EVENT_PUBGROUP_DISPLAY_NAME_CHANGE";
	public static final String EVENT_PUBGROUP_MEMBER_STATE_CHANGED = "EVENT_PUBGROUP_MEMBER_STATE_CHANGED";
	
	/**
	 * Response actions that getEventName picks from the command type of a common operation result.
	 * Each carries group id, result code and cookie.
	 */
	public static final String EVENT_PUBGROUP_CREATE_GROUP_RSP = "EVENT_PUBGROUP_CREATE_GROUP_RSP";
	public static final String EVENT_PUBGROUP_MODIFY_GROUP_NAME_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_NAME_RSP";
	public static final String EVENT_PUBGROUP_MODIFY_GROUP_DESCRIPTION_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_DESCRIPTION_RSP";
	public static final String EVENT_PUBGROUP_MODIFY_GROUP_BULLETIN_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_BULLETIN_RSP";
	public static final String EVENT_PUBGROUP_MODIFY_GROUP_PERMIT_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_PERMIT_RSP";
	public static final String EVENT_PUBGROUP_DISMISS_GROUP_RSP = "EVENT_PUBGROUP_DISMISS_GROUP_RSP";
	public static final String EVENT_PUBGROUP_TRANSFER_OWNER_RSP = "EVENT_PUBGROUP_TRANSFER_OWNER_RSP";
	public static final String EVENT_PUBGROUP_INVITE_MEMBER_RSP = "EVENT_PUBGROUP_INVITE_MEMBER_RSP";
	public static final String EVENT_PUBGROUP_ACCEPT_INVITATION_RSP = "EVENT_PUBGROUP_ACCEPT_INVITATION_RSP";
	public static final String EVENT_PUBGROUP_REJECT_INVITATION_RSP = "EVENT_PUBGROUP_REJECT_INVITATION_RSP";
	public static final String EVENT_PUBGROUP_JOIN_GROUP_RSP = "EVENT_PUBGROUP_JOIN_GROUP_RSP";
	public static final String EVENT_PUBGROUP_ACCEPT_JOIN_REQ_RSP = "EVENT_PUBGROUP_ACCEPT_JOIN_REQ_RSP";
	public static final String EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP = "EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP";
	public static final String EVENT_PUBGROUP_DELETE_MEMBER_RSP = "EVENT_PUBGROUP_DELETE_MEMBER_RSP";
	public static final String EVENT_PUBGROUP_EXIT_GROUP_RSP = "EVENT_PUBGROUP_EXIT_GROUP_RSP";
	public static final String EVENT_PUBGROUP_MODIFY_MY_DISPLAY_NAME_RSP = "EVENT_PUBGROUP_MODIFY_MY_DISPLAY_NAME_RSP";
	
	/**
	 * More actions. MODIFY_GROUP_INFO_RSP carries a result code and group id but no cookie. The
	 * remaining actions are pushed events and carry no result code.
	 */
	public static final String EVENT_PUBGROUP_MODIFY_GROUP_INFO_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_INFO_RSP";
	public static final String EVENT_PUBGROUP_MEMBER_LEAVE = "EVENT_PUBGROUP_MEMBER_LEAVE";
	public static final String EVENT_PUBGROUP_MEMBER_ENTER = "EVENT_PUBGROUP_MEMBER_ENTER";
	public static final String EVENT_PUBGROUP_SEARCH_GROUP_RSP = "EVENT_PUBGROUP_SEARCH_GROUP_RSP";
	/**
	 * The action string is "EVENT_PUBGROUP_MEMBER_DELETED", not the constant's own name. Receivers
	 * that match on the raw string must use that text.
	 */
	public static final String EVENT_PUBGROUP_SELF_DELETED = "EVENT_PUBGROUP_MEMBER_DELETED";
	public static final String EVENT_PUBGROUP_JOIN_RESULT = "EVENT_PUBGROUP_JOIN_RESULT";
	public static final String EVENT_PUBGROUP_JOIN_INCOMING = "EVENT_PUBGROUP_JOIN_INCOMING";
	public static final String EVENT_PUBGROUP_INVITE_INCOMING = "EVENT_PUBGROUP_INVITE_INCOMING";
	public static final String EVENT_PUBGROUP_INVITE_RESULT = "EVENT_PUBGROUP_INVITE_RESULT";
	
	/**
	 * Extra that holds the search results as an ArrayList of PubGroup. It is attached only when
	 * the search result code is 0.
	 */
	public static final String PARAM_PUBGROUP_GROUP_INFO_LIST = "PARAM_PUBGROUP_GROUP_INFO_LIST";
	public static final String PARAM_PUBGROUP_DETAIL_INFO = "PARAM_PUBGROUP_DETAIL_INFO";
	
	/**
	 * Public search conditions. searchGroup turns each one into a different pair of arguments for
	 * SciGroup.searchGrp. Any other value sends nothing.
	 */
	public static final int PUBGROUP_SEARCH_KEY_BY_NAME = 0;
	public static final int PUBGROUP_SEARCH_KEY_BY_ID = 1;
	public static final int PUBGROUP_SEARCH_KEY_BY_ALL = 2;
	
	/**
	 * Starts true, so getGroupList does not ask SciGroup to sync until a login happens. The login
	 * receiver sets it false. The next getGroupList call then sends one sync request and sets it
	 * back to true, so each login triggers at most one sync.
	 */
	static boolean groupListIdle = true;
	/**
	 * Saved by init and used by every broadcast in the callback and by getContext.
	 * LocalBroadcastManager.getInstance needs a non-null context, so init must run before events
	 * arrive.
	 */
	static Context context = null;
	
	/**
	 * Listens for the login status action registered in init. It switches the local storage over
	 * to the database of the user who has just logged in.
	 */
	private static BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1, which is not 1, so intents without a status are ignored.
			// Only status 1 reopens storage.
			int newStatus = intent.getIntExtra("new_status", -1);
			if (newStatus == 1) {
				// Same name formula as init: the last user name plus "_PubGroupDatabase", passed
				// through SciSys.encryptData, with ".db" appended. Both places therefore open the
				// same file for the same user.
				String dbName = SciSys.encryptData(LoginApi.getLastUserName() +"_PubGroupDatabase")+".db";
				// The helper singleton is cleared before getInstance is called with the new name.
				// PubGroupTable and PubGroupMappingDao are then both pointed at the helper
				// returned here, so they share one database.
				PubGroupDbHelper.clearInstance();
				PubGroupDbHelper instance = PubGroupDbHelper.getInstance(context, dbName);
				PubGroupTable.getInstance().setDatabase(instance);
				PubGroupMappingDao.getInstance().setHelper(instance);
				// Makes the next getGroupList call send a sync request for the freshly opened
				// database.
				groupListIdle = false;
			}
		}
	};
	
	/**
	 * The single callback passed to SciGroupCb in init. Each method gets a handle to an event
	 * buffer, reads fields by number, and in most cases returns 1 for a 0 handle and 0 after
	 * broadcasting. Wherever a method changes the local tables, it does so before calling
	 * sendBroadcast.
	 */
	private static SciGroupCb.GroupCallBack groupCallBack = new SciGroupCb.GroupCallBack() {
		@Override
		public int sciGroupCbCommonOptRsp(long eventId) {

			int cmdType;
			String groupId;
			String memberUri;
			int ret = 1;

			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP",
						"PubGroupApi sciGroupCbCommonOptRsp evntId is null");
			} else { 
				// groupId and memberUri are read here only for the log line.
				// procCommonOperateEvent reads them again itself.
				groupId = SciXBuffer.XBufGetFiledStrX(eventId, 205, 0, null);
				memberUri = SciXBuffer.XBufGetFiledStrX(eventId, 221, 0, null);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbCommonOptRsp groupId:" + groupId + " memberUri:" + memberUri);
				//读取cmdType
				cmdType = SciXBuffer.XBufGetFiledIntX(eventId, 101, 0, 0);
				
				// Types 6 and 8 are not listed here or in getEventName, so they fall to default,
				// get no broadcast, and make the method return 1.
				switch (cmdType) {
					case 1:// 创建群组
						ret = procCreatGroupEvent(eventId);
						break;
					case 2:// 更改群组名称
					case 3:// 更改群描述
					case 4:// 修改群公告
					case 5:// 修改加入群组许可类型
					case 7:// 解散群组
					case 9:// 移交群主
					case 11:// 接受管理员邀请
					case 12:// 拒绝管理员邀请
					case 13:// 申请加入群组
					case 17:// 退出群组
						ret = procCommonOperateEvent(eventId, false);
						break;
					case 10:// 邀请成员
					case 14:// 接受加入请求
					case 15:// 拒绝加入请求
					case 16:// 删除成员
					case 18:// 设置本端群昵称
						ret = procCommonOperateEvent(eventId, true);
						break;
					default:
						LogApi.e("SA_PUBGROUP", "PubGroupApi sciGroupCbCommonOptRsp unknow event type!");
						break;
				}
			}
			return ret;
		}
		
		// Maps a command type to its response action and returns null for unlisted types. Every
		// type that sciGroupCbCommonOptRsp hands to procCommonOperateEvent has an entry here, so
		// that path gets a non-null name.
		private String getEventName(int cmdType){
			String eventName;
			LogApi.i("SA_PUBGROUP", "getEventName" + " cmdType:" + cmdType);
			switch (cmdType) {
			case 1:  // 创建群组
				eventName = EVENT_PUBGROUP_CREATE_GROUP_RSP;
				break;
			case 2: // 更改群组名称
				eventName = EVENT_PUBGROUP_MODIFY_GROUP_NAME_RSP;
				break;
			case 3: // 更改群描述
				eventName = EVENT_PUBGROUP_MODIFY_GROUP_DESCRIPTION_RSP;
				break;
			case 4: // 修改群公告
				eventName = EVENT_PUBGROUP_MODIFY_GROUP_BULLETIN_RSP;
				break;
			case 5: // 修改加入群组许可类型
				eventName = EVENT_PUBGROUP_MODIFY_GROUP_PERMIT_RSP;
				break;
			case 7: // 解散群组
				eventName = EVENT_PUBGROUP_DISMISS_GROUP_RSP;
				break;
			case 9: // 移交拥有者
				eventName = EVENT_PUBGROUP_TRANSFER_OWNER_RSP;
				break;
			case 10: // 邀请成员
				eventName = EVENT_PUBGROUP_INVITE_MEMBER_RSP;
				break;
			case 11: // 接受管理员邀请
				eventName = EVENT_PUBGROUP_ACCEPT_INVITATION_RSP;
				break;
			case 12: // 拒绝管理员邀请
				eventName = EVENT_PUBGROUP_REJECT_INVITATION_RSP;
				break;
			case 13: // 申请加入群组
				eventName = EVENT_PUBGROUP_JOIN_GROUP_RSP;
				break;
			case 14: // 接受加入请求
				eventName = EVENT_PUBGROUP_ACCEPT_JOIN_REQ_RSP;
				break;
			case 15: // 拒绝加入请求
				eventName = EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP;
				break;
			case 16: // 删除成员
				eventName = EVENT_PUBGROUP_DELETE_MEMBER_RSP;
				break;
			case 17: // 退出群组
				eventName = EVENT_PUBGROUP_EXIT_GROUP_RSP;
				break;
			case 18: // 设置本端群昵称
				eventName = EVENT_PUBGROUP_MODIFY_MY_DISPLAY_NAME_RSP;
				break;
			default:
				LogApi.e("SA_PUBGROUP", "getEventName" + " unknow cmdType:" + cmdType);
				eventName = null;
				break;
			}
			return eventName;
		}

		// Sends the create result without changing the local tables. It always returns 0, whatever
		// the result code, so the caller reports success for any create result.
		private int procCreatGroupEvent(long eventId){
			long resultCode;
			long cookie;
			String groupUrl;
			resultCode = SciXBuffer.XBufGetFiledLongX(eventId, 103, 0, 0L);
			cookie = SciXBuffer.XBufGetFiledLongX(eventId, 100, 0, 0L);
			groupUrl = SciXBuffer.XBufGetFiledStrX(eventId, 202,
					0, null);
			LogApi.i("SA_PUBGROUP", "procCreatGroupEvent" + " resultCode:" + resultCode 
					+ " groupUrl:" + groupUrl);
			
			Intent broadCast = new Intent(EVENT_PUBGROUP_CREATE_GROUP_RSP);
			broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_URL, groupUrl);
			broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE, resultCode);
			broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_COOKIE, cookie);
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
			LogApi.i("SA_PUBGROUP", "PubGroupApi sent creat group rsp");
			
			return 0;
		}
		
		// Reads the common fields, applies this command's local table change only when resultCode
		// is 0, then broadcasts the matching action in every case. Types 10 to 15 change nothing
		// locally. hasMemberUri only decides whether memberUri is added to the intent.
		private int procCommonOperateEvent(long eventId, boolean hasMemberUri) {
			int cmdType = SciXBuffer.XBufGetFiledIntX(eventId, 101, 0, 0);
			long resultCode = SciXBuffer.XBufGetFiledLongX(eventId, 103, 0, 0L);
			String groupId = SciXBuffer.XBufGetFiledStrX(eventId, 205, 0, null);
			String memberUri = SciXBuffer.XBufGetFiledStrX(eventId, 221, 0, null);
			String memberDisplayName = SciXBuffer.XBufGetFiledStrX(eventId, 216, 0, null);
			long cookie = SciXBuffer.XBufGetFiledLongX(eventId, 100, 0, 0L);
			String userUri = "";
			String eventName;
			LogApi.i("SA_PUBGROUP", "procCommonOperateEvent" + " resultCode:" + resultCode 
					+ " groupId:" + groupId);
			
			switch (cmdType) {
				// Each case writes to storage only on success. A failed result still reaches
				// receivers, with its code in the broadcast.
				case 2:
				if (resultCode == 0) {
					LogApi.i("SA_PUBGROUP", "EN_GROUP_CMD_MODIFY_GROUP_NAME");
					String groupName = SciXBuffer.XBufGetFiledStrX(eventId, 206, 0, null);
					PubGroupTable.getInstance().updateGroupName(groupId, groupName);
				}
					break;
				case 3:
				if (resultCode == 0) {
					LogApi.i("SA_PUBGROUP", "EN_GROUP_CMD_MODIFY_GROUP_DESCRIPTION");
					String descr = SciXBuffer.XBufGetFiledStrX(eventId, 209, 0, null);
					PubGroupTable.getInstance().updateDescription(groupId, descr);
				}
					break;
				case 4:
				if (resultCode == 0) {
					LogApi.i("SA_PUBGROUP", "EN_GROUP_CMD_MODIFY_GROUP_BULLETIN");
					String bulletin = SciXBuffer.XBufGetFiledStrX(eventId, 210, 0, null);
					PubGroupTable.getInstance().updateBulletin(groupId, bulletin);
				}
					break;
				case 5:
				if (resultCode == 0) {
					LogApi.i("SA_PUBGROUP", "EN_CGS_CMD_MODIFY_GROUP_PERMIT");
					int permitType = SciXBuffer.XBufGetFiledIntX(eventId, 213, 0, 0);
					PubGroupTable.getInstance().updatePermitType(groupId, permitType);
				}
					break;
				// Dismiss here and exit (type 17) make the same change: the group row and all of
				// its member rows are deleted.
				case 7:
				if (resultCode == 0) {
					LogApi.i("SA_PUBGROUP", "EN_GROUP_CMD_DISMISS_GROUP");
					PubGroupTable.getInstance().deleteGroup(groupId);
					PubGroupMappingDao.getInstance().deleteMembersByGroup(groupId);
				}
					break;
				// On this path memberUri holds the new owner, who is stored as the group's
				// administrator.
				case 9://移交群主
				if (resultCode == 0) {
					LogApi.i("SA_PUBGROUP", "EN_GROUP_CMD_TRANSFER_OWNER");
					PubGroupTable.getInstance().updateAdministrator(groupId, memberUri);
				}
					break;
				// Removes the member named by memberUri from this group only. Other groups that
				// list the same URI are untouched.
				case 16://删除成员
				if (resultCode == 0) {
					LogApi.i("SA_PUBGROUP", "EN_GROUP_CMD_DELETE_MEMBER");
					PubGroupMappingDao.getInstance().deleteMember(groupId, memberUri);
				}
					break;
				case 17:
					if (resultCode == 0) {
						LogApi.i("SA_PUBGROUP", "EN_GROUP_CMD_EXIT_GROUP");
						PubGroupTable.getInstance().deleteGroup(groupId);
						PubGroupMappingDao.getInstance().deleteMembersByGroup(groupId);
					}
					break;
				// Takes the user URI from a separate field and sets only that member's display
				// name. The URI is kept in userUri so that it replaces the memberUri extra further
				// down.
				case 18: // 设置本端群昵称
				if (resultCode == 0) {
					LogApi.i("SA_PUBGROUP", "EN_GROUP_CMD_MODIFY_MY_DISPLAY_NAME");
					userUri = SciXBuffer.XBufGetFiledStrX(eventId, 215, 0, null);
					// The freshly made MemberInfo is discarded when the DAO lookup on the next
					// line replaces it. The row must already exist for the setter call to work.
					MemberInfo memberInfo = new MemberInfo();
					memberInfo = PubGroupMappingDao.getInstance().getMember(groupId, userUri);
					memberInfo.setMyDisplayName(memberDisplayName);
					PubGroupMappingDao.getInstance().updateMember(groupId, memberInfo);
				}
					break;
				default:
					break;
			}
			
			// Uses the cmdType re-read inside this method, which is the same field the dispatcher
			// switched on.
			eventName = getEventName(cmdType);
			
			Intent broadCast = new Intent(eventName);
			broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);// 群组Id
			broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE,
					resultCode);
			broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_COOKIE, cookie);
			// True for types 10, 14, 15, 16 and 18, so those broadcasts name the member concerned.
			// Other types leave the member URI extra unset.
			if (hasMemberUri) {
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, memberUri);
				LogApi.i("SA_PUBGROUP","procCommonOperateEvent " + "memberUri:" + memberUri);
			}
			// The display name extra is skipped when the field is null or exactly one space. Any
			// other value, the empty string included, is attached.
			if (memberDisplayName != null && !" ".equals(memberDisplayName)){//  成员昵称
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_DISPLAY_NAME, memberDisplayName);
				LogApi.i("SA_PUBGROUP","procCommonOperateEvent " + "memberDisplayName:" + memberDisplayName);
			}
			// userUri stays "" unless a type 18 result succeeded. When it is set, it is written
			// under the same key after memberUri. For example, memberUri "a" and userUri "b" send
			// "b".
			if (!"".equals(userUri)){//  成员URI
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, userUri);
				LogApi.i("SA_PUBGROUP","procCommonOperateEvent " + "userUri:" + userUri);
			}
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
			LogApi.i("SA_PUBGROUP", "PubGroupApi sent " + eventName
					+ " broadcast");
			return 0;
		}
		
		@Override
		public int sciGroupCbCreateGrpWithMemberRsp(long eventId) {
			int ret = 1;
			
			if (0 != eventId) {
				long resultCode;
				long cookie;
				List memberList = null;
				String groupUrl;
				
				resultCode = SciXBuffer.XBufGetFiledLongX(eventId, 103, 0, 0L);
				groupUrl = SciXBuffer.XBufGetFiledStrX(eventId, 202, 0, null);
				cookie = SciXBuffer.XBufGetFiledLongX(eventId, 100, 0, 0L);
				
				LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbCreateGrpWithMemberRsp" + " resultCode:" + resultCode);
				if (resultCode == 0) {
					MemberAddFailResult memberAddFailResult;
					memberList = new ArrayList();
					String memberUri;
					String failInfo;
					int memberCount = 0;
					memberCount = SciXBuffer.XBufGetFiledIntX(eventId, 219, 0, 0);
					LogApi.i("SA_PUBGROUP", "sciGroupCbCreateGrpWithMemberRsp" + " memberCount" + memberCount);
					// A count of 0 gives an empty list, which is still attached, so receivers can
					// tell success with no failures from a failed create.
					for (int inum = 0; inum < memberCount; inum++) {
						memberUri = SciXBuffer.XBufGetFiledStrX(eventId,
								221, inum, null);
						failInfo = SciXBuffer.XBufGetFiledStrX(eventId,
								214, inum, null);
						LogApi.i("SA_PUBGROUP", 
								"memberUri:"+memberUri+" failInfo:"+failInfo);
						memberAddFailResult = new MemberAddFailResult();
						memberAddFailResult.setUri(memberUri);
						memberAddFailResult.setFailInfo(failInfo);
						memberList.add(memberAddFailResult);
					}
				}
				Intent broadCast = new Intent(EVENT_PUBGROUP_CREATE_GROUP_WITH_MEMBER_RSP);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE,resultCode);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_URL,groupUrl);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_COOKIE, cookie);
				// memberList is non-null only when resultCode was 0, which is when the failure
				// array extra is present.
				if (memberList != null)
					broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_ADD_MEMBER_FAIL_ARRAY, (Serializable) memberList);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbCreateGrpWithMemberRsp");
				ret = 0;
			} else {
				LogApi.e("SA_PUBGROUP", "PubGroupApi sciGroupCbCreateGrpWithMemberRsp EvntId is null");
			}
			return ret;
		}

		@Override
		public int sciGroupCbJoinGrpRequestIncoming(long eventId) {
			int ret = 0;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP","PubGroupApi sciGroupCbJoinGrpRequestIncoming evntId is null");
				ret = 1;
			}else{
				String memberUri;
				String groupName;
				String groupId;
				String groupUrl;
				String detailInfo;
				
				groupUrl = SciXBuffer.XBufGetFiledStrX(eventId,
						202, 0, null);
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				memberUri = SciXBuffer.XBufGetFiledStrX(eventId,
						221, 0, null);
				groupName = SciXBuffer.XBufGetFiledStrX(eventId,
						206, 0, null);
				detailInfo = SciXBuffer.XBufGetFiledStrX(eventId,
						214, 0, null);
				LogApi.i("SA_PUBGROUP", "groupUrl:"+groupUrl+" groupId:"+groupId+" memberUri:"+memberUri
						+" groupName:"+groupName+" detailInfo"+detailInfo);
				Intent broadCast = new Intent(EVENT_PUBGROUP_JOIN_INCOMING);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_URL, groupUrl);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_NAME, groupName);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, memberUri);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_DETAIL_INFO, detailInfo);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbJoinGrpRequestIncoming");
			}

			return ret;
		}

		@Override
		public int sciGroupCbGrpInvitationIncoming(long eventId) {
			int ret = 0;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP","PubGroupApi sciGroupCbGrpInvitationIncoming evntId is null");
				ret = 1;
			}else{
				String groupUrl;
				String groupId;
				String groupName;
				String detailInfo;
				String groupOwner;
				
				groupUrl = SciXBuffer.XBufGetFiledStrX(eventId,
						202, 0, null);
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				groupName = SciXBuffer.XBufGetFiledStrX(eventId,
						206, 0, null);
				detailInfo = SciXBuffer.XBufGetFiledStrX(eventId,
						214, 0, null);
				groupOwner = SciXBuffer.XBufGetFiledStrX(eventId,
						211, 0, null);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbGrpInvitationIncoming groupUrl:"+groupUrl+" groupId:"+groupId+
						" groupName:"+groupName+ " detailInfo:"+detailInfo+" groupOwner:"+groupOwner);
				Intent broadCast = new Intent(EVENT_PUBGROUP_INVITE_INCOMING);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_URL, groupUrl);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_NAME, groupName);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_DETAIL_INFO, detailInfo);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_OWNER_URI, groupOwner);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbGrpInvitationIncoming");
			}
			return ret;
		}

		@Override
		public int sciGroupCbGrpDismissed(long eventId) {
			int ret = 0;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP","PubGroupApi sciGroupCbGrpDismissed evntId is null");
				ret = 1;
			}else{
				String groupId;
				String groupName;
				
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				groupName = SciXBuffer.XBufGetFiledStrX(eventId,
						206, 0, null);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbGrpDismissed groupId:"+groupId+" groupName"+groupName);
				Intent broadCast = new Intent(EVENT_PUBGROUP_GROUP_DISMISSED);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_NAME, groupName);
				
				// The group row and its member rows are deleted before the broadcast is queued.
				// Local broadcasts are delivered later on the main thread, so receivers already
				// see the table without this group.
				PubGroupTable.getInstance().deleteGroup(groupId);
				PubGroupMappingDao.getInstance().deleteMembersByGroup(groupId);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbGrpDismissed");
			}

			return ret;
		}

		@Override
		public int sciGroupCbSearchGrpRsp(long eventId) {
			List pubGroups = null;
			long resultCode;
			long cookie;
			int count = 0;
			int ret = 1;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP","PubGroupApi sciGroupCbSearchGrpRsp evntId is null");
			}else{
				resultCode = SciXBuffer.XBufGetFiledLongX(eventId, 103, 0, 0L);
				
				// The count is read whatever the result code, but groups are built only when the
				// result code is 0, so a failed search sends no list.
				count = SciXBuffer.XBufGetFiledIntX(eventId, 201, 0, 0);
				cookie = SciXBuffer.XBufGetFiledLongX(eventId, 100, 0, 0L);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbSearchGrpRsp" + " resultCode:"
						+ resultCode + " groupCount:" + count);
				
				if (0 == resultCode) {
					String groupName;
					String groupNumber;
					String groupId;
					String groupUrl;
					String creator;
					String ownerUri;
					String description;
					int permitType;
					
					pubGroups = new ArrayList();
					PubGroup pubGroup;
					MemberInfo admin;
					
					for (int inum = 0; inum < count; inum++) {
						groupName = SciXBuffer.XBufGetFiledStrX(eventId,
								206, inum, null);
						groupNumber = SciXBuffer.XBufGetFiledStrX(eventId,
								204, inum, null);
						groupId = SciXBuffer.XBufGetFiledStrX(eventId,
								205, inum, null);
						groupUrl = SciXBuffer.XBufGetFiledStrX(eventId,
								202, inum, null);
						creator = SciXBuffer.XBufGetFiledStrX(eventId,
								212, inum, null);
						ownerUri = SciXBuffer.XBufGetFiledStrX(eventId,
								211, inum, null);
						description = SciXBuffer.XBufGetFiledStrX(eventId,
								209, inum, null);
						permitType = SciXBuffer.XBufGetFiledIntX(eventId,
								213, inum, 0);
						
						LogApi.i("SA_PUBGROUP","pubGroup index:" + inum
								+ " groupName:" + groupName
								+ " groupId:" + groupId
								+ " groupNumber:" + groupNumber
								+ " creator:" + creator
								+ " groupUrl:" + groupUrl
								+ " description:" + description
								+ " needPermit:" + permitType);
						pubGroup = new PubGroup();
						pubGroup.setName(groupName);
						// Builds a composite id from the group id, "&" and the URL. For example,
						// id "g1" with URL "u1" becomes "g1&u1". This differs from the plain ids
						// that the query callback stores in the local table.
						pubGroup.setGroupId(groupId + "&" + groupUrl);
						pubGroup.setGroupUrl(groupUrl);
						pubGroup.setNumber(groupNumber);
						pubGroup.setCreator(creator);
						pubGroup.setDescription(description);
						pubGroup.setPermitType(permitType);
						
						admin = new MemberInfo();
						admin.setUri(ownerUri);
						admin.setIsOwner(true);
						admin.setStatus(PubGroupApi.PUBGROUP_MEMBER_STATUS_ACTIVE);
						// Creates the list when the new PubGroup has none, so that the owner entry
						// can be added.
						if(pubGroup.getMemberList() == null){
							pubGroup
							.setMemberList(new ArrayList());
						}
						pubGroup.getMemberList().add(admin);
						pubGroups.add(pubGroup);
					}
				}
				Intent broadCast = new Intent(EVENT_PUBGROUP_SEARCH_GROUP_RSP);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE, resultCode);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_COOKIE, cookie);
				// When pubGroups is null the list extra is left out, and getSerializableExtra on
				// that key returns null for receivers.
				if (pubGroups != null) {
					broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_INFO_LIST, (Serializable) pubGroups);
				}
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbSearchGrpRsp");
				ret = 0;
			}
			return ret;
		}

		@Override
		public int sciGroupCbInviteMemberRsp(long eventId) {
			int ret = 1;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP", "PubGroupApi sciGroupCbInviteMemberRsp evntId is null");
			}else{
				String memberUri;
				String groupName;
				String groupId;
				int opinion;
				
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				groupName = SciXBuffer.XBufGetFiledStrX(eventId,
						206, 0, null);
				memberUri = SciXBuffer.XBufGetFiledStrX(eventId,
						221, 0, null);
				opinion = SciXBuffer.XBufGetFiledIntX(eventId,
						217, 0, 0);
				
				if (PubGroupApi.PUBGROUP_OPINION_AGREE == opinion) {
					MemberInfo member = new MemberInfo();
					member.setUri(memberUri);
					member.setStatus(PubGroupApi.PUBGROUP_MEMBER_STATUS_ACTIVE);
					member.setIsOwner(false);
					// Checking hasMember first means an agree for a member already listed updates
					// that row instead of adding another.
					if (true == PubGroupMappingDao.getInstance().hasMember(groupId, memberUri)) {
						LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbInviteMemberRsp Agree exist update member");
						PubGroupMappingDao.getInstance().updateMember(groupId, member);
					} else {
						LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbInviteMemberRsp Agree no exist insert member");
						PubGroupMappingDao.getInstance().insertMember(groupId, member);
					}
				} else {
					if (true == PubGroupMappingDao.getInstance().hasMember(groupId, memberUri)) {
						LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbInviteMemberRsp reject update member");
						PubGroupMappingDao.getInstance().deleteMember(groupId, memberUri);
					}
				}
				LogApi.i("SA_PUBGROUP","PubGroupApi sciGroupCbInviteMemberRsp groupId:"+groupId+
						" groupName:"+groupName+" memberUri:"+memberUri+" opinion:"+opinion);
				Intent broadCast = new Intent(EVENT_PUBGROUP_INVITE_RESULT);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_NAME, groupName);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, memberUri);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_OPINION, opinion);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbInviteMemberRsp");
				ret = 0;
			}
			return ret;
		}

		@Override
		public int sciGroupCbJoinGrpRsp(long eventId) {
			int ret = 0;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP","PubGroupApi sciGroupCbJoinGrpRsp evntId is null");
				ret = 1;
			}else{
				String groupId;
				String groupName;
				int opinion;
				
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				groupName = SciXBuffer.XBufGetFiledStrX(eventId,
						206, 0, null);
				opinion = SciXBuffer.XBufGetFiledIntX(eventId,
						217, 0, 0);
				LogApi.i("SA_PUBGROUP","PubGroupApi sciGroupCbJoinGrpRsp groupName:"+groupName+
						" groupId:"+groupId+" opinion:"+opinion);
				Intent broadCast = new Intent(EVENT_PUBGROUP_JOIN_RESULT);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_NAME, groupName);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_OPINION, opinion);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbJoinGrpRsp");
			}

			return ret;
		}

		@Override
		public int sciGroupCbOwnerTransfered(long eventId) {
			int ret = 0;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP","PubGroupApi sciGroupCbOwnerTransfered evntId is null");
				ret = 1;
			}else{
				String groupId;
				String ownerUri;
				
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				ownerUri = SciXBuffer.XBufGetFiledStrX(eventId,
						211, 0, null);
				LogApi.i("SA_PUBGROUP","PubGroupApi sciGroupCbOwnerTransfered groupId:"+groupId+" ownerUri:"+ownerUri);
				Intent broadCast = new Intent(EVENT_PUBGROUP_OWNER_TRANSFERED);	
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_OWNER_URI, ownerUri);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbOwnerTransfered");
			}

			return ret;
		}


		@Override
		public int sciGroupCbMemberEntered(long eventId) {
			int ret = 1;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP","PubGroupApi sciGroupCbMemberEntered evntId is null");
			}else{
				String memberUri;
				String groupId;
				String groupName;
				int memberstate;
				boolean isOwner;
				
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				groupName = SciXBuffer.XBufGetFiledStrX(eventId,
						206, 0, null);
				memberUri = SciXBuffer.XBufGetFiledStrX(eventId,
						221, 0, null);
				
				memberstate = SciXBuffer.XBufGetFiledIntX(eventId,
						230, 0, 0);
				
				isOwner = SciXBuffer.XBufGetFiledBoolX(eventId,
						231, 0, false);
				
				LogApi.i("SA_PUBGROUP","PubGroupApi sciGroupCbMemberEntered groupId:"+groupId+" memberUri:"
						+memberUri+" groupName:"+groupName);
				MemberInfo member = new MemberInfo();
				
				member.setUri(memberUri);
				member.setStatus(memberstate);
				member.setIsOwner(isOwner);
				
				if (true == PubGroupMappingDao.getInstance().hasMember(groupId, memberUri)) {
					LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbMemberEntered update member");
					PubGroupMappingDao.getInstance().updateMember(groupId, member);
				} else {
					LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbMemberEntered insert member");
					PubGroupMappingDao.getInstance().insertMember(groupId, member);
				}	
				
				Intent broadCast = new Intent(EVENT_PUBGROUP_MEMBER_ENTER);
					broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
					broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_NAME, groupName);
					broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, memberUri);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbMemberEntered");
				ret = 0;
			}

			return ret;
		}

		@Override
		public int sciGroupCbMemberStateChanged(long eventId) {
			int ret = 0;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP", "PubGroupApi sciGroupCbMemberStateChanged evntId is null");
				ret = 1;
			}else{
				String memberUri;
				String groupId;
				int state;
				
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				memberUri = SciXBuffer.XBufGetFiledStrX(eventId,
						221, 0, null);
				state = SciXBuffer.XBufGetFiledIntX(eventId,
						232, 0, 0);

				LogApi.i("SA_PUBGROUP", "memberUri:"+memberUri+" groupId:"+groupId+" state:"+state);
				Intent broadCast = new Intent(EVENT_PUBGROUP_MEMBER_STATE_CHANGED);				
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, memberUri);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_STATE, state);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbMemberStateChanged");
			}

			return ret;
		}

		@Override
		public int sciGroupCbMemberLeft(long eventId) {
			int ret = 0;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP", "PubGroupApi sciGroupCbMemberLeft evntId is null");
				ret = 1;
			}else{
				String memberUri;
				String groupId;
				String groupName;
				
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				groupName = SciXBuffer.XBufGetFiledStrX(eventId,
						206, 0, null);
				memberUri = SciXBuffer.XBufGetFiledStrX(eventId,
						221, 0, null);
				
				LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbMemberLeft groupUri:"+groupId+" memberUri:"+
						memberUri+" groupName:"+groupName);
				PubGroupMappingDao.getInstance().deleteMember(groupId, memberUri);
				Intent broadCast = new Intent(EVENT_PUBGROUP_MEMBER_LEAVE);				
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_NAME, groupName);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, memberUri);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbMemberLeft");
			}

			return ret;
		}

		@Override
		public int sciGroupCbMbNameChangeRsp(long eventId) {
			int ret = 0;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP", "PubGroupApi sciGroupCbMbNameChangeRsp evntId is null");
				ret = 1;
			}else{
				String groupName;
				String memberName;
				String memberUri;
				String groupId;
				String groupUrl;
				String groupNumber;
				
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				groupName = SciXBuffer.XBufGetFiledStrX(eventId,
						206, 0, null);
				groupUrl = SciXBuffer.XBufGetFiledStrX(eventId,
						202, 0, null);
				groupNumber = SciXBuffer.XBufGetFiledStrX(eventId,
						204, 0, null);
				memberUri = SciXBuffer.XBufGetFiledStrX(eventId,
						221, 0, null);
				memberName = SciXBuffer.XBufGetFiledStrX(eventId,
						220, 0, null);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbMbNameChangeRsp groupUri"+groupId+
						" groupName:"+groupName+" groupUrl:"+groupUrl+" groupId:"+groupNumber+
						" memberUri:"+memberUri+" memberName:"+memberName);
				
				// This MemberInfo is immediately replaced by the value getMember returns.
				MemberInfo memberInfo = new MemberInfo();
				memberInfo = PubGroupMappingDao.getInstance().getMember(groupId, memberUri);
				memberInfo.setMyDisplayName(memberName);
				PubGroupMappingDao.getInstance().updateMember(groupId, memberInfo);
				
				Intent broadCast = new Intent(EVENT_PUBGROUP_DISPLAY_NAME_CHANGE);				
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_URI, memberUri);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_MEMBER_DISPLAY_NAME, memberName);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbMbNameChangeRsp");
			}

			return ret;
		}

		@Override
		public int sciGroupCbSelfDeleted(long eventId) {
			int ret = 0;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP", "PubGroupApi sciGroupCbSelfDeleted evntId is null");
				ret = 1;
			}else{
				String groupId;
				
				groupId = SciXBuffer.XBufGetFiledStrX(eventId,
						205, 0, null);
				String groupName;
				groupName = SciXBuffer.XBufGetFiledStrX(eventId,
						206, 0, null);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbSelfDeleted groupUri"+groupId+
						" groupName:"+groupName);
				PubGroupTable.getInstance().deleteGroup(groupId);
				PubGroupMappingDao.getInstance().deleteMembersByGroup(groupId);
				
				Intent broadCast = new Intent(EVENT_PUBGROUP_SELF_DELETED);				
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
				broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_NAME, groupName);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbSelfDeleted");
			}

			return ret;
		}

		@Override
		public int sciGroupCbModifyGroupInfoRsp(long eventId) {
			int ret = 0;
			long resultCode;
			String groupId;
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP",
						"PubGroupApi sciGroupCbModifyGroupInfoRsp EvntId is null");
				ret = 1;
			} else { 
					resultCode = SciXBuffer.XBufGetFiledLongX(eventId, 103, 0, 0L);
					groupId = SciXBuffer.XBufGetFiledStrX(eventId, 202, 0, null);
					groupId = PubGroupTable.getInstance().getGroupIdByUrl(groupId);
					LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbSearchGrpRsp" + " resultCode:"
							+ resultCode);
					
					String name;
					String description;
					String bulletin;
					
					if(0 == resultCode){
						name = SciXBuffer.XBufGetFiledStrX(eventId, 206, 0, null);

						description = SciXBuffer.XBufGetFiledStrX(eventId, 209, 0, null);

						bulletin = SciXBuffer.XBufGetFiledStrX(eventId, 210, 0, null);
						
						// Default -1 marks a missing permit type. It is outside 0..2, so the range
						// check below skips it.
						int permitType = SciXBuffer.XBufGetFiledIntX(eventId, 213, 0, -1);
						if(name != null)
						PubGroupTable.getInstance().updateGroupName(groupId, name);
						if(description != null)
						PubGroupTable.getInstance().updateDescription(groupId, description);
						if(bulletin != null)
						PubGroupTable.getInstance().updateBulletin(groupId, bulletin);
						if(permitType >= 0 && permitType <= 2)
						PubGroupTable.getInstance().updatePermitType(groupId, permitType);
					}

					Intent broadCast = new Intent(EVENT_PUBGROUP_MODIFY_GROUP_INFO_RSP);
					broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_RESULT_CODE,
							resultCode);
					broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID,
							groupId);
					LocalBroadcastManager.getInstance(context).sendBroadcast(
							broadCast);
					LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbModifyGroupInfoRsp");
			}
			return ret;
		}

		@Override
		public int sciGroupCbQueryGrpRsp(long eventId) {
			int ret = 1;
			int groupState;
			
			if (0 == eventId) {
				LogApi.e("SA_PUBGROUP", "PubGroupApi sciGroupCbQueryGrpRsp evntId is null");
			}else{
				long resultCode;
				String groupName;
				String groupNumber;
				String groupId;
				String groupUrl;
				String creator;
				String description;
				String creatTime;
				String bulletin;
				String eTag;
				int permitType;
				PubGroup pubGroup;
				
				resultCode = SciXBuffer.XBufGetFiledLongX(eventId, 103, 0, 0L);
				LogApi.i("SA_PUBGROUP", "PubGroupApi sciGroupCbQueryGrpRsp" + " resultCode:"
						+ resultCode);
				
				// Unlike most callbacks, a failed query sends no broadcast, so receivers hear only
				// of successful snapshots.
				if (0 != resultCode) {
					LogApi.e("SA_PUBGROUP", "PubGroupApi sciGroupCbQueryGrpRsp"
							+ " query group failed, failed code is: " + resultCode );
				}else{
					groupName = SciXBuffer.XBufGetFiledStrX(eventId,
							206, 0, null);
					groupId = SciXBuffer.XBufGetFiledStrX(eventId,
							205, 0, null);
					groupUrl = SciXBuffer.XBufGetFiledStrX(eventId,
							202, 0, null);
					groupNumber = SciXBuffer.XBufGetFiledStrX(eventId,
							204, 0, null);
					creator = SciXBuffer.XBufGetFiledStrX(eventId,
							212, 0, null);
					description = SciXBuffer.XBufGetFiledStrX(eventId,
							209, 0, null);
					creatTime = SciXBuffer.XBufGetFiledStrX(eventId,
							207, 0, null);
					bulletin = SciXBuffer.XBufGetFiledStrX(eventId,
							210, 0, null);
					eTag = SciXBuffer.XBufGetFiledStrX(eventId, 203, 0, null);
					permitType = SciXBuffer.XBufGetFiledIntX(eventId,
							213, 0, 0);
					groupState = SciXBuffer.XBufGetFiledIntX(eventId,
							105, 0, 0);
					LogApi.i("SA_PUBGROUP", "--------------------sciGroupCbQueryGrpRsp group info----------------------------------------");
					LogApi.i("SA_PUBGROUP", "groupName:" + groupName);
					LogApi.i("SA_PUBGROUP", "groupNumber:" + groupNumber);
					LogApi.i("SA_PUBGROUP", "groupUrl:" + groupUrl);
					LogApi.i("SA_PUBGROUP", "groupId:" + groupId);
					LogApi.i("SA_PUBGROUP", "description:" + description);
					LogApi.i("SA_PUBGROUP", "creator:" + creator);
					LogApi.i("SA_PUBGROUP", "creatTime:" + creatTime);
					LogApi.i("SA_PUBGROUP", "bulletin:" + bulletin);
					LogApi.i("SA_PUBGROUP", "eTag:" + eTag);
					LogApi.i("SA_PUBGROUP", "permit:" + permitType);
					LogApi.i("SA_PUBGROUP", "state:" + groupState);
					LogApi.i("SA_PUBGROUP", "--------------------sciGroupCbQueryGrpRsp group info end----------------------------------------");
					switch (groupState){
					case PubGroupApi.PUBGROUP_GROUP_STATE_ADD:
					case PubGroupApi.PUBGROUP_GROUP_STATE_UPDATE:
						pubGroup = new PubGroup();
						pubGroup.setName(groupName);
						pubGroup.setNumber(groupNumber);
						// The plain group id is stored here, unlike the composite id that search
						// results carry.
						pubGroup.setGroupId(groupId);
						pubGroup.setCreator(creator);
						pubGroup.setDescription(description);
						pubGroup.setCreateTime(creatTime);
						pubGroup.setBulletin(bulletin);
						pubGroup.setPermitType(permitType);
						pubGroup.seteTag(eTag);
						pubGroup.setGroupUrl(groupUrl);

						// The URL is passed alongside the PubGroup to both saveGroup and
						// insertGroup. The group URL that dismiss and modifyMyDisplayName later
						// need comes from the table.
						if (true == PubGroupTable.getInstance().isGroupExist(groupId)) {
							LogApi.i("SA_PUBGROUP", "sciGroupCbQueryGrpRsp update pubGroup");
							PubGroupTable.getInstance().saveGroup(pubGroup, groupUrl);
						} else {
							LogApi.i("SA_PUBGROUP", "sciGroupCbQueryGrpRsp insert pubGroup");
							PubGroupTable.getInstance().insertGroup(pubGroup, groupUrl);
						}
						// 成员列表
						String memberUri;
						boolean isOwner;
						int memberCount = 0;
						int mmemberstate;
						// The member count field bounds the loop. Each index reads a URI, an owner
						// flag and a state from the same position.
						memberCount = SciXBuffer.XBufGetFiledIntX(eventId, 219, 0, 0);

						LogApi.i("SA_PUBGROUP", "sciGroupCbQueryGrpRsp" + " memberCount" + memberCount);
						for (int inum = 0; inum < memberCount; inum++) {
							memberUri = SciXBuffer.XBufGetFiledStrX(eventId,
									221, inum, null);
							isOwner = SciXBuffer.XBufGetFiledBoolX(eventId,
									231, inum, false);
							
							mmemberstate = SciXBuffer.XBufGetFiledIntX(eventId,
									230, inum, 0);
							LogApi.i("SA_PUBGROUP","memberUri:" + memberUri+" isOwner:"+isOwner+" status:"+mmemberstate);
							MemberInfo member = new MemberInfo();
							member.setUri(memberUri);
							member.setIsOwner(isOwner);
							member.setStatus(mmemberstate);
							// The display name is read only after setConfig has turned on
							// extendedMappingColumns. Otherwise the MemberInfo is stored without
							// one.
							if(PubGroupDbHelper.extendedMappingColumns) {
								member.setMyDisplayName(SciXBuffer.XBufGetFiledStrX(eventId,
										220, inum, null));
							}
							if (true == PubGroupMappingDao.getInstance().hasMember(groupId, memberUri)) {
								LogApi.i("SA_PUBGROUP", "sciGroupCbQueryGrpRsp update memberInfo");
								PubGroupMappingDao.getInstance().updateMember(groupId, member);
							} else {
								LogApi.i("SA_PUBGROUP", "sciGroupCbQueryGrpRsp insert memberInfo");
								PubGroupMappingDao.getInstance().insertMember(groupId, member);
							}
						}
						break;
					// Delete state removes the group and its members using the groupId from this
					// response.
					case PubGroupApi.PUBGROUP_GROUP_STATE_DELETE:
						LogApi.i("SA_PUBGROUP", "sciGroupCbQueryGrpRsp EN_GROUP_STATE_DELETE");
						PubGroupTable.getInstance().deleteGroup(groupId);
						PubGroupMappingDao.getInstance().deleteMembersByGroup(groupId);
						break;
					default:
						break;	
					}
					// Reached for every state, unknown ones included, so receivers get
					// GROUP_INFO_CHANGED with the state value and can tell which case applied.
					ret = 0;		
					Intent broadCast = new Intent(EVENT_PUBGROUP_GROUP_INFO_CHANGED);
					broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_STATE, groupState);
					broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_ID, groupId);
					broadCast.putExtra(PubGroupApi.PARAM_PUBGROUP_GROUP_URL, groupUrl);
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
					LogApi.i("SA_PUBGROUP", "PubGroupApi sent sciGroupCbQueryGrpFinish");
				}
			}
			return ret;
		}

	};

	/*
	 * 获取配置项
	 */
	public static String getConfig(int majorType, int minorType) {
		
		// Passes both keys straight to SciGroup and returns its value unchanged.
		LogApi.i("SA_PUBGROUP", "getConfig" + " majorType:" + majorType
				+ " minorType:" + minorType);
		return SciGroup.getCfgValue(majorType, minorType);
	}
	
	/*
	 * 设置配置项
	 */
	public static int setConfig(int majorType, int minorType, String value) {
		
		// For key 5, any non-null value other than "0" sets extendedMappingColumns to true before
		// the value goes to SciGroup. "0" or null leave the flag as it was, so it never turns off
		// here. The method returns 0 whatever setCfgValue does.
		LogApi.i("SA_PUBGROUP", "setConfig" + " majorType:" + majorType
				+ " minorType:" + minorType + " configValue" + value);
		if(PUBGROUP_CFG_MAJOR_SUPPORT_PRIVATE_GROUP == majorType){
			if(value != null && !("0".equals(value)))
				PubGroupDbHelper.extendedMappingColumns = true;
		}
		SciGroup.setCfgValue(majorType, minorType, value);
		return 0;
	}
	
    /*
     * 创建群组
     * @param groupName/description/bulletin/permitType 群组信息
     * @param cookie 回调事件的cookie，对应事件 PubGroupApi#EVENT_PUBGROUP_CREATE_GROUP_RSP
     */
    public static int create(String groupName, String description, String bulletin, int permitType, long cookie) {
    	// A null name returns 1 without calling SciGroup. The last argument is 0, meaning no
    	// member buffer, and the result arrives as EVENT_PUBGROUP_CREATE_GROUP_RSP.
    	int ret = 1;
    	LogApi.i("SA_PUBGROUP", "create" + " name:" + groupName
				+ " description:" + description + " bulletin" + bulletin 
				+ " permitType:" + permitType);
    	if (groupName == null){
    		LogApi.e("SA_PUBGROUP", "create" + " name is null.");
    	}else {
    		ret = SciGroup.createGroup(groupName, description, bulletin, permitType, cookie, 0);
    	}
    	
    	return ret;
    }
    
    /*
     * 创建群组
     * @param groupName/description/bulletin/permitType 群组信息
     * @param memberAddParamList 邀请人员列表
     * @param cookie 回调事件的cookie，对应事件 PubGroupApi#EVENT_PUBGROUP_CREATE_GROUP_RSP
     */
    public static int create(String groupName, String description, String bulletin, int permitType, 
    		List memberAddParamList, long cookie) {
    	// Packs the invitees into one buffer: each member's info and then its URI, followed by the
    	// member count. For example, two members give info1, uri1, info2, uri2, 2. The result
    	// arrives in sciGroupCbCreateGrpWithMemberRsp.
    	String info;
    	int ret = 1;
    	long instId = 0;
    	LogApi.i("SA_PUBGROUP", "create group with member" + " name:" + groupName
				+ " description:" + description + " bulletin:" + bulletin 
				+ " permitType:" + permitType);
    	if (groupName == null){
    		LogApi.e("SA_PUBGROUP", "create group with member" + " name is null.");
    	} else {
    		// The buffer is created even when the list is null or empty. It is then passed with no
    		// entries and no count.
    		instId = SciXBuffer.XBufCreate("Group");
    		if (memberAddParamList != null && memberAddParamList.size() > 0) {
    			for (int i = 0; i < memberAddParamList.size(); i++) {
    				info = ((MemberAddParam)memberAddParamList.get(i)).getInfo();
    				// An empty or null info becomes a single space, so every member adds one info
    				// entry and infos stay paired with URIs by index.
    				if (TextUtils.isEmpty(info)) {
    					info = " ";
    				}
    			    SciXBuffer.XBufAddStr(instId, 3348, info);
    			    SciXBuffer.XBufAddStr(instId, 3340, ((MemberAddParam)memberAddParamList.get(i)).getUri()); //邀请人员uri
    			}
    			SciXBuffer.XBufAddInt(instId, 3357, memberAddParamList.size());
    		}
			ret = SciGroup.createGroup(groupName, description, bulletin, permitType, cookie, instId);
    	}
    	
    	return ret;
    }
	
	/*
     * 群主可删除群组
     * @param groupId 群组Id
     */
    public static int dismiss(String groupId) {
    	// Needs the group's URL from the local table and returns 1 without a request when groupId
    	// is null or the group is not stored. The buffer carries the groupId only when it was
    	// created.
    	int ret = 1;
    	long instId = 0;
    	LogApi.i("SA_PUBGROUP", "dismiss");
    	if (groupId == null) {
    		LogApi.e("SA_PUBGROUP", "dismiss" + " groupId is null.");
    	} else {
        	String groupUrl = PubGroupTable.getInstance().getGroupUrl(groupId);
        	if (groupUrl == null) {
        		LogApi.e("SA_PUBGROUP", "dismiss" + " groupUrl is null.");
        	} else {
        		instId = SciXBuffer.XBufCreate("dismiss");
        		if (0 != instId) {
        			SciXBuffer.XBufAddStr
        			(instId, 1, groupId);
        		}
        		LogApi.i("SA_PUBGROUP", "dismiss"
        				+ " groupUrl:" + groupUrl);
        		ret = SciGroup.dismissGrp(groupUrl, instId, 0);
        	}
    	}
    	
    	return ret;
    }

	/*
     * 获取群列表
     */
    public static List getGroupList() {
    	// Returns summaries read from the local table: null when the table is empty or the buffer
    	// could not be created, otherwise one PubGroupSummary per group. The same loop adds five
    	// fields per group to the buffer, always in the same order, for the sync request below.
    	long instId = SciXBuffer.XBufCreate("getGroupList"); 
    	List summaryList = null;
    	if (0 == instId) {
    		LogApi.e("SA_PUBGROUP", "getGroupList" + " : zBufId is null!" );
    	} else {
    		List groupList = PubGroupTable.getInstance().getAllGroups();
    		LogApi.i("SA_PUBGROUP", "getGroupList" + " : group count:" + groupList.size());
    		
    		if (groupList.size() > 0) {
    			summaryList = new ArrayList();
    			for (int i = 0; i < groupList.size(); i++) {
    				SciXBuffer.XBufAddStr(instId, 205, ((PubGroup)groupList.get(i)).getGroupId());
    				SciXBuffer.XBufAddStr(instId, 202, ((PubGroup)groupList.get(i)).getGroupUrl());
    				SciXBuffer.XBufAddStr(instId, 206, ((PubGroup)groupList.get(i)).getName());
    				SciXBuffer.XBufAddStr(instId, 203, ((PubGroup)groupList.get(i)).geteTag());
    				SciXBuffer.XBufAddStr(instId, 204, ((PubGroup)groupList.get(i)).getNumber());
    				LogApi.i("SA_PUBGROUP", "---------getGroupList group index:" + i
                            + "----------------------");
    				LogApi.i("SA_PUBGROUP", "groupId:" + ((PubGroup)groupList.get(i)).getGroupId());
    				LogApi.i("SA_PUBGROUP", "number:" + ((PubGroup)groupList.get(i)).getNumber());
    				LogApi.i("SA_PUBGROUP", "name:" + ((PubGroup)groupList.get(i)).getName());
    				LogApi.i("SA_PUBGROUP", "eTag:" + ((PubGroup)groupList.get(i)).geteTag());
    				LogApi.i("SA_PUBGROUP", "Description:" + ((PubGroup)groupList.get(i)).getDescription());
    				LogApi.i("SA_PUBGROUP", "Bulletin:" + ((PubGroup)groupList.get(i)).getBulletin());
    				LogApi.i("SA_PUBGROUP", "groupUrl:" + ((PubGroup)groupList.get(i)).getGroupUrl());
    				LogApi.i("SA_PUBGROUP", "---------getGroupList group index:" + i
                            + " end-------------------");
    				PubGroupSummary pubGroupSummary = new PubGroupSummary();
    				pubGroupSummary.setGroupId(((PubGroup)groupList.get(i)).getGroupId());
    				pubGroupSummary.setName(((PubGroup)groupList.get(i)).getName());
    				pubGroupSummary.setNumber(((PubGroup)groupList.get(i)).getNumber());
    				pubGroupSummary.setDescription(((PubGroup)groupList.get(i)).getDescription());
    				pubGroupSummary.setBulletin(((PubGroup)groupList.get(i)).getBulletin());
    				summaryList.add(pubGroupSummary);
    			}
			}
    		// Sends the sync only once per login, when the receiver has cleared groupListIdle. The
    		// group count is appended after the per-group fields, and the flag is reset so later
    		// calls just read the table.
    		if (!groupListIdle) {
				//SDK更新本地群信息
				SciXBuffer.XBufAddInt(instId, 201, groupList.size());
				SciGroup.getGroupList(0, instId);
				// The buffer is deleted on both paths right after use, so it is not kept beyond
				// this call.
				SciXBuffer.XBufDelete(instId);
				groupListIdle = true;
    		} else {
    			SciXBuffer.XBufDelete(instId);
    		}
    	}
    	return summaryList;
    }
    
    /*
     * 修改本端的群昵称
     * @param groupId 群组Id
     * @param pcDispName 本端的群昵称
     * @param cookie 回调事件的cookie，对应事件 PubGroupApi#EVENT_PUBGROUP_MODIFY_MY_DISPLAY_NAME_RSP
     */
    public static int modifyMyDisplayName(String groupId, String pcDispName, long cookie) {
    	
    	// A null groupId returns 1. A null display name is only logged and still sent. The group
    	// URL comes from the local table and is passed on even when that lookup finds nothing.
    	LogApi.i("SA_PUBGROUP", "modifyMyDisplayName" + " groupId:" + groupId + " pcDispName:" + pcDispName);
    	int ret = 1;
    	if(groupId == null){
    		LogApi.e("SA_PUBGROUP", "groupId is null");
    	}else{
    		if(pcDispName == null){
    			LogApi.i("SA_PUBGROUP", "pcDispName is null");
    		}
    		ret = SciGroup.modifyMyDisplayName(PubGroupTable.getInstance().getGroupUrl(groupId),
    				groupId, pcDispName, cookie);
    	}
    	return ret;
    }
    
    /*
     * 接受群邀请，即接受管理员邀请
     * @param groupId 群组Id
     */
    public static int acceptInvitation(String groupId) {
    	// Passes a null URL and leaves SciGroup to identify the group from its id alone. Cookie 0
    	// is used, and the result arrives as EVENT_PUBGROUP_ACCEPT_INVITATION_RSP.
    	int ret = 1;
    	LogApi.i("SA_PUBGROUP", "acceptInvitation" + " groupId:" + groupId);
    	if (groupId == null) {
    		LogApi.e("SA_PUBGROUP", "acceptInvitation" + " groupId is null.");
    	} else {
    			ret = SciGroup.acceptAdminInvite(null, groupId, 0); 
    	}
    	
    	return ret;
    }
    
    /*
     * 接受群邀请，即接受管理员邀请
     * @param groupId 群组Id
     * @param groupUrl 群组Url
     */
    public static int acceptInvitation(String groupId, String groupUrl) {
    	// Overload for callers that hold the group URL, for example from the invitation broadcast.
    	// Both arguments must be non-null, or the method returns 1 without a request.
    	int ret = 1;
    	
    	LogApi.i("SA_PUBGROUP", "acceptInvitation" + " groupId:" + groupId
    			+ " groupUrl:" + groupUrl);
    	if (groupId == null) {
    		LogApi.e("SA_PUBGROUP", "acceptInvitation" + " groupId is null.");
    	} else if (groupUrl == null) {
    		LogApi.e("SA_PUBGROUP", "acceptInvitation" + " groupUrl is null.");
    	} else {
    		ret = SciGroup.acceptAdminInvite(groupUrl, groupId, 0); 
    	}
    	
    	return ret;
    }
    
    /*
     * 拒绝群邀请
     * @param groupId 群组Id
     */
    public static int rejectInvitation(String groupId) {
    	// Same shape as acceptInvitation with a null URL. The result arrives as
    	// EVENT_PUBGROUP_REJECT_INVITATION_RSP.
    	int ret = 1;
    	LogApi.i("SA_PUBGROUP", "rejectInvitation" + " groupId:" + groupId);
    	if (groupId == null) {
    		LogApi.e("SA_PUBGROUP", "rejectInvitation" + " groupId is null.");
    	} else {
    			ret = SciGroup.rejectAdminInvite(null, groupId, 0); 
    	}
    	
    	return ret;
    }
    
    /*
     * 拒绝群邀请
     * @param groupId 群组Id
     * @param groupUrl 群组Url
     */
    public static int rejectInvitation(String groupId, String groupUrl) {
    	// Overload that needs both id and URL. A null in either returns 1 and sends nothing.
    	int ret = 1;
    	LogApi.i("SA_PUBGROUP", "rejectInvitation" + " groupId:" + groupId
    			+ " groupUrl:" + groupUrl);
    	if (groupId == null) {
    		LogApi.e("SA_PUBGROUP", "rejectInvitation" + " groupId is null.");
    	} else if (groupUrl == null) {
        		LogApi.e("SA_PUBGROUP", "rejectInvitation" + " groupUrl is null.");
        } else {
        		ret = SciGroup.rejectAdminInvite(groupUrl, groupId, 0);
        }
    	
    	return ret;
    }
    
    /*
     * 接受成员的加群请求
     * @param joiningUri 申请加群成员地址
     * @param groupId 群组Id
     */
    public static int acceptJoinReq(String joiningUri, String groupId) {
    	// Accepts a pending join request, passing a null URL and cookie 0. The result comes back
    	// through command type 14 and carries the member URI.
    	int ret = 1;
    	
    	LogApi.i("SA_PUBGROUP", "acceptJoinReq" + " groupId:" + groupId
    			+ " uri" + joiningUri);
    	if (groupId == null) {
    		LogApi.e("SA_PUBGROUP", "acceptJoinReq" + " groupId is null.");
    	} else if (joiningUri == null) {
    		LogApi.e("SA_PUBGROUP", "acceptJoinReq" + " uri is null.");
    	} else {
    		ret = SciGroup.acceptJoinRequest(null, groupId, joiningUri, 0); 
    	}
    	
    	return ret;
    }
    
    /*
     * 接受成员的加群请求
     * @param joiningUri 申请加群成员地址
     * @param groupId 群组Id
     * @param groupUrl 群组Url
     */
    public static int acceptJoinReq(String joiningUri, String groupId, String groupUrl) {
    	// Overload with the group URL. All three arguments must be non-null, or the method returns
    	// 1 without a request.
    	int ret = 1;
    	
    	LogApi.i("SA_PUBGROUP", "acceptJoinReq" + " groupId:" + groupId
    			+ " uri" + joiningUri + " groupUrl:" + groupUrl);
    	if (groupId == null) {
    		LogApi.e("SA_PUBGROUP", "acceptJoinReq" + " groupId is null.");
    	} else if (joiningUri == null) {
    		LogApi.e("SA_PUBGROUP", "acceptJoinReq" + " uri is null.");
    	} else if (groupUrl == null) {
    		LogApi.e("SA_PUBGROUP", "acceptJoinReq" + " groupUrl is null.");
    	} else {
    			ret = SciGroup.acceptJoinRequest(groupUrl, groupId, joiningUri, 0); 
        }
    	return ret;
    }
    
    /*
     * 拒绝成员的加群请求
     * @param joiningUri 申请加群成员地址
     * @param groupId 群组Id
     */
    public static int rejectJoinReq(String joiningUri, String groupId) {
    	// Declines a pending join request, passing a null URL. The result comes back through
    	// command type 15 with the member URI.
    	int ret = 1;
    	LogApi.i("SA_PUBGROUP", "rejectJoinReq" + " groupId:" + groupId
    			+ " uri" + joiningUri);
    	if (groupId == null) {
    		LogApi.e("SA_PUBGROUP", "rejectJoinReq" + " groupId is null.");
    	} else if (joiningUri == null) {
    		LogApi.e("SA_PUBGROUP", "rejectJoinReq" + " uri is null.");
    	} else {
    			ret = SciGroup.rejectJoinRequest(null, groupId, joiningUri, 0); 
    	}
    	return ret;
    }
    
    /*
     * 拒绝成员的加群请求
     * @param joiningUri 申请加群成员地址
     * @param groupId 群组Id
     * @param groupUrl 群组Url
     */
    public static int rejectJoinReq(String joiningUri, String groupId, String groupUrl) {
    	// Overload with the group URL. Each null argument is checked in turn, and any one of them
    	// returns 1.
    	int ret = 1;
    	
    	LogApi.i("SA_PUBGROUP", "rejectJoinReq" + " groupId:" + groupId
    			+ " uri" + joiningUri + " groupUrl:" + groupUrl);
    	if (groupId == null) {
    		LogApi.e("SA_PUBGROUP", "rejectJoinReq" + " groupId is null.");
    	} else if (joiningUri == null) {
    		LogApi.e("SA_PUBGROUP", "rejectJoinReq" + " uri is null.");
    	} else if (groupUrl == null) {
    		LogApi.e("SA_PUBGROUP", "rejectJoinReq" + " groupUrl is null.");
    	} else {
    		ret = SciGroup.rejectJoinRequest(groupUrl, groupId, joiningUri, 0);
    	}
    	
    	return ret;
    }
    
    /*
     * 搜索群组
     * @param startNum 获取结果集的起始位置
     * @param needCount 所需搜索结果的个数
     * @param condition 搜索条件，对应值见群组API#PUBGROUP_SEARCH_KEY_BY_NAME等
     * @param keyWords 搜索关键字
     * @param cookie 回调事件的cookie，对应事件 PubGroupApi#EVENT_PUBGROUP_SEARCH_GROUP_RSP
     */
    public static int searchGroup(int startNum, int needCount, int condition,
    		String keyWords, long cookie) {
    	// Maps each condition to the third and fifth arguments of searchGrp: by name gives 0 and
    	// 0, by id gives 1 and 1, by all gives 0 and 2. An unknown condition returns 1 without a
    	// request. Results come back in sciGroupCbSearchGrpRsp with the given cookie.
    	int ret = 1;
    	LogApi.i("SA_PUBGROUP", "searchGroup" + " startPage:" + startNum + "pageSize"
    			+ needCount + " searchType:" + condition + " value:" + keyWords);
    	switch (condition) {
    	case PUBGROUP_SEARCH_KEY_BY_NAME:
    		ret = SciGroup.searchGrp(startNum, needCount, 0, keyWords, 0, cookie);
    		break;
    	case PUBGROUP_SEARCH_KEY_BY_ID:
    		ret = SciGroup.searchGrp(startNum, needCount, 1, keyWords, 1, cookie);
			break;
    	case PUBGROUP_SEARCH_KEY_BY_ALL:
    		ret = SciGroup.searchGrp(startNum, needCount, 0, keyWords, 2, cookie);
			break;
		default:
			LogApi.e("SA_PUBGROUP", "searchGroup" + " invalid searchType:" + condition);
			break;
    	}
    	return ret;
    }
    
    /*
     * 查询群组信息
     * @param groupId 群组Id
     */
    public static PubGroup queryGroupInfo(String groupId) {
    	// Reads only the local table and sends no request, so the result is as fresh as the last
    	// query callback. It returns null for a group that is not stored.
    	LogApi.i("SA_PUBGROUP", "queryGroupInfo : groupId:" + groupId
    			);
    	PubGroup pubGroup = PubGroupTable.getInstance().getGroup(groupId);

    	if(pubGroup != null){
    		LogApi.i("SA_PUBGROUP", "---------group begin----------------------");
    		LogApi.i("SA_PUBGROUP", "groupId:"+pubGroup.getGroupId());
    		LogApi.i("SA_PUBGROUP", "number:"+pubGroup.getNumber());
    		LogApi.i("SA_PUBGROUP", "name:"+pubGroup.getName());
    		LogApi.i("SA_PUBGROUP", "eTag:"+pubGroup.geteTag());
    		LogApi.i("SA_PUBGROUP", "Description:"+pubGroup.getDescription());
    		LogApi.i("SA_PUBGROUP", "Bulletin:"+pubGroup.getBulletin());
    		LogApi.i("SA_PUBGROUP", "---------group end-------------------");
    	}
    	return pubGroup;
    }

	/*
	 * 初始化接口
	 */
	public static void init(Context mContext) {
		// The context is saved first, because every broadcast in the callback and the login
		// receiver's database setup depend on it.
		context = mContext;
		
		// The callback is registered and storage is opened before SciGroup.initial is called.
		SciGroupCb.setGroupCallBack(groupCallBack);
		// Opens the database named after the last logged-in user with the same formula the login
		// receiver uses. Table and DAO share this helper.
		String dbName = SciSys.encryptData(LoginApi.getLastUserName() +"_PubGroupDatabase")+".db";
		PubGroupDbHelper instance = PubGroupDbHelper.getInstance(context, dbName);
		PubGroupTable.initialize(instance);
		PubGroupMappingDao.initialize(instance);
				
		// The login receiver is registered on the local broadcast manager, so only local
		// broadcasts of this action switch the database.
		LocalBroadcastManager
		.getInstance(context)
		.registerReceiver(loginStatusReceiver,
				new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
		
		// A non-zero result is only logged. init still returns normally, with the callback and
		// receiver in place.
		int initRtn = SciGroup.initial();

		if (initRtn != 0) {
			LogApi.e("SA_PUBGROUP", "SciGroup.initial failed");
		}
	}
	
	/*
	 * 释放接口
	 */
	public static void destroy() {
		// Only SciGroup is torn down here. The receiver registered in init and the saved context
		// are left unchanged.
		SciGroup.destroy();
	}
	
	/*
	 * The context init() was given; PubGroupTable sends its change events through it.
	 */
	static Context getContext() {
		// Returns null until init has run.
		return context;
	}
}
