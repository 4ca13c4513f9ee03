/*
 * Loads fonts/yahei.ttf from the given AssetManager on every call and applies it to the TextView.
 */
package com.talromex.mway.ipc.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class TextViewSetFaceUtil {
    public static void setTextFace(TextView tv,AssetManager mgr) {
        Typeface fontFace = Typeface.createFromAsset(mgr, "fonts/yahei.ttf"); 
        tv.setTypeface(fontFace);
    }
}
