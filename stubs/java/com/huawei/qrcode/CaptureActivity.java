/* Stand-in for the QR helper library's CaptureActivity (a QR scanner screen); the camera is a device that cannot be had here, so no preview runs, and what the screen is handed is decoded by zxing. */
package com.huawei.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.qrcode.result.ResultCallBack;

public abstract class CaptureActivity extends Activity {
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
    }

    /**
     * The screen's layout.
     */
    public abstract int getLayoutID();

    /**
     * Hears each code decoded.
     */
    public abstract ResultCallBack getResultCallBack();

    /**
     * Decodes the code in image and hands it to getResultCallBack(); an image without a code is
     * passed over, and scanning carries on.
     */
    protected void decode(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result result;
        try {
            result = reader.decodeWithState(bitmap);
        } catch (NotFoundException e) {
            return;
        } finally {
            reader.reset();
        }
        getResultCallBack().onDecodeResult(result, image);
    }
}
