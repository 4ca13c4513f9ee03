/*
 * Scales a bitmap so its width matches a given screen width while keeping its aspect ratio; the
 * context-taking method simply forwards to the width-based one.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

/**
 *缩放图片
 */
public class BitmapUtil {
    private static int scale = 1;
    private static int maxSize = 1048576;  //1024*1024;

    
    /**
     * The context is not used, so the result is the same as calling scaleBitmapToWidth directly.
     */
    public static Bitmap scaleBitmapForContext(Context context, Bitmap bitmap, int screenWidth, int screenHeight){
        return scaleBitmapToWidth(bitmap, screenWidth, screenHeight);
    }

    /* 按指定宽度等比缩放图片 */
    public static Bitmap scaleBitmapToWidth(Bitmap bitmap ,int screenWidth, int screenHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Log.e("jj", "图片宽度" + width + ",screenWidth=" + screenWidth);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) screenWidth) / width;
        float scaleHeight = ((float) screenHeight) / height;
        // Both axes use the width ratio, so height follows width: a 400x300 bitmap with
        // screenWidth 800 is scaled by 2 to 800x600.
        matrix.postScale(scaleWidth, scaleWidth);

        // Passing true turns on filtering, which smooths the pixels when the image is scaled.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return newBitmap;
    }
}
