/*
 * Shows one camera's details and settings, using the camera that DMManager finds for the "number"
 * intent extra, and sends that camera commands. Flip, cloud on/off, version-check and upgrade
 * commands go out as CommandMessage texts. messageListener matches later status changes against
 * changeFlipMessage by key id, and 32 s timeout tasks undo a switch when no status 16 arrives. LAN
 * actions start a BroadcastManager with a 10 s timeout, and cameraListener.onBroadcastReceived
 * picks the next step from requestCode. Deletion and verification codes use HTTP GETs whose bodies
 * come back through handler by message code, and UI work from other threads is posted to handler.
 */
package com.talromex.mway.ipc.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.TextMessage;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.dialog.SingleActionDialog;
import com.talromex.mway.ipc.dialog.InformDialog;
import com.talromex.mway.ipc.dialog.CancelActionDialog;
import com.talromex.mway.ipc.dialog.RetryActionDialog;
import com.talromex.mway.ipc.dialog.ExitActionDialog;
import com.talromex.mway.ipc.dialog.ShareActionDialog;
import com.talromex.mway.ipc.dialog.UpdateInformDialog;
import com.talromex.mway.ipc.dialog.InputDialog;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.ImageCache;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.model.Attribute;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.model.DeviceStatus;
import com.talromex.mway.ipc.model.IndexHolder;
import com.talromex.mway.ipc.model.StringPair;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.model.VersionInfo;
import com.talromex.mway.ipc.store.CameraStore;
import com.talromex.mway.ipc.utils.ButtonCountdownTask;
import com.talromex.mway.ipc.utils.CameraHttpApi;
import com.talromex.mway.ipc.utils.CountryCodeReader;
import com.talromex.mway.ipc.utils.HttpUtils;
import com.talromex.mway.ipc.utils.IntParser;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

import com.huawei.rcs.upgrade.UpgradeApi;
import com.talromex.mway.ipc.MainApplication;
import com.talromex.mway.ipc.utils.ScheduleRecords;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The timeout runnables in this package read and change its package-private fields directly
 * (camera, dialog, dmdialog, broadcastSender, check_flip, check_on_off, layout_flip,
 * changeFlipMessage), so narrowing or renaming those fields affects those classes too.
 */
@SuppressLint("NewApi")
// SUPPRESS CHECKSTYLE
public class CameraInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bundle key under which setDMAddress stores its result code, for the handler's 4161 case to
     * read back.
     */
    private static final String SET_DM_RESULT = "get_dm_message";
    /**
     * Message code for setDMAddress results. The handler matches it by the literal 4161, its
     * decimal value, so both must change together.
     */
    private static final int WHAT_SET_DM_RESULT = 0x1041;
    /**
     * Message codes for deleteCamRunnable replies: 0 for a deletion request and 1 for a
     * verification code request. They share the handler's code space with 10002 and 4161.
     */
    private static final int DELETE_CAMERA = 0;
    private static final int GET_VCODE = 1;
    /**
     * requestCode set by getWifiSsid. A matching LAN reply then runs searchWifi on the IP address
     * in that reply.
     */
    private static final int GET_WIFI_SSID = 3;
    /**
     * Used both as a requestCode and as a SEND_TYPE. As a requestCode, sendBroadcast shows
     * dmdialog and a matching LAN reply sets the DM address. As a SEND_TYPE, status 16 confirms a
     * flip command.
     */
    private static final int IMAGE_STATUS = 4;
    /**
     * SEND_TYPE for the cloud switch. On status 16, messageListener toggles the camera's shared
     * flag instead of saving a flip.
     */
    private static final int CLOUD_ON_OFF = 5;
    /**
     * Static, so it outlives this activity. It is set true when a version check starts from the
     * device-new row, and nothing here sets it back.
     */
    public static boolean cameraInfoflag = false;
    private LinearLayout dm_setting;
    /**
     * Body of the last HTTP reply handled for a deletion or verification-code request.
     */
    String resultStr;
    View layout_flip;
    Camera2 camera;
    TextView text_title;
    TextView textDeviceModel;
    TextView text_alarmCount;
    /**
     * Progress dialog for the Wi-Fi device search and for the deletion request. Timeouts, status
     * replies, matching LAN replies and the delete result all dismiss it.
     */
    ProgressDialog dialog;
    /**
     * Shown while a version check waits for its reply. onVersionInfoReceived and sameDialog close
     * it.
     */
    ProgressDialog versionDialog;
    /**
     * Shown while a LAN broadcast for the DM address runs. It is closed by the DM result, by the
     * reserve-field check in onBroadcastReceived, by BroadcastTimeoutRunnable1 and by onDestroy.
     */
    ProgressDialog dmdialog;
    CheckBox check_flip;
    CheckBox check_on_off;
    /**
     * Requested flip value, "0" or "1", written by the flip worker thread. Status 16 copies it
     * into the stored camera.
     */
    String flip;

    /**
     * Chooses what a matching LAN reply leads to in onBroadcastReceived: 3 from getWifiSsid, 1
     * from the 3G row and 4 from setDm. It must be set before sendBroadcast runs, because
     * sendBroadcast also reads it to choose between dmdialog and dialog.
     */
    int requestCode;

    /**
     * Once the user confirms an upgrade in tripPreDialog this becomes false. From then on, version
     * replies no longer open differentDialog for the rest of this activity.
     */
    boolean cameraUpgradeFlag;
    /**
     * Countdown on the verification dialog's cancel button. A new one replaces it each time a code
     * is requested.
     */
    ButtonCountdownTask vcodeTimer;
    /**
     * Last version query or upgrade command, sent by requestCameraVersion or sendupdate.
     */
    CommandMessage ctrlMessage;

    /**
     * Last detect command, sent by sendDetectMessage.
     */
    CommandMessage controlMessage;

    private View layout_on_off;
    private TextView textName;

    private TextView textAlarmSetting;

    private TextView textNetworkSetting;

    /**
     * DM address and port that setDm reads from LoginApi. They are passed to setDMAddress once the
     * camera answers the LAN broadcast.
     */
    String appDmIp;
    String appDmPort;

    /**
     * Static login name with the country prefix removed in onCreate. It is used as phonenum in the
     * deletion and verification-code URLs.
     */
    static String userPhoneNum = "";
    /**
     * Created once in onCreate. Its listeners are set again on every delete-row click: confirm
     * deletes the camera and the cancel button requests a code.
     */
    InputDialog getVCodeDialog;
    String vcode;
    String number;
    /**
     * Replaced on each broadcast and assigned inside a worker thread. Just after a broadcast
     * starts it can still be null or hold the previous sender, so every stop checks null and
     * running first.
     */
    BroadcastManager broadcastSender;
    /**
     * 10 s timeout for getWifiSsid's broadcast. onDestroy and a matching LAN reply remove it.
     */
    Runnable broadcastTimeoutRunnable;
    /**
     * 10 s timeout for sendBroadcast. A matching LAN reply or cancelling the progress dialog
     * removes it.
     */
    Runnable broadcastTimeoutRunnable1;
    /**
     * 32 s timeouts for the cloud and flip commands. Status 16 and onDestroy remove them and set
     * these fields to null.
     */
    CloudSendTimeOutTask cloudTimeTask;
    FlipSendTimeOutTask flipTimeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_camera_info);
        findViewById(R.id.imgBtnBack).setOnClickListener(this);
        deviceNew = (TextView) findViewById(R.id.device_new);
        deviceCurrent = (TextView) findViewById(R.id.device_current);
        TextView textDevId = (TextView) findViewById(R.id.text_devid);
        textDeviceModel = (TextView) findViewById(R.id.text_device_model);
        text_alarmCount = (TextView) findViewById(R.id.text_alarmCount);
        text_title = (TextView) findViewById(R.id.title_bar_tv_title);
        check_flip = (CheckBox) findViewById(R.id.check_flip);
        check_on_off = (CheckBox) findViewById(R.id.check_on_off);
        layout_flip = findViewById(R.id.layout_flip);
        layout_on_off = findViewById(R.id.layout_on_off);
        textName = (TextView) findViewById(R.id.text_name);
        textAlarmSetting = (TextView) findViewById(R.id.text_alarmSetting);

        textNetworkSetting = (TextView) findViewById(R.id.text_networkSetting);
        cameraUpgradeFlag = true;// 初始化升级为可升级状态
        findViewById(R.id.layout_networkSetting).setOnClickListener(this);
        dm_setting = (LinearLayout) findViewById(R.id.layout_4G);// 设置摄像头
        findViewById(R.id.layout_alarmMsg).setOnClickListener(this);
        layout_flip.setOnClickListener(this);
        check_on_off.setOnClickListener(this);
        setNew();
        // The DM (4G) row is hidden only when the build's version config name is hubei_mobile.
        if (FeatureFlags.getDifferentVersionConfigName().equals("hubei_mobile")) {
            dm_setting.setVisibility(View.GONE);
        }
        // Without a number, or without a camera for it in DMManager, the activity finishes before
        // any listener, receiver or broadcast is set up.
        number = getIntent().getStringExtra("number");
        if (TextUtils.isEmpty(number)) {
            finish();
            return;
        }
        camera = DMManager.getInstance().findDeviceByAccount(number);
        if (camera == null) {
            finish();
            return;
        }
        // The cloud switch row is shown only for cameras at position 1. The switch is checked when
        // the camera is shared.
        if (camera.getPosition() == 1) {
            Logger2.logWithCaller("..." + camera.isAccessible() + "..." + camera.getOfflineData());
            layout_on_off.setVisibility(View.VISIBLE);
            if (camera.isShared()) {
                check_on_off.setChecked(true);
            } else {
                check_on_off.setChecked(false);
            }
        } else {
            layout_on_off.setVisibility(View.GONE);
        }
        // A missing label falls back to the dial number. updateAlarmSettingText then sets the same
        // text again from a fresh lookup.
        String label = camera.getLabel();
        if (label == null) {
            label = camera.getDialNumber();
        }
        textName.setText(label);
        updateAlarmSettingText();
        if (!camera.isAccessible()) {
        }
        if (camera.getParam() != null) {
        }
        textDevId.setText(camera.getDevId());
        // A null or empty model leaves the field blank. A later matching LAN reply fills it from
        // the device parameters.
        if (!TextUtils.isEmpty(camera.getDevModel())) {
            textDeviceModel.setText(camera.getDevModel());
        } else {
            textDeviceModel.setText("");
        }
        // Keeps the text before the last "V", minus one more character. Example: "2.1.0_V3" has
        // the last "V" at index 6, so substring(0, 5) gives "2.1.0". A non-empty version without
        // a "V" at index 1 or later is shown as is.
        if (camera.getVersion() == null || "".equals(camera.getVersion())) {
            deviceCurrent.setText(getString(R.string.unknown));
        } else if (camera.getVersion().lastIndexOf("V") < 1) {
            deviceCurrent.setText(camera.getVersion());
        } else {
            deviceCurrent.setText(camera.getVersion().substring(0,
                    camera.getVersion().lastIndexOf("V") - 1));
        }
        setNew();
        // The alarm count is read now but drawn later through handler.
        updateAlarmCountText();
        loadPhoto();
        // These three listeners stay registered until onDestroy removes them.
        VideotapeDispatcher.addListener(photoCallback);
        CameraListenerManager.getInstance().addListener(cameraListener);
        MessageDispatcher.addListener(messageListener);

        // Flip starts from the stored camera value and changes only through a flip click. The
        // switch is checked only for "1".
        flip = camera.getFlip();
        check_flip.setChecked("1".equals(flip));

        // Starts a LAN broadcast each time the screen opens, with requestCode 3, so a reply from
        // this camera leads to searchWifi.
        getWifiSsid();
        // Either upgrade action schedules reloadDMRunnable 3 s later. The receiver is registered
        // only with LocalBroadcastManager, so only in-app local broadcasts reach it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.rcs.upgrade.NEW_VERSION");
        intentFilter.addAction("com.huawei.rcs.upgrade.CHECK_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                upgradeNewVersionReceiver, intentFilter);
        getVCodeDialog = new InputDialog(this,
                R.style.confirm_dialog_style);
        getVCodeDialog.setCanceledOnTouchOutside(false);
        // 设置电话号码
        userPhoneNum = LoginApi.getCurUserName();
        String code = CountryCodeReader.getCountryCodeValue(context,
                "country_code");
        // The prefix length comes from a string resource, which must parse as an integer. For
        // "+86" and "+96699" that many leading characters are stripped; any other country code
        // keeps the full name, and a null name stays null.
        if (userPhoneNum != null) {
            if (code.equals("+86")) {
                userPhoneNum = userPhoneNum.substring(
                        Integer.parseInt(getResources().getString(R.string.china_code)),
                        userPhoneNum.length());
            } else if (code.equals("+96699")) {
                userPhoneNum = userPhoneNum.substring(
                        Integer.parseInt(getResources().getString(R.string.arabbia_code_length)),
                        userPhoneNum.length());
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (cameraListener != null) {
            CameraListenerManager.getInstance().removeListener(cameraListener);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (versionDialog != null) {
            versionDialog.dismiss();
        }
        if (dmdialog != null) {
            dmdialog.dismiss();
        }

        // Pending 32 s tasks are removed so they cannot change this activity's views after it is
        // gone.
        if (flipTimeTask != null) {
            handler.removeCallbacks(flipTimeTask);
            flipTimeTask = null;
        }
        if (cloudTimeTask != null) {
            handler.removeCallbacks(cloudTimeTask);
            cloudTimeTask = null;
        }
        VideotapeDispatcher.removeListener(photoCallback);
        CameraListenerManager.getInstance().removeListener(cameraListener);
        MessageDispatcher.removeListener(messageListener);
        // A sender that is still running is stopped so broadcasts do not continue after the screen
        // closes.
        if (broadcastSender != null && broadcastSender.running) {
            broadcastSender.stop();
        }
        if (broadcastTimeoutRunnable != null) {
            handler.removeCallbacks(broadcastTimeoutRunnable);
        }
        // checkUpdate reposts itself every minute, so without this removal the poll would keep
        // running after destroy.
        if (checkUpdate != null) {
            handler.removeCallbacks(checkUpdate);
        }
        // Any exception from unregistering is only printed, so destroy still reaches
        // super.onDestroy.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(upgradeNewVersionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshing here picks up label and alarm-setting changes made in the screens that
        // onClick starts.
        updateTitle();
        updateAlarmSettingText();
        super.onResume();

    }

    /**
     * Reads a fresh camera from DMManager rather than the camera field, so changes saved by other
     * screens show up here.
     */
    private void updateAlarmSettingText() {
        if (number != null) {
            Camera2 camera = DMManager.getInstance().findDeviceByAccount(number);
            if (camera != null) {
                // Settings 1 and 2 have their own texts. 0, any other number and unparsable text
                // all show always-on; for example, "abc" parses to the default 0.
                int setting = IntParser.parseIntOrDefault(camera.getSetting(), 0);
                if (setting == 1) {
                    textAlarmSetting.setText(R.string.only_off_door_on);
                } else if (setting == 2) {
                    textAlarmSetting.setText(R.string.manual_switch);
                } else { // default always on(0)
                    textAlarmSetting.setText(R.string.always_on);
                }
                String label = camera.getLabel();
                if (label == null) {
                    label = camera.getDialNumber();
                }
                textName.setText(label);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // While an update runs (isUpdate is set and the camera reports update data), every click
        // except back only shows the update toast.
        if (view.getId() != R.id.imgBtnBack && camera != null && camera.hasUpdateData()
                && isUpdate) {
            Toast.makeText(context, getString(R.string.update_device_toast), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent intent = new Intent();
        // This shared intent carries the number to each screen that is started with it.
        intent.putExtra("number", number);
        switch (view.getId()) {
            case R.id.imgBtnBack:
                finish();
                break;
            case R.id.layout_name:
                intent.setClass(context, DeviceEditActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_alarmMsg:
                intent.setClass(context, AlarmMessageEditActivity.class);
                intent.putExtra("mComeIn", "imcomein");
                startActivity(intent);
                break;
            case R.id.layout_alarmSetting:
            case R.id.label_alarmSetting:
            case R.id.text_alarmSetting: {
                // A fresh lookup decides reachability. An offline camera gets a toast instead of
                // the settings screen.
                Camera2 camera = DMManager.getInstance().findDeviceByAccount(number);
                if (camera == null) {
                    return;
                }
                if (camera.isAccessible()) {
                    intent.setClass(context, AlarmSettingActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.device_offline, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.layout_fozuzhengce:
                // This case replaces the camera field with a fresh lookup, so later code in the
                // activity sees that object.
                camera = DMManager.getInstance().findDeviceByAccount(number);
                if (null != camera) {
                    Intent i = new Intent(this, HistoryVideoActivity.class);
                    String label = camera.getLabel();
                    if (label == null) {
                        label = camera.getDialNumber();
                    }
                    // The history screen searches by label, or by dial number when no label is
                    // set.
                    i.putExtra("search_keyword", label);
                    i.putExtra("prefixName", camera.getDisplayName());
                    startActivity(i);

                }
                break;

            case R.id.layout_networkSetting:
            case R.id.label_networkSetting:
            case R.id.arrow_networkSetting:
                intent.setClass(CameraInfoActivity.this, WifiSettingActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_3G_networkSetting:
                // requestCode 1 makes a matching LAN reply open BugInfoActivity.
                requestCode = 1;
                sendBroadcast();
                break;

            case R.id.layout_flip: {
                // SEND_TYPE marks the pending command as a flip. The row stays disabled until
                // status 16, status 64 or the timeout; a missing or offline camera re-enables it
                // at once.
                SEND_TYPE = IMAGE_STATUS;
                layout_flip.setEnabled(false);
                final Camera2 cam = DMManager.getInstance().findDeviceByAccount(number);
                if (cam == null) {
                    layout_flip.setEnabled(true);
                    return;
                }
                if (cam.isAccessible()) {
                    flipTimeTask = new FlipSendTimeOutTask(CameraInfoActivity.this);
                    // After 32 s with no status, FlipSendTimeOutTask gives up on the command.
                    // messageListener cancels it on status 16.
                    handler.postDelayed(flipTimeTask, 32 * 1000);
                    // The worker sends command 6 with the inverse of the stored flip: stored "1"
                    // sends 0 and sets flip to "0", and anything else sends 1 and sets "1". The
                    // switch shows the requested value at once, but the stored value changes only
                    // on status 16.
                    new Thread() {
                        public void run() {
                            if ("1".equals(cam.getFlip())) {
                                changeFlipMessage = new CommandMessage(6, 0, null, null, null,
                                        null, null, null, null, null, null);
                                flip = "0";
                            } else {
                                changeFlipMessage = new CommandMessage(6, 1, null, null, null,
                                        null, null, null, null, null, null);
                                flip = "1";
                            }
                            // sendTextTo runs off the UI thread, so the switch update is posted
                            // back with runOnUiThread.
                            changeFlipMessage.sendTextTo(number);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    check_flip.setChecked("1".equals(flip));
                                }
                            });
                        }
                    }.start();
                } else {
                    layout_flip.setEnabled(true);
                    Toast.makeText(context, R.string.device_offline, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.check_on_off: {
                // The 32 s timeout is posted before the camera lookup. Even when the camera is
                // missing, it still fires and resets the switch from the camera field.
                cloudTimeTask = new CloudSendTimeOutTask(CameraInfoActivity.this);
                handler.postDelayed(cloudTimeTask, 32 * 1000);
                SEND_TYPE = CLOUD_ON_OFF;
                final Camera2 cam = DMManager.getInstance().findDeviceByAccount(number);
                if (cam != null) {
                    new Thread() {
                        public void run() {
                            // Clearing the pending message first makes messageListener ignore
                            // status changes until the new command exists.
                            changeFlipMessage = null;
                            // Command 8 is chosen from the online and shared flags. Only offline
                            // and not shared sends parameter 1 with no text; the other three cases
                            // send parameter 0 with one of three schedule strings. The camera's
                            // shared flag changes only when status 16 arrives.
                            if (!cam.isOnline() && cam.isShared()) {
                                changeFlipMessage = new CommandMessage(8, 0,
                                        "now-forever-once-on-on-on-on-off",
                                        null, null, null, null, null, null, null, null);
                            } else if (!cam.isOnline() && !cam.isShared()) {
                                changeFlipMessage = new CommandMessage(8, 1, null, null, null,
                                        null, null, null, null, null, null);
                            } else if (cam.isOnline() && cam.isShared()) {
                                changeFlipMessage = new CommandMessage(8, 0,
                                        "1970:12:01:00:00:00-forever-once-off-off-off-off-off",
                                        null, null, null, null, null, null, null, null);
                            } else {
                                changeFlipMessage = new CommandMessage(8, 0,
                                        "now-forever-once-off-off-off-off-off", null, null, null,
                                        null, null, null, null, null);
                            }
                            changeFlipMessage.sendTextTo(number);
                        }
                    }.start();
                }
                break;
            }
            case R.id.layout_devicenew:
                try {
                    // Any exception in this case, such as one from null update data, is caught
                    // below and only printed.
                    if (camera != null) {
                        // Update data "1" with empty offline data refuses the version check and
                        // shows the update toast.
                        if (camera.getUpdateData().equals("1")
                                && TextUtils.isEmpty(camera.getOfflineData())) {
                            Toast.makeText(context, getString(R.string.update_device_toast),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        final Camera2 c = DMManager.getInstance().findDeviceByAccount(number);
                        cameraInfoflag = true;
                        versionDialog = ProgressDialog.show(context, getString(R.string.waiting),
                                getString(R.string.search_new_version));
                        versionDialog.setCanceledOnTouchOutside(false);
                        versionDialog.show();
                        // checkVersionFlag 1 sends the next onVersionInfoReceived to
                        // showUpdateCamera instead of differentDialog.
                        checkVersionFlag = 1;
                        // Command 7 with STATE_IDLE asks the camera for version information. The
                        // reply comes back through onVersionInfoReceived.
                        new Thread() {
                            public void run() {
                                new CommandMessage(7, CommandMessage.STATE_IDLE, null, null,
                                        null, null, null, null, null, null, null)
                                        .sendTextTo(c.getDialNumber());
                            };
                        }.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_delete:
                if (camera != null) {
                    // Both listeners are set again on each click of the delete row, while the
                    // dialog object itself is shared across clicks.
                    getVCodeDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(getVCodeDialog.inputField.getText())) {
                                Toast.makeText(context, R.string.login_vcode_emp, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // The typed code is kept in vcode and sent with the deletion
                                // request. The progress dialog stays open until the result is
                                // handled.
                                vcode = getVCodeDialog.inputField.getText().toString();
                                dialog = ProgressDialog.show(context, getString(R.string.waiting),
                                        getString(R.string.loading), false, true);
                                dialog.setCanceledOnTouchOutside(false);
                                getVCodeDialog.dismiss();
                                // The deletion URL carries the stripped phone number, the typed
                                // code, the camera's devId and dial number, and type=1. The
                                // verification-code URL below uses type=2.
                                String url = ServerConfig.getUrl() + "/boundCamera?phonenum="
                                        + userPhoneNum + "&vcode=" + vcode + "&cameraDeviceNum="
                                        + camera.getDevId() + "&sn=" + camera.getDialNumber()
                                        + "&type=1";
                                Logger2.logWithCaller("发送删除摄像头的请求，。。" + url);
                                LogUtil.logInfo("发送删除摄像头的请求，。。" + url);
                                new deleteCamRunnable(CameraInfoActivity.this, url, DELETE_CAMERA).start();
                            }
                        }
                    }).setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cancel button doubles as the get-code button. With no network it
                            // only opens the network settings.
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                NetworkUtils.showNetworkSettings(context);
                            } else {
                                String vcode_uri = ServerConfig.getUrl() + "/Getvcode?phonenum="
                                        + userPhoneNum + "&type=2";
                                Logger2.logWithCaller("发送的请求网址：>>>" + vcode_uri);
                                new deleteCamRunnable(CameraInfoActivity.this, vcode_uri, GET_VCODE).start();
                                Logger2.logWithCaller("发送获取验证码的请求，。。" + vcode_uri);
                                LogUtil.logInfo("发送获取验证码的请求，。。" + vcode_uri);
                                // A new countdown on the cancel button starts with each code
                                // request.
                                vcodeTimer = new ButtonCountdownTask(context,
                                        getVCodeDialog.cancelButton, 60);
                                vcodeTimer.execute(Integer.valueOf(1000));
                            }
                        }
                    }).show();
                }
                break;
            case R.id.layout_4G:
            case R.id.label_4G:
            case R.id.arrow_4G: {
                final SingleActionDialog defaultCheckDialog = new SingleActionDialog(
                        context,
                        R.style.confirm_dialog_style);
                defaultCheckDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // setDm needs mobile data here and then Wi-Fi inside sendBroadcast, so the
                        // DM address is set only when both are available. The confirmation dialog
                        // closes either way.
                        if (NetworkUtils.isMobileNetworkAvailable(context)) {
                            setDm();
                        } else {
                            Toast.makeText(context, R.string.mobile_is_not_available,
                                    Toast.LENGTH_SHORT).show();
                        }
                        defaultCheckDialog.dismiss();
                    }
                }).show();
                break;
            }
        }
    }

    private void getWifiSsid() {
        // Unlike sendBroadcast, this path shows no dialog and does not check Wi-Fi first. Its
        // timeout only stops the sender and closes dialog if one happens to be showing.
        requestCode = GET_WIFI_SSID;
        broadcastTimeoutRunnable = new BroadcastTimeoutRunnable(CameraInfoActivity.this);
        // The timeout is posted before the worker creates the sender, so it runs even if the
        // sender is never built.
        handler.postDelayed(broadcastTimeoutRunnable, 10 * 1000);
        new Thread() {
            public void run() {
                broadcastSender = new BroadcastManager(CameraInfoActivity.this);
                broadcastSender.startPeriodic();
            }
        }.start();
    }

    private void sendBroadcast() {
        // Broadcasting needs Wi-Fi. Without it, the only results are a toast and log entries.
        if (NetworkUtils.isWifiConnected(context)) {
            broadcastTimeoutRunnable1 = new BroadcastTimeoutRunnable1(CameraInfoActivity.this);
            // requestCode IMAGE_STATUS uses dmdialog and every other code uses dialog. Both can be
            // cancelled, and cancelling stops the sender and removes the pending timeout.
            if (requestCode == IMAGE_STATUS) {
                dmdialog = ProgressDialog.show(context, getString(R.string.waiting),
                        getString(R.string.loading_camera_from_wlan), false, true);
                dmdialog.setCanceledOnTouchOutside(false);
                dmdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (broadcastSender != null && broadcastSender.running) {
                            broadcastSender.stop();
                        }
                        handler.removeCallbacks(broadcastTimeoutRunnable1);

                    }
                });
            } else {
                dialog = ProgressDialog.show(context, getString(R.string.waiting),
                        getString(R.string.searching_wifi_devices), false, true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (broadcastSender != null && broadcastSender.running) {
                            broadcastSender.stop();
                        }
                        handler.removeCallbacks(broadcastTimeoutRunnable1);
                    }
                });
            }
            handler.postDelayed(broadcastTimeoutRunnable1, 10 * 1000);
            // A previous sender that is still running is stopped before the worker replaces the
            // field with a new one.
            if (broadcastSender != null && broadcastSender.running) {
                broadcastSender.stop();
            }
            new Thread() {
                public void run() {
                    broadcastSender = new BroadcastManager(CameraInfoActivity.this);
                    broadcastSender.startPeriodic();
                }
            }.start();
        } else {
            Toast.makeText(context, R.string.error_require_wlan_connected_for_broadcast,
                    Toast.LENGTH_SHORT).show();
            Logger2.logError("Broadcast Error: WiFi not connected. ");
            LogUtil.logInfo("Broadcast Error: WiFi not connected. ");
        }
    }

    /**
     * Lists SSIDs from the camera at remoteIp, then checks key-index settings per SSID. It stops
     * at the first DeviceStatus with status 1.
     */
    final void searchWifi(final String remoteIp) {
        new Thread() {
            public void run() {
                // The HTTP calls run on this worker thread. A result type of 200 with data is the
                // only result used.
                TaggedData taggedData = CameraHttpApi.searchWireless(remoteIp);
                if (taggedData != null && taggedData.getType() == 200
                        && taggedData.getData() != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<StringPair> ssidList = (ArrayList<StringPair>) taggedData.getData();
                    if (ssidList != null) {
                        // SSIDs are checked one after another with one HTTP call each, using the
                        // second value of each pair.
                        for (StringPair ssid : ssidList) {
                            String cameraSsid = ssid.getSecond();
                            TaggedData td = CameraHttpApi.getKeyIndexSettings(remoteIp, cameraSsid);
                            if (td != null && td.getType() == 200
                                    && td.getData() != null) {
                                final DeviceStatus ds = (DeviceStatus) td.getData();
                                if (ds != null && ds.getStatus() == 1) {
                                    handler.post(new Runnable() {
                                        public void run() {
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                        return;
                    }
                }
            };
        }.start();
    }

    final void setDm() {
        // The DM address and port come from LoginApi config entries 1 and 2. requestCode 4 then
        // makes a matching LAN reply call setDMAddress when the reply's reserve field is "1".
        appDmIp = LoginApi.getConfig(1, Integer.MAX_VALUE);
        appDmPort = LoginApi.getConfig(2, Integer.MAX_VALUE);
        requestCode = IMAGE_STATUS;
        sendBroadcast();

    }

    /**
     * Sends the HTTP result to the handler as WHAT_SET_DM_RESULT. 200, 404 and 405 pass through,
     * and a null holder becomes 406.
     */
    final void setDMAddress(final String remoteIp, final String DmIp, final String DmPort) {
        new Thread() {
            public void run() {
                IndexHolder indexHolder = CameraHttpApi.setDmAddress(remoteIp, DmIp, DmPort);
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                msg.what = WHAT_SET_DM_RESULT;
                if (indexHolder != null) {
                    // Any other index leaves the bundle empty, so the handler reads 0, closes
                    // dmdialog and shows nothing else. Example: index 500 makes getInt return 0,
                    // which matches no case.
                    switch (indexHolder.getIndex()) {
                        case 200:
                            b.putInt(SET_DM_RESULT,
                                    200);
                            break;
                        case 404:
                            b.putInt(SET_DM_RESULT, 404);
                            break;
                        case 405:
                            b.putInt(SET_DM_RESULT, 405);
                            break;
                    }

                } else {
                    b.putInt(SET_DM_RESULT, 406);
                }
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }.start();
    }

    private String requestCameraVersion(final Camera2 cam) {
        // Posted to handler, so the command is sent from the UI thread after cameraListener is
        // added again. The reply arrives after checkVersionFlag was reset, so it opens
        // differentDialog. The method always returns null.
        handler.post(new Runnable() {

            @Override
            public void run() {
                CameraListenerManager.getInstance().addListener(cameraListener);
                ctrlMessage = new CommandMessage(7, CommandMessage.STATE_IDLE, null, null,
                        null, null, null, null, null, null, null);
                ctrlMessage.sendTextTo(cam.getDialNumber());
            }
        });
        return null;
    }

    public void updateAlarmCountText() {
        // The count is read on the calling thread and only the view changes are posted. Example:
        // 150 shows "99+" at text size 8, 42 shows "42" at size 10, and 0 or less hides the badge.
        final int count = ImageCache.getMessageCount(this, number);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    text_alarmCount.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        text_alarmCount.setText("99+");
                        text_alarmCount.setTextSize(8);
                    } else {
                        text_alarmCount.setText(String.valueOf(count));
                        text_alarmCount.setTextSize(10);
                    }
                } else {
                    text_alarmCount.setVisibility(View.GONE);
                }
            }
        });

    }

    final void sendDetectMessage(final int detectType, final Camera2 cam) {
        new Thread() {
            public void run() {
                // The app's saved locale wins over the system default. Only a Chinese language
                // gives "ZH"; every other language gives "EN".
                Locale appLocale = AppPrefs.getLocale(context);
                Locale locale = appLocale == null ? Locale.getDefault() : appLocale;
                String language = Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? "ZH"
                        : "EN";
                controlMessage = new CommandMessage(1, detectType, language, null, null, null,
                        null, null, null, null, null);
                controlMessage.sendTextTo(cam.getDialNumber());
            }
        }.start();
    }

    final void sendupdate(final Camera2 cam) {
        // Sends command 7 with STATE_RINGING, starts the minute poll at once and sets isUpdate.
        // isUpdate stays true until onCameraInfoReceived sees empty update data, and while the
        // camera also reports update data, clicks other than back are refused.
        handler.post(new Runnable() {

            @Override
            public void run() {
                CameraListenerManager.getInstance().addListener(cameraListener);
                ctrlMessage = new CommandMessage(7, CommandMessage.STATE_RINGING, null, null, null,
                        null, null, null, null, null, null);
                ctrlMessage.sendTextTo(cam.getDialNumber());
                handler.post(checkUpdate);
                setNew();
                isUpdate = true;
                camera.setUpdateData("1");
                Toast.makeText(context, R.string.update_device_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    final void showUpdateCamera(Camera2 cam) {
        String version = cam.getVersion();
        // A known version that isVersionUnchanged accepts shows sameDialog, and any other known
        // version asks the camera again. With no version, the address dialog appears only when the
        // update-tip flag is on, and its button copies the address to the clipboard.
        if (cam.getVersion() != null && !"".equals(cam.getVersion())) {
            if (VersionInfo.isVersionUnchanged(version)) {
                sameDialog(version);
            } else {
                requestCameraVersion(cam);
            }
        } else if (FeatureFlags.isCameraUpdateTip()) {
            final InformDialog addressDialog = new UpdateInformDialog(this);
            final String address = UpdateInformDialog.getAddr();
            addressDialog.setMessage(address).setOnButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, address));
                    addressDialog.dismiss();
                }
            }).show();
        }
    }

    final void showUpdateFailDialog(CommandMessage msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_fail_title);
        String reason = msg.getParam1();
        // param1 must be a number, since Integer.valueOf throws on null or other text. Codes 0 to
        // 3 map to texts and any other number is shown as is; for example, "7" gives prefix + "7"
        // + suffix.
        switch (Integer.valueOf(reason)) {
            case 0:
                reason = context.getString(R.string.update_fail_reason_0);
                break;
            case 1:
                reason = context.getString(R.string.update_fail_reason_1);
                break;
            case 2:
                reason = context.getString(R.string.update_fail_reason_2);
                break;
            case 3:
                reason = context.getString(R.string.update_fail_reason_3);
                break;
            default:
                break;
        }
        builder.setMessage(context.getString(R.string.update_fail_prefix) + reason
                + context.getString(R.string.update_fail_suffix));
        builder.setPositiveButton(R.string.dm_ok, new DialogInterface.OnClickListener() {

            // OK only closes differentDialog if it is still showing. This alert closes itself when
            // its button is pressed.
            @Override
            public void onClick(DialogInterface warning, int which) {
                if (differentDialog != null && differentDialog.isShowing()) {
                    differentDialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Set by sendupdate and cleared when onCameraInfoReceived sees empty update data.
     */
    protected boolean isUpdate = false;
    // 每分钟查询一次摄像头的升级状态
    final Runnable checkUpdate = new Runnable() {

        @Override
        public void run() {
            // Keeps reposting itself on handler until onCameraInfoReceived or onDestroy removes
            // it.
            DMManager.getInstance().sendCheckInfo(camera.getDialNumber());
            handler.postDelayed(this, 60000);
        }
    };

    private final BroadcastReceiver upgradeNewVersionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload waits 3 s and runs on handler. Each broadcast schedules its own reload.
            handler.postDelayed(new reloadDMRunnable(CameraInfoActivity.this), 3 * 1000);
            Logger2.logWithCaller("收到检查更新监听，3秒后去加载摄像头列表");
        }
    };

    private final VideotapeListener photoCallback = new VideotapeListener() {

        @Override
        public void onPhotoUpdated() {
            loadPhoto();
        }

    };

    Dialog sameDialog = null;

    /**
     * The version dialog closes first. The same-version dialog is built once, and later calls only
     * show it again.
     */
    private void sameDialog(final String version) {
        if (versionDialog != null && versionDialog.isShowing()) {
            versionDialog.dismiss();
        }
        if (sameDialog != null) {
            if (!sameDialog.isShowing())
                sameDialog.show();
            return;
        }
        sameDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when first shown, which would replace a view set earlier.
        sameDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.custom_same_version_dialog, null);
        Button sure_btn = (Button) view.findViewById(R.id.sure_btn);
        sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sameDialog != null && sameDialog.isShowing()) {
                    sameDialog.dismiss();
                }
            }
        });
        sameDialog.setContentView(view);

    }

    Dialog differentDialog = null;

    /**
     * A new dialog is built on every call and stored in the field. OK goes on to tripPreDialog,
     * while Cancel only shows a toast.
     */
    final void differentDialog(final String version, final Camera2 camera) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.ipc_is_the_latest_version);
        dialog.setMessage(version);
        dialog.setPositiveButton(R.string.dm_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface warning, int which) {
                if (differentDialog != null && differentDialog.isShowing()) {
                    differentDialog.dismiss();
                    tripPreDialog(camera);
                }
            }
        });
        dialog.setNegativeButton(R.string.dm_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface warning, int which) {
                if (differentDialog != null && differentDialog.isShowing()) {
                    Toast.makeText(context, R.string.dm_cancel, Toast.LENGTH_SHORT).show();
                    differentDialog.dismiss();
                }
            }
        });
        differentDialog = dialog.create();
        differentDialog.show();
    }

    Dialog tripDialog = null;

    final void tripPreDialog(final Camera2 camera) {
        // Built once and afterwards only shown again, so its OK button always upgrades the camera
        // passed on the first call.
        if (tripDialog != null) {
            if (!tripDialog.isShowing())
                tripDialog.show();
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.ipc_is_the_latest_version);
        dialog.setMessage(getResources().getString(R.string.camera_update_tip));
        dialog.setPositiveButton(R.string.dm_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface warning, int which) {
                // Confirming clears cameraUpgradeFlag before sending the upgrade, which stops
                // later version replies from reopening differentDialog.
                if (tripDialog != null && tripDialog.isShowing()) {
                    cameraUpgradeFlag = false;// 不可升级状态
                    sendupdate(camera);
                    tripDialog.dismiss();
                }
            }
        });
        dialog.setNegativeButton(R.string.dm_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface warning, int which) {
                if (tripDialog != null && tripDialog.isShowing()) {
                    Toast.makeText(context, R.string.dm_cancel, Toast.LENGTH_SHORT).show();
                    tripDialog.dismiss();
                }
            }
        });
        tripDialog = dialog.create();
        tripDialog.show();
    }

    public boolean isWifiConnected(Context cxt) {
        // Reports whether Wi-Fi is available per NetworkInfo.isAvailable, which does not require a
        // connection. A null context or missing Wi-Fi info gives false.
        if (cxt != null) {
            ConnectivityManager mConnectivity = (ConnectivityManager) cxt
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (ni != null) {
                return ni.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Set after a successful deletion reply. The next onCameraStatusChanged clears it, refreshes
     * the camera list and finishes the activity.
     */
    boolean DELETE_TYPE = false;

    // 删除摄像头及获取验证码的http请求线程
    static class deleteCamRunnable extends Thread {
        private final String urlString;
        private final int type;
        final CameraInfoActivity activity;

        public deleteCamRunnable(CameraInfoActivity activity, String urlString, int type) {
            this.activity = activity;
            this.urlString = urlString;
            this.type = type;
        }

        @Override
        public void run() {

            Logger2.logWithCaller("在run程序里面");
            // The GET result is sent to handler under the key "result", with what set to the
            // request type, so the result is handled on the handler's thread.
            String string = HttpUtils.httpGet(urlString);
            Message message = activity.handler.obtainMessage();
            message.what = type;
            Bundle bundle = new Bundle();
            bundle.putString("result", string);
            message.setData(bundle);
            activity.handler.sendMessage(message);
        }
    }

    /**
     * Kind of the last flip or cloud command. The default 0 matches neither, so a status 16 then
     * only closes dialog.
     */
    int SEND_TYPE = 0;
    int checkVersionFlag = 0;// 查询版本信息：接收响应的消息
    /**
     * Static raw list, replaced from ScheduleRecords after a deletion and handed to
     * MainApplication.
     */
    static ArrayList cameraList = new ArrayList();

    /**
     * Created on the main thread along with the activity, so its messages and posted runnables run
     * on the UI thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_CAMERA:
                    resultStr = msg.getData().getString("result");
                    Logger2.logWithCaller("接收到服务器的返回值..." + resultStr);
                    LogUtil.logInfo("接收到服务器的返回值..." + resultStr);
                    // Any response text containing the character "0" counts as success. Otherwise
                    // the progress dialog closes and a failure toast shows.
                    if (!resultStr.contains("0")) {
                        if (dialog != null && dialog.isShowing() && !isFinishing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        Logger2.logWithCaller("删除摄像头失败。。。");
                        LogUtil.logInfo("删除摄像头失败。。。");
                        return;
                    }
                    // On success the progress dialog stays open. onCameraStatusChanged closes it
                    // and finishes the activity once it sees DELETE_TYPE.
                    DELETE_TYPE = true;
                    new Thread() {
                        public void run() {
                            UpgradeApi.checkNewVersion();
                        }
                    }.start();
                    Logger2.logWithCaller("删除摄像头成功。。。发送检查更新的广播");
                    LogUtil.logInfo("删除摄像头成功。。。发送检查更新的广播");
                    break;
                case GET_VCODE:
                    resultStr = msg.getData().getString("result");
                    // Success uses the same "0" test. Failures are told apart by the ">1111<" and
                    // ">1112<" markers, and any other failure is reported through message 10002.
                    if (resultStr.contains("0")) {
                        Toast.makeText(context, "获取验证码成功", Toast.LENGTH_SHORT).show();
                        Logger2.logWithCaller("获取验证码成功。。。");
                        LogUtil.logInfo("获取验证码成功。。。");
                    } else {
                        if (resultStr.contains(">1111<")) {
                            Toast.makeText(
                                    CameraInfoActivity.this,
                                    R.string.get_code_1111,
                                    Toast.LENGTH_SHORT).show();
                            Logger2.logWithCaller("获取验证码失败...");
                            LogUtil.logInfo("获取验证码失败...");
                        } else if (resultStr.contains(">1112<")) {
                            Toast.makeText(CameraInfoActivity.this,
                                    R.string.get_code_1112, Toast.LENGTH_SHORT).show();
                            Logger2.logWithCaller("获取验证码失败...");
                            LogUtil.logInfo("获取验证码失败...");
                        } else {
                            // 获取验证码出错
                            handler.sendEmptyMessage(10002);
                            Logger2.logWithCaller("获取验证码失败...");
                            LogUtil.logInfo("获取验证码失败...");
                        }
                    }
                    break;
                case 10002:
                    Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    break;
                // Same value as WHAT_SET_DM_RESULT (0x1041).
                case 4161:
                    int index = msg.getData().getInt(SET_DM_RESULT);
                    // dmdialog closes for every result before the result's own toast or dialog
                    // appears.
                    if (dmdialog != null && dmdialog.isShowing()) {
                        dmdialog.dismiss();
                    }
                    switch (index) {
                        case 200:
                            // 200 shows a long success toast. 404, 405 and 406 each open their own
                            // dialog whose button only closes it.
                            Toast.makeText(context, R.string.set_ok, Toast.LENGTH_LONG).show();
                            break;
                        case 404:
                            final RetryActionDialog dialog = new RetryActionDialog(
                                    context, R.style.confirm_dialog_style);
                            dialog.setClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).show();
                            // Each result dialog is shown first and then passed to
                            // setDialogParams.
                            setDialogParams(dialog);
                            break;
                        case 405:
                            final CancelActionDialog cancelDialog = new CancelActionDialog(
                                    context, R.style.confirm_dialog_style);
                            cancelDialog.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (cancelDialog.isShowing()) {
                                        cancelDialog.dismiss();
                                    }

                                }
                            }).show();
                            setDialogParams(cancelDialog);
                            break;
                        // 406 is the code setDMAddress produces when the HTTP call returns no
                        // holder. It closes dmdialog again and opens the share dialog.
                        case 406:
                            if (dmdialog != null && dmdialog.isShowing()) {
                                dmdialog.dismiss();
                            }
                            final ShareActionDialog shareDialog = new ShareActionDialog(
                                    context, R.style.confirm_dialog_style);
                            shareDialog.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (shareDialog.isShowing()) {
                                        shareDialog.dismiss();
                                    }

                                }
                            }).show();
                            setDialogParams(shareDialog);
                            break;
                    }

                    break;
            }

        }
    };

    TextView deviceCurrent;
    private TextView deviceNew;

    final void setNew() {
        // The new badge is hidden only when isVersionUnchanged accepts the version and the
        // empty-version rule does not apply. With the update-tip flag on, an empty version always
        // shows the badge.
        if (camera != null) {
            if (VersionInfo.isVersionUnchanged(camera.getVersion())
                    && !isNoVersionShowNew(camera.getVersion())) {
                deviceNew.setVisibility(View.GONE);
            } else {
                deviceNew.setVisibility(View.VISIBLE);
                deviceNew.setText(R.string.device_new);
            }
        }
    }

    private boolean isNoVersionShowNew(String version) {
        // An empty version counts only while the update-tip flag is on.
        if (FeatureFlags.isCameraUpdateTip()) {
            return TextUtils.isEmpty(camera.getVersion());
        }
        return false;
    }

    final void updateTitle() {
        // Posted to handler so listener threads can call it. The title falls back to the number
        // when the camera is missing or unlabeled, and to the default title when there is no
        // number.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (number != null) {
                    Camera2 camera = DMManager.getInstance().findDeviceByAccount(number);
                    if (camera == null) {
                        text_title.setText(number);
                    } else {
                        String label = camera.getLabel();
                        label = TextUtils.isEmpty(label) ? number : label;
                        text_title.setText(label);
                    }
                } else {
                    text_title.setText(R.string.dm_title);
                }
            }
        });
    }

    final void loadPhoto() {
        Camera2 camera = DMManager.getInstance().findDeviceByAccount(number);
        if (camera != null) {
            try {
                Camera2 custom = (Camera2) camera.clone();
                custom.setStatus(1);

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    final MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessageStatusChanged(Context context, com.huawei.rcs.message.Message msg) {
            // A null pending command, as left by the timeouts and by a fresh cloud click, makes
            // every status change ignored.
            if (null == msg || null == changeFlipMessage)
                return;
            // Without a TextMessage on the pending command, nothing can be matched.
            TextMessage tmpMsg = changeFlipMessage.getTextMessage();
            if (null == tmpMsg)
                return;
            // Only status changes with the pending command's key id are acted on.
            if (msg.getKeyId() == tmpMsg.getKeyId()) {
                switch (msg.getStatus()) {
                    case 16:
                        // While the forced-logout dialog is shown, status 16 is ignored and the 32
                        // s timeouts stay pending.
                        if (!isForceLogoutDialogShown) {
                            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                dialog.dismiss();
                            }
                            if (SEND_TYPE == IMAGE_STATUS) {
                                if (flipTimeTask != null) {
                                    handler.removeCallbacks(flipTimeTask);
                                    flipTimeTask = null;
                                }
                                layout_flip.setEnabled(true);
                                Camera2 cam = DMManager.getInstance().findDeviceByAccount(number);
                                // The requested flip is saved to the camera and written to
                                // CameraStore under the current login name.
                                cam.setFlip(flip);
                                String loginName = LoginApi.getCurUserName();
                                CameraStore.getInstance(context).update(loginName, cam);
                            } else if (SEND_TYPE == CLOUD_ON_OFF) {
                                if (cloudTimeTask != null) {
                                    handler.removeCallbacks(cloudTimeTask);
                                    cloudTimeTask = null;
                                }
                                Camera2 cam = DMManager.getInstance()
                                        .findDeviceByAccount(number);
                                if (cam != null) {
                                    // Status 16 toggles the shared flag. If the camera is then
                                    // offline and not shared, a detect command follows for its
                                    // setting: 0, 1 or 2 send that type (for example, "2" sends
                                    // 2), and any other value sends nothing.
                                    if (cam.isShared()) {
                                        cam.setShared(false);
                                    } else {
                                        cam.setShared(true);
                                    }
                                    if (!cam.isOnline() && !cam.isShared()) {
                                        switch (IntParser.parseIntOrDefault(cam.getSetting(), 0)) {
                                            case 0:
                                                sendDetectMessage(0, cam);
                                                break;
                                            case 1:
                                                sendDetectMessage(1, cam);
                                                break;
                                            case 2:
                                                sendDetectMessage(2, cam);
                                                break;
                                        }
                                    }
                                }
                            }

                        }
                        break;
                    case 64:
                        // Status 64 does not remove the 32 s timeout, so the timeout still fires
                        // later and resets the switch.
                        if (dialog != null && dialog.isShowing() && !isFinishing()) {
                            dialog.dismiss();
                        }
                        if (SEND_TYPE == IMAGE_STATUS) {
                            layout_flip.setEnabled(true);
                        }
                        Toast.makeText(context,
                                R.string.error_message_notification_from_inactive_phone,
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        }

        @Override
        public void onAlarmMessageChanged() {
            updateAlarmCountText();

        }

    };

    CommandMessage changeFlipMessage = null;
    final CameraListener cameraListener = new CameraListener() {

        @Override
        public void onCameraInfoReceived(final Camera2 cam) {
            // The title refreshes for any camera. The flip switch only follows updates whose dial
            // number matches this screen's.
            updateTitle();
            if (cam != null) {
                String number = cam.getDialNumber();
                if (CameraInfoActivity.this.number != null
                        && CameraInfoActivity.this.number.equals(number)) {
                    Logger2.logError("onCameraInfoReceived: " + cam.getLabel() + ", flip: "
                            + cam.getFlip() + ", number: " + CameraInfoActivity.this.number
                            + ", setChecked: " + "1".equals(cam.getFlip()));
                    check_flip.setChecked("1".equals(cam.getFlip()));
                }
                // Empty update data while isUpdate is set means the update finished. Polling
                // stops (the one status query below is answered without starting it again), and
                // the version text and badge refresh.
                if (TextUtils.isEmpty(cam.getUpdateData()) && isUpdate) {
                    isUpdate = false;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            DMManager.getInstance().sendCheckInfo(cam.getDialNumber());
                            handler.removeCallbacks(checkUpdate);
                            Toast.makeText(context, getString(R.string.update_device_OK),
                                    Toast.LENGTH_SHORT).show();
                            // The version is trimmed only when it has a "V" at index 1 or later.
                            if (cam.getVersion().lastIndexOf("V") >= 1) {
                                deviceCurrent.setText(cam.getVersion().substring(0,
                                        cam.getVersion().lastIndexOf("V") - 1));
                            }
                            setNew();
                        }
                    });
                }
                super.onCameraInfoReceived(cam);
            }
        }

        @Override
        public void onBroadcastReceived(final DeviceParam param) {
            DMManager dmManager = DMManager.getInstance();
            final Camera2 cam = dmManager.findDeviceByAccount(number);
            // A reply is matched by comparing the device name in its parameters with the camera's
            // devId.
            if (cam == null || param == null) {
                return;
            }
            String set_dev = param.getDevName();
            if (set_dev != null && set_dev.equals(cam.getDevId())) {
                // A reply is handled only while the sender is still running and no forced-logout
                // dialog shows. The sender and both timeouts are then stopped.
                if (broadcastSender != null && broadcastSender.running && !isForceLogoutDialogShown) {
                    broadcastSender.stop();
                    if (broadcastTimeoutRunnable != null) {
                        handler.removeCallbacks(broadcastTimeoutRunnable);
                    }
                    if (broadcastTimeoutRunnable1 != null) {
                        handler.removeCallbacks(broadcastTimeoutRunnable1);
                    }
                    // The reply's parameters and model are saved first, and the model text and
                    // dialog change on the UI thread.
                    cam.setParam(param);
                    cam.setDevModel(param.getDevModel());
                    dmManager.saveDevice(CameraInfoActivity.this, cam);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            textDeviceModel.setText(cam.getDevModel());
                            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    // requestCode picks the next step. 0 opens NetworkSettingActivity and 1 opens
                    // BugInfoActivity. 3 lists the Wi-Fi networks of the camera at the reply's IP.
                    // 4 sets the DM address when the reply's reserve field is "1" and otherwise
                    // shows an exit dialog.
                    switch (requestCode) {
                        case 0: {
                            Intent toWifiSettingIntent = new Intent(context,
                                    NetworkSettingActivity.class);
                            toWifiSettingIntent.putExtra("number", number);
                            startActivity(toWifiSettingIntent);
                        }
                            break;
                        case 1: {
                            Intent toMobileSettingIntent = new Intent(context, BugInfoActivity.class);
                            toMobileSettingIntent.putExtra("number", number);
                            startActivity(toMobileSettingIntent);
                        }
                            break;
                        case GET_WIFI_SSID:
                            if (param.getDevName().equals(camera.getDevId())) {
                                searchWifi(param.getIpValue());
                            }
                            break;
                        case IMAGE_STATUS:
                            if (param.getUcReserve().equals("1")) {
                                // 设置参数
                                setDMAddress(param.getIpValue(), appDmIp, appDmPort);
                            } else {
                                if (dmdialog != null && dmdialog.isShowing()) {
                                    dmdialog.dismiss();
                                }
                                final ExitActionDialog dialog = new ExitActionDialog(
                                        context,
                                        R.style.confirm_dialog_style);
                                dialog.setClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).show();
                                setDialogParams(dialog);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onCameraStatusChanged() {
            if (DELETE_TYPE) {
                DELETE_TYPE = false;
                Logger2.logWithCaller("加载摄像头列表完成，赋值");
                cameraList = ScheduleRecords.getCameras();
                ((MainApplication) getApplicationContext()).setCameraList(cameraList);
                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onVersionInfoReceived(Attribute att) {
            // checkVersionFlag 1 marks the first reply of a user-started check. It is reset and
            // routed to showUpdateCamera, which may query again. The second reply reaches
            // differentDialog.
            if (checkVersionFlag != 1) {
                final Attribute info = att;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both progress dialogs close before the description is chosen.
                        if (versionDialog != null && versionDialog.isShowing()) {
                            versionDialog.dismiss();
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Locale cn = Locale.getDefault();
                        // Only an exact zh_CN default locale uses getTipCn(). zh_TW and all others
                        // use getTipEn().
                        String desc = Locale.CHINA.equals(cn) ? info.getTipCn() : info.getTipEn();
                        // After an upgrade was confirmed, version replies only close the progress
                        // dialogs.
                        if (cameraUpgradeFlag) {
                            differentDialog(desc, camera);
                        }

                    }
                });
            } else {
                checkVersionFlag = 0;
                showUpdateCamera(camera);
            }
        }

        @Override
        public void onVersionUpdateFail(CommandMessage msg) {
            showUpdateFailDialog(msg);
        }
    };

}
