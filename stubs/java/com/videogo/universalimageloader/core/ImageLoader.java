/* Stand-in for the Universal Image Loader bundled in the Ezviz open SDK (com.videogo.universalimageloader); hands the loading on to the real Universal Image Loader 1.9.5, set up by EzvizAPI.init. */
package com.videogo.universalimageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Loads uri into imageView with options, telling listener how it went.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
            ImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView,
                options.options, listener);
    }

    /**
     * Cancels the load pending for imageView, if any.
     */
    public void cancelDisplayTask(ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(imageView);
    }
}
