/*
 * Volley success listener that caches the raw response under KEY_AD_INFO, the key AdInfoClearer
 * removes.
 */
package splash;

import android.preference.PreferenceManager;

import com.mivovio.sixin.SixinApplication;

import com.android.volley.Response;

public final class AdInfoSaver implements Response.Listener {
  private static final String KEY_AD_INFO = "KEY_AD_INFO";

  @Override
  public final void onResponse(Object o) {
    // The cast expects a String response; any other type throws ClassCastException.
    String response = (String) o;
    PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
        .edit()
        .putString(KEY_AD_INFO, response)
        .apply();
  }
}
