/*
 * Holds one native batch buffer id and the number of contact entries placed in it, so one group
 * query can be sent per buffer.
 */
package com.huawei.rcs.eab;

final class BatchQuery {
    private long bufId = 0;

    private int count = 0;

    protected BatchQuery(SciEabAdapter sciEabAdapter, long bufId, int count) {

        this.bufId = bufId;
        this.count = count;
    }

    protected final long getBufId() {

        return bufId;
    }

    protected final int getCount() {

        return count;
    }
}
