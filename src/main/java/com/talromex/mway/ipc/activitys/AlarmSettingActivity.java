/*
 * Lets the user pick an alarm mode, 0, 1 or 2, each shown by one check mark, either for the one
 * camera whose number arrives in the "number" extra or, when that extra is empty, for every camera
 * in the device list. In single-camera mode the stored setting is shown at once and then refreshed
 * from camera info requested in the background, with a 30-second timeout. Going back sends the
 * chosen mode as a command message on a worker thread. Message status callbacks count the replies,
 * update stored settings and collect failure lines. Once the counted replies reach the sent count,
 * or after an 8-second timeout in all-camera mode, the screen finishes and returns the failure
 * text under FAIL_TIP_STR.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.TextMessage;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.IntParser;
import com.talromex.mway.ipc.utils.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageAlarmMessage, imageAlarmCall, imageCloseAlarm;
    private TextView isOpen;
    String cameraMSISDN;
    Intent intent;
    /**
     * Selected mode. The values 0, 1 and 2 each get a check mark from updateCheck and are sent by
     * the back paths; any other value hides every mark and sends nothing.
     */
    int alarmType = 0;
    private ImageView homeKey;
    private ImageButton buttonBack;
    /**
     * Created while the activity is constructed, so it belongs to the main thread's looper; the
     * timeouts and postToast run there.
     */
    final Handler handler = new Handler();
    /**
     * Built by sendDetectMessage on its worker thread. The status listener ignores everything
     * until it exists, and in single-camera mode matches replies by the key id of its text
     * message.
     */
    CommandMessage controlMessage;
    /**
     * The wait ends once receivedMessageCount reaches sendMessageCount. Only statuses 16 and 64
     * add to the received count.
     */
    int sendMessageCount = 0;
    int receivedMessageCount = 0;
    /**
     * Holds one line per camera that could not be set. Cancelling the wait dialog clears it, and
     * finishAndShowDialog returns it to the caller.
     */
    StringBuffer failSettingsTip = new StringBuffer();
    /**
     * Numbers of cameras sent the command in all-camera mode that have not yet reported status 16
     * or 64; any left when showFailDialog runs are reported as failed.
     */
    final ArrayList unansweredCameras = new ArrayList();
    /**
     * Set only in single-camera mode; cleared once matching camera info arrives or the screen is
     * destroyed.
     */
    Runnable getInfoTimeoutRunnable = null;
    public static final String FAIL_TIP_STR = "fail_tip_str";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_page);
        Log.e("--------->", "AlarmSettingActivity-----onCreate()");
        intent = getIntent();
        if (intent != null) {
            // An empty or missing number selects all-camera mode in every branch below.
            cameraMSISDN = intent.getStringExtra("number");
        }

        imageAlarmCall = (ImageView) findViewById(R.id.imageAlarmCall);
        imageAlarmMessage = (ImageView) findViewById(R.id.imageAlarmMessage);
        imageCloseAlarm = (ImageView) findViewById(R.id.imageCloseAlarm);
        isOpen = (TextView) findViewById(R.id.alarm_isOpen);
        homeKey = (ImageView) findViewById(R.id.home_key);
        buttonBack = (ImageButton) findViewById(R.id.btn_back);

        findViewById(R.id.alarm_setting_header).setOnClickListener(this);
        // The back button shows in both modes; item 4, which opens the disturb settings, shows
        // only in all-camera mode.
        if(TextUtils.isEmpty(cameraMSISDN)){
            buttonBack.setVisibility(View.VISIBLE);
            findViewById(R.id.set_alarm_item4).setVisibility(View.VISIBLE);
        } else {
            buttonBack.setVisibility(View.VISIBLE);
            findViewById(R.id.set_alarm_item4).setVisibility(View.GONE);
        }
        buttonBack.setOnClickListener(this);

        // Both listeners are registered before any request goes out, so no answer is missed;
        // onDestroy removes them.
        MessageDispatcher.addListener(messageListener);
        CameraListenerManager.getInstance().addListener(cameraListener);

        if (!TextUtils.isEmpty(cameraMSISDN)) {
            // The stored setting is shown at once, with 0 passed as the default for a non-numeric
            // value, and is replaced when fresh camera info arrives.
            String setting = DMManager.getInstance().findDeviceByAccount(cameraMSISDN).getSetting();
            alarmType = IntParser.parseIntOrDefault(setting, 0);
            updateCheck();
            getInfoTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(context, R.string.getinfo_timeout, Toast.LENGTH_LONG).show();
                }
            };
            // If no matching camera info arrives within 30 seconds, the wait dialog closes if it
            // is showing and a timeout toast appears; the selection keeps the stored value.
            handler.postDelayed(getInfoTimeoutRunnable, 30000);
            // The info request runs off the main thread; its answer comes back through
            // cameraListener.
            new Thread() {
                @Override
                public void run() {
                    DMManager.getInstance().sendCheckInfo(cameraMSISDN);
                }
            }.start();
        } else {
            // In all-camera mode onResume then replaces alarmType with the saved all-camera
            // choice.
            updateCheck();
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the wait dialog and sends the current mode; the screen closes later through
        // showFailDialog. For a mode outside 0 to 2, nothing happens.
        switch (alarmType) {
            case 0:
            case 1:
            case 2:
                showWaitDialog();
                sendDetectMessage(alarmType);
                break;
        }
    }

    ProgressDialog dialog;

    /**
     * Replaces any open dialog. The dialog can be cancelled with back but not by touching outside
     * it, and cancelling discards the failure lines collected so far.
     */
    private void showWaitDialog() {
        dismissWaitDialog();
        dialog = ProgressDialog.show(context, getString(R.string.report),
                getString(R.string.sending_report), true, true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                failSettingsTip = new StringBuffer();
            }
        });
    }

    final void dismissWaitDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * The result intent is new, so it carries only the failure text and not the alarmType extra
     * the status listener may have set.
     */
    final void finishAndShowDialog() {
        dismissWaitDialog();
        Intent intent = new Intent();
        intent.putExtra(FAIL_TIP_STR, failSettingsTip.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each tip ends with a newline, so the result text holds one failure per line.
     */
    final void appendFailTip(String tip) {
        failSettingsTip.append(tip).append("\n");
    }

    /**
     * Posted 8 seconds after an all-camera send. showFailDialog then reports every camera still
     * unanswered as failed.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(context, R.string.save_finish, Toast.LENGTH_SHORT).show();
            dismissWaitDialog();
            showFailDialog();
        }
    };

    final CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraInfoReceived(Camera2 cameraInfo) {
            // Only info for this screen's camera counts. The listener removes itself on the first
            // match, so later info from refresh requests does not change the selection.
            if (cameraMSISDN != null && cameraMSISDN.equals(cameraInfo.getDialNumber())) {
                CameraListenerManager.getInstance().removeListener(cameraListener);
                if (getInfoTimeoutRunnable != null) {
                    handler.removeCallbacks(getInfoTimeoutRunnable);
                    getInfoTimeoutRunnable = null;
                }
                String alarmTypeStr = cameraInfo.getSetting();
                Logger2.logWithCaller("test version-CameraInfoActivity-"+cameraInfo.getSetting());
                alarmType = IntParser.parseIntOrDefault(alarmTypeStr, 0);
                updateCheck();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending timeouts are removed so they cannot toast or finish after the activity is gone.
        if (getInfoTimeoutRunnable != null) {
            handler.removeCallbacks(getInfoTimeoutRunnable);
            getInfoTimeoutRunnable = null;
        }
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        CameraListenerManager.getInstance().removeListener(cameraListener);
        MessageDispatcher.removeListener(messageListener);
        super.onDestroy();
    }

    /**
     * Posting through handler lets a worker thread show the toast on the main thread.
     */
    private void postToast(final String str) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives status changes for sent messages. Each counted answer moves receivedMessageCount
     * one step toward sendMessageCount.
     */
    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessageStatusChanged(Context context, Message msg) {
            if (null == msg || null == controlMessage)
                return;
            // Only the answer to this screen's own command counts (not its status queries'): from
            // a camera it still waits for, or for one camera the key id of the text it sent.
            TextMessage own = controlMessage.getTextMessage();
            if (TextUtils.isEmpty(cameraMSISDN) ? !unansweredCameras.contains(msg.getPeer().getNumber())
                    : own == null || msg.getKeyId() != own.getKeyId())
                return;
            Logger2.logWithCaller(msg.getPeer().getNumber());
            int status = msg.getStatus();
            Logger2.logWithCaller("message status = "+status);
            switch (status) {
                case 16: // sent successfully
                    // While the force-logout dialog shows, a success is neither counted nor
                    // applied, and the camera stays in unansweredCameras.
                    if (isForceLogoutDialogShown) {
                        break;
                    }
                    receivedMessageCount++;
                    DMManager dmManager = DMManager.getInstance();
                    if (TextUtils.isEmpty(cameraMSISDN)) {
                        String accountNumber = msg.getPeer().getNumber();
                        Logger2.logWithCaller("number = " + accountNumber);
                        // Removing the number makes the filter above drop any later status from
                        // this camera, so each camera counts once.
                        unansweredCameras.remove(accountNumber);
                        dmManager.findDeviceByAccount(accountNumber).setSetting(String.valueOf(alarmType));
                        // The all-camera choice is saved under alarmSave/alarmType, which onResume
                        // reads back; commit writes it before returning.
                        SharedPreferences prefs = getSharedPreferences("alarmSave", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("alarmType", alarmType);
                        editor.commit();
                    } else {
                        TextMessage tm = controlMessage.getTextMessage();
                        if (tm == null)
                            return;
                        long keyid = msg.getKeyId();
                        if (keyid == tm.getKeyId())
                            dmManager.findDeviceByAccount(cameraMSISDN).setSetting(String.valueOf(alarmType));
                    }
                    // The launching intent is reused as the result and now carries the new
                    // alarmType.
                    Bundle bundle = new Bundle();
                    bundle.putInt("alarmType", alarmType);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    updateCheck();
                    // Camera info is requested again after each reply; in all-camera mode the
                    // number passed is empty or null.
                    new Thread() {
                        @Override
                        public void run() {
                            DMManager.getInstance().sendCheckInfo(cameraMSISDN);
                        }
                    }.start();
                    break;
                case 64: // sending failed
                    receivedMessageCount++;
                    DMManager ipcm2 = DMManager.getInstance();
                    String label;
                    // A camera missing from the device list gets no failure line on this path.
                    if (TextUtils.isEmpty(cameraMSISDN)) {
                        String accountNumber = msg.getPeer().getNumber();
                        unansweredCameras.remove(accountNumber);
                        Camera2 c = ipcm2.findDeviceByAccount(accountNumber);
                        if (c != null) {
                            label = c.getLabel();
                            if (label == null) {
                                label = c.getDialNumber();
                            }
                            String failTip = getString(R.string.ipc) + " " + label + " " + getString(R.string.sending_failed);
                            appendFailTip(failTip);
                        }
                    } else {
                        TextMessage tm = controlMessage.getTextMessage();
                        if (tm == null)
                            return;
                        long keyid = msg.getKeyId();
                        if (keyid == tm.getKeyId())
                            alarmType = IntParser.parseIntOrDefault(ipcm2.findDeviceByAccount(cameraMSISDN).getSetting(), 0);
                    }
                    updateCheck();
                    new Thread() {
                        @Override
                        public void run() {
                            DMManager.getInstance().sendCheckInfo(cameraMSISDN);
                        }
                    }.start();
                    break;
            }
            // Example in all-camera mode: three devices, one not accessible. sendDetectMessage
            // adds one tip and sends two messages, so sendMessageCount is 2. A 16 from the first
            // camera brings receivedMessageCount to 1. A 64 from the second brings it to 2 and
            // adds a second tip, so showFailDialog returns both lines.
            if (receivedMessageCount >= sendMessageCount) {
                showFailDialog();
            }
        }
    };

    final void showFailDialog() {
        Logger2.logWithCaller("recevierMessageCount = "+receivedMessageCount+" sendMessageCount = "+sendMessageCount);
        dismissWaitDialog();
        // With no tips and no pending cameras, the screen finishes with whatever result was already
        // set. Otherwise, the timeout is cancelled and cameras still pending are added before returning.
        if (TextUtils.isEmpty(failSettingsTip.toString()) && unansweredCameras.isEmpty()) {
            finish();
        } else {
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }
            for (Iterator it = unansweredCameras.iterator(); it.hasNext();) {
                String cameraNumber = (String) it.next();
                Camera2 c = DMManager.getInstance().findDeviceByAccount(cameraNumber);
                String label = c.getLabel();
                if (label == null) {
                    label = c.getDialNumber();
                }
                String failTip = getString(R.string.ipc) + " " + label + " "
                        + getString(R.string.sending_failed);
                appendFailTip(failTip);
            }
            finishAndShowDialog();
        }
    }

    /**
     * Modes 0, 1 and 2 each show one mark: the close mark for 0, the call mark for 1 and the
     * message mark for 2.
     */
    final void updateCheck() {
        switch (alarmType) {
            case 0: {
                imageAlarmCall.setVisibility(View.INVISIBLE);
                imageAlarmMessage.setVisibility(View.INVISIBLE);
                imageCloseAlarm.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                imageAlarmCall.setVisibility(View.VISIBLE);
                imageAlarmMessage.setVisibility(View.INVISIBLE);
                imageCloseAlarm.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                imageAlarmCall.setVisibility(View.INVISIBLE);
                imageAlarmMessage.setVisibility(View.VISIBLE);
                imageCloseAlarm.setVisibility(View.INVISIBLE);
                break;
            }
            default: {
                imageAlarmCall.setVisibility(View.INVISIBLE);
                imageAlarmMessage.setVisibility(View.INVISIBLE);
                imageCloseAlarm.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Unlike onBackPressed, the header back button sends without showing the wait dialog.
            case R.id.btn_back:
                switch (alarmType) {
                    case 0:
                    case 1:
                    case 2:
                        sendDetectMessage(alarmType);
                        break;
                }
                break;
            // Items 1 to 3 change only the local selection and marks; nothing is sent until the
            // user goes back.
            case R.id.set_alarm_item1:
                if (alarmType != 1) {
                    alarmType = 1;
                    updateCheck();
                }
                break;
            case R.id.set_alarm_item2:
                if (alarmType != 2) {
                    alarmType = 2;
                    updateCheck();
                }
                break;
            case R.id.set_alarm_item3:
                if (alarmType != 0) {
                    alarmType = 0;
                    updateCheck();
                }
                break;
            case R.id.set_alarm_item4:
                Intent intent = new Intent(context, AlarmDisturbSettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs on a worker thread. The message language is ZH when the app locale, or the device
     * default if none is set, is Chinese, and EN otherwise.
     */
    private void sendDetectMessage(final int detectType) {
        new Thread() {
            @Override
            public void run() {
                Locale locale = AppPrefs.getLocale(context);
                if (locale == null) {
                    locale = Locale.getDefault();
                }
                String language = Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? "ZH" : "EN";
                controlMessage = new CommandMessage(1, detectType, language,
                        null, null, null, null, null, null, null, null);
                DMManager dmManager = DMManager.getInstance();
                ArrayList list = dmManager.getDeviceList();
                // In all-camera mode each device is either skipped with a failure line, because it
                // is inaccessible or because mode 1 is asked and it has extended fields, or else
                // counted, marked unanswered and queued.
                if (TextUtils.isEmpty(cameraMSISDN)) {
                    ArrayList sendList = new ArrayList();
                    for (Iterator it = list.iterator(); it.hasNext();) {
                        Camera2  camera = (Camera2) it.next();
                        if (!(camera.isAccessible())) {
                            String label = camera.getLabel();
                            if (label == null) {
                                label = camera.getDialNumber();
                            }
                            String failTip = getString(R.string.ipc) + " " + label + " "
                                    + getString(R.string.camera_config_failed);
                            appendFailTip(failTip);
                        } else if (detectType == 1
                                && camera.hasExtendedFields()) {
                            String label = camera.getLabel();
                            if (label == null) {
                                label = camera.getDialNumber();
                            }
                            String failTip = getString(R.string.ipc) + " " + label + " "
                                    + getString(R.string.camera_config_failed);
                            appendFailTip(failTip);
                        } else {
                            sendMessageCount++;
                            unansweredCameras.add(camera.getDialNumber());
                            sendList.add(camera.getDialNumber());
                        }
                    }
                    // Messages go out only after the loop has counted every target, so
                    // sendMessageCount is final before any reply can be compared with it.
                    for (Object number : sendList) {
                        controlMessage.sendTextTo((String) number);
                    }
                    // With no camera to send to, the screen returns at once with the collected
                    // failure lines; otherwise the 8-second timeout bounds the wait.
                    if (sendMessageCount == 0) {
                        finishAndShowDialog();
                    } else {
                        handler.postDelayed(timeoutRunnable, 8000L);
                    }
                } else {
                    // A single camera gets one message and no timeout; only the status listener
                    // ends the wait.
                    sendMessageCount++;
                    controlMessage.sendTextTo(cameraMSISDN);
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("--------->", "AlarmSettingActivity-----onResume()");
        SharedPreferences pref = getSharedPreferences("alarmSave", Context.MODE_PRIVATE);
        // Reading twice with different defaults detects a missing key. Missing: temp is 5 and
        // alarmType is 1, so the call mark is hidden and nothing is marked. Stored: both reads are
        // equal. The saved value is the all-camera mode; one camera keeps its own setting.
        int alarmTypeTemp = pref.getInt("alarmType", 5);
        if (TextUtils.isEmpty(cameraMSISDN)) {
            alarmType = pref.getInt("alarmType", 1);
            updateCheck();
            if (alarmTypeTemp != alarmType)
                imageAlarmCall.setVisibility(View.INVISIBLE);
        }
        // Refreshed on every resume, so the label follows the preference after returning from
        // another screen.
        setStatus();
    }

    private void setStatus() {
        // The label reads open or off from the app's disturb preference.
        if (AppPrefs.isAlarmDisturb(context)) {
            isOpen.setText(getString(R.string.set_open));
        } else {
            isOpen.setText(getString(R.string.set_off));
        }
    }
}
