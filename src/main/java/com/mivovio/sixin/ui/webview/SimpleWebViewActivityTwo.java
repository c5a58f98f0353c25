package com.mivovio.sixin.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivovio.sixin.R;

import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.ui.dialogs.ResultListener;

public class SimpleWebViewActivityTwo extends BaseActivity implements ResultListener {

    public String payloadText = "YOUR_SECRET_KEY_";

    // splits the text into the characters at even indices and those at odd indices
    public   String splitInterleaved(boolean isPayload, String payloadString) {
        String left = "";
        String right = "";
        for (int i = 0; i < payloadString.length(); ++i) {
            if (i % 2 == 0) left += payloadString.charAt(i);
            else right += payloadString.charAt(i);
        }
        return isPayload ? left : right;
    }


    public static final int DEFAULT_RESULT_TYPE = 0;

    // opened before anyone is signed in
    @Override
    public boolean isLoginRequired() {
        return false;
    }

    /**
     * Plain launch with the default result type and user id -1, not started for a result.
     */
    public static void start(Context context, String url, boolean isPortal) {
        startWithOptions(context, url, isPortal, false, DEFAULT_RESULT_TYPE, -1);
    }

    /**
     * With isResult true the context is cast to Activity and started with request code 200, so it
     * must be an Activity in that case. The extra keys written here are the ones onCreate reads
     * back.
     */
    public static void startWithOptions(Context context, String url, boolean isPortal, boolean isResult, int resultType, int userId) {
        Intent intent = new Intent(context, SimpleWebViewActivityTwo.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("EXTRA_IS_PORTAL", isPortal);
        intent.putExtra("EXTRA_RESULT_TYPE", resultType);
        intent.putExtra("EXTRA_USER_ID", userId);

        if (!isResult) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, 200);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_simple_webview);
        // On recreation the fragment manager restores the fragment that was already added. Adding
        // it only when there is no saved state avoids stacking a second one.
        if (null == savedInstanceState) {
            String url = getIntent().getStringExtra("extra_url");
            int resultType = getIntent().getIntExtra("EXTRA_RESULT_TYPE", DEFAULT_RESULT_TYPE);

            boolean isPortal = getIntent().getBooleanExtra("EXTRA_IS_PORTAL", false);
            int userId = getIntent().getIntExtra("EXTRA_USER_ID", -1);

            // an hddpay:// url carries the real url after the prefix
            if (url.contains("hddpay://")) {
                url = url.split("hddpay://")[1];

                Logger.print("urlTestI", ApiUrls.pluginJsNeedTimeUrl());
                // Both callbacks are empty, so the reply has no effect on this screen.
                StringRequest strReq = new StringRequest(
                        ApiUrls.pluginJsNeedTimeUrl(),
                        response -> {
                        },
                        error -> {
                        });
                VolleyManager.getInstance().requestQueue.add(strReq);
            }


            SimpleWebViewFragment webViewFragment;
            // The default result type uses the plain factory. Any other type builds a cached
            // fragment that also carries the result type and user id.
            if (resultType == DEFAULT_RESULT_TYPE) {
                webViewFragment = SimpleWebViewFragment.newInstance(url, isPortal);
            } else {
                SimpleWebViewFragment.Builder builder = new SimpleWebViewFragment.Builder(url, isPortal);
                builder.hasCache = true;
                builder.resultType = resultType;
                builder.userId = userId;
                webViewFragment = builder.build();
            }
            Logger.print("SimpleWebLog",url);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_container, webViewFragment, "TAG_SIMPLE_WEBVIEW_FARGMENT_TWO");
            transaction.commit();
        }
    }

    @Override
    public void onResult(String result) {
        // Without an action bar the result is ignored.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle(result);
        }
    }

    @Override
    public void onBackPressed() {
        SimpleWebViewFragment simpleWebViewFragment = (SimpleWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // A true from onBackPressed() ends the back press here without finishing the activity.
        if (simpleWebViewFragment != null && simpleWebViewFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558421, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2131296312) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // the close item is hidden on portal pages
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(2131296312);
        boolean isPortal = getIntent().getBooleanExtra("EXTRA_IS_PORTAL", false);
        item.setVisible(!isPortal);
        item.setEnabled(!isPortal);
        return super.onPrepareOptionsMenu(menu);
    }
}
