/*
 * Lets the user rename a camera and change its photo. onCreate fills the name field from the
 * DMManager device, using its number when the label is empty, and loads the cached photo. It also
 * registers a message listener and a camera listener, which onDestroy removes. Send either
 * finishes locally (unchanged name, or photo only) or sends a command with the new name on a
 * background thread and posts a 32-second timeout. The message listener matches the reply by key
 * id, cancels the timeout, and on success stores the name, saves any picked photo and finishes.
 */
package com.talromex.mway.ipc.activitys;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.TextMessage;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.CameraListener;
import com.talromex.mway.ipc.callback.MessageListener;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.SnapshotCache;
import com.talromex.mway.ipc.events.CameraListenerManager;
import com.talromex.mway.ipc.events.MessageDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.utils.StorageUtils;

import java.io.File;

public class DeviceEditActivity extends BaseActivity implements OnClickListener {

    /**
     * Device number read from the "number" extra; it is used to look up the camera in DMManager,
     * to address the command and to filter camera info reports.
     */
    String cameraMSISDN;

    EditText editName;

    private ProgressDialog dlg;

    /**
     * Blocks a second rename while one is pending; it is set on send and cleared by the timeout or
     * by status 64. After status 16 it stays set, because the activity finishes.
     */
    private boolean sending = false;

    final Handler handler = new Handler();
    
    /**
     * Set once a picked or cropped bitmap is shown; it tells the success paths to call savePhoto
     * as well.
     */
    boolean hasPhotoToSave = false;

    /**
     * Posted for 32000 ms after each send and removed when any status for the sent message
     * arrives, so it only fires if no matching status came back within 32 seconds.
     */
    Runnable setNametimeOut = new Runnable() {

        @Override
        public void run() {
            sending = false;
            Toast.makeText(context, R.string.set_timeout2, Toast.LENGTH_SHORT)
                    .show();
        }

    };

    /**
     * Written by the sending thread and null until the first send, so the listener ignores
     * statuses that arrive before that.
     */
    CommandMessage controlMessage;

    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessageStatusChanged(Context context, Message message) {
            if (message == null) {
                return;
            }
            if (controlMessage == null) {
                return;
            }

            TextMessage controlText = controlMessage.getTextMessage();

            if (controlText == null) {
                return;
            }
            // Statuses for other messages reach this listener too, so only the one with the same
            // key id as the sent text is handled.
            if (message.getKeyId() != controlText.getKeyId()) {
                return;
            }

            // Cancelled before the switch, so any status of the matching message, not only 16 or
            // 64, stops the timeout toast.
            handler.removeCallbacks(setNametimeOut);
            switch (message.getStatus()) {
            case 16:
                // isForceLogoutDialogShown is inherited from BaseActivity; while it is set, a
                // status 16 leaves the name, the photo and the activity untouched.
                if (!isForceLogoutDialogShown) {
                    DMManager.getInstance()
                            .findDeviceByAccount(cameraMSISDN).setName(editName.getText().toString());
                    if (hasPhotoToSave) {
                        savePhoto();
                    } 
                    Toast.makeText(context, R.string.op_success, Toast.LENGTH_LONG).show();
                    finish();
                    
                    // sendCheckInfo runs on its own thread right after finish is requested, so it
                    // still runs while the screen closes.
                    new Thread() {
                        public void run() {
                            DMManager.getInstance().sendCheckInfo(cameraMSISDN);
                        };
                    }.start();
                }
                break;
            // Status 64 clears sending so the user can press send again.
            case 64:
                sending = false;
                Toast.makeText(context, R.string.set_timeout2, Toast.LENGTH_SHORT)
                        .show();
                break;
            }
        }
    };

    /**
     * Does nothing when dlg is null or not showing.
     */
    final void dismissDlg() {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    /**
     * When run, it stops listening for camera info, hides the dialog, shows a failure toast and
     * closes the screen.
     */
    final Runnable getInfoTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            CameraListenerManager.getInstance().removeListener(cameraListener);
            dismissDlg();
            Toast.makeText(context, R.string.op_failed, Toast.LENGTH_LONG).show();
            finish();
        }
    };

    final CameraListener cameraListener = new CameraListener() {

        @Override
        public void onCameraInfoReceived(Camera2 camera) {
            // Reports for other cameras are ignored. The first report for this number replaces the
            // field text with its label, cancels the timeout and removes the listener, so later
            // reports no longer change the field.
            if (cameraMSISDN.equals(camera.getDialNumber())) {
                CameraListenerManager.getInstance().removeListener(cameraListener);
                handler.removeCallbacks(getInfoTimeoutRunnable);
                String name = camera.getLabel();
                editName.setText(name);
                dismissDlg();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dev_edit);

        editName = (EditText) findViewById(R.id.editText_devname);
        imagePhoto = (ImageView) findViewById(R.id.image_device_photo);
        cameraMSISDN = getIntent().getStringExtra("number");
        // camera is null when DMManager has no device with this number; the photo is then not
        // loaded and the mask is shown.
        Camera2 camera = DMManager.getInstance().findDeviceByAccount(cameraMSISDN); 
        if (camera != null) {
            loadPhoto(imagePhoto, camera);
        }
        if (camera == null || !camera.isAccessible()) {
            findViewById(R.id.panel_mask).setVisibility(View.VISIBLE);
            editName.setEnabled(false);
        }

        // Example: a camera with an empty label and number N shows N in the field; for an
        // inaccessible camera the send handler later accepts N as the unchanged default.
        String name = cameraMSISDN;
        if (camera != null) {
            name = camera.getLabel();
            if (TextUtils.isEmpty(name)) {
                name = cameraMSISDN;
            }
        }
        editName.setText(name);

        // Both listeners stay registered until onDestroy, unless cameraListener removes itself
        // first.
        MessageDispatcher.addListener(messageListener);
        
        CameraListenerManager.getInstance().addListener(cameraListener);
        
    }

    @Override
    protected void onDestroy() {
        MessageDispatcher.removeListener(messageListener);
        CameraListenerManager.getInstance().removeListener(cameraListener);
        super.onDestroy();
    }

    PopupWindow pop;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        case R.id.btn_send:
            // The limit counts bytes in the platform default charset, not characters. Sixteen
            // ASCII letters pass, while six characters of three bytes each (18 bytes in UTF-8) are
            // rejected.
            if (editName.getText().toString().getBytes().length > 16) {
                Toast.makeText(context, R.string.name_too_long, Toast.LENGTH_SHORT).show();
                return;
            }
            Camera2 camera = DMManager.getInstance().findDeviceByAccount(cameraMSISDN);

            if (camera == null) {
                Toast.makeText(this, R.string.sure_delete_device_confirm, Toast.LENGTH_SHORT).show();
                return;
            }

            String newName = editName.getText().toString();
            String name = camera.getLabel();
            
            // A null label is treated as empty so the equals and isEmpty checks below work.
            if (name == null) {
                name = "";
            }
            // Clearing an existing label is refused. When the old label and the new text are both
            // empty they are equal, so the next branch finishes without sending.
            if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(newName)) {
                Toast.makeText(context, R.string.name_cannot_null, Toast.LENGTH_LONG).show();
                break;
            }
            
            
            // An unchanged name needs no message: any new photo is saved locally and the screen
            // closes.
            if (newName.equals(name)) {
                if (hasPhotoToSave) {
                    savePhoto();
                    Toast.makeText(context, R.string.op_success, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
                finish();
                break;
            }

            // An inaccessible camera cannot be renamed. Only the default text (its number over an
            // empty label) is accepted, so a photo-only change still goes through.
            if (!camera.isAccessible()) {
                if (newName.equals(cameraMSISDN) && TextUtils.isEmpty(name)) {
                    if (hasPhotoToSave) {
                        savePhoto();
                        Toast.makeText(context, R.string.op_success, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    Toast.makeText(this, R.string.sure_delete_device_confirm, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // A second press while sending does nothing; the flag is set before the thread starts.
            if (sending) {
                break;
            }
            sending = true;
            System.out.println("send!!!!");
            new Thread() {
                public void run() {
                    // The message is built from the field's text at the moment the thread runs,
                    // not at the moment of the click.
                    controlMessage = new CommandMessage(2,
                            1, editName.getText().toString(),
                            null, null, null, null, null, null, null, null);
                    controlMessage.sendTextTo(cameraMSISDN);
                };
            }.start();

            // 32000L is 32 seconds; the message listener removes this callback when a status for
            // the message arrives.
            handler.postDelayed(setNametimeOut, 32000L);
            break;
        case R.id.btn_photo:
            showPopMenu();
            break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // One placeholder item keeps the options menu non-empty, so the menu key reaches
        // onMenuOpened.
        menu.clear();
        menu.add("menu");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            showPopMenu();
        }
        // Returning false stops the system menu from showing, so the menu key only toggles the
        // photo popup.
        return false;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editName.getWindowToken(), 0);
    }

    private ImageView imagePhoto;

    private void showPopMenu() {
        hideKeyboard();

        View vi = LayoutInflater.from(DeviceEditActivity.this).inflate(R.layout.popmenu, null);
        // The popup and its button listeners are set up on the first call only and reused
        // afterwards.
        if (pop == null) {
            pop = new PopupWindow(vi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // Wiring goes by id: pop_takephoto calls selectPhoto, and the gallery button calls
            // takePhoto.
            Button btnSelectPhoto = (Button) vi.findViewById(R.id.pop_takephoto);
            Button btnTakePhoto = (Button) vi.findViewById(R.id.activity_my_contacts_photo_popupwindow_gallery);
            Button btnCancel = (Button) vi.findViewById(R.id.cancel);
            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.setAnimationStyle(R.style.AnimBottom);
            btnTakePhoto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                    takePhoto();
                }
            });

            btnSelectPhoto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                    selectPhoto();
                }
            });

            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }
            });
        }

        pop.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, vi.getHeight());
    }

    /**
     * Request codes matched in onActivityResult for camera capture, picker result and crop result.
     */
    private static final int RESULT_CAMERA = 0;

    private static final int PHOTO_PICKED_WITH_DATA = 3021;

    private static final int PHOTO_CROPED_WITH_DATA = 3022;

    final void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The capture is written to this path, and onActivityResult reads mPhotoPath again to
            // crop it, so it must stay set until the result arrives.
            mPhotoPath = StorageUtils.getPhotoPath();

            File file = new File(mPhotoPath);
            // A missing file is created first; if createNewFile returns false, the capture is not
            // started and the storage toast is shown.
            if (!file.exists()) {
                if (file.createNewFile()) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent, RESULT_CAMERA);
                } else {
                    Toast.makeText(context, R.string.cant_access_sdcard, Toast.LENGTH_SHORT).show();
                }
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, RESULT_CAMERA);
            }
        } catch (Exception e) {
            // Any exception here, such as an I/O error or no activity for the capture intent,
            // shows the same storage toast.
            e.printStackTrace();
            Toast.makeText(context, R.string.cant_access_sdcard, Toast.LENGTH_SHORT).show();
        }
    }

    protected void selectPhoto() {
        try {
            // The pick intent asks for a square crop that returns the bitmap in the result data,
            // so its result goes straight to the bitmap case.
            Intent intent = getPhotoPickIntent(this);
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.no_selectpic, Toast.LENGTH_SHORT).show();
        }
    }

    private String mPhotoPath;

    protected void doCropPhoto(File tempFile) {
        try {
            Intent intent = getCropImageIntent(Uri.fromFile(tempFile));
            startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.op_failed, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Width and height come from dimension resources truncated to int. With a 1:1 aspect and
     * return-data set, the cropped bitmap comes back in the "data" extra.
     */
    private Intent getCropImageIntent(Uri uri) {
        Resources resources = context.getResources();
        int imageWidth = (int) resources.getDimension(R.dimen.device_photo_width);
        int imageHeight = (int) resources.getDimension(R.dimen.device_photo_height);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", imageWidth);
        intent.putExtra("outputY", imageHeight);
        intent.putExtra("return-data", true);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the current photo and hasPhotoToSave as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

        case RESULT_CAMERA:
            // A capture result leads to a crop request, whose own result then lands in the bitmap
            // case below.
            doCropPhoto(new File(mPhotoPath));
            break;

        case PHOTO_PICKED_WITH_DATA:
        case PHOTO_CROPED_WITH_DATA:
            Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
            // The image tag holds the drawable that savePhoto stores. The previous bitmap is
            // recycled before it is replaced.
            // Until a photo is picked the tag is the camera SnapshotCache shows.
            if (imagePhoto.getTag() instanceof BitmapDrawable) {
                Bitmap tempBitmap = ((BitmapDrawable) imagePhoto.getTag()).getBitmap();
                if (tempBitmap != null) {
                    tempBitmap.recycle();
                }
            }
            // The bitmap is wrapped in one drawable that is both shown and kept as the tag, so
            // savePhoto stores what the user sees.
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
            imagePhoto.setTag(drawable);
            imagePhoto.setImageDrawable(drawable);
            hasPhotoToSave = true;
            break;
        }
    }

    public static Intent getPhotoPickIntent(Context context) {
        Resources resources = context.getResources();
        int imageWidth = (int) resources.getDimension(R.dimen.device_photo_width);
        int imageHeight = (int) resources.getDimension(R.dimen.device_photo_height);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", imageWidth);
        intent.putExtra("outputY", imageHeight);
        intent.putExtra("return-data", true);
        return intent;
    }
    
    private void loadPhoto(ImageView photoView, Camera2 camera) {
        // Work on a copy so the stored device keeps its own status
        try {
            // If clone throws, setStatus is skipped and the original device is passed on
            // unchanged.
            camera = (Camera2) camera.clone();
            camera.setStatus(1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The default photo drawable and the activity's handler are passed to SnapshotCache
        // together with the device.
        SnapshotCache.getInstance().displayImage(this, photoView, getResources()
                .getDrawable(R.drawable.device_default_photo), handler, camera);
    }
    
    /**
     * Called only from success paths guarded by hasPhotoToSave, so the tag then holds the picked
     * drawable; the device is looked up again by number.
     */
    final void savePhoto() {
        Camera2 camera = DMManager.getInstance().findDeviceByAccount(cameraMSISDN);
        SnapshotCache.getInstance().saveSnapshot(camera,
                (BitmapDrawable)imagePhoto.getTag(), null);
    }
}
