/*
 * Inflates one page per camera and records each page's holder in the fragment's pageHolders under
 * its position. notifyDataSetChanged then rebinds the pages that still exist in place, because the
 * default PagerAdapter keeps existing pages rather than recreating them.
 */
package com.talromex.mway.ipc.fragments;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talromex.mway.ipc.model.Camera2;

import java.util.ArrayList;

/**
 * Pager over the shared cameras list. pageHolders maps each live page's position to its holder.
 */
class CameraPagerAdapter extends PagerAdapter {
    final MyCamsFragment camsFragment;
    private final ArrayList cameras;

    public CameraPagerAdapter(MyCamsFragment camsFragment, ArrayList cameras) {
        this.camsFragment = camsFragment;
        this.cameras = cameras;
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        camsFragment.pageHolders.remove(position);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        Camera2 camera = (Camera2) cameras.get(position);
        String key = camsFragment.cameraKey(camera);

        view = camsFragment.inflateCameraItem(camera);
        view.setTag(key);

        CameraPageViewHolder holder = new CameraPageViewHolder(camsFragment, view);
        camsFragment.pageHolders.put(position, holder);
        camsFragment.bindCameraItem(holder, camera);

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so comparing identity is enough.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // The loop runs over a copy, so a change to cameras during rebinding does not alter the
        // loop's count or its items.
        ArrayList camerasTmp = new ArrayList();
        camerasTmp.addAll(cameras);

        int count = camerasTmp.size();
        for (int position = 0; position < count; position++) {
            // Positions with no holder have no live page and are skipped; they are bound when
            // instantiateItem creates them. With 5 cameras and pages 1 to 3 alive, only positions
            // 1, 2 and 3 are rebound.
            CameraPageViewHolder holder = (CameraPageViewHolder) camsFragment.pageHolders.get(position);
            if (holder != null) {
                Camera2 camera = (Camera2) camerasTmp.get(position);
                camsFragment.bindCameraItem(holder, camera);
            }
        }
    }

}
