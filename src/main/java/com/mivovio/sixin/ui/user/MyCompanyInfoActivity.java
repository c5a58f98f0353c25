/*
 * Hosts a web page in a SimpleWebViewFragment: on first creation it adds a fragment for the
 * company_introduce path under a fixed base URL into fragment_container. When recreated with saved
 * state it adds nothing, because the fragment manager restores the fragment it already holds.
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

public class MyCompanyInfoActivity extends BaseActivity {
    public static final int DEFAULT_TYPE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment_info);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction =
                supportFragmentManager.beginTransaction();
        Uri webHost = ApiUrls.webHost;
        // Adding again on recreation would put a second web view fragment into the container.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragment_container,
                    SimpleWebViewFragment.newInstance(Uri.parse("https://www.shop-portal.example/app_h5/").buildUpon()
                            .appendEncodedPath("company_introduce").build().toString(), false),
                    "TAG_SIMPLE_WEBVIEW_FARGMENT_TWO");
            transaction.commit();
        }
    }
}
