package com.talromex.mway.ipc.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of an opened camera in portrait, hands each frame to the preview callback and
 * starts one auto focus (the screen repeats it from the focus callback). The camera belongs to the
 * caller; once setCameraRelease(true) says it was released, the view no longer touches it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = CameraPreview.class.getSimpleName();
    private final Camera camera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;
    private boolean cameraRelease;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
            Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        getHolder().addCallback(this);
    }

    public void setCameraRelease(boolean cameraRelease) {
        this.cameraRelease = cameraRelease;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (cameraRelease) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * (Re)starts the preview for the surface's new size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (cameraRelease) {
            return;
        }
        camera.stopPreview();
        try {
            // The scan screen is locked to portrait, the sensor is landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (IOException e) {
            Log.e(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (cameraRelease) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }
}
