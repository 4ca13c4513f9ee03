/*
 * Keeps one shared thread that starts queued VideotapeTask2 objects in first-in, first-out order
 * and has only one task in its polling loop at a time. Producers call addTask, which holds the
 * monitor and notifies the waiting run loop. The loop starts each task outside the lock, so new
 * tasks can be queued meanwhile, and then checks every 100 ms whether it has finished.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.utils.ThreadSleepUtil;

import java.util.ArrayList;

public class TaskRunner extends Thread {
    private static TaskRunner INSTANCE = new TaskRunner();
    private final ArrayList taskQueue;
    private boolean stopped;
    private boolean waitForCompletion;
    private boolean running;
    VideotapeTask2 currentTask;

    private TaskRunner() {
        this.taskQueue = new ArrayList();

        this.stopped = false;
        this.waitForCompletion = true;

        this.running = false;
        this.currentTask = null;
    }

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(VideotapeTask2 task) {
        this.taskQueue.add(task);
        notifyAll();
    }

    public void setWaitForCompletion(boolean waitForCompletion) {
        this.waitForCompletion = waitForCompletion;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    @Override
    public void run() {
        while (!this.stopped) {
            synchronized (this) {
                try {
                    if (this.taskQueue.size() == 0) {
                        wait();
                        continue;
                    }

                    this.currentTask = ((VideotapeTask2) this.taskQueue.get(0));
                    this.taskQueue.remove(0);
                } catch (InterruptedException e) {
                }
            }

            this.running = true;

            this.currentTask.start();
            while (this.running) {
                ThreadSleepUtil.sleep(100L);

                // With waitForCompletion true, the next task is taken only after this one's
                // isFinished returns true, checked after each 100 ms sleep; when false, the next
                // task is taken after a single sleep.
                if (this.waitForCompletion)
                    this.running = (!this.currentTask.isFinished());
                else
                    this.running = false;
            }
        }
    }
}
