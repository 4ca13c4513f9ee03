/*
 * Accepts each thumbnail file whose exact name is not in the list given at construction.
 * cleanDirtyFiles passes the names built by buildThumbnailUrl and deletes every file this filter
 * accepts.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.utils.Logger2;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

final class ThumbnailFileFilter implements FileFilter {
    final ArrayList knownNames;
    
    ThumbnailFileFilter(ArrayList knownNames) {
        this.knownNames = knownNames;
    }
    
    @Override
    public boolean accept(File pathname) {
        String thumbFileName = pathname.getName();
        Logger2.logWithCaller("thumb file name = " + thumbFileName);
        return !knownNames.contains(thumbFileName);
    }
}
