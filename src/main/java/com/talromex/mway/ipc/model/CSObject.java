/*
 * Pairs an object key and bucket name with an open content stream and its length.
 */
package com.talromex.mway.ipc.model;

import java.io.InputStream;

public class CSObject {
    private String bucketName;
    private String key;
    /**
     * Stored as given; this class never reads, resets or closes the stream, so whoever consumes it
     * must close it.
     */
    private InputStream objectContent;
    private int contentLength;

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setObjectContent(InputStream objectContent) {
        this.objectContent = objectContent;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }

    @Override
    public String toString() {
        // Prints the stream object itself, not its bytes.
        return "CSObject [bucketName=" + bucketName + ", key=" + key
                + ", objectContent=" + objectContent + ", contentLength="
                + contentLength + "]";
    }

}
