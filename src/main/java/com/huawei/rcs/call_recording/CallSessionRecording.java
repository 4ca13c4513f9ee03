/*
 * Static wrappers that forward per-call recording, video snapshot and video recording requests to
 * SciCall, recording mode to SciMedia, and standalone microphone recording, playback and level
 * queries to _CallApi. Each returns the lower layer's int status unchanged, and every method
 * except the level and snapshot queries first logs through SciLog.logApi under one shared tag.
 */
package com.huawei.rcs.call_recording;

import com.huawei.rcs.call._CallApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;

import java.io.Serializable;

public class CallSessionRecording implements Serializable

{

	/**
	 * Tag passed to SciLog.logApi by every logging method in this class.
	 */
	private static String logTag = "CallApi";
	public static int getInputVolumeWave() {
		return _CallApi.getMicLevel();
	}


	public static int getOutputVolumeWave() {
		return _CallApi.getSpkLevel();
	}


	public static int getVideoSnapshot(long callID, int codec, String filepath) {
		// The (int) cast keeps only the low 32 bits of callID, so 4294967297L arrives as 1; call
		// IDs must fit in an int to reach the right call.
		return SciCall.getVideoSnapshot((int) callID, codec, filepath);
	}
	public static int pauseAudioRecording(long callID) {
		SciLog.logApi(logTag, "pauseAudioRecording ID:" + callID);
		// Pause and resume share SciCall.pauseRecording and differ only in the flag: 1 here, 0 in
		// resumeAudioRecording.
		return SciCall
				.pauseRecording((int) callID, 1);
	}
	public static int resumeAudioRecording(long callID) {
		SciLog.logApi(logTag, "resumeAudioRecording ID:" + callID);
		return SciCall
				.pauseRecording((int) callID, 0);
	}
	public static int setRecMode(boolean recMode) {
		SciLog.logApi(logTag, "openRecMode: " + recMode);
		return SciMedia.setRecMode(recMode);
	}
	public static int startAudioRecording(long callID, String filepath,
			int forcecodec) {
		SciLog.logApi(logTag, "startAudioRecording ID:" + callID);
		// Only forcecodec comes from the caller; the third argument is fixed for every audio
		// recording started here.
		return SciCall.startRecording((int) callID, filepath, 2,
				forcecodec);
	}


	public static int startMediaPlay(String path) {
		SciLog.logApi(logTag, "startMediaPlay");
		return _CallApi.startMediaPlay(path);
	}


	public static int startMediaRec(String path) {
		SciLog.logApi(logTag, "startMediaRec");
		// Microphone recording always asks for the "G729" codec, whatever file name the caller
		// passes.
		return _CallApi.startMediaRecMic(path, "G729");
	}


	public static int startVideoRecording(long callID, String filepath) {
		SciLog.logApi(logTag, "startVideoRecording ID:" + callID);
		return SciCall.startVideoRecording((int) callID, filepath);
	}
	public static int stopAudioRecording(long callID) {
		SciLog.logApi(logTag, "stopAudioRecording ID:" + callID);
		return SciCall.stopRecording((int) callID);
	}


	public static int stopMediaPlay() {
		SciLog.logApi(logTag, "stopMediaPlay");
		return _CallApi.stopMediaPlay();
	}


	public static int stopMediaRec() {
		SciLog.logApi(logTag, "stopMediaRec");
		return _CallApi.stopMediaRecMic();
	}


	public static int stopVideoRecording(long callID) {
		SciLog.logApi(logTag, "stopVideoRecording ID:" + callID);
		return SciCall.stopVideoRecording((int) callID);
	}
}
