/*
 * Plays one recorded clip, found through VideotapeCache by the account, camera id and clip name
 * passed in the launching Intent, from a local file or from a play URL the cache supplies.
 * onCreate binds the views, shows a loading dialog, builds a MediaPlayer with its listeners and
 * starts asynchronous preparation. Playback starts only once both the prepared callback and the
 * surface-created callback have fired; whichever arrives second starts the player, checked through
 * the shouldAutoPlay, isMediaPlayerPrepared and isSurfaceViewCreated flags. While playing, a Timer
 * task posts the current position to the main thread once a second to move the seek bar, and a
 * user seek is capped at the buffered fraction. onPause records whether playback was running so a
 * recreated surface can resume it, and onDestroy releases the player and the surface on a
 * background thread.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.AnimationListenerAdapter;
import com.talromex.mway.ipc.adapter.OnVideotapeErrorListener;
import com.talromex.mway.ipc.adapter.OnVideotapeInfoListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.resources.ResourceHelper;
import com.talromex.mway.ipc.utils.BitmapUtils;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.utils.TimeUtil;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks for the back button, the play/pause button and taps on the video surface through
 * the single onClick below.
 */
public class VideotapeActivity extends BaseActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;
    View layout_videotapeInfo;
    ImageButton button_playPause;
    SeekBar seekBar;
    TextView text_time;
    TextView text_dragProgress;
    View layout_control;
    MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    private Videotape videotape;

    /**
     * Fits the surface to the video inside the container: the measured container size is first
     * ordered so that its longer side matches the current orientation, then it is passed with the
     * video's own size to BitmapUtils.fitSurfaceView.
     */
    final void scaleSurfaceView(final MediaPlayer mediaPlayer) {
        View containerView = VideotapeActivity.this
                .findViewById(R.id.videotape_framelayout);
        int containerViewWidth = containerView.getMeasuredWidth();
        int containerViewHeight = containerView.getMeasuredHeight();
        int currentOrientation = getResources().getConfiguration().orientation;
        int temp = 0;
        // Example: in landscape, a container measured as 720 wide by 1280 high is treated as 1280
        // by 720; in portrait the reverse swap applies, and a size that already matches the
        // orientation is left as is.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE
                && containerViewWidth < containerViewHeight) {
            temp = containerViewWidth;
            containerViewWidth = containerViewHeight;
            containerViewHeight = temp;
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT
                && containerViewWidth > containerViewHeight) {
            temp = containerViewWidth;
            containerViewWidth = containerViewHeight;
            containerViewHeight = temp;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        BitmapUtils.fitSurfaceView(surfaceView, containerViewWidth,
                containerViewHeight, videoWidth, videoHeight);
    }

    /**
     * Logs the error and offers only an exit; returning false tells MediaPlayer the error was not
     * handled, so it then calls the completion listener as well.
     */
    private final MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            OnVideotapeErrorListener.logMediaError(mediaPlayer, what, extra);
            showCannotPlayDialog();
            return false;
        }
    };

    /**
     * Skipped while the activity is finishing. The dialog cannot be cancelled, so its one button
     * is the only way out: it closes any loading dialog and finishes the activity.
     */
    final void showCannotPlayDialog() {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(VideotapeActivity.this);
        builder.setMessage(R.string.cancel_download);
        builder.setPositiveButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissProgressDialog();
                        finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The guard keeps repeated buffering-start events from stacking a second dialog. The dialog is
     * indeterminate and cancelable with Back, which finishes the activity; touching outside it
     * does nothing.
     */
    final void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = ProgressDialog.show(VideotapeActivity.this,
                getString(R.string.wait_title),
                getString(R.string.videotape_load), true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The field is cleared so the next showProgressDialog builds a fresh dialog instead of reusing
     * a dismissed one.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The Handler is created with the activity on the main thread, so runnables posted from the
     * Timer's background thread run on the UI thread.
     */
    final Handler handler = new Handler();
    private Timer timer = new Timer();
    private TimerTask timeTask = null;
    /**
     * Set in onCreate and cleared after the first automatic start, so a later surface recreation
     * resumes only when wasPlaying says so.
     */
    boolean shouldAutoPlay = false;
    /**
     * Set in onPrepared and cleared in preparePlayer before each prepareAsync; start is only
     * called once this is true.
     */
    boolean isMediaPlayerPrepared = false;
    boolean isSurfaceViewCreated = false;
    /**
     * Captured in onPause so surfaceCreated can resume playback after the activity returns.
     */
    boolean wasPlaying = false;

    /**
     * Shows the loading dialog while the player stalls to buffer and hides it when buffering ends;
     * returning false leaves other info codes to the default handling.
     */
    private final MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger2.logWithCaller(OnVideotapeInfoListener.getInfoString(mp,
                    what, extra));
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
     * At the end of the clip the timer stops, the bar is pushed to its maximum (the last timer
     * tick may have fallen short of it), the icon returns to play, and both overlays are shown
     * again if a tap had hidden them.
     */
    private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            cancelTimeTask();
            updateSeekBar(seekBar.getMax());
            button_playPause.setImageResource(ResourceHelper.getDrawableId(
                    context, "videotape_activity_play_selector"));
            if (layout_videotapeInfo.getVisibility() != View.VISIBLE) {
                layout_videotapeInfo.setVisibility(View.VISIBLE);
            }
            if (layout_control.getVisibility() != View.VISIBLE) {
                layout_control.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Percentage from 0 to 100 of the stream buffered so far, set by buffering updates or forced
     * to 100 for a local file; onStopTrackingTouch uses it to cap seeks.
     */
    int bufferedPercent = 0;
    private final MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Logger2.logError("onBufferingUpdate: " + percent + " %");
            bufferedPercent = percent;
        }
    };

    /**
     * Enables the controls, fits the surface to the now-known video size and sets the seek bar
     * range in milliseconds; getDuration returns -1 when the length is unknown, in which case the
     * bar gets the largest int as its range.
     */
    private final MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            dismissProgressDialog();
            button_playPause.setEnabled(true);
            seekBar.setEnabled(true);
            scaleSurfaceView(mp);
            layout_videotapeInfo.setVisibility(View.VISIBLE);
            layout_control.setVisibility(View.VISIBLE);
            int duration = mp.getDuration();
            if (duration == -1) {
                seekBar.setMax(Integer.MAX_VALUE);
            } else {
                seekBar.setMax(duration);
            }
            isMediaPlayerPrepared = true;
            Logger2.logError("onPrepared: shouldAutoPlay=" + shouldAutoPlay
                    + ", isSurfaceViewCreated=" + isSurfaceViewCreated
                    + ", isPlaying=" + mp.isPlaying());
            // If the surface is not ready yet, nothing starts here and surfaceCreated performs the
            // start once it sees isMediaPlayerPrepared set.
            if (shouldAutoPlay && isSurfaceViewCreated && !mp.isPlaying()) {
                shouldAutoPlay = false;
                mp.start();
                button_playPause.setImageResource(ResourceHelper
                        .getDrawableId(context,
                                "videotape_activity_pause_selector"));
                startTimeTask();
            }
        }
    };

    /**
     * Cancels only the task; the Timer itself stays alive so startTimeTask can schedule a new task
     * later.
     */
    final void cancelTimeTask() {
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
    }

    /**
     * The task first runs at once and then every 1000 ms on the Timer's own thread, so it only
     * reads the position there and hands the seek bar update to the main thread through the
     * handler.
     */
    final void startTimeTask() {
        timeTask = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        updateSeekBar(currentPosition);
                    }
                });
            }
        };
        timer.scheduleAtFixedRate(timeTask, 0, 1000L);
    }

    /**
     * Clamps to the range: with a max of 60000, a position of 60400 sets the bar to 60000.
     */
    final void updateSeekBar(int progress) {
        if (progress > seekBar.getMax()) {
            seekBar.setProgress(seekBar.getMax());
        } else
            seekBar.setProgress(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videotape);
        // Requests playback as soon as both preparation and surface creation are done.
        shouldAutoPlay = true;
        Intent intent = getIntent();
        String accountId = intent.getStringExtra("username");
        String cameraDevId = intent.getStringExtra("cameraDevId");
        String videotapeName = intent.getStringExtra("videotapeName");
        // If no clip matches, no views are bound and no player is created, so onPause later sees a
        // null player and does nothing.
        videotape = VideotapeCache.getInstance(VideotapeActivity.this)
                .findVideotape(accountId, cameraDevId, videotapeName);
        if (videotape != null) {
            // findViews registers the surface callback before initMediaPlayer runs, which is fine
            // because the callback fires later on the main thread, after mediaPlayer already
            // exists.
            findViews();
            showProgressDialog();
            initMediaPlayer();
            preparePlayer();
            button_playPause.setOnClickListener(this);
        }
    }

    private void findViews() {
        button_playPause = (ImageButton) findViewById(R.id.videotape_playback);
        seekBar = (SeekBar) findViewById(R.id.videotape_seekbar);
        text_time = (TextView) findViewById(R.id.text_time);
        text_dragProgress = (TextView) findViewById(R.id.text_drag_progress);
        surfaceView = (SurfaceView) findViewById(R.id.videotape_surfaceview);
        layout_videotapeInfo = findViewById(R.id.layout_videotape_info);
        layout_control = findViewById(R.id.videotape_bottom_area);
        TextView textCameraLabel = (TextView) findViewById(R.id.videotape_text_camera_label);
        TextView textDate = (TextView) findViewById(R.id.videotape_text_date);
        // Label fallback: the camera's label, its dial number when the label is empty, and the
        // device id when the camera is not known to DMManager.
        String label = null;
        Camera2 camera = DMManager.getInstance()
                .getDeviceById(videotape.getCameraDevId());
        if (camera != null) {
            label = camera.getLabel();
            if (TextUtils.isEmpty(label)) {
                label = camera.getDialNumber();
            }
        }
        if (label == null) {
            label = videotape.getCameraDevId();
        }

        textCameraLabel.setText(label);
        // Expects the part after the last underscore and before the last ".mp4" to begin with
        // twelve digits YYYYMMDDhhmm, shown as "YYYY-MM-DD hh:mm". A name without ".mp4" or with
        // too few digits throws, and the file's last modified date formatted by
        // TimeUtil.shiftToChinaTime is shown instead.
        String name = videotape.getVideotapeName();
        try {
            int idx = name.lastIndexOf(".mp4");
            int timeStart = name.lastIndexOf("_") + 1;
            String time = name.substring(timeStart, idx);
            StringBuilder sb = new StringBuilder();
            sb.append(time.substring(0, 4)).append("-");
            sb.append(time.substring(4, 6)).append("-");
            sb.append(time.substring(6, 8));
            sb.append(" ");
            sb.append(time.substring(8, 10)).append(":");
            sb.append(time.substring(10, 12));
            textDate.setText(sb);
        } catch (Exception e) {
            e.printStackTrace();
            textDate.setText(TimeUtil.shiftToChinaTime(videotape
                    .getLastModifiedDate()));
        }

        // Kept disabled until onPrepared, so the user cannot start or seek an unprepared player.
        button_playPause.setEnabled(false);
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True only between the start and end of a drag: the drag label follows the thumb only
            // then, and the fade-out hides the label only if no new drag began meanwhile.
            boolean isTracing = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // The elapsed-time label follows every progress change, whether it comes from the
                // timer or from the user.
                String videotapeDuration = TimeUtil.formatDuration(progress);
                text_time.setText(videotapeDuration);
                if (isTracing) {
                    text_dragProgress.setText(videotapeDuration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                text_dragProgress.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200L);
                text_dragProgress.clearAnimation();
                text_dragProgress.startAnimation(alphaAnimation);
                text_dragProgress.setText(TimeUtil.formatDuration(seekBar
                        .getProgress()));
                isTracing = true;
                // Stops the periodic updates so they cannot pull the thumb back while the user
                // drags it.
                cancelTimeTask();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracing = false;
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(200L);
                alphaAnimation
                        .setAnimationListener(new AnimationListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (!isTracing) {
                                    text_dragProgress.setVisibility(View.GONE);
                                }
                            }
                        });
                text_dragProgress.clearAnimation();
                text_dragProgress.startAnimation(alphaAnimation);
                int progress = seekBar.getProgress();
                // Seeking is limited to the part already buffered, rounded down to whole seconds
                int bufferedProgress = (int) (seekBar.getMax() * (bufferedPercent / 100f));
                if (progress <= bufferedProgress) {
                    progress = progress / 1000 * 1000;
                    seekBar.setProgress(progress);
                    mediaPlayer.seekTo(progress);
                } else {
                    progress = bufferedProgress / 1000 * 1000;
                    seekBar.setProgress(progress);
                    mediaPlayer.seekTo(progress);
                }
                // A paused player stays without a timer, so the thumb remains where it was
                // dropped.
                if (mediaPlayer.isPlaying()) {
                    startTimeTask();
                }
            }
        });
        findViewById(R.id.videotape_back).setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                Logger2.logError("surfaceCreated: " + surfaceHolder + ", "
                        + VideotapeActivity.this.surfaceHolder);
                // The display is attached here rather than at creation time because the surface
                // exists only from this callback on.
                mediaPlayer.setDisplay(VideotapeActivity.this.surfaceHolder);
                isSurfaceViewCreated = true;
                Logger2.logError("surfaceCreated: shouldAutoPlay="
                        + shouldAutoPlay + ", wasPlaying=" + wasPlaying
                        + ", isMediaPlayerPrepared=" + isMediaPlayerPrepared
                        + ", isPlaying=" + mediaPlayer.isPlaying());
                // Starts playback when it was requested at launch or was running before onPause,
                // provided preparation has already finished; otherwise onPrepared performs the
                // start.
                if ((shouldAutoPlay || wasPlaying) && isMediaPlayerPrepared
                        && !mediaPlayer.isPlaying()) {
                    shouldAutoPlay = false;
                    mediaPlayer.start();
                    button_playPause.setImageResource(ResourceHelper
                            .getDrawableId(context,
                                    "videotape_activity_pause_selector"));
                    startTimeTask();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
                    int width, int height) {
                Logger2.logError("surfaceChanged: format=" + format
                        + ", width=" + width + ", height=" + height);
                // Refits the video whenever the surface changes size.
                scaleSurfaceView(mediaPlayer);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Logger2.logError("surfaceDestroyed");
                // Cleared so onPrepared will not start playback without a surface.
                isSurfaceViewCreated = false;
            }
        });
    }

    /**
     * Releases any previous player before creating the new one, then wires up all the listeners
     * that drive the dialogs, controls and seek limit.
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
     * reset returns the player to its idle state so setDataSource is allowed, and the prepared
     * flag is cleared because prepareAsync returns immediately and onPrepared arrives later. A
     * null URL or any exception ends with the cannot-play dialog.
     */
    private void preparePlayer() {
        try {
            String url = null;
            // Status 1: the videotape is already stored locally
            if (VideotapeCache.getLocalStatus(videotape) == 1) {
                url = RecordPathUtil.getLocalStoragePath(videotape);
                // The whole file is on disk, so seeking is not limited.
                bufferedPercent = 100;
            } else {
                url = VideotapeCache.getInstance(VideotapeActivity.this)
                        .getPlayUrl(videotape);
                if (url == null) {
                    showCannotPlayDialog();
                    return;
                }
            }

            mediaPlayer.reset();
            isMediaPlayerPrepared = false;
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            showCannotPlayDialog();
            e.printStackTrace();
        }
    }

    /**
     * Play/pause toggles the player, its icon and the position timer together, so the bar moves
     * only while playing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.videotape_back:
            finish();
            break;
        case R.id.videotape_playback:
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                button_playPause.setImageResource(ResourceHelper
                        .getDrawableId(context,
                                "videotape_activity_play_selector"));
                cancelTimeTask();
            } else {

                mediaPlayer.start();
                button_playPause.setImageResource(ResourceHelper
                        .getDrawableId(context,
                                "videotape_activity_pause_selector"));
                startTimeTask();
            }
            break;
        case R.id.videotape_surfaceview:
            // A tap on the video flips each overlay's visibility on its own; the completion
            // listener shows both again.
            if (layout_videotapeInfo.getVisibility() == View.VISIBLE) {
                layout_videotapeInfo.setVisibility(View.GONE);
            } else {
                layout_videotapeInfo.setVisibility(View.VISIBLE);
            }
            if (layout_control.getVisibility() == View.VISIBLE) {
                layout_control.setVisibility(View.GONE);
            } else {
                layout_control.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Both orientations get the same refit, done only once the player is prepared and the surface
     * exists, since scaling reads the video size from the player.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger2.logError("ORIENTATION_LANDSCAPE");
            if (mediaPlayer != null && isMediaPlayerPrepared
                    && isSurfaceViewCreated) {
                scaleSurfaceView(mediaPlayer);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger2.logError("ORIENTATION_PORTRAIT");
            if (mediaPlayer != null && isMediaPlayerPrepared
                    && isSurfaceViewCreated) {
                scaleSurfaceView(mediaPlayer);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Recorded before pausing so that surfaceCreated can tell whether to resume.
        wasPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
        if (wasPlaying) {
            mediaPlayer.pause();
            button_playPause.setImageResource(ResourceHelper.getDrawableId(
                    context, "videotape_activity_play_selector"));
            cancelTimeTask();
        }
        super.onPause();
    }

    /**
     * The Timer is cancelled for good here. Player reset and release run on a new thread, and the
     * clip cache's tasks are cancelled only when a player existed. Then the Surface's release
     * method is looked up by reflection and invoked on the holder's surface, with any failure only
     * printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
        new Thread() {
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    VideotapeCache.cancelTasks();
                }
                try {
                    Surface surface = null;
                    if (surfaceHolder != null
                            && (surface = surfaceHolder.getSurface()) != null) {
                        Class<?> surfaceclass = Class
                                .forName("android.view.Surface");
                        Method m_create = surfaceclass.getMethod("release");
                        m_create.invoke(surface);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }
}
