/*
 * Timer task that stops the shared reminder player, which CallScheduler.playReminder schedules 30
 * seconds after playback starts.
 */
package com.talromex.mway.ipc.utils;

import java.util.TimerTask;

final class Mp3StopTask extends TimerTask {

	@Override
	public void run() {
		CallScheduler.stopPlayer();
		System.out.println("closeSdkMp3 when 30s ");
	}

}
