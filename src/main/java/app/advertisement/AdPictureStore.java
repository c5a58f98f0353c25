/*
 * Creates a uniquely named JPEG file for an advertisement picture in an app-named folder under the
 * external files directory, saves its absolute path in the default shared preferences under
 * "path", and returns that path.
 */
package app.advertisement;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.umeng.umzid.R;

import java.io.File;
import java.io.IOException;

public final class AdPictureStore {

  public Context appContext;
  public static AdPictureStore instance;

  public AdPictureStore(Context appContext) {
    // Keeps the application context rather than the caller's context.
    this.appContext = appContext.getApplicationContext();
  }

  public static String createPictureFile(Context context) {
    String targetDirName = context.getString(R.string.app_name);
    String fileName = targetDirName + "_";

    File storageDir = context.getExternalFilesDir("hdd");

    File targetDirectory = new File(storageDir, targetDirName);
    targetDirectory.mkdirs();

    File imageFile = null;
    try {
      fileName += "advertisementPicture";
      imageFile = File.createTempFile(fileName, ".jpg", targetDirectory);

      SharedPreferences sharedPreferences =
          PreferenceManager.getDefaultSharedPreferences(context);
      // commit writes synchronously, so the path is stored before it is returned.
      sharedPreferences.edit().putString("path", imageFile.getAbsolutePath())
          .commit();

    } catch (IOException e) {
      // An I/O failure is rethrown unchecked.
      throw new IllegalStateException("Could not create picture file", e);
    }

    return imageFile.getAbsolutePath();
  }
}
