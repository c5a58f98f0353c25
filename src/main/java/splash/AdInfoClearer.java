/*
 * Volley error listener that drops the cached ad info when the request fails.
 */
package splash;

import android.preference.PreferenceManager;

import com.mivovio.sixin.SixinApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class AdInfoClearer implements Response.ErrorListener {
  private static final String KEY_AD_INFO = "KEY_AD_INFO";

  @Override
  public final void onErrorResponse(VolleyError error) {
    // Putting null removes KEY_AD_INFO from the default preferences; apply writes asynchronously.
    PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
        .edit()
        .putString(KEY_AD_INFO, null)
        .apply();
  }
}
