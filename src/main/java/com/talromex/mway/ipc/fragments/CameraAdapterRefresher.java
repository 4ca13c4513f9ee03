/*
 * Runnable that tells the camera fragment's adapter its data changed, so the camera list redraws.
 */
package com.talromex.mway.ipc.fragments;

class CameraAdapterRefresher implements Runnable {
    final CameraFragment fragment;

    CameraAdapterRefresher(CameraFragment fragmet) {
        fragment = fragmet;
    }

    @Override
    public void run() {
        fragment.cameraAdapter.notifyDataSetChanged();
    }

}
