package com.talromex.mway.ipc.model;

/**
 * One bucket of a CSListBucketsResult. No caller reads a bucket's fields yet.
 */
public class CSBucket {
}
