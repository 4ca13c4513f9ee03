/* Stand-in for the Ezviz open SDK's RealPlayerManager (plays a device's stream onto a surface); the Ezviz cloud cannot be reached here, so nothing is drawn. */
package com.videogo.realplay;

import android.view.SurfaceHolder;

public class RealPlayerManager {
    /**
     * No picture is drawn, so the surface is not kept.
     */
    public void setPlaySurface(SurfaceHolder holder) {
    }
}
