/*
 * Shows one saved picture full screen and lets the user swipe to neighbouring pictures, delete the
 * current one or share it. onCreate reads the record list, the current record, the picture count
 * and the path array from the launch intent, finds the position of the current path and loads that
 * picture through setBigImage. setBigImage resolves the file name and decodes a bitmap bounded by
 * the screen size. It then hands the bitmap to the drag view, whose usable height is set once a
 * layout pass reveals the status bar height. The gesture listener moves index through both the
 * path array and the record list, keeping imagePath, showImage and the date label in step; delete
 * and share act on that current state.
 */
package com.talromex.mway.ipc.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.GestureListener;
import com.talromex.mway.ipc.dm.PictureCache;
import com.talromex.mway.ipc.model.ImageRecord;
import com.talromex.mway.ipc.utils.BitmapUtil;
import com.talromex.mway.ipc.utils.BitmapUtils;
import com.talromex.mway.ipc.utils.ScreenUtils;
import com.talromex.mway.ipc.views.DragImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 大图页面
 */

public class PictureManageBigPictureActivity extends BaseActivity implements View.OnClickListener {

    String imagePath;
    DragImageView image;
    /**
     * Full display size, read in onCreate; the status bar height is subtracted from the height
     * before it reaches the image view.
     */
    int window_width, window_height;
    /**
     * Status bar height, 0 until a layout pass measures it.
     */
    int state_height;
    /**
     * Position of the shown picture. It indexes both imagePathArrayAll and listImageAll, so the
     * two must be in the same order.
     */
    int index;
    String[] imagePathArrayAll;
    int ImageListSize; // 图片总个数
    TextView tv_imageDate;
    List listImageAll; // 全部图片
    ImageRecord showImage;
    private ViewTreeObserver viewTreeObserver;

    private void loadDataFailed() {
        finish();
    }

    /**
     * Resolves the file name. If the file is missing and the name lacks ".jpg" but contains
     * "jpg_", ".jpg" is appended. If that file is missing too, a ".jpg" ending is swapped for
     * ".jpeg", e.g. "a.jpg_1" becomes "a.jpg_1.jpg", then "a.jpg_1.jpeg".
     */
    final void setBigImage(String path) {
        // A null or empty path shows a toast and closes the viewer.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context, R.string.picture_not_found, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            File myfile = new File(path);
            if (!myfile.exists() && !path.endsWith(".jpg") && path.contains("jpg_")) {
                path = path + ".jpg";
                myfile = new File(path);
            }
            if (!myfile.exists()) {
                // A path that does not end in ".jpg" is left as is and simply checked again.
                if (path.endsWith(".jpg")) {
                    path = path.substring(0, path.lastIndexOf(".jpg")) + ".jpeg";
                }
                myfile = new File(path);
            }
            if (myfile.exists()) {
                // Decoding is first bounded by the screen size and the result is then scaled to
                // the window size; a null bitmap from these steps closes the viewer.
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(
                        myfile.getAbsolutePath(),
                        ScreenUtils.getScreenWidth(context),
                        ScreenUtils.getScreenHeight(context));
                bitmap = BitmapUtil.scaleBitmapForContext(this,
                        bitmap, window_width, window_height);
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                    image.setmActivity(this);
                    // Each call, including the one on every swipe, registers another listener.
                    // Once the first listener sets state_height, later listeners skip the
                    // measurement and remove themselves on their first callback.
                    viewTreeObserver = image.getViewTreeObserver();
                    viewTreeObserver
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    if (state_height == 0) {
                                        Rect frame = new Rect();
                                        getWindow()
                                                .getDecorView()
                                                .getWindowVisibleDisplayFrame(frame);
                                        // The top of the visible frame is the status bar height;
                                        // for example, a 1920-pixel window with a 72-pixel bar
                                        // gives the view 1848 pixels of height.
                                        state_height = frame.top;
                                        image.setScreen_H(window_height - state_height);
                                        image.setScreen_W(window_width);
                                    }
                                    // If the frame top is still 0, the listener stays registered
                                    // and measures again on the next layout.
                                    if (state_height != 0) {
                                        image.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(this);
                                    }
                                }

                            });
                } else {
                    loadDataFailed();
                }
            } else {
                loadDataFailed();
            }
        }
    }

    private void shareImage(String path) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        final File image_file = new File(path);
        // The picture is sent as a file Uri with a wildcard type, and the user picks the target
        // from a chooser.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image_file));
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                new AlertDialog.Builder(context).setTitle(R.string.confirm_delete)
                        .setPositiveButton(
                                R.string.delete,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // showImage is the record currently on screen, kept in
                                            // step by the swipe handlers. A FileNotFoundException
                                            // is only printed, and the viewer stays open.
                                            PictureCache.deletePicture(context, showImage);
                                            Toast.makeText(context, R.string.delete_success,
                                                    Toast.LENGTH_LONG).show();

                                            finish();
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }).setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                break;

            case R.id.btn_share:
                // imagePath follows swipes, so the shared file is the one on screen.
                shareImage(imagePath);
                break;

            case R.id.back_image:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery_activity_picture_manage_big_picture_layout);
        WindowManager wm = this.getWindowManager();
        window_width = wm.getDefaultDisplay().getWidth();
        window_height = wm.getDefaultDisplay().getHeight();
        image = (DragImageView) findViewById(R.id.image_picture);
        tv_imageDate = (TextView) findViewById(R.id.tv_imageDate);
        Intent intent = getIntent();
        listImageAll = (List) intent.getSerializableExtra("listImageAll");
        showImage = (ImageRecord) intent.getSerializableExtra("image");

        // Bounds swiping; it defaults to 0 when the extra is missing.
        ImageListSize = intent.getIntExtra("image_ImageSize", 0);
        imagePath = showImage.path;
        tv_imageDate.setText(showImage.imageDate);
        imagePathArrayAll = intent.getStringArrayExtra("image_pathArrayAll");
        // The last matching path wins; without a match, index keeps its default of 0.
        for (int i = 0; i < imagePathArrayAll.length; i++) {
            if (imagePath.equals(imagePathArrayAll[i])) {
                index = i;
            }
        }
        setBigImage(imagePath);
        image.setLongClickable(true);

        // The activity is passed both as the target of the swipe callbacks and as the context.
        image.setOnTouchListener(new MyGestureListener(this, this));
    }

    /**
     * Holds the activity explicitly and changes its fields directly, because a static nested class
     * has no outer instance.
     */
    static class MyGestureListener extends GestureListener {

        final PictureManageBigPictureActivity activity;

        public MyGestureListener(PictureManageBigPictureActivity act, Context context) {
            super(context);
            activity = act;

        }

        @Override
        public boolean left() {
            // Moves to the next picture unless index is already ImageListSize - 1. With 5
            // pictures, a swipe at index 4 only shows the last-image toast.
            if (activity.index < activity.ImageListSize - 1) {
                activity.index++;
                activity.imagePath = activity.imagePathArrayAll[activity.index];
                activity.setBigImage(activity.imagePath);
                activity.showImage = (ImageRecord) activity.listImageAll.get(activity.index);
                activity.tv_imageDate.setText(activity.showImage.imageDate);
            } else {
                Toast.makeText(activity.context, R.string.last_image, Toast.LENGTH_SHORT).show();
            }
            // Pulls index back to the last position if it lies beyond the count; with
            // ImageListSize 0, for example, it becomes -1.
            if (activity.index >= activity.ImageListSize) {
                activity.index = activity.ImageListSize - 1;
            }
            return super.left();
        }

        @Override
        public boolean right() {
            // Moves to the previous picture unless index is already 0, where the first-image toast
            // is shown instead.
            if (activity.index > 0) {
                activity.index--;
                activity.imagePath = activity.imagePathArrayAll[activity.index];
                activity.setBigImage(activity.imagePath);
                activity.showImage = (ImageRecord) activity.listImageAll.get(activity.index);
                activity.tv_imageDate.setText(activity.showImage.imageDate);
            } else {
                Toast.makeText(activity.context, R.string.fisrt_image, Toast.LENGTH_SHORT).show();
            }
            // Raises a negative index back to 0, so the next swipe starts from the first position.
            if (activity.index < 0) {
                activity.index = 0;
            }
            return super.right();
        }
    }

}
