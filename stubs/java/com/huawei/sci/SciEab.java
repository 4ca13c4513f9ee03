/* Stand-in for the native RCS stack's SciEab (enterprise address book requests to the EAB server); the real class is a JNI bridge that cannot be had here, so the configuration is kept in this class and every request is taken and answers 0, with no server reply afterwards. */
package com.huawei.sci;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SciEab {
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

    public static int queryEab(long cookie, long queryBufId, int count, int serviceType) {
        return 0;
    }

    public static int queryGroupEab(long cookie, long queryBufId, int count, String groupName, int serviceType) {
        return 0;
    }

    public static int modifyEab(long cookie, long contactBufId) {
        return 0;
    }

    public static int searchEab(long cookie, int startPage, int pageSize, int contactType, String searchKey) {
        return 0;
    }

    public static int searchEnterpriseStructure(long cookie, int startPage, int pageSize, int contactType, String parentDn) {
        return 0;
    }

    public static int addContactGroup(long cookie, String groupId, String groupName) {
        return 0;
    }

    public static int addCustomGroup(long cookie, int type) {
        return 0;
    }

    public static int modContactGroup(long cookie, String groupUri, String newGroupName) {
        return 0;
    }

    public static int delContactGroup(long cookie, long groupBufId) {
        return 0;
    }

    public static int contactGroupAddMember(long cookie, String groupUri, String contactUri, int contactType) {
        return 0;
    }

    public static int contactGroupAddNewMember(long cookie, String groupUri, String contactUri) {
        return 0;
    }

    public static int contactGroupAddCustomMember(long cookie, String groupUri, long contactBufId) {
        return 0;
    }

    public static int contactGroupDelMember(long cookie, String groupUri, String contactUri, int contactType) {
        return 0;
    }

    public static int contactGroupDelMemberAndRelation(long cookie, String contactUri, String groupUri, int contactType, int all) {
        return 0;
    }

    public static int contactGroupMoveMember(long cookie, String contactUri, String fromGroupUri, String fromGroupName,
            String toGroupUri, String toGroupName) {
        return 0;
    }

    public static int customModifyMember(long cookie, long contactBufId) {
        return 0;
    }
}
