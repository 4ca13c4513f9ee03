/* Stand-in for the Weibo SDK's ImageObject (the picture of a Weibo post); a plain holder. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap image;

    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
