/*
 * Holds one file transfer as a remotely usable session. Messaging fills its fields through
 * setters. accept, reject and cancel forward the record id to a FileTransferSessionController.
 * Each notify method records a state code and then broadcasts the matching event to every
 * registered FileTransferEventListener. Several stub getters return fields other than their names
 * suggest. getState reports the last event sent, starting at 0.
 */
package com.huawei.rcs.message;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;

public class FileTransferSession2 extends FileTransferSessionStub implements TransferTask {
    private String compressPath;
    /**
     * Stays 1 until setDirection is called.
     */
    private int direction = 1;
    private String filePath;
    private String recipient;
    private String globalTransId;
    private boolean addToHistory = false;
    private boolean autoAccept = false;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * RemoteCallbackList keeps each listener binder once and drops it when its process dies. Every
     * broadcast must be bracketed by beginBroadcast and finishBroadcast. A second beginBroadcast
     * before finishBroadcast throws IllegalStateException, so notify calls must not be nested.
     */
    private final RemoteCallbackList<FileTransferEventListener> mListeners = new RemoteCallbackList<>();
    private String peerUri;
    private long recordId;
    private int msgType;
    /**
     * May be null, and then accept, reject and cancel do nothing.
     */
    private FileTransferSessionController sessionController = null;
    private long totalSize;
    private long messageId;
    private long key;
    /**
     * Written only by the notify methods: 1 accepted, 2 progress, 3 completed, 4 rejected, 5
     * canceled, 6 terminated, 7 failed.
     */
    private int state = 0;

    /**
     * messageId starts at 0, and every event carries it, so events sent before it is set report
     * 0.
     */
    public FileTransferSession2(long recordId, FileTransferSessionController sessionController) {
        this.recordId = recordId;
        this.messageId = 0;
        this.sessionController = sessionController;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public long getStartTime() {
        // Returns the message id stored by setSessionId.
        return this.messageId;
    }

    @Override
    public long getSessionId() {
        return this.recordId;
    }

    @Override
    public String getPeerNumber() {
        // Returns the recipient stored by setFileType.
        return this.recipient;
    }

    @Override
    public boolean isPaused() {
        // Returns the flag stored by setAutoAccept.
        return this.autoAccept;
    }

    @Override
    public String getFileName() {
        // Returns the path stored by setFileName.
        return this.filePath;
    }

    @Override
    public int getProgress() {
        // Returns the message type stored by setRejectReason.
        return this.msgType;
    }

    @Override
    public long getFileSize() {
        return this.totalSize;
    }

    /**
     * setTransferId and setRecordId write the same field. The last call wins for getTransferId,
     * getRecordId and getSessionId.
     */
    public void setTransferId(long recordId) {
        this.recordId = recordId;
    }

    public long getTransferId() {
        return this.recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    @Override
    public long getRecordId() {
        return this.recordId;
    }

    /**
     * The fields keep the values Messaging gives them: setFileType passes the recipient (the peer,
     * the group name, or null for a mass transfer), setFileName the file path, setRejectReason the
     * message type and setSessionId the message id.
     */
    public String getGroupName() {
        return this.recipient;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public long getMessageId() {
        return this.messageId;
    }

    public void setSessionId(long sessionId) {
        this.messageId = sessionId;
    }

    public void setFileName(String fileName) {
        this.filePath = fileName;
    }

    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public void setFileType(String fileType) {
        this.recipient = fileType;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return this.direction;
    }

    public void setAutoAccept(boolean autoAccept) {
        this.autoAccept = autoAccept;
    }

    public void setAddToHistory(boolean addToHistory) {
        this.addToHistory = addToHistory;
    }

    public boolean isAddToHistory() {
        return this.addToHistory;
    }

    public String getPeerUri() {
        return this.peerUri;
    }

    public String getGlobalTransId() {
        return this.globalTransId;
    }

    public void setGlobalTransId(String globalTransId) {
        this.globalTransId = globalTransId;
    }

    public void setRejectReason(int rejectReason) {
        this.msgType = rejectReason;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getCompressPath() {
        return this.compressPath;
    }

    @Override
    public void accept() throws RemoteException {
        // Any exception from the controller is logged and rethrown as a bare RemoteException, so
        // the caller gets no cause or message.
        if (this.sessionController != null) {
            try {
                this.sessionController.acceptFileTransferSession(this.recordId);
            } catch (Exception e) {
                LogApi.e("accept file transfer exception:", e.getMessage());
                throw new RemoteException();
            }
        }
    }

    @Override
    public void reject() throws RemoteException {
        if (this.sessionController != null) {
            try {
                // The reason sent is msgType, the last value given to setRejectReason, or 0 if it
                // was never set.
                this.sessionController.rejectFileTransferSession(this.recordId, this.msgType);
            } catch (Exception e) {
                LogApi.e("reject file transfer exception:", e.getMessage());
                throw new RemoteException();
            }
        }
    }

    @Override
    public void cancel() throws RemoteException {
        if (this.sessionController != null) {
            try {
                this.sessionController.cancelFileTransferSession(this.recordId);
            } catch (Exception e) {
                LogApi.e("cancel file transfer exception:", e.getMessage());
                throw new RemoteException();
            }
        }
    }

    @Override
    public void addListener(FileTransferEventListener listener) {
        // A null listener is skipped. Adding a listener that is already registered still leaves a
        // single entry.
        if (listener != null) {
            this.mListeners.register(listener);
        }
    }

    @Override
    public void removeListener(FileTransferEventListener listener) {
        if (listener != null) {
            this.mListeners.unregister(listener);
        }
    }

    public void notifyProgress(int currentSize, int totalSize) {
        // state changes before listeners run, so getState called from a callback already returns
        // 2. Listeners receive the message id, not the record id. A RemoteException from one
        // listener is logged and the rest are still called.
        this.state = 2;
        int n = this.mListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                ((FileTransferEventListener) this.mListeners.getBroadcastItem(i)).onTransferProgress(this.messageId, currentSize, totalSize);
            } catch (RemoteException e) {
                this.logger.error("Can't notify session event listener", e);
            }
        }
        this.mListeners.finishBroadcast();
    }

    public void notifyAccepted() {
        this.state = 1;
        int n = this.mListeners.beginBroadcast();
        this.logger.debug("notifyFileTransferAccepted n = " + n);
        for (int i = 0; i < n; i++) {
            try {
                ((FileTransferEventListener) this.mListeners.getBroadcastItem(i)).onTransferStarted(this.messageId);
            } catch (RemoteException e) {
                this.logger.error("Can't notify session event listener", e);
            }
        }
        this.mListeners.finishBroadcast();
    }

    public void notifyCompleted() {
        this.state = 3;
        int n = this.mListeners.beginBroadcast();
        this.logger.debug("notifyFileTransferCompleted n = " + n);
        for (int i = 0; i < n; i++) {
            // Completion passes the recipient field along with the message id.
            try {
                ((FileTransferEventListener) this.mListeners.getBroadcastItem(i)).onFileReceived(this.messageId, this.recipient);
            } catch (RemoteException e) {
                this.logger.error("Can't notify session event listener", e);
            }
        }
        this.mListeners.finishBroadcast();
    }

    public void notifyCanceled() {
        // Cancel, reject and terminate all send onTransferEnded with the same argument. Only
        // getState (5, 4 or 6) tells them apart.
        this.state = 5;
        int n = this.mListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                ((FileTransferEventListener) this.mListeners.getBroadcastItem(i)).onTransferEnded(this.messageId);
            } catch (RemoteException e) {
                this.logger.error("Can't notify session event listener", e);
            }
        }
        this.mListeners.finishBroadcast();
    }

    public void notifyRejected() {
        this.state = 4;
        int n = this.mListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                ((FileTransferEventListener) this.mListeners.getBroadcastItem(i)).onTransferEnded(this.messageId);
            } catch (RemoteException e) {
                this.logger.error("Can't notify session event listener", e);
            }
        }
        this.mListeners.finishBroadcast();
    }

    public void notifyFailed() {
        this.state = 7;
        int n = this.mListeners.beginBroadcast();
        this.logger.debug("notifyFileTransferFailed n = " + n);
        for (int i = 0; i < n; i++) {
            // Every failure is reported with the same error code 9.
            try {
                ((FileTransferEventListener) this.mListeners.getBroadcastItem(i)).onTransferError(this.messageId, 9);
            } catch (RemoteException e) {
                this.logger.error("Can't notify session event listener", e);
            }
        }
        this.mListeners.finishBroadcast();
    }

    public void notifyTerminated() {
        this.state = 6;
        int n = this.mListeners.beginBroadcast();
        this.logger.debug("notifyFileTransferTerminated n = " + n);
        for (int i = 0; i < n; i++) {
            try {
                ((FileTransferEventListener) this.mListeners.getBroadcastItem(i)).onTransferEnded(this.messageId);
            } catch (RemoteException e) {
                this.logger.error("Can't notify session event listener", e);
            }
        }
        this.mListeners.finishBroadcast();
    }
}
