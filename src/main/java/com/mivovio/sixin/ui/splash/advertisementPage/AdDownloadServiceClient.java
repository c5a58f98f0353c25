/*
 * Asks ImageDownloadService to fetch an advertisement image, passing the URL, a no-toast flag and
 * a destination path in the intent. Each destination is a fresh temp JPEG under the app's external
 * files directory, and its absolute path is also saved in default SharedPreferences under "path".
 */
package com.mivovio.sixin.ui.splash.advertisementPage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivovio.sixin.R;
import com.mivovio.sixin.service.ImageDownloadService;

import java.io.File;
import java.io.IOException;

public class AdDownloadServiceClient {

    public static final String TAG = AdDownloadServiceClient.class.getSimpleName();

    private static AdDownloadServiceClient sInstance;

    private Context mContext;


    /**
     * Synchronized so concurrent first calls build one instance; later calls ignore the context
     * they pass.
     */
    public static synchronized AdDownloadServiceClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdDownloadServiceClient(context);
        }
        return sInstance;
    }

    private AdDownloadServiceClient(Context context) {
        // Keeps the application context so the long-lived singleton holds no Activity.
        mContext = context.getApplicationContext();
    }

    public void downloadImage(String url) {

        final Intent intent = new Intent(mContext, ImageDownloadService.class);

        intent.putExtra("EXTRA_IMAGE_URL", url);
        intent.putExtra("EXTRA_NEED_TOAST", false);
        // getCachePath creates a new file on every call, so each download targets its own file and
        // replaces the saved path.
        intent.putExtra("EXTRA_FILE_PATH",
                getCachePath(mContext));

        mContext.startService(intent);
    }

    public static File createFileForPhoto(Context context) {
        final String appName = context.getString(R.string.app_name);
        final String prefix = appName + "_";
        File dir = context.getExternalFilesDir("hdd");
        dir = new File(dir, appName);
        dir.mkdirs();
        File file = null;
        try {
            file = File.createTempFile(prefix + "advertisementPicture", ".jpg", dir);

            // save file path
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            // commit writes the preference synchronously before the file is returned.
            preferences.edit().putString("path", file.getAbsolutePath()).commit();
        } catch (IOException e) {
        }

        // If createTempFile threw, null is returned and no path is stored.
        return file;
    }

    public static String getCachePath(final Context context) {
        return createFileForPhoto(context).getAbsolutePath();
    }


}
