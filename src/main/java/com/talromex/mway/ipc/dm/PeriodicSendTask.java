/*
 * Timer task that starts one broadcast send per tick, skipping ticks once running is cleared.
 */
package com.talromex.mway.ipc.dm;

import java.util.TimerTask;

class PeriodicSendTask extends TimerTask {

	final BroadcastManager manager;
	
	PeriodicSendTask(BroadcastManager manager){
		this.manager=manager;
	}

	@Override
	public void run() {
		if (manager.running) {
			manager.sendBroadcast();
		}
	}

}
