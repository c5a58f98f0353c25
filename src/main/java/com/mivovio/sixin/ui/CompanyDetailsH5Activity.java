/*
 * Shows the web page from SixinApi.buildCompanyRegister in a SimpleWebViewFragmentTwo. The
 * fragment reports page titles through onReceivedTitle, which copies them into the action bar.
 */
package com.mivovio.sixin.ui;

import android.os.Bundle;

import com.mivovio.sixin.R;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragmentTwo;

public class CompanyDetailsH5Activity extends BaseActivity implements WebViewTitleListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details_h5);
        // On recreation, the fragment manager restores the fragment itself. Adding it only on a
        // fresh start avoids a second web view fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.parent_company_details, SimpleWebViewFragmentTwo.newInstance(SixinApi
                            .buildCompanyRegister(), false, false, true), "TAG_SIMPLE_WEBVIEW_FARGMENT_TWO").commit();
        }

    }

    /**
     * 获取实时标题
     */
    @Override
    public void onReceivedTitle( String title) {
        // The action bar may be absent depending on the theme, so the title is set only when one
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
