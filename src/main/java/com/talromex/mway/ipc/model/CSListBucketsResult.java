/*
 * Holds one owner and a list of buckets as a mutable pair. The full constructor and the setters
 * store the given references as they are, so the getter hands back the same list the caller passed
 * in.
 */
package com.talromex.mway.ipc.model;

import java.util.ArrayList;

public class CSListBucketsResult {
    private CSOwner csOwner;
    private ArrayList<CSBucket> csBuckets;

    /**
     * Leaves both fields null until the setters are called.
     */
    public CSListBucketsResult() {

    }

    public CSListBucketsResult(CSOwner csOwner, ArrayList<CSBucket> csBuckets) {
        super();
        this.csOwner = csOwner;
        this.csBuckets = csBuckets;
    }

    public CSOwner getCsOwner() {
        return csOwner;
    }

    public void setCsOwner(CSOwner csOwner) {
        this.csOwner = csOwner;
    }

    public ArrayList<CSBucket> getCsBuckets() {
        return csBuckets;
    }

    public void setCsBuckets(ArrayList<CSBucket> csBuckets) {
        this.csBuckets = csBuckets;
    }

    @Override
    public String toString() {
        return "CSListBucketResult [csOwner=" + csOwner + ", csBuckets=" + csBuckets + "]";
    }
}
