/* Stand-in for the Ezviz-bundled Universal Image Loader's SimpleImageLoadingListener; the real Universal Image Loader 1.9.5 one, with failures passed on as this package's FailReason. */
package com.videogo.universalimageloader.core.listener;

import android.view.View;

import com.videogo.universalimageloader.core.assist.FailReason;

public class SimpleImageLoadingListener
        extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    @Override
    public final void onLoadingFailed(String imageUri, View view,
            com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        onLoadingFailed(imageUri, view, new FailReason(failReason.getType(), failReason.getCause()));
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }
}
