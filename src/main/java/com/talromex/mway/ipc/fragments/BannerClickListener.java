/*
 * Opens RealPlayActivity when a banner is tapped, passing the bean's rtspUrl as the "realplayurl"
 * extra and starting it from the fragment reached through the adapter.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Intent;
import android.view.View;

import com.huawei.qrcode.bean.DiscoverPicBean;
import com.talromex.mway.ipc.activitys.RealPlayActivity;

class BannerClickListener implements View.OnClickListener {
    final BannerPagerAdapter adapter;
    final DiscoverPicBean bean;

    BannerClickListener(BannerPagerAdapter adapter, DiscoverPicBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(),
                RealPlayActivity.class);
        // VideoClickListener uses the same extra key, so both entry points feed RealPlayActivity
        // alike.
        intent.putExtra("realplayurl", bean.rtspUrl);
        adapter.fragment.startActivity(intent);
    }
}
