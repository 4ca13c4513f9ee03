/*
 * Runs queued VideotapeTask2 objects one at a time, oldest first, on one shared thread. addTask
 * appends under this object's monitor and wakes run, which takes the head of the queue. It then
 * starts the task outside the lock and polls every 100 ms until isFinished returns true, or moves
 * on after one poll when waitForCompletion is false. Progress lines are printed to standard
 * output.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.utils.ThreadSleepUtil;

import java.util.ArrayList;

public class DebugTaskRunner extends Thread {
    /**
     * Created when the class loads; neither the constructor nor getInstance starts the thread, so
     * a caller must do that.
     */
    private static DebugTaskRunner INSTANCE = new DebugTaskRunner();

    private final ArrayList taskQueue = new ArrayList();

    private boolean stopped = false;

    private boolean waitForCompletion = true;

    private boolean running = false;

    VideotapeTask2 currentTask = null;

    private DebugTaskRunner() {
    }

    public static DebugTaskRunner getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(VideotapeTask2 runningTask) {
        this.taskQueue.add(runningTask);
        notifyAll();
    }

    public void setWaitForCompletion(boolean waitForCompletion) {
        this.waitForCompletion = waitForCompletion;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (!this.stopped) {
            synchronized (this) {
                try {
                    if (this.taskQueue.size() == 0) {
                        // Releases the monitor until addTask calls notifyAll; continue then
                        // rechecks the stop flag and the queue.
                        wait();
                        continue;
                    }
                    this.currentTask = (VideotapeTask2) this.taskQueue.get(0);
                    this.taskQueue.remove(0);
                } catch (InterruptedException e) {
                }
            }

            System.out
                    .println(" isRunningTask1------------->下一句执行isRunningTask = true和 runningTask.start();");
            this.running = true;

            // Started after leaving the synchronized block, so addTask can queue more work while
            // this task runs.
            this.currentTask.start();
            while (this.running) {
                ThreadSleepUtil.sleep(100L);

                if (this.waitForCompletion) {
                    this.running = (!this.currentTask.isFinished());
                } else {
                    this.running = false;
                }
                System.out.println(" isRunningTask------------- isRunningTask = true");
            }
        }
    }
}
