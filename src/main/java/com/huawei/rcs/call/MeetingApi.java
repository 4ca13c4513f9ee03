package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;

/**
 * Video conferences.
 */
public class MeetingApi {
    /**
     * Joins the video conference confId on the conference server serverAddress, with its
     * password. The session is as {@link CallApi#initiateVideoCall(String)} gives it, and
     * com.huawei.rcs.call.CONFERENCE_ENTERED follows once the conference is joined.
     */
    public static CallSession quickJoinVideoConf(String confId, String password, String serverAddress) {
        LogApi.i(_CallApi.TAG, "quickJoinVideoConf " + confId + " at " + serverAddress);
        int errCode = _CallApi.checkVideoCall();
        long callObject = (errCode == CallSession.ERR_NONE)
                ? SciCall.quickJoinVideoConf(confId, password, serverAddress) : 0;
        return _CallApi.outgoing(callObject, errCode, new PeerInfo("sip:" + confId + "@" + serverAddress));
    }
}
