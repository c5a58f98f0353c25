/*
 * Drives the app's silent self-update. Each start compares the recorded newest version with the
 * installed one and reuses a download that is pending, running or finished. Otherwise it clears
 * the saved update state and asks the server for the latest release. A newer release from the
 * server is handed to DownloadService for a Wi-Fi-only background download. Download progress is
 * read back through the id and flags kept in AppPrefs and in default shared preferences.
 * ChecksumVerifyTask later hashes the downloaded file off the main thread and reports the outcome
 * to its subclass.
 */
package com.mivovio.sixin.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.AppPrefs;
import app.sixin.util.CommonUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.webclient.model.CheckUpdateResponse;
import com.umeng.umzid.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class CheckUpdateService extends Service {

    private static final String TAG = "CheckUpdateService";

    /**
     * Set by the first start command; later starts delivered to the same running instance return
     * at once instead of running a second check.
     */
    public boolean updateInProgress = false;

    public CheckUpdateService() {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (updateInProgress) {
            return START_NOT_STICKY;
        } else {
            updateInProgress = true;
        }

        // The recorded newest version comes from an earlier server response; when it is null or
        // empty, compareVersions ranks it below the installed version, so the code falls through
        // to a fresh server check.
        String latestUpdateVersion = AppPrefs.getNewestUpdateVersion();
        String currentVersion = CommonUtils.getAppVersionName(this);
        // 如果最新的更新版本比当前版本更高,并且已有未失败的下载（没有下载记录或者下载失败，则需要重新检查更新）,
        // 那么下载成功时尝试安装更新,并中止此服务
        if (compareVersions(latestUpdateVersion, currentVersion) > 0) {
            Logger.d(TAG, "update version larger: " + latestUpdateVersion + ", " + currentVersion);
            // Status -1 means no download row exists; with that or STATUS_FAILED the earlier
            // download cannot be reused, so the code below starts over.
            int status = getDownloadStatus();
            if (status != -1 && status != DownloadManager.STATUS_FAILED) {
                // Pending, paused or running downloads are left alone; only a finished one runs
                // the callback before the service stops.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    new UpdateCheckCallback().execute();
                }
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        // 否则清除更新状态并重新检查更新
        AppPrefs.clearUpdateState();
        // Reached when the stored version is not newer, or when its download is missing or failed;
        // the saved state has just been cleared, so the server reply decides everything from here.
        requestUpdate(currentVersion);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public final void requestUpdate(String currentVersion) {

        // Builds the check URL by appending the installed version as the current_version query
        // parameter, and parses the reply into CheckUpdateResponse.
        GsonRequest<CheckUpdateResponse> request = new GsonRequest<>(
                ApiUrls.checkUpdateUri.buildUpon().appendQueryParameter("current_version", currentVersion).build().toString(),
                CheckUpdateResponse.class,
                new Response.Listener<CheckUpdateResponse>() {
                    @Override public void onResponse(CheckUpdateResponse response) {
                        if (response.isUpdateAvailable()) {
                            String latestVersion = response.getLatest();
                            // 与已记录的更新版本相同时, 只要下载未失败就不重新下载
                            if (TextUtils.equals(latestVersion, AppPrefs.getNewestUpdateVersion())) {
                                int status = getDownloadStatus();
                                if (status == -1 || status == DownloadManager.STATUS_FAILED) {
                                    // clear update state and restart the update process
                                    AppPrefs.clearUpdateState();
                                    update(response);
                                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    new UpdateCheckCallback().execute();
                                }
                            } else {
                                // clear update state and restart the update process
                                AppPrefs.clearUpdateState();
                                // A version other than the recorded one always starts a fresh
                                // download after the saved state is cleared.
                                update(response);
                            }
                        }
                        // The service stops after every response, whether or not an update is
                        // available; the error listener below does the same, so both outcomes end
                        // the service.
                        stopSelf();
                    }
                },
                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        stopSelf();
                    }
                });
        // The request runs asynchronously on the shared Volley queue, so onStartCommand returns
        // before either listener fires.
        VolleyManager.getInstance().requestQueue.add(request);
    }

    // 获取更新下载状态
    public final int getDownloadStatus() {
        // A success flag cached in default preferences skips the DownloadManager query, so the
        // answer stays STATUS_SUCCESSFUL even if the system later drops the download row.
        if (PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
                .getBoolean("KEY_UPDATE_DOWNLOAD_STATUS", false)) {
            return DownloadManager.STATUS_SUCCESSFUL;
        } else {
            long id = AppPrefs.getUpdateDownloadId();
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);
            try {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Only success is cached; every other status is read again from
                    // DownloadManager on each call.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).edit()
                                .putBoolean("KEY_UPDATE_DOWNLOAD_STATUS", true).commit();
                    }
                    return status;
                }
            } finally {
                // The cursor is closed on every path, including the early return of the status.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return -1;
        }

    }

    /**
     * 比较第一个版本号和第二个版本号.
     * <p/>
     * 参考第一个版本号相对于第二个版本号的高低, 返回相应的数值.
     * <p/>
     * 两个版本号均为以 `.` 分隔的数字序列; 比较的时候只比较两者共有长度的部分,
     * 不能解析为整数的序列元素会被跳过; 共有部分相等时, 序列较长的版本号较高.
     * <p/>
     * Eg.
     * 1.2.3 <=> 1.2.3.4 -> 返回 -1
     * 1.2.3 <=> 1.2 -> 返回 1
     *
     * @param first  第一个版本号
     * @param second 第二个版本号
     * @return 返回比较结果, -1 表示第一个版本号低于第二个版本号, 0 表示以上比较条件下相等, 1 表示第一个版本号高于第二个版本号
     */
    public static int compareVersions(String first, String second) {

        // Null or empty versions rank below any non-empty one, and two empty ones are equal; e.g.
        // compareVersions(null, "1.0") returns -1.
        if (TextUtils.isEmpty(first)) {
            if (TextUtils.isEmpty(second)) {
                return 0;
            } else {
                return -1;
            }
        } else {
            if (TextUtils.isEmpty(second)) {
                return 1;
            }
        }

        String[] firstComponents = first.split("\\.");
        String[] secondComponents = second.split("\\.");

        Logger.d(TAG, "first: " + Arrays.asList(firstComponents) + ", second: " + Arrays.asList(secondComponents));

        // Only the shared prefix is compared; e.g. "1.10" against "1.9.5" compares 1 with 1, then
        // 10 with 9, and returns 1 without reaching the extra component.
        int compareLevel = Math.min(firstComponents.length, secondComponents.length);
        for (int i = 0; i < compareLevel; i++) {
            // A component that fails to parse on either side, including one too large for int,
            // counts as equal; e.g. "1.beta" against "1.2" skips the second position and returns 0
            // by length.
            try {
                int firstComponent = Integer.parseInt(firstComponents[i]);
                int secondComponent = Integer.parseInt(secondComponents[i]);
                if (firstComponent < secondComponent) {
                    return -1;
                } else if (firstComponent > secondComponent) {
                    return 1;
                }
            } catch (Exception e) {
                // 跳过不能解析的部分
            }
        }

        // Equal shared prefixes are decided by component count, so "1.2" ranks below "1.2.0".
        if (firstComponents.length < secondComponents.length) {
            return -1;
        } else if (firstComponents.length > secondComponents.length) {
            return 1;
        } else {
            return 0;
        }
    }

    private void update(CheckUpdateResponse response) {
        // Passes the server's version, link, message and checksum unchanged to the silent
        // download.
        downloadSilently(response.getLatest(), response.getDownloadLink(), response.getUpdateMessage(), response.getChecksum());
    }

    private void downloadSilently(String version, String url, String updateMessage, String checksum) {
        //开启service仅在wifi下静默下载更新
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("EXTRA_VERSION", version);
        intent.putExtra("EXTRA_DOWNLOAD_URL", url);
        intent.putExtra("EXTRA_FILE_NAME", getString(R.string.app_name) + "-" + version + ".apk");
        intent.putExtra("EXTRA_UPDATE_MESSAGE", updateMessage);
        intent.putExtra("EXTRA_WIFI_ONLY", true);
        intent.putExtra("EXTRA_IS_SILENTLY_DOWNLOAD_UPDATE", true);
        intent.putExtra("EXTRA_UPDATE_CHECKSUM", checksum);
        startService(intent);
    }

    /**
     * Subclasses supply the two callbacks; the hash runs in doInBackground, and onPostExecute
     * picks the matching callback on the main thread.
     */
    public static abstract class ChecksumVerifyTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public final Boolean doInBackground(Void... params) {
            // If there is no file uri for the stored download id, verification fails before any
            // file is opened.
            Uri uri = DownloadService.getDownloadedFileUri(AppPrefs.getUpdateDownloadId());
            if (uri == null) {
                return false;
            }
            FileInputStream in = null;
            ParcelFileDescriptor parcelFileDescriptor;
            try {
                parcelFileDescriptor = SixinApplication.instance.getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor == null) {
                    return false;
                }
                in = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                // The expected hash is read from default preferences under KEY_UPDATE_CHECKSUM;
                // when it is absent, verifyChecksum passes the file.
                String checksum = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
                        .getString("KEY_UPDATE_CHECKSUM", null);
                return verifyChecksum(in, checksum);
            } catch (IOException e) {
                // Failing to open or read the file counts as a failed verification.
                return false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException iox) {
                        // ignored
                    }
                }
            }
        }

        public static boolean verifyChecksum(FileInputStream in, String checksum) {
            // An empty or missing expected checksum skips hashing and passes.
            if (TextUtils.isEmpty(checksum)) {
                return true;
            }
            try {
                long begin = System.currentTimeMillis();
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
                // The file is hashed in 64 KiB chunks, so memory use does not grow with the size
                // of the APK.
                byte[] buffer = new byte[65536];
                int len;
                while ((len = bufferedInputStream.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                String sum = toHexString(digest.digest());
                long end = System.currentTimeMillis();
                Logger.d(TAG, "checksum computation time: " + (end - begin) + ", start: " + begin + ", end: " + end);
                // The comparison is case-sensitive against the lowercase hex from toHexString, so
                // the stored checksum must use lowercase digits to match.
                return TextUtils.equals(sum, checksum);
            } catch (NoSuchAlgorithmException e) {
                Logger.e(TAG, "bad, no sha-1 algorithm");
                // Without a SHA-1 implementation the file is passed unverified.
                return true;
            } catch (IOException ignored) {
                return false;
            }
        }


        public static String toHexString(byte[] sum) {
            StringBuilder sb = new StringBuilder();
            for (int aSum : sum) {
                // Masking with 0xff turns the signed byte into 0..255; e.g. byte -1 becomes 255
                // and prints as ff, and byte 10 prints as a and is padded to 0a, giving two
                // lowercase digits per byte.
                String s = Integer.toHexString(aSum & 0xff);
                if (s.length() == 1) {
                    sb.append("0");
                }
                sb.append(s);
            }
            return sb.toString();
        }

        @Override
        public final void onPostExecute(Boolean result) {
            // Unboxing is safe here because every return path in doInBackground yields true or
            // false, never null.
            if (result) {
                onVerificationPassed();
            } else {
                onVerificationFailed();
            }
        }

        public abstract void onVerificationFailed();

        public abstract void onVerificationPassed();
    }
}
