package com.mivovio.sixin.ui.user;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.e0_2;

import app.fragment.BaseActivity;
import app.db2.ApiUrls;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

/**
 * Shows the company introduction page in a web view fragment inside fragment_container.
 */
public class MyCompanyInfoActivity extends BaseActivity {
    public static final int DEFAULT_TYPE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment_info);

        e0_2 supportFragmentManager = m0();
        androidx.fragment.app.a_2 transaction =
                new androidx.fragment.app.a_2(supportFragmentManager);
        Uri webHost = ApiUrls.WEB_HOST;
        // The page path is company_introduce under app_h5. The false flag is passed unchanged to
        // SimpleWebViewFragment.newInstance.
        transaction.c(R.id.fragment_container,
                SimpleWebViewFragment.newInstance(Uri.parse("https://www.shop-portal.example/app_h5/").buildUpon()
                        .appendEncodedPath("company_introduce").build().toString(), false),
                "TAG_SIMPLE_WEBVIEW_FARGMENT_TWO", 1);
        transaction.f();
    }
}
