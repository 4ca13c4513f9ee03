/* Stand-in for the Ezviz open SDK's DemoRealPlayer (plays a square video's stream onto a surface); the Ezviz cloud cannot be reached here, so no stream ever flows. */
package com.videogo.demo;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

public class DemoRealPlayer {
    private Handler handler;
    private boolean soundOpen;

    public DemoRealPlayer(Context context) {
    }

    /**
     * The handler that hears how playing goes.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Read by RealPlayerHelper to tell the player's owner how a play task went.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * No picture is drawn, so the surface is not kept.
     */
    public void setPlaySurface(SurfaceHolder holder) {
    }

    public void openSound() {
        soundOpen = true;
    }

    public void closeSound() {
        soundOpen = false;
    }

    public boolean isSoundOpen() {
        return soundOpen;
    }

    /**
     * Bytes received so far: none.
     */
    public long getStreamFlow() {
        return 0;
    }
}
