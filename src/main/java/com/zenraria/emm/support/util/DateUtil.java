/*
 * Parses and formats local date-time strings and derives elapsed times and aligned timer starts
 * from them. Most methods share the pattern "yyyy-MM-dd kk:mm:ss": formatDateTime writes it, and
 * parseDateTime reads it back to epoch milliseconds. timeDifference, daysSince, millisSince and
 * nextAlignedTime build on that pair. Parse failures are logged and turned into -1 rather than
 * thrown, and each parsing call builds a fresh SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.zenraria.emm.support.util;

import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private final static String tag = "b";

    public static long parseDateTime(String date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        // -1 marks an unparseable string; timeDifference tests for it before subtracting.
        long dTime = -1;
        try {
            Date sDate = (Date) dateFormat.parse(date);
            dTime = sDate.getTime();
        } catch (ParseException e) {
            Log.e(tag, "exception:" + e);
        }
        return dTime;
    }

    /**
     * Returns the first moment after now that lies a whole number of intervals after validTime.
     * @param validTime
     * @param interval
     * @return
     */
    public static long nextAlignedTime(String validTime, long interval)
    {
        long dVaildTime = DateUtil.parseDateTime(validTime);
        long now = (new Date()).getTime();
        // Adds the time left until the next whole interval after validTime. Example: validTime
        // 00:00, interval one hour and now 02:20 give a remainder of 20 minutes, so the result is
        // 03:00. A now that is exactly aligned yields now plus one interval, and an interval of 0
        // throws ArithmeticException.
        long dTime = now + (interval - (now - dVaildTime) % interval);
        Log.d("Timer", "start time:" + DateUtil.formatDateTime(dTime));
        return dTime;
    }

    /**
     * Milliseconds between two date-time strings, or -1 if either cannot be parsed.
     * @param bSencod
     * @param day
     * @return long
     */
    private static long timeDifference(String bSencod,String day){
        long date = DateUtil.parseDateTime(bSencod);
        long date2 = DateUtil.parseDateTime(day);

        long result=-1;
        if(date!=-1 && date2!=-1)
        {
            result =  date-date2;
        }
        return result;
    }

    /**
     * Whole days elapsed since the given date-time.
     * @param day
     * @return long
     */
    public static long daysSince(String day) {
        long msSinceCheck = DateUtil.timeDifference(DateUtil.currentDateTime(), day);
        // Integer division truncates, so 36 hours gives 1; an unparseable day makes timeDifference
        // return -1, which divides to 0.
        return msSinceCheck / (24 * 3600 * 1000);
    }

    /**
     * Milliseconds elapsed since the given date-time, or -1 if it cannot be parsed.
     * @param day
     * @return long
     */
    public static long millisSince(String day){
        // The current time is formatted to whole seconds first, so the result drops the current
        // millisecond.
        String currentDate = DateUtil.currentDateTime();
        return DateUtil.timeDifference(currentDate, day);
    }


    public static String formatDateTime(long ms)
    {
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", ms).toString();
    }

    public static String currentDateTime()
    {
        return DateUtil.formatDateTime(new Date().getTime());
    }

    public static String currentDateCompact()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        return date;
    }

    public static String formatTimeOfDay(long milis)
    {
        return DateFormat.format("kk:mm:ss", milis).toString();
    }

    public static String currentTimeOfDay()
    {
        String sDateTime = formatTimeOfDay(new Date().getTime());
        return sDateTime;
    }

    /**
     * Checks whether validTime lies between since and end, comparing the strings.
     * @param validTime
     * @param since
     * @param end
     * @return
     */
    public static boolean isWithinRange(String validTime, String since, String end)
    {
        if(validTime == null)
            return false;

        Log.d("Timer", "ValidTime:" + validTime + " , " + since + " , " +end);
        Log.d("Timer", "ValidTime:" + (validTime.compareTo(since) >= 0) + " , " + (validTime.compareTo(end) <=0));
        // String comparison works as time comparison only when all three values share one
        // fixed-width, largest-unit-first format; for example "08:30:00" lies between "08:00:00"
        // and "18:00:00". Both ends are inclusive.
        if(validTime.compareTo(since) >= 0 && validTime.compareTo(end) <=0){
            return true;
        }
        return false;
    }


    public static final int toWeekIndex(int day){
        // Shifts 0 to 6 up by one, so 3 gives 4; any other input gives -1.
        int value = -1;
        if (day == 1) {
            value = 2;
        } else if (day == 2) {
            value = 3;
        } else if (day == 3) {
            value = 4;
        } else if (day == 4) {
            value = 5;
        } else if (day == 5) {
            value = 6;
        } else if (day == 6) {
            value = 7;
        } else if (day == 0) {
            value = 1;
        }
        return value ;
    }

    public static final String currentDate(){
         return DateFormat.format("yyyy-MM-dd", new Date()).toString();
    }

    public static final String formatDate(long milis){
        return DateFormat.format("yyyy-MM-dd", milis).toString();
    }


    /**
     * Same fields as formatDateTime without separators, giving fourteen digits.
     */
    public static String formatCompactDateTime(long ms)
    {
        return DateFormat.format("yyyyMMddkkmmss", ms).toString();
    }

    public static String currentCompactDateTime()
    {
        return DateUtil.formatCompactDateTime(new Date().getTime());
    }

    /**
     * Like parseDateTime but with a pattern chosen by the caller; returns -1 on ParseException.
     */
    public static long parseDateTime(String date, String fmt) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(fmt);
        long dTime = -1;
        try {
            Date sDate = (Date) dateFormat.parse(date);
            dTime = sDate.getTime();
        } catch (ParseException e) {
            Log.e(tag, "exception:" + e);
        }
        return dTime;
    }


}
