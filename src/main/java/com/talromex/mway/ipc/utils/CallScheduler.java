package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.huawei.rcs.call.CallSession;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.events.CallListenerManager;
import com.talromex.mway.ipc.model.MediaConfig;
import com.talromex.mway.ipc.store.DisturbStore;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

/**
 * Decides whether an incoming call (type 0) or a reminder (type 1) goes through, based on the
 * do-not-disturb configs.
 */
public class CallScheduler {


	/**
	 * Kept static so the session from the latest type 0 check is the one terminated.
	 */
	private static CallSession currentSession;
	private static boolean onSchedule = true;
	private static MediaPlayer player;
	private static Timer mp3Timer;

	public static void stopPlayer() {
		if (player != null) {
			player.stop();
		}
	}

	public static void playReminder(Context context) {

		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(context, R.raw.alarm);
		if (player !=null){
			try{
				if (player != null) {
					// create returns an already prepared player, so it is stopped first; prepare
					// is then needed before start will work again.
					player.stop();
				}
				player.setLooping(true);
				player.prepare();
				player.start();
				if (mp3Timer != null) {
					mp3Timer.cancel();
				}
				mp3Timer = new Timer(false);
				// The looping alarm is stopped after 30 seconds by Mp3StopTask.
				mp3Timer.schedule(new Mp3StopTask(), 30000);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	

	}

	public static void checkSchedules(Context context, int type, Intent intent) {
		if (type == 0) {
			currentSession = (CallSession) intent
					.getSerializableExtra("call_session");
		}
		// Reset on every check; any matching config clears it, which suppresses the dispatch
		// below.
		onSchedule = true;
		if (AppPrefs.isAlarmDisturb(context)) {
			// Only configs with open state 0 are checked.
			ArrayList configs = DisturbStore.getInstance(context)
					.queryByOpenState(0);
			if (configs.size() > 0) {
				for (int m = 0; m < configs.size(); m++) {
					MediaConfig config = (MediaConfig) configs.get(m);
					// One period record: startHour/startMinute hold the start, endHour/endMinute
					// the end, as AddDisturbTimeActivity writes them.
					String timeEnd = DateUtils.formatTime(config.getEndHour(),
							config.getEndMinute());
					String timeNow = DateUtils.formatTime(
							DateUtils.currentHour(),
							DateUtils.currentMinute());
					String timeStart = DateUtils.formatTime(config.getStartHour(),
							config.getStartMinute());
					// 单次
					if (config.getIsOnce() == 0) {
						// 不跨天
						if (TimeComparer.isEarlier(timeStart, timeEnd)) {
							// Switched off once its end has passed on (or after) the curDay day.
							if (TimeComparer.isEarlier(timeEnd, timeNow)
									&& DateUtils.today().compareTo(config.getCurDay()) >= 0) {
								DisturbStore.getInstance(context).updateState(
										config.getId(), 1, config.getCurDay());
							}
							// Blocks when now lies strictly inside the period, e.g. 09:00 to 17:00
							// at 12:00, and only on the day in curDay.
							if (TimeComparer.isEarlier(timeStart, timeNow)
									&& TimeComparer.isEarlier(timeNow,
											timeEnd)) {
								if (config.getCurDay()
										.equals(DateUtils.today())) {
									if (type == 0) {
										// currentSession is only read when type is 0, the case in
										// which it was just set.
										currentSession.terminate();
									}
									onSchedule = false;
									stopPlayer();
								}
							}

						} 
						// 跨天
						else {
							// Period across midnight: blocks from the start on the curDay day.
							if (TimeComparer.isEarlier(timeStart, timeNow)
									&& config.getCurDay()
											.equals(DateUtils.today())) {
								if (type == 0) {
									currentSession.terminate();
								}
								onSchedule = false;
								stopPlayer();
							}
							// cal becomes the curDay date plus one day; if curDay fails to
							// parse, cal stays at the current time, so the checks below match
							// today.
							Calendar cal = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy.MM.dd");
							try {
								cal.setTime(sdf.parse(config.getCurDay()));
								cal.add(Calendar.DATE, 1);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// On the day after curDay, before the end time, the call is
							// blocked.
							if (TimeComparer.isEarlier(timeNow, timeEnd)) {
								if (DateUtils.today().equals(
										DateUtils.formatDate(cal
												.getTimeInMillis()))) {
									if (type == 0) {
										currentSession.terminate();
									}
									onSchedule = false;
									stopPlayer();
								}
							} else {

								// On the day after curDay, from the end time on, the config's
								// state is set to 1.
								if (DateUtils.today().equals(
										DateUtils.formatDate(cal
												.getTimeInMillis()))) {
									DisturbStore.getInstance(context)
											.updateState(config.getId(), 1,
													config.getCurDay());
								}
							}
						}

					} 
					// 重复
					else if (config.getIsOnce() == 1) {
						// 不跨天
						if (TimeComparer.isEarlier(timeStart, timeEnd)) {
							// Repeating same-day period: blocks inside it on any listed weekday.
							if (TimeComparer.isEarlier(timeStart, timeNow)
									&& TimeComparer.isEarlier(timeNow,
											timeEnd)) {
								for (int j = 0; j < config.getWeekdays().length; j++) {
									if (DateUtils.getWeekdayIndex(context) == config
											.getWeekdays()[j]) {
										if (type == 0) {
											currentSession.terminate();
										}
										onSchedule = false;
										stopPlayer();
									}
								}
							}
						}
						// 跨天
						else {
							if (TimeComparer.isEarlier(timeStart, timeNow)) {
								for (int i = 0; i < config.getWeekdays().length; i++) {
									// Weekday values use the same 0 = Sunday numbering as
									// getWeekdayIndex.
									if (DateUtils.getWeekdayIndex(context) == config
											.getWeekdays()[i]) {
										if (type == 0) {
											currentSession.terminate();
										}
										onSchedule = false;
										stopPlayer();
									}
								}
							}
							// 判断今天是否为重复日期的后一天
							else if (TimeComparer
									.isEarlier(timeNow, timeEnd)) {
								for (int i = 0; i < config.getWeekdays().length; i++) {
									// (weekday + 1) % 7 is the following weekday, e.g. Saturday 6
									// becomes Sunday 0.
									if (DateUtils.getWeekdayIndex(context) == ((config
											.getWeekdays()[i] + 1) % 7)) {
										if (type == 0) {
											currentSession.terminate();
										}
										onSchedule = false;
										stopPlayer();
									}
								}
							}
						}
					}
				}

				// Dispatch happens only if no config blocked.
				if (onSchedule) {
					dispatchAction(context, type, intent);
				}
			} else {
				dispatchAction(context, type, intent);
			}

		} else {
			dispatchAction(context, type, intent);
		}

	}

	/**
	 * Type 0 starts the alarm and the call screen, type 1 shows a reminder, and any other type
	 * does nothing.
	 */
	private static void dispatchAction(Context context, int type, Intent intent) {
		if (type == 0) {
			playReminder(context);
			CallListenerManager.startCallActivity(context, intent);
		}else if(1 == type){
			AppRestartHelper.showAlarmNotification(context);
		}
	}

}
