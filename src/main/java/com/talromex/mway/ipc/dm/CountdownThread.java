/*
 * Counts down once per second on its own thread, posting to the given handler a message with code
 * 12 and the remaining seconds under "current_time"; a start value of 3 posts 3, 2, 1, 0.
 */
package com.talromex.mway.ipc.dm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talromex.mway.ipc.config.VerifyCodeConfig;

import java.util.concurrent.TimeUnit;

/**
 * countdown thread
 */
public class CountdownThread extends Thread {

    Handler handler = null;

    public CountdownThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int i = VerifyCodeConfig.getTime(); i >= 0; i--) {
            Message msg = handler.obtainMessage();
            msg.what = 12;
            Bundle bundle = new Bundle();
            bundle.putInt("current_time", i);
            msg.setData(bundle);
            handler.sendMessage(msg);
            try {
                TimeUnit.MILLISECONDS.sleep(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops at once, so no further ticks are posted
                // after an interrupt.
                Thread.currentThread().interrupt();
                return;
            }
        }
        super.run();
    }

}
