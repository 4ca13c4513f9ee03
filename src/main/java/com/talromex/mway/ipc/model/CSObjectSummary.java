/*
 * Describes one listed object: key, last-modified text, tag, size, owner and storage class. Only
 * key, lastModified and size have getters; eTag, owner and storageClass are visible only through
 * toString, which prints the owner through CSOwner.toString.
 */
package com.talromex.mway.ipc.model;

public class CSObjectSummary {
    private String key;
    private String lastModified;
    private String eTag;
    /**
     * Long, so sizes beyond the int range fit, unlike CSObject.contentLength.
     */
    private long size;
    private CSOwner owner;
    private String storageClass;

    public String getKey() {
        return key;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setOwner(CSOwner csowner) {
        this.owner = csowner;
    }

    public void setETag(String tag) {
        this.eTag = tag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getSize() {
        return size;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void setStorageClass(String strgClass) {
        this.storageClass = strgClass;
    }

    @Override
    public String toString() {
        return "CSObjectSummary [key=" + key + ", lastModified=" + lastModified
                + ", eTag=" + eTag + ", size=" + size + ", owner=" + owner
                + ", storageClass=" + storageClass + "]";
    }
}
