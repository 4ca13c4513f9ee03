package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.dm.BroadcastManager;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.model.DeviceParam;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.NetworkUtils;

/**
 * Opened by ScanCodeActivity once the phone is on the scanned camera's own Wi-Fi ("newCamDevId",
 * and "netId", the phone's network before). Finds the camera there by LAN broadcast, hands it to
 * WifiSelectActivity (number "1" with its id and ip) to give it the home network, and once the
 * camera restarts on it goes on to AddDeviceCompleteActivity, which binds it. Leaving this screen
 * in any way puts the phone back on its previous network.
 */
public class NewCameraInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_WIFI = 0;
    /**
     * How long the camera is searched for, as long as PhoneConnectWifiActivity waits for it.
     */
    private static final int SEARCH_TIMEOUT = 60000;

    String newCamDevId;
    private int netId;
    String cameraIp;
    private TextView statusText;
    private Button nextButton;
    private BroadcastManager broadcastSender;
    final Handler handler = new Handler();

    private final Runnable searchTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(context, R.string.not_scan_to_device, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * Called on the broadcast listening thread; only the camera being added counts.
     */
    private final CameraListener cameraListener = new CameraListener() {
        @Override
        public void onBroadcastReceived(final DeviceParam param) {
            if (newCamDevId.equals(param.getDevName())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCameraFound(param.getIpValue());
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newcamera_activity);
        newCamDevId = getIntent().getStringExtra("newCamDevId");
        netId = getIntent().getIntExtra("netId", -1);

        ((TextView) findViewById(R.id.new_cam_dev_id)).setText(newCamDevId);
        statusText = (TextView) findViewById(R.id.new_cam_status);
        nextButton = (Button) findViewById(R.id.new_cam_next);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        findViewById(R.id.new_cam_back).setOnClickListener(this);

        CameraListenerManager.getInstance().addListener(cameraListener);
        broadcastSender = new BroadcastManager(this);
        broadcastSender.startPeriodic();
        handler.postDelayed(searchTimeoutRunnable, SEARCH_TIMEOUT);
    }

    /**
     * The first reply ends the search; replies already queued behind it are ignored.
     */
    final void onCameraFound(String ip) {
        if (cameraIp != null) {
            return;
        }
        Logger2.logWithCaller("new camera " + newCamDevId + " found at " + ip);
        cameraIp = ip;
        broadcastSender.stop();
        handler.removeCallbacks(searchTimeoutRunnable);
        statusText.setText(R.string.new_camera_found);
        nextButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_cam_back:
                finish();
                break;
            case R.id.new_cam_next:
                Intent intent = new Intent(context, WifiSelectActivity.class);
                intent.putExtra("number", "1");
                intent.putExtra("newCamDevId", newCamDevId);
                intent.putExtra("ip", cameraIp);
                startActivityForResult(intent, REQUEST_WIFI);
                break;
        }
    }

    /**
     * Only a camera that took the new network and restarts goes on; otherwise this screen stays,
     * so the network can be chosen again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI && resultCode == RESULT_OK
                && data.getBooleanExtra("isCameraReboot", false)) {
            Intent intent = new Intent(context, AddDeviceCompleteActivity.class);
            intent.putExtra("newCamDevId", newCamDevId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The phone goes back to its previous network here, also on the way to
     * AddDeviceCompleteActivity, which looks for the camera on that network.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(searchTimeoutRunnable);
        broadcastSender.stop();
        CameraListenerManager.getInstance().removeListener(cameraListener);
        if (netId != -1) {
            NetworkUtils.restoreNetwork(context, netId);
        }
        super.onDestroy();
    }
}
