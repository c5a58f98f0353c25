package theme;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up shared by the enquiry screens whose pages end in an input box (chat, quick
 * enquiry): the window resizes for the soft keyboard, so the box stays above it.
 */
public final class ThemeHelper {

    public static void applyTheme(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
