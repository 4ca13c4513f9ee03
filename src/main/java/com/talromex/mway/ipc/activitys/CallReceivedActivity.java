/*
 * Presents an incoming call from the CallSession passed in the launching intent, showing the
 * matching camera's label (or the raw number) with accept, reject and a checkbox. Accept forwards
 * the same intent to VideoActivity with the device id and PTZ ability, and reject terminates the
 * session on a background thread. When the box is ticked and the caller matches a known camera,
 * either button first sends a CommandMessage to that camera. After the call ends the screen then
 * stays open until messageListener sees status 16 for that message. The activity registers itself
 * and messageListener in onCreate and removes both in onDestroy.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.TextMessage;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CallListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.events.CallListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.utils.AppPrefs;
import com.talromex.mway.ipc.utils.CallScheduler;

import java.util.Locale;

/**
 * Shows an incoming call and lets the user accept or reject it.
 */
public class CallReceivedActivity extends BaseActivity implements
        View.OnClickListener, CallListener {
    /**
     * Read from the "call_session" extra. onCreate finishes early when it is null, so the handlers
     * below use it without checks.
     */
    CallSession callSession;
    CheckBox cb_is_alarm_picture_next;
    /**
     * Set on a worker thread by sendDetectMessage and read by messageListener to match status
     * updates by key id. It stays null until a detect message is sent, and a later send replaces
     * it.
     */
    CommandMessage controlMessage;
    ProgressDialog dlg;
    /**
     * Camera whose suffix matches the caller's number, looked up once in onCreate. It is null when
     * the caller is not a known device.
     */
    Camera2 cam;
    /**
     * Flipped only by taps on the checkbox row and then pushed into the box, so it follows those
     * taps rather than direct clicks on the box itself.
     */
    boolean checked = false;

    @Override
    public void onCameraStarted() {

    }

    /**
     * accept button handler
     */
    private void accept() {

        // The device lookup is repeated here instead of reusing cam. An unknown caller gives a
        // null device id and no ptzAbility extra.
        String callNumber = callSession.getPeer().getNumber();
        Camera2 camera = DMManager.getInstance().findDeviceBySuffix(callNumber);
        String deviceId = null;
        if (camera != null) {
            deviceId = camera.getDevId();
        }

        // Reusing the launching intent keeps its extras, including "call_session", so
        // VideoActivity receives the same session plus the accept flag.
        Intent intent = getIntent();
        intent.setClass(context, VideoActivity.class);

        intent.putExtra("accept", true);
        intent.putExtra("decive_id", deviceId);

        if (camera != null) {
            intent.putExtra("ptzAbility", camera.getPtzAbility());
        }
        startActivity(intent);
    }

    /**
     * Sends the detect request only when the box is ticked and the caller matched a camera.
     * Otherwise nothing is sent.
     */
    private void isPictureNext(CheckBox ck, Camera2 cameraInfo) {
        if (ck.isChecked() && cameraInfo != null) {
            sendDetectMessage(2, cameraInfo);
        }
    }

    @Override
    public long getSessionId() {
        // Returns 0 when no session is set, for example after onCreate closed the screen for a
        // missing extra.
        return callSession != null ? callSession.getSessionId() : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept:
                // In both branches the detect request is started before accept opens VideoActivity
                // or reject ends the call, and the player is stopped last.
                isPictureNext(cb_is_alarm_picture_next, cam);
                accept();
                CallScheduler.stopPlayer();
                break;
            case R.id.reject:
                isPictureNext(cb_is_alarm_picture_next, cam);
                reject();
                CallScheduler.stopPlayer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_receive);
        callSession = (CallSession) getIntent().getSerializableExtra(
                "call_session");

        // Without a session nothing can be shown or answered, so the screen closes before any
        // listener is registered.
        if (callSession == null) {
            Toast.makeText(context, R.string.call_receive_fail,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Registration comes after the null check and is undone in onDestroy.
        CallListenerManager.getInstance().addListener(this);
        MessageDispatcher.addListener(messageListener);

        TextView displayName = (TextView) findViewById(R.id.display_name);
        TextView displayCall = (TextView) findViewById(R.id.display_number);

        cb_is_alarm_picture_next = (CheckBox) findViewById(R.id.cb_is_alarm_picture_next);

        String callNumber = callSession.getPeer().getNumber();
        cam = DMManager.getInstance().findDeviceBySuffix(callNumber);
        String label = "";
        if (cam != null) {
            label = cam.getLabel();
        }

        // An empty label, or no matching camera, shows the number as the name and hides the second
        // line. For example, an unknown caller shows just its number.
        if (TextUtils.isEmpty(label)) {
            displayName.setText(callNumber);
            displayCall.setVisibility(View.GONE);
        } else {
            displayName.setText(label);
            displayCall.setText(callNumber);
        }

        cb_is_alarm_picture_next
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked
                                && !cb_is_alarm_picture_next.isChecked()) {
                            cb_is_alarm_picture_next.setChecked(true);
                        }
                    }
                });

        // A tap anywhere on the row flips the flag and applies it to the box, so the whole row
        // toggles the option.
        findViewById(R.id.checkbox_layout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        checked = !checked;
                        cb_is_alarm_picture_next.setChecked(checked);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both removals pair with the registrations in onCreate, so no call or message events
        // reach this activity after it is destroyed.
        CallListenerManager.getInstance().removeListener(this);
        MessageDispatcher.removeListener(messageListener);

    }

    /**
     * user rejects the current call session, this terminates it
     */
    private void reject() {
        // Terminate runs off the UI thread. Reject does not finish the activity itself, so closing
        // is left to onStatusChanged or messageListener.
        new Thread() {
            @Override
            public void run() {
                callSession.terminate();
            }
        }.start();
    }

    @Override
    public void onCallTypeChanged(final int status) {

    }

    public void onCallTypeChangedInvitation() {

    }

    @Override
    public void onCameraSwitched() {

    }

    @Override
    public void onQosReport(final int qos) {

    }

    @Override
    public void onStatusChanged(final int status) {
        // Status 0 closes the screen unless a force-logout dialog is up or the box is ticked for a
        // known camera. In that case the screen stays until messageListener sees status 16.
        switch (status) {
            case 0:
                if (!isForceLogoutDialogShown
                        && (cam == null || !cb_is_alarm_picture_next.isChecked())) {
                    if (dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            // Back is consumed so the call screen cannot be left without accepting or rejecting.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onVideoStreamArrived() {

    }

    /**
     * Picks a language code from the app locale, falling back to the device default, then builds
     * and sends a CommandMessage to the camera's dial number on a worker thread. The cam parameter
     * shadows the field of the same name.
     */
    private void sendDetectMessage(final int detectType, final Camera2 cam) {
        new Thread() {
            public void run() {
                Locale lang = AppPrefs.getLocale(context);
                if (lang == null) {
                    lang = Locale.getDefault();
                }
                String language = "EN";
                // Only a Chinese locale yields "ZH". Every other language, for example French,
                // sends "EN".
                if (Locale.CHINESE.getLanguage().equals(lang.getLanguage())) {
                    language = "ZH";
                }
                // Assigning the field lets messageListener match later status updates against this
                // message's key id.
                controlMessage = new CommandMessage(
                        1, detectType,
                        language, null, null, null, null, null, null, null, null);

                controlMessage.sendTextTo(cam.getDialNumber());
            }
        }.start();
    }

    /**
     * Ignores updates until a detect message exists, then reacts only to the update whose key id
     * matches that message.
     */
    private final MessageListener messageListener = new MessageListener() {

        @Override
        public void onMessageStatusChanged(final Context context,
                final Message myMessage) {
            if (myMessage == null || controlMessage == null) {
                return;
            }
            TextMessage myTextMessage = controlMessage.getTextMessage();
            if (myTextMessage == null) {
                return;
            }
            if (myMessage.getKeyId() == myTextMessage.getKeyId()) {
                switch (myMessage.getStatus()) {
                    // On status 16 for the sent message, the camera setting is stored as "2", the
                    // same value passed as detectType. The screen then closes unless a
                    // force-logout dialog is showing. cam is non-null here because a message is
                    // sent only for a known camera.
                    case 16:
                        if (!isForceLogoutDialogShown) {
                            cam.setSetting(String.valueOf(2));
                            if (dlg != null && dlg.isShowing()) {
                                dlg.dismiss();
                            }
                            finish();
                        }
                        break;
                }
            }
        }
    };
}
