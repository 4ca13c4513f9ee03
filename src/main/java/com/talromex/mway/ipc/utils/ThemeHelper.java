package com.talromex.mway.ipc.utils;

import android.content.Context;

import com.talromex.mway.ipc.R;

/**
 * The app's theme. Nothing stores a theme choice (the "theme" preference read by
 * MainApplication.getThemeResources names a resource package, not a style), so every screen uses
 * R.style.theme_a. The reflection lookups of ResourceHelper and ThemeController build the "a_"
 * drawable names only for that theme.
 */
public class ThemeHelper {

    /**
     * The theme style id; always R.style.theme_a.
     */
    public static int getTheme(Context context) {
        return R.style.theme_a;
    }

    /**
     * The theme BaseActivity passes to setTheme before super.onCreate.
     */
    public static int getCurrentTheme(Context context) {
        return getTheme(context);
    }

    /**
     * The theme id the lists compare with their theme-specific styles.
     */
    public static int getThemeId(Context context) {
        return getTheme(context);
    }
}
