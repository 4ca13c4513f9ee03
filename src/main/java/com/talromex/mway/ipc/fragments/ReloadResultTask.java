/*
 * Shows a ReloadThread's list on the handler only while its requestId still equals reloadSerial,
 * so an older reload cannot overwrite a newer one.
 */
package com.talromex.mway.ipc.fragments;

import java.util.ArrayList;

class ReloadResultTask implements Runnable {
    final ArrayList list;
    final int requestId;
    final ReloadThread task;

    ReloadResultTask(ReloadThread task, int requestId, ArrayList list) {
        this.task = task;
        this.requestId = requestId;
        this.list = list;
    }

    @Override
    public void run() {
        if (this.requestId == this.task.fragment.reloadSerial) {
            this.task.fragment.showVideotapes(this.list);
        }
    }
}
