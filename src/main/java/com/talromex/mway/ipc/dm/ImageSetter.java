/*
 * Runs on the handler's thread. It sets the loaded drawable as the view's background, or the
 * default monitor background when loading returned null.
 */
package com.talromex.mway.ipc.dm;

import android.graphics.drawable.BitmapDrawable;

import com.talromex.mway.ipc.R;

class ImageSetter implements Runnable {
	final ImageLoadThread loader;
	final BitmapDrawable drawable;

	ImageSetter(ImageLoadThread loadThread, BitmapDrawable drawable) {
		loader = loadThread;
		this.drawable = drawable;
	}

	public void run() {
		// The tag is checked again because the view can be reused between the post and this run.
		if (loader.view.getTag() == loader.item) {
			if (drawable != null) {
				loader.view.setBackgroundDrawable(drawable);
			} else
				loader.view.setBackgroundResource(R.drawable.default_monitor_bg);
		}
	}
}
