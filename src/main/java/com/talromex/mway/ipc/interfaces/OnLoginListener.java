/*
 * Callbacks that trace a connection from connecting through disconnection with an error code.
 */
package com.talromex.mway.ipc.interfaces;

public interface OnLoginListener {
    void onConnecting();

    void onConnected();
    
    void onConnectError();

    void onDisConnecting();

    void onDisConnected(int errorCode);
}
