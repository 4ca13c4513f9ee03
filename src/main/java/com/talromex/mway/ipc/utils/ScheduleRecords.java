/*
 * Looks up cameras in DMManager's device list, fetching the list again on every call and keeping
 * the latest copy in a static field. hasCamera reports whether any camera matches, and findCamera
 * returns the first match or null.
 */
package com.talromex.mway.ipc.utils;

import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.model.Camera2;

import java.util.ArrayList;

public class ScheduleRecords {
	private static ArrayList schedules = new ArrayList();

	public static ArrayList getCameras() {
		schedules = DMManager.getInstance().getDeviceList();
		return schedules;
	}

	public static boolean hasCamera(String deviceId) {
		boolean hasSchedule = false;
		schedules = DMManager.getInstance().getDeviceList();
		for (Camera2 schedule : (ArrayList<Camera2>) schedules) {
			// The loop scans the whole list without breaking; once a match sets the flag to true,
			// it stays true.
			hasSchedule = schedule.getDevId().equals(deviceId) ? true : hasSchedule;
		}
		return hasSchedule;
	}

	public static Camera2 findCamera(String deviceId) {
		Camera2 camera = null;
		schedules = DMManager.getInstance().getDeviceList();
		for (int i = 0; i < schedules.size(); i++) {
			if (((Camera2) schedules.get(i)).getDevId().equals(deviceId)) {
				camera = (Camera2) schedules.get(i);
				return camera;
			}
		}
		return camera;
	}

}
