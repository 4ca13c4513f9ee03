/*
 * Shows one saved alarm image full screen, labelled with its device, and lets the user share it or
 * delete its alarm message. The file name and number arrive as extras, and the image is looked up
 * in either the thumbnail directory or the full image directory, then decoded to screen size. The
 * activity closes if the image cannot be shown. Delete asks for confirmation through
 * DeleteConfirmListener, which matches imageName, stores the message in msg and starts the delete.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.AlarmMessage;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.utils.BitmapUtils;
import com.talromex.mway.ipc.utils.ScreenUtils;
import com.talromex.mway.ipc.utils.StorageUtils;

import java.io.File;

public class AlarmMessageImageActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Extra key for the device number, which is used to find the device and its label.
     */
    public static final String MSISDN = "AlarmMessageImageActivity.MSISDN";

    Handler handler = new Handler();
    /**
     * DeleteConfirmListener reads this to match the stored message, and it may become the .jpeg
     * name below.
     */
    String imageName;
    private RelativeLayout layout_delete;
    private ImageView image;
    private TextView tv_deviceName;
    private String deviceName;
    private String msisdn;

    private File previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_image_preview);
        image = (ImageView) findViewById(R.id.image);
        tv_deviceName = (TextView) findViewById(R.id.tv_image_type);

        Intent intent = getIntent();
        imageName = intent.getStringExtra("image_name");
        msisdn = intent.getStringExtra(MSISDN);
        // A missing extra counts as a thumbnail, so the thumbnail directory is used.
        boolean isThumbnail = intent.getBooleanExtra("is_thumbnail", true);

        if (TextUtils.isEmpty(imageName)) {
            Toast.makeText(context, R.string.image_name_is_empty,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The device label is preferred; when no device matches the number, or its label is null,
        // the number itself is shown.
        Camera2 device = DMManager.getInstance().findDeviceByAccount(msisdn);
        deviceName = null;
        if (device != null) {
            deviceName = device.getLabel();
        }
        if (deviceName == null) {
            deviceName = msisdn;
        }
        tv_deviceName.setText(deviceName);

        File dir = null;
        if (isThumbnail) {
            dir = StorageUtils.getImageThumbnailDir();
        } else {
            dir = StorageUtils.getImageDir();
        }

        previewImage = new File(dir, imageName);
        if (!previewImage.exists()) {
            // Retries with a .jpeg suffix, so a missing "a1.jpg" becomes "a1.jpeg". Because
            // endsWith has been checked, lastIndexOf finds that suffix.
            if (imageName.endsWith(".jpg")) {
                imageName = imageName.substring(0,
                        imageName.lastIndexOf(".jpg"))
                        + ".jpeg";
            }
            previewImage = new File(dir, imageName);
        }

        if (previewImage.exists()) {
            // The screen width and height are passed as the target size, and the result is then
            // scaled to the screen width.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(
                    previewImage.getAbsolutePath(),
                    ScreenUtils.getScreenWidth(context),
                    ScreenUtils.getScreenHeight(context));
            if (bitmap != null) {
                bitmap = BitmapUtils.scaleToScreenWidth(context, bitmap);
                image.setImageBitmap(bitmap);
                findViewById(R.id.image_layout).setOnClickListener(this);
            } else {
                loadDataFailed();
            }
        } else {
            loadDataFailed();
        }

    }

    /**
     * Closes the screen when the file is missing or cannot be decoded.
     */
    private void loadDataFailed() {
        finish();
    }

    private void shareImage(String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(imgPath);
        // The wildcard type with a file Uri lets the chooser list any app that handles
        // ACTION_SEND.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(intent, getString(R.string.picshare)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.exit:
            finish();
            break;
        case R.id.share:
            shareImage(previewImage.getAbsolutePath());
            break;
        case R.id.delete:

            // Confirm runs the message lookup and the delete, while cancel only dismisses the
            // dialog.
            DialogInterface.OnClickListener listener = new DeleteConfirmListener(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.dialog_title_delete_alarm)
                    .setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.cancel,
                            new DeleteCancelListener(this)).show();

            break;
        }
    }

    /**
     * DeleteConfirmListener sets this to the message whose image is shown, and it stays null when
     * nothing matched.
     */
    AlarmMessage msg = null;

}
