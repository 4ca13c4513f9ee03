/*
 * Scans a QR code from the camera preview and uses it to join a camera's Wi-Fi network, then hands
 * off to NewCameraInfoActivity. onResume opens the camera and attaches a preview. Its frame
 * callback turns each frame to portrait, crops it to the on-screen scan frame and decodes it with
 * ZXing. A code of at least three space-separated parts gives an SSID, password and device id; the
 * preview then stops, a progress dialog shows, and OpenWifi adds and enables that network. The
 * Wi-Fi receiver, OpenWifi and a 40-second timeout can each end the attempt, and the progress
 * dialog is their shared flag: goCameraInfoActivity proceeds only while it is showing.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.CameraHolder;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.views.CameraPreview;

import java.io.IOException;

public class ScanCodeActivity extends BaseActivity {
    /**
     * Drives the autofocus loop; a new one is created in each initViews.
     */
    Handler autoFocusHandler;
    private ImageView im_back_video_l;
    private FrameLayout scanPreview;
    private Button scanRestart;
    private RelativeLayout scanContainer;
    private RelativeLayout scanCropView;
    private ImageView im_scan_view;

    private ImageView lineView;
    private Intent intent;
    /**
     * Network id of the Wi-Fi connection when the screen was created (-1 when there is none, as
     * WifiManager reports it). It is passed on as the "netId" extra.
     */
    int lastNetId;
    /**
     * Scan frame in rotated preview pixels, recomputed by initCrop for every decoded frame.
     */
    private Rect mCropRect = null;
    boolean barcodeScanned = false;
    /**
     * Gates the autofocus loop: doAutoFocus asks for focus only while this is true. It is cleared
     * when a code is accepted or the camera is released, and set again in initViews.
     */
    boolean previewing = true;
    /**
     * Created when a valid code is accepted. While it shows, the connection attempt is live;
     * goCameraInfoActivity, OpenWifi's wait loop and the timeout all check it.
     */
    ProgressDialog dialog = null;
    private Toast invalidCodeToast;
    /**
     * Main-thread handler for the Wi-Fi runnables and the 40-second timeout.
     */
    final Handler handler = new Handler();
    private CameraHolder mCameraManager;
    private CameraPreview mPreview;
    Camera mCamera;
    /**
     * Device id and SSID from the scanned code, written by OpenWifi's constructor so the receiver
     * and runnables can compare against them.
     */
    String mNewCamDevId;
    String mSSID;
    private TextView scanResult;
    /**
     * listen wifi connect status
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.logWithCaller("intent action = " + intent.getAction());

            // getSSID may return the name with or without surrounding double quotes, so both the
            // raw value and the value without its first and last characters are compared; the
            // length check keeps that substring valid. For a quoted Cam01, the second test sees
            // Cam01. Both tests may post, but after the first run goCameraInfoActivity's dialog
            // check turns later ones into no-ops.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                WifiManager wifiManager = (WifiManager) ScanCodeActivity.this
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String connSSID = wifiInfo.getSSID();
                if (connSSID != null && connSSID.length() >= 2) {
                    if (connSSID.equals(mSSID)) {
                        Logger2.logWithCaller("Wifi connect = true");
                        handler.postDelayed(goCameraInfoRunnable, 2000);
                    }
                    if(connSSID.substring(1, connSSID.length() -1 ).equals(mSSID)){
                        Logger2.logWithCaller("Wifi connect = true");
                        handler.postDelayed(goCameraInfoRunnable, 2000);
                        
                    }
                }

            }
        }
    };

    /**
     * Wraps goCameraInfoActivity so the receiver can post it with a delay, using the device id and
     * network id held in fields.
     */
    final Runnable goCameraInfoRunnable = new Runnable() {
        public void run() {
            goCameraInfoActivity(mNewCamDevId, lastNetId);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_layout);
        // Portrait is fixed because decode and initCrop both work in a portrait view of the
        // preview.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById();
        addEvents();
        intent = getIntent();
        IntentFilter cn = new IntentFilter();
        cn.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered here and unregistered in onDestroy, so it hears network changes for the whole
        // life of the screen, including while paused.
        registerReceiver(receiver, cn);
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            lastNetId = wifiInfo.getNetworkId();
        }

    }

    private void addEvents() {
        scanRestart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findViewById() {
        scanPreview = (FrameLayout) findViewById(R.id.preview_view);
        scanResult = (TextView) findViewById(R.id.result_view);
        scanRestart = (Button) findViewById(R.id.restart_preview);
        scanContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        im_back_video_l = (ImageView) findViewById(R.id.back_video_l);
        im_scan_view = (ImageView) findViewById(R.id.scan_view);
        im_back_video_l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        im_scan_view.setImageResource(R.drawable.scan_abc);
        lineView = (ImageView) findViewById(R.id.capture_scan_line);

        // Moves the scan line from 10% above the top to 90% of its parent's height over four
        // seconds, restarting from the top each time, for as long as the view lives.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -0.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);
        translateAnimation.setDuration(4000);
        animationSet.addAnimation(translateAnimation);
        lineView.startAnimation(animationSet);
    }


    /**
     * Reads the status bar height by reflection on the platform's internal dimension resources.
     * Any failure prints the stack trace and returns 0, so the crop is then measured as if there
     * were no status bar.
     */
    private int getStatusBarHeight() {
        int result = 0;
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object)
                    .toString());
            result = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Start the NewCameraInfo Activity if the progress dialog is still showing
     */
    final void goCameraInfoActivity(String newCamDevId, int lastNetId) {
        // Returns early unless the dialog is up, so only the first of the competing callers starts
        // the next screen. A cancelled dialog or the 40-second timeout blocks it altogether.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        dialog.dismiss();

        Intent intent = new Intent(context, NewCameraInfoActivity.class);
        intent.putExtra("newCamDevId", newCamDevId);
        intent.putExtra("netId", lastNetId);

        startActivity(intent);
        // Removes the scanner from the back stack so returning from the next screen does not land
        // here.
        finish();
    }

    /**
     * Maps the scan frame from screen pixels into preview pixels, scaling its position and size on
     * each axis by preview size over container size. The preview size's y serves as width and x as
     * height, matching the portrait frame decode builds, and the container must be laid out with a
     * non-zero size. Example: preview y=1080, x=1920, container 720 by 1280, crop at left 60 and
     * top 300, sized 600 by 600, gives Rect(90, 450, 990, 1350).
     */
    private void initCrop() {
        int cameraWidth = mCameraManager.getPreviewSize().y;
        int cameraHeight = mCameraManager.getPreviewSize().x;

        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // Window coordinates count from the top of the window, so the status bar height is
        // subtracted to measure from below it.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = scanCropView.getWidth();
        int cropHeight = scanCropView.getHeight();

        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();
        // Multiplying before dividing keeps integer precision; dividing first would truncate the
        // ratio to a whole number.
        int x = cropLeft * cameraWidth / containerWidth;
        int y = cropTop * cameraHeight / containerHeight;
        int width = cropWidth * cameraWidth / containerWidth;
        int height = cropHeight * cameraHeight / containerHeight;
        mCropRect = new Rect(x, y, width + x, height + y);

    }

    /**
     * Opens the camera and attaches a fresh preview on each resume, since onPause releases the
     * camera and removes the old preview. If opening fails, a toast shows and the screen finishes
     * without a preview.
     */
    private void initViews() {
        autoFocusHandler = new Handler();

        mCameraManager = new CameraHolder(this);
        try {
            mCameraManager.openCamera();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(ScanCodeActivity.this, getString(R.string.alert_camera_open_failed),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mCamera = mCameraManager.getCamera();
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        scanPreview.addView(mPreview);
        // releaseCamera cleared it in onPause; the new preview focuses again.
        previewing = true;

    }

    /**
     * Does nothing before the first preview exists. Otherwise it marks the preview as released,
     * stops the autofocus loop and lets CameraHolder free the camera.
     */
    private void releaseCamera() {
        if (mPreview != null) {
            mPreview.setCameraRelease(true);
            previewing = false;
            mCameraManager.releaseCamera();
        }
    }

    @Override
    public void onPause() {

        releaseCamera();
        // Removes the old preview so initViews can add a new one on resume without stacking views.
        scanPreview.removeView(mPreview);

        super.onPause();
    }

    @Override
    protected void onResume() {
        initViews();
        super.onResume();
    }

    /**
     * Connects to the scanned network; it is posted from the frame callback. The five-argument
     * constructor also copies the SSID and device id into the activity, where the receiver and the
     * timeout read them.
     */
    class OpenWifi implements Runnable {

        final ScanCodeActivity activity;
        private WifiManager wifiManager;
        private String ssid;
        private String pwd;
        private String newCamDevId;

        public OpenWifi(ScanCodeActivity activity) {
            this.activity = activity;
        }

        public OpenWifi(ScanCodeActivity activity, WifiManager wifiManager, String ssid,
                String pwd, String newCamDevId) {
            this.activity = activity;
            this.wifiManager = wifiManager;
            this.ssid = ssid;
            this.pwd = pwd;
            this.newCamDevId = newCamDevId;
            activity.mNewCamDevId = newCamDevId;
            activity.mSSID = ssid;
        }

        /**
         * While Wi-Fi is off and the dialog shows, it checks again every second; once the dialog
         * is gone it stops waiting. If the device is already on the scanned network it moves on at
         * once. Otherwise it adds and enables a network and leaves the hand-off to the receiver.
         */
        public void run() {
            // Wi-Fi switched on just before takes a moment; a network can be added only once it is on.
            if (!wifiManager.isWifiEnabled() && activity.dialog != null && activity.dialog.isShowing()) {
                activity.handler.postDelayed(this, 1000);
                return;
            }
            WifiManager systemWifiManager = (WifiManager) activity
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = systemWifiManager.getConnectionInfo();
            int currentNetId = wifiInfo.getNetworkId();
            String currentSSID = wifiInfo.getSSID();
            System.err.println("ssid1->"+currentSSID +"mSSID->"+activity.mSSID);
            // The substring drops the double quotes getSSID wraps around the name before
            // comparing.
            if (currentSSID != null && currentSSID.length() >= 2
                    && currentSSID.substring(1, currentSSID.length() -1 ).equals(activity.mSSID)) {
                activity.goCameraInfoActivity(activity.mNewCamDevId, activity.lastNetId);
            } else {
                WifiConfiguration config = new WifiConfiguration();
                // WifiConfiguration expects the SSID and a text pre-shared key wrapped in double
                // quotes.
                config.SSID = "\"" + this.ssid + "\"";
                config.preSharedKey = "\"" + pwd + "\"";
                config.hiddenSSID = true;
                config.allowedAuthAlgorithms.set(0);
                config.allowedGroupCiphers.set(2);
                config.allowedKeyManagement.set(1);
                config.allowedPairwiseCiphers.set(1);
                config.allowedGroupCiphers.set(3);
                config.allowedPairwiseCiphers.set(2);
                config.status = WifiConfiguration.Status.ENABLED;
                // addNetwork returns -1 when the network cannot be added, and enableNetwork then
                // returns false, which is logged. With true as its second argument, enableNetwork
                // disables other networks and tries to connect.
                int netId = wifiManager.addNetwork(config);

                Logger2.logWithCaller("WifiPreference add Network returned " + netId);
                boolean enable = wifiManager.enableNetwork(netId, true);
                Logger2.logWithCaller("WifiPreference enableNetwork returned " + enable);
            }

        }
    }

    /**
     * Runs for each preview frame until a valid code is found. An empty result, meaning no QR code
     * in the scan frame, leaves the preview running.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            String result = decode(data, size.width, size.height);
            Logger2.logWithCaller("result = " + result);
            if (!TextUtils.isEmpty(result)) {
                barcodeScanned = true;
                String[] str = result.split(" ");
                // Three or more parts are read as SSID, password and device id, and any further
                // parts are ignored. "Cam01 secret 1234" gives SSID Cam01, password secret and
                // device 1234. Fewer parts mean the code is not a camera code.
                if (str != null && str.length >= 3) {
                    String ssid = str[0];
                    String pwd = str[1];
                    String newCamDevId = str[2];
                    previewing = false;
                    // Removing the callback and stopping the preview keeps later frames from
                    // starting a second connection attempt.
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    // The dialog can be cancelled with back but not by touching outside it. A
                    // cancelled dialog makes goCameraInfoActivity do nothing and ends OpenWifi's
                    // wait loop.
                    dialog = ProgressDialog.show(context, getString(R.string.fcm_connect),
                            getString(R.string.add_camera_setting_wifi), false, true);
                    dialog.setCanceledOnTouchOutside(false);
                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }
                    // Posted with no delay, so it runs after this callback returns and after
                    // setWifiEnabled has been requested; OpenWifi waits if Wi-Fi is still off.
                    handler.postDelayed(new OpenWifi(ScanCodeActivity.this, wifiManager, ssid, pwd,
                            newCamDevId), 0);
                    // After 40 seconds the attempt ends. The dialog closes, which blocks any later
                    // goCameraInfoActivity. If the device is not then on the scanned network, a
                    // failure toast shows and the screen finishes; an SSID shorter than two
                    // characters skips that check.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            String connSSID = wifiInfo.getSSID();
                            if (connSSID != null && connSSID.length() >= 2 ) {
                                if(!connSSID.substring(1, connSSID.length() -1 ).equals(mSSID)){
                                    Toast.makeText(
                                            context,
                                            R.string.fi_config_faile,
                                            Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }

                        }
                    }, 40000);
                } else {
                    // Each frame shows the same toast again, which keeps it up while the code is
                    // held instead of queueing one toast a frame.
                    if (invalidCodeToast == null) {
                        invalidCodeToast = Toast.makeText(context, R.string.qr_code_invalid,
                                Toast.LENGTH_SHORT);
                    }
                    invalidCodeToast.show();

                }

            };
        }
    };

    /**
     * Reads the QR code inside the scan frame of a preview frame, or "" when it holds none. The
     * frame comes in the sensor's landscape terms and is turned to portrait, the terms initCrop
     * measures the scan frame in.
     */
    private String decode(byte[] data, int width, int height) {
        // Copies only the first width*height bytes, the luminance plane, turning it 90 degrees
        // clockwise: pixel (x, y) lands in row x, column height-1-y of an image that is height
        // wide. With width 4 and height 2, pixel (0,0) goes to index 1 and pixel (3,1) to index 6.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        initCrop();
        // Width and height are swapped because the rotated image is height wide and width tall;
        // mCropRect must lie inside it.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height(), false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)))
                    .getText();
        } catch (ReaderException e) {
            return "";
        }
    }

    /**
     * Asks for focus again while previewing. With autoFocusCB this forms a loop of one focus
     * request a second after each focus ends, and the loop stops once previewing is false.
     */
    final Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    /**
     * Each finished focus, successful or not, schedules the next request one second later.
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            // Pairs with the registration in onCreate.
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
