/* Stand-in for the Ezviz-bundled Universal Image Loader's IoUtils; hands on to the real Universal Image Loader 1.9.5 one. */
package com.videogo.universalimageloader.utils;

import java.io.Closeable;

public final class IoUtils {
    private IoUtils() {
    }

    public static void closeSilently(Closeable closeable) {
        com.nostra13.universalimageloader.utils.IoUtils.closeSilently(closeable);
    }
}
