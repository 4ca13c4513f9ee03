/*
 * Forwards native video-share session events to _CallApi and returns 0 from each one. For an
 * incoming session, the call cookie is set to 0 and the event is routed by video_attribute. On
 * termination, the request id is converted through toTermRequestId and only the code is forwarded.
 */
package com.huawei.rcs.call;

import com.huawei.sci.SciCall;
import com.huawei.sci.SciVshrCb;

final class VideoShareEventCallback implements SciVshrCb.Callback {
        @Override
        public final int sciVshrCbIncoming(long call_object, String requestUri, String from, String to,
            int video_attribute, String display_name, String caller_phone) {
        SciCall.setCookie(call_object, 0);
        // A video_attribute of 1 goes to onIncomingVideoShare; any other value, 0 included, is
        // treated as a video-share call.
        if (video_attribute == 1) {
    	_CallApi.onIncomingVideoShare(call_object, requestUri, to, display_name, caller_phone);
        } else {
    	_CallApi.onIncomingVideoShareCall(call_object, requestUri, to, display_name, caller_phone);
        }
        return 0;
    }

        //振铃回调接口的实现。
    @Override
    public final int sciVshrCbAlerting(long call_object, long dialog_id, 
            boolean is_from_fact, boolean is_peer_video) {
    	// is_peer_video and dialog_id are not forwarded.
    	_CallApi.onVideoShareAlerting(call_object, is_from_fact);
        return 0;
    }

    //建立接口的实现。
    @Override
    public final int sciVshrCbTalking(long call_object, long dialog_id, String info) {
    	_CallApi.onVideoShareTalking(call_object, info);
        return 0;
    }
    
    //会话终结结果回调接口的实现。

    @Override
    public final int sciVshrCbTermed(long call_object, long dialog_id ,long request_id,
    		long opcode, long code, long time) {
    	_CallApi.onVideoShareTermed(call_object, _CallApi.toTermRequestId(request_id), code);
        return 0;
    }
}
