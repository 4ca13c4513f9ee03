/*
 * Gives static access to the application context and its resources, and converts dp sizes to
 * pixels using the screen density.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.talromex.mway.ipc.MainApplication;

public class AppContextUtil {
    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dpToPx(int dpValue) {
        // Pixels are dp times densityDpi over 160, plus 0.5 so the int cast rounds: 10 dp at 480
        // dpi gives 30.5, which is cast to 30.
        DisplayMetrics outMetrics = getAppResources().getDisplayMetrics();
        return (int) (outMetrics.densityDpi * dpValue / 160.0f + 0.5f);
    }

    public static Context getAppContext() {
        return MainApplication.getAppContext();
    }

    public static Resources getAppResources() {
        return getAppContext().getResources();
    }
}
