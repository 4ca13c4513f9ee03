package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

/**
 * Chooses and applies the preview configuration of the scanning camera for CameraHolder.
 */
final class CameraSettings {
    private static final String TAG = CameraSettings.class.getSimpleName();
    private final Context context;
    private Point previewSize;

    CameraSettings(Context context) {
        this.context = context;
    }

    /**
     * Picks the preview size: of the sizes no larger than the screen, the one whose shape is closest
     * to the screen's, the larger one on a tie. Sizes are in the sensor's landscape terms, so the
     * screen is compared as landscape too. With no such size the camera's current one is kept.
     */
    void initialize(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        int screenLong = Math.max(screen.x, screen.y);
        int screenShort = Math.min(screen.x, screen.y);
        float screenRatio = (float) screenLong / screenShort;

        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width * size.height > screenLong * screenShort) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        if (best == null) {
            best = parameters.getPreviewSize();
        }
        previewSize = new Point(best.width, best.height);
        Log.i(TAG, "Screen " + screenLong + "x" + screenShort + ", preview " + previewSize.x + "x"
                + previewSize.y);
    }

    /**
     * Applies the preview size and, unless safeMode, auto focus (the scan screen triggers focusing
     * itself). Throws RuntimeException when the camera rejects the parameters.
     */
    void setParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (!safeMode && parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        parameters.setPreviewSize(previewSize.x, previewSize.y);
        camera.setParameters(parameters);
    }

    /**
     * @return the chosen preview size (x width, y height, landscape), set by initialize
     */
    Point getPreviewSize() {
        return previewSize;
    }
}
