/*
 * Parses and formats clock times with two shared formatters. It converts calendar instants to
 * milliseconds since local midnight, so that "HH:mm:ss" strings and the current time of day can be
 * compared on the same scale.
 */
package com.iflytek.pushclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    //SimpleDateFormat is not thread safe
    public static SimpleDateFormat dateTimeFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
    
    /**
     * Returns -1 when the string does not parse. For example, "08:30:00" gives 30600000 as long as
     * the formatter's zone has the same offset on the parsed day.
     */
    public static long convertToMillisOfDay(String timeStr) {
       
        try {
            // The clock time in the formatter's zone, the local time of day getNowMillisOfDay gives.
            long time = timeFormat.parse(timeStr).getTime();
            return time + timeFormat.getTimeZone().getOffset(time);
        } catch (ParseException e) {
           e.printStackTrace();
        }
        return -1;
    }
    /**
     * Returns null when the string does not parse. The Date lies on the epoch day in the
     * formatter's zone.
     */
    public static Date convertToShortDate(String date) {
        Date ret = null; 
        try {
            ret = timeFormat.parse(date);
        } catch (ParseException e) {
           e.printStackTrace();
        }
        return ret;
    }
    public static String formatTime(long timestamp){
        return dateTimeFormat.format(timestamp);
    }
    /**
     * 
     * @return 周几，0表示周日
     */
    public static int getDay(Calendar calendar){
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result ranges from 0 to 6.
        int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK )-1;
        return dayInWeek ;
    }
    public static int getHourOfDay(Calendar calendar){
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
    public static long getNowMillisOfDay(Calendar nowCal) {
        
        long now = nowCal.getTimeInMillis();
        // Adds the zone offset at that instant, daylight saving included, then keeps the remainder
        // of one day. For example, local 13:05:00 gives 47100000.
        now = (now + nowCal.getTimeZone().getOffset(now))%(24*3600*1000);
        return now;
    }
    /**
     * Changes the caller's calendar in place, so the caller's object itself now holds midnight of
     * its day.
     */
    public static long getZeroTimeOfDay(Calendar nowCal) {
        
        nowCal.set(Calendar.HOUR_OF_DAY, 0);
        nowCal.set(Calendar.MINUTE, 0);
        nowCal.set(Calendar.SECOND, 0);
        return nowCal.getTimeInMillis();
    }
    /**
     * Accepts hours 0 to 23 with an optional leading zero, and minutes and seconds as one or two
     * digits up to 59. For example, "7:5:09" matches and "24:00:00" does not.
     */
    public static boolean isValidShortTIme(String timeStr) {
        if( timeStr == null) return false;
        String pattern="^(0{0,1}\\d{1}|1\\d{1}|2[0-3]):([0-5]\\d{1}|\\d{1}):([0-5]\\d{1}|\\d{1})$";
        return timeStr.matches(pattern);
    }
}
