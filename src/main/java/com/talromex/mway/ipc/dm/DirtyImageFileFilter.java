/*
 * Accepts a file when SnapshotCache does not treat its name as an icon name, the name has an
 * extension, and neither its base name plus ".jpg" nor its base name plus ".jpeg" is in the list
 * given at construction.
 */
package com.talromex.mway.ipc.dm;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

final class DirtyImageFileFilter implements FileFilter {
    
    final ArrayList knownNames;
    
    DirtyImageFileFilter(ArrayList knownNames) {
        this.knownNames = knownNames;
    }

    @Override
    public boolean accept(File pathname) {
        String fileName = pathname.getName();
        if (SnapshotCache.isIconFileName(fileName)) {
            return false;
        }
        // Names without an extension are not image files.
        if (fileName.lastIndexOf(".") < 0) {
            return false;
        }
        // Get image file names which have .jpg or .jpeg extension.
        String fileJpgName = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
        String fileJpegName = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpeg";
        if (!knownNames.contains(fileJpgName) && !knownNames.contains(fileJpegName)) {
            return true;
        } else {
            return false;
        }
    }
}
