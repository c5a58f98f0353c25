package com.mivovio.sixin.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.policy.Logger;

/**
 * Log helpers of the older version (missing from the first commit; written from its callers,
 * DebugActivity, TestCursorAdapterActivity and LogService): a tag named after a class, a cursor's
 * rows written to the log, and a line appended to the app's log file.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    /** Every row of the cursor; the cursor's position is kept. */
    public static void logCursor(String tag, Cursor cursor) {
        Logger.d(tag, DatabaseUtils.dumpCursorToString(cursor));
    }

    /** Appends "tag: message" as one line to log.txt in the app's files folder. */
    public static void saveLog(Context context, String tag, String message) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "log.txt"), true)) {
            writer.write(tag + ": " + message + "\n");
        } catch (IOException e) {
            Logger.e(tag, "can't save log", e);
        }
    }
}
