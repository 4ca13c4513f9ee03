/*
 * Loads one camera's snapshot off the UI thread through SnapshotCache.loadFromDisk. It posts an
 * ImageSetter only while the view still shows the same item.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.utils.ScreenUtils;

class ImageLoadThread extends Thread {
	final SnapshotCache cache;
	final Context context;
	final Camera2 item;
	final ImageView view;
	final Handler handler;

	ImageLoadThread(SnapshotCache snapshotCache, Context context,
			Camera2 item, ImageView view, Handler handler) {
		cache = snapshotCache;
		this.context = context;
		this.item = item;
		this.view = view;
		this.handler = handler;
	}

	/**
	 * The target is 232x174 dp with no rounding. The true flag stores the result under the large
	 * keys that displayImage looks up.
	 */
	public void run() {
		int width = ScreenUtils.dpToPx(context, 232.0F);
		int height = ScreenUtils.dpToPx(context, 174.0F);
		int cornerRadius = ScreenUtils.dpToPx(context, 0.0F);
		BitmapDrawable drawable = this.cache.loadFromDisk(width, height,
				cornerRadius, item, true);
		// The comparison is by reference with the tag set in displayImage. A view rebound during
		// the load gets nothing.
		if (view.getTag() == item) {
			handler.post(new ImageSetter(this, drawable));
		}
	}
}
