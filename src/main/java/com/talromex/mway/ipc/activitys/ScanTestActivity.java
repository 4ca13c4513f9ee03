/*
 * A scanner screen built on a library capture activity, which takes its layout from getLayoutID
 * and passes each decoded result to the callback from getResultCallBack. A result with at least
 * three space-separated parts opens SelectWifiActivity with the SSID, password, device id and the
 * "number" extra this screen was started with, then closes the scanner. Any other non-empty result
 * shows a dialog whose OK button closes the screen.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.huawei.qrcode.CaptureActivity;
import com.huawei.qrcode.result.ResultCallBack;
import com.talromex.mway.ipc.R;

public class ScanTestActivity extends CaptureActivity {

    private ImageView back;
    /**
     * Handed to the capture activity as the decode callback. It keeps a reference to this screen
     * so it can start activities and finish.
     */
    private final ResultActivity resultActivity = new ResultActivity(this);
    /**
     * Lets the invalid-code dialog appear only once, even if more results arrive while it is up.
     */
    boolean isShow = true;
    /**
     * The "number" extra from the launching intent, read in onCreate and forwarded unchanged; it
     * is null if the intent had none.
     */
    String number;
    private String entry;

    class ResultActivity implements ResultCallBack {

        final ScanTestActivity activity;

        ResultActivity(ScanTestActivity scanActivity) {
            activity = scanActivity;
        }

        @Override
        public void onDecodeResult(Result rawResult, Bitmap barcode) {
            // Null or empty text is ignored, so scanning continues.
            if (!TextUtils.isEmpty(rawResult.getText())) {
                String[] str = rawResult.getText().split(" ");
                // A code has at least three space-separated parts: ssid, password and device id;
                // the camera's number may follow. Fewer fall through to the dialogs below.
                if (str != null && str.length >= 3) {
                    final String ssid = str[0];
                    final String pwd = str[1];
                    final String newCamDevId = str[2];
                    Intent intent = new Intent(activity, SelectWifiActivity.class);
                    intent.putExtra("newCamDevSsid", ssid);
                    intent.putExtra("newCamDevPwd", pwd);
                    intent.putExtra("newCamDevId", newCamDevId);
                    intent.putExtra("number", number);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // Text holding this web address gets its own message. It is not limited by
                    // isShow, so repeated results can show it more than once.
                    if (rawResult.getText().contains("www.ys7.com")) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                activity);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.tip)
                                .setMessage(R.string.open_in_browser)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int i) {
                                                activity.finish();
                                            }
                                        }).show();
                    } else {
                        // The flag is cleared before the dialog shows, so later invalid results
                        // show nothing until this screen is finished.
                        if (isShow) {
                            isShow = false;
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                    activity);
                            builder.setCancelable(false);
                            builder.setTitle(R.string.tip)
                                    .setMessage(R.string.error_qr)
                                    .setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                        int i) {
                                                    activity.finish();
                                                }
                                            }).show();
                        }

                    }
                }
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.qr_scan;
    }

    @Override
    public ResultCallBack getResultCallBack() {
        return resultActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entry = getIntent().getStringExtra("entry");
        number = getIntent().getStringExtra("number");
        super.setContentView(R.layout.qr_scan);
        back = (ImageView) findViewById(R.id.back_video_l);

        // The listener fires on the first touch event, so touching down on the back image finishes
        // the screen; returning true consumes the whole gesture.
        back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.back_video_l:
                        finish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

}
