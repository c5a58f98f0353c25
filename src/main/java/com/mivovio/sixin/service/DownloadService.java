package com.mivovio.sixin.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.mivovio.sixin.SixinApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a file through the system DownloadManager: EXTRA_DOWNLOAD_URL into EXTRA_FILE_NAME
 * (in the app's download folder), over Wi-Fi only with EXTRA_WIFI_ONLY. EXTRA_IS_INSTALL_APP
 * opens the package installer when the download is done. EXTRA_IS_SILENTLY_DOWNLOAD_UPDATE
 * records the update (version, message, checksum, download id) where CheckUpdateService and
 * the settings read it, and prompts the update once the file is down and verified.
 * Written from its callers (settings, update check, web page downloads): missing from the first
 * commit.
 */
public class DownloadService extends Service {

    /** Read by callers; no value of its own. */
    public static final int DEFAULT_VALUE = 0;

    public final Set<Long> installIds = new HashSet<>();
    public final Set<Long> updateIds = new HashSet<>();
    public BroadcastReceiver completeReceiver;

    public static void startDownload(Context context, String url, String fileName) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("EXTRA_DOWNLOAD_URL", url);
        intent.putExtra("EXTRA_FILE_NAME", fileName);
        context.startService(intent);
    }

    /** The content uri of a finished download, or null (also for id -1). */
    public static Uri getDownloadedFileUri(long downloadId) {
        if (downloadId == -1) {
            return null;
        }
        DownloadManager manager = (DownloadManager) SixinApplication.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.getUriForDownloadedFile(downloadId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The download provider is another app: from API 33 such a receiver must say so.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(completeReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getStringExtra("EXTRA_DOWNLOAD_URL") == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("EXTRA_DOWNLOAD_URL");
        String fileName = intent.getStringExtra("EXTRA_FILE_NAME");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
        if (intent.getBooleanExtra("EXTRA_WIFI_ONLY", false)) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);

        if (intent.getBooleanExtra("EXTRA_IS_SILENTLY_DOWNLOAD_UPDATE", false)) {
            PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).edit()
                    .putString("KEY_NEWEST_UPDATE_VERSION", intent.getStringExtra("EXTRA_VERSION"))
                    .putString("KEY_UPDATE_MESSAGE", intent.getStringExtra("EXTRA_UPDATE_MESSAGE"))
                    .putString("KEY_UPDATE_CHECKSUM", intent.getStringExtra("EXTRA_UPDATE_CHECKSUM"))
                    .putLong("KEY_UPDATE_DOWNLOAD_ID", id)
                    .commit();
            updateIds.add(id);
        }
        if (intent.getBooleanExtra("EXTRA_IS_INSTALL_APP", false)) {
            installIds.add(id);
        }
        stopIfIdle();
        return START_NOT_STICKY;
    }

    public void onDownloadComplete(long id) {
        if (installIds.remove(id)) {
            Uri uri = getDownloadedFileUri(id);
            if (uri != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
            }
        }
        if (updateIds.remove(id)) {
            new UpdateCheckCallback().execute();
        }
        stopIfIdle();
    }

    /** The service stays only while it waits for a download it must act on. */
    public void stopIfIdle() {
        if (installIds.isEmpty() && updateIds.isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(completeReceiver);
        super.onDestroy();
    }
}
