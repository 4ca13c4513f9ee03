/*
 * Runnable that passes changed contacts and failed URIs together to
 * EabContactTable.batchUpdateContactInfo; the constructor keeps both lists by reference without
 * copying them.
 */
package com.huawei.rcs.eab;

import java.util.List;

/**
 * process update batch task in new thread
 *
 */
final class UpdateBatchTask implements Runnable {
    private List contacts;
    private List failedUris;

    UpdateBatchTask(List contacts, List failedUris) {
        super();
        this.contacts = contacts;
        this.failedUris = failedUris;
    }

    @Override
    public final void run() {
        EabContactTable.getInstance().batchUpdateContactInfo(contacts, failedUris);
    }
}
