/*
 * Runs videotape loading tasks one at a time, in the order they were added, on a single shared
 * thread. add() and the run loop share the queue under the object's lock, and the loop waits while
 * the queue is empty. Each task is started outside the lock and polled every 100 ms until isDone()
 * is true; only then is the next task taken. The lookup and cancel methods match tasks by camera
 * id and videotape name, covering both the pending queue and the running task.
 */
package com.talromex.mway.ipc.managers;

import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.ThreadUtils;

import java.util.ArrayList;

public class VideotapeLoadingTaskQueue extends Thread {
    private static VideotapeLoadingTaskQueue instance = new VideotapeLoadingTaskQueue();
    private ArrayList<VideotapeLoadingTask> queue = new ArrayList<VideotapeLoadingTask>();
    private boolean stop = false;

    VideotapeLoadingTask runningTask = null;

    private VideotapeLoadingTaskQueue() {
    };

    public static VideotapeLoadingTaskQueue getInstatnce() {
        return instance;
    };

    public synchronized void add(VideotapeLoadingTask task) {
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
                        // The continue re-checks stop after every wake-up, so stopQueue()'s
                        // notifyAll() ends an idle loop; a running task is not interrupted,
                        // because stop is only seen between tasks.
                        wait();
                        continue;
                    } else {
                        runningTask = queue.get(0);
                        queue.remove(0);
                    }
                } catch (InterruptedException e) {
                }
            }
            LogHelper.e("begin task: " + runningTask.getClass().getCanonicalName() + " "
                    + runningTask);
            runningTask.start();
            // The task runs on its own thread after start(), and this loop polls rather than joins
            // it, so a task that exits on any path must still set isDone or the queue stays here.
            while (!runningTask.isDone()) {
                ThreadUtils.sleepSilently(100);
            }
            LogHelper.e("end task: " + runningTask.getClass().getCanonicalName() + " "
                    + runningTask);
        }
    }
    
    public synchronized void stopQueue() {
        stop = true;
        notifyAll();
    }

    public boolean isStop() {
        return stop;
    }

    public boolean isRunningTask() {
        // A canceled task that has not finished yet does not count as running.
        return runningTask != null && !runningTask.isDone()
                && !runningTask.isCanceled();
    }

    public void cancelTaskIfRunning() {
        if (isRunningTask()) {
            runningTask.cancel();
        }
    }

    public boolean isRunning(String cameraId, String objectKey) {
        return isRunningTask() && runningTask.videotape.getCameraDevId().equals(cameraId)
                && runningTask.videotape.getVideotapeName().equals(objectKey);
    }

    public synchronized boolean isWaiting(String cameraId, String objectKey) {
        synchronized (queue) {
            for (VideotapeLoadingTask task : queue) {
                if (task != null && task.videotape.getCameraDevId().equals(cameraId)
                        && task.videotape.getVideotapeName().equals(objectKey) && !task.isDone()
                        && !task.isCanceled()) {
                    return true;
                }
            }
            return false;
        }
    }

    public synchronized void cancelTaskIfInQueue(String cameraId, String objectKey) {
        synchronized (queue) {
            ArrayList<VideotapeLoadingTask> taskToRemove = new ArrayList<VideotapeLoadingTask>();
            for (VideotapeLoadingTask task : queue) {
                if (task != null && task.videotape.getCameraDevId().equals(cameraId)
                        && task.videotape.getVideotapeName().equals(objectKey))
                {
                    taskToRemove.add(task);
                }
            }
            // Matches are collected first and removed in a second pass, since removing from an
            // ArrayList during for-each iteration throws ConcurrentModificationException. Matches
            // that are already done or canceled are removed too.
            for (VideotapeLoadingTask task : taskToRemove) {
                queue.remove(task);
            }
            if (isRunning(cameraId, objectKey)) {
                cancelTaskIfRunning();
            }
        }
    }
}
