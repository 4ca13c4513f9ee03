/*
 * Runs load tasks one at a time, in the order they were enqueued, on a single consumer thread held
 * as a singleton. enqueue appends under the queue's monitor and wakes run, which takes the head,
 * starts it and polls isDone every 100 ms before taking the next. Tasks for a recording can be
 * dropped from the pending list and, if running, cancelled; hasTask and isCurrent let callers
 * check pending and running work separately.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.ThreadSleepUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class VideotapeTaskQueue extends Thread {

    private final ArrayList tasks = new ArrayList();

    private static VideotapeTaskQueue instance = new VideotapeTaskQueue();

    private boolean stopped = false;

    /**
     * Set only by run; it keeps pointing at the last task after that task finishes, which is why
     * isBusy also checks its state.
     */
    VideotapeTask current = null;

    private VideotapeTaskQueue() {

    }

    public static VideotapeTaskQueue getInstance() {
        return instance;
    }

    public synchronized void enqueue(VideotapeTask task) {
        tasks.add(task);
        notifyAll();
    }

    public synchronized void cancelTasks(String cameraDevId, String videotapeName) {
        synchronized(tasks) {
        
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated.
        ArrayList list = new ArrayList();
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            VideotapeTask task = (VideotapeTask)it.next();
            if (task != null) {
                if (task.videotape.getCameraDevId().equals(cameraDevId) &&
                        task.videotape.getVideotapeName().equals(videotapeName)) {
                    list.add(task);
                }
            }
        }
        Iterator ite = list.iterator();
        while (ite.hasNext()) {
            VideotapeTask task = (VideotapeTask)ite.next();
            tasks.remove(task);
        }
        if (isCurrent(cameraDevId, videotapeName)) {
            cancelCurrent();
        }
        
        }
    }

    public void cancelCurrent() {
        if (isBusy()) {
            current.cancel();
        }
    }

    public boolean isCurrent(String cameraDevId, String videotapeName) {
        if (isBusy()) {
            if (current.videotape.getCameraDevId().equals(cameraDevId) &&
                    current.videotape.getVideotapeName().equals(videotapeName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isBusy() {
        // A task counts as busy only while it is neither finished nor cancelled; a cancelled task
        // that is still winding down is not busy.
        return current != null && !current.isDone() && !current.isCancelled();
    }

    public synchronized boolean hasTask(String cameraDevId, String videotapeName) {
        synchronized(tasks) {
        // Only pending tasks are searched; the task run has taken is held in current, not in this
        // list.
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            VideotapeTask task = (VideotapeTask)it.next();
            if (task != null) {
                if (task.videotape.getCameraDevId().equals(cameraDevId) &&
                        task.videotape.getVideotapeName().equals(videotapeName) &&
                        !task.isDone() && !task.isCancelled()) {
                    return true;
                }
            }
        }
        return false;
        	
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            synchronized (this) {
                try {
                    if (tasks.size() == 0) {
                        // Waits until enqueue calls notifyAll, then loops to check the list again.
                        wait();
                        continue;
                    } else {
                        current = (VideotapeTask)tasks.get(0);
                        tasks.remove(0);
                    }
                } catch (InterruptedException e) {
                }
            }
            Logger2.logError("begin task: " + current.getClass().getCanonicalName() + " " + current);
            current.start();
            // A cancelled task is still waited for until its own run sets done.
            while (!current.isDone()) {
                ThreadSleepUtil.sleep(100);
            }
            Logger2.logError("end task: " + current.getClass().getCanonicalName() + " " + current);
        }
    }
}
