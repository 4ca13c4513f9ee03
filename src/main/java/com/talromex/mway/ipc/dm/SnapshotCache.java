/*
 * Holds camera snapshots in memory as soft-referenced drawables, in color and grayscale, and falls
 * back to image files on storage. displayImage and displayImagePair read the map first; on a miss
 * they start a loader thread that calls loadFromDisk. loadFromDisk picks a file, deletes extra
 * copies, stores the large keys and returns the drawable on a background thread, and the handler
 * applies it. saveSnapshot stores the small keys and writes a JPEG file, and removeSnapshot clears
 * all four keys of a device.
 */
package com.talromex.mway.ipc.dm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.utils.BitmapUtils;
import com.talromex.mway.ipc.utils.CloseUtils;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.StorageUtils;
import com.talromex.mway.ipc.utils.StorageUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 摄像头快照工具
 * 主要用于读取和保存本地摄像头的快照
 * 外部存储中找到的同名快照会被清理。
 */
public class SnapshotCache {
	/**
	 * Maps keys (dial number plus a state suffix) to SoftReference-wrapped BitmapDrawables. The
	 * garbage collector may clear values, so every reader must null-check get(). The map is
	 * synchronized; readers take one get.
	 */
	public static Map cache;
	/**
	 * Created eagerly in the static initializer, so getInstance never returns null.
	 */
	private static SnapshotCache instance;

	static {
		instance = new SnapshotCache();
		cache = Collections.synchronizedMap(new HashMap());
	}

	/**
	 * Synchronized on the instance, so concurrent loader threads decode one at a time. It returns
	 * null when storage is unavailable, when no "icon_" file ends with the device id plus ".jpg"
	 * or ".jpeg", or when neither of the first two sorted files decodes.
	 */
	synchronized BitmapDrawable loadFromDisk(int width, int height,
			int cornerRadius, Camera2 camera, boolean largeKeys) {
		BitmapDrawable bitmapDrawable = null;
		if (StorageUtils.isStorageAvailable()) {
			String deviceId = camera.getDevId();
			File photoDir = StorageUtils.getImageDir();
			SnapshotFileFilter filter = new SnapshotFileFilter(this, deviceId);
			File[] files = photoDir.listFiles(filter);
			if ((files != null) && (files.length > 0)) {
				// Matching copies in the thumbnail directory are deleted, but only when the image
				// directory holds at least one match.
				File sdcardPhotoDir = StorageUtils.getImageThumbnailDir();
				File[] sdcardFiles = sdcardPhotoDir.listFiles(filter);
				if ((sdcardFiles != null) && (sdcardFiles.length > 0)) {
					int length = sdcardFiles.length;
					for (int i = 0; i < length; i++) {
						File dirtyFile = sdcardFiles[i];
						Logger2.logError("clean dirty camera photo image: "
								+ dirtyFile.getAbsolutePath());
						LogUtil.logInfo("clean dirty camera photo image: "
								+ dirtyFile.getAbsolutePath());
						dirtyFile.delete();
					}
				}
				// After the descending sort, files[0] has the greatest name.
				if (files.length > 1) {
					Arrays.sort(files, new FileNameComparator(this));
				}
				File file = files[0];
				String filePath = file.getAbsolutePath();
				Bitmap bitmap = BitmapUtils.decodeSampledBitmap(filePath,
						width, height);
				// Only the second file is tried as a fallback, never a third.
				if ((bitmap == null) && (files.length > 1)) {
					file = files[1];
					filePath = file.getAbsolutePath();
					bitmap = BitmapUtils
							.decodeSampledBitmap(filePath, width, height);
				}
				// Every match after index 1 is deleted whether or not decoding succeeded. With
				// four matches, indexes 2 and 3 go.
				if (files.length > 2) {
					for (int i = 2; i < files.length; i++) {
						file = files[i];
						filePath = file.getAbsolutePath();
						Logger2.logError("clean dirty camera photo image: "
								+ filePath);
						LogUtil.logInfo("clean dirty camera photo image: "
								+ filePath);
						file.delete();
					}
				}
				if (bitmap != null) {
					Bitmap roundedBitmap = BitmapUtils.toRoundedCorners(bitmap, cornerRadius);
					// The gray copy is made from the unrounded bitmap and then rounded on its own.
					Bitmap grayBitmap = BitmapUtils.toGrayscale(bitmap);
					grayBitmap = BitmapUtils.toRoundedCorners(grayBitmap,
							cornerRadius);
					bitmapDrawable = new BitmapDrawable(roundedBitmap);
					BitmapDrawable grayBitmapDrawable = new BitmapDrawable(
							grayBitmap);

					// largeKeys selects the large keys read by displayImage. Otherwise the small keys
					// that saveSnapshot writes are used.
					if (largeKeys) {
						cache.put(getLargeCacheKey(camera, true),
								new SoftReference(bitmapDrawable));
						cache.put(getLargeCacheKey(camera, false),
								new SoftReference(grayBitmapDrawable));
					} else {
						cache.put(getCacheKey(camera, true),
								new SoftReference(bitmapDrawable));
						cache.put(getCacheKey(camera, false),
								new SoftReference(grayBitmapDrawable));
					}
					// Both versions are cached, but an offline camera gets the grayscale drawable
					// back.
					if (!camera.isOnline()) {
						bitmapDrawable = grayBitmapDrawable;
					}
				}
			}
		}
		return bitmapDrawable;
	}

	public static SnapshotCache getInstance() {
		return instance;
	}

	/**
	 * 获取相应摄像头快照在存储空间中的完整路径.
	 * @param item 摄像头对象
	 * @return 快照图片在存储空间中的完整路径
	 */
	public static String getSnapshotFilePath(Camera2 item) {
		String dialNumber = item.getDialNumber();
		return StorageUtils.getCameraPhotoDir() + dialNumber + ".jpg";
	}

	/**
	 * For dial number "1001" this returns "1001[online]" or "1001[offline]". These are the small
	 * keys.
	 */
	public static String getCacheKey(Camera2 item, boolean isOnline) {
		String dialNumber = item.getDialNumber();
		return dialNumber + (isOnline ? "[online]" : "[offline]");
	}

	/**
	 * endsWith is case-sensitive, so "icon_a.JPG" is rejected.
	 */
	public static boolean isIconFileName(String fileName) {
		return (fileName != null) && (!"".equals(fileName))
				&& (fileName.startsWith("icon_"))
				&& ((fileName.endsWith(".jpg")) || (fileName.endsWith(".jpeg")));
	}

	/**
	 * For dial number "1001" this returns "1001[large_online]" or "1001[large_offline]".
	 */
	private static String getLargeCacheKey(Camera2 item, boolean isOnline) {
		String dialNumber = item.getDialNumber();
		return dialNumber + (isOnline ? "[large_online]" : "[large_offline]");
	}

	public void displayImage(Context context, ImageView imageView,
			Drawable defaultDrawable, Handler handler, Camera2 item) {
		// The tag is set before anything else so that the loader thread and the setter can tell
		// whether the view was rebound to another item.
		imageView.setTag(item);

		// The key follows the item's current online state, so a camera that goes offline reads the
		// grayscale entry.
		String key = getLargeCacheKey(item, item.isOnline());
		SoftReference ref = (SoftReference) cache.get(key);
		if (ref != null) {
			BitmapDrawable drawable = (BitmapDrawable) ref.get();
			if (drawable != null) {
				imageView.setBackgroundDrawable(drawable);
				return;
			}
			// A cleared soft reference is removed and the load falls through to disk. Unlike
			// displayImagePair, the view keeps its old background while loading.
			cache.remove(key);
		}
		Thread thread = new ImageLoadThread(this, context, item, imageView, handler);
		thread.start();
	}

	public void displayImagePair(Context context, ImageView imageView1,
			ImageView imageView2, Drawable defaultDrawable, Handler handler,
			Camera2 item) {
		// Only the first view is tagged, and the loader threads check only that view.
		imageView1.setTag(item);
		String key = getLargeCacheKey(item, item.isOnline());
		SoftReference ref = (SoftReference) cache.get(key);
		if (ref != null) {
			BitmapDrawable drawable = (BitmapDrawable) ref.get();
			if (drawable != null) {
				imageView1.setBackgroundDrawable(drawable);
				imageView2.setBackgroundDrawable(drawable);
				return;
			}
			cache.remove(key);
			// The default background shows on both views until the loader thread posts its result.
			imageView1.setBackgroundResource(R.drawable.default_monitor_bg);
			imageView2.setBackgroundResource(R.drawable.default_monitor_bg);
		} else {
			imageView1.setBackgroundResource(R.drawable.default_monitor_bg);
			imageView2.setBackgroundResource(R.drawable.default_monitor_bg);
		}
		Thread thread = new DualImageLoadThread(this, context, item, imageView1,
				handler, imageView2);
		thread.start();
	}

	public void saveSnapshot(Camera2 item, BitmapDrawable drawable, VideotapeListener listener) {
		// The device's cached entries are cleared first. Only the small keys are filled again, so
		// displayImage misses and reloads from disk.
		removeSnapshot(item.getDevId());
		cache.put(getCacheKey(item, true), new SoftReference(drawable));
		BitmapDrawable grayDrawable = BitmapUtils.toGrayscaleDrawable(drawable);
		cache.put(getCacheKey(item, false), new SoftReference(grayDrawable));

		String filePath = getSnapshotFilePath(item);
		File file = new File(filePath);
		// The old file is deleted and then created again before the JPEG is written at quality
		// 100.
		StorageUtils2.deleteFile(file);

		FileOutputStream stream = null;
		try {
			StorageUtils2.createFile(file);
			stream = new FileOutputStream(file);
			drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			CloseUtils.closeQuietly(stream);
		}
		VideotapeDispatcher.notifyPhotoUpdated(listener);
	}

	public void removeSnapshot(String deviceId) {
		Logger2.logWithCaller("remove snapshot cache: "
				+ deviceId);
		// The device is looked up through DMManager. If the id is unknown, no keys are removed,
		// but the update notification is still sent with a null listener.
		Camera2 camera = DMManager.getInstance().getDeviceById(
				deviceId);
		if (camera != null) {
			cache.remove(getCacheKey(camera, true));
			cache.remove(getCacheKey(camera, false));
			cache.remove(getLargeCacheKey(camera, true));
			cache.remove(getLargeCacheKey(camera, false));
		}

		VideotapeDispatcher.notifyPhotoUpdated(null);
	}
}
