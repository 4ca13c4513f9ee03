/* Stand-in for the native RCS stack's SciEab (enterprise address book requests to the EAB server); the real class is a JNI bridge that cannot be had here, and the server is outside, so the configuration is kept in this class and every request is taken (0) and answered through SciEabCb's error response as the server not being reached. */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongToIntFunction;

/**
 * Configuration values are kept in a map keyed "major/minor": a null value removes the key, and an
 * unset key reads as empty. Each request goes through answer, which fills an "EabErrRsp" buffer
 * from alternating field ids (Integer) and values, adding a String or null as a string and any
 * other Number as a long. It then posts the matching SciEabCb error-response method on the main
 * looper and returns 0 at once. For queries, members drains the query buffer with XBufGetNextUlong
 * and turns each contact's account into a member URI. customModifyMember copies the group name and
 * URI into a fresh Contact buffer.
 */
public class SciEab {
    // The code every error response carries: the EAB server could not be reached.
    private static final long SERVER_ERROR = SciEabCb.EAB_RESULT_CODE_SERVER_ERROR;

    private static final Map<String, String> cfg = new ConcurrentHashMap<>();

    public static int eabInital() {
        return 0;
    }

    public static int eabDestroy() {
        return 0;
    }

    public static String getConfigValue(int major, int minor) {
        String value = cfg.get(major + "/" + minor);
        return value == null ? "" : value;
    }

    public static int setConfigValue(int major, int minor, String value) {
        if (value == null) {
            cfg.remove(major + "/" + minor);
        } else {
            cfg.put(major + "/" + minor, value);
        }
        return 0;
    }

    public static String getRandomGroupId() {
        return null;
    }

    // The query's contacts (field 6 of each Contact buffer) come back as the members the answer names.
    public static int queryEab(long cookie, long queryBufId, int count, int serviceType) {
        return answer(SciEabCb::eabCbQueryEabErrRsp, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, members(queryBufId),
                SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, count, SciEabCb.EN_CES_EAB_PARA_QUERY_TYPE, serviceType);
    }

    public static int queryGroupEab(long cookie, long queryBufId, int count, String groupName, int serviceType) {
        return answer(SciEabCb::eabCbQueryEabErrRsp, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, members(queryBufId),
                SciEabCb.EN_EAB_NTY_PARA_MEMBER_COUNT, count, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, groupName,
                SciEabCb.EN_CES_EAB_PARA_QUERY_TYPE, serviceType);
    }

    public static int modifyEab(long cookie, long contactBufId) {
        return answer(SciEabCb::eabCbModifyPrvEabErrRsp, SciEabCb.EN_EAB_NTY_PARA_ERROR_STATE_CODE, SERVER_ERROR);
    }

    public static int searchEab(long cookie, int startPage, int pageSize, int contactType, String searchKey) {
        return answer(SciEabCb::eabCbSearchEabErrRsp, SciEabCb.EN_EAB_NTY_PARA_COOKIE, cookie,
                SciEabCb.EN_EAB_NTY_PARA_ERROR_STATE_CODE, SERVER_ERROR);
    }

    public static int searchEnterpriseStructure(long cookie, int startPage, int pageSize, int contactType, String parentDn) {
        return answer(SciEabCb::eabCbSearchStructureErrRsp, SciEabCb.EN_EAB_NTY_PARA_COOKIE, cookie);
    }

    public static int addContactGroup(long cookie, String groupId, String groupName) {
        return answer(SciEabCb::eabCbAddGroupErrRsp, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, groupName,
                SciEabCb.EN_EAB_NTY_PARA_GRP_ID, groupId);
    }

    public static int addCustomGroup(long cookie, int type) {
        return answer(SciEabCb::eabCbAddGroupErrRsp);
    }

    public static int modContactGroup(long cookie, String groupUri, String newGroupName) {
        return answer(SciEabCb::eabCbModGroupErrRsp, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, groupUri,
                SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, newGroupName);
    }

    public static int delContactGroup(long cookie, long groupBufId) {
        return answer(SciEabCb::eabCbDelGroupErrRsp, SciEabCb.EN_EAB_NTY_PARA_GRP_ID,
                SciXBuffer.XBufGetFiledStrX(groupBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, 0, null));
    }

    public static int contactGroupAddMember(long cookie, String groupUri, String contactUri, int contactType) {
        return answer(SciEabCb::eabCbGroupAddContactErrRsp, SciEabCb.EN_EAB_NTY_PARA_MEMBER_TYPE, contactType,
                SciEabCb.EN_EAB_NTY_PARA_GRP_ID, groupUri, SciEabCb.EN_EAB_NTY_PARA_URI, contactUri);
    }

    public static int contactGroupAddNewMember(long cookie, String groupUri, String contactUri) {
        return contactGroupAddMember(cookie, groupUri, contactUri, 0);
    }

    public static int contactGroupAddCustomMember(long cookie, String groupUri, long contactBufId) {
        return answer(SciEabCb::eabCbGroupAddContactErrRsp, SciEabCb.EN_EAB_NTY_PARA_MEMBER_TYPE, 1,
                SciEabCb.EN_EAB_NTY_PARA_COOKIE, cookie, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, groupUri,
                SciEabCb.EN_EAB_NTY_PARA_URI, uriOf(contactBufId));
    }

    public static int contactGroupDelMember(long cookie, String groupUri, String contactUri, int contactType) {
        return answer(SciEabCb::eabCbGroupDelContactErrRsp, SciEabCb.EN_EAB_NTY_PARA_GRP_ID, groupUri,
                SciEabCb.EN_EAB_NTY_PARA_URI, contactUri);
    }

    public static int contactGroupDelMemberAndRelation(long cookie, String contactUri, String groupUri, int contactType, int all) {
        return answer(SciEabCb::eabCbGroupDelContactRelationErrRsp, SciEabCb.EN_EAB_NTY_PARA_URI, contactUri);
    }

    public static int contactGroupMoveMember(long cookie, String contactUri, String fromGroupUri, String fromGroupName,
            String toGroupUri, String toGroupName) {
        return answer(SciEabCb::eabCbMoveContactErrRsp, SciEabCb.EN_EAB_NTY_PARA_URI, contactUri,
                SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, fromGroupName, SciEabCb.EN_EAB_NTY_PARA_TO_GRP_NAME, toGroupName);
    }

    public static int customModifyMember(long cookie, long contactBufId) {
        long contact = SciXBuffer.XBufCreate("Contact");
        SciXBuffer.XBufAddStr(contact, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME,
                SciXBuffer.XBufGetFiledStrX(contactBufId, SciEabCb.EN_EAB_NTY_PARA_GRP_NAME, 0, null));
        SciXBuffer.XBufAddStr(contact, SciEabCb.EN_EAB_NTY_PARA_URI, uriOf(contactBufId));
        return answer(SciEabCb::eabCbModCusContactErrRsp, SciEabCb.EN_EAB_NTY_PARA_BUFFER_ID, contact);
    }

    private static String uriOf(long contactBufId) {
        return SciXBuffer.XBufGetFiledStrX(contactBufId, SciEabCb.EN_EAB_NTY_PARA_URI, 0, null);
    }

    // A buffer of member buffers, each naming (field 38) a contact of the query (field 6).
    private static long members(long queryBufId) {
        long members = SciXBuffer.XBufCreate("ContactList");
        for (long contact = SciXBuffer.XBufGetNextUlong(queryBufId); contact != 0;
                contact = SciXBuffer.XBufGetNextUlong(queryBufId)) {
            long member = SciXBuffer.XBufCreate("Contact");
            SciXBuffer.XBufAddStr(member, SciEabCb.EN_EAB_NTY_PARA_URI,
                    SciXBuffer.XBufGetFiledStrX(contact, SciEabCb.EN_EAB_NTY_PARA_ACCOUNT, 0, null));
            SciXBuffer.XBufAddLong(members, 0, member);
        }
        return members;
    }

    // Takes the request (0); the error response, a buffer of the given field and value pairs,
    // comes on the main looper, and its receiver frees it.
    private static int answer(final LongToIntFunction errRsp, Object... fields) {
        final long event = SciXBuffer.XBufCreate("EabErrRsp");
        for (int i = 0; i < fields.length; i += 2) {
            int field = (Integer) fields[i];
            if (fields[i + 1] instanceof String || fields[i + 1] == null) {
                SciXBuffer.XBufAddStr(event, field, (String) fields[i + 1]);
            } else {
                SciXBuffer.XBufAddLong(event, field, ((Number) fields[i + 1]).longValue());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                errRsp.applyAsInt(event);
            }
        });
        return 0;
    }
}
