/*
 * Turns connection callbacks into numbers in the shared static MainApplication.connectionState,
 * which getConnectionState reads back: -1 error, 0 disconnected, 1 disconnecting, 2 connecting, 3
 * connected. MainApplication registers one instance with LoginStatusManager in onCreate.
 */
package com.talromex.mway.ipc;

import com.talromex.mway.ipc.callback.ConnectionListener;

class AppConnectionListener implements ConnectionListener {
    final MainApplication owner;

    AppConnectionListener(MainApplication owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectError() {
        MainApplication.connectionState = -1;
    }

    @Override
    public void onConnected() {
        MainApplication.connectionState = 3;
    }

    @Override
    public void onConnecting() {
        MainApplication.connectionState = 2;
    }

    @Override
    public void onDisConnected(int rCode) {
        // rCode is not stored, so every disconnect reads as 0 whatever its code.
        MainApplication.connectionState = 0;
    }

    @Override
    public void onDisConnecting() {
        MainApplication.connectionState = 1;
    }
}
