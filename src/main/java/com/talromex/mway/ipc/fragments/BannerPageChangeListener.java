/*
 * Keeps the indicator dots in step with the banner pager: on each page selection it marks one
 * indicator child as selected and the others as unselected, while scroll callbacks do nothing.
 */
package com.talromex.mway.ipc.fragments;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.ImageView;

import com.talromex.mway.ipc.R;

class BannerPageChangeListener implements OnPageChangeListener {
    final DiscoverFragment fragment;

    BannerPageChangeListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < fragment.bannerItems.size(); i++) {
            // Pager positions are endless, so they wrap onto the item list; with 3 items, position
            // 7 gives 7 % 3 = 1 and the second dot lights. indicatorLayout needs at least as many
            // children as there are items.
            int index = position % fragment.bannerItems.size();
            ImageView imageView = (ImageView) fragment.indicatorLayout.getChildAt(i);
            imageView
                    .setImageResource(i == index ? R.drawable.banner_indicator_selected
                            : R.drawable.banner_indicator_unselected);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
