/*
 * Fades in a banner image the first time its URI finishes loading and records that URI in the
 * fragment's fadedInUris. Cancelled and failed loads only run the base listener's handling.
 */
package com.talromex.mway.ipc.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.videogo.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.videogo.universalimageloader.core.listener.SimpleImageLoadingListener;

class BannerLoadingListener extends SimpleImageLoadingListener {

    final BannerPagerAdapter adapter;

    BannerLoadingListener(BannerPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap skips both the fade and the record, so the same URI still fades on a later
        // successful load.
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            // Shares fadedInUris with CoverLoadingListener, so a URI faded in once anywhere later
            // appears without animation.
            boolean firstDisplay = !adapter.fragment.fadedInUris.contains(imageUri);
            if (firstDisplay) {
                // The 500 ms fade runs before the URI is recorded, so only the first successful
                // display of a URI animates.
                FadeInBitmapDisplayer.animate(imageView, 500);
                adapter.fragment.fadedInUris.add(imageUri);
            }
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
    }

}
