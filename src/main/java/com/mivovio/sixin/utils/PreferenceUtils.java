/*
 * Static helpers that save small values in the app's default SharedPreferences file: last-account
 * details, one-time flags, update-download state, cached JSON and a Gson-serialized list. Methods
 * that take a Context use it to open that file, and the rest open it through
 * SixinApplication.getInstance(), so the application must exist first. Many keys get the current
 * user id from getmUserId() appended, so values for different accounts sit side by side, while the
 * other keys are shared by every account. Each getter reads the key its paired setter writes and
 * returns a fixed default when the key is absent. clear() empties the whole file.
 */
package com.mivovio.sixin.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivovio.sixin.SixinApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class PreferenceUtils {

    /**
     * Each constant is the literal name stored on disk, so changing a value makes data saved under
     * the old name unreachable. Some strings differ from their constant names, as with
     * KEY_USER_ACTIVE_TIME, and must still stay as they are.
     */
    private static final String KEY_LAST_USER_NAME = "KEY_LAST_USER_NAME";
    private static final String KEY_LAST_USER_AVATAR_URL = "KEY_LAST_USER_AVATAR_URL";
    private static final String KEY_LAST_USER_GENDER = "KEY_LAST_USER_GENDER";
    private static final String KEY_LAUNCHED_BEFORE = "KEY_LAUNCHED_BEFORE";
    private static final String KEY_LOGGED_IN_BEFORE = "KEY_LOGGED_IN_BEFORE";
    private static final String KEY_ENQUIRY_EXPRESS_NAME = "KEY_ENQUIRY_EXPRESS_NAME";
    private static final String KEY_FIRST_LAUNCH = "KEY_FIRST_LAUNCH";
    private static final String KEY_LAST_CHECKED_VERSION_NAME = "KEY_LAST_CHECKED_VERSION_NAME";
    /**
     * Unlike the other keys this one is a lowercase prefix ending in an underscore, so for user 7
     * the stored key is "enquiry_express_last_check_7".
     */
    private static final String KEY_ENQUIRY_EXPRESS_LAST_CHECK = "enquiry_express_last_check_";
    private static final String KEY_USER_ACTIVE_TIME = "KEY_LAST_ACTIVE_TIME";
    private static final String KEY_PRIVACY_AGREED = "KEY_PRIVACY_AGREED";
    private static final String KEY_OPEN_CHAT_ACTIVITY = "KEY_OPEN_CHAT_ACTIVITY";
    private static final String KEY_OPEN_MIVOVIO_PAGE = "KEY_OPEN_MIVOVIO_PAGE";
    private static final String KEY_OPEN_QUICK_ENQUIRY_ACTIVITY = "KEY_OPEN_QUICK_ENQUIRY_ACTIVITY";
    private static final String KEY_FORCE_LOGOUT = "KEY_FORCE_LOGOUT";
    private static final String KEY_FORCE_LOGOUT_MESSAGE = "KEY_FORCE_LOGOUT_MESSAGE";
    private static final String KEY_FORCE_LOGOUT_DIALOG_SHOWN = "KEY_FORCE_LOGOUT_DIALOG_SHOWN";
    private static final String KEY_NEWEST_UPDATE_VERSION = "KEY_NEWEST_UPDATE_VERSION";
    private static final String KEY_DATA_LIST = "KEY_DATA_LIST";
    private static final String KEY_HAS_APPLY_ENQUIRY_ITEM = "KEY_HAS_APPLY_ENQUIRY_ITEM";
    private static final String KEY_HAS_UPDATA_EXPRESS_DATA = "KEY_HAS_UPDATA_EXPRESS_DATA";
    private static final String KEY_UPDATE_MESSAGE = "KEY_UPDATE_MESSAGE";
    private static final String KEY_UPDATE_CHECKSUM = "KEY_UPDATE_CHECKSUM";
    private static final String KEY_UPDATE_DOWNLOAD_ID = "KEY_UPDATE_DOWNLOAD_ID";
    private static final String KEY_UPDATE_DOWNLOAD_STATUS = "KEY_UPDATE_DOWNLOAD_STATUS";
    private static final String KEY_DATE_WHEN_HINT_VIWE_CLOSED = "KEY_DATE_WHEN_HINT_VIWE_CLOSED";
    private static final String KEY_JSON_MIVOVIO_DATA = "KEY_JSON_MIVOVIO_DATA";
    private static final String KEY_JSON_MIVOVIO_LIST_DATA = "KEY_JSON_MIVOVIO_LIST_DATA";
    private static final String KEY_ENQUIRY_IMAGE_PATH = "KEY_ENQUIRY_IMAGE_PATH";
    private static final String KEY_USER_AUTHENTICATION_PERSON = "KEY_USER_AUTHENTICATION_PERSON";
    private static final String KEY_AD_INFO = "KEY_AD_INFO";
    /**
     * 24 × 60 × 60 = 86,400 seconds.
     */
    public static final int SECONDS_IN_DAY = 86400;
    /**
     * 86,400 × 1,000; isSameDayOfMillis and toDay use it as the length of one day in milliseconds.
     */
    public static final long MILLIS_IN_DAY = 86400000L;

    /**
     * Returns null, not an empty string, when no name has been saved yet.
     */
    public static String getLastAccountName(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LAST_USER_NAME, null);
    }

    /**
     * commit() writes to disk before returning; its boolean result is not checked here, and most
     * setters in this class work the same way.
     */
    public static void putLastAccountName(final Context context, final String lastAccountName) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_LAST_USER_NAME, lastAccountName)
                .commit();

    }

    public static String getLastUserAvatarUrl(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LAST_USER_AVATAR_URL, null);
    }

    public static void putLastUserAvatarUrl(final Context context, final String userAvatarUrl) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_LAST_USER_AVATAR_URL, userAvatarUrl)
                .commit();

    }

    /**
     * Defaults to 0 when no gender has been stored.
     */
    public static int getLastUserGender(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_LAST_USER_GENDER, 0);
    }

    public static void putLastUserGender(final Context context, final int gender) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_LAST_USER_GENDER, gender)
                .commit();

    }

    /**
     * The flag is stored per user by appending the id to the key, so user 42 reads
     * "KEY_LAUNCHED_BEFORE42"; an id never marked yields false.
     */
    public static boolean getHasLaunchedBefore(final Context context, final int userId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LAUNCHED_BEFORE + userId, false);
    }

    /**
     * Only ever writes true; among the methods here only clear() removes the flag again.
     */
    public static void setHasLaunchedBefore(final Context context, final int userId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_LAUNCHED_BEFORE + userId, true)
                .commit();
    }

    /**
     * Removes every key in the default preferences file, not just the ones defined here. Per-user
     * flags, the privacy agreement and the update state all return to their defaults.
     */
    public static void clear(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .clear()
                .commit();
    }

    /**
     * Uses the same per-user scheme as setHasLaunchedBefore but under a separate key, so launch
     * and login history are tracked independently.
     */
    public static void setHasLoggedInBefore(final Context context, final int userId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_LOGGED_IN_BEFORE + userId, true)
                .commit();
    }

    public static boolean getHasLoggedInBefore(final Context context, final int userId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LOGGED_IN_BEFORE + userId, false);
    }

    /**
     * Returns "" rather than null when no name is stored for this enquiry id.
     */
    public static String getEnquiryExpressName(final Context context, final int enquiryId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ENQUIRY_EXPRESS_NAME + enquiryId, "");
    }

    public static void putEnquiryExpressName(final Context context, final int enquiryId, final String expressName) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_ENQUIRY_EXPRESS_NAME + enquiryId, expressName)
                .commit();
    }

    /**
     * Keyed by the user currently held by SixinApplication rather than by a parameter, so a value
     * written before an account switch is not seen after it. The Context only selects the
     * preferences file.
     */
    public static void setLastCheckTime(final Context context, final long currentTime) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences
                .edit()
                .putLong(KEY_ENQUIRY_EXPRESS_LAST_CHECK + SixinApplication.getInstance().getmUserId(), currentTime)
                .commit();
    }

    /**
     * Returns 0 when no time has been stored for the current user.
     */
    public static long getLastCheckTime(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(KEY_ENQUIRY_EXPRESS_LAST_CHECK + SixinApplication.getInstance().getmUserId(), 0);
    }

    /**
     * Reads and clears in one call: the first call ever returns true and writes false, so every
     * later call returns false. A second call in the same launch therefore already gets false.
     */
    public static boolean isFirstLaunch(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isFirst = preferences.getBoolean(KEY_FIRST_LAUNCH, true);
        preferences.edit().putBoolean(KEY_FIRST_LAUNCH, false).commit();
        return isFirst;
    }

    public static long getUserLastActiveTime(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_USER_ACTIVE_TIME, 0);
    }

    /**
     * Stamps the current wall-clock time. apply() updates memory at once but writes to disk
     * asynchronously.
     */
    public static void setUserLastActiveTime(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(KEY_USER_ACTIVE_TIME, System.currentTimeMillis())
                .apply();
    }

    public static boolean isPrivacyAgreed(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PRIVACY_AGREED, false);
    }

    /**
     * Also uses apply(). Nothing here sets the flag back to false except clear().
     */
    public static void setPrivacyAgreed(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_PRIVACY_AGREED, true)
                .apply();
    }

    /**
     * Returns null when no version has been recorded.
     */
    public static String getLastCheckedVersionName(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LAST_CHECKED_VERSION_NAME, null);

    }

    public static void putLastCheckedVersionName(final Context context, final String versionName) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_LAST_CHECKED_VERSION_NAME, versionName)
                .commit();

    }

    /**
     * The caller supplies the key prefix and the id is appended, so key "x" with id 5 reads "x5";
     * the default is 0.
     */
    public static long getLastTime(final Context context, final int id, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key + id, 0);
    }

    /**
     * Must be given the same key and id as the matching getLastTime call, or the read falls back
     * to 0.
     */
    public static void setLastTime(final Context context, final int id, final String key, final long lastEnquiryCheckTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(key + id, lastEnquiryCheckTime)
                .commit();
    }

    /**
     * Takes both the preferences file and the user id from the application instance, so it needs
     * no Context but does need SixinApplication to be set up.
     */
    public static boolean getHasOpenedChatActivity() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getBoolean(KEY_OPEN_CHAT_ACTIVITY + SixinApplication.getInstance().getmUserId(), false);
    }

    public static void setHasOpenedChatActivity() {
        PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance())
                .edit()
                .putBoolean(KEY_OPEN_CHAT_ACTIVITY+SixinApplication.getInstance().getmUserId(), true)
                .commit();
    }

    /**
     * This key has no user id, so once set the flag holds for every account on the device.
     */
    public static boolean getHasOpenedHaodingdanpage(){
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getBoolean(KEY_OPEN_MIVOVIO_PAGE, false);
    }

    public static void setHasOpenedHaodingdanpage(){
        PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance())
                .edit()
                .putBoolean(KEY_OPEN_MIVOVIO_PAGE, true)
                .commit();
    }

    /**
     * Stored per user like the chat flag; among the methods here only clear() resets it.
     */
    public static boolean getHasOpenedZalmeTiaActivity() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getBoolean(KEY_OPEN_QUICK_ENQUIRY_ACTIVITY + SixinApplication.getInstance().getmUserId(), false);
    }

    public static void setHasOpenedZalmeTiaActivity() {
        PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance())
                .edit()
                .putBoolean(KEY_OPEN_QUICK_ENQUIRY_ACTIVITY + SixinApplication.getInstance().getmUserId(), true)
                .commit();
    }

    /**
     * Read together with getForceLogoutMessage and getForceLogoutDialogShown; setForceLogout
     * writes this flag and the message in one commit.
     */
    public static boolean getForceLogout() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getBoolean(KEY_FORCE_LOGOUT, false);
    }

    public static String getForceLogoutMessage() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getString(KEY_FORCE_LOGOUT_MESSAGE, null);
    }

    /**
     * Writes the flag and the message together. Per the SharedPreferences contract, a null message
     * removes the stored one, after which getForceLogoutMessage returns null.
     */
    public static void setForceLogout(boolean forceLogout, String message) {
        PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance())
                .edit()
                .putBoolean(KEY_FORCE_LOGOUT, forceLogout)
                .putString(KEY_FORCE_LOGOUT_MESSAGE, message)
                .commit();
        // Clearing the logout also resets the dialog-shown flag, in a second commit, so a later
        // forced logout shows the dialog again. Setting the logout leaves that flag untouched.
        if (!forceLogout) {
            setForceLogoutDialogShown(false);
        }
    }

    public static void setForceLogoutDialogShown(boolean dialogShown) {
        PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance())
                .edit()
                .putBoolean(KEY_FORCE_LOGOUT_DIALOG_SHOWN, dialogShown)
                .commit();
    }

    public static boolean getForceLogoutDialogShown() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getBoolean(KEY_FORCE_LOGOUT_DIALOG_SHOWN, false);
    }

    public static String getNewestUpdateVersion() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getString(KEY_NEWEST_UPDATE_VERSION, null);
    }

    /**
     * The pending download is removed first because its id lives in one of the entries deleted
     * below. -1 is the read default and means no id was saved.
     */
    public static void clearUpdateInfo() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        long downloadId = sharedPreferences.getLong(KEY_UPDATE_DOWNLOAD_ID, -1);
        if (downloadId != -1) {
            DownloadManager downloadManager = (DownloadManager) SixinApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
            // DownloadManager.remove also deletes any partly or fully downloaded file for that id.
            downloadManager.remove(downloadId);
        }
        // Removes the version, download id, download status and message in one commit. Afterwards
        // getNewestUpdateVersion and getUpdateMessage return null and the download status reads
        // false.
        sharedPreferences.edit().remove(KEY_NEWEST_UPDATE_VERSION).remove(KEY_UPDATE_DOWNLOAD_ID).remove(KEY_UPDATE_DOWNLOAD_STATUS).remove(KEY_UPDATE_MESSAGE).commit();
    }

    public static boolean getUpdateDownloadStatus() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getBoolean(KEY_UPDATE_DOWNLOAD_STATUS, false);
    }

    /**
     * Returns -1 when no download is recorded, the same value clearUpdateInfo checks.
     */
    public static long getUpdateDownloadId() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getLong(KEY_UPDATE_DOWNLOAD_ID, -1);
    }

    /**
     * Only writes true; clearUpdateInfo or clear() resets it.
     */
    public static void setUpdateDownloadStatus() {
        PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance())
                .edit()
                .putBoolean(KEY_UPDATE_DOWNLOAD_STATUS, true)
                .commit();
    }

    /**
     * Saves all four values in one commit so they are stored together. clearUpdateInfo later uses
     * the saved downloadId to remove that download.
     */
    public static void saveUpdateInfo(String version, String message, String checksum, long downloadId) {
        PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance())
                .edit()
                .putString(KEY_NEWEST_UPDATE_VERSION, version)
                .putString(KEY_UPDATE_MESSAGE, message)
                .putString(KEY_UPDATE_CHECKSUM, checksum)
                .putLong(KEY_UPDATE_DOWNLOAD_ID, downloadId)
                .commit();
    }

    /**
     * The key is the literal "1.94" followed by the constant and the user id. Changing that prefix
     * makes flags written under the old key unreadable, so every user would read false again.
     */
    public static void setHasUpdataExpressData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        preferences
                .edit()
                .putBoolean("1.94" + KEY_HAS_UPDATA_EXPRESS_DATA + SixinApplication.getInstance().getmUserId(), true)
                .commit();
    }

    public static boolean getHasUpdataExpressData() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getBoolean("1.94" + KEY_HAS_UPDATA_EXPRESS_DATA + SixinApplication.getInstance().getmUserId(), false);
    }

    public static String getUpdateMessage() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getString(KEY_UPDATE_MESSAGE, null);
    }

    public static String getUpdateChecksum() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getString(KEY_UPDATE_CHECKSUM, null);
    }

    /**
     * Unlike most per-user flags here, the caller can set this one back to false.
     */
    public static void setHasApplyEnquiryItem(boolean enquiryStute) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        preferences
                .edit()
                .putBoolean(KEY_HAS_APPLY_ENQUIRY_ITEM + SixinApplication.getInstance().getmUserId(), enquiryStute)
                .commit();
    }

    /**
     * Caches the raw JSON string per user; nothing is parsed here.
     */
    public static void setMivovioPageData(String json) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        preferences
                .edit()
                .putString(KEY_JSON_MIVOVIO_DATA + SixinApplication.getInstance().getmUserId(), json)
                .commit();
    }

    /**
     * The key joins prefix, user id and type with no separator, so user 5 with type 2 gives
     * "KEY_JSON_MIVOVIO_LIST_DATA52".
     */
    public static void setMivovioListData(String json, int type) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        preferences
                .edit()
                .putString(KEY_JSON_MIVOVIO_LIST_DATA + SixinApplication.getInstance().getmUserId() + type, json)
                .commit();
    }

    /**
     * Returns "" when nothing is cached for this user.
     */
    public static String getMivovioPageData() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getString(KEY_JSON_MIVOVIO_DATA + SixinApplication.getInstance().getmUserId(), "");
    }

    public static String getMivovioListData(int type) {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getString(KEY_JSON_MIVOVIO_LIST_DATA + SixinApplication.getInstance().getmUserId() + type, "");
    }

    public static boolean getHasApplyEnquiryItem() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getBoolean(KEY_HAS_APPLY_ENQUIRY_ITEM + SixinApplication.getInstance().getmUserId(), false);
    }

    /**
     * Stores the caller's time as given; isSameDayOfMillis can compare it with the current time.
     */
    public static void setDateWhenHintViewClosed(long date) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        preferences
                .edit()
                .putLong(KEY_DATE_WHEN_HINT_VIWE_CLOSED + SixinApplication.getInstance().getmUserId(), date)
                .commit();
    }

    /**
     * Returns 0 when no time has been stored for this user.
     */
    public static long getDateWhenHintViewClosed() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance()).getLong(KEY_DATE_WHEN_HINT_VIWE_CLOSED + SixinApplication.getInstance().getmUserId(), 0);
    }

    /**
     * Two instants count as the same day when they fall on the same calendar day in the device's
     * default time zone.
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        long diff = ms1 - ms2;
        // Pairs a full day or more apart are rejected before any conversion; closer pairs are
        // compared by local day index. At UTC+8, the instants 50,000,000 and 57,600,000 ms become
        // 78,800,000 and 86,400,000 local, which are days 0 and 1. The result is false even though
        // both fall in the same UTC day.
        if (diff < MILLIS_IN_DAY && diff > -MILLIS_IN_DAY) return toDay(ms1) == toDay(ms2);
        return false;
    }
    private static long toDay(long millis) {
        // Adds the zone's offset at that instant, including any daylight-saving shift, then
        // integer-divides to count local days since the epoch.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    /**
     * Stored per user; getEnquiryImagePath returns "" until it is set.
     */
    public static void setEnquiryImagePath(String path){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        preferences
                .edit()
                .putString(KEY_ENQUIRY_IMAGE_PATH + SixinApplication.getInstance().getmUserId(), path)
                .commit();
    }

    public static String getEnquiryImagePath(){
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance())
                .getString(KEY_ENQUIRY_IMAGE_PATH + SixinApplication.getInstance().getmUserId(), "");

    }

    /**
     * Stored per user as a plain string; getUserAuthentication returns "" until it is set.
     */
    public static void setUserAuthentication(String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        preferences
                .edit()
                .putString(KEY_USER_AUTHENTICATION_PERSON + SixinApplication.getInstance().getmUserId(), value)
                .commit();
    }

    public static String getUserAuthentication() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance())
                .getString(KEY_USER_AUTHENTICATION_PERSON + SixinApplication.getInstance().getmUserId(), "");

    }

    /**
     * Shared by every account and written with apply(). A null value removes the entry, after
     * which getAdJson returns null.
     */
    public static void setAdJson(@Nullable String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        preferences
                .edit()
                .putString(KEY_AD_INFO, value)
                .apply();
    }

    @Nullable
    public static String getAdJson() {
        return PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance())
                .getString(KEY_AD_INFO,null);
    }

    /**
     * 保存一个List集合到sp中
     */
    public static <T> void setDataList(List<T> mDataList) {
        // Writes only when the list has elements; a null or empty list leaves any previously
        // stored list in place.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        SharedPreferences.Editor editor = sp.edit();
        if (mDataList != null && mDataList.size() > 0) {
            // Gson turns the list into a JSON array, stored under the current user's key.
            String mDataString = new Gson().toJson(mDataList);
            editor.putString(KEY_DATA_LIST + SixinApplication.getInstance().getmUserId(), mDataString);
            editor.commit();
        }
    }
    /**
     * 从sp中获取一个list集合; the element class lets Gson build its objects, not maps.
     */
    public static <T extends Object> List<T> getDataList(Class<T> elementClass) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SixinApplication.getInstance());
        String sp_key = KEY_DATA_LIST + SixinApplication.getInstance().getmUserId();
        // 首先要创建一个空集合，当sp中没有数据时，直接返回空集合
        List<T> mDataList = new ArrayList<T>();
        // null means nothing is stored for this user, and the empty list above is returned.
        String mDataString = sp.getString(sp_key, null);
        if (mDataString == null) {
            return mDataList;
        }
        Type listType = TypeToken.getParameterized(List.class, elementClass).getType();
        // Gson rebuilds the elements as elementClass instances, so the stored JSON must have been
        // written from objects whose fields match that class.
        mDataList = new Gson().fromJson(mDataString, listType);
        return mDataList;
    }
}
