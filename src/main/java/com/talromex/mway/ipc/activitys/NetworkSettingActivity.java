/*
 * Opens the network settings of one camera and finishes at once if the camera or its DeviceParam
 * is missing. The Wi-Fi row hands the camera number to WifiSelectActivity and closes this screen
 * when the result says the camera is rebooting. The 4G row asks for confirmation, checks mobile
 * data, then sends the DM address from a worker thread through CameraHttpApi.setDmAddress. The
 * result comes back to the main-thread handler as a Message whose Bundle carries a status code,
 * and the handler turns it into a toast or a dialog.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.dialog.CancelActionDialog;
import com.talromex.mway.ipc.dialog.ExitActionDialog;
import com.talromex.mway.ipc.dialog.RetryActionDialog;
import com.talromex.mway.ipc.dialog.ShareActionDialog;
import com.talromex.mway.ipc.dialog.SingleActionDialog;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.model.IndexHolder;
import com.talromex.mway.ipc.utils.CameraHttpApi;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

/**
 * Network settings of the camera given by the extra "number": its Wi-Fi network
 * (WifiSelectActivity) and the DM address for 4G. The callers open it once the camera has
 * answered their LAN broadcast, so its DeviceParam (LAN IP, ucReserve) is stored in DMManager.
 */
public class NetworkSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_SELECT_WIFI = 0;
    /**
     * Lets handleMessage drop any Message that setDm did not send.
     */
    private static final int WHAT_SET_DM_RESULT = 0x1041;
    /**
     * Bundle key under which the worker thread stores the status code and the handler reads it.
     */
    private static final String SET_DM_RESULT = "get_dm_message";

    /**
     * Set from the intent in onCreate; camera is non-null whenever onCreate returns without
     * finishing.
     */
    String number;
    Camera2 camera;
    /**
     * Stays null until the first setDm call, so every dismiss checks for null first.
     */
    ProgressDialog dmdialog;

    /**
     * Shows the result of setDmAddress: 200 set, 404/405 the camera's refusals, 406 no reply.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result can arrive after the screen has closed; the spinner is still dismissed
            // before the isFinishing check so it never stays open.
            if (msg.what != WHAT_SET_DM_RESULT) {
                return;
            }
            if (dmdialog != null && dmdialog.isShowing()) {
                dmdialog.dismiss();
            }
            if (isFinishing()) {
                return;
            }
            // Bundle.getInt returns 0 for a missing key, which falls to the default branch and
            // shows nothing.
            switch (msg.getData().getInt(SET_DM_RESULT)) {
            case 200:
                Toast.makeText(context, R.string.set_ok, Toast.LENGTH_LONG).show();
                break;
            case 404:
                final RetryActionDialog retryDialog = new RetryActionDialog(context,
                        R.style.confirm_dialog_style);
                retryDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryDialog.dismiss();
                    }
                }).show();
                // Each result dialog has its parameters set only after show(), in the same order
                // as in setDm.
                setDialogParams(retryDialog);
                break;
            case 405:
                final CancelActionDialog cancelDialog = new CancelActionDialog(context,
                        R.style.confirm_dialog_style);
                cancelDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                    }
                }).show();
                setDialogParams(cancelDialog);
                break;
            case 406:
                final ShareActionDialog shareDialog = new ShareActionDialog(context,
                        R.style.confirm_dialog_style);
                shareDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                    }
                }).show();
                setDialogParams(shareDialog);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_setting_activity);
        number = getIntent().getStringExtra("number");
        // A missing or empty extra skips the lookup and leaves camera null, so the unavailable
        // branch below closes the screen.
        if (!TextUtils.isEmpty(number)) {
            camera = DMManager.getInstance().findDeviceByAccount(number);
        }
        // Both entries talk to the camera at the LAN IP of its broadcast reply.
        if (camera == null || camera.getParam() == null) {
            Toast.makeText(context, R.string.device_unavailable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        findViewById(R.id.iv_goback).setOnClickListener(this);
        findViewById(R.id.layout_wifi).setOnClickListener(this);
        View layout4G = findViewById(R.id.layout_4G);
        layout4G.setOnClickListener(this);
        // As in CameraInfoActivity, the hubei_mobile build has no DM (4G) setting.
        if (FeatureFlags.getDifferentVersionConfigName().equals("hubei_mobile")) {
            layout4G.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the spinner so it does not outlive the window; a worker thread still running
        // later reaches the handler, which finds isFinishing true and shows nothing.
        if (dmdialog != null && dmdialog.isShowing()) {
            dmdialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_goback:
            finish();
            break;
        case R.id.layout_wifi:
            Intent intent = new Intent(context, WifiSelectActivity.class);
            intent.putExtra("number", number);
            // Request code 0 is checked in onActivityResult.
            startActivityForResult(intent, REQUEST_SELECT_WIFI);
            break;
        case R.id.layout_4G:
            final SingleActionDialog checkDialog = new SingleActionDialog(context,
                    R.style.confirm_dialog_style);
            checkDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mobile data is checked when the user confirms, not when the row is tapped;
                    // the dialog closes in both cases.
                    if (NetworkUtils.isMobileNetworkAvailable(context)) {
                        setDm();
                    } else {
                        Toast.makeText(context, R.string.mobile_is_not_available,
                                Toast.LENGTH_SHORT).show();
                    }
                    checkDialog.dismiss();
                }
            }).show();
            break;
        default:
            break;
        }
    }

    /**
     * A camera that has joined another Wi-Fi network reboots and leaves this LAN address, so the
     * screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data null check comes before getBooleanExtra; a result without the extra defaults to
        // false and keeps the screen open.
        if (requestCode == REQUEST_SELECT_WIFI && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("isCameraReboot", false)) {
            Logger2.logWithCaller("camera reboots onto its new Wi-Fi: " + number);
            finish();
        }
    }

    /**
     * Gives the camera the app's DM address and port when its broadcast reply asked for one
     * (ucReserve "1"); otherwise there is nothing to set.
     */
    final void setDm() {
        DeviceParam param = camera.getParam();
        // Comparing from the literal side means a null ucReserve counts as "no DM needed" instead
        // of throwing.
        if (!"1".equals(param.getUcReserve())) {
            final ExitActionDialog noNeedDialog = new ExitActionDialog(context,
                    R.style.confirm_dialog_style);
            noNeedDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noNeedDialog.dismiss();
                }
            }).show();
            setDialogParams(noNeedDialog);
            return;
        }
        // All three values are read on the main thread and held in finals so the anonymous thread
        // can capture them.
        final String remoteIp = param.getIpValue();
        final String appDmIp = LoginApi.getConfig(1, Integer.MAX_VALUE);
        final String appDmPort = LoginApi.getConfig(2, Integer.MAX_VALUE);
        // The spinner is cancelable with back but not by a touch outside; cancelling does not stop
        // the request, whose result still reaches the handler.
        dmdialog = ProgressDialog.show(context, getString(R.string.waiting),
                getString(R.string.loading), false, true);
        dmdialog.setCanceledOnTouchOutside(false);
        new Thread() {
            @Override
            public void run() {
                // Blocking network call, so it runs off the main thread.
                IndexHolder indexHolder = CameraHttpApi.setDmAddress(remoteIp, appDmIp, appDmPort);
                Message msg = handler.obtainMessage(WHAT_SET_DM_RESULT);
                Bundle b = new Bundle();
                // A null holder is reported as 406. For example, a holder with index 200 shows the
                // set_ok toast, while no holder shows the share dialog.
                if (indexHolder == null) {
                    b.putInt(SET_DM_RESULT, 406);
                } else {
                    b.putInt(SET_DM_RESULT, indexHolder.getIndex());
                }
                LogUtil.logInfo("setDmAddress " + remoteIp + " -> " + b.getInt(SET_DM_RESULT));
                msg.setData(b);
                // The handler belongs to the main thread, so the dialogs are built there even
                // though this code runs on the worker.
                handler.sendMessage(msg);
            }
        }.start();
    }
}
