package splash;

import android.preference.PreferenceManager;

import com.mivovio.sixin.SixinApplication;

import z1.n_2;

public final class AdInfoSaver implements n_2.b_2 {
  private static final String KEY_AD_INFO = "KEY_AD_INFO";

  @Override
  public final void b(Object o) {
    // Assumes the callback value is a String. Any other type throws ClassCastException.
    String response = (String) o;
    PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
        .edit()
        .putString(KEY_AD_INFO, response)
        .apply();
  }
}
