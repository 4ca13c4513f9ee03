/*
 * Runnable that stores group-contact mappings through EabGroupMappingDao.insertAll, then contacts
 * through EabContactTable.batchInsertContactInfo, in that order, on the thread that runs it.
 */
package com.huawei.rcs.eab;

import java.util.List;

/**
 * process contacts synchronization task in new thread
 *
 */
final class SyncContactsTask implements Runnable {
    private List mappings;
    private List contacts;

    SyncContactsTask(List mappings, List contacts) {
        super();
        this.mappings = mappings;
        this.contacts = contacts;
    }

    @Override
    public final void run() {
        EabGroupMappingDao.getInstance().insertAll(mappings);
        EabContactTable.getInstance().batchInsertContactInfo(contacts);
    }
}
