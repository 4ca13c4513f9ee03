/*
 * Maps a short resource name to a drawable or color resource ID that depends on the current theme.
 * Each method asks ThemeHelper for the theme and prefixes "a_" when the theme is R.style.theme_a.
 * It then reads the static int field of that name from the app's generated R inner class by
 * reflection, so theme-specific assets only have to follow the naming convention. Lookup failures
 * are logged and give 0.
 */
package com.talromex.mway.ipc.theme;

import android.content.Context;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.utils.LogHelper;
import com.talromex.mway.ipc.utils.ThemeHelper;

public class ThemeController {

    /**
     * Android resource IDs are never 0, so callers can test the result against this value to
     * detect a missing resource.
     */
    private static final int NO_SUCH_RESOURCE = 0;

    public static final int getDrawableIdByName(Context context, String tailName) {
        // For example "bg_title" becomes "a_bg_title" under theme_a; under any other theme the
        // name is used unchanged.
        String realName = tailName;
        switch (ThemeHelper.getTheme(context)) {
            case R.style.theme_a:
                realName = "a_" + tailName;
                break;
            default:
                break;
        }
        try {
            Class<?> cl = Class.forName(context.getPackageName() + ".R$drawable");
            return cl.getDeclaredField(realName).getInt(null);
        } catch (ClassNotFoundException e) {
            LogHelper.printStackTrace(e);
        } catch (NoSuchFieldException e) {
            LogHelper.printStackTrace(e);
        } catch (IllegalAccessException e) {
            LogHelper.printStackTrace(e);
        }
        return NO_SUCH_RESOURCE;
    }

    public static final int getColorIdByName(Context context, String tailName) {
        String realName = tailName;
        switch (ThemeHelper.getTheme(context)) {
            case R.style.theme_a:
                realName = "a_" + tailName;
                break;
            default:
                break;
        }
        try {
            // This is the same lookup as for drawables, but against R$color; a color missing under
            // the prefixed name returns 0 instead of falling back to the unprefixed name.
            Class<?> cl = Class.forName(context.getPackageName() + ".R$color");
            return cl.getDeclaredField(realName).getInt(null);
        } catch (ClassNotFoundException e) {
            LogHelper.printStackTrace(e);
        } catch (NoSuchFieldException e) {
            LogHelper.printStackTrace(e);
        } catch (IllegalAccessException e) {
            LogHelper.printStackTrace(e);
        }
        return NO_SUCH_RESOURCE;
    }
}
