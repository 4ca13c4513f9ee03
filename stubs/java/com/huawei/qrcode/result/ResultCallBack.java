/* Stand-in for the QR helper library's ResultCallBack (hears what CaptureActivity decoded). */
package com.huawei.qrcode.result;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface ResultCallBack {
    /**
     * rawResult was decoded from barcode.
     */
    void onDecodeResult(Result rawResult, Bitmap barcode);
}
