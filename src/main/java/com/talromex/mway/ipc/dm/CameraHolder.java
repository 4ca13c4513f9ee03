/*
 * Opens the default camera, applies settings through a CameraSettings helper, and releases it
 * again. One holder owns at most one Camera at a time. openCamera and releaseCamera are
 * synchronized on the holder, so opening and releasing never interleave. If the camera rejects the
 * helper's parameters, the parameters read at open time are restored and the helper is called a
 * second time.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * CameraHolder.java
 * 
 * 摄像头设置工具类
 */
public final class CameraHolder {
	private static final String TAG = CameraHolder.class.getSimpleName();
	/**
	 * Null before the first open and after releaseCamera.
	 */
	private Camera camera;
	/**
	 * Stays true across release and reopen, so settings.initialize runs at most once for each
	 * holder.
	 */
	private boolean configured;
	private final CameraSettings settings;

	public CameraHolder(Context context) {
		settings = new CameraSettings(context);
	}

	public Camera getCamera() {
		return camera;
	}

	public Point getPreviewSize() {
		return settings.getPreviewSize();
	}

	public synchronized void openCamera() throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {

			try {
				theCamera = Camera.open();
			} catch (Exception e1) {
				// A failed open is retried once after a one-second pause. A second failure is
				// swallowed and reported through the null check below.
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				try {
					theCamera = Camera.open();
				} catch (Exception e3) {
				}
			}
			// Camera.open also returns null when the device has no back-facing camera.
			if (theCamera == null) {
				throw new IOException();
			}
			camera = theCamera;
		}
		if (!configured) {
			configured = true;
			settings.initialize(theCamera);
		}
		// The camera's parameters are captured before the helper changes them, so they can be
		// restored if the camera rejects the change.
		String parameters = null;
		Camera.Parameters initialParams = theCamera.getParameters();
		if (initialParams != null) {
			parameters = initialParams.flatten();
		}
		try {
			settings.setParameters(theCamera, false);
		} catch (RuntimeException re) {
			Log.w(TAG,
					"Camera rejected parameters. Setting only minimal safe-mode parameters");
			Log.i(TAG, "Resetting to saved camera params: " + parameters);
			// If no parameters could be captured, the method returns with the camera open but
			// unconfigured.
			if (parameters == null) {
				return;
			}
			Camera.Parameters param = theCamera.getParameters();
			param.unflatten(parameters);
			try {
				theCamera.setParameters(param);
				// The helper is called again with its second argument true, which the log text
				// calls safe mode.
				settings.setParameters(theCamera, true);
			} catch (RuntimeException re2) {
				Log.w(TAG,
						"Camera rejected even safe-mode parameters! No configuration");
			}
		}
	}

	public synchronized void releaseCamera() {
		if (camera != null) {
			// Callbacks are cleared before release so that none fire on a released camera.
			camera.setAutoFocusMoveCallback(null);
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}
}
