/*
 * Plays back one recorded videotape picked by the "username", "cameraDevId" and "videotapeName"
 * intent extras and looked up in VideotapeCache. A MediaPlayer renders onto a SurfaceView from the
 * local copy when one exists, or from a play URL otherwise. Playback starts only once the player
 * is prepared and the surface exists, whichever comes last. A Timer task posts to the main handler
 * each second to move the seek bar and the time label. Rotation rebuilds the layout and the player
 * and seeks back to the saved position. The screen also offers snapshots, sharing, mute and
 * deletion.
 */
package com.talromex.mway.ipc.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.AnimationListenerAdapter;
import com.talromex.mway.ipc.adapter.HistoryVideoListAdapter;
import com.talromex.mway.ipc.adapter.OnVideotapeErrorListener;
import com.talromex.mway.ipc.adapter.OnVideotapeInfoListener;
import com.talromex.mway.ipc.dialog.ThreeLineDialogHelper;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.BitmapUtils;
import com.talromex.mway.ipc.utils.ImageFileUtils;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.StorageUtils;
import com.talromex.mway.ipc.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label that TimeTask rewrites every second as "position/duration", both values formatted from
     * milliseconds.
     */
    TextView videoTimeTV;
    private ImageView volume;
    private TextView tv_video_name_p;
    private SurfaceView sf_video_play_p;
    private String cameraDevId;
    /**
     * Static, so every instance of this activity shares it. onPause sets it when it paused a
     * playing video, onResume uses it to restart playback, and onDestroy clears it.
     */
    static boolean isPause = false;
    /**
     * Static flag set when the user opens a saved snapshot. While it is set, onPause only pauses
     * the player instead of releasing it, and onResume starts it again.
     */
    static boolean isCheckPhoto = false;
    ImageButton play_pause_play_video;
    SeekBar seekBar_play_video;
    /**
     * Source handed to setDataSource in preparePlayer. It is either a local file path or the
     * cache's play URL. Snapshots, sharing and the info dialog reuse it.
     */
    String urlString;
    MediaPlayer mediaPlayer;
    SurfaceHolder surfaceHolder;
    /**
     * Stays true until the first automatic start in onPrepared. While it is true, seekTo does
     * nothing, so the first play begins at zero and later prepares (after rotation) jump to
     * process.
     */
    boolean isFirst = true;
    /**
     * Playback position in milliseconds, saved by onConfigurationChanged before the old player is
     * stopped.
     */
    int process = 0;
    private ProgressDialog progressDialog;
    private boolean isMute = false;
    private int processfortakepic = 0;
    /**
     * Login name with its prefix stripped by ImageFileUtils. It chooses the snapshot folder
     * together with cameraDevId.
     */
    private String curUserName = "";

    /**
     * Returning false lets MediaPlayer go on to call the OnCompletionListener, so a failure also
     * stops the timer and shows the paused icon.
     */
    private final MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            OnVideotapeErrorListener.logMediaError(mp, what, extra);

            showCannotPlayDialog();

            return false;
        }
    };

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a window that is going
     * away. The dialog cannot be cancelled, so the only way out is OK, which also closes any
     * progress dialog and ends the activity.
     */
    final void showCannotPlayDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    VideoPlayActivity.this);
            builder.setMessage(R.string.play_failed);
            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissProgressDialog();
                            finish();
                        }
                    });
            AlertDialog cannotPlayDialog = builder.create();
            cannotPlayDialog.setCancelable(false);
            cannotPlayDialog.show();
        }
    }

    /**
     * Created during construction on the main thread, so runnables posted here, including
     * TimeTask's updates from the Timer thread, run where views may be touched.
     */
    final Handler handler = new Handler();
    /**
     * One Timer for the activity's whole life. Tasks are scheduled on it repeatedly, and it is
     * cancelled only in onDestroy.
     */
    private final Timer timer = new Timer();
    private TimeTask timeTask = null;
    /**
     * Together with the two flags below, this gates the first start. Whichever of onPrepared or
     * surfaceCreated runs last starts playback and clears this flag, so playback starts only once.
     */
    boolean shouldAutoPlay = false;
    boolean isMediaPlayerPrepared = false;
    boolean isSurfaceViewCreated = false;

    private SurfaceHolderCallback surfaceHolderCallback;

    private String videotapeName;
    private String username;

    Videotape videotape;

    /**
     * Percentage from 0 to 100 reported by onBufferingUpdate. It is forced to 100 for a local
     * file. The seek bar uses it to cap how far a drag may jump.
     */
    int bufferedPercent = 0;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Called in place of recreating the activity, so the views and the player are rebuilt by hand.
     * Position is saved only if the video was playing; if it was paused, process keeps its last
     * value. shouldAutoPlay is set so the new player starts again once it is prepared.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation;
        shouldAutoPlay = true;
        if (mediaPlayer == null) {
            System.out.println("mediaplayer == null");
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                process = mediaPlayer.getCurrentPosition();
            }

        }
        // Stops the old task first so it does not read the player that initMediaPlayer is about to
        // release.
        cancelTimeTask();
        // An orientation that is neither landscape nor portrait rebuilds nothing, although the
        // player has already been stopped and the timer cancelled.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_video_play);
            findViews_l();
            initMediaPlayer();
            preparePlayer();
            setListener();
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_video_play_p);
            findViews_p();
            initMediaPlayer();
            preparePlayer();
            setListener();
        }
    }

    /**
     * Builds the screen only. No player is created here. On a fresh start, isCheckPhoto and
     * isPause are normally false, so onResume's last branch creates and prepares the player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_video_play);
        } else {
            setContentView(R.layout.activity_video_play_p);
        }

        shouldAutoPlay = true;
        new ImageFileUtils(this);
        curUserName = ImageFileUtils.stripPrefix(LoginApi.getCurUserName());

        Intent intent = getIntent();

        username = intent.getStringExtra("username");
        cameraDevId = intent.getStringExtra("cameraDevId");
        videotapeName = intent.getStringExtra("videotapeName");
        // The tape is found by owner, camera and name. If no tape matches, the activity finishes
        // before any view is bound, so the view-binding methods can assume videotape is non-null.
        videotape = VideotapeCache.getInstance(this).findVideotape(username,
                cameraDevId, videotapeName);
        if (videotape == null) {
            finish();
            return;
        }

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            findViews_l();
        } else {
            findViews();
        }
    }

    /**
     * Binds the portrait views and titles the screen with the camera's label. It falls back to the
     * dial number when the label is empty, and to the raw camera id when no device is found.
     * Controls stay disabled until onPrepared. The surface callback drives playback start.
     */
    private void findViews() {
        tv_video_name_p = (TextView) findViewById(R.id.tv_video_name_p);
        sf_video_play_p = (SurfaceView) findViewById(R.id.sf_video_play_p);
        play_pause_play_video = (ImageButton) findViewById(R.id.play_pause_play_video);
        seekBar_play_video = (SeekBar) findViewById(R.id.seekBar_play_video);
        volume = (ImageView) findViewById(R.id.volume);
        videoTimeTV = (TextView) findViewById(R.id.videoTimeTV);
        Camera2 device = null;
        // If the lookup throws, finish is requested, but binding still completes, using the camera
        // id as the title.
        try {
            device = DMManager.getInstance().getDeviceById(
                    videotape.getCameraDevId());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        String deviceName = null;
        if (device != null) {
            deviceName = device.getLabel();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = device.getDialNumber();
            }
        }
        if (deviceName == null) {
            deviceName = videotape.getCameraDevId();
        }
        tv_video_name_p.setText(deviceName);
        play_pause_play_video.setEnabled(false);
        seekBar_play_video.setEnabled(false);
        seekBar_play_video.setOnSeekBarChangeListener(seekbarListener);
        surfaceHolder = sf_video_play_p.getHolder();
        // Deprecated; from Android 3.0 on the platform sets this value itself.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolderCallback = new SurfaceHolderCallback();
        // A fresh callback is registered on the holder of the view just found, because each layout
        // inflation creates a new SurfaceView.
        surfaceHolder.addCallback(surfaceHolderCallback);
    }

    /**
     * Landscape version of findViews. It uses the landscape ids and the same title fallback, but
     * it does not catch errors from the device lookup.
     */
    private void findViews_l() {
        tv_video_name_p = (TextView) findViewById(R.id.tv_video_name);
        sf_video_play_p = (SurfaceView) findViewById(R.id.sf_video_play);
        play_pause_play_video = (ImageButton) findViewById(R.id.play_pause_play_video_l);
        seekBar_play_video = (SeekBar) findViewById(R.id.seekBar_play_video_l);
        volume = (ImageView) findViewById(R.id.volume_l);
        videoTimeTV = (TextView) findViewById(R.id.videoTimeTV);
        Camera2 device = DMManager.getInstance().getDeviceById(
                videotape.getCameraDevId());
        String deviceName = null;
        if (device != null) {
            deviceName = device.getLabel();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = device.getDialNumber();
            }
        }
        if (deviceName == null) {
            deviceName = videotape.getCameraDevId();
        }
        tv_video_name_p.setText(deviceName);
        play_pause_play_video.setEnabled(false);
        seekBar_play_video.setEnabled(false);
        seekBar_play_video.setOnSeekBarChangeListener(seekbarListener);
        surfaceHolder = sf_video_play_p.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolderCallback = new SurfaceHolderCallback();
        surfaceHolder.addCallback(surfaceHolderCallback);

        int height = seekBar_play_video.getHeight();
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setMargins(0, height, 0, 0);
    }

    /**
     * Portrait binding used after rotation. It matches findViews except that the device lookup is
     * not wrapped in a try block.
     */
    private void findViews_p() {
        tv_video_name_p = (TextView) findViewById(R.id.tv_video_name_p);
        sf_video_play_p = (SurfaceView) findViewById(R.id.sf_video_play_p);
        play_pause_play_video = (ImageButton) findViewById(R.id.play_pause_play_video);
        seekBar_play_video = (SeekBar) findViewById(R.id.seekBar_play_video);
        volume = (ImageView) findViewById(R.id.volume);
        videoTimeTV = (TextView) findViewById(R.id.videoTimeTV);
        Camera2 device = DMManager.getInstance().getDeviceById(
                videotape.getCameraDevId());
        String deviceName = null;
        if (device != null) {
            deviceName = device.getLabel();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = device.getDialNumber();
            }
        }
        if (deviceName == null) {
            deviceName = videotape.getCameraDevId();
        }
        tv_video_name_p.setText(deviceName);
        play_pause_play_video.setEnabled(false);
        seekBar_play_video.setEnabled(false);
        seekBar_play_video.setOnSeekBarChangeListener(seekbarListener);
        surfaceHolder = sf_video_play_p.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolderCallback = new SurfaceHolderCallback();
        surfaceHolder.addCallback(surfaceHolderCallback);
    }

    class SurfaceHolderCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
            Logger2.logError("surfaceChanged: format=" + format + ", width="
                    + width + ", height=" + height);
            // Resizes the view to the video's current dimensions whenever the surface geometry
            // changes.
            scaleSurfaceView(mediaPlayer.getVideoWidth(),
                    mediaPlayer.getVideoHeight());
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger2.logError("surfaceCreated: " + holder + ", "
                    + surfaceHolder);
            // The surface is new after each layout change, so the player must be pointed at it
            // again before frames can show.
            mediaPlayer.setDisplay(surfaceHolder);
            isSurfaceViewCreated = true;
            // Videos whose URL ends in ".ps" are never started from here; for those, only
            // onPrepared can auto-start.
            if (shouldAutoPlay && isMediaPlayerPrepared
                    && !mediaPlayer.isPlaying() && !isPsVideo(urlString)) {
                shouldAutoPlay = false;
                mediaPlayer.start();
                setPlayingIcon();
                startTimeTask();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger2.logError("surfaceDestroyed");
            // Cleared so onPrepared does not start playback while no surface exists.
            isSurfaceViewCreated = false;
        }
    }

    /**
     * Only acts in portrait. It takes the measured size of the videoView container and swaps the
     * values so width holds the larger side. For 608x1080 or for 1080x608, fitSurfaceView receives
     * 608 then 1080, with the smaller side first.
     */
    final void scaleSurfaceView(int mVideoWidth, int mVideoHeight) {
        int ori = getResources().getConfiguration().orientation;
        View videoView = findViewById(R.id.videoView);
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            int width = videoView.getMeasuredWidth();
            int height = videoView.getMeasuredHeight();
            if (width <= height) {
                int temp = height;
                height = width;
                width = temp;
            }
            BitmapUtils.fitSurfaceView(sf_video_play_p, height, width,
                    mVideoWidth, mVideoHeight);
        }
    }

    /**
     * Case-sensitive suffix test: "clip.ps" gives true, while "clip.PS", null and "" give false.
     */
    final boolean isPsVideo(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(".ps");
    }

    /**
     * Enables the controls once the media is ready and sizes the seek bar in milliseconds. A
     * duration of -1 means it is unknown, so the bar gets Integer.MAX_VALUE. The timer is started
     * even when auto-play does not happen, so the label and bar still refresh.
     */
    private final MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            dismissProgressDialog();
            play_pause_play_video.setEnabled(true);
            seekBar_play_video.setEnabled(true);
            scaleSurfaceView(mp.getVideoWidth(), mp.getVideoHeight());
            int mediaDuration = mp.getDuration();
            if (mediaDuration == -1) {
                seekBar_play_video.setMax(Integer.MAX_VALUE);
            } else {
                seekBar_play_video.setMax(mediaDuration);
            }
            isMediaPlayerPrepared = true;

            Logger2.logError("onPrepared: shouldAutoPlay=" + shouldAutoPlay
                    + ", isSurfaceViewCreated=" + isSurfaceViewCreated
                    + ", isPlaying=" + mp.isPlaying());

            if (shouldAutoPlay && isSurfaceViewCreated && !mp.isPlaying()) {
                shouldAutoPlay = false;
                mp.start();
                int ori = getResources().getConfiguration().orientation;
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    play_pause_play_video
                            .setBackgroundResource(R.drawable.play_sel);
                } else {
                    play_pause_play_video
                            .setBackgroundResource(R.drawable.play_land_sel);
                }
                // Seeks only after start, and only when this is not the first prepare. After
                // rotation, a saved 42000 ms position puts both the player and the bar at 42000.
                seekTo(isFirst, process, mp);
                isFirst = false;
            }

            startTimeTask();
        }
    };

    /**
     * Does nothing when isFirst is true. Otherwise it moves the player and the bar together to
     * process milliseconds.
     */
    final void seekTo(boolean isFirst, int process, MediaPlayer mp) {
        if (!isFirst) {
            mp.seekTo(process);
            seekBar_play_video.setProgress(process);
        }
    }

    private final MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger2.logWithCaller(OnVideotapeInfoListener
                    .getInfoString(mp, what, extra));
            // Buffering start and end show and hide the blocking progress dialog. Returning false
            // leaves other info handling to the player.
            switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showProgressDialog();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                dismissProgressDialog();
                break;
            default:
                break;
            }
            return false;
        }
    };

    /**
     * Picks the playing-state background that matches the current orientation.
     */
    final void setPlayingIcon() {
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            play_pause_play_video.setBackgroundResource(R.drawable.play_sel);
        } else {
            play_pause_play_video
                    .setBackgroundResource(R.drawable.play_land_sel);
        }
    }

    /**
     * Stops the periodic updates, pins the bar to its maximum through updateSeekBar's clamp, and
     * shows the paused-state icon for the current orientation.
     */
    private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            cancelTimeTask();

            updateSeekBar(seekBar_play_video.getMax());

            int ori = getResources().getConfiguration().orientation;
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                play_pause_play_video
                        .setBackgroundResource(R.drawable.pause_sel);
            } else {
                play_pause_play_video
                        .setBackgroundResource(R.drawable.pause_land_sel);
            }
        }
    };

    /**
     * Nulls the reference only when the dialog was showing, so the next showProgressDialog builds
     * a new dialog.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private final MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Logger2.logError("onBufferingUpdate: " + percent + " %");
            bufferedPercent = percent;
        }
    };

    /**
     * TimerTask.cancel stops future runs. A runnable already posted to the handler may still
     * execute once.
     */
    final void cancelTimeTask() {
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
    }

    /**
     * Any previous player is released, then a new one is built with all listeners attached.
     * STREAM_MUSIC ties its audio to the stream that setMute silences. No data source is set here;
     * preparePlayer must follow.
     */
    private void initMediaPlayer() {

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            mediaPlayer.setOnErrorListener(onErrorListener);
            mediaPlayer.setOnInfoListener(onInfoListener);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
    }

    /**
     * Chooses the source, puts the player back in its idle state, and starts preparing without
     * blocking. The result arrives later through onPrepared or onError. A null play URL or any
     * exception shows the failure dialog instead.
     */
    private void preparePlayer() {
        try {
            // Play the locally stored copy, which is fully available
            if (VideotapeCache.getLocalStatus(videotape) == 1) {
                // A local copy counts as fully buffered, so seeks are not capped.
                urlString = RecordPathUtil.getLocalStoragePath(videotape);
                bufferedPercent = 100;
            } else {

                urlString = VideotapeCache.getInstance(this).getPlayUrl(
                        videotape);
                if (urlString == null) {
                    showCannotPlayDialog();
                    return;
                }
            }
            // setDataSource is only legal in the Idle state. Clearing the prepared flag stops
            // surfaceCreated from starting a player that is still preparing.
            mediaPlayer.reset();
            isMediaPlayerPrepared = false;
            mediaPlayer.setDataSource(urlString);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            showCannotPlayDialog();
            e.printStackTrace();
        }
    }

    private final SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
        // True between the start and the end of a thumb drag.
        boolean isTracing = false;
        final static int ANIMATION_DURATION = 200;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTracing = false;

            AlphaAnimation buttonExitAnimation = new AlphaAnimation(1.0f, 0.0f);
            buttonExitAnimation.setDuration(ANIMATION_DURATION);

            buttonExitAnimation
                    .setAnimationListener(new AnimationListenerAdapter() {
                        public void onAnimationEnd(Animation animation) {
                            if (!isTracing) {
                            }
                        }
                    });

            // Example: with max 60000 and 50% buffered, the cap is 30000. A drop at 45500 becomes
            // 30000, and a drop at 12345 is floored to whole seconds, giving 12000.
            int progress = seekBar_play_video.getProgress();
            int max = seekBar_play_video.getMax();
            // Seeking is limited to the part that has already been buffered
            int bufferedProgress = (int) (max * ((float) bufferedPercent / 100));
            int seekto = (progress <= bufferedProgress ? progress
                    : bufferedProgress);
            seekto = seekto / 1000 * 1000;
            seekBar_play_video.setProgress(seekto);
            mediaPlayer.seekTo(seekto);

            // Updates resume only if the video is playing; a paused video keeps its bar where it
            // was dropped.
            if (mediaPlayer.isPlaying()) {
                startTimeTask();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTracing = true;

            // Stops the timer so it does not pull the thumb back while the user is dragging.
            cancelTimeTask();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
        }
    };

    /**
     * Safe to call repeatedly. onPrepared, surfaceCreated, the play button and onResume all
     * restart updates through it.
     */
    final void startTimeTask() {
        cancelTimeTask();
        timeTask = new TimeTask();
        // Runs immediately and then every 1000 ms. Any earlier task is cancelled first, so only
        // one task runs at a time.
        timer.scheduleAtFixedRate(timeTask, 0, 1000);
    }

    /**
     * Clamps to the bar's maximum. With max 60000, a position of 60400 shows as 60000.
     */
    final void updateSeekBar(int progress) {
        if (progress > seekBar_play_video.getMax()) {
            seekBar_play_video.setProgress(seekBar_play_video.getMax());
        } else {
            seekBar_play_video.setProgress(progress);
        }
    }

    /**
     * Shows at most one indeterminate dialog at a time. Back cancels it and leaves the activity,
     * while taps outside it are ignored.
     */
    final void showProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog == null || !progressDialog.isShowing()) {

                progressDialog = ProgressDialog.show(this,
                        getString(R.string.open_progress_title),
                        getString(R.string.open_progress_message), true, true);
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        });
                progressDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * run executes on the Timer's own thread, so all view work is posted to the main handler.
     */
    class TimeTask extends TimerTask {

        @Override
        public void run() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    int time = 0;
                    try {
                        // The player may already be released or in a state that rejects this call.
                        // The exception is swallowed and the bar shows 0.
                        time = mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateSeekBar(time);
                    videoTimeTV.setText(TimeUtil.formatDuration(time) + "/"
                            + TimeUtil.formatDuration(seekBar_play_video
                                    .getMax()));
                }
            });
        }
    }

    /**
     * Only the play/pause button of the current layout gets its listener here. It is called again
     * after each rebuild because the button is a new view.
     */
    private void setListener() {
        play_pause_play_video.setOnClickListener(this);

    }

    /**
     * One handler for every clickable view, dispatched by view id. Orientation is read first so
     * the button icons match the current layout.
     */
    @Override
    public void onClick(View v) {
        int ori = getResources().getConfiguration().orientation;
        switch (v.getId()) {
        case R.id.myBackImageButton:
            finish();
            break;
        case R.id.playvideoInfo:
            String videoname = getString(R.string.videoname);
            String videotime = getString(R.string.videotime);
            String videopath = getString(R.string.video_path);
            // Shows the tape name up to its last underscore, so "frontdoor_0815" is displayed as
            // "frontdoor".
            String videonameformat = String.format(videoname, videotape
                    .getVideotapeName().substring(0,
                            videotape.getVideotapeName().lastIndexOf("_")));
            String videotimeformat = String.format(
                    videotime,
                    HistoryVideoListAdapter.getVideotapeTime(videotape));
            String filepath = String.format(videopath, urlString);
            ThreeLineDialogHelper.showThreeLineDialog(context,
                    videonameformat, videotimeformat, filepath, R.string.sure);

            break;
        case R.id.iv_volume:
            // The flag survives pause and resume, so onResume can mute again after onPause unmuted
            // the stream.
            isMute = !isMute;
            setMute(isMute);
            break;
        case R.id.save:
            takePicture();
            break;
        case R.id.myShareImageButton:
            shareVideo(urlString);
            break;
        case R.id.iv_delete_video:
            deleteVideotape();
            break;
        // The landscape and portrait buttons share one path: pause and stop updates, or start and
        // resume them.
        case R.id.play_pause_play_video_l:
        case R.id.play_pause_play_video:
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    play_pause_play_video
                            .setBackgroundResource(R.drawable.pause_sel);
                } else {
                    play_pause_play_video
                            .setBackgroundResource(R.drawable.pause_land_sel);
                }
                cancelTimeTask();
            } else {
                mediaPlayer.start();
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    play_pause_play_video
                            .setBackgroundResource(R.drawable.play_sel);
                } else {
                    play_pause_play_video
                            .setBackgroundResource(R.drawable.play_land_sel);
                }
                startTimeTask();
            }
            break;
        }
    }

    /**
     * Needs an SD card. Otherwise it only shows a toast. The frame at the current seek bar
     * position is saved as a JPEG under the user and camera snapshot folder. The dialog appears
     * only if the file exists afterwards.
     */
    private void takePicture() {
        String savePath = null;
        boolean sdCardExist = StorageUtils.isSdCardExist();
        if (!sdCardExist) {
            Toast.makeText(context, R.string.sdcard_not_exist, Toast.LENGTH_LONG)
                    .show();
            return;
        } else {
            savePath = StorageUtils.getSnapshotPath(curUserName, cameraDevId);
        }
        int progress = seekBar_play_video.getProgress();
        // Seek bar progress is in milliseconds (its max is the duration from onPrepared), while
        // getFrameAtTime takes microseconds. getVideoSnapshot converts, so 5000 ms becomes
        // 5000000 us.
        Bitmap bitmap = getVideoSnapshot(urlString, progress);
        saveBitmap(bitmap, savePath);
        if (new File(savePath).exists()) {
            showPicSaveDialog(savePath);
        }
    }

    /**
     * Choosing view pauses playback and opens the image. isCheckPhoto makes the coming onPause
     * keep the player and onResume restart it.
     */
    private void showPicSaveDialog(final String path) {
        new AlertDialog.Builder(this).setMessage(R.string.dialog_string).setPositiveButton(R.string.btn_string, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mediaPlayer.pause();
                startImageIntent(path);
                isCheckPhoto = true;
            }
        }).setNegativeButton(R.string.btn_cancel, null).show();
    }

    /**
     * Writes a JPEG at quality 100. On any failure the stream is closed and the partial file
     * deleted, so takePicture finds no file and shows no dialog.
     */
    private void saveBitmap(Bitmap bmp, String filePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            new File(filePath).delete();
        }
    }

    /**
     * Opens the saved file in any app that can view images, through a file URI.
     */
    final void startImageIntent(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        startActivity(intent);
    }

    /**
     * A separate retriever reads the frame from the same source as the player. It is released in
     * finally whether retrieval succeeds or throws.
     */
    @SuppressLint("NewApi")
    private Bitmap getVideoSnapshot(String url, int time) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);

            // OPTION_CLOSEST_SYNC returns the nearest sync frame, which can differ from the exact
            // displayed position. time is in milliseconds and is converted to microseconds here.
            return retriever.getFrameAtTime(time * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation in a custom dialog with a recycle-bin checkbox. On confirm it pauses
     * playback and deletes the tape, either through the recycle bin or directly. It then returns
     * RESULT_OK and finishes. Cancel only closes the dialog.
     */
    private void deleteVideotape() {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                context).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        View view = LayoutInflater.from(context).inflate(
                R.layout.delete_videotapes_dialog, null);
        Button queding = (Button) view.findViewById(R.id.qd);
        Button quxiao = (Button) view.findViewById(R.id.qx);
        final CheckBox moveToRecycler = (CheckBox) view
                .findViewById(R.id.check_box_move_to_recycler);
        queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        int ori = getResources().getConfiguration().orientation;
                        if (ori == Configuration.ORIENTATION_PORTRAIT) {
                            play_pause_play_video
                                    .setBackgroundResource(R.drawable.pause_sel);
                        } else {
                            play_pause_play_video
                                    .setBackgroundResource(R.drawable.pause_land_sel);
                        }
                        cancelTimeTask();
                    }

                    // The player is released before the tape is deleted, and the activity finishes
                    // right after. It is kept when the recycle bin lacks space, since nothing is
                    // deleted then.
                    if (!moveToRecycler.isChecked()
                            || !VideotapeCache.getInstance(context).isNotEnoughSpace) {
                        mediaPlayer.release();
                    }
                }

                // Both delete calls take a list, so the single tape is wrapped in one.
                ArrayList<Videotape> videotapes = new ArrayList<Videotape>();
                videotapes.add(videotape);
                // When the bin lacks space, the user gets a toast, nothing is deleted, and the
                // activity stays open with the player intact.
                if (moveToRecycler.isChecked()) {
                    if (VideotapeCache.getInstance(context)
                            .isNotEnoughSpace) {
                        Toast.makeText(context,
                                R.string.toast_not_enough_recycle_bin,
                                Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                        return;
                    }
                    VideotapeCache.getInstance(context)
                            .startDeleting(videotapes);
                } else {
                    VideotapeCache.deleteVideotapes(videotapes);
                }
                alertDialog.dismiss();
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setContentView(view);
    }

    /**
     * Offers the current source to any app that accepts ACTION_SEND, through a chooser, with a
     * file URI built from the path.
     */
    private void shareVideo(String videoPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(videoPath);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(intent,
                getString(R.string.share_message)));
    }

    /**
     * Mutes or unmutes the device-wide music stream, not just this player, and swaps the volume
     * icon to match.
     */
    private void setMute(boolean state) {
        AudioManager aMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        aMgr.setStreamMute(AudioManager.STREAM_MUSIC, state);
        if (state) {
            volume.setBackgroundResource(R.drawable.btn_mute_g650);
        } else {
            volume.setBackgroundResource(R.drawable.volume);
        }
    }

    /**
     * Removes every pending handler post, including the delayed restarts from onResume, before the
     * player is released. The static isPause is cleared so a later instance does not resume.
     */
    @Override
    protected void onDestroy() {
        cancelTimeTask();
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        isPause = false;
        super.onDestroy();
    }

    /**
     * The music stream is unmuted so leaving the screen does not keep other audio silent.
     */
    @Override
    protected void onPause() {
        cancelTimeTask();
        if (isMute) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                    .setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        try {
            // When returning from the snapshot viewer is expected, the player is only paused so it
            // can continue.
            if (isCheckPhoto) {
                mediaPlayer.pause();
            } else {
                if (mediaPlayer == null) {
                    System.out.println("mediaPlayer close  return ");
                    return;
                }

                // A player that is not playing is stopped and released. onResume's last branch
                // then builds and prepares a new one.
                if (!mediaPlayer.isPlaying()) {
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.release();
                    dismissProgressDialog();
                } else {
                    // A playing video is paused and marked so onResume restarts it.
                    mediaPlayer.pause();
                    isPause = true;
                }
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Re-applies mute, then takes one of three branches. After viewing a snapshot, or after a
     * pause that interrupted playback, playback restarts after 500 ms. Otherwise a new player is
     * built and prepared from scratch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isMute) {
            setMute(true);
        }
        if (isCheckPhoto) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    int ori = getResources().getConfiguration().orientation;
                    mediaPlayer.start();
                    if (ori == Configuration.ORIENTATION_PORTRAIT) {
                        play_pause_play_video
                                .setBackgroundResource(R.drawable.play_sel);
                    } else {
                        play_pause_play_video
                                .setBackgroundResource(R.drawable.play_land_sel);
                    }
                    startTimeTask();
                    isPause = false;
                }
            }, 500);
            // Cleared at once, while isPause is cleared only when the delayed runnable runs.
            isCheckPhoto = false;
        } else if (isPause) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    int ori = getResources().getConfiguration().orientation;
                    mediaPlayer.start();
                    if (ori == Configuration.ORIENTATION_PORTRAIT) {
                        play_pause_play_video
                                .setBackgroundResource(R.drawable.play_sel);
                    } else {
                        play_pause_play_video
                                .setBackgroundResource(R.drawable.play_land_sel);
                    }
                    startTimeTask();
                    isPause = false;
                }
            }, 500);
        } else {
            urlString = RecordPathUtil.getLocalStoragePath(videotape);
            // The progress dialog covers the wait until onPrepared dismisses it.
            showProgressDialog();
            initMediaPlayer();
            preparePlayer();
            setListener();
        }
    }

}
