package com.mivovio.sixin.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.sixin.util.AccountHelper;
import app.ui.dialogs.CreateEnquiryClickListener;
import app.ui.dialogs.MainMenuClickListener;
import app.ui.dialogs.MainNavClickListener;
import app.ui.dialogs.MainPagerAdapter;
import app.ui.dialogs.MainRefreshTask;
import app.ui.dialogs.RefreshListener;
import app.ui.dialogs.SearchEnquiryClickListener;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.login.LoginActivity;

/**
 * The main screen (missing from the first commit; written from its callers): BaseTabActivity's
 * bottom bar over the four pages of MainPagerAdapter. The center tab opens MainPopupWindow with
 * "create enquiry" and "search processing enquiries"; the popup fades out through
 * hidePopupWithAnimation. As the host of MeFragment it logs out when the fragment asks it to
 * refresh after leaving the settings with "exit".
 */
public class MainActivity extends BaseTabActivity implements RefreshListener {

    public MainPopupWindow popupWindow;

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
}
