/*
 * Backs a one-page pager whose page is a fixed drawable stretched to fill the view. Tapping the
 * page opens the demo player through DemoClickListener.
 */
package com.talromex.mway.ipc.fragments;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talromex.mway.ipc.R;

class DemoPagerAdapter extends PagerAdapter {
    final DiscoverFragment fragment;

    DemoPagerAdapter(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // There is exactly one page, so instantiateItem ignores position.
        return 1;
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
        ImageView imageView = new ImageView(fragment.context);
        // The page is set as a background rather than through the image loader, so it triggers no
        // load and no fade.
        imageView.setBackgroundResource(R.drawable.img_7);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new DemoClickListener(this));
        container.addView(imageView);
        return imageView;
    }
}
