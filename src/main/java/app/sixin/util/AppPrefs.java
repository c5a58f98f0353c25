/*
 * Static helpers over the app's default SharedPreferences, and every write here is finished with a
 * synchronous commit. Many keys append the current user id from SixinApplication.instance, so the
 * same flag is kept separately per account, and a read only sees what was written while the same
 * user was signed in. Update state pairs a stored DownloadManager id with version, status and
 * message keys, and clearUpdateState drops them together. A time helper compares two instants by
 * local calendar day, for use with the stored hint-view date.
 */
package app.sixin.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.fragment.BaseActivity;

import com.google.gson.Gson;
import com.mivovio.sixin.SixinApplication;

import java.util.List;
import java.util.TimeZone;

public final class AppPrefs
{
  // 以 prefix + suffix 为键保存 long 值
  public static void saveLong(final int suffix, final long value, final Context context, final String prefix) {
    // The int suffix becomes decimal text, so prefix "p" with suffix 12 gives the key "p12".
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(prefix + suffix, value).commit();
  }
  
  public static boolean isPrivacyAgreed(final Context context) {
    // Defaults to false, so a fresh install counts as not yet agreed; CommonUtils.buildHttpHeaders
    // checks this before it adds the device IP header.
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_PRIVACY_AGREED", false);
  }
  
  public static void setZalmeTiaOpened() {
    // The key is per user: the fixed string plus getUserId(), read back by isZalmeTiaOpened with
    // false as its default.
    PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).edit().putBoolean("KEY_OPEN_QUICK_ENQUIRY_ACTIVITY" + SixinApplication.instance.getUserId(), true).commit();
  }
  
  public static void setLastUserName(BaseActivity baseActivity, String userName) {
      PreferenceManager.getDefaultSharedPreferences(baseActivity).edit().
              putString("KEY_LAST_USER_NAME", userName).commit();
  }
  
  public static void setEnquiryLastCheck(final Context context, final long n) {
    final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The stored long is scoped to the current user by appending getUserId() to the key.
    final String key = "enquiry_express_last_check_" + SixinApplication.instance.getUserId();
    defaultSharedPreferences.edit().putLong(key, n).commit();
  }
  
  public static void clearForceLogout() {
    // Putting a null string removes that key in SharedPreferences, so the message is cleared
    // together with the flag.
    PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).edit().putBoolean("KEY_FORCE_LOGOUT", false).putString("KEY_FORCE_LOGOUT_MESSAGE", (String)null).commit();
    // The dialog-shown flag is reset in a second edit, so all three forced-logout keys end up in
    // their not-forced state.
    PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).edit().putBoolean("KEY_FORCE_LOGOUT_DIALOG_SHOWN", false).commit();
  }
  
  public static String getNewestUpdateVersion() {
    return PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).getString("KEY_NEWEST_UPDATE_VERSION", (String)null);
  }
  
  public static long getUpdateDownloadId() {
    // -1 means no download is recorded; clearUpdateState checks for the same sentinel value.
    return PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).getLong("KEY_UPDATE_DOWNLOAD_ID", -1L);
  }
  
  public static void clearUpdateState() {
    final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance);
    final long long1 = defaultSharedPreferences.getLong("KEY_UPDATE_DOWNLOAD_ID", -1L);
    // Only a recorded id is passed to DownloadManager.remove, which cancels that download and
    // deletes its file.
    if (long1 != -1L) {
      ((DownloadManager)SixinApplication.instance.getSystemService("download")).remove(new long[] { long1 });
    }
    // All four update keys go in one commit after the download is removed, so a later
    // getUpdateDownloadId returns -1 again.
    defaultSharedPreferences.edit().remove("KEY_NEWEST_UPDATE_VERSION").remove("KEY_UPDATE_DOWNLOAD_ID").remove("KEY_UPDATE_DOWNLOAD_STATUS").remove("KEY_UPDATE_MESSAGE").commit();
  }
  
  /** Removes every key of the default preferences (on a forced logout). */
  public static void clear() {
    PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).edit().clear().commit();
  }

  public static boolean isZalmeTiaOpened() {
    // Same per-user key as setZalmeTiaOpened; a user who never set it, or a different signed-in
    // user, reads false.
    return PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).getBoolean("KEY_OPEN_QUICK_ENQUIRY_ACTIVITY" + SixinApplication.instance.getUserId(), false);
  }

  // moved from the older utils.PreferenceUtils for its older callers (TestConnectorActivity,
  // HintViewFragment, GetAccountStatesWorker)
  public static final long MILLIS_IN_DAY = 86400000L;

  public static void putEnquiryExpressName(final Context context, final int enquiryId, final String expressName) {
      // One entry per enquiry id: id 7 is stored under "KEY_ENQUIRY_EXPRESS_NAME7". Unlike most
      // keys here, it does not include the user id.
      PreferenceManager.getDefaultSharedPreferences(context)
              .edit()
              .putString("KEY_ENQUIRY_EXPRESS_NAME" + enquiryId, expressName)
              .commit();
  }

  public static void setDateWhenHintViewClosed(long date) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance);
      // The key spelling, including VIWE, must match getDateWhenHintViewClosed exactly, or the
      // stored date is never read back.
      preferences
              .edit()
              .putLong("KEY_DATE_WHEN_HINT_VIWE_CLOSED" + SixinApplication.instance.getUserId(), date)
              .commit();
  }

  public static long getDateWhenHintViewClosed() {
      // Returns 0 when nothing is stored for the current user.
      return PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).getLong("KEY_DATE_WHEN_HINT_VIWE_CLOSED" + SixinApplication.instance.getUserId(), 0);
  }

  public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
      // Pairs 24 hours or more apart return false without any day math. Closer pairs compare local
      // day numbers, so 23:30 and 00:10 on the next day still differ.
      long diff = ms1 - ms2;
      if (diff < MILLIS_IN_DAY && diff > -MILLIS_IN_DAY) return toDay(ms1) == toDay(ms2);
      return false;
  }

  private static long toDay(long millis) {
      // Shifts UTC millis by the default zone's offset at that instant before the integer
      // division, so days break at local midnight. At UTC+8, 57,600,000 ms plus 28,800,000 gives
      // 86,400,000, which is day 1, while UTC alone would give day 0.
      return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
  }

  public static <T> void setDataList(List<T> mDataList) {
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance);
      SharedPreferences.Editor editor = sp.edit();
      // A null or empty list writes nothing, so any list stored earlier for this user is kept
      // rather than cleared.
      if (mDataList != null && mDataList.size() > 0) {
          // Serialized as JSON with Gson and stored under a key that includes the user id.
          String mDataString = new Gson().toJson(mDataList);
          editor.putString("KEY_DATA_LIST" + SixinApplication.instance.getUserId(), mDataString);
          editor.commit();
      }
  }
}
