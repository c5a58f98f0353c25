/*
 * Reports whether the app is in the foreground by checking the importance of the first process
 * that ActivityManager lists.
 */
package com.mivovio.sixin.utils;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Class for system utils.
 */

public class SystemUtils {
    public static boolean isAppAtForeground(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        // Returns true only when that first entry's importance is 100 or lower; a null process
        // list returns false.
        if (appProcesses.get(0).importance > 100) {
            return false;
        } else {
            return true;
        }
    }
}
