package com.mivovio.sixin.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.mivovio.sixin.ui.login.AddRecommendedFriendsActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

/**
 * The JavaScript bridge of the app's web pages, added as "MivovioWebViewJs" (missing from the
 * first commit; written from its callers and from what they wait for from the page):
 * a page asks for a signed token (SimpleWebViewFragment.requestToken), hands back the result of a
 * script the app ran (the "share" broadcast the web views listen for, with "tag" and "Response"),
 * and tells that the profile form is complete, after which a new user (result type 1) goes on to
 * the recommended friends and any other page closes. Page calls arrive on a binder thread, so
 * the work is posted to the main thread.
 */
public class MivovioWebViewJs {
    public final Activity activity;
    public final SimpleWebViewFragment fragment;

    public MivovioWebViewJs(Activity activity) {
        this(activity, null);
    }

    public MivovioWebViewJs(Activity activity, SimpleWebViewFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void getToken(final String extra) {
        if (fragment == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.requestToken(extra);
            }
        });
    }

    @JavascriptInterface
    public void jsResult(String tag, String response) {
        Intent intent = new Intent("share");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("tag", tag);
        intent.putExtra("Response", response);
        activity.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void completionInfoFinished() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment != null && fragment.resultType == 1) {
                    activity.startActivity(new Intent(activity, AddRecommendedFriendsActivity.class));
                } else if (fragment != null && fragment.resultType == 2) {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
            }
        });
    }
}
