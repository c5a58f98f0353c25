/*
 * Screen where a typed address is loaded into a SimpleWebViewFragment placed in the container
 * view; start() launches it from any context.
 */
package com.mivovio.sixin.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

import app.fragment.BaseActivity;

public class BrowserActivity extends BaseActivity {

    public static void start(Context c) {
        c.startActivity(new Intent(c, BrowserActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        final EditText edit = (EditText) findViewById(R.id.edit_url);
        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s  = edit.getText().toString();
                if (s.startsWith("http")) {
                    load(s);
                } else {
                    showToast("check input?");
                }
            }
        });
    }

    private void load(String url)
    {
        // replace() swaps out the previous page's fragment, so only one web view fragment sits in
        // the container.
        SimpleWebViewFragment f = SimpleWebViewFragment.newInstance(url, false);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, f)
                .commit();
    }
}
