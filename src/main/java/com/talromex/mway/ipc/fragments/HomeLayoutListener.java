/*
 * Sizes the home page blocks once the layout has been measured, on the first global layout pass
 * while visible is set. It shows the camera count and makes the first camera current. It then
 * sizes the camera list and two square tiles from topLayout's measured width. Clearing visible at
 * the end makes later passes do nothing until the flag is set again.
 */
package com.talromex.mway.ipc.fragments;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.talromex.mway.ipc.model.Camera2;

class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomePageFragment fragment;

    HomeLayoutListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        // Without this flag the sizing would run on every layout pass, and each setLayoutParams
        // call requests another pass.
        if (fragment.visible) {
            if (fragment.cameras != null && fragment.cameras.size() > 0) {
                // The count is passed as a String because an int would be read as a string
                // resource id.
                fragment.titleText.setText(fragment.cameras.size()+"");
                // The first camera becomes the current one. Its number is the dialNumber the other home
                // listeners use.
                fragment.currentCamera = (Camera2) fragment.cameras.get(0);
                fragment.dialNumber = fragment.currentCamera.getDialNumber();
            }

            // topWidth and topHeight hold topLayout's measured width and height in pixels.
            fragment.topWidth = fragment.topLayout.getMeasuredWidth();
            fragment.topHeight = fragment.topLayout.getMeasuredHeight();
            // These wide-screen list params are built even when the narrow branch discards them.
            // With a topWidth of 1080, the width is 540 + 50 = 590 px.
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                    fragment.topWidth / 2 + 50, RelativeLayout.LayoutParams.FILL_PARENT);
            // narrow screens get smaller blocks
            if (fragment.topWidth < 600) {
                RelativeLayout.LayoutParams lParamsSmall = new RelativeLayout.LayoutParams(
                        fragment.topWidth / 2 + 30, RelativeLayout.LayoutParams.FILL_PARENT);
                fragment.cameraListLayout.setLayoutParams(lParamsSmall);
                RelativeLayout.LayoutParams lParamsTop = new RelativeLayout.LayoutParams(
                        fragment.topWidth / 3 + 22, fragment.topWidth/3+22);
                // Both tiles sit on the right edge, one at the top and one at the bottom, next to
                // the list.
                lParamsTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lParamsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                fragment.mainTabLayout.setLayoutParams(lParamsTop);
                RelativeLayout.LayoutParams lParamsBottom = new RelativeLayout.LayoutParams(
                        fragment.topWidth / 3 + 22, fragment.topWidth/3+22);
                lParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                fragment.historyLayout.setLayoutParams(lParamsBottom);
            } else {
                fragment.cameraListLayout.setLayoutParams(lParams);
                // With a topWidth of 1080, each tile is 360 + 50 = 410 px square.
                RelativeLayout.LayoutParams lParamsTop = new RelativeLayout.LayoutParams(
                        fragment.topWidth / 3 + 50, fragment.topWidth/3+50);
                lParamsTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lParamsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                fragment.mainTabLayout.setLayoutParams(lParamsTop);
                RelativeLayout.LayoutParams lParamsBottom = new RelativeLayout.LayoutParams(
                        fragment.topWidth / 3 + 50, fragment.topWidth/3+50);
                lParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                fragment.historyLayout.setLayoutParams(lParamsBottom);
            }
            fragment.visible = false;
        }
    }
}
