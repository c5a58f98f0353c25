package util;

import android.content.Context;
import android.os.Build;

import com.mivovio.sixin.SixinApplication;

/**
 * Whether the app may start a service now: before Android 8 always; from Android 8 on only while
 * one of its activities is started, because a background app may not start services there.
 * Written from its caller (PushReceiver): missing from the first commit.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    public static boolean canStartService(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        return ((SixinApplication) context.getApplicationContext()).startedActivityCount > 0;
    }
}
