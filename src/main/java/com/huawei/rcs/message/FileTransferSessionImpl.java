/*
 * Holds the fields of one file transfer session. Code in this package sets them through the
 * protected setters, and they are read back through the getters. Construction needs a Context,
 * which is passed on to BaseFileTransferSession. The setters store values as given, without
 * checks.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class FileTransferSessionImpl extends BaseFileTransferSession {

    @Override
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    protected void setResumable(boolean isResumable) {
        this.resumable = isResumable;
    }

    protected void setState(int state) {
        this.state = state;
    }

    @Override
    public void setPeerName(String number) {
        this.peerName = number;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The size is an int, so it can hold values up to Integer.MAX_VALUE bytes.
     */
    public int getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    protected void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getPeerName() {
        return peerName;
    }

    public String getDescription() {
        return description;
    }

    protected void setFilePath(String path) {
        this.filePath = path;
    }

    protected void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    protected String getThumbnail() {
        return thumbnail;
    }

    protected int getState() {
        return this.state;
    }

    protected FileTransferSessionImpl(Context context) {
        super(context);
    }

    private int fileSize;
    private String description;
    private String thumbnail;
    private String peerName;
    private String mimeType;
    private String fileName;
    private boolean resumable;
    private String filePath;
    /**
     * Holds whatever setState last stored, and 0 until then.
     */
    private int state;
}
