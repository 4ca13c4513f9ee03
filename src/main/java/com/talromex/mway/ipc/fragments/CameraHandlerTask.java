/*
 * Runnable that sends an empty message with what 0 to the camera fragment's handler.
 */
package com.talromex.mway.ipc.fragments;

class CameraHandlerTask implements Runnable {
    final CameraFragment fragment;

    CameraHandlerTask(CameraFragment fragmet) {
        fragment = fragmet;
    }

    @Override
    public void run() {
        fragment.handler.sendEmptyMessage(0);
    }

}
