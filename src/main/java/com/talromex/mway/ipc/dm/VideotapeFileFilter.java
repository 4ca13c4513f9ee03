/*
 * Accepts each file whose exact name is not among the videotape names given at construction,
 * logging each name it sees. cleanDirtyFiles deletes every file it accepts.
 */
package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.utils.Logger2;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

// 筛选不在已知列表中的视频文件
final class VideotapeFileFilter implements FileFilter {
    final ArrayList knownNames;
    
    VideotapeFileFilter(ArrayList knownNames) {
        this.knownNames = knownNames;
    }
    
    @Override
    public boolean accept(File pathname) {
        String videoFileName = pathname.getName();
        Logger2.logWithCaller("video fileName = " + videoFileName);
        return !knownNames.contains(videoFileName);
    }
}
