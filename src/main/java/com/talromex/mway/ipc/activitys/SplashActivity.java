/*
 * Shows the splash layout, then opens LoginActivity after 1200 ms and finishes itself. onStop
 * removes the pending launch and onRestart posts it again, so the countdown starts over at 1200 ms
 * on each return.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talromex.mway.ipc.R;

public class SplashActivity extends BaseActivity {
    private Handler mHandler = null;
    private Runnable mLaunch = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The handler and runnable are created once per instance, so onCreate posts the launch
        // only that once.
        if (mHandler == null) {
            mHandler = new Handler();
            mLaunch = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            };
            mHandler.postDelayed(mLaunch, 1200);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Relies on onCreate having set mHandler and mLaunch, since onRestart only follows an
        // onStop of a created instance.
        mHandler.postDelayed(mLaunch, 1200);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mLaunch);
    }
}
