/* Stand-in for the native RCS stack's SciGroupCb (where the stack reports public-group events); the real class is called up from JNI, which cannot be had here, so SciGroup's stand-in reports through it. */
package com.huawei.sci;

public class SciGroupCb {
    // Each event is a SciXBuffer handle; the receiver reads its fields and answers 0 when handled.
    public interface GroupCallBack {
        int sciGroupCbCommonOptRsp(long eventId);

        int sciGroupCbCreateGrpWithMemberRsp(long eventId);

        int sciGroupCbJoinGrpRequestIncoming(long eventId);

        int sciGroupCbGrpInvitationIncoming(long eventId);

        int sciGroupCbGrpDismissed(long eventId);

        int sciGroupCbSearchGrpRsp(long eventId);

        int sciGroupCbInviteMemberRsp(long eventId);

        int sciGroupCbJoinGrpRsp(long eventId);

        int sciGroupCbOwnerTransfered(long eventId);

        int sciGroupCbMemberEntered(long eventId);

        int sciGroupCbMemberStateChanged(long eventId);

        int sciGroupCbMemberLeft(long eventId);

        int sciGroupCbMbNameChangeRsp(long eventId);

        int sciGroupCbSelfDeleted(long eventId);

        int sciGroupCbModifyGroupInfoRsp(long eventId);

        int sciGroupCbQueryGrpRsp(long eventId);
    }

    private static volatile GroupCallBack callback;

    public static void setGroupCallBack(GroupCallBack cb) {
        callback = cb;
    }

    static GroupCallBack getGroupCallBack() {
        return callback;
    }
}
