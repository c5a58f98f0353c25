package com.mivovio.sixin.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.fragment.ConfirmDialogFragment;
import app.sixin.util.AccountHelper;
import app.sixin.util.AppPrefs;
import app.sixin.util.CommonUtils;
import app.ui.dialogs.CreateEnquiryClickListener;
import app.ui.dialogs.MainMenuClickListener;
import app.ui.dialogs.MainNavClickListener;
import app.ui.dialogs.MainPagerAdapter;
import app.ui.dialogs.MainRefreshTask;
import app.ui.dialogs.RefreshListener;
import app.ui.dialogs.SearchEnquiryClickListener;

import com.mivovio.sixin.R;
import com.mivovio.sixin.service.CheckUpdateService;
import com.mivovio.sixin.service.PushService;
import com.mivovio.sixin.ui.login.LoginActivity;

/**
 * The main screen (missing from the first commit; written from its callers): BaseTabActivity's
 * bottom bar over the four pages of MainPagerAdapter. The center tab opens MainPopupWindow with
 * "create enquiry" and "search processing enquiries"; the popup fades out through
 * hidePopupWithAnimation. As the host of MeFragment it logs out when the fragment asks it to
 * refresh after leaving the settings with "exit". It starts the push connection and the update
 * check (CheckUpdateService, which downloads a newer version quietly) and offers to install a
 * downloaded update when the service announces it (ACTION_PROMPT_UPDATE).
 */
public class MainActivity extends BaseTabActivity implements RefreshListener, ConfirmDialogFragment.ButtonClickListener {

    public MainPopupWindow popupWindow;

    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            promptInstall();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("ACTION_PROMPT_UPDATE"));
        // the signed-in user's real-time push connection, and the update check
        startService(new Intent(this, PushService.class));
        startService(new Intent(this, CheckUpdateService.class));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /** Offers the downloaded update package, as the settings do for one found there. */
    public void promptInstall() {
        DownloadManager downloads = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloads.query(new DownloadManager.Query().setFilterById(AppPrefs.getUpdateDownloadId()));
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                Bundle args = new Bundle();
                args.putParcelable("DIALOG_EXTRA_FILE_URI", Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))));
                String message = PreferenceManager.getDefaultSharedPreferences(this).getString("KEY_UPDATE_MESSAGE", null);
                ConfirmDialogFragment.newInstance(getString(R.string.message_new_version_available_downloaded, AppPrefs.getNewestUpdateVersion()),
                        message, getString(R.string.update_install), getString(R.string.cancel), true, true, args)
                        .show(getSupportFragmentManager(), "TAG_PROMPT_INSTALL");
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onButtonClicked(ConfirmDialogFragment dialog, int which) {
        if ("TAG_PROMPT_INSTALL".equals(dialog.getTag()) && which == DialogInterface.BUTTON_POSITIVE) {
            Uri uri = dialog.getOptionalArgs().getParcelable("DIALOG_EXTRA_FILE_URI");
            if (uri != null) {
                startActivity(CommonUtils.createInstallIntent(uri.getPath()));
            }
        }
    }

    @Override
    public MainPagerAdapter createPagerAdapter() {
        return new MainPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void onCenterTabClicked() {
        if (popupWindow == null) {
            View content = getLayoutInflater().inflate(R.layout.popup_main, null);
            content.findViewById(R.id.popup_create_enquiry).setOnClickListener(new CreateEnquiryClickListener(this));
            content.findViewById(R.id.popup_search_enquiry).setOnClickListener(new SearchEnquiryClickListener(this));
            content.findViewById(R.id.popup_close).setOnClickListener(new MainNavClickListener(this));
            content.setOnClickListener(new MainMenuClickListener(this));
            popupWindow = new MainPopupWindow(this, new PopupDismissHandler(this));
            popupWindow.setContentView(content);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
        }
        if (!popupWindow.isShowing()) {
            View content = popupWindow.getContentView();
            content.setAlpha(0f);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            content.animate().alpha(1f).setDuration(200L).start();
        }
    }

    /**
     * Fades the popup out; MainRefreshTask dismisses it when the fade ends.
     */
    public static void hidePopupWithAnimation(MainActivity activity) {
        if (activity.popupWindow == null || !activity.popupWindow.isShowing()) {
            return;
        }
        activity.popupWindow.getContentView().animate().alpha(0f).setDuration(200L)
                .withEndAction(new MainRefreshTask(activity)).start();
    }

    /**
     * Called by MeFragment once the user left the settings with "exit": log out and go to login,
     * which stops push, notifications and alarms for the ACTION_FORCE_LOGOUT action.
     */
    @Override
    public void onRefresh() {
        AccountHelper.signOut(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction("ACTION_FORCE_LOGOUT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** A page change of the four tabs goes to the listener too (HintViewFragment refreshes on page 0). */
    public void addOnPageChangedListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void removeOnPageChangedListener(ViewPager.OnPageChangeListener listener) {
        viewPager.removeOnPageChangeListener(listener);
    }
}
