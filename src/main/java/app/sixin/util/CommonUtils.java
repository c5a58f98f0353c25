/*
 * Static helpers used across the app. They build the request header string from platform, version
 * and, after privacy consent, the device IP, and make file-provider based intents for audio
 * playback and package install. They also name picture files in the public Pictures folder, map
 * shared URLs to an item type and id, and rewrite query parameters to drop or set auth values.
 * Further helpers check login state and connectivity, and turn Chinese text into upper-case pinyin
 * through dictionary tables. The methods do not depend on each other's calls; the only shared
 * state is the compiled patterns and the id counter.
 */
package app.sixin.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.policy.Logger;
import resources.DictionaryHolder;
import resources.PinyinTables;

import com.mivovio.sixin.SixinApplication;
import com.umeng.umzid.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils
{
  /**
   * Process-wide counter; AtomicLong lets any thread draw the next id without a lock.
   */
  public static final AtomicLong idGenerator = new AtomicLong();
  public static final Pattern LETTERS_PATTERN;
  public static final Pattern NON_ALPHANUMERIC_PATTERN;
  public static final Pattern NUMERIC_PATTERN;
  public static final Pattern DIGITS_PATTERN;

  static
  {
    // Compiled once at class load. NUMERIC needs at least one digit, while DIGITS, LETTERS and
    // NON_ALPHANUMERIC use * and so also match an empty string.
    NUMERIC_PATTERN = Pattern.compile("^\\d+$");
    DIGITS_PATTERN = Pattern.compile("^[0-9]*$");
    LETTERS_PATTERN = Pattern.compile("^[a-zA-Z]*$");
    NON_ALPHANUMERIC_PATTERN = Pattern.compile("^[^a-zA-Z0-9]*$");
  }
  
  public static String buildHttpHeaders(ContextWrapper paramContextWrapper)
  {
    // Fixed entries in this order: platform with OS release and model, then version name, then
    // version code.
    List<String> headers = Arrays.asList(new String[] {
       "/h/d/dHTTP_X_PLATFORM=Android" + Build.VERSION.RELEASE + "/" + Build.MODEL,
        "HTTP_X_APP_VERSION=" + getAppVersionName(SixinApplication.instance),
        "HTTP_X_APP_VERSION_CODE=" + getAppVersionCode(SixinApplication.instance)
    });
    // Copied into an ArrayList because the Arrays.asList view has a fixed size, and the IP entry
    // may still be added.
    List<String> customHeaders = new ArrayList<String>(headers);
    // The device IP is only sent after the user has agreed to the privacy terms.
    if (AppPrefs.isPrivacyAgreed(paramContextWrapper)) {
      customHeaders.add("HTTP_X_DEVICE_IP=" + IpAddressProvider.getIpAddress());
    }
    // Entries are joined with ';' and no trailing separator, e.g. "A=1;B=2;C=3".
    return TextUtils.join(";", customHeaders);
  }
  
  // 取不到版本号时返回空串
  private static String getAppVersionCode(Context context)
  {
    try
    {
      // versionCode is the int field of PackageInfo, formatted here as decimal text.
      return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return "";
  }
  
  public static String getAppVersionName(Context context) {
    try {
      // Unlike the version code helper, a failed lookup yields null, which string concatenation in
      // buildHttpHeaders renders as the text "null".
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
  
  public static Intent createAudioIntent(String path) {
    final Intent intent = new Intent("android.intent.action.VIEW");
    Uri uri;
    // From API 24 the file goes through the app's FileProvider authority as a content URI, and
    // flag 1 is added only on that path. Older releases get a plain file URI.
    if (Build.VERSION.SDK_INT >= 24) {
      uri = FileProvider.getUriForFile(SixinApplication.instance.getApplicationContext(), "com.mivovio.sixin.fileProvider", new File(path));
      intent.addFlags(1);
    }
    else {
      uri = Uri.fromFile(new File(path));
    }
    intent.addFlags(67108864);
    intent.putExtra("oneshot", 0);
    intent.putExtra("configchange", 0);
    intent.setDataAndType(uri, "audio/*");
    return intent;
  }
  
  public static Intent createInstallIntent(String s) {
    Uri uri;
    // Same API 24 split as createAudioIntent: a content URI through the FileProvider on newer
    // releases, a file URI otherwise.
    if (Build.VERSION.SDK_INT >= 24) {
      uri = FileProvider.getUriForFile(SixinApplication.instance.getApplicationContext(), "com.mivovio.sixin.fileProvider", new File(s));
    }
    else {
      uri = Uri.fromFile(new File(s));
    }
    final Intent intent = new Intent();
    intent.addFlags(268435456);
    intent.setAction("android.intent.action.VIEW");
    if (Build.VERSION.SDK_INT >= 24) {
      intent.addFlags(1);
    }
    // The package-archive MIME type routes the VIEW intent to the system package installer.
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    return intent;
  }
  
  public static File createImageFile(final Context context) {
    final String string = context.getString(R.string.app_name);
    final File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    Logger.debug("e", "external storage state is: " + Environment.getExternalStorageState());
    final File file = new File(externalStoragePublicDirectory, string);
    // The mkdirs result is ignored. If the folder still does not exist, createTempFile throws, and
    // the catch below returns null.
    file.mkdirs();
    File tempFile;
    try {
      // The prefix ends in the timestamp plus '_', and createTempFile adds random characters
      // before .jpg, so two calls in the same second still get distinct files.
      tempFile = File.createTempFile(createImageFileName(context, ""), ".jpg", file);
    }
    catch (IOException ex) {
      Logger.error("e", "can't create file", ex);
      tempFile = null;
    }
    return tempFile;
  }
  
  /** The public Pictures/<app name> folder, made when missing; null if it cannot be made. */
  public static File getImageDir(final Context context) {
    final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
    return dir.isDirectory() || dir.mkdirs() ? dir : null;
  }

  /** A new .jpg name in getImageDir for a downloaded picture; null without that folder. */
  public static File createImageDownloadFilePath(final Context context) {
    final File dir = getImageDir(context);
    return dir == null ? null : new File(dir, createImageFileName(context, ".jpg"));
  }

  public static String createImageFileName(final Context context, final String s) {
    // With app name "X", a time of 14:05:09 and s ".jpg", this gives "X_", then the date digits,
    // then "_140509_.jpg". Locale.US keeps the digits Western whatever the device language is.
    return context.getString(R.string.app_name) + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US).format(new Date()) + s;
  }

  public static HashMap<String,String> parseUrlItem(String url) {
    Logger.debug("MyUtils--URL", "curl:" + url);

      HashMap<String,String> urlItem = new HashMap<String,String>();

      try {
          // new URL only checks the general form of the address; a MalformedURLException skips
          // every branch and ends in the null return.
          URL urlObject = new URL(url);
          // Pairs are taken from the whole URL string. Group 2 is the name after ? or &, and group
          // 3 is the value up to the next &, which may be empty. For "a?x=1&y=" this yields x=1
          // and y="".
          String regex = "(\\?|&+)(.+?)=([^&]*)";
          Pattern pattern = Pattern.compile(regex);
          Matcher matcher = pattern.matcher(url);
          // LinkedHashMap keeps names in the order they appear, which the service branch below
          // relies on; a repeated name keeps its last value.
          LinkedHashMap<String,String> mapReply = new LinkedHashMap<String,String>();

          while(matcher.find()) {
            mapReply.put(matcher.group(2), matcher.group(3));
          }

          String path = urlObject.getPath();
          Logger.debug("e", path);

          // Each known path maps to a type code from "5" down to "1", and item_id comes from that
          // path's own query names. A name that is missing makes item_id null.
          if(path.equals("/enquiry/view_detail")) {
              urlItem.put("type", "5");
              urlItem.put("item_id", mapReply.get("enquiry_id"));
              return urlItem;
          }
          else if(path.equals("/micro_service/view_detail")) {
              urlItem.put("type", "4");

              // Names are walked in URL order. intention_id or service_id overwrites item_id, and
              // any other name sets it to "" only while it is unset. So "?a=1&service_id=9" gives
              // "9", "?a=1" gives "", and with no query at all item_id is absent.
              for(String key : mapReply.keySet()) {
                  if(key.equals("intention_id") || key.equals("service_id")) {
                      urlItem.put("item_id", mapReply.get(key));
                  }
                  else if(!urlItem.containsKey("item_id")) {
                      urlItem.put("item_id", "");
                  }
              }
              return urlItem;
          }
          else if(path.equals("/app_qx/product/sample_detail")) {
              urlItem.put("type", "3");
              // A missing id or s_type shows up as the text "null" in the joined value, e.g. id=3
              // alone gives "3/null".
              urlItem.put("item_id", mapReply.get("id") + "/" + mapReply.get("s_type"));
              return urlItem;
          }
          else if(path.equals("/app_qx/product/kankuan_detail/1663")) {
              urlItem.put("type", "2");
              urlItem.put("item_id", mapReply.get("id"));
              return urlItem;
          }
          else if(path.equals("/app/serv")) {
              urlItem.put("type", "1");
              urlItem.put("item_id", "");
              return urlItem;
          }
      } catch (MalformedURLException e) {
      }

    // 不认识的路径或无效地址
    return null;
  }
  
  public static String[] splitCommaList(final String s) {
    if (TextUtils.isEmpty((CharSequence)",")) {
      return null;
    }
    Logger.info("Utils", "array=" + s + ",flag=" + ",");
    if (!TextUtils.isEmpty((CharSequence)s) || s.indexOf(",") != -1) {
      // Java's split drops trailing empty strings, so "a,b," gives two elements.
      return s.split(",");
    }
    return new String[0];
  }
  
  public static boolean isAndroidQOrLater() {
    return Build.VERSION.SDK_INT >= 29;
  }
  
  public static boolean isBadSessionId(String id) {
    try {
      // Expects three '/'-separated parts, the third holding at least two comma-separated
      // integers. The id counts as bad when the first part is not 9, the third part's first two
      // numbers are equal and the second part is not "0". So "3/5/7,7" is bad, while "3/0/7,7" and
      // "3/5/7,8" are not.
      final String[] split = id.split("/");
      if (Integer.parseInt(split[0]) != 9
          && Integer.parseInt(split[2].split(",")[0]) == Integer.parseInt(split[2].split(",")[1])
          && !"0".equals(split[1])) {
        Logger.error("e", "very bad sessionId: " + id, new RuntimeException());
        return true;
      }
      return false;
    }
    catch (Exception ex) {
      // Any parse failure, such as too few parts or a part that is not a number, also counts as
      // bad, and so does null input.
      Logger.debug("e", "seriously bad sessionId: " + id);
      return true;
    }
  }
  
  public static boolean isLoggedIn(Context context)
  {
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    String str = localSharedPreferences.getString("PREF_KEY_SIGN_KEY", "");
    int i = localSharedPreferences.getInt("PREF_KEY_USER_ID", -1);
    // Requires both a non-empty sign key and a stored user id; the defaults "" and -1 stand for
    // absence.
    if ((!TextUtils.isEmpty(str)) && (i != -1))
    {
      Logger.debug("e", "user has logged in, userId: " + i);
      return true;
    }
    return false;
  }
  
  public static boolean isNetworkAvailable() {
    final NetworkInfo activeNetworkInfo = ((ConnectivityManager)SixinApplication.instance.getSystemService("connectivity")).getActiveNetworkInfo();
    // No active network gives false; a network that is still connecting also counts as available.
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }
  
  public static void clearUserData(Context context)
  {
    // Removes the two keys isLoggedIn checks, plus the company type, in one commit, so isLoggedIn
    // returns false afterwards.
    PreferenceManager.getDefaultSharedPreferences(context).edit().remove("PREF_KEY_USER_ID").remove("PREF_KEY_SIGN_KEY").remove("PREF_KEY_COMPANY_TYPE").commit();
  }
  
  public static String removeTokenParam(String url) {
      Logger.info("urlTest10", "**" + url);
      try {
          // Values are collected before clearQuery discards them, and the names are then appended
          // back in their first-appearance order, skipping token. getQueryParameter returns only
          // the first value, so "a=1&a=2" comes back as "a=1".
          Uri uri = Uri.parse(url);
          Set<String> paramNames = uri.getQueryParameterNames();
          HashMap<String, String> map = new HashMap<>();
          for (String name : paramNames) {
              String value = uri.getQueryParameter(name);
              map.put(name, value);
          }
          Uri.Builder builder = uri.buildUpon();
          builder = builder.clearQuery();
          Uri tempUri = builder.build();
          for (String name : paramNames) {
              String value = map.get(name);
              Logger.info("urlTest1", name + "----" + value);
              if (name.equals("token")) {
                  continue;
              }
              Uri.Builder tempUriBuilder = tempUri.buildUpon();
              Uri.Builder tempBuilder = tempUriBuilder.appendQueryParameter(name, value);
              tempUri = tempBuilder.build();
          }
          Logger.info("urlTest10", tempUri.toString());
          return tempUri.toString();
      } catch (Exception e) {
          e.printStackTrace();
      }
      // Any parse error gives an empty string rather than the input URL.
      return "";
  }

  // 去掉 user_id 和 sign_key 参数
  public static String stripUserParams(String url) {
      Logger.info("urlTest20", "**" + url);
      try {
          Uri uri = Uri.parse(url);
          Set<String> paramNames = uri.getQueryParameterNames();
          HashMap<String, String> map = new HashMap<>();
          for (String name : paramNames) {
              map.put(name, uri.getQueryParameter(name));
          }
          // Rebuilds the query the same way as removeTokenParam but leaves out user_id and
          // sign_key, e.g. "p?user_id=1&q=2" becomes "p?q=2".
          Uri tempUri = uri.buildUpon().clearQuery().build();
          for (String name : paramNames) {
              String value = map.get(name);
              Logger.info("urlTest20", name + "----" + value);
              if (!"user_id".equals(name) && !"sign_key".equals(name)) {
                  tempUri = tempUri.buildUpon().appendQueryParameter(name, value).build();
                  continue;
              }
              Logger.info("urlTest20", name + "--or--" + value);
          }
          Logger.info("urlTest20", tempUri.toString());
          return tempUri.toString();
      } catch (Exception e) {
          e.printStackTrace();
          return "";
      }
  }

  // 替换或补上 uid、time、token 参数
  public static String setAuthParams(String url, long uid, long time, String token) {
      Logger.info("urlTest10", "**" + url);
      try {
          Uri uri = Uri.parse(url);
          Set<String> paramNames = uri.getQueryParameterNames();
          // Values are stored by position in the set's iteration order before the query is
          // cleared, and index below walks the same order to pair each name with its own value.
          String[] values = new String[paramNames.size()];
          Iterator<String> iterator = paramNames.iterator();
          int index = 0;
          int valueIndex = 0;
          while (iterator.hasNext()) {
              values[valueIndex] = uri.getQueryParameter(iterator.next());
              valueIndex++;
          }
          Uri tempUri = uri.buildUpon().clearQuery().build();
          for (String name : paramNames) {
              String value = values[index];
              Logger.info("urlTest1", name + "----" + value);
              // An existing uid, time or token keeps its position in the query but takes the new
              // value.
              if (name.equals("uid")) {
                  value = Long.toString(uid);
              } else if (name.equals("time")) {
                  value = Long.toString(time);
              } else if (name.equals("token")) {
                  value = token;
              }
              tempUri = tempUri.buildUpon().appendQueryParameter(name, value).build();
              index++;
          }
          // Missing ones are appended in the fixed order uid, time, token: with uid 5, time 100
          // and token "t", "p?a=1" becomes "p?a=1&uid=5&time=100&token=t".
          Set<String> newParamNames = tempUri.getQueryParameterNames();
          if (!newParamNames.contains("uid")) {
              tempUri = tempUri.buildUpon().appendQueryParameter("uid", Long.toString(uid)).build();
          }
          if (!newParamNames.contains("time")) {
              tempUri = tempUri.buildUpon().appendQueryParameter("time", Long.toString(time)).build();
          }
          if (!newParamNames.contains("token")) {
              tempUri = tempUri.buildUpon().appendQueryParameter("token", token).build();
          }
          Logger.info("urlTest10", tempUri.toString());
          return tempUri.toString();
      } catch (Exception e) {
          e.printStackTrace();
          return "";
      }
  }
  
  public static String contentValuesToString(ContentValues values) {
    StringBuilder str1 = new StringBuilder();
    // An empty ContentValues reads as "empty" instead of an empty string.
    if (values.size() == 0)
      return "empty";
    Set<String> keys = values.keySet();
    Iterator<String> keyIterator = keys.iterator();
    while(keyIterator.hasNext())
    {
      String key = keyIterator.next();
      Object value = values.get(key);
      // Each pair is written as key:value followed by a space, so non-empty output ends with a
      // trailing space.
      str1.append(key).append(":").append(value).append(" ");
    }
    return str1.toString();
  }

  // 按类型返回对应的图标资源
  public static int getIconResId(final int n) {
    // Types 1 and 2 get their own icons; any other value, including 0 or a negative number, falls
    // back to the third one.
    if (n == 1) {
      return 2131230980;
    }
    if (n == 2) {
      return 2131230973;
    }
    return 2131230997;
  }
  
  public static String toFileUrl(final String s) {
    if (TextUtils.isEmpty((CharSequence)s)) {
      return s;
    }
    if (s.startsWith("file")) {
      return s;
    }
    return "file://" + s;
  }

  // 把文本转换为大写拼音，汉字优先按词组（最多四字）匹配
  public static String toPinyin(String s) {
    if (TextUtils.isEmpty(s)) {
      return "";
    }
    Properties pinyinTable = PinyinTables.charTable;
    Properties charTable = DictionaryHolder.charMap;
    StringBuilder converted = new StringBuilder();
    int length = s.length();
    // The first pass replaces each char listed in DictionaryHolder.charMap with the first char of
    // its mapped value, so the table lookups below see the mapped form.
    for (int i = 0; i < length; i++) {
      char ch = s.charAt(i);
      Properties charMap = DictionaryHolder.charMap;
      if (charMap.containsKey(String.valueOf(ch))) {
        ch = charMap.getProperty(String.valueOf(ch)).charAt(0);
      }
      converted.append(ch);
    }
    String text = converted.toString();
    StringBuilder result = new StringBuilder();
    int textLength = text.length();
    for (int i = 0; i < textLength; i++) {
      char ch = text.charAt(i);
      // Only chars in U+4E00..U+9FA5, plus U+3007, go through the pinyin tables; every other char
      // is copied as it is.
      if (String.valueOf(ch).matches("[\\u4e00-\\u9fa5]") || ch == '\u3007') {
        // Tries the longest phrase first: from i to at most i+3, cut back at the end of the text,
        // shrinking until phraseTable has a match or only one char is left. For a run of five
        // Chinese chars at i=0 it tries 0..3, then 0..2, then 0..1.
        int end = i + 3;
        if (end >= textLength) {
          end = textLength - 1;
        }
        boolean phraseFound;
        while (true) {
          if (end <= i) {
            phraseFound = false;
            break;
          }
          String phrase = text.substring(i, end + 1);
          Properties phraseTable = PinyinTables.phraseTable;
          if (!phraseTable.containsKey(phrase)) {
            end--;
            continue;
          }
          // A phrase match appends every syllable from splitPinyin and moves i to the phrase end;
          // the loop's i++ then steps past the phrase.
          String[] pinyins = PinyinTables.splitPinyin(phraseTable.getProperty(phrase));
          int count = pinyins.length;
          for (int j = 0; j < count; j++) {
            result.append(pinyins[j]);
            if (j < count - 1) {
              result.append("");
            }
          }
          i = end;
          phraseFound = true;
          break;
        }
        // With no phrase match, the single char is looked up in charTable. A missing entry, or the
        // text "null", keeps the char itself; otherwise only its first reading is used.
        if (!phraseFound) {
          char single = text.charAt(i);
          String property = PinyinTables.charTable.getProperty(String.valueOf(single));
          String[] pinyins;
          if (property != null && !property.equals("null")) {
            pinyins = PinyinTables.splitPinyin(property);
          } else {
            pinyins = null;
          }
          if (pinyins != null) {
            result.append(pinyins[0]);
          } else {
            result.append(text.charAt(i));
          }
        }
        if (i >= textLength - 1) {
          continue;
        }
      } else {
        result.append(ch);
        int next = i + 1;
        if (next >= textLength || !String.valueOf(text.charAt(next)).matches("[\\u4e00-\\u9fa5]")) {
          continue;
        }
      }
      result.append("");
    }
    // Upper-casing is done last, so table readings and kept Latin letters all come out in
    // capitals, e.g. readings zhong and guo give "ZHONGGUO".
    return result.toString().toUpperCase();
  }
}
