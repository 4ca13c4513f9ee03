/*
 * Runs a video call with a camera and lets the user steer it by sending numbered PTZ commands as
 * text messages to the camera. onCreate binds the views. Then initialize takes the intent's
 * CallSession, finds the camera record by the peer number's suffix and applies the call state
 * through updateStatus. Later call events arrive through the CallListener methods. sendPTZMessage
 * and a background thread share clickMask, which lets each command through once per 500 ms window.
 * The main-thread handler carries the overlay-hide timer, the reload delay and the one-minute
 * background hang-up, and camera switches replace callSession, current_cam and number.
 */
package com.talromex.mway.ipc.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.AudioQosInfo;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call.MeetingApi;
import com.huawei.rcs.call.VideoQosInfo;
import com.huawei.rcs.call_recording.CallSessionRecording;
import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.OnGestureListenerAdapter;
import com.talromex.mway.ipc.adapter.PictureManageSelectCameraAdapter;
import com.talromex.mway.ipc.callback.CallListener;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.SnapshotCache;
import com.talromex.mway.ipc.events.CallListenerManager;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.resources.ResourceHelper;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.AppRestartHelper;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.StorageUtils;
import com.talromex.mway.ipc.utils.ScreenUtils;
import com.talromex.mway.ipc.utils.ThreadSleepUtil;
import com.talromex.mway.ipc.views.SmartImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CallListener {
    /**
     * Each PTZ command maps to its own bit, so several different commands can be marked in
     * clickMask at the same time, while a repeat of the same command is held back until the mask
     * is cleared. Commands 16 and 17 share the cruise bit.
     */
    private static final int CLICK_MASK_UP = 0x00000001;
    private static final int CLICK_MASK_DOWN = 0x00000002;
    private static final int CLICK_MASK_LEFT = 0x00000004;
    private static final int CLICK_MASK_RIGHT = 0x00000008;
    private static final int CLICK_MASK_CRUISE = 0x00000010;
    private static final int CLICK_MASK_ZOOM_IN = 0x00000020;
    private static final int CLICK_MASK_ZOOM_OUT = 0x00000040;
    private static final int CLICK_MASK_SET_DEFAULT = 0x00000080;
    private static final int CLICK_MASK_GO_DEFAULT = 0x00000100;
    private static final int CLICK_MASK_IRIS_OPEN = 0x00000200;
    private static final int CLICK_MASK_IRIS_CLOSE = 0x00000400;
    private static final int CLICK_MASK_FOCUS_NEAR = 0x00000800;
    private static final int CLICK_MASK_FOCUS_FAR = 0x00001000;
    
    private List cameraNames = null;
    private PictureManageSelectCameraAdapter lv_adapter = null;
    String curCameraName = "";
    private Button bt_cancelSelect = null;
    /**
     * Device list shared by both camera pickers. showChooseCamrea fills it only when it is null,
     * showSelectCameraDialog reloads it every time, and both index it with the tapped dialog
     * position.
     */
    ArrayList cameras = null;
    private Intent intent = null;
    Camera2 current_cam = null;
    /**
     * Mirrors the camera's cruise state. It is set from the record in initialize, flipped by
     * toggleCruise and overwritten by cameraListener. While it is true, the direction and preset
     * controls show a toast instead of sending.
     */
    boolean isCruiseRunning = false;
    String deviceId = "";
    String curUserName = null;
    /**
     * Non-null only while the PTZ popup exists. Its dismiss listener sets it back to null, so
     * showPopMenu rebuilds the popup the next time it opens.
     */
    PopupWindow pop;
    private LinearLayout layoutTakePic;
    private ImageButton btnControl;
    /**
     * Pending one-minute hang-up, posted by onPause and removed by onResume.
     */
    private Runnable endCallRunnable;
    /**
     * Recorded when the second finger goes down in onTouch and compared with the new distance when
     * a finger lifts.
     */
    double nLenStart = 0;// 2个触点间的距离
    private boolean isLoading;
    private boolean isMute;
    private ProgressDialog mProgressDialog;
    View layout_front;
	private RelativeLayout layout_control;
	private RelativeLayout title;
    private LinearLayout layout_more;
    private TextView txtVoiceMode;
    private LinearLayout layoutFocal;
    private LinearLayout layoutAperture;
    private ListView lv_cameras;
    private AlertDialog.Builder testDialog;
    private Toast mToast = null;
    /**
     * These flags are set together in onVideoStreamArrived. Until then the overlay is neither
     * auto-hidden nor toggled by taps, the snapshot placeholder stays in place, and status 4 keeps
     * the arrows hidden.
     */
    Boolean overlayAutoHideEnabled = false;
    private Boolean snapshotPlaceholderShown = true;
    private Boolean overlayToggleEnabled = false;
    private Boolean ptzArrowsEnabled = false;
    private int marginbootom ;
    private ImageView btnUp;
    private ImageView btnEndCall;
    private ImageView btnDown;
    private ImageView btnLeft;
    private ImageView btnRight;
    private ImageButton btn_mute;
    private ImageButton btn_speaker;
    private final boolean flag = false;
    private final Drawable drawable_camera_fail_image = null;
    /**
     * The VIDEO_QUALITY_* values are compared with AppPrefs.getVideoLevel in initialize and
     * onConfigurationChanged. A stored level that is none of them matches no case and leaves the
     * icon and snapshot layout as they were.
     */
    private int videoquality = VIDEO_QUALITY_MEDIUM;
    public static final int VIDEO_QUALITY_LOW = 5;
    public static final int VIDEO_QUALITY_MEDIUM = 10;
    public static final int VIDEO_QUALITY_HIGH = 33;
    private SmartImageView snapshotPortrait;
    private SmartImageView snapshotLandscape;
	private Toast resToast;
    TextView btnCruise;
    CallSession callSession;
    SurfaceView videoView;
    RelativeLayout layoutVideo;
    private TextView textStatus;
    /**
     * Last QoS sample, filled by onQosReport and shown in the long-press dialog.
     */
    private int recvBitRate;
    private int lostRatio;
    private int sendBitRate;
    private int jitter;
    private int recvFramRate;
    private int recvResWidth;
    private int recvResHeight;
    private int delay;
    
    TextView mTvResolution;
    TextView mTvFrame;
    TextView mTvBit;
    TextView mTvLost;
    TextView mTvDelay;
    TextView mTvJitter;
    LinearLayout  mLlQos;
    RelativeLayout mRlQos;
    Button textName;
    /**
     * Read from the intent's ptzAbility extra after initialize. A value of 0 blocks the popup
     * menu, and only 1 shows the arrows when the video arrives.
     */
    private int ptzAbilityStatus;
    
    private void addText(String text) {
        textStatus.setText(text);
    }

    /**
     * callSession is nulled after terminate, so a second run (from the progress dialog's cancel
     * and then the back key, for example) skips terminate and only finishes again.
     */
    final void endCall() {
        CallApi.setConfig(48, 65535, "no");
        addText(getString(R.string.call_terminated));
            if (callSession != null) {
                callSession.terminate();
                callSession = null;
            }
        finish();
    }

    /**
     * Called from onCreate with the intent's session and from the select-camera list with a new
     * one. Each call registers this listener. Each call with a non-null session also starts one
     * more mask-clearing thread, and all of them stop when onDestroy clears isRunning.
     */
    final void initialize(CallSession call_session,String device_id) {
    	CallListenerManager.getInstance().addListener(this);
        callSession = call_session;
        // An id that is already set is kept. The select-camera list assigns deviceId itself before
        // calling here, so device_id matters only while the id is still empty.
        if(TextUtils.isEmpty(deviceId)){
        	deviceId = device_id;
        }
        // The user name is read once. Its leading characters are dropped, with their count taken
        // from the char_numbers string resource parsed as an integer, and the rest goes into
        // snapshot file paths.
        if (curUserName == null) {
            curUserName = LoginApi.getCurUserName();
            if (!TextUtils.isEmpty(curUserName)){
                curUserName = curUserName.substring(Integer.parseInt(getResources().getString(R.string.char_numbers)), curUserName.length());
            }
        }
        // Without a session the activity closes. onCreate still runs its remaining lines, and
        // those check callSession themselves.
        if (callSession == null) {
            Toast.makeText(context, R.string.call_failed, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The peer number is the key for every later camera lookup by suffix: here and in the
            // gesture, popup, cruise and status code.
            number = callSession.getPeer().getNumber();
                // The stored snapshots act as a placeholder until the stream arrives;
                // onVideoStreamArrived hides both images.
                if (DMManager.getInstance().findDeviceBySuffix(number) != null) {
                	Log.e("----VideoActivity-->",""+"current_cam!=null");
                	Log.e("----VideoActivity-->",""+"dir:"+StorageUtils.getImageDir().toString());
                    SnapshotCache.getInstance().displayImagePair(
                            context, snapshotPortrait, snapshotLandscape,drawable_camera_fail_image, handler,
                            DMManager.getInstance().findDeviceBySuffix(number));
                }
                snapshotPortrait.setRatio(1.71F);
                btn_mute.setImageResource(ResourceHelper.getDrawableId(context, "view_online_activity_muteoff_selector"));
                // Only the image for the current orientation stays visible, and
                // onConfigurationChanged repeats this split on rotation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    snapshotPortrait.setVisibility(View.GONE);
                    if (snapshotLandscape.getVisibility() != View.VISIBLE) {
                    }
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    snapshotLandscape.setVisibility(View.GONE);
                }
            
            // current_cam is null when no device matches the peer number, and the name label then
            // keeps its old text.
            current_cam = DMManager.getInstance().findDeviceBySuffix(number);
            if(current_cam!=null){
            	String nickName = current_cam.getLabel();
				if(TextUtils.isEmpty(nickName)){
					nickName=number;
				}
				textName.setText(""+nickName);
				// Only the state "1" counts as cruising here; any other value clears the flag.
				if ("1".equals(current_cam.getCruiseState())) {
					isCruiseRunning = true;
				} else {
					isCruiseRunning = false;
				}
            }else{
            	isCruiseRunning = false;
            }
            if (isCruiseRunning) {
            	showCruiseRunningDialog();
            }
            // The accept extra answers an incoming call, and accept runs on a new thread rather
            // than on the main thread.
            int accept = getIntent().getBooleanExtra("accept", false) ? 1 : 0;
            if (accept != 0) {
                new Thread() {
                    @Override
                    public void run() {
                        callSession.accept(callSession.getType());
                    }
                }.start();
            }
            // Applies the current call state at once, which also creates the progress dialog.
            // Later states come through onStatusChanged.
            updateStatus(callSession.getType());
            // The call starts on the earpiece, and setSpeakerOn also sets the matching speaker
            // icon.
            setSpeakerOn(false);
            isRunning = true;
            // Clears the PTZ click mask every 500 ms so that repeated commands can be sent again
            new Thread() {
            	@Override
            	public void run() {
            		// The thread lives as long as isRunning, so a blocked command waits at most
            		// about 500 ms. A repeat tap 600 ms after the first finds its bit cleared. A
            		// repeat 100 ms after is dropped unless a clear falls between the two taps.
            		while (isRunning) {
            			ThreadSleepUtil.sleep(500);
            			clickMask = 0;
            		}
            	}
            }.start();
            // The detector handles flings and long presses on the video area. It exists only once
            // a non-null session has reached this point.
            mGestureDetector = new GestureDetector(onGestureListener);
            // The signal icon first shows the saved video level, using the same drawables that
            // wifiHandler uses for signal strength.
            switch(AppPrefs.getVideoLevel(context))
            {
            case VIDEO_QUALITY_LOW:
            	setVideoIcon(VIDEO_QUALITY_LOW);
            	break;
            case VIDEO_QUALITY_MEDIUM:
            	setVideoIcon(VIDEO_QUALITY_MEDIUM);
            	break;
            case VIDEO_QUALITY_HIGH:
            	setVideoIcon(VIDEO_QUALITY_HIGH);
            	break;
            }
            intent = getIntent();
        }
    }

    /**
     * Shared by every instance because it is static, so the snapshot throttle carries across
     * activity instances.
     */
    public static long lastClickTime;

    /**
     * Rejects clicks within 3000 ms of the last accepted one. A rejected click does not move
     * lastClickTime, so with an accept at 0 ms a click at 2000 ms is refused, and one at 3500 ms
     * passes and becomes the new reference.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 3000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Tears down the current call and video view, then builds a new call to the given camera after
     * 1000 ms. callSession is null during that second. With extended fields the camera is joined
     * as a video conference with user name, password and server address, as the camera list does.
     * Without them its dial number is called.
     */
    final void reload(final Camera2 camera) {
        videoView.setVisibility(View.GONE);
        // The old view is detached and deleted before terminate. Precondition: callSession is
        // non-null.
        layoutVideo.removeView(videoView);
        CallApi.deleteRemoteVideoView(videoView);
        callSession.terminate();
        callSession = null;
        addText(getString(R.string.call_status_trying));
        // The new call is placed from the main-thread handler, so the chosen camera gets its
        // session only after the second has passed.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (((Camera2) camera).hasExtendedFields()) {
                    String conf_pwd = ((Camera2) camera).getPassword();
                    String conf_uuid = ((Camera2) camera).getUserName();
                    String conf_addr = ((Camera2) camera).getServerAddress();
                    callSession = MeetingApi.quickJoinVideoConf(conf_uuid, conf_pwd, conf_addr);
                } else {
                    String number = ((Camera2) camera).getDialNumber();
                    callSession = CallApi.initiateVideoCall(number);
                }
                // deviceId and number move to the new camera here, so snapshot file names, camera
                // lookups and PTZ destinations follow the switch.
                deviceId = camera.getDevId();
                number = callSession.getPeer().getNumber();
                // A fresh remote view replaces the one deleted above and is added with the same
                // layout as in onCreate.
                videoView = CallApi.createRemoteVideoView(context);
                layoutVideo.addView(videoView, new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                callSession.showVideoWindow();
                updateStatus(callSession.getType());
            }
        }, 1000);
    }

    /**
     * Set on the video area in onCreate. Every touch-down restarts the 3 s timer that hides the
     * overlay, and every event is passed to mGestureDetector, whose result is returned as the
     * handled flag.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(timeTaskRunable);
                handler.postDelayed(timeTaskRunable, 3000);
            }
            return mGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Returns true only when the camera supports PTZ and the command's bit was free in clickMask.
     * The message is then sent on a new thread, and its outcome does not change the result.
     * Command 0 and any number missing from the switch map to mask 0, which never collides, so
     * they are sent every time the camera supports PTZ.
     */
    final boolean sendPTZMessage(final int command) {
        boolean fire = false;
        if (current_cam.isPtzSupported()) {
            // This local mask shadows the clickMask field; the check below reads and writes the
            // shared field through this.clickMask.
            int clickMask = 0;
            switch(command) {
            case 1:
                clickMask = CLICK_MASK_UP;
                break;
            case 2:
                clickMask = CLICK_MASK_DOWN;
                break;
            case 3:
                clickMask = CLICK_MASK_LEFT;
                break;
            case 4:
                clickMask = CLICK_MASK_RIGHT;
                break;
            case 16:
            case 17:
                clickMask = CLICK_MASK_CRUISE;
                break;
            case 9:
                clickMask = CLICK_MASK_ZOOM_IN;
                break;
            case 10:
                clickMask = CLICK_MASK_ZOOM_OUT;
                break;
            case 15:
                clickMask = CLICK_MASK_GO_DEFAULT;
                break;
            case 18:
                clickMask = CLICK_MASK_SET_DEFAULT;
                break;
            case 13:
                clickMask = CLICK_MASK_IRIS_OPEN;
                break;
            case 14:
                clickMask = CLICK_MASK_IRIS_CLOSE;
                break;
            case 11:
                clickMask = CLICK_MASK_FOCUS_NEAR;
                break;
            case 12:
                clickMask = CLICK_MASK_FOCUS_FAR;
                break;
            }

            // Each command type is sent at most once until the mask is cleared
            if ((this.clickMask & clickMask) == 0) {
                // The bit is set on the calling thread before the send thread starts, so a call
                // right after sees it. For example, up and then up again gives mask 0x001 and then
                // a refusal, while up and then left gives 0x001 and then 0x005.
                this.clickMask = this.clickMask | clickMask;
                new Thread() {
                    @Override
                    public void run() {
                        // The destination is the peer number, or the camera's password field when
                        // the record has extended fields. A camera switch changes number, so
                        // commands follow the new call.
                        String dest_uuid = number;
                        if (current_cam.hasExtendedFields()) {
                            dest_uuid = current_cam.getPassword();
                        }
                        // Only the command number is filled in; every other argument is zero or
                        // null.
                        CommandMessage command_message = new CommandMessage(
                                0, command, null, null,
                                null, null, null, null, null, null, null);
                        command_message.sendTextTo(dest_uuid);
                    }
                }.start();
                fire = true;
            }
        }
        return fire;
    }

    /**
     * Posts message 1 to wifiHandler once a second so the signal icon is refreshed on the main
     * thread. An exception such as an interrupt is printed and the outer loop starts sleeping
     * again, so the thread never ends by itself.
     */
    class WifiThread extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    while (true) {
                        Thread.sleep(1000);
                        Message msg = new Message();
                        msg.what = 1;
                        wifiHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without terminating the session; onKeyDown handles the back key with endCall
        // instead.
        finish();
        super.onBackPressed();
    }

    /**
     * Writes the audio route only when it differs from the one requested, but refreshes the
     * speaker icon every time so the icon also matches on the first call.
     */
    private void setSpeakerOn(boolean on) {
        AudioManager audio_manager = (AudioManager) getApplication().getSystemService(
                Context.AUDIO_SERVICE);
        boolean speakerphone_on = audio_manager.isSpeakerphoneOn();
        if (speakerphone_on != on) {
            audio_manager.setSpeakerphoneOn(on);
        }
        if (on) {
            btn_speaker.setImageResource(ResourceHelper.getDrawableId(context, "view_online_activity_voice_selector"));
        } else {
            btn_speaker.setImageResource(ResourceHelper.getDrawableId(context, "view_online_activity_voiceoff_selector"));
        }
    }

    /**
     * Reuses the signal drawables to show the video level: low gives away, medium gives hang, high
     * gives busy. Any other value keeps the current icon.
     */
    private void setVideoIcon(int quality)
    {
    	switch(quality){
    	case VIDEO_QUALITY_LOW:
    		wifiState.setImageResource(R.drawable.online_signal_away);
    		break;
    	case VIDEO_QUALITY_MEDIUM:
    		wifiState.setImageResource(R.drawable.online_signal_hang);
    		break;
    	case VIDEO_QUALITY_HIGH:
    		wifiState.setImageResource(R.drawable.online_signal_busy);
    		break;
    	}
    }
    /**
     * Maps RSSI in dBm to four icons: 0 to -25 gives away, below -25 to -50 gives hang, below -50
     * to -75 gives busy, and below -75 to -100 gives invisible, so -60 gives busy. strength keeps
     * its last value when no BSSID is reported and starts at 0, which falls in the top band.
     * Values below -100 leave the icon unchanged.
     */
    final Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                wm = (WifiManager) VideoActivity.this
                        .getSystemService(Context.WIFI_SERVICE);
                wi = wm.getConnectionInfo();
                // State 1 is WifiManager.WIFI_STATE_DISABLED. The band checks below still run and
                // can replace this icon with one chosen from the last stored strength.
                if (wm.getWifiState() == 1) {
                    wifiState.setImageResource(R.drawable.ic_wifi_0);
                }
                if (wi.getBSSID() != null) {
                    strength = wi.getRssi();
                }
                if ((strength <= 0) && (strength >= -25)) {
                    wifiState.setImageResource(R.drawable.online_signal_away);
                }
                if ((strength < -25) && (strength >= -50)) {
                    wifiState.setImageResource(R.drawable.online_signal_hang);
                }
                if ((strength < -50) && (strength >= -75)) {
                    wifiState.setImageResource(R.drawable.online_signal_busy);
                }
                if ((strength < -75) && (strength >= -100)) {
                    wifiState.setImageResource(R.drawable.online_signal_invisible);
                }
                break;

            default:
                break;
            }
        }
	};
    WifiManager wm;
    WifiInfo wi;
    ImageView wifiState;
    
    /**
     * Single-choice list of all devices, each labelled by name or, when the label is empty, by
     * dial number. The current camera is pre-checked by matching dial numbers; otherwise row 0 is
     * checked. Picking another camera sets current_cam and then calls reload, which needs the live
     * session.
     */
    private void showChooseCamrea() {
        if (cameras == null)
            cameras = DMManager.getInstance().getDeviceList();
        int check = 0;
        final ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < cameras.size(); i++) {
            Camera2 camera = (Camera2) cameras.get(i);
            if(TextUtils.isEmpty(camera.getLabel())){
            	list.add(camera.getDialNumber());
            }else{
            	list.add(camera.getLabel());
            }
            
            if (current_cam != null
                    && current_cam.getDialNumber()
                            .equals(camera.getDialNumber())) {
                check = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.choose_camera).setSingleChoiceItems(
                list.toArray(new String[list.size()]), check,
                new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog,
							final int which) {
						if (cameras != null && cameras.size() > 0) {
							final Camera2 camera = (Camera2) cameras
									.get(which);
								// A camera with the same dial number as the current one keeps the
								// running call and only shows a toast.
								if (current_cam != null
									&& current_cam.getDialNumber().equals(
											camera.getDialNumber())) {
								toast(R.string.call_already_established_msg);
								dialog.dismiss();
							} else {
								current_cam = camera;
								dialog.dismiss();
								reload(camera);
								// The label uses the list text at the tapped index, which lines up
								// with cameras because both are built in the same loop order.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										textName.setText(list
												.get(which));
									}
								});

							}
						} else {
							dialog.dismiss();
						}
					}
                }).show();
    }

    /**
     * Created with the activity on the main thread, so every runnable posted to it (overlay hide,
     * reload, background hang-up) runs on the UI thread.
     */
    final Handler handler = new Handler();
    
    /**
     * Informational only; OK just closes it. Shown when a call opens on a cruising camera and
     * after a successful cruise start.
     */
    private void showCruiseRunningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.msg_title);
        builder.setMessage(R.string.cruise_is_running);
        builder.setPositiveButton(R.string.ok,null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
    
    AlertDialog.Builder qosbuilder;
	View qosView;
    /**
     * Last status passed to updateStatus, -1 before the first one. Fling commands are sent only
     * while it equals 4.
     */
    int callStatus = -1;
    
    int strength;
    /**
     * Turns a fling on the video area into a single PTZ step when the finger moves more than 50 px
     * at more than 50 px/s. Horizontal moves are tested first, so a diagonal fling that passes
     * both tests counts as horizontal. Returns true when a direction matched or PTZ is
     * unsupported, and false for a small or slow fling on a PTZ camera.
     */
    private final GestureDetector.OnGestureListener onGestureListener = new OnGestureListenerAdapter() {
        @Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            int clickMask = 0;
            if (!current_cam.isPtzSupported()) {
                clickMask = 1;
            } else if ((e1.getX() - e2.getX()) > 50
                    && (Math.abs(velocityX) > 50.0)) {
                // The finger moved left by more than 50 px, for example from x 300 to 200. A
                // flipped camera (flip "1") gets command 3; others get 4.
                Logger2.logError("Fling left");
                Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
                int ptzAbility = ((camera != null) ? camera.getPtzAbility() : 0);
                if (!current_cam.isPtzSupported()) {
                    ptzAbility = 0;
                }
                // Only abilities 1 and 2 move the camera, and only with a session at status 4; a
                // cruising camera gets a toast instead. Without a matching record the ability is 0
                // and nothing is sent.
                switch (ptzAbility) {
                case 1:
                case 2:
                    if (callSession != null && callStatus == 4) {
                        if (isCruiseRunning) {
                            toast(R.string.cruise_is_running_msg);
                        } else {
                            toast(R.string.go_default);
                            if ("1".equals(camera.getFlip())) {
                                sendPTZMessage(3);
                            } else {
                                sendPTZMessage(4);
                            }
                        }
                    }
                }
                clickMask = 1;
            } else if ((e2.getX() - e1.getX()) > 50
                    && (Math.abs(velocityX) > 50.0)) {
                // The finger moved right: flipped cameras get 4, others get 3.
                Logger2.logError("Fling right");
                Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
                int ptzAbility = ((camera != null) ? camera.getPtzAbility() : 0);
                switch (ptzAbility) {
                case 1:
                case 2:
                    if (callSession != null && callStatus == 4) {
                        if (isCruiseRunning) {
                            toast(R.string.cruise_is_running_msg);
                        } else {
                            toast(R.string.go_default);
                            if ("1".equals(camera.getFlip())) {
                                sendPTZMessage(4);
                            } else {
                                sendPTZMessage(3);
                            }
                        }
                    }
                }
                clickMask = 1;
            } else if ((e2.getY() - e1.getY()) > 50
                    && (Math.abs(velocityY) > 50.0)) {
                // The finger moved down the screen (y grows): flipped cameras get 2, others get 1.
                Logger2.logError("Fling up");
                Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
                int ptzAbility = ((camera != null) ? camera.getPtzAbility() : 0);
                switch (ptzAbility) {
                case 1:
                case 2:
                    if (callSession != null && callStatus == 4) {
                        if (isCruiseRunning) {
                            toast(R.string.cruise_is_running_msg);
                        } else {
                            toast(R.string.go_default);
                            if ("1".equals(camera.getFlip())) {
                                sendPTZMessage(2);
                            } else {
                                sendPTZMessage(1);
                            }
                        }
                    }
                }
                clickMask = 1;
            } else if ((e1.getY() - e2.getY()) > 50
                    && (Math.abs(velocityY) > 50.0)) {
                // The finger moved up the screen (y shrinks): flipped cameras get 1, others get 2.
                Logger2.logError("Fling down");
                Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
                int ptzAbility = ((camera != null) ? camera.getPtzAbility() : 0);
                switch (ptzAbility) {
                case 1:
                case 2:
                    if (callSession != null && callStatus == 4) {
                        if (isCruiseRunning) {
                            toast(R.string.cruise_is_running_msg);
                        } else {
                            toast(R.string.go_default);
                            if ("1".equals(camera.getFlip())) {
                                sendPTZMessage(1);
                            } else {
                                sendPTZMessage(2);
                            }
                        }
                    }
                }
                clickMask = 1;
            }
            boolean ptzEnabled = (clickMask != 0);
            return ptzEnabled;
        }
        
        // Opens the QoS dialog around the current qosView, whose fields onQosReport fills. Confirm
        // and dismiss both inflate a new qosView and rebind the mTv fields, because a view already
        // placed in one dialog cannot be added to another. The next long press therefore shows a
        // fresh layout, which stays empty until the next report.
        @Override
        @SuppressLint("NewApi")
		public void onLongPress(MotionEvent e) {
        	qosbuilder = new AlertDialog.Builder(context);
        	qosbuilder.setTitle(null);
        	qosbuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					qosView = null;
					if (qosView == null) {
						qosView = View.inflate(VideoActivity.this, R.layout.layout_voice_dialog, null);
						mRlQos = (RelativeLayout) qosView.findViewById(R.id.layout_dialog);
						mLlQos = (LinearLayout) qosView.findViewById(R.id.layout_info);
						mTvResolution = (TextView) qosView.findViewById(R.id.tv_dialog_resolution);
						mTvFrame = (TextView) qosView.findViewById(R.id.tv_dialog_frame);
						mTvBit = (TextView) qosView.findViewById(R.id.tv_dialog_bit);
						mTvLost = (TextView) qosView.findViewById(R.id.tv_dialog_lost);
						mTvDelay = (TextView) qosView.findViewById(R.id.tv_dialog_delay);
						mTvJitter = (TextView) qosView.findViewById(R.id.tv_dialog_jitter);
					}
				}
			});
        	// setView takes the qosView current at the time of the press; the listeners above
        	// replace the field only after the dialog closes.
        	qosbuilder.setView(qosView);
        	qosbuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					qosView = null;
					 if (qosView == null) {
							qosView = View.inflate(VideoActivity.this, R.layout.layout_voice_dialog, null);
							mRlQos = (RelativeLayout) qosView.findViewById(R.id.layout_dialog);
							mLlQos = (LinearLayout) qosView.findViewById(R.id.layout_info);
							mTvResolution = (TextView) qosView.findViewById(R.id.tv_dialog_resolution);
							mTvFrame = (TextView) qosView.findViewById(R.id.tv_dialog_frame);
							mTvBit = (TextView) qosView.findViewById(R.id.tv_dialog_bit);
							mTvLost = (TextView) qosView.findViewById(R.id.tv_dialog_lost);
							mTvDelay = (TextView) qosView.findViewById(R.id.tv_dialog_delay);
							mTvJitter = (TextView) qosView.findViewById(R.id.tv_dialog_jitter);
						}
				}
			});
        	qosbuilder.create().show();
        }
    };
    
    GestureDetector mGestureDetector;
    /**
     * Bits of the PTZ commands sent since the last clear. sendPTZMessage sets them, and the thread
     * started in initialize resets them to 0 every 500 ms.
     */
    int clickMask;
    /**
     * Reuses one long toast, so a new message replaces the text of the shown toast instead of
     * creating a second one.
     */
    private void showTextToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context, msg,
                    Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Same reuse for resource messages; the short duration is set again on each reuse.
     */
    final void toast(int message){
        if (resToast == null) {
            resToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            resToast.setText(message);
            resToast.setDuration(Toast.LENGTH_SHORT);
        }
        resToast.show();
    }
    
    /**
     * Top-aligned, full-width list of all devices. It reloads cameras every time and reads
     * current_cam's dial number, so a current camera must be set. Picking an online camera places
     * a new call at once and then decides whether to keep it.
     */
    private void showSelectCameraDialog() {
        cameras = DMManager.getInstance().getDeviceList();
        cameraNames = new ArrayList();
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        dialog.setCanceledOnTouchOutside(true);
        // show comes before setAttributes and setContentView. The width needs the live window
        // attributes, and AlertDialog installs its own layout when first shown, which would
        // replace a content view set earlier.
        dialog.show();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth(context);
        window.setAttributes(params);

        View layout_ball_select = LayoutInflater.from(context).inflate(R.layout.dialog_camera_choose,null);
        lv_cameras = (ListView)layout_ball_select.findViewById(R.id.lv_cameras);
        Logger2.logWithCaller("camera id = "+current_cam.getDialNumber());
        for (int i = 0; i < cameras.size(); i++) {
            Camera2 camera = (Camera2) cameras.get(i);
            if(TextUtils.isEmpty(camera.getLabel())){
            	cameraNames.add(camera.getDialNumber());
            }else{
            	cameraNames.add(camera.getLabel());
            }
            
            if(camera.getDialNumber().equals(current_cam.getDialNumber())){
            }
        }
        lv_adapter = new PictureManageSelectCameraAdapter(cameraNames,context);
        lv_cameras.setAdapter(lv_adapter);

        lv_cameras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Status 1 counts as online here; any other status closes the dialog with a toast.
                if (((Camera2) cameras.get(position)).getStatus() != 1) {
                    Toast.makeText(context, R.string.camera_offline_msg, Toast.LENGTH_SHORT)
                            .show();
                    dialog.dismiss();
                } else {
                    deviceId = ((Camera2) cameras.get(position)).getDevId();
            		String nickName = ((Camera2) cameras.get(position)).getLabel();
                    String number = ((Camera2)cameras.get(position)).getDialNumber(); 
                    // The new call is placed before the duplicate check. When the picked camera
                    // turns out to be the current one, this session is terminated right away.
                    CallSession newCallSession = CallApi.initiateVideoCall(number);
                    if(TextUtils.isEmpty(nickName)){
                    	curCameraName = ((Camera2) cameras.get(position)).getDialNumber();
                    }else{
                    	curCameraName = nickName;
                    }
                    
                    // A duplicate is found by comparing the current camera's label with the picked
                    // name, which is the label or, when that is empty, the dial number.
                    if(current_cam.getLabel().equals(curCameraName)){
                    	if(newCallSession!=null){
                    		newCallSession.terminate();
                    	}
                        Toast.makeText(context, R.string.call_already_established_msg,
                                Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }else{
                    	// The old session ends before initialize. initialize then takes the new
                    	// session, registers the listener again, looks up current_cam from the new
                    	// peer number and runs updateStatus.
                    	if(callSession!=null){
                    		callSession.terminate();
                    		callSession = null;
                    	}
                    	initialize(newCallSession, deviceId);
                    	callSession.showVideoWindow();
                    	dialog.dismiss();
                    	textName.setText(curCameraName);
                    }
                }
            }
        });

        bt_cancelSelect = (Button) layout_ball_select.findViewById(R.id.bt_cancelSelect);
        bt_cancelSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The slide-in from the top matches the top gravity set on the window above.
        dialog.setContentView(layout_ball_select);//弹出框样式
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
        layout_ball_select.startAnimation(animation);
    }
    
    /**
     * Keeps isCruiseRunning and the cruise button label in step with device reports. Only "0" and
     * "1" change them. The label and popup are updated only while the popup is open.
     */
    CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraInfoReceived(Camera2 camera) {
        	if(camera.getCruiseState().equals("0")){
        		isCruiseRunning = false;
        		if(pop != null){
        			btnCruise.setText(R.string.cruise);
        			pop.update();
        		}
        	}else if(camera.getCruiseState().equals("1")){
        		isCruiseRunning = true;
        		if(pop != null){
        			btnCruise.setText(R.string.stop_cruise);
        			pop.update();
        		}
        	}
        	if(pop != null){
        		pop.update();
        	}
            super.onCameraInfoReceived(camera);
        }
    };

    /**
     * Hides the overlay only after the video stream has arrived, since overlayAutoHideEnabled is set there.
     */
    final Runnable timeTaskRunable = new Runnable() {
        public void run() {
            if (overlayAutoHideEnabled){
            	layout_front.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Peer number of the current call, refreshed by initialize and reload. It is the suffix key
     * into DMManager and the default PTZ destination.
     */
    String number;

    /**
     * Registered in onCreate and removed in onDestroy; it only passes status changes on to the
     * base listener.
     */
    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessageStatusChanged(Context context, com.huawei.rcs.message.Message message) {
            super.onMessageStatusChanged(context, message);
        }
    };

    /**
     * Two gates decide whether the menu opens: ptzAbilityStatus from the intent and the ability of
     * the camera record that matches number. A 0 in either shows a toast. Ability 2 gives a 100 dp
     * wide popup that wraps its content and shows the aperture and focus entries; other abilities
     * fix the height at 235 dp and hide those entries.
     */
    private void showPopMenu() {
    	if(ptzAbilityStatus == 0)
    	{
	        Toast.makeText(this, getString(R.string.none_of_ptz_alive), Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
	        View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_menu, null);
	        TextView btnAperture = (TextView) view.findViewById(R.id.btn_aperture);
	        TextView btnFocal = (TextView) view.findViewById(R.id.btn_focal);
	        btnCruise = (TextView) view.findViewById(R.id.btn_cruise);
	        ImageView imageView1 =(ImageView)view.findViewById(R.id.image1);
	        ImageView imageView2 =(ImageView)view.findViewById(R.id.image2);
	       
	        Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
	        int ptzAbility = ( (camera!=null) ? camera.getPtzAbility() : 0 );
	        if(ptzAbility == 0)
	        {
	            Toast.makeText(this, getString(R.string.none_of_ptz_alive), Toast.LENGTH_SHORT).show();
	        }
	        else
	        {
		        // The popup is built only when none exists. Because its dismiss listener clears
		        // pop, a menu opened after the last one closed is built fresh with the current
		        // cruise label.
		        if (pop == null) {
		        	if(ptzAbility == 2)
		        	{
		        		pop = new PopupWindow(view, ScreenUtils.dpToPx(this, 100), LayoutParams.WRAP_CONTENT, false);
		        	}
		        	else
		        	{
		        		pop = new PopupWindow(view, ScreenUtils.dpToPx(this, 100), ScreenUtils.dpToPx(this, 235), false);
		        	}
		            View btnSetDefault = view.findViewById(R.id.btn_set_default);
		            View btnCall = view.findViewById(R.id.btn_call);
		            View btnApertureOpen = view.findViewById(R.id.btn_aperture_open);
		            View btnApertureClose = view.findViewById(R.id.btn_aperture_close);
		            View btnFocalNear = view.findViewById(R.id.btn_focal_near);
		            View btnFocalFar = view.findViewById(R.id.btn_focal_far);
	        		btnSetDefault.setOnClickListener(this);
		            btnCall.setOnClickListener(this);
		            // Cruise and focus near/far use the touch listener, so they act on press and
		            // release in onTouch; the other buttons act through onClick.
		            btnCruise.setOnTouchListener(this);
		            btnApertureOpen.setOnClickListener(this);
		            btnApertureClose.setOnClickListener(this);
		            btnFocalNear.setOnTouchListener(this);
		            btnFocalFar.setOnTouchListener(this);
		            btnAperture.setOnClickListener(this);
		            btnFocal.setOnClickListener(this);
		            if (isCruiseRunning) {
		                btnCruise.setText(R.string.stop_cruise);
		            } else {
		                btnCruise.setText(R.string.cruise);
		            }
		            switch(ptzAbility)
		            {
		            case 2:
		            	btnAperture.setVisibility(View.VISIBLE);
		            	btnFocal.setVisibility(View.VISIBLE);
		        		imageView1.setVisibility(View.VISIBLE);
		        		imageView2.setVisibility(View.VISIBLE);
		            	break;
		        default:
		    		btnAperture.setVisibility(View.GONE);
		    		btnFocal.setVisibility(View.GONE);
		    		imageView1.setVisibility(View.GONE);
		    		imageView2.setVisibility(View.GONE);
		            	break;
		            }

		            // The aperture and focus sub-panels are kept in fields so that the preset
		            // buttons in onClick can hide them.
		            layoutAperture = (LinearLayout) view.findViewById(R.id.layout_aperture);
		            layoutFocal = (LinearLayout) view.findViewById(R.id.layout_focal);
		            // A background drawable together with outside-touchable and focusable lets a
		            // tap outside the popup or the back key close it, which in turn clears pop.
		            pop.setBackgroundDrawable(new BitmapDrawable());
		            pop.setOutsideTouchable(true);
		            pop.setFocusable(true);
		            pop.setAnimationStyle(R.style.AnimBottom1);
		        }
		        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
		            @Override
		            public void onDismiss() {
		                pop = null;
		            }
		        });
		        // Gravity.RIGHT | Gravity.BOTTOM makes the offsets count from the right and bottom
		        // edges of the content view, which places the menu relative to btnControl.
		        pop.showAtLocation((View) findViewById(R.id.sample_content_fragment), Gravity.RIGHT | Gravity.BOTTOM, btnControl.getRight()-ScreenUtils.dpToPx(this, 45), btnControl.getHeight()+view.getHeight()+ScreenUtils.dpToPx(this, 35));
	        }
        }
    }

    /**
     * Flips the route read from AudioManager rather than a stored flag, and updates both the icon
     * and the mode text. setSpeakerOn, by contrast, leaves the mode text alone.
     */
    private void toggleSpeaker() {
                AudioManager audio_manager = (AudioManager)getApplication().getSystemService(Context.AUDIO_SERVICE);
                boolean speakerphone_on = !audio_manager.isSpeakerphoneOn();
                audio_manager.setSpeakerphoneOn(speakerphone_on);
                if (speakerphone_on) {
                    btn_speaker.setImageResource(ResourceHelper.getDrawableId(context, "view_online_activity_voice_selector"));
                    txtVoiceMode.setText(R.string.voice_mode_speaker);
                } else {
                	btn_speaker.setImageResource(ResourceHelper.getDrawableId(context, "view_online_activity_voiceoff_selector"));
                    txtVoiceMode.setText(R.string.voice_mode_headset);
                }
    }

    /**
     * Sends stop (17) while cruising and start (16) otherwise, and mirrors the new state into the
     * camera record when the send succeeds. isCruiseRunning is inverted only when the command
     * went out. pop must be non-null.
     */
    private void toggleCruise() {
        if (isCruiseRunning) {
            if (sendPTZMessage(17)) {
                isCruiseRunning = false;
                btnCruise.setText(R.string.cruise);
            	Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
            	if(camera !=null){
            		camera.setCruiseState("0");
            	}
            }
        } else {
            if (sendPTZMessage(16)) {
                isCruiseRunning = true;
                btnCruise.setText(R.string.stop_cruise);
            	Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
            	if(camera !=null){
            		camera.setCruiseState("1");
            	}
            	showCruiseRunningDialog();
            }
        }
        pop.update();
    }

    /**
     * Handles taps on the main screen controls and on the popup buttons registered with this
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sample_content_fragment: {
            	// Taps toggle the overlay only after the video stream has arrived. The snapshot
            	// placeholder reappears with it only while snapshotPlaceholderShown is still true.
            	if(overlayToggleEnabled)
                {
	                if (layout_front.getVisibility() == View.VISIBLE) {
	                	layout_front.setVisibility(View.GONE);
	                } else {
	                	layout_front.setVisibility(View.VISIBLE);
	                    if(snapshotPlaceholderShown)
	                    {
	                    	snapshotPortrait.setVisibility(View.VISIBLE);
	                    }
	                    else
	                    {
	                    	snapshotPortrait.setVisibility(View.GONE);
	                    	snapshotLandscape.setVisibility(View.GONE);
	                    }
	                }
                }
                break;
            }
            case R.id.btn_hangup: {
            	endCall();
                break;
            }
            case R.id.btn_change_camera: {
                showChooseCamrea();
                break;
            }
            case R.id.btn_ball_choose: {
            	showSelectCameraDialog();
                break;
            }
            // The call is muted at status 4, so the first tap unmutes. isMute tracks the state
            // locally, and callSession must be live.
            case R.id.layout_mute: {
                if (isMute) {
                    btn_mute.setImageResource(ResourceHelper.getDrawableId(context, "view_online_activity_mute_selector"));
                    callSession.unMute();
                    isMute = false;
                } else {
                	btn_mute.setImageResource(ResourceHelper.getDrawableId(context, "view_online_activity_muteoff_selector"));
                	callSession.mute();
                    isMute = true;
                }
                break;
            }
            case R.id.layout_speaker: {
            	toggleSpeaker();
                break;
            }
            case R.id.btn_video_snapshot: {
            	// Snapshots are throttled by isFastDoubleClick, so a second tap within 3 s shows a
            	// hint instead of capturing.
            	if (isFastDoubleClick()) {
            		Toast.makeText(context, getString(R.string.click_too_fast_hint), Toast.LENGTH_SHORT).show();
            		break;
                }
            	// 判断SD卡存在与否
                if(!StorageUtils.isStorageAvailable()){
                    showTextToast(getString(R.string.msg_captured_fail));
                    break;
                }
                // deviceId is part of the snapshot file name, so nothing is captured without it.
                if (TextUtils.isEmpty(deviceId)) {
                    showTextToast(getString(R.string.msg_captured_fail));
                    break;
                }
                Logger2.logError("-"+curUserName+"-");
                Logger2.logError("-"+deviceId+"-");
                // The path is built from the user name and device id. getVideoSnapshot writes the
                // frame there and returns 0 on success.
                final String fileName = StorageUtils.getSnapshotPath(curUserName, deviceId);
                int ret = -1;
                try {
                	ret = CallSessionRecording.getVideoSnapshot(callSession.getSessionId(),
                            0, fileName);
                } catch (Exception e) {
                    // On an exception, a partly written file is removed. ret stays -1, so the
                    // failure toast below is shown again with the same text.
                    showTextToast(getString(R.string.msg_captured_fail1));
                    File file = new File(fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (ret == 0) {
                	System.out.println("snapshot_success");
                    Toast.makeText(context, getString(R.string.msg_captured_success) + fileName,
                            Toast.LENGTH_SHORT).show();
                } else {
                    showTextToast(getString(R.string.msg_captured_fail1));
                }
                break;
            }
            case R.id.btn_more:{
            	showPopMenu();
                break;
            }
            case R.id.btn_set_default:
            {
            	// While cruising, presets are refused with a toast; otherwise any open sub-panel
            	// closes first. The result toast follows sendPTZMessage, so a second tap inside
            	// the 500 ms window reports failure because its bit is still set.
            	if (isCruiseRunning)
            	{
                	toast(R.string.cruise_is_running_msg);
            	}
            	else
            	{
				if (layoutAperture != null && layoutAperture.isShown()) {
					layoutAperture.setVisibility(View.GONE);
				}
				if (layoutFocal != null && layoutFocal.isShown()) {
					layoutFocal.setVisibility(View.GONE);
				}
					if (current_cam.isPtzSupported()) {
						if (sendPTZMessage(18)) {
							toast(R.string.set_default_success);
						} else {
							toast(R.string.set_default_failed);
						}
		                if (isCruiseRunning) {
		                    toggleCruise();
		                }
					}
            	}
                break;
            }
            case R.id.btn_call: {
            	if (isCruiseRunning)
            	{
                	toast(R.string.cruise_is_running_msg);
            	}
            	else
            	{
	            	if (layoutAperture != null && layoutAperture.isShown()) {
	                    layoutAperture.setVisibility(View.GONE);
	                }
	                if (layoutFocal != null && layoutFocal.isShown()) {
	                    layoutFocal.setVisibility(View.GONE);
	                }
	            	// Go-to-preset sends 15 and shows the go_default toast whether or not the mask
	            	// let the command through.
	            	sendPTZMessage(15);
	                toast(R.string.go_default);
	                if (isCruiseRunning) {
	                    toggleCruise();
	                }
            	}
            	
                break;
            }
            
            case R.id.btn_aperture: {
                // Opening aperture hides focus and the reverse, so at most one sub-panel shows.
                // isShown is true only when the panel and all its parents are visible, so a panel
                // whose popup is gone counts as hidden.
                if (layoutFocal != null && layoutFocal.isShown()) {
                    layoutFocal.setVisibility(View.INVISIBLE);
                }
                if (layoutAperture != null) {
                    if (layoutAperture.isShown()) {
                        layoutAperture.setVisibility(View.GONE);
                    } else {
                        layoutAperture.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case R.id.btn_focal: {
                if (layoutAperture != null && layoutAperture.isShown()) {
                    layoutAperture.setVisibility(View.GONE);
                }
                if (layoutFocal != null) {
                    if (layoutFocal.isShown()) {
                        layoutFocal.setVisibility(View.GONE);
                    } else {
                        layoutFocal.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case R.id.btn_aperture_open: {
                // Iris commands are single clicks subject to the 500 ms gate, while focus near and
                // far go through onTouch.
                sendPTZMessage(13);
                break;
            }
            case R.id.btn_aperture_close: {
                sendPTZMessage(14);
                break;
            }
        }
    }

    @Override
    public void onStatusChanged(final int status) {
        // Status callbacks may come from another thread, and updateStatus touches views, so the
        // update is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStatus(status);
            };
        });
    }

    /**
     * Records status as callStatus, which gates fling PTZ at status 4, and sets controls for it.
     * The log line also works with a null callSession. The progress dialog is created only
     * once, and cancelling it ends the call.
     */
    final void updateStatus(int status) {
    	// Created on the first status only and reused afterwards. It is dismissed in
    	// onVideoStreamArrived, and cancelling it with back ends the call.
    	if(mProgressDialog == null){
    		mProgressDialog = ProgressDialog.show(context, getString(R.string.dialog_title), getString(R.string.call_status_dialing));
    		mProgressDialog.setCancelable(true);
    		mProgressDialog.setCanceledOnTouchOutside(false);
    		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				endCall();
    			}
    		});
    	}
        callStatus = status;
        System.out.println("status is -->"+status+" session is "+callSession);
        switch (status) {
            case 0:
            {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                }
                // Status 0 hides the arrows and closes the activity when no network is available.
                btnUp.setVisibility(View.INVISIBLE);
                btnDown.setVisibility(View.INVISIBLE);
                btnLeft.setVisibility(View.INVISIBLE);
                btnRight.setVisibility(View.INVISIBLE);
                if(!NetworkUtils.isNetworkAvailable(context)){
                	finish();
                }
                break;
            }
            case 1: {
                btnUp.setVisibility(View.INVISIBLE);
                btnDown.setVisibility(View.INVISIBLE);
                btnLeft.setVisibility(View.INVISIBLE);
                btnRight.setVisibility(View.INVISIBLE);
                // Status 1 disables the snapshot button until status 4 enables it again.
                layoutTakePic.setEnabled(false);
                break;
            }
            case 2:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                }
                addText(getString(R.string.call_status_disconnecting));
                btnUp.setVisibility(View.INVISIBLE);
                btnDown.setVisibility(View.INVISIBLE);
                btnLeft.setVisibility(View.INVISIBLE);
                btnRight.setVisibility(View.INVISIBLE);
                break;
            case 4: {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                }
            	// Status 4 arms the overlay-hide timer, enables snapshots, mutes the microphone
            	// and routes audio to the earpiece. A call whose peer matches no device is ended
            	// here.
            	handler.postDelayed(timeTaskRunable, 3000);
                layoutTakePic.setEnabled(true);
                
                isMute = true;
                callSession.mute();
                setSpeakerOn(false);
                
                Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
                if(camera == null){
                	endCall();
                	break;
                }
                int ptzAbility =( (camera!=null) ? camera.getPtzAbility() : 0);
                // A camera without PTZ support counts as ability 0, which hides the arrows.
                if(!camera.isPtzSupported()){
                	ptzAbility = 0;
                }
                switch (ptzAbility) {
                case 1:
			            	// Arrows appear here only after the video stream has arrived, because
			            	// ptzArrowsEnabled is set in onVideoStreamArrived. Ability 2 also shows the
			            	// more menu.
			            	if(ptzArrowsEnabled)
			            	{
			            		btnUp.setVisibility(View.VISIBLE);
			            		btnDown.setVisibility(View.VISIBLE);
			            		btnLeft.setVisibility(View.VISIBLE);
			            		btnRight.setVisibility(View.VISIBLE);
			            	}
                    break;
                case 2:
			            	layout_more.setVisibility(View.VISIBLE);
			            	if(ptzArrowsEnabled)
			            	{
			            		btnUp.setVisibility(View.VISIBLE);
			            		btnDown.setVisibility(View.VISIBLE);
			            		btnLeft.setVisibility(View.VISIBLE);
			            		btnRight.setVisibility(View.VISIBLE);
			            	}
                    break;
                default:
			            	btnUp.setVisibility(View.INVISIBLE);
			            	btnDown.setVisibility(View.INVISIBLE);
			            	btnLeft.setVisibility(View.INVISIBLE);
			            	btnRight.setVisibility(View.INVISIBLE);
                    break;
                }
                break;
            }
            case 3:
                // Status 3 shows the dialing text and hides the arrows.
                addText(getString(R.string.call_status_dialing));
                btnUp.setVisibility(View.INVISIBLE);
                btnDown.setVisibility(View.INVISIBLE);
                btnLeft.setVisibility(View.INVISIBLE);
                btnRight.setVisibility(View.INVISIBLE);
                break;
            case 7:{
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                }
                break;
            }
        }
    }

    @Override
    public void onVideoStreamArrived() {
    	Log.e("----onVideoStreamArrived------>", ""+"画面出现");
    	// Here the arrows follow ptzAbilityStatus from the intent, so only 1 shows them, while a
    	// later status 4 decides by the camera record. mProgressDialog must exist, which
    	// updateStatus ensures once initialize has run with a session.
    	overlayAutoHideEnabled = true;
    	snapshotPlaceholderShown = false;
    	overlayToggleEnabled = true;
    	ptzArrowsEnabled = true;
        mProgressDialog.dismiss();
    	addText(getString(R.string.call_established));
    	snapshotPortrait.setVisibility(View.GONE);
    	snapshotLandscape.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        if(ptzAbilityStatus == 1){
        	btnUp.setVisibility(View.VISIBLE);
    		btnDown.setVisibility(View.VISIBLE);
    		btnLeft.setVisibility(View.VISIBLE);
    		btnRight.setVisibility(View.VISIBLE);
        }else{
        	btnUp.setVisibility(View.INVISIBLE);
        	btnDown.setVisibility(View.INVISIBLE);
        	btnLeft.setVisibility(View.INVISIBLE);
        	btnRight.setVisibility(View.INVISIBLE);
        }
	    	// The video view switches from the match-parent width used at creation to wrap-content
	    	// in both directions.
	    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	layoutVideo.updateViewLayout(videoView, layoutParams);
    }

    @Override
    public void onCallTypeChanged(int session_id) {}

    @Override
    public void onCameraStarted() {}

    @Override
    public void onCameraSwitched() {}

    public void onCallTypeChangedInvitation() {}

	@Override
	public long getSessionId() {
        // -1 stands for no active session.
        return callSession != null ? callSession.getSessionId()	: -1;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the call, terminating the session before finishing, and returning true
        // consumes the event so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endCall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View v, MotionEvent event) {
        // Serves the arrow buttons and the popup buttons registered with this; the video area uses
        // onTouchListener instead. Every event is consumed, and cameras without PTZ ignore all
        // touches.
        if (!current_cam.isPtzSupported()) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	// Release sends command 0 for every button except cruise, which toggles instead.
        	// Command 0 has no mask bit, so the gate never holds it back.
        	switch (v.getId()) {
            case R.id.btn_cruise:
                toggleCruise();
                break;
            default:
            	sendPTZMessage(0);
            	break;
            }
            v.setPressed(false);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Pressing restarts the 3 s overlay timer and sets the pressed state, which the
            // release clears.
            handler.removeCallbacks(timeTaskRunable);
            handler.postDelayed(timeTaskRunable, 3000);
            v.setPressed(true);
            switch (v.getId()) {
            case R.id.btn_up:
                if (isCruiseRunning) {
                    toast(R.string.cruise_is_running_msg);
                } else {
            		// A flipped camera (flip "1") gets the opposite direction; with no matching
            		// record the normal mapping is used.
            		Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
            		if(camera!=null?"1".equals(camera.getFlip()):false)
            			sendPTZMessage(2);
            		else
            			sendPTZMessage(1);
                }
                break;
            case R.id.btn_down:
                if (isCruiseRunning) {
                    toast(R.string.cruise_is_running_msg);
                } else {
            		Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
            		if(camera!=null?"1".equals(camera.getFlip()):false)
            			sendPTZMessage(1);
            		else
		                sendPTZMessage(2);
                }
                break;
            case R.id.btn_left:
                if (isCruiseRunning) {
                    toast(R.string.cruise_is_running_msg);
                } else {
            		Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
            		if(camera!=null?"1".equals(camera.getFlip()):false)
            			sendPTZMessage(4);
            		else
                		sendPTZMessage(3);
                }
                break;
            case R.id.btn_right:
                if (isCruiseRunning) {
                    toast(R.string.cruise_is_running_msg);
                } else {
            		Camera2 camera = DMManager.getInstance().findDeviceBySuffix(number);
            		if(camera!=null?"1".equals(camera.getFlip()):false)
            			sendPTZMessage(3);
            		else
                		sendPTZMessage(4);
                }
                break;
            case R.id.btn_focal_near:{
            		sendPTZMessage(11);
                break;
            }
            case R.id.btn_focal_far:{
            		sendPTZMessage(12);
                break;
            }
            }
        }
        
        // 双指操作
        int pointCount = event.getPointerCount();
        // The masked action identifies the pointer event, and distances are measured only when
        // exactly two pointers are down.
        int action = event.getAction();
        int code = action & MotionEvent.ACTION_MASK;
		if (code == MotionEvent.ACTION_POINTER_DOWN
				&& 2 == pointCount) {
			for (int index = 0; index < pointCount; index++) {
				float tempX = event.getX(index);
				float tempY = event.getY(index);
				Point point = new Point((int) tempX, (int) tempY);
			}
			// The start distance is the straight-line gap between the two fingers; a 30 px by 40
			// px gap gives 50.
			int absX = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int absY = Math.abs((int) event.getY(0) - (int) event.getY(1));
			double currentLenght = Math.sqrt((double) absY * absY + (double) absX * absX);
			nLenStart = currentLenght;
		} else if (code == MotionEvent.ACTION_POINTER_UP
				&& 2 == pointCount) {
			for (int index = 0; index < pointCount; index++) {
				float tempX = event.getX(index);
				float tempY = event.getY(index);
				Point point = new Point((int) tempX, (int) tempY);
			}
			int absX = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int absY = Math.abs((int) event.getY(0) - (int) event.getY(1));
			double currentLenght = Math.sqrt((double) absY * absY + (double) absX * absX);
			// Ending wider than at the start sends 10, otherwise 9, so going from 50 to 100 px
			// sends 10, and equal distances send 9.
			if (currentLenght > nLenStart) {
                sendPTZMessage(10);
				Toast.makeText(getApplicationContext(), "放大", Toast.LENGTH_SHORT)
						.show();
			} else {
				sendPTZMessage(9);
				Toast.makeText(getApplicationContext(), "缩小", Toast.LENGTH_SHORT)
						.show();
			}
		}
        
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Also called at the end of onCreate with the current configuration, so the first layout
        // matches the orientation.
        super.onConfigurationChanged(newConfig);
        System.out.println("VideoActivity onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            snapshotPortrait.setVisibility(View.GONE);
            RelativeLayout.LayoutParams imageparams = (RelativeLayout.LayoutParams) snapshotLandscape
                    .getLayoutParams();
            // Low and medium levels give the landscape snapshot 100 dp side margins, and high
            // gives 65 dp. Other levels leave the margins as they were.
            switch(AppPrefs.getVideoLevel(context))
            {
            case VIDEO_QUALITY_LOW:
                imageparams.leftMargin = 0;
            	imageparams.topMargin = 0;
                imageparams.leftMargin=ScreenUtils.dpToPx(this, 100.0F);
                imageparams.rightMargin=ScreenUtils.dpToPx(this, 100.0F);
                snapshotLandscape.setLayoutParams(imageparams);
            	break;
            case VIDEO_QUALITY_MEDIUM:
                imageparams.leftMargin = 0;
            	imageparams.topMargin = 0;
                imageparams.leftMargin=ScreenUtils.dpToPx(this, 100.0F);
                imageparams.rightMargin=ScreenUtils.dpToPx(this, 100.0F);
                snapshotLandscape.setLayoutParams(imageparams);
            	break;
            case VIDEO_QUALITY_HIGH:
            	imageparams.topMargin=0;
            	imageparams.leftMargin=ScreenUtils.dpToPx(this, 65.0F);
                imageparams.rightMargin=ScreenUtils.dpToPx(this, 65.0F);
                snapshotLandscape.setLayoutParams(imageparams);
            	break;
            }
            
            snapshotLandscape.setVisibility(View.VISIBLE);
            Log.e("-----onConfigurationChanged-------->", ""+"横屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams imageparams = (RelativeLayout.LayoutParams) snapshotPortrait
                    .getLayoutParams();
            // Low and medium put the portrait snapshot 100 dp from the top at 290 dp high, and
            // high uses 140 dp and 200 dp. The params are applied after the switch for every
            // level.
            switch(AppPrefs.getVideoLevel(context))
            {
            case VIDEO_QUALITY_LOW:
                imageparams.leftMargin = 0;
            	imageparams.rightMargin = 0;
            	imageparams.topMargin = ScreenUtils.dpToPx(this, 100.0F);
            	imageparams.height = ScreenUtils.dpToPx(this, 290.0F);
                snapshotPortrait.setLayoutParams(imageparams);
            	break;
            case VIDEO_QUALITY_MEDIUM:
                imageparams.leftMargin = 0;
            	imageparams.rightMargin = 0;
            	imageparams.topMargin = ScreenUtils.dpToPx(this, 100.0F);
            	imageparams.height = ScreenUtils.dpToPx(this, 290.0F);
                snapshotPortrait.setLayoutParams(imageparams);
            	break;
            case VIDEO_QUALITY_HIGH:
                imageparams.leftMargin = 0;
            	imageparams.rightMargin = 0;
            	imageparams.topMargin=ScreenUtils.dpToPx(this, 140.0F);
            	imageparams.height = ScreenUtils.dpToPx(this, 200.0F);
            	break;
            }
            
            snapshotPortrait.setLayoutParams(imageparams);
            snapshotLandscape.setVisibility(View.GONE);
            snapshotPortrait.setVisibility(View.VISIBLE);
            Log.e("--------onConfigurationChanged----->", ""+"竖屏");
        }
        // btnUp is bound in onCreate before the first call here.
        if(btnUp != null)
        {
	        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	RelativeLayout.LayoutParams btnupparams = (RelativeLayout.LayoutParams) btnUp
	                    .getLayoutParams();
	        	btnupparams.topMargin = 0;
	        	btnupparams.topMargin=ScreenUtils.dpToPx(this, 60.0F);
	        	btnUp.setLayoutParams(btnupparams);
	        	RelativeLayout.LayoutParams btndownparams = (RelativeLayout.LayoutParams) btnDown
	                    .getLayoutParams();
	        	btndownparams.bottomMargin = 0;
	        	btndownparams.bottomMargin=ScreenUtils.dpToPx(this, 10.0F);
	        	btnDown.setLayoutParams(btndownparams);
	        	btnEndCall.setImageResource(R.drawable.message_rec_btn_input_method);
	        	// The control bar becomes 500 by 60 dp, centred at the bottom; -1 in addRule is
	        	// RelativeLayout.TRUE. A title alpha of 217 of 255 leaves the title about 85 %
	        	// opaque in landscape, and portrait restores 255.
	        	RelativeLayout.LayoutParams controlparams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(this, 500), ScreenUtils.dpToPx(this, 60));
	        	controlparams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
	        	controlparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
	        	layout_control.setLayoutParams(controlparams);
	        	title.getBackground().setAlpha(217);
	        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	RelativeLayout.LayoutParams btndownparams = (RelativeLayout.LayoutParams) btnDown
	                    .getLayoutParams();
	        	RelativeLayout.LayoutParams btnupparams = (RelativeLayout.LayoutParams) btnUp
	                    .getLayoutParams();
	        	btndownparams.bottomMargin = 0;
	        	btndownparams.bottomMargin=ScreenUtils.dpToPx(this, 130.0F);
	        	btnDown.setLayoutParams(btndownparams);
	        	btnupparams.topMargin = 0;
	        	btnupparams.topMargin=ScreenUtils.dpToPx(this, 190.0F);
	        	btnUp.setLayoutParams(btnupparams);
	        	btnEndCall.setImageResource(R.drawable.message_rec_btn_input_method);
	        	title.getBackground().setAlpha(255);
	        }
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound and the remote video view is added before initialize, since initialize
        // and updateStatus write to the snapshot images, buttons and status text.
        setContentView(R.layout.activity_play_video);
        
        CallApi.setConfig(48, 65535, "no");
        
        videoquality = AppPrefs.getVideoLevel(context);
        
        layoutTakePic = (LinearLayout) findViewById(R.id.btn_video_snapshot);
        wifiState =(ImageView)findViewById(R.id.iv_top_wifi);
        btnEndCall = (ImageButton)findViewById(R.id.btn_hangup);
        layout_control = (RelativeLayout) findViewById(R.id.layout_control);
        layout_more = (LinearLayout) findViewById(R.id.btn_more);
        layout_front = findViewById(R.id.layout_front);
        snapshotPortrait = (SmartImageView) findViewById(R.id.imagess);
        snapshotLandscape = (SmartImageView) findViewById(R.id.imagessh);
        textStatus = (TextView) findViewById(R.id.tv_call_status);
        textName = (Button)findViewById(R.id.btn_ball_choose);
        btnUp = (ImageView)findViewById(R.id.btn_up);
        btnDown = (ImageView)findViewById(R.id.btn_down);
        btnLeft = (ImageView)findViewById(R.id.btn_left);
        btnRight = (ImageView)findViewById(R.id.btn_right);
        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
        // The remote view is created here and replaced in reload, and onDestroy deletes whichever
        // one is current.
        videoView = CallApi.createRemoteVideoView(context);
        txtVoiceMode = (TextView) findViewById(R.id.tv_voice_mode);
        // qosView is inflated here so that onQosReport has target views before any long press.
        qosView = View.inflate(this, R.layout.layout_voice_dialog, null);
        mRlQos = (RelativeLayout) qosView.findViewById(R.id.layout_dialog);
        mLlQos = (LinearLayout) qosView.findViewById(R.id.layout_info);
        mTvResolution = (TextView) qosView.findViewById(R.id.tv_dialog_resolution);
        mTvFrame = (TextView) qosView.findViewById(R.id.tv_dialog_frame);
        mTvBit = (TextView) qosView.findViewById(R.id.tv_dialog_bit);
        mTvLost = (TextView) qosView.findViewById(R.id.tv_dialog_lost);
        mTvDelay = (TextView) qosView.findViewById(R.id.tv_dialog_delay);
        mTvJitter = (TextView) qosView.findViewById(R.id.tv_dialog_jitter);
        layoutVideo.addView(videoView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        btnControl = (ImageButton) findViewById(R.id.btn_tiles);
		btn_mute = (ImageButton) findViewById(R.id.btn_mute);
		btn_speaker = (ImageButton) findViewById(R.id.btn_speaker);
		title = (RelativeLayout) findViewById(R.id.layout_title);
		// Snapshots stay disabled until updateStatus reaches status 4.
		layoutTakePic.setEnabled(false);

        btnEndCall.setOnClickListener(this);
        findViewById(R.id.sample_content_fragment).setOnClickListener(this);
        findViewById(R.id.btn_up).setOnTouchListener(this);
        findViewById(R.id.btn_down).setOnTouchListener(this);
        findViewById(R.id.btn_left).setOnTouchListener(this);
        findViewById(R.id.btn_right).setOnTouchListener(this);
        findViewById(R.id.sample_content_fragment).setOnTouchListener(onTouchListener);
        // The intent keys call_session, decive_id, accept and ptzAbility carry the call setup;
        // ptzAbility is read after initialize, which does not use it.
        initialize((CallSession) getIntent().getSerializableExtra("call_session"), getIntent().getStringExtra("decive_id"));
		ptzAbilityStatus = getIntent().getIntExtra("ptzAbility", 0);
        if (callSession != null) {
            callSession.showVideoWindow();
        }
        System.out.println("VideoActivity onCreate!!");
        onConfigurationChanged(getResources().getConfiguration());
        MessageDispatcher.addListener(messageListener);
        CameraListenerManager.getInstance().addListener(cameraListener);
    }

    @Override
    protected void onDestroy() {
        System.out.println("VideoActivity onDestroy!!");
        // Clearing isRunning ends every mask-clearing thread. The current video view is then
        // detached and deleted, and all three listener registrations are undone.
        isRunning = false;
        layoutVideo.removeView(videoView);
        layoutVideo.invalidate();
        layoutVideo = null;
        CallApi.deleteRemoteVideoView(videoView);
        videoView = null;

        CallListenerManager.getInstance().removeListener(this);
        MessageDispatcher.removeListener(messageListener);
    	CameraListenerManager.getInstance().removeListener(cameraListener);
        super.onDestroy();
    }

    boolean isRunning;
    
    @Override
    protected void onPause() {
        System.out.println("VideoActivity onPause!!");
        // Only a pause that is not a finish arms the timeout. The ongoing video notification is
        // shown until the call ends or the user returns.
        if (!isFinishing()) {
            AppRestartHelper.showVideoNotification(this);
            // End the call if the activity stays in the background for one minute
            endCallRunnable = new Runnable() {
                @Override
                public void run() {
                    AppRestartHelper.cancelVideoNotification(VideoActivity.this);
                    endCall();
                }
            };
            handler.postDelayed(endCallRunnable, 1 * 60 * 1000);
            System.out.println("VideoActivity postEndcall!!");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        System.out.println("VideoActivity onResume!!");
        // Returning within the minute cancels the pending endCall and cancels the video notification.
        if (endCallRunnable != null) {
            AppRestartHelper.cancelVideoNotification(this);
            handler.removeCallbacks(endCallRunnable);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        System.out.println("VideoActivity onStart!!");
        super.onStart();
    }

    @Override
    protected void onStop() {
        System.out.println("VideoActivity onStop!!");
        super.onStop();
    }

	@Override
	public void onQosReport(int qos) {
		// Fills the QoS fields from the session and writes them into whichever dialog views are
		// current, shown or not. The bit rate comes from the audio QoS and is divided by 1024 with
		// integer division, so 524288 becomes 512kbps. A live callSession is required.
		AudioQosInfo callAudioQos = callSession.getAudioQos();
		recvBitRate = callAudioQos.getRecvBitRate();
		lostRatio = callAudioQos.getLostRatio();
		sendBitRate = callAudioQos.getSendBitRate();
		jitter = callAudioQos.getJitter();
		VideoQosInfo callVideoQos = callSession.getVideoQos();
		recvFramRate = callVideoQos.getRecvFramRate();
		recvResWidth = callVideoQos.getRecvResWidth();
		recvResHeight = callVideoQos.getRecvResHeight();
		delay = callSession.getAssistVideoQos().getDelay();
		mTvResolution.setText(recvResWidth+"*"+recvResHeight);
		mTvFrame.setText(recvFramRate+"fps");
		mTvBit.setText(recvBitRate/1024+"kbps");
		mTvLost.setText(lostRatio + "%");
		mTvDelay.setText(delay+"ms");
		mTvJitter.setText(jitter+"ms");
	}
}
