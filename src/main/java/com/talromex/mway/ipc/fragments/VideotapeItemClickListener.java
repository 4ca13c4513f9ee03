/*
 * Handles taps on the videotape list. In the delete modes a tap only toggles the row's check box.
 * Otherwise the tapped recording's local status from VideotapeCache decides the path. Status 0
 * needs a network: without one the network settings open; with one the current queue task is
 * canceled and playback starts. Status 1 plays at once, status 2 cancels via
 * PreparePlayAfterDownloadThread and then plays, and any other status does nothing.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.VideoPlayActivity;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.utils.NetworkUtils;

class VideotapeItemClickListener implements OnItemClickListener {
    final VideotapeListFragment fragment;

    VideotapeItemClickListener(VideotapeListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Launches VideoPlayActivity through the fragment's context with the three identifying extras
     * taken from the tapped entry.
     */
    private void playVideotape(String username, String cameraDevId,
            String videotapeName) {
        Intent intent = new Intent(this.fragment.context,
                VideoPlayActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("cameraDevId", cameraDevId);
        intent.putExtra("videotapeName", videotapeName);
        this.fragment.context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView,
            int position, long id) {
        // In the two delete modes, a tap only toggles the row's check box.
        if (this.fragment.mode == VideotapeListFragment.MODE_DELETE_ALL
                || this.fragment.mode == VideotapeListFragment.MODE_DELETE_DOWNLOADED) {
            ((CheckBox) itemView.findViewById(R.id.videotape_list_item_view_check)).toggle();
            return;
        }
        // The position indexes fragment.videotapes directly, so that list must keep the same order
        // as the adapter's rows.
        Videotape vt = (Videotape) this.fragment.videotapes
                .get(position);
        String username = vt.getUsername();
        String cameraDevId = vt.getCameraDevId();
        String videotapeName = vt.getVideotapeName();
        switch (VideotapeCache.getInstance(this.fragment.context)
                .getLocalStatusByIds(username, cameraDevId, videotapeName)) {
            case 0:
                if (!NetworkUtils.isNetworkAvailable(this.fragment.context)) {
                    NetworkUtils.showNetworkSettings(this.fragment.context);
                    return;
                } else {
                    // The cancel thread is only started, not awaited, so it runs alongside the
                    // activity launch with no ordering between them.
                    new PreparePlayThread(this).start();
                    this.playVideotape(username, cameraDevId,
                            videotapeName);
                    return;
                }
            case 1:
                this.playVideotape(username, cameraDevId, videotapeName);
                return;
            case 2:
                // Status 2 breaks out of the switch to the shared cancel-and-play steps below it.
                break;
            default:
                return;
        }
        new PreparePlayAfterDownloadThread(this).start();
        this.playVideotape(username, cameraDevId, videotapeName);
    }
}
