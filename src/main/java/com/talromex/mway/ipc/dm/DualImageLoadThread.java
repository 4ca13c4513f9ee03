/*
 * Loads one camera's snapshot off the UI thread and hands it to the handler, which sets it on two
 * image views. It uses the same sizes as ImageLoadThread and checks the tag the same way. Only the
 * first view's tag is compared.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.utils.ScreenUtils;

class DualImageLoadThread extends Thread {
	final SnapshotCache cache;
	final Context context;
	final Camera2 item;
	final ImageView view;
	final Handler handler;
	final ImageView secondView;

	DualImageLoadThread(SnapshotCache snapshotCache, Context context,
			Camera2 item, ImageView view, Handler handler,
			ImageView secondView) {
		cache = snapshotCache;
		this.context = context;
		this.item = item;
		this.view = view;
		this.handler = handler;
		this.secondView = secondView;
	}

	/**
	 * The target is 232x174 dp with a corner radius of 0. Passing true fills the large cache keys
	 * that displayImagePair reads.
	 */
	public void run() {
		int width = ScreenUtils
				.dpToPx(context, 232.0F);
		int height = ScreenUtils
				.dpToPx(context, 174.0F);
		int cornerRadius = ScreenUtils
				.dpToPx(context, 0.0F);
		BitmapDrawable drawable = this.cache.loadFromDisk(width, height,
				cornerRadius, item, true);
		// The tag is compared by reference. If displayImagePair rebound the first view to another
		// Camera2 while this thread loaded, nothing is posted.
		if (view.getTag() == item) {
			handler.post(new DualImageSetter(this, drawable));
		}
	}
}
