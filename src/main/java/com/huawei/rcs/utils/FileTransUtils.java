package com.huawei.rcs.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File type of a file to transfer, judged by its name.
 */
public class FileTransUtils {
    /**
     * The media type group of the file, e.g. "image/*" for "a.JPG" and "video/*" for "b.3gp"; any
     * type ("*" both sides of the slash) when the extension is unknown.
     */
    public static String getFileType(String fileName) {
        String mimeType = null;
        int dot = (fileName == null) ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        if (mimeType == null) {
            return "*/*";
        }
        return mimeType.substring(0, mimeType.indexOf('/')) + "/*";
    }
}
