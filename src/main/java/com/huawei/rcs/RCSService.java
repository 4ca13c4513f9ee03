package com.huawei.rcs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.sci.SciLog;

/**
 * Background service of the client. It keeps the process, and with it the RCS stack, running:
 * once started it is restarted by the system after being killed. Subclasses call through to each
 * method they override.
 */
public class RCSService extends Service {
    private static final String TAG = "RCSService";

    @Override
    public void onCreate() {
        super.onCreate();
        SciLog.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SciLog.d(TAG, "onStartCommand startId = " + startId);
        return START_STICKY;
    }

    /**
     * The service is started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        SciLog.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
