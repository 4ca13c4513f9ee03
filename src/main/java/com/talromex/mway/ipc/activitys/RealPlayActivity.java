/*
 * Plays a live video stream full-screen from the URL passed in the launching intent under
 * "realplayurl". startPlay first tears down any running session through stopRealPlay. It then
 * builds a fresh DemoRealPlayer, wires it to a Handler on this activity and to the surface holder
 * recorded by surfaceCreated, and hands it to the RealPlayerHelper task runner. The player reports
 * back through handleMessage, which hides the progress bar or shows an offline notice. Lifecycle
 * callbacks pair each start with a stop, and a tap on the screen toggles an exit button.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.videogo.demo.DemoRealPlayer;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;

public class RealPlayActivity extends BaseActivity implements Handler.Callback, SurfaceHolder.Callback {

    private static final String TAG = "RealPlayActivity";

    private ProgressBar mRealPlayProgressBar;

    private DemoRealPlayer mDemoRealPlayer = null;

    private RealPlayerHelper mRealPlayerHelper = null;

    private Handler mHandler = null;

    private SurfaceHolder mRealPlaySh = null;

    private final RealPlayerManager mRealPlayMgr = null;

    private SurfaceView mRealPlaySv = null;

    private TextView mTvDeviceInfo;

    /**
     * Running total of stream traffic across sessions; stopRealPlay adds each session's flow to
     * it, and nothing in this class resets it.
     */
    private long mTotalStreamFlow = 0;

    private long mStreamFlow = 0;

    /**
     * Tracks whether the exit button is showing; onTouchEvent flips it on every finger release.
     */
    private boolean flag = false;

    private ImageView mIvExit, mIvPause;

    final void startPlay() {

        // Stopping first makes repeated calls replace the player rather than stack a second one;
        // onCreate and onStart both call this method during launch.
        stopRealPlay();
        mRealPlayProgressBar.setVisibility(View.VISIBLE);
        mRealPlayerHelper = RealPlayerHelper.getInstance(getApplication());
        mHandler = new Handler(this);
        mDemoRealPlayer = new DemoRealPlayer(this);

        mDemoRealPlayer.setHandler(mHandler);
        // mRealPlaySh stays null until surfaceCreated has run; in that case surfaceCreated hands
        // the holder to this player later.
        mDemoRealPlayer.setPlaySurface(mRealPlaySh);
        Intent intent = getIntent();
        // If the extra is absent, url is null: the task is still started, but sound is not opened.
        String url = intent.getStringExtra("realplayurl");
        startRealPlay(url);
    }

    private void startRealPlay(String url) {

        mRealPlayerHelper.startDemoRealPlayTask(mDemoRealPlayer, url);

        if ((mDemoRealPlayer != null) && (url != null)) {

            mDemoRealPlayer.openSound();
            mDemoRealPlayer.isSoundOpen();
        }

    }

    final void stopRealPlay() {

        if (mDemoRealPlayer != null) {
            mRealPlayerHelper.stopDemoRealPlayTask(mDemoRealPlayer);

            // The flow is read before the player reference is dropped below, so the total keeps
            // this session's traffic.
            mTotalStreamFlow += mDemoRealPlayer.getStreamFlow();

            mDemoRealPlayer.closeSound();
        }

        // Clearing the references makes a null mDemoRealPlayer mean that no session is running,
        // which is what the guard at the top of this method tests.
        mRealPlayerHelper = null;
        mHandler = null;
        mDemoRealPlayer = null;
        mStreamFlow = 0;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Messages that arrive after finish() has been called are ignored, so views of a closing
        // activity are not touched.
        if (!isFinishing()) {

            switch (msg.what) {

                case 102:
                    mRealPlayProgressBar.setVisibility(View.GONE);
                    break;

                // device offline
                case 103:
                    mRealPlayProgressBar.setVisibility(View.GONE);
                    mTvDeviceInfo.setVisibility(View.VISIBLE);
                    mTvDeviceInfo.setTextColor(Color.WHITE);
                    mTvDeviceInfo.setText("设备不在线");
                    break;
                default:
                    break;
            }
        }

        // Returning false marks the message as not consumed, so the Handler also runs its own
        // handleMessage.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_play);

        mRealPlaySv = (SurfaceView)findViewById(R.id.sv_real_play);
        mRealPlayProgressBar = (ProgressBar)findViewById(R.id.real_play_progress_bar);
        mTvDeviceInfo = (TextView)findViewById(R.id.tv_device_info);
        mIvExit = (ImageView)findViewById(R.id.iv_exit);
        mIvPause = (ImageView)findViewById(R.id.iv_pause);
        mRealPlaySv.getHolder().addCallback(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mRealPlayerHelper = RealPlayerHelper.getInstance(getApplication());

        mHandler = new Handler(this);

        startPlay();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRealPlay();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopRealPlay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The first release shows the exit button and attaches a listener that closes the
                // activity; the next release hides it again, and so on alternately.
                flag = !flag;
                if (flag) {
                    mIvExit.setVisibility(View.VISIBLE);
                    mIvExit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();

                        }
                    });

                } else {
                    mIvExit.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
        // The event is still passed to the superclass, so the toggle adds to the default handling
        // rather than replacing it.
        return super.onTouchEvent(event);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        if (mRealPlayMgr != null) {
            mRealPlayMgr.setPlaySurface(holder);
        } else if (mDemoRealPlayer != null) {
            mDemoRealPlayer.setPlaySurface(holder);
        }
        // The holder is kept even when no player exists yet, so the next startPlay can attach it
        // to the player it creates.
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Stops playback while the phone is ringing or a call is active, and starts it again when the
     * line returns to idle.
     */
    private class PhoneListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    startPlay();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    stopRealPlay();
                    break;
                default:
                    break;
            }
        }

    }

}
