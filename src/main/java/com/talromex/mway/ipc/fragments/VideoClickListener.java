/*
 * Opens RealPlayActivity when a cover is tapped, logging the video's play URL and passing it as
 * the "realplayurl" extra.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Intent;
import android.view.View;

import com.huawei.rcs.log.LogApi;
import com.talromex.mway.ipc.activitys.RealPlayActivity;
import com.videogo.openapi.bean.resp.SquareVideoInfo;

class VideoClickListener implements View.OnClickListener {
    final DiscoverColumnAdapter adapter;
    final SquareVideoInfo info;

    VideoClickListener(DiscoverColumnAdapter adapter, SquareVideoInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        LogApi.i("Ezviz_data", info.getPlayUrl());
        // The info is fixed when the row is bound, so a click plays the video that slot showed at
        // that time.
        Intent intent = new Intent(adapter.fragment.getActivity(), RealPlayActivity.class);
        intent.putExtra("realplayurl", info.getPlayUrl());
        adapter.fragment.startActivity(intent);
    }
}
