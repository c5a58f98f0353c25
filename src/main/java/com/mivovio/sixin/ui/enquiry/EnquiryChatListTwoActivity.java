/*
 * Two-tab screen for one enquiry: a web view of the enquiry detail page and an EnquiryFactoryTab
 * listing chats for the same enquiry. The isNotify extra marks a launch that should return to
 * MainActivity. It is handed to the detail fragment and changes what Back does.
 */
package com.mivovio.sixin.ui.enquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;

import app.db2.ApiUrls;

import app.fragment.BaseTabActivity;
import app.fragment.EnquiryWebViewFragment;
import app.fragment.TabPage;

import app.policy.Logger;

import theme.ThemeHelper;

public class EnquiryChatListTwoActivity extends BaseTabActivity {
    public static final int DEFAULT_INT = 0;
    /**
     * Read from the isNotify extra in onCreate; it is false unless a launcher sets it.
     */
    public boolean notify = false;

    class DetailTabPage extends TabPage {
        final int enquiryId;

        /**
         * Both web view actions are hidden here; the first would switch to the factory tab at
         * index 1, and the second does nothing.
         */
        class DetailActions implements EnquiryWebViewFragment.WebViewActions {
            @Override
            public final boolean isFirstActionVisible() {
                return false;
            }

            @Override
            public final boolean isSecondActionVisible() {
                return false;
            }

            @Override
            public final void onFirstActionClick() {
                EnquiryChatListTwoActivity.this.viewPager.setCurrentItem(1);
            }

            @Override
            public final void onSecondActionClick(EnquiryWebViewFragment fragment) {
            }
        }

        DetailTabPage(int enquiryId) {
            this.enquiryId = enquiryId;
        }

        @Override
        public final String getTitle() {
            return EnquiryChatListTwoActivity.this.getString(R.string.tab_view_enquiry_detail);
        }

        @Override
        public final Fragment createFragment() {
            EnquiryWebViewFragment fragment = EnquiryWebViewFragment.newInstance(ApiUrls.enquiryDetailUrl(this.enquiryId), null);
            fragment.actionCallbacks = new DetailActions();
            // Adds the Notify flag to the fragment's existing arguments instead of replacing them.
            Bundle bundle = fragment.getArguments();
            bundle.putBoolean("Notify", EnquiryChatListTwoActivity.this.notify);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public final TabPage[] createTabs() {
        // A missing id defaults to 0; the id is logged and shared by both tabs.
        int enquiryId = getIntent().getIntExtra("EXTRA_ENQUIRY_ID", 0);
        Logger.info("EnquiryChatListTwoActivity", String.valueOf(enquiryId));
        return new TabPage[]{new DetailTabPage(enquiryId), new EnquiryFactoryTab(enquiryId)};
    }

    public static void start(Context context, int enquiryId, String enquiryDescription) {
        Intent intent = new Intent(context, EnquiryChatListTwoActivity.class);
        intent.putExtra("EXTRA_ENQUIRY_ID", enquiryId);
        intent.putExtra("EXTRA_ENQUIRY_DESCRIPTION", enquiryDescription);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        this.notify = getIntent().getBooleanExtra("isNotify", false);
        // Opens on the detail tab without a page-change animation.
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated Back press (key code 4) on a notification launch is
        // intercepted; any other key or repeat goes to the default handling.
        if (keyCode != 4 || event.getRepeatCount() != 0 || !this.notify) {
            return super.onKeyDown(keyCode, event);
        }
        // Returns true to consume the event after opening MainActivity and finishing this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }
}
