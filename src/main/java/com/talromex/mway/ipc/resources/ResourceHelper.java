/*
 * Finds a drawable's resource id by name through reflection on the app's generated R$drawable
 * class. When ThemeHelper reports theme_a, it looks up the themed variant name instead.
 */
package com.talromex.mway.ipc.resources;

import android.content.Context;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.ThemeHelper;

import java.lang.reflect.Field;

public class ResourceHelper {
    public static final int getDrawableId(Context context, String resName){
        int themeId = ThemeHelper.getTheme(context);
        String idname = resName;
        switch (themeId) {
            // drawables of this theme carry the "a_" prefix
            case R.style.theme_a:
                idname = "a_" + resName;
                break;
            // For any other theme the plain name is looked up.
            default:
                break;
        }
        // getInt(null) reads the static int field. A missing class or field is logged and 0 is
        // returned, so callers must treat 0 as not found. For example, under theme_a, "icon" is
        // looked up as a_icon.
        try {
            Class drawableClass = Class.forName(context.getPackageName() + ".R$drawable");
            Field field = drawableClass.getDeclaredField(idname);
            return field.getInt(null);
        } catch (ClassNotFoundException e) {
            Logger2.logException(e);
        } catch (NoSuchFieldException e) {
            Logger2.logException(e);
        } catch (IllegalAccessException e) {
            Logger2.logException(e);
        }

        return 0;
    }
}
