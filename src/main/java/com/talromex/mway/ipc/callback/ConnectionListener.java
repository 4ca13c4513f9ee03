/*
 * Five connection-lifecycle callbacks; only the disconnect callback carries an int error value.
 */
package com.talromex.mway.ipc.callback;

public interface ConnectionListener {
	void onConnecting();
	
	void onConnected();
	
	void onConnectError();
	
	void onDisConnecting();
	
	void onDisConnected(int error);
}
