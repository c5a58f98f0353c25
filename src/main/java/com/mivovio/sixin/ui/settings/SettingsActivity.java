/*
 * Hosts the settings screen: the activity holds a SettingsFragment of preferences plus two help
 * buttons, and it listens to the exit, update-download and install-confirm dialogs. Preference
 * clicks in the fragment open screens, clear the cache, ask to exit, or start an update check
 * whose reply goes to CheckUpdateCallback or ConnectionErrorCallback. Those callbacks and
 * CheckUpdateTask drive the dialogs through the fragment's static helpers, and each dialog is
 * found by a fixed tag. The download dialog calls back into startDownload, and the install prompt
 * into onButtonClicked.
 */
package com.mivovio.sixin.ui.settings;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.view.View;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.service.DownloadService;
import com.mivovio.sixin.ui.MivovioToolActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.webclient.model.CheckUpdateResponse;
import com.umeng.analytics.MobclickAgent;

import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.fragment.ConfirmDialogFragment;
import dialog.ProgressDialogFragment;
import app.policy.Logger;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.sixin.util.CommonUtils;
import app.sixin.util.ToastHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SettingsActivity extends BaseActivity implements ExitConfirmDialogFragment.ExitListener, UpdateDialogFragment.DownloadListener2, ConfirmDialogFragment.ButtonClickListener {
    public static final int NO_RESULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // On a restored activity the fragment manager has already re-added the fragment, so adding
        // only on first creation avoids a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.settings_fl, new SettingsFragment()).commit();
        }
        // Both help entries open a fixed web page in SimpleWebViewActivityTwo.
        findViewById(R.id.newHandBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleWebViewActivityTwo.start(SettingsActivity.this,"https://www.sample.example/help/detail/325.html?from=weixin",false);
            }
        });
        findViewById(R.id.qaFAQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleWebViewActivityTwo.start(SettingsActivity.this,"https://www.sample.example/help/detail/568.html?from=weixin",false);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onButtonClicked(ConfirmDialogFragment dialog, int which) {
        // Only the positive button of the install prompt created by CheckUpdateTask acts here;
        // every other confirm dialog and button is ignored.
        if ("TAG_PROMPT_INSTALL".equals(dialog.getTag()) && which == DialogInterface.BUTTON_POSITIVE) {
            Bundle extra = dialog.getOptionalArgs();
            Uri uri = extra.getParcelable("DIALOG_EXTRA_FILE_URI");
            // A missing URI in the optional args means nothing is installed.
            if (uri != null) {
                startActivity(CommonUtils.createInstallIntent(uri.getPath()));
            }
        }
    }

    /**
     * Preference list of the settings screen. It routes clicks by preference key and offers static
     * helpers that the network callbacks use to close the progress dialog and show the update
     * dialog.
     */
    public static final class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

        public static final String TAG = SettingsFragment.class.getSimpleName();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            Preference aboutApp = findPreference(getString(R.string.pref_key_settings_app_about));
            Preference toolIn = findPreference(getString(R.string.pref_key_settings_tool_in));
            Preference clearCache = findPreference(getString(R.string.pref_key_settings_clear_cache));
            Preference checkUpdate = findPreference(getString(R.string.pref_key_settings_check_update));
            // The check-update entry is taken off the screen, though its click listener is still
            // set below.
            getPreferenceScreen().removePreference(checkUpdate);
            Preference exit = findPreference(getString(R.string.pref_key_settings_exit));

            Preference helpAndFeedback = findPreference(getString(R.string.pref_key_settings_help_and_feedback));
            aboutApp.setOnPreferenceClickListener(this);
            toolIn.setOnPreferenceClickListener(this);
            clearCache.setOnPreferenceClickListener(this);
            checkUpdate.setOnPreferenceClickListener(this);
            exit.setOnPreferenceClickListener(this);
            helpAndFeedback.setOnPreferenceClickListener(this);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();

            if (key.equals(getString(R.string.pref_key_settings_check_update))) {
                MobclickAgent.onEvent(getContext(),"CHECK_UPDATE");

                ProgressDialogFragment newDialog = new ProgressDialogFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Any earlier dialog with the same tag is removed in the same transaction, so at
                // most one progress dialog exists; dismissCheckUpdateDialog looks it up by this
                // tag.
                Fragment fragment = manager.findFragmentByTag("tag_check_update_dialog");
                if (fragment != null) {
                    transaction.remove(fragment);
                }
                newDialog.show(transaction, "tag_check_update_dialog");

                // check update
                String currentVersion = CommonUtils.getAppVersionName(getContext());
                // The installed version name is sent as the current_version query parameter
                // appended to the check-update URI.
                String url = ApiUrls.checkUpdateUri.buildUpon()
                        .appendQueryParameter("current_version", currentVersion)
                        .build().toString();
                GsonRequest<CheckUpdateResponse> request = new GsonRequest<CheckUpdateResponse>(url,
                        CheckUpdateResponse.class, new CheckUpdateCallback(this), new ConnectionErrorCallback(this));

                // The request runs asynchronously: the click returns at once, and the progress
                // dialog stays up until one of the two callbacks dismisses it.
                VolleyManager.getInstance().requestQueue.add(request);
                return true;

            } else if (key.equals(getString(R.string.pref_key_settings_exit))) {
                ExitConfirmDialogFragment newDialog = new ExitConfirmDialogFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Same replace-by-tag step as for the progress dialog, so only one exit prompt is
                // kept.
                Fragment fragment = manager.findFragmentByTag("tag_confirm_exit");
                if (fragment != null) {
                    transaction.remove(fragment);
                }
                newDialog.show(transaction, "tag_confirm_exit");
                return true;

            } else if (key.equals(getString(R.string.pref_key_settings_app_about))) {
                Intent intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
                return true;

            } else if (key.equals(getString(R.string.pref_key_settings_help_and_feedback))) {
                Intent intent = new Intent(getContext(), HelpAndFeedbackActivity.class);
                startActivity(intent);
                return true;
            } else if (key.equals(getString(R.string.pref_key_settings_clear_cache))) {
                // Deletes files under the cache directory, then measures what remains.
                clearCacheDir(getContext().getCacheDir());
                // The remaining byte count is divided by 1048576 and formatted to two decimals
                // with US symbols so Double.valueOf can parse it. For example, 1572864 bytes gives
                // "1.50", printed as 1.5M, and 0 bytes gives ".00", printed as 0.0M.
                String fileSize = "清除缓存成功，剩余文件大小" + Double.valueOf(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(getFileSize(new File(getContext().getCacheDir().getPath()))/(1024*1024.00)))+"M";
                ToastHelper.getInstance().show(getContext(),fileSize);
                return true;
            }else if (key.equals(getString(R.string.pref_key_settings_tool_in))) {
                Intent intent = new Intent(getContext(), MivovioToolActivity.class);
                startActivity(intent);
                return true;
            }
            // Unknown keys return false, leaving the click to default preference handling.
            return false;
        }

        /**
         * Falls back to the application object when the fragment is detached, so callers such as
         * the update callbacks' toast code still receive a non-null context.
         */
        @Override
        public Context getContext() {
            Activity activity = getActivity();
            return activity != null ? activity : SixinApplication.instance;
        }

        /**
         * Closes the progress dialog started by the update check, found by its tag; nothing
         * happens when none is showing.
         */
        public static void dismissCheckUpdateDialog(SettingsFragment fragment) {
            FragmentManager fragmentManager = fragment.getFragmentManager();
            Fragment dialogFragment = fragmentManager.findFragmentByTag("tag_check_update_dialog");
             if (dialogFragment != null) {
                DialogFragment df = (ProgressDialogFragment) dialogFragment;
                df.dismiss();
            }
        }

        /**
         * Shows UpdateDialogFragment with the server response in its arguments, under the key its
         * onCreate reads, and replaces any dialog already under the download tag.
         */
        public static void showUpdateDialog(SettingsFragment fragment, CheckUpdateResponse response) {
            UpdateDialogFragment updateFragment = new UpdateDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("KEY_CHECK_UPDATE_RESPONSE", response);
            updateFragment.setArguments(args);
            FragmentManager fragmentManager = fragment.getFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment previous = fragmentManager.findFragmentByTag("tag_download_update");
            if (previous != null) {
                transaction.remove(previous);
            }
            updateFragment.show(transaction, "tag_download_update");
        }

        @Override
        public void onResume() {
            super.onResume();
            // Page start and end events are reported in pairs from onResume and onPause, both
            // under the name built by getPageName.
            MobclickAgent.onPageStart(getPageName());
        }

        @Override
        public void onPause() {
            super.onPause();
            MobclickAgent.onPageEnd(getPageName());
        }

        /**
         * Prefixes the activity class name while the fragment is attached, giving for example
         * SettingsActivity.SettingsFragment, and falls back to the fragment name alone.
         */
        public String getPageName() {
            Activity activity = getActivity();
            if (activity != null) {
                return activity.getClass().getSimpleName()+"."+this.getClass().getSimpleName();
            } else {
                return this.getClass().getSimpleName();
            }
        }

        /**
         * Walks the tree depth first, deleting files and logging each result. Subdirectories are
         * emptied but not deleted themselves, and a missing or non-directory path is ignored.
         */
        public static void clearCacheDir(File cacheDir) {
            if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
                for (File f : cacheDir.listFiles()) {
                    if (f.isDirectory()) {
                        clearCacheDir(f);
                    } else {
                        boolean deleted = f.getAbsoluteFile().delete();
                        Logger.info("clearCache", deleted + ", and file name is " +f.getName());
                    }
                }
                // Sits inside the recursive call, so a garbage collection is requested once per
                // directory level after its files are processed.
                System.gc();
            }
        }

        /**
         * Returns the byte size of a file or a whole directory through FileSizes; any exception is
         * logged and yields 0.
         */
        public static long getFileSize(File file){
            long size=0;
            try {
                if(file.isDirectory()){
                    size=FileSizes.getDirectorySize(file);
                }else{
                    size=FileSizes.getFileSize(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.info("获取文件大小","获取失败!");
            }
            return size;
        }
    }

    @Override
    public void startDownload(String fileName, String url) {
        Intent service = new Intent(this, DownloadService.class);
        service.putExtra("EXTRA_DOWNLOAD_URL", url);
        service.putExtra("EXTRA_FILE_NAME", fileName);
        service.putExtra("EXTRA_IS_INSTALL_APP", true);
        startService(service);
    }

    @Override
    public void onExitConfirmed() {
        // Result code 1 differs from NO_RESULT_CODE, so the caller can tell a confirmed exit from
        // a plain back press.
        setResult(1, null);
        finish();
    }
}
