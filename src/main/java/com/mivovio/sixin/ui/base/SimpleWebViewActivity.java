/*
 * Hosts a web view fragment for the URL in the extra_url intent extra and shows each page title
 * the fragment reports in the action bar.
 */
package com.mivovio.sixin.ui.base;

import android.os.Bundle;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.WebViewTitleListener;

public class SimpleWebViewActivity extends BaseActivity implements WebViewTitleListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_view);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra("extra_url");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SimpleWebViewFragment.newInstance(url, false))
                    .commit();
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
