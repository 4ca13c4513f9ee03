/*
 * Runnable that inserts the given contacts with EabContactTable.batchInsertContactInfo on
 * whichever thread runs it; the list is kept by reference.
 */
package com.huawei.rcs.eab;

import java.util.List;

/**
 * process add contacts task in new thread
 *
 */
final class AddContactsTask implements Runnable {
    private List contacts;

    AddContactsTask(List contacts) {
        super();
        this.contacts = contacts;
    }

    @Override
    public final void run() {
        EabContactTable.getInstance().batchInsertContactInfo(contacts);
    }
}
