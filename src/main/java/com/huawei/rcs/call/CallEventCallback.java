/*
 * Receives call events from the native SCI call layer and passes each one to a static handler in
 * _CallApi. Many callbacks drop the dialog or session id. Request ids for hold, unhold and
 * transfer results go through toRequestId, termination ids through toTermRequestId, and network
 * quality through toNetQuality before the handler sees them. Every int callback returns 0,
 * whatever the handler does. Only the referred-call check returns a real answer, taken from
 * CallApi.mCallBack, and the class keeps no state of its own.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb.Callback;

// 呼叫回调接口
final class CallEventCallback implements Callback {
   //来电回调接口的实现。
    @Override
    public final int sciCallCbIncoming(long call_object,
            boolean is_conferenceCall, boolean is_video, boolean is_anonymous,
            boolean is_immediate, String requestUri, String from, String to,
            String caller_phone, String display_name) {
  
        // The call's cookie is set to 0 before the handler runs, the same reset the video-share
        // incoming callback makes.
        SciCall.setCookie(call_object, 0);
        // is_conferenceCall is not passed on.
        _CallApi.onIncomingCall(call_object, is_video, is_anonymous,
                is_immediate, requestUri, from, to, caller_phone, display_name);
        return 0;
    }    
    
    //振铃回调接口的实现。
    @Override
    public final int sciCallCbAlerting(long call_object,
            long dialog_id, boolean on_alerting, boolean is_video) {
        // dialog_id is not forwarded; the handler identifies the call by call_object alone, as
        // most handlers here do.
        _CallApi.onAlerting(call_object, on_alerting, is_video);
        return 0;
    }

    //SIP信息回调接口的实现。
    @Override
    public final int sciCallCbSipInfo(long call_object, int request_code, int status_code, 
            String info) {
            // request_code, status_code and info reach the handler unchanged.
            _CallApi.onSipInfo(call_object, request_code, status_code, info);
        return 0;
    }

    //媒体错误回调接口的实现。 
    @Override
    public final int sciCallCbMediaErr(int status_code, int errorclass, int errcode) {
        // Media errors arrive with no call object; only the status and error codes are passed on.
        _CallApi.onMediaError(status_code, errorclass, errcode);
        return 0;
    }

    //建立接口的实现。
    @Override
    public final int sciCallCbTalking(long call_object, long dialog_id, 
            boolean is_from_fact, boolean is_peer_video, String info) {
        // dialog_id and is_from_fact are dropped; only the peer's video flag and info reach the
        // handler.
        _CallApi.onTalking(call_object, is_peer_video, info);
        return 0;
    }
 
    //会话终结结果回调接口的实现。
    @Override
    public final int sciCallCbTermed(long call_object, long dialog_id ,long request_id,
    		long opcode, long code, long time, String cause, String info) {
		
            // request_id is converted through toTermRequestId before forwarding. The video-share
            // termed callback uses the same conversion.
            _CallApi.onTermed(call_object, _CallApi.toTermRequestId(request_id),
                opcode, code, time, cause, info);
        return 0;
    }

    //保持结果回调接口的实现。
    @Override
    public final int sciCallCbHoldResult(long call_object, long dialog_id, long request_id) {
            // onHoldResult receives the id converted by toRequestId, while onHoldDone on the next
            // line receives the raw request_id; the result is reported before the done notice.
            _CallApi.onHoldResult(call_object, _CallApi.toRequestId(request_id));
            _CallApi.onHoldDone(call_object, request_id);
        return 0;
    }

    //解保持结果回调接口的实现。
    @Override
    public final int sciCallCbUnHoldResult(long call_object, long dialog_id, long request_id) {
            // Same two steps and order as the hold result, with toRequestId converting the id
            // first.
            _CallApi.onUnholdResult(call_object, _CallApi.toRequestId(request_id));
            // As with hold, the done notice gets the unconverted request_id.
            _CallApi.onUnholdDone(call_object, request_id);
        return 0;
    }
    
    //保持回调接口的实现。
    @Override
    public final int sciCallCbHeld(long call_object, long dialog_id) {
        _CallApi.onHeld(call_object);
        return 0;
    }
    
    //解保持回调接口的实现。
    @Override
    public final int sciCallCbUnHeld(long call_object, long dialog_id) {
        
        _CallApi.onUnheld(call_object);
        return 0;
    }
    
    //音频延时回调接口的实现。
    @Override
    public final int sciCallCbAudioDelay(int delay_time) {
    
    // Audio delay is reported without a call object, so it is not tied to a particular call here.
    _CallApi.onAudioDelay(delay_time);
        return 0;
    }

    //DTMF事件上报回调接口的实现。
    @Override
    public final int sciCallCbDtmfEventReport(long call_object, int request_code) {

        _CallApi.onDtmfEvent(call_object, request_code);
        return 0;
    }

    //开始去电回调接口的实现。
    @Override
    public final int sciCallCbOutgoing(long call_object, long dialog_id) {
        // The outgoing event reports only the call object; dialog_id is dropped.
        _CallApi.onOutgoing(call_object);
        return 0;
    }

    //网络状态变化回调接口的实现。
    @Override
    public final int sciCallCbNetStatusChange(long call_object, int errorclass, int errcode) {
        _CallApi.onNetStatusChange(call_object, errorclass, errcode);
        return 0;
    }

    //对端视频分辨率改变回调接口的实现。
    @Override
    public final int sciCallCbResolutionChange(long call_object, 
            int width_pixel, int high_pixel, int stamp) {
        // The peer's width and height in pixels and the stamp value pass through unchanged.
        _CallApi.onResolutionChange(call_object, width_pixel, high_pixel, stamp);
        return 0;
    }

    //本端编码分辨率改变回调接口的实现。
    @Override
    public final int sciCallCbEncodeResolutionChange(long call_object, 
            int width_pixel, int high_pixel, int framerate, boolean is_share) {
    	// Unlike the peer resolution callback, this one also forwards the frame rate and the
    	// is_share flag.
    	_CallApi.onEncodeResolutionChange(call_object, width_pixel, high_pixel, framerate, is_share);
        return 0;
    }

    //代理呼叫状态变化回调接口的实现
    @Override
    public final int sciCallCbAssistantStatusChange(long call_object, long dialog_id) {
    	// The assistant callbacks are among the few that forward dialog_id to the handler.
    	_CallApi.onAssistantStatusChange(call_object, dialog_id);
        return 0;
    }

    //代理呼叫错误状态变化回调接口的实现。
    @Override
    public final int sciCallCbAssistantErrStatusChange(long call_object, long dialog_id) {
    	// Mirrors the status change above, forwarding the same call and dialog ids for the error
    	// case.
    	_CallApi.onAssistantErrStatusChange(call_object, dialog_id);
        return 0;
    }

    //呼叫转移结果回调接口的实现。
    @Override
    public final int sciCallCbTransferResult(long call_object, long dialog_id, long request_id) {
    	// The transfer result uses the same toRequestId conversion as the hold results. The
    	// transfer termed callback passes the raw id.
    	_CallApi.onTransferResult(call_object, _CallApi.toRequestId(request_id));
        return 0;
    }

    //呼叫转移会话终结回调接口的实现。
    @Override
    public final int sciCallCbTransferTermed(long call_object, long dialog_id, long request_id) {
    	_CallApi.onTransferTermed(call_object, request_id);
        return 0;
    }
    
    //视频到达回调接口的实现。
    @Override
    public final int sciCallCbVideoArrived(long call_object, long dialog_id) {
    	// The video arrival, first frame and picture-stop events each forward only the call
    	// object.
    	_CallApi.onVideoArrived(call_object);
        return 0;
    }

    //首帧到达回调接口的实现。
    @Override
    public final int sciCallCbFirstFrameArrived(long call_object, long dialog_id) {
    	_CallApi.onFirstFrameArrived(call_object);
        return 0;
    }

    //停止图像显示回调接口的实现。
    @Override
    public final int sciCallCbStopPictureDisplay(long call_object, long dialog_id) {
    	_CallApi.onPictureDisplayStopped(call_object);
        return 0;
    }

    //上报视频申请请求回调接口的实现。
    @Override
    public final int sciCallCbVideoAddReq(long call_object, long dialog_id) {
    	_CallApi.onVideoAddRequest(call_object);
        return 0;
    }

    //视频申请被拒绝回调接口的实现。
    @Override
    public final int sciCallCbVideoRejected(long call_object, long session_id) {
    	// The session_id of a rejected or cancelled video request is not forwarded.
    	_CallApi.onVideoRejected(call_object);
        return 0;
    }

    //视频申请取消回调接口的实现。
    @Override
    public final int sciCallCbVideoCanceled(long call_object, long session_id) {
    	_CallApi.onVideoCanceled(call_object);
        return 0;
    }

    //视频移除回调接口的实现。
    @Override
    public final int sciCallCbVideoRemoved(long call_object, long dialog_id) {
    	_CallApi.onVideoRemoved(call_object);
        return 0;
    }

    //切换摄像头成功回调接口的实现。
    @Override
    public final int sciCallCbCameraSwitched(long call_object, long dialog_id) {
    	_CallApi.onCameraSwitched(call_object);
        return 0;
    }

    //视频添加完成回调接口的实现。
    @Override
    public final int sciCallCbVideoAdded(long call_object, long dialog_id) {
    	// Only call_object reaches onVideoAdded; the dialog_id is dropped.
    	_CallApi.onVideoAdded(call_object);
        return 0;
    }

    //上报网络质量回调接口的实现。
    @Override
    public final int sciCallCbNetQty(long call_object, long dialog_id, long result) {
    	// The raw network quality result is converted through toNetQuality before it reaches the
    	// handler.
    	_CallApi.onNetQuality(call_object, _CallApi.toNetQuality(result));
        return 0;
    }

    //会议呼叫加入回调接口的实现。
    @Override
    public final int sciCallCbConfEnter(long call_object, long dialog_id) {
    	_CallApi.onConfEntered(call_object);
        return 0;
    }

    //诊断上报回调接口的实现。 
    @Override
    public final int sciCallCbDiagnosesReport(long call_object, int upType, int downType) {
    	// upType and downType are passed as received; this class does not interpret them.
    	_CallApi.onDiagnosesReport(call_object, upType, downType);
        return 0;
    }

    //呼叫前转回调接口的实现。
    @Override
    public final int sciCallCbForwarded(long call_object, long dialog_id) {
    	// Forwarded calls report only the call object.
    	_CallApi.onForwarded(call_object);
        return 0;
    }

    //被转呼叫校验回调接口的实现。
    @Override
    public final boolean sciCallCbCheckReferredCall(String number)    {
        // The referred number is logged in full before the check.
        LogApi.d(_CallApi.TAG,"CallApi sciCallCbCheckReferredCall: "+number);
        // With no CallApi.mCallBack registered, the check answers false; otherwise the registered
        // callback decides.
        if(CallApi.mCallBack==null)
            return false; 
        else
            return CallApi.mCallBack.checkReferredCall(number);
    }

    //摄像头启动回调接口的实现。
    @Override
    public final int sciCallCbCameraStarted(long call_object, long session_id){
    	// The camera, video start and assistant video events carry a session_id that is not
    	// forwarded.
    	_CallApi.onCameraStarted(call_object);
    	return 0;
    }

    //视频开始回调接口的实现。
    @Override
    public final int sciCallCbVideoStarted(long call_object, long session_id){
    	_CallApi.onVideoStarted(call_object);
    	return 0;
    }

    //代理视频申请请求回调接口的实现。
    @Override
    public final int sciCallCbAssistantVideoAddReq(long call_object, long session_id){
    	// The assistant video add and remove requests forward only the call object, unlike the
    	// assistant status callbacks, which also pass dialog_id.
    	_CallApi.onAssistantVideoAddRequest(call_object);
    	return 0;
    }

    //代理视频去申请请求回调接口的实现
    @Override
    public final int sciCallCbAssistantVideoRmvReq(long call_object, long session_id){
    	_CallApi.onAssistantVideoRemoveRequest(call_object);
    	return 0;
    }
}
