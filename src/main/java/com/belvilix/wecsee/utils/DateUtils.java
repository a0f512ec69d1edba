/*
 * Converts between compact timestamp strings and either epoch milliseconds or display strings,
 * building a new SimpleDateFormat on every call with the default locale and time zone, so no
 * formatter is shared between calls or threads. When a ParseException occurs, the long parsers
 * print the stack trace and return 0, and the converters return an empty string. The last two
 * methods report the device time zone.
 */
package com.belvilix.wecsee.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Parses "yyyyMMdd" to the milliseconds of local midnight on that day. The formatter is
     * lenient by default, so out-of-range fields roll over rather than fail, and any text after
     * the parsed fields is ignored.
     */
    public static long getYMDDate(String day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    /**
     * Each pattern here ends with a space, so the returned string does too, as in getMonthDayDate
     * and getDateStr.
     */
    public static String getYMDHMDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm ", Locale.getDefault());
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }


    public static String getMonthDayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd ", Locale.getDefault());
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateStr() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault());
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Expects a dash between the date and the six time digits; getYMDSlashHMSDate below is
     * identical except that it expects a slash.
     */
    public static long getYMDHMSDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    public static long getYMDSlashHMSDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd/HHmmss", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    /**
     * Returns the whole seconds from the given "yyyyMMddHHmmss" time to now, truncated by integer
     * division, and negative if that time lies ahead.
     */
    public static long calLastedTime(String server_time) {
        SimpleDateFormat cal = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        long time = new Date().getTime();
        long server_time_long = 0;
        try {
            // Catches Exception rather than only ParseException, so a null input also lands here;
            // the server time then stays 0 and the result is the seconds since the epoch.
            server_time_long = cal.parse(server_time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (time - server_time_long) / 1000;
    }

    /**
     * Only time fields are parsed, so the date falls back to the epoch day in the default zone,
     * and the result depends on the zone: "010000" gives 3600000 under UTC but -3600000 in a zone
     * two hours ahead.
     */
    public static long getHHMMSSDay(String time) {
        SimpleDateFormat sd = new SimpleDateFormat("HHmmss", Locale.getDefault());
        Date d = null;
        try {
            d = sd.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d != null) {
            return d.getTime();
        }
        return 0;
    }

    /**
     * Drops the date and keeps only the time part, so a time part of 093015 becomes "09:30:15".
     */
    public static String converTime(String time) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd/HHmmss", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date d;
        try {
            d = sdf.parse(time);
            result = sdf1.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 转换为yyyyMMddHHmmss
     */
    public static String converIncomingRecordTime(String time) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd/HHmmss", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date d;
        try {
            d = sdf.parse(time);
            result = sdf1.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String converPickDate(String time) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Date d;
        try {
            d = sdf.parse(time);
            result = sdf1.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lenient parsing lets out-of-range hours roll over, so "250000" gives "01:00:00" instead of
     * an empty string.
     */
    public static String converSdcardTime(String time) {
        String result = "";
        SimpleDateFormat sd = new SimpleDateFormat("HHmmss", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date d;
        try {
            d = sd.parse(time);
            result = sdf1.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        Log.d("getTimeZone", "getDisplayName:" + timeZone.getDisplayName());
        Log.i("getTimeZone", "getID: " + timeZone.getID());
        Log.i("getTimeZone", "strTz: " + timeZone.getDisplayName(false, TimeZone.SHORT));
    }

    /**
     * Uses the raw offset, which leaves out daylight saving, and integer division truncates toward
     * zero, so a +5:30 zone gives "5" and a -3:30 zone gives "-3".
     */
    public static String getLocalTimeZoneValue() {
        //获取当前时区的整小时偏移，如北京时间返回结果为8
        int offset = TimeZone.getDefault().getRawOffset() / 3600000;
        Log.i("getTimeZone", "offset: " + offset);
        return offset + "";

    }
}
