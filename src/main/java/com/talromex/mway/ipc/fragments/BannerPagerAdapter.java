/*
 * Supplies banner pages to the pager: the page count is endless and positions wrap onto
 * bannerItems. Each page is a new ImageView that loads through the fragment's image loader and
 * opens playback through BannerClickListener.
 */
package com.talromex.mway.ipc.fragments;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.qrcode.bean.DiscoverPicBean;

class BannerPagerAdapter extends PagerAdapter {
    final DiscoverFragment fragment;

    BannerPagerAdapter(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the pager keep moving forward, as AutoScrollRunnable does,
        // without reaching an end.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // bannerItems must be non-empty before any page is built, because the modulo divides by
        // its size.
        int index = position % fragment.bannerItems.size();
        ImageView imageView = new ImageView(fragment.context);
        DiscoverPicBean picBean = (DiscoverPicBean) fragment.bannerItems.get(index);
        // An empty picUrl skips loading, but the page still gets its click listener.
        if (!TextUtils.isEmpty(picBean.picUrl)) {
            fragment.imageLoader.displayImage(picBean.picUrl, imageView,
                    fragment.displayOptions, new BannerLoadingListener(this));
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new BannerClickListener(this, picBean));
        container.addView(imageView);
        return imageView;
    }
}
