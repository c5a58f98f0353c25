/*
 * Shows help pages in a WebView and keeps a parallel history list of url/title maps, so it can
 * tell which page is current after going back. The feedback button opens FeedbackActivity and is
 * shown only while the help start page is current. Link clicks, the back key and the home button
 * each re-check it. JavaScript and DOM storage are enabled, and the WebView is destroyed with the
 * activity.
 */
package com.mivovio.sixin.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import app.fragment.BaseActivity;

import com.umeng.umzid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HelpAndFeedbackActivity extends BaseActivity {

    public String url = "https://www.tradehub.example/app/help_more";
    /**
     * Holds one map per page loaded through this activity, newest last. Going back removes the
     * last entry and reads the one before it.
     */
    public ArrayList history = new ArrayList();
    public WebView webView;
    public Button feedbackButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);
        ProgressBar pregressBar = (ProgressBar) findViewById(2131296852);
        webView = (WebView) findViewById(2131297266);
        feedbackButton = (Button) findViewById(2131296626);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View argView) {
                Intent intent = new Intent(HelpAndFeedbackActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        // Visibility uses the platform values 0 (View.VISIBLE) and 8 (View.GONE); GONE also frees
        // the button's layout space.
        if (url.equals("https://www.tradehub.example/app/help_more")) {
            feedbackButton.setVisibility(0);
        } else {
            feedbackButton.setVisibility(8);
        }
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(2);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        HashMap hashmap = new HashMap();
        hashmap.put("url", url);
        // The title is read here, before loadUrl is called below.
        hashmap.put("title", webView.getTitle());
        history.add(hashmap);

        webView.setWebViewClient(new WebViewClient() {

            // Link clicks load in this same WebView instead of going to another app; returning
            // true tells the WebView the load was handled. Each one also appends a history entry.
            public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
                if (requestUrl.equals("https://www.tradehub.example/app/help_more")) {
                    feedbackButton.setVisibility(0);
                } else {
                    feedbackButton.setVisibility(8);
                }
                view.loadUrl(requestUrl);
                HashMap hashmap = new HashMap();
                hashmap.put("url", requestUrl);
                hashmap.put("title", webView.getTitle());
                history.add(hashmap);
                return true;
            }
        });

        webView.setWebChromeClient(new ProgressChromeClient(pregressBar));
        webView.loadUrl(url);
    }

    @Override
    public final boolean onKeyDown(int argKeyCode, KeyEvent arrEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. If the WebView has earlier pages, it steps back,
        // drops the newest history entry and re-checks the entry now last; otherwise normal back
        // handling runs. Returning true marks the key as consumed.
        if (argKeyCode == 4) {
            if (webView.canGoBack()) {
                webView.goBack();
                history.remove(history.size() - 1);
                // The button is shown only if the page now current is the start page and the
                // button is gone; in every other case it is set to GONE.
                if (((String) ((Map) history.get(history.size() - 1)).get("url")).equals("https://www.tradehub.example/app/help_more") && feedbackButton.getVisibility() == 8) {
                    feedbackButton.setVisibility(0);
                } else {
                    feedbackButton.setVisibility(8);
                }
            } else {
                onBackPressed();
            }
            return true;
        } else {
            return super.onKeyDown(argKeyCode, arrEvent);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem argItem) {
        // 16908332 is android.R.id.home, the action bar's up button, which runs the same back
        // logic as the key.
        if (argItem.getItemId() == 16908332) {
            if (webView.canGoBack()) {
                webView.goBack();
                history.remove(history.size() - 1);
                if (((String) ((Map) history.get(history.size() - 1)).get("url")).equals("https://www.tradehub.example/app/help_more") && feedbackButton.getVisibility() == 8) {
                    feedbackButton.setVisibility(0);
                } else {
                    feedbackButton.setVisibility(8);
                }
            } else {
                onBackPressed();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(argItem);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Destroying the WebView after super.onDestroy releases its resources together with the
        // activity.
        webView.destroy();
    }
}
