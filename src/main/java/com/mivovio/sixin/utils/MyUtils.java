/*
 * Static helpers for an Android messaging app. They validate registration, login, password, phone
 * and ID-card input, and they read and clear the signed-in user's entries in the default
 * SharedPreferences. They also turn content and file URIs into paths, turn paths into viewer
 * intents, and rewrite or parse URL query strings. checkRegistrationData runs its checks in a
 * fixed order and returns the first failure, which is either an Integer code or a message String
 * from checkPassword. openFile picks one of the get*FileIntent builders by file extension; from
 * API 24 those builders wrap the file with FileProvider under FILE_PROVIDER_AUTHORITY and grant
 * read access. isUserLoggedIn, readMainUserId, readMainUserSignKey and wipeMainUserPrefs share the
 * PREF_KEY_USER_ID and PREF_KEY_SIGN_KEY keys, and the only mutable static state is the taskId
 * counter.
 */
package com.mivovio.sixin.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SessionIdContract;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instance state; every field and method is static, so callers use it through the class
 * name.
 */
public class MyUtils {
    /**
     * Exact length that checkRegisterCode demands; the characters themselves are not examined
     * there.
     */
    static final int REGISTER_CODE_LENGTH = 6;

    /**
     * Result codes of checkRegistrationData, where REGISTER_DATA_GOOD (0) means every check
     * passed. A password failure is reported as a message String instead of one of these codes.
     */
    public static final int REGISTER_DATA_ERROR_BAD_USER_NAME = 1;

    public static final int REGISTER_DATA_ERROR_BAD_MOBILE_PHONE = 2;

    public static final int REGISTER_DATA_ERROR_BAD_PASSWORD = 3;

    public static final int REGISTER_DATA_ERROR_PASSWORD_MISMATCH = 4;

    public static final int REGISTER_DATA_ERROR_BAD_GENDER = 5;

    /**
     * Bounds used by checkValidPassword, both inclusive together with MAX_PASSWORD_LENGTH below: a
     * password of 6 to 20 characters passes the length tests.
     */
    static final int MIN_PASSWORD_LENGTH = 6;

    private static final int MAX_PASSWORD_LENGTH = 20;

    public static final int REGISTER_DATA_GOOD = 0;
    public static final String TAG = "MyUtils";

    /**
     * True only for a non-null code of exactly REGISTER_CODE_LENGTH characters. For example,
     * "12ab56" passes while "12345" fails, because digits are not enforced here, unlike in
     * isValidRegisterCode.
     */
    public static boolean checkRegisterCode(String registerCode) {
        if (registerCode == null) {
            return false;
        } else return registerCode.length() == REGISTER_CODE_LENGTH;
    }

    /**
     * Runs the user name, phone, password and gender checks in that order and returns at the first
     * failure, so a bad user name hides any later problem. The result is an Integer code, or the
     * localized String from checkPassword when the password fails, so callers must test the
     * runtime type. Example: a valid name and phone with password "abcdef" return the all-letters
     * message followed by the requirements text, not a code.
     */
    public static Object checkRegistrationData(
            Context context,
            String userName,
            String mobilePhoneNo,
            String password,
            String passwordCopy,
            int gender) {

        if (!isValidUserName(userName)) {
            return REGISTER_DATA_ERROR_BAD_USER_NAME;
        }

        if (!isValidMobilePhoneNumber(mobilePhoneNo)) {
            return REGISTER_DATA_ERROR_BAD_MOBILE_PHONE;
        }

        String errString = checkPassword(context, password, passwordCopy);
        if (errString != null) {
            return errString;
        }

        // Gender 0 is treated as not chosen; any other value, including negatives or values above
        // 2, is accepted.
        if (gender == 0) {
            return REGISTER_DATA_ERROR_BAD_GENDER;
        }

        return REGISTER_DATA_GOOD;
    }

    /**
     * Requires at least one digit, so an empty string fails, whereas sPatternAllDigits below also
     * matches the empty string.
     */
    static final Pattern sDigitPattern = Pattern.compile("^\\d+$");
    /**
     * These Patterns are anchored at both ends, so find() in checkValidPassword behaves like a
     * whole-string match. Each REGEX_ constant holds the same expression as plain text.
     */
    public static final Pattern sPatternAllDigits = Pattern.compile("^[0-9]*$");
    public static final String REGEX_ALL_DIGITS = "^[0-9]*$";

    public static final Pattern sPatternAllAlpha = Pattern.compile("^[a-zA-Z]*$");
    public static final String REGEX_ALL_ALPHA = "^[a-zA-Z]*$";

    /**
     * Matches strings with no ASCII letter or digit, so a password made only of non-ASCII
     * characters such as Chinese counts as all symbols.
     */
    public static final Pattern sPatternAllSymbol = Pattern.compile("^[^a-zA-Z0-9]*$");
    public static final String REGEX_ALL_SYMBOL = "^[^a-zA-Z0-9]*$";

    /**
     * Accepts exactly 11 ASCII digits with no rule on the first digit. For example, "22345678901"
     * passes here but fails isPhoneNumber, which requires a leading 1.
     */
    public static boolean isValidMobilePhoneNumber(String mobilePhoneNo) {
        return mobilePhoneNo != null && sDigitPattern.matcher(mobilePhoneNo).matches()
                && mobilePhoneNo.length() == 11;
    }

    /**
     * Only emptiness is checked, so a name made only of spaces passes.
     */
    private static boolean isValidUserName(String userName) {
        return !TextUtils.isEmpty(userName);
    }

    /**
     * Accepts one or more digits of any length; the length rule lives separately in
     * checkRegisterCode.
     */
    private static boolean isValidRegisterCode(String registerCode) {
        return registerCode != null && sDigitPattern.matcher(registerCode).matches();
    }

    /**
     * Length-only test with no upper bound and none of the composition rules of
     * checkValidPassword.
     */
    private static boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    /**
     * Returns null when the password is acceptable and equals its copy, otherwise one localized
     * message. Composition errors get the requirements text appended after ": ", so "abc" yields
     * the too-short message followed by the requirements. The copy is compared only after the
     * password itself passes, so a short password never reports a mismatch.
     */
    public static String checkPassword(Context context, String password,
            String passwordCopy) {

        String errString = null;

        if (TextUtils.isEmpty(password)) {
            errString = context.getString(R.string.message_enter_password);
        } else {
            String errorMessage = checkValidPassword(context, password);
            if (errorMessage != null) {
                errorMessage += ": " + context.getString(R.string.password_requirements);
                errString = errorMessage;
            } else if (!password.equals(passwordCopy)) {
                errString = context.getString(R.string.message_different_password);
            }
        }

        return errString;
    }

    /**
     * Returns the first failing rule's message, or null if all pass; the password must be
     * non-null. Length is tested before composition, so "12" reports too short rather than all
     * digits. With the length met, "123456", "abcdef" and "!@#$%^" hit the digit, letter and
     * symbol rules in turn, while "abc123" passes.
     */
    public static String checkValidPassword(Context context, String password) {
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return context.getString(R.string.message_password_too_short);
        }

        if (password.length() > MAX_PASSWORD_LENGTH) {
            return context.getString(R.string.message_password_too_long);
        }

        if (sPatternAllDigits.matcher(password).find()) {
            return context.getString(R.string.password_cannot_be_all_digits);
        }

        if (sPatternAllAlpha.matcher(password).find()) {
            return context.getString(R.string.password_cannot_be_all_letters);
        }

        if (sPatternAllSymbol.matcher(password).find()) {
            return context.getString(R.string.password_cannot_be_all_symbols);
        }

        return null;
    }

    /**
     * True when both fields are non-empty; no length or format rule applies at login.
     */
    public static boolean checkLoginData(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            return false;
        }

        return true;
    }

    /**
     * Returns -1 when no user id is stored, the same sentinel isUserLoggedIn tests against.
     */
    public static int readMainUserId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("PREF_KEY_USER_ID", -1);
    }

    /**
     * Returns an empty string when no sign key is stored, which isUserLoggedIn treats as logged
     * out.
     */
    public static String readMainUserSignKey(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("PREF_KEY_SIGN_KEY", "");
    }

    /**
     * Removes both login keys plus PREF_KEY_COMPANY_TYPE, after which isUserLoggedIn returns
     * false. commit() writes synchronously on the calling thread, so the removal is persisted
     * before the method returns.
     */
    public static void wipeMainUserPrefs(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .remove("PREF_KEY_USER_ID")
                .remove("PREF_KEY_SIGN_KEY")
                .remove("PREF_KEY_COMPANY_TYPE")
                .commit();
    }

    /**
     * Null or empty input gives an empty string. Otherwise each syllable gets its tone digit, with
     * no separator and in upper case, so "中国" becomes "ZHONG1GUO2".
     */
    public static String convertChineseToPinyin(String chineseString) {
        if (TextUtils.isEmpty(chineseString)) {
            return "";
        } else {
            return PinyinHelper.convertToPinyinString(chineseString, "",
                    PinyinFormat.WITH_TONE_NUMBER)
                    .toUpperCase();
        }
    }

    /**
     * Maps 1 and 2 to fixed labels and every other code to "unknownGender"; getDefaultAvatarResId
     * uses the same codes.
     */
    public static String genderString(Integer gender) {
        if (gender == 1) {
            return "male";
        } else if (gender == 2) {
            return "female";
        } else {
            return "unknownGender";
        }
    }

    /**
     * Null and empty inputs return the words "null" and "empty". Otherwise the result is
     * "key:value " pairs in key-set order, each followed by a space including the last, so {a=1,
     * b=x} can give "a:1 b:x ".
     */
    public static String contentValuesToString(ContentValues values) {
        if (values == null) {
            return "null";
        }
        if (values.size() == 0) {
            return "empty";
        }

        StringBuilder sb = new StringBuilder();
        Set<String> keys = values.keySet();
        for (String name : keys) {
            sb.append(name)
                    .append(":")
                    .append(values.get(name))
                    .append(" ");
        }
        return sb.toString();
    }

    public static String buildPathUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (!path.startsWith("file")) {
            return "file://" + path;
        } else {
            return path;
        }
    }

    /**
     * Same as the three-argument form with no type and no public fallback.
     */
    public static File getFilesDir(Context context) {
        return getFilesDir(context, null);
    }

    public static File getFilesDir(
            Context context,
            String type) {
        return getFilesDir(context, type, false);
    }

    /**
     * While external storage is mounted, prefers the app-specific external directory for type, or
     * its root when type is null. If that yields null, isPublic chooses between the shared public
     * directory for type, created on demand, and the app's internal files directory.
     */
    public static File getFilesDir(
            Context context,
            String type,
            boolean isPublic) {
        File result = null;
        String state = Environment.getExternalStorageState();
        Logg.d(TAG, "mountState is: " + state);
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            result = context.getExternalFilesDir(type);
            Logg.d(TAG, "private dir is: " + result);
        }

        if (result == null) {
            if (isPublic) {
                result = Environment.getExternalStoragePublicDirectory(type);
                result.mkdirs();
            } else {
                result = context.getFilesDir();
            }
        }

        Logg.d(TAG, "private dir is: " + result);
        return result;
    }

    /**
     * Creates an empty .jpg in a folder named after the app under the shared Pictures directory.
     * The prefix is the app name, "_" and a yyyyMMdd_HHmmss_ timestamp, which easily meets
     * createTempFile's three-character minimum. createTempFile adds random digits before the
     * suffix, so two calls in the same second still get distinct files. Returns null if creation
     * throws IOException.
     */
    public static File createFileForPhoto(Context context) {
        String appName = context.getString(R.string.app_name);
        String filePrefixName = appName + "_";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US).format(new Date());

        String directoryType = Environment.DIRECTORY_PICTURES;
        File storageDir = Environment.getExternalStoragePublicDirectory(directoryType);
        Logg.d(TAG, "external storage state is: " + Environment.getExternalStorageState());
        storageDir = new File(storageDir, appName);
        // The mkdirs result is not tested; if the folder is still missing, createTempFile throws
        // IOException and the method returns null.
        storageDir.mkdirs();

        File photoFile = null;
        try {
            photoFile = File.createTempFile(
                    filePrefixName + timeStamp,   /* prefix */
                    ".jpg",          /* suffix */
                    storageDir       /* directory */
            );
        } catch (IOException e) {
            Logg.d(TAG, "can't create file", e);
        }

        return photoFile;
    }

    /**
     * Absolute path of a freshly created photo file, or null when createFileForPhoto failed.
     */
    @Nullable
    public static String makeFilePath(Context context) {
        String fileName = null;

        File photoFile = createFileForPhoto(context);
        if (photoFile != null) {
            fileName = photoFile.getAbsolutePath();
        }

        return fileName;
    }

    /**
     * Uses the application instance rather than a caller's context. Returns false with no active
     * network, and a network that is still connecting counts as available.
     */
    public static boolean checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager)SixinApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        } else {
            return info.isConnectedOrConnecting();
        }
    }

    /**
     * Returns null if the package lookup throws NameNotFoundException.
     */
    public static String readAppVersion(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return versionName;
    }

    /**
     * Falls back to 1 if the package lookup throws NameNotFoundException.
     */
    public static int readAppVersionCode(Context context) {
        int versionCode = 1;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return versionCode;
    }

    /**
     * Compares dot-separated numeric versions segment by segment and returns -1, 0 or 1, with null
     * sorting before any version. Segments compare as numbers, so "1.10" > "1.9". Extra trailing
     * segments decide only when non-zero, so "1.2" equals "1.2.0" but "1.2" < "1.2.1". A segment
     * that is not an integer, such as "2-beta" in "1.2-beta", makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public static int compareVersion(String lhs, String rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        }

        if (lhs == null) {
            return -1;
        }

        if (rhs == null) {
            return 1;
        }

        // (xx.yy.zz or xx.yy)
        String[] lhsNums = lhs.split("\\.");
        String[] rhsNums = rhs.split("\\.");
        int leftCount = lhsNums.length;
        int rightCount = rhsNums.length;
        int[] lhsIntNums = new int[leftCount];
        int[] rhsIntNums = new int[rightCount];

        for (int i = 0; i < lhsNums.length; i++) {
            lhsIntNums[i] = Integer.parseInt(lhsNums[i]);
        }
        for (int i = 0; i < rhsNums.length; i++) {
            rhsIntNums[i] = Integer.parseInt(rhsNums[i]);
        }

        int minLen = Math.min(leftCount, rightCount);
        for (int i = 0; i < minLen; i++) {
            if (lhsIntNums[i] < rhsIntNums[i]) {
                return -1;
            } else if (lhsIntNums[i] > rhsIntNums[i]) {
                return 1;
            } else {
                continue;
            }
        }

        // Here the shorter side has run out of segments; any positive leftover on the longer side
        // decides, and zeros are ignored.
        for (int i = minLen; i < leftCount; i++) {
            if (lhsIntNums[i] > 0) {
                return 1;
            }
        }
        for (int i = minLen; i < rightCount; i++) {
            if (rhsIntNums[i] > 0) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * Process-wide counter; AtomicLong keeps increments from different threads distinct without
     * locking.
     */
    private static final AtomicLong taskId = new AtomicLong();

    /**
     * Returns 1, 2, 3 and so on, one higher per call within a process; the sequence starts again
     * from 1 in a new process.
     */
    public static long generateRandomLong() {
        return taskId.incrementAndGet();
    }

    /**
     * Multiplies by the display density and rounds to the nearest integer. For example, 8dp at
     * density 2.0 gives 16, and 3dp at density 1.5 gives 4.5, which rounds to 5.
     */
    public static int convertDpToPx(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round((float)dpValue * scale);
    }

    /**
     * 检查当前用户是否登陆
     */
    public static boolean isUserLoggedIn(Context context) {
        // Logged in means both a non-empty sign key and a user id other than -1 are stored. These
        // are the keys readMainUserSignKey and readMainUserId read and wipeMainUserPrefs clears.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String signKey = prefs.getString("PREF_KEY_SIGN_KEY", "");
        int userId = prefs.getInt("PREF_KEY_USER_ID", -1);
        if (!TextUtils.isEmpty(signKey) && userId != -1) {
            Logg.d(TAG, "user has logged in" + ", userId: " + userId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查一下sessionId是否合格
     * @param dirtySessionId session id to be checked
     * @return true if it is a bad session id
     */
    public static boolean checkSessionId(String dirtySessionId) {
        // An id is good when its ref type is 9, when from and to differ, or when its ref id text
        // is "0". Only an id with equal from and to, another ref type and a ref id other than "0"
        // is bad, and that case is logged with a stack trace. Any exception from building the
        // contract or calling its getters also marks the id bad.
        boolean bad = false;
        try {
            SessionIdContract contract = new SessionIdContract(dirtySessionId);

            if (contract.getRefType() == 9) {
                bad = false;
            } else if (contract.getFrom() != contract.getTo()) {
                bad = false;
            } else if ("0".equals(contract.getRefIdAsString())) {
                bad = false;
            } else {
                bad = true;
                Logg.e(TAG, "very bad sessionId: " + dirtySessionId, new RuntimeException());
            }
        } catch (Exception e) {
            bad = true;

            Logg.d(TAG, "seriously bad sessionId: " + dirtySessionId);
        }
        return bad;
    }

    /**
     * Joins four segments with ";": platform with OS version and device model, then app version
     * name, version code and device IP. The first segment has no separator between its literal
     * prefix, "HTTP_X_PLATFORM=Android" and the OS version. If readAppVersion returns null, the
     * second segment reads "HTTP_X_APP_VERSION=null".
     */
    public static String getUserAgent(Context paramContext)
    {
        String userAgent = TextUtils.join(";", Arrays.asList("/h/d/d" + "HTTP_X_PLATFORM=Android" + DeviceUtil.getDeviceSystemVersion() + "/" + DeviceUtil.getDeviceModel(), "HTTP_X_APP_VERSION=" + readAppVersion(SixinApplication.getInstance()), "HTTP_X_APP_VERSION_CODE=" + DeviceUtil.getVersionCode(SixinApplication.getInstance()), "HTTP_X_DEVICE_IP=" + DeviceUtil.getIpAddressString()));
        return userAgent;
    }

    /**
     * 获取系统版本以及版本号
     */
    private static String readOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Must equal the authority of the FileProvider declared for the app.
     * FileProvider.getUriForFile in the intent builders throws IllegalArgumentException for a file
     * outside that provider's configured paths.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.mivovio.sixin.fileProvider";

    /**
     * Edits the SpannableString in place. Each URLSpan whose scheme is mailto is replaced by a
     * ClickableSpan over the same range, and tapping it goes through mailToSafely. Without a mail
     * app the tap therefore shows a toast instead of failing; other URL spans are left untouched.
     */
    public static void makeMailToSpanSafe(final Context context, final SpannableString spannable) {
        int mSpanLength = spannable.length();
        URLSpan[] spans = spannable.getSpans(0, mSpanLength, URLSpan.class);

        if (spans != null) {
            for (final URLSpan span : spans) {
                //mailto scheme
                if (Uri.parse(span.getURL()).getScheme().equals("mailto")) {
                    // Start and end are read before removeSpan because a span that is no longer
                    // attached reports -1 for both.
                    int start = spannable.getSpanStart(span);
                    final int end = spannable.getSpanEnd(span);
                    spannable.removeSpan(span);
                    spannable.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View v) {
                            mailToSafely(context, span.getURL());
                            // Collapses the selection to a cursor at the link's end once the mail
                            // app has been asked to open.
                            Selection.setSelection(spannable, end, end);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }

    }

    /**
     * Checks resolveActivity first because startActivity with no matching app throws
     * ActivityNotFoundException; in that case a toast is shown instead. ACTION_SENDTO with the
     * mailto URI as data matches only apps that handle that scheme.
     */
    public static void mailToSafely(Context context, String emailUrl) {
        Uri uri = Uri.parse(emailUrl);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);

        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(sendIntent);
        } else {
            ToastUtils.getInstance().makeToast(context, "您的手机没有安装邮箱App");
        }
    }

    /**
     * @param uid sessionId
     * @param time timestamp
     */
    public static String buildUrlWithToken(String oldUrl,long uid,long time,String token){
        Logg.i("urlTest10","**"+oldUrl);
        try {
            Uri uri=Uri.parse(oldUrl);
            Set<String> paramNames=uri.getQueryParameterNames();
            // Values are stored by position. The second loop walks the same unchanged set, so
            // index i refers to the same name in both passes.
            String[] paramValues=new String[paramNames.size()];

            int position=0;
            for (String paramName : paramNames) {
                String paramValue=uri.getQueryParameter(paramName);
                paramValues[position]=paramValue;
                position++;
            }

            //去除url中的参数
            uri=uri.buildUpon().clearQuery().build();

            position=0;
            for (String paramName : paramNames) {
                //为parameter赋值
                String paramValue=paramValues[position];
                Logg.i("urlTest1",paramName+"----"+paramValue);
                if(paramName.equals("uid")){
                    paramValue=Long.toString(uid);
                }else if(paramName.equals("time")){
                    paramValue=Long.toString(time);
                }else if(paramName.equals("token")){
                    paramValue=token;
                }

                // appendQueryParameter encodes the value, so a value decoded by getQueryParameter
                // is re-encoded rather than copied byte for byte.
                uri=uri.buildUpon().appendQueryParameter(paramName,paramValue).build();
                position++;
            }

            //如果没有必须的参数，就补上
            Set<String> checkParamNames=uri.getQueryParameterNames();
            // The name set is read once after the rebuild; missing uid, time and token are
            // appended in that fixed order after all original parameters.
            if(!checkParamNames.contains("uid")){
                uri=uri.buildUpon().appendQueryParameter("uid",Long.toString(uid)).build();
            }

            if(!checkParamNames.contains("time")){
                uri=uri.buildUpon().appendQueryParameter("time",Long.toString(time)).build();
            }

            if(!checkParamNames.contains("token")){
                uri=uri.buildUpon().appendQueryParameter("token",token).build();
            }

            Logg.i("urlTest10",uri.toString());
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * obtain a new url without token data
     */
    public static String buildUrlWithoutToken(String oldUrl){
        // Drops the token parameter and keeps the rest in their original order, so
        // "?a=1&token=x&b=2" becomes "?a=1&b=2". As in buildUrlWithToken, a repeated name keeps
        // only its first value, and any exception returns an empty string.
        Logg.i("urlTest10","**"+oldUrl);
        try {
            Uri uri=Uri.parse(oldUrl);
            Set<String> paramNames=uri.getQueryParameterNames();
            // A HashMap is enough here because the output order comes from iterating paramNames,
            // not from the map.
            Map<String,String> paramNameAndValues=new HashMap<>();

            for (String name : paramNames) {
                paramNameAndValues.put(name,uri.getQueryParameter(name));
            }

            //去除url中的参数
            uri=uri.buildUpon().clearQuery().build();

            for (String paramName : paramNames) {
                String paramValue=paramNameAndValues.get(paramName);
                Logg.i("urlTest1",paramName+"----"+paramValue);

                if(paramName.equals("token")){
                    continue;
                }else{
                    uri=uri.buildUpon().appendQueryParameter(paramName,paramValue).build();
                }
            }
            Logg.i("urlTest10",uri.toString());
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * obtain a new url without user_id and sign_key
     */
    public static String buildUrlRemoveUserId(String oldUrl){
        // Same rebuild as buildUrlWithoutToken, but it removes user_id and sign_key instead, so
        // "?user_id=3&x=1&sign_key=k" becomes "?x=1". Names are matched exactly and
        // case-sensitively.
        Logg.i("urlTest20","**"+oldUrl);
        try {
            Uri uri=Uri.parse(oldUrl);
            Set<String> paramNames=uri.getQueryParameterNames();
            Map<String,String> paramNameAndValues=new HashMap<>();

            for (String name : paramNames) {
                paramNameAndValues.put(name,uri.getQueryParameter(name));
            }

            //去除url中的参数
            uri=uri.buildUpon().clearQuery().build();

            for (String paramName : paramNames) {
                String paramValue=paramNameAndValues.get(paramName);
                Logg.i("urlTest20",paramName+"----"+paramValue);

                if("user_id".equals(paramName) ||
                        "sign_key".equals(paramName)){
                    Logg.i("urlTest20",paramName+"--or--"+paramValue);
                    continue;
                }else{
                    uri=uri.buildUpon().appendQueryParameter(paramName,paramValue).build();
                }
            }
            Logg.i("urlTest20",uri.toString());
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 拆解字符串
     * @param str 待拆解的字符串
     * @param flag 拆解标志
     */
    public static String[] getValFromArray(String str,String flag){
        // Returns null for a null or empty flag. An empty str gives a zero-length array, and any
        // other str goes to String.split, which reads flag as a regular expression. A flag such as
        // "|" or "." must therefore be escaped by the caller to split on that character.
        if(TextUtils.isEmpty(flag)){
            return null;
        }
        Logg.i("Utils","array="+str+",flag="+flag);
        String[] temp = null;
        if(TextUtils.isEmpty(str)&&(str.indexOf(flag)==-1)){
            temp = new String[0];
        }else{
            temp = str.split(flag);
        }
        return temp;
    }

    /**
     * 文件格式类型判断
     */
    public static Intent openFile(String filePath) {

        File file = new File(filePath);
        if (!file.exists())
            return null;
        /* 取得扩展名 */
        String end = file.getName()
                .substring(file.getName().lastIndexOf(".") + 1, file.getName().length())
                .toLowerCase();

        /* 依扩展名的类型决定MimeType */
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            return getAudioFileIntent(filePath);
        } else if (end.equals("3gp") || end.equals("mp4")) {
            return getVideoFileIntent(filePath);
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
            return getImageFileIntent(filePath);
        } else if (end.equals("apk")) {
            return getApkFileIntent(filePath);
        } else if (end.equals("ppt")) {
            return getPptFileIntent(filePath);
        } else if (end.equals("xls")) {
            return getExcelFileIntent(filePath);
        } else if (end.equals("doc") || end.equals("docx")) {
            return getWordFileIntent(filePath);
        } else if (end.equals("pdf")) {
            return getPdfFileIntent(filePath);
        } else if (end.equals("chm")) {
            return getChmFileIntent(filePath);
        } else if (end.equals("txt")) {
            // false means filePath is a local file path, not a ready URI string.
            return getTextFileIntent(filePath, false);
        } else {
            return getAllIntent(filePath);
        }
    }

    public static Intent getAllIntent(String filePath) {

        Intent intent = new Intent();
        Uri uri;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                    FILE_PROVIDER_AUTHORITY, new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(filePath));
        }

        // NEW_TASK lets the intent be started from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "*/*";
        intent.setDataAndType(uri, type);
        return intent;
    }
    /**
     * Android获取一个用于打开APK文件的intent
     */
    public static Intent getApkFileIntent(String param) {

        // Uses the package-archive MIME type so that a package installer can handle it; URI and
        // flag handling match getAllIntent.
        Intent intent = new Intent();
        Uri uri;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                    FILE_PROVIDER_AUTHORITY, new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(param));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * Android获取一个用于打开VIDEO文件的intent
     */
    public static Intent getVideoFileIntent(String param) {

        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                    FILE_PROVIDER_AUTHORITY, new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(param));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(data, "video/*");
        return intent;
    }

    /**
     * Android获取一个用于打开AUDIO文件的intent
     */
    public static Intent getAudioFileIntent(String param) {

        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                    FILE_PROVIDER_AUTHORITY, new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(param));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(data, "audio/*");
        return intent;
    }

    /**
     * Android获取一个用于打开Html文件的intent
     */
    public static Intent getHtmlFileIntent(String param) {


        Uri uri = Uri.parse(param).buildUpon().encodedAuthority("com.android.htmlfileprovider").scheme("content").encodedPath(param).build();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "text/html");
        return intent;
    }

    /**
     * Android获取一个用于打开图片文件的intent
     */
    public static Intent getImageFileIntent(String param) {

        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                    FILE_PROVIDER_AUTHORITY, new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(param));
        }
        Logg.i("DownloadTest","i am photo");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, "image/*");
        return intent;
    }

    /**
     * Android获取一个用于打开PPT文件的intent
     */
    public static Intent getPptFileIntent(String param) {

        // Same pattern as getImageFileIntent, differing only in the application/vnd.ms-powerpoint
        // type.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                    FILE_PROVIDER_AUTHORITY, new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(param));
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, "application/vnd.ms-powerpoint");
        return intent;
    }

    /**
     * Android获取一个用于打开Excel文件的intent
     */
    public static Intent getExcelFileIntent(String param) {
        Logg.i("DownloadTest","i am excal");
        // Same pattern as getImageFileIntent with the application/vnd.ms-excel type; openFile
        // routes only ".xls" here.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                    FILE_PROVIDER_AUTHORITY, new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(param));
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, "application/vnd.ms-excel");
        return intent;
    }

    /**
     * Android获取一个用于打开Word文件的intent
     */
    public static Intent getWordFileIntent(String param) {

        // application/msword is used for both .doc and .docx, since openFile routes both
        // extensions here.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                    FILE_PROVIDER_AUTHORITY, new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(param));
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, "application/msword");
        return intent;
    }

    /**
     * Android获取一个用于打开CHM文件的intent
     */
    public static Intent getChmFileIntent(String param) {

        // Same pattern as getImageFileIntent with the application/x-chm type.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                    FILE_PROVIDER_AUTHORITY, new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(param));
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, "application/x-chm");
        return intent;
    }

    /**
     * Android获取一个用于打开文本文件的intent
     */
    public static Intent getTextFileIntent(String param, boolean paramBoolean) {

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When paramBoolean is true, param is parsed as a ready URI and no read permission is
        // granted. When it is false, param is a file path handled through the same API 24 split as
        // the other builders.
        if (paramBoolean) {
            Uri uri1 = Uri.parse(param);
            intent.setDataAndType(uri1, "text/plain");
        } else {
            Uri data;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                        FILE_PROVIDER_AUTHORITY, new File(param));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(new File(param));
            }

            intent.setDataAndType(data, "text/plain");
        }
        return intent;
    }

    /**
     * Android获取一个用于打开PDF文件的intent
     */
    public static Intent getPdfFileIntent(String param) {

        // Same pattern as getImageFileIntent with the application/pdf type.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(SixinApplication.getInstance().getApplicationContext(),
                    FILE_PROVIDER_AUTHORITY, new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(param));
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, "application/pdf");
        return intent;
    }

    // 根据链接，解析对应的不同type的id
    public static Map<String, String> getDomain(String pp) {

        // Classifies a link by its exact URL path and returns a map with "type" ("1" to "5") and
        // "item_id", or null for any other path or a malformed URL. Parameters are parsed from the
        // whole string by getUrlPramNameAndValue, while the path comes from URL.getPath and so
        // excludes the query. A missing parameter gives a null item_id.
        Logg.d("MyUtils--URL", "curl:" + pp);

        URL url = null;
        Map<String, String> map = new HashMap<String, String>();

        try {
            url = new URL(pp);
            Map<String, String> params = getUrlPramNameAndValue(pp);
            String path = url.getPath();

            Logg.d(TAG, path);
            if (path.equals("/enquiry/view_detail")) {
                map.put("type", "5");
                map.put("item_id", params.get("enquiry_id"));
                return map;

            } else if (path.equals("/micro_service/view_detail")) {
                // For this path, item_id comes from intention_id or service_id, and any other
                // parameter only sets it to "" while it is still unset. "?service_id=7" and
                // "?service_id=7&from=x" both give "7".
                map.put("type", "4");
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    if (key.equals("intention_id")) {
                        map.put("item_id", params.get(key));
                    } else if (key.equals("service_id")) {
                        map.put("item_id", params.get(key));
                    } else if (!map.containsKey("item_id")) {
                        map.put("item_id", "");
                    }
                }
                return map;

            } else if (path.equals("/app_qx/product/sample_detail")) {
                map.put("type", "3");
                // Joins two parameters with "/", so "?id=3&s_type=2" gives "3/2"; a missing one
                // appears as the text "null" through string concatenation.
                map.put("item_id", params.get("id") + "/" + params.get("s_type"));
                return map;

            } else if (path.equals("/app_qx/product/kankuan_detail/1663")) {
                // Reached only for the exact path ending in that number segment; the same path
                // with any other number falls through to null.
                map.put("type", "2");
                map.put("item_id", params.get("id"));
                return map;

            } else if (path.equals("/app/serv")) {
                map.put("type", "1");
                // No id is read for this path; item_id is an empty string rather than absent.
                map.put("item_id", "");
                return map;
            } else {
                return null;
            }

        } catch (MalformedURLException ex) {
        }

        return null;

    }

    /*
     * 解析路径参数
     */
    private static Map<String, String> getUrlPramNameAndValue(String url)
    {
		 Pattern p = Pattern.compile( "(\\?|&+)(.+?)=([^&]*)" );
		 Matcher m = p.matcher( url );
        Map<String, String> map = new LinkedHashMap<String, String>();
		 String key = "", value = "";
		 while ( m.find() )
		 {
			 key = m.group( 2 ); // 参数名
			 value = m.group( 3 ); // 参数值
			 // A repeated name overwrites the earlier value but keeps its first position in the
			 // LinkedHashMap.
			 map.put(key, value);
		 }
		 return map;

    }

    /**
     * 从相册获得图片路径 <p/>
     * Method will get a real path of image file in android system
     *
     * @param context context
     * @param uri     content:// style uri
     * @return return null if failed to parse uri
     */
    public static String getRealPathFromUri(Context context, Uri uri) {

        // API 19 is where document provider URIs appear, and those are handled by
        // getRealPathFromUriAboveApi19; on earlier releases the URI is queried directly for its
        // data column.
        String realPath = null;
        if (Build.VERSION.SDK_INT >= 19)
        {
            // 如果是4.4以上版本的，需要将content:// style uri转换
            realPath = getRealPathFromUriAboveApi19(context, uri);
        } else
        {
            // 如果是4.4以前版本的，uri是以file://开头
            realPath = getRealPathFromUriBelowAPI19(context, uri);
        }

        return realPath;
    }

    /**
     * 适配api19以下(不包括api19),根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        // Reads the DATA column of the URI's first row through getDataColumn and returns null when
        // the query gives no row or fails.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 适配api19及以上,根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        // Handles three URI kinds: document URIs from the media or downloads providers, other
        // content URIs through getRealFilePath, and file URIs through their path. A document URI
        // from any other authority, or any other scheme, returns null.
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri))
        {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri))
            {
                // 使用':'分割
                String id = documentId.split(":")[1];

                // A media document id has the form "<kind>:<row id>", so "image:42" gives row 42.
                // That row is always looked up by _ID in the external images table.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = { id };
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri))
            {
                // A "raw:" prefix carries the file path itself, so "raw:/storage/x/a.pdf" gives
                // "/storage/x/a.pdf". Any other id is treated as a numeric row in the public
                // downloads provider.
                if (documentId.startsWith("raw:"))
                {
                    filePath = documentId.substring(4);
                } else
                {
                    try
                    {
                        // A non-numeric id makes Long.valueOf throw NumberFormatException, which
                        // is caught and leaves filePath null.
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(documentId));

                        filePath = getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e)
                    {
                        // ignore
                    }
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            // 如果是 content 类型的 Uri
            filePath = getRealFilePath(context, uri);
        } else if ("file".equals(uri.getScheme()))
        {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * 根据uri获取图片的绝对路径
     *
     * @param context       上下文对象
     * @param uri           图片的Uri
     * @param selection     Where语句
     * @param selectionArgs where后的参数值
     */

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns the DATA column from the first row of the query result. It returns null when
        // there is no row or any exception occurs, including a missing column reported by
        // getColumnIndexOrThrow. The finally block closes the cursor whenever one was opened.
        String path = null;

        String[] projection = new String[]{ MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                path = cursor.getString(column_index);
            }
        } catch (Exception e)
        {
            // ignore
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is MediaProvider
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is DownloadsProvider
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Resolves a URI without any document-provider step. A null or file scheme gives the URI path
     * as is, and a content scheme gives the DATA column of the first row when present. Any other
     * scheme, or a null uri, gives null.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (null == uri) return null;

        String data = null;

        final String scheme = uri.getScheme();
        if (null == scheme)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme))
        {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme))
        {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (null != cursor)
            {
                if (cursor.moveToFirst())
                {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1)
                    {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 从相册获取图片的路径。 <p> 根据系统兼容问题，做了有条件的判断。
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        // Same resolution as getFilePath; getRealPathFromUriAboveApi19 uses it for content URIs
        // that are not document URIs.
        if (null == uri) return null;

        String path = null;

        final String scheme = uri.getScheme();
        if (null == scheme)
            path = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme))
        {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme))
        {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (null != cursor)
            {
                if (cursor.moveToFirst())
                {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1)
                    {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     *
     * 功能描述：手机号码校验
     */
    public static boolean isPhoneNumber(String phone) {

        // Requires 11 digits starting with 1, which is stricter than the any-11-digits rule of
        // isValidMobilePhoneNumber.
        if (phone == null) {
            return false;
        }
        String numberPattern = "^1\\d{10}$";
        return Pattern.matches(numberPattern, phone);
    }

    /**
     * Returns null for an acceptable number, otherwise one of three messages: empty, wrong length,
     * or wrong format. Only the shape is checked, 17 digits followed by a digit or an X in either
     * case, so "11111111111111111X" passes.
     */
    @Nullable
    public static String checkIdCard(String card) {
        String retStr = null;
        String str = card;
        String STR2 = "请检查身份证号的长度";
        String STR3 = "请检查身份证号的格式";
        String STR4 = "身份证号码不能为空~";
        if (TextUtils.isEmpty(str))
        {
            retStr = STR4;
        } else if (str.length() != 18)
        {
            retStr = STR2;
        } else if (Pattern.matches("\\d{17}(\\d|X|x)", str))
        {
            retStr = null;
        } else
        {
            retStr = STR3;
        }
        return retStr;
    }

    /**
     * 复制一段文本到粘贴板
     */
    public static void copyText(Context context, CharSequence text) {
        // Replaces whatever the clipboard held with a plain-text clip labelled "text".
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 从粘贴板读取一段文本
     */
    public static CharSequence getText(Context context) {
        // Returns null when there is no clip or it has no items. Only the first item is read, and
        // coerceToText turns non-text items such as URIs into text.
        CharSequence text = null;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            text = clipData.getItemAt(0).coerceToText(context);
        }
        return text;
    }

    /**
     * Uses the same gender codes as genderString: 1 and 2 choose the male and female drawables,
     * and anything else, including 0, chooses the stranger drawable.
     */
    public static int getDefaultAvatarResId(int gender) {
        if (gender == 1) {
            return R.drawable.ic_male;
        } else if (gender == 2) {
            return R.drawable.ic_female;
        } else {
            return R.drawable.ic_stranger;
        }
    }
}
