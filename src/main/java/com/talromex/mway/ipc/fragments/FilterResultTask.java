/*
 * Shows a FilterThread's results on the handler only if its requestId still equals loadSerial, so
 * results from superseded runs are dropped.
 */
package com.talromex.mway.ipc.fragments;

class FilterResultTask implements Runnable {
    final FilterThread task;

    FilterResultTask(FilterThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.requestId == this.task.fragment.loadSerial) {
            this.task.fragment.showVideotapes(this.task.resultList);
        }
    }
}
