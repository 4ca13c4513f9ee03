/*
 * Static helpers that resize, recolour and reshape bitmaps, and size a SurfaceView to a video.
 * decodeSampledBitmap reads only the image bounds first, passes them to calculateInSampleSize,
 * then decodes again with the resulting subsampling factor. toGrayscaleDrawable wraps toGrayscale.
 * The remaining methods do not depend on each other.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class BitmapUtils {
	
	/**
	 * Returns 1 when the image already fits within both requested sizes. Otherwise it returns the
	 * smaller of the rounded height and width ratios, so the decoded image stays at least about as
	 * large as requested on one axis. Example: a 4000x3000 image for 1000x1000 gives ratios 3
	 * (height) and 4 (width), so the factor is 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		
		final int imageHeight = options.outHeight;
		final int imageWidth = options.outWidth;
		
		int inSampleSize = 1;
		
		if(imageHeight > reqHeight || imageWidth > reqWidth) {			
			final int heightRatio = Math.round((float)imageHeight / reqHeight);
			final int widthRatio = Math.round((float)imageWidth / reqWidth);
			
			inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);
		}		
		return inSampleSize;
	}
	
	public static Bitmap scaleToScreenWidth(Context context, Bitmap sourceBitmap) {
		final int screenWidth = ScreenUtils.getScreenWidth(context);
		
		final int bmpWidth = sourceBitmap.getWidth();
		final int bmpHeight = sourceBitmap.getHeight();
		
		// Dividing both sides by the width ratio keeps the aspect ratio, and ceil rounds up.
		// Example: a 2160x1440 bitmap on a 1080-wide screen gives ratio 2 and an output of
		// 1080x720.
		final float ratio = (float)sourceBitmap.getWidth() / screenWidth;

		
		final int outWidth = (int) Math.ceil(bmpWidth / ratio);
		final int outHeight = (int) Math.ceil(bmpHeight / ratio);
		return Bitmap.createScaledBitmap(sourceBitmap, outWidth, outHeight, true);
	}
	
	public static Bitmap toGrayscale(Bitmap bitmapOriginal){
		int height = bitmapOriginal.getHeight();
		
		// RGB_565 has no alpha channel, so the gray copy drops any transparency of the source.
		Bitmap grayBitmap = Bitmap.createBitmap(bitmapOriginal.getWidth(),
				                                height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(grayBitmap);
		
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns each pixel into a gray of matching brightness.
		cm.setSaturation(0.0f);
		
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		
		canvas.drawBitmap(bitmapOriginal, 0.0f, 0.0f, paint);
		return grayBitmap;
	}
	
	public static Bitmap toRoundedCorners(Bitmap src, int px) {
        final int width = src.getWidth();
        final int height = src.getHeight();

        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        final float roundPx = px;

        paint.setAntiAlias(true);
        // Clearing to fully transparent keeps everything outside the rounded rectangle transparent
        // in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The rounded rectangle only acts as a mask. Its colour does not show, because SRC_IN
        // below keeps source pixels only where this shape is opaque.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);

        return output;
    }
	
	public static Bitmap decodeSampledBitmap(String bitmapPath, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		
		// The first pass only fills outWidth and outHeight without allocating pixels, and the
		// sample size is computed from them.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bitmapPath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inInputShareable = true;
		options.inPurgeable = true;
		
		// The second pass decodes with the subsampling applied. A factor of 2 gives roughly half
		// the width and half the height.
		return BitmapFactory.decodeFile(bitmapPath, options);
	}
	
	public static BitmapDrawable toGrayscaleDrawable(BitmapDrawable bitmapDrawable) {
		Bitmap grayBitmap = toGrayscale(bitmapDrawable.getBitmap());
		return new BitmapDrawable(grayBitmap);
	}
	
	public static void fitSurfaceView(SurfaceView sv, int videoWidth, int videoHeight, 
	                                  int screenWidth, int screenHeight) {
		// Takes the larger of the screen-to-video ratios, then divides the screen size by it.
		// Example: a 1080x1920 screen with a 1280x720 video gives scaleX 0.84 and scaleY 2.67, so
		// the view becomes 405x720.
		final float scaleX = (float)screenWidth / videoWidth;
		final float scaleY = (float)screenHeight / videoHeight;
		final float scale = Math.max(scaleX, scaleY);
		
		final int scaledWidth = (int) Math.ceil(screenWidth / scale);
		final int scaledHeight = (int) Math.ceil(screenHeight / scale);
		
		Logger2.logError(videoWidth + "x" + videoHeight + ", " 
		           + scaledWidth + "x" + scaledHeight);
		
		// Writes the size into the existing layout params and reapplies them so the view lays
		// itself out again.
		ViewGroup.LayoutParams layoutParams = sv.getLayoutParams();
		layoutParams.width = scaledWidth;
		layoutParams.height = scaledHeight;
		sv.setLayoutParams(layoutParams);
	}
	
}
