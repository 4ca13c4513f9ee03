/*
 * Walks a list of strings on its own thread and calls SciEabAdapter.batchGetContactInfo with each
 * one and mode 1. It sleeps 500 ms after every call, including the last, so the requests are
 * spaced out.
 */
package com.huawei.rcs.eab;

import com.huawei.rcs.log.LogApi;

import java.util.Iterator;
import java.util.List;

/**
 * Requests the contact info of each group, pausing between requests
 *
 */
final class ContactUriSyncTask implements Runnable {

    private List groupNames;

    public ContactUriSyncTask(List groupNames) {
        super();
        this.groupNames = groupNames;
    }

    @Override
    public final void run() {
        for (Iterator iter = groupNames.iterator(); iter.hasNext();) {
            String uri = (String) iter.next();
            SciEabAdapter.getInstance().batchGetContactInfo(uri, 1);
            // An interrupt is only logged, and the loop carries on with the next entry.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LogApi.e("EAB_SciEabCbImpl", "thread sleep exception" + e.getMessage());
            }
        }
    }
}
