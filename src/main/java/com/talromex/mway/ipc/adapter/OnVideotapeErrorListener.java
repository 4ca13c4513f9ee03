/*
 * Logs MediaPlayer errors through Logger2 and turns the what and extra codes into constant names
 * where it knows them.
 */
package com.talromex.mway.ipc.adapter;

import android.media.MediaPlayer;

import com.talromex.mway.ipc.utils.Logger2;

public class OnVideotapeErrorListener implements MediaPlayer.OnErrorListener {

    /**
     * Builds one log line, e.g. what MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO logs "onError:
     * [what=MEDIA_ERROR_UNKNOWN, extra=MEDIA_ERROR_IO]"; unlisted what codes appear as numbers.
     */
    public static void logMediaError(MediaPlayer player, int what, int extra) {

        String whatError = "";

        switch (what) {
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            whatError = "MEDIA_ERROR_UNKNOWN";
            break;

        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            whatError = "MEDIA_ERROR_SERVER_DIED";
            break;

        default:
            whatError = String.valueOf(what);
        }

        String extraError = "";

        switch (extra) {
        // Any other value is logged as its number.
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            extraError = "MEDIA_ERROR_UNSUPPORTED";
            break;
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
            extraError = "MEDIA_ERROR_MALFORMED";
            break;
        case MediaPlayer.MEDIA_ERROR_IO:
            extraError = "MEDIA_ERROR_IO";
            break;
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            extraError = "MEDIA_ERROR_TIMED_OUT";
            break;
        default:
            extraError = String.valueOf(extra);
        }

        Logger2.logError("onError: [what=" + whatError + ", extra=" + extraError + "]");
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Logs the playback state first, then the decoded codes.
        Logger2.logError("OnErrorListener.onError. isPlaying() = " + player.isPlaying());
        logMediaError(player, what, extra);
        // Returning false reports the error as unhandled, so MediaPlayer then calls its
        // OnCompletionListener.
        return false;
    }
}
