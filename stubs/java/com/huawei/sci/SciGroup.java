/* Stand-in for the native RCS stack's SciGroup (public-group requests to the group server); the real class is a JNI bridge that cannot be had here, and the server is outside, so every request is answered "connection failed" through SciGroupCb's GroupCallBack. */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;

/**
 * Configuration values are kept in a map keyed "major/minor": a null value removes the key, and an
 * unset key reads as empty. event starts each answer as a "GroupEvent" buffer holding the result
 * code, cookie, group URL and group id. Most requests go through common, which adds the command
 * type and member URI and answers through sciGroupCbCommonOptRsp. A create with members,
 * modifyGrpInfo, searchGrp and getGroupList answer through their own callback methods. answer
 * returns 0 at once and posts the answer on the main looper. It hands the answer to the current
 * GroupCallBack, if any, and deletes the buffer whether or not it was delivered, so a receiver
 * must not keep the buffer past its call.
 */
public class SciGroup {
    // Result code of every answer: the group server could not be reached.
    private static final long RESULT_CONN_FAIL = 1;

    // Command types of the common-operation answer (event field 101).
    private static final int CMD_CREATE = 1;
    private static final int CMD_MODIFY_NAME = 2;
    private static final int CMD_MODIFY_DESCRIPTION = 3;
    private static final int CMD_MODIFY_BULLETIN = 4;
    private static final int CMD_MODIFY_PERMIT = 5;
    private static final int CMD_DISMISS = 7;
    private static final int CMD_TRANSFER_OWNER = 9;
    private static final int CMD_INVITE_MEMBER = 10;
    private static final int CMD_ACCEPT_INVITE = 11;
    private static final int CMD_REJECT_INVITE = 12;
    private static final int CMD_JOIN = 13;
    private static final int CMD_ACCEPT_JOIN = 14;
    private static final int CMD_REJECT_JOIN = 15;
    private static final int CMD_DELETE_MEMBER = 16;
    private static final int CMD_EXIT = 17;
    private static final int CMD_MODIFY_MY_DISPLAY_NAME = 18;

    // Event fields.
    private static final int FIELD_COOKIE = 100;
    private static final int FIELD_CMD_TYPE = 101;
    private static final int FIELD_RESULT_CODE = 103;
    private static final int FIELD_GROUP_URL = 202;
    private static final int FIELD_GROUP_ID = 205;
    private static final int FIELD_MEMBER_URI = 221;
    // Field 1 of the buffer handed to dismissGrp holds the group id.
    private static final int FIELD_DISMISS_GROUP_ID = 1;

    private static final Map<String, String> cfg = new ConcurrentHashMap<>();

    public static int initial() {
        return 0;
    }

    public static void destroy() {
    }

    public static String getCfgValue(int major, int minor) {
        String value = cfg.get(major + "/" + minor);
        return value == null ? "" : value;
    }

    public static int setCfgValue(int major, int minor, String value) {
        if (value == null) {
            cfg.remove(major + "/" + minor);
        } else {
            cfg.put(major + "/" + minor, value);
        }
        return 0;
    }

    // A create with a member buffer is answered as sciGroupCbCreateGrpWithMemberRsp, one without as
    // a common-operation answer.
    public static int createGroup(String name, String description, String bulletin, int permitType, long cookie,
            long members) {
        if (members == 0) {
            return common(CMD_CREATE, cookie, null, null, null);
        }
        long event = event(cookie, null, null);
        return answer(event, cb -> cb.sciGroupCbCreateGrpWithMemberRsp(event));
    }

    public static int modifyGrpName(String groupUrl, String groupId, String name, long cookie) {
        return common(CMD_MODIFY_NAME, cookie, groupUrl, groupId, null);
    }

    public static int modifyGrpDescription(String groupUrl, String groupId, String description, long cookie) {
        return common(CMD_MODIFY_DESCRIPTION, cookie, groupUrl, groupId, null);
    }

    public static int modifyGrpBulletin(String groupUrl, String groupId, String bulletin, long cookie) {
        return common(CMD_MODIFY_BULLETIN, cookie, groupUrl, groupId, null);
    }

    public static int modifyGrpPermit(String groupUrl, String groupId, int permitType, long cookie) {
        return common(CMD_MODIFY_PERMIT, cookie, groupUrl, groupId, null);
    }

    public static int modifyGrpInfo(String groupUrl, String name, String description, String bulletin,
            int permitType, long cookie) {
        long event = event(cookie, groupUrl, null);
        return answer(event, cb -> cb.sciGroupCbModifyGroupInfoRsp(event));
    }

    public static int dismissGrp(String groupUrl, long request, long cookie) {
        String groupId = SciXBuffer.XBufGetFiledStrX(request, FIELD_DISMISS_GROUP_ID, 0, null);
        return common(CMD_DISMISS, cookie, groupUrl, groupId, null);
    }

    public static int transferOwner(String groupUrl, String groupId, String memberUri, long cookie) {
        return common(CMD_TRANSFER_OWNER, cookie, groupUrl, groupId, memberUri);
    }

    public static int addMember(String groupUrl, String groupId, String memberUri, String name, String info,
            long cookie) {
        return common(CMD_INVITE_MEMBER, cookie, groupUrl, groupId, memberUri);
    }

    public static int acceptAdminInvite(String groupUrl, String groupId, long cookie) {
        return common(CMD_ACCEPT_INVITE, cookie, groupUrl, groupId, null);
    }

    public static int rejectAdminInvite(String groupUrl, String groupId, long cookie) {
        return common(CMD_REJECT_INVITE, cookie, groupUrl, groupId, null);
    }

    public static int join(String groupUrl, String groupId, String info, long cookie) {
        return common(CMD_JOIN, cookie, groupUrl, groupId, null);
    }

    public static int acceptJoinRequest(String groupUrl, String groupId, String memberUri, long cookie) {
        return common(CMD_ACCEPT_JOIN, cookie, groupUrl, groupId, memberUri);
    }

    public static int rejectJoinRequest(String groupUrl, String groupId, String memberUri, long cookie) {
        return common(CMD_REJECT_JOIN, cookie, groupUrl, groupId, memberUri);
    }

    public static int deleteMember(String groupUrl, String groupId, String memberUri, long cookie) {
        return common(CMD_DELETE_MEMBER, cookie, groupUrl, groupId, memberUri);
    }

    public static int exit(String groupUrl, String groupId, long cookie) {
        return common(CMD_EXIT, cookie, groupUrl, groupId, null);
    }

    public static int modifyMyDisplayName(String groupUrl, String groupId, String displayName, long cookie) {
        return common(CMD_MODIFY_MY_DISPLAY_NAME, cookie, groupUrl, groupId, null);
    }

    public static int searchGrp(int start, int count, int keyType, String keyWords, int searchType, long cookie) {
        long event = event(cookie, null, null);
        return answer(event, cb -> cb.sciGroupCbSearchGrpRsp(event));
    }

    // The caller frees its request buffer as soon as this returns, so only the cookie is kept.
    public static int getGroupList(long cookie, long request) {
        long event = event(cookie, null, null);
        return answer(event, cb -> cb.sciGroupCbQueryGrpRsp(event));
    }

    private static int common(int cmdType, long cookie, String groupUrl, String groupId, String memberUri) {
        long event = event(cookie, groupUrl, groupId);
        SciXBuffer.XBufAddInt(event, FIELD_CMD_TYPE, cmdType);
        SciXBuffer.XBufAddStr(event, FIELD_MEMBER_URI, memberUri);
        return answer(event, cb -> cb.sciGroupCbCommonOptRsp(event));
    }

    private static long event(long cookie, String groupUrl, String groupId) {
        long event = SciXBuffer.XBufCreate("GroupEvent");
        SciXBuffer.XBufAddLong(event, FIELD_RESULT_CODE, RESULT_CONN_FAIL);
        SciXBuffer.XBufAddLong(event, FIELD_COOKIE, cookie);
        SciXBuffer.XBufAddStr(event, FIELD_GROUP_URL, groupUrl);
        SciXBuffer.XBufAddStr(event, FIELD_GROUP_ID, groupId);
        return event;
    }

    // Accepts the request (0); the answer comes on the main looper, and its buffer is freed after.
    private static int answer(final long event, final ToIntFunction<SciGroupCb.GroupCallBack> delivery) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SciGroupCb.GroupCallBack cb = SciGroupCb.getGroupCallBack();
                if (cb != null) {
                    delivery.applyAsInt(cb);
                }
                SciXBuffer.XBufDelete(event);
            }
        });
        return 0;
    }
}
