package com.mivovio.sixin.utils;

/**
 * Log helpers of the older code. The first commit names this class (makeLogTag in the older
 * lists and adapters) but does not hold it; it is written from those callers.
 */
public class LogUtils {
    /** The log tag of a class: its simple name. */
    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }
}
