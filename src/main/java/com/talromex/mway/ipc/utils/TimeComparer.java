/*
 * Orders two "HH:mm" strings: isEarlier is true only when time1 is strictly before time2, so equal
 * times and unparsable input both give false.
 */
package com.talromex.mway.ipc.utils;

public class TimeComparer {
	public static boolean isEarlier(String time1, String time2){
        return DateUtils.timeDifference(time1, time2) < 0 ?  true : false;
    }
}
