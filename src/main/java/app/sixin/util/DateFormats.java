package app.sixin.util;

import android.content.Context;

import app.policy.Logger;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Time stamp helpers (missing from the first commit; written from their callers and the older
 * version's com.mivovio.sixin.utils.TimeUtils, which did the same work). The server sends time
 * stamps in seconds or in milliseconds: a value between 100000000 and 1000000000000 counts as
 * seconds.
 */
public final class DateFormats {
    /** Custom order release dates, e.g. 2020.05.31. */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    private static long lastRefreshTime;

    private DateFormats() {
    }

    public static boolean isInSeconds(long time) {
        return time < 1000000000000L && time > 100000000;
    }

    public static boolean isSeconds(Long time) {
        return isInSeconds(time);
    }

    /** Seconds become milliseconds; milliseconds stay. */
    public static long toMillis(long time) {
        return isInSeconds(time) ? TimeUnit.SECONDS.toMillis(time) : time;
    }

    public static long normalizeTime(long time) {
        return toMillis(time);
    }

    /** A date as 2020-05-31. */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(toMillis(time)));
    }

    public static String format(long time) {
        return formatDate(time);
    }

    /**
     * A message time: the date when it is not from today or yesterday ("yesterday" for
     * yesterday), then the part of the day and the clock time.
     */
    public static String formatTime(long time) {
        long start = toMillis(time);
        long end = System.currentTimeMillis();
        Context context = SixinApplication.instance;
        if (start > end) {
            return context.getString(R.string.future);
        }
        Date startDate = new Date(start);
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(startDate);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(new Date(end));

        StringBuilder builder = new StringBuilder();
        boolean isSameYear = calStart.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR);
        if (!isSameYear) {
            builder.append(new SimpleDateFormat(context.getString(R.string.year_format)).format(startDate));
        } else {
            int dayOfTheStartYear = calStart.get(Calendar.DAY_OF_YEAR);
            int dayOfTheEndYear = calEnd.get(Calendar.DAY_OF_YEAR);
            if (dayOfTheStartYear < dayOfTheEndYear - 1) {
                builder.append(new SimpleDateFormat(context.getString(R.string.date_format)).format(startDate));
            } else if (dayOfTheStartYear == dayOfTheEndYear - 1) {
                builder.append(context.getString(R.string.yesterday)).append(" ");
            }
        }
        int hour = calStart.get(Calendar.HOUR_OF_DAY);
        if (hour <= 3) {
            builder.append(context.getString(R.string.before_dawn));
        } else if (hour < 12) {
            builder.append(context.getString(R.string.morning));
        } else if (hour == 12) {
            builder.append(context.getString(R.string.noon));
        } else if (hour < 18) {
            builder.append(context.getString(R.string.afternoon));
        } else {
            builder.append(context.getString(R.string.evening));
        }
        builder.append(" ");
        builder.append(new SimpleDateFormat(context.getString(R.string.time_format)).format(startDate));
        return builder.toString();
    }

    /** Midnight at the start of the given day (month zero-based). */
    public static Calendar buildCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar toCalendar(int year, int month, int day) {
        return buildCalendar(year, month, day);
    }

    // For the older quick-enquiry and explore lists: isTimeInMilliSeconds and
    // getSimpleDateFormat come from the older TimeUtils; getSimpleTimeFormat, which they call but
    // TimeUtils lacks, is written from its caller (MySentZalmeTiaAdapter).

    /** 1000000000000 and above count as milliseconds. */
    public static boolean isTimeInMilliSeconds(long time) {
        return (time >= 1000000000000L);
    }

    /** A date in the date_format of the strings (e.g. 05-31). */
    public static String getSimpleDateFormat(long time) {
        if (isInSeconds(time)) {
            Logger.w("DateFormats", "time in seconds: " + time, new RuntimeException());
            time = TimeUnit.SECONDS.toMillis(time);
        }
        Date date = new Date(time);
        return new SimpleDateFormat(SixinApplication.instance.getString(R.string.date_format)).format(date);
    }

    /** A clock time in the time_format of the strings (e.g. 14:05). */
    public static String getSimpleTimeFormat(long time) {
        return new SimpleDateFormat(SixinApplication.instance.getString(R.string.time_format)).format(new Date(toMillis(time)));
    }

    /** False when the last refresh began less than 100 ms ago (a repeated trigger). */
    public static synchronized boolean shouldRefresh() {
        long time = System.currentTimeMillis();
        if (time - lastRefreshTime > 100L) {
            lastRefreshTime = time;
            return true;
        }
        return false;
    }
}
