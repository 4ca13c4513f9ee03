/*
 * Maps each connection callback to a numeric state for the fragment's title: -1 for an error, 0
 * disconnected, 1 disconnecting, 2 connecting and 3 connected. The disconnect reason is ignored,
 * so every disconnect shows state 0.
 */
package com.talromex.mway.ipc.fragments;

import com.talromex.mway.ipc.callback.ConnectionListener;

class ConnectionStateListener implements ConnectionListener {
    final MyCamsFragment camsFragment;

    ConnectionStateListener(MyCamsFragment camsFragment) {
        this.camsFragment = camsFragment;
    }

    @Override
    public void onConnectError() {
        camsFragment.updateTitle(-1);
    }

    @Override
    public void onConnected() {
        camsFragment.updateTitle(3);
    }

    @Override
    public void onConnecting() {
        camsFragment.updateTitle(2);
    }

    @Override
    public void onDisConnected(int reason) {
        camsFragment.updateTitle(0);
    }

    @Override
    public void onDisConnecting() {
        camsFragment.updateTitle(1);
    }
}
