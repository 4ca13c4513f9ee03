/* Stand-in for the Ezviz-bundled Universal Image Loader's FadeInBitmapDisplayer; hands on to the real Universal Image Loader 1.9.5 one. */
package com.videogo.universalimageloader.core.display;

import android.view.View;

public final class FadeInBitmapDisplayer {
    private FadeInBitmapDisplayer() {
    }

    /**
     * Fades view in over durationMillis.
     */
    public static void animate(View view, int durationMillis) {
        com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(view, durationMillis);
    }
}
