/*
 * Shows the web page whose address arrives in the extra_url intent extra, hosted in a
 * SimpleWebViewFragment, and puts each title passed to onReceivedTitle on the action bar.
 */
package com.mivovio.sixin.ui;

import android.content.Intent;
import android.os.Bundle;

import com.mivovio.sixin.R;
import app.fragment.BaseActivity;

import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

public class ExploreDetailsActivity extends BaseActivity implements WebViewTitleListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_explore_details);
        
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            
            String url = intent.getStringExtra("extra_url");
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
