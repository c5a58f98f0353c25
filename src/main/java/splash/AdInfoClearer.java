package splash;

import android.preference.PreferenceManager;

import com.mivovio.sixin.SixinApplication;

import z1.n_2;
import z1.r_2;

public final class AdInfoClearer implements n_2.a_2 {
  private static final String KEY_AD_INFO = "KEY_AD_INFO";

  @Override
  public final void f(r_2 error) {
    // On the error callback, writing null removes the key, so earlier ad info is not kept.
    PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
        .edit()
        .putString(KEY_AD_INFO, null)
        .apply();
  }
}
