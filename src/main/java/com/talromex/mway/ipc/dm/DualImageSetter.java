/*
 * Runs on the handler's thread. It applies the loaded drawable to both views, or the default
 * monitor background when loading returned null.
 */
package com.talromex.mway.ipc.dm;

import android.graphics.drawable.BitmapDrawable;

import com.talromex.mway.ipc.R;

class DualImageSetter implements Runnable {
	final DualImageLoadThread loader;
	final BitmapDrawable drawable;

	DualImageSetter(DualImageLoadThread loadThread, BitmapDrawable drawable) {
		loader = loadThread;
		this.drawable = drawable;
	}

	public void run() {
		// The tag is checked again because the view may have been rebound between the post and
		// this run.
		if (loader.view.getTag() == loader.item) {
			if (drawable != null) {
				loader.view.setBackgroundDrawable(drawable);
				loader.secondView.setBackgroundDrawable(drawable);
			} else {
				loader.view.setBackgroundResource(R.drawable.default_monitor_bg);
				loader.secondView.setBackgroundResource(R.drawable.default_monitor_bg);
			}
		}
	}
}
