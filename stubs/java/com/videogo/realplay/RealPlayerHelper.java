/* Stand-in for the Ezviz open SDK's RealPlayerHelper (runs the play tasks of the players); the Ezviz cloud cannot be reached here, so every play ends at once with no stream. */
package com.videogo.realplay;

import android.content.Context;
import android.os.Handler;

import com.videogo.demo.DemoRealPlayer;

public class RealPlayerHelper {
    /** What the player's handler gets when the stream cannot be had (device offline). */
    private static final int MSG_REALPLAY_FAIL = 103;

    private static RealPlayerHelper instance;

    private RealPlayerHelper() {
    }

    public static synchronized RealPlayerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RealPlayerHelper();
        }
        return instance;
    }

    /**
     * The stream of url cannot be had, so the player's handler is told that at once.
     */
    public void startDemoRealPlayTask(DemoRealPlayer player, String url) {
        Handler handler = player.getHandler();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REALPLAY_FAIL);
        }
    }

    /**
     * Nothing plays, so there is nothing to stop.
     */
    public void stopDemoRealPlayTask(DemoRealPlayer player) {
    }
}
