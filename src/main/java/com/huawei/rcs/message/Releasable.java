/*
 * Lets an object free what it holds when release is called.
 */
package com.huawei.rcs.message;

public interface Releasable {
    void release();
}
