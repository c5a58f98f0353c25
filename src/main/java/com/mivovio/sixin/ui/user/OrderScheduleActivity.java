/*
 * Shows the order schedule for one enquiry in a web view fragment. It reads the enquiry id extra,
 * using 0 when absent, and appends it to the order_schedule page URL as a query parameter. The
 * fragment is added to the tab content container only on first creation.
 */
package com.mivovio.sixin.ui.user;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;
import app.db2.ApiUrls;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

public class OrderScheduleActivity extends BaseActivity {

    public static final int DEFAULT_ENQUIRY_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_order_schedule_act);

        int enquiryId = getIntent().getIntExtra("EXTRA_ENQUIRY_ID", DEFAULT_ENQUIRY_ID);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment and its URL are built on every onCreate, even when the transaction below is
        // not committed.
        SimpleWebViewFragment webViewFragment = SimpleWebViewFragment.newInstance(
                ApiUrls.server(Uri.parse("https://www.sample-shop.example/app_h5/"))
                        .buildUpon()
                        .appendEncodedPath("order_schedule")
                        .appendQueryParameter("enquiry_id", ApiUrls.integerToString(enquiryId))
                        .build()
                        .toString(), false);
        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            transaction
                    .add(R.id.tab_content_container, webViewFragment, "TAG_SIMPLE_WEBVIEW_FARGMENT_TWO");
            transaction.commit();
        }
    }
}
