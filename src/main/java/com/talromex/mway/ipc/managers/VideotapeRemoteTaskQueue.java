/*
 * Runs queued remote tasks one at a time on a single singleton thread. add appends a task and
 * wakes the thread. run takes tasks from the head, starts each one and polls isDone every 100 ms
 * before taking the next. stopQueue ends the loop.
 */
package com.talromex.mway.ipc.managers;

import com.talromex.mway.ipc.utils.ThreadUtils;

import java.util.ArrayList;

public class VideotapeRemoteTaskQueue extends Thread {
    private static VideotapeRemoteTaskQueue instance = new VideotapeRemoteTaskQueue();
    private ArrayList<VideotapeRemoteTask> queue = new ArrayList<VideotapeRemoteTask>();
    private boolean stop = false;
    private boolean isRunningTask = false;
    VideotapeRemoteTask runningTask = null;

    private VideotapeRemoteTaskQueue() {
    }

    public static VideotapeRemoteTaskQueue getInstatnce() {
        return instance;
    }

    public synchronized void add(VideotapeRemoteTask task) {
        queue.add(task);
        notifyAll();
    }

    public synchronized int count() {
        return queue.size();
    }

    @Override
    public void run() {
        while (!stop) {
            synchronized (this) {
                try {
                    if (queue.size() == 0) {
                        // Sleeps until add or stopQueue calls notifyAll; continue then re-checks
                        // stop before taking anything.
                        wait();
                        continue;
                    }
                    // Takes the oldest task first, so tasks run in the order they were added.
                    runningTask = queue.get(0);
                    queue.remove(0);
                } catch (InterruptedException ie) {
                }
            }

            isRunningTask = true;
            runningTask.start();
            // Waits for the task to finish by polling; the task's isDone flag is the only signal
            // that ends this wait.
            while (isRunningTask) {
                ThreadUtils.sleepSilently(100);
                isRunningTask = !runningTask.isDone();
            }
        }
    }

    public synchronized void stopQueue() {
        // Also wakes a waiting run loop so it can see the flag; a task that is already running is
        // still polled until it is done.
        stop = true;
        notifyAll();
    }

    public boolean isStop() {
        return stop;
    }

    public boolean isRunningTask() {
        return isRunningTask;
    }

    public void cancelTaskIfRunning() {
        if (isRunningTask) {
            runningTask.cancel();
        }
    }

    public synchronized void cancelTaskIfInQueue(VideotapeRemoteTask task) {
        synchronized (queue) {
            if (queue.contains(task)) {
                queue.remove(task);
            }
            if (!task.isDone()) {
                task.cancel();
            }
        }
    }

}
