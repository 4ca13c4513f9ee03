/*
 * A singleton thread that drains a queue of VideotapeTask2 objects, starting the oldest first. The
 * queue is read and changed only while holding this object's monitor, in addTask and in run, and
 * run blocks in wait() while it is empty. After starting a task it polls in 100 ms steps, leaving
 * the poll once isFinished is true or, when waitForCompletion is false, after the first step.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.utils.ThreadSleepUtil;

import java.util.ArrayList;

public class TaskRunnerThread extends Thread {
    /**
     * Built eagerly at class load; nothing here calls start, so the owner of the singleton has to.
     */
    private static TaskRunnerThread INSTANCE = new TaskRunnerThread();
    private final ArrayList taskQueue;
    private boolean stopped;
    private boolean waitForCompletion;
    private boolean running;
    VideotapeTask2 currentTask;

    private TaskRunnerThread() {
        this.taskQueue = new ArrayList();

        this.stopped = false;
        this.waitForCompletion = true;

        this.running = false;
        this.currentTask = null;
    }

    public static TaskRunnerThread getInstance() {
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

                    // get(0) followed by remove(0) dequeues the oldest entry, since addTask
                    // appends at the end.
                    this.currentTask = ((VideotapeTask2) this.taskQueue.get(0));
                    this.taskQueue.remove(0);
                } catch (InterruptedException  e) {
                }
            }

            this.running = true;

            this.currentTask.start();
            while (this.running) {
                ThreadSleepUtil.sleep(100L);

                if (this.waitForCompletion)
                    this.running = (!this.currentTask.isFinished());
                else
                    this.running = false;
            }
        }
    }
}
