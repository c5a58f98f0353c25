/*
 * Turns epoch timestamps, given in either seconds or milliseconds, into display strings, and
 * converts between the two units. A magnitude test (isTimeInSeconds / isTimeInMilliSeconds)
 * decides the unit, and most formatters run the input through it before building a Date. The
 * relative formatters compare the timestamp with the current clock by year and day of year. They
 * then pick an app string resource or one of three shared formats, which are read from resources
 * when the class loads, so the application instance must exist before first use. The class also
 * holds a click-throttle timestamp, a day-difference helper and a string parser.
 */
package com.mivovio.sixin.utils;

import android.content.Context;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    /**
     * Patterns come from app string resources, so the output follows the app's localized
     * resources; these three instances are static and reused by every formatting call below.
     */
    static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat(SixinApplication.getInstance().getString(R.string.year_format));
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(SixinApplication.getInstance().getString(R.string.date_format));
    static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(SixinApplication.getInstance().getString(R.string.time_format));

    private static final DateFormat SIMPLE_DATE_FORMAT_DOT = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    private final static long YEAR_MILLIS = 365 * 24 * 3600 * 1000L;

    private static final long SECOND_MILLIS = 1000;

    private static final long MINUTE_MILLIS = 60 * 1000;

    private static final long HOUR_MILLIS = 60 * 60 * 1000;

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Example: 1600000000 lies between the two thresholds, so it is read as seconds and becomes
     * 1600000000000. Values of 100000000 or less, and values already at 10^12 or more, come back
     * unchanged.
     */
    public static long convertToMillis(long time){
        return isTimeInSeconds(time) ? TimeUnit.SECONDS.toMillis(time) : time;
    }

    /**
     * Only values at or above 10^12 are divided, with truncation, so 1600000000999 gives
     * 1600000000; everything smaller is returned as is.
     */
    public static long convertToSeconds(long time){
        return isTimeInMilliSeconds(time) ? TimeUnit.MILLISECONDS.toSeconds(time) : time;
    }

    public static String getPrettyTime(long curMillisTimeStamp){
        curMillisTimeStamp = convertToMillis(curMillisTimeStamp);

        final long start = curMillisTimeStamp;
        long end = System.currentTimeMillis();

        Context context = SixinApplication.getInstance();

        StringBuilder prettyTimeBuilder = new StringBuilder();

        Date startDate = new Date(start);
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(startDate);

        Date endDate = new Date(end);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(endDate);

        // A future timestamp returns the single future string, with no date or time appended.
        if(start > end){
            //it's future
            return context.getString(R.string.future);
        }

        // Outside the current year, the result starts with the year text and then the date. So the
        // last day of one year, seen on the first day of the next, gets year plus date rather than
        // the yesterday string.
        boolean isSameYear = (calStart.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR));
        if (!isSameYear){
            prettyTimeBuilder.append(YEAR_FORMAT.format(startDate));
        }
        int dayOfTheStartYear = calStart.get(Calendar.DAY_OF_YEAR);
        int dayOfTheEndYear = calEnd.get(Calendar.DAY_OF_YEAR);

        // The day-of-year gap picks the prefix: start day 100 against today 103 gives the date,
        // day 102 gives the yesterday string plus a space, and day 103 adds no prefix.
        if (isSameYear){
            //same year
            if (dayOfTheStartYear < dayOfTheEndYear - 1){
                //2个或者2个以上天前
                prettyTimeBuilder.append(DATE_FORMAT.format(startDate));
            } else if (dayOfTheStartYear == dayOfTheEndYear - 1){
                //1天前
                prettyTimeBuilder.append(context.getString(R.string.yesterday)).append(" ");
            }
        } else {
            prettyTimeBuilder.append(DATE_FORMAT.format(startDate));
        }

        // Bands use only the start hour, so 12:59 falls under noon and 13:00 under afternoon; the
        // time format is then appended after a space.
        int hour = calStart.get(Calendar.HOUR_OF_DAY);
        if (hour <= 3){
            prettyTimeBuilder.append(context.getString(R.string.before_dawn));
        } else if (hour < 12){
            prettyTimeBuilder.append(context.getString(R.string.morning));
        } else if (hour == 12){
            prettyTimeBuilder.append(context.getString(R.string.noon));
        } else if (hour < 18){
            prettyTimeBuilder.append(context.getString(R.string.afternoon));
        } else {
            prettyTimeBuilder.append(context.getString(R.string.evening));
        }

        prettyTimeBuilder.append(" ");
        prettyTimeBuilder.append(TIME_FORMAT.format(startDate));

        return prettyTimeBuilder.toString();
    }

    /**
     * 不同年份只返回年份格式，昨天以前返回日期，昨天返回“昨天”，
     * 当天返回时段加时间：3点及以前为凌晨，12点前为上午，12点为中午，18点前为下午，之后为晚上
     * @param timestamp 秒或毫秒时间戳
     */
    public static String getPrettyTimeShort(long timestamp){
        Context context = SixinApplication.getInstance();
        // Unlike convertToMillis, every value below 10^12 is multiplied, small ones included, so 5
        // becomes 5000 instead of being kept.
        if (timestamp < 1000000000000L){
            timestamp = timestamp * 1000;
        }
        final long start = timestamp;
        long end = System.currentTimeMillis();


        Date startDate = new Date(start);
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(startDate);

        Date endDate = new Date(end);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(endDate);

        if(start > end){
            //it's future
            return context.getString(R.string.future);
        }

        boolean isSameYear = (calStart.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR));
        if (!isSameYear){
            // Returns only the year text here, with no date, period or time, unlike getPrettyTime.
            return YEAR_FORMAT.format(startDate);
        }

        int dayOfTheStartYear = calStart.get(Calendar.DAY_OF_YEAR);
        int dayOfTheEndYear = calEnd.get(Calendar.DAY_OF_YEAR);

        StringBuilder prettyTimeBuilder = new StringBuilder();
        if (dayOfTheStartYear < dayOfTheEndYear - 1){
            //2个或者2个以上天前
            return DATE_FORMAT.format(startDate);
        } else if (dayOfTheStartYear == dayOfTheEndYear - 1){
            //1天前
            return context.getString(R.string.yesterday);
        }

        int hour = calStart.get(Calendar.HOUR_OF_DAY);
        if (hour <= 3){
            prettyTimeBuilder.append(context.getString(R.string.before_dawn));
        } else if (hour < 12){
            prettyTimeBuilder.append(context.getString(R.string.morning));
        } else if (hour == 12){
            prettyTimeBuilder.append(context.getString(R.string.noon));
        } else if (hour < 18){
            prettyTimeBuilder.append(context.getString(R.string.afternoon));
        } else {
            prettyTimeBuilder.append(context.getString(R.string.evening));
        }

        prettyTimeBuilder.append(" ");
        prettyTimeBuilder.append(TIME_FORMAT.format(startDate));

        return prettyTimeBuilder.toString();
    }

    public static String getSimpleDateFormatSlash(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // This is the same unit test as convertToMillis, written inline; a new format is built on
        // each call, so it shares nothing with the static formats.
        long millis = isTimeInSeconds(time) ? TimeUnit.SECONDS.toMillis(time) : time;
        Date date = new Date(millis);
        return simpleDateFormat.format(date);
    }

    public static final String getSimpleDateFormatDot(long time){
        return SIMPLE_DATE_FORMAT_DOT.format(new Date(convertToMillis(time)));
    }

    public static String getSimpleDateFormat(long time) {
        // Input in seconds is still accepted, but it is logged as a warning with a new
        // RuntimeException so the log carries the caller's stack trace.
        if (isTimeInSeconds(time)) {
            Logg.w(MyUtils.TAG, "time in seconds: " + time, new RuntimeException());
            time = TimeUnit.SECONDS.toMillis(time);
        }
        Date date = new Date(time);
        return DATE_FORMAT.format(date);
    }

    public static String getDetailedTimeFormat(long time) {
        // hh is the 12-hour clock (01–12) with no AM/PM marker, so 01:05 and 13:05 print the same
        // hour.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-hh:mm:ss.SSS");
        long millis = convertToMillis(time);
        Date date = new Date(millis);
        return simpleDateFormat.format(date);
    }

    /**
     * month is Calendar's zero-based value (0 = January). The calendar starts at the current time
     * in the default zone and is then cut to midnight. Calendar is lenient by default, so day 32
     * of January rolls into February 1.
     */
    public static Calendar getCalendar(int year, int month, int day){
        Calendar calendar  = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }


    /**
     * 计算两个时间戳（秒）相差的天数
     *
     * @param date1 时间戳（秒）
     * @param date2 时间戳（秒）
     * @return 相差天数
     */
    public static double getCountDays(String date1, String date2) {
        Logg.d("TimeUtils", "str1(1):" + date1);
        Logg.d("TimeUtils", "str2(2):" + date2);
        Long d1 = Long.valueOf(date1);
        Long d2 = Long.valueOf(date2);
        // The difference in seconds is divided by 86400 and rounded up: 200000 and 100000 give
        // 1.157… and then 2.0, while the reversed order gives -1.157… and then -1.0. A non-numeric
        // string makes Long.valueOf throw NumberFormatException.
        double d = (d1 - d2) / (86400.0);
        System.out.println("\n相差" + d + "天");
        return Math.ceil(d);
    }

    /**
     * Static and shared by every caller; it starts at 0, so the first call returns true.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Returns true only when more than 100 ms have passed since the last true result, and only
        // then moves lastClickTime; calls inside that window return false without resetting it.
        if (100L < timeD) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    public static long string2Milliseconds(String datetimnStr,SimpleDateFormat format){
        try {
            return format.parse(datetimnStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 1000000000000L 及以上视为毫秒
    public static boolean isTimeInMilliSeconds(long time){
        // Exactly 10^12 already counts as milliseconds.
        return (time >= 1000000000000L);
    }

    // 介于 100000000 与 1000000000000L 之间视为秒
    public static boolean isTimeInSeconds(long time){
        // Both bounds are exclusive, so 100000000 and everything smaller, including 0 and
        // negatives, is neither seconds nor milliseconds, and the converters return it unchanged.
        return time < 1000000000000L && time > 100000000;
    }
}
