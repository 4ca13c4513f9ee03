/*
 * Formats and parses time strings: current timestamps, durations as mm:ss or HH:mm:ss, ISO-like
 * "yyyy-MM-ddTHH:mm:ss.SSS" strings and their date and time parts, plus an eight-hour shift.
 */
package com.talromex.mway.ipc.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String nowTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String timestamp = sdf.format(new Date());
        return timestamp;
    }
    
    /**
     * Each field is padded to two digits, and hours appear only when nonzero: 65000 ms gives
     * "01:05", and 3725000 ms gives "01:02:05".
     */
    public static String formatDuration(long millis) {
        String diffInSeconds = "";
        String diffInMinutes = "";
        String diffInHours = "";
        long seconds = millis / 1000;
        long minutes = millis / 60 / 1000;
        long hours = minutes / 60;
        long diffSeconds = seconds % 60;
        long diffMinutes = seconds / 60 % 60;
        long diffHours = minutes / 60;
        if (diffHours < 10) {
            diffInHours = "0" + diffHours;
        } else {
            diffInHours += diffHours;
        }
        if (diffMinutes < 10) {
            diffInMinutes = "0" + diffMinutes;
        } else {
            diffInMinutes += diffMinutes;
        }
        if (diffSeconds < 10) {
            diffInSeconds = "0" + diffSeconds;
        } else {
            diffInSeconds += diffSeconds;
        }
        if (hours == 0) {
            return diffInMinutes + ":" + diffInSeconds;
        } else {
            return diffInHours + ":" + diffInMinutes + ":" + diffInSeconds;
        }
    }

    public static String formatTimestamp(String timestamp) {
        // The string is parsed by parseIsoDate and written out again with the same pattern, which
        // adds the milliseconds when they are missing and drops a trailing Z.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(parseIsoDate(timestamp));
    }

    public static String shiftToChinaTime(String isoTime) {
        // Keeps only the first 16 characters "yyyy-MM-ddTHH:mm", dropping seconds and anything
        // after them, and turns the 'T' into a space to match the pattern.
        isoTime = isoTime.substring(0, 16).replace('T', ' ');

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // 增加八小时
            Date date = dateFormat.parse(isoTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Adding to the hour field rolls the date over, so 20:30 becomes 04:30 on the next
            // day. On a parse error the trimmed text is returned without the shift.
            calendar.add(Calendar.HOUR_OF_DAY, 8);
            isoTime = dateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isoTime;
    }
    
   public static boolean isRecentlyClicked() {
        long currentTimeMillis = System.currentTimeMillis();
        long dismissTimeMillis = 0;
        if (currentTimeMillis - dismissTimeMillis < 3000) {
            return true;
        }
        
        return false;
    }
   
    public static Date parseIsoDate(String isoDate){
        String toParse = isoDate;
        // A trailing Z is dropped, and the rest is parsed in the default time zone, because the
        // formatter's zone is never set.
        if(toParse.endsWith("Z")){
            toParse = toParse.substring(0, toParse.length() - 1);
        }
        // When there is no '.', ".000" is appended so the millisecond field of the pattern still
        // matches; a parse failure returns null.
        if (toParse.indexOf('.') < 0) {
            toParse += ".000"; // a store may leave out whole-second milliseconds
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(toParse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    
    /**
     * Relies on fixed positions, so the input must be at least 10 characters long.
     */
    public static String getDatePart(String isoDate) {
        //    "yyyy-MM-ddTHH:mm:ss.SSS"
        return isoDate.substring(0, 10);
    }

    /**
     * Takes characters 11 to 18, which is the HH:mm:ss part after the 'T'; shorter input makes
     * substring throw.
     */
    public static String getTimePart(String isoDate) {
        //    "yyyy-MM-ddTHH:mm:ss.SSS"
        return isoDate.substring(11, 19);
    }
}
