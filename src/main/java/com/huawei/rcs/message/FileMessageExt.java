/*
 * Models a file offer carried as an extended text message, with a file path, size, id and a status
 * from the FILE_TYPE_* codes. Static helpers parse a body of the form "<path> size:<n>" and take
 * the file name from the path's last segment. accept, reject and cancel forward to Messaging with
 * the peer URI and file id, and return 0 when the call was made and 1 otherwise. setFileTimerTask
 * schedules a one-shot EVENT_FILE_DISABLED broadcast 20 seconds later for a message still in the
 * request state, which requires setContext to have been called first.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import java.util.Timer;
import java.util.TimerTask;

public class FileMessageExt extends TextMessage {
    
    protected static final String TAG = "IM_" + FileMessageExt.class.getSimpleName();
    
    public static final String EVENT_FILE_DISABLED = "EVENT_FILE_DISABLED";
    
    public static final String PARAM_FILE_ID = "PARAM_FILE_ID";
    public static final String PARAM_IS_SENDER = "PARAM_IS_SENDER";

    /**
     * Status codes held in fileStatus; within this class only FILE_TYPE_REQUEST is tested, by
     * setFileTimerTask.
     */
    public static final int FILE_TYPE_CANCEL = 3;
    public static final int FILE_TYPE_RECV_FAILED = 7;
    public static final int FILE_TYPE_RECV_OK = 6;
    public static final int FILE_TYPE_REQUEST = 0;
    public static final int FILE_TYPE_REJECT = 2;
    public static final int FILE_TYPE_SEND_FAILED = 5;
    public static final int FILE_TYPE_SEND_OK = 4;
    public static final int FILE_TYPE_ACCEPT = 1;
    public static final int FILE_TYPE_INVALID = 8;

    /**
     * Shared by all instances and set only through setContext; broadcastFileDisabled needs it to
     * reach LocalBroadcastManager.
     */
    private static Context appContext;
    
    private int fileStatus;
    private String fileName;
    private String filePath;
    private long fileSize;
    String fileId;
    /**
     * Assigned only by setFileTimerTask; each call creates and stores a new Timer.
     */
    Timer fileTimer;

    protected FileMessageExt(long _id, boolean isSender, PeerInfo peer, String globalMsgId, String body,
            int state, int serviceKind) {
        super(_id, isSender, peer, globalMsgId, body, state, serviceKind);
    }
    
    /**
     * Copies key id, sender flag and peer from the given message but passes a null global id and
     * body, state 25 and service kind 1 to the base; the file name comes from the path.
     */
    protected FileMessageExt(Message message, String filePath, long fileSize, String fileId, int status) {
    	super(message.getKeyId(), message.isSender(), message.getPeer(), null, null, 25, 1);
    	this.filePath = filePath;
    	this.fileSize = fileSize;
        this.fileId = fileId;
        this.fileStatus = status;
        this.fileName = getFileNameFromFilePath(this.filePath);
    }

    protected FileMessageExt(long _id, boolean isSender, PeerInfo peer, String globalMsgId, String body,
            int state, int serviceKind, String filePath, long fileSize, String fileId, int fileStatus) {
        super(_id, isSender, peer, globalMsgId, body, state, serviceKind);
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileId = fileId;
        this.fileStatus = fileStatus;
        this.fileName = getFileNameFromFilePath(this.filePath);
    }
    
    /**
     * Sends EVENT_FILE_DISABLED with the file id and sender flag as extras through
     * LocalBroadcastManager, so only receivers registered in this app process get it.
     */
    final void broadcastFileDisabled(String fileId, boolean isSender) {
		LogApi.d(TAG,
				"broadcastFileDisabled fileId : " + fileId + " isSender : "
						+ isSender);
		Intent intent = new Intent(EVENT_FILE_DISABLED);
		intent.putExtra(PARAM_FILE_ID, fileId);
		intent.putExtra(PARAM_IS_SENDER, isSender);
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
	}

    /**
     * Example: "/sdcard/a/b.jpg" gives "b.jpg". A path with no slash is returned whole after an
     * error log, and null or empty input is returned unchanged.
     */
    protected static String getFileNameFromFilePath(String filePath) {
        String fileName = filePath;
        if(!TextUtils.isEmpty(filePath))
        {
            int index = filePath.lastIndexOf("/");
            if(index != -1)
            {
                fileName = filePath.substring(index + 1);
            }
            else
            {
                LogApi.e(TAG, "getFileNameFromFilePath fileName not found");
            }
        }
        return fileName;
    }
    
    /**
     * Example: "/x/y.txt size:1024" gives "/x/y.txt", cut at the first " size:". It returns null
     * for an empty body, a missing marker or an empty path before the marker.
     */
    protected static String getFilePathFromBody(String body) {
        String filePath = null;
        if (TextUtils.isEmpty(body)) {
            LogApi.e(TAG, "getFilePathFromBody body is empty");
        } else {
            int nIndex = body.indexOf(" size:");
            if (-1 == nIndex) {
                LogApi.e(TAG, "getFilePathFromBody body is error");
            } else {
                String strPath = body.substring(0, nIndex);
                if (TextUtils.isEmpty(strPath)) {
                    LogApi.e(TAG, "getFilePathFromBody filePath is empty");
                } else {
                    filePath = strPath;
                }
            }
        }
        return filePath;
    }
    
    /**
     * Example: "/x/y.txt size:1024" gives 1024; the offset 6 skips the six characters of " size:".
     * The result is -1 when the body is empty, the marker or the path is missing, the text after
     * it is empty, or it is not a plain number, as in "size:12a".
     */
    protected static long getFileSizeFromBody(String body) {
        long fileSize = -1;
        if (TextUtils.isEmpty(body)) {
            LogApi.e(TAG, "getFileSizeFromBody body is empty");
        } else {
            int nIndex = body.indexOf(" size:");
            if (-1 == nIndex) {
                LogApi.e(TAG, "getFileSizeFromBody body is error");
            } else {
                String strFileName = body.substring(0, nIndex);
                if (TextUtils.isEmpty(strFileName)) {
                    LogApi.e(TAG, "getFileSizeFromBody fileName is empty");
                } else {
                    String strFileSize = body.substring(nIndex + 6);
                    if (TextUtils.isEmpty(strFileSize)) {
                        LogApi.e(TAG, "getFileSizeFromBody strFileSize is empty");
                    } else {
                        try {
                            fileSize = Long.parseLong(strFileSize);
                        } catch (NumberFormatException e) {
                            LogApi.e(TAG, "getFileSizeFromBody parseLong");
                        }
                    }
                }
            }
        }
        return fileSize;
    }
    
    protected static void setContext(Context applicationContext) {
		FileMessageExt.appContext = applicationContext;
	}
	
    /**
     * Returns 0 once the transfer is started and 1 otherwise: no Messaging instance, a path that
     * checkShareFileError flags, or no message id found for the file id (negative result).
     */
    protected static int sendFileExt(String destNumber, String filePath, String fileId) {
        int ret = 1;
        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            LogApi.e(TAG, "sendFileExt instance is empty");
        } else if(MessagingApi.checkShareFileError(filePath, false)){
        	LogApi.e(TAG, "sendFileExt filePath is error");
        }else {
            long msgId = MessageStore.queryMsgIdByFileId(fileId);
            if (msgId < 0) {
                LogApi.e(TAG, "sendFileExt msgId is error");
            } else {
                messaging.transferFileExt(destNumber,filePath,msgId,fileId);
                ret = 0;
            }
        }

        return ret;
    }
    
    /**
     * Only a receiver may accept; 1 is returned for a sender or when Messaging is unavailable.
     */
    public int accept() {
        int ret = 1;
        if (isSender()) {
            LogApi.e(TAG, "sender is not permit to accept");
        } else {
            Messaging messaging = Messaging.getInstance();
            if (null != messaging) {
                messaging.acceptFileExt(this.peer.getUri(),null, this.fileId, null);
                ret = 0;
            }
        }
        return ret;
    }
    
    /**
     * Works for either side: cancels the offer by file id, then the transfer session by the
     * message id looked up from that file id. Any exception from the session cancel is only
     * logged, so 0 is still returned once Messaging exists.
     */
    public int cancel() {
        int ret = 1;
        Messaging messaging = Messaging.getInstance();
        if (null != messaging) {
            messaging.cancelFileExt(this.peer.getUri(),this.fileId,null);
            long msgId = MessageStore.queryMsgIdByFileId(fileId);
            LogApi.i(TAG, "cancel msgId : " + msgId + " fileId : " + fileId);
            try{
                messaging.cancelFileTransferSession(msgId);
            }catch(Exception e){
                LogApi.i(TAG, "cancel cancelFileTransferSession exception msgId : " + msgId);
            }
            ret = 0;
        }
        
        return ret;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    /**
     * Only a receiver may reject; 1 is returned for a sender or when Messaging is unavailable.
     */
    public int reject() {
        int ret = 1;
        
        if (isSender()) {
            LogApi.e(TAG, "sender is not permit to reject");
        } else {
            Messaging messaging = Messaging.getInstance();
            if (null != messaging) {
                messaging.rejectFileExt(this.peer.getUri(),this.fileId,null);
                ret = 0;
            }
        }
        
        return ret;
    }

    protected void setFileId(String fileId) {
        this.fileId = fileId;
    }

    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }

    protected void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    protected void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    protected void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }
    
    /**
     * Does nothing unless the file is still in the request state. The task reads fileId and the
     * sender flag when it fires, 20000 ms later on the Timer's own thread, not when it is
     * scheduled.
     */
    protected void setFileTimerTask() {
		if (this.fileStatus != FILE_TYPE_REQUEST) {
			LogApi.i(TAG, "setFileTimerTask fileId : " + this.fileId
					+ " fileStatus : " + fileStatus);
			return;
		}
		LogApi.i(TAG, "setFileTimerTask fileId : " + this.fileId
				+ " isSender : " + this.sender);

		this.fileTimer = new Timer();
		this.fileTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				broadcastFileDisabled(fileId, isSender());
			}
		}, 20000);
	}

}
