/*
 * Orders Camera.Size values by pixel area, largest first.
 */
package com.talromex.mway.ipc.dm;

import android.hardware.Camera;

import java.util.Comparator;

class SizeAreaComparator implements Comparator {

    final  CameraHolder outer;
    SizeAreaComparator(CameraHolder outer){
        this.outer=outer;
    }

    public int compareArea(Camera.Size a, Camera.Size b) {
        int area1 = a.height * a.width;
        int area2 = b.height * b.width;
        // Returning -1 when a is larger puts it first. For example, 1920x1080 (2073600) sorts
        // before 1280x720 (921600).
        if (area2 < area1) {
            return -1;
        } else if (area2 > area1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareArea((Camera.Size) object1, (Camera.Size) object2);

    }
}
