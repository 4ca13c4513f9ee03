/*
 * Shows a list of Camera2 devices as rows and connects each row's controls to actions. These
 * actions are video calls or conference joins, the history, settings and alarm-message screens,
 * changing the alarm detection type, and switching the camera's watch state. getView reuses or
 * inflates a row, dataSetting fills it from the camera's flags, and setListener attaches click
 * handlers that capture that row's camera. Commands go out as CommandMessage texts, and their
 * result comes back through MessageDispatcher listeners, with a 32 s handler timeout as a
 * fallback. The static alarmsetting_state is shared by every instance and keeps the alarm-type
 * control locked while a change is pending.
 */
package com.talromex.mway.ipc.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call.MeetingApi;
import com.huawei.rcs.message.Message;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.AlarmMessageEditActivity;
import com.talromex.mway.ipc.activitys.CameraInfoActivity;
import com.talromex.mway.ipc.activitys.HistoryVideoActivity;
import com.talromex.mway.ipc.activitys.VideoActivity;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.dm.SnapshotCache;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.IntParser;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Locale;

public class CameraListAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * Hold the most recent watch-switch command that sendOffLine or sendOnLine built; each call
     * overwrites the field.
     */
    private CommandMessage sendOfflineMessage = null;
    private CommandMessage sendOnlineMessage = null;
    /**
     * Raw list whose elements getView and setListener cast to Camera2. It is replaced as a whole,
     * by updateList, the CameraListener and the alarm-type callback, rather than edited in place.
     */
    ArrayList cameraList = null;
    Handler handler;
    /**
     * Row height in pixels, set once in the constructor to 30% of the display height and applied
     * to every row by dataSetting; a 1920 px display gives (int)(1920 * 0.3f) = 576.
     */
    private int height = 0;
    private Drawable drawable_cameraOffline = null;
    private final Drawable drawable_cameraUpdate = null;
    private Drawable drawable_camera_fail_image = null;
    /**
     * Receives one ViewHolder per bind in dataSetting and is read by getItem; nothing in this
     * class removes entries.
     */
    private ArrayList viewList = null;
    /**
     * Holds the adapter's single CameraListener, created in the constructor; getCamera_listener
     * returns this same list object.
     */
    private ArrayList camera_listener = new ArrayList();
    final ProgressDialog updateListDialog = null;
    /**
     * Created lazily by showWaitDialog and reused afterwards; dismissWaitDialog and TimeoutRunable
     * both close it only when it is showing.
     */
    ProgressDialog dialog = null;// 等待的对话框
    /**
     * Written on sendDetectMessage's worker thread, so the value seen elsewhere is the last detect
     * command whose thread has run.
     */
    CommandMessage controlMessage;
    private WindowManager wmManager;
    /**
     * Set by updateList(PullToRefreshListView); the next onCameraStatusChanged completes that
     * refresh once and clears the flag, so ptrList must be assigned before the flag is set.
     */
    boolean isUpdate = false;
    /**
     * One flag for the whole adapter, not per row. statusListener sets it only when an unshared
     * camera is sent the online command, and its MessageListener then re-sends the remembered
     * detection type on success.
     */
    boolean isOff = false;
    PullToRefreshListView ptrList;
    /**
     * Built with this adapter; when run it closes the wait dialog and shows update_failed.
     */
    TimeoutRunable timeoutRunable = new TimeoutRunable(this);
    
    /**
     * Leaves context, inflater, handler and cameraList null, so getCount returns 0 until
     * updateList supplies a list.
     */
    public CameraListAdapter() {
    }

    /**
     * The handler passed here runs every list reload, the delayed check in sendOnLine and both 32
     * s timeouts, so those UI updates happen on its thread.
     */
    public CameraListAdapter(Context context, ArrayList list, Handler handler) {
        this.context = context;
        this.cameraList = list;
        inflater = LayoutInflater.from(this.context);
        this.handler = handler;
        drawable_cameraOffline = context.getResources().getDrawable(
                R.drawable.bg_home_camera_icon_default_offline);
        drawable_camera_fail_image = context.getResources().getDrawable(
                R.drawable.camera_fail_image);
        viewList = new ArrayList();
        wmManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Display.getHeight is read once here; rotating the screen does not change the row height
        // of this adapter.
        height = wmManager.getDefaultDisplay().getHeight();
        height = (int) (height * 0.3f);
        // One listener for the adapter, there before any row is bound, so a list that DMManager
        // loads later (in place) is shown; getCamera_listener exposes it.
        CameraListener cameraListener = new CameraListener() {
            @Override
            public void onCameraStatusChanged() {
                // This part runs on whichever thread calls onCameraStatusChanged, while the list
                // reload below is posted to the handler.
                if (isUpdate) {
                    if (updateListDialog != null
                            && updateListDialog.isShowing()) {
                        updateListDialog.dismiss();
                    }
                    ptrList.onRefreshComplete();
                    Log.e("-------------", "刷了");
                    isUpdate = false;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The swap of the list and notifyDataSetChanged are posted together, so
                        // the ListView never sees a new list without being told.
                        cameraList = DMManager.getInstance()
                                .getDeviceList();
                        notifyDataSetChanged();
                    }
                });
            }
        };
        camera_listener.add(cameraListener);
        CameraListenerManager.getInstance().addListener(cameraListener);
    }

    /**
     * The heartbeat goes out on its own thread, while makeCall runs at once on the calling thread
     * without waiting for it. A null camera skips the heartbeat, and makeCall then shows
     * call_error.
     */
    final void call(final Camera2 camera) {
        new Thread() {
            public void run() {
                if (camera != null) {
                    String contact = camera.getDialNumber();
                    if (contact != null) {
                        DMManager.getInstance().sendHeartBeat(contact);
                    }
                }
            }
        }.start();
        makeCall(context, camera);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissWaitDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Runs once per inflated row, since getView reuses the tagged holder for recycled views.
     * Because of that, the alarm-type check below affects only newly inflated rows, and
     * dataSetting re-enables the control on later binds once no setting is pending.
     */
    private void findView(ViewHolder viewHolder, View view, int index,
            Camera2 camera) {
        Logger2.logWithCaller(index+"当前的位置 findview" + index);
        viewHolder.im_my_camera_status = (ImageView) view
                .findViewById(R.id.im_my_camera_status);
        viewHolder.rl_my_camera_alarm_number = (RelativeLayout) view
                .findViewById(R.id.rl_my_camera_alarm_number);
        viewHolder.ll_watch_switch = (LinearLayout) view
                .findViewById(R.id.ll_watch_switch);
        viewHolder.tv_my_camera_name = (TextView) view
                .findViewById(R.id.tv_my_camera_name);
        viewHolder.tv_my_camera_status = (TextView) view
                .findViewById(R.id.tv_my_camera_status);
        viewHolder.tv_my_camera_alarm_number = (TextView) view
                .findViewById(R.id.tv_my_camera_alarm_number);
        viewHolder.im_my_camera_snapshot = (ImageView) view
                .findViewById(R.id.im_my_camera_snapshot);
        viewHolder.im_enter_my_camera = (ImageView) view
                .findViewById(R.id.im_enter_my_camera);
        viewHolder.history_video_new = (ImageView) view
                .findViewById(R.id.history_video_new);
        viewHolder.phone_alarm_new = (ImageView) view
                .findViewById(R.id.phone_alarm_new);
        viewHolder.my_camera_settiong_new = (ImageView) view
                .findViewById(R.id.my_camera_settiong_new);
        viewHolder.im_my_camera_isuse = (ImageView) view
                .findViewById(R.id.im_my_camera_isuse);
        viewHolder.rl_my_camera_item_list = (RelativeLayout) view
                .findViewById(R.id.rl_my_camera_item_list);
        viewHolder.tv_history_video_new = (TextView) view
                .findViewById(R.id.tv_history_video_new);
        viewHolder.tv_phone_alarm_new = (TextView) view
                .findViewById(R.id.tv_phone_alarm_new);
        viewHolder.tv_my_camera_settiong_new = (TextView) view
                .findViewById(R.id.tv_my_camera_settiong_new);
        viewHolder.historyVideo = (RelativeLayout) view
                .findViewById(R.id.historyVideo);
        viewHolder.alarmType = (RelativeLayout) view
                .findViewById(R.id.alarmType);
        // keep the alarm type entry disabled while a setting is in progress
        if (alarmsetting_state == ALARMSETTING_SETTING){
            viewHolder.alarmType.setEnabled(false);
        }
        viewHolder.camreaSetting = (RelativeLayout) view
                .findViewById(R.id.camreaSetting);
        viewHolder.im_my_camera_down = (ImageView) view
                .findViewById(R.id.im_my_camera_down);
    }

    /**
     * Joins a video conference with the camera's user name, its password as the conference key and
     * its server address. Error code 0 hands the live session to VideoActivity and returns without
     * terminating it. Code 2 shows busy, 3 shows offline, and any other value shows a generic
     * error; every non-zero result then terminates the session.
     */
    private void joinConf(Context context, final Camera2 camera) {
        if (camera == null) {
            Toast.makeText(context, R.string.join_conf_error, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String confKey = camera.getPassword();
        CallSession cs = MeetingApi.quickJoinVideoConf(camera.getUserName(),
                confKey, camera.getServerAddress());
        switch (cs.getErrCode()) {
        case 0:
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("call_session", cs);
            intent.putExtra("decive_id", camera.getDevId());
            intent.putExtra("ptzAbility", camera.getPtzAbility());
            context.startActivity(intent);
            return;
        case 2:
            Toast.makeText(context, R.string.call_busy, Toast.LENGTH_SHORT)
                    .show();
            break;
        case 3:
            Toast.makeText(context, R.string.call_offline, Toast.LENGTH_SHORT)
                    .show();
            break;
        default:
            Toast.makeText(context, R.string.call_error, Toast.LENGTH_SHORT)
                    .show();
            break;
        }
        if (cs != null) {
            Log.i("call", "endcall");
            cs.terminate();
        }
    }

    /**
     * The heartbeat is sent only for cameras with extended fields; joinConf runs on the calling
     * thread right away.
     */
    final void joinConference(final Camera2 camera) {
        new Thread() {
            public void run() {
                if (camera != null && camera.hasExtendedFields()) {
                    DMManager.getInstance().sendHeartBeat(
                            camera.getDialNumber());
                }
            }
        }.start();
        joinConf(context, camera);
    }

    /**
     * With no camera the default drawable becomes the background directly; otherwise SnapshotCache
     * receives the default and the handler and fills the image view itself.
     */
    private void loadLargePhoto(ImageView imageView, Camera2 camera,
            Drawable defaultDrawable) {
        if (camera == null) {
            if (defaultDrawable != null) {
                imageView.setBackgroundDrawable(defaultDrawable);
            }
        } else {
            SnapshotCache.getInstance().displayImage(context, imageView,
                    defaultDrawable, handler, camera);
        }
    }

    /**
     * Static, so it can be used without an adapter instance. It calls only when getStatus() is
     * exactly 1; any other status shows call_device_offline. Its result codes map to the same
     * screens and toasts as in joinConf.
     */
    public static void makeCall(Context context, Camera2 camera) {
        if (camera == null) {
            Toast.makeText(context, R.string.call_error, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (camera.getStatus() != 1) {
            Toast.makeText(context, R.string.call_device_offline,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("call", "call");
        CallSession cs = CallApi.initiateVideoCall(camera.getDialNumber());
        switch (cs.getErrCode()) {
        case 0:
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("call_session", cs);
            intent.putExtra("decive_id", camera.getDevId());
            intent.putExtra("ptzAbility", camera.getPtzAbility());
            context.startActivity(intent);
            return;
        case 2:
            Toast.makeText(context, R.string.call_busy, Toast.LENGTH_SHORT)
                    .show();
            break;
        case 3:
            Toast.makeText(context, R.string.call_offline, Toast.LENGTH_SHORT)
                    .show();
            break;
        default:
            Toast.makeText(context, R.string.call_error, Toast.LENGTH_SHORT)
                    .show();
            break;
        }
        if (cs != null) {
            Log.i("call", "endcall");
            cs.terminate();
        }
    }

    /**
     * Sends the detection type to the camera on a background thread.
     * 
     * @param value  detection type, 0/1/2
     * @param camera  target camera
     */
    final void sendDetectMessage(final int value, final Camera2 camera) {
        new Thread() {
            public void run() {
                // A null stored locale falls back to the device default. Only a language equal to
                // Locale.CHINESE's ("zh") yields "ZH", so zh_TW gives "ZH" while fr_FR gives "EN".
                Locale locale = AppPrefs.getLocale(context);
                if (locale == null) {
                    locale = Locale.getDefault();
                }
                String mLanguage = "EN";
                if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
                    mLanguage = "ZH";
                }
                // Command type 1 carries the detection value, where 0 means none, 1 means voice
                // and 2 means picture, as the alarm dialog maps them.
                CommandMessage detectMessage = new CommandMessage(
                        1, value, mLanguage, null,
                        null, null, null, null, null, null, null);
                controlMessage = detectMessage;
                detectMessage.sendTextTo(camera.getDialNumber());
            }
        }.start();
    }

    /**
     * Sends command type 8 to the camera's dial number. Shared cameras get
     * CommandMessage.MODE_NORMAL with one schedule text, and unshared cameras get mode 0 with a
     * different one. statusListener calls this when isOnline() returns false.
     */
    final void sendOffLine(Camera2 camera) {
        if (camera.isShared()) {
            sendOfflineMessage = new CommandMessage(
                    8,
                    CommandMessage.MODE_NORMAL, "now-forever-once-off-off-off-off-off", null, null, null, null, null, null, null, null);
            sendOfflineMessage.sendTextTo(camera.getDialNumber());
        } else {
            sendOfflineMessage = new CommandMessage(
                    8,
                    0, "1970:12:01:00:00:00-forever-once-off-off-off-off-off", null, null,
                    null, null, null, null, null, null);
            sendOfflineMessage.sendTextTo(camera.getDialNumber());
        }
    }

    /**
     * After the command is sent, sendCheckInfo runs 1 s later on the handler's thread.
     */
    final void sendOnLine(Camera2 camera) {
        // Shared cameras get MODE_PAGE with no payload, and unshared cameras get mode 0 with their
        // own schedule text, both as command type 8.
        if (camera.isShared()) {
            sendOnlineMessage = new CommandMessage(
                    8, CommandMessage.MODE_PAGE,
                    null, null, null, null, null, null, null, null, null);
            sendOnlineMessage.sendTextTo(camera.getDialNumber());
        } else {
            sendOnlineMessage = new CommandMessage(
                    8, 0, "now-forever-once-on-on-on-on-off",
                    null, null, null, null, null, null, null, null);
            sendOnlineMessage.sendTextTo(camera.getDialNumber());
        }
        // The check is scheduled right after sending, independently of the MessageListener that
        // statusListener registers for this command's delivery status.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    DMManager.getInstance().sendCheckInfo(
                            camera.getDialNumber());
                }
            }
        }, 1000);
    }

    @SuppressWarnings("unused")
    private void setCameraSetting(int position, Camera2 camera) {

    }

    /**
     * The watch switch is hidden for cameras whose position is 0, the same rule setImageOnline and
     * setImageUpdating apply; statusListener also refuses such cameras.
     */
    private void setImageOffline(final ViewHolder viewHolder, final Camera2 camera) {

        viewHolder.im_my_camera_snapshot
                .setBackgroundResource(R.drawable.bg_home_camera_icon_default_offline);
        viewHolder.im_enter_my_camera.setVisibility(View.GONE);
        viewHolder.tv_my_camera_status.setText(R.string.is_offline);
        viewHolder.im_my_camera_isuse.setBackgroundResource(R.drawable.home_icon_fail);
        viewHolder.im_my_camera_status.setBackgroundResource(R.drawable.home_switch_off);
        if (camera.getPosition() == 0){
            viewHolder.ll_watch_switch.setVisibility(View.GONE);
        }else {
            viewHolder.ll_watch_switch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The snapshot comes from SnapshotCache, with the fail image as the fallback drawable, unlike
     * the offline and updating states, which use fixed resources.
     */
    private void setImageOnline(final ViewHolder viewHolder, final Camera2 camera) {
       
            loadLargePhoto(viewHolder.im_my_camera_snapshot, camera,
                    drawable_camera_fail_image);
            viewHolder.im_enter_my_camera.setVisibility(View.VISIBLE);
            viewHolder.tv_my_camera_status.setText(R.string.is_online);
            viewHolder.im_my_camera_isuse
                    .setBackgroundResource(R.drawable.home_icon_success);
            viewHolder.im_my_camera_status
                    .setBackgroundResource(R.drawable.home_switch_on);
            Logger2.logWithCaller("是否包含param8参数>>>>"+camera.getPosition());
            if (camera.getPosition() == 0) {
                viewHolder.ll_watch_switch.setVisibility(View.GONE);
            } else {
                viewHolder.ll_watch_switch.setVisibility(View.VISIBLE);
            }

    }

    /**
     * Package-private, because statusListener also calls it when a status confirmation arrives for
     * a camera that still has pending update data.
     */
    final void setImageUpdating(final ViewHolder viewHolder, final Camera2 camera) {
        viewHolder.im_my_camera_snapshot
                .setBackgroundResource(R.drawable.bg_home_camera_icon_default_updating);
        viewHolder.im_enter_my_camera.setVisibility(View.GONE);
        viewHolder.tv_my_camera_status.setText(R.string.is_updating);
        viewHolder.im_my_camera_isuse
                .setBackgroundResource(R.drawable.home_icon_fail);
        viewHolder.im_my_camera_status
                .setBackgroundResource(R.drawable.home_switch_off);

        if (camera.getPosition() == 0) {
            viewHolder.ll_watch_switch.setVisibility(View.GONE);
        } else {
            viewHolder.ll_watch_switch.setVisibility(View.VISIBLE);
        }

    }

    private static final int ALARMSETTING_SETTING = 0;
    private static final int ALARMSETTING_OK = 1;
    private static final int ALARMSETTING_FAILED = 2;
    /**
     * Static, so a pending alarm change on any row blocks dataSetting from re-enabling or
     * redrawing the alarm type of every row of every adapter instance. It becomes SETTING when a
     * detect command is sent and OK or FAILED when its status or timeout arrives.
     */
    static int alarmsetting_state = ALARMSETTING_OK;

    /**
     * Called on every bind, so each row's listeners are replaced by ones capturing the camera
     * currently at index; index must be within cameraList.
     */
    private void setListener(final ViewHolder viewHolder, final int index) {
        final Camera2 camera = (Camera2) cameraList.get(index);
        // Requires PTZ support, then opens history with the dial number, label and display name as
        // extras.
        OnClickListener historyVideoListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera.isPtzSupported() == false) {
                    Toast.makeText(context, R.string.no_support, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent enterHistoryDataListActivity = new Intent(context,
                        HistoryVideoActivity.class);
                enterHistoryDataListActivity
                        .putExtra("MyCameraListActivity.msisdn",
                                camera.getDialNumber());
                enterHistoryDataListActivity.putExtra("search_keyword",
                        camera.getLabel());
                enterHistoryDataListActivity.putExtra("prefixName",
                        camera.getDisplayName());
                context.startActivity(enterHistoryDataListActivity);
            }
        };
        // Unlike the enter button, this gate also rejects cameras whose isOnline() is true. It
        // checks in this order: access, pending update, extended fields (conference), and only
        // then a direct call.
        viewHolder.im_my_camera_snapshot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                camera.getOfflineData();
                Log.e("--im_my_camera_snapshot-->", "cam:" + camera.toString());
                if ((camera.isAccessible() == false)
                        || (camera.isOnline() == true)) {
                    Toast.makeText(context, R.string.call_device_offline,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (camera.hasUpdateData()) {
                    Toast.makeText(context, R.string.is_updating,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (camera.hasExtendedFields()) {
                    joinConference(camera);
                    return;
                }
                call(camera);
            }
        });

        // Only accessibility and pending updates are checked here, so a camera with isOnline()
        // true can still be called from this button.
        viewHolder.im_enter_my_camera.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                if (camera.isAccessible() == false) {
                    Toast.makeText(context, R.string.call_device_offline,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (camera.hasUpdateData()) {
                    Toast.makeText(context, R.string.is_updating,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (camera.hasExtendedFields()) {
                    joinConference(camera);
                    return;
                }
                call(camera);
            }
        });
        OnClickListener alarmTypeListener = new OnClickListener() {

            // The camera's setting is changed only on a successful status, so showAlarmType here
            // redraws the type that was active before the attempt.
            private void showAlarmSettingFail(final ViewHolder viewHolder, Camera2 camera) {
                showAlarmType(viewHolder, camera);
                viewHolder.tv_phone_alarm_new.setTextColor(context.getResources().getColor(R.color.custom_home_camera_message));
                viewHolder.alarmType.setEnabled(true);
                Toast.makeText(context, R.string.settingfail, Toast.LENGTH_SHORT).show();
            }
                            
            // One instance per bind. Its timeOutTask field is reassigned on each selection, and
            // the message listener reads the field when a status arrives.
            DialogInterface.OnClickListener interfaceListener = new DialogInterface.OnClickListener() {

                // reports a failure if no message status arrives within 32s
                Runnable timeOutTask;

                @Override
                public void onClick(final DialogInterface dialog,
                        final int which) {
                    // without the voice option the list starts at index 1
                    int number = which;
                    if (camera.hasExtendedFields()) {
                        number += 1;
                    }
                    // A missing or non-numeric setting counts as 0 (no detection).
                    int detectionType = IntParser.parseIntOrDefault(camera.getSetting(), 0);
                    // index 0 maps to type 1, 1 to type 2 and 2 to type 0
                    if ((number + 1) % 3 == detectionType) {
                        dialog.dismiss();
                        return;
                    }
                    switch (number) {
                    case 0:
                        // When the chosen type is already active nothing is sent and nothing is
                        // armed, since the dialog returns above.
                        if (detectionType != 1) {
                            // Each case sends its type, shows a pending icon and text in
                            // TextColor_bg, and disables the control until the answer or timeout.
                            sendDetectMessage(1, camera);
                            Toast.makeText(context,
                                    R.string.alarm_voice_detect,
                                    Toast.LENGTH_SHORT).show();
                            alarmsetting_state = ALARMSETTING_SETTING;

                            viewHolder.phone_alarm_new
                                    .setBackgroundResource(R.drawable.common_camera_icon_speaker);
                            viewHolder.tv_phone_alarm_new.setText(R.string.phone_alarm_rang);
                            viewHolder.tv_phone_alarm_new.setTextColor(context
                                    .getResources().getColor(
                                            R.color.TextColor_bg));
                            viewHolder.alarmType.setEnabled(false);
                            
                        }
                        break;
                    case 1:
                        if (detectionType != 2) {
                            sendDetectMessage(2, camera);
                            Toast.makeText(context,
                                    R.string.alam_picture_detect,
                                    Toast.LENGTH_SHORT).show();
                            alarmsetting_state = ALARMSETTING_SETTING;

                            viewHolder.phone_alarm_new
                                    .setBackgroundResource(R.drawable.common_camera_icon_move_setting);
                            viewHolder.tv_phone_alarm_new.setText(R.string.alam_picture_detect);
                            viewHolder.tv_phone_alarm_new.setTextColor(context
                                    .getResources().getColor(
                                            R.color.TextColor_bg));
                            viewHolder.alarmType.setEnabled(false);
                        }
                        break;
                    case 2:
                        if (detectionType != 0) {
                            sendDetectMessage(0, camera);
                            Toast.makeText(context,
                                    R.string.no_alarm_Tips_hignstyle,
                                    Toast.LENGTH_SHORT).show();

                            alarmsetting_state = ALARMSETTING_SETTING;

                            viewHolder.phone_alarm_new
                                    .setBackgroundResource(R.drawable.common_camera_icon_none);
                            viewHolder.tv_phone_alarm_new
                                    .setText(R.string.no_alarm_Tips_hignstyle);
                            viewHolder.tv_phone_alarm_new.setTextColor(context
                                    .getResources().getColor(
                                            R.color.TextColor_bg));
                            viewHolder.alarmType.setEnabled(false);
                        }
                        break;
                    }
                    
                    // Copied into a final local so the anonymous listener can read which choice
                    // was sent.
                    final int selected = number;
                    MessageListener listener = new MessageListener() {
                        @Override
                        public void onMessageStatusChanged(Context context, Message message) {
                            // Only a final status (sent or failed) answers the command.
                            if (message.getStatus() != 16 && message.getStatus() != 64) {
                                return;
                            }
                            viewHolder.alarmType.setEnabled(true);
                            // Status 64 keeps the old setting and shows the failure. Status 16
                            // commits the new type to the camera and shows its final icon.
                            switch (message.getStatus()) {
                            case 64:
                                alarmsetting_state = ALARMSETTING_FAILED;

                                showAlarmSettingFail(viewHolder, camera);
                                handler.removeCallbacks(timeOutTask);
                                break;
                            case 16:
                                alarmsetting_state = ALARMSETTING_OK;
                                viewHolder.tv_phone_alarm_new
                                        .setTextColor(context
                                                .getResources()
                                                .getColor(
                                                        R.color.custom_home_camera_message));
                                // Uses the same mapping as the dialog: choice 0 stores "1", 1
                                // stores "2" and 2 stores "0".
                                switch (selected) {
                                case 0:
                                    camera.setSetting(String
                                            .valueOf(1));
                                    viewHolder.phone_alarm_new
                                            .setBackgroundResource(R.drawable.common_camera_icon_on);
                                    break;
                                case 1:
                                    camera.setSetting(String
                                            .valueOf(2));
                                    viewHolder.phone_alarm_new
                                            .setBackgroundResource(R.drawable.common_camera_icon_move);
                                    break;
                                case 2:
                                    camera.setSetting(String
                                            .valueOf(0));
                                    viewHolder.phone_alarm_new
                                            .setBackgroundResource(R.drawable.common_camera_icon_off);
                                    break;
                                }
                                handler.removeCallbacks(timeOutTask);
                                break;

                            }
                            // Unregisters itself after the first final status, then reloads
                            // DMManager's list so every row rebinds with the committed setting.
                            MessageDispatcher.removeListener(this);
                            cameraList = DMManager.getInstance().getDeviceList();
                            notifyDataSetChanged();
                        }
                    };
                    MessageDispatcher.addListener(listener);
                    
                    // Assigned after the listener is registered, but both happen in this click
                    // before any status can be handled on the handler's thread.
                    timeOutTask = new Runnable() {
                        @Override
                        public void run() {
                            alarmsetting_state = ALARMSETTING_FAILED;
                            showAlarmSettingFail(viewHolder, camera);
                            MessageDispatcher.removeListener(listener);
                        }
                    };
                    // After 32 s with no final status, this marks the change failed, restores the
                    // old display and unregisters the listener.
                    handler.postDelayed(timeOutTask, 32000);
                    
                    // The rebind leaves the pending icon in place, because dataSetting skips
                    // showAlarmType while the state is SETTING.
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            };

            public void onClick(View v) {
                if (camera.isPtzSupported() == false) {
                    Toast.makeText(context, R.string.no_support, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Here a camera counts as usable when it is accessible and isOnline() returns
                // false, the same pair dataSetting shows as online.
                boolean canWork = camera.isAccessible()
                        && !camera.isOnline();
                if (canWork == false) {
                    Toast.makeText(context, R.string.no_digest,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (camera.hasUpdateData()) {
                    Toast.makeText(context, R.string.is_updating,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // map the stored detection type to its list index
                int checkedIndex;
                // Unknown values fall back to the voice entry; a stored "7", for example, checks
                // index 0.
                switch (IntParser.parseIntOrDefault(camera.getSetting(), 0)) {
                case 0:
                    checkedIndex = 2;
                    break;
                case 1:
                    checkedIndex = 0;
                    break;
                case 2:
                    checkedIndex = 1;
                    break;
                default:
                    checkedIndex = 0;
                    break;
                }
                String[] items;
                if (camera.hasExtendedFields()) {
                    items = new String[] {
                            context.getString(R.string.alam_picture_detect),
                            context.getString(R.string.no_alarm_Tips_hignstyle)
                    };
                    // The two-item list lacks the voice entry, so each index moves down by one:
                    // stored type 2 becomes 1 and then 0 (picture). Stored type 1 gives -1, which
                    // AlertDialog treats as no item checked.
                    checkedIndex -= 1;
                } else {
                    items = new String[] { context.getString(R.string.phone_alarm_rang),
                            context.getString(R.string.alam_picture_detect),
                            context.getString(R.string.no_alarm_Tips_hignstyle)
                    };
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                // The chosen index goes to interfaceListener, which maps it back to a detection
                // type and sends it.
                builder.setSingleChoiceItems(items, checkedIndex,
                        interfaceListener);
                builder.create().show();

            }
        };

        viewHolder.alarmType.setOnClickListener(alarmTypeListener);
        viewHolder.historyVideo.setOnClickListener(historyVideoListener);

        // Requires PTZ support and passes only the dial number to CameraInfoActivity.
        OnClickListener cameraSettingListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera.isPtzSupported() == false) {
                    Toast.makeText(context, R.string.no_support,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent deviceInfoIntent = new Intent(context,
                            CameraInfoActivity.class);
                    deviceInfoIntent.putExtra("number",
                            camera.getDialNumber());
                    context.startActivity(deviceInfoIntent);
                }
            }
        };
        viewHolder.camreaSetting.setOnClickListener(cameraSettingListener);

        
       
        // One instance serves both the status icon and the watch-switch row, so both share
        // on_offlinetimeOutTask.
        OnClickListener statusListener = new OnClickListener() {
            Runnable on_offlinetimeOutTask;
            
            // Shows a failure toast and resets the status text to the current state, using the
            // same rule as dataSetting: isOnline() true shows the offline text.
            void online_offlinesetFail(final ViewHolder viewHolder, Camera2 camera) {
                Toast.makeText(context, R.string.setupfail,
                        Toast.LENGTH_SHORT).show();
                if (camera.isOnline()) {
                    viewHolder.tv_my_camera_status
                            .setText(R.string.is_offline);
                } else {
                    viewHolder.tv_my_camera_status
                            .setText(R.string.is_online);
                }
            }
          
            @Override
            public void onClick(View v) {
                // Created on every click, even when a branch below neither registers it nor sends
                // anything.
                final MessageListener listener = new MessageListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onMessageStatusChanged(Context context, Message message) {
                        if (message.getStatus() != 16 && message.getStatus() != 64) {
                            return;
                        }
                        // Used after an unshared camera was sent the online command. On status 16,
                        // the remembered detection type is sent to the camera again, whereas the
                        // other branch only stores it locally.
                        if(isOff){
                            isOff = false;
                            switch (message.getStatus()) {
                            case 16:
                                handler.removeCallbacks(on_offlinetimeOutTask);
                                // isOnline() false means the offline command was sent. On success
                                // the camera's current type is saved under "alarmtype"/"type" and
                                // its setting becomes "0"; a camera with pending update data is
                                // only shown as updating.
                                if (!camera.isOnline()) {
                                    if (camera.hasUpdateData()) {
                                        setImageUpdating(viewHolder, camera);
                                    } else {
                                        camera.setOnline(true);

                                        // remember the detection type so it can be restored later
                                        int detectionType = IntParser.parseIntOrDefault(camera.getSetting(), 0);
                                        SharedPreferences sp = context
                                                .getSharedPreferences(
                                                        "alarmtype",
                                                        Context.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sp.edit();
                                        edit.putInt("type", detectionType);
                                        edit.commit();
                                        camera.setSetting(String.valueOf(0));
                                    }
                                } else {
                                    // For example, with 2 saved, this sends type 2 and stores "2";
                                    // a saved value outside 0 to 2 sends nothing and leaves the
                                    // setting unchanged.
                                    camera.setOnline(false);
                                    // restore the remembered detection type
                                    int detectionType = context
                                            .getSharedPreferences(
                                                    "alarmtype",
                                                    Context.MODE_PRIVATE)
                                            .getInt("type", 0);
                                    switch (detectionType) {
                                    case 0:
                                        sendDetectMessage(0, camera);
                                        camera.setSetting(String.valueOf(0));
                                        break;
                                    case 1:
                                        sendDetectMessage(1, camera);
                                        camera.setSetting(String.valueOf(1));
                                        break;
                                    case 2:
                                        sendDetectMessage(2, camera);
                                        camera.setSetting(String.valueOf(2));
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                                break;

                            case 64:
                                isOff = false;
                                handler.removeCallbacks(on_offlinetimeOutTask);
                                online_offlinesetFail(viewHolder, camera);
                                break;
                            default:
                                break;
                            }

                        }else{
                            // Shared cameras and offline requests end here. The saved type is
                            // restored only into the camera's setting, without sending a detect
                            // command.
                            switch (message.getStatus()) {
                            case 16:
                                handler.removeCallbacks(on_offlinetimeOutTask);
                                if (!camera.isOnline()) {
                                    if (camera.hasUpdateData()) {
                                        setImageUpdating(viewHolder, camera);
                                    } else {
                                        camera.setOnline(true);

                                        // remember the detection type so it can be restored later
                                        int detectionType = IntParser.parseIntOrDefault(camera.getSetting(), 0);
                                        SharedPreferences sp = context
                                                .getSharedPreferences(
                                                        "alarmtype",
                                                        Context.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sp.edit();
                                        edit.putInt("type", detectionType);
                                        edit.commit();
                                        camera.setSetting(String.valueOf(0));
                                    }
                                } else {
                                    camera.setOnline(false);
                                    int detectionType = context
                                            .getSharedPreferences("alarmtype",
                                                    Context.MODE_PRIVATE)
                                            .getInt("type", 0);
                                    camera.setSetting(String.valueOf(detectionType));
                                }
                                notifyDataSetChanged();
                                break;

                            case 64:
                                isOff = false;
                                online_offlinesetFail(viewHolder, camera);
                                handler.removeCallbacks(on_offlinetimeOutTask);
                                break;
                            default:
                                break;
                            }
                        }
                        MessageDispatcher.removeListener(this);
                    }
                };
                // Position-0 cameras only get a toast; the chain ends without sending or
                // registering anything.
                if (camera.getPosition() == 0) {
                    Toast.makeText(context, R.string.no_calloffline,
                            Toast.LENGTH_SHORT).show();
                } else if (camera.isPtzSupported() == false) {
                    Toast.makeText(context, R.string.no_support,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (camera.hasUpdateData()) {
                    Toast.makeText(context, R.string.is_updating,
                            Toast.LENGTH_SHORT).show();
                } else if (camera.isAccessible()) {
                    // reports a failure if no message status arrives within 32s
                    on_offlinetimeOutTask = new Runnable() {
                        @Override
                        public void run() {
                            online_offlinesetFail(viewHolder, camera);
                            MessageDispatcher.removeListener(listener);
                        }
                    };

                    // isOnline() false leads to the offline command, and true leads to the online
                    // command. Both show is_deploying until the listener or the timeout changes
                    // the text.
                    if (camera.isOnline() == false) {
                        sendOffLine(camera);
                        MessageDispatcher.addListener(listener);
                        handler.postDelayed(on_offlinetimeOutTask, 32000);

                        viewHolder.tv_my_camera_status
                                .setText(R.string.is_deploying);
                        Toast.makeText(context, R.string.setting_offline,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        sendOnLine(camera);
                        viewHolder.tv_my_camera_status
                                .setText(R.string.is_deploying);
                        // Only unshared cameras set isOff, so only they get their remembered
                        // detection type re-sent when the command succeeds.
                        if(!camera.isShared()){
                            isOff = true;
                        }
                        Toast.makeText(context, R.string.setting_online,
                                Toast.LENGTH_SHORT).show();
                        MessageDispatcher.addListener(listener);
                        handler.postDelayed(on_offlinetimeOutTask, 32000);
                    }
                } else {
                    Toast.makeText(context, R.string.no_digest,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        viewHolder.im_my_camera_status.setOnClickListener(statusListener);
        viewHolder.ll_watch_switch.setOnClickListener(statusListener);
        
        // Requires PTZ support and opens the alarm message editor with the dial number and a fixed
        // "mComeIn" extra.
        viewHolder.rl_my_camera_alarm_number.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (camera.isPtzSupported() == false) {
                    Toast.makeText(context, R.string.no_support, Toast.LENGTH_SHORT).show();
                } else {
                    Intent alarmEditIntent = new Intent(context, AlarmMessageEditActivity.class);
                    alarmEditIntent.putExtra("number", camera.getDialNumber());
                    alarmEditIntent.putExtra("mComeIn", "mcomein");
                    context.startActivity(alarmEditIntent);
                }
            }
        });
    }

    /**
     * Creates the dialog once as cancelable and closable by an outside touch; later calls just
     * show it again if hidden.
     */
    @SuppressWarnings("deprecation")
    private void showWaitDialog() {
        if (dialog == null) {
            dialog = ProgressDialog.show(context, context.getString(R.string.dialog_title1),
                    context.getString(R.string.update_device_status),
                    false, true);
            dialog.setCanceledOnTouchOutside(true);
        } else if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void dataSetting(final ViewHolder viewHolder,
            final Camera2 camera) {
        // Applies the height computed in the constructor to the row's item layout on every bind.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        viewHolder.rl_my_camera_item_list.setLayoutParams(layoutParams);
        viewHolder.tv_my_camera_name.setText(camera.getDisplayName());
        // Counts above 99 show "99+" and counts of 0 or below show "0"; 150 shows "99+" and 42
        // shows "42".
        int number = ImageCache.getMessageCount(context,
                camera.getDialNumber());
        if (number > 0) {
            if (number > 99) {
                viewHolder.tv_my_camera_alarm_number.setText("99+");
            } else {
                viewHolder.tv_my_camera_alarm_number.setText(String
                        .valueOf(number));
            }
        } else {
            viewHolder.tv_my_camera_alarm_number.setText("0");
        }

        // Accessible cameras with isOnline() false show as updating when update data is pending,
        // otherwise as online; isOnline() true shows as offline. Inaccessible cameras get the gray
        // offline look with the switch hidden.
        if (camera.isAccessible()) {
            Logger2.logWithCaller("摄像头..."+camera.isAccessible()+">>>"+camera.getOfflineData());
            camera.getOfflineData();
            if (camera.isOnline() == false) {
                if (camera.hasUpdateData()) {
                    setImageUpdating(viewHolder, camera);
                } else {
                    Logger2.logWithCaller(">>>在线"+camera.getOfflineData());
                    setImageOnline(viewHolder, camera);
                }
            } else {
                viewHolder.im_my_camera_snapshot
                        .setBackgroundDrawable(drawable_cameraOffline);
                Logger2.logWithCaller(">>>下线"+camera.getOfflineData());
                setImageOffline(viewHolder, camera);
            }
        } else {
            viewHolder.ll_watch_switch.setVisibility(View.GONE);
            viewHolder.tv_my_camera_status.setText(R.string.is_offline);
            viewHolder.tv_my_camera_status.setTextColor(Color.rgb(112, 118, 130));
            viewHolder.im_my_camera_isuse
                    .setBackgroundResource(R.drawable.home_icon_fail);
            viewHolder.im_enter_my_camera.setVisibility(View.GONE);
            viewHolder.im_my_camera_snapshot
                    .setBackgroundDrawable(drawable_cameraOffline);
            // An inaccessible row also clears the static sum.
            sum = 0;
        }
        // leave the alarm type view alone while a setting is in progress
        if (alarmsetting_state != ALARMSETTING_SETTING) {
            viewHolder.alarmType.setEnabled(true);
            showAlarmType(viewHolder, camera);
        }
        // Added on every bind, including rebinds of recycled rows, so the list's size counts
        // binds, not rows.
        viewList.add(viewHolder);
    }

    /**
     * Returns the field itself, so changes made by the caller affect this adapter's list.
     */
    public ArrayList getCamera_listener() {
        return camera_listener;
    }

    @Override
    public int getCount() {
        // Zero while no list is set, which keeps getView from being called with a null list.
        return (cameraList != null) ? cameraList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // viewList is appended by dataSetting on every bind, so the entry at position is the
        // holder of the position-th bind, not necessarily the row now shown at position; null
        // while fewer rows have been bound.
        return (cameraList != null && position < viewList.size())
                ? ((ViewHolder) viewList.get(position)).tv_my_camera_alarm_number : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list replacements.
        return (cameraList != null) ? position : 0;
    }

    /**
     * A recycled view is used only if it carries a ViewHolder tag; otherwise a new row is inflated
     * and its holder cached. Data and listeners are bound again on every call, so each row
     * reflects its current camera.
     */
    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Logger2.logWithCaller(index + "当前的位置 getView" + index);
       
        final Camera2 camera = (Camera2) cameraList.get(index);
        
        if (view != null && view.getTag() != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // Inflating with a null parent drops the layout root's params; dataSetting sets the
            // item layout's params on each bind.
            view = inflater.inflate(R.layout.custom_home_camera_list_item,
                    null);
            viewHolder = new ViewHolder();
            findView(viewHolder, view, index, camera);
            view.setTag(viewHolder);
        }
        dataSetting(viewHolder, camera);

        setListener(viewHolder, index);
        return view;
    }

    /**
     * Only swaps the list object; the listener already registered with CameraListenerManager stays
     * registered.
     */
    public void setCamera_listener(ArrayList camera_listener) {
        this.camera_listener = camera_listener;
    }

    /**
     * A missing or non-numeric setting reads as 0, and cameras without PTZ support always show
     * type 0. For example, setting "2" shows the move icon with PTZ but the off icon without it.
     */
    protected void showAlarmType(final ViewHolder viewHolder, Camera2 camera) {
        int state = IntParser.parseIntOrDefault(camera.getSetting(), 0);
        boolean ptzSupported = camera.isPtzSupported();
        if (ptzSupported == false) {
            state = 0;
        }
        switch (state) {
        case 0:
            viewHolder.phone_alarm_new
                    .setBackgroundResource(R.drawable.common_camera_icon_off);
                viewHolder.tv_phone_alarm_new
                        .setText(R.string.no_alarm_Tips_hignstyle);
            break;
        case 1:
            viewHolder.phone_alarm_new
                    .setBackgroundResource(R.drawable.common_camera_icon_off2);
            viewHolder.tv_phone_alarm_new.setText(R.string.phone_alarm_rang);
            break;
        case 2:
            viewHolder.phone_alarm_new
                    .setBackgroundResource(R.drawable.common_camera_icon_move);
            viewHolder.tv_phone_alarm_new.setText(R.string.alam_picture_detect);
            break;
        default:
            viewHolder.phone_alarm_new
                    .setBackgroundResource(R.drawable.common_camera_icon_off);
                viewHolder.tv_phone_alarm_new
                        .setText(R.string.no_alarm_Tips_hignstyle);
            break;
        }
    }

    private static int sum = 0;

    /**
     * Only arms the one-shot completion; it does not start a reload, which arrives through the
     * next onCameraStatusChanged.
     */
    public void updateList(PullToRefreshListView ptrList) {
        isUpdate = true;
        this.ptrList = ptrList;
    }

    /**
     * Replaces the list reference and rebinds all rows at once.
     */
    public void updateList(ArrayList updateCamreaInfoList) {
        this.cameraList = updateCamreaInfoList;
        notifyDataSetChanged();
    }
    
    

    /**
     * One per inflated row, stored as the row's tag and filled once by findView.
     */
    class ViewHolder {
        TextView tv_my_camera_name;//摄像头名称
        TextView tv_my_camera_status;//摄像头状态
        TextView tv_my_camera_alarm_number;//告警数字
        ImageView im_my_camera_snapshot;
        ImageView im_enter_my_camera;
        ImageView history_video_new;
        RelativeLayout historyVideo;
        ImageView phone_alarm_new;
        RelativeLayout alarmType;
        ImageView my_camera_settiong_new;
        RelativeLayout camreaSetting;
        ImageView im_my_camera_status;
        ImageView im_my_camera_isuse;//摄像头是否可用
        ImageView im_my_camera_down;//下载视频视频
        TextView tv_history_video_new;
        TextView tv_phone_alarm_new;
        TextView tv_my_camera_settiong_new;
        RelativeLayout rl_my_camera_alarm_number;
        RelativeLayout   rl_my_camera_item_list;
        LinearLayout ll_watch_switch;

    }
}
