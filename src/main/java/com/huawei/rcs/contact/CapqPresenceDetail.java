package com.huawei.rcs.contact;

/**
 * A PresenceDetail taken from a cached PresenceInfo; the device slot holds the device type
 * (CapabilityApi.EN_SDK_PRES_BUDDY_DEVICE_*) as text.
 */
public class CapqPresenceDetail extends PresenceDetail {
    CapqPresenceDetail(PresenceInfo info) {
        relation = info.relation;
        note = info.note;
        deviceType = String.valueOf(info.deviceType);
        homePage = info.homePage;
        iconPath = info.iconPath;
        nickName = info.nickName;
    }
}
