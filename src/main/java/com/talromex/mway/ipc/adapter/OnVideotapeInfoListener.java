/*
 * Logs MediaPlayer info events through Logger2.logError, naming known what codes and passing extra
 * through as a number.
 */
package com.talromex.mway.ipc.adapter;

import android.media.MediaPlayer;

import com.talromex.mway.ipc.utils.Logger2;

public class OnVideotapeInfoListener implements MediaPlayer.OnInfoListener {

    /**
     * Returns the text rather than logging it, e.g. what MEDIA_INFO_BUFFERING_START with extra 0
     * gives "onInfo: [what=MEDIA_INFO_BUFFERING_START, extra=0]"; unlisted what codes appear as
     * numbers.
     */
    public static String getInfoString(MediaPlayer player, int what, int extra) {

        String whatInfo = "";

        switch (what) {

        case MediaPlayer.MEDIA_INFO_UNKNOWN:
            whatInfo = "MEDIA_INFO_UNKNOWN";
            break;

        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            whatInfo = "MEDIA_INFO_VIDEO_RENDERING_START";
            break;

        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            whatInfo = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            whatInfo = "MEDIA_INFO_BUFFERING_START";
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            whatInfo = "MEDIA_INFO_BUFFERING_END";
            break;
        case 703:// MEDIA_INFO_NETWORK_BANDWIDTH
            whatInfo = "MEDIA_INFO_NETWORK_BANDWIDTH";
            break;
        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            whatInfo = "MEDIA_INFO_BAD_INTERLEAVING";
            break;
        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            whatInfo = "MEDIA_INFO_NOT_SEEKABLE";
            break;
        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            whatInfo = "MEDIA_INFO_METADATA_UPDATE";
            break;
        default:
            whatInfo = String.valueOf(what);
        }
        return "onInfo: [what=" + whatInfo + ", extra=" + String.valueOf(extra) + "]";
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        Logger2.logError(getInfoString(player, what, extra));
        // Returning false reports the info as not handled; the listener only logs it.
        return false;
    }
}
